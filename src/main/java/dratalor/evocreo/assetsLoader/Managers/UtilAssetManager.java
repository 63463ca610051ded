/*
 * Gives shared screens placeholder texture maps and, at construction, loads one interface sound
 * for each EGeneralSound constant.
 */
package dratalor.evocreo.assetsLoader.Managers;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.audioManager.SoundManager;
import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;

/**
 * Small shared textures and the interface sounds, in EGeneralSound order.
 */
public class UtilAssetManager extends TextureManager {
    public final HashMap<String, TextureRegion> mUtilTexture = textures();
    public final HashMap<String, TextureRegion[]> mUtilTiledTexture = tiledTextures();
    public final Sound[] mSoundUtilSFX;

    public UtilAssetManager(EvoCreoMain pMain) {
        super(pMain);
        SoundManager.EGeneralSound[] sounds = SoundManager.EGeneralSound.values();
        mSoundUtilSFX = new Sound[sounds.length];
        // Index i holds the sound named after the constant with ordinal i, so index 0 is UI_ACCEPT
        // and index 1 is INTERFACE; the array grows with the enum.
        for (int i = 0; i < sounds.length; i++) {
            mSoundUtilSFX[i] = pMain.mAssetManager.loadSound(sounds[i].toString());
        }
    }
}
