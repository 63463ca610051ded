/*
 * Builds the bridge battle backdrop by calling the base `addLayer` in draw order. The sky goes
 * first and the animated bridge foreground goes last, so the foreground draws over everything
 * else; a null region or an empty frame array is skipped.
 */
package dratalor.evocreo.sprite.Battle.Background.Custom;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;

/**
 * Sky, clouds, sea, the bridge and its animated foreground.
 */
public class BridgeBackground extends BattleBackground {
    public BridgeBackground(TextureRegion pBackground, TextureRegion pClouds, TextureRegion pSky, TextureRegion pBridge,
                            TextureRegion[] pBridgeForeground, MyScene pScene, EvoCreoMain pMain) {
        super(pScene, pMain);
        addLayer(pSky);
        addLayer(pClouds);
        addLayer(pBackground);
        addLayer(pBridge);
        addLayer(pBridgeForeground);
    }
}
