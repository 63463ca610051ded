package dratalor.evocreo.menu;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * The battle's menu box at the bottom of the screen, holding the current set of buttons.
 */
public class MenuBox extends Group {
    private static final float SLIDE = 0.2f;

    /** Slides the box in. */
    public void showBox() {
        clearActions();
        setVisible(true);
        addAction(Actions.moveTo(getX(), 0, SLIDE));
    }

    public void hideBoxImediate() {
        clearActions();
        setY(-getHeight());
        setVisible(false);
    }
}
