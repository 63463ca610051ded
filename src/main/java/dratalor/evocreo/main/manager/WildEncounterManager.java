package dratalor.evocreo.main.manager;

import com.badlogic.gdx.maps.MapProperties;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.util.RandomCollection;

/**
 * The wild creos of each map, read from the map's properties: WILD_LEVEL, SPECIAL_LEVEL,
 * ENCOUNTER_RATE (percent per grass step) and, per grass zone n, ZONE_n as "SPECIES:weight,...".
 */
public class WildEncounterManager {
    protected static final String TAG = "WildEncounterManager";
    private static final String WILD_LEVEL = "WILD_LEVEL";
    private static final String SPECIAL_LEVEL = "SPECIAL_LEVEL";
    private static final String ENCOUNTER_RATE = "ENCOUNTER_RATE";
    private static final String ZONE = "ZONE_";
    private static final int DEFAULT_LEVEL = 2;
    private static final int SPECIAL_LEVEL_BONUS = 3;
    private static final int DEFAULT_RATE = 10;

    private final EvoCreoMain mContext;

    public WildEncounterManager(EvoCreoMain pMain) {
        mContext = pMain;
    }

    private static MapProperties getProperties(EMap_ID pMap) {
        return pMap.getMapFile(EvoCreoMain.context).getProperties();
    }

    private static int getInt(EMap_ID pMap, String pKey, int pDefault) {
        String value = getProperties(pMap).get(pKey, String.class);
        return value == null ? pDefault : Integer.parseInt(value);
    }

    public static int getWildCreoLevel(EMap_ID pMap) {
        return Math.max(1, getInt(pMap, WILD_LEVEL, DEFAULT_LEVEL) + pMap.creoLevelShift());
    }

    public static int getWildSpecialCreoLevel(EMap_ID pMap) {
        return getInt(pMap, SPECIAL_LEVEL, getWildCreoLevel(pMap) + SPECIAL_LEVEL_BONUS);
    }

    /**
     * The weighted wild creos of a zone of the map, at the map's wild level.
     */
    public RandomCollection<Creo> getWildEncounterCreoList(EMap_ID pMap, int pZone) {
        RandomCollection<Creo> creos = new RandomCollection<>();
        int level = getWildCreoLevel(pMap);
        for (String entry : getProperties(pMap).get(ZONE + pZone, String.class).split(",")) {
            String[] parts = entry.trim().split(":");
            creos.add(new Creo(ECreo_ID.valueOf(parts[0]), level, -1, false, mContext), Double.parseDouble(parts[1]));
        }
        return creos;
    }

    /**
     * Rolls for a wild creo on a step into grass of the zone: null when none appears, always null
     * while encounters are off or the Sonic Ward is on.
     */
    public Creo rollEncounter(EMap_ID pMap, int pZone) {
        if (!GameConstants.ENCOUNTERS_ENABLED || mContext.mSaveManager.PLAYER_DATA.SONIC_WARD_ENABLED) {
            return null;
        }
        if (EvoCreoMain.mRandom.nextInt(100) >= getInt(pMap, ENCOUNTER_RATE, DEFAULT_RATE)) {
            return null;
        }
        return getWildEncounterCreoList(pMap, pZone).next();
    }
}
