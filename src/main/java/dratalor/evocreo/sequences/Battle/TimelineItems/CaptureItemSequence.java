/*
 * Runs the battle step where the player uses a capture item. It first consumes the item, then
 * builds a private TimeLineHandler whose steps run in order; each step resumes it through
 * unpauseTimeline once its text or animation finishes. Against an NPC it shows a blocked message
 * and hands control to the caller's listener through onAltProcedure. Against a wild creo it shows
 * a used message, plays the animation for the item's capture type, then shows the result. The
 * animation step sets the shared mIsCreoCaught flag that the result step reads, so the animation
 * must run before CatchingResult; when the handler finishes it notifies the caller and deletes its
 * timeline.
 */
package dratalor.evocreo.sequences.Battle.TimelineItems;

import dratalor.evocreo.animation.Battle.CaptureAnimation;
import dratalor.evocreo.animation.IBattleAnimationListener;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.CreoPullParser;
import dratalor.evocreo.creo.methods.CreoMethodsEffects;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.Creo.ECreo_Traits;
import dratalor.evocreo.enums.ESingleplayerAbility;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.items.LinkItem;
import dratalor.evocreo.items.LinkItemData;
import dratalor.evocreo.language.LanguagesManager;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.BattleScene;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.util.AchievementHelper;

public class CaptureItemSequence extends TimeLineItem {

    private static final String TAG = "CaptureItemSequence";

    /**
     * Inner timeline holding the text, animation and result steps; it is filled in the constructor
     * and started by procedure.
     */
    private TimeLineHandler mCaptureSequence;

    /**
     * Set by the animation step and read by the result step; it starts false, so a blocked or
     * failed attempt ends in onAltProcedure.
     */
    private boolean             mIsCreoCaught;
    private BattleScene         mScene;
    private LinkItem            mCaughtItem;
    private OnStatusUpdateListener mOnStatusUpdateHandler;
    private EvoCreoMain         mContext;
    /**
     * Opponent sprite taken at construction; the animation and XP calls use it, while the result
     * step reads the opponent again from the scene.
     */
    private CreoBattleSprite    mWildCreo;
    protected LanguagesManager mRes;

    public CaptureItemSequence(LinkItem pCaughtItem,
                               final EvoCreoMain pMain,
                               final OnStatusUpdateListener pOnStatusUpdateListener){
        mContext = pMain;
        mScene = pMain.mSceneManager.mBattleScene;
        mCaughtItem = pCaughtItem;
        mOnStatusUpdateHandler = pOnStatusUpdateListener;
        mIsCreoCaught = false;
        mWildCreo = mScene.getOpponentCreoSprite();
        mRes = pMain.mLanguageManager;

        mScene.mMenuBox.hideBoxImediate();

        // Resourceful Ability
        float resourcefulTrigger = EvoCreoMain.mRandom.nextFloat();
        // The item is consumed unless the player owns the Resourceful ability and the roll is
        // below 0.25; nextFloat returns a value in [0,1), so with the ability about one use in
        // four is free.
        if (!(pMain.mSaveManager.SINGLEPLAYER_ABILITY.contains(ESingleplayerAbility.RESOURCEFUL)
                && resourcefulTrigger < 0.25f)) {

            // A stored count above 1 is decremented, e.g. 3 becomes 2; a count of 1 removes the
            // entry instead of leaving a zero.
            if (mContext.mSaveManager.CAUGHT_ITEMS.get(pCaughtItem.getItemID()) > 1) {
                mContext.mSaveManager.CAUGHT_ITEMS.put(pCaughtItem.getItemID(), mContext.mSaveManager.CAUGHT_ITEMS.get(pCaughtItem.getItemID())-1);
            } else {
                mContext.mSaveManager.CAUGHT_ITEMS.remove(pCaughtItem.getItemID());
            }

        }

        // The handler's onFinish runs once its steps are done; it tells the caller first and only
        // then deletes the timeline.
        mCaptureSequence = new TimeLineHandler("CaptureItemSequence",false, pMain){
            public void onFinish(){
                if (pOnStatusUpdateListener != null) {
                    pOnStatusUpdateListener.onFinish();
                }
                mCaptureSequence.deleteTimeline();;
            }
        };

        // NPC battles block the capture, so the blocked path replaces both the text and the
        // animation; the result step is queued after either path.
        if (mScene.isNPCBattle()){
            mCaptureSequence.add(BlockingText());
            mCaptureSequence.add(BlockingAnimation());
        }else {
            mCaptureSequence.add(CatchingText());
            mCaptureSequence.add(CatchingAnimation(pCaughtItem.getCaptureType()));
        }
        mCaptureSequence.add(CatchingResult());
    }

    @Override
    public void procedure() {
        // Completion is reported to the caller through the handler's onFinish, not from this
        // method.
        mCaptureSequence.start();
    }

    /**
     * Set the message indicating the item has been used
     */
    private TimeLineItem CatchingText(){

        // The timeline resumes only from the text callback, so the animation waits until the used
        // message has finished.
        TimeLineItem Item = new TimeLineItem(){
            @Override
            public void procedure() {
                mScene.showText(mContext.mSaveManager.PLAYER_NAME + mContext.mLanguageManager.getString("used") + mCaughtItem.getName() + "!",
                        new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        mCaptureSequence.unpauseTimeline();
                    }
                });

            }
        };
        return Item;
    }

    /**
     * Set the message indicating the item has been blocked
     */
    private TimeLineItem BlockingText(){

        TimeLineItem Item = new TimeLineItem(){
            @Override
            public void procedure() {
                mScene.showText(mScene.getNPC().getName() + mContext.mLanguageManager.getString("blocked") + mCaughtItem.getName() + "!",
                        new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        mCaptureSequence.unpauseTimeline();
                    }
                });

            }
        };
        return Item;
    }

    /**
     * Hands control over to the listener's alternate procedure
     */
    private TimeLineItem BlockingAnimation(){

        TimeLineItem Item = new TimeLineItem(){
            @Override
            public void procedure() {
                // This step does not resume the inner timeline; the caller's onAltProcedure
                // decides how the turn continues.
                mOnStatusUpdateHandler.onAltProcedure();
            }
        };
        return Item;
    }

    /**
     * Calls the correct animation depending on the method used to attempt capture
     * @param pCaptureMethod the capture type of the used item
     */
    private TimeLineItem CatchingAnimation(final LinkItemData.ECaptureType pCaptureMethod){

        TimeLineItem Item =  new TimeLineItem(){
            @Override
            public void procedure() {
                // LINK decides the result from the capture chance in LinkAnimation, while PORT and
                // FLUX enable touch first and take the result from the animation's own listener.
                switch (pCaptureMethod){
                    case LINK:
                        LinkAnimation();
                        break;
                    case PORT:
                        mScene.enableTouch();
                        portLinkAnimation();
                        break;
                    case FLUX:
                        mScene.enableTouch();
                        fluxLinkAnimation();
                        break;
                }
            }
        };

        return Item;

    }

    /**
     * Shows the capture result, or hands over to the listener's alternate procedure if the creo was not caught
     */
    private TimeLineItem CatchingResult(){

        TimeLineItem Item =  new TimeLineItem(){

            // Kept on the anonymous item so the text callbacks can pick the party or the storage
            // message after addCreo returns.
            private boolean IsAddedToParty;

            @Override
            public void procedure() {
                final Creo OpponentCreo = mScene.getOpponentCreoSprite().getCreo();
                if (mIsCreoCaught){

                    // Achievement updates come before addCreo below, so the full-collection check
                    // counts this creo as caught itself.
                    AchievementHelper.incrementAchievement("creo_count", mContext);
                    if (OpponentCreo.getCreoData(mContext).getRarity().equals(CreoPullParser.ERarity.PRIME)) {
                        AchievementHelper.incrementAchievement("prime_count", mContext);
                    }
                    // Errors in the full-collection check are reported through the facade, so the
                    // capture flow continues past them.
                    try {
                        // Counts each creo ID not yet recorded as caught, treating the current
                        // opponent as caught; zero missing means this capture completes the
                        // collection.
                        int creos_missing = 0;
                        for (ECreo_ID id : ECreo_ID.values()) {
                            if (!mContext.mSaveManager.CREO_CAUGHT.contains(id) && id != OpponentCreo.getID()) {
                                creos_missing++;
                            }
                        }
                        if (creos_missing == 0) {
                            AchievementHelper.unlockAchievement("ACHIEVEMENT_CREO_HUNTER_ALL", mContext);
                        }
                    }catch (Exception e){
                        mContext.mFacade.sendExceptionMessage("CaptureItemSequence"
                                , "ACHIEVEMENT_CREO_HUNTER_ALL failed to trigger", e);
                    }

                    // XP uses the wild creo's level and its catch rate divided by 250, e.g. a
                    // catch rate of 125 gives a factor of 0.5.
                    mScene.mPlayerXPSprite.applyCaptureXP(mWildCreo.getCreo().mCurrentLevel, mWildCreo.getCreo().getCatchRate(mContext)/250f);

                    //true if added to the party, false if sent to storage
                    IsAddedToParty =  CreoMethodsEffects.addCreo(OpponentCreo,mContext);

                    // Two messages follow in turn: the caught text, then a touch-dismissed line
                    // saying where the creo went; only the touch release resumes the timeline.
                    mScene.showText(mContext.mLanguageManager.getString("CaughtCreo") + OpponentCreo.getName() + "!", new OnStatusUpdateListener() {
                        @Override
                        public void onFinish() {
                            if (IsAddedToParty){
                                mScene.showBaseText(mRes.getString("Wild") + OpponentCreo.getName() + mContext.mLanguageManager.getString("CreoAddedToParty"), new OnTouchListener() {
                                    @Override
                                    public void onTouchReleased() {
                                        mCaptureSequence.unpauseTimeline();
                                    }
                                });
                            }else {
                                mScene.showBaseText(mRes.getString("Wild") + OpponentCreo.getName() + mContext.mLanguageManager.getString("CreoAddedToStorage"), new OnTouchListener() {
                                    @Override
                                    public void onTouchReleased() {
                                        mCaptureSequence.unpauseTimeline();
                                    }
                                });
                            }

                        }
                    });

                }else{
                    // A failed capture does not resume the timeline here; the caller's alternate
                    // procedure takes over.
                    mOnStatusUpdateHandler.onAltProcedure();
                }
            }
        };

        return Item;

    }

    /**
     * Plays link capture animation and calculates the amount of shakes from the player status effects and base catch rate
     */
    private void LinkAnimation() {
        Creo OpponentCreo =mScene.getOpponentCreoSprite().getCreo();
        float CaughtChance = mCaughtItem.getCaptureChance(OpponentCreo);

        //the Attract trait raises the capture chance
        if (mScene.getPlayerCreoSprite().getCreo().mTraitActive.equals(ECreo_Traits.ATTRACT)) CaughtChance += 10;
        // Escape ratio from the percent chance: e.g. a chance of 55 gives 0.45, and a chance of 92
        // raised to 102 by Attract gives -0.02.
        float caughtChanceRatio = (100 - CaughtChance) / 100;

        // A chance of 100 or more is the only way to catch with a link item, which matches the
        // ratio <= 0 branch below.
        if (CaughtChance >= 100) {
            mIsCreoCaught = true;
        }

        // Delay passed to unpauseTimeline after a failed attempt, leaving time for the failure
        // text before the next step.
        final float TEXT_DELAY  = 2f;
        final float SHAKE_ONCE = 6f / 10f;
        final float SHAKE_TWICE = 0.4f;
        final float SHAKE_THREE = 0.15f;
        final float SHAKE_CAPTURE = 0f;


        //Number of shakes depends on the capture chance ratio
        if (caughtChanceRatio > SHAKE_ONCE) {
            // A ratio above 0.6 (a chance below 40) passes shake index -1; this branch shows its
            // failure text as the animation starts, while the other failure branches show theirs
            // when it finishes.
            CaptureAnimation.captureLinkAnimation(mContext, -1, false,
                    mWildCreo, mScene.mBattleBackground, new IBattleAnimationListener() {
                        @Override
                        public void onAnimationStart() {

                        }

                        @Override
                        public void onAnimationFinish() {
                            mCaptureSequence.unpauseTimeline(TEXT_DELAY);
                        }
                    });
            mScene.showText(mRes.getString("Wild") + OpponentCreo.getName() + mRes.getString("CaughtCreoFail1"), null);

        }else if (caughtChanceRatio>SHAKE_TWICE && caughtChanceRatio<=SHAKE_ONCE){
            // A ratio in (0.4, 0.6], e.g. 0.45 from a chance of 55, passes index 0 and shows the
            // second failure text.
            CaptureAnimation.captureLinkAnimation(mContext, 0, false, mWildCreo, mScene.mBattleBackground,
                    new IBattleAnimationListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationFinish() {
                    mCaptureSequence.unpauseTimeline(TEXT_DELAY);
                    mScene.showText(mRes.getString("Wild") + OpponentCreo.getName() + mRes.getString("CaughtCreoFail2"), null);
                }
            });
        }
        else if (caughtChanceRatio>SHAKE_THREE && caughtChanceRatio<=SHAKE_TWICE){
            // A ratio in (0.15, 0.4] passes index 1; a ratio in (0, 0.15] then passes index 2 with
            // the fourth failure text.
            CaptureAnimation.captureLinkAnimation(mContext, 1, false, mWildCreo, mScene.mBattleBackground,
                    new IBattleAnimationListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationFinish() {
                    mCaptureSequence.unpauseTimeline(TEXT_DELAY);
                    mScene.showText(mRes.getString("Wild") + OpponentCreo.getName() + mRes.getString("CaughtCreoFail3"), null);
                }
            });
        }
        else if (caughtChanceRatio>SHAKE_CAPTURE && caughtChanceRatio<=SHAKE_THREE){
            CaptureAnimation.captureLinkAnimation(mContext, 2, false, mWildCreo, mScene.mBattleBackground,
                    new IBattleAnimationListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationFinish() {
                    mCaptureSequence.unpauseTimeline(TEXT_DELAY);
                    mScene.showText(mRes.getString("Wild") + OpponentCreo.getName() + mRes.getString("CaughtCreoFail4"), null);
                }
            });
        }
        else if (caughtChanceRatio<=SHAKE_CAPTURE){
            // A ratio at or below 0 is the only branch that passes true, and it resumes without
            // delay because mIsCreoCaught was already set above.
            CaptureAnimation.captureLinkAnimation(mContext, 3, true, mWildCreo, mScene.mBattleBackground,
                    new IBattleAnimationListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationFinish() {
                    mCaptureSequence.unpauseTimeline();
                }
            });
        }
    }

    private void fluxLinkAnimation(){
        final Creo OpponentCreo = mScene.getOpponentCreoSprite().getCreo();
        // The result comes from the capture listener rather than from a chance computed here; a
        // success resumes at once, and a failure resumes after the delay with the second failure
        // text.
        CaptureAnimation.captureFluxLinkAnimation(mContext, mCaughtItem, 5, mWildCreo, mScene.mBattleBackground,
        new CaptureAnimation.ICaptureListener() {
            @Override
            public void onCaptureFinish(boolean pCaptured) {
                mIsCreoCaught = pCaptured;
                final float TEXT_DELAY  = 2f;
                if (pCaptured){
                    mCaptureSequence.unpauseTimeline();
                }else{
                    mCaptureSequence.unpauseTimeline(TEXT_DELAY);
                    mScene.showText(mRes.getString("Wild") + OpponentCreo.getName() + mRes.getString("CaughtCreoFail2"), null);
                }
            }
        });
    }


    private void portLinkAnimation() {
        final Creo OpponentCreo = mScene.getOpponentCreoSprite().getCreo();
        // Same flow as the flux capture, using the port animation and its own listener result.
        CaptureAnimation.capturePortLinkAnimation(mContext, mCaughtItem, 5, mWildCreo, mScene.mBattleBackground,
        new CaptureAnimation.ICaptureListener() {
            @Override
            public void onCaptureFinish(boolean pCaptured) {
                mIsCreoCaught = pCaptured;
                final float TEXT_DELAY  = 2f;
                if (pCaptured){
                    mCaptureSequence.unpauseTimeline();
                }else {
                    mCaptureSequence.unpauseTimeline(TEXT_DELAY);
                    mScene.showText(mRes.getString("Wild") + OpponentCreo.getName() + mRes.getString("CaughtCreoFail2"), null);
                }
            }
        });

    }

}
