package dratalor.evocreo.util.Equations;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.enums.Moves.EMove_Type;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.moves.Moves;

/**
 * Damage of a move from the attacker's level and attack stat against the defender's defense stat.
 */
public class DamageEquation {
    public static final float SAME_ELEMENT_BONUS = 1.25f;
    /** A bias of Creo.MAX_BIAS adds this share of damage. */
    public static final float MAX_BIAS_BONUS = 0.25f;

    /**
     * Damage before modifiers: PHYSICAL moves use attack and defense, SPECIAL moves special attack
     * and special defense; a move without base damage deals 0.
     */
    public static float getDamageBaseCalc(EMove_ID pMove, float pBaseDamage, Creo pAttacker, Creo pDefender, EvoCreoMain pMain) {
        if (pBaseDamage <= 0) return 0;
        boolean special = Moves.getType(pMove, pMain) == EMove_Type.SPECIAL;
        float attack = special ? pAttacker.mSpAttack : pAttacker.mAttack;
        float defense = Math.max(1, special ? pDefender.mSpDefense : pDefender.mDefense);
        return (2f * pAttacker.mCurrentLevel / 5f + 2f) * pBaseDamage * attack / defense / 50f + 2f;
    }

    /**
     * Damage with the modifiers of element (the attacker's own element, the defender's elements)
     * and the attacker's biases for the move's element and type.
     */
    public static float getDamage(EMove_ID pMove, Creo pAttacker, Creo pDefender, EvoCreoMain pMain) {
        EElements element = Moves.getElement(pMove, pMain);
        float damage = getDamageBaseCalc(pMove, Moves.getBaseDamage(pMove, pMain), pAttacker, pDefender, pMain);
        if (pAttacker.hasElement(element)) {
            damage *= SAME_ELEMENT_BONUS;
        }
        for (EElements defending : pDefender.getElement(pMain)) {
            damage *= element.getMultiplier(defending);
        }
        int bias = pAttacker.mElementBias[element.ordinal()] + pAttacker.mMoveTypeBias[Moves.getType(pMove, pMain).ordinal()];
        return damage * (1 + MAX_BIAS_BONUS * bias / (2f * Creo.MAX_BIAS));
    }
}
