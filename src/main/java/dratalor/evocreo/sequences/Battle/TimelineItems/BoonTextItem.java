/*
 * Timeline step that announces a boon in the battle text box. The text is built from the
 * attacker's name, a localized phrase chosen by boon and upgrade status, and a foe prefix for
 * non-player creos. The constructor captures the scene, the language manager and the foe string.
 * procedure builds the text, lifts any text lock so the message can show, and restores the lock
 * before passing onFinish to the given listener.
 */
package dratalor.evocreo.sequences.Battle.TimelineItems;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsEffects;
import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.language.LanguagesManager;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.BattleScene;
import dratalor.evocreo.sequences.Battle.BattlePhase3;

import java.util.Locale;

/**
 * BoonTextItem
 * Summary                               :
 * Shows the boon text in the textbox of the battle scene
 */
public class BoonTextItem extends TimeLineItem {

    //VARIABLES
    protected static final String TAG = "BoonTextItem";
    private final EBoons mBoon;
    private final boolean mIsPlayer;
    private final String mFoeString;
    private final boolean mDisplay;
    private final Creo mAttackingCreo;
    private final OnStatusUpdateListener mOnStatusUpdateListener;
    private final LanguagesManager mRes;
    private final BattleScene mScene;
    /**
     * Not final, because procedure turns a null status into EXTEND.
     */
    private BattlePhase3.BCStatus mBoonUpgraded;

    //CONSTRUCTORS
    public BoonTextItem(Creo pAttackingCreo, EBoons pBoon, BattlePhase3.BCStatus pBoonUpgrade, boolean pDisplay, EvoCreoMain pMain, OnStatusUpdateListener pOnStatusUpdateListener) {
        mScene = pMain.mSceneManager.mBattleScene;
        mAttackingCreo = pAttackingCreo;
        mBoon = pBoon;
        mBoonUpgraded = pBoonUpgrade;
        mRes = pMain.mLanguageManager;
        mDisplay = pDisplay;
        mOnStatusUpdateListener = pOnStatusUpdateListener;
        mIsPlayer = pAttackingCreo.mIsPlayer;
        mFoeString = mScene.getFoeString();
    }

    @Override
    public void procedure() {
        String upgrade = "";
        if (mBoonUpgraded == null)
            mBoonUpgraded = BattlePhase3.BCStatus.EXTEND;
        // UPGRADE and EXTEND add a key suffix; any other status uses the bare boon key.
        switch (mBoonUpgraded) {
            case UPGRADE:
                upgrade = "_upgrade";
                break;
            case EXTEND:
                upgrade = "_extend";
                break;
            default:
                break;
        }
        EBoons boon = CreoMethodsEffects.upgradeBoon(mAttackingCreo, this.mBoon);

        // The key is the possibly upgraded boon's text, lower-cased with Locale.US, plus the
        // suffix. For example, text ABC with UPGRADE looks up abc_upgrade, and Locale.US keeps the
        // lower-casing independent of the device locale.
        String BoonString = (mAttackingCreo.getName() + mRes.getString(boon.toString().toLowerCase(Locale.US) + upgrade));
        if (!mIsPlayer)
            BoonString = mFoeString + BoonString;


        // A locked text box is unlocked only for this message and is locked again in onFinish
        // before the listener runs.
        final boolean wasLocked = mScene.mTextLocked;
        if (wasLocked)
            mScene.mTextLocked = false;

        mScene.showText(BoonString, this.mDisplay, new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                if (wasLocked)
                    mScene.mTextLocked = true;
                mOnStatusUpdateListener.onFinish();
            }
        });
    }
}
