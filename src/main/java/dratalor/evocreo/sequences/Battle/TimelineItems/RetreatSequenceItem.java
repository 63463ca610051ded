package dratalor.evocreo.sequences.Battle.TimelineItems;

import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * An attempt to run from the battle.
 */
public class RetreatSequenceItem extends TimeLineItem {
    private final OnStatusUpdateListener mListener;

    public RetreatSequenceItem(boolean pIsPlayer, boolean pDisplay, EvoCreoMain pMain, OnStatusUpdateListener pListener) {
        mListener = pListener;
    }

    @Override
    public void procedure() {
        mListener.onAltProcedure2();
    }
}
