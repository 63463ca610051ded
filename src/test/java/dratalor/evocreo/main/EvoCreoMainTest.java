/*
 * Checks that starting the game through GameHarness reaches the main menu scene with the title
 * screen showing over it at that moment.
 */
package dratalor.evocreo.main;

import dratalor.evocreo.GameHarness;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EvoCreoMainTest {

    @Test
    void startReachesTheMainMenuUnderTheTitleScreen() throws Exception {
        EvoCreoMain game = GameHarness.start();
        assertSame(game.mSceneManager.mMainMenuScene, GameHarness.sSceneAtStart);
        assertTrue(GameHarness.sTitleAtStart);
    }
}
