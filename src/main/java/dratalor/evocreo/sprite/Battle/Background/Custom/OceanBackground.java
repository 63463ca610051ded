/*
 * Stacks sky, clouds, water and the wave frames from back to front through the base `addLayer`.
 * The waves therefore draw on top, and a null region or an empty frame array leaves that layer
 * out.
 */
package dratalor.evocreo.sprite.Battle.Background.Custom;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;

/**
 * Open sea: sky, clouds, water and animated waves.
 */
public class OceanBackground extends BattleBackground {
    public OceanBackground(TextureRegion pBackground, TextureRegion pSky, TextureRegion[] pForeground,
                           TextureRegion pClouds, MyScene pScene, EvoCreoMain pMain) {
        super(pScene, pMain);
        addLayer(pSky);
        addLayer(pClouds);
        addLayer(pBackground);
        addLayer(pForeground);
    }
}
