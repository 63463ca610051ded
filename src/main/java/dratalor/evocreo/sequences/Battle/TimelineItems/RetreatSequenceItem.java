package dratalor.evocreo.sequences.Battle.TimelineItems;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.EEffects;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.BattleScene;
import dratalor.evocreo.sequences.Battle.BattlePhase3;

/**
 * The player tries to run. A trainer battle cannot be left (onAltProcedure2, back to the menu); a
 * trapped creo cannot get away (onAltProcedure, the round goes on); otherwise the escape succeeds
 * when the player's creo is at least as fast as the wild one, else by even chance (onFinish).
 */
public class RetreatSequenceItem extends TimeLineItem {
    private static final float ESCAPE_CHANCE = 0.5f;

    private final boolean mDisplay;
    private final EvoCreoMain mContext;
    private final OnStatusUpdateListener mListener;

    /**
     * @param pIsPlayer true when the player's side runs
     */
    public RetreatSequenceItem(boolean pIsPlayer, boolean pDisplay, EvoCreoMain pMain, OnStatusUpdateListener pListener) {
        mDisplay = pDisplay;
        mContext = pMain;
        mListener = pListener;
    }

    @Override
    public void procedure() {
        BattleScene scene = mContext.mSceneManager.mBattleScene;
        Creo creo = scene.getPlayerCreoSprite().getCreo();
        if (scene.isNPCBattle()) {
            scene.showText(mContext.mLanguageManager.getString("BattleNoRunning"), mDisplay, new OnStatusUpdateListener() {
                @Override
                public void onFinish() {
                    mListener.onAltProcedure2();
                }
            });
        } else if (!creo.mEffects.containsKey(EEffects.TRAP) && !creo.mEffects.containsKey(EEffects.FULL_TRAP)
                && (BattlePhase3.getSpeed(creo) >= BattlePhase3.getSpeed(scene.getOpponentCreoSprite().getCreo())
                || EvoCreoMain.mRandom.nextFloat() < ESCAPE_CHANCE)) {
            scene.showText(mContext.mLanguageManager.getString("BattleGotAway"), mDisplay, new OnStatusUpdateListener() {
                @Override
                public void onFinish() {
                    mListener.onFinish();
                }
            });
        } else {
            scene.showText(mContext.mLanguageManager.getString("BattleNoEscape"), mDisplay, new OnStatusUpdateListener() {
                @Override
                public void onFinish() {
                    mListener.onAltProcedure();
                }
            });
        }
    }
}
