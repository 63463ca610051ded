/*
 * Queues the whole round on the timeline mPhase and starts it at once. The order is: non-attack
 * items in turn order, then each attack with two faint checks behind it, then an end-of-round step
 * and two more faint checks. Attack and end-of-round steps build a child timeline with
 * BattlePhase3.sub, which resumes mPhase only when that child finishes, so each step's texts and
 * animations play out before the next step runs. Whether an attack or end step still applies is
 * decided when it runs, from the creos the scene's sprites hold at that time.
 */
package dratalor.evocreo.sequences.Battle;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsMove;
import dratalor.evocreo.enums.Creo.ECreo_Traits;
import dratalor.evocreo.enums.EActionType;
import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.enums.EConditions;
import dratalor.evocreo.enums.EEffects;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.moves.Moves;
import dratalor.evocreo.scene.BattleScene;
import dratalor.evocreo.sequences.Battle.AI.GeneralAction;
import dratalor.evocreo.sequences.Battle.AI.UserAction;
import dratalor.evocreo.sequences.Battle.TimelineItems.DefeatedSequenceItem;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.util.Equations.DamageEquation;
import dratalor.evocreo.util.Strings.WordUtil;

/**
 * One battle round; building it runs it. Switches, items, a retreat or a capture come first, then
 * the attacks, the faster creo first, each followed by a check for a fainted creo; the round ends
 * with the boons, conditions and effects of both creos (BattlePhase3) and the battle menu.
 */
public class Phase1 {
    private static final String TAG = "Phase1";
    /** Speed added for a move with the first strike effect. */
    private static final float FIRST_STRIKE = 100000f;

    private final EvoCreoMain mContext;
    private final BattleScene mScene;
    private final BattlePhase3 mPhase3;
    private final boolean mDisplay;
    private final TimeLineHandler mPhase;

    /**
     * @param pDisplay when false the round's texts are not shown
     */
    public Phase1(UserAction pPlayerAction, GeneralAction pOpponentAction, boolean pDisplay, EvoCreoMain pMain) {
        mContext = pMain;
        mScene = pMain.mSceneManager.mBattleScene;
        mPhase3 = new BattlePhase3(pDisplay, pMain);
        mDisplay = pDisplay;
        mScene.mMenuBox.hideBoxImediate();
        // The battle menu comes back only when mPhase itself finishes. Child timelines do not end
        // the round; they only resume it.
        mPhase = new TimeLineHandler(TAG, false, pMain) {
            @Override
            public void onFinish() {
                mScene.showBattleBaseMenu();
            }
        };

        // Turn order is fixed once, before anything runs, and both loops below use it. A speed
        // change during the round therefore does not reorder the two actions.
        GeneralAction[] actions = isFirst(pPlayerAction, pOpponentAction)
                ? new GeneralAction[] {pPlayerAction, pOpponentAction}
                : new GeneralAction[] {pOpponentAction, pPlayerAction};
        for (GeneralAction action : actions) {
            // Each non-attack item gets mPhase as its timeline. Every non-attack action, such as a
            // switch or an item, runs before either side's attack.
            TimeLineItem item = action.getNonAttackTimeLineItem(mPhase, pMain);
            if (item != null) {
                mPhase.add(item);
            }
        }
        for (GeneralAction action : actions) {
            if (action.getActionType() == EActionType.ATTACK) {
                mPhase.add(new AttackItem(action));
                // These checks come after each attack, so a fainted creo is dealt with before the
                // next attack item runs.
                addFaintChecks();
            }
        }
        mPhase.add(new TimeLineItem() {
            @Override
            public void procedure() {
                // end resumes mPhase when it finishes. It is started even when the battle has
                // ended, so that mPhase, which waits on it, can go on.
                TimeLineHandler end = mPhase3.sub(mPhase);
                if (!mScene.isEnded()) {
                    // The player's creo goes first, and each creo is given the other sprite as its
                    // foe, so a leech effect can heal that foe.
                    mPhase3.addEndOfRound(end, mScene.getPlayerCreoSprite(), mScene.getOpponentCreoSprite());
                    mPhase3.addEndOfRound(end, mScene.getOpponentCreoSprite(), mScene.getPlayerCreoSprite());
                }
                end.start();
            }
        });
        // End-of-round damage can also make a creo faint, so the checks run again here.
        addFaintChecks();
        mPhase.start();
    }

    /** True when pFirst's creo acts before pSecond's: the faster one, a first strike, or by chance. */
    private boolean isFirst(GeneralAction pFirst, GeneralAction pSecond) {
        float first = getSpeed(pFirst);
        float second = getSpeed(pSecond);
        // Equal speeds are settled by a coin flip. For example, 50 against 50 puts pFirst first
        // about half the time.
        return first > second || first == second && EvoCreoMain.mRandom.nextBoolean();
    }

    private float getSpeed(GeneralAction pAction) {
        float speed = BattlePhase3.getSpeed(pAction.getCreo());
        // Only an attack reads its move. A first-strike move adds 100000, so it goes first unless
        // the other side also has one; then the plain speeds decide, for example 100060 beats
        // 100040.
        if (pAction.getActionType() == EActionType.ATTACK && Moves.getEffect(pAction.getMove(), mContext) == EEffects.FIRST_STRIKE) {
            speed += FIRST_STRIKE;
        }
        return speed;
    }

    private void addFaintChecks() {
        mPhase.add(new DefeatedSequenceItem(false, mPhase, mDisplay, mContext));
        mPhase.add(new DefeatedSequenceItem(true, mPhase, mDisplay, mContext));
    }

    /**
     * One creo's attack, if it is still on the field and standing: the move's text, animation and
     * damage, then its other effects.
     */
    private class AttackItem extends TimeLineItem {
        private final GeneralAction mAction;

        AttackItem(GeneralAction pAction) {
            mAction = pAction;
        }

        @Override
        public void procedure() {
            Creo attacker = mAction.getCreo();
            CreoBattleSprite attackerSprite = attacker.mIsPlayer ? mScene.getPlayerCreoSprite() : mScene.getOpponentCreoSprite();
            CreoBattleSprite defenderSprite = attacker.mIsPlayer ? mScene.getOpponentCreoSprite() : mScene.getPlayerCreoSprite();
            // The attack is skipped if the battle has ended, the acting creo was switched out (its
            // sprite now holds another creo), or either creo has no HP left. No child timeline
            // runs in that case, so mPhase must be resumed here.
            if (mScene.isEnded() || attackerSprite.getCreo() != attacker || attacker.mCurrentHP <= 0
                    || defenderSprite.getCreo().mCurrentHP <= 0) {
                mPhase.unpauseTimeline();
                return;
            }
            TimeLineHandler attack = mPhase3.sub(mPhase);
            // addCanAct queues its flinch or condition steps either way. The attack follows them
            // only when it returns true.
            if (mPhase3.addCanAct(attack, attackerSprite)) {
                addAttack(attack, attackerSprite, defenderSprite, mAction.getMove());
            }
            attack.start();
        }
    }

    private void addAttack(final TimeLineHandler pAttack, final CreoBattleSprite pAttacker, final CreoBattleSprite pDefender,
                           final EMove_ID pMove) {
        Creo attacker = pAttacker.getCreo();
        Creo defender = pDefender.getCreo();
        // useMove runs only when the attacker's bias for the move's element is below the
        // threshold; at or above it, the call is skipped.
        if (attacker.mElementBias[Moves.getElement(pMove, mContext).ordinal()] < ECreo_Traits.INSTANT_MOVE_RECHARGE_THRESHOLD) {
            CreoMethodsMove.useMove(attacker, pMove, mContext);
        }
        mPhase3.addText(pAttack, mPhase3.getName(attacker) + mContext.mLanguageManager.getString("used")
                + WordUtil.IDNameCaps(pMove.toString()) + "!");
        // A blinded attacker without lock on misses half the time. Only the used and missed texts
        // are queued, with no animation, damage or effects.
        if (attacker.mConditions.containsKey(EConditions.BLINDED) && !attacker.mBoons.containsKey(EBoons.LOCK_ON)
                && EvoCreoMain.mRandom.nextBoolean()) {
            mPhase3.addText(pAttack, mPhase3.getName(attacker) + mContext.mLanguageManager.getString("BattleMissed"));
            return;
        }
        // For example, a raw 40 with a power boon against a vulnerable defender gives 40 × 1.25 ×
        // 1.5 = 75.
        float damage = DamageEquation.getDamage(pMove, attacker, defender, mContext) * BattlePhase3.getDamageFactor(attacker, defender);
        // A move that deals no damage can never be critical.
        boolean critical = damage > 0 && EvoCreoMain.mRandom.nextFloat() < BattlePhase3.getCriticalChance(attacker, pMove, mContext);
        // The ×1.5 critical is applied before rounding, then the result is capped at the
        // defender's HP. For example, a critical 75 becomes 112.5, which rounds to 113; with 90 HP
        // left, hit is 90.
        final int hit = Math.min(defender.mCurrentHP, Math.round(critical ? damage * 1.5f : damage));
        pAttack.add(new TimeLineItem() {
            @Override
            public void procedure() {
                // A move that deals no damage plays its animation on the attacker itself.
                Moves.getAnimation(pAttacker, hit > 0 ? pDefender : pAttacker, pMove, mContext).runAnimation(BattlePhase3.next(pAttack));
            }
        });
        if (hit > 0) {
            mPhase3.addHealth(pAttack, pDefender, -hit);
        }
        if (critical) {
            mPhase3.addText(pAttack, mContext.mLanguageManager.getString("BattleCritical"));
        }
        // The health step is only queued, so addMoveEffects still sees the defender's HP from
        // before the hit and subtracts hit itself. Recoil, absorb and mirror amounts are scaled
        // from this capped value.
        mPhase3.addMoveEffects(pAttack, pAttacker, pDefender, pMove, hit);
    }
}
