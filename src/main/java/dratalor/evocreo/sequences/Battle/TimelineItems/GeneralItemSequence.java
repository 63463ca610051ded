package dratalor.evocreo.sequences.Battle.TimelineItems;

import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.items.GeneralItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.CreoScene;

/**
 * Uses a general item (stone, gemma, devolver) on a creo of the party screen.
 */
public class GeneralItemSequence extends TimeLineItem {
    private final OnStatusUpdateListener mListener;

    public GeneralItemSequence(GeneralItem pItem, EvoCreoMain pMain, CreoScene pScene, boolean pInBattle,
                               OnStatusUpdateListener pListener) {
        this(pItem, pMain, pScene, pInBattle, true, pListener);
    }

    public GeneralItemSequence(GeneralItem pItem, EvoCreoMain pMain, CreoScene pScene, boolean pInBattle,
                               boolean pConsume, OnStatusUpdateListener pListener) {
        mListener = pListener;
    }

    @Override
    public void procedure() {
        if (mListener != null) {
            mListener.onFinish();
        }
    }
}
