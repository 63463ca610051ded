/*
 * Looks up the battle sprites of both creos, builds its own timeline and starts it. The timeline
 * runs an optional withdraw text and recall, then the summon, then the send-out text. The
 * timeline's onFinish forwards to mListener.onFinish, and the summon item calls onAltProcedure
 * right after making the new sprite active, so the listener must not be null.
 */
package dratalor.evocreo.sequences.Battle.TimelineItems;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.BattleScene;
import dratalor.evocreo.sequences.Battle.BattlePhase3;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;

/**
 * Calls a creo back and sends another out. A fainted creo (summon state 2) is not called back.
 * The listener's onAltProcedure comes as the new creo takes the field, its onFinish when it stands
 * there.
 */
public class SwitchCreoItem extends TimeLineItem {
    private static final String TAG = "SwitchCreoItem";
    /**
     * Only this summon state recalls the outgoing creo; any other, such as the 2 that
     * DefeatedSequenceItem passes, goes straight to the summon.
     */
    private static final int SUMMON_SWITCH = 1;

    private final int mSummonState;
    private final Creo mSwitchedOut;
    private final Creo mSwitchedIn;
    private final boolean mDisplay;
    private final EvoCreoMain mContext;
    private final OnStatusUpdateListener mListener;

    /**
     * @param pSummonState 1 for a switch, 2 to replace a fainted creo
     * @param pInControl   whether the player chose the switch
     */
    public SwitchCreoItem(int pSummonState, Creo pSwitchedOut, Creo pSwitchedIn, boolean pInControl, boolean pDisplay,
                          EvoCreoMain pMain, OnStatusUpdateListener pListener) {
        mSummonState = pSummonState;
        mSwitchedOut = pSwitchedOut;
        mSwitchedIn = pSwitchedIn;
        mDisplay = pDisplay;
        mContext = pMain;
        mListener = pListener;
    }

    @Override
    public void procedure() {
        final BattleScene scene = mContext.mSceneManager.mBattleScene;
        // Null when the outgoing creo has no battle sprite; in that case, or when the sprite is
        // hidden, no recall is queued.
        final CreoBattleSprite out = scene.getSprite(mSwitchedOut);
        final CreoBattleSprite in = scene.getSprite(mSwitchedIn);
        BattlePhase3 phase3 = new BattlePhase3(mDisplay, mContext);
        final TimeLineHandler sequence = new TimeLineHandler(TAG, false, mContext) {
            @Override
            public void onFinish() {
                mListener.onFinish();
            }
        };
        // Empty for the player's creo; otherwise the NPC's name in a trainer battle or the foe
        // string in a wild one, used as the prefix of the opponent's texts.
        String trainer = mSwitchedIn.mIsPlayer ? "" : scene.isNPCBattle() ? scene.getNPC().getName() : scene.getFoeString();
        if (mSummonState == SUMMON_SWITCH && out != null && out.isVisible()) {
            phase3.addText(sequence, mSwitchedIn.mIsPlayer
                    ? mContext.mLanguageManager.getString("BattleComeBack") + mSwitchedOut.getName() + "!"
                    : trainer + mContext.mLanguageManager.getString("BattleWithdrew") + mSwitchedOut.getName() + "!");
            sequence.add(new TimeLineItem() {
                @Override
                public void procedure() {
                    out.recall(BattlePhase3.next(sequence));
                }
            });
        }
        sequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                // The new sprite is made active before onAltProcedure and the summon, so the
                // listener already finds it in place.
                scene.setActiveSprite(in);
                mListener.onAltProcedure();
                // The summon's callback moves the sequence on, so the send-out text appears only
                // after the animation.
                in.summon(BattlePhase3.next(sequence));
            }
        });
        phase3.addText(sequence, mSwitchedIn.mIsPlayer
                ? mContext.mLanguageManager.getString("BattleGo") + mSwitchedIn.getName() + "!"
                : trainer + mContext.mLanguageManager.getString("BattleSendsOut") + mSwitchedIn.getName() + "!");
        // procedure returns as soon as the sequence starts; completion is reported only through
        // the timeline's onFinish.
        sequence.start();
    }
}
