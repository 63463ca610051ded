/*
 * Shows the battle message for a condition placed on a creo and reports back to the caller when
 * the text finishes. The message key is the condition returned by
 * CreoMethodsEffects.upgradeCondition, lowercased, with a suffix when the condition was upgraded
 * or extended. Opponent creos get the scene's foe prefix.
 */
package dratalor.evocreo.sequences.Battle.TimelineItems;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsEffects;
import dratalor.evocreo.enums.EConditions;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.language.LanguagesManager;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.BattleScene;
import dratalor.evocreo.sequences.Battle.BattlePhase3;

import java.util.Locale;

public class ConditionTextItem extends TimeLineItem{
    protected static final String TAG = "ConditionTextItem";
    private final BattleScene mScene;
    private final LanguagesManager mRes;
    private final boolean mDisplay;
    private final boolean mIsPlayer;
    private final EConditions mCondition;
    private final Creo mDefendingCreo;
    private final BattlePhase3.BCStatus mConditionUpgraded;
    private final String mFoeString;
    private final OnStatusUpdateListener mOnStatusUpdateListener;

    public ConditionTextItem(final Creo pDefendingCreo, final EConditions pCondition, final BattlePhase3.BCStatus pConditionUpgraded
                            ,final boolean pDisplay, final EvoCreoMain pMain
                            ,final OnStatusUpdateListener pOnStatusUpdateListener){
        mScene = pMain.mSceneManager.mBattleScene;
        mDefendingCreo = pDefendingCreo;
        mCondition = pCondition;
        mConditionUpgraded = pConditionUpgraded;
        mRes = pMain.mLanguageManager;
        mOnStatusUpdateListener = pOnStatusUpdateListener;
        mIsPlayer = pDefendingCreo.mIsPlayer;
        mDisplay = pDisplay;
        mFoeString = mScene.getFoeString();
    }
    @Override
    public void procedure() {
        String upgrade ="";
        // UPGRADE and EXTEND select the key suffixes "_upgrade" and "_extend"; any other status
        // leaves the suffix empty, so the plain condition key is used.
        switch (mConditionUpgraded) {
            case UPGRADE:
                upgrade = "_upgrade";
                break;
            case EXTEND:
                upgrade = "_extend";
                break;
        }
        final EConditions condition = CreoMethodsEffects.upgradeCondition(mDefendingCreo, mCondition);
        // Locale.US keeps the lowercased key the same on every device locale, e.g. it avoids the
        // Turkish dotless i.
        String CondString = mDefendingCreo.getName() + mRes.getString(condition.toString().toLowerCase(Locale.US) + upgrade);
        if (!mIsPlayer){
            CondString = mFoeString + CondString;
        }

        // The text lock is lifted for this message and restored in the callback only if it was
        // set, so the scene's lock state is the same afterwards.
        final boolean wasLocked = mScene.mTextLocked;
        if (wasLocked) mScene.mTextLocked = false;

        mScene.showText(CondString, mDisplay, new OnStatusUpdateListener(){
            @Override
            public void onFinish() {
                if (wasLocked)mScene.mTextLocked = true;
                // The caller continues only after the message has finished.
                mOnStatusUpdateListener.onFinish();
            }
        });

    }
}
