/*
 * Keeps registered chase actors fixed on screen by moving each one by the camera's own
 * displacement whenever update runs. The displacement is measured from the position saved at the
 * last update that saw a move. Several position changes made between two updates are therefore
 * applied to the actors as one move.
 */
package dratalor.evocreo.main;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * A camera that carries its chase actors along: when the camera moves, they move by the same
 * amount, so they keep their place on screen.
 */
public class ChaseCamera extends OrthographicCamera {
    /**
     * A SnapshotArray, so actors can be added or removed while update is iterating without
     * disturbing the loop.
     */
    private final SnapshotArray<Actor> mChaseActors = new SnapshotArray<>(Actor.class);
    private final Vector3 mLastPosition = new Vector3();

    public ChaseCamera(float pViewportWidth, float pViewportHeight) {
        super(pViewportWidth, pViewportHeight);
        position.set(pViewportWidth / 2f, pViewportHeight / 2f, 0);
        mLastPosition.set(position);
        update();
    }

    public void addChaseActor(Actor pActor) {
        if (!mChaseActors.contains(pActor, true)) {
            mChaseActors.add(pActor);
        }
    }

    public void removeChaseActor(Actor pActor) {
        mChaseActors.removeValue(pActor, true);
    }

    public boolean hasChaseActor(Actor pActor) {
        return mChaseActors.contains(pActor, true);
    }

    @Override
    public void update() {
        // Null only while OrthographicCamera's constructor calls update, which happens before this
        // class's field initializers have run.
        if (mLastPosition == null) {
            super.update();
            return;
        }
        // Example: the camera moved from (240, 160) to (250, 160). Every chase actor moves by (10,
        // 0), and the saved position becomes (250, 160).
        float dx = position.x - mLastPosition.x;
        float dy = position.y - mLastPosition.y;
        if (dx != 0 || dy != 0) {
            Actor[] actors = mChaseActors.begin();
            for (int i = 0, n = mChaseActors.size; i < n; i++) {
                actors[i].moveBy(dx, dy);
            }
            mChaseActors.end();
            mLastPosition.set(position);
        }
        super.update();
    }
}
