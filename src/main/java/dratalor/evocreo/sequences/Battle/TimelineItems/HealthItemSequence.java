package dratalor.evocreo.sequences.Battle.TimelineItems;

import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.items.HealthItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.CreoScene;
import dratalor.evocreo.sprite.Creo.CreoSceneSprite;

/**
 * Uses a health item on a creo of the party screen.
 */
public class HealthItemSequence extends TimeLineItem {
    private final OnStatusUpdateListener mListener;

    public HealthItemSequence(CreoSceneSprite pSprite, HealthItem pItem, EvoCreoMain pMain, CreoScene pScene,
                              boolean pInBattle, OnStatusUpdateListener pListener) {
        mListener = pListener;
    }

    @Override
    public void procedure() {
        mListener.onAltProcedure();
    }
}
