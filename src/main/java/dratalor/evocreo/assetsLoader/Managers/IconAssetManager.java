/*
 * Holds the icon maps. The boon and condition icon maps are keyed by enum ordinal and build
 * placeholder frames named like "boon icon 2". Item icons are single regions looked up by name.
 */
package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.assetsLoader.PlaceholderMap;
import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;

/**
 * Icons: items, boons and conditions (by the ordinal of their enum constant), premium gems.
 */
public class IconAssetManager extends TextureManager {
    public final HashMap<String, TextureRegion[]> mTiledTexture = tiledTextures();
    public final HashMap<Integer, TextureRegion[]> mBoonIconTiledTexture = register(new PlaceholderMap<>(pOrdinal -> mContext.mAssetManager.getPlaceholderFrames("boon icon " + pOrdinal)));
    public final HashMap<Integer, TextureRegion[]> mCondIconTiledTexture = register(new PlaceholderMap<>(pOrdinal -> mContext.mAssetManager.getPlaceholderFrames("condition icon " + pOrdinal)));
    private final HashMap<String, TextureRegion> mItemIcons = textures();

    public IconAssetManager(EvoCreoMain pMain) {
        super(pMain);
    }

    public TextureRegion getItemIconTexture(String pKey) {
        // The key gets a prefix, so key "x" looks up "item icon x".
        return mItemIcons.get("item icon " + pKey);
    }
}
