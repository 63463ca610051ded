package dratalor.evocreo.util.Display;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Keeps the chosen window mode in the game's preferences, and the window's size when WINDOW mode
 * is left, so that a later WINDOW mode gets it back.
 */
public class DisplaySettings {
    private static final String PREFS = "evocreo-display";
    private static final String MODE = "mode";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";

    public static void save(EDisplayPref pMode) {
        Preferences prefs = Gdx.app.getPreferences(PREFS);
        if (load() == EDisplayPref.WINDOW && pMode != EDisplayPref.WINDOW) {
            prefs.putInteger(WIDTH, Gdx.graphics.getWidth());
            prefs.putInteger(HEIGHT, Gdx.graphics.getHeight());
        }
        prefs.putString(MODE, pMode.name());
        prefs.flush();
    }

    public static EDisplayPref load() {
        try {
            return EDisplayPref.valueOf(Gdx.app.getPreferences(PREFS).getString(MODE, EDisplayPref.WINDOW.name()));
        } catch (IllegalArgumentException e) {
            return EDisplayPref.WINDOW;
        }
    }

    public static int loadW(int pDefault) {
        return Gdx.app.getPreferences(PREFS).getInteger(WIDTH, pDefault);
    }

    public static int loadH(int pDefault) {
        return Gdx.app.getPreferences(PREFS).getInteger(HEIGHT, pDefault);
    }
}
