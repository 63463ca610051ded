/*
 * Drives the main menu's Load panel through sign-in, a cloud save and load, and sign-out. Two
 * processes are started once for the whole class, and their addresses reach the game through
 * system properties. The tests run in @Order sequence and depend on each other: test 2 needs the
 * session from test 1, test 3 signs out, and test 4 needs the signed-out panel test 3 leaves.
 * Every read of game objects goes through GameHarness.onRender, and waitFor polls there until
 * asynchronous sign-in, network and UI updates settle.
 */
package dratalor.evocreo.menu.Button.Special;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.StandIns;
import dratalor.evocreo.enums.ESaveOption;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.desktop.DesktopGoogleAuth;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.multiplayer.nakama.NakamaClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Load panel's cloud slot against the sign-in and game-server stand-ins. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CloudLoadButtonTest {
    private static Process sSignIn;
    private static Process sServer;
    /**
     * Kept across all tests, so sign-in state carries from one ordered test to the next.
     */
    private static EvoCreoMain sMain;

    @BeforeAll
    static void start() throws Exception {
        int signIn = StandIns.freePort();
        int server = StandIns.freePort();
        sSignIn = StandIns.start("SignInService", signIn, "tester");
        sServer = StandIns.start("GameServer", server);
        // Both properties are set before GameHarness.start, so the game starts with the local
        // addresses already in place.
        System.setProperty("evocreo.authUrl", "http://127.0.0.1:" + signIn);
        System.setProperty("evocreo.serverUrl", "http://127.0.0.1:" + server);
        sMain = GameHarness.start();
        StandIns.useTestBrowser();
    }

    @AfterAll
    static void stop() throws Exception {
        // Signs out on the render thread before the processes are destroyed, so no session is left
        // behind if test 3 failed or never ran.
        GameHarness.onRender(() -> sMain.mFacade.googleLogOut(null));
        sSignIn.destroy();
        sServer.destroy();
    }

    private static void waitFor(Callable<Boolean> pCondition) throws Exception {
        // Up to 400 checks with 50 ms sleeps, about 20 seconds; the final assertTrue checks once
        // more so a timeout fails the test instead of returning quietly.
        for (int i = 0; i < 400 && !GameHarness.onRender(pCondition); i++) {
            Thread.sleep(50);
        }
        assertTrue(GameHarness.onRender(pCondition));
    }

    private static String text(String pKey) {
        return sMain.mLanguageManager.getString(pKey);
    }

    /** The visible label of pText under pGroup or, with pButton, the button holding it. */
    private static Actor find(Group pGroup, String pText, boolean pButton) {
        // Depth-first over visible children only; a hidden group's whole subtree is skipped.
        for (Actor actor : pGroup.getChildren()) {
            if (!actor.isVisible()) {
                continue;
            }
            if (!pButton && actor instanceof Label && ((Label) actor).getText().toString().equals(pText)) {
                return actor;
            }
            if (actor instanceof Group) {
                // With pButton, a MenuButton or MenuTextButton is returned once any visible label
                // under it carries pText; other groups are searched deeper.
                if (pButton && (actor instanceof MenuButton || actor instanceof MenuTextButton) && find((Group) actor, pText, false) != null) {
                    return actor;
                }
                Actor found = find((Group) actor, pText, pButton);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static CloudLoadButton slot() {
        return (CloudLoadButton) sMain.mSceneManager.mMainMenuScene.mLoadSprite.getLoadButton(ESaveOption.CLOUD);
    }

    private static MenuButton signInButton() {
        // Looked up by its localized text each call, so it is null while the button is hidden
        // after sign-in.
        return (MenuButton) find(sMain.mSceneManager.mMainMenuScene.mLoadSprite, text("labelSignIn"), true);
    }

    @Test
    @Order(1)
    void signInShowsTheSignedInSlot() throws Exception {
        GameHarness.onRender(() -> signInButton().onActivate());
        // Signed in means the flag is set, the sign-in button is gone, and the slot shows the
        // empty-slot text because nothing is saved yet.
        waitFor(() -> sMain.mFacade.getGoogleSignedIn() && signInButton() == null
                && find(slot(), text("LoadSlotEmpty"), false) != null);
        // Must match the name argument the sign-in process was started with.
        assertEquals("tester", GameHarness.onRender(() -> sMain.mSaveManager.mUserName));
        assertTrue(GameHarness.onRender(() -> slot().isEnabled()));
        assertNotNull(GameHarness.onRender(() -> find(sMain.mSceneManager.mMainMenuScene.mLoadSprite, text("LogOutLabel"), true)));
    }

    @Test
    @Order(2)
    void aCloudSaveLoadsBackInAnotherRun() throws Exception {
        final CompletableFuture<Boolean> saved = new CompletableFuture<>();
        GameHarness.onRender(() -> {
            sMain.mSaveManager.newGame();
            sMain.mSaveManager.PLAYER_NAME = "Cloudy";
            // The cloud option is selected first, so save writes to the server.
            sMain.mSaveManager.setSaveSelected(ESaveOption.CLOUD);
            sMain.mSaveManager.save(listener(saved));
        });
        assertTrue(saved.get(10, TimeUnit.SECONDS));

        // a new start: a new server session, nothing of the game in memory
        final CompletableFuture<Boolean> loaded = new CompletableFuture<>();
        GameHarness.onRender(() -> {
            // A fresh client and a new game with another name clear everything in memory, so only
            // the server can bring Cloudy back.
            sMain.mNakamaClient = new NakamaClient(sMain);
            sMain.mNakamaClient.restoreSession();
            sMain.mSaveManager.newGame();
            sMain.mSaveManager.PLAYER_NAME = "Someone";
            sMain.mSaveManager.fullLoad(ESaveOption.CLOUD, listener(loaded));
        });
        assertTrue(loaded.get(10, TimeUnit.SECONDS));
        assertEquals("Cloudy", GameHarness.onRender(() -> sMain.mSaveManager.PLAYER_NAME));
        // After updateData the empty text must be gone and the first save-data label must begin
        // with the saved name.
        GameHarness.onRender(() -> slot().updateData());
        waitFor(() -> find(slot(), text("LoadSlotEmpty"), false) == null && slot().mSaveDataItems != null
                && !slot().mSaveDataItems.isEmpty() && ((Label) slot().mSaveDataItems.get(0)).getText().toString().startsWith("Cloudy"));
    }

    /**
     * onFinish gives true and onFailure gives false, so the test thread can block with a timeout.
     */
    private static OnStatusUpdateListener listener(final CompletableFuture<Boolean> pResult) {
        return new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                pResult.complete(true);
            }

            @Override
            public void onFailure() {
                pResult.complete(false);
            }
        };
    }

    @Test
    @Order(3)
    void signOutRestoresTheSignedOutLook() throws Exception {
        GameHarness.onRender(() -> ((MenuTextButton) find(sMain.mSceneManager.mMainMenuScene.mLoadSprite, text("LogOutLabel"), true)).onActivate());
        // Signed out shows the sign-in button again, a disabled slot, and the LogIn text inside
        // it.
        waitFor(() -> !sMain.mFacade.getGoogleSignedIn() && signInButton() != null && !slot().isEnabled()
                && find(slot(), text("LogIn"), false) != null);
        // Sign-out must also clear the stored desktop credentials, not just the in-memory flag.
        assertFalse(GameHarness.onRender(() -> new DesktopGoogleAuth().hasStoredCredentials()));
    }

    @Test
    @Order(4)
    void aRefusedSignInShowsTheFailureText() throws Exception {
        int port = StandIns.freePort();
        // A second sign-in process started with deny on its own port, and the auth URL is pointed
        // at it before the button is pressed.
        Process refusing = StandIns.start("SignInService", port, "deny");
        System.setProperty("evocreo.authUrl", "http://127.0.0.1:" + port);
        try {
            GameHarness.onRender(() -> signInButton().onActivate());
            waitFor(() -> find(sMain.mSceneManager.mNotificationScene, text("MultiplayerLoginFailed"), false) != null);
            assertFalse(GameHarness.onRender(() -> sMain.mFacade.getGoogleSignedIn()));
        } finally {
            // Destroyed in finally, so the process ends even when the wait times out.
            refusing.destroy();
        }
    }
}
