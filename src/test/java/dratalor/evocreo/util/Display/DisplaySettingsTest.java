/*
 * Puts the running game in a window of 800 by 560, switches it to full screen, and checks that the
 * full-screen choice is saved and that the window then matches the display's resolution. It then
 * shrinks the window, applies the saved mode again, and checks that returning to a window restores
 * 800 by 560. Every step goes through GameHarness.onRender. The finally block sets windowed mode,
 * a 960 by 640 window and a saved WINDOW choice, so later tests start from that state.
 */
package dratalor.evocreo.util.Display;

import com.badlogic.gdx.Gdx;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.desktop.DesktopFacade;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The window mode chosen in the settings is kept and applied again at start. */
class DisplaySettingsTest {

    /**
     * Lets GameHarness run ten frames before reading the width and height, so a mode change made
     * just before is seen in the result.
     */
    private static int[] size() throws Exception {
        GameHarness.frames(10);
        return GameHarness.onRender(() -> new int[] {Gdx.graphics.getWidth(), Gdx.graphics.getHeight()});
    }

    @Test
    void theChosenModeIsKeptAndAppliedAtStart() throws Exception {
        final EvoCreoMain main = GameHarness.start();
        // The display's own resolution, which a full-screen window is expected to match.
        final int[] display = GameHarness.onRender(() -> new int[] {Gdx.graphics.getDisplayMode().width, Gdx.graphics.getDisplayMode().height});
        try {
            GameHarness.onRender(() -> main.mFacade.updateWindowDisplay(EDisplayPref.WINDOW));
            GameHarness.onRender(() -> Gdx.graphics.setWindowedMode(800, 560));
            // The result is ignored; the call only lets the 800 by 560 window settle, the size
            // that going back to WINDOW must restore.
            size();

            GameHarness.onRender(() -> main.mFacade.updateWindowDisplay(EDisplayPref.FULLSCREEN));
            assertEquals(EDisplayPref.FULLSCREEN, GameHarness.onRender(DisplaySettings::load));
            assertEquals(display[0], size()[0]);
            assertEquals(display[1], size()[1]);

            // at start the launcher applies the kept mode
            GameHarness.onRender(() -> Gdx.graphics.setWindowedMode(640, 480));
            // Again only lets the 640 by 480 window settle, so the width checked next comes from
            // the saved mode being applied.
            size();
            GameHarness.onRender(() -> DesktopFacade.applyDisplayMode(DisplaySettings.load()));
            assertEquals(display[0], size()[0]);

            // back to a window of the size it had
            GameHarness.onRender(() -> main.mFacade.updateWindowDisplay(EDisplayPref.WINDOW));
            assertEquals(800, size()[0]);
            assertEquals(560, size()[1]);
        } finally {
            GameHarness.onRender(() -> DesktopFacade.applyDisplayMode(EDisplayPref.WINDOW));
            GameHarness.onRender(() -> Gdx.graphics.setWindowedMode(960, 640));
            GameHarness.onRender(() -> DisplaySettings.save(EDisplayPref.WINDOW));
        }
    }
}
