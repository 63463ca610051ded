/*
 * Holds the bag and vendor screens' single-region and multi-frame texture maps, both obtained from
 * the base class and keyed by name.
 */
package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;

/**
 * The bag and vendor screens' textures.
 */
public class ItemAssetManager extends TextureManager {
    public final HashMap<String, TextureRegion> mTexture = textures();
    public final HashMap<String, TextureRegion[]> mTiledTexture = tiledTextures();

    public ItemAssetManager(EvoCreoMain pMain) {
        super(pMain);
    }
}
