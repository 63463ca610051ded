package dratalor.evocreo.handler;

/**
 * Reports how a piece of work ended. Every callback does nothing by default, so a listener
 * overrides only the outcomes it cares about. Callbacks may arrive on any thread.
 */
public class OnStatusUpdateListener {
    public void onStart() {
    }

    public void onBackground() {
    }

    public void onFinish() {
    }

    public void onSuccess() {
    }

    public void onSuccess(String pValue) {
    }

    public void onSuccess(Object pValue) {
    }

    public void onFailure() {
    }

    public void onFailure(String pCode) {
    }

    public void onAltProcedure() {
    }

    public void onAltProcedure2() {
    }
}
