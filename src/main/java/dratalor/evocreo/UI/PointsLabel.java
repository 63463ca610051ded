/*
 * Label that shows the player's point balance as "x" followed by the number, polling the balance
 * every frame.
 */
package dratalor.evocreo.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.main.EvoCreoMain;

class PointsLabel extends ShiftLabel {
    PointsLabel(final UIControl uiControl, CharSequence pText, Label.LabelStyle pStyle, EvoCreoMain pMain) {
        super(pText, pStyle, pMain);
        this.uiControl = uiControl;
    }

    @Override
    public void act(float delta) {
        // The text is rebuilt only when the balance changes; pointTotal starts at 0, so a zero
        // balance leaves the constructor's text until it changes.
        if (pointTotal != uiControl.mContext.getTapjoyPoints()) {
            pointTotal = uiControl.mContext.getTapjoyPoints();
            this.setText("x" + pointTotal);
        }
        super.act(delta);
    }

    final UIControl uiControl;
    private int pointTotal;
}
