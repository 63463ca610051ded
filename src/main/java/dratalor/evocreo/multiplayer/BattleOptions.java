package dratalor.evocreo.multiplayer;

import dratalor.evocreo.enums.ELocation_Type;

/**
 * The host's choices for an online battle: Creo per side and the stage.
 */
public class BattleOptions {
    private int mCreoCount;
    private ELocation_Type mStage;

    public void setCreoCount(int pCreoCount) {
        mCreoCount = pCreoCount;
    }

    public void setStage(ELocation_Type pStage) {
        mStage = pStage;
    }
}
