/*
 * Stacks the arena hall, the animated poles and two light images from back to front. The second
 * light image then blinks forever, so the first light shows through whenever the second is hidden.
 */
package dratalor.evocreo.sprite.Battle.Background.Custom;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;

/**
 * The electric arena: hall, animated poles and two sets of lights that take turns.
 */
public class ElectricArenaBackground extends BattleBackground {
    public ElectricArenaBackground(TextureRegion pBackground, TextureRegion[] pPole, TextureRegion pLights1,
                                   TextureRegion pLights2, MyScene pScene, EvoCreoMain pMain) {
        super(pScene, pMain);
        addLayer(pBackground);
        addLayer(pPole);
        addLayer(pLights1);
        addLayer(pLights2);
        if (pLights1 != null && pLights2 != null) {
            // `peek` returns the last child added. That child is the `pLights2` image only when
            // both lights were non-null, which is why the guard is needed. The image hides for
            // half a second and shows for half a second, over and over.
            Actor lights2 = getChildren().peek();
            lights2.addAction(Actions.forever(Actions.sequence(Actions.delay(0.5f), Actions.hide(),
                    Actions.delay(0.5f), Actions.show())));
        }
    }
}
