/*
 * Runs the over-world on the world camera. create makes the UI controller once, creates a new
 * player sprite, and loads the saved map and tile. loadMap tears down any previous map first, then
 * builds the map, background, player with trailing creo, NPCs and placed creos, and records the
 * map in the save. When the player arrives on a tile, onPlayerArrived checks for a door, then an
 * active untriggered cutscene, then grass, and acts on the first that applies. changeMap,
 * cutscenes and battles take control away first. mMapChanging and the overlay keep inFocus from
 * giving control back while a change or an overlay is in progress.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import dratalor.evocreo.TMXmap.TMXMapLoader;
import dratalor.evocreo.TMXmap.TMXScene;
import dratalor.evocreo.UI.UIController;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.CreoMapLoader;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.enums.EDoorType;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.ChaseCamera;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.manager.SceneManager.EScene_Type;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.World.CreoWorldSprite;
import dratalor.evocreo.sprite.World.NPCWorldSprite;
import dratalor.evocreo.sprite.World.PlayerWorldSprite;

import java.util.Map;

/**
 * The over-world: the current TMX map with the player, its trailing creo, the placed creos and the
 * NPCs on it, followed by the world camera. Walking onto a door changes the map, onto a trigger runs
 * its cutscene, and walking in grass may meet a wild creo.
 */
public class WorldScene extends MyScene {
    protected static final String TAG = "WorldScene";
    /**
     * NPC property naming the facing direction; NPCs without it face DOWN.
     */
    private static final String NPC_DIRECTION = "DIRECTION";

    public boolean mMenuTransitioning;

    private TMXMapLoader mTMXMapLoader;
    private CreoMapLoader mCreoMapLoader;
    private PlayerWorldSprite mPlayerSprite;
    private UIController mUIController;
    private Actor mBackground;
    /**
     * True from changeMap until its fade finishes; inFocus gives no control back during that time.
     */
    private boolean mMapChanging;

    public WorldScene(EvoCreoMain pMain) {
        super(EvoCreoMain.mWorldCamera, pMain);
        addTextureManager(pMain.mAssetManager.mWorldAssets);
    }

    /**
     * Builds the world on the saved map and tile.
     */
    @Override
    public MyScene create() {
        super.create();
        // The UI controller and the options tablet's chase registration are made once and then
        // kept across recreations.
        if (mUIController == null) {
            mUIController = new UIController(mContext);
            chase(mContext.mSceneManager.mWorldOptionScene);
        }
        mMenuTransitioning = false;
        // Any world built before is torn down before the player sprite is replaced, because
        // deleteMap detaches the trailing creo from the current sprite.
        deleteMap();
        mPlayerSprite = new PlayerWorldSprite(mContext);
        Vector2 location = mContext.mSaveManager.CURRENT_LOC;
        // CURRENT_LOC holds the tile column and row as floats, which are truncated to ints here.
        loadMap(mContext.mSaveManager.CURRENT_MAP, (int) location.x, (int) location.y);
        return this;
    }

    /**
     * Keeps pActor, drawn on the world camera, in place on screen while the camera follows the
     * player.
     */
    public static void chase(Actor pActor) {
        ChaseCamera camera = EvoCreoMain.mWorldCamera;
        // Each actor is positioned and registered only once; later calls leave it where it is.
        if (!camera.hasChaseActor(pActor)) {
            // Places the actor at the lower-left corner of the camera view. With the camera at
            // (240, 160) and a 240x160 viewport, it goes to (120, 80).
            pActor.setPosition(camera.position.x - camera.viewportWidth / 2f, camera.position.y - camera.viewportHeight / 2f);
            camera.addChaseActor(pActor);
        }
    }

    @Override
    public void delete() {
        if (mUIController != null) {
            mUIController.disableControl();
        }
        deleteMap();
        super.delete();
    }

    @Override
    public void inFocus() {
        // Control comes back only with no overlay, no map change running, and the player free for
        // an encounter.
        if (getOverlayScreen() == null && !mMapChanging && mPlayerSprite != null && mPlayerSprite.isFreeForEncounter()) {
            enableControl();
        }
    }

    @Override
    public void hide() {
        if (mUIController != null) {
            mUIController.disableControl();
        }
    }

    @Override
    public EScene_Type getSceneType() {
        return EScene_Type.WORLD;
    }

    @Override
    public void render(float pDelta) {
        // Once the player sprite is on a map, the camera centres on it every frame.
        if (mPlayerSprite != null && mPlayerSprite.hasParent()) {
            EvoCreoMain.mWorldCamera.position.set(mPlayerSprite.getX() + mPlayerSprite.getWidth() / 2f, mPlayerSprite.getY() + mPlayerSprite.getHeight() / 2f, 0);
        }
        super.render(pDelta);
    }

    /*------------------------------
     * MAP
     * -----------------------------*/

    /**
     * Replaces the current map with pMap and puts the player on the given tile.
     */
    public void loadMap(EMap_ID pMap, int pColumn, int pRow) {
        deleteMap();
        // The map file is loaded before TMXMapLoader reads it; deleteMap unloads it again.
        pMap.loadMapFile(mContext, null);
        mTMXMapLoader = new TMXMapLoader(pMap, pMap.getMapFile(mContext), mContext);
        mBackground = pMap.getBackground(mContext);
        if (mBackground != null) {
            mSceneMainStage.addActor(mBackground);
        }
        mSceneMainStage.addActor(mTMXMapLoader.mTMXMap);
        // The map goes behind the other stage actors and the background behind the map. From back
        // to front this gives background, map, then the rest.
        mTMXMapLoader.mTMXMap.toBack();
        if (mBackground != null) {
            mBackground.toBack();
        }

        // Movement and animation carried over from the previous map are stopped, keeping the
        // facing.
        mPlayerSprite.clearActions();
        mPlayerSprite.stopAnimation(mPlayerSprite.getDirection());
        mPlayerSprite.setPathHandler(mTMXMapLoader);
        mPlayerSprite.setTile(pColumn, pRow);
        mTMXMapLoader.mTMXMap.addActor(mPlayerSprite);
        // The first party slot follows the player; it can be null when the party is empty.
        mPlayerSprite.attachTrailingCreo(getPlayerParty()[0], mTMXMapLoader);

        // Each NPC entry maps a cell to its properties. The NPC property names both the sprite
        // type and its texture set, and mCellLocation gives the cell's tile.
        for (Map.Entry<Cell, MapProperties> entry : mTMXMapLoader.getNPCMap().entrySet()) {
            MapProperties properties = entry.getValue();
            String type = properties.get(TMXMapLoader.NPC, String.class);
            NPCWorldSprite npc = new NPCWorldSprite(type, mContext.mAssetManager.mWorldAssets.mWorldTiledTexture.get(type), mContext);
            npc.setProperties(properties);
            npc.setPathHandler(mTMXMapLoader);
            Vector2 location = mTMXMapLoader.mCellLocation.get(entry.getKey());
            npc.setTile((int) location.x, (int) location.y);
            npc.stopAnimation(EDirections.valueOf(properties.get(NPC_DIRECTION, "DOWN", String.class)));
            mTMXMapLoader.mTMXMap.addActor(npc);
        }

        mCreoMapLoader = new CreoMapLoader(mTMXMapLoader, mContext);
        mCreoMapLoader.load();
        mCreoMapLoader.attachCreoSprites();

        // The save data is updated last, so CURRENT_MAP and CURRENT_LOC name the map just built.
        // Each map is added to MAPS_VISITED once.
        mContext.mSaveManager.CURRENT_MAP = pMap;
        mContext.mSaveManager.CURRENT_LOC.set(pColumn, pRow);
        if (!mContext.mSaveManager.MAPS_VISITED.contains(pMap)) {
            mContext.mSaveManager.MAPS_VISITED.add(pMap);
        }
        // An Evoco is where the player comes back to after a lost battle or Bread Crumbs.
        if (pMap.toString().endsWith("_EVOCO")) {
            mContext.mSaveManager.LAST_EVOCO_MAP = pMap;
            mContext.mSaveManager.LAST_EVOCO_LOC = new Vector2(pColumn, pRow);
        }
    }

    private void deleteMap() {
        // There is nothing to tear down before the first map.
        if (mTMXMapLoader == null) return;
        // The trailing creo is detached before the loaders it uses are deleted.
        mPlayerSprite.attachTrailingCreo(null, mTMXMapLoader);
        mCreoMapLoader.delete();
        mTMXMapLoader.delete();
        if (mBackground != null) {
            mBackground.remove();
        }
        // Unloads the map file that loadMap loaded.
        mTMXMapLoader.getMapIndex().unloadMap(mContext);
        mTMXMapLoader = null;
        mCreoMapLoader = null;
        mBackground = null;
    }

    /**
     * Fades to pMap, puts the player on the given tile, then names the map and gives control back.
     */
    public void changeMap(final EMap_ID pMap, final int pColumn, final int pRow) {
        // Control and encounters are blocked before the fade starts; loadMap then runs in the
        // load's background step.
        mMapChanging = true;
        disableControl();
        mPlayerSprite.setIsFreeForEncounter(false);
        new SceneSwitchLoadSequence(this, mContext) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                loadMap(pMap, pColumn, pRow);
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                // The change flag clears only when the fade is done, so inFocus cannot give
                // control back any earlier.
                mMapChanging = false;
                mContext.mNotificationManager.slideMapNotificationOn(pMap.truncate());
                // Control comes back first: the news shows over the world without blocking it.
                mUIController.resetUIScene();
                if (mContext.mNewsManager != null) {
                    mContext.mNewsManager.showNewsWorld();
                }
            }
        };
    }

    /**
     * Called when the player has walked onto a tile: a door, a cutscene trigger or grass acts.
     */
    public void onPlayerArrived() {
        int column = mPlayerSprite.getTileX();
        int row = mPlayerSprite.getTileY();
        // The arrival tile is saved as the current location before any map change.
        mContext.mSaveManager.CURRENT_LOC.set(column, row);
        Cell cell = mTMXMapLoader.getCell(column, row);

        MapProperties door = mTMXMapLoader.getDoor(cell);
        // A door takes priority over a trigger or grass on the same tile. DOOR_MAP, DOOR_X and
        // DOOR_Y give the target map and tile, and the sound plays only if a door type is set.
        if (door != null) {
            String doorType = door.get(TMXMapLoader.DOOR, String.class);
            if (doorType != null) {
                mContext.mSoundManager.playSound(EDoorType.getDoorOpenSFX(doorType, mContext));
            }
            changeMap(EMap_ID.valueOf(door.get(TMXMapLoader.DOOR_MAP, String.class)),
                    Integer.parseInt(door.get(TMXMapLoader.DOOR_X, String.class)),
                    Integer.parseInt(door.get(TMXMapLoader.DOOR_Y, String.class)));
            return;
        }

        ECutscene trigger = mTMXMapLoader.getTrigger(cell);
        // A trigger runs only while it is active and not yet triggered.
        if (trigger != null && trigger.isActive(mContext) && !trigger.isTriggered(mContext)) {
            runCutscene(trigger);
            return;
        }

        // Grass rolls for an encounter only when the first party slot holds a creo; a null roll
        // means no battle.
        if (mTMXMapLoader.isGrass(cell) && getPlayerParty()[0] != null) {
            Creo wild = mContext.mWildEncounterManager.rollEncounter(mTMXMapLoader.getMapIndex(), mTMXMapLoader.getGrassZone(cell));
            if (wild != null) {
                startWildBattle(wild, null);
            }
        }
    }

    /**
     * Runs pCutscene with the player held until it gives control back.
     */
    public void runCutscene(ECutscene pCutscene) {
        disableControl();
        mPlayerSprite.setIsFreeForEncounter(false);
        TimeLineHandler cutscene = pCutscene.runCutscene(mContext);
        // A cutscene that returns no timeline hands control back at once.
        if (cutscene == null) {
            mUIController.resetUIScene();
        } else {
            cutscene.start();
        }
    }

    /**
     * Battles pWild; a placed creo sprite given here is taken off the map when the player wins.
     */
    public void startWildBattle(Creo pWild, final CreoWorldSprite pPlacedSprite) {
        disableControl();
        mPlayerSprite.setIsFreeForEncounter(false);
        mPlayerSprite.stopAnimation(mPlayerSprite.getDirection());
        // The battle's location type comes from the first tile the player occupies.
        mContext.mSceneManager.mBattleScene.startWildBattle(pWild, mTMXMapLoader.getLocationType(mPlayerSprite.getLocationTiles()[0]), new OnStatusUpdateListener() {
            @Override
            public void onSuccess() {
                // Only a win removes the placed creo, and only while a creo loader exists.
                if (pPlacedSprite != null && mCreoMapLoader != null) {
                    mCreoMapLoader.removeCreo(pPlacedSprite);
                }
            }

            @Override
            public void onFinish() {
                mPlayerSprite.getInteractHandler().finishInteracting();
            }
        });
    }

    /*------------------------------
     * CONTROL
     * -----------------------------*/

    public void enableControl() {
        mUIController.enableControl();
    }

    public void disableControl() {
        mUIController.disableControl();
    }

    /**
     * Asks whether to leave for the main menu; no gives control back.
     */
    @Override
    public void onBackButtonPressed() {
        // Control stays off while the question shows. No resets the UI scene and Yes leaves for
        // the main menu.
        disableControl();
        mContext.mSceneManager.mNotificationScene.setWorldOptionQueryText(mContext.mLanguageManager.getString("WorldMainMenuQuery"), new OnTouchListener() {
            @Override
            public void onTouchReleased(final int pChoice) {
                // The select box and the text box both close first, and the choice is acted on in
                // the text box's finish callback.
                mContext.mSceneManager.mNotificationScene.hideSelectBox(null);
                mContext.mSceneManager.mNotificationScene.hideTextBox(true, new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        if (pChoice == GameConstants.YES) {
                            leaveToMainMenu();
                        } else {
                            mUIController.resetUIScene();
                        }
                    }
                });
            }
        });
    }

    private void leaveToMainMenu() {
        final MainMenuScene mainMenu = mContext.mSceneManager.mMainMenuScene;
        new SceneSwitchLoadSequence(mainMenu, mContext) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                // The world is deleted and the main menu built during the fade's background step.
                WorldScene.this.delete();
                mainMenu.create();
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
            }
        };
    }

    /*------------------------------
     * GETTERS
     * -----------------------------*/

    public Creo[] getPlayerParty() {
        return mContext.mSaveManager.PLAYER_CREO_PARTY;
    }

    public PlayerWorldSprite getPlayerSprite() {
        return mPlayerSprite;
    }

    public TMXMapLoader getTMXMapLoader() {
        return mTMXMapLoader;
    }

    public TMXScene getTMXScene() {
        // Null when no map is loaded.
        return mTMXMapLoader == null ? null : mTMXMapLoader.mTMXMap;
    }

    public CreoMapLoader getCreoMapLoader() {
        return mCreoMapLoader;
    }

    public TiledMapTileLayer getGroundLayer() {
        // Layer 0 of the loaded map is used as the ground layer; a map must be loaded.
        return mTMXMapLoader.getTMXMapLayer(0);
    }

    public UIController getUIController() {
        return mUIController;
    }
}
