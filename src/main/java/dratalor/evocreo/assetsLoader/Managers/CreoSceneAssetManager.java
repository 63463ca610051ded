/*
 * Holds the party screen's single-region and multi-frame texture maps, both obtained from the base
 * class and keyed by name.
 */
package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;

/**
 * The party screen's textures.
 */
public class CreoSceneAssetManager extends TextureManager {
    public final HashMap<String, TextureRegion> mTexture = textures();
    public final HashMap<String, TextureRegion[]> mTiledTexture = tiledTextures();

    public CreoSceneAssetManager(EvoCreoMain pMain) {
        super(pMain);
    }
}
