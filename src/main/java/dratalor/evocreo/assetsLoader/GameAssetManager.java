/*
 * Builds the game's asset manager together with all of its per-screen texture groups. It first
 * publishes itself as pMain.mAssetManager so that groups reaching it through pMain find this
 * instance. Placeholder regions are made on demand: the sizes come from the loaded properties, and
 * texture() caches one generated Texture per size, colour and frame flag, so repeated requests
 * share a texture. TiledMaps load through the libGDX AssetManager with a TmxMapLoader, and sounds
 * are read from the internal sound folder when the file exists.
 */
package dratalor.evocreo.assetsLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

import dratalor.evocreo.assetsLoader.Managers.BattleAssetManager;
import dratalor.evocreo.assetsLoader.Managers.BattleSpriteAssetManager;
import dratalor.evocreo.assetsLoader.Managers.CreoInfoSceneAssetManager;
import dratalor.evocreo.assetsLoader.Managers.CreoPortalAssetManager;
import dratalor.evocreo.assetsLoader.Managers.CreoSceneAssetManager;
import dratalor.evocreo.assetsLoader.Managers.GeneralAssetManager;
import dratalor.evocreo.assetsLoader.Managers.IconAssetManager;
import dratalor.evocreo.assetsLoader.Managers.ItemAssetManager;
import dratalor.evocreo.assetsLoader.Managers.MainMenuAssetManager;
import dratalor.evocreo.assetsLoader.Managers.MapAssetManager;
import dratalor.evocreo.assetsLoader.Managers.OverWorldAssetManager;
import dratalor.evocreo.assetsLoader.Managers.TMXAssetManager;
import dratalor.evocreo.assetsLoader.Managers.TutorialAssetManager;
import dratalor.evocreo.assetsLoader.Managers.UtilAssetManager;
import dratalor.evocreo.assetsLoader.Managers.VendorAssetManager;
import dratalor.evocreo.assetsLoader.Managers.WorldAssetManager;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;

import java.util.HashMap;
import java.util.Properties;

/**
 * The asset hub: the font, the asset groups of every screen, and the loader for the files the game
 * does ship (maps). Art is not shipped: every region a group is asked for is a blank placeholder,
 * a framed box of the size listed in data/placeholder_sizes.properties (32x32 otherwise), and an
 * animation has the number of frames listed there (4 otherwise).
 */
public class GameAssetManager extends AssetManager {
    private static final String TAG = "GameAssetManager";
    /**
     * Edge length in pixels for a placeholder whose name has no size entry.
     */
    private static final int DEFAULT_SIZE = 32;
    /**
     * Frame count for a placeholder animation whose entry gives no third number.
     */
    private static final int FRAMES = 4;

    public final BitmapFont mFont;
    public final MainMenuAssetManager mMainMenuAssets;
    public final VendorAssetManager mVendorAssets;
    public final UtilAssetManager mUtilAssets;
    public final GeneralAssetManager mGeneralAssets;
    public final ItemAssetManager mItemAssets;
    public final CreoSceneAssetManager mCreoSceneAssets;
    public final CreoInfoSceneAssetManager mCreoInfoSceneAssets;
    public final BattleSpriteAssetManager mBattleSpriteAssets;
    public final CreoPortalAssetManager mCreoPortalAssets;
    public final TutorialAssetManager mTutorialAssets;
    public final MapAssetManager mMapAssets;
    public final WorldAssetManager mWorldAssets;
    public final BattleAssetManager mBattleAssets;
    public final IconAssetManager mIconAssets;
    public final TMXAssetManager mTMXAssets;
    public final OverWorldAssetManager mOverWorldAssets;

    /**
     * Each entry maps a name to "width height [frames]", separated by whitespace.
     */
    private final Properties mSizes = new Properties();
    /**
     * Generated textures keyed by size, colour and frame flag. In this class entries are only ever
     * added.
     */
    private final HashMap<String, Texture> mTextures = new HashMap<>();
    private final TextureRegion mWhite;

    public GameAssetManager(EvoCreoMain pMain) {
        super(new InternalFileHandleResolver());
        // Set before the groups below are constructed, since they reach the asset manager through
        // pMain.
        pMain.mAssetManager = this;
        // Registers the TMX loader so TiledMap assets can be loaded by path.
        setLoader(TiledMap.class, new TmxMapLoader(getFileHandleResolver()));
        // A missing or unreadable sizes file is logged and leaves mSizes empty. Every placeholder
        // then falls back to 32x32 with 4 frames.
        try {
            mSizes.load(Gdx.files.internal("data/placeholder_sizes.properties").reader());
        } catch (Exception e) {
            Gdx.app.error(TAG, "placeholder sizes", e);
        }
        mFont = new BitmapFont();
        // The default font is drawn at half scale. Fractional positions are allowed so scaled text
        // does not snap to whole pixels.
        mFont.getData().setScale(0.5f);
        mFont.setUseIntegerPositions(false);
        // A 1x1 unframed white texture, which actors stretch and tint.
        mWhite = new TextureRegion(texture(1, 1, Color.WHITE, false));

        mMainMenuAssets = new MainMenuAssetManager(pMain);
        mVendorAssets = new VendorAssetManager(pMain);
        mUtilAssets = new UtilAssetManager(pMain);
        mGeneralAssets = new GeneralAssetManager(pMain);
        mItemAssets = new ItemAssetManager(pMain);
        mCreoSceneAssets = new CreoSceneAssetManager(pMain);
        mCreoInfoSceneAssets = new CreoInfoSceneAssetManager(pMain);
        mBattleSpriteAssets = new BattleSpriteAssetManager(pMain);
        mCreoPortalAssets = new CreoPortalAssetManager(pMain);
        mTutorialAssets = new TutorialAssetManager(pMain);
        mMapAssets = new MapAssetManager(pMain);
        mWorldAssets = new WorldAssetManager(pMain);
        mBattleAssets = new BattleAssetManager(pMain);
        mIconAssets = new IconAssetManager(pMain);
        mTMXAssets = new TMXAssetManager(pMain);
        mOverWorldAssets = new OverWorldAssetManager(pMain);
    }

    /** A plain white region, for actors that draw solid colour. */
    public TextureRegion getWhiteRegion() {
        return mWhite;
    }

    /** A blank placeholder region under pName. */
    public TextureRegion getPlaceholder(String pName) {
        return getPlaceholder(pName, 0);
    }

    /** Frames of a blank placeholder animation under pName; each frame a shade lighter. */
    public TextureRegion[] getPlaceholderFrames(String pName) {
        // An unknown name yields the empty string, which splits into one element, so the default
        // frame count applies. For example, "64 48 6" gives 6 frames.
        String[] size = mSizes.getProperty(pName, "").trim().split("\\s+");
        TextureRegion[] frames = new TextureRegion[size.length > 2 ? Integer.parseInt(size[2]) : FRAMES];
        for (int i = 0; i < frames.length; i++) {
            // Frame i is shaded by i, so the default 4 frames get greys of 0.35, 0.45, 0.55 and
            // 0.65.
            frames[i] = getPlaceholder(pName, i);
        }
        return frames;
    }

    private TextureRegion getPlaceholder(String pName, int pShade) {
        int width = DEFAULT_SIZE;
        int height = DEFAULT_SIZE;
        // A present entry must hold at least two numbers. Every frame of a name has the same size.
        String size = mSizes.getProperty(pName);
        if (size != null) {
            String[] parts = size.trim().split("\\s+");
            width = Integer.parseInt(parts[0]);
            height = Integer.parseInt(parts[1]);
        }
        // The shade is capped at 5, so greys run from 0.35 to 0.85 and frames after the sixth look
        // alike. Blue is raised by 0.05.
        float grey = 0.35f + 0.1f * Math.min(pShade, 5);
        return new TextureRegion(texture(width, height, new Color(grey, grey, grey + 0.05f, 1f), true));
    }

    private Texture texture(int pWidth, int pHeight, Color pColor, boolean pFramed) {
        // The key joins width, height, the colour's string form and the frame flag, so identical
        // requests reuse one texture.
        String key = pWidth + "x" + pHeight + pColor + pFramed;
        Texture texture = mTextures.get(key);
        if (texture == null) {
            Pixmap pixmap = new Pixmap(pWidth, pHeight, Pixmap.Format.RGBA8888);
            pixmap.setColor(pColor);
            pixmap.fill();
            if (pFramed) {
                // The frame is a one-pixel outline at half the fill's brightness.
                pixmap.setColor(pColor.r * 0.5f, pColor.g * 0.5f, pColor.b * 0.5f, 1f);
                pixmap.drawRectangle(0, 0, pWidth, pHeight);
            }
            texture = new Texture(pixmap);
            // The pixmap is freed once its pixels have been uploaded into the texture.
            pixmap.dispose();
            mTextures.put(key, texture);
        }
        return texture;
    }

    /** The sound under pName, or null (silence) when the game ships no such file. */
    public Sound loadSound(String pName) {
        // The path is "sound/" plus the name plus GameConstants.AudioSuffix. A missing file
        // returns null, so callers have to handle a null Sound.
        FileHandle file = Gdx.files.internal("sound/" + pName + GameConstants.AudioSuffix);
        return file.exists() ? Gdx.audio.newSound(file) : null;
    }
}
