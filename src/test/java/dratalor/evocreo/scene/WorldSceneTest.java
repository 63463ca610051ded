/*
 * Checks the world scene through the keyboard, the way a player drives it. startWorld resets the
 * save and rebuilds the world on a chosen map and tile. holdKey makes Gdx.input report one key as
 * pressed for a number of frames, while pressKey sends a single press and release to the input
 * processor. waitFor and waitForPlayer let frames run until a condition or an idle world is
 * reached. The tests cover walking and walls, placed creos, doors, wild encounters, cutscene
 * triggers, the Escape and back menus, the vendor, tunnels and city news.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.StandIns;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsEffects;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.manager.NewsManager;
import dratalor.evocreo.news.News;
import dratalor.evocreo.sequences.World.AbilityTunnelSequence;
import dratalor.evocreo.sprite.World.CreoWorldSprite;
import dratalor.evocreo.sprite.World.PlayerWorldSprite;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The world's jobs, driven through the keyboard control as a player would: walking, interacting,
 * placed creos, doors, wild encounters and cutscene triggers.
 */
class WorldSceneTest {
    /**
     * The key holdKey is faking, or -1 for none; volatile because the test thread clears it while
     * the render thread's proxy and reposting runnable read it.
     */
    private static volatile int sHeldKey = -1;

    /**
     * A new game on pMap with the player on the given tile, shown as the main menu's start shows it.
     */
    private static EvoCreoMain startWorld(EMap_ID pMap, int pColumn, int pRow, boolean pWithCreo) throws Exception {
        EvoCreoMain game = GameHarness.start();
        GameHarness.onRender(() -> {
            WorldScene world = game.mSceneManager.mWorldScene;
            game.mSceneManager.mNotificationScene.hideBoxImediate();
            // The world is deleted before the new game and created afterwards, so it is built from
            // the new map and tile.
            world.delete();
            game.mSaveManager.newGame();
            game.mSaveManager.CURRENT_MAP = pMap;
            game.mSaveManager.CURRENT_LOC.set(pColumn, pRow);
            if (pWithCreo) {
                // Adds one level-5 DEOR to the player's creos; only the wild-battle test asks for
                // it.
                CreoMethodsEffects.addCreo(new Creo(ECreo_ID.DEOR, 5, -1, false, game), game);
            }
            world.create();
            game.setCurrentScene(world, true);
        });
        GameHarness.frames(2);
        return game;
    }

    /**
     * Holds pKey down for pFrames frames, as the keyboard control polls it: each frame, before the
     * game renders, the input answers that key as pressed.
     */
    private static void holdKey(int pKey, int pFrames) throws Exception {
        sHeldKey = pKey;
        GameHarness.onRender(() -> {
            final Input real = Gdx.input;
            // A dynamic proxy over Input answers isKeyPressed with true for the held key and
            // passes every other call, including other keys, to the real input.
            final Input held = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[]{Input.class},
                    (pProxy, pMethod, pArgs) -> pMethod.getName().equals("isKeyPressed") && (int) pArgs[0] == sHeldKey
                            ? Boolean.TRUE : pMethod.invoke(real, pArgs));
            final Lwjgl3Window window = ((Lwjgl3Graphics) Gdx.graphics).getWindow();
            // The runnable installs the proxy and posts itself again, so it repeats once per frame
            // while sHeldKey still equals pKey and stops reposting once that changes.
            window.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (sHeldKey == pKey) {
                        Gdx.input = held;
                        window.postRunnable(this);
                    }
                }
            });
        });
        // The key is held for these frames; clearing sHeldKey then ends the hold. For example,
        // holdKey(RIGHT, 3) from (2,2) ends at (3,2) in the first test.
        GameHarness.frames(pFrames);
        sHeldKey = -1;
    }

    private static void pressKey(int pKey) throws Exception {
        GameHarness.onRender(() -> {
            // Down then up in one frame makes a single press, what Enter and Escape need, unlike
            // movement, which is polled through isKeyPressed.
            Gdx.input.getInputProcessor().keyDown(pKey);
            Gdx.input.getInputProcessor().keyUp(pKey);
        });
    }

    /**
     * Lets frames pass until pCondition holds (at most about ten seconds).
     */
    private static void waitFor(BooleanSupplier pCondition) throws Exception {
        // Checks up to 500 times, 20 ms apart, then asserts once more, so a timeout fails as an
        // assertion error.
        for (int i = 0; i < 500 && !GameHarness.onRender(pCondition::getAsBoolean); i++) {
            Thread.sleep(20);
        }
        assertTrue(GameHarness.onRender(pCondition::getAsBoolean));
    }

    /**
     * Waits for the player to stand still with control back (after a walk, a fade or a cutscene).
     */
    private static PlayerWorldSprite waitForPlayer(EvoCreoMain pGame) throws Exception {
        PlayerWorldSprite player = pGame.mSceneManager.mWorldScene.getPlayerSprite();
        // Idle means not moving, free for encounters, the world current and no overlay; a fade, a
        // cutscene or an open dialog keeps one of these false.
        waitFor(() -> !player.isMoving() && player.isFreeForEncounter() && pGame.getCurrentScene() == pGame.mSceneManager.mWorldScene
                && pGame.mSceneManager.mWorldScene.getOverlayScreen() == null);
        return player;
    }

    @Test
    void aKeyWalksOneTileAndAWallStopsIt() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.MY_HOME, 2, 2, false);
        holdKey(Input.Keys.RIGHT, 3);
        PlayerWorldSprite player = waitForPlayer(game);
        // A three-frame hold moves exactly one tile, from column 2 to 3.
        assertEquals(3, player.getTileX());
        assertEquals(2, player.getTileY());

        // Three left steps from column 3 end at column 1, not 0, so one of them was blocked by the
        // wall.
        for (int i = 0; i < 3; i++) {
            holdKey(Input.Keys.LEFT, 3);
            player = waitForPlayer(game);
        }
        assertEquals(1, player.getTileX());
        assertEquals(2, player.getTileY());
    }

    @Test
    void enterInFrontOfAPlacedCreoShowsItsText() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.ODLA_TOWN, 3, 11, false);
        // The short hold down from (3,11) puts the player in front of the placed creo before Enter
        // interacts with it.
        holdKey(Input.Keys.DOWN, 2);
        waitForPlayer(game);
        pressKey(Input.Keys.ENTER);
        GameHarness.frames(2);
        assertTrue(game.mSceneManager.mNotificationScene.hasContent());
        assertEquals(game.mLanguageManager.getString("WorldCreoGeneralText1"), game.mSceneManager.mNotificationScene.mBaseText.getText());
        // While the creo's text is shown the player is held, so no encounter can start.
        assertFalse(game.mSceneManager.mWorldScene.getPlayerSprite().isFreeForEncounter());
    }

    @Test
    void placedCreosLoadAndARemovedOneStaysGone() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.ODLA_TOWN, 7, 12, false);
        GameHarness.onRender(() -> {
            WorldScene world = game.mSceneManager.mWorldScene;
            // ODLA_TOWN loads four placed creos; after all are removed and the map is loaded again
            // only PEPITA returns.
            assertEquals(4, world.getCreoMapLoader().getActiveCreoSprites().size());
            for (CreoWorldSprite creo : new java.util.ArrayList<>(world.getCreoMapLoader().getActiveCreoSprites())) {
                world.getCreoMapLoader().removeCreo(creo);
            }
            world.loadMap(EMap_ID.ODLA_TOWN, 7, 12);
            assertEquals(1, world.getCreoMapLoader().getActiveCreoSprites().size());
            assertSame(ECreo_ID.PEPITA, world.getCreoMapLoader().getActiveCreoSprites().get(0).getCreoID());
        });
    }

    @Test
    void aDoorLoadsTheOtherMap() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.MY_HOME, 5, 1, false);
        // Stepping down from (5,1) in the home goes through the door; the player arrives in
        // ODLA_TOWN at (7,21) and the save's current map follows.
        holdKey(Input.Keys.DOWN, 2);
        PlayerWorldSprite player = waitForPlayer(game);
        assertSame(EMap_ID.ODLA_TOWN, game.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex());
        assertEquals(7, player.getTileX());
        assertEquals(21, player.getTileY());
        assertSame(EMap_ID.ODLA_TOWN, game.mSaveManager.CURRENT_MAP);
    }

    @Test
    void aStepInGrassCanStartAWildBattle() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.ODLA_TOWN, 5, 8, true);
        // ENCOUNTER_RATE is put on the map's properties so the grass step below starts a battle,
        // and it is removed afterwards.
        GameHarness.onRender(() -> game.mSceneManager.mWorldScene.getTMXMapLoader().getTiledMap().getProperties().put("ENCOUNTER_RATE", "100"));
        holdKey(Input.Keys.DOWN, 2);
        waitFor(() -> game.getCurrentScene() == game.mSceneManager.mBattleScene);
        GameHarness.onRender(() -> game.mSceneManager.mWorldScene.getTMXMapLoader().getTiledMap().getProperties().remove("ENCOUNTER_RATE"));
    }

    @Test
    void aTriggerTileRecordsItsCutscene() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.ODLA_TOWN, 7, 21, false);
        // Stepping down from (7,21) records LANOS_INTRO_P1 but not GOLGO_INTRO_P1.
        holdKey(Input.Keys.DOWN, 2);
        waitForPlayer(game);
        assertTrue(game.mSaveManager.CUTSCENE.contains(ECutscene.LANOS_INTRO_P1));
        assertFalse(game.mSaveManager.CUTSCENE.contains(ECutscene.GOLGO_INTRO_P1));

        // a radical trainer's battle waits for the conclusion of its own region's arena
        GameHarness.onRender(() -> game.mSaveManager.CUTSCENE.add(ECutscene.CARBON_ARENA_CONCLUSION));
        // With only CARBON_ARENA_CONCLUSION saved RAD_REINA stays idle; once
        // ATMOS_ARENA_CONCLUSION is added the battle becomes active instead.
        assertTrue(GameHarness.onRender(() -> ECutscene.RAD_REINA_IDLE.isActive(game) && !ECutscene.RAD_REINA_BATTLE.isActive(game)));
        GameHarness.onRender(() -> game.mSaveManager.CUTSCENE.add(ECutscene.ATMOS_ARENA_CONCLUSION));
        assertTrue(GameHarness.onRender(() -> !ECutscene.RAD_REINA_IDLE.isActive(game) && ECutscene.RAD_REINA_BATTLE.isActive(game)));
    }

    @Test
    void escOpensAndClosesTheOptionsAndMainMenuAsksBeforeLeaving() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.MY_HOME, 3, 2, false);
        WorldScene world = game.mSceneManager.mWorldScene;
        pressKey(Input.Keys.ESCAPE);
        // The options tablet is the world's overlay straight after the single Escape press.
        assertSame(game.mSceneManager.mWorldOptionScene, world.getOverlayScreen());
        Thread.sleep(600);
        pressKey(Input.Keys.ESCAPE);
        waitForPlayer(game);

        // The back button asks first; UP then ENTER picks the answer that leads to the main menu.
        GameHarness.onRender(world::onBackButtonPressed);
        GameHarness.frames(2);
        assertTrue(game.mSceneManager.mNotificationScene.hasContent());
        pressKey(Input.Keys.UP);
        pressKey(Input.Keys.ENTER);
        waitFor(() -> game.getCurrentScene() == game.mSceneManager.mMainMenuScene);
    }

    @Test
    void theVendorSellsAgainstThePlayersMoney() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.ODLA_TOWN, 7, 11, false);
        // From (7,11) in ODLA_TOWN, Enter opens the vendor as the world's overlay.
        pressKey(Input.Keys.ENTER);
        GameHarness.frames(2);
        VendorScene vendor = game.mSceneManager.mVendorScene;
        assertSame(vendor, game.mSceneManager.mWorldScene.getOverlayScreen());
        GameHarness.onRender(() -> {
            int money = game.mSaveManager.PLAYER_MONEY;
            // LINK is chosen, + raises the amount, then Buy; the checks expect 200 less money and
            // a LINK count of 2.
            ScreenTestSupport.activate(vendor, game.mLanguageManager.getString("LINK"));
            ScreenTestSupport.activate(vendor, "+");
            ScreenTestSupport.activate(vendor, game.mLanguageManager.getString("VendorSceneBuy"));
            assertEquals(money - 200, game.mSaveManager.PLAYER_MONEY);
            assertEquals(2, game.mSaveManager.CAUGHT_ITEMS.get(EItem_ID.LINK));
        });
    }

    @Test
    void tunnelTakesThePlayerToTheSameTileOfTheLinkedMap() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.HYDRO_CITY, 4, 9, false);
        // Constructing the sequence starts it; from HYDRO_CITY at (4,9) the player ends in
        // ODLA_TOWN on the same tile.
        GameHarness.onRender(() -> new AbilityTunnelSequence(null, true, game));
        PlayerWorldSprite player = waitForPlayer(game);
        assertSame(EMap_ID.ODLA_TOWN, game.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex());
        assertEquals(4, player.getTileX());
        assertEquals(9, player.getTileY());
    }

    @Test
    void aCitysNewsShowsOnArrivalAndTheWalkGoesOnOnceItCloses() throws Exception {
        // A separate news feed process serves on a free local port, and the system property points
        // the news query at it.
        int port = StandIns.freePort();
        Process feed = StandIns.start("NewsFeed", port);
        EvoCreoMain game = startWorld(EMap_ID.ODLA_TOWN, 12, 21, false);
        NewsManager news = game.mNewsManager;
        try {
            System.setProperty("evocreo.newsUrl", "http://127.0.0.1:" + port + "/news/evocreoGeneralNews.xml");
            GameHarness.onRender(() -> {
                news.queryNews();
                news.showNewsWorld();
            });
            // Every news entry must have succeeded before the walk, so the arrival check does not
            // race the download.
            waitFor(() -> news.HasNews() && news.mNews.values().stream().allMatch(News::didSucceed));
            // Stepping up from (12,21) brings up the city's news; after Escape closes it, a step
            // down still works and the player stays in ODLA_TOWN.
            holdKey(Input.Keys.UP, 2);
            waitFor(news::isNewsVisible);
            pressKey(Input.Keys.ESCAPE);
            assertFalse(GameHarness.onRender(news::isNewsVisible));
            holdKey(Input.Keys.DOWN, 2);
            waitForPlayer(game);
            assertSame(EMap_ID.ODLA_TOWN, game.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex());
        } finally {
            // The feed process is stopped even when an assertion fails.
            feed.destroy();
            // Later tests get a news manager of their own, as at the game's start; this one goes quiet.
            GameHarness.onRender(() -> {
                news.mNews = null;
                game.mNewsManager = new NewsManager(game);
            });
        }
    }
}
