/*
 * Runnable that sets the notification scene's base text to a localized error, choosing the
 * internet error when the internet check failed and the PG error otherwise.
 */
package dratalor.evocreo.UI;

class ErrorTextRunnable implements Runnable {
    ErrorTextRunnable(final UIControl uiControl) {
        this.uiControl = uiControl;
    }

    @Override
    public void run() {
        // Only 0, a failed internet check, picks the internet message; -1 (not yet reported, as
        // after the shop wait gives up) or 1 falls through to the PG message.
        if (uiControl.mInternet == 0) {
            uiControl.mContext.mSceneManager.mNotificationScene.setBaseText(uiControl.mContext.mLanguageManager.getString("InternetError"));
        } else {
            uiControl.mContext.mSceneManager.mNotificationScene.setBaseText(uiControl.mContext.mLanguageManager.getString("PGError"));
        }
    }

    final UIControl uiControl;
}
