/*
 * Holds the creo portal's single-region and multi-frame texture maps, both obtained from the base
 * class and keyed by name.
 */
package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;

/**
 * The creo portal's textures.
 */
public class CreoPortalAssetManager extends TextureManager {
    public final HashMap<String, TextureRegion> mTexture = textures();
    public final HashMap<String, TextureRegion[]> mTiledTexture = tiledTextures();

    public CreoPortalAssetManager(EvoCreoMain pMain) {
        super(pMain);
    }
}
