/*
 * Spends one unit of the item from the saved health items, but only after useItem succeeds; it
 * then refreshes the party slot and shows a message whose touch decides the next step. Outside
 * battle, that touch refreshes the item list and calls onFinish. In battle, returnToBattle
 * switches back to the battle scene, updates the creo's battle sprite if it is on the field,
 * deletes the party screen and then calls onFinish. mListener is called on every path without a
 * null check, so callers must pass one.
 */
package dratalor.evocreo.sequences.Battle.TimelineItems;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.items.HealthItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.BattleScene;
import dratalor.evocreo.scene.CreoScene;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.sprite.Creo.CreoSceneSprite;

import java.util.TreeMap;

/**
 * Uses a health item on a creo of the party screen: the item is spent, the slot shows the new HP
 * and the party screen says so. In battle the view then goes back to the battle, where the round
 * goes on (onFinish). An item with nothing to do is kept (onAltProcedure).
 */
public class HealthItemSequence extends TimeLineItem {
    private final CreoSceneSprite mSprite;
    private final HealthItem mItem;
    private final EvoCreoMain mContext;
    private final CreoScene mScene;
    /**
     * True sends the player back to the battle once the heal message is touched.
     */
    private final boolean mInBattle;
    private final OnStatusUpdateListener mListener;

    public HealthItemSequence(CreoSceneSprite pSprite, HealthItem pItem, EvoCreoMain pMain, CreoScene pScene,
                              boolean pInBattle, OnStatusUpdateListener pListener) {
        mSprite = pSprite;
        mItem = pItem;
        mContext = pMain;
        mScene = pScene;
        mInBattle = pInBattle;
        mListener = pListener;
    }

    @Override
    public void procedure() {
        final Creo creo = mSprite.getCreo();
        // When useItem returns false the item is not taken from the save, and the listener hears
        // onAltProcedure instead of onFinish.
        if (!mItem.useItem(creo)) {
            mScene.changeInfoText(mContext.mLanguageManager.getString("ItemNoEffect"), new OnTouchListener() {
                @Override
                public void onTouchReleased() {
                    mListener.onAltProcedure();
                }
            });
            return;
        }
        TreeMap<EItem_ID, Integer> items = mContext.mSaveManager.HEALTH_ITEMS;
        Integer count = items.get(mItem.getItemID());
        // A count of 1 or a missing entry removes the item, so no entry is ever left at 0; a count
        // of 3 becomes 2.
        if (count == null || count <= 1) {
            items.remove(mItem.getItemID());
        } else {
            items.put(mItem.getItemID(), count - 1);
        }
        // Runs after useItem, so the slot shows the HP the item gave.
        mSprite.updateCreoSpriteInfoFull(creo);
        mScene.changeInfoText(creo.getName() + mContext.mLanguageManager.getString("ItemHealed"), new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                if (mInBattle) {
                    returnToBattle(creo);
                } else {
                    // The item list is refreshed here only outside battle.
                    mContext.mSceneManager.mItemScene.refreshList();
                    mListener.onFinish();
                }
            }
        });
    }

    private void returnToBattle(final Creo pCreo) {
        final BattleScene battle = mContext.mSceneManager.mBattleScene;
        new SceneSwitchLoadSequence(battle, mContext) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                CreoBattleSprite sprite = battle.getSprite(pCreo);
                // Null when the healed creo is not on the field, so only a fielded creo's status
                // bar is updated.
                if (sprite != null) {
                    sprite.updateStatus();
                }
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                // The party screen is deleted only after the battle has become the current scene
                // again.
                mScene.delete();
                mListener.onFinish();
            }
        };
    }
}
