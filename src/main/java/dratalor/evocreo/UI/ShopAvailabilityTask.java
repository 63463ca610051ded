/*
 * Timer task that waits for both internet and PG status checks to report, then posts the shop or
 * error runnable to the application thread and cancels itself, giving up with the error after its
 * run count reaches a limit.
 */
package dratalor.evocreo.UI;

import com.badlogic.gdx.Gdx;

import java.util.TimerTask;

class ShopAvailabilityTask extends TimerTask {

    ShopAvailabilityTask(final UIControl uiControl, final Runnable errorShop, final Runnable runShop) {
        this.uiControl = uiControl;
        this.errorShop = errorShop;
        this.runShop = runShop;
    }

    @Override
    public void run() {
        // Give up once the waiting limit is reached

        if (mTotal == 10000) {
            this.cancel();
            Gdx.app.postRunnable(errorShop);

        } else {

            // Both status checks have reported back
            if (uiControl.mInternet != -1 && uiControl.mPG != -1) {
                this.cancel();
                // Anything but success on both, such as internet 1 and PG 0, posts the error
                // runnable.
                if (uiControl.mInternet == 1 && uiControl.mPG == 1)
                    Gdx.app.postRunnable(runShop);
                else
                    Gdx.app.postRunnable(errorShop);
            }

        }

        mTotal += 100;
    }

    int mTotal = 0;

    final UIControl uiControl;
    final Runnable errorShop;
    final Runnable runShop;
}
