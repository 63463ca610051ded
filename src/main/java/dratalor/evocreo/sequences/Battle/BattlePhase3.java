package dratalor.evocreo.sequences.Battle;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsMove;
import dratalor.evocreo.enums.Creo.ECreo_Traits;
import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.enums.EConditions;
import dratalor.evocreo.enums.EEffects;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.moves.Moves;
import dratalor.evocreo.scene.BattleScene;
import dratalor.evocreo.sequences.Battle.TimelineItems.BoonTextItem;
import dratalor.evocreo.sequences.Battle.TimelineItems.ConditionTextItem;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.sprite.FlashSprite;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Boons, conditions, traits and move effects in a battle round: what keeps a creo from acting,
 * what a move does besides its damage, and what happens to each creo at the end of the round.
 * Everything is added as steps to a timeline; each step shows its text or animation and then runs
 * the next one.
 */
public class BattlePhase3 {
    private static final String TAG = "BattlePhase3";
    /** Rounds a boon lasts. */
    private static final int BOON_TURNS = 4;

    /** How a boon or condition came onto a creo: newly, upgraded to its stronger form, or renewed. */
    public enum BCStatus {
        NEW,
        UPGRADE,
        EXTEND
    }

    private final EvoCreoMain mContext;
    private final BattleScene mScene;
    private final boolean mDisplay;

    public BattlePhase3(boolean pDisplay, EvoCreoMain pMain) {
        mContext = pMain;
        mScene = pMain.mSceneManager.mBattleScene;
        mDisplay = pDisplay;
    }

    //SECTION Steps

    /** A timeline that runs the next step of pParent when it has run. */
    public TimeLineHandler sub(final TimeLineHandler pParent) {
        return new TimeLineHandler(TAG, false, mContext) {
            @Override
            public void onFinish() {
                pParent.unpauseTimeline();
            }
        };
    }

    /** A listener whose onFinish runs the next step of pSequence. */
    public static OnStatusUpdateListener next(final TimeLineHandler pSequence) {
        return new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                pSequence.unpauseTimeline();
            }
        };
    }

    public void addText(final TimeLineHandler pSequence, final String pText) {
        pSequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                mScene.showText(pText, mDisplay, next(pSequence));
            }
        });
    }

    /** Changes the HP of pSprite's creo by pChange, within 0 and its total, and moves its bar. */
    public void addHealth(final TimeLineHandler pSequence, final CreoBattleSprite pSprite, final int pChange) {
        pSequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                Creo creo = pSprite.getCreo();
                creo.mCurrentHP = Math.max(0, Math.min(creo.mTotalHP, creo.mCurrentHP + pChange));
                pSprite.updateHealth(next(pSequence));
            }
        });
    }

    private void addAnimation(final TimeLineHandler pSequence, final CreoBattleSprite pSprite, final Object pAnimation) {
        pSequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                if (pAnimation instanceof EBoons) {
                    ((EBoons) pAnimation).doAnimation(pSprite, mContext, next(pSequence));
                } else if (pAnimation instanceof EConditions) {
                    ((EConditions) pAnimation).doAnimation(pSprite, mContext, next(pSequence));
                } else {
                    ((EEffects) pAnimation).doAnimation(pSprite, mContext, next(pSequence));
                }
            }
        });
    }

    /** The creo flashes red, as when its condition hurts it. */
    private void addHurtFlash(final TimeLineHandler pSequence, final CreoBattleSprite pSprite) {
        pSequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                pSprite.flash(FlashSprite.EFlash_Color.RED, next(pSequence));
            }
        });
    }

    /** The creo's name, after the foe prefix when it is the opponent's. */
    public String getName(Creo pCreo) {
        return (pCreo.mIsPlayer ? "" : mScene.getFoeString()) + pCreo.getName();
    }

    private String getString(String pKey) {
        return mContext.mLanguageManager.getString(pKey);
    }

    private static boolean roll(float pChance) {
        return EvoCreoMain.mRandom.nextFloat() < pChance;
    }

    private static float factor(Map<?, ?> pMap, Object pKey, float pFactor) {
        return pMap.containsKey(pKey) ? pFactor : 1f;
    }

    //SECTION Stats

    /** The creo's speed this round: raised by agility boons, lowered by paralysis and chill. */
    public static float getSpeed(Creo pCreo) {
        return pCreo.mSpeed * factor(pCreo.mBoons, EBoons.AGILITY, 1.5f) * factor(pCreo.mBoons, EBoons.HIGH_AGILITY, 2f)
                * factor(pCreo.mConditions, EConditions.PARALYZED, 0.5f) * factor(pCreo.mConditions, EConditions.CHILLED, 0.75f);
    }

    /** Factor on the damage pAttacker deals to pDefender: power and shell boons, vulnerability. */
    public static float getDamageFactor(Creo pAttacker, Creo pDefender) {
        return factor(pAttacker.mBoons, EBoons.POWER, 1.25f) * factor(pAttacker.mBoons, EBoons.SUPER_POWER, 1.5f)
                * factor(pDefender.mBoons, EBoons.SHELL, 0.75f) * factor(pDefender.mBoons, EBoons.HARDENED_SHELL, 0.5f)
                * factor(pDefender.mConditions, EConditions.VULNERABLE, 1.5f);
    }

    /** Chance of a critical hit: from focus boons and moves with a high critical effect. */
    public static float getCriticalChance(Creo pAttacker, EMove_ID pMove, EvoCreoMain pMain) {
        float chance = pAttacker.mBoons.containsKey(EBoons.DEEP_FOCUS) ? 0.5f : pAttacker.mBoons.containsKey(EBoons.FOCUS) ? 0.25f : 0f;
        return Moves.getEffect(pMove, pMain) == EEffects.HIGH_CRITICAL ? chance + 0.25f : chance;
    }

    //SECTION Before acting

    /**
     * Adds what keeps pSprite's creo from acting this round, a flinch or a condition taking hold
     * by its chance, and returns false then; a confused creo hurts itself.
     */
    public boolean addCanAct(TimeLineHandler pSequence, CreoBattleSprite pSprite) {
        Creo creo = pSprite.getCreo();
        for (EEffects effect : new EEffects[] {EEffects.FLINCH, EEffects.HESITATE}) {
            if (creo.mEffects.remove(effect) != null) {
                addAnimation(pSequence, pSprite, effect);
                addText(pSequence, getName(creo) + getString("BattleFlinched"));
                return false;
            }
        }
        for (EConditions condition : new EConditions[] {EConditions.SLEEP, EConditions.PARALYZED, EConditions.FRIGHTENED,
                EConditions.CHILLED, EConditions.CONFUSED}) {
            if (creo.mConditions.containsKey(condition) && roll(condition.getChance())) {
                addAnimation(pSequence, pSprite, condition);
                addText(pSequence, getName(creo) + getString(condition.toString().toLowerCase(Locale.US) + "_act"));
                if (condition == EConditions.CONFUSED) {
                    addHealth(pSequence, pSprite, -Math.round(condition.getConditionDamage(creo, mContext)));
                }
                return false;
            }
        }
        return true;
    }

    //SECTION Move effects

    /**
     * Adds what pMove does besides its damage pDamage: its boon, its condition and its effect,
     * each by the move's chance; the defender's mirror; and the attacker's trait.
     */
    public void addMoveEffects(TimeLineHandler pSequence, CreoBattleSprite pAttacker, CreoBattleSprite pDefender,
                               EMove_ID pMove, int pDamage) {
        Creo attacker = pAttacker.getCreo();
        Creo defender = pDefender.getCreo();
        boolean defenderStands = defender.mCurrentHP - pDamage > 0;
        float chance = Moves.getEffectChance(pMove, mContext);
        EBoons boon = Moves.getBoon(pMove, mContext);
        if (boon != EBoons.NONE && roll(chance)) {
            addBoon(pSequence, pAttacker, boon);
        }
        EConditions condition = Moves.getCondition(pMove, mContext);
        if (condition != EConditions.NONE && defenderStands && roll(chance)) {
            addCondition(pSequence, pDefender, condition);
        }
        EEffects effect = Moves.getEffect(pMove, mContext);
        if (effect != EEffects.NONE && (defenderStands || effect.isEffectAttacker()) && roll(chance)) {
            addEffect(pSequence, pAttacker, pDefender, effect, pMove, pDamage);
        }
        if (pDamage > 0 && defender.mBoons.containsKey(EBoons.MIRROR)) {
            EBoons.MIRROR.moveDamage(pDamage);
            addText(pSequence, getName(defender) + getString("BattleMirror"));
            addHealth(pSequence, pAttacker, Math.round(EBoons.MIRROR.getBoonHealth(attacker, mContext)));
        }
        ECreo_Traits trait = attacker.mTraitActive;
        if (trait.getTraitCondition() != null && pDamage > 0 && defenderStands && roll(trait.getTraitInflictChance())) {
            addCondition(pSequence, pDefender, trait.getTraitCondition());
        }
        if (trait.getTraitBoon() != null && roll(trait.getTraitInflictChance())) {
            addBoon(pSequence, pAttacker, trait.getTraitBoon());
        }
    }

    /** Gives pBoon to pSprite's creo: its animation, then its text (which applies it). */
    public void addBoon(TimeLineHandler pSequence, CreoBattleSprite pSprite, EBoons pBoon) {
        Creo creo = pSprite.getCreo();
        // The four boons with a higher tier are declared just before it.
        EBoons higher = pBoon.ordinal() < EBoons.REGEN.ordinal() && pBoon.ordinal() % 2 == 0 ? EBoons.values()[pBoon.ordinal() + 1] : null;
        BCStatus status = creo.mBoons.containsKey(higher) ? BCStatus.EXTEND
                : creo.mBoons.containsKey(pBoon) ? (higher != null ? BCStatus.UPGRADE : BCStatus.EXTEND) : BCStatus.NEW;
        addAnimation(pSequence, pSprite, pBoon);
        pSequence.add(new BoonTextItem(creo, pBoon, status, mDisplay, mContext, next(pSequence)));
    }

    /**
     * Gives pCondition to pSprite's creo, unless its trait prevents it: its animation, then its
     * text (which applies it).
     */
    public void addCondition(TimeLineHandler pSequence, CreoBattleSprite pSprite, EConditions pCondition) {
        Creo creo = pSprite.getCreo();
        if (creo.mTraitActive.isTraitConditionPrevented(pCondition)) {
            return;
        }
        // Burned, poisoned and bleeding are each declared just before their bad form.
        EConditions worse = pCondition.ordinal() < EConditions.CONFUSED.ordinal() && pCondition.ordinal() % 2 == 0
                ? EConditions.values()[pCondition.ordinal() + 1] : null;
        BCStatus status = creo.mConditions.containsKey(worse) ? BCStatus.EXTEND
                : creo.mConditions.containsKey(pCondition) ? (worse != null ? BCStatus.UPGRADE : BCStatus.EXTEND) : BCStatus.NEW;
        addAnimation(pSequence, pSprite, pCondition);
        pSequence.add(new ConditionTextItem(creo, pCondition, status, mDisplay, mContext, next(pSequence)));
    }

    private void addEffect(TimeLineHandler pSequence, CreoBattleSprite pAttacker, CreoBattleSprite pDefender,
                           EEffects pEffect, EMove_ID pMove, int pDamage) {
        CreoBattleSprite target = pEffect.isEffectAttacker() ? pAttacker : pDefender;
        Creo creo = target.getCreo();
        switch (pEffect) {
            case RECOIL:
            case HIGH_RECOIL:
                addText(pSequence, getName(pAttacker.getCreo()) + getString("BattleRecoil"));
                addHealth(pSequence, pAttacker, -Math.max(1, pDamage / (pEffect == EEffects.RECOIL ? 4 : 2)));
                return;
            case MOVE_ABSORB:
                addHealth(pSequence, pAttacker, pDamage / 2);
                return;
            case FULL_HEAL:
                addHealth(pSequence, pAttacker, creo.mTotalHP);
                return;
            case ONE_HIT_KO:
                addHealth(pSequence, pDefender, -creo.mTotalHP);
                return;
            case SACRIFICE:
                addHealth(pSequence, pAttacker, -creo.mTotalHP);
                return;
            case RANDOM_BOON:
                addBoon(pSequence, pAttacker, EBoons.getRandom());
                return;
            case RANDOM_CONDITION:
                addCondition(pSequence, pDefender, EConditions.values()[EvoCreoMain.mRandom.nextInt(EConditions.ALL.ordinal())]);
                return;
            case SELF_CONFUSE:
                addCondition(pSequence, pAttacker, EConditions.CONFUSED);
                return;
            case SELF_BURN:
                addCondition(pSequence, pAttacker, EConditions.BURNED);
                return;
            case SELF_CHILL:
                addCondition(pSequence, pAttacker, EConditions.CHILLED);
                return;
            case SELF_POISON:
                addCondition(pSequence, pAttacker, EConditions.POISONED);
                return;
            case SELF_VULNERABLE:
                addCondition(pSequence, pAttacker, EConditions.VULNERABLE);
                return;
            case REMOVE_ONE_BOON:
            case REMOVE_TWO_BOON:
            case REMOVE_ALL_BOON:
                creo.mBoons.clear();
                break;
            case CONDITION_HEAL:
            case CURE_POISON:
            case CURE_BURN:
            case CURE_BLEED:
            case CURE_BLIND:
            case CURE_CONFUSION:
            case CURE_VULNERABILITY:
            case CURE_CHILL:
            case CURE_FEAR:
            case CURE_PARALYZE:
            case CURE_SLEEP:
            case CURE_ONE_COND:
            case CURE_TWO_COND:
            case CURE_ALL_COND:
                creo.mConditions.clear();
                break;
            default:
                creo.mEffects.put(pEffect, pEffect.getTurnCount());
                creo.mEffectsMove.put(pEffect, pMove);
                break;
        }
        addText(pSequence, getName(creo) + getString("BattleEffect") + pEffect.getName() + "!");
    }

    //SECTION End of the round

    /**
     * Adds the end of the round for pSprite's creo: damage from its conditions and lasting
     * effects, regeneration, and the turns of its conditions, boons, effects and recharging moves.
     */
    public void addEndOfRound(TimeLineHandler pSequence, CreoBattleSprite pSprite, CreoBattleSprite pFoe) {
        Creo creo = pSprite.getCreo();
        if (creo.mCurrentHP <= 0) {
            return;
        }
        for (EConditions condition : new ArrayList<>(creo.mConditions.keySet())) {
            int turns = creo.mConditions.get(condition);
            int next = condition.getTurnCount(turns);
            if (condition.ordinal() < EConditions.CONFUSED.ordinal()) {
                addAnimation(pSequence, pSprite, condition);
                addHurtFlash(pSequence, pSprite);
                addText(pSequence, getName(creo) + getString("BattleHurtBy") + condition.getName() + "!");
                addHealth(pSequence, pSprite, -Math.round(condition.getConditionDamage(creo, mContext)));
            }
            if (next == 1 && turns == 1) {
                creo.mConditions.remove(condition);
                addText(pSequence, getName(creo) + getString("BattleCured") + condition.getName() + "!");
            } else {
                creo.mConditions.put(condition, next);
            }
        }
        for (EBoons boon : new ArrayList<>(creo.mBoons.keySet())) {
            if (boon == EBoons.REGEN) {
                addAnimation(pSequence, pSprite, boon);
                addHealth(pSequence, pSprite, Math.round(boon.getBoonHealth(creo, mContext)));
            }
            int turns = boon.getTurnCount(creo.mBoons.get(boon));
            if (turns > BOON_TURNS) {
                creo.mBoons.remove(boon);
                addText(pSequence, getName(creo) + getString("BattleBoonEnded") + boon.getName() + "!");
            } else {
                creo.mBoons.put(boon, turns);
            }
        }
        for (EEffects effect : new ArrayList<>(creo.mEffects.keySet())) {
            if (effect == EEffects.LEECH || effect == EEffects.DAMAGE) {
                int drain = Math.max(1, creo.mTotalHP / 8);
                addAnimation(pSequence, pSprite, effect);
                addText(pSequence, getName(creo) + getString("BattleHurtBy") + effect.getName() + "!");
                addHealth(pSequence, pSprite, -drain);
                if (effect == EEffects.LEECH && pFoe.getCreo().mCurrentHP > 0) {
                    addHealth(pSequence, pFoe, drain);
                }
            }
            int turns = creo.mEffects.get(effect);
            if (turns == 1) {
                creo.mEffects.remove(effect);
            } else if (turns > 1) {
                creo.mEffects.put(effect, turns - 1);
            }
        }
        CreoMethodsMove.updateMovesRecharge(creo);
    }
}
