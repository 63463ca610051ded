/*
 * Adds the sky first, the background over it and the foreground frames last through the base
 * `addLayer`. The foreground plays at the base frame duration when it has more than one frame;
 * null or empty layers are skipped.
 */
package dratalor.evocreo.sprite.Battle.Background.Custom;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;

/**
 * Sky, background and one animated foreground column.
 */
public class ParallaxSkySingleForegroundBackground extends BattleBackground {
    public ParallaxSkySingleForegroundBackground(TextureRegion pBackground, TextureRegion pSky,
                                                 TextureRegion[] pForeground, MyScene pScene, EvoCreoMain pMain) {
        super(pScene, pMain);
        addLayer(pSky);
        addLayer(pBackground);
        addLayer(pForeground);
    }
}
