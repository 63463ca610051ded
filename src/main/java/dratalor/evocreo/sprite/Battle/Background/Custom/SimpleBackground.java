/*
 * Draws the background over the sky, both stretched across the screen by the base `addLayer`. A
 * null sky simply leaves the background alone.
 */
package dratalor.evocreo.sprite.Battle.Background.Custom;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;

/**
 * A plain background with an optional sky.
 */
public class SimpleBackground extends BattleBackground {
    public SimpleBackground(TextureRegion pBackground, TextureRegion pSky, MyScene pScene, EvoCreoMain pMain) {
        super(pScene, pMain);
        addLayer(pSky);
        addLayer(pBackground);
    }
}
