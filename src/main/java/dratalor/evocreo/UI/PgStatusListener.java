/*
 * Status callback that records the PG check on the shared UIControl as 0 on failure or 1 on
 * success, read by ShopAvailabilityTask.
 */
package dratalor.evocreo.UI;

import dratalor.evocreo.handler.OnStatusUpdateListener;

class PgStatusListener extends OnStatusUpdateListener {
    PgStatusListener(final UIControl uiControl) {
        this.uiControl = uiControl;
    }

    @Override
    public void onFailure() {
        uiControl.mPG = 0;
    }

    @Override
    public void onSuccess() {
        uiControl.mPG = 1;
    }

    final UIControl uiControl;
}
