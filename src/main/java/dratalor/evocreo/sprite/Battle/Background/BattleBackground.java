package dratalor.evocreo.sprite.Battle.Background;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.scene.MyScene;

/**
 * The layered backdrop of a battle: the subclasses stack their layers from back to front; a
 * missing (null) layer is left out.
 */
public class BattleBackground extends Group {
    private static final int FRAME_DURATION = 12;

    protected final MyScene mScene;
    protected final EvoCreoMain mContext;

    public BattleBackground(MyScene pScene, EvoCreoMain pMain) {
        mScene = pScene;
        mContext = pMain;
        setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
    }

    /** Adds a layer stretched over the whole screen. */
    protected void addLayer(TextureRegion pRegion) {
        if (pRegion != null) {
            Image image = new Image(pRegion);
            image.setSize(getWidth(), getHeight());
            addActor(image);
        }
    }

    /** Adds an animated layer along the bottom of the screen. */
    protected void addLayer(TextureRegion[] pFrames) {
        if (pFrames != null && pFrames.length > 0) {
            AnimatedImage image = new AnimatedImage(pFrames);
            image.setWidth(getWidth());
            if (pFrames.length > 1) {
                image.play(FRAME_DURATION);
            }
            addActor(image);
        }
    }
}
