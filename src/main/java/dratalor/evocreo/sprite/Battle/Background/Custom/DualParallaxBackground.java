/*
 * Stacks upper sky, lower sky, background and animated foreground from back to front, skipping any
 * layer that is null. `setBackdrop` can later put one more image beneath all of them.
 */
package dratalor.evocreo.sprite.Battle.Background.Custom;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;

/**
 * Two skies, background and an animated foreground, with an optional backdrop behind.
 */
public class DualParallaxBackground extends BattleBackground {
    public DualParallaxBackground(TextureRegion pBackground, TextureRegion pUpperSky, TextureRegion pLowerSky,
                                  TextureRegion[] pForeground, MyScene pScene, EvoCreoMain pMain) {
        super(pScene, pMain);
        addLayer(pUpperSky);
        addLayer(pLowerSky);
        addLayer(pBackground);
        addLayer(pForeground);
    }

    public void setBackdrop(Image pBackdrop) {
        pBackdrop.setSize(getWidth(), getHeight());
        // Index 0 puts the backdrop behind every layer already added, so it can be set after
        // construction. It is stretched to the group's size, like the static layers.
        addActorAt(0, pBackdrop);
    }
}
