package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;

/**
 * Textures every screen shares: text boxes, general buttons, shop pictures.
 */
public class GeneralAssetManager extends TextureManager {
    public final HashMap<String, TextureRegion> mTexture = textures();
    public final HashMap<String, TextureRegion[]> mTiledTexture = tiledTextures();

    public GeneralAssetManager(EvoCreoMain pMain) {
        super(pMain);
    }
}
