package dratalor.evocreo.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import dratalor.evocreo.main.EvoCreoMain;

/**
 * A group drawn over one image, sized to that image. Children are placed on top of it.
 */
public class GroupImage extends Group {
    public final Image mImage;
    protected final EvoCreoMain mContext;

    public GroupImage(TextureRegion pRegion, EvoCreoMain pMain) {
        this(new Image(pRegion), pMain);
    }

    public GroupImage(Drawable pDrawable, EvoCreoMain pMain) {
        this(new Image(pDrawable), pMain);
    }

    private GroupImage(Image pImage, EvoCreoMain pMain) {
        mContext = pMain;
        mImage = pImage;
        mImage.setSize(mImage.getPrefWidth(), mImage.getPrefHeight());
        setSize(mImage.getWidth(), mImage.getHeight());
        addActor(mImage);
    }

    /** Clearing takes away what was placed on the image; the image itself stays. */
    @Override
    public void clearChildren(boolean pUnfocus) {
        super.clearChildren(pUnfocus);
        addActor(mImage);
    }

    /** A static image is backdrop only: touches pass through it; its children still take them. */
    public void setStatic(boolean pStatic) {
        mImage.setTouchable(pStatic ? Touchable.disabled : Touchable.enabled);
    }
}
