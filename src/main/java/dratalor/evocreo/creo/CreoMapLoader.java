/*
 * Builds wild creature sprites for the current tiled map from per-tile map properties, drops tiles
 * the save data lists as dormant, and places the rest on the map stage with their movement or idle
 * behaviour. load() must run before attachCreoSprites(). load fills the active tile list and the
 * cell-keyed and ID-keyed sprite maps, and attach walks that list to add actors, set traversal and
 * register paths or animations. removeCreo later takes a sprite out of these collections and may
 * record its tile as dormant, so a later load skips it. All property lookups go through the
 * creature property map taken from the world scene's map loader.
 */
package dratalor.evocreo.creo;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;

import dratalor.evocreo.TMXmap.TMXMapLoader;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.enums.ELocation_Type;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.enums.NPC.ENPC_Path_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.manager.WildEncounterManager;
import dratalor.evocreo.sprite.World.CreoWorldSprite;
import dratalor.evocreo.sprite.World.PlayerWorldSprite;
import dratalor.evocreo.util.TMXMap.mapLoaderPaths;

import java.util.ArrayList;
import java.util.HashMap;

public class CreoMapLoader {

    /*------------------------------
     * CONST FIELDS
     * -----------------------------*/

    protected static final String TAG = "CreoMapLoader";

    /**
     * Keys read from each creature tile's map properties; values are stored as strings and parsed
     * where used.
     */
    protected static final String CUTSCENE = "CUTSCENE_TRIGGER";
    protected static final String CREO = "CREO";
    protected static final String ACTION = "ACTION";
    protected static final String LEVEL = "LEVEL";
    protected static final String DIRECTION = "DIRECTION";
    protected static final String REMOVE = "REMOVE";

    private static final String ENCOUNTERED = "ENCOUNTER";
    private static final String TEXT = "TEXT";
    private static final String RANK = "RANK";

    /**
     * Indices into the three-string entries of the save manager's dormant list; for example
     * {"4","7",name} means row 4, column 7 on the map with that name.
     */
    private static final int TILE_ROW = 0;
    private static final int TILE_COLUMN = 1;
    private static final int TILE_MAP_ID = 2;

    /*------------------------------
     * DATA FIELDS
     * -----------------------------*/

    private TMXMapLoader mTMXmapLoader;
    private EvoCreoMain mContext;
    private TiledMapTileLayer mGroundLayer;
    /**
     * Creature tiles still active after filtering; after load its tiles match the keys of
     * mCreoSpritesMap, and both load and attach loop over it in order.
     */
    private ArrayList<Cell> mCreoTiles;
    private HashMap<Cell, CreoWorldSprite> mCreoSpritesMap;
    /**
     * Keyed by creature ID, so when two tiles hold the same creature only the sprite put last
     * stays here.
     */
    private HashMap<ECreo_ID, CreoWorldSprite> mCreoIDSpritesMap;
    /**
     * Shared property map owned by the world scene's map loader; delete() leaves it alone.
     */
    private HashMap<Cell, MapProperties> mCreoMap;

    /*------------------------------
     * ACTIVE FIELDS
     * -----------------------------*/

    private ArrayList<CreoWorldSprite> mCreoSprites;

    /*------------------------------
     * ENUMS
     * -----------------------------*/

    public enum ECreo_Action {
        /**
         * ROAM1 to ROAM4 register continuous paths, ROAM5 to ROAM7 interrupted random paths,
         * LOOKOUT random facing, and BATTLE a battle pose; STAND and NONE fall to the idle
         * animation in applyAction.
         */
        ROAM1,
        ROAM2,
        ROAM3,
        ROAM4,
        ROAM5,
        ROAM6,
        ROAM7,
        STAND,
        NONE,
        LOOKOUT,
        BATTLE
    }

    /*------------------------------
     * CONSTRUCTORS
     * -----------------------------*/

    public CreoMapLoader(TMXMapLoader pTMXmapLoader, final EvoCreoMain pMain) {
        this.mContext = pMain;
        this.mTMXmapLoader = pTMXmapLoader;
        this.mGroundLayer = pTMXmapLoader.getTMXMapLayer(0);
        this.mCreoTiles = new ArrayList<>();
        this.mCreoSpritesMap = new HashMap<>();
        this.mCreoIDSpritesMap = new HashMap<>();

        // Taken from the world scene's loader, not pTMXmapLoader, yet load looks up every creature
        // tile of pTMXmapLoader here; a tile with no entry gives a null property and load throws.
        this.mCreoMap = this.mContext.mSceneManager.mWorldScene.getTMXMapLoader().getCreoMap();

        this.mCreoSprites = new ArrayList<>();
    }

    /*------------------------------
     * DEALLOCATION
     * -----------------------------*/

    public void delete() {
        // The active sprite list and the property map are kept, but the nulled fields mean this
        // loader cannot run load or attach again.
        this.mGroundLayer = null;
        this.mTMXmapLoader = null;
        this.mContext = null;

        this.mCreoTiles.clear();
        this.mCreoTiles = null;

        this.mCreoSpritesMap.clear();
        this.mCreoSpritesMap = null;

        this.mCreoIDSpritesMap.clear();
        this.mCreoIDSpritesMap = null;
    }

    /*------------------------------
     * GETTER METHODS
     * -----------------------------*/

    public ArrayList<Cell> getActiveCreoTiles() {
        // These getters hand out the live collections, so callers' changes alter this loader's
        // state.
        return this.mCreoTiles;
    }

    public HashMap<Cell, CreoWorldSprite> getCreoMap() {
        return this.mCreoSpritesMap;
    }

    public HashMap<ECreo_ID, CreoWorldSprite> getCreoIDMap() {
        return this.mCreoIDSpritesMap;
    }

    /*------------------------------
     * LOADER METHODS
     * -----------------------------*/

    public void load() {
        ArrayList<Cell> dormantTiles = new ArrayList<>();
        ArrayList<String[]> dormantMapCreo = this.mContext.mSaveManager.MAP_CREO_DORMANT;
        int mapCreoLength = dormantMapCreo.size();
        for (int i = 0; i < mapCreoLength; i++) {
            // Entries for other maps are skipped; an unknown map name makes valueOf throw and
            // stops the load.
            if (EMap_ID.valueOf(dormantMapCreo.get(i)[TILE_MAP_ID]).equals(this.mTMXmapLoader.getMapIndex())) {
                // getCell takes x then y, so the column is passed before the row.
                dormantTiles.add(this.mTMXmapLoader.getTMXMapLayer(0).getCell(Integer.parseInt(dormantMapCreo.get(i)[TILE_COLUMN]), Integer.parseInt(dormantMapCreo.get(i)[TILE_ROW])));
            }
        }
        this.mCreoTiles.clear();
        this.mCreoTiles.addAll(this.mTMXmapLoader.getCreoTiles());
        // Dormant tiles get no sprite at all.
        this.mCreoTiles.removeAll(dormantTiles);

        // The list is reused to collect tiles dropped while sprites are built below.
        dormantTiles.clear();

        int length = this.mCreoTiles.size();
        for (int i = 0; i < length; i++) {
            Cell iTile = this.mCreoTiles.get(i);
            // Level starts at the map's wild level, a LEVEL property overrides it, and only
            // without LEVEL does a directly named (prime) creature get the special level; for
            // example LEVEL "12" gives 12 either way. Rank stays -1 unless RANK is set.
            int level = WildEncounterManager.getWildCreoLevel(this.mTMXmapLoader.getMapIndex());
            int rank = -1;
            retrieveWildCreo mapCreoData = new retrieveWildCreo(iTile);
            MapProperties property = this.mCreoMap.get(iTile);

            if (property.containsKey(RANK)) {
                rank = Integer.parseInt((String) property.get(RANK));
            }

            if (property.containsKey(LEVEL)) {
                level = Integer.parseInt((String) property.get(LEVEL));
            } else if (mapCreoData.mIsPrime) {
                level = WildEncounterManager.getWildSpecialCreoLevel(this.mTMXmapLoader.getMapIndex());
            }

            CreoWorldSprite creoSprite = new CreoWorldSprite(new Creo(mapCreoData.mCreo, level, rank, false, this.mContext), null, this.mContext);

            // tiles are 32 wide and 20 high; the sprite is centred horizontally on its tile
            int creoX = (int) ((mTMXmapLoader.mCellLocation.get(iTile).x * GameConstants.TILE_WIDTH) + GameConstants.TILE_WIDTH / 2f - ((creoSprite.getWidth() * creoSprite.getScaleX()) / 2.0F));
            // Unlike x, y is not centred: the sprite's y is the row times the tile height.
            int creoY = (int) (mTMXmapLoader.mCellLocation.get(iTile).y * GameConstants.TILE_HEIGHT);
            creoSprite.setSpawn(creoX, creoY);
            creoSprite.setPathHandler(this.mTMXmapLoader);
            creoSprite.setGrassHandler(this.mTMXmapLoader);

            // getCreoAction throws when ACTION is not an ECreo_Action name, and the handler then
            // reads the same ACTION value as a cutscene name; a value that is neither throws out
            // of load.
            try {
                creoSprite.setFunction(getCreoAction(creoSprite.getLocationTiles()[0]));
            } catch (Exception e) {
                creoSprite.setFunction(ECreo_Action.NONE);
                creoSprite.setCutscene(ECutscene.valueOf(this.mCreoMap.get(creoSprite.getLocationTiles()[0]).get(ACTION, String.class)));
            }

            int TMXRow = (int) (mTMXmapLoader.mCellLocation.get(iTile).y + 1);
            int factor = 5;
            // Z-index grows with the row: row 3 gives (3 + 1) * 5 = 20.
            creoSprite.setZIndex(TMXRow * factor);

            // On this map, once DRACOAD is in the encountered list, every creature tile is
            // dropped.
            if (this.mTMXmapLoader.getMapIndex().equals(EMap_ID.ALPHITE_PLAINS_2) && this.mContext.mSaveManager.CREO_ENCOUNTERED.contains(ECreo_ID.DRACOAD)) {
                dormantTiles.add(iTile);
            } else if (creoSprite.getCutscene() != null && (creoSprite.getCutscene().isCompleted(this.mContext) || !creoSprite.getCutscene().isActive(this.mContext))) {
                dormantTiles.add(iTile);
            } else {
                this.mCreoSpritesMap.put(iTile, creoSprite);
                this.mCreoIDSpritesMap.put(creoSprite.getCreoID(), creoSprite);
            }
        }

        // Drops the rejected tiles so that every tile left in mCreoTiles has a sprite in
        // mCreoSpritesMap.
        this.mCreoTiles.removeAll(dormantTiles);

        // The list is appended to and never cleared here, so a second load would add each sprite
        // again.
        this.mCreoSprites.addAll(this.mCreoSpritesMap.values());
    }

    public ArrayList<CreoWorldSprite> getActiveCreoSprites() {
        return this.mCreoSprites;
    }

    public boolean removeActiveCreoSprites(CreoWorldSprite pRemove) {
        return this.mCreoSprites.remove(pRemove);
    }

    public boolean addActiveCreoSprites(CreoWorldSprite pAdd) {
        return this.mCreoSprites.add(pAdd);
    }

    /**
     * Attach loaded creo sprites onto stage
     */
    public void attachCreoSprites() {
        // The cutscene state is checked again because it may have changed since load; a rejected
        // sprite leaves the active list but stays in the tile list and both maps.
        int length = this.mCreoTiles.size();
        for (int i = 0; i < length; i++) {
            Cell iTile = this.mCreoTiles.get(i);
            CreoWorldSprite creoSprite = this.mCreoSpritesMap.get(iTile);

            if (creoSprite.getCutscene() != null && (creoSprite.getCutscene().isCompleted(this.mContext) || !creoSprite.getCutscene().isActive(this.mContext))) {
                this.mCreoSprites.remove(creoSprite);
            } else {
                this.mContext.mSceneManager.mWorldScene.getTMXMapLoader().mTMXMap.addActor(this.mCreoSpritesMap.get(iTile));
                setTraverse(creoSprite);

                // load always sets a function, either from ACTION or NONE, so sprites built there
                // always reach applyAction.
                if (creoSprite.getFunction() != null) {
                    applyAction(iTile, this.mCreoSpritesMap.get(iTile), this.mContext.mSceneManager.mWorldScene.getPlayerSprite());
                }
            }
        }
    }

    /**
     * apply function from creo tmx file
     */
    private void applyAction(Cell pTile, CreoWorldSprite pOverworldSprite, final PlayerWorldSprite pPlayerSprite) {
        // Only ROAM1 to ROAM7, LOOKOUT and BATTLE have their own cases; every other value takes
        // the default idle animation facing the tile's DIRECTION.
        switch (pOverworldSprite.getFunction()) {
            case ROAM1:
                mapLoaderPaths.registerContinuousPath(this.mContext, ENPC_Path_ID.SMALL_SQUARECW, pOverworldSprite, pPlayerSprite);
                break;
            case ROAM2:
                mapLoaderPaths.registerContinuousPath(this.mContext, ENPC_Path_ID.SMALL_SQUARECCW, pOverworldSprite, pPlayerSprite);
                break;
            case ROAM3:
                mapLoaderPaths.registerContinuousPath(this.mContext, ENPC_Path_ID.STRAIGHT_HORIZ, pOverworldSprite, pPlayerSprite);
                break;
            case ROAM4:
                mapLoaderPaths.registerContinuousPath(this.mContext, ENPC_Path_ID.STRAIGHT_VERT, pOverworldSprite, pPlayerSprite);
                break;
            case ROAM5:
                mapLoaderPaths.registerInteruptedPath(this.mContext, ENPC_Path_ID.RANDOM1, pOverworldSprite, pPlayerSprite);
                break;
            case ROAM6:
                mapLoaderPaths.registerInteruptedPath(this.mContext, ENPC_Path_ID.RANDOM2, pOverworldSprite, pPlayerSprite);
                break;
            case ROAM7:
                mapLoaderPaths.registerInteruptedPath(this.mContext, ENPC_Path_ID.RANDOM3, pOverworldSprite, pPlayerSprite);
                break;
            case LOOKOUT:
                mapLoaderPaths.registerRandomDirection(this.mContext, pOverworldSprite, pPlayerSprite, false, true, true);
                break;
            case BATTLE:
                this.mCreoSpritesMap.get(pTile).animateSpriteBattle(getCreoDirection(pTile));
            break;
            default:
                // nextFloat lies in [0, 1), so the value passed lies in [0.3, 1.3) and differs per
                // creature.
                this.mCreoSpritesMap.get(pTile).animateSprite(getCreoDirection(pTile), (float)0.3 + EvoCreoMain.mRandom.nextFloat(), -1);
                break;
        }
    }

    public void removeCreo(CreoWorldSprite pCreoSprite) {
        // Turns the spawn position set in load back into the tile; for example a spawn y of 3 *
        // TILE_HEIGHT gives row 3.
        int row = (int) (pCreoSprite.getSpawnY() / GameConstants.TILE_HEIGHT);
        int col = (int) (pCreoSprite.getSpawnX() / GameConstants.TILE_WIDTH);

        Cell creoTile = this.mContext.mSceneManager.mWorldScene.getGroundLayer().getCell(col, row);
        mCreoTiles.remove(creoTile);
        mCreoSpritesMap.remove(creoTile);
        // The two-argument remove drops the ID entry only while it still points to this sprite.
        mCreoIDSpritesMap.remove(pCreoSprite.getCreoID(), pCreoSprite);

        String[] dormantEntry = new String[3];
        dormantEntry[TILE_ROW] = Integer.toString(row);
        dormantEntry[TILE_COLUMN] = Integer.toString(col);
        dormantEntry[TILE_MAP_ID] = this.mContext.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex().toString();
        // Only tiles whose REMOVE property is true are saved as dormant; others get a sprite again
        // on the next load.
        if(getCreoRemove(creoTile)) {
            this.mContext.mSaveManager.MAP_CREO_DORMANT.add(dormantEntry);
        }


        // The sprite leaves the active list, is taken off the stage and cleared, and its grass
        // handler is deleted if it has one.
        this.mCreoSprites.remove(pCreoSprite);
        pCreoSprite.remove();
        pCreoSprite.clear();

        if (pCreoSprite.getGrassHandler() != null) {
            pCreoSprite.getGrassHandler().delete();
        }
    }

    /*------------------------------
     * Util Methods
     * -----------------------------*/

    private class retrieveWildCreo {
        private boolean mIsPrime;
        private ECreo_ID mCreo;

        public retrieveWildCreo(final Cell pTiledMapTile) {
            MapProperties property = mCreoMap.get(pTiledMapTile);

            // if tile has creo property
            if (property.containsKey(CREO)) {
                //try set ECreo_ID
                try {
                    mCreo = ECreo_ID.valueOf((String) property.get(CREO));
                    mIsPrime = true;
                } catch (IllegalArgumentException e) {
                    int zoneNumber = 0;
                    try {
                        zoneNumber = Integer.parseInt((String) property.get(CREO));
                    } catch (NumberFormatException enf) {
                        enf.printStackTrace();
                    }

                    mCreo = mContext.mWildEncounterManager.getWildEncounterCreoList(mTMXmapLoader.getMapIndex(), zoneNumber).next().getID();

                    mIsPrime = false;
                }
            }
        }
    }

    /**
     * An unknown ACTION name makes valueOf throw, which load relies on to detect cutscene names; a
     * tile with no ACTION gets STAND.
     */
    public ECreo_Action getCreoAction(Cell pTiledMapTile) {
        MapProperties property = mCreoMap.get(pTiledMapTile);

        if (property.containsKey(ACTION)) {
            return ECreo_Action.valueOf((String) property.get(ACTION));
        }

        return ECreo_Action.STAND;
    }

    /**
     * Tiles with no DIRECTION face DOWN.
     */
    public EDirections getCreoDirection(Cell pTiledMapTile) {
        MapProperties property = mCreoMap.get(pTiledMapTile);

        if (property.containsKey(DIRECTION)) {
            return EDirections.valueOf((String) property.get(DIRECTION));
        }
        return EDirections.DOWN;
    }

    /**
     * parseBoolean gives true only for "true" in any letter case, so any other value keeps the
     * creature from being saved as dormant.
     */
    final boolean getCreoRemove(Cell pCreoTile){
        MapProperties property = this.mCreoMap.get(pCreoTile);

        if(property.containsKey(REMOVE))
            return Boolean.parseBoolean((String)property.get(REMOVE));

        return false;
    }

    /**
     * Finds the tile from the spawn position in the same way as removeCreo.
     */
    public boolean getCreoEncountered(CreoWorldSprite pCreoSprite) {
        int row = (int) (pCreoSprite.getSpawnY() / GameConstants.TILE_HEIGHT);
        int col = (int) (pCreoSprite.getSpawnX() / GameConstants.TILE_WIDTH);

        Cell creoTile = this.mContext.mSceneManager.mWorldScene.getGroundLayer().getCell(col, row);
        MapProperties property = mCreoMap.get(creoTile);

        // encounter flag from the tile's map properties
        if (property.containsKey(ENCOUNTERED)) {
            return Boolean.parseBoolean((String) property.get(ENCOUNTERED));
        }
        return false;
    }

    public String getCreoText(CreoWorldSprite pCreoSprite){
        int row = (int) (pCreoSprite.getSpawnY() / GameConstants.TILE_HEIGHT);
        int col = (int) (pCreoSprite.getSpawnX() / GameConstants.TILE_WIDTH);

        Cell creoTile = this.mContext.mSceneManager.mWorldScene.getGroundLayer().getCell(col, row);
        MapProperties property = mCreoMap.get(creoTile);

        // TEXT "3" selects the string for key WorldCreoGeneralText3, and no TEXT selects
        // WorldCreoGeneralText1; a TEXT that is not a number throws.
        String prefix = "WorldCreoGeneralText";
        if(property.containsKey(TEXT)){
            return this.mContext.mLanguageManager.getString(prefix + Integer.parseInt((String)property.get(TEXT)));
        }

        return this.mContext.mLanguageManager.getString(prefix + 1);
    }

    /**
     * creo traversal over water, sky and other types of tiles
     *
     * @param pSprite
     */
    private void setTraverse(CreoWorldSprite pSprite){
        // Only the five location types listed enable traversal; any other type leaves the sprite
        // unchanged.
        ELocation_Type location = mTMXmapLoader.getLocationType(pSprite.getLocationTiles()[2]);
        switch(location){
            case WATER:
            case WATER_CAVE_WATER:
            case SKY:
            case CANYON:
            case LAVA:
                pSprite.traverseCreo();
                break;
        }
    }
}
