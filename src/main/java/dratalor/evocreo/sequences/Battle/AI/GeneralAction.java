package dratalor.evocreo.sequences.Battle.AI;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsMove;
import dratalor.evocreo.enums.EActionType;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.enums.Moves.EMove_Type;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.moves.Moves;
import dratalor.evocreo.util.Comparator.SortMovesByDamage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * One side's choice for a battle round: the acting creo, the kind of action and, for an attack,
 * the move. The battle phases read it; subclasses decide how the move is chosen.
 */
public abstract class GeneralAction implements Serializable {
    private static final long serialVersionUID = 4117830951702931485L;

    protected Creo mCreo;
    protected boolean mIsInControl;
    private EActionType mActionType = EActionType.ATTACK;
    private EMove_ID mMove;

    public GeneralAction(Creo pCreo) {
        mCreo = pCreo;
    }

    public Creo getCreo() {
        return mCreo;
    }

    public void setActionType(EActionType pActionType) {
        mActionType = pActionType;
    }

    public EActionType getActionType() {
        return mActionType;
    }

    public void setMove(EMove_ID pMove) {
        mMove = pMove;
    }

    public EMove_ID getMove() {
        return mMove;
    }

    /** Picks the move for an attack. */
    public abstract void setMove(EvoCreoMain pMain);

    /** The item that carries out a non-attack action, or null for an attack. */
    public TimeLineItem getNonAttackTimeLineItem(TimeLineHandler pPhaseSequence, EvoCreoMain pMain) {
        return null;
    }

    /** The creo that is on the field after this action. */
    public Creo getNextCreo() {
        return mCreo;
    }

    /**
     * The ready moves of pAttacker: with pBest the damaging one that hurts pDefender most, else a
     * random one; DESPERATE_STRIKE when none is ready.
     */
    protected static EMove_ID chooseMove(Creo pAttacker, Creo pDefender, boolean pBest, EvoCreoMain pMain) {
        ArrayList<EMove_ID> ready = new ArrayList<>();
        TreeSet<EMove_ID> attacks = new TreeSet<>(new SortMovesByDamage(pAttacker, pDefender, pMain));
        for (EMove_ID move : pAttacker.mAttachedMoves) {
            if (move != null && CreoMethodsMove.getMovesRecharge(pAttacker, move, pMain) == 0) {
                ready.add(move);
                if (!Moves.getType(move, pMain).equals(EMove_Type.EFFECT)) {
                    attacks.add(move);
                }
            }
        }
        if (pBest && !attacks.isEmpty()) {
            return attacks.first();
        }
        if (ready.isEmpty()) {
            return EMove_ID.DESPERATE_STRIKE;
        }
        return ready.get(EvoCreoMain.mRandom.nextInt(ready.size()));
    }
}
