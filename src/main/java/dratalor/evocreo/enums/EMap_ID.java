/*
 * Identifies every game map and derives its per-map data by switching on the constant. The
 * constant's name, via toString(), is the map name. getRegionFolder supplies the asset folder that
 * goes with that name. getMapFile, loadMapFile and unloadMap pass this folder and name pair to the
 * TMX asset store and catch every exception, including the IllegalAccessException thrown for
 * constants that have no folder. The remaining methods answer presentation questions for the map
 * in use: its background actor, a short label, whether it is indoors, its indoor colour, a level
 * offset, scale factors and the viewport world size.
 */
package dratalor.evocreo.enums;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import dratalor.evocreo.TMXmap.BackForground.ParallaxImageBackground;
import dratalor.evocreo.TMXmap.BackForground.TMXCliffBackground;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.util.Strings.WordUtil;

/**
 * toString() is not overridden, so each constant's exact name is the map name handed to the asset
 * store. Renaming a constant therefore changes which map file is requested.
 */
public enum EMap_ID {
    /**
     * NONE has no case in getRegionFolder. The map methods therefore fail on it: getMapFile
     * returns null, and loading or unloading only prints a stack trace.
     */
    NONE,
    /**
     * WORLD_MAP is the only constant stored in the "MISC" folder.
     */
    WORLD_MAP,
/** BETA */
    BETA_GRASS,BETA_CAVE,BETA_VOLCANO,
/** TEST */
    TEST,
    /**
     * The town and city constants listed from here down are all outdoor maps in isIndoors.
     */
    ODLA_TOWN,
    SILICON_VALLEY,
    PLANTAE_VILLAGE,
    CARBON_CITY,
    ELECTRON_METRO,
    HYDRO_CITY,
    MUERTE_TOWN,
    MANTLE_BOROUGH,
    ATMOS_CITY,
    MAGNA_TOWN,
    FORTUNA_CITY,
    ODLA_CLIFF,
    MEDI_CLIFFS,
    VILLAGE_ESCAPE,


    FIFTY_ACRE_WOODS, ZENITH_PARK_1,ZENITH_PARK_2,ZENITH_PARK_3,ZENITH_PARK_4,

    CAVE_OF_WONDERS_1,CAVE_OF_WONDERS_2,CAVE_OF_WONDERS_3,CAVE_OF_WONDERS_4,
    CAVE_OF_WONDERS_5,CAVE_OF_WONDERS_6,CAVE_OF_WONDERS_7,CAVE_OF_WONDERS_8,


    TREASURE_ISLAND_1,TREASURE_ISLAND_2,TREASURE_ISLAND_3,TREASURE_ISLAND_4,
    TREASURE_ISLAND_5,TREASURE_ISLAND_6,TREASURE_ISLAND_7,TREASURE_ISLAND_8,

    CAVE_OF_THE_WINDS_1, CAVE_OF_THE_WINDS_2,

    SUM_TUNNEL_1,
    SUM_TUNNEL_2,
    SUM_TUNNEL_3,
    SUM_TUNNEL_4,

    LARGO_BRIDGE,

    FARLIG_VOLCANO_1,FARLIG_VOLCANO_2,FARLIG_VOLCANO_3,FARLIG_VOLCANO_4,

    KORT_BRIDGE,
    ROUH_CEMETERY,
    SHADOWHIVE_1,SHADOWHIVE_2,SHADOWHIVE_3,SHADOWHIVE_4,
    SHADOWHIVE_5,SHADOWHIVE_6,SHADOWHIVE_7,SHADOWHIVE_8,

    KOPPLA_CAVE_1,KOPPLA_CAVE_2,KOPPLA_CAVE_3,KOPPLA_CAVE_4,
    KOPPLA_CAVE_5,

    MIZAN,MIZAN_2,
    HALLA_OFFICE,
    DRATALOR_OFFICE,

    TRAIL_01,
    TRAIL_10,TRAIL_11,TRAIL_12,
    TRAIL_14,TRAIL_15,
    TRAIL_19,
    TRAIL_21,TRAIL_22,TRAIL_23,
    TRAIL_31,
    TRAIL_33,

    SKY_1,SKY_2,SKY_3,SKY_4,SKY_5,SKY_6,
    TUNNEL_1, TUNNEL_2, TUNNEL_3, TUNNEL_4, TUNNEL_5, TUNNEL_6, TUNNEL_7,

    ODLA_SECRET,
    SILICON_SECRET,
    FIFTY_ACRE_WOODS_SECRET,

    CARBON_SECRET,
    ROUH_SECRET_1,
    ROUH_SECRET_2,
    FARLIG_SECRET_1,
    FARLIG_SECRET_2,
    PARK_SECRET_1,
    PARK_SECRET_2,
    FORTUNA_SECRET_1,
    FORTUNA_SECRET_2,
    TREASURE_ISLAND_SECRET,

    /**
     * The arenas fall through to isIndoors' default of true. Each arena is filed in its own region
     * folder, except PLANTAE_ARENA, which is filed with the Plantae maps.
     */
    PLANTAE_ARENA,
    CARBON_ARENA,
    ELECTRON_ARENA,
    HYDRO_ARENA, MANTLE_ARENA, ATMOS_ARENA,

    COLISEUM,

    PLANTAE_EVOCO,
    CARBON_EVOCO,
    ELECTRON_EVOCO,
    HYDRO_EVOCO, MANTLE_EVOCO, ATMOS_EVOCO,FORTUNA_EVOCO,

    /**
     * PLANTAE_TOME_SHOP, CARBON_TOME_SHOP and ELECTRON_TOME_SHOP have no case in getRegionFolder,
     * unlike the other four tome shops, so asking for their folder throws.
     */
    PLANTAE_TOME_SHOP,
    CARBON_TOME_SHOP,
    ELECTRON_TOME_SHOP,
    HYDRO_TOME_SHOP, MANTLE_TOME_SHOP, ATMOS_TOME_SHOP,FORTUNA_TOME_SHOP,

    LANOS_OFFICE,
    LANOS_RECEPTION,
    REGINA_OFFICE,

    ODLARE_FARM,
    GOLGO_FARM,
    NAJA_FARM,
    SEADRAKE_FARM,
    VULPESOL_FARM,
    ARCUS_FARM,

    CARBON_LAB,
    HYDRO_LAB,
    ATMOS_LAB,
    HIDEOUT,

    /**
     * Only ALPHITE_TOWER counts as outdoors; ALPHITE_TOWER1 to ALPHITE_TOWER5 fall to isIndoors'
     * default of true. ALPHITE_TOWER5 also gets a parallax sky background.
     */
    ALPHITE_TOWER, ALPHITE_TOWER1, ALPHITE_TOWER2, ALPHITE_TOWER3, ALPHITE_TOWER4, ALPHITE_TOWER5,

    ZENITH_SCHOOL, CLASSROOM_1, CLASSROOM_2, CLASSROOM_3,

    ZENITH_MUSEUM,

    MY_HOME,
    MY_BEDROOM,
    /**
     * HOME23 sits between HOME6 and HOME7 in declaration order and is filed in the Electron folder
     * with HOME5 and HOME6.
     */
    HOME1,HOME2,HOME3,HOME4,HOME5,HOME6,HOME23,HOME7,HOME8,HOME15,
    HOME9,HOME10,HOME11,HOME12,HOME16,HOME17,HOME13,HOME14,HOME18,HOME19,HOME20,HOME21,HOME22,
    /**
     * RESIDENTIAL1 and HOME have no folder case, so the map methods fail on them. They are also
     * missing from indoorColor's home list, so they get the "other" indoor colour.
     */
    SHADOW_HIVE_LAB_DAD, RESIDENTIAL1,HOME,

    /**
     * The seven *_REGION constants and REBAS_FARM have no case in getRegionFolder, so asking for
     * their folder throws.
     */
    PLANTAE_REGION,
    CARBON_REGION,
    ELECTRON_REGION,
    HYDRO_REGION, MANTLE_REGION, ATMOS_REGION,FORTUNA_REGION,

    REBAS_FARM,
    HOME31,

    /**
     * The constants from HOME31 to the end of the list are all filed under "SPECIAL".
     */
    ZENITH_ISLAND,ZENITH_ISLAND_2,ZENITH_ISLAND_3,
    ISLAND_CAVE_1, ISLAND_CAVE_2, ISLAND_PLAIN,
    SHADOWHIVE_9,
    HOME32,HOME33,
    ALPHITE_BASE, ALPHITE_CAVE_BASE, ALPHITE_CAVE_1,
    ALPHITE_CAVE_2R, ALPHITE_CAVE_2L, ALPHITE_CAVE_3R, ALPHITE_CAVE_3L, ALPHITE_CAVE_4L,
    ALPHITE_CAVE_5L, ALPHITE_CAVE_6L, ALPHITE_CAVE_7L,
    ALPHITE_PLAINS_1, ALPHITE_PLAINS_2;


    /**
     * Looks up an already-managed map by folder and name. Any exception is printed and logged
     * under the "MAPID" tag, and null is returned, so callers must check for null.
     */
    public TiledMap getMapFile(EvoCreoMain pMain){
        try {
            // getRegionFolder is evaluated first. If it throws, getMap is never reached and
            // control goes straight to the catch block.
            return pMain.mAssetManager.mTMXAssets.getMap(getRegionFolder(),toString());
        }
        catch(Exception e) {
            e.printStackTrace(System.err);
            pMain.mFacade.logMessage("MAPID", "getMapFile returned null! ");
            return null;
        }
    }
    /**
     * Starts loading the map and forwards the status listener to the asset store. On an exception,
     * this method only prints the stack trace and gives the caller no return value or log message.
     */
    public void loadMapFile(EvoCreoMain pMain,OnStatusUpdateListener status){
        try {
            pMain.mAssetManager.mTMXAssets.loadMap(getRegionFolder(),toString(), pMain, status);
        }
        catch(Exception e) {
            e.printStackTrace(System.err);
        }
    }
    /**
     * Releases the map under the same folder and name pair used to load it. Failures are printed
     * and otherwise ignored.
     */
    public void unloadMap(EvoCreoMain pMain){
        try {
            pMain.mAssetManager.mTMXAssets.unloadMap(getRegionFolder(),toString());
        }
        catch(Exception e) {
            e.printStackTrace(System.err);
        }
    }
    //Returns the asset folder the map file is stored in, or throws if the map has none
    public String getRegionFolder() throws IllegalAccessException {
        // Cases fall through in groups, and each group ends in a single return. For example,
        // CLASSROOM_2 drops through to the Electron group's return and yields "ELECTRON REGION".
        switch (this) {
            case WORLD_MAP: return "MISC";

            //Plantae
            case ODLA_TOWN:
            case SILICON_VALLEY:
            case PLANTAE_VILLAGE:
            case ODLA_CLIFF:
            case VILLAGE_ESCAPE:
            case FIFTY_ACRE_WOODS:
            case LARGO_BRIDGE:
            case TRAIL_01:
            case PLANTAE_ARENA:
            case PLANTAE_EVOCO:
            case LANOS_OFFICE:
            case LANOS_RECEPTION:
            case REGINA_OFFICE:
            case ODLARE_FARM:
            case GOLGO_FARM:
            case MY_HOME:case MY_BEDROOM:case HOME1:case HOME2:
            case SHADOW_HIVE_LAB_DAD:
                return "PLANTAE REGION";

            //Carbon
            case CARBON_CITY:
            case TRAIL_10:case TRAIL_11:
            case CARBON_ARENA:
            case CARBON_EVOCO:
            case NAJA_FARM:
            case CARBON_LAB:
            case HOME3:case HOME4:
                return "CARBON REGION";

            //Electron
            case ELECTRON_METRO:
            case MEDI_CLIFFS:
            case SUM_TUNNEL_1:
            case SUM_TUNNEL_2:
            case SUM_TUNNEL_3:
            case SUM_TUNNEL_4:
            case HALLA_OFFICE:
            case TRAIL_12:
            case ELECTRON_ARENA:
            case ELECTRON_EVOCO:
            case ZENITH_SCHOOL:case CLASSROOM_1:case CLASSROOM_2:case CLASSROOM_3:
            case ZENITH_MUSEUM:
            case HOME5:case HOME6:case HOME23:
                return "ELECTRON REGION";

            //Hydro
            case HYDRO_CITY:
            case MUERTE_TOWN:
            case CAVE_OF_WONDERS_1:case CAVE_OF_WONDERS_2:case CAVE_OF_WONDERS_3:case CAVE_OF_WONDERS_4:
            case CAVE_OF_WONDERS_5:case CAVE_OF_WONDERS_6:case CAVE_OF_WONDERS_7:case CAVE_OF_WONDERS_8:
            case KORT_BRIDGE:
            case ROUH_CEMETERY:
            case TRAIL_14:case TRAIL_15:
            case HYDRO_ARENA:
            case HYDRO_EVOCO:
            case HYDRO_TOME_SHOP:
            case SEADRAKE_FARM:
            case HYDRO_LAB:
            case HOME7:case HOME8:case HOME15:
                return "HYDRO REGION";

            //Mantle
            case MANTLE_BOROUGH:
            case ZENITH_PARK_1:case ZENITH_PARK_2:case ZENITH_PARK_3:case ZENITH_PARK_4:
            case FARLIG_VOLCANO_1:
            case FARLIG_VOLCANO_2:
            case FARLIG_VOLCANO_3:
            case FARLIG_VOLCANO_4:
            case TRAIL_21:case TRAIL_22:
            case MANTLE_ARENA:
            case MANTLE_EVOCO:
            case MANTLE_TOME_SHOP:
            case VULPESOL_FARM:
            case ALPHITE_TOWER:case ALPHITE_TOWER1:case ALPHITE_TOWER2:case ALPHITE_TOWER3:case ALPHITE_TOWER4:case ALPHITE_TOWER5:
            case HOME9:case HOME10:
                return "MANTLE REGION";

            //Atmos
            case ATMOS_CITY:
            case TREASURE_ISLAND_1:case TREASURE_ISLAND_2:case TREASURE_ISLAND_3:case TREASURE_ISLAND_4:case TREASURE_ISLAND_5:case TREASURE_ISLAND_6:
            case TREASURE_ISLAND_7:case TREASURE_ISLAND_8:
            case CAVE_OF_THE_WINDS_1:
            case CAVE_OF_THE_WINDS_2:
            case TRAIL_23:
            case ATMOS_ARENA:
            case ATMOS_EVOCO:
            case ATMOS_TOME_SHOP:
            case ARCUS_FARM:
            case ATMOS_LAB:
            case HOME11:case HOME12:case HOME16:case HOME17:
                return "ATMOS REGION";

            //Fortuna
            case MAGNA_TOWN:
            case FORTUNA_CITY:
            case SHADOWHIVE_1:case SHADOWHIVE_2:case SHADOWHIVE_3:case SHADOWHIVE_4:case SHADOWHIVE_5:case SHADOWHIVE_6:
            case SHADOWHIVE_7:case SHADOWHIVE_8:
            case KOPPLA_CAVE_1:case KOPPLA_CAVE_2:case KOPPLA_CAVE_3:case KOPPLA_CAVE_4:case KOPPLA_CAVE_5:
            case MIZAN:case MIZAN_2:
            case DRATALOR_OFFICE:
            case TRAIL_31:case TRAIL_33:
            case COLISEUM:
            case FORTUNA_EVOCO:
            case FORTUNA_TOME_SHOP:
            case HOME13:case HOME14:case HOME18:case HOME19:case HOME20:case HOME21:case HOME22:
                return "FORTUNA REGION";

            // All six SKY_n maps share one folder, separate from the region folders.
            case SKY_1:case SKY_2:case SKY_3:case SKY_4:case SKY_5:case SKY_6:return "SKY MAPS";

            // All seven TUNNEL_n maps share one folder. SUM_TUNNEL_n maps are filed under the
            // Electron region instead.
            case TUNNEL_1:case TUNNEL_2:case TUNNEL_3:case TUNNEL_4:case TUNNEL_5:case TUNNEL_6:case TUNNEL_7:return "TUNNEL MAPS";

            //Secret
            case ODLA_SECRET:case SILICON_SECRET:case FIFTY_ACRE_WOODS_SECRET:case CARBON_SECRET:case ROUH_SECRET_1:case ROUH_SECRET_2:
            case FARLIG_SECRET_1:case FARLIG_SECRET_2:case PARK_SECRET_1:case PARK_SECRET_2:case FORTUNA_SECRET_1:case FORTUNA_SECRET_2:
            case TREASURE_ISLAND_SECRET:
                return "SECRET MAPS";

            //Special
            case HOME31:
            case ZENITH_ISLAND:case ZENITH_ISLAND_2:case ZENITH_ISLAND_3:
            case ISLAND_CAVE_1:case ISLAND_CAVE_2:case ISLAND_PLAIN:
            case SHADOWHIVE_9:
            case HOME32:case HOME33:
            case ALPHITE_BASE:case ALPHITE_CAVE_BASE:case ALPHITE_CAVE_1:
            case ALPHITE_CAVE_2R:case ALPHITE_CAVE_2L:case ALPHITE_CAVE_3R:case ALPHITE_CAVE_3L:case ALPHITE_CAVE_4L:
            case ALPHITE_CAVE_5L:case ALPHITE_CAVE_6L:case ALPHITE_CAVE_7L:
            case ALPHITE_PLAINS_1:case ALPHITE_PLAINS_2:
                return "SPECIAL";

            // Constants with no case here, such as NONE or WORLD_MAP's neighbours BETA_GRASS and
            // TEST, have no folder and throw.
            default:throw new IllegalAccessException("No Folder found for this map. Map: " + this);
        }
    }

    /**
     * Returns a newly constructed actor on each call, for three maps only. Every other constant
     * gets null, meaning no background actor.
     */
    public Actor getBackground(EvoCreoMain pMain) {
        switch (this) {
            case ODLA_CLIFF: return new TMXCliffBackground(pMain);
            // The parallax backgrounds take a texture fetched by key from the world texture lookup
            // and pass null as the second argument.
            case FARLIG_VOLCANO_4: return new ParallaxImageBackground(pMain.mAssetManager.mWorldAssets.mWorldTexture.get("Volcano Sky"), null, pMain);
            case ALPHITE_TOWER5: return new ParallaxImageBackground(pMain.mAssetManager.mWorldAssets.mWorldTexture.get("skyBG"), null, pMain);
        }
        return null;
    }

    /**
     * Every constant returns null here, ODLA_CLIFF included, so callers always receive null.
     */
    public Actor getForeground(EvoCreoMain pMain) {
        switch (this) {
            case ODLA_CLIFF: return null;
        }
        return null;
    }

    /**
     * Gives fixed abbreviations for long map names. For example, all eight CAVE_OF_WONDERS_n
     * constants share "C. WONDERS". Any other constant passes its raw name to WordUtil.IDMap.
     */
    public String truncate() {
        switch (this) {
            case SILICON_VALLEY: return "SILICON VAL.";
            case PLANTAE_VILLAGE: return "PLANTAE VIL.";
            case CAVE_OF_WONDERS_1:case CAVE_OF_WONDERS_2:case CAVE_OF_WONDERS_3:case CAVE_OF_WONDERS_4:case CAVE_OF_WONDERS_5:case CAVE_OF_WONDERS_6:case CAVE_OF_WONDERS_7:case CAVE_OF_WONDERS_8:return "C. WONDERS";
            case TREASURE_ISLAND_1:case TREASURE_ISLAND_2:case TREASURE_ISLAND_3:case TREASURE_ISLAND_4:case TREASURE_ISLAND_5:case TREASURE_ISLAND_6:case TREASURE_ISLAND_7:case TREASURE_ISLAND_8: return "TREASURE IS.";
            case CAVE_OF_THE_WINDS_1: case CAVE_OF_THE_WINDS_2: return "C. WINDS";
            case FIFTY_ACRE_WOODS: return "50 ACRE WOODS";
            case FIFTY_ACRE_WOODS_SECRET: return "50 A. W. SECRET";
            case TREASURE_ISLAND_SECRET: return "T. IS. SECRET";
            case HYDRO_TOME_SHOP: return "HYDRO T.S.";
            case MANTLE_TOME_SHOP: return "MANTLE T.S.";
            case ATMOS_TOME_SHOP: return "ATMOS T.S.";
            case FORTUNA_TOME_SHOP: return "FORTUNA T.S.";

            default: return WordUtil.IDMap(toString());
        }
    }

    /**
     * Lists the outdoor maps, which return false. Every unlisted constant returns true, including
     * NONE, TEST, the homes, shops and labs, and ALPHITE_TOWER1 to ALPHITE_TOWER5.
     */
    public boolean isIndoors() {
        switch (this) {
            case ODLA_TOWN: case SILICON_VALLEY: case PLANTAE_VILLAGE: case CARBON_CITY: case ELECTRON_METRO: case HYDRO_CITY:
            case MUERTE_TOWN: case MANTLE_BOROUGH: case ATMOS_CITY: case MAGNA_TOWN: case FORTUNA_CITY: case ODLA_CLIFF:
            case MEDI_CLIFFS: case VILLAGE_ESCAPE: case FIFTY_ACRE_WOODS:
            case ZENITH_PARK_1: case ZENITH_PARK_2: case ZENITH_PARK_3: case ZENITH_PARK_4:
            case CAVE_OF_WONDERS_1: case CAVE_OF_WONDERS_2: case CAVE_OF_WONDERS_3: case CAVE_OF_WONDERS_4:
            case CAVE_OF_WONDERS_5: case CAVE_OF_WONDERS_6: case CAVE_OF_WONDERS_7: case CAVE_OF_WONDERS_8:
            case TREASURE_ISLAND_1: case TREASURE_ISLAND_2: case TREASURE_ISLAND_3: case TREASURE_ISLAND_4:
            case TREASURE_ISLAND_5: case TREASURE_ISLAND_6: case TREASURE_ISLAND_7: case TREASURE_ISLAND_8:
            case CAVE_OF_THE_WINDS_1: case CAVE_OF_THE_WINDS_2:
            case SUM_TUNNEL_1: case SUM_TUNNEL_2: case SUM_TUNNEL_3: case SUM_TUNNEL_4:
            case LARGO_BRIDGE:
            case FARLIG_VOLCANO_1:case FARLIG_VOLCANO_2:case FARLIG_VOLCANO_3:case FARLIG_VOLCANO_4:
            case KORT_BRIDGE: case ROUH_CEMETERY:
            case KOPPLA_CAVE_1: case KOPPLA_CAVE_2: case KOPPLA_CAVE_3: case KOPPLA_CAVE_4: case KOPPLA_CAVE_5:
            case TRAIL_01: case TRAIL_10: case TRAIL_11: case TRAIL_12: case TRAIL_14: case TRAIL_15: case TRAIL_21:
            case TRAIL_22: case TRAIL_23: case TRAIL_31: case TRAIL_33: case SKY_1: case SKY_2: case SKY_3:
            case SKY_4: case SKY_5: case SKY_6: case TUNNEL_1: case TUNNEL_2: case TUNNEL_3: case TUNNEL_4:
            case TUNNEL_5: case TUNNEL_6: case TUNNEL_7:
            case ALPHITE_TOWER:
                return false;
        }
        return true;
    }

    /**
     * Picks a colour in two passes. The first switch returns the EvoCo colour for the seven
     * *_EVOCO maps. The second switch breaks for the home maps, which reach the home colour below,
     * and sends every other constant to the "other" colour.
     */
    public Color indoorColor() {
        switch (this) {
            case PLANTAE_EVOCO: case CARBON_EVOCO: case ELECTRON_EVOCO: case HYDRO_EVOCO: case MANTLE_EVOCO: case ATMOS_EVOCO:
            case FORTUNA_EVOCO:
                return GameConstants.COLOR_INDOOR_EVOCO_BACKGROUND;
        }
        switch (this) {
            // HOME31, HOME32, HOME33, RESIDENTIAL1 and HOME are not in this list, so they get
            // COLOR_INDOOR_OTHER_BACKGROUND.
            case MY_HOME: case MY_BEDROOM:
            case HOME1: case HOME2: case HOME3: case HOME4: case HOME5: case HOME6: case HOME23: case HOME7: case HOME8: case HOME9:
            case HOME10: case HOME11: case HOME12: case HOME13: case HOME14: case HOME15: case HOME16: case HOME17: case HOME18: case HOME19:
            case HOME20: case HOME21: case HOME22:
                break;
            default: return GameConstants.COLOR_INDOOR_OTHER_BACKGROUND;
        }
        return GameConstants.COLOR_INDOOR_HOME_BACKGROUND;
    }

    /**
     * Only FIFTY_ACRE_WOODS shifts the level, by -1; every other map returns 0.
     */
    public int creoLevelShift() {
        switch (this) {
            case FIFTY_ACRE_WOODS: return -1;
        }
        return 0;
    }

    /**
     * Maps with a parallax sky background follow the viewport scale
     */
    public float getScaleModifier(float viewportScale) {
        // The default of 1 leaves the value unscaled. For example, with viewportScale 2,
        // FARLIG_VOLCANO_4 and ALPHITE_TOWER5 return 2, while any other map returns 1.
        float scaleModifier = 1;
        switch (this) {
            case FARLIG_VOLCANO_4:
            case ALPHITE_TOWER5:
                // This switch has no break, which is harmless only because this is its last
                // statement. A case added below would also receive viewportScale.
                scaleModifier = viewportScale;
        }
        return scaleModifier;
    }

    /**
     * The cliff map keeps an unscaled options menu, all others follow the viewport scale
     */
    public float getOptionsScaleModifier(float viewportScale) {
        // For example, with viewportScale 1.5, ODLA_CLIFF returns 1 and every other map returns
        // 1.5.
        float scaleModifier = viewportScale;
        switch (this) {
            case ODLA_CLIFF: scaleModifier = 1;
        }
        return scaleModifier;
    }

    /**
     * Builds a new Vector2 from the world viewport constants on every call. This matters because
     * libGDX's scl scales the vector in place; a shared vector would be permanently halved by an
     * ODLA_CLIFF call.
     */
    public Vector2 getViewportWorldSize() {
        Vector2 worldSize = new Vector2(
                GameConstants.WORLD_VIEWPORT_WIDTH,
                GameConstants.WORLD_VIEWPORT_HEIGHT
        );
        switch (this) {
            // For ODLA_CLIFF, both dimensions are halved. A W by H viewport becomes W/2 by H/2, so
            // each world unit covers twice as much of the screen.
            case ODLA_CLIFF: return worldSize.scl(0.5f);
        }
        return worldSize;
    }

}
