/*
 * Describes one battle turn for a creo under control, built fluently through setters that each
 * overwrite the action type and store the data that type needs. The constructor reads the current
 * player and opponent creos from the battle scene and at once picks an attacking move through
 * getAutoAction, so every new action starts as ATTACK until a setter changes it. For the switch,
 * retreat, health item and capture types, getNonAttackTimeLineItem turns the stored data into a
 * timeline item. That item's listener decides whether the shared timeline resumes, is deleted, or
 * the battle ends.
 */
package dratalor.evocreo.sequences.Battle.AI;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsEffects;
import dratalor.evocreo.creo.methods.CreoMethodsMove;
import dratalor.evocreo.enums.EActionType;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.enums.Moves.EMove_Type;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.items.HealthItem;
import dratalor.evocreo.items.LinkItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.moves.Moves;
import dratalor.evocreo.scene.CreoScene;
import dratalor.evocreo.sequences.Battle.TimelineItems.CaptureItemSequence;
import dratalor.evocreo.sequences.Battle.TimelineItems.HealthItemSequence;
import dratalor.evocreo.sequences.Battle.TimelineItems.RetreatSequenceItem;
import dratalor.evocreo.sequences.Battle.TimelineItems.SwitchCreoItem;
import dratalor.evocreo.sprite.Creo.CreoSceneSprite;
import dratalor.evocreo.util.Comparator.SortMovesByDamage;

import java.util.TreeSet;

public class UserAction extends GeneralAction
{
    /**
     * Tag passed with the exception report when automatic move picking fails.
     */
    private static final String TAG = "UserAction";
    private static final long serialVersionUID = -6935601901369977893L;

    //BUILDER
    private int mMoveNumber;
    private EItem_ID mItem;
    private Creo mCreoToBeSwitched;
    /**
     * Transient, so Java serialization skips these scene objects and they come back null until
     * setHealthItem sets them again.
     */
    private transient CreoScene mCreoScene;
    private transient CreoSceneSprite mSelectedCreoSprite;
    private int mSummonState;

    //PhaseListener
    private boolean mDisplay;

    //Move
    private Creo mPlayerCreo;
    private Creo mOpponentCreo;
    private OnStatusUpdateListener mListener;

    /**
     * Uses the global main context and shows this action's sequences on screen.
     */
    public UserAction(Creo pCreo) {
        this(pCreo,true,EvoCreoMain.context);
    }

    public UserAction(Creo pCreo, boolean pDisplay, EvoCreoMain pMain)
    {
        super(pCreo);
        mIsInControl = true;

        mDisplay = pDisplay;
        // Both creos are read once here. They must be set before getAutoAction below, because
        // pickMove reads them.
        mPlayerCreo = pMain.mSceneManager.mBattleScene.getPlayerCreoSprite() != null ? pMain.mSceneManager.mBattleScene.getPlayerCreoSprite().getCreo(): null;
        mOpponentCreo = pMain.mSceneManager.mBattleScene.getOpponentCreoSprite() != null ? pMain.mSceneManager.mBattleScene.getOpponentCreoSprite().getCreo(): null;


        // getAutoAction returns ATTACK, with the move already stored.
        super.setActionType(getAutoAction(pMain));

        if (super.getActionType().equals(EActionType.MONSTER_SWITCH))
            pMain.mSceneManager.mBattleScene.mNPCCreoSwitched.add(mCreo.getKey());
    }

    public EItem_ID getItem()
    {
        return mItem;
    }

    public void setOnStatusUpdateListener(OnStatusUpdateListener pListener)
    {
        mListener = pListener;
    }

    public int getMoveNumber()
    {
        return mMoveNumber;
    }

    public void setMoveNumber(int pMoveNumber)
    {
        mMoveNumber = pMoveNumber;
    }

    @Override
    public TimeLineItem getNonAttackTimeLineItem(final TimeLineHandler pPhaseSequence, final EvoCreoMain pMain)
    {
        switch (getActionType())
        {
            case MONSTER_SWITCH:
                return new SwitchCreoItem(mSummonState, mCreoToBeSwitched, getCreo(),
                        mIsInControl,mDisplay, pMain,new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        // Resumes the timeline with a delay of 0.5 rather than at once.
                        pPhaseSequence.unpauseTimeline(0.5f);
                    }
                });
            case RETREAT:
                return new RetreatSequenceItem(true, mDisplay, pMain, new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        // A finished retreat ends the battle. An NPC battle is closed with false,
                        // a wild battle through its own finish method.
                        if (pMain.mSceneManager.mBattleScene.isNPCBattle())
                            pMain.mSceneManager.mBattleScene.finishNPCBattle(false);
                        else
                            pMain.mSceneManager.mBattleScene.finishWildBattle();
                    }
                    @Override
                    public void onAltProcedure() {
                        pPhaseSequence.unpauseTimeline();
                    }
                    @Override
                    public void onAltProcedure2() {
                        // This outcome returns to the base battle menu and discards the timeline
                        // instead of resuming it.
                        pMain.mSceneManager.mBattleScene.showBattleBaseMenu();
                        pPhaseSequence.deleteTimeline();
                    }
                });
            case HEALTH_ITEM:
                return new HealthItemSequence(mSelectedCreoSprite, new
                        HealthItem(mItem,pMain), pMain, mCreoScene, true,
                        new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        // The timeline resumes before the optional outside listener is told.
                        pPhaseSequence.unpauseTimeline();
                        if (mListener != null)
                            mListener.onFinish();
                    }
                    @Override
                    public void onAltProcedure() {
                        // On the alternate outcome the whole timeline is discarded, then the
                        // optional listener is told.
                        pPhaseSequence.deleteTimeline();
                        if (mListener != null)
                            mListener.onAltProcedure();
                    }
                });
            case CAUGHT_ITEM:
                return new CaptureItemSequence(
                        new LinkItem(mItem, pMain), pMain,
                        new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        // A successful capture ends the battle through the scene; the alternate
                        // outcome resumes the turn.
                        pMain.mSceneManager.mBattleScene.finishCapture();
                    }
                    @Override
                    public void onAltProcedure() {
                        pPhaseSequence.unpauseTimeline();
                    }
                });
        }
        return null;
    }

    //SECTION Actions
    public UserAction setCreoSwitch(int pSummonState, Creo pSwitchedCreo)
    {
        // Each builder step replaces the action type, so the last one called wins. Fields left by
        // an earlier setter stay set, but getNonAttackTimeLineItem reads only those of the current
        // type.
        setActionType(EActionType.MONSTER_SWITCH);
        mCreoToBeSwitched = pSwitchedCreo;
        mSummonState = pSummonState;
        return this;
    }

    @Override
    public Creo getNextCreo() {
        return mCreo;
    }

    public UserAction setAttack(EMove_ID pMove,Creo pCreo, EvoCreoMain pMain)
    {
        // Updates the creo's element and move-type biases from the chosen move before the move is
        // stored.
        CreoMethodsEffects.updateElementBias(pCreo, Moves.getElement(pMove, pMain));
        CreoMethodsEffects.updateMoveTypeBias(pCreo, Moves.getType(pMove, pMain));
        setMove(pMove);
        setActionType(EActionType.ATTACK);
        return this;
    }

    public UserAction setRetreat()
    {
        setActionType(EActionType.RETREAT);
        return this;
    }

    public UserAction setHealthItem(CreoSceneSprite pSelectedCreoSprite, EItem_ID pItem,CreoScene pCreoScene)
    {
        setActionType(EActionType.HEALTH_ITEM);
        mItem = pItem;
        mSelectedCreoSprite = pSelectedCreoSprite;
        mCreoScene = pCreoScene;
        return this;
    }

    public UserAction setCaughtItem(EItem_ID pItem)
    {
        setActionType(EActionType.CAUGHT_ITEM);
        mItem = pItem;
        return this;
    }

    @Override
    public void setMove(EvoCreoMain pContext)
    {
        // Chooses a move automatically and stores it through the move-taking overload.
        EMove_ID move = pickMove(pContext);
        setMove(move);
    }

    //SECTION Generate Moves
    public EActionType getAutoAction(EvoCreoMain pMain)
    {
        // Any failure while picking, such as a missing player creo, is reported and replaced by
        // SCRATCH, so the action always holds a move. The result is ATTACK in both cases.
        try {
            setMove(pMain);
        } catch (Exception e) {
            e.printStackTrace();
            pMain.mFacade.sendExceptionMessage(TAG, "There was a problem getting the move!", e);
            setMove(EMove_ID.SCRATCH);
        }
        return EActionType.ATTACK;
    }

    private EMove_ID pickMove(EvoCreoMain pContext) {
        EMove_ID[] playerMoves = mPlayerCreo.mAttachedMoves;
        // Ordered by SortMovesByDamage for this attacker and defender. As a TreeSet it keeps only
        // the first added of any moves the comparator ranks equal.
        TreeSet<EMove_ID> attackMoves = new TreeSet<>(new SortMovesByDamage(mPlayerCreo,mOpponentCreo,pContext));

        //SECTION Search for Attack Moves
        for(int i = 0; i < playerMoves.length; i++)
            //Only add attack moves
            if (playerMoves[i] != null &&
                    !Moves.getType(playerMoves[i], pContext).equals(EMove_Type.EFFECT) &&
                    CreoMethodsMove.getMovesRecharge(mPlayerCreo,playerMoves[i], pContext) == 0)
                attackMoves.add(playerMoves[i]);

        // first() is the lowest element under that comparator. If the set is empty, no ready
        // non-effect move exists, so the loop below can only find a ready effect move, taking the
        // first in slot order.
        if (!attackMoves.isEmpty())
            return attackMoves.first();

        //SECTION If nothing has been returned, that the AI can pick any move
        for(int i = 0; i < playerMoves.length; i++)
            if (playerMoves[i] != null &&
                    CreoMethodsMove.getMovesRecharge(mPlayerCreo, playerMoves[i], pContext) == 0)
                return playerMoves[i];

        // Reached only when every slot is null or still recharging.
        return EMove_ID.DESPERATE_STRIKE;
    }

}
