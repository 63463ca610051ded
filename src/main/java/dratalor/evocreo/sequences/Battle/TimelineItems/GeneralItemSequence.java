package dratalor.evocreo.sequences.Battle.TimelineItems;

import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.items.GeneralItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.CreoScene;

import java.util.TreeMap;

/**
 * Uses a general item (Ascensio Stone, gemma, Creo Devolver) on the creo it holds, from the party
 * screen: the item is spent (unless it is kept), the party screen says what happened and, when
 * the player has read it, takes input again.
 */
public class GeneralItemSequence extends TimeLineItem {
    private final GeneralItem mItem;
    private final EvoCreoMain mContext;
    private final CreoScene mScene;
    private final boolean mConsume;
    private final OnStatusUpdateListener mListener;

    public GeneralItemSequence(GeneralItem pItem, EvoCreoMain pMain, CreoScene pScene, boolean pInBattle,
                               OnStatusUpdateListener pListener) {
        this(pItem, pMain, pScene, pInBattle, true, pListener);
    }

    /**
     * @param pConsume false for an item that is kept after use
     */
    public GeneralItemSequence(GeneralItem pItem, EvoCreoMain pMain, CreoScene pScene, boolean pInBattle,
                               boolean pConsume, OnStatusUpdateListener pListener) {
        mItem = pItem;
        mContext = pMain;
        mScene = pScene;
        mConsume = pConsume;
        mListener = pListener;
    }

    @Override
    public void procedure() {
        boolean used = mItem.useItem();
        if (used && mConsume) {
            TreeMap<EItem_ID, Integer> items = mContext.mSaveManager.GENERAL_ITEMS;
            Integer count = items.get(mItem.getItemID());
            if (count == null || count <= 1) {
                items.remove(mItem.getItemID());
            } else {
                items.put(mItem.getItemID(), count - 1);
            }
            mContext.mSceneManager.mItemScene.refreshList();
        }
        mScene.updateNames();
        String text = used ? mItem.getName() + mContext.mLanguageManager.getString("ItemUsedOn") + mItem.getCreo().getName() + "!"
                : mContext.mLanguageManager.getString("ItemNoEffect");
        mScene.setupInputAndFocus();
        mScene.changeInfoText(text, new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                mScene.setupInputAndFocus();
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        });
    }
}
