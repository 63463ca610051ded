/*
 * A cloud save slot that shows a "LogIn" label and a Google sign-in button until the player is
 * signed in, then swaps in the slot's save data. attachLoadButton builds the base slot without
 * save data, then creates the label and sign-in button and calls onLogOut or onLogIn depending on
 * the facade's sign-in state. On sign-in success, the sign-in button leaves mMenuButtonGroup and
 * this slot joins it; onLogOut does the reverse. mLoginText and mGoogleLogin only exist after that
 * attach callback, so onLogIn and onLogOut must not run before it. Activating the slot either
 * queries the cloud backup or runs a manual backup, depending on elapsed time.
 */
package dratalor.evocreo.menu.Button.Special;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.enums.ESaveOption;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.scene.MainMenuScene;
import dratalor.evocreo.sprite.MainMenu.LoadMenuSprite;

public class CloudLoadButton extends LoadButton {
    protected static final String TAG = "CloudLoadButton";
    private final ILoadButtonListener mLoadButtonListener;
    private final LoadMenuSprite mLoadMenu;
    private MenuButton mGoogleLogin;
    private ShiftLabel mLoginText;

    public CloudLoadButton(Group pBackground, ESaveOption pSaveOption, MenuButtonGroup pMenuButtonGroup, MainMenuScene pScene, LoadMenuSprite pLoadMenu , EvoCreoMain pMain,ILoadButtonListener pLoadButtonListener) {
        super(pBackground, pSaveOption, pMenuButtonGroup, pScene, pMain);
        mLoadButtonListener = pLoadButtonListener;
        mLoadMenu = pLoadMenu;
    }

    @Override
    public void onActivate() {
        OnStatusUpdateListener clListener = new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                // Both cloud calls end here: the new-game flag is refreshed from the save manager
                // before the click is handled, so onButtonClicked sees the result of the cloud
                // call.
                mNewGame = mContext.mSaveManager.NEW_GAME;
                onButtonClicked();
            }
        };

        // Current time in seconds minus getStartTime(); at most five units elapsed picks
        // queryBackup, otherwise backupManual. For example, a start of 100.0 and a now of 103.2
        // gives 3.2, so the backup is queried.
        if (( System.nanoTime() / 1000000000.0f - getStartTime()) <= 5) {
            mContext.mSaveManager.mCloudSave.queryBackup(this, clListener);
        }
        else {
            mContext.mSaveManager.mCloudSave.backupManual(this, clListener);
        }
    }

    @Override
    public MenuButton attachLoadButton(int pRow, boolean pAttachSaveData) {
        // Both flags are forced to false (no autosave, no save data) and pAttachSaveData is
        // ignored; save data is only attached once a login succeeds.
        return super.attachLoadButton(pRow, false, false, new OnStatusUpdateListener() {

            @Override
            public void onFinish() {
                mLoginText = new ShiftLabel(mContext.mLanguageManager.getString("LogIn"), labelStyle, mContext);
                addActor(mLoginText);
                // The label sits at 65% of the scaled height, using the X scale; a height of 40 at
                // scale 1 puts it at y = 26.
                mLoginText.setPosition(5, (int) (getHeight()*getScaleX()*0.65f));
                // Must precede onLogOut/onLogIn, which both touch mGoogleLogin.
                attachLogoButtons();
                if(!mContext.mFacade.getGoogleSignedIn()){
                    onLogOut();
                }else{
                    onLogIn(false,false);
                }
            }
        });
    }

    /**
     * hideText closes the world text box once the attempt ends; showErrorMessage additionally
     * shows the login-failed text on failure.
     */
    public void onLogIn(final boolean hideText, final boolean showErrorMessage) {
        mSaveDataItems = attachSaveData(mSaveOption, CloudLoadButton.this, new OnStatusUpdateListener() {

            @Override
            public void onFailure() {
                // The load menu, when present, handles logout itself; otherwise this slot reverts
                // to its logged-out state directly.
                if (mLoadMenu != null) mLoadMenu.logoutMethod(); else onLogOut();
                if (hideText) {
                    mContext.mSceneManager.mNotificationScene.hideWorldTextBox(false,false);
                }
                if(showErrorMessage){
                    // Deferred to the render thread via postRunnable so the text is set on the
                    // next frame rather than from the callback's thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mContext.mSceneManager.mNotificationScene.setBaseText(mContext.mLanguageManager.getString("MultiplayerLoginFailed"));
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                // Success undoes onLogOut: the slot becomes enabled and navigable, main-menu input
                // returns, and the sign-in button is hidden and taken out of navigation.
                mLoginText.setVisible(false);
                mDisable = false;
                enableButton();
                mMenuButtonGroup.add(CloudLoadButton.this);

                mContext.mSceneManager.mMainMenuScene.enableInput();
                mGoogleLogin.setVisible(false);
                mGoogleLogin.disableButton();

                mMenuButtonGroup.remove(mGoogleLogin);
                if (hideText) {
                    mContext.mSceneManager.mNotificationScene.hideWorldTextBox(false,false);
                }

            }
        });
    }

    /**
     * Disables the slot, strips its children, and makes the sign-in button the navigable element
     * instead of this slot.
     */
    public void onLogOut () {
        disableButton();
        hideSaveData();
        mLoginText.setVisible(true);
        // Re-added because hideSaveData's clearChildren also detached the login label.
        addActor(mLoginText);
        mDisable = true;
        mMenuButtonGroup.remove(CloudLoadButton.this);
        mGoogleLogin.enableButton();
        mGoogleLogin.setVisible(true);
        mMenuButtonGroup.add(mGoogleLogin);

        // The action button is removed from both the actor tree and navigation, so a logged-out
        // slot offers no action.
        if (mActionButton != null) {
            mActionButton.remove();
            mMenuButtonGroup.remove(mActionButton);
        }
    }

    private void hideSaveData() {
        if (mSaveDataItems != null) {
            for (Actor iData : mSaveDataItems) {
                iData.remove();
                // Actor.clear drops the item's actions and listeners after it is detached from its
                // parent.
                iData.clear();
            }
        }
        // Removes every child of this button, save-data items and mLoginText alike.
        this.clearChildren();
    }

    /* Log In Google Button */
    private void attachLogoButtons() {
        // Offsets of the sign-in button from this button's position, applied in the background
        // group's coordinates.
        final int colLogo = 40;
        final int rowLogo = 31;

        Button.ButtonStyle style = new Button.ButtonStyle();
        TextureRegion buttonTexture = mContext.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("google_sign_in");
        TextureRegion buttonPressedTexture = mContext.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("google_sign_in_pressed");
        style.up = new TextureRegionDrawable(buttonTexture);
        style.down = new TextureRegionDrawable(buttonPressedTexture);
        style.checked = GeneralMethods.getcheckedOverTexture(style, mContext);

        // Sign-in button: input stays disabled while login runs. It comes back on success or on an
        // "onMessageDismiss" failure code. "onFail" only refocuses the game window.
        mGoogleLogin = new MenuButton(style, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();

                mContext.mSceneManager.mMainMenuScene.disableInput();
                mMainContext.mGoogleLogger.logIn(mGoogleLogin, mScene, mMainContext,false, new OnStatusUpdateListener() {
                    public void onFailure(String code) {
                        if (code!=null && code.equals("onMessageDismiss")) {
                            mContext.mSceneManager.mMainMenuScene.enableInput();
                        }
                        if (code != null && code.equals("onFail")) {
                            mContext.mFacade.focusGameWindow();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Mirrors onLogIn's success path, then also notifies the listener, selects
                        // this save option and attaches its save data.
                        mContext.mSceneManager.mNotificationScene.hideWorldTextBox(false,false);
                        if (mLoadButtonListener != null) {
                            mLoadButtonListener.onLogIn();
                        }
                        mContext.mFacade.focusGameWindow();
                        mGoogleLogin.setVisible(false);
                        mGoogleLogin.disableButton();
                        mMenuButtonGroup.remove(mGoogleLogin);
                        mContext.mSceneManager.mMainMenuScene.enableInput();
                        mLoginText.setVisible(false);
                        CloudLoadButton.this.mDisable = false;
                        CloudLoadButton.this.enableButton();

                        mMenuButtonGroup.add(CloudLoadButton.this);

                        // The save option is selected before attachSaveData runs for it.
                        mContext.mSaveManager.setSaveSelected(mSaveOption);
                        mSaveDataItems = attachSaveData(mSaveOption, CloudLoadButton.this, new OnStatusUpdateListener() {
                            @Override
                            public void onFailure() {
                                // A failed save-data load marks the slot as a new game; success
                                // takes the save manager's NEW_GAME value instead.
                                mNewGame = true;
                            }

                            @Override
                            public void onFinish() {
                                mNewGame = mContext.mSaveManager.NEW_GAME;
                            }

                        });
                    }
                });

            }
        };
        // Half the preferred size, for example 200x80 becomes 100x40, and the highlight uses the
        // same scale.
        float scale = 0.5f;
        mGoogleLogin.setSize(mGoogleLogin.getPrefWidth() * scale, mGoogleLogin.getPrefHeight() * scale);
        mGoogleLogin.setHighlight(true, scale);
        mGoogleLogin.invalidate();

        mMenuButtonGroup.add(mGoogleLogin);
        Label.LabelStyle buttonTextStyle = new Label.LabelStyle(mContext.mAssetManager.mFont, GameConstants.COLOR_BLACK_TEXT);
        ShiftLabel signInText = new ShiftLabel(mContext.mLanguageManager.getString("labelSignIn"), buttonTextStyle, mContext);
        signInText.setAlignment(Align.center);
        signInText.setPosition(22,2);
        mGoogleLogin.addActor(signInText);
        // Attached to mBackground rather than to this button, so clearChildren in hideSaveData
        // leaves it in place.
        mBackground.addActor(mGoogleLogin);
        mGoogleLogin.setPosition(this.getX() + colLogo, this.getY() + rowLogo);
    }
}
