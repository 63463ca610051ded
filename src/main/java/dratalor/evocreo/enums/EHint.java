/*
 * Drives the quest hints from the cutscene progress in the save data. Each constant holds an
 * optional enabling cutscene and a terminating cutscene. getNextHintID walks the constants in
 * declaration order and picks the first that is enabled but not yet terminated. That constant's
 * name then selects a localized hint text, a destination map and a destination tile.
 * getDirectionToNextTask and onTargetMap compare that destination with the player's current map
 * and tile to choose a direction and toggle the player's guide arrow.
 */
package dratalor.evocreo.enums;

import com.badlogic.gdx.math.Vector2;

import dratalor.evocreo.TMXmap.TMXMapLoader;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.sprite.World.PlayerWorldSprite;

import java.util.HashMap;

/**
 * Declaration order sets priority: the first constant that is enabled and not terminated wins, so
 * moving a constant changes which hint is shown.
 */
public enum EHint {
    CREO_GOLGO(ECutscene.GOLGO_INTRO_P1),
    MEETING_LANOS(ECutscene.GOLGO_CREO_RECEIVE),
    VISIT_MOM(ECutscene.PLAYER_LEAVING),
    VISIT_PLANTAE_VILLAGE(ECutscene.MAESTRO_PLANTAE_ARENA),
    VISIT_PLANTAE_ARENA(ECutscene.PLANTAE_ARENA_CONCLUSION),
    VISIT_REGINA(ECutscene.REGINA_COLMENA_OFFICE),
    VISIT_CARBON_ARENA(ECutscene.CARBON_ARENA_CONCLUSION),
    VISIT_CARBON_LAB(ECutscene.CARBON_LAB),
    VISIT_ELECTRON_ARENA(ECutscene.ELECTRON_ARENA_CONCLUSION),
    VISIT_HYDRO_ARENA(ECutscene.HYDRO_ARENA_CONCLUSION),
    VISIT_HYDRO_LAB(ECutscene.HYDRO_LAB),
    VISIT_MANTLE_ARENA(ECutscene.MANTLE_ARENA_CONCLUSION),
    VISIT_ATMOS_ARENA(ECutscene.ATMOS_ARENA_CONCLUSION),
    VISIT_ATMOS_LAB(ECutscene.ATMOS_LAB),
    VISIT_SHADOW_HIVE_BASE(ECutscene.SHADOWHIVE_FINAL),
    DEFEAT_ODLARE(ECutscene.RAD_ODLARE_BATTLE),
    DEFEAT_GRAVARE(ECutscene.RAD_GRAVARE_BATTLE),
    DEFEAT_GANZO(ECutscene.RAD_GANZO_BATTLE),
    DEFEAT_SALEH(ECutscene.RAD_SALEH_BATTLE),
    DEFEAT_ELDARE(ECutscene.RAD_ELDARE_BATTLE),
    DEFEAT_REINA(ECutscene.RAD_REINA_BATTLE),
    VISIT_COLISEUM(ECutscene.COLISEUM_CONCLUSION),
    /**
     * These hints also need an enabling cutscene, so they are skipped until that cutscene is in
     * the save, even after every earlier hint has ended.
     */
    VISIT_PIRATE(ECutscene.ASSAULT_SH_BASE_ENABLED, ECutscene.ISLAND_ARRIVAL),
    EXPLORE_ISLAND(ECutscene.ASSAULT_SH_BASE_ENABLED, ECutscene.SIBLING_ISLAND),
    FIND_FATHER(ECutscene.ASSAULT_SH_BASE_ENABLED, ECutscene.FATHER_ISLAND),
    VISIT_SKYDDA(ECutscene.ALPHITE_RESURGENCE_ENABLED, ECutscene.BASE_ARRIVAL),
    FIND_TIAS(ECutscene.ALPHITE_RESURGENCE_ENABLED, ECutscene.TIAS_ENCOUNTER),
    DEFEAT_DRACOAD(ECutscene.ALPHITE_RESURGENCE_ENABLED, ECutscene.DRACOAD_ENCOUNTER),
    /**
     * With a null terminating cutscene, FINISHED always counts as terminated, so the scan never
     * picks it; it is returned only as the fallback.
     */
    FINISHED(null)
    ;

    private final ECutscene mTermination;
    private final ECutscene mEnabler;

    EHint(ECutscene pTermination){
        this(null,pTermination);
    }

    EHint(ECutscene pEnabler, ECutscene pTermination){
        mTermination = pTermination;
        mEnabler = pEnabler;
    }

    private ECutscene getTermination() {
        return mTermination;
    }

    private ECutscene getEnabler() {
        return mEnabler;
    }

    /**
     * A hint with no terminating cutscene counts as done; otherwise it ends once that cutscene is
     * in the saved CUTSCENE collection.
     */
    private boolean isTerminated(EvoCreoMain pMain) {
        return getTermination() == null || pMain.mSaveManager.CUTSCENE.contains(getTermination());
    }

    /**
     * A null enabler makes the hint available from the start of the game.
     */
    private boolean isEnabled(EvoCreoMain pMain) {
        return getEnabler() == null || pMain.mSaveManager.CUTSCENE.contains(getEnabler());
    }

    private String getHint(EvoCreoMain pMain) {
        // The lookup key is "HINT_" plus the constant name, for example "HINT_VISIT_MOM", so the
        // language files must use the exact constant names.
        return pMain.mLanguageManager.getString("HINT_" + this);
    }

    /**
     * Example: with GOLGO_INTRO_P1 saved but not GOLGO_CREO_RECEIVE, CREO_GOLGO is terminated, and
     * MEETING_LANOS, which has no enabler, is returned. Once every hint is terminated or disabled,
     * the loop falls through to FINISHED.
     */
    public static EHint getNextHintID(EvoCreoMain pMain) {
        EHint[] hints = values();
        for (int i=0;i<hints.length;i++){
            if (hints[i].isEnabled(pMain) && !hints[i].isTerminated(pMain)){
                return hints[i];
            }
        }
        return FINISHED;
    }

    public static String getNextHint(EvoCreoMain pMain) {
        return getNextHintID(pMain).getHint(pMain);
    }

    public static EDirections getDirectionToNextTask(EHint pHint, PlayerWorldSprite pPlayer, boolean pMapFlag, EvoCreoMain pMain) {
        TMXMapLoader mapLoader = pMain.mSceneManager.mWorldScene.getTMXMapLoader();
        // Without a loaded map, its cell locations or a player, there is nothing to measure, so UP
        // is returned and the guide arrow is left as it is.
        if (mapLoader == null || mapLoader.mCellLocation == null || pPlayer == null) {
            return EDirections.UP;
        }
        try {
            // The player's first occupied tile is looked up in the map's cell locations to give
            // the start point.
            Vector2 playerLocation = mapLoader.mCellLocation.get(pPlayer.getLocationTiles()[0]);
            Vector2 targetLocation;
            // With pMapFlag set, the target comes from the crawler data for this hint on the
            // current map; otherwise the hint's fixed destination tile is used whatever the map. A
            // hint absent from the crawler data leaves hint null, so the next get throws and the
            // catch below returns UP.
            if (pMapFlag) {
                HashMap<EHint, HashMap<EMap_ID, Vector2>> data = pMain.mTmxCrawler.getData();
                HashMap<EMap_ID, Vector2> hint = data.get(pHint);
                targetLocation = hint.get(mapLoader.getMapIndex());
            }
            else {
                targetLocation = pHint.getDestinationLocation();
            }
            // When this map has no target, the guide arrow is hidden and UP is returned as the
            // default direction.
            if (targetLocation == null) {
                pPlayer.setGuideArrowEnabled(false);
                return EDirections.UP;
            }
            pPlayer.setGuideArrowEnabled(true);
            return EDirections.getDirectionToNextTileByDistance(playerLocation, targetLocation);
        }
        catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return EDirections.UP;
    }

    /**
     * FINISHED is the only constant without a case and gets MY_HOME. DEFEAT_ELDARE and
     * EXPLORE_ISLAND return null, and DEFEAT_ODLARE shares PLANTAE_VILLAGE with
     * VISIT_PLANTAE_VILLAGE.
     */
    public EMap_ID getDestinationMap() {
        switch(this) {
            case CREO_GOLGO: return EMap_ID.SILICON_VALLEY;
            case MEETING_LANOS: return EMap_ID.LANOS_OFFICE;
            case VISIT_MOM: return EMap_ID.ODLA_TOWN;
            case VISIT_PLANTAE_VILLAGE: case DEFEAT_ODLARE: return EMap_ID.PLANTAE_VILLAGE;
            case VISIT_PLANTAE_ARENA: return EMap_ID.PLANTAE_ARENA;
            case VISIT_REGINA: return EMap_ID.REGINA_OFFICE;
            case VISIT_CARBON_ARENA: return EMap_ID.CARBON_ARENA;
            case VISIT_CARBON_LAB: return EMap_ID.CARBON_LAB;
            case VISIT_ELECTRON_ARENA: return EMap_ID.ELECTRON_ARENA;
            case VISIT_HYDRO_ARENA: return EMap_ID.HYDRO_ARENA;
            case VISIT_HYDRO_LAB: return EMap_ID.HYDRO_LAB;
            case VISIT_MANTLE_ARENA: return EMap_ID.MANTLE_ARENA;
            case VISIT_ATMOS_ARENA: return EMap_ID.ATMOS_ARENA;
            case VISIT_ATMOS_LAB: return EMap_ID.ATMOS_LAB;
            case VISIT_SHADOW_HIVE_BASE: return EMap_ID.SHADOWHIVE_1;
            case DEFEAT_GRAVARE: return EMap_ID.CARBON_CITY;
            case DEFEAT_GANZO: return EMap_ID.ELECTRON_METRO;
            case DEFEAT_SALEH: return EMap_ID.TRAIL_15;
            case DEFEAT_ELDARE: return null;
            case DEFEAT_REINA: return EMap_ID.CAVE_OF_THE_WINDS_2;
            case VISIT_COLISEUM: return EMap_ID.COLISEUM;
            case VISIT_PIRATE: return EMap_ID.HYDRO_CITY;
            case EXPLORE_ISLAND: return null;
            case FIND_FATHER: return EMap_ID.SHADOWHIVE_9;
            case VISIT_SKYDDA: return EMap_ID.ATMOS_CITY;
            case FIND_TIAS: return EMap_ID.ALPHITE_BASE;
            case DEFEAT_DRACOAD: return EMap_ID.ALPHITE_PLAINS_2;
        }
        return EMap_ID.MY_HOME;
    }

    /**
     * Returns a new Vector2 on each call. Several hints return null, which getDirectionToNextTask
     * treats as having no target, so it hides the arrow. FIND_TIAS, DEFEAT_DRACOAD and FINISHED
     * have no case and get the default of 10,10.
     */
    public Vector2 getDestinationLocation() {
        switch(this) {
            case CREO_GOLGO: return new Vector2(32,10);
            case MEETING_LANOS: return new Vector2(3,4);
            case VISIT_MOM: return new Vector2(17,26);
            case VISIT_PLANTAE_VILLAGE: return null;
            case VISIT_PLANTAE_ARENA: return new Vector2(8,19);
            case VISIT_REGINA: return new Vector2(5,5);
            case VISIT_CARBON_ARENA: return new Vector2(8,19);
            case VISIT_CARBON_LAB: return null;
            case VISIT_ELECTRON_ARENA: return new Vector2(8,20);
            case VISIT_HYDRO_ARENA: return new Vector2(6,19);
            case VISIT_HYDRO_LAB: return null;
            case VISIT_MANTLE_ARENA: return new Vector2(8,20);
            case VISIT_ATMOS_ARENA: return new Vector2(8,20);
            case VISIT_ATMOS_LAB: return null;
            case VISIT_SHADOW_HIVE_BASE: return null;
            case DEFEAT_ODLARE: return new Vector2(18,34);
            case DEFEAT_GRAVARE: return new Vector2(1,29);
            case DEFEAT_GANZO: return new Vector2(10,46);
            case DEFEAT_SALEH: return new Vector2(30,19);
            case DEFEAT_ELDARE: return null;
            case DEFEAT_REINA: return new Vector2(31,25);
            case VISIT_COLISEUM: return new Vector2(9,42);
            case VISIT_PIRATE: return new Vector2(21,10);
            case EXPLORE_ISLAND: return null;
            case FIND_FATHER: return null;
            case VISIT_SKYDDA: return new Vector2(31,31);
        }
        return new Vector2(10,10);
    }

    /**
     * Compares the loaded map's index with the hint's destination map and returns false when no
     * map loader exists. A hint whose destination is null never matches, since equals with a null
     * argument returns false.
     */
    public static boolean onTargetMap(EHint pNextHint, EvoCreoMain pMain) {
        if (pMain.mSceneManager.mWorldScene.getTMXMapLoader() != null) {
            return pMain.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex().equals(pNextHint.getDestinationMap());
        }
        return false;
    }
}
