/*
 * The constructor does all the loading. It takes the tile layers, treats the first as ground and
 * records each ground cell's (column, row). It then places every rectangle object of every layer
 * on the ground cell under its corner. Last, it creates the TMXScene that draws the map, passing
 * it this loader. The later methods answer queries from those tables, from tile and map
 * properties, and, for blocking, from the NPC sprites among the scene's children.
 */
package dratalor.evocreo.TMXmap;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.ELocation_Type;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.sprite.World.NPCWorldSprite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one loaded TMX map: its ground cells with their (column, row), and the cells that carry a
 * placed creo, a door, a cutscene trigger or an NPC, read from the objects of the map's object
 * layers. Ground tiles may carry BLOCKED, GRASS (the wild zone number) and LOCATION properties.
 */
public class TMXMapLoader {
    protected static final String TAG = "TMXMapLoader";

    /**
     * Property keys: BLOCKED, GRASS and LOCATION are read from ground tiles. CREO, NPC, MAP and
     * CUTSCENE_TRIGGER are read from objects. LOCATION, SKY_MAP and TUNNEL_MAP are read from the
     * map's own properties.
     */
    public static final String BLOCKED = "BLOCKED";
    public static final String GRASS = "GRASS";
    public static final String LOCATION = "LOCATION";
    public static final String DOOR = "DOOR";
    public static final String DOOR_MAP = "MAP";
    public static final String DOOR_X = "TX";
    public static final String DOOR_Y = "TY";
    public static final String CUTSCENE_TRIGGER = "CUTSCENE_TRIGGER";
    public static final String CREO = "CREO";
    public static final String NPC = "NPC";
    private static final String SKY_MAP = "SKY_MAP";
    private static final String TUNNEL_MAP = "TUNNEL_MAP";

    /*------------------------------
     * DATA FIELDS
     * -----------------------------*/

    public final HashMap<Cell, Vector2> mCellLocation = new HashMap<>();
    public final TMXScene mTMXMap;

    private final EMap_ID mMapIndex;
    private final TiledMap mTiledMap;
    private final TiledMapTileLayer mGroundLayer;
    private final Array<TiledMapTileLayer> mTileLayers;
    /**
     * Holds creo cells in the order their objects were read. A cell named by two objects appears
     * twice here, while mCreoMap keeps only the later object's properties.
     */
    private final ArrayList<Cell> mCreoTiles = new ArrayList<>();
    private final HashMap<Cell, MapProperties> mCreoMap = new HashMap<>();
    private final HashMap<Cell, MapProperties> mDoorMap = new HashMap<>();
    private final HashMap<Cell, MapProperties> mTriggerMap = new HashMap<>();
    private final HashMap<Cell, MapProperties> mNPCMap = new HashMap<>();

    /*------------------------------
     * CONSTRUCTORS
     * -----------------------------*/

    public TMXMapLoader(EMap_ID pMapIndex, TiledMap pTiledMap, EvoCreoMain pMain) {
        mMapIndex = pMapIndex;
        mTiledMap = pTiledMap;
        mTileLayers = pTiledMap.getLayers().getByType(TiledMapTileLayer.class);
        // The ground is the first tile layer. Every lookup by column and row goes through it,
        // including those for objects drawn on other layers.
        mGroundLayer = mTileLayers.get(0);

        for (int col = 0; col < mGroundLayer.getWidth(); col++) {
            for (int row = 0; row < mGroundLayer.getHeight(); row++) {
                Cell cell = mGroundLayer.getCell(col, row);
                // Positions with no ground tile get no entry. getCell returns null there, which
                // isBlocked counts as blocked.
                if (cell != null) {
                    mCellLocation.put(cell, new Vector2(col, row));
                }
            }
        }

        for (MapLayer layer : pTiledMap.getLayers()) {
            for (MapObject object : layer.getObjects()) {
                if (!(object instanceof RectangleMapObject)) continue;
                Rectangle rect = ((RectangleMapObject) object).getRectangle();
                // The object is placed by its corner at (rect.x, rect.y). With tiles 16 wide, x =
                // 40 falls in column 2.
                int column = (int) (rect.x / GameConstants.TILE_WIDTH);
                int row = (int) (rect.y / GameConstants.TILE_HEIGHT);
                Cell cell = getCell(column, row);
                MapProperties properties = object.getProperties();
                // An object whose corner is over no ground cell is dropped.
                if (cell == null) continue;
                // The checks run in order, so CREO wins over NPC, and NPC wins over door or
                // trigger. An object with both MAP and CUTSCENE_TRIGGER goes to the door table
                // only.
                if (properties.containsKey(CREO)) {
                    mCreoTiles.add(cell);
                    mCreoMap.put(cell, properties);
                } else if (properties.containsKey(NPC)) {
                    mNPCMap.put(cell, properties);
                } else if (properties.containsKey(DOOR_MAP) || properties.containsKey(CUTSCENE_TRIGGER)) {
                    // Doors and triggers cover every tile of their rectangle.
                    HashMap<Cell, MapProperties> cells = properties.containsKey(DOOR_MAP) ? mDoorMap : mTriggerMap;
                    // The end bound is the right edge divided by the tile width, exclusive, but at
                    // least one past the start. Example with tiles 16 wide: x = 32 and width 48
                    // give columns 2 to 4, because 80/16 = 5. A zero-width rectangle still covers
                    // its one column.
                    for (int x = column; x < Math.max(column + 1, (int) ((rect.x + rect.width) / GameConstants.TILE_WIDTH)); x++) {
                        for (int y = row; y < Math.max(row + 1, (int) ((rect.y + rect.height) / GameConstants.TILE_HEIGHT)); y++) {
                            if (getCell(x, y) != null) {
                                // Tiles with no ground cell inside the rectangle are skipped.
                                // Where two rectangles overlap, the later object's properties win.
                                cells.put(getCell(x, y), properties);
                            }
                        }
                    }
                }
            }
        }
        // The scene is built only after every table is filled, because it receives this loader.
        mTMXMap = new TMXScene(this, pMain);
    }

    public void delete() {
        // Only the scene is taken down. The loader's tables and the TiledMap are left as they are.
        mTMXMap.delete();
    }

    /*------------------------------
     * GETTER METHODS
     * -----------------------------*/

    public EMap_ID getMapIndex() {
        return mMapIndex;
    }

    public TiledMap getTiledMap() {
        return mTiledMap;
    }

    public TiledMapTileLayer getTMXMapLayer(int pIndex) {
        // The index counts tile layers only, in map order; 0 is the ground layer.
        return mTileLayers.get(pIndex);
    }

    public int getTileLayerCount() {
        return mTileLayers.size;
    }

    public Cell getCell(int pColumn, int pRow) {
        return mGroundLayer.getCell(pColumn, pRow);
    }

    public HashMap<Cell, MapProperties> getCreoMap() {
        return mCreoMap;
    }

    public ArrayList<Cell> getCreoTiles() {
        return mCreoTiles;
    }

    public HashMap<Cell, MapProperties> getNPCMap() {
        return mNPCMap;
    }

    public java.util.Set<Cell> getExitTiles() {
        // The key set is a view of the door table, not a copy.
        return mDoorMap.keySet();
    }

    public MapProperties getDoor(Cell pCell) {
        return mDoorMap.get(pCell);
    }

    /**
     * The cutscene a trigger tile names, or null.
     */
    public ECutscene getTrigger(Cell pCell) {
        MapProperties properties = mTriggerMap.get(pCell);
        // ECutscene.valueOf throws if the stored name is not a cutscene constant.
        return properties == null ? null : ECutscene.valueOf(properties.get(CUTSCENE_TRIGGER, String.class));
    }

    public EMap_ID getSkyMapIndexFromID() {
        return getLinkedMap(SKY_MAP);
    }

    public EMap_ID getTunnelMapIndexFromID() {
        return getLinkedMap(TUNNEL_MAP);
    }

    private EMap_ID getLinkedMap(String pKey) {
        // The map property holds an EMap_ID name. A missing key gives null, and an unknown name
        // makes valueOf throw.
        String map = mTiledMap.getProperties().get(pKey, String.class);
        return map == null ? null : EMap_ID.valueOf(map);
    }

    /**
     * The tile's LOCATION, else the map's LOCATION, else GRASS.
     */
    public ELocation_Type getLocationType(Cell pCell) {
        // A null cell skips the tile lookup and falls through to the map-wide value. Any name
        // found must be an ELocation_Type constant, or valueOf throws.
        String location = pCell == null ? null : pCell.getTile().getProperties().get(LOCATION, String.class);
        if (location == null) {
            location = mTiledMap.getProperties().get(LOCATION, String.class);
        }
        return location == null ? ELocation_Type.GRASS : ELocation_Type.valueOf(location);
    }

    public boolean isGrass(Cell pCell) {
        return pCell != null && pCell.getTile().getProperties().containsKey(GRASS);
    }

    /**
     * The wild zone of a grass tile.
     */
    public int getGrassZone(Cell pCell) {
        // The caller must check isGrass first. On a tile without GRASS the lookup yields null and
        // parseInt throws, as it does for a non-numeric value.
        return Integer.parseInt(pCell.getTile().getProperties().get(GRASS, String.class));
    }

    /**
     * A tile is blocked outside the map, where its ground tile is BLOCKED (unless pTraverse and it is
     * water, lava or canyon), or where another sprite stands on it; the sprites in pIgnore never
     * block.
     */
    public boolean isBlocked(int pColumn, int pRow, boolean pTraverse, Actor... pIgnore) {
        Cell cell = getCell(pColumn, pRow);
        // && binds tighter than ||, so a missing cell blocks regardless of pTraverse. A BLOCKED
        // tile is let through only when pTraverse is true and its location type is mountable.
        if (cell == null || cell.getTile().getProperties().containsKey(BLOCKED) && !(pTraverse && getLocationType(cell).mountable())) {
            return true;
        }
        // Only NPCWorldSprite children of the scene can block a tile. pIgnore is matched by
        // identity, and the scan goes on after an ignored sprite, so another NPC on the same tile
        // still blocks.
        for (Actor actor : mTMXMap.getChildren()) {
            if (actor instanceof NPCWorldSprite && ((NPCWorldSprite) actor).isOnTile(pColumn, pRow)) {
                boolean ignored = false;
                for (Actor ignore : pIgnore) {
                    ignored |= ignore == actor;
                }
                if (!ignored) {
                    return true;
                }
            }
        }
        return false;
    }
}
