/*
 * Shows a modal shop window over the world scene. open fills the stock from the vendor's ITEMS
 * property, builds the window with create, makes it the world's overlay, and turns input on.
 * Selecting an item, stepping the count with - and +, and Buy all share mSelected and mCount. buy
 * checks the total against PLAYER_MONEY before taking the money and adding the items. Sell hands
 * input to the item scene through a scene switch, and Back deletes the window and gives control
 * back to the world.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.items.Item;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;

import java.util.ArrayList;

/**
 * A vendor's shop, shown over the world: the items it sells (its map object's ITEMS, a list of
 * item names) at their prices, bought in a chosen quantity against the player's money; Sell opens
 * the bag in vendor mode.
 */
public class VendorScene extends SceneWindow {
    protected static final String TAG = "VendorScene";
    /**
     * Map property key holding the comma-separated item names.
     */
    private static final String ITEMS = "ITEMS";
    /**
     * Upper bound for the quantity; the lower bound is 1.
     */
    private static final int MAX_COUNT = 99;
    /**
     * Vertical step between the stock buttons, going down from y 124; the fourth item sits at 124
     * - 3 * 14 = 82.
     */
    private static final float ROW_HEIGHT = 14f;

    private final ArrayList<Item> mStock = new ArrayList<>();
    private MenuButtonGroup mButtonGroup;
    private MenuInputHandler mMenuInputHandler;
    private ShiftLabel mWalletText;
    private ShiftLabel mInfoText;
    private ShiftLabel mCountText;
    private Item mSelected;
    private int mCount;

    public VendorScene(EvoCreoMain pMain) {
        super(EvoCreoMain.mMainCamera, pMain);
        setModal(true);
    }

    /**
     * Opens the shop of the vendor with these map properties over the world.
     */
    public void open(MapProperties pVendor) {
        mStock.clear();
        // A vendor without ITEMS gives an empty string and so an empty stock. Names are trimmed
        // and blanks skipped, so "X, Y,," gives X and Y. A name that is not an EItem_ID constant
        // makes valueOf throw.
        for (String item : pVendor.get(ITEMS, "", String.class).split(",")) {
            if (!item.trim().isEmpty()) {
                mStock.add(new Item(EItem_ID.valueOf(item.trim()), mContext));
            }
        }
        // create must come after the stock is filled, because it makes one button per stocked
        // item.
        create();
        mContext.mSceneManager.mWorldScene.setOverlayScreen(this, true);
        enableInput();
    }

    public void create() {
        // The previous layout is removed so reopening the shop does not stack buttons.
        clear();
        setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        mWindowMainStage.addActor(this);
        mButtonGroup = new MenuButtonGroup(mWindowMainStage, mContext);
        mSelected = null;
        // A fresh window has nothing selected and a count of 1.
        mCount = 1;

        RectangleActor background = new RectangleActor(0, 0, GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT, mContext);
        background.setColor(0, 0, 0, 0.75f);
        addActor(background);

        TextButtonStyle buttonStyle = createStyle("Vendor Button");
        TextButtonStyle smallStyle = createStyle("Vendor Small Button");

        mInfoText = addLabel(mContext.mLanguageManager.getString("VendorSceneWelcome"), 8, 146);
        mWalletText = addLabel("", 190, 146);
        mCountText = addLabel("", 168, 100);
        updateWallet();

        float y = 124;
        for (final Item item : mStock) {
            addButton(item.getName() + " $" + item.getCost(), buttonStyle, 8, y, () -> select(item));
            y -= ROW_HEIGHT;
        }
        // The steps go through setCount, which clamps to 1..99, so - at 1 and + at 99 leave the
        // count unchanged.
        addButton("-", smallStyle, 120, 100, () -> setCount(mCount - 1));
        addButton("+", smallStyle, 144, 100, () -> setCount(mCount + 1));
        addButton(mContext.mLanguageManager.getString("VendorSceneBuy"), buttonStyle, 120, 80, this::buy);
        addButton(mContext.mLanguageManager.getString("Sell"), buttonStyle, 120, 64, this::sell);
        addButton(mContext.mLanguageManager.getString("BackLabel"), buttonStyle, 120, 48, this::close);
        updateCount();
    }

    private TextButtonStyle createStyle(String pTexture) {
        TextureRegion[] texture = mContext.mAssetManager.mVendorAssets.mTiledTexture.get(pTexture);
        TextButtonStyle style = new TextButtonStyle();
        style.up = new TextureRegionDrawable(texture[0]);
        style.down = new TextureRegionDrawable(texture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, mContext);
        // The checked look is the same as the checked-over look.
        style.checked = style.checkedOver;
        style.font = mContext.mAssetManager.mFont;
        style.fontColor = Color.WHITE;
        return style;
    }

    private ShiftLabel addLabel(String pText, float pX, float pY) {
        ShiftLabel label = new ShiftLabel(pText, mContext.whiteLabelStyle, mContext);
        label.setPosition(pX, pY);
        addActor(label);
        return label;
    }

    private void addButton(String pText, TextButtonStyle pStyle, float pX, float pY, final Runnable pAction) {
        MenuTextButton button = new MenuTextButton(pText, pStyle, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                pAction.run();
            }
        };
        button.setPosition(pX, pY);
        addActor(button);
        mButtonGroup.add(button);
    }

    private void select(Item pItem) {
        mSelected = pItem;
        mInfoText.setText(pItem.getName());
        // Choosing an item resets the quantity to 1.
        setCount(1);
    }

    private void setCount(int pCount) {
        // Clamps the count: 0 becomes 1 and 100 becomes 99.
        mCount = Math.max(1, Math.min(MAX_COUNT, pCount));
        updateCount();
    }

    private void updateCount() {
        // Shows the count alone until an item is chosen, then adds the total. A count of 3 of a
        // $200 item reads "x3 $600".
        mCountText.setText("x" + mCount + (mSelected == null ? "" : " $" + mSelected.getCost() * mCount));
    }

    /**
     * Buys the chosen quantity of the selected item when the money covers it.
     */
    public void buy() {
        // Buy does nothing when no item is selected.
        if (mSelected == null) return;
        // With a cost of 150 and a count of 4 the total is 600. Money of exactly 600 is enough,
        // since only a larger total is refused.
        int total = mSelected.getCost() * mCount;
        if (total > mContext.mSaveManager.PLAYER_MONEY) {
            mInfoText.setText(mContext.mLanguageManager.getString("VendorSceneNoMoney"));
            return;
        }
        // The money is taken before the items are added, and the info line then confirms the name
        // and count.
        mContext.mSaveManager.PLAYER_MONEY -= total;
        mContext.mSaveManager.addItem(mSelected.getItemID(), mCount);
        mInfoText.setText(mContext.mLanguageManager.getString("VendorSceneBought") + mSelected.getName() + " x" + mCount);
        updateWallet();
    }

    private void sell() {
        // This window takes no input while the bag is open, until enableInput runs again.
        disableInput();
        final ItemScene itemScene = mContext.mSceneManager.mItemScene;
        // The item scene is flagged as opened from the world before it is created.
        itemScene.setWorldItemScene(true);
        new SceneSwitchLoadSequence(itemScene, mContext, false, false, false, true) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                // The bag is built during the load's background step, before the timeline
                // continues.
                itemScene.create();
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                itemScene.setupInputAndFocus();
            }
        };
    }

    private void close() {
        // Input is turned off before the delete so no key or touch reaches the window while it is
        // torn down. The world's overlay is then cleared and its UI reset.
        disableInput();
        delete();
        mContext.mSceneManager.mWorldScene.setOverlayScreen(null, true);
        mContext.mSceneManager.mWorldScene.getUIController().resetUIScene();
    }

    public void updateWallet() {
        mWalletText.setText("$" + mContext.mSaveManager.PLAYER_MONEY);
    }

    public void enableInput() {
        // Any earlier handler is dropped first, so repeated calls keep a single registered
        // handler.
        disableInput();
        mMenuInputHandler = new MenuInputHandler(mContext, mWindowMainStage, new MenuInputHandler.MenuInputListener() {
            @Override
            public void onConfirm() {
                // Confirm activates the focused button through the button group.
                mButtonGroup.triggerConfirm();
            }

            @Override
            public void onBack() {
                close();
            }
        });
        mMenuInputHandler.register();
        mButtonGroup.setKeyboardFocus();
        enableTouch();
    }

    private void disableInput() {
        if (mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
            mMenuInputHandler = null;
        }
        disableTouch();
    }

    @Override
    public void onBackButtonPressed() {
        close();
    }

    @Override
    public void delete() {
        super.delete();
        clear();
        // The button group is disposed once and nulled, so a second delete skips it.
        if (mButtonGroup != null) {
            mButtonGroup.dispose();
            mButtonGroup = null;
        }
    }
}
