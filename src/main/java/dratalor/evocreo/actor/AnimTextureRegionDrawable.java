package dratalor.evocreo.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * One frame of an animation, as a drawable.
 */
public class AnimTextureRegionDrawable extends TextureRegionDrawable {
    public AnimTextureRegionDrawable(TextureRegion pRegion) {
        super(pRegion);
    }
}
