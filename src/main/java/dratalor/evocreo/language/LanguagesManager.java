package dratalor.evocreo.language;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * The game's texts by key, read from the strings file of the language.
 */
public class LanguagesManager {
    private static final String TAG = "LanguagesManager";
    private static final String STRINGS = "lang/strings_en.properties";

    private final Properties mStrings = new Properties();

    public LanguagesManager() {
        try (Reader reader = Gdx.files.internal(STRINGS).reader("UTF-8")) {
            mStrings.load(reader);
        } catch (IOException e) {
            Gdx.app.error(TAG, "Could not read " + STRINGS, e);
        }
    }

    /** The text under pKey; a missing key shows as the key itself and is logged. */
    public String getString(String pKey) {
        String text = mStrings.getProperty(pKey);
        if (text == null) {
            Gdx.app.error(TAG, "Missing string " + pKey);
            return pKey;
        }
        return text;
    }
}
