package dratalor.evocreo.main.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import dratalor.evocreo.main.EvoCreoMain;

/**
 * Starts the desktop game in a 960x640 window.
 */
public class DesktopLauncher {
    public static void main(String[] pArgs) {
        new Lwjgl3Application(new EvoCreoMain(), getConfiguration());
    }

    public static Lwjgl3ApplicationConfiguration getConfiguration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("EvoCreo");
        config.setWindowedMode(960, 640);
        config.setForegroundFPS(60);
        return config;
    }
}
