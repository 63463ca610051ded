package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.assetsLoader.PlaceholderMap;
import dratalor.evocreo.main.EvoCreoMain;

import java.util.ArrayList;
import java.util.Map;

/**
 * An asset group that a scene loads with itself (MyScene.addTextureManager). The game ships no art
 * files, so there is nothing to queue or fetch: the group's regions are placeholders made when first
 * asked for, and unloading drops them.
 */
public abstract class TextureManager {
    protected final EvoCreoMain mContext;
    private final ArrayList<Map<?, ?>> mMaps = new ArrayList<>();

    public TextureManager(EvoCreoMain pMain) {
        mContext = pMain;
    }

    /** Queues the group's files with the asset manager: none are shipped. */
    public void loadAssets() {
    }

    /** Takes the group's loaded files from the asset manager: none are shipped. */
    public void getAssets() {
    }

    public void unloadAssets() {
        for (Map<?, ?> map : mMaps) {
            map.clear();
        }
    }

    protected PlaceholderMap<String, TextureRegion> textures() {
        return register(new PlaceholderMap<>(mContext.mAssetManager::getPlaceholder));
    }

    protected PlaceholderMap<String, TextureRegion[]> tiledTextures() {
        return register(new PlaceholderMap<>(mContext.mAssetManager::getPlaceholderFrames));
    }

    protected <T extends Map<?, ?>> T register(T pMap) {
        mMaps.add(pMap);
        return pMap;
    }
}
