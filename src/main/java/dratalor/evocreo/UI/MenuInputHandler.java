/*
 * Turns keyboard keys and gamepad state into menu actions for one stage. Key-up events reach a
 * stage listener that maps them to MenuInputListener callbacks, while a per-frame update handler
 * polls the current controller, detects press edges and fires synthetic key events at the stage's
 * keyboard focus, so gamepad input travels the same key path. register attaches both and resets
 * the poll state; unregister disables and detaches them, and enable and disable gate both. The
 * cursor is catched when the pad is used and released on real keys or mouse movement.
 */
package dratalor.evocreo.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pools;

import dratalor.evocreo.UI.control.GamepadControl;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.IUpdateHandler;

public class MenuInputHandler {

    /**
     * onConfirm and onBack must be implemented; page left and right default to doing nothing.
     */
    public interface MenuInputListener {
        void onConfirm();
        void onBack();
        default void onPageLeft() {}
        default void onPageRight() {}
    }

    // Button id set on key events simulated from a gamepad
    public static final int GAMEPAD_ID = 99;

    private final EvoCreoMain mContext;
    private final Stage mStage;
    private final MenuInputListener mListener;

    private boolean enabled = true;
    private boolean wasControllerBackDown = false;
    private boolean wasControllerConfirmDown = false;
    private boolean wasUpPressed = false;
    private boolean wasLeftPressed = false;
    private boolean wasRightPressed = false;
    private boolean wasDownPressed = false;
    /**
     * True if any direction was held last frame; a new direction fires only after every direction
     * returns to neutral, so rolling from up to right without passing centre fires nothing.
     */
    private boolean wasDirectionPressed = false;
    private boolean wasL1Down = false, wasR1Down = false;
    /**
     * False until a poll sees no action button held; while false no synthetic event of any kind is
     * fired.
     */
    private boolean armed = false;
    /**
     * Set only while fireKeyEvent dispatches, which the key listener checks to tell synthetic keys
     * from real ones.
     */
    private boolean isSimulatingKey = false;

    private final InputListener mKeyboardListener;
    private final IUpdateHandler mControllerPoller;

    public MenuInputHandler(EvoCreoMain pContext, Stage pStage, MenuInputListener pListener) {
        mContext = pContext;
        mStage = pStage;
        mListener = pListener;

        mKeyboardListener = new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Returning false leaves the event to other listeners; every handled key returns
                // true.
                if (!enabled || mListener == null) return false;

                // A real key releases a cursor that gamepad use catched; synthetic keys skip this
                // so the pad keeps it catched.
                if (!isSimulatingKey && Gdx.input.isCursorCatched()) {
                    Gdx.input.setCursorCatched(false);
                }

                // Only keyUp is handled, so the synthetic ENTER keyDown sent when A goes down is
                // ignored here and onConfirm runs when A is released, while Back, L1 and R1 send
                // keyUp at press time.
                switch (keycode) {
                    case Input.Keys.TAB:
                    case Input.Keys.ESCAPE:
                        mListener.onBack();
                        return true;
                    case Input.Keys.SPACE:
                    case Input.Keys.ENTER:
                        mListener.onConfirm();
                        return true;
                    case Input.Keys.Q:
                    case Input.Keys.PAGE_UP:
                        mListener.onPageLeft();
                        return true;
                    case Input.Keys.E:
                    case Input.Keys.PAGE_DOWN:
                        mListener.onPageRight();
                        return true;
                }
                return false;
            }
        };

        mControllerPoller = new IUpdateHandler() {
            @Override
            public void onUpdate() {
                pollController();
            }

            @Override
            public void reset() {
                // Clearing all edge state and disarming means buttons already held when register
                // runs must be released before they act.
                wasControllerBackDown = false;
                wasControllerConfirmDown = false;
                wasUpPressed = false;
                wasLeftPressed = false;
                wasRightPressed = false;
                wasDownPressed = false;
                wasDirectionPressed = false;
                wasL1Down = false; wasR1Down = false;
                armed = false;
            }
        };
    }

    public void register() {
        mStage.addListener(mKeyboardListener);
        mContext.mUpdateManager.registerUpdateHandler(mControllerPoller);
        mControllerPoller.reset();
    }

    /**
     * register does not set enabled back to true, so after unregister a later register also needs
     * enable.
     */
    public void unregister() {
        disable();
        mStage.removeListener(mKeyboardListener);
        mContext.mUpdateManager.unregisterUpdateHandler(mControllerPoller);
    }

    private void pollController() {
        if (!enabled) return;

        // Cursor lock release on mouse movement
        if (Gdx.input.isCursorCatched()) {
            int dx = Gdx.input.getDeltaX();
            int dy = Gdx.input.getDeltaY();
            // Movement of more than one pixel on either axis counts as mouse use; one-pixel jitter
            // keeps the cursor catched.
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                Gdx.input.setCursorCatched(false);
            }
        }

        Controller current = Controllers.getCurrent();
        // With no controller the previous-state flags are cleared but armed is kept, so buttons
        // held on a newly current pad count as fresh presses.
        if (current == null) {
            wasControllerBackDown = false;
            wasControllerConfirmDown = false;
            wasUpPressed = false;
            wasLeftPressed = false;
            wasRightPressed = false;
            wasDownPressed = false;
            wasDirectionPressed = false;
            wasL1Down = false; wasR1Down = false;
            return;
        }

        // Without a mapping, GamepadControl's fallback indices are used for the d-pad and left
        // stick.
        ControllerMapping mapping = current.getMapping();
        int dUp    = (mapping != null) ? mapping.buttonDpadUp    : GamepadControl.FALLBACK_D_PAD_UP;
        int dDown  = (mapping != null) ? mapping.buttonDpadDown  : GamepadControl.FALLBACK_D_PAD_DOWN;
        int dLeft  = (mapping != null) ? mapping.buttonDpadLeft  : GamepadControl.FALLBACK_D_PAD_LEFT;
        int dRight = (mapping != null) ? mapping.buttonDpadRight : GamepadControl.FALLBACK_D_PAD_RIGHT;
        int axX    = (mapping != null) ? mapping.axisLeftX       : GamepadControl.FALLBACK_AXIS_LEFT_X;
        int axY    = (mapping != null) ? mapping.axisLeftY       : GamepadControl.FALLBACK_AXIS_LEFT_Y;

        boolean isUpDpad    = current.getButton(dUp);
        boolean isDownDpad  = current.getButton(dDown);
        boolean isLeftDpad  = current.getButton(dLeft);
        boolean isRightDpad = current.getButton(dRight);
        
        float ax = current.getAxis(axX);
        // The Y axis is negated so a positive ay means up: a raw -0.6 becomes 0.6, beyond the 0.25
        // deadzone, and counts as up.
        float ay = -1f * current.getAxis(axY);

        // Stick values within 0.25 either way count as centred; a diagonal such as ax 0.3, ay 0.3
        // sets both right and up.
        final float DEADZONE = 0.25f;
        boolean isUpAxis    = ay >  DEADZONE;
        boolean isDownAxis  = ay < -DEADZONE;
        boolean isLeftAxis  = ax < -DEADZONE;
        boolean isRightAxis = ax >  DEADZONE;

        // All directions active on the frame leaving neutral fire together, so that diagonal sends
        // both UP and RIGHT.
        if (armed) {
            if ((isUpDpad || isUpAxis) && !wasDirectionPressed)
                fireKeyEvent(Input.Keys.UP, InputEvent.Type.keyUp);
            if ((isDownDpad || isDownAxis) && !wasDirectionPressed)
                fireKeyEvent(Input.Keys.DOWN, InputEvent.Type.keyUp);
            if ((isLeftDpad || isLeftAxis) && !wasDirectionPressed)
                fireKeyEvent(Input.Keys.LEFT, InputEvent.Type.keyUp);
            if ((isRightDpad || isRightAxis) && !wasDirectionPressed)
                fireKeyEvent(Input.Keys.RIGHT, InputEvent.Type.keyUp);
        }

        // Direction state is recorded even while disarmed, so a direction held during arming does
        // not fire once armed.
        wasUpPressed    = isUpDpad || isUpAxis;
        wasDownPressed  = isDownDpad || isDownAxis;
        wasLeftPressed  = isLeftDpad || isLeftAxis;
        wasRightPressed = isRightDpad || isRightAxis;
        wasDirectionPressed = wasUpPressed || wasDownPressed || wasLeftPressed || wasRightPressed;

        // Actions
        int btnStart = (mapping != null && mapping.buttonStart != -1) ? mapping.buttonStart : GamepadControl.FALLBACK_BUTTON_START;
        // Here and for btnStart, a mapped index of -1 also switches to the fallback, which the
        // d-pad lookups above do not do.
        int btnBack  = (mapping != null && mapping.buttonBack  != -1) ? mapping.buttonBack  : GamepadControl.FALLBACK_BUTTON_BACK;
        int btnB     = (mapping != null && mapping.buttonB     != -1) ? mapping.buttonB     : GamepadControl.FALLBACK_BUTTON_B;
        int btnA     = (mapping != null && mapping.buttonA     != -1) ? mapping.buttonA     : GamepadControl.FALLBACK_BUTTON_A;
        int btnL1    = (mapping != null && mapping.buttonL1    != -1) ? mapping.buttonL1    : GamepadControl.FALLBACK_BUTTON_L1;
        int btnR1    = (mapping != null && mapping.buttonR1    != -1) ? mapping.buttonR1    : GamepadControl.FALLBACK_BUTTON_R1;
        
        // Start, Back and B all trigger the back action.
        boolean isBackControllerDown   = current.getButton(btnStart) || current.getButton(btnBack) || current.getButton(btnB);
        boolean isConfirmControllerDown = current.getButton(btnA);
        boolean isL1Down = current.getButton(btnL1);
        boolean isR1Down = current.getButton(btnR1);
        // Triggers past GamepadControl's dead zone count as L1 and R1, read from fixed axis
        // indices without the mapping.
        boolean lT = current.getAxis(GamepadControl.AXIS_LEFT_TRIGGER) > GamepadControl.TRIGGER_DEAD_ZONE; // Typical LT
        boolean rT = current.getAxis(GamepadControl.AXIS_RIGHT_TRIGGER) > GamepadControl.TRIGGER_DEAD_ZONE; // Typical RT
        isL1Down = isL1Down || lT;
        isR1Down = isR1Down || rT;

        // Any direction, stick past the deadzone or action button catches the cursor while the pad
        // is in use.
        boolean anyControllerInput = isUpDpad || isDownDpad || isLeftDpad || isRightDpad ||
                                     isUpAxis || isDownAxis || isLeftAxis || isRightAxis ||
                                     isBackControllerDown || isConfirmControllerDown || 
                                     isL1Down || isR1Down;

        if (anyControllerInput && !Gdx.input.isCursorCatched()) {
            Gdx.input.setCursorCatched(true);
        }

        // Ignore buttons still held from before registration until they are released once
        if (!armed) {
            // Directions need not be neutral to arm; only the four action inputs are checked.
            if (!isBackControllerDown && !isConfirmControllerDown && !isL1Down && !isR1Down) {
                armed = true;
            }
        } else {
            // Presses fire once per edge: Back as ESCAPE, L1 and R1 as Q and E, while A sends
            // ENTER keyDown on press and keyUp on release like a real key.
            if (isBackControllerDown && !wasControllerBackDown)
                fireKeyEvent(Input.Keys.ESCAPE, InputEvent.Type.keyUp);
            if (isConfirmControllerDown && !wasControllerConfirmDown)
                fireKeyEvent(Input.Keys.ENTER, InputEvent.Type.keyDown);
            if (!isConfirmControllerDown && wasControllerConfirmDown)
                fireKeyEvent(Input.Keys.ENTER, InputEvent.Type.keyUp);
            if (isL1Down && !wasL1Down)
                fireKeyEvent(Input.Keys.Q, InputEvent.Type.keyUp);
            if (isR1Down && !wasR1Down)
                fireKeyEvent(Input.Keys.E, InputEvent.Type.keyUp);
        }

        // Updated even while disarmed; at the moment of arming all four are false, so the next
        // press is a clean edge.
        wasControllerBackDown = isBackControllerDown;
        wasControllerConfirmDown = isConfirmControllerDown;
        wasL1Down = isL1Down; wasR1Down = isR1Down;
    }

    private void fireKeyEvent(int pKey, InputEvent.Type pType) {
        // Synthetic events go only to the actor holding keyboard focus; without one, gamepad input
        // does nothing.
        if (mStage == null || mStage.getKeyboardFocus() == null) return;
        InputEvent event = Pools.obtain(InputEvent.class);
        event.setType(pType);
        event.setKeyCode(pKey);
        event.setButton(GAMEPAD_ID);
        // The flag is true only for the synchronous fire call, the span in which the key listener
        // checks it.
        isSimulatingKey = true;
        mStage.getKeyboardFocus().fire(event);
        isSimulatingKey = false;
        // The pooled event is reused after this, so listeners must not keep a reference to it.
        Pools.free(event);
    }

    public void enable() { enabled = true; }
    public void disable() { enabled = false; }
}
