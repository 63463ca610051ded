/*
 * Lists the battle side effects a move can carry, together with data for each effect. That data
 * covers whether the effect applies to the move's user, which icon frames to draw, which sprite
 * animation to play and how many turns the effect lasts. Icons are looked up by the constant's
 * ordinal, so the declaration order is tied to the order of the asset list.
 */
package dratalor.evocreo.enums;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.animation.CreoAnim;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.moves.Moves;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.util.Strings.WordUtil;

public enum EEffects {
    FLINCH,
    TRAP,
    FULL_TRAP,
    LEECH,
    MOVE_ABSORB,
    DAMAGE,
    FORCE_SWITCH,
    HESITATE,
    RANDOM_CONDITION,
    ONE_HIT_KO,
    HIGH_CRITICAL,
    FIRST_STRIKE,
    HIGH_RECOIL,
    RECOIL,
    SACRIFICE,
    MULTI_HIT,
    CONDITION_HEAL,
    SELF_CONFUSE(true),
    SELF_BURN(true),
    SELF_CHILL(true),
    SELF_POISON(true),
    SELF_VULNERABLE(true),
    SELF_SWITCH(true),
    CURE_POISON(true),
    CURE_BURN(true),
    CURE_BLEED(true),
    CURE_BLIND(true),
    CURE_CONFUSION(true),
    CURE_VULNERABILITY(true),
    CURE_CHILL(true),
    CURE_FEAR(true),
    CURE_PARALYZE(true),
    CURE_SLEEP(true),
    CURE_ONE_COND(true),
    CURE_TWO_COND(true),
    CURE_ALL_COND(true),
    RANDOM_BOON(true),
    FULL_HEAL(true),
    OPP_POWER,
    OPP_AGILITY,
    OPP_FOCUS,
    REMOVE_ONE_BOON,
    REMOVE_TWO_BOON,
    REMOVE_ALL_BOON,
    LOW_LOYALTY,
    NONE;

    /**
     * True only for constants built with the one-argument constructor, which is the SELF_, CURE_,
     * RANDOM_BOON and FULL_HEAL group; every other constant gets false through the no-argument
     * constructor.
     */
    private boolean mEffectAttacker;
    private Moves mMove;

    EEffects(boolean pEffectAttacker){
        mEffectAttacker = pEffectAttacker;
    }

    EEffects(){
        this(false);
    }

    public TextureRegion[] getTextureRegion(EvoCreoMain pMain){
        // Indexes the effect texture list by ordinal, so inserting or reordering a constant moves
        // every later effect onto another icon.
        return pMain.mAssetManager.mBattleAssets.mEffectTiledTexture.get(this.ordinal());
    }

    /**
     * FLINCH and HESITATE pass the listener to a CreoAnim animation. DAMAGE without a recorded
     * move, and every effect without a case, call onFinish directly and skip the call when the
     * listener is null.
     */
    public void doAnimation(CreoBattleSprite pCreoBattleSprite, EvoCreoMain pMain, OnStatusUpdateListener pOnStatusUpdateListener) {
        switch(this) {
            case FLINCH: {
                CreoAnim.RotationHalfAnimation(pCreoBattleSprite, pOnStatusUpdateListener);
                break;
            }
            case DAMAGE: {
                // DAMAGE replays the animation of the move recorded for this effect in
                // mEffectsMove and tells the listener when it ends. With no recorded move it
                // finishes at once.
                if (pCreoBattleSprite.getCreo().mEffectsMove.get(this) != null) {
                    Moves.getAnimation(null, pCreoBattleSprite, pCreoBattleSprite.getCreo().mEffectsMove.get(this), pMain).runAnimation(pOnStatusUpdateListener);
                } else {
                    if (pOnStatusUpdateListener != null) {
                        pOnStatusUpdateListener.onFinish();
                    }
                }
                break;
            }
            case HESITATE: {
                CreoAnim.shakeHorizontal(3, pCreoBattleSprite, pOnStatusUpdateListener);
                break;
            }
            default : {
                if (pOnStatusUpdateListener != null) {
                    pOnStatusUpdateListener.onFinish();
                }
                break;
            }
        }
    }

    /**
     * Overload that passes no listener, for callers that do not wait on the animation's end.
     */
    public void doAnimation(CreoBattleSprite pAttackingCreoSprite, EvoCreoMain pMain) {
        doAnimation(pAttackingCreoSprite, pMain, null);
    }

    /**
     * Returns -1 for FULL_TRAP and LOW_LOYALTY, 4 for TRAP, LEECH and DAMAGE, and 1 for every
     * other effect; the result is boxed as an Integer.
     */
    public Integer getTurnCount() {
        switch(this) {
            case FULL_TRAP:
                return -1;
            case TRAP:
            case LEECH:
            case DAMAGE:
                return 4;
            case LOW_LOYALTY:
                return -1;
            default:
                return 1;
        }
    }

    public boolean isEffectAttacker() {
        return mEffectAttacker;
    }

    public String getName() {
        // Lowercases the result of WordUtil.IDNameCaps applied to the constant name, so the
        // returned text never contains capitals.
        return WordUtil.IDNameCaps(this.toString()).toLowerCase();
    }
}
