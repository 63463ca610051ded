/*
 * Ranks move IDs by the damage DamageEquation gives from the attacker to the defender. It
 * recomputes both moves' damage on each comparison.
 */
package dratalor.evocreo.util.Comparator;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.util.Equations.DamageEquation;

import java.util.Comparator;

/**
 * Orders moves by the damage they deal from the attacker to the defender, the most first.
 */
public class SortMovesByDamage implements Comparator<EMove_ID> {
    private final Creo mAttacker;
    private final Creo mDefender;
    private final EvoCreoMain mContext;

    public SortMovesByDamage(Creo pAttacker, Creo pDefender, EvoCreoMain pMain) {
        mAttacker = pAttacker;
        mDefender = pDefender;
        mContext = pMain;
    }

    @Override
    public int compare(EMove_ID pMove1, EMove_ID pMove2) {
        // The arguments are swapped so that higher damage sorts first. For example, move1 dealing
        // 20 and move2 dealing 35 gives Float.compare(35, 20) > 0, which places move2 ahead.
        return Float.compare(DamageEquation.getDamage(pMove2, mAttacker, mDefender, mContext),
                DamageEquation.getDamage(pMove1, mAttacker, mDefender, mContext));
    }
}
