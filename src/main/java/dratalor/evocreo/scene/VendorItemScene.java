/*
 * Builds the quantity panel used when selling an item: a counter label, a total-price label,
 * increment, decrement and return buttons, and a wallet label shared with the caller. The
 * constructor only stores references. create must run before anything else, because it builds
 * mSelectGroup, which createItemCounter then fills. setItem sets the item and its maximum
 * quantity, and the buttons or updateCount change mItemCount; every change recomputes mItemCost at
 * the sell rate and rewrites both labels. The return button hands control back to the owning
 * ItemScene.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.items.Item;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.IMenuButton;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;

public class VendorItemScene extends Group
{
    // --------------------------------------------------------------------------------------------------
    // Variables
    // --------------------------------------------------------------------------------------------------
    protected static final String TAG = VendorItemScene.class.getSimpleName();
    //--------------------------------------------------
    // Item Counters
    //--------------------------------------------------
    private int mItemCount;
    /**
     * Total price for the current count, recomputed by updateTotalMoney and read through
     * getItemCost.
     */
    private int mItemCost;
    /**
     * Upper bound for the increment button, set by setItem.
     */
    private int mMaxQuantity;
    private ShiftLabel mFundsText;
    /**
     * Label owned by the caller and passed in; this class rewrites its text and clears it in
     * delete.
     */
    private ShiftLabel mWalletText;
    private ShiftLabel mCounterText;

    //--------------------------------------------------
    // Main Attributes
    //--------------------------------------------------
    protected Item mSelectedItem;
    private EvoCreoMain mContext;
    private ItemScene mItemScene;

    //--------------------------------------------------
    // Other Scene Elements
    //--------------------------------------------------
    private MenuButton upQuantityButton;
    private MenuButton downQuantityButton;
    private MenuButton returnButton;
    private MenuButtonGroup mSelectGroup;
    private GroupImage test;
    /**
     * Left x of the counter panel and of the return button.
     */
    private static final int VENDOR_X = 12;
    // --------------------------------------------------------------------------------------------------
    // Constructor / Destructor
    // --------------------------------------------------------------------------------------------------
    public VendorItemScene(ShiftLabel pWalletText, ItemScene pItemScene, EvoCreoMain pMain)
    {
        setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        mContext = pMain;
        mWalletText = pWalletText;
        mItemScene = pItemScene;
    }

    public void create()
    {
        // Must exist before createItemCounter runs, because its last step clears and refills this
        // group.
        mSelectGroup = new MenuButtonGroup(mItemScene.mSceneMainStage, mContext);
        createItemCounter();
        attachWallet();
    }

    // --------------------------------------------------------------------------------------------------
    // Override Methods
    // --------------------------------------------------------------------------------------------------
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Removes all children and detaches from the parent, then disposes the button group and clears
     * the labels, including the caller's wallet label, before dropping every reference.
     */
    public void delete()
    {
        clear();
        remove();
        mSelectGroup.dispose();
        mCounterText.clear();
        mFundsText.clear();
        mWalletText.clear();

        mCounterText = null;
        mFundsText = null;
        mWalletText = null;
        mSelectedItem = null;
        mSelectGroup = null;
        mItemScene = null;
    }

    // --------------------------------------------------------------------------------------------------
    // Instance Methods
    // --------------------------------------------------------------------------------------------------
    public void setItem(Item pItem, int pMaxQuantity)
    {
        // The count is not reset here; callers use resetCount or updateCount to bring mItemCount
        // and the labels in line with the new item.
        mMaxQuantity = pMaxQuantity;
        mSelectedItem = pItem;
    }

    public int getItemCount()
    {
        return mItemCount;
    }

    public int getItemCost()
    {
        return mItemCost;
    }

    /**
     * Sets the count and the total together; for example, 3 of an item costing 100 stores a count
     * of 3 and a total of 225.
     */
    public void updateCount(int pItemCount)
    {
        updateItemCount(pItemCount);
        updateTotalMoney(pItemCount);
    }

    public void updateWallet()
    {
        mWalletText.setText("$" + mContext.mSaveManager.PLAYER_MONEY);
        mWalletText.setOrigin(0,1f);
    }

    public void resetCount()
    {
        updateCount(0);
    }

    @SuppressWarnings("deprecation")
    private void createItemCounter()
    {
        mItemCount = 0;
        GroupImage counterBackground = new GroupImage(mContext.mAssetManager.mItemAssets.mTexture.get("Item sell background"),mContext);
        final int counterBackgroundX = VENDOR_X;
        // libGDX y points up, so this puts the panel's top edge at y 115.
        final int counterBackgroundY = (int)(115f - counterBackground.getHeight());
        counterBackground.setPosition(counterBackgroundX,counterBackgroundY);
        addActor(counterBackground);

        // These offsets are relative to the panel, since both labels are added as its children.
        final int counterX = 57;
        final int totalX = 4;
        final int textY = 4;

        mCounterText = new ShiftLabel("x" + mItemCount, mContext.whiteLabelStyle,mContext);
        counterBackground.addActor(mCounterText);
        mCounterText.setPosition(counterX, textY);

        mFundsText = new ShiftLabel("$0", mContext.whiteLabelStyle, mContext);
        counterBackground.addActor(mFundsText);
        mFundsText.setPosition(totalX, textY);

        // The increment button's right edge lines up with the panel's right edge. The decrement
        // button's right edge sits one increment-texture width further left, so when both widths
        // are equal it sits directly beside it.
        final int IncrementX = (int)((VENDOR_X + counterBackground.getWidth()));
        final int DecrementX = (int)((VENDOR_X + counterBackground.getWidth()) -
                mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene Increment")[0].getRegionWidth());
        final int ReturnX = VENDOR_X;
        // The buttons hang below the panel, with their tops 2 pixels under its bottom edge.
        final int InitialY  = counterBackgroundY - 2;

        TextureRegion[] texture = mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene Increment");
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(texture[0]);
        buttonStyle.down = new TextureRegionDrawable(texture[1]);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, mContext);
        buttonStyle.checked = GeneralMethods.getcheckedTexture(buttonStyle, mContext);

        upQuantityButton = new MenuButton(buttonStyle,mContext)
        {
            @Override
            public void onActivate()
            {
                super.onActivate();
                // Increases only when an item is set and the count is below the maximum: with
                // mMaxQuantity 5, a press at 5 leaves the count at 5.
                if(mSelectedItem != null && mItemCount < mMaxQuantity)
                {
                    mItemCount = mItemCount + 1;
                    updateItemCount(mItemCount);
                    updateTotalMoney(mItemCount);
                }
            }
        };
        upQuantityButton.setPosition(
                IncrementX - upQuantityButton.getWidth(),
                InitialY - upQuantityButton.getHeight());
        addActor(upQuantityButton);

        texture = mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene Decrement");
        buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(texture[0]);
        buttonStyle.down = new TextureRegionDrawable(texture[1]);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, mContext);
        buttonStyle.checked = GeneralMethods.getcheckedTexture(buttonStyle, mContext);

        downQuantityButton = new MenuButton(buttonStyle,mContext)
        {
            @Override
            public void onActivate()
            {
                // Stops at 1, so the buttons never bring the count to 0; only resetCount or
                // updateCount(0) do that.
                if(mSelectedItem != null && mItemCount > 1)
                {
                    mItemCount = mItemCount - 1;
                    updateItemCount(mItemCount);
                    updateTotalMoney(mItemCount);
                }
            }
        };
        downQuantityButton.setPosition(
                DecrementX - downQuantityButton.getWidth(),
                InitialY - downQuantityButton.getHeight());
        addActor(downQuantityButton);

        texture = mContext.mAssetManager.mItemAssets.mTiledTexture.get("Item Scene Return");
        buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(texture[0]);
        buttonStyle.down = new TextureRegionDrawable(texture[1]);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, mContext);
        buttonStyle.checked = GeneralMethods.getcheckedTexture(buttonStyle, mContext);

        returnButton = new MenuButton(buttonStyle,mContext)
        {
            @Override
            public void onActivate()
            {
                // Hands control back to the owning ItemScene: its vendor state is reset and input
                // returns to its item list with no highlighted row.
                mItemScene.resetVendor();
                mItemScene.mScrollListRect.clearHighlight();
                mItemScene.setFocusToItemList();
            }
        };
        returnButton.setPosition(ReturnX, InitialY - returnButton.getHeight());
        addActor(returnButton);
        upQuantityButton.setHighlight(true);
        downQuantityButton.setHighlight(true);
        returnButton.setHighlight(true);

        resetButtonGroup();
    }

    /**
     * Rebuilds the navigation group from scratch in the order return, decrement, increment. Null
     * buttons are skipped, and anything added through addToButtonGroup is dropped until it is
     * added again.
     */
    public void resetButtonGroup() {
        mSelectGroup.clear();
        if (returnButton != null) {
            mSelectGroup.add(returnButton);
        }
        if (downQuantityButton != null) {
            mSelectGroup.add(downQuantityButton);
        }
        if (upQuantityButton != null) {
            mSelectGroup.add(upQuantityButton);
        }
    }

    /**
     * Appends after the three panel buttons; null is ignored.
     */
    public void addToButtonGroup(IMenuButton button) {
        if (button != null) {
            mSelectGroup.add(button);
        }
    }

    public MenuButtonGroup getButtonGroup() {
        return mSelectGroup;
    }

    private void attachWallet()
    {
        mWalletText.setText("$" + mContext.mSaveManager.PLAYER_MONEY);
    }

    private void updateTotalMoney(int pItemCount)
    {
        int itemPrice = 0;
        // Sell rate: a price of 100 gives 75 per item, and the int cast truncates, so a price of 5
        // gives 3.
        float scale = 0.75f; //Sell discount
        if(mSelectedItem != null)
            switch(mSelectedItem.getItemID())
            {
                // Bread crumbs sell for nothing.
                case BREAD_CRUMBS:
                    scale = 0f;
                    break;
                default:
                    break;
            }

        // A zero count skips the price lookup entirely, so resetCount works even with no item set;
        // any other count needs mSelectedItem.
        if(pItemCount != 0)
        {
            itemPrice = (int)(mSelectedItem.getCost() * scale);
        }

        // Example: 2 of an item costing 30 gives 2 × 22 = 44, since 30 × 0.75 = 22.5 truncates to
        // 22.
        mItemCost = pItemCount * itemPrice;
        mFundsText.setText("$" + mItemCost);
        mFundsText.setOrigin(0,0);
    }

    private void updateItemCount(int pItemCount)
    {
        // Stores the count as well as showing it, so a call to updateCount from outside also
        // changes the value the buttons step from.
        mItemCount = pItemCount;
        mCounterText.setText("x" + pItemCount);
        mCounterText.setOrigin(0,0);
    }
}
