package dratalor.evocreo.main.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.codedisaster.steamworks.SteamAPI;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.IFacade;

import io.sentry.Sentry;

/**
 * Starts the desktop game in a 960x640 window. Steam is started only where its libraries load and
 * its client answers; error reports go to Sentry only when -Devocreo.sentryDsn gives an address.
 */
public class DesktopLauncher {
    private static final String TAG = "DesktopLauncher";

    public static void main(String[] pArgs) {
        Sentry.init(pOptions -> pOptions.setDsn(System.getProperty("evocreo.sentryDsn", "")));
        new Lwjgl3Application(new EvoCreoMain(createFacade()), getConfiguration());
    }

    /** The desktop facade, with Steam's parts started where Steam runs. */
    public static DesktopFacade createFacade() {
        DesktopFacade facade = new DesktopFacade(IFacade.Edition.FULL);
        if (startSteam()) {
            facade.initSteamApp();
            facade.initStats();
        }
        return facade;
    }

    private static boolean startSteam() {
        try {
            SteamAPI.loadLibraries();
            return SteamAPI.init();
        } catch (Throwable e) {
            System.err.println(TAG + ": Steam is not available: " + e.getMessage());
            return false;
        }
    }

    public static Lwjgl3ApplicationConfiguration getConfiguration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("EvoCreo");
        config.setWindowedMode(960, 640);
        config.setForegroundFPS(60);
        return config;
    }
}
