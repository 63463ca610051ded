/*
 * Opens the creo portal from the world by facing right and pressing Enter, then works its entries,
 * options and yes/no dialog through direct onActivate calls. It checks the save manager's party
 * and storage and the portal's labels. Each test starts a new game, places its party and storage
 * with startInWorld, and closes the portal with its back button afterwards if it is still open.
 * Entries are found through ScreenTestSupport's static helpers by their name label and by whether
 * they lie on the page shown.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.actor.GroupListItem;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.ToggleButton;
import dratalor.evocreo.sprite.CreoPortal.CreoPortalList;

import static dratalor.evocreo.scene.ScreenTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The creo portal in single player, opened by the player's interaction with the portal at home.
 */
class CreoPortalTest {
    private EvoCreoMain mGame;
    private CreoPortal mPortal;

    @BeforeEach
    void start() throws Exception {
        mGame = GameHarness.start();
    }

    private void open(Creo[] pParty, Creo... pStorage) throws Exception {
        startInWorld(pParty, new ArrayList<>(Arrays.asList(pStorage)));
        mPortal = mGame.mSceneManager.mCreoPortal;
        GameHarness.onRender(() -> {
            // The player is turned right before Enter, so the interaction reaches the portal the
            // wait below requires.
            mGame.mSceneManager.mWorldScene.getPlayerSprite().setDirection(EDirections.RIGHT);
            Gdx.input.getInputProcessor().keyDown(Input.Keys.ENTER);
            Gdx.input.getInputProcessor().keyUp(Input.Keys.ENTER);
        });
        waitForScene(mGame, mPortal);
    }

    @AfterEach
    void leave() throws Exception {
        // Only closed if still showing, because some tests leave the portal themselves.
        if (GameHarness.onRender(() -> mGame.getCurrentScene() == mPortal)) {
            GameHarness.onRender(() -> mPortal.onBackButtonPressed());
            waitForScene(mGame, mGame.mSceneManager.mWorldScene);
        }
    }

    /** The entry of pCreo on the page shown, or null. */
    private GroupListItem entry(Creo pCreo) {
        // An entry matches when it lies on the shown page and a Label directly under it carries
        // pCreo's name; the first match is returned.
        List<GroupListItem> entries = find(mPortal.getStage(), GroupListItem.class, e -> onScreen(e) && !find(mPortal.getStage(), Label.class,
                l -> l.getParent() == e && l.getText().toString().equals(pCreo.getName())).isEmpty());
        return entries.isEmpty() ? null : entries.get(0);
    }

    private static boolean onScreen(GroupListItem pEntry) {
        // The entry's left edge in stage coordinates; only x in [0, 240) is on the page shown, so
        // an entry at x 250 is off-page.
        float x = pEntry.localToStageCoordinates(new com.badlogic.gdx.math.Vector2()).x;
        return x >= 0 && x < 240;
    }

    private void choose(String pOptionKey) {
        option(mGame, mPortal.getStage(), pOptionKey).onActivate();
    }

    private void answerYes() {
        // The Yes button lives on the notification scene's stage, not the portal's.
        option(mGame, mGame.mSceneManager.mNotificationScene.mWindowMainStage, "YesLabel").onActivate();
    }

    @Test
    void withdrawMovesAStoredCreoIntoTheSavedParty() throws Exception {
        Creo[] party = creos(mGame, ECreo_ID.PEPITA, 5);
        Creo[] stored = creos(mGame, ECreo_ID.DEOR, 8);
        open(party, stored);
        GameHarness.onRender(() -> entry(stored[0]).onActivate());
        GameHarness.frames(2);
        GameHarness.onRender(() -> {
            choose("WithdrawLabel");
            // The withdrawn creo lands in party slot 1, right after the single party creo, and
            // leaves storage in the same call.
            assertSame(stored[0], mGame.mSaveManager.PLAYER_CREO_PARTY[1]);
            assertFalse(mGame.mSaveManager.PLAYER_CREO_STORAGE.contains(stored[0]));
            assertEquals(mGame.mLanguageManager.getString("Withdrew") + stored[0].getName() + mGame.mLanguageManager.getString("fromStorage"),
                    mPortal.getBaseText().getText().toString());
        });
    }

    @Test
    void leavingWithAnEmptyPartyReturnsToTheWorld() throws Exception {
        open(new Creo[0]);
        GameHarness.onRender(() -> mPortal.onBackButtonPressed());
        waitForScene(mGame, mGame.mSceneManager.mWorldScene);
        // After leaving with an empty party, a step left must report true in the world.
        assertTrue(GameHarness.onRender(() -> mGame.mSceneManager.mWorldScene.getPlayerSprite().step(EDirections.LEFT, null)));
    }

    @Test
    void depositRefusesTheLastPartyCreo() throws Exception {
        Creo[] party = creos(mGame, ECreo_ID.PEPITA, 5);
        open(party, creos(mGame, ECreo_ID.DEOR, 8));
        // Selecting the first ToggleButton: with one party creo Deposit must not be offered, Info
        // still is, and the party is unchanged.
        GameHarness.onRender(() -> find(mPortal.getStage(), ToggleButton.class, b -> true).get(0).onActivate());
        GameHarness.frames(2);
        GameHarness.onRender(() -> {
            assertNull(option(mGame, mPortal.getStage(), "DepositLabel"));
            assertNotNull(option(mGame, mPortal.getStage(), "InfoLabel"));
            assertSame(party[0], mGame.mSaveManager.PLAYER_CREO_PARTY[0]);
        });
    }

    @Test
    void releaseRemovesAStoredCreo() throws Exception {
        Creo[] party = creos(mGame, ECreo_ID.PEPITA, 5);
        // creos takes species and level pairs.
        Creo[] stored = creos(mGame, ECreo_ID.DEOR, 8, ECreo_ID.REBAS, 9);
        open(party, stored);
        GameHarness.onRender(() -> entry(stored[0]).onActivate());
        GameHarness.frames(2);
        GameHarness.onRender(() -> {
            choose("ReleaseLabel");
            answerYes();
            // Only the second stored creo remains, and no label on the stage still shows the
            // released name.
            assertEquals(List.of(stored[1]), mGame.mSaveManager.PLAYER_CREO_STORAGE);
            assertTrue(find(mPortal.getStage(), Label.class, l -> l.getText().toString().equals(stored[0].getName())).isEmpty());
        });
    }

    @Test
    void pagingThenPickingCannotBringBackAReleasedCreo() throws Exception {
        Creo[] party = creos(mGame, ECreo_ID.PEPITA, 5, ECreo_ID.ELACAT, 6);
        Creo[] stored = creos(mGame, ECreo_ID.FYROEY, 8);
        open(party, stored);
        // The party toggle is identified by its y of 85.
        MenuButton partyButton = GameHarness.onRender(() -> find(mPortal.getStage(), ToggleButton.class, b -> b.getY() == 85).get(0));
        GameHarness.onRender(() -> partyButton.onActivate());
        GameHarness.frames(2);
        // Releasing E moves the list until the stored creo's entry is on screen; 30 more frames
        // let it settle before the pick.
        GameHarness.onRender(() -> mPortal.getStage().keyUp(Input.Keys.E));
        waitFor(() -> entry(stored[0]) != null);
        GameHarness.frames(30);
        GameHarness.onRender(() -> entry(stored[0]).onActivate());
        GameHarness.frames(2);
        GameHarness.onRender(() -> {
            choose("ReleaseLabel");
            answerYes();
        });
        GameHarness.frames(2);
        // Reselecting the party toggle after the release must not offer Switch, so the released
        // creo cannot come back into the party.
        GameHarness.onRender(() -> partyButton.onActivate());
        GameHarness.frames(2);
        GameHarness.onRender(() -> {
            assertNull(option(mGame, mPortal.getStage(), "SwitchLabel"));
            assertTrue(mGame.mSaveManager.PLAYER_CREO_STORAGE.isEmpty());
            assertFalse(Arrays.asList(mGame.mSaveManager.PLAYER_CREO_PARTY).contains(stored[0]));
        });
    }

    @Test
    void sortOrdersTheListAsChosen() throws Exception {
        Creo[] party = creos(mGame, ECreo_ID.PEPITA, 5);
        open(party, creos(mGame, ECreo_ID.DEOR, 5, ECreo_ID.REBAS, 30, ECreo_ID.DEOR, 12));
        // The page whose scroll list holds exactly the three stored creos.
        CreoPortalList page = GameHarness.onRender(() -> find(mPortal.getStage(), CreoPortalList.class, p -> p.getCreoScrollList().getItems().length == 3).get(0));
        GameHarness.onRender(() -> {
            // Levels start ascending, 5, 12, 30; the button at x 208, y 134 reverses the order to
            // 30, 12, 5.
            assertEquals(List.of("5", "12", "30"), levels(page));
            find(mPortal.getStage(), MenuButton.class, b -> b.getX() == 208 && b.getY() == 134).get(0).onActivate();
            assertEquals(List.of("30", "12", "5"), levels(page));
        });
    }

    /** The levels the page's entries show, top to bottom. */
    private List<String> levels(CreoPortalList pPage) {
        // Each entry's level label starts with the CreoLevelShort text; removing that prefix
        // leaves the number, such as 12.
        String prefix = mGame.mLanguageManager.getString("CreoLevelShort");
        return Arrays.stream(pPage.getCreoScrollList().getItems())
                .map(e -> find(mPortal.getStage(), Label.class, l -> l.getParent() == e && l.getText().toString().startsWith(prefix)).get(0))
                .map(l -> l.getText().toString().substring(prefix.length()))
                .collect(Collectors.toList());
    }
}
