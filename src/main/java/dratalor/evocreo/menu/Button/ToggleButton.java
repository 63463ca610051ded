package dratalor.evocreo.menu.Button;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;

/**
 * A menu button that stays marked as selected after it is chosen, until setToggle(false). The
 * mark is drawn with the button's highlight and is kept apart from the checked (focused) state.
 */
public class ToggleButton extends MenuButton {
    private boolean mToggled;

    public ToggleButton(ButtonStyle pStyle, EvoCreoMain pMain) {
        super(pStyle, pMain);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        setToggle(!mToggled);
    }

    public void setToggle(boolean pToggle) {
        mToggled = pToggle;
        setHighlight(true);
        wTint = pToggle ? GameConstants.COLOR_TOUCH_RECT_LIGHT_BLUE : GameConstants.COLOR_INVISIBLE;
    }
}
