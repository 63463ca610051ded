/*
 * Stacks the sky, then the background, then the foreground frames through the base `addLayer`.
 * Later layers draw over earlier ones, and a null region or an empty frame array is left out.
 */
package dratalor.evocreo.sprite.Battle.Background.Custom;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;

/**
 * Sky, background and an animated foreground.
 */
public class ParallaxSkyBackground extends BattleBackground {
    public ParallaxSkyBackground(TextureRegion pBackground, TextureRegion pSky, TextureRegion[] pForeground,
                                 int pLayers, MyScene pScene, EvoCreoMain pMain) {
        super(pScene, pMain);
        addLayer(pSky);
        addLayer(pBackground);
        addLayer(pForeground);
    }
}
