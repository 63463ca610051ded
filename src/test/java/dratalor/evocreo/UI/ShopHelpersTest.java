package dratalor.evocreo.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.EShopItems;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.NotificationScene;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The checks UIControl.openShop waits for: the shop opens, or the error text tells why not. */
class ShopHelpersTest {

    /** Runs the availability task pRuns times, as its timer does, with the given statuses. */
    private static void check(UIControl pUI, int pInternet, int pPG, int pRuns) throws Exception {
        pUI.mInternet = pInternet;
        pUI.mPG = pPG;
        ShopAvailabilityTask task = new ShopAvailabilityTask(pUI, new ErrorTextRunnable(pUI), new OpenShopAction(pUI));
        for (int i = 0; i < pRuns; i++) {
            task.run();
        }
        GameHarness.frames(2);
    }

    @Test
    void theTwoStatusesChooseTheShopOrTheErrorTextAndTheWaitEnds() throws Exception {
        final EvoCreoMain game = GameHarness.start();
        final NotificationScene scene = game.mSceneManager.mNotificationScene;
        final UIControl ui = new UIControl(game);
        try {
            check(ui, 1, 1, 1);
            assertTrue(GameHarness.onRender(() -> scene.getShopPanel().isVisible()));
            assertNull(GameHarness.onRender(scene::getShownText));
            GameHarness.onRender(() -> scene.hideShop(false));

            check(ui, 0, 1, 1);
            assertEquals(game.mLanguageManager.getString("InternetError"), GameHarness.onRender(scene::getShownText));
            check(ui, 1, 0, 1);
            assertEquals(game.mLanguageManager.getString("PGError"), GameHarness.onRender(scene::getShownText));
            GameHarness.onRender(scene::hideBoxImediate);

            // no answer: the wait ends after 10 s (100 runs of 100 ms) with the error text
            check(ui, -1, -1, 100);
            assertNull(GameHarness.onRender(scene::getShownText));
            check(ui, -1, -1, 101);
            assertEquals(game.mLanguageManager.getString("PGError"), GameHarness.onRender(scene::getShownText));
            assertFalse(GameHarness.onRender(() -> scene.getShopPanel().isVisible()));
        } finally {
            GameHarness.onRender(() -> {
                scene.hideShop(false);
                scene.hideBoxImediate();
            });
        }
    }

    @Test
    void thePointsTheExclamationAndTheCutsceneGateFollowTheSave() throws Exception {
        final EvoCreoMain game = GameHarness.start();
        final UIControl ui = new UIControl(game);
        final int gems = game.mSaveManager.PRIME_GEMMA;
        try {
            GameHarness.onRender(() -> {
                game.mSaveManager.newGame();
                TextureRegionDrawable drawable = new TextureRegionDrawable(game.mAssetManager.getWhiteRegion());
                Image exclaim = new Image(drawable);
                exclaim.setVisible(false);
                ExclaimButton button = new ExclaimButton(ui, new Button.ButtonStyle(drawable, drawable, null), game, exclaim);
                PointsLabel points = new PointsLabel(ui, "", game.whiteLabelStyle, game);
                for (int cost = EShopItems.CREO_SUMMON.getCost(), gem = cost - 1; gem <= cost; gem++) {
                    game.mSaveManager.PRIME_GEMMA = gem;
                    button.act(0);
                    points.act(0);
                    assertEquals("x" + gem, points.getText().toString());
                    assertEquals(gem == cost, exclaim.isVisible());
                }

                SceneWindow window = new SceneWindow(EvoCreoMain.mMainCamera, game);
                WaitForCutsceneTask task = new WaitForCutsceneTask(ui, window, button, new Timer());
                task.run();
                assertNull(button.getParent());
                game.mSaveManager.CUTSCENE.add(ECutscene.PLAYER_LEAVING);
                task.run();
                assertSame(window, button.getParent());
            });
        } finally {
            GameHarness.onRender(() -> {
                game.mSaveManager.PRIME_GEMMA = gems;
            });
        }
    }
}
