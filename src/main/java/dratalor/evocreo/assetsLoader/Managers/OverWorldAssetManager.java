package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;

/**
 * Overworld frames of people and creos. Frame 1 of a person is its avatar.
 */
public class OverWorldAssetManager extends TextureManager {
    private final HashMap<String, TextureRegion[]> mNPCTextures = tiledTextures();

    public OverWorldAssetManager(EvoCreoMain pMain) {
        super(pMain);
    }

    public TextureRegion[] getNPCTexture(String pName) {
        return mNPCTextures.get("npc world " + pName);
    }
}
