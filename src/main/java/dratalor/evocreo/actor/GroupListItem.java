package dratalor.evocreo.actor;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.menu.Button.MenuButton;

/**
 * One selectable row of a list, sized to its style's background. Its children are placed on top of
 * that background. A highlighted or key-selected row draws the style's selected look.
 */
public class GroupListItem extends MenuButton {
    protected static final String TAG = "GroupListItem";

    private final Drawable mSelected;

    public GroupListItem(GroupList.GroupListStyle pStyle, EvoCreoMain pMain) {
        super(new ButtonStyle(pStyle.unselected, null, selectedLook(pStyle)), pMain);
        mSelected = getStyle().checked;
    }

    /** Without a selected drawable the row is tinted instead. */
    private static Drawable selectedLook(GroupList.GroupListStyle pStyle) {
        if (pStyle.selected != null || !(pStyle.unselected instanceof TextureRegionDrawable)) {
            return pStyle.selected;
        }
        return ((TextureRegionDrawable) pStyle.unselected).tint(GameConstants.COLOR_HIGHLIGHT_YELLOW_TEXT);
    }

    public void highlight() {
        setOverridenDrawable(mSelected);
    }

    public void unhighlight() {
        setOverridenDrawable(null);
    }
}
