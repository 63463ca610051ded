/*
 * Drives the map screen as the world options tablet and the fly ability reach it, using keys sent
 * to Gdx's current input processor. startWorld resets the save to a new game at a given map and
 * tile, with two cutscenes recorded, and builds the world there. waitFor polls a condition once
 * per frame for up to 300 frames and fails with the condition's description. The map screen's
 * state is read from the first MapEntity on its stage, which is null once the screen has been
 * taken down. One test checks selection, query and return to the tablet; the other checks that
 * confirming a teleport point moves the player onto its tile.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.enums.ETPData;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.sequences.World.AbilityFlySequence;
import dratalor.evocreo.sprite.Map.MapEntity;

import org.junit.jupiter.api.Test;

import java.util.concurrent.Callable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The map screen's jobs, reached from the world options tablet and driven by keys.
 */
class MapSceneTest {

    static EvoCreoMain startWorld(EMap_ID pMap, int pColumn, int pRow) throws Exception {
        EvoCreoMain game = GameHarness.start();
        GameHarness.onRender(() -> {
            WorldScene world = game.mSceneManager.mWorldScene;
            // The world is deleted before the reset and created only after map, tile and cutscenes
            // are set, so it opens at that place.
            world.delete();
            game.mSaveManager.newGame();
            game.mSaveManager.CURRENT_MAP = pMap;
            game.mSaveManager.CURRENT_LOC.set(pColumn, pRow);
            game.mSaveManager.CUTSCENE.add(ECutscene.MAESTRO_INTRO);
            game.mSaveManager.CUTSCENE.add(ECutscene.DR_FINITY_INTRO);
            world.create();
            game.setCurrentScene(world, true);
        });
        GameHarness.frames(2);
        return game;
    }

    static void pressKey(int pKey) throws Exception {
        GameHarness.onRender(() -> {
            // Sends a press and a release to whichever processor is current, then lets one frame
            // run.
            Gdx.input.getInputProcessor().keyDown(pKey);
            Gdx.input.getInputProcessor().keyUp(pKey);
        });
        GameHarness.frames(1);
    }

    static void waitFor(String pWhat, Callable<Boolean> pCondition) throws Exception {
        for (int i = 0; i < 300; i++) {
            // The condition is evaluated inside GameHarness.onRender each time. After 300 failed
            // checks the AssertionError names what never happened.
            if (GameHarness.onRender(pCondition)) {
                return;
            }
            GameHarness.frames(1);
        }
        throw new AssertionError("never: " + pWhat);
    }

    /** Opens the options tablet with the key the world takes for it. */
    static WorldOptionsScene openTablet(EvoCreoMain pGame) throws Exception {
        WorldOptionsScene options = pGame.mSceneManager.mWorldOptionScene;
        pressKey(Input.Keys.ESCAPE);
        // Sixty frames follow Escape before the tablet is returned, giving it time to come up
        // before its buttons are used.
        GameHarness.frames(60);
        return options;
    }

    static MapEntity mapEntity(EvoCreoMain pGame) {
        // Only top-level stage actors are searched, and the first MapEntity found is returned.
        for (Actor actor : pGame.mSceneManager.mMapScene.getStage().getActors()) {
            if (actor instanceof MapEntity) {
                return (MapEntity) actor;
            }
        }
        return null;
    }

    @Test
    void theMapMarksThePlayerAndBackReturnsToTheMapButton() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.ODLA_TOWN, 7, 12);
        WorldOptionsScene options = openTablet(game);
        GameHarness.onRender(() -> options.getMapButton().onActivate());
        // The map is ready only when the scene is current, a MapEntity exists and it has a
        // selected location.
        waitFor("the map is shown", () -> game.getCurrentScene() == game.mSceneManager.mMapScene
                && mapEntity(game) != null && mapEntity(game).getSelectedLocation() != null);

        MapEntity map = GameHarness.onRender(() -> mapEntity(game));
        // The selection starts on the map the player is in.
        assertSame(EMap_ID.ODLA_TOWN, map.getSelectedLocation());

        // Enter opens the query for the selected place; Escape closes only that query and leaves
        // the map screen current.
        pressKey(Input.Keys.ENTER);
        assertTrue(map.isShowingQuery());
        pressKey(Input.Keys.ESCAPE);
        assertFalse(map.isShowingQuery());
        assertSame(game.mSceneManager.mMapScene, game.getCurrentScene());

        // One Right press must move the selection off Odla Town.
        pressKey(Input.Keys.DPAD_RIGHT);
        assertNotEquals(EMap_ID.ODLA_TOWN, map.getSelectedLocation());

        pressKey(Input.Keys.ESCAPE);
        // Leaving the map screen takes it down entirely: no MapEntity is left on its stage.
        waitFor("back in the world", () -> game.getCurrentScene() == game.mSceneManager.mWorldScene && mapEntity(game) == null);
        GameHarness.frames(2);
        // Back in the world, the tablet's Map button is still checked.
        assertTrue(options.getMapButton().isChecked());
    }

    @Test
    void aChosenTeleportPointMovesThePlayerThere() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.ODLA_TOWN, 7, 12);
        WorldScene world = game.mSceneManager.mWorldScene;
        MapScene mapScene = game.mSceneManager.mMapScene;
        GameHarness.onRender(() -> {
            // With Hydro City marked visited, the fly sequence opens the teleport map with Hydro
            // City selected.
            game.mSaveManager.MAPS_VISITED.add(EMap_ID.HYDRO_CITY);
            new AbilityFlySequence(null, null, true, game);
        });
        waitFor("the teleport map is shown", () -> game.getCurrentScene() == mapScene
                && mapEntity(game) != null && mapEntity(game).getSelectedLocation() != null);
        MapEntity map = GameHarness.onRender(() -> mapEntity(game));
        assertSame(EMap_ID.HYDRO_CITY, map.getSelectedLocation());

        pressKey(Input.Keys.ENTER);
        assertTrue(map.isShowingQuery());
        // A second Enter confirms the query. The player must then be in Hydro City on the tile
        // that ETPData.HYDRO_CITY_TP gives.
        pressKey(Input.Keys.ENTER);
        waitFor("back in the world", () -> game.getCurrentScene() == world && mapEntity(game) == null);
        assertSame(EMap_ID.HYDRO_CITY, world.getTMXMapLoader().getMapIndex());
        assertEquals(ETPData.HYDRO_CITY_TP.tileCol, world.getPlayerSprite().getTileX());
        assertEquals(ETPData.HYDRO_CITY_TP.tileRow, world.getPlayerSprite().getTileY());

        // Escape in the world afterwards brings up the options tablet as the world's overlay.
        pressKey(Input.Keys.ESCAPE);
        assertSame(game.mSceneManager.mWorldOptionScene, world.getOverlayScreen());
    }
}
