package dratalor.evocreo.UI;

import dratalor.evocreo.UI.control.ContinuousControl;
import dratalor.evocreo.UI.control.GamepadControl;
import dratalor.evocreo.UI.control.IController;
import dratalor.evocreo.UI.control.KeyboardControl;
import dratalor.evocreo.UI.control.PlayerControl;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.WorldScene;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;

/**
 * Owns the world's input schemes and enables the one the settings choose: the gamepad control for
 * GAME_PAD, the keyboard control (with the touch UI of UIControl) for the others.
 */
public class UIController {
    protected static final String TAG = "UIController";

    private final EvoCreoMain mContext;
    private final PlayerControl mPlayerControl;
    private final KeyboardControl mKeyboardControl;
    private final GamepadControl mGamepadControl;

    public UIController(EvoCreoMain pMain) {
        mContext = pMain;
        UIControl ui = new UIControl(pMain);
        mPlayerControl = new PlayerControl(pMain);
        mKeyboardControl = new KeyboardControl(pMain, mPlayerControl, ui);
        mGamepadControl = new GamepadControl(pMain, mPlayerControl, new ContinuousControl(mPlayerControl), ui);
    }

    public PlayerControl getPlayerControl() {
        return mPlayerControl;
    }

    public void enableControl() {
        disableControl();
        IController control = mContext.mSaveManager.INTERFACE_OPTION == SettingsMenuSprite.EInterface.GAME_PAD ? mGamepadControl : mKeyboardControl;
        control.enable();
    }

    public void disableControl() {
        mKeyboardControl.disable();
        mGamepadControl.disable();
    }

    /**
     * After a dialog: drops the slid-off options menu, ends the player's interaction and, while the
     * world shows with nothing over it, gives control back.
     */
    public void resetUIScene() {
        WorldScene world = mContext.mSceneManager.mWorldScene;
        if (world.getOverlayScreen() == mContext.mSceneManager.mWorldOptionScene) {
            world.setOverlayScreen(null, true);
        }
        world.enableTouch();
        world.getPlayerSprite().getInteractHandler().finishInteracting();
        if (mContext.getCurrentScene() == world && world.getOverlayScreen() == null) {
            enableControl();
        }
    }
}
