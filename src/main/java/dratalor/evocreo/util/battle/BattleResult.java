package dratalor.evocreo.util.battle;

import dratalor.evocreo.creo.Creo;

/**
 * The host's outcome of an online battle round: the random seed both sides replay the round with
 * and both parties after it.
 */
public class BattleResult {
    public int mRound;
    public long mSeed;
    public Creo[] mHostParty;
    public Creo[] mGuestParty;

    public void delete() {
        mHostParty = null;
        mGuestParty = null;
    }
}
