package dratalor.evocreo.sprite;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuButtonGroup;

/**
 * The shop panel shown by the notification scene. Its buttons are held in one menu group that a
 * purchase flow disables and enableMenu turns back on.
 */
public class ShopPanel extends Group {
    protected static final String TAG = ShopPanel.class.getSimpleName();

    protected final EvoCreoMain mContext;
    protected final MenuButtonGroup mMenuGroup;

    public ShopPanel(EvoCreoMain pMain) {
        this.mContext = pMain;
        this.mMenuGroup = new MenuButtonGroup(pMain);
    }

    public void enableMenu() {
        this.setTouchable(Touchable.enabled);
        this.mMenuGroup.setButtonsDisabled(false);
        this.mMenuGroup.enable();
    }
}
