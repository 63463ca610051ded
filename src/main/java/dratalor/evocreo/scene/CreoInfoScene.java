/*
 * Shows a paged info screen for a list of Creo, where each Creo gets a main info panel plus a move
 * panel and an ability/trait panel linked under it in a MenuStructure, and only the spawn Creo's
 * main panel starts visible. Callers hand over the list with setCreo or setCreoAlt and set flags
 * before create(), which builds the menu from them. setupInputAndFocus then routes confirm, back
 * and page keys to the current panel. Going back runs a scene-switch sequence that unloads battle
 * sprite assets, deletes this scene, restores input on the scene it returns to, and reports start,
 * background and finish to an optional listener.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;

import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.manager.SceneManager;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.sprite.CreoInfo.CreoInfoSceneAbilityTraitItem;
import dratalor.evocreo.sprite.CreoInfo.CreoInfoSceneItem;
import dratalor.evocreo.sprite.CreoInfo.CreoInfoSceneMoveItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreoInfoScene extends MyScene {

    protected static final String TAG = "CreoInfoScene";

    /**
     * Creo shown as pages, held in a list of this scene's own, so clearing it in delete() leaves
     * the caller's list untouched.
     */
    private ArrayList<Creo> mCreo;
    /**
     * These three hold the panels of the last non-null Creo built in prepareCreoInfoMenu, because
     * each loop pass overwrites them; delete() calls onDetached on them.
     */
    private CreoInfoSceneItem mCreoInfo;
    private CreoInfoSceneMoveItem mCreoMoveInfo;
    private CreoInfoSceneAbilityTraitItem mCreoTraitInfo;


    /**
     * Scene returned to on back; it defaults to the Creo scene here and again in
     * onBackButtonPressed when delete() has cleared it.
     */
    private MyScene mPreviousScene;
    private MenuStructure mCreoInfoMenu;
    private Creo mSpawnCreo;
    private boolean mCanSwitchMoves;
    /**
     * Read when each info panel is built, so changeName must be called before create() to take
     * effect; delete() resets it to true.
     */
    private boolean mNameChangeEnabled;
    private OnStatusUpdateListener mBackListener;
    /**
     * When true, going back keeps assets of Creo still on either battle side and unloads the rest;
     * when false, all Creo battle assets are unloaded.
     */
    private boolean mUnloadSelect;

    /**
     * Static, so every instance shares it; it is the parameter set sent with the "Scene" analytics
     * event.
     */
    private static final HashMap<String, String> map = new HashMap<>();
    private MenuInputHandler mMenuInputHandler;

    public CreoInfoScene(EvoCreoMain pMain) {
        super(EvoCreoMain.mMainCamera, pMain);
        map.put("Accessed","CreoInfoScene");
        mContext = pMain;
        mPreviousScene = mContext.mSceneManager.mCreoScene;
        mNameChangeEnabled = true;
        addTextureManager(pMain.mAssetManager.mCreoInfoSceneAssets);
    }

    @Override
    public MyScene create() {
        // Needs setCreo or setCreoAlt first, since prepareCreoInfoMenu reads mCreo.size().
        mCreoInfoMenu = prepareCreoInfoMenu(mSpawnCreo);
        mCreoInfoMenu.create();
        return super.create();
    }

    @Override
    public void delete() {
        // Input is unregistered before anything else is torn down, so no key press reaches panels
        // that are being detached.
        if(mMenuInputHandler != null){
            mMenuInputHandler.unregister();
            mMenuInputHandler = null;
        }

        super.delete();
        mPreviousScene = null;
        // Flags go back to their defaults so a reused instance does not carry over the last
        // caller's settings.
        mUnloadSelect = false;
        mNameChangeEnabled = true;
        mCanSwitchMoves = false;
        // These fields are set only when create() built at least one panel, so delete expects a
        // prior create with a non-null Creo in the list.
        mCreoInfo.onDetached();
        mCreoMoveInfo.onDetached();
        mCreoTraitInfo.onDetached();
        if(mCreo != null) {
            mCreo.clear();
        }
        if(mCreoInfoMenu != null) {
            mCreoInfoMenu.dispose();
        }
        mCreoInfoMenu = null;
        mCreo = null;
        mSpawnCreo = null;
    }

    @Override
    public void inFocus() {
        mContext.mFacade.trackEvent("Scene",map);
    }

    public void disableInput() {
        // The handler exists only after setupInputAndFocus, so this and enableInput must not run
        // before it.
        mMenuInputHandler.disable();
    }

    public void enableInput() {
        mMenuInputHandler.enable();
    }

    public void setCreo(List<Creo> pCreoList, Creo pSpawnCreo) {
        mCreo = new ArrayList<>(pCreoList);
        mSpawnCreo = pSpawnCreo;
    }

    /**
     * Takes the Creo out of battle sprites and skips null slots, so the list can be shorter than
     * pCreoList.
     */
    public void setCreoAlt(List<CreoBattleSprite> pCreoList, Creo pSpawnCreo) {
        mCreo = new ArrayList<>();
        for(int i = 0; i < pCreoList.size(); i ++){
            if(pCreoList.get(i) != null) {
                mCreo.add(pCreoList.get(i).getCreo());
            }
        }
        mSpawnCreo = pSpawnCreo;
    }

    public void changeName(boolean pEnabled) {
        mNameChangeEnabled = pEnabled;
    }

    public void setBackStatusListener(OnStatusUpdateListener pListener){
        mBackListener = pListener;
    }

    @Override
    public SceneManager.EScene_Type getSceneType() {
        return SceneManager.EScene_Type.CREO_INFO;
    }

    @Override
    public void onBackButtonPressed() {
        // Unregistering first stops further key presses from reaching this scene while the switch
        // sequence runs.
        if(mMenuInputHandler != null){
            mMenuInputHandler.unregister();
            mMenuInputHandler = null;
        }

        super.onBackButtonPressed();
        if(mPreviousScene == null){
            mPreviousScene = mContext.mSceneManager.mCreoScene;
        }
        new SceneSwitchLoadSequence(mPreviousScene, mContext) {
            // Captured when the sequence is built, because delete() in the background step sets
            // mPreviousScene to null before onSequenceFinished compares scenes.
            final MyScene lScene = CreoInfoScene.this.mPreviousScene;
            @Override
            public void onSequenceStarted() {
                if(mBackListener != null){
                    mBackListener.onStart();
                }
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                if(mBackListener != null){
                    mBackListener.onBackground();
                }
                if (mUnloadSelect == false) {
                    CreoInfoScene.this.mContext.mAssetManager.mBattleSpriteAssets.unloadAllCreoAssets();
                }
                else {
                    // Only unload assets of creo not currently used in the battle
                    ECreo_ID[] creoIds = ECreo_ID.values();
                    CreoBattleSprite[] battleCreoP = CreoInfoScene.this.mContext.mSceneManager.mBattleScene.mPlayerBattleSprites;
                    CreoBattleSprite[] battleCreoO = CreoInfoScene.this.mContext.mSceneManager.mBattleScene.mOppBattleSprites;
                    boolean unload;
                    for (int i = 0; i < creoIds.length; i ++) {
                        unload = true;
                        for(int j = 0; j < battleCreoP.length; j++){
                            if(battleCreoP[j] != null && battleCreoP[j].getCreo().getID().equals(creoIds[i])){
                                unload = false;
                                break;
                            }
                        }
                        for(int j = 0; j < battleCreoO.length; j++){
                            if(battleCreoO[j] != null && battleCreoO[j].getCreo().getID().equals(creoIds[i])){
                                unload = false;
                                break;
                            }
                        }
                        if (unload)
                            CreoInfoScene.this.mContext.mAssetManager.mBattleSpriteAssets.unloadCreoAssets(creoIds[i]);
                    }
                }
                // The scene is deleted only after unloading, and the timeline is resumed last so
                // the sequence continues once cleanup is done.
                CreoInfoScene.this.delete();
                if (pTimeLineHandler != null) {
                    pTimeLineHandler.unpauseTimeline();
                }
            }

            @Override
            public void onSequenceFinished() {
                // Input is restored only when returning to the Creo scene or the Creo portal; for
                // any other previous scene nothing is re-enabled here.
                if(lScene == CreoInfoScene.this.mContext.mSceneManager.mCreoScene){
                    CreoInfoScene.this.mContext.mSceneManager.mCreoScene.setupInputAndFocus();
                }else if(lScene == CreoInfoScene.this.mContext.mSceneManager.mCreoPortal){
                    CreoInfoScene.this.mContext.mSceneManager.mCreoPortal.setVisible();
                    CreoInfoScene.this.mContext.mSceneManager.mCreoPortal.enableInput();
                }

                if(mBackListener != null){
                    mBackListener.onFinish();
                }
            }
        };
    }

    public void setPreviousScene(MyScene pPreviousScene) {
        mPreviousScene = pPreviousScene;
    }

    public void setSwitchMoves(boolean pCanSwitch) {
        mCanSwitchMoves = pCanSwitch;
    }

    public void setUnloadSelectCreo(boolean pUnloadSelect) {
        mUnloadSelect = pUnloadSelect;
    }

    public boolean getCanSwitchMoves() {
        return mCanSwitchMoves;
    }

    public void attachMiniLinks(GroupImage pBackground, Creo pCreo) {
        attachMiniLinks(pBackground, pCreo, true);
    }

    private CreoInfoSceneItem createCreoInfoItems(Creo pCreo){
        return new CreoInfoSceneItem(pCreo, mNameChangeEnabled, this, mContext);
    }

    private CreoInfoSceneMoveItem createCreoInfoMoveItems(Creo pCreo){
        return new CreoInfoSceneMoveItem(pCreo, this, mContext);
    }

    private CreoInfoSceneAbilityTraitItem createCreoInfoTraitAbilityItems(Creo pCreo){
        return new CreoInfoSceneAbilityTraitItem(pCreo, this, mContext);
    }

    /**
     * Loads and fetches battle sprite assets for every listed Creo before any panel is built, so
     * panels can use them when created.
     */
    private MenuStructure prepareCreoInfoMenu(Creo pSpawnCreo) {
        MenuStructure creoInfoMenu = new MenuStructure(this, mContext);
        final int arrayLength = mCreo.size();
        mContext.mAssetManager.mBattleSpriteAssets.loadCreoAssets(mCreo);
        mContext.mAssetManager.finishLoading();
        mContext.mAssetManager.mBattleSpriteAssets.getCreoAssets(mCreo);
        for (int i = 0; i < arrayLength; i++) {
            Creo iCreo = mCreo.get(i);
            if (iCreo != null) {
                mCreoInfo = createCreoInfoItems(iCreo);
                mCreoMoveInfo = createCreoInfoMoveItems(iCreo);
                mCreoTraitInfo = createCreoInfoTraitAbilityItems(iCreo);
                // Per Creo, the main info panel is a key and its move and trait panels hang under
                // it as items, hidden until paged to.
                creoInfoMenu.addKey(mCreoInfo);
                creoInfoMenu.addItem(mCreoInfo, mCreoMoveInfo);
                creoInfoMenu.addItem(mCreoInfo, mCreoTraitInfo);

                mCreoMoveInfo.setVisible(false);
                mCreoTraitInfo.setVisible(false);
                // If no Creo equals pSpawnCreo, no spawn key is set and every main panel stays
                // hidden.
                if (mCreoInfo.getCreo().equals(pSpawnCreo)) {
                    creoInfoMenu.setSpawnKey(mCreoInfo);
                }
                else {
                    mCreoInfo.setVisible(false);
                }
            }
        }
        return creoInfoMenu;
    }

    /**
     * Draws one indicator per non-null party slot, stepping 9 pixels per slot index, so empty
     * slots leave gaps: slot 0 sits at linkPos[0] and slot 2 at linkPos[0] + 18.
     */
    public void attachMiniLinks(GroupImage pBackground, Creo pCreo, boolean pUpper) {
        final int arrayLength = mContext.mSceneManager.mWorldScene.getPlayerParty().length;
        for (int i = 0; i < arrayLength; i++) {
            Creo lCreo = mContext.mSceneManager.mWorldScene.getPlayerParty()[i];
            if (lCreo != null) {
                AnimatedImage miniLink = new AnimatedImage(mContext.mAssetManager.mCreoInfoSceneAssets.mTiledTexture.get("Creo indicator"));
                miniLink.setOrigin(0, 0);
                float[] linkPos;
                if (pUpper) {
                    linkPos = CreoScene.MINI_LINK_UPPER_POS;
                }
                else {
                    linkPos = CreoScene.MINI_LINK_POS;
                }
                miniLink.setPosition(linkPos[0] + (9 * i), linkPos[1]);
                if (pCreo != null && pCreo.equals(lCreo)){
                    // Frame 1 marks the Creo being shown; every other slot uses frame 0.
                    miniLink.setCurrentFrame(1);
                }
                else {
                    miniLink.setCurrentFrame(0);
                }
                pBackground.addActor(miniLink);
            }
        }
    }

    public void setupInputAndFocus() {
        // Any earlier handler is unregistered so repeated calls do not leave two handlers
        // answering the same keys.
        if (mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
        }
        mMenuInputHandler = new MenuInputHandler(mContext, mSceneMainStage, new MenuInputHandler.MenuInputListener() {
            @Override
            public void onConfirm() {
                // Info panels confirm through their button group and move panels directly; any
                // other panel ignores confirm.
                Actor currentItem = mCreoInfoMenu.getCurrentItem();
                if (currentItem instanceof CreoInfoSceneItem) {
                    ((CreoInfoSceneItem) currentItem).mButtonGroup.triggerConfirm();
                } else if (currentItem instanceof CreoInfoSceneMoveItem) {
                    ((CreoInfoSceneMoveItem) currentItem).triggerConfirm();
                }
            }

            @Override
            public void onBack() {
                Actor currentItem = mCreoInfoMenu.getCurrentItem();
                if (currentItem instanceof CreoInfoSceneMoveItem) {
                    // A true result means the move panel handled back itself, so the scene stays
                    // open; otherwise back leaves the scene.
                    if (((CreoInfoSceneMoveItem) currentItem).triggerBack()) {
                        return;
                    }
                }
                CreoInfoScene.this.onBackButtonPressed();
            }

            @Override
            public void onPageLeft() {
                handlePageChange(EDirections.LEFT);
            }

            @Override
            public void onPageRight() {
                handlePageChange(EDirections.RIGHT);
            }

            private void handlePageChange(EDirections direction) {
                Actor currentItem = mCreoInfoMenu.getCurrentItem();
                // Page keys are ignored while the menu is still moving; focus leaves the old panel
                // before the slide and goes to the new one once it finishes.
                if (mCreoInfoMenu != null && !mCreoInfoMenu.isMoving()) {
                    if (currentItem instanceof IFocusablePanel) {
                        ((IFocusablePanel) currentItem).disableFocus();
                    }
                    mCreoInfoMenu.manualDirection(direction, new OnStatusUpdateListener() {
                        @Override
                        public void onFinish() {
                            updateFocusToCurrentPanel();
                        }
                    });
                }
            }
        });
        mMenuInputHandler.register();
        // Focus goes to the panel already current, so the first page responds without a page
        // change.
        updateFocusToCurrentPanel();
    }

    private void updateFocusToCurrentPanel() {
        Actor currentItem = mCreoInfoMenu.getCurrentItem();
        if (currentItem instanceof IFocusablePanel) {
            ((IFocusablePanel) currentItem).setupFocus();
        }
    }

    /**
     * Panels that take part in focus implement this; setupFocus runs when a panel becomes current
     * and disableFocus before it is paged away.
     */
    public interface IFocusablePanel {
        void setupFocus();
        void disableFocus();
    }
}
