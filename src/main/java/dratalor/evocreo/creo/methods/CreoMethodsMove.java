package dratalor.evocreo.creo.methods;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.moves.Moves;

import java.util.Map;

/**
 * Moves of a creo: tomes and recharge.
 */
public class CreoMethodsMove {

    /** True when the tome teaches a move to the creo's species. */
    public static boolean tomeCompatible(Creo pCreo, EItem_ID pTome, EvoCreoMain pMain) {
        return pCreo.getCreoData(pMain).getCompatibleMoves().containsKey(pTome);
    }

    /** Teaches the tome's move (a free move slot takes it when there is one). */
    public static void teachTome(Creo pCreo, EItem_ID pTome, EvoCreoMain pMain) {
        EMove_ID move = pCreo.getCreoData(pMain).getCompatibleMoves().get(pTome);
        if (move != null) {
            pCreo.learnMove(move);
        }
    }

    /** Turns left before the move can be used again; 0 = ready. */
    public static int getMovesRecharge(Creo pCreo, EMove_ID pMove, EvoCreoMain pMain) {
        Integer turns = pCreo.mMovesRecharge.get(pMove);
        return turns == null ? 0 : turns;
    }

    /** Starts the move's recharge after it was used. */
    public static void useMove(Creo pCreo, EMove_ID pMove, EvoCreoMain pMain) {
        int recharge = Moves.getRecharge(pMove, pMain);
        if (recharge > 0) {
            pCreo.mMovesRecharge.put(pMove, recharge);
        }
    }

    /** One turn passes: every recharging move comes one turn nearer. */
    public static void updateMovesRecharge(Creo pCreo) {
        for (Map.Entry<EMove_ID, Integer> entry : pCreo.mMovesRecharge.entrySet()) {
            entry.setValue(Math.max(0, entry.getValue() - 1));
        }
    }
}
