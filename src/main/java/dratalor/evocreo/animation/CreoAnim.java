package dratalor.evocreo.animation;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;

/**
 * Short movements of a creo's battle sprite. Each ends with the listener's onFinish; the listener
 * may be null.
 */
public class CreoAnim {
    private static final float STEP = 0.06f;

    /** A wobble of half a turn either way and back, as when the creo flinches. */
    public static void RotationHalfAnimation(CreoBattleSprite pSprite, OnStatusUpdateListener pListener) {
        pSprite.setOrigin(pSprite.getWidth() / 2, 0);
        pSprite.addAction(Actions.sequence(
                Actions.rotateBy(15, STEP * 2), Actions.rotateBy(-30, STEP * 4), Actions.rotateBy(15, STEP * 2),
                finish(pListener)));
    }

    /** Shakes the sprite sideways pTimes times. */
    public static void shakeHorizontal(int pTimes, CreoBattleSprite pSprite, OnStatusUpdateListener pListener) {
        SequenceAction shake = Actions.sequence();
        for (int i = 0; i < pTimes; i++) {
            shake.addAction(Actions.moveBy(3, 0, STEP));
            shake.addAction(Actions.moveBy(-6, 0, STEP * 2));
            shake.addAction(Actions.moveBy(3, 0, STEP));
        }
        shake.addAction(finish(pListener));
        pSprite.addAction(shake);
    }

    /** Moves the sprite pDistance towards its foe and back. */
    public static void lunge(CreoBattleSprite pSprite, float pDistance, OnStatusUpdateListener pListener) {
        pSprite.addAction(Actions.sequence(Actions.moveBy(pDistance, pDistance / 2, STEP * 2),
                Actions.moveBy(-pDistance, -pDistance / 2, STEP * 2), finish(pListener)));
    }

    static Action finish(final OnStatusUpdateListener pListener) {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                if (pListener != null) {
                    pListener.onFinish();
                }
            }
        });
    }
}
