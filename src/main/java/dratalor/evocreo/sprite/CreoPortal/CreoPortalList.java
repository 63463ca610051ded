/*
 * Shows one page of the creo portal: a title and a CreoScrollList of entries, each with an
 * animated sprite, name and level. updateList rebuilds every entry from a sorted copy of mCreoList
 * in the order held by mOrder, so updateList(list) and orderList both end in a full rebuild.
 * Activating an entry highlights it, records its creo as the portal's storage selection and opens
 * the portal's query text. Pressing left or up at the list's edge hands the keys to the portal's
 * party or its previous button.
 */
package dratalor.evocreo.sprite.CreoPortal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.Comparator;

import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.actor.GroupList;
import dratalor.evocreo.actor.GroupListItem;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.scene.CreoPortal;
import dratalor.evocreo.util.Strings.WordUtil;

/**
 * One page of the creo portal: the stored creo of one primary element, or all of them, in a
 * scrolling list. Picking an entry selects that creo in the portal and opens its options.
 */
public class CreoPortalList extends Group {
    protected static final String TAG = "CreoPortalList";

    /**
     * Placement of the list and the title in page coordinates.
     */
    private static final int LIST_X = 68, LIST_Y = 46, LIST_WIDTH = 166, LIST_HEIGHT = 80;
    private static final int TITLE_X = 68, TITLE_Y = 128;

    private final EvoCreoMain mContext;
    private final CreoScrollList mScrollList;
    /**
     * Kept in the order given; only the shown copy is sorted.
     */
    private ArrayList<Creo> mCreoList;
    /**
     * Numerical until orderList changes it.
     */
    private CreoPortal.ECreoOrder mOrder = CreoPortal.ECreoOrder.NUMERICAL;

    public CreoPortalList(ArrayList<Creo> pCreoList, EElements pElement, EvoCreoMain pMain, Stage pStage) {
        mContext = pMain;
        mCreoList = pCreoList;
        setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        // A null element means the all-creo page, titled from the language strings; otherwise the
        // element's name is used.
        String title = pElement == null ? pMain.mLanguageManager.getString("CreoPortalAllCreo") : WordUtil.IDNameCaps(pElement.toString());
        ShiftLabel titleLabel = new ShiftLabel(title, pMain.whiteLabelStyle, pMain);
        titleLabel.setPosition(TITLE_X, TITLE_Y);
        addActor(titleLabel);
        mScrollList = new CreoScrollList(LIST_X, LIST_Y, LIST_WIDTH, LIST_HEIGHT, this, pStage, pMain);
        // Key moves past the list's edge go to leaveList.
        mScrollList.getButtonGroup().setEdgeNavigationListener(this::leaveList);
        updateList();
    }

    /** The page of all stored creo. */
    public CreoPortalList(ArrayList<Creo> pCreoList, EvoCreoMain pMain, Stage pStage) {
        this(pCreoList, null, pMain, pStage);
    }

    public CreoScrollList getCreoScrollList() {
        return mScrollList;
    }

    /** Gives the keys to the first entry; false when the page is empty. */
    public boolean focusList() {
        GroupListItem[] items = mScrollList.getItems();
        if (items.length == 0) {
            return false;
        }
        MenuButtonGroup group = mScrollList.getButtonGroup();
        group.setKeyboardFocus();
        // Selecting and scrolling to the first entry makes it visible when the keys arrive.
        group.setDefaultSelection(items[0]);
        mScrollList.scrollToItem(items[0]);
        return true;
    }

    private void leaveList(EDirections pDirection) {
        CreoPortal portal = mContext.mSceneManager.mCreoPortal;
        // Left goes to the party and up to the previous button; any other direction leaves the
        // keys in the list.
        if (pDirection == EDirections.LEFT) {
            portal.focusFirstPartyCreo();
        } else if (pDirection == EDirections.UP) {
            portal.focusPreviousButton();
        } else {
            return;
        }
        // Clearing the list's selection is deferred to the next frame by postRunnable, after the
        // current input has been handled.
        Gdx.app.postRunnable(() -> mScrollList.getButtonGroup().setDefaultSelection(null));
    }

    public void updateList(ArrayList<Creo> pCreoList) {
        mCreoList = pCreoList;
        updateList();
    }

    public void updateList() {
        // Sorting a copy leaves the caller's list, and the list passed to queryText, in their own
        // order.
        ArrayList<Creo> shown = new ArrayList<>(mCreoList);
        shown.sort(getComparator(mOrder));
        // One style is shared by every entry of this rebuild.
        GroupList.GroupListStyle style = new GroupList.GroupListStyle();
        style.unselected = new TextureRegionDrawable(mContext.mAssetManager.mCreoPortalAssets.mTexture.get("creoportal_list_entry"));
        GroupListItem[] items = new GroupListItem[shown.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = createEntry(shown.get(i), style);
        }
        mScrollList.setItems(items);
    }

    public void orderList(CreoPortal.ECreoOrder pOrder) {
        mOrder = pOrder;
        updateList();
    }

    private GroupListItem createEntry(final Creo pCreo, GroupList.GroupListStyle pStyle) {
        GroupListItem entry = new GroupListItem(pStyle, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                CreoPortal portal = mContext.mSceneManager.mCreoPortal;
                mScrollList.highlightItem(this);
                portal.mStorageSelectedCreo = pCreo;
                // The whole unsorted mCreoList goes along with the chosen entry.
                portal.queryText(this, mCreoList, false);
            }
        };
        AnimatedImage sprite = new AnimatedImage(pCreo.getID().getWorldTexture(mContext, pCreo.mAltColor));
        sprite.setScale(mContext.scaleSmallSprite);
        // Centred by scaled height: for an entry 20 high and a sprite 16 high at scale 0.5, y =
        // (20 - 8) / 2 = 6.
        sprite.setPosition(2, (entry.getHeight() - sprite.getHeight() * sprite.getScaleY()) / 2);
        // Touches pass through the sprite to the entry.
        sprite.setTouchable(Touchable.disabled);
        sprite.play(20);
        ShiftLabel name = new ShiftLabel(pCreo.getName(), mContext.blackLabelStyle, mContext);
        name.setPosition(24, (entry.getHeight() - name.getHeight()) / 2);
        ShiftLabel level = new ShiftLabel(mContext.mLanguageManager.getString("CreoLevelShort") + pCreo.mCurrentLevel, mContext.blackLabelStyle, mContext);
        // Right-aligned 3 units from the entry's edge, on the name's line.
        level.setPosition(entry.getWidth() - level.getWidth() - 3, name.getY());
        entry.addActor(sprite);
        entry.addActor(name);
        entry.addActor(level);
        return entry;
    }

    /** Numerical follows the species number; level and stars put the highest first. */
    private static Comparator<Creo> getComparator(CreoPortal.ECreoOrder pOrder) {
        switch (pOrder) {
            case ALPHABETICAL:
                return Comparator.comparing(Creo::getName);
            case LEVEL:
                // Subtraction puts the higher level first: comparing levels 30 and 12 gives 12 -
                // 30 = -18, so 30 sorts first.
                return (pA, pB) -> pB.mCurrentLevel - pA.mCurrentLevel;
            case STAR:
                return (pA, pB) -> pB.getRank() - pA.getRank();
            default:
                // NUMERICAL, and any other order, sorts by the species' enum position.
                return Comparator.comparingInt(pCreo -> pCreo.getID().ordinal());
        }
    }
}
