package dratalor.evocreo.main.manager;

import com.badlogic.gdx.utils.SnapshotArray;

import dratalor.evocreo.main.IUpdateHandler;

/**
 * Calls every registered handler once a frame. A handler may register or unregister handlers from
 * inside its own onUpdate; the change takes effect from the next frame.
 */
public class UpdateManager {
    private final SnapshotArray<IUpdateHandler> mHandlers = new SnapshotArray<>(IUpdateHandler.class);

    public void registerUpdateHandler(IUpdateHandler pHandler) {
        if (!mHandlers.contains(pHandler, true)) {
            mHandlers.add(pHandler);
        }
    }

    public void unregisterUpdateHandler(IUpdateHandler pHandler) {
        mHandlers.removeValue(pHandler, true);
    }

    public void onUpdate() {
        IUpdateHandler[] handlers = mHandlers.begin();
        for (int i = 0, n = mHandlers.size; i < n; i++) {
            handlers[i].onUpdate();
        }
        mHandlers.end();
    }
}
