package dratalor.evocreo.main;

import dratalor.evocreo.GameHarness;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EvoCreoMainTest {

    @Test
    void startReachesTheMainMenuUnderTheTitleScreen() throws Exception {
        EvoCreoMain game = GameHarness.start();
        GameHarness.frames(2);
        GameHarness.onRender(() -> {
            assertSame(game.mSceneManager.mMainMenuScene, game.getCurrentScene());
            assertTrue(game.mSceneManager.getTitleScreen().isActive());
            assertSame(game.mSceneManager.getTitleScreen(), game.mSceneManager.mMainMenuScene.getStage().getKeyboardFocus());
        });
    }
}
