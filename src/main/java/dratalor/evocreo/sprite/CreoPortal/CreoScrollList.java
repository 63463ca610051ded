/*
 * Wraps a ScrollableList so that every entry is also a button in one MenuButtonGroup, which
 * scrolls the list to whichever entry it reports. setItems refills the group each time the entries
 * change and reapplies the disabled state kept in mDisabled, so a page that is switched off stays
 * off across rebuilds.
 */
package dratalor.evocreo.sprite.CreoPortal;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import dratalor.evocreo.actor.GroupListItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.ScrollableList;

/**
 * The scrolling entries of one portal page, with the button group that takes touch and keys on
 * them.
 */
public class CreoScrollList extends ScrollableList {
    protected static final String TAG = "CreoScrollList";

    private final MenuButtonGroup mButtonGroup;
    /**
     * Kept so that entries added later by setItems get the same state.
     */
    private boolean mDisabled;

    public CreoScrollList(int pX, int pY, int pWidth, int pHeight, Group pBackground, Stage pStage, EvoCreoMain pMain) {
        super(pX, pY, pWidth, pHeight, new GroupListItem[0], pBackground, pMain);
        setRemoveHighlight(true);
        mButtonGroup = new MenuButtonGroup(pStage, pMain, (pButton, pDirection) -> scrollToItem((GroupListItem) pButton));
    }

    @Override
    public void setItems(GroupListItem[] pItems) {
        // mButtonGroup is still null if the super constructor calls setItems, since fields are
        // assigned only after super returns.
        if (mButtonGroup != null) {
            // Old entries leave the group before the new ones join.
            mButtonGroup.clear();
            for (GroupListItem item : pItems) {
                mButtonGroup.add(item);
            }
        }
        super.setItems(pItems);
        if (mButtonGroup != null) {
            // Applied after super.setItems so the flag covers the entries just added.
            mButtonGroup.setButtonsDisabled(mDisabled);
        }
    }

    public MenuButtonGroup getButtonGroup() {
        return mButtonGroup;
    }

    public void setListDisabled(boolean pDisabled) {
        mDisabled = pDisabled;
        mButtonGroup.setButtonsDisabled(pDisabled);
    }
}
