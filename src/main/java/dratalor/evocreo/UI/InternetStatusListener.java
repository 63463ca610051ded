/*
 * Status callback that records the internet check on the shared UIControl as 0 on failure or 1 on
 * success, the values ShopAvailabilityTask and ErrorTextRunnable read.
 */
package dratalor.evocreo.UI;

import dratalor.evocreo.handler.OnStatusUpdateListener;

class InternetStatusListener extends OnStatusUpdateListener {
    InternetStatusListener(final UIControl uiControl) {
        this.uiControl = uiControl;
    }

    @Override
    public void onFailure() {
        uiControl.mInternet = 0;
    }

    @Override
    public void onSuccess() {
        uiControl.mInternet = 1;
    }

    final UIControl uiControl;
}
