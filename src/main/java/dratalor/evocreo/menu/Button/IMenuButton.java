package dratalor.evocreo.menu.Button;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * A button that a MenuButtonGroup can hold: touch, drag and keyboard events reach it through the
 * group. The actor methods are listed so the group can lay out and show buttons of any kind.
 */
public interface IMenuButton {
    boolean isOverButton();
    void setOverButton(boolean pOver);
    void onActivate();
    void onTouch();
    void onExit();
    void onEnter();
    void onDragOutside();
    void onLiftOutside();
    void onHold();
    void disableButton();
    void enableButton();
    boolean isEnabled();
    void delete();
    boolean addMenuGroupListener(EventListener pListener);
    boolean removeMenuGroupListener();
    DirectionalNavigation getNavigation();

    void setChecked(boolean pChecked);
    boolean isChecked();
    void setTouchable(Touchable pTouchable);
    boolean getDebug();
    boolean isVisible();
    boolean hasParent();
    float getX();
    float getY();
    float getWidth();
    float getHeight();
}
