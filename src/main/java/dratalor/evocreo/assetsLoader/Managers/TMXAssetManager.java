package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.maps.tiled.TiledMap;

import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * Loads the TMX maps through the game's asset manager, each from
 * "maps/<region folder>/<map name>.tmx".
 */
public class TMXAssetManager {
    protected static final String TAG = "TMXAssetManager";
    private static final String MAP_FOLDER = "maps/";

    private final EvoCreoMain mContext;

    public TMXAssetManager(EvoCreoMain pMain) {
        mContext = pMain;
    }

    /**
     * The map, loaded first when it is not loaded yet.
     */
    public TiledMap getMap(String pFolder, String pName) {
        String path = getPath(pFolder, pName);
        if (!mContext.mAssetManager.isLoaded(path)) {
            mContext.mAssetManager.load(path, TiledMap.class);
            mContext.mAssetManager.finishLoadingAsset(path);
        }
        return mContext.mAssetManager.get(path, TiledMap.class);
    }

    /**
     * Loads on the calling thread (the render thread), then tells the listener.
     */
    public void loadMap(String pFolder, String pName, EvoCreoMain pMain, OnStatusUpdateListener pListener) {
        getMap(pFolder, pName);
        if (pListener != null) {
            pListener.onFinish();
        }
    }

    public void unloadMap(String pFolder, String pName) {
        String path = getPath(pFolder, pName);
        if (mContext.mAssetManager.isLoaded(path)) {
            mContext.mAssetManager.unload(path);
        }
    }

    public static String getPath(String pFolder, String pName) {
        return MAP_FOLDER + (pFolder == null ? "" : pFolder + "/") + pName + ".tmx";
    }
}
