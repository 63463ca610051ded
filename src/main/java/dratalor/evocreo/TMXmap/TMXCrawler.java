/*
 * Builds, on the first getData call, a table from hint to map to tile position, then returns that
 * same table on every later call. It goes over each EMap_ID and skips maps whose TMX file is not
 * among the internal files. It loads each remaining map through getMapFile and reads the HINT
 * property of the rectangle objects on all of its layers.
 */
package dratalor.evocreo.TMXmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import dratalor.evocreo.assetsLoader.Managers.TMXAssetManager;
import dratalor.evocreo.enums.EHint;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;

import java.util.HashMap;

/**
 * Finds the hint targets on the maps the game ships: map objects with a HINT property (an EHint
 * name) give that hint's target tile on their map.
 */
public class TMXCrawler {
    protected static final String TAG = "TMXCrawler";
    private static final String HINT = "HINT";

    private final EvoCreoMain mContext;
    /**
     * Null until the first getData call. Maps a hint to the maps holding it, and each map to the
     * tile (column, row) of that hint.
     */
    private HashMap<EHint, HashMap<EMap_ID, Vector2>> mData;

    public TMXCrawler(EvoCreoMain pMain) {
        mContext = pMain;
    }

    public HashMap<EHint, HashMap<EMap_ID, Vector2>> getData() {
        if (mData == null) {
            mData = new HashMap<>();
            for (EMap_ID map : EMap_ID.values()) {
                try {
                    // A map whose path lookup throws IllegalAccessException is skipped the same
                    // way as one whose file is absent.
                    if (!Gdx.files.internal(TMXAssetManager.getPath(map.getRegionFolder(), map.toString())).exists()) continue;
                } catch (IllegalAccessException e) {
                    continue;
                }
                for (MapLayer layer : map.getMapFile(mContext).getLayers()) {
                    for (MapObject object : layer.getObjects()) {
                        String hint = object.getProperties().get(HINT, String.class);
                        if (hint != null && object instanceof RectangleMapObject) {
                            Rectangle rect = ((RectangleMapObject) object).getRectangle();
                            // computeIfAbsent creates the inner table the first time a hint
                            // appears. A second object with the same hint on the same map replaces
                            // the earlier tile. EHint.valueOf throws for a name that is not an
                            // EHint constant. The tile is the object's corner in pixels divided by
                            // the tile size and truncated: with a tile width of 16, x = 40 gives
                            // column 2.
                            mData.computeIfAbsent(EHint.valueOf(hint), pKey -> new HashMap<>())
                                    .put(map, new Vector2((int) (rect.x / GameConstants.TILE_WIDTH), (int) (rect.y / GameConstants.TILE_HEIGHT)));
                        }
                    }
                }
            }
        }
        return mData;
    }
}
