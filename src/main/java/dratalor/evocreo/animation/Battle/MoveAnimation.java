package dratalor.evocreo.animation.Battle;

import dratalor.evocreo.animation.CreoAnim;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.sprite.FlashSprite;

/**
 * The animation of a move: the attacker (when given) lunges at its target, then the target
 * flashes.
 */
public class MoveAnimation {
    private static final float LUNGE = 12;

    private final CreoBattleSprite mAttacker;
    private final CreoBattleSprite mTarget;

    public MoveAnimation(CreoBattleSprite pAttacker, CreoBattleSprite pTarget, EMove_ID pMove, EvoCreoMain pMain) {
        mAttacker = pAttacker;
        mTarget = pTarget;
    }

    /** Plays the animation, then the listener's onFinish (the listener may be null). */
    public void runAnimation(final OnStatusUpdateListener pListener) {
        final OnStatusUpdateListener hit = new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                if (mTarget != null) {
                    mTarget.flash(FlashSprite.EFlash_Color.WHITE, pListener);
                } else if (pListener != null) {
                    pListener.onFinish();
                }
            }
        };
        if (mAttacker != null) {
            CreoAnim.lunge(mAttacker, mAttacker.getCreo().mIsPlayer ? LUNGE : -LUNGE, hit);
        } else {
            hit.onFinish();
        }
    }
}
