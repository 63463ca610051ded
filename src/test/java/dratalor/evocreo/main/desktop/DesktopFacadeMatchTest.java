/*
 * Starts a local sign-in service for each player and a local game server, then drives quick
 * matches between the two players. The avatar and party are published, an action and a long battle
 * result are relayed, a malformed message is sent again, a trade offer appears in the trading
 * scene, and a cancelled search leaves the queue. The tests share static state and must run in
 * @Order sequence, because the second to fourth use the match the first one opens. B shares the
 * game's EvoCreoMain, so each B call runs under asB.
 */
package dratalor.evocreo.main.desktop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.StandIns;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.NPC.ENPC_Type;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.IFacade;
import dratalor.evocreo.main.IGoogleLoad;
import dratalor.evocreo.multiplayer.User.GoogleUser;
import dratalor.evocreo.multiplayer.nakama.NakamaClient;
import dratalor.evocreo.sequences.Battle.AI.UserAction;
import dratalor.evocreo.util.JSONObjectStringConverter;
import dratalor.evocreo.util.battle.BattleResult;
import dratalor.evocreo.util.multiplayer.CloudData;
import dratalor.evocreo.util.multiplayer.ILoginStatus;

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
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Two players matched and relayed by the game-server stand-in: the game's own facade (A) and a
 * second facade (B) with its own server client, whose sends and answers go through that client.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DesktopFacadeMatchTest {
    /**
     * Server processes started in start and destroyed in stop.
     */
    private static Process sSignInA;
    private static Process sSignInB;
    private static Process sServer;
    /**
     * The game under test: A is its own facade, and B is a second facade sharing it.
     */
    private static EvoCreoMain sMain;
    private static DesktopFacade sA;
    private static DesktopFacade sB;
    /**
     * B's own server client, which asB puts in place of sMain.mNakamaClient while B acts.
     */
    private static NakamaClient sClientB;
    /**
     * Written by B's callbacks and read by the test, hence volatile; it holds what A published
     * when the room connected.
     */
    private static volatile GoogleUser sOpponentOfB;
    /**
     * Set when B receives a trade message, which B drops instead of passing to the game's trading
     * scene.
     */
    private static volatile boolean sTradeReachedB;

    @BeforeAll
    static void start() throws Exception {
        // Three free ports, one sign-in service per player and one game server. The server URL is
        // set before the game starts, and the sign-in URL is set per player inside signIn.
        int a = StandIns.freePort();
        int b = StandIns.freePort();
        int server = StandIns.freePort();
        sSignInA = StandIns.start("SignInService", a, "ana");
        sSignInB = StandIns.start("SignInService", b, "ben");
        sServer = StandIns.start("GameServer", server);
        System.setProperty("evocreo.serverUrl", "http://127.0.0.1:" + server);
        sMain = GameHarness.start();
        StandIns.useTestBrowser();
        sA = (DesktopFacade) sMain.mFacade;
        // A full-edition facade whose two overrides record what the tests check before the normal
        // handling.
        sB = new DesktopFacade(IFacade.Edition.FULL) {
            @Override
            public void onRoomConnected(String pMatchId, String pMyId, GoogleUser pOpponent) {
                sOpponentOfB = pOpponent;
                super.onRoomConnected(pMatchId, pMyId, pOpponent);
            }

            @Override
            public void onRealTimeMessageReceived(byte[] pMessage) {
                // the game's trading scene is A's; B only notes that trade messages came
                if (pMessage[0] == IFacade.KEY_MP_TRADE || pMessage[0] == IFacade.KEY_STATUS && pMessage[2] == IFacade.KEY_MP_TRADE) {
                    sTradeReachedB = true;
                    return;
                }
                super.onRealTimeMessageReceived(pMessage);
            }
        };
        // B's client is built over its own EvoCreoMain around sB, and every callback it posts runs
        // under asB, so B's replies also send through B's client.
        sClientB = new NakamaClient(new EvoCreoMain(sB)) {
            @Override
            protected void post(Runnable pRunnable) {
                super.post(() -> asB(pRunnable));
            }
        };
        // A signs in before B, and each sign-in points evocreo.authUrl at that player's service
        // first.
        signIn(sA, a, sMain.mNakamaClient);
        signIn(sB, b, sClientB);
    }

    @AfterAll
    static void stop() throws Exception {
        // Both players log out inside onRender before the server processes are killed.
        GameHarness.onRender(() -> {
            sA.googleLogOut(null);
            sB.googleLogOut(null);
        });
        sSignInA.destroy();
        sSignInB.destroy();
        sServer.destroy();
    }

    /** Runs pRunnable as player B: a facade sends through EvoCreoMain.context's client. */
    private static void asB(Runnable pRunnable) {
        // A's client is kept and restored in finally, so an exception in pRunnable cannot leave
        // the game sending as B.
        NakamaClient own = sMain.mNakamaClient;
        sMain.mNakamaClient = sClientB;
        try {
            pRunnable.run();
        } finally {
            sMain.mNakamaClient = own;
        }
    }

    /**
     * Two steps, each waited on for up to 20 seconds: first the facade's Google sign-in against
     * the service at pPort, then the server client's login. Either failing fails the test.
     */
    private static void signIn(final DesktopFacade pFacade, int pPort, final NakamaClient pClient) throws Exception {
        System.setProperty("evocreo.authUrl", "http://127.0.0.1:" + pPort);
        final CompletableFuture<Boolean> google = new CompletableFuture<>();
        GameHarness.onRender(() -> pFacade.googleLogin(new ILoginStatus() {
            @Override
            public void onSuccess() {
                google.complete(true);
            }

            @Override
            public void onFailure() {
                google.complete(false);
            }
        }));
        assertTrue(google.get(20, TimeUnit.SECONDS));
        final CompletableFuture<Boolean> server = new CompletableFuture<>();
        pClient.googleLogin(new OnStatusUpdateListener() {
            @Override
            public void onSuccess() {
                server.complete(true);
            }

            @Override
            public void onFailure() {
                server.complete(false);
            }
        });
        assertTrue(server.get(20, TimeUnit.SECONDS));
    }

    /**
     * Polls pCondition inside onRender every 50 ms for up to 400 tries, about 20 seconds, then
     * asserts it once more, so a timeout fails with the condition false.
     */
    private static void waitFor(Callable<Boolean> pCondition) throws Exception {
        for (int i = 0; i < 400 && !GameHarness.onRender(pCondition); i++) {
            Thread.sleep(50);
        }
        assertTrue(GameHarness.onRender(pCondition));
    }

    /**
     * Searches depth first through nested groups. Matching a prefix lets a text such as a name
     * followed by " 44" find a label that goes on after the level.
     */
    private static boolean shows(Group pGroup, String pText) {
        for (Actor actor : pGroup.getChildren()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().startsWith(pText)
                    || actor instanceof Group && shows((Group) actor, pText)) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Order(1)
    void theChosenAvatarIsSavedAndPublished() throws Exception {
        // Gives the multiplayer party a creo and sets MINER, then activates the BUILDER button;
        // BUILDER is added to the available avatars if missing, and its index there picks the
        // button.
        GameHarness.onRender(() -> {
            sMain.mSaveManager.MULTIPLAYER_CREO_PARTY[0] = new Creo(ECreo_ID.FYROEY, 12, 0, false, sMain);
            sMain.mSaveManager.MULTIPLAYER_AVATAR = ENPC_Type.MINER;
            if (!sMain.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.BUILDER)) {
                sMain.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.BUILDER);
            }
            int index = sMain.mSaveManager.AVATAR_AVAILABLE.indexOf(ENPC_Type.BUILDER);
            sMain.mSceneManager.mMainMenuScene.mMPProfileSprite.getAvatarButtons().get(index).onActivate();
        });
        GameHarness.onRender(() -> {
            // Resets the avatar in memory and reloads the options, so getting BUILDER back proves
            // the choice was saved and not only set.
            sMain.mSaveManager.MULTIPLAYER_AVATAR = ENPC_Type.MINER;
            sMain.mSaveManager.OptionLoad();
        });
        assertEquals(ENPC_Type.BUILDER, GameHarness.onRender(() -> sMain.mSaveManager.MULTIPLAYER_AVATAR));

        // matched players receive each other's published party and avatar
        GameHarness.onRender(sA::startQuickGame);
        GameHarness.onRender(() -> asB(sB::startQuickGame));
        waitFor(() -> sA.isMPMatchInProgress() && sB.isMPMatchInProgress());
        assertTrue(GameHarness.onRender(sA::isHost));
        // What B received with the room is what A published: the saved avatar and the first creo
        // of the party.
        assertEquals(ENPC_Type.BUILDER, sOpponentOfB.mAvatar);
        assertEquals(ECreo_ID.FYROEY, sOpponentOfB.mCreoParty[0].getID());
        assertEquals("ana", GameHarness.onRender(sB::getOpponentUserName));
    }

    @Test
    @Order(2)
    void anActionAndALongResultArriveWhole() throws Exception {
        // B sends a serialized UserAction, and A receiving it shows as a non-null opponent action.
        final String action = GameHarness.onRender(() -> JSONObjectStringConverter.objectToString(new UserAction(new Creo(ECreo_ID.PEPITA, 5, 0, false, sMain))));
        GameHarness.onRender(() -> asB(() -> sB.setPlayerAction(action)));
        waitFor(() -> sA.getOpponentAction() != null);

        // A result holding every creo ID twice serializes to more than 4096 characters, which
        // checks that a long message arrives whole.
        final String result = GameHarness.onRender(() -> {
            BattleResult built = new BattleResult();
            built.mSeed = 987654321L;
            int count = ECreo_ID.values().length;
            built.mHostParty = new Creo[count];
            built.mGuestParty = new Creo[count];
            for (int i = 0; i < count; i++) {
                built.mHostParty[i] = new Creo(ECreo_ID.values()[i], 20 + i, 0, false, sMain);
                built.mGuestParty[i] = new Creo(ECreo_ID.values()[count - 1 - i], 30 + i, 0, true, sMain);
            }
            return JSONObjectStringConverter.objectToString(built);
        });
        assertTrue(result.length() > 4096);
        GameHarness.onRender(() -> sA.setBattleResult(result));
        waitFor(() -> sB.getBattleResult() != null);
        BattleResult received = GameHarness.onRender(sB::getBattleResult);
        assertEquals(987654321L, received.mSeed);
        // The guest party was filled in reverse, so its last entry holds the first ID, and
        // comparing the whole string checks nothing was lost or reordered.
        assertEquals(ECreo_ID.values()[0], received.mGuestParty[ECreo_ID.values().length - 1].getID());
        assertEquals(result, JSONObjectStringConverter.objectToString(received));
    }

    @Test
    @Order(3)
    void aBadMessageGetsTheErrorStatusAndIsSentAgain() throws Exception {
        GameHarness.onRender(sA::onRoundFinished);
        // B sends text that is not valid JSON, and A is expected to end up with an opponent action
        // only through B sending again after A's error status.
        GameHarness.onRender(() -> asB(() -> sB.broadcastMsg(IFacade.KEY_MP_ACTION, "{not an action".getBytes())));
        waitFor(() -> sA.getOpponentAction() != null);
    }

    @Test
    @Order(4)
    void aTradeOfferReachesTheOtherTradingScene() throws Exception {
        // B announces a trade with a status message. A's game moves to its trading scene and B's
        // facade notes the trade key, and both are awaited together.
        GameHarness.onRender(() -> asB(() -> sB.broadcastStatus('T', IFacade.KEY_MP_TRADE)));
        waitFor(() -> sMain.getCurrentScene() == sMain.mSceneManager.mTradingScene && sTradeReachedB);

        final Creo offer = GameHarness.onRender(() -> new Creo(ECreo_ID.DRACOAD, 44, 0, false, sMain));
        final String json = GameHarness.onRender(() -> JSONObjectStringConverter.objectToString(offer));
        // B offers a level 44 creo, and the wait looks for a label starting with its name and
        // level in A's trading scene.
        GameHarness.onRender(() -> asB(() -> sB.broadcastMsg(IFacade.KEY_MP_TRADE, json.getBytes())));
        waitFor(() -> shows(sMain.mSceneManager.mTradingScene.getStage().getRoot(), offer.getName() + " 44"));

        // Leaving the trade returns A to the main menu, and B then ends the match so the next test
        // starts without one.
        GameHarness.onRender(() -> sMain.mSceneManager.mTradingScene.onBackButtonPressed());
        waitFor(() -> sMain.getCurrentScene() == sMain.mSceneManager.mMainMenuScene);
        GameHarness.onRender(() -> asB(sB::endMatch));
    }

    @Test
    @Order(5)
    void aQuickGameEndedWhileSearchingLeavesTheQueue() throws Exception {
        // A starts and at once ends a search, which has to take it out of the server's queue.
        GameHarness.onRender(sA::startQuickGame);
        GameHarness.onRender(sA::endMatch);
        // A's requests run in order: this read is answered after its leave
        final CompletableFuture<Boolean> left = new CompletableFuture<>();
        // Success and failure both complete the future, since any reply only signals that the
        // leave sent before it was handled.
        sMain.mNakamaClient.loadCloudData("queue", new IGoogleLoad() {
            @Override
            public void onLoadComplete(CloudData pData) {
                left.complete(true);
            }

            @Override
            public void onLoadFailed() {
                left.complete(true);
            }
        });
        left.get(20, TimeUnit.SECONDS);
        // B searches first this time, so B must be host and A guest, which shows A's earlier
        // search was left.
        GameHarness.onRender(() -> asB(sB::startQuickGame));
        GameHarness.onRender(sA::startQuickGame);
        waitFor(() -> sA.isMPMatchInProgress() && sB.isMPMatchInProgress());
        assertTrue(GameHarness.onRender(() -> sB.isHost() && !sA.isHost()));
        GameHarness.onRender(() -> {
            sA.endMatch();
            asB(sB::endMatch);
        });
    }
}
