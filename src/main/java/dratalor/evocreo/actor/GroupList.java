/*
 * Builds a framed list. The background image is added as the first child and gives the group its
 * size, then a ScrollableList is laid inside it, inset by the padding on every side. When the
 * group is resized later, the background is stretched to match and the list's scroll pane is given
 * new bounds with the same inset.
 */
package dratalor.evocreo.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.ArrayList;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.ScrollableList;

/**
 * A framed box holding GroupListItems in a scrolling grid of columns, inset from the frame.
 */
public class GroupList extends Group {
    protected static final String TAG = "GroupList";

    private final GroupImage mSpriteBox;
    private final ScrollableList mList;
    private final int mPadX, mPadY;

    public GroupList(TextureRegion pBackground, int pColumns, int pPadX, int pPadY, ArrayList<GroupListItem> pItems, EvoCreoMain pMain) {
        mSpriteBox = new GroupImage(pBackground, pMain);
        mPadX = pPadX;
        mPadY = pPadY;
        addActor(mSpriteBox);
        setSize(mSpriteBox.getWidth(), mSpriteBox.getHeight());
        // The scroll area is the frame minus the padding on both sides. For example, a 200x100
        // frame with pads 8 and 6 gives a 184x88 area placed at (8,6).
        mList = new ScrollableList(pPadX, pPadY, (int) getWidth() - 2 * pPadX, (int) getHeight() - 2 * pPadY, pColumns,
                pItems.toArray(new GroupListItem[0]), mSpriteBox, pMain);
    }

    public GroupImage getSpriteBox() {
        return mSpriteBox;
    }

    public ScrollableList getList() {
        return mList;
    }

    @Override
    protected void sizeChanged() {
        // The setSize call in the constructor already fires sizeChanged while mList is still null,
        // so this check skips that first call.
        if (mList != null) {
            mSpriteBox.setSize(getWidth(), getHeight());
            mSpriteBox.mImage.setSize(getWidth(), getHeight());
            mList.scroll.setBounds(mPadX, mPadY, getWidth() - 2 * mPadX, getHeight() - 2 * mPadY);
            // Runs layout at once so the list's contents follow the new scroll bounds.
            mList.scroll.layout();
        }
    }

    /** Looks of a list row. */
    public static class GroupListStyle {
        public Drawable unselected;
        public Drawable selected;

        public GroupListStyle() {
        }
    }
}
