/*
 * Keeps creo battle frames per species in a map that screens fill in two steps. loadCreoAssets
 * marks species with a null entry, then getCreoAssets fills each null entry with placeholder
 * frames. getCreoTexture also fills on demand, and the unload methods drop entries. People's
 * battle frames come from a map keyed by name and are wrapped as drawables.
 */
package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.actor.AnimTextureRegionDrawable;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.main.EvoCreoMain;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Battle frames of creos (loaded per species while a screen shows them) and of people.
 */
public class BattleSpriteAssetManager extends TextureManager {
    private final HashMap<ECreo_ID, TextureRegion[]> mCreoTextures = register(new HashMap<>());
    private final HashMap<String, TextureRegion[]> mNPCTextures = tiledTextures();

    public BattleSpriteAssetManager(EvoCreoMain pMain) {
        super(pMain);
    }

    public void loadCreoAssets(ArrayList<Creo> pCreos) {
        for (Creo creo : pCreos) {
            // Only species not yet in the map are marked, so frames that are already loaded are
            // not cleared.
            if (creo != null && !mCreoTextures.containsKey(creo.getID())) {
                mCreoTextures.put(creo.getID(), null);
            }
        }
    }

    public void getCreoAssets(ArrayList<Creo> pCreos) {
        for (Creo creo : pCreos) {
            // Both absent and marked species get frames here, so getCreoAssets also works without
            // a prior loadCreoAssets.
            if (creo != null && mCreoTextures.get(creo.getID()) == null) {
                mCreoTextures.put(creo.getID(), mContext.mAssetManager.getPlaceholderFrames("creo battle " + creo.getID()));
            }
        }
    }

    /** The battle frames of a species, loading them if no screen has yet. */
    public TextureRegion[] getCreoTexture(ECreo_ID pID) {
        TextureRegion[] frames = mCreoTextures.get(pID);
        if (frames == null) {
            frames = mContext.mAssetManager.getPlaceholderFrames("creo battle " + pID);
            mCreoTextures.put(pID, frames);
        }
        return frames;
    }

    /**
     * Once an entry is removed, the next request builds its frames again.
     */
    public void unloadCreoAssets(ECreo_ID pID) {
        mCreoTextures.remove(pID);
    }

    public void unloadAllCreoAssets() {
        mCreoTextures.clear();
    }

    public AnimTextureRegionDrawable[] getNPCTexture(String pName, boolean pFront) {
        // The key is "npc battle <name> front" or "npc battle <name> back". Each call wraps every
        // frame in a new drawable.
        TextureRegion[] frames = mNPCTextures.get("npc battle " + pName + (pFront ? " front" : " back"));
        AnimTextureRegionDrawable[] drawables = new AnimTextureRegionDrawable[frames.length];
        for (int i = 0; i < frames.length; i++) {
            drawables[i] = new AnimTextureRegionDrawable(frames[i]);
        }
        return drawables;
    }
}
