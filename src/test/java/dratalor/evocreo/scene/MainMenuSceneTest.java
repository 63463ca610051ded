/*
 * Drives the main menu from its title screen through key presses on its own stage and direct
 * button activations. Before each test, the game starts and the main menu is recreated and made
 * current. Tests dismiss the title with a key and use waitForPage to wait for a slide between menu
 * pages to stop. They check focus, page flags, the exit prompt, a settings change kept on disk,
 * viewport scaling, and loading or importing a save slot. Scene switches into the world are judged
 * over only when the world is current and the main menu's structure has been cleared.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.ESaveOption;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.IMenuButton;
import dratalor.evocreo.menu.Button.Special.ImportSaveButton;
import dratalor.evocreo.saveManager.SaveManager;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainMenuSceneTest {
    private EvoCreoMain mGame;
    private MainMenuScene mScene;

    /** Opens the main menu afresh, as the game does at its start. */
    @BeforeEach
    void openMainMenu() throws Exception {
        mGame = GameHarness.start();
        mScene = mGame.mSceneManager.mMainMenuScene;
        GameHarness.onRender(() -> {
            // Calling create before setCurrentScene rebuilds the menu each time, so a test can
            // reopen it after leaving for the world.
            mScene.create();
            mGame.setCurrentScene(mScene, true);
        });
    }

    private void dismissTitle() throws Exception {
        GameHarness.onRender(() -> mScene.getStage().keyUp(Input.Keys.A));
        // The title counts as dismissed only once the title screen reports it is no longer active.
        GameHarness.waitFor(() -> !mGame.mSceneManager.getTitleScreen().isActive());
    }

    private void press(int pKey) throws Exception {
        GameHarness.onRender(() -> {
            Stage stage = mScene.getStage();
            // Keys go straight to the main menu's stage as a press and a release, not through
            // Gdx's input processor.
            stage.keyDown(pKey);
            stage.keyUp(pKey);
        });
    }

    private void waitForPage(Object pPage) throws Exception {
        // Page checks need the slide to have finished, not just the current item to have changed.
        GameHarness.waitFor(() -> mScene.mMainMenuStructure.getCurrentItem() == pPage && !mScene.mMainMenuStructure.isMoving());
    }

    /** The switch to the world is over once the main menu it left is taken down. */
    private void waitForWorld() throws Exception {
        // Requires mMainMenuStructure to be null as well as the world to be current; the world
        // alone can be current before the menu is taken down.
        GameHarness.waitFor(() -> mGame.getCurrentScene() == mGame.mSceneManager.mWorldScene && mScene.mMainMenuStructure == null);
    }

    @Test
    void aKeyDismissesTheTitleAndFocusesNewGame() throws Exception {
        assertTrue(mGame.mSceneManager.getTitleScreen().isActive());
        dismissTitle();
        GameHarness.onRender(() -> {
            // After the title, the main menu's button group holds keyboard focus with New Game
            // selected.
            assertTrue(mScene.mMainMenuSprite.menuGroup.getKeyboardFocus());
            assertSame(mScene.mMainMenuSprite.getNewGameButton(), mScene.mMainMenuSprite.menuGroup.getSelected());
        });
    }

    @Test
    void panelsSlideAndBackReturns() throws Exception {
        dismissTitle();
        // Two Downs from New Game and Enter open the settings page; Escape slides back to the main
        // page.
        press(Input.Keys.DOWN);
        press(Input.Keys.DOWN);
        press(Input.Keys.ENTER);
        waitForPage(mScene.mSettingsSprite);
        press(Input.Keys.ESCAPE);
        waitForPage(mScene.mMainMenuSprite);

        // Enter here opens the load page with the new-game flag set, and going back clears it.
        press(Input.Keys.ENTER);
        waitForPage(mScene.mLoadSprite);
        assertTrue(mScene.mMainMenuSprite.isNewGame());
        press(Input.Keys.ESCAPE);
        waitForPage(mScene.mMainMenuSprite);
        assertFalse(mScene.mMainMenuSprite.isNewGame());
    }

    @Test
    void exitPromptKeepsTheGameOnNoAndInputCanBeSwitchedOff() throws Exception {
        dismissTitle();
        // With input disabled, Escape must not bring up any notification text.
        GameHarness.onRender(mScene::disableInput);
        press(Input.Keys.ESCAPE);
        GameHarness.frames(2);
        assertNull(GameHarness.onRender(mGame.mSceneManager.mNotificationScene::getShownText));
        GameHarness.onRender(mScene::enableInput);

        // No keeps the game, and the next press asks again.
        for (int i = 0; i < 2; i++) {
            press(Input.Keys.ESCAPE);
            // The exit prompt counts as shown when the notification's text equals the
            // ExitGameMessage string.
            GameHarness.waitFor(() -> mGame.mLanguageManager.getString("ExitGameMessage").equals(mGame.mSceneManager.mNotificationScene.getShownText()));
            // Escape released on the notification's own stage answers No. The loop then waits for
            // the text to clear so the second Escape must raise the prompt again.
            GameHarness.onRender(() -> mGame.mSceneManager.mNotificationScene.mWindowMainStage.keyUp(Input.Keys.ESCAPE));
            GameHarness.waitFor(() -> mGame.mSceneManager.mNotificationScene.getShownText() == null);
            GameHarness.frames(2);
        }
        assertSame(mScene, mGame.getCurrentScene());
    }

    @Test
    void aSettingIsKeptForTheNextStart() throws Exception {
        dismissTitle();
        GameHarness.onRender(() -> {
            SettingsMenuSprite.EScaling before = mGame.mSaveManager.SCALING;
            ((IMenuButton) mScene.mSettingsSprite.menuGroup.getButtons().get(4)).onActivate();
            SettingsMenuSprite.EScaling chosen = mGame.mSaveManager.SCALING;
            assertEquals(SettingsMenuSprite.EScaling.values()[(before.ordinal() + 1) % 3], chosen);
            // A fresh SaveManager loading the options must see the new mode, which shows the
            // change was written out at once.
            SaveManager nextStart = new SaveManager(mGame);
            nextStart.OptionLoad();
            assertEquals(chosen, nextStart.SCALING);
        });
    }

    @Test
    void extendScalingShowsAtOnce() throws Exception {
        SettingsMenuSprite.EScaling before = GameHarness.onRender(() -> mGame.mSaveManager.SCALING);
        // After two frames the stage's viewport must be an ExtendViewport that shares the camera
        // and minimum world size of the one getViewPort builds for EXTEND.
        GameHarness.onRender(() -> mGame.mSaveManager.SCALING = SettingsMenuSprite.EScaling.EXTEND);
        GameHarness.frames(2);
        GameHarness.onRender(() -> {
            ExtendViewport expected = (ExtendViewport) mGame.getViewPort(SettingsMenuSprite.EScaling.EXTEND, mScene.getCamera());
            ExtendViewport viewport = assertInstanceOf(ExtendViewport.class, mScene.getStage().getViewport());
            assertSame(expected.getCamera(), viewport.getCamera());
            assertEquals(expected.getMinWorldWidth(), viewport.getMinWorldWidth());
            assertEquals(expected.getMinWorldHeight(), viewport.getMinWorldHeight());
            // The earlier scaling is restored only when every assertion above passes.
            mGame.mSaveManager.SCALING = before;
        });
    }

    @Test
    void newGameStartsInAnEmptySlotAndASavedSlotLoadsBack() throws Exception {
        GameHarness.onRender(() -> {
            // Deleting the LOCAL_1 file leaves that slot empty for the new-game half of the test.
            Gdx.files.external(".evocreo/LOCAL_1.sav").delete();
            mGame.mSaveManager.newGame();
            mGame.mSaveManager.PLAYER_NAME = "Tester";
            mGame.mSaveManager.PLAYER_MONEY = 1234;
            mGame.mSaveManager.setSaveSelected(ESaveOption.LOCAL_2);
            // Money is saved as 1234 and then changed to 1 in memory, so only a real load from
            // LOCAL_2 can bring back 1234.
            mGame.mSaveManager.save(null);
            mGame.mSaveManager.PLAYER_MONEY = 1;
            // The menu is rebuilt after the save file is written.
            mScene.create();
        });
        dismissTitle();
        // Down and Enter open the load page for loading rather than for a new game.
        press(Input.Keys.DOWN);
        press(Input.Keys.ENTER);
        waitForPage(mScene.mLoadSprite);
        GameHarness.onRender(() -> mScene.mLoadSprite.getLoadButton(ESaveOption.LOCAL_2).onActivate());
        waitForWorld();
        assertEquals(1234, mGame.mSaveManager.PLAYER_MONEY);
        assertEquals("Tester", mGame.mSaveManager.PLAYER_NAME);

        openMainMenu();
        dismissTitle();
        // Enter on New Game opens the load page. Choosing the empty LOCAL_1 starts a new game
        // there, which the check expects to begin with 500 money.
        press(Input.Keys.ENTER);
        waitForPage(mScene.mLoadSprite);
        GameHarness.onRender(() -> mScene.mLoadSprite.getLoadButton(ESaveOption.LOCAL_1).onActivate());
        waitForWorld();
        assertEquals(ESaveOption.LOCAL_1, mGame.mSaveManager.getSaveSelected());
        assertEquals(500, mGame.mSaveManager.PLAYER_MONEY);
    }

    @Test
    void theProfileImportsTheCreosOfAChosenSaveIntoThePortal() throws Exception {
        GameHarness.onRender(() -> {
            mGame.mSaveManager.newGame();
            // One party creo plus one stored creo are saved to LOCAL_2, so the import must make 2
            // available.
            mGame.mSaveManager.PLAYER_CREO_PARTY[0] = new Creo(ECreo_ID.DEOR, 5, -1, false, mGame);
            mGame.mSaveManager.PLAYER_CREO_STORAGE.add(new Creo(ECreo_ID.PEPITA, 3, -1, false, mGame));
            mGame.mSaveManager.setSaveSelected(ESaveOption.LOCAL_2);
            mGame.mSaveManager.save(null);
            // Resetting to a new game before importing means the two creos can only come from the
            // LOCAL_2 file.
            mGame.mSaveManager.newGame();
            // A New Game panel opened and left earlier must not turn the import into a new game.
            mScene.mMainMenuSprite.setIsNewGame(true);
            // The Import option shows one button per save; the one for LOCAL_2 is found by its
            // save option.
            ScreenTestSupport.option(mGame, mScene.getStage(), "ImportLabel").onActivate();
            ScreenTestSupport.find(mScene.getStage(), ImportSaveButton.class, b -> b.getSaveOption() == ESaveOption.LOCAL_2).get(0).onActivate();
        });
        GameHarness.waitFor(() -> mGame.getCurrentScene() == mGame.mSceneManager.mCreoPortal);
        assertEquals(2, mGame.mSaveManager.MULTIPLAYER_CREO_AVAILABLE.size());
    }
}
