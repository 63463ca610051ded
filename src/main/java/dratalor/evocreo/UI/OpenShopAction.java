/*
 * Runnable that hides the notification scene's world text box with false flags and a null
 * argument, then shows the shop.
 */
package dratalor.evocreo.UI;

class OpenShopAction implements Runnable {
    OpenShopAction(final UIControl uiControl) {
        this.uiControl = uiControl;
    }

    @Override
    public void run() {
        uiControl.mContext.mSceneManager.mNotificationScene.hideWorldTextBox(false, false, false, null);
        uiControl.mContext.mSceneManager.mNotificationScene.showShop();

    }

    final UIControl uiControl;
}
