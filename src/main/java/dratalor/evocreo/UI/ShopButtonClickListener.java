/*
 * Click listener for the shop button that asks UIControl to open the shop when a touch is
 * released.
 */
package dratalor.evocreo.UI;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import dratalor.evocreo.menu.Button.MenuButton;

class ShopButtonClickListener extends ClickListener {

    ShopButtonClickListener(final UIControl uiControl, final MenuButton button) {
        this.uiControl = uiControl;
        shopButton = button;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

        // The shop opens only when the button's isOverButton check holds at release; super.touchUp
        // runs in both cases so ClickListener's pressed state is still cleared.
        if (shopButton.isOverButton()) {
            uiControl.openShop();
        }
        super.touchUp(event, x, y, pointer, button);
    }

    final UIControl uiControl;
    final MenuButton shopButton;
}
