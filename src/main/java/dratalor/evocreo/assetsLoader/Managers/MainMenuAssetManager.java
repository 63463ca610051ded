package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;

/**
 * The main menu's panels and buttons, and the battle backgrounds shown behind it.
 */
public class MainMenuAssetManager extends TextureManager {
    public final HashMap<String, TextureRegion> mMainMenuTextures = textures();
    public final HashMap<String, TextureRegion[]> mMainMenuMiscTiledTexture = tiledTextures();
    public final HashMap<String, TextureRegion> mBackgroundTextures = textures();

    public MainMenuAssetManager(EvoCreoMain pMain) {
        super(pMain);
    }

    /** Queues the battle backgrounds: none are shipped. */
    public void loadBGs() {
    }

    /** Takes the loaded battle backgrounds: the placeholders are made when first asked for. */
    public void getBGs() {
        mBackgroundTextures.clear();
    }
}
