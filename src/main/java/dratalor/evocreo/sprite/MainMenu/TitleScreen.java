/*
 * Shows a full-screen title with a blinking prompt above the main menu and hides it on the first
 * key release (except Escape, Tab and Back) or touch release. mActive starts false, so
 * setMenuStructure must be called before dismiss does anything. dismiss fades the group out,
 * removes it, then gives the main menu sprite's button group the keyboard with New Game selected
 * if that sprite is the menu's current item, and last runs the caller's Runnable. updateTextures
 * re-reads the background from the same texture key.
 */
package dratalor.evocreo.sprite.MainMenu;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.scene.MainMenuScene;

/**
 * The title shown over the main menu when it opens. Any key (back keys are left to the scene,
 * which dismisses it itself), click or touch dismisses it and hands the keyboard to the main panel.
 */
public class TitleScreen extends Group {
    private static final String TAG = "TitleScreen";
    private static final String TEXTURE = "Title Screen";
    private static final float FADE = 0.4f;

    private final EvoCreoMain mContext;
    private final Image mBackground;
    private MenuStructure mMenu;
    /**
     * True from setMenuStructure until the fade started by dismiss has finished; while false,
     * dismiss does nothing.
     */
    private boolean mActive;
    /**
     * Set while the fade runs, so repeated keys or taps during those 0.4 seconds start no second
     * fade.
     */
    private boolean mDismissing;

    public TitleScreen(EvoCreoMain pMain) {
        mContext = pMain;
        setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        mBackground = new Image(pMain.mAssetManager.mMainMenuAssets.mMainMenuTextures.get(TEXTURE));
        mBackground.setSize(getWidth(), getHeight());
        addActor(mBackground);
        ShiftLabel prompt = new ShiftLabel(pMain.mLanguageManager.getString("TitleScreenPrompt"), pMain.whiteLabelStyle, pMain);
        prompt.setPosition((getWidth() - prompt.getWidth()) / 2, getHeight() * 0.2f);
        // One blink takes 1.6 seconds (0.8 s out, 0.8 s in) and repeats until the actions are
        // cleared.
        prompt.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.8f), Actions.fadeIn(0.8f))));
        addActor(prompt);
        addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent pEvent, int pKeycode) {
                // Returning false leaves the key unhandled, so it keeps travelling to the scene's
                // own listeners.
                if (pKeycode == Input.Keys.ESCAPE || pKeycode == Input.Keys.TAB || pKeycode == Input.Keys.BACK) {
                    return false;
                }
                dismiss(null);
                return true;
            }

            @Override
            public boolean touchDown(InputEvent pEvent, float pX, float pY, int pPointer, int pButton) {
                // scene2d only sends touchUp to a listener whose touchDown returned true for that
                // pointer.
                return true;
            }

            @Override
            public void touchUp(InputEvent pEvent, float pX, float pY, int pPointer, int pButton) {
                dismiss(null);
            }
        });
    }

    /** The menu shown once the title is dismissed; the title is active again. */
    public void setMenuStructure(MenuStructure pMenu) {
        mMenu = pMenu;
        mActive = true;
        mDismissing = false;
        // Full alpha and no pending actions, so a title faded by an earlier dismiss shows again. A
        // fade still running is dropped, and its run step, with its pThen, never fires.
        getColor().a = 1;
        clearActions();
    }

    public boolean isActive() {
        return mActive;
    }

    /** Fades the title out, gives the main panel the keyboard, then runs pThen (may be null). */
    public void dismiss(final Runnable pThen) {
        if (!mActive || mDismissing) {
            return;
        }
        mDismissing = true;
        // The run step comes after the fade, so removal, focus and pThen all wait until the title
        // is fully transparent.
        addAction(Actions.sequence(Actions.fadeOut(FADE), Actions.run(() -> {
            mActive = false;
            mDismissing = false;
            remove();
            MainMenuScene scene = mContext.mSceneManager.mMainMenuScene;
            // Focus moves only when the menu shows the main menu sprite; on any other item it is
            // left where it is.
            if (mMenu != null && scene.mMainMenuSprite != null && mMenu.getCurrentItem() == scene.mMainMenuSprite) {
                scene.mMainMenuSprite.menuGroup.setKeyboardFocus();
                scene.mMainMenuSprite.menuGroup.setDefaultSelection(scene.mMainMenuSprite.getNewGameButton());
            }
            if (pThen != null) {
                pThen.run();
            }
        })));
    }

    /**
     * Swaps in whatever region is stored under the "Title Screen" key when this is called.
     */
    public void updateTextures() {
        mBackground.setDrawable(new TextureRegionDrawable(mContext.mAssetManager.mMainMenuAssets.mMainMenuTextures.get(TEXTURE)));
    }
}
