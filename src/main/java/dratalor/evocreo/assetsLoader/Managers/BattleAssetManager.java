/*
 * Holds the battle textures in maps obtained from the base class. The boon, condition and effect
 * animation maps are PlaceholderMaps, each given a function that turns an ordinal key into
 * placeholder frames.
 */
package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.assetsLoader.PlaceholderMap;
import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;

/**
 * Battle textures: background layers by name, and the boon, condition and effect animations by
 * the ordinal of their enum constant.
 */
public class BattleAssetManager extends TextureManager {
    public final HashMap<String, TextureRegion> mBattleTexture = textures();
    public final HashMap<String, TextureRegion[]> mBattleTiledTexture = tiledTextures();
    public final HashMap<Integer, TextureRegion[]> mBoonTiledTexture = ordinalFrames("boon");
    public final HashMap<Integer, TextureRegion[]> mConditionTiledTexture = ordinalFrames("condition");
    public final HashMap<Integer, TextureRegion[]> mEffectTiledTexture = ordinalFrames("effect");

    public BattleAssetManager(EvoCreoMain pMain) {
        super(pMain);
    }

    private HashMap<Integer, TextureRegion[]> ordinalFrames(String pKind) {
        // The frame name is the kind plus the ordinal, such as "boon 3". The same name is the key
        // looked up in the sizes file.
        return register(new PlaceholderMap<>(pOrdinal -> mContext.mAssetManager.getPlaceholderFrames(pKind + " " + pOrdinal)));
    }
}
