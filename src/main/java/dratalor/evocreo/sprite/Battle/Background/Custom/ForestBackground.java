/*
 * Stacks the forest sky, then the trees, then the undergrowth frames from back to front through
 * the base `addLayer`. A null region or an empty frame array leaves that layer out, and the
 * undergrowth animates only when it has more than one frame.
 */
package dratalor.evocreo.sprite.Battle.Background.Custom;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;

/**
 * Forest sky, trees and an animated undergrowth.
 */
public class ForestBackground extends BattleBackground {
    public ForestBackground(TextureRegion pBackground, TextureRegion pSky, TextureRegion[] pForeground,
                            MyScene pScene, EvoCreoMain pMain) {
        super(pScene, pMain);
        addLayer(pSky);
        addLayer(pBackground);
        addLayer(pForeground);
    }
}
