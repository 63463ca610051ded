/*
 * Stacks the cave backdrop from back to front through the base `addLayer` calls: wall, light, then
 * the two foreground frame arrays. As a result `pForeground2` draws over `pForeground`, and a null
 * region or an empty array leaves its layer out.
 */
package dratalor.evocreo.sprite.Battle.Background.Custom;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;

/**
 * Cave wall, light and up to two animated foregrounds.
 */
public class CaveBackgound extends BattleBackground {
    public CaveBackgound(TextureRegion pBackground, TextureRegion pLight, TextureRegion[] pForeground,
                         TextureRegion[] pForeground2, int pLayers, MyScene pScene, EvoCreoMain pMain) {
        super(pScene, pMain);
        addLayer(pBackground);
        addLayer(pLight);
        addLayer(pForeground);
        addLayer(pForeground2);
    }
}
