/*
 * Shows GroupListItem rows in a Table wrapped in a ScrollPane that scrolls only vertically and
 * sits inside the background group. setItems fills the table, starting a new row after each
 * mColumns items, gives each item a touch listener and scrolls back to the top, so the constructor
 * must build the pane before calling it. A touch released over an item calls highlightItem, which
 * first unhighlights every item of the current array when setRemoveHighlight(true) was called.
 */
package dratalor.evocreo.menu;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import dratalor.evocreo.actor.GroupListItem;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * A list of GroupListItem rows that scrolls vertically inside a rectangle of its background. A
 * touched row is highlighted.
 */
public class ScrollableList {
    protected static final String TAG = "ScrollableList";

    public final ScrollPane scroll;
    private final Table mTable;
    /**
     * Items per table row; it is the divisor of a modulo in setItems, so it must not be zero.
     */
    private final int mColumns;
    /**
     * The array last given to setItems; clearHighlight walks it.
     */
    private GroupListItem[] mItems = new GroupListItem[0];
    private boolean mRemoveHighlight;

    public ScrollableList(int pX, int pY, int pWidth, int pHeight, GroupListItem[] pItems, Group pBackground, EvoCreoMain pMain) {
        this(pX, pY, pWidth, pHeight, 1, pItems, pBackground, pMain);
    }

    public ScrollableList(int pX, int pY, int pWidth, int pHeight, int pColumns, GroupListItem[] pItems, Group pBackground, EvoCreoMain pMain) {
        mColumns = pColumns;
        mTable = new Table();
        // Top-left alignment keeps a short list at the top of the pane instead of centred.
        mTable.top().left();
        scroll = new ScrollPane(mTable);
        scroll.setScrollingDisabled(true, false);
        // With overscroll off, dragging stops at the first and last row instead of springing past
        // them.
        scroll.setOverscroll(false, false);
        scroll.setBounds(pX, pY, pWidth, pHeight);
        // The bounds are in the background group's coordinates, because the pane is its child.
        pBackground.addActor(scroll);
        setItems(pItems);
    }

    /** Replaces the rows. */
    public void setItems(GroupListItem[] pItems) {
        mTable.clearChildren();
        mItems = pItems;
        for (int i = 0; i < pItems.length; i++) {
            final GroupListItem item = pItems[i];
            item.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning true claims the touch, which is what makes scene2d send touchUp to
                    // this listener.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // touchUp arrives even when the finger left the item, for example to scroll,
                    // so only a release inside the item highlights it.
                    if (item.hit(x, y, true) != null) {
                        highlightItem(item);
                    }
                }
            });
            mTable.add(item).size(item.getWidth(), item.getHeight());
            // Breaks the row after every mColumns items: with 3 columns, after indices 2, 5, 8 and
            // so on; a last partial row stays open.
            if ((i + 1) % mColumns == 0) {
                mTable.row();
            }
        }
        // Layout first so the new table size is known, then jump to the top without the pane's
        // scroll animation.
        scroll.layout();
        scroll.setScrollY(0);
        scroll.updateVisualScroll();
    }

    public GroupListItem[] getItems() {
        return mItems;
    }

    public void setRemoveHighlight(boolean pRemoveHighlight) {
        mRemoveHighlight = pRemoveHighlight;
    }

    public void highlightItem(GroupListItem pItem) {
        if (mRemoveHighlight) {
            clearHighlight();
        }
        pItem.highlight();
    }

    public void scrollToItem(GroupListItem pItem) {
        // Layout first so the item's position in the table is current before scrolling to it.
        scroll.layout();
        scroll.scrollTo(pItem.getX(), pItem.getY(), pItem.getWidth(), pItem.getHeight());
    }

    public void clearHighlight() {
        for (GroupListItem item : mItems) {
            item.unhighlight();
        }
    }

    public void detachList() {
        scroll.remove();
    }
}
