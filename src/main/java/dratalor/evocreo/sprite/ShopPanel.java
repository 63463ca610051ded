/*
 * Builds the shop: six tab buttons, previous/next/back buttons, a live gem count, and a page of up
 * to six entry rows that showRows rebuilds. All buttons share one MenuButtonGroup, whose input
 * group closes the panel on Escape or Back. Choosing a row calls disableMenu and opens a query in
 * the notification scene. A yes then pays either through IFacade.storePurchase, which leads to
 * buyWithGems, or through the billing object. The menu comes back through enableMenu on a no, on a
 * summon's finish, and, via mEnableOnDismiss, when a notice is dismissed. mTab and mPage together
 * pick which entries showRows lists.
 */
package dratalor.evocreo.sprite;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.enums.EShopItems;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.scene.NotificationScene;
import dratalor.evocreo.scene.WorldScene;
import dratalor.evocreo.util.ShopUtil;

import java.util.ArrayList;

/**
 * The shop panel shown by the notification scene: one tab per number EShopItems.getItemList knows
 * (1 avatars, 2 items, 3 summons, 4 gems, 5 story, 6 packages), a page of that tab's entries and the
 * gem count. Gem entries are bought through IFacade.storePurchase; the others are paid through the
 * billing and then handed to IFacade.currencyPurchase. A purchase flow disables the buttons and
 * enableMenu turns them back on.
 */
public class ShopPanel extends Group {
    protected static final String TAG = ShopPanel.class.getSimpleName();
    private static final int TABS = 6;
    /**
     * Entries per page; page p lists indices 6p to 6p + 5 of the tab's list.
     */
    private static final int ROWS = 6;
    /**
     * Row slot k is drawn at y = 120 - 19k, so the six slots sit at 120, 101, 82, 63, 44 and 25.
     */
    private static final float ROW_TOP = 120;
    private static final float ROW_STEP = 19;
    private static final float ROW_WIDTH = 232;

    protected final EvoCreoMain mContext;
    protected final MenuButtonGroup mMenuGroup;
    private final ArrayList<MenuTextButton> mRows = new ArrayList<>();
    /**
     * Replaceable through setBilling; every non-gem purchase goes through whatever object is set
     * here.
     */
    private ShopBilling mBilling = new ShopBilling();
    /**
     * Tab numbers run from 1 to 6, matching the ShopTab1 to ShopTab6 strings and
     * EShopItems.getItemList.
     */
    private int mTab = 1;
    private int mPage;
    /**
     * False while a purchase flow runs. It keeps the back key from closing the panel and makes
     * showRows create disabled rows.
     */
    private boolean mEnabled = true;

    /**
     * Passed to every notice the flow shows, so dismissing the notice re-enables the buttons.
     */
    private final OnTouchListener mEnableOnDismiss = new OnTouchListener() {
        @Override
        public void onTouchReleased() {
            enableMenu();
        }
    };

    public ShopPanel(Stage pStage, EvoCreoMain pMain) {
        this.mContext = pMain;
        this.mMenuGroup = new MenuButtonGroup(pStage, pMain);
        setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        Image background = new Image(pMain.mAssetManager.mGeneralAssets.mTexture.get("Shop Background"));
        // The ClickListener's touchDown marks presses on the backdrop as handled by this panel.
        background.addListener(new ClickListener());
        addActor(background);

        for (int i = 1; i <= TABS; i++) {
            final int tab = i;
            // Tab i is placed at x = 4 + 39(i - 1), so tab 1 is at 4 and tab 6 at 199, all at y =
            // 142.
            addButton(pMain.mLanguageManager.getString("ShopTab" + i), "Select Box Button", 4 + (i - 1) * 39, 142, () -> updateSelection(tab));
        }
        addButton(pMain.mLanguageManager.getString("ShopPrevious"), "Select Box Button", 4, 4, () -> turnPage(-1));
        addButton(pMain.mLanguageManager.getString("ShopNext"), "Select Box Button", 43, 4, () -> turnPage(1));
        addButton(pMain.mLanguageManager.getString("BackLabel"), "Select Box Button", 200, 4, this::close);

        ShiftLabel gems = new ShiftLabel("", pMain.whiteLabelStyle, pMain) {
            @Override
            public void act(float pDelta) {
                // Rebuilt every frame, so the count follows spending without any explicit refresh.
                setText("x" + mContext.getTapjoyPoints());
                super.act(pDelta);
            }
        };
        gems.setPosition(90, 8);
        addActor(gems);

        // scene2d sends keys to the focused actor and its ancestors, so this fires only while the
        // group's input group, or an actor inside it, holds the keyboard.
        this.mMenuGroup.mInputGroup.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent pEvent, int pKeycode) {
                // Ignored while a purchase is in progress, so Back can't close the panel over a
                // pending query.
                if (mEnabled && (pKeycode == Input.Keys.ESCAPE || pKeycode == Input.Keys.BACK)) {
                    close();
                    return true;
                }
                return false;
            }
        });
    }

    private MenuTextButton addButton(String pText, String pTexture, float pX, float pY, final Runnable pAction) {
        TextureRegion[] texture = mContext.mAssetManager.mGeneralAssets.mTiledTexture.get(pTexture);
        // Texture 0 is the normal look, texture 1 the pressed look.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(new TextureRegionDrawable(texture[0]), new TextureRegionDrawable(texture[1]), null, mContext.mAssetManager.mFont);
        style.fontColor = GameConstants.COLOR_BLACK_TEXT;
        style.checked = GeneralMethods.getcheckedOverTexture(style, mContext);
        MenuTextButton button = new MenuTextButton(pText, style, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                pAction.run();
            }
        };
        button.setPosition(pX, pY);
        addActor(button);
        mMenuGroup.add(button);
        return button;
    }

    public void setBilling(ShopBilling pBilling) {
        this.mBilling = pBilling;
    }

    /** Opens the panel on the tab shown last; the world's control rests meanwhile. */
    public void show() {
        // World control is paused only when the world is the current scene; close resets its UI
        // under the same condition.
        if (mContext.getCurrentScene() == mContext.mSceneManager.mWorldScene) {
            mContext.mSceneManager.mWorldScene.disableControl();
        }
        setVisible(true);
        toFront();
        // Passing the current tab keeps the page that was open last time.
        updateSelection(mTab);
        enableMenu();
    }

    /** Closes the panel; the world gets its control back. */
    public void close() {
        // A second close, for example Back pressed after the panel is gone, changes nothing.
        if (!isVisible()) {
            return;
        }
        setVisible(false);
        WorldScene world = mContext.mSceneManager.mWorldScene;
        if (mContext.getCurrentScene() == world) {
            world.getUIController().resetUIScene();
        }
    }

    /** Lists the entries of tab pTab (a new tab starts on its first page). */
    public void updateSelection(int pTab) {
        // Only a change of tab resets to page 0; reselecting the same tab keeps the page.
        if (pTab != mTab) {
            mTab = pTab;
            mPage = 0;
        }
        showRows();
    }

    private void turnPage(int pStep) {
        // Rounds up. 13 entries give (13 + 5) / 6 = 3 pages, and an empty tab still counts as 1
        // page so the modulo below never divides by zero.
        int pages = Math.max(1, (EShopItems.getItemList(mTab).length + ROWS - 1) / ROWS);
        // Wraps both ways: with 3 pages, page 0 and step -1 give (0 - 1 + 3) % 3 = 2, and adding
        // pages keeps the sum from going negative.
        mPage = (mPage + pStep + pages) % pages;
        showRows();
    }

    private void showRows() {
        // Old rows leave both the button group and the stage, or they would stay reachable by keys
        // after the page changes.
        for (MenuTextButton row : mRows) {
            mMenuGroup.remove(row);
            row.remove();
        }
        mRows.clear();
        EShopItems[] items = EShopItems.getItemList(mTab);
        // Page 1 of a 13-entry tab lists indices 6 to 11; page 2 lists only index 12.
        for (int i = mPage * ROWS; i < items.length && i < (mPage + 1) * ROWS; i++) {
            final EShopItems item = items[i];
            MenuTextButton row = addButton(item.getDescription(mContext), "Shop Item", 4, ROW_TOP - (i % ROWS) * ROW_STEP, () -> choose(item));
            row.getLabel().setAlignment(Align.left);
            row.getLabel().setEllipsis(true);
            // 18 pixels are kept on the left for the icon and 40 on the right for the price; the
            // text gets 232 - 58 = 174 pixels and is cut with an ellipsis.
            row.getLabelCell().padLeft(18).padRight(40).width(ROW_WIDTH - 58);
            row.setSize(ROW_WIDTH, row.getHeight());
            ShiftLabel price = new ShiftLabel(isOwned(item) ? mContext.mLanguageManager.getString("ShopOwned") : price(item), mContext.blackLabelStyle, mContext);
            // The price sits 4 pixels from the row's right edge, centred vertically.
            price.setPosition(row.getWidth() - price.getWidth() - 4, (row.getHeight() - price.getHeight()) / 2);
            row.addActor(price);
            TextureRegion icon = item.getTexture(mContext);
            if (icon != null) {
                Image image = new Image(icon);
                // The icon is a square one pixel inside the row's height.
                image.setBounds(2, 1, row.getHeight() - 2, row.getHeight() - 2);
                row.addActor(image);
            }
            if (isOwned(item)) {
                row.disableButton();
            }
            mRows.add(row);
        }
        // Rows are added enabled by addButton, so this makes them match the panel's current state.
        mMenuGroup.setButtonsDisabled(!mEnabled);
    }

    private boolean isOwned(EShopItems pItem) {
        // Repeatable entries are never owned. Others count as owned once bought, or, for an NPC
        // avatar, once that avatar is already available.
        return !pItem.isRepeatable() && (mContext.mSaveManager.PURCHASED_ITEMS.containsKey(pItem)
                || pItem.isNPC() && mContext.mSaveManager.AVATAR_AVAILABLE.contains(pItem.getNPC()));
    }

    private String price(EShopItems pItem) {
        // Gem entries show "x" and the cost, like the gem counter; the others use the ShopPrice
        // prefix.
        return (pItem.isGemEnabled() ? "x" : mContext.mLanguageManager.getString("ShopPrice")) + pItem.getCost();
    }

    public void enableMenu() {
        this.mEnabled = true;
        this.setTouchable(Touchable.enabled);
        this.mMenuGroup.setButtonsDisabled(false);
        this.mMenuGroup.enable();
        if (isVisible()) {
            this.mMenuGroup.setKeyboardFocus();
            // The first entry row is preselected; on an empty page the group's first button is
            // used instead.
            this.mMenuGroup.setDefaultSelection(mRows.isEmpty() ? mMenuGroup.getButtons().first() : mRows.get(0));
        }
    }

    @Override
    public void act(float pDelta) {
        super.act(pDelta);
        // While a text shows over the panel, the keys go to the text.
        if (getStage().getKeyboardFocus() == mMenuGroup.mInputGroup && mContext.mSceneManager.mNotificationScene.getShownText() != null) {
            getStage().setKeyboardFocus(null);
        }
    }

    private void disableMenu() {
        this.mEnabled = false;
        this.mMenuGroup.setButtonsDisabled(true);
        this.mMenuGroup.disable();
    }

    /** Asks whether to buy pItem, then takes payment in gems or through the billing. */
    private void choose(final EShopItems pItem) {
        // Disabled first on every path, so each branch below is responsible for re-enabling.
        disableMenu();
        final NotificationScene scene = mContext.mSceneManager.mNotificationScene;
        // Too few gems ends the flow with a notice; dismissing it calls enableMenu.
        if (pItem.isGemEnabled() && mContext.getTapjoyPoints() < pItem.getCost()) {
            scene.setBaseText(mContext.mLanguageManager.getString("ShopNotEnoughGems"), mEnableOnDismiss);
            return;
        }
        scene.setQueryText(pItem.getDescription(mContext) + " (" + price(pItem) + ") " + mContext.mLanguageManager.getString("ShopBuy"), false, new OnTouchListener() {
            @Override
            public void onTouchReleased(int pChoice) {
                // Both boxes are closed before any further step, so a following notice or purchase
                // screen starts on a clear scene.
                scene.hideSelectBox(null);
                scene.hideTextBox(false, null);
                if (pChoice != GameConstants.YES) {
                    enableMenu();
                } else if (pItem.isGemEnabled()) {
                    // buyWithGems runs only through the callback given to storePurchase.
                    mContext.mFacade.storePurchase(pItem.getCost(), () -> buyWithGems(pItem));
                } else {
                    mBilling.purchase(pItem, new OnStatusUpdateListener() {
                        @Override
                        public void onSuccess() {
                            mContext.mFacade.currencyPurchase(pItem.getSKU(), null);
                        }

                        @Override
                        public void onFailure() {
                            // An unpaid purchase shows a notice whose dismissal re-enables the
                            // menu.
                            scene.setBaseText(mContext.mLanguageManager.getString("ShopNotPaid"), mEnableOnDismiss);
                        }
                    });
                }
            }
        });
    }

    private void buyWithGems(EShopItems pItem) {
        // Called with minus the cost.
        mContext.setTapjoyPoints(-pItem.getCost());
        if (!pItem.isRepeatable()) {
            // Recorded with a count of 1 so isOwned marks the entry and disables its row.
            mContext.mSaveManager.PURCHASED_ITEMS.put(pItem, 1);
        }
        // Summons are told apart by their type string. They are handed to rewardCreo, not added to
        // the bag as items.
        boolean summon = pItem.getType().contentEquals(EShopItems.CREO);
        if (pItem.isItem() && !summon) {
            mContext.mSaveManager.addItem(pItem.getItem(), 1);
        }
        ShopUtil.updatePurchases(mContext);
        // Rebuilt so the bought entry shows as owned. mEnabled is still false here, so the new
        // rows stay disabled until enableMenu.
        showRows();
        if (summon) {
            ShopUtil.rewardCreo(pItem, mContext, new OnStatusUpdateListener() {
                @Override
                public void onFinish() {
                    enableMenu();
                }
            });
        } else {
            mContext.mSceneManager.mNotificationScene.setBaseText(mContext.mLanguageManager.getString("PurchaseComplete"), mEnableOnDismiss);
        }
    }
}
