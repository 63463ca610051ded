package dratalor.evocreo.audioManager;

import com.badlogic.gdx.audio.Sound;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.ArrayList;

/**
 * Plays the game's one-shot sounds. A sound the game does not ship is null and stays silent.
 */
public class SoundManager {
    private static final String TAG = "SoundManager";

    /** Interface sounds; UtilAssetManager loads them in this order. */
    public enum EGeneralSound {
        UI_ACCEPT,
        INTERFACE
    }

    /** World sounds; WorldAssetManager loads them in this order. */
    public enum EWorldSound {
        DOOR_OPEN,
        DOOR_SLIDE_OPEN,
        DOOR_CLOSE,
        DOOR_SLIDE_CLOSE
    }

    private final EvoCreoMain mContext;
    private final ArrayList<Sound> mPlayed = new ArrayList<>();

    public SoundManager(EvoCreoMain pMain) {
        mContext = pMain;
    }

    public long playSound(Sound pSound) {
        if (pSound == null) {
            return -1;
        }
        if (!mPlayed.contains(pSound)) {
            mPlayed.add(pSound);
        }
        return pSound.play();
    }

    public void pauseSound() {
        for (Sound sound : mPlayed) {
            sound.pause();
        }
    }

    public void resumeSound() {
        for (Sound sound : mPlayed) {
            sound.resume();
        }
    }
}
