/*
 * Runs a staged Google sign-in for a scene. It locks the scene's touch and the optional button,
 * then shows a timed "logging in" notice. When that notice ends it calls the facade's Google
 * login, and on success a second login through the app context. The final success steps run on the
 * libGDX render thread. Each failure path goes through failedToLogin, which logs out, clears
 * mDisableLifeCycle, re-enables the button and posts a dismissable failure message. Subclasses
 * supply getFriends, which the login flow never calls.
 */
package dratalor.evocreo.util.multiplayer;

import com.badlogic.gdx.Gdx;

import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.scene.MyScene;

import java.util.List;

public abstract class GoogleLogger {

/************************
 * Variable declaration *
 ************************/
    private static final long serialVersionUID = -7619049883772912504L;
    protected static final String TAG = "GoogleLogger";

/****************
 * Class method *
 ****************/

    public abstract List<GraphUser> getFriends();

    /**
     * Convenience overload that always passes true for pRemoveText.
     */
    public void logIn(final MenuButton pGoogleButton, final MyScene pScene, final EvoCreoMain pMain, final boolean pHideText, final OnStatusUpdateListener pListener)
    {
        logIn(pGoogleButton, pScene, pMain, pHideText, true, pListener);
    }

    /**
     * pScene and pMain are dereferenced at once and must be non-null, while pGoogleButton and
     * pListener may be null. Touch disabled here comes back either on success or when the failure
     * message is dismissed.
     */
    public void logIn(final MenuButton pGoogleButton, final MyScene pScene, final EvoCreoMain pMain, final boolean pHideText, final boolean pRemoveText, final OnStatusUpdateListener pListener) {
        pScene.disableTouch();
        if (pGoogleButton != null) {
            pGoogleButton.disableButton();
        }
        // The actual login starts only in onFinish, after the two-second notice completes.
        pMain.mSceneManager.mNotificationScene.setBaseDelayText(pMain.mLanguageManager.getString("MultiplayerLoggingIn"), 2f, false, new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                // The flag stays raised only during the facade login: onSuccess clears it before
                // the second stage starts, and failedToLogin clears it on every failure.
                pMain.mDisableLifeCycle = true;
                pMain.mFacade.googleLogin(new ILoginStatus() {
                    @Override
                    public void onSuccess() {
                        // Swaps the notice for a held loading text that stays up while the second
                        // login stage runs.
                        pMain.mSceneManager.mNotificationScene.setHoldText(pMain.mLanguageManager.getString("LabelLoading") + "...");
                        pMain.mDisableLifeCycle = false;
                        // An exception thrown synchronously by dratalorGoogleLogin is handled the
                        // same way as a reported failure.
                        try
                        {
                            EvoCreoMain.context.dratalorGoogleLogin(new OnStatusUpdateListener() {
                                @Override
                                public void onSuccess() {
                                    // The callback's thread is not fixed here, so the save and
                                    // scene updates are posted to the render thread.
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Options are saved before mUserName is replaced and
                                            // cloud options are loaded, so the local state is
                                            // written under the previous name first.
                                            pMain.mSaveManager.OptionSave();
                                            pMain.mSaveManager.mUserName = pMain.mFacade.getGoogleUserName();
                                            pMain.mSaveManager.CloudOptionLoad(null);
                                            // pRemoveText has no effect unless pHideText is true,
                                            // since it only reaches hideWorldTextBox.
                                            if (pHideText) {
                                                pMain.mSceneManager.mNotificationScene.hideWorldTextBox(false, false, pRemoveText, null);
                                            }
                                            pMain.mFacade.setLoginStatus(null);
                                            pScene.enableTouch();
                                            // The listener hears onFinish only after touch is back
                                            // on the scene.
                                            if (pListener != null) {
                                                pListener.onFinish();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    // A listener can get onFailure twice: "onFail" right away, and
                                    // later "onMessageDismiss" once the failure message is
                                    // dismissed.
                                    failedToLogin(pGoogleButton, pMain, pListener);
                                    if (pListener != null ) {
                                        pListener.onFailure("onFail");
                                    }
                                }

                                @Override
                                public void onFailure(String pError) {
                                    failedToLogin(pGoogleButton, pMain, pListener);
                                    // Only this error-carrying variant sends a log entry.
                                    pMain.dratalorSendLog("Failed to login [GoogleLogger]", pError, "error");
                                    if (pListener != null) {
                                        pListener.onFailure("onFail");
                                    }
                                }
                            });
                        }
                        catch(Exception e)
                        {
                            failedToLogin(pGoogleButton, pMain, pListener);
                            if (pListener != null) {
                                pListener.onFailure("onFail");
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        failedToLogin(pGoogleButton, pMain, pListener);
                        if (pListener != null )
                        {
                            pListener.onFailure("onFail");
                        }
                    }
                });
            }
        });
    }

    /**
     * The button is re-enabled at once, but touch stays disabled until the posted failure message
     * is dismissed.
     */
    private void failedToLogin(final MenuButton pGoogleButton, final EvoCreoMain pMain, final OnStatusUpdateListener pListener)
    {
        pMain.mFacade.googleLogOut(null);
        pMain.mDisableLifeCycle = false;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                pMain.mSceneManager.mNotificationScene.setBaseText(pMain.mLanguageManager.getString("MultiplayerLoginFailed"), new OnTouchListener() {
                    @Override
                    public void onTouchReleased(int ID) {
                        // This re-enables whatever scene is current at dismissal time, which need
                        // not be the scene passed to logIn.
                        pMain.getCurrentScene().enableTouch();
                        if (pListener != null) {
                            pListener.onFailure("onMessageDismiss");
                        }
                    }
                });
            }
        });
        if(pGoogleButton != null)
        {
            pGoogleButton.enableButton();
        }
    }
}
