package dratalor.evocreo.util.AsyncTask;

import com.badlogic.gdx.Gdx;

import dratalor.evocreo.main.EvoCreoMain;

/**
 * Work done off the render thread. Constructing it starts inBackground on a thread of its own;
 * onFinish follows on the render thread.
 */
public abstract class LoadInBackground {
    protected static final String TAG = "LoadInBackground";

    public LoadInBackground(EvoCreoMain pMain) {
        Thread thread = new Thread(() -> {
            try {
                inBackground();
            } catch (Exception e) {
                Gdx.app.error(TAG, "background work failed", e);
            }
            Gdx.app.postRunnable(this::onFinish);
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    protected abstract void inBackground();

    protected void onFinish() {
    }
}
