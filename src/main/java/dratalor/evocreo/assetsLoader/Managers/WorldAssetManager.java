/*
 * Gives the world placeholder texture maps and, at construction, loads one sound for each
 * EWorldSound constant into an array ordered like the enum.
 */
package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.audioManager.SoundManager;
import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;

/**
 * The world's textures (tablet, doors, water) and sounds, in EWorldSound order.
 */
public class WorldAssetManager extends TextureManager {
    /**
     * The maps come from field initializers, which run after super(pMain) has set mContext.
     */
    public final HashMap<String, TextureRegion> mWorldTexture = textures();
    public final HashMap<String, TextureRegion[]> mWorldTiledTexture = tiledTextures();
    public final Sound[] mSoundWorldSFX;

    public WorldAssetManager(EvoCreoMain pMain) {
        super(pMain);
        SoundManager.EWorldSound[] sounds = SoundManager.EWorldSound.values();
        mSoundWorldSFX = new Sound[sounds.length];
        // Index i follows the enum order: 0 DOOR_OPEN, 1 DOOR_SLIDE_OPEN, 2 DOOR_CLOSE, 3
        // DOOR_SLIDE_CLOSE.
        for (int i = 0; i < sounds.length; i++) {
            mSoundWorldSFX[i] = pMain.mAssetManager.loadSound(sounds[i].toString());
        }
    }
}
