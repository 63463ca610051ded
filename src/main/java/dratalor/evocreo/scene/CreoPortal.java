/*
 * Runs the Creo Portal scene, where the player moves creo between the party array and storage and
 * browses storage on ten pages: one per element plus one holding every stored creo. create()
 * chooses the party and storage sources (the save manager's own structures, or a filtered copy in
 * multiplayer), builds one animated sprite per creo, then the paged lists, party buttons, page
 * arrows, back button and sort button, all joined in one button group for controller navigation.
 * queryText, called with a party or storage flag, opens an options menu whose buttons run
 * withdrawCreo, depositCreo, switchCreo, releaseCreo or open the info scene. Each action edits
 * mParty and mStorage, then rebuilds the party buttons and refreshes the affected pages.
 * setMultiplayer has to run before create, and registerInputHandler before anything that enables
 * or disables the input handler.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.VirtualCreo;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.language.LanguagesManager;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.main.manager.SceneManager;
import dratalor.evocreo.menu.Button.IMenuButton;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.menu.Button.ToggleButton;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.menu.VariableOptionsMenu;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.CreoPortal.CreoPortalList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Extends MyScene; create() ends by returning super.create(), and delete() runs super.delete()
 * before this class's dispose().
 */
public class CreoPortal extends MyScene {

    /**
     * Stored as the value of the "Accessed" entry in the tracking map filled by the constructor.
     */
    protected static final String TAG = "CreoPortal";

    /**
     * The sort button is given this value plus one as its z-index.
     */
    private static final int PORTAL_COVER_Z_INDEX = 100;
    private static final int MAX_CHARACTERS = 35;
    public static final float ANIM_DURATION = .75f;
    private static final int ALPHA = 0, NUMERICAL = 1, LEVEL = 2, STAR = 3;
    public static final int BACK_X = 2;
    public static final int BACK_Y = 120;
    /**
     * Frame indices of each party creo's AnimatedImage, cycled by play() in createPartyList with
     * durations derived from the creo's HP.
     */
    protected static final int[] ICON_FRAMES = {0, 1};

    //region Boolean Flags
    private boolean mMultiplayer;
    /**
     * Gate for onBackButtonPressed; set by inFocus and setVisible, and cleared while the info
     * scene loads, so back presses during that switch are ignored.
     */
    private boolean mVisible;
    /**
     * True from the start of the info-scene switch until it finishes, so the Info option ignores
     * repeated activations in between.
     */
    private boolean mTransitioningToInfoScene;
    //endregion

    private final SnapshotArray<ToggleButton> partyButtons = new SnapshotArray<>();
    /**
     * Static, so every CreoPortal instance shares it; it holds the single "Accessed" entry passed
     * to trackEvent each time the scene gains focus.
     */
    private final static HashMap<String, String> map = new HashMap<>();
    //region Scene components
    private MenuStructure mCreoPortal;
    /**
     * Scene returned to on back; defaults to the world scene, and onBackButtonPressed compares
     * against the world scene to decide whether to restore world control.
     */
    private MyScene mPreviousScene;
    private ShiftLabel mBaseText;
    //endregion

    //region Buttons and groups
    private MenuTextButton mCancelOption;
    private MenuButton mCurrentButton;
    private MenuButton mNextListButton;
    private MenuButton mPreviousListButton;
    private MenuButton mBackButton;
    private MenuButtonGroup mButtonGroup;
    private MenuButtonGroup mOptionsGroup;
    //endregion

    private VariableOptionsMenu mOptionButtons;
    /**
     * Style shared by every option built in queryText; checked reuses checkedOver, so a
     * controller-focused option and a checked one draw alike.
     */
    private TextButton.TextButtonStyle textOptionStyle;
    //region Selected Creo
    public Creo mPartySelectedCreo;
    /**
     * Creo picked from a storage page; together with mPartySelectedCreo it decides which options
     * queryText offers, and every option action sets both back to null.
     */
    public Creo mStorageSelectedCreo;
    /**
     * Holds the save manager's party array object itself, so slot edits here change that array
     * directly; a null slot is an empty party place.
     */
    private Creo[] mParty;
    /**
     * List copy of mParty rebuilt by updatePartyList; handed to the info scene as the browsable
     * list when a party creo is inspected.
     */
    private ArrayList<Creo> mCreoParty;
    /**
     * In single-player this is the save manager's storage list itself; in multiplayer it is a new
     * list of VirtualCreo wrappers, so edits reach the save manager's list only in single-player.
     */
    private ArrayList<Creo> mStorage;
    //endregion

    //region DataSet and lists
    private int[] listIndices;
    /**
     * Page position used as an index into listIndices; the page methods keep it within 0..9.
     */
    private int currentListIndex;
    /**
     * Ten pages: the nine element pages sit at their element's ordinal, and index 9 (length - 1)
     * holds all stored creo.
     */
    private CreoPortalList[] mCreoPortalLists;
    /**
     * Party button per party creo, rebuilt by createPartyList and looked up by the selected party
     * creo so its toggle can be cleared.
     */
    private HashMap<Creo, ToggleButton> mPlayerPartySprites;
    /**
     * One AnimatedImage per party and storage creo, keyed by the Creo object, so lookups rely on
     * Creo's equals and hashCode.
     */
    public HashMap<Creo, AnimatedImage> mCreoSpriteMap;
    //endregion

    //region Listeners
    private OnStatusUpdateListener mOnStatusUpdateListener;
    /**
     * Created by registerInputHandler; enableTouch, disableTouch, disableButtons and the queued
     * runnable in queryText use it without a null check.
     */
    private MenuInputHandler mMenuInputHandler;
    //endregion

    public CreoPortal(EvoCreoMain pMain) {
        // Uses the shared main camera.
        super(EvoCreoMain.mMainCamera, pMain);
        // Each construction re-puts the same key and value, so the static map keeps exactly one
        // entry.
        map.put("Accessed", TAG);
        this.mPreviousScene = mContext.mSceneManager.mWorldScene;
        //Texture Manager
        this.addTextureManager(pMain.mAssetManager.mCreoPortalAssets);
    }

    //SET UP SECTION
    public void setPreviousScene(MyScene pPreviousScene) {
        mPreviousScene = pPreviousScene;
    }

    /**
     * Must be called before create, which reads mMultiplayer to choose the party and storage
     * sources; the listener's onFinish runs while the scene is being left.
     */
    public void setMultiplayer(boolean pMultiplayer, OnStatusUpdateListener pOnStatusUpdateListener) {
        mMultiplayer = pMultiplayer;
        mOnStatusUpdateListener = pOnStatusUpdateListener;
    }

    public ShiftLabel getBaseText() {
        return mBaseText;
    }

    public VariableOptionsMenu getVariableOptionsMenu() {
        return mOptionButtons;
    }


    @Override
    public MyScene create() {
        // Options use the selection texture as their up drawable and the general font, with black
        // text set just below.
        textOptionStyle = new TextButton.TextButtonStyle(
                new TextureRegionDrawable(mContext.mAssetManager.mCreoPortalAssets.mTexture.get("creoportal_menue_selection")),
                null,
                null,
                mContext.mAssetManager.mFont);
        textOptionStyle.fontColor = GameConstants.COLOR_BLACK_TEXT;

        //Controller Button input
        textOptionStyle.checkedOver = GeneralMethods.getcheckedOverTexture(textOptionStyle, mContext);
        textOptionStyle.checked = textOptionStyle.checkedOver;

        mButtonGroup = new MenuButtonGroup(mSceneMainStage, mContext);
        // Every focus move within the main group passes through verifyFocusChange, which can
        // redirect focus into the current creo page.
        mButtonGroup.setButtonChangeListener(this::verifyFocusChange);
        // Separate group for the options menu, so keyboard focus can move between the main
        // controls and the options as a whole.
        mOptionsGroup = new MenuButtonGroup(mSceneMainStage, mContext);

        // Multiplayer storage is every available creo whose key matches no non-null party slot,
        // each wrapped in a new VirtualCreo; with party keys {A, B} and available keys {A, C, D},
        // storage becomes wrappers of C and D.
        if (mMultiplayer) {
            mParty = mContext.mSaveManager.MULTIPLAYER_CREO_PARTY;
            ArrayList<Creo> creoAvailable = mContext.mSaveManager.MULTIPLAYER_CREO_AVAILABLE;
            ArrayList<Creo> availableStorage = new ArrayList<>();
            //Make sure that the player doesn't choose a creo they're already using.
            main:
            for (Creo c : creoAvailable) {
                for (int i = 0; i < mParty.length; i++) {
                    if (mParty[i] != null) {
                        if (c.getKey().equals(mParty[i].getKey())) {
                            continue main;
                        }
                    }
                }
                availableStorage.add(new VirtualCreo(c, mContext));
            }
            mStorage = availableStorage;
        } else {
            // Single-player: both fields reference the save manager's own array and list, so
            // portal edits apply to them directly.
            mParty = mContext.mSaveManager.PLAYER_CREO_PARTY;
            mStorage = mContext.mSaveManager.PLAYER_CREO_STORAGE;
        }

        //One list per element plus one list with all stored creo
        this.mCreoPortalLists = new CreoPortalList[10];
        // Sprites are created before the pages and party buttons, which take their images from
        // this map.
        this.mCreoSpriteMap = new HashMap<>();
        this.mCreoParty = new ArrayList<>(Arrays.asList(mParty));

        // Sprites for storage are built from a copy of mStorage; null entries in party or storage
        // get no sprite.
        ArrayList<Creo> creoStorage = new ArrayList<>();
        creoStorage.addAll(mStorage);

        //Adding all creo sprites in party
        for (int i = 0, length = this.mCreoParty.size(); i < length; i++) {
            if (this.mCreoParty.get(i) != null) {
                this.mCreoSpriteMap.put(this.mCreoParty.get(i), new AnimatedImage(this.mCreoParty.get(i).getID().getWorldTexture(mContext,this.mCreoParty.get(i).mAltColor)));
            }
        }

        //Adding all creo sprites in storage
        for (int i = 0, length = creoStorage.size(); i < length; i++) {
            if (creoStorage.get(i) != null) {
                mCreoSpriteMap.put(creoStorage.get(i), new AnimatedImage(creoStorage.get(i).getID().getWorldTexture(mContext,creoStorage.get(i).mAltColor)));
            }
        }

        // The pages must exist before createGeneralCreoPortalScene, which calls
        // mCreoPortal.toFront() to place them between the background and the cover.
        this.mCreoPortal = this.prepareCreoPortal();
        this.mCreoPortal.create();

        this.createGeneralCreoPortalScene();

        // removeOptions is overridden so that every close of the options menu re-enables the main
        // buttons, the pages and the input handler, undoing the disableButtons call made in
        // queryText.
        this.mOptionButtons = new VariableOptionsMenu(mContext.mAssetManager.mCreoPortalAssets.mTexture.get("creoportal_menue_selection"), mSceneMainStage, false, mContext) {
            @Override
            public void removeOptions() {
                super.removeOptions();
                CreoPortal.this.enableButtons();
            }
        };

        // Party buttons, the back button and the sort button join mButtonGroup after the two page
        // arrows added in createGeneralCreoPortalScene.
        this.createPartyList();
        this.attachBackButton();
        this.attachOrderListButton();

        // Keyboard focus starts in the main group on the back button.
        this.mButtonGroup.setKeyboardFocus();
        this.mButtonGroup.setDefaultSelection(mBackButton);

        // Cleared so that verifyFocusChange starts with no previously focused button recorded.
        this.mCurrentButton = null;

        return super.create();
    }

    /**
     * Called with the button gaining focus before mCurrentButton is updated, so mCurrentButton
     * still holds the button focus is leaving. Moving RIGHT onto the previous-page arrow from
     * certain party buttons sends focus to the current page instead: with up to three party
     * buttons any of them counts, and with four or five only the fourth or fifth, which
     * createPartyList places in the right column when the party is packed.
     */
    private void verifyFocusChange(IMenuButton newButton, EDirections direction) {
        if (newButton == mPreviousListButton && direction==EDirections.RIGHT){
            if (partyButtons.size<=3 && partyButtons.size > 0 && isCurrentPartyButton(partyButtons.get(0))){
                focusCreoList();
            } else if (partyButtons.size<=3 && partyButtons.size > 1 && isCurrentPartyButton(partyButtons.get(1))) {
                focusCreoList();
            } else if (partyButtons.size== 3 && isCurrentPartyButton(partyButtons.get(2))) {
                focusCreoList();
            } else if (partyButtons.size>=4 && isCurrentPartyButton(partyButtons.get(3))) {
                focusCreoList();
            } else if (partyButtons.size== 5 && isCurrentPartyButton(partyButtons.get(4))) {
                focusCreoList();
            }
        }
        // Moving DOWN away from the next-page arrow also hands focus to the current page.
        if (mCurrentButton==mNextListButton && direction==EDirections.DOWN){
            focusCreoList();
        }
        // Recorded only after the checks above, which need the old value.
        this.mCurrentButton = (MenuButton) newButton;
    }

    /**
     * A null button never matches, even when mCurrentButton is null.
     */
    private boolean isCurrentPartyButton(ToggleButton pButton) {
        return pButton!=null && mCurrentButton == pButton;
    }

    /**
     * The page's focusList result decides the outcome; only when the page takes focus are every
     * party button and the previous arrow unchecked, so their controller highlight does not stay
     * visible beside the page's.
     */
    private void focusCreoList() {
        // The visible page is found through listIndices[currentListIndex], not currentListIndex
        // directly.
        if (mCreoPortalLists[listIndices[currentListIndex]].focusList()){
            for (int i=0; i<partyButtons.size;i++){
                partyButtons.get(i).setChecked(false);
            }
            mPreviousListButton.setChecked(false);
        }
    }

    public void registerInputHandler() {
        // Any earlier handler is unregistered first, so repeated calls leave only the newest one
        // registered.
        if (mMenuInputHandler!=null){
            mMenuInputHandler.unregister();
        }
        mMenuInputHandler = new MenuInputHandler(mContext, mSceneMainStage, new MenuInputHandler.MenuInputListener() {
            @Override
            public void onConfirm() {
                // Confirm acts only while the options menu holds keyboard focus; otherwise this
                // listener does nothing with it.
                if (CreoPortal.this.mOptionsGroup.getKeyboardFocus())
                    CreoPortal.this.mOptionsGroup.triggerConfirm();
            }

            @Override
            public void onBack() {
                // Back closes an open options menu through the current Cancel option, which also
                // restores selection and focus; otherwise it leaves the scene.
                if (CreoPortal.this.mOptionsGroup.getKeyboardFocus())
                    CreoPortal.this.mCancelOption.onActivate();
                else
                    CreoPortal.this.onBackButtonPressed();
            }

            @Override
            public void onPageLeft() {
                CreoPortal.this.goToPreviousPage();
            }

            @Override
            public void onPageRight() {
                CreoPortal.this.goToNextPage();
            }
        });
        mMenuInputHandler.register();
    }

    @Override
    public void dispose() {
        // The handler is dropped first; removeOptions below then reaches enableButtons, which
        // checks for a null handler.
        if (mMenuInputHandler!=null){
            mMenuInputHandler.unregister();
            mMenuInputHandler = null;
        }
        // Teardown of created objects runs only if create built mCreoPortal; since mCreoPortal is
        // nulled below, a second dispose skips this block.
        if (mCreoPortal != null) {
            this.mCreoPortal.dispose();
            this.mOptionButtons.removeOptions();
            this.mPlayerPartySprites.clear();
            this.mCreoSpriteMap.clear();
            this.mButtonGroup.dispose();
            this.mOptionsGroup.dispose();
            for (int i = 0; i < mCreoPortalLists.length; i++) {
                mCreoPortalLists[i] = null;
            }
        }
        // References are dropped whether or not create ran.
        this.textOptionStyle = null;
        this.mCreoPortal = null;
        this.mBaseText = null;
        this.mOptionButtons = null;
        this.mPartySelectedCreo = null;
        this.mPlayerPartySprites = null;
        this.mCreoSpriteMap = null;
        this.mCreoParty = null;
        this.mStorageSelectedCreo = null;
        this.mCreoPortalLists = null;
    }

    /**
     * The back sequence calls this when it finishes, so the scene is deleted only after the
     * previous scene is shown.
     */
    @Override
    public void delete() {
        super.delete();
        this.dispose();
    }

    /**
     * Also makes back presses effective again, for example after returning from the info scene.
     */
    @Override
    public void inFocus() {
        this.mVisible = true;
        mContext.mFacade.trackEvent("Scene", map);
    }

    @Override
    public SceneManager.EScene_Type getSceneType() {
        return SceneManager.EScene_Type.CREO_PORTAL;
    }

    @Override
    public void onBackButtonPressed() {
        // Ignored while not visible, such as during the switch to the info scene.
        if (!mVisible) return;
        super.onBackButtonPressed();

        // When returning to the world, party slot 0 is attached as the trailing creo and shown, so
        // party changes made here appear there.
        if (mPreviousScene.equals(mContext.mSceneManager.mWorldScene)) {
            mContext.mSceneManager.mWorldScene.getPlayerSprite().attachTrailingCreo(mParty[0], mContext.mSceneManager.mWorldScene.getTMXMapLoader());
            mContext.mSceneManager.mWorldScene.getPlayerSprite().getTrailingSprite().setVisible(true);
        }

        // The input handler is turned off as the sequence starts. In the background step, portal
        // assets are unloaded, the multiplayer listener finishes and the timeline resumes. At the
        // end, the world regains control and this scene deletes itself.
        new SceneSwitchLoadSequence(mPreviousScene, mContext, false) {
            @Override
            public void onSequenceStarted() {
                mMenuInputHandler.disable();
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                mContext.mAssetManager.mCreoPortalAssets.unloadAssets();
                if (mOnStatusUpdateListener!=null){
                    mOnStatusUpdateListener.onFinish();
                }
                // The timeline is resumed only when the sequence supplies a handler.
                if (pTimeLineHandler != null) {
                    pTimeLineHandler.unpauseTimeline();
                }
            }

            @Override
            public void onSequenceFinished() {
                // The world's interaction is closed and control returned only when the world was
                // the previous scene, mirroring the trailing-creo step above.
                if (mPreviousScene.equals(mContext.mSceneManager.mWorldScene)) {
                    mContext.mSceneManager.mWorldScene.getPlayerSprite().getInteractHandler().finishInteracting();
                    mContext.mSceneManager.mWorldScene.enableControl();
                }
                delete();
            }
        };
    }

    /**
     * Also enables the menu input handler, which must already exist.
     */
    @Override
    public void enableTouch() {
        super.enableTouch();
        mMenuInputHandler.enable();
    }

    /**
     * Also disables the menu input handler, which must already exist.
     */
    @Override
    public void disableTouch() {
        super.disableTouch();
        mMenuInputHandler.disable();
    }

    /**
     * Blocks the main buttons, all ten pages and controller input while the options menu is open;
     * enableButtons reverses each step.
     */
    private void disableButtons() {
        // Disable input manager
        mMenuInputHandler.disable();

        // Disable buttons
        mButtonGroup.setButtonsDisabled(true);

        // Disable lists
        for (CreoPortalList iList : mCreoPortalLists){
            iList.getCreoScrollList().setListDisabled(true);
        }
    }

    /**
     * Reached from removeOptions, including the call in dispose after the handler was set to null,
     * which is why the handler is checked here.
     */
    private void enableButtons() {
        // Enable input manager
        if (mMenuInputHandler!=null){
            // Input handler is re-enabled only when it exists.
            mMenuInputHandler.enable();
        }

        // Enable buttons
        mButtonGroup.setButtonsDisabled(false);

        // Enable lists
        for (CreoPortalList iList : mCreoPortalLists){
            // Every page's scroll list is re-enabled, the page in view and the hidden ones alike.
            iList.getCreoScrollList().setListDisabled(false);
        }
    }

    /*
     *   CreoPortal Methods
     */
    public void updatePartyList() {
        // Rebuilds the party buttons after mParty changes. A fresh list snapshot is taken, old
        // party buttons are removed from the stage and cleared, and current party sprites are
        // detached from their parents; createPartyList then builds new buttons around them.
        this.mCreoParty = new ArrayList<>(Arrays.asList(mParty));
        MenuButton[] menuItems = this.mPlayerPartySprites.values().toArray(new MenuButton[0]);

        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i].remove();
            menuItems[i].clear();
        }

        for (Creo partyCreo : mParty) {
            if (partyCreo != null) {
                this.mCreoSpriteMap.get(partyCreo).remove();
            }
        }

        this.createPartyList();
    }

    /**
     * Restores the default prompt shown when nothing is selected.
     */
    public void resetText() {
        this.setText(mContext.mLanguageManager.getString("Choose_Creo"));
    }

    /**
     * Keeps the label's top edge at y = 40 however many lines it wraps to: with a preferred height
     * of 24 the label sits at y = 16 and spans up to 40.
     */
    public void setText(String pText) {
        this.mBaseText.setText(pText);
        this.mBaseText.setY(40.0F - mBaseText.getPrefHeight());
        this.mBaseText.setHeight(mBaseText.getPrefHeight());
    }

    /**
     * Opens the options menu for the current selection. pPartyCreo decides which selection names
     * the prompt and which options apply; selected is the button that gets focus back on cancel or
     * release, and pCreoList goes to the info scene. Each call builds new option buttons and
     * replaces mCancelOption, which the back input triggers.
     */
    public void queryText(IMenuButton selected, final ArrayList<Creo> pCreoList, final boolean pPartyCreo) {
        LanguagesManager languageManager = mContext.mLanguageManager;
        // The selection matching pPartyCreo must be non-null, because getName is called on it.
        String newText = languageManager.getString("Do_what_with") + (pPartyCreo ? this.mPartySelectedCreo.getName() : this.mStorageSelectedCreo.getName()) + "?";
        this.setText(newText);

        final String withdrawString = languageManager.getString("WithdrawLabel");
        MenuTextButton withdraw = new MenuTextButton(withdrawString, this.textOptionStyle, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                CreoPortal.this.withdrawCreo();
            }
        };
        final String depositString = languageManager.getString("DepositLabel");
        MenuTextButton deposit = new MenuTextButton(depositString, this.textOptionStyle, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                CreoPortal.this.depositCreo();
            }
        };

        final String releaseString = languageManager.getString("ReleaseLabel");
        MenuTextButton release = new MenuTextButton(releaseString, this.textOptionStyle, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                // The creo is passed as an argument because the callbacks run only after the
                // player answers. By then, the lines after this call have already cleared both
                // selections and closed the menu. Choice 0 cancels the selection through
                // onAltProcedure. onFinish, after a release, returns focus to the original party
                // button if it is still in partyButtons, or else to the first one.
                CreoPortal.this.releaseCreo(mStorageSelectedCreo, new OnStatusUpdateListener() {
                            @Override
                            public void onAltProcedure() {
                                CreoPortal.this.cancelSelection(selected,pPartyCreo);
                            }

                            @Override
                            public void onFinish() {
                                CreoPortal.this.mButtonGroup.setKeyboardFocus();
                                // selected may be a page entry or a button replaced by a rebuild,
                                // so membership is checked by identity and the first party button
                                // is the fallback.
                                if (selected instanceof ToggleButton && partyButtons.contains((ToggleButton) selected, true)){
                                    CreoPortal.this.mButtonGroup.setDefaultSelection(selected);
                                } else {
                                    CreoPortal.this.mButtonGroup.setDefaultSelection(partyButtons.first());
                                }
                            }
                        });
                // The party button's toggle is cleared before the selection is dropped, while the
                // lookup can still find it.
                if (CreoPortal.this.mPlayerPartySprites.get(CreoPortal.this.mPartySelectedCreo) != null) {
                    CreoPortal.this.mPlayerPartySprites.get(CreoPortal.this.mPartySelectedCreo).setToggle(false);
                }
                if (CreoPortal.this.mStorageSelectedCreo != null) {
                    CreoPortal.this.clearListHighlight();
                }
                CreoPortal.this.mPartySelectedCreo = null;
                CreoPortal.this.mStorageSelectedCreo = null;
                CreoPortal.this.mOptionButtons.removeOptions();
            }
        };

        final String switchString = languageManager.getString("SwitchLabel");
        MenuTextButton lSwitch = new MenuTextButton(switchString, this.textOptionStyle, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                CreoPortal.this.switchCreo();
                if (CreoPortal.this.mPlayerPartySprites.get(CreoPortal.this.mPartySelectedCreo) != null) {
                    CreoPortal.this.mPlayerPartySprites.get(CreoPortal.this.mPartySelectedCreo).setToggle(false);
                }

                CreoPortal.this.clearListHighlight();
                CreoPortal.this.mPartySelectedCreo = null;
                CreoPortal.this.mStorageSelectedCreo = null;
                CreoPortal.this.mOptionButtons.removeOptions();
            }
        };

        String infoString = languageManager.getString("InfoLabel");
        MenuTextButton info = new MenuTextButton(infoString, this.textOptionStyle, mContext) {
            @Override
            public void onActivate() {
                // Repeated activations are ignored while the switch to the info scene is under
                // way.
                if (mTransitioningToInfoScene) return;
                super.onActivate();
                if (CreoPortal.this.mPlayerPartySprites.get(CreoPortal.this.mPartySelectedCreo) != null) {
                    CreoPortal.this.mPlayerPartySprites.get(CreoPortal.this.mPartySelectedCreo).setToggle(false);
                }
                if (CreoPortal.this.mStorageSelectedCreo != null) {
                    CreoPortal.this.clearListHighlight();
                }

                CreoPortal.this.mOptionButtons.removeOptions();

                // Focus is put back on the portal side before switching (the party button, or the
                // current page), so it is in place when the info scene returns here.
                if (pPartyCreo){
                    CreoPortal.this.mButtonGroup.setKeyboardFocus();
                    if (selected!=null) {
                        CreoPortal.this.mButtonGroup.setDefaultSelection(selected);
                    }
                } else {
                    CreoPortal.this.mCreoPortalLists[CreoPortal.this.listIndices[CreoPortal.this.currentListIndex]].focusList();
                }

                // The info scene is told to return here, allow move switching, and show the chosen
                // creo within pCreoList.
                final CreoInfoScene creoInfoScene = CreoPortal.this.mContext.mSceneManager.mCreoInfoScene;

                creoInfoScene.setPreviousScene(CreoPortal.this);
                creoInfoScene.setSwitchMoves(true);
                if (pPartyCreo) {
                    creoInfoScene.setCreo(pCreoList, CreoPortal.this.mPartySelectedCreo);
                } else {
                    creoInfoScene.setCreo(pCreoList, CreoPortal.this.mStorageSelectedCreo);
                }

                // Both selections are cleared only after the chosen creo has been handed to the
                // info scene.
                CreoPortal.this.mPartySelectedCreo = null;
                CreoPortal.this.mStorageSelectedCreo = null;

                CreoPortal.this.mMenuInputHandler.disable();

                // In the background step this scene stops accepting back presses, resets its
                // prompt and builds the info scene before the timeline resumes. At the end, input
                // and focus pass to the info scene.
                new SceneSwitchLoadSequence(creoInfoScene,CreoPortal.this.mContext,false,false,false,true) {
                    @Override
                    public void onSequenceStarted() {
                        mTransitioningToInfoScene = true;
                    }

                    @Override
                    public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                        CreoPortal.this.mVisible = false;
                        CreoPortal.this.resetText();
                        creoInfoScene.create();
                        if (pTimeLineHandler != null) {
                            pTimeLineHandler.unpauseTimeline();
                        }
                    }

                    @Override
                    public void onSequenceFinished() {
                        mTransitioningToInfoScene = false;
                        creoInfoScene.setupInputAndFocus();
                    }
                };
            }
        };

        String cancelString = languageManager.getString("CancelLabel");
        // Kept in a field so the back input can trigger the current Cancel option.
        this.mCancelOption = new MenuTextButton(cancelString, this.textOptionStyle, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                CreoPortal.this.cancelSelection(selected, pPartyCreo);
            }
        };

        withdraw.setHighlight(true);
        deposit.setHighlight(true);
        lSwitch.setHighlight(true);
        info.setHighlight(true);
        this.mCancelOption.setHighlight(true);
        release.setHighlight(true);

        // Buttons from an earlier menu are dropped before the new set is added.
        this.mOptionsGroup.clear();

        // Release is offered only for a storage creo outside multiplayer; there mStorage is the
        // save manager's list, from which releaseCreo removes.
        if (!pPartyCreo && !mMultiplayer){
            this.mOptionButtons.add(release);
            this.mOptionsGroup.add(release);
        }
        // Withdraw is offered only while party slot 4 is empty; withdrawCreo fills the lowest
        // empty slot.
        if (!pPartyCreo && mParty[4] == null) {
            this.mOptionButtons.add(withdraw);
            this.mOptionsGroup.add(withdraw);
        }
        // Deposit is offered only while slot 1 is filled. Because depositCreo packs the party to
        // the front, that means at least two creo, so the party is never emptied.
        if (pPartyCreo && mParty[1] != null) {
            this.mOptionButtons.add(deposit);
            this.mOptionsGroup.add(deposit);
        }
        // Switch needs one creo selected on each side, for example a party creo picked before a
        // storage creo.
        if (mStorageSelectedCreo != null && mPartySelectedCreo != null) {
            this.mOptionButtons.add(lSwitch);
            this.mOptionsGroup.add(lSwitch);
        }
        // Info and Cancel are always added, and always last.
        this.mOptionButtons.add(info);
        this.mOptionsGroup.add(info);
        this.mOptionButtons.add(mCancelOption);
        this.mOptionsGroup.add(mCancelOption);

        int OptionBackgroundX = 185;
        int OptionBackgroundY = 48;

        // The option list is attached at the fixed position (185, 48).
        this.mOptionButtons.attachOptions(OptionBackgroundX, OptionBackgroundY);
        // Main controls stay disabled until removeOptions runs. The input handler, turned off
        // here, is re-enabled on a later render-thread pass through postRunnable so controller
        // input can drive the options.
        this.disableButtons();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                CreoPortal.this.mMenuInputHandler.enable();
            }
        });
        info.getNavigation().setDownButton(mCancelOption);
        mCancelOption.getNavigation().setUpButton(info);
        mOptionsGroup.setKeyboardFocus();
        // Cancel is the option focused first.
        mOptionsGroup.setDefaultSelection(mCancelOption);

        // Links the options in a ring, replacing the two links set above: up is (i - 1 + size) %
        // size and down is (i + 1) % size. With four options, option 0 goes up to 3 and option 3
        // goes down to 0.
        Array<IMenuButton> optionButtons = this.mOptionsGroup.getButtons();
        for (int i=0; i<optionButtons.size; i++){
            IMenuButton button = optionButtons.get(i);
            int upIndex = ((i-1)+optionButtons.size) % optionButtons.size;
            int downIndex = (i+1) % optionButtons.size;
            button.getNavigation().setUpButton(optionButtons.get(upIndex));
            button.getNavigation().setDownButton(optionButtons.get(downIndex));
        }
    }

    /**
     * Drops the selection on one side: it untoggles the party button, or clears the page
     * highlight. It then restores the prompt, closes the menu and returns focus the same way a
     * finished release does.
     */
    private void cancelSelection(IMenuButton selected, boolean pPartyCreo) {
        if (pPartyCreo){
            ToggleButton button = CreoPortal.this.mPlayerPartySprites.get(CreoPortal.this.mPartySelectedCreo);
            if (button != null) {
                button.setToggle(false);
            }
            CreoPortal.this.mPartySelectedCreo = null;
        } else {
            CreoPortal.this.clearListHighlight();
            CreoPortal.this.mStorageSelectedCreo = null;
        }
        CreoPortal.this.resetText();
        CreoPortal.this.mOptionButtons.removeOptions();
        CreoPortal.this.mButtonGroup.setKeyboardFocus();
        if (selected instanceof ToggleButton && partyButtons.contains((ToggleButton) selected, true)){
            CreoPortal.this.mButtonGroup.setDefaultSelection(selected);
        } else {
            CreoPortal.this.mButtonGroup.setDefaultSelection(partyButtons.first());
        }
    }

    /**
     * Clears the highlight only on the page for the stored selection's first element and on the
     * all-creo page; other pages keep theirs.
     */
    private void clearListHighlight() {
        if (this.mStorageSelectedCreo != null) {
            this.mCreoPortalLists[this.mStorageSelectedCreo.getElement(mContext)[0].ordinal()].getCreoScrollList().clearHighlight();
        }
        this.mCreoPortalLists[mCreoPortalLists.length - 1].getCreoScrollList().clearHighlight();
    }

    /**
     * Swaps the two selections in place. Each party slot equal to the party selection receives the
     * storage creo, so the party keeps its order. Storage loses the storage creo and gains the
     * party creo unless already present. Both first-element pages and the all-creo page are then
     * refreshed. Callers clear both selections afterwards.
     */
    public void switchCreo() {
        if (this.mStorageSelectedCreo == null || this.mPartySelectedCreo == null) return;

        for (int i = 0; i < mParty.length; i++) {
            if (mParty[i] != null && mParty[i].equals(this.mPartySelectedCreo)) {
                mParty[i] = this.mStorageSelectedCreo;
            }
        }

        this.mStorage.remove(this.mStorageSelectedCreo);
        if (!this.mStorage.contains(this.mPartySelectedCreo)) {
            this.mStorage.add(this.mPartySelectedCreo);
        }

        this.updatePartyList();
        this.mCreoPortalLists[this.mPartySelectedCreo.getElement(mContext)[0].ordinal()].updateList(this.creoElementList(this.mPartySelectedCreo.getElement(mContext)[0]));
        this.mCreoPortalLists[this.mStorageSelectedCreo.getElement(mContext)[0].ordinal()].updateList(this.creoElementList(this.mStorageSelectedCreo.getElement(mContext)[0]));

        mCreoPortalLists[mCreoPortalLists.length - 1].updateList();

        setText(mContext.mLanguageManager.getString("Switched") + this.mPartySelectedCreo.getName() + mContext.mLanguageManager.getString("with") + this.mStorageSelectedCreo.getName() + "!");
        mBaseText.setOrigin(0,0);
    }

    /**
     * Moves the party selection into storage and closes the gap it leaves in the party.
     */
    private void depositCreo() {
        if (this.mPartySelectedCreo == null) return;

        int switchIndex = 0;
        for (int i = 0; i < mParty.length; i++) {
            if (mParty[i] != null && mParty[i].equals(this.mPartySelectedCreo)) {
                mCreoSpriteMap.get(this.mPartySelectedCreo).remove();
                mParty[i] = null;
                switchIndex = i;
            }
        }

        // One pass from the emptied slot closes the single gap: party [A, B, C, null, null] with B
        // deposited becomes [A, null, C, null, null], then [A, C, null, null, null].
        for (int i = switchIndex; i < mParty.length - 1; i++) {
            if (mParty[i] == null) {
                mParty[i] = mParty[i + 1];
                mParty[i + 1] = null;
            }
        }

        // A creo already in storage is not added twice.
        if (!this.mStorage.contains(this.mPartySelectedCreo)) {
            this.mStorage.add(this.mPartySelectedCreo);
        }

        this.updatePartyList();
        this.mCreoPortalLists[this.mPartySelectedCreo.getElement(mContext)[0].ordinal()].updateList(this.creoElementList(this.mPartySelectedCreo.getElement(mContext)[0]));

        mCreoPortalLists[mCreoPortalLists.length - 1].updateList();

        this.setText(mContext.mLanguageManager.getString("Deposited") + this.mPartySelectedCreo.getName() + mContext.mLanguageManager.getString("intoStorage"));
        if (this.mPlayerPartySprites.get(this.mPartySelectedCreo) != null) {
            this.mPlayerPartySprites.get(this.mPartySelectedCreo).setToggle(false);
        }
        if (this.mStorageSelectedCreo != null) {
            this.clearListHighlight();
        }

        this.mPartySelectedCreo = null;
        this.mStorageSelectedCreo = null;
        this.mOptionButtons.removeOptions();
        // Focus goes to the first party button, which exists because deposit needs at least two
        // party creo.
        mCurrentButton = partyButtons.first();
        mButtonGroup.setKeyboardFocus();
        mButtonGroup.setDefaultSelection(mCurrentButton);
    }

    /**
     * Asks for confirmation, then acts on the answer once the text box is hidden. Choice 0 calls
     * onAltProcedure. Choice 1 removes the creo from the save manager's storage, refreshes its
     * first-element page and the all-creo page, and reports success through onFinish. Any other
     * choice, or a null creo, does nothing and calls neither callback.
     */
    public void releaseCreo(final Creo pCreo, OnStatusUpdateListener onStatusUpdateListener) {
        mContext.mSceneManager.mNotificationScene.setQueryText(mContext.mLanguageManager.getString("CreoPortalReleaseCreoQuery"), false, new OnTouchListener() {
            @Override
            public void onTouchReleased(final int pChoice) {
                mContext.mSceneManager.mNotificationScene.hideSelectBox(null);

                mContext.mSceneManager.mNotificationScene.hideTextBox(false, new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        switch (pChoice) {
                            case 0:
                                if (onStatusUpdateListener!=null){
                                    onStatusUpdateListener.onAltProcedure();
                                }
                                break;
                            case 1:
                                if (pCreo != null) {
                                    CreoPortal.this.mContext.mSaveManager.PLAYER_CREO_STORAGE.remove(pCreo);
                                    // The creo's first element picks which page to refresh.
                                    EElements ele = pCreo.getElement(mContext)[0];
                                    CreoPortal.this.mCreoPortalLists[ele.ordinal()].updateList(CreoPortal.this.creoElementList(ele));
                                    CreoPortal.this.mCreoPortalLists[CreoPortal.this.mCreoPortalLists.length - 1].updateList();
                                    CreoPortal.this.setText(mContext.mLanguageManager.getString("CreoPortalReleaseCreoSuccessP1")
                                            + pCreo.getName()
                                            + mContext.mLanguageManager.getString("CreoPortalReleaseCreoSuccessP2"));
                                    if (onStatusUpdateListener!=null){
                                        onStatusUpdateListener.onFinish();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Moves the storage selection into the lowest empty party slot, which keeps the party packed.
     */
    public void withdrawCreo() {
        if (this.mStorageSelectedCreo == null) return;

        for (int i = 0; i < mParty.length; i++) {
            if (mParty[i] == null) {
                mParty[i] = this.mStorageSelectedCreo;
                break;
            }
        }

        this.mStorage.remove(this.mStorageSelectedCreo);
        // The sprite is detached from its current parent so createPartyList can put it into the
        // new party button.
        this.mCreoSpriteMap.get(this.mStorageSelectedCreo).remove();

        this.updatePartyList();
        this.mCreoPortalLists[this.mStorageSelectedCreo.getElement(mContext)[0].ordinal()].updateList(this.creoElementList(this.mStorageSelectedCreo.getElement(mContext)[0]));

        mCreoPortalLists[mCreoPortalLists.length - 1].updateList();

        this.setText(mContext.mLanguageManager.getString("Withdrew") + this.mStorageSelectedCreo.getName() + mContext.mLanguageManager.getString("fromStorage"));
        if (this.mPlayerPartySprites.get(this.mPartySelectedCreo) != null) {
            this.mPlayerPartySprites.get(this.mPartySelectedCreo).setToggle(false);
        }

        // Called without a null check because mStorageSelectedCreo was checked on entry.
        this.clearListHighlight();

        this.mPartySelectedCreo = null;
        this.mStorageSelectedCreo = null;
        this.mOptionButtons.removeOptions();
        mCurrentButton = partyButtons.first();
        mButtonGroup.setKeyboardFocus();
        mButtonGroup.setDefaultSelection(mCurrentButton);
    }

    /**
     * Must run after mStorage is set. The NORMAL page is the key and spawn page, and every other
     * page is added as an item under it. The all-creo page at index 9 is built from mStorage
     * itself rather than from a filtered copy.
     */
    private MenuStructure prepareCreoPortal() {
        MenuStructure creoPortalMenu = new MenuStructure(this, mContext, false);

        CreoPortalList creoKey = new CreoPortalList(this.creoElementList(EElements.NORMAL), EElements.NORMAL, mContext, mSceneMainStage);
        this.mCreoPortalLists[EElements.NORMAL.ordinal()] = creoKey;
        creoPortalMenu.addKey(creoKey);

        this.mCreoPortalLists[EElements.FIRE.ordinal()] = new CreoPortalList(this.creoElementList(EElements.FIRE), EElements.FIRE, mContext, mSceneMainStage);
        creoPortalMenu.addItem(creoKey, this.mCreoPortalLists[EElements.FIRE.ordinal()]);

        this.mCreoPortalLists[EElements.WATER.ordinal()] = new CreoPortalList(this.creoElementList(EElements.WATER), EElements.WATER, mContext, mSceneMainStage);
        creoPortalMenu.addItem(creoKey, this.mCreoPortalLists[EElements.WATER.ordinal()]);

        this.mCreoPortalLists[EElements.AIR.ordinal()] = new CreoPortalList(this.creoElementList(EElements.AIR), EElements.AIR, mContext, mSceneMainStage);
        creoPortalMenu.addItem(creoKey, this.mCreoPortalLists[EElements.AIR.ordinal()]);

        this.mCreoPortalLists[EElements.EARTH.ordinal()] = new CreoPortalList(this.creoElementList(EElements.EARTH), EElements.EARTH, mContext, mSceneMainStage);
        creoPortalMenu.addItem(creoKey, this.mCreoPortalLists[EElements.EARTH.ordinal()]);

        this.mCreoPortalLists[EElements.NATURE.ordinal()] = new CreoPortalList(this.creoElementList(EElements.NATURE), EElements.NATURE, mContext, mSceneMainStage);
        creoPortalMenu.addItem(creoKey, this.mCreoPortalLists[EElements.NATURE.ordinal()]);

        this.mCreoPortalLists[EElements.ELECTRIC.ordinal()] = new CreoPortalList(this.creoElementList(EElements.ELECTRIC), EElements.ELECTRIC, mContext, mSceneMainStage);
        creoPortalMenu.addItem(creoKey, this.mCreoPortalLists[EElements.ELECTRIC.ordinal()]);

        this.mCreoPortalLists[EElements.LIGHT.ordinal()] = new CreoPortalList(this.creoElementList(EElements.LIGHT), EElements.LIGHT, mContext, mSceneMainStage);
        creoPortalMenu.addItem(creoKey, this.mCreoPortalLists[EElements.LIGHT.ordinal()]);

        this.mCreoPortalLists[EElements.DARK.ordinal()] = new CreoPortalList(this.creoElementList(EElements.DARK), EElements.DARK, mContext, mSceneMainStage);
        creoPortalMenu.addItem(creoKey, this.mCreoPortalLists[EElements.DARK.ordinal()]);

        this.mCreoPortalLists[9] = new CreoPortalList(this.mStorage, mContext, mSceneMainStage);
        creoPortalMenu.addItem(creoKey, this.mCreoPortalLists[9]);
        creoPortalMenu.setSpawnKey(creoKey);

        // Page order used by the arrows: the nine element pages in the order they were added, then
        // the all-creo page at index 9.
        this.listIndices = new int[] { EElements.NORMAL.ordinal(), EElements.FIRE.ordinal(), EElements.WATER.ordinal(), EElements.AIR.ordinal(),
                EElements.EARTH.ordinal(), EElements.NATURE.ordinal(), EElements.ELECTRIC.ordinal(), EElements.LIGHT.ordinal(), EElements.DARK.ordinal(), 9};

        this.currentListIndex = 0;

        return creoPortalMenu;
    }

    /**
     * Keeps each non-null stored creo whose first element equals pElement. A new list is returned
     * on each call, so later changes to mStorage do not alter a list already returned.
     */
    private ArrayList<Creo> creoElementList(EElements pElement) {
        ArrayList<Creo> creoElementList = new ArrayList<>();
        ArrayList<Creo> creoStorage = new ArrayList<>();
        creoStorage.addAll(this.mStorage);

        for (int i = 0; i < creoStorage.size(); i++) {
            Creo iCreo = creoStorage.get(i);
            if (iCreo != null && iCreo.getElement(mContext)[0].equals(pElement)) {
                creoElementList.add(iCreo);
            }
        }

        return creoElementList;
    }

    /**
     * Builds the fixed frame: background, cover, prompt label and the two page arrows, stacked in
     * the draw order set at the end.
     */
    private void createGeneralCreoPortalScene() {
        final int textX = 40;
        final int textY = 40;

        GroupImage creoPortalCover = new GroupImage(mContext.mAssetManager.mCreoPortalAssets.mTexture.get("creoportal_cover"), mContext);
        Image creoPortalBackground = new Image(mContext.mAssetManager.mCreoPortalAssets.mTexture.get("creoportal_background"));

        // The cover ignores touches, and so does the prompt label inside it, so presses reach the
        // pages and buttons beneath.
        creoPortalCover.setTouchable(Touchable.disabled);

        this.mBaseText = new ShiftLabel(mContext.mLanguageManager.getString("Choose_Creo"), mContext.blackLabelStyle, mContext);
        // Same placement rule as setText: the top of the label stays at y = 40, and it wraps at a
        // width of 140.
        this.mBaseText.setPosition(textX, textY - this.mBaseText.getPrefHeight());
        this.mBaseText.setWrap(true);
        mBaseText.setWidth(140.0F);

        creoPortalCover.addActor(mBaseText);

        final int NextX = 160;
        final int PreviousX = 43;
        final int InitialY = 130;

        Button.ButtonStyle style = new Button.ButtonStyle();
        TextureRegion[] buttonTexture = mContext.mAssetManager.mCreoPortalAssets.mTiledTexture.get("creoportal_left_button");
        style.up = new TextureRegionDrawable(buttonTexture[0]);
        style.down = new TextureRegionDrawable(buttonTexture[1]);
        //Controller Button Compat.
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, mContext);
        style.checked = style.checkedOver;

        mPreviousListButton = new MenuButton(style,mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                CreoPortal.this.goToPreviousPage();
            }
        };
        mSceneMainStage.addActor(mPreviousListButton);
        mPreviousListButton.setPosition(PreviousX, InitialY);

        style = new Button.ButtonStyle();
        buttonTexture = mContext.mAssetManager.mCreoPortalAssets.mTiledTexture.get("creoportal_right_button");
        style.up = new TextureRegionDrawable(buttonTexture[0]);
        style.down = new TextureRegionDrawable(buttonTexture[1]);
        //Controller Button Compat.
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, mContext);
        style.checked = style.checkedOver;

        mNextListButton = new MenuButton(style,mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                CreoPortal.this.goToNextPage();
            }
        };
        mSceneMainStage.addActor(mNextListButton);
        mNextListButton.setPosition(NextX, InitialY);

        // Draw order from back to front: background, portal pages, cover, then both arrows above
        // the cover.
        mSceneMainStage.addActor(creoPortalBackground);
        this.mCreoPortal.toFront();
        this.mSceneMainStage.addActor(creoPortalCover);
        mNextListButton.toFront();
        mPreviousListButton.toFront();

        // Arrows join the main group first; party, back and sort buttons are added after them in
        // create.
        this.mButtonGroup.add(mNextListButton);
        this.mButtonGroup.add(mPreviousListButton);
    }

    /**
     * Ignored while the carousel is still moving. manualDirection runs before the clamp, so on
     * page 0 it is still called while the index stays 0. The new page gets scroll focus, and all
     * selections, options and highlights are cleared.
     */
    private void goToPreviousPage(){
        if (this.mCreoPortal.isMoving()) return;

        this.mCreoPortal.manualDirection(EDirections.LEFT,true);

        this.currentListIndex = Math.max(this.currentListIndex-1, 0);
        getStage().setScrollFocus(mCreoPortalLists[listIndices[this.currentListIndex]].getCreoScrollList().scroll);
        this.mStorageSelectedCreo = null;
        this.resetText();
        this.mOptionButtons.removeOptions();
        if (this.mPartySelectedCreo != null) {
            // Assumes the selected party creo still has a button in mPlayerPartySprites.
            this.mPlayerPartySprites.get(this.mPartySelectedCreo).setToggle(false);
        }
        this.mPartySelectedCreo = null;

        for (int i=0; i < mCreoPortalLists.length; i++) {
            this.mCreoPortalLists[i].getCreoScrollList().clearHighlight();
        }
    }

    /**
     * Mirror of goToPreviousPage; the index is clamped to length - 1, so it stops at 9, the
     * all-creo page.
     */
    private void goToNextPage(){
        if (this.mCreoPortal.isMoving()) return;

        this.mCreoPortal.manualDirection(EDirections.RIGHT,true);

        this.currentListIndex = Math.min(this.currentListIndex+1, this.mCreoPortalLists.length-1);
        getStage().setScrollFocus(mCreoPortalLists[listIndices[this.currentListIndex]].getCreoScrollList().scroll);
        this.mStorageSelectedCreo = null;
        this.resetText();
        this.mOptionButtons.removeOptions();
        if (this.mPartySelectedCreo != null) {
            this.mPlayerPartySprites.get(this.mPartySelectedCreo).setToggle(false);
        }
        this.mPartySelectedCreo = null;
        for (int i=0; i < mCreoPortalLists.length; i++) {
            this.mCreoPortalLists[i].getCreoScrollList().clearHighlight();
        }
    }

    /**
     * Builds one slot per party array entry: a toggle button holding the creo's sprite, or a blank
     * tile for a null slot. Earlier party buttons are first removed from the main group and
     * partyButtons.
     */
    private void createPartyList() {
        List<Creo> creoParty = Arrays.asList(mParty);

        if (this.mPlayerPartySprites != null) this.mPlayerPartySprites.clear();

        this.mPlayerPartySprites = new HashMap<>();
        for (int i=0; i<partyButtons.size; i++){
            this.mButtonGroup.remove(partyButtons.get(i));
        }
        partyButtons.clear();
        for (int i = 0, arrayLength = creoParty.size(); i < arrayLength; i++) {
            final Creo iCreo = creoParty.get(i);

            int spacingY = 28;
            // Slots 0 to 2 form a left column and slots 3 and 4 a right column, 28 apart: (5, 85),
            // (5, 57), (5, 29), then (34, 75), (34, 47).
            int backgroundX = i < 3 ? 5 : 34;
            int backgroundY = (i < 3 ? 85 : 75) - i % 3 * spacingY;

            // Removes any stage actor sitting exactly on this slot's position, which drops the
            // previous button or blank tile before the new one is placed.
            for (int j = 0; j < this.mSceneMainStage.getActors().size; j++) {
                Actor partyButton = this.mSceneMainStage.getActors().get(j);

                if (partyButton.getX() == backgroundX && partyButton.getY() == backgroundY) {
                    partyButton.clear();
                    partyButton.remove();
                }
            }

            if (iCreo != null) {

                TextureRegion[] buttonTexture = mContext.mAssetManager.mCreoPortalAssets.mTiledTexture.get("creoportal_storage_buttons");
                Button.ButtonStyle style = new Button.ButtonStyle();

                style.up = new TextureRegionDrawable(buttonTexture[0]);
                style.down = new TextureRegionDrawable(buttonTexture[1]);
                //Controller Button Compat.
                style.checkedOver = GeneralMethods.getcheckedOverTexture(style, mContext);
                style.checked = style.checkedOver;

                // Activating the selected creo's button again deselects it. Activating another
                // creo's button moves the selection there and reopens the options for it.
                ToggleButton lMenuSprite = new ToggleButton(style,mContext) {
                    @Override
                    public void onActivate() {
                        super.onActivate();
                        //Deselect previously selected creo
                        if (CreoPortal.this.mPlayerPartySprites.get(CreoPortal.this.mPartySelectedCreo) != null) {
                            CreoPortal.this.mPlayerPartySprites.get(
                                    CreoPortal.this.mPartySelectedCreo).setToggle(false);
                        }
                        if (!iCreo.equals(CreoPortal.this.mPartySelectedCreo)) {
                            // Selected new creo
                            CreoPortal.this.mPartySelectedCreo = iCreo;
                            CreoPortal.this.mOptionButtons.removeOptions();
                            CreoPortal.this.queryText(this, CreoPortal.this.mCreoParty, true);
                        } else {
                            // Deselected creo
                            CreoPortal.this.mPartySelectedCreo = null;
                            CreoPortal.this.resetText();
                            CreoPortal.this.mOptionButtons.removeOptions();
                        }
                    }
                };
                lMenuSprite.setPosition(backgroundX,backgroundY);

                //Adding and positioning the creo sprite
                mCreoSpriteMap.get(iCreo).setOrigin(0, 0);
                lMenuSprite.addActor(mCreoSpriteMap.get(iCreo));
                mCreoSpriteMap.get(iCreo).setScale(mContext.scaleSmallSprite);
                // Centers the scaled sprite horizontally, and sets it vertically at 0.40 of its
                // scaled height below the middle instead of 0.5, which raises it slightly.
                int centerX = (int) (lMenuSprite.getWidth() / 2 - (mCreoSpriteMap.get(iCreo).getWidth() * mCreoSpriteMap.get(iCreo).getScaleX() / 2));
                int centerY = (int) (lMenuSprite.getHeight() / 2 - (mCreoSpriteMap.get(iCreo).getHeight() * mCreoSpriteMap.get(iCreo).getScaleY() * .40f));
                mCreoSpriteMap.get(iCreo).setPosition(centerX, centerY);

                //Determining the icon frame
                int frameDuration = (int) (10.0F * iCreo.mCurrentHP / iCreo.mTotalHP) + 1;
                frameDuration = Math.min(frameDuration, 10);
                float[] iconFrameDurations = new float[]{frameDuration, frameDuration};
                mCreoSpriteMap.get(iCreo).play(iconFrameDurations, ICON_FRAMES);

                // The sprite ignores touches so presses reach the button that holds it.
                mCreoSpriteMap.get(iCreo).setTouchable(Touchable.disabled);
                mCreoSpriteMap.get(iCreo).setOrigin(0, 0);
                // partyButtons follows party slot order and skips empty slots, which
                // verifyFocusChange relies on.
                mPlayerPartySprites.put(iCreo, lMenuSprite);
                mButtonGroup.add(lMenuSprite);
                partyButtons.add(lMenuSprite);
                mSceneMainStage.addActor(lMenuSprite);
            } else {
                // Empty slots show tile 2 of the storage-button sheet and are not added to the
                // button group, so controller focus skips them.
                TextureRegion[] backTexture = mContext.mAssetManager.mCreoPortalAssets.mTiledTexture.get("creoportal_storage_buttons");
                Image blankImage = new Image(backTexture[2]);
                blankImage.setPosition(backgroundX,backgroundY);
                this.mSceneMainStage.addActor(blankImage);
            }

        }

    }

    /**
     * Adds the back button at (BACK_X, BACK_Y); activating it runs the same path as the back
     * input.
     */
    private void attachBackButton() {
        TextureRegion[] buttonTexture = mContext.mAssetManager.mGeneralAssets.mTiledTexture.get("general_back_button_big");
        Button.ButtonStyle style = new Button.ButtonStyle();

        style.up = new TextureRegionDrawable(buttonTexture[0]);
        style.down = new TextureRegionDrawable(buttonTexture[1]);
        //Controller Button Compat.
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, mContext);
        style.checked = style.checkedOver;

        mBackButton = new MenuButton(style,mContext) {
            public void onActivate() {
                super.onActivate();
                CreoPortal.this.onBackButtonPressed();
            }
        };
        mBackButton.setPosition(BACK_X, BACK_Y);
        mButtonGroup.add(mBackButton);
        mSceneMainStage.addActor(mBackButton);
    }

    /**
     * Adds the sort button, which cycles four sort orders and resorts every page on each press.
     */
    private void attachOrderListButton() {
        int InitialX = 208;
        int InitialY = 134;

        TextureRegionDrawable[] listDrawables = new TextureRegionDrawable[]{null, null, null, null};
        TextureRegionDrawable[] listHighlightDrawables = new TextureRegionDrawable[]{null, null, null, null};

        TextureRegion[] texture = mContext.mAssetManager.mCreoPortalAssets.mTiledTexture.get("creoportal_sort_buttons");

        for (int i = 0; i < listDrawables.length; i++) {
            // Tiles come in pairs: tile 2i is state i's normal image and tile 2i + 1 its
            // highlighted one.
            listDrawables[i] = new TextureRegionDrawable(texture[2 * i]);
            listHighlightDrawables[i] = new TextureRegionDrawable(texture[2 * i + 1]);
        }

        Button.ButtonStyle style = new Button.ButtonStyle();

        // The button starts showing state 1.
        style.up = listDrawables[1];
        style.down = listHighlightDrawables[1];
        //Controller Button Compat.
        style.checkedOver = listHighlightDrawables[1];
        style.checked = style.checkedOver;

        MenuButton orderButton = new MenuButton(style,mContext) {
            @Override
            public void onActivate() {
                super.onActivate();

                ECreoOrder newListOrder = ECreoOrder.NUMERICAL;

                // States are recognised by the identity of the current up drawable, and each
                // branch moves to the next one. Shown states 1, 2, 0 and 3 map to NUMERICAL,
                // LEVEL, ALPHABETICAL and STAR, so presses cycle through those orders in that
                // sequence.
                if (getStyle().up == listDrawables[3]) {
                    getStyle().up = listDrawables[1];
                    getStyle().down = listHighlightDrawables[1];
                    //Controller Button Compat.
                    getStyle().checked = listHighlightDrawables[1];
                    getStyle().checkedOver = listDrawables[1];
                } else if (getStyle().up == listDrawables[1]) {
                    newListOrder = ECreoOrder.LEVEL;
                    getStyle().up = listDrawables[2];
                    getStyle().down = listHighlightDrawables[2];
                    //Controller Button Compat.
                    getStyle().checked = listHighlightDrawables[2];
                    getStyle().checkedOver = listDrawables[2];
                } else if (getStyle().up == listDrawables[2]) {
                    newListOrder = ECreoOrder.ALPHABETICAL;
                    getStyle().up = listDrawables[0];
                    getStyle().down = listHighlightDrawables[0];
                    //Controller Button Compat.
                    getStyle().checked = listHighlightDrawables[0];
                    getStyle().checkedOver = listDrawables[0];
                } else if (getStyle().up == listDrawables[0]) {
                    newListOrder = ECreoOrder.STAR;
                    getStyle().up = listDrawables[3];
                    getStyle().down = listHighlightDrawables[3];
                    //Controller Button Compat.
                    getStyle().checked = listHighlightDrawables[3];
                    getStyle().checkedOver = listDrawables[3];
                }

                // All ten pages are resorted, the hidden ones as well as the one in view.
                for (int i = 0; i < CreoPortal.this.mCreoPortalLists.length; i++) {
                    CreoPortal.this.mCreoPortalLists[i].orderList(newListOrder);
                }

            }
        };
        orderButton.setPosition(InitialX, InitialY);
        orderButton.setZIndex(PORTAL_COVER_Z_INDEX+1);
        mSceneMainStage.addActor(orderButton);
        mButtonGroup.add(orderButton);

    }

    /**
     * Sort orders passed to each page's orderList.
     */
    public enum ECreoOrder {
        ALPHABETICAL, NUMERICAL, LEVEL, STAR;
        ECreoOrder() {

        }
    }

    /**
     * Gives the main group keyboard focus with pButton selected.
     */
    private void focus(MenuButton pButton){
        this.mButtonGroup.setKeyboardFocus();
        this.mButtonGroup.setDefaultSelection(pButton);
    }

    public void focusPreviousButton(){
        focus(this.mPreviousListButton);
    }
    /**
     * Requires at least one party button, because first() is called on partyButtons.
     */
    public void focusFirstPartyCreo(){
        focus(partyButtons.first());
    }

    /**
     * Lets back presses work again without the tracking event that inFocus sends.
     */
    public void setVisible() {
        mVisible = true;
    }

    /**
     * Enables input only if registerInputHandler has created a handler.
     */
    public void enableInput() {
        if (mMenuInputHandler!=null){
            mMenuInputHandler.enable();
        }
    }
}
