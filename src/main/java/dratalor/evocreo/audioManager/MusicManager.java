package dratalor.evocreo.audioManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;

/**
 * Plays the current music track, looping. A track the game does not ship stays silent.
 */
public class MusicManager {
    private static final String TAG = "MusicManager";

    private final EvoCreoMain mContext;
    private Music mMusic;

    public MusicManager(EvoCreoMain pMain) {
        mContext = pMain;
    }

    /** Makes pTrack the current track and plays it. */
    public void play(String pTrack) {
        if (mMusic != null) {
            mMusic.dispose();
            mMusic = null;
        }
        FileHandle file = Gdx.files.internal("music/" + pTrack + GameConstants.AudioSuffix);
        if (file.exists()) {
            mMusic = Gdx.audio.newMusic(file);
            mMusic.setLooping(true);
        }
        play();
    }

    /** Plays or resumes the current track. */
    public void play() {
        if (mMusic != null) {
            mMusic.play();
        }
    }

    public void pause() {
        if (mMusic != null) {
            mMusic.pause();
        }
    }
}
