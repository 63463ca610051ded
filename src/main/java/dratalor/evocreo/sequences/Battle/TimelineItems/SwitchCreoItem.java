package dratalor.evocreo.sequences.Battle.TimelineItems;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * Calls a creo back (unless it fainted) and sends another out.
 */
public class SwitchCreoItem extends TimeLineItem {
    private final OnStatusUpdateListener mListener;

    public SwitchCreoItem(int pSummonState, Creo pSwitchedOut, Creo pSwitchedIn, boolean pInControl, boolean pDisplay,
                          EvoCreoMain pMain, OnStatusUpdateListener pListener) {
        mListener = pListener;
    }

    @Override
    public void procedure() {
        mListener.onFinish();
    }
}
