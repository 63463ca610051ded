/*
 * libGDX timer task that checks the saved cutscene set for the player-leaving cutscene and, once
 * present, adds the given button to the window and clears and stops the given timer.
 */
package dratalor.evocreo.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Timer;

import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.menu.Button.MenuButton;

class WaitForCutsceneTask extends Timer.Task {
    WaitForCutsceneTask(final UIControl uiControl, final Window scene, final MenuButton button, final Timer timer) {
        this.uiControl = uiControl;
        this.scene = scene;
        this.button = button;
        this.timer = timer;
    }

    @Override
    public void run() {
        try {
            // Until that cutscene is saved the task changes nothing and the timer may run it
            // again.
            if (uiControl.mContext.mSaveManager.CUTSCENE.contains(ECutscene.PLAYER_LEAVING)) {
                scene.addActor(button);
                timer.clear();
                timer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
            timer.clear();
            timer.stop();
        }
    }

    final UIControl uiControl;
    final Window scene;
    final MenuButton button;
    final Timer timer;
}
