/*
 * Shows the player's item bag as a menu scene. A grid of category buttons picks one of five
 * owned-item maps in the save manager, and each item with a count above zero becomes a row in a
 * scrollable list. Selecting a row fills a description and icon panel, then offers either
 * Use/Cancel (battle or world) or a Yes/No sell panel backed by VendorItemScene (vendor).
 * mReturnScene must be set through setBattleItemScene or setWorldItemScene before create(),
 * because create(), item activation and the back path all branch on it. Keyboard and controller
 * input goes through one MenuInputHandler, and the FocusArea state decides which of four
 * MenuButtonGroups receives confirm and back. Use and Back leave through SceneSwitchLoadSequence,
 * and the back path deletes this scene once the switch ends.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.actor.GroupList.GroupListStyle;
import dratalor.evocreo.actor.GroupListItem;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.Items.EItem_Type;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.items.GeneralItem;
import dratalor.evocreo.items.HealthItem;
import dratalor.evocreo.items.Item;
import dratalor.evocreo.items.KeyItem;
import dratalor.evocreo.items.LinkItem;
import dratalor.evocreo.items.MoveItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.main.manager.SceneManager.EScene_Type;
import dratalor.evocreo.menu.Button.IMenuButton;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.menu.ScrollableList;
import dratalor.evocreo.saveManager.PlayerData;
import dratalor.evocreo.sequences.Battle.AI.NPCAction;
import dratalor.evocreo.sequences.Battle.AI.UserAction;
import dratalor.evocreo.sequences.Battle.AI.WildCreoAction;
import dratalor.evocreo.sequences.Battle.Phase1;
import dratalor.evocreo.sequences.Battle.TimelineItems.DefeatedSequenceItem;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.util.RandomCollection;
import dratalor.evocreo.util.Strings.WordUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ItemScene extends MyScene
{
    protected static final String TAG = "ItemScene";
    /**
     * LABEL_X and LABEL_Y place the category title label. attachList applies them again after
     * every setText, so a new title always starts from the same point.
     */
    private static final int LABEL_X = 177;
    private static final int LABEL_Y = 137;
    private static final float TEXT_DELAY = 2.5F;
    private static final String DEFAULT_LIST_LABEL = "ItemSceneItemLabel";
    /**
     * Static, so all ItemScene instances share one map of analytics parameters. The constructor
     * fills it and inFocus sends it each time the scene gains focus.
     */
    private static final HashMap<String, String> map = new HashMap<>();
    /**
     * Compared with == against mListClicked in the General button handler. The bonus is therefore
     * granted only on exactly the tenth General activation since the counter was last reset by
     * create() or delete(), not on any later one.
     */
    protected static final int BREAD_CRUMBS_UNLOCK = 10;
    /**
     * The category currently shown. The constructor and resetScene set it to HEALTH,
     * listButtonFunction changes it, and refreshList, focusLastCategoryButton and the Link use
     * path read it back.
     */
    private EItem_Type mItemTypeChosen;
    
    /**
     * Which button group handles confirm and back. CATEGORIES moves to ITEM_LIST, ITEM_LIST moves
     * to OPTIONS (battle or world) or VENDOR (vendor), and back moves one step the other way.
     */
    private enum FocusArea {
        CATEGORIES, ITEM_LIST, OPTIONS, VENDOR
    }
    /**
     * Stays null until setupInputAndFocus calls setFocus. setFocus writes it before touching any
     * group, so it changes even when the target group is empty.
     */
    private FocusArea currentFocus;
    /**
     * Index into mItemListGroup's buttons. -1 means nothing is remembered, and setFocus(ITEM_LIST)
     * then falls back to the first row. It is written on confirm in the item list and cleared when
     * the category changes by keyboard.
     */
    private int mLastSelectedItemIndex = -1;
    
    private final EvoCreoMain mContext;
    /**
     * Null whenever the current category has no listed items. Callers that touch it check for null
     * first, except the vendor No button.
     */
    public ScrollableList mScrollListRect;
    private GroupImage mBaseTextSprite;
    private GroupImage mBackgroundSprite;
    private GroupImage mItemIconBackground;
    /**
     * Holds the Use and Cancel buttons. It is created only when the return scene is not VENDOR,
     * and attachItemOptions adds it to the stage for each selected item.
     */
    private Group mItemOptionsScene;
    private MenuTextButton mUseButton;
    private MenuTextButton mCancelButton;
    private MenuButton mCaughtListButton;
    private MenuButton mHealthListButton;
    private MenuButton mKeyListButton;
    private MenuButton mGeneralListButton;
    private MenuButton mMovesListButton;
    private MenuButton mBackButton;
    /**
     * BATTLE, WORLD or VENDOR. It decides what item activation shows, which scene Back returns to,
     * and whether the vendor panel exists.
     */
    private EScene_Type mReturnScene;
    private MenuTextButton mYesButton;
    private MenuTextButton mNoButton;
    /**
     * Exists only in vendor mode. resetVendor and setFocus(VENDOR) use it without a null check, so
     * both are reached only from vendor paths.
     */
    private VendorItemScene mVendorItemScene;
    
    /**
     * One group for each focus area: category grid, item rows and Use/Cancel. The vendor Yes/No
     * group belongs to mVendorItemScene.
     */
    private MenuButtonGroup mCategoryButtonGroup;
    private MenuButtonGroup mItemListGroup;
    private MenuButtonGroup mOptionGroup;
    private ShiftLabel mListLabel;
    private ShiftLabel mWalletText;
    private ShiftLabel mInfoText;
    private ShiftLabel mBaseText;
    private TextButtonStyle textStyle;
    /**
     * Counts General-button activations toward BREAD_CRUMBS_UNLOCK. Both create() and delete()
     * reset it to 0.
     */
    private int mListClicked;
    private ShiftLabel mListEmptyText;
    private MenuInputHandler mMenuInputHandler;
    /**
     * Links each of the five category buttons to its item type. The Back button is left out, so
     * lookups for it return null, and both the change listener and focusLastCategoryButton skip
     * it.
     */
    private final Map<MenuButton, EItem_Type> buttonMap;
    /**
     * Guards against a second Use activation while one is running. It is set true when Use starts,
     * and paths that stay in this scene set it back to false. create() and inFocus also reset it,
     * which re-arms Use after another scene hands control back.
     */
    private boolean mIsSceneSwitching;
    
    public ItemScene(EvoCreoMain pMain)
    {
        // Only the item texture manager is registered here. Actors are built later in create(),
        // which can run again after delete().
        super(EvoCreoMain.mMainCamera, pMain);
        // Writes the same key and value on every construction. Since the map is static, building a
        // second scene just overwrites the one entry.
        ItemScene.map.put("Accessed", "ItemScene");
        this.mContext = pMain;
        // HEALTH is the category shown the first time the list is built.
        mItemTypeChosen = EItem_Type.HEALTH;
        buttonMap = new HashMap<>();

        this.addTextureManager(this.mContext.mAssetManager.mItemAssets);
    }
    
    /**
     * Builds the shared option-button style and the main panels, then either the vendor panel or
     * the options group, depending on mReturnScene. mReturnScene must already be set, because
     * equals is called on it here.
     */
    public MyScene create()
    {
        mIsSceneSwitching = false;
        // The tiled texture gives the up frame at index 0 and the pressed frame at index 1. The
        // same style is shared by Use, Cancel, Yes and No.
        TextureRegion[] texture = this.mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene Selection");
        this.textStyle = new TextButtonStyle();
        this.textStyle.up = new TextureRegionDrawable(texture[0]);
        this.textStyle.down = new TextureRegionDrawable(texture[1]);
        this.textStyle.checkedOver = GeneralMethods.getcheckedOverTexture(this.textStyle, this.mContext);
        // The checked look reuses the highlighted-over texture, so a selected option looks the
        // same whether it is hovered or checked.
        this.textStyle.checked = this.textStyle.checkedOver;
        this.textStyle.font = this.mContext.mAssetManager.mFont;
        this.textStyle.fontColor = GameConstants.COLOR_BLACK_TEXT;
        this.mListClicked = 0;
        // Must run before the vendor branch, because VendorItemScene receives mWalletText, which
        // is built inside createGeneralItemScene.
        this.createGeneralItemScene();
        
        if (this.mReturnScene.equals(EScene_Type.VENDOR))
        {
            this.mVendorItemScene = new VendorItemScene(this.mWalletText, this, this.mContext);
            this.mVendorItemScene.create();
        }
        else //Creating Item options Scene
        {
            this.createItemOptionsScene();
        }
        
        return super.create();
    }
    
    @Override
    public void delete()
    {
        // super.delete runs first and the actor references are nulled afterwards. Everything
        // create() builds is then rebuilt on the next create().
        super.delete();

        this.textStyle = null;
        
        if (this.mCancelButton != null)
            this.mCancelButton.remove();
        if (this.mUseButton != null)
            this.mUseButton.remove();
        if (this.mVendorItemScene != null)
            this.mVendorItemScene.delete();
        if (this.mOptionGroup != null)
            this.mOptionGroup.dispose();
        if (this.mCategoryButtonGroup != null)
            this.mCategoryButtonGroup.dispose();
        if (this.mScrollListRect != null)
            this.mScrollListRect.detachList();
        // Clears the whole stage only while the options group is still attached to one. If
        // removeItemInfo already detached it, getStage() is null and this step is skipped.
        if (this.mItemOptionsScene != null && this.mItemOptionsScene.getStage() != null)
            this.mItemOptionsScene.getStage().clear();
        
        this.mItemOptionsScene = null;
        this.mItemIconBackground = null;
        this.mBaseTextSprite = null;
        this.mUseButton = null;
        this.mCancelButton = null;
        this.mBackgroundSprite = null;
        this.mCaughtListButton = null;
        this.mHealthListButton = null;
        this.mKeyListButton = null;
        this.mGeneralListButton = null;
        this.mMovesListButton = null;
        this.mOptionGroup = null;
        this.mCategoryButtonGroup = null;
        this.mWalletText = null;
        this.mBackButton = null;
        this.mScrollListRect = null;
        this.mVendorItemScene = null;
        // Resets the bread crumb counter so a later create() starts counting from zero.
        this.mListClicked = 0;
    }
    
    public void inFocus()
    {
        // Re-arms the Use button after returning from a scene that left mIsSceneSwitching set, for
        // example the creature scene opened by a Use.
        this.mIsSceneSwitching = false;

        this.mContext.mFacade.trackEvent("Scene", ItemScene.map);
    }
    
    public EScene_Type getSceneType()
    {
        return EScene_Type.ITEM;
    }
    
    public void onBackButtonPressed()
    {
        // The handler is disabled and unregistered before the switch starts, so no further menu
        // input reaches this scene's groups. setupInputAndFocus creates a fresh one the next time
        // the scene is entered.
        if (mMenuInputHandler != null) {
            mMenuInputHandler.disable();
            mMenuInputHandler.unregister();
            mMenuInputHandler = null;
        }
        super.onBackButtonPressed();
        // Drops the icon, options and description so that nothing from the last selection shows
        // when the scene is opened again.
        this.removeItemInfo();
        
        // In vendor mode, sales changed PLAYER_MONEY, so the vendor scene's wallet display is
        // refreshed before returning to it.
        if (this.mReturnScene.equals(EScene_Type.VENDOR))
        {
            this.mContext.mSceneManager.mVendorScene.updateWallet();
        }
        
        final BattleScene battleScene = this.mContext.mSceneManager.mBattleScene;
        final MyScene finalScene;
        
        // Only BATTLE returns to the battle scene. Both WORLD and VENDOR return to the world
        // scene, and the VENDOR case is handled again in onSequenceFinished.
        if (this.mReturnScene.equals(EScene_Type.BATTLE))
            finalScene = battleScene;
        else
            finalScene = this.mContext.mSceneManager.mWorldScene;
        
        new SceneSwitchLoadSequence(finalScene, mContext)
        {
            @Override
            public void onSequenceStarted()
            {
            
            }
            
            @Override
            public void onSequenceBackgroundProgress(final TimeLineHandler pTimeLineHandler)
            {
                // The timeline may be null here, so it is unpaused only when one is given.
                if (pTimeLineHandler != null)
                {
                    pTimeLineHandler.unpauseTimeline();
                }
            }
            
            @Override
            public void onSequenceFinished()
            {
                // Input goes back to whichever menu opened this scene: the vendor scene, the world
                // options menu, or the battle base menu with the bag button selected. delete()
                // runs last, after the destination owns input.
                switch (finalScene.getSceneType())
                {
                    case WORLD:
                        if (ItemScene.this.mReturnScene.equals(EScene_Type.VENDOR))
                        {
                            ItemScene.this.mContext.mSceneManager.mVendorScene.enableInput();
                        }
                        else
                        {
                            ItemScene.this.mContext.mSceneManager.mWorldOptionScene.setupInputAndFocus();
                        }
                        break;
                    case BATTLE:
                        battleScene.showBattleBaseMenu(battleScene.getBagButton());
                        break;
                }
                ItemScene.this.delete();
            }
        };
    }
    
    //*********************************************************************************************************************
    //METHODS TO CREATE THE SCENE
    public void createGeneralItemScene()
    {
        // Builds the parts shared by every mode: background, text panel with prompt and
        // description labels, icon frame, category title, wallet, empty-list warning, the first
        // item list and the category buttons. Actors are added to the stage in the same order as
        // below, and later additions draw on top.
        this.mBaseTextSprite = new GroupImage(this.mContext.mAssetManager.mItemAssets.mTexture.get("Item text Background"), this.mContext);
        this.mBackgroundSprite = new GroupImage(this.mContext.mAssetManager.mItemAssets.mTexture.get("Item Scene Background"), this.mContext);
        this.mItemIconBackground = new GroupImage(this.mContext.mAssetManager.mItemAssets.mTexture.get("Item Scene Icon Background"), this.mContext);
        this.mItemIconBackground.setVisible(false);
        this.mItemIconBackground.setPosition(0, 4);
        // Anchors the background's top edge at y = 160, whatever the texture's height is.
        this.mBackgroundSprite.setPosition(0, 160.0F - this.mBackgroundSprite.getHeight());
        
        this.mBaseText = new ShiftLabel(this.mContext.mLanguageManager.getString("ItemSceneItemChooseItem"), this.mContext.blackLabelStyle, this.mContext);
        // The prompt starts at 5% of the panel width and sits 1.5 label heights below the panel's
        // top. For example, a 200-wide, 50-high panel with a 10-high label gives (10, 35).
        final int TEXT_X = (int) (this.mBaseTextSprite.getWidth() * 0.05F);
        final int TEXT_Y = (int) (this.mBaseTextSprite.getHeight() - (this.mBaseText.getHeight() * 1.5F));
        
        this.mBaseText.setPosition(TEXT_X, TEXT_Y);
        this.mBaseText.setScale(1);
        
        this.mInfoText = new ShiftLabel("",this.mContext.blackLabelStyle, this.mContext);
        this.mInfoText.setWrap(true);

        int buffer = 2;
        // The description wraps in the space left after the icon frame on the left, the
        // option-button column on the right and a 2-unit gap. Width = panel width − selection
        // button width − icon frame width − 2.
        this.mInfoText.setWidth(this.mBaseTextSprite.getWidth() - this.mContext.mAssetManager.mItemAssets.mTexture.get("Item Scene Selection").getRegionWidth() - this.mItemIconBackground.getWidth() - buffer);
        
        // Starts the description 2 units to the right of the icon frame, so the two never overlap.
        final int PosX = (int) (this.mItemIconBackground.getWidth() + buffer);
        this.mInfoText.setX(PosX);
        // Created once per create() and only cleared between items. attachItemOptions refills it
        // with Cancel and, when usable, Use.
        this.mOptionGroup = new MenuButtonGroup(this.mSceneMainStage, this.mContext);

        this.mListLabel = new ShiftLabel(this.mContext.mLanguageManager.getString("ItemSceneItemLabel"), this.mContext.whiteLabelStyle, this.mContext);
        this.mListLabel.setAlignment(Align.center);
        this.mListLabel.setPosition(LABEL_X, LABEL_Y);
        
        final int textX = 10;
        final int textY = 143;
        // The money is read only once here. After a sale, VendorItemScene.updateWallet updates the
        // label, because it was handed this same label in create().
        this.mWalletText = new ShiftLabel("$" + this.mContext.mSaveManager.PLAYER_MONEY, this.mContext.whiteLabelStyle, this.mContext);
        this.mWalletText.setPosition(textX, textY - this.mWalletText.getHeight());
        this.mSceneMainStage.addActor(this.mBackgroundSprite);
        this.mSceneMainStage.addActor(this.mBaseTextSprite);
        this.mBaseTextSprite.addActor(this.mBaseText);
        this.mBaseTextSprite.addActor(this.mInfoText);
        this.mBaseTextSprite.addActor(this.mItemIconBackground);
        this.mSceneMainStage.addActor(this.mListLabel);
        this.mSceneMainStage.addActor(this.mWalletText);
        
        final BitmapFont font = this.mContext.mAssetManager.mFont;
        final String emptyText = this.mContext.mLanguageManager.getString("NoPlayerItemsWarning");
        this.mListEmptyText = new ShiftLabel(emptyText, new Label.LabelStyle(font, GameConstants.COLOR_WHITE_TEXT), this.mContext);
        this.mListEmptyText.setVisible(false);
        this.mListEmptyText.setScale(1);
        
        final int wrapWidth = 100;
        this.mListEmptyText.setWidth(wrapWidth);
        this.mListEmptyText.setWrap(true);
        
        final int errorTextX = 180;
        final int errorTextY = 100;
        // The 100-wide wrapped warning is centred on (180, 100). x = 180 − 100 / 2 = 130, and y =
        // 100 minus half the label's preferred height.
        this.mListEmptyText.setPosition((int) (errorTextX - (wrapWidth / 2F)), errorTextY - this.mListEmptyText.getPrefHeight() / 2F);
        this.mListEmptyText.setAlignment(Align.center);
        // A high z-index keeps the warning drawn above the list area it replaces.
        this.mListEmptyText.setZIndex(1000);
        this.mSceneMainStage.addActor(this.mListEmptyText);
        // The list is built before the category buttons. attachListButtons creates
        // mCategoryButtonGroup, which setFocus(CATEGORIES) later needs.
        this.attachList(this.mItemTypeChosen);
        this.attachListButtons();
    }
    
    private void createItemOptionsScene()
    {
        this.mItemOptionsScene = new Group();
        // 240 wide and as tall as the text panel. attachItemOptions places its buttons against the
        // right edge at x = 240 − button width.
        this.mItemOptionsScene.setSize(240.0F, this.mBaseTextSprite.getHeight());
    }
    
    /**
     * mItemTypeChosen is set to HEALTH first, so the list and the category buttons are rebuilt for
     * Health, the value the next refresh and focusLastCategoryButton() use.
     */
    public ItemScene resetScene()
    {
        mItemTypeChosen = EItem_Type.HEALTH;
        this.attachList(this.mItemTypeChosen);
        this.attachListButtons();
        return this;
    }
    
    public void setBattleItemScene()
    {
        // Must be called before create(). On Back it makes the scene return to the battle scene.
        this.mReturnScene = EScene_Type.BATTLE;
    }
    
    public void setWorldItemScene(boolean pVendor)
    {
        // A vendor visit still returns to the world scene on Back, but it turns item activation
        // into a sell offer instead of Use/Cancel.
        this.mReturnScene = pVendor ? EScene_Type.VENDOR : EScene_Type.WORLD;
    }
    
    /**
     * Rebuilds the current category from the save maps, so changed counts and removed items show.
     * Any open item info and options are cleared with it.
     */
    public void refreshList()
    {
        this.attachList(this.mItemTypeChosen);
    }

    private void attachList(EItem_Type pItemType)
    {
        // The list's fixed area, 101 by 84 at (130, 0). ScrollableList is given the background
        // sprite as well.
        final int PosX = 130;
        final int PosY = 0;
        final int Width = 101;
        final int Height = 84;
        
        if (this.mScrollListRect != null)
        {
            // The old scroll list is detached before the new one is built, so two lists never show
            // at once.
            this.mScrollListRect.detachList();
        }
        
        // A new list invalidates any open description, icon or option buttons from the previous
        // one.
        this.removeItemInfo();
        
        // The title comes from the enum constant's name after WordUtil.IDNameCaps, so renaming an
        // EItem_Type constant changes the visible text.
        this.mListLabel.setText(WordUtil.IDNameCaps(pItemType.toString()));
        this.mListLabel.setPosition(LABEL_X, LABEL_Y);

        // Dispose old list group
        if (mItemListGroup != null) {
            // The old navigation group is disposed before the new one is created. If the category
            // is empty, it stays null, and then confirm and setFocus(ITEM_LIST) do nothing.
            mItemListGroup.dispose();
            mItemListGroup = null;
        }

        final GroupListItem[] itemList = getItemButtons(pItemType);
        
        if (itemList != null && itemList.length > 0)
        {
            this.mScrollListRect = new ScrollableList(PosX, PosY, Width, Height, itemList, this.mBackgroundSprite, this.mContext);
            this.mScrollListRect.setRemoveHighlight(true);
            this.mListEmptyText.setVisible(false);

            // Create item list group with scroll support
            MenuButtonGroup.ButtonChangeListener itemScrollListener = new MenuButtonGroup.ButtonChangeListener() {
                @Override
                public void onChange(IMenuButton newButton, EDirections direction) {
                    // Whenever keyboard navigation selects a new row, the list scrolls to it, so
                    // the selection never moves off the visible area.
                    if (mScrollListRect != null && newButton instanceof GroupListItem) {
                        mScrollListRect.scrollToItem((GroupListItem) newButton);
                    }
                }
            };
            mItemListGroup = new MenuButtonGroup(mSceneMainStage, mContext, itemScrollListener);

            // Add all items to the group
            for (int i = 0; i < itemList.length; i++) {
                GroupListItem item = itemList[i];
                // Rows join the group in the order getItemButtons returned them, which is also the
                // index order that mLastSelectedItemIndex refers to.
                mItemListGroup.add(item);
            }

            // Gives the scroll pane scroll focus so mouse-wheel input scrolls the list.
            if (mScrollListRect != null)
                this.getStage().setScrollFocus(this.mScrollListRect.scroll);
        }
        else
        {
            // An empty or null result shows the warning and leaves mScrollListRect null for the
            // null checks elsewhere.
            this.mListEmptyText.setVisible(true);
            this.mScrollListRect = null;
        }
    }
    
    /**
     * Checks that the item behind a row is still a key in its category's save map. If not, it
     * rebuilds the list and returns false so the old row does nothing. Only the key's presence is
     * checked, not its count, and any type not listed returns false without a rebuild.
     */
    private boolean checkList(Item pItem)
    {
        switch (pItem.getItemType())
        {
            case KEY:
                if (!this.mContext.mSaveManager.KEY_ITEMS.containsKey(pItem.getItemID()))
                {
                    this.refreshList();
                    return false;
                }
                else
                {
                    return true;
                }
            case GENERAL:
                if (!this.mContext.mSaveManager.GENERAL_ITEMS.containsKey(pItem.getItemID()))
                {
                    this.refreshList();
                    return false;
                }
                else
                {
                    return true;
                }
            case HEALTH:
                if (!this.mContext.mSaveManager.HEALTH_ITEMS.containsKey(pItem.getItemID()))
                {
                    this.refreshList();
                    return false;
                }
                else
                {
                    return true;
                }
            case LINK:
                if (!this.mContext.mSaveManager.CAUGHT_ITEMS.containsKey(pItem.getItemID()))
                {
                    this.refreshList();
                    return false;
                }
                else
                {
                    return true;
                }
            case TOME:
                if (!this.mContext.mSaveManager.MOVE_ITEMS.containsKey(pItem.getItemID()))
                {
                    this.refreshList();
                    return false;
                }
                else
                {
                    return true;
                }
        }
        return false;
    }
    
    /**
     * Turns one category's save map into list rows, one row per item whose count is above zero.
     * Entries with a count of 0 stay in the map but get no row. An unknown type gives null, which
     * attachList treats like an empty list. Each row's activation first checks the item again with
     * checkList and then opens Use/Cancel or the sell offer.
     */
    private GroupListItem[] getItemButtons(final EItem_Type pItemType)
    {
        TreeMap<EItem_ID, Integer> itemList;
        switch (pItemType)
        {
            case KEY:
                itemList = this.mContext.mSaveManager.KEY_ITEMS;
                break;
            case GENERAL:
                itemList = this.mContext.mSaveManager.GENERAL_ITEMS;
                break;
            case HEALTH:
                itemList = this.mContext.mSaveManager.HEALTH_ITEMS;
                break;
            case LINK:
                itemList = this.mContext.mSaveManager.CAUGHT_ITEMS;
                break;
            case TOME:
                itemList = this.mContext.mSaveManager.MOVE_ITEMS;
                break;
            default:
                itemList = null;
        }
        if (itemList != null)
        {
            final int arrayLength = itemList.size();
            // The maps are TreeMaps, so the keys, and with them the rows, come out in the natural
            // order of EItem_ID rather than in the order items were collected.
            final EItem_ID[] array = itemList.keySet().toArray(new EItem_ID[0]);
            final ArrayList<GroupListItem> items = new ArrayList<>();
            // One background style and one label style are shared by every row built in this call.
            GroupListStyle itemStyle = new GroupListStyle();
            itemStyle.unselected = new TextureRegionDrawable(this.mContext.mAssetManager.mItemAssets.mTexture.get("Item Scene List Item Back"));

            final Label.LabelStyle style = new Label.LabelStyle();
            style.font = this.mContext.mAssetManager.mFont;
            style.fontColor = GameConstants.COLOR_WHITE_TEXT;
            
            for (int i = 0; i < arrayLength; i++)
            {
                // Skips items owned in a quantity of 0. For example, a map holding {A=2, B=0, C=1}
                // produces rows only for A and C.
                if (itemList.get(array[i]) > 0)
                {
                    //Creating Appropriate iItem Type
                    final Item iItem;
                    
                    // The Item subclass follows the category, so getName, getItemDescription and
                    // isForSale come from the matching class.
                    switch (pItemType)
                    {
                        case KEY:
                            iItem = new KeyItem(array[i], mContext);
                            break;
                        case GENERAL:
                            iItem = new GeneralItem(array[i], this.mContext);
                            break;
                        case HEALTH:
                            iItem = new HealthItem(array[i], this.mContext);
                            break;
                        case LINK:
                            iItem = new LinkItem(array[i], this.mContext);
                            break;
                        case TOME:
                            iItem = new MoveItem(array[i], this.mContext);
                            break;
                        default:
                            iItem = new Item(array[i], this.mContext);
                            break;
                    }
                    
                    final String ItemName = iItem.getName();

                    // Creating the button
                    final GroupListItem ItemMenuButton = new GroupListItem(itemStyle, this.mContext)
                    {
                        @Override
                        public void onActivate()
                        {
                            // The response is posted with Gdx.app.postRunnable, so it runs on the
                            // application thread after the current input callback returns, not
                            // inside it.
                            Gdx.app.postRunnable(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Keeps a row that is out of date from acting on an item that
                                    // has already been sold or used up. checkList rebuilds the
                                    // list in that case.
                                    if (!ItemScene.this.checkList(iItem)) return;
                                    // Records the category of the activated row, so refreshList
                                    // after a sale or use rebuilds the same category.
                                    ItemScene.this.mItemTypeChosen = pItemType;
                                    switch (ItemScene.this.mReturnScene)
                                    {
                                        case BATTLE:
                                        case WORLD:
                                            ItemScene.this.removeItemInfo();
                                            ItemScene.this.attachItemInfo(iItem);
                                            ItemScene.this.attachItemImage(iItem);
                                            // For key items, only the four listed IDs can be used.
                                            // In every other category, everything can be used
                                            // except the two rocks. A Shiny Rock shows Cancel
                                            // only, and a Health item shows both Use and Cancel.
                                            final boolean hasUseOption;
                                            
                                            // Checking if the item has an option to use or not. If the item can be used,
                                            // then attach the appropriate use buttons
                                            switch (iItem.getItemType())
                                            {
                                                case KEY:
                                                    switch (iItem.getItemID())
                                                    {
                                                        case SONIC_WARD:
                                                        case SUPPORT_CUBE:
                                                        case EXP_CUBE:
                                                        case CREO_DEVOLVER:
                                                            hasUseOption = true;
                                                            break;
                                                        default:
                                                            hasUseOption = false;
                                                    }
                                                    break;
                                                default: //All Other Categories
                                                    switch (iItem.getItemID())
                                                    {
                                                        case SHINY_ROCK:
                                                        case LUMINOUS_ROCK:
                                                            hasUseOption = false;
                                                            break;
                                                        default:
                                                            hasUseOption = true;
                                                    }
                                            }
                                            ItemScene.this.attachItemOptions(iItem, pItemType, hasUseOption);
                                            ItemScene.this.setFocus(FocusArea.OPTIONS);
                                            break;
                                        case VENDOR:
                                            // Clears any earlier sell offer and restores the
                                            // category buttons before the new item is checked.
                                            ItemScene.this.resetVendor();
                                            if (!iItem.isForSale()) { //Checking if the item is for sale
                                               ItemScene.this.printText(ItemScene.this.mContext.mLanguageManager.getString("VendorNotForSale"));
                                               return;
                                            }
                                            ItemScene.this.printText(ItemScene.this.mContext.mLanguageManager.getString("Sell") + iItem.getName() + "?" );
                                            ItemScene.this.attachVendorOptions(iItem, pItemType, ItemScene.this.mVendorItemScene);
                                            ItemScene.this.shiftListButtons(true);
                                            // The category grid has been slid off, and the vendor
                                            // panel is added in its place. It holds the owned
                                            // quantity as the limit and starts the amount to sell
                                            // at 1.
                                            ItemScene.this.mSceneMainStage.addActor(ItemScene.this.mVendorItemScene);
                                            ItemScene.this.mVendorItemScene.setVisible(true);
                                            ItemScene.this.mVendorItemScene.setItem(iItem, itemList.get(iItem.getItemID()));
                                            ItemScene.this.mVendorItemScene.updateCount(1);
                                            ItemScene.this.setFocus(FocusArea.VENDOR);
                                            break;
                                    }
                                }
                            });
                        }
                    };

                    // Attaching the text to that label
                    final ShiftLabel itemLabel;
                    final ShiftLabel QuantityText;
                    
                    final int MenuTextX = 3;
                    final int ItemTextRow = 1;
                    
                    itemLabel = new ShiftLabel(ItemName, style, this.mContext);
                    itemLabel.setPosition(MenuTextX, ItemTextRow);
                    
                    // The quantity column starts at x = 77, or just past the name if the name is
                    // wider. A name 90 wide gives max(77, 93) = 93.
                    final int TextX = (int) Math.max(77, itemLabel.getPrefWidth() + MenuTextX);
                    // Shows the count as "x" followed by the number, for example "x3".
                    QuantityText = new ShiftLabel("x" + itemList.get(iItem.getItemID()), this.mContext.whiteLabelStyle, this.mContext);
                    QuantityText.setPosition(TextX, ItemTextRow);
                    
                    ItemMenuButton.addActor(itemLabel);
                    ItemMenuButton.addActor(QuantityText);
                    items.add(ItemMenuButton);
                }
            }
            return items.toArray(new GroupListItem[0]);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Slides all six category buttons 240 units left and hides them (pMoveOff), or slides them
     * back and shows them. Checking the Moves button's x stops a repeated call from shifting
     * twice. With INITIAL_X = 9 it moves 9 → −231 and back to 9.
     */
    private void shiftListButtons(boolean pMoveOff)
    {
        int shiftFactor = 240;
        if (pMoveOff)
        {
            if (this.mMovesListButton.getX() > 0)
            {
                this.mMovesListButton.setX(this.mMovesListButton.getX() - shiftFactor);
                this.mCaughtListButton.setX(this.mCaughtListButton.getX() - shiftFactor);
                this.mHealthListButton.setX(this.mHealthListButton.getX() - shiftFactor);
                this.mGeneralListButton.setX(this.mGeneralListButton.getX() - shiftFactor);
                this.mKeyListButton.setX(this.mKeyListButton.getX() - shiftFactor);
                this.mBackButton.setX(this.mBackButton.getX() - shiftFactor);
                this.mMovesListButton.setVisible(false);
                this.mCaughtListButton.setVisible(false);
                this.mHealthListButton.setVisible(false);
                this.mKeyListButton.setVisible(false);
                this.mGeneralListButton.setVisible(false);
                this.mBackButton.setVisible(false);
            }
        }
        else
        {
            if (this.mMovesListButton.getX() < 0)
            {
                this.mMovesListButton.setX(this.mMovesListButton.getX() + shiftFactor);
                this.mCaughtListButton.setX(this.mCaughtListButton.getX() + shiftFactor);
                this.mHealthListButton.setX(this.mHealthListButton.getX() + shiftFactor);
                this.mGeneralListButton.setX(this.mGeneralListButton.getX() + shiftFactor);
                this.mKeyListButton.setX(this.mKeyListButton.getX() + shiftFactor);
                this.mBackButton.setX(this.mBackButton.getX() + shiftFactor);
                this.mMovesListButton.setVisible(true);
                this.mCaughtListButton.setVisible(true);
                this.mHealthListButton.setVisible(true);
                this.mKeyListButton.setVisible(true);
                this.mGeneralListButton.setVisible(true);
                this.mBackButton.setVisible(true);
            }
        }
    }

    /**
     * Creates the Yes and No buttons for a sell offer and places them in the vendor panel's right
     * column. They become the only members of the vendor button group, with Yes first.
     */
    private void attachVendorOptions(final Item pItem, final EItem_Type pItemType, final Group pVendorScene)
    {
        this.mOptionGroup.clear();
        this.mYesButton = new MenuTextButton(this.mContext.mLanguageManager.getString("YesLabel"), this.textStyle, this.mContext)
        {
            @Override
            public void onActivate()
            {
                super.onActivate();
                int quantity;
                // Reads the amount chosen in the vendor panel and applies it again before pricing,
                // so getItemCost matches what is deducted.
                quantity = ItemScene.this.mVendorItemScene.getItemCount();
                ItemScene.this.mVendorItemScene.updateCount(quantity);
                // Adds the sale price to the player's money, clamped so a negative cost never
                // takes money away.
                ItemScene.this.mContext.mSaveManager.PLAYER_MONEY += (Math.max(ItemScene.this.mVendorItemScene.getItemCost(), 0));
                
                switch (pItemType)
                {
                    case KEY:
                        // Lowers the owned count by the amount sold, or removes the entry when the
                        // amount sold is equal to or greater than the owned count. Owning 5 and
                        // selling 2 leaves 3. Owning 2 and selling 2 removes the key, so the row
                        // disappears after refreshList. The same rule repeats for each category
                        // below.
                        if (ItemScene.this.mContext.mSaveManager.KEY_ITEMS.get(pItem.getItemID()) > quantity)
                        {
                            ItemScene.this.mContext.mSaveManager.KEY_ITEMS.put(pItem.getItemID(), (ItemScene.this.mContext.mSaveManager.KEY_ITEMS.get(pItem.getItemID()) - quantity));
                        }
                        else
                        {
                            ItemScene.this.mContext.mSaveManager.KEY_ITEMS.remove(pItem.getItemID());
                        }
                        break;
                    case GENERAL:
                        if (ItemScene.this.mContext.mSaveManager.GENERAL_ITEMS.get(pItem.getItemID()) > quantity)
                        {
                            ItemScene.this.mContext.mSaveManager.GENERAL_ITEMS.put(pItem.getItemID(), (ItemScene.this.mContext.mSaveManager.GENERAL_ITEMS.get(pItem.getItemID()) - quantity));
                        }
                        else
                        {
                            ItemScene.this.mContext.mSaveManager.GENERAL_ITEMS.remove(pItem.getItemID());
                        }
                        break;
                    case HEALTH:
                        if (ItemScene.this.mContext.mSaveManager.HEALTH_ITEMS.get(pItem.getItemID()) > quantity)
                        {
                            ItemScene.this.mContext.mSaveManager.HEALTH_ITEMS.put(pItem.getItemID(), (ItemScene.this.mContext.mSaveManager.HEALTH_ITEMS.get(pItem.getItemID()) - quantity));
                        }
                        else
                        {
                            ItemScene.this.mContext.mSaveManager.HEALTH_ITEMS.remove(pItem.getItemID());
                        }
                        break;
                    case LINK:
                        if (ItemScene.this.mContext.mSaveManager.CAUGHT_ITEMS.get(pItem.getItemID()) > quantity)
                        {
                            ItemScene.this.mContext.mSaveManager.CAUGHT_ITEMS.put(pItem.getItemID(), (ItemScene.this.mContext.mSaveManager.CAUGHT_ITEMS.get(pItem.getItemID()) - quantity));
                        }
                        else
                        {
                            ItemScene.this.mContext.mSaveManager.CAUGHT_ITEMS.remove(pItem.getItemID());
                        }
                        break;
                    case TOME:
                        if (ItemScene.this.mContext.mSaveManager.MOVE_ITEMS.get(pItem.getItemID()) > quantity)
                        {
                            ItemScene.this.mContext.mSaveManager.MOVE_ITEMS.put(pItem.getItemID(), (ItemScene.this.mContext.mSaveManager.MOVE_ITEMS.get(pItem.getItemID()) - quantity));
                        }
                        else
                        {
                            ItemScene.this.mContext.mSaveManager.MOVE_ITEMS.remove(pItem.getItemID());
                        }
                        break;
                }

                ItemScene.this.mVendorItemScene.updateWallet();
                // The list is rebuilt so the sold quantity or entry shows at once. This disposes
                // the item group the Yes button was reached from, so focus is set again
                // afterwards. The panel is reset before the message, because resetVendor() restores
                // the default text.
                ItemScene.this.refreshList();
                ItemScene.this.resetVendor();
                ItemScene.this.printText(ItemScene.this.mContext.mLanguageManager.getString("VendorSceneSell"), true);
                ItemScene.this.setFocusToItemList();
            }
        };
        
        this.mNoButton = new MenuTextButton(this.mContext.mLanguageManager.getString("NoLabel"),this.textStyle, this.mContext)
        {
            @Override
            public void onActivate()
            {
                // Cancels the offer. The panel is reset, the category buttons come back, the row
                // highlight is cleared and focus returns to the list.
                ItemScene.this.resetVendor();
                ItemScene.this.mScrollListRect.clearHighlight();
                ItemScene.this.setFocusToItemList();
            }
        };
        
        // Yes sits in the top row of the right column and No directly below it.
        final int Column1 = (int) (240.0F - this.mYesButton.getWidth());
        final int Row1 = (int) (this.mBaseTextSprite.getHeight() - this.mYesButton.getHeight());
        final int Row2 = (int) (Row1 - this.mNoButton.getHeight());
        
        pVendorScene.addActor(this.mYesButton);
        pVendorScene.addActor(this.mNoButton);
        this.mYesButton.setPosition(Column1, Row1);
        this.mNoButton.setPosition(Column1, Row2);

        // Update vendor button group for keyboard navigation
        this.mVendorItemScene.resetButtonGroup();
        this.mVendorItemScene.addToButtonGroup(this.mYesButton);
        this.mVendorItemScene.addToButtonGroup(this.mNoButton);
    }
    
    /**
     * Builds the Use button for one item. Activation sets mIsSceneSwitching, clears the item
     * panel, moves focus back to the list, and then dispatches on category and ID. Each dispatch
     * either opens another scene, changes save data in place, or shows a "cannot use" message.
     * Paths that stay in this scene set mIsSceneSwitching back to false, and paths that leave keep
     * it set until create() or inFocus resets it.
     */
    private MenuTextButton createUseButton(final EItem_ID pItem, final EItem_Type pItem_Type)
    {
        final MenuTextButton lUseButton = new MenuTextButton(this.mContext.mLanguageManager.getString("UseLabel"), this.textStyle, this.mContext)
        {
            @Override
            public void onActivate()
            {
                super.onActivate();
                // A second activation while a Use is in progress returns here without doing
                // anything.
                if (mIsSceneSwitching) return;

                mIsSceneSwitching = true;
                // The description and buttons are removed, but the row highlight is kept.
                ItemScene.this.removeItemInfo(false);
                ItemScene.this.mItemOptionsScene.clear();
                ItemScene.this.setFocus(FocusArea.ITEM_LIST);
                
                switch (pItem_Type)
                {
                    case TOME:
                        // Tomes can be used only outside battle. The creature scene is built in
                        // the load sequence's background step and told which item to apply, with
                        // false as the second setItemCreoScene argument.
                        if (!ItemScene.this.mReturnScene.equals(EScene_Type.BATTLE))
                        {
                            mMenuInputHandler.disable();
                            new SceneSwitchLoadSequence(ItemScene.this.mContext.mSceneManager.mCreoScene, ItemScene.this.mContext, false, false, false, true)
                            {
                                @Override
                                public void onSequenceStarted()
                                {
                                }
                                
                                @Override
                                public void onSequenceBackgroundProgress(final TimeLineHandler pTimeLineHandler)
                                {
                                    ItemScene.this.mContext.mSceneManager.mCreoScene.create();
                                    ItemScene.this.mContext.mSceneManager.mCreoScene.setItemCreoScene(pItem, false);
                                    pTimeLineHandler.unpauseTimeline();
                                }
                                
                                @Override
                                public void onSequenceFinished()
                                {
                                    ItemScene.this.mContext.mSceneManager.mCreoScene.setupInputAndFocus();
                                }
                            };
                        }
                        else
                        {
                            ItemScene.this.showCannotUseItem();
                        }
                        break;
                    case HEALTH:
                        // Health items work both in battle and outside it. The creature scene
                        // receives a battle flag taken from mReturnScene.
                        mMenuInputHandler.disable();
                        new SceneSwitchLoadSequence(ItemScene.this.mContext.mSceneManager.mCreoScene, ItemScene.this.mContext, false, false, false, true)
                        {
                            @Override
                            public void onSequenceStarted()
                            {
                            }
                            
                            @Override
                            public void onSequenceBackgroundProgress(final TimeLineHandler pTimeLineHandler)
                            {
                                ItemScene.this.mContext.mSceneManager.mCreoScene.create();
                                ItemScene.this.mContext.mSceneManager.mCreoScene.setItemCreoScene(pItem, ItemScene.this.mReturnScene.equals(EScene_Type.BATTLE));
                                pTimeLineHandler.unpauseTimeline();
                            }
                            
                            @Override
                            public void onSequenceFinished()
                            {
                                ItemScene.this.mContext.mSceneManager.mCreoScene.setupInputAndFocus();
                            }
                        };
                        break;

                    case LINK:
                        // Link items can be used only in battle. In the background step, a Phase1
                        // turn is started with the player's action carrying this item, against an
                        // NPC action or a wild-Creo action depending on the battle type. When the
                        // switch finishes, the item list is rebuilt, the stage is cleared and this
                        // scene is deleted.
                        if (ItemScene.this.mReturnScene.equals(EScene_Type.BATTLE))
                        {
                            new SceneSwitchLoadSequence(ItemScene.this.mContext.mSceneManager.mBattleScene, ItemScene.this.mContext)
                            {
                                @Override
                                public void onSequenceStarted()
                                {
                                    mMenuInputHandler.disable();
                                }

                                @Override
                                public void onSequenceBackgroundProgress(final TimeLineHandler pTimeLineHandler)
                                {
                                    final BattleScene scene = ItemScene.this.mContext.mSceneManager.mBattleScene;
                                    new Phase1(new UserAction(scene.getPlayerCreoSprite().getCreo()).setCaughtItem(pItem), ItemScene.this.mContext.mSceneManager.mBattleScene.isNPCBattle() ? new NPCAction(scene.getOpponentCreoSprite().getCreo(), ItemScene.this.mContext) : new WildCreoAction(scene.getOpponentCreoSprite().getCreo(), ItemScene.this.mContext), true, ItemScene.this.mContext);
                                    if (pTimeLineHandler != null)
                                        pTimeLineHandler.unpauseTimeline();
                                }

                                @Override
                                public void onSequenceFinished()
                                {
                                    ItemScene.this.attachList(ItemScene.this.mItemTypeChosen);
                                    ItemScene.this.mSceneMainStage.clear();
                                    ItemScene.this.delete();
                                }
                            };
                        }
                        else
                        {
                            ItemScene.this.showCannotUseItem();
                        }
                        break;

                    case GENERAL:
                        switch (pItem)
                        {
                            case AIR_GEMMA:
                            case FIRE_GEMMA:
                            case EARTH_GEMMA:
                            case ELECTRIC_GEMMA:
                            case WATER_GEMMA:
                            case DARK_GEMMA:
                            case NATURE_GEMMA:
                            case LIGHT_GEMMA:
                            case ASCENSIO_STONE:
                                // The eight gemmas and the Ascensio Stone open the creature scene
                                // outside battle, the same way tomes do.
                                if (!ItemScene.this.mReturnScene.equals(EScene_Type.BATTLE))
                                {
                                    mMenuInputHandler.disable();
                                    new SceneSwitchLoadSequence(ItemScene.this.mContext.mSceneManager.mCreoScene, ItemScene.this.mContext, false, false, false, true)
                                    {
                                        @Override
                                        public void onSequenceStarted()
                                        {
                                        }
                                        
                                        @Override
                                        public void onSequenceBackgroundProgress(final TimeLineHandler pTimeLineHandler)
                                        {
                                            ItemScene.this.mContext.mSceneManager.mCreoScene.create();
                                            ItemScene.this.mContext.mSceneManager.mCreoScene.setItemCreoScene(pItem, ItemScene.this.mReturnScene.equals(EScene_Type.BATTLE));
                                            if (pTimeLineHandler != null) pTimeLineHandler.unpauseTimeline();
                                        }
                                        
                                        @Override
                                        public void onSequenceFinished()
                                        {
                                            ItemScene.this.mContext.mSceneManager.mCreoScene.setupInputAndFocus();
                                        }
                                    };
                                }
                                else
                                {
                                    ItemScene.this.showCannotUseItem();
                                }
                                break;
                            case BREAD_CRUMBS:
                                if (!ItemScene.this.mReturnScene.equals(EScene_Type.BATTLE))
                                {
                                    // Uses up one Bread Crumbs: the count drops by 1, and the
                                    // entry is removed when 1 or fewer were left. Then the menu is
                                    // closed, world control and touch are restored and the player
                                    // is placed at the stored last map and location.
                                    if (ItemScene.this.mContext.mSaveManager.GENERAL_ITEMS.get(EItem_ID.BREAD_CRUMBS) > 1)
                                    {
                                        ItemScene.this.mContext.mSaveManager.GENERAL_ITEMS.put(EItem_ID.BREAD_CRUMBS, ItemScene.this.mContext.mSaveManager.GENERAL_ITEMS.get(EItem_ID.BREAD_CRUMBS) - 1);
                                    }
                                    else
                                        ItemScene.this.mContext.mSaveManager.GENERAL_ITEMS.remove(EItem_ID.BREAD_CRUMBS);
                                    
                                    ItemScene.this.mContext.mSceneManager.mItemScene.refreshList();
                                    ItemScene.this.mContext.mSceneManager.mItemScene.disableInput();
                                    ItemScene.this.mContext.mSceneManager.mWorldOptionScene.slideMenuOffScreen();
                                    ItemScene.this.mContext.mSceneManager.mWorldScene.setOverlayScreen(null, true);
                                    ItemScene.this.mContext.mSceneManager.mWorldScene.enableControl();
                                    ItemScene.this.mContext.mSceneManager.mWorldScene.enableTouch();
                                    DefeatedSequenceItem.spawnPlayerMap(ItemScene.this.mContext.mSaveManager.LAST_EVOCO_MAP, ItemScene.this.mContext.mSaveManager.LAST_EVOCO_LOC, null, ItemScene.this.mContext);
                                }
                                else
                                {
                                    ItemScene.this.showCannotUseItem();
                                }
                                break;
                            default:
                                // Any other General item does nothing on Use and only re-arms the
                                // button.
                                mIsSceneSwitching = false;
                                break;
                        }
                        break;

                    case KEY:
                        switch (pItem)
                        {
                            case SUPPORT_CUBE:
                                // Weighted pool of rewards for the support cube
                                final RandomCollection<EItem_ID> rareItem = new RandomCollection<>();
                                // The weights add up to 1091: 90 for the nine tomes, 500 for the
                                // five Starks, 1 for the Dominus Link, 200 for the other two Links
                                // and 300 for the log and rock. A single tome's weight of 10 is
                                // under 1% of that total.
                                rareItem.add(EItem_ID.TOME_OF_DIVINITY, 10.0);
                                rareItem.add(EItem_ID.TOME_OF_GALE, 10.0);
                                rareItem.add(EItem_ID.TOME_OF_HELLFIRE, 10.0);
                                rareItem.add(EItem_ID.TOME_OF_THE_JUNGLE, 10.0);
                                rareItem.add(EItem_ID.TOME_OF_THE_MOUNTAIN, 10.0);
                                rareItem.add(EItem_ID.TOME_OF_THE_ORDINARY, 10.0);
                                rareItem.add(EItem_ID.TOME_OF_THE_STORM, 10.0);
                                rareItem.add(EItem_ID.TOME_OF_THE_TSUNAMI, 10.0);
                                rareItem.add(EItem_ID.TOME_OF_THE_VOID, 10.0);
                                rareItem.add(EItem_ID.SHEFFA_STARK, 100);
                                rareItem.add(EItem_ID.PHOENIX_STARK, 100);
                                rareItem.add(EItem_ID.BOTA_STARK, 100);
                                rareItem.add(EItem_ID.NIMAH_STARK, 100);
                                rareItem.add(EItem_ID.ATACAR_STARK, 100);
                                rareItem.add(EItem_ID.DOMINUS_LINK, 1);
                                rareItem.add(EItem_ID.FLUX_LINK, 100);
                                rareItem.add(EItem_ID.PORT_LINK, 100);
                                rareItem.add(EItem_ID.MAHOGANY_LOG, 150);
                                rareItem.add(EItem_ID.LUMINOUS_ROCK, 150);

                                final long remainingTime = PlayerData.getSupportCubeTimeRemaining(ItemScene.this.mContext.mSaveManager.PLAYER_DATA);
                                // The activation time is stored only after a successful check, as
                                // epoch milliseconds from Date.getTime, and the next check starts
                                // from it. The reward item is chosen by PlayerData from the pool
                                // and announced by name.
                                if (PlayerData.checkSupportCubeActivation(ItemScene.this.mContext.mSaveManager.PLAYER_DATA, remainingTime))
                                {
                                    ItemScene.this.mContext.mSaveManager.PLAYER_DATA.SUPPORT_CUBE_LAST_ACTIVATED = new Date().getTime();
                                    final EItem_ID item = PlayerData.addSupportItem(rareItem, ItemScene.this.mContext);
                                    ItemScene.this.printText(ItemScene.this.mContext.mLanguageManager.getString("You_received_a") + WordUtil.IDNameCaps(item.toString()) + "!", true);
                                    mIsSceneSwitching = false;
                                }
                                else
                                {
                                    // The message shows 24 minus the remaining-time value. For
                                    // example, a value of 5 gives "19". The same formula is used
                                    // for the EXP Cube below.
                                    String errorString = ItemScene.this.mContext.mLanguageManager.getString("ItemSceneUseError")
                                            + " " + ItemScene.this.mContext.mLanguageManager.getString("HoursRemaining") + (24L - remainingTime) + ItemScene.this.mContext.mLanguageManager.getString("hours");
                                    showCannotUseItem(errorString);
                                }
                                break;

                            case EXP_CUBE:
                                final long remainingExpTime = PlayerData.getExpCubeTimeRemaining(ItemScene.this.mContext.mSaveManager.PLAYER_DATA);
                                if (PlayerData.checkExpCubeActivation(ItemScene.this.mContext.mSaveManager.PLAYER_DATA, remainingExpTime))
                                {
                                    ItemScene.this.mContext.mSaveManager.PLAYER_DATA.EXP_CUBE_LAST_ACTIVATED = new Date().getTime();
                                    final EItem_ID item = PlayerData.addExpItem(ItemScene.this.mContext);
                                    ItemScene.this.printText(ItemScene.this.mContext.mLanguageManager.getString("You_received_a") + WordUtil.IDNameCaps(item.toString()) + "!", true);
                                    mIsSceneSwitching = false;
                                }
                                else
                                {
                                    String errorString = ItemScene.this.mContext.mLanguageManager.getString("ItemSceneUseError")
                                            + " " + ItemScene.this.mContext.mLanguageManager.getString("HoursRemaining") + (24L - remainingExpTime) + ItemScene.this.mContext.mLanguageManager.getString("hours");
                                    showCannotUseItem(errorString);
                                }
                                break;

                            case CREO_DEVOLVER:
                                // The Creo Devolver opens the creature scene outside battle. In
                                // battle it shows the generic error.
                                if (!ItemScene.this.mReturnScene.equals(EScene_Type.BATTLE))
                                {
                                    mMenuInputHandler.disable();
                                    new SceneSwitchLoadSequence(ItemScene.this.mContext.mSceneManager.mCreoScene, ItemScene.this.mContext, false, false, false, true)
                                    {
                                        @Override
                                        public void onSequenceStarted()
                                        {
                                        }

                                        @Override
                                        public void onSequenceBackgroundProgress(final TimeLineHandler pTimeLineHandler)
                                        {
                                            ItemScene.this.mContext.mSceneManager.mCreoScene.create();
                                            ItemScene.this.mContext.mSceneManager.mCreoScene.setItemCreoScene(pItem, false);
                                            pTimeLineHandler.unpauseTimeline();
                                        }

                                        @Override
                                        public void onSequenceFinished()
                                        {
                                            ItemScene.this.mContext.mSceneManager.mCreoScene.setupInputAndFocus();
                                        }
                                    };
                                }
                                else
                                {
                                    ItemScene.this.showCannotUseItem();
                                }
                                break;
                            case SONIC_WARD:
                                // Toggles the Sonic Ward flag in player data and shows the text
                                // for the new state. It stays in this scene, so the guard is
                                // cleared afterwards.
                                if (ItemScene.this.mContext.mSaveManager.PLAYER_DATA.SONIC_WARD_ENABLED)
                                {
                                    ItemScene.this.printText(ItemScene.this.mContext.mLanguageManager.getString("SonicWardDisabled"), true);
                                    ItemScene.this.mContext.mSaveManager.PLAYER_DATA.SONIC_WARD_ENABLED = false;
                                }
                                else
                                {
                                    ItemScene.this.printText(ItemScene.this.mContext.mLanguageManager.getString("SonicWardEnabled"), true);
                                    ItemScene.this.mContext.mSaveManager.PLAYER_DATA.SONIC_WARD_ENABLED = true;
                                }
                                mIsSceneSwitching = false;
                                break;
                            default:
                                mIsSceneSwitching = false;
                                break;
                        }
                        break;
                    default:
                        mIsSceneSwitching = false;
                        break;
                }
            }
        };
        return lUseButton;
    }

    /**
     * Posted to the next frame. It shows the message (which also drops the item panel), moves
     * focus back to the list and clears mIsSceneSwitching so Use can be pressed again.
     */
    private void showCannotUseItem(final String error) {
        //Item cannot be used. Display error
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                ItemScene.this.printText(error, true);
                ItemScene.this.setFocus(FocusArea.ITEM_LIST);
                mIsSceneSwitching = false;
            }
        });
    }

    /**
     * Uses the generic "cannot use" text when no reason is given.
     */
    private void showCannotUseItem() {
        showCannotUseItem(this.mContext.mLanguageManager.getString("ItemSceneUseError"));
    }

    private void attachItemOptions(final Item pItem, final EItem_Type pItem_Type, final boolean pIncludeUse)
    {
        // The option group is emptied before the new buttons go in, so navigation sees only this
        // item's options.
        this.mOptionGroup.clear();
        // A Use button is always built and assigned, even when it is not shown. This way
        // removeItemInfo always finds both mUseButton and mCancelButton set together.
        this.mUseButton = this.createUseButton(pItem.getItemID(), pItem_Type);
        this.mCancelButton = new MenuTextButton(this.mContext.mLanguageManager.getString("CancelLabel"), this.textStyle, this.mContext)
        {
            @Override
            public void onActivate()
            {
                super.onActivate();
                // The cleanup is posted to the next frame. It empties the options group, resets
                // the prompt, keeps the row highlight and moves focus back to the list.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ItemScene.this.mItemOptionsScene.clear();
                        ItemScene.this.removeItemInfo(true);
                        ItemScene.this.setFocus(FocusArea.ITEM_LIST);
                    }
                });

            }
        };
        
        // Both buttons sit in the right column, with Use in the top row and Cancel below it.
        final int Column1 = (int) (240.0F - this.mUseButton.getWidth());
        final int Row1 = (int) (this.mBaseTextSprite.getHeight() - this.mUseButton.getHeight());
        final int Row2 = (int) (Row1 - this.mCancelButton.getHeight());

        this.mItemOptionsScene.addActor(this.mCancelButton);
        this.mCancelButton.setPosition(Column1, Row2);
        // Cancel joins the group before Use, so setFocus(OPTIONS), which selects the first button,
        // opens with Cancel selected.
        this.mOptionGroup.add(this.mCancelButton);

        if (pIncludeUse)
        {
            this.mItemOptionsScene.addActor(this.mUseButton);
            this.mUseButton.setPosition(Column1, Row1);
            this.mOptionGroup.add(this.mUseButton);
        }
        this.mSceneMainStage.addActor(this.mItemOptionsScene);
    }

    // Attaches the data here to the item selected onto the text which appears on top left
    private void attachItemInfo(final Item pItem)
    {
        // Clears the prompt so that only the description shows. The description is then
        // top-aligned at 99.75% of the panel height and sized to its preferred height. A 50-high
        // panel and 20-high text give y = 49 − 20 = 29.
        this.mBaseText.setText("");
        final String ItemDescription = pItem.getItemDescription();
        this.mInfoText.setText(ItemDescription);
        this.mInfoText.toFront();
        this.mInfoText.setVisible(true);
        final int PosY = (int) (this.mBaseTextSprite.getHeight() * 0.9975F);
        this.mInfoText.setY(PosY - mInfoText.getPrefHeight());
        this.mInfoText.setHeight(mInfoText.getPrefHeight());
    }

    private void attachItemImage(final Item pItem)
    {
        // The icon frame stays hidden until an item is selected. The image is added as its child
        // at (8, 6), and removeItemInfo removes these children again.
        this.mItemIconBackground.setVisible(true);
        this.mItemIconBackground.toFront();
        
        final int PosX = 8;
        final int PosY = 6;

        final Image itemImage = new Image(pItem.getItemID().getItemTexture(this.mContext));
        itemImage.setPosition(PosX, PosY);
        mItemIconBackground.addActor(itemImage);
    }
    
    //MAIN 5 Item Buttons (HEALTH, KEY, TOME, GENERAL, LINKS)
    private void attachListButtons()
    {
        //Initialising the MenuButtonGroup for category buttons
        MenuButtonGroup.ButtonChangeListener changeListener = new MenuButtonGroup.ButtonChangeListener() {
            // Switches the shown list as soon as a category button is selected by keyboard,
            // without waiting for confirm. The remembered row index is cleared because it belonged
            // to the old list. The Back button has no entry in buttonMap, so it is ignored.
            @Override
            public void onChange(IMenuButton newButton, EDirections direction) {
                if (newButton instanceof MenuButton && buttonMap.get(newButton) != null) {
                    mLastSelectedItemIndex = -1; // Reset to first item in new list
                    listButtonFunction(buttonMap.get(newButton));
                }
            }
        };
        // A new category group, with its listener, is built each time this runs. Both create()
        // (through createGeneralItemScene) and resetScene() run it.
        mCategoryButtonGroup = new MenuButtonGroup(mSceneMainStage, mContext, changeListener);

        //Positions of the item list buttons, to calculate easily when adding the buttons
        final int buttonDim = this.mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene Key Button")[0].getRegionWidth();
        // The grid step is the key button's width plus a gap: 2 units between columns and 3
        // between rows. A 40-wide button gives NEXT_COL = 42 and NEXT_ROW = 43.
        final int NEXT_ROW = 3 + buttonDim;
        final int NEXT_COL = 2 + buttonDim;
        final int INITIAL_Y = 86;
        final int INITIAL_X = 9;

        //LINK BUTTON
        TextureRegion[] texture = this.mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene Link Button");
        // Each category button takes up and down frames from tiles 0 and 1 of its texture, and its
        // checked look reuses the highlighted one.
        ButtonStyle buttonStyle = new ButtonStyle(new TextureRegionDrawable(texture[0]), new TextureRegionDrawable(texture[1]), null);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, this.mContext);
        buttonStyle.checked = buttonStyle.checkedOver;

        this.mCaughtListButton = new MenuButton(buttonStyle, this.mContext)
        {
            @Override
            public void onActivate()
            {
                super.onActivate();

                listButtonFunction(EItem_Type.LINK);
            }
        };
        
        //HEALTH BUTTON
        texture = this.mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene Health Button");
        buttonStyle = new ButtonStyle(new TextureRegionDrawable(texture[0]), new TextureRegionDrawable(texture[1]), null);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, this.mContext);
        buttonStyle.checked = buttonStyle.checkedOver;

        this.mHealthListButton = new MenuButton(buttonStyle, this.mContext)
        {
            @Override
            public void onActivate()
            {
                super.onActivate();
                
                listButtonFunction(EItem_Type.HEALTH);
            }
        };
        
        //KEY BUTTON
        texture = this.mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene Key Button");
        buttonStyle = new ButtonStyle(new TextureRegionDrawable(texture[0]), new TextureRegionDrawable(texture[1]), null);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, this.mContext);
        buttonStyle.checked = buttonStyle.checkedOver;

        this.mKeyListButton = new MenuButton(buttonStyle, this.mContext)
        {
            @Override
            public void onActivate()
            {
                super.onActivate();
                
                listButtonFunction(EItem_Type.KEY);
            }
        };
        
        //GENERAL BUTTON
        texture = this.mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene General Button");
        buttonStyle = new ButtonStyle(new TextureRegionDrawable(texture[0]), new TextureRegionDrawable(texture[1]), null);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, this.mContext);
        buttonStyle.checked = buttonStyle.checkedOver;

        this.mGeneralListButton = new MenuButton(buttonStyle, this.mContext)
        {
            @Override
            public void onActivate()
            {
                super.onActivate();
                
                listButtonFunction(EItem_Type.GENERAL);
                // Counts every General activation, including repeated ones. The tenth one adds
                // Bread Crumbs to the general items through the save manager.
                mListClicked++;
                if (mListClicked == BREAD_CRUMBS_UNLOCK)
                {
                   ItemScene.this.mContext.mSaveManager.addGeneralItems(EItem_ID.BREAD_CRUMBS);
                }
            }
        };
        
        //TOME/MOVE BUTTON
        texture = this.mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene Move Button");
        buttonStyle = new ButtonStyle(new TextureRegionDrawable(texture[0]), new TextureRegionDrawable(texture[1]), null);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, this.mContext);
        buttonStyle.checked = buttonStyle.checkedOver;

        this.mMovesListButton = new MenuButton(buttonStyle, this.mContext)
        {
            @Override
            public void onActivate()
            {
                super.onActivate();
                
                listButtonFunction(EItem_Type.TOME);
            }
        };

        // Add all category buttons to the group
        mCategoryButtonGroup.add(mCaughtListButton);
        mCategoryButtonGroup.add(mHealthListButton);
        mCategoryButtonGroup.add(mKeyListButton);
        mCategoryButtonGroup.add(mGeneralListButton);
        mCategoryButtonGroup.add(mMovesListButton);

        //Positioning the buttons correctly
        this.mCaughtListButton.setPosition(INITIAL_X + NEXT_COL, INITIAL_Y - NEXT_ROW * 0);
        this.mHealthListButton.setPosition(INITIAL_X, INITIAL_Y - NEXT_ROW * 0);
        this.mKeyListButton.setPosition(INITIAL_X + NEXT_COL * 2, INITIAL_Y - NEXT_ROW * 0);
        this.mGeneralListButton.setPosition(INITIAL_X + NEXT_COL, INITIAL_Y - NEXT_ROW * 1);
        this.mMovesListButton.setPosition(INITIAL_X, INITIAL_Y - NEXT_ROW * 1);

        this.mSceneMainStage.addActor(this.mCaughtListButton);
        this.mSceneMainStage.addActor(this.mHealthListButton);
        this.mSceneMainStage.addActor(this.mKeyListButton);
        this.mSceneMainStage.addActor(this.mGeneralListButton);
        this.mSceneMainStage.addActor(this.mMovesListButton);

        // Back joins the group last, so navigation can reach it, but it is never added to
        // buttonMap.
        this.mBackButton = this.createBackButton(INITIAL_X + NEXT_COL * 2, INITIAL_Y - NEXT_ROW * 1);
        mCategoryButtonGroup.add(mBackButton);

        // The map is cleared before filling, so after a rebuild it holds only the buttons that
        // currently exist.
        buttonMap.clear();
        buttonMap.put(mHealthListButton, EItem_Type.HEALTH);
        buttonMap.put(mCaughtListButton, EItem_Type.LINK);
        buttonMap.put(mKeyListButton, EItem_Type.KEY);
        buttonMap.put(mMovesListButton, EItem_Type.TOME);
        buttonMap.put(mGeneralListButton, EItem_Type.GENERAL);
    }
    
    /**
     * Rebuilds the list only when the category actually changes, so pressing the current category
     * again keeps its scroll position and rows. In vendor mode, any open sell offer is closed as
     * well.
     */
    private void listButtonFunction(final EItem_Type pType)
    {
        if (!this.mItemTypeChosen.equals(pType))
        {
            this.mItemTypeChosen = pType;
            this.attachList(this.mItemTypeChosen);
        }
        switch (this.mReturnScene)
        {
            case VENDOR:
                this.resetVendor();
                break;
        }
    }
    
    /**
     * Creates the Back button at the given grid cell and adds it to the stage. Activating it runs
     * the same exit path as the hardware back key.
     */
    private MenuButton createBackButton(final int pX, final int pY)
    {
        final TextureRegion[] texture = this.mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene Cancel Back");
        final ButtonStyle buttonStyle = new ButtonStyle(new TextureRegionDrawable(texture[0]), new TextureRegionDrawable(texture[1]), null);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, this.mContext);
        buttonStyle.checked = buttonStyle.checkedOver;

        final MenuButton backButton =  new MenuButton(buttonStyle, this.mContext)
        {
            @Override
            public void onActivate()
            {
                super.onActivate();
                ItemScene.this.onBackButtonPressed();
            }
        };
        backButton.setPosition(pX, pY);
        this.mSceneMainStage.addActor(backButton);
        return backButton;
    }

    /**
     * Hides the icon frame and removes its image, and takes the options group and its buttons off
     * the stage. It can also restore the default prompt and clear the row highlight. The two
     * shorter overloads always reset the text and differ only in the highlight.
     */
    private void removeItemInfo(boolean pResetText, boolean pClearHighlight)
    {
        if (this.mItemIconBackground != null) {
            this.mItemIconBackground.setVisible(false);
            this.mItemIconBackground.clear(true);
        }
        if (this.mItemOptionsScene != null) {
            this.mItemOptionsScene.remove();
        }
        // mUseButton and mCancelButton are always assigned together in attachItemOptions, so
        // checking one is enough for both.
        if (this.mUseButton != null)
        {
            this.mUseButton.remove();
            this.mCancelButton.remove();
        }
        if (pResetText) this.resetText();

        if (mScrollListRect != null && pClearHighlight) {
            this.mScrollListRect.clearHighlight();
        }
    }

    private void removeItemInfo(boolean pClearHighlight)
    {
        removeItemInfo(true, pClearHighlight);
    }

    private void removeItemInfo()
    {
        removeItemInfo(true, false);
    }

    /**
     * Closes a sell offer. It removes Yes and No, empties the vendor panel, slides the category
     * buttons back, detaches the panel and cancels its actions, then shows the default prompt. It
     * relies on mVendorItemScene, so it is called only in vendor mode.
     */
    public void resetVendor()
    {
        if (this.mYesButton != null) {
            this.mYesButton.remove();
            this.mNoButton.remove();
        }

        this.mVendorItemScene.resetCount();
        this.mVendorItemScene.setItem(null, 0);
        this.shiftListButtons(false);
        this.mVendorItemScene.remove();
        this.mVendorItemScene.clearActions();
        this.resetText();
    }

    private void resetText()
    {
        // The default prompt goes in the prompt label and the description label is emptied, so the
        // two never show old text side by side.
        this.printText(this.mContext.mLanguageManager.getString("ItemSceneDefault"));
        this.mInfoText.setText("");
    }
    
    private void printText(final String pString, float pDelay)
    {
        this.printText(pString, true);
        this.mSceneMainStage.addAction(Actions.delay(pDelay, Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                ItemScene.this.removeItemInfo(false);
            }
        })));
    }
    
    private void printText(String pString)
    {
        // Replaces the prompt without touching the item panel, which stays as it is.
        this.printText(pString, false);
    }
    
    private void printText(String pString, boolean pRemoveInfo)
    {
        // With pRemoveInfo, the item panel is dropped first but the row highlight is kept. That
        // step resets the prompt, and the given text then replaces the prompt.
        if (pRemoveInfo) this.removeItemInfo(false);
        
        this.mBaseText.setText(pString);
        // Sets the origin to the bottom-left corner, so any scaling stays anchored there.
        this.mBaseText.setOrigin(0, 0);
    }
    
    //Registers the menu input handler and focuses the category buttons
    public void setupInputAndFocus()
    {
        // An earlier handler is unregistered before a new one is registered, so confirm and back
        // are never handled twice. After setup, focus starts on the categories, and the button for
        // mItemTypeChosen is selected.
        if (mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
        }

        mMenuInputHandler = new MenuInputHandler(mContext, getStage(), new MenuInputHandler.MenuInputListener() {
            @Override
            public void onConfirm() {
                // currentFocus is set by setFocus below before the handler can fire, so it is
                // never null by the time a confirm arrives.
                switch (currentFocus) {
                    case CATEGORIES:
                        // Move from categories to item list
                        if (mItemListGroup != null && !mItemListGroup.getButtons().isEmpty()) {
                            // Entering an empty category does nothing, so focus never lands on a
                            // group that does not exist.
                            setFocus(FocusArea.ITEM_LIST);
                        }
                        break;
                    case ITEM_LIST:
                        // Track selected item and trigger click event
                        if (mItemListGroup != null) {
                            IMenuButton selectedButton = mItemListGroup.getSelected();
                            if (selectedButton != null) {
                                // The row's index is saved before activation, so returning from
                                // Cancel, a failed use or a sale selects the same row again if it
                                // still exists.
                                mLastSelectedItemIndex = mItemListGroup.getButtons().indexOf(selectedButton, true);
                            }
                            // Activates the selected row, which posts its work to the next frame
                            // as getItemButtons sets up.
                            mItemListGroup.triggerConfirm();
                        }
                        break;
                    case OPTIONS:
                        // Trigger the selected option button
                        if (mOptionGroup != null) {
                            mOptionGroup.triggerConfirm();
                        }
                        break;
                    case VENDOR:
                        // Confirm in the vendor panel is not handled here.
                        break;
                }
            }

            @Override
            public void onBack() {
                // Back from options is posted to the next frame and does the same cleanup as the
                // Cancel button.
                if (currentFocus == FocusArea.OPTIONS) {
                    // Go back to item list
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mItemOptionsScene.clear();
                            removeItemInfo(true);
                            setFocus(FocusArea.ITEM_LIST);
                        }
                    });
                } else if (currentFocus == FocusArea.ITEM_LIST) {
                    // Go back to categories
                    setFocus(FocusArea.CATEGORIES);
                } else if (currentFocus == FocusArea.VENDOR) {
                    // Go back to item list
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Back from a sell offer closes it and returns to the list. This is
                            // done on the next frame, like the other cleanups.
                            resetVendor();
                            setFocus(FocusArea.ITEM_LIST);
                        }
                    });
                } else {
                    // Exit the menu
                    onBackButtonPressed();
                }
            }
        });
        mMenuInputHandler.register();
        // setFocus selects the checked category or Health first. The call after it then overrides
        // that with the button for the current category.
        setFocus(FocusArea.CATEGORIES);

        focusLastCategoryButton();
    }

    /**
     * Selects the category button whose buttonMap entry matches mItemTypeChosen, so focus starts
     * on the category whose list is showing. If none matches, the Health button is used.
     */
    private void focusLastCategoryButton() {
        // Find the button corresponding to the current item type category
        IMenuButton targetButton = mHealthListButton; // default fallback

        for (int i = 0; i < mCategoryButtonGroup.getButtons().size; i++) {
            IMenuButton button = mCategoryButtonGroup.getButtons().get(i);
            // buttonMap.get returns null for Back, and enum constants are compared by identity
            // here, so Back is never chosen.
            if (button instanceof MenuButton && buttonMap.get(button) == mItemTypeChosen) {
                targetButton = button;
                break;
            }
        }

        mCategoryButtonGroup.setDefaultSelection(targetButton);
    }

    /**
     * Also called by the vendor Yes and No buttons after a sale or a cancelled offer.
     */
    public void setFocusToItemList() {
        // Public method for external components to trigger focus to item list
        setFocus(FocusArea.ITEM_LIST);
    }

    private void setFocus(FocusArea area) {
        // Set before the switch, so even when the target group is empty, confirm and back behave
        // as if that area had focus.
        currentFocus = area;
        switch (area) {
            case CATEGORIES:
                // Find which category button is currently checked (selected)
                IMenuButton currentlyChecked = null;
                for (int i = 0; i < mCategoryButtonGroup.getButtons().size; i++) {
                    IMenuButton button = mCategoryButtonGroup.getButtons().get(i);
                    // Uses the first checked button in group order. If none is checked, the Health
                    // button is selected below.
                    if (button.isChecked()) {
                        currentlyChecked = button;
                        break;
                    }
                }
                mCategoryButtonGroup.setKeyboardFocus();
                if (currentlyChecked != null) {
                    // Restore selection to previously selected button
                    mCategoryButtonGroup.setDefaultSelection(currentlyChecked);
                } else {
                    // No category checked yet, default to health button
                    mCategoryButtonGroup.setDefaultSelection(mHealthListButton);
                }
                break;
            case ITEM_LIST:
                if (mItemListGroup != null && !mItemListGroup.getButtons().isEmpty()) {
                    mItemListGroup.setKeyboardFocus();

                    // Try to restore last selected item
                    IMenuButton buttonToSelect;
                    // A saved index outside the current list falls back to the first row, for
                    // example index 4 after a sale shrank the list to 3 rows.
                    if (mLastSelectedItemIndex >= 0 && mLastSelectedItemIndex < mItemListGroup.getButtons().size) {
                        buttonToSelect = mItemListGroup.getButtons().get(mLastSelectedItemIndex);
                    } else {
                        // Fallback to first item
                        buttonToSelect = mItemListGroup.getButtons().first();
                    }

                    mItemListGroup.setDefaultSelection(buttonToSelect);

                    // Scroll to show the selected item
                    if (mScrollListRect != null && buttonToSelect instanceof GroupListItem) {
                        mScrollListRect.scrollToItem((GroupListItem) buttonToSelect);
                    }
                }
                break;
            case OPTIONS:
                mOptionGroup.setKeyboardFocus();
                if (!mOptionGroup.getButtons().isEmpty()) {
                    // Selects Cancel, because attachItemOptions adds it before Use.
                    mOptionGroup.setDefaultSelection(mOptionGroup.getButtons().first());
                }
                break;
            case VENDOR:
                MenuButtonGroup vendorGroup = mVendorItemScene.getButtonGroup();
                vendorGroup.setKeyboardFocus();
                if (!vendorGroup.getButtons().isEmpty()) {
                    // Selects Yes, because attachVendorOptions adds it first after resetting the
                    // group.
                    vendorGroup.setDefaultSelection(vendorGroup.getButtons().first());
                }
                break;
        }
    }

    public void enableInput()
    {
        // Needs a handler built by setupInputAndFocus. Bread Crumbs calls disableInput through
        // mSceneManager.mItemScene.
        mMenuInputHandler.enable();
    }

    public void disableInput() {
        mMenuInputHandler.disable();
    }
}
