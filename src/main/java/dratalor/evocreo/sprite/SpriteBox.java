package dratalor.evocreo.sprite;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.NotificationScene;

/**
 * A framed box: a group sized to its background image, which other actors are added on top of.
 */
public class SpriteBox extends Group {
    protected static final String TAG = SpriteBox.class.getSimpleName();

    private final GroupImage mSpriteBox;

    public SpriteBox(float pX, float pY, TextureRegion pTexture, NotificationScene pScene, EvoCreoMain pMain) {
        this.mSpriteBox = new GroupImage(pTexture, pMain);
        this.setSize(this.mSpriteBox.getWidth(), this.mSpriteBox.getHeight());
        this.setPosition(pX, pY);
        this.addActor(this.mSpriteBox);
    }

    public GroupImage getSpriteBox() {
        return this.mSpriteBox;
    }
}
