/*
 * Menu button that carries an exclamation image as a child, showing it each frame the player's
 * point balance covers the creo summon cost and hiding it when the balance falls short.
 */
package dratalor.evocreo.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import dratalor.evocreo.enums.EShopItems;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuButton;

class ExclaimButton extends MenuButton {
    ExclaimButton(final UIControl uiControl, Button.ButtonStyle pStyle, EvoCreoMain pMain, final Image image) {
        super(pStyle, pMain);
        this.uiControl = uiControl;
        exclaim = image;
    }

    @Override
    public void act(float delta) {
        int pg = uiControl.mContext.getTapjoyPoints();
        if (pg >= EShopItems.CREO_SUMMON.getCost()) {
            // The visibility check keeps the image from being re-added and repositioned every
            // frame; after being hidden it is re-added on the next frame the balance suffices.
            if (!exclaim.isVisible()) {
                this.addActor(exclaim);
                // The image overlaps the button's top-left corner: 40% of its width sticks out to
                // the left and 20% of its height rises above the top edge, since its bottom sits
                // at height minus 0.8 of its own height.
                exclaim.setPosition(-exclaim.getWidth() * .4f, this.getHeight() - exclaim.getHeight() * .8f);
                exclaim.setVisible(true);
            }
        } else {
            exclaim.setVisible(false);
        }
        super.act(delta);
    }


    final UIControl uiControl;
    final Image exclaim;
}
