/*
 * Tests the world options tablet as it opens in play. openOptions starts a fresh game in the
 * player's home with a party of one DEOR, marks the given cutscenes as seen, and sends Escape to
 * the current scene's stage. It sets the shared mGame and mOptions fields, which the button lookup
 * and the assertions read, so it must run before both in each test. The checks cover buttons that
 * depend on saved cutscenes, saving a slot, the hint button, and coming back from the creopedia,
 * bio and bag screens to a focused, touchable tablet.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.EHint;
import dratalor.evocreo.enums.ESaveOption;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.IGoogleLoad;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.saveManager.SaveManager;
import dratalor.evocreo.util.multiplayer.CloudData;

import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static dratalor.evocreo.scene.ScreenTestSupport.find;
import static dratalor.evocreo.scene.ScreenTestSupport.startInWorld;
import static dratalor.evocreo.scene.ScreenTestSupport.waitFor;
import static dratalor.evocreo.scene.ScreenTestSupport.waitForScene;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The world options tablet as a player opens it with Esc in the world.
 */
class WorldOptionsSceneTest {
    /**
     * Reassigned by each openOptions call, so a test that opens the tablet twice then works on the
     * newer game.
     */
    private EvoCreoMain mGame;
    private WorldOptionsScene mOptions;

    private void openOptions(ECutscene... pSeen) throws Exception {
        // The varargs pair DEOR with 5, giving one level-5 creo; storage starts empty.
        mGame = startInWorld(ScreenTestSupport.creos(GameHarness.start(), ECreo_ID.DEOR, 5), List.of());
        mOptions = mGame.mSceneManager.mWorldOptionScene;
        GameHarness.onRender(() -> {
            // Cutscenes are recorded before Escape, so the tablet is opened with those cutscenes
            // already in the save.
            for (ECutscene cutscene : pSeen) {
                mGame.mSaveManager.addCutscene(cutscene, true);
            }
            mGame.getCurrentScene().getStage().keyUp(Input.Keys.ESCAPE);
        });
        // Ready means the button group exists, the tablet accepts touches and the world has
        // finished its menu transition; another 30 frames then pass before any input.
        waitFor(() -> mOptions.mButtonGroup != null && mOptions.getTouchable() != Touchable.disabled && !mGame.mSceneManager.mWorldScene.mMenuTransitioning);
        GameHarness.frames(30);
    }

    /** The tablet button whose label reads the string under pKey. */
    private MenuButton button(String pKey) throws Exception {
        String text = mGame.mLanguageManager.getString(pKey);
        // Takes the first label on the tablet stage whose text matches and returns its parent, so
        // the label must sit directly in its MenuButton; get(0) throws when no label matches.
        return GameHarness.onRender(() -> (MenuButton) find(mOptions.mWindowMainStage, Label.class, l -> text.contentEquals(l.getText())).get(0).getParent());
    }

    @Test
    void aButtonIsHiddenUntilItsCutsceneIsSaved() throws Exception {
        openOptions();
        assertFalse(GameHarness.onRender(() -> mOptions.getCreoButton().isVisible()));
        assertFalse(GameHarness.onRender(() -> mOptions.getCreoPediaButton().isVisible()));
        // Escape closes the tablet, and the wait for no overlay makes sure it is gone before the
        // second opening.
        GameHarness.onRender(() -> mOptions.mWindowMainStage.keyUp(Input.Keys.ESCAPE));
        waitFor(() -> mGame.mSceneManager.mWorldScene.getOverlayScreen() == null);

        // With GOLGO_CREO_RECEIVE saved, the creo button shows while the creopedia button stays
        // hidden, so the two depend on different cutscenes.
        openOptions(ECutscene.GOLGO_CREO_RECEIVE);
        assertTrue(GameHarness.onRender(() -> mOptions.getCreoButton().isVisible()));
        assertFalse(GameHarness.onRender(() -> mOptions.getCreoPediaButton().isVisible()));
    }

    @Test
    void saveWritesTheSlotAndShowsSaveSuccess() throws Exception {
        openOptions(ECutscene.LANOS_INTRO_P1);
        GameHarness.onRender(() -> {
            // Deleting the slot file first means the read below can only find what this save
            // writes; 777 is the marker money value looked for in it.
            Gdx.files.external(".evocreo/LOCAL_2.sav").delete();
            mGame.mSaveManager.setSaveSelected(ESaveOption.LOCAL_2);
            mGame.mSaveManager.PLAYER_MONEY = 777;
        });
        MenuButton save = button("LabelSave");
        GameHarness.onRender(save::onActivate);
        // The save counts as finished once the notification shows the SaveSuccess string.
        waitFor(() -> mGame.mLanguageManager.getString("SaveSuccess").equals(mGame.mSceneManager.mNotificationScene.getShownText()));
        AtomicReference<CloudData> slot = new AtomicReference<>();
        // readSlot answers through the listener; slot.get() is read straight after this call, so
        // onLoadComplete has to have run by then.
        GameHarness.onRender(() -> mGame.mSaveManager.readSlot(ESaveOption.LOCAL_2, new IGoogleLoad() {
            @Override
            public void onLoadComplete(CloudData pData) {
                slot.set(pData);
            }

            @Override
            public void onLoadFailed() {
            }
        }));
        // readSummary turns the slot's save data into a key map, in which PLAYER_MONEY should come
        // back as 777.
        HashMap<String, Object> saved = SaveManager.readSummary(slot.get().mSaveData);
        assertEquals(777, saved.get("PLAYER_MONEY"));

        // Enter dismisses the notification; the test waits until the tablet is gone and the player
        // can meet encounters again.
        GameHarness.onRender(() -> mGame.mSceneManager.mNotificationScene.mWindowMainStage.keyUp(Input.Keys.ENTER));
        waitFor(() -> mGame.mSceneManager.mWorldScene.getOverlayScreen() == null && mGame.mSceneManager.mWorldScene.getPlayerSprite().isFreeForEncounter());
    }

    @Test
    void theHintIsShownAndMarkedRead() throws Exception {
        openOptions();
        // The next hint is fetched before the press and must not be complete yet, so the later
        // check shows the press marked it read.
        EHint hint = GameHarness.onRender(() -> EHint.getNextHintID(mGame));
        assertFalse(GameHarness.onRender(() -> mGame.mSaveManager.PLAYER_DATA.isQuestComplete(hint)));
        // The hint button is found by its position on the tablet stage rather than by a label.
        MenuButton hintButton = GameHarness.onRender(() -> find(mOptions.mWindowMainStage, MenuButton.class, b -> b.getX() == 199 && b.getY() == 72).get(0));
        GameHarness.onRender(hintButton::onActivate);
        waitFor(() -> mGame.mSceneManager.mNotificationScene.getShownText() != null);
        assertTrue(GameHarness.onRender(() -> mGame.mSaveManager.PLAYER_DATA.isQuestComplete(hint)));
        GameHarness.onRender(() -> mGame.mSceneManager.mNotificationScene.mWindowMainStage.keyUp(Input.Keys.ENTER));
        waitFor(() -> mGame.mSceneManager.mWorldScene.getOverlayScreen() == null);
    }

    @Test
    void creopediaBioAndBagReturnToTheTabletWithTheirButtonFocusedAndTouchable() throws Exception {
        // Each pass calls openOptions, which builds a new game, so the three screens are checked
        // independently of each other.
        for (String label : new String[]{"LabelCreopedia", "LabelPlayerBio", "LabelBag"}) {
            openOptions(ECutscene.DR_ILM_INTRO, ECutscene.GOLGO_CREO_RECEIVE);
            MenuButton button = button(label);
            GameHarness.onRender(button::onActivate);
            // Maps each label to the scene its button should open: creopedia, item scene for the
            // bag, or player info.
            MyScene screen = label.equals("LabelCreopedia") ? mGame.mSceneManager.mCreoPediaScene
                    : label.equals("LabelBag") ? mGame.mSceneManager.mItemScene : mGame.mSceneManager.mPlayerInfoScene;
            waitForScene(mGame, screen);
            GameHarness.onRender(() -> screen.getStage().keyUp(Input.Keys.ESCAPE));
            // Escape must land back in the world with the tablet's selection on the very button
            // that opened the screen.
            waitFor(() -> mGame.getCurrentScene() == mGame.mSceneManager.mWorldScene && mOptions.mButtonGroup.getSelected() == button);
            assertSame(mOptions, mGame.mSceneManager.mWorldScene.getOverlayScreen());
            // The button's centre in stage coordinates; once the stage's touchable hit test there
            // returns an actor, the tablet takes touches again.
            Vector2 centre = GameHarness.onRender(() -> button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
            waitFor(() -> mOptions.mWindowMainStage.hit(centre.x, centre.y, true) != null);
        }
    }
}
