package dratalor.evocreo.handler;

/**
 * Touch and activation callbacks of buttons and text boxes. A query box reports the choice made
 * through onTouchReleased(int): 0 is no, 1 is yes.
 */
public class OnTouchListener {
    public void onTouchReleased() {
    }

    public void onTouchReleased(int pChoice) {
    }

    public void onTouchDown() {
    }

    public void onTouchMoveOutside() {
    }

    public void onTouchMoveInside() {
    }
}
