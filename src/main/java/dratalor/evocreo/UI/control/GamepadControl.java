/*
 * Polls the current libGDX game controller once per frame while enabled and turns its left stick,
 * d-pad and face buttons into world movement, interaction, or opening the options overlay. The
 * enable method adds a modal SceneWindow carrying the shared UI to the world stage. It also
 * registers this object as a Controllers listener and registers an update handler whose onUpdate
 * calls pollInput. The disable method hides the window and undoes both registrations. The
 * no-argument pollInput takes button and axis codes from the controller's mapping, or from the
 * FALLBACK constants, and hands them to an overload that dispatches to PlayerControl or
 * ContinuousControl. The waitForNeutral flag, set on each enable, holds back the A and start
 * buttons until a poll sees none of the checked inputs active.
 */
package dratalor.evocreo.UI.control;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.controllers.Controllers;

import dratalor.evocreo.UI.UIControl;
import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.IUpdateHandler;
import dratalor.evocreo.sprite.World.PlayerWorldSprite;

/**
 * Handles polling and logical handling of user input for World Scene.
 */
public class GamepadControl implements IController, ControllerListener
{
    protected static final String TAG = "GamepadControl";

    /************************************************************************************************************************************************************
     * Class Constants
     ************************************************************************************************************************************************************/
    // Button and axis codes used when the controller provides no mapping.
    public static final int FALLBACK_D_PAD_UP = 11;
    public static final int FALLBACK_D_PAD_DOWN = 12;
    public static final int FALLBACK_D_PAD_LEFT = 13;
    public static final int FALLBACK_D_PAD_RIGHT = 14;

    public static final int FALLBACK_BUTTON_A = 0;
    public static final int FALLBACK_BUTTON_B = 1;
    public static final int FALLBACK_BUTTON_START = 7;
    public static final int FALLBACK_BUTTON_BACK = 9;
    public static final int FALLBACK_BUTTON_L1 = 9;
    public static final int FALLBACK_BUTTON_R1 = 10;
    public static final int FALLBACK_AXIS_LEFT_X = 0;
    public static final int FALLBACK_AXIS_LEFT_Y = 1;

    /**
     * A stick axis must exceed this magnitude in either direction before the stick is treated as
     * movement instead of falling through to the d-pad checks.
     */
    public static final float DEAD_ZONE = 0.25f;

    public static final int AXIS_LEFT_TRIGGER = 4;
    public static final int AXIS_RIGHT_TRIGGER = 5;

    public static final float TRIGGER_DEAD_ZONE = 0.5f;

    /************************************************************************************************************************************************************
     * Instance Members
     ************************************************************************************************************************************************************/
    private EvoCreoMain mContext;
    private final PlayerControl mPlayerControl;
    private final ContinuousControl mContinuousControl;
    private final UIControl mUI;
    private SceneWindow mGamepadScene;
    private IUpdateHandler mInputUpdater;
    /**
     * Set true by create, disable and the neutral branch of the overload. Cleared by every
     * pollInput call that finds a controller.
     */
    public boolean mIsInputNeutral;
    /**
     * Set by enable and cleared only in the neutral branch of the overload. A or start held down
     * when enable runs is ignored until the inputs are released.
     */
    private boolean waitForNeutral;
    /**
     * Guards both pollInput methods; set last in enable and cleared first in disable.
     */
    private boolean enabled;

    /************************************************************************************************************************************************************
     * Constructors
     ************************************************************************************************************************************************************/
    public GamepadControl(EvoCreoMain pMain, PlayerControl pPlayerControl, ContinuousControl pContinuousControl, UIControl pUI)
    {
        mContext = pMain;
        mPlayerControl = pPlayerControl;
        mContinuousControl = pContinuousControl;
        mUI = pUI;

        // create reads mContext and mUI, so both must be assigned before this call; it builds the
        // window and update handler that enable relies on.
        this.create();
    }

    /************************************************************************************************************************************************************
     * Implemented Methods
     ************************************************************************************************************************************************************/
    /********************************************************************************************************************************************************
     * Creates this control, initializing any Scene Elements, and prepares any initial state.
     ********************************************************************************************************************************************************/
    @Override
    public void create()
    {
        mGamepadScene = new SceneWindow(EvoCreoMain.mWorldCamera, mContext);
        mGamepadScene.setModal(true);
        mGamepadScene.setScale(mContext.mViewportScale);

        mIsInputNeutral = true;

        // Attach the shared UI elements.
        mUI.attachCommonUIElements(mGamepadScene, null);

        // Built once here but registered with the update manager only by enable, so polling
        // happens only between enable and disable.
        mInputUpdater = new IUpdateHandler()
        {
            @Override
            //------------------------------------------------------------------------------------------------------------------------------------------------
            public void onUpdate()
            {
                pollInput();
            }

            @Override
            //------------------------------------------------------------------------------------------------------------------------------------------------
            public void reset()
            {
            }
        };
    }

    /********************************************************************************************************************************************************
     * Cleans up/deletes any elements from memory that are no longer required by the control.
     ********************************************************************************************************************************************************/
    @Override
    public void delete()
    {
        // disable reaches the update manager through mContext, so it must run before mContext is
        // nulled.
        this.disable();
        mContext = null;
        mInputUpdater = null;
        // Controllers.clearListeners removes every listener registered with Controllers, not only
        // this object.
        Controllers.clearListeners();
    }

    /********************************************************************************************************************************************************
     * Enables polling keyboard/control input.
     ********************************************************************************************************************************************************/
    @Override
    public void enable()
    {
        // The window is added to the stage again on each enable; scene2d's addActor first removes
        // an actor from any previous parent.
        mContext.mSceneManager.mWorldScene.mSceneMainStage.addActor(mGamepadScene);

        // Clearing leftover actions keeps a pending action from changing the window after it is
        // made visible.
        mGamepadScene.clearActions();
        mGamepadScene.setVisible(true);

        waitForNeutral = true;

        Controllers.addListener(this);
        mContext.mUpdateManager.registerUpdateHandler(mInputUpdater);

        enabled = true;
    }

    /********************************************************************************************************************************************************
     * Disables input polling until enabled again.
     ********************************************************************************************************************************************************/
    @Override
    public void disable()
    {
        // disable is called from delete and also from the start branch of the overload, in the
        // middle of a poll.
        enabled = false;
        this.mIsInputNeutral = true;

        mGamepadScene.setVisible(false);

        Controllers.removeListener(this);
        mContext.mUpdateManager.unregisterUpdateHandler(mInputUpdater);
    }

    @Override
    public void updateScale()
    {
        return;
    }

    @Override
    public void connected(Controller controller)
    {

    }

    @Override
    public void disconnected(Controller controller)
    {

    }

    /**
     * The listener callbacks do nothing and return false, so no event is consumed; all input is
     * read by polling instead.
     */
    @Override
    public boolean buttonDown(Controller controller, int buttonCode)
    {
        return false;
    }

    @Override
    public boolean buttonUp(Controller controller, int buttonCode)
    {
        return false;
    }

    @Override
    public boolean axisMoved(Controller controller, int axisCode, float value)
    {
        return false;
    }

    /************************************************************************************************************************************************************
     * Accessors / Mutators / Privates
     ************************************************************************************************************************************************************/
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private void pollInput()
    {
        // Returns before any work when the control is disabled or has been deleted.
        if (!enabled) return;
        if (mContext == null) return;

        // Controllers.getCurrent gives null when no controller is available, which leads to the
        // branch below.
        Controller controller = Controllers.getCurrent();

        if (controller == null)
        {
            // With no controller, the sprite's walk animation is stopped, facing its current
            // direction, once the sprite has finished moving.
            PlayerWorldSprite playerSprite = mContext.mSceneManager.mWorldScene.getPlayerSprite();
            if (!playerSprite.isMoving())
            {
                playerSprite.stopAnimation(playerSprite.getDirection());
            }
            return;
        }

        // A controller is connected; clear the neutral flag.
        mIsInputNeutral = false;

        // Without a mapping, the fallback call passes FALLBACK_BUTTON_START in both start slots.
        // The mapped call passes buttonStart and buttonBack, so either mapped button opens the
        // options menu.
        ControllerMapping mapping = controller.getMapping();

        if (mapping == null)
        {
            pollInput(
                    controller,
                    FALLBACK_D_PAD_DOWN,
                    FALLBACK_D_PAD_UP,
                    FALLBACK_D_PAD_LEFT,
                    FALLBACK_D_PAD_RIGHT,
                    FALLBACK_BUTTON_A,
                    FALLBACK_BUTTON_B,
                    FALLBACK_BUTTON_START,
                    FALLBACK_BUTTON_START,
                    FALLBACK_AXIS_LEFT_X,
                    FALLBACK_AXIS_LEFT_Y);
        }
        else
        {
            pollInput(
                    controller,
                    mapping.buttonDpadDown,
                    mapping.buttonDpadUp,
                    mapping.buttonDpadLeft,
                    mapping.buttonDpadRight,
                    mapping.buttonA,
                    mapping.buttonB,
                    mapping.buttonStart,
                    mapping.buttonBack,
                    mapping.axisLeftX,
                    mapping.axisLeftY);
        }
    }

    /**
     * Runs at most one action per call: the stick wins over the d-pad, the d-pad is checked down,
     * up, left, right, then A, then start, and the neutral branch runs only when none is active.
     */
    private void pollInput(Controller controller, int dPadDown, int dPadUp, int dPadLeft, int dPadRight, int buttonA, int buttonB, int buttonStart, int buttonStartAlt, int axisLeftX, int axisLeftY)
    {
        if (!enabled) return;
        if (mContext == null) return;

        // Check and see if we need to turn off catch cursor.
        if (Gdx.input.isCursorCatched() && (Math.abs(Gdx.input.getDeltaX()) > 1 || Math.abs(Gdx.input.getDeltaY()) > 1))
        {
            // Release the caught cursor when the mouse moves.
            Gdx.input.setCursorCatched(false);
        }

        // While the sprite is not free for an encounter, nothing below runs. The neutral branch is
        // skipped too, so waitForNeutral keeps its value.
        PlayerWorldSprite playerSprite = mContext.mSceneManager.mWorldScene.getPlayerSprite();
        if (!playerSprite.isFreeForEncounter()) return;

        // Read the left thumbstick axes and get movement
        float axisX = controller.getAxis(axisLeftX);
        float axisY = -controller.getAxis(axisLeftY); // Value is reversed.
        // Example: axisX 0.2 and axisY -0.3 moves the player because 0.3 > 0.25. With 0.2 and 0.1,
        // neither passes and the d-pad is checked instead.
        if (Math.abs(axisX) > DEAD_ZONE || Math.abs(axisY) > DEAD_ZONE)
        {
            // Every gamepad action catches the cursor, while mouse movement above releases it, so
            // the cursor follows whichever device was used last.
            if (!Gdx.input.isCursorCatched())
            {
                Gdx.input.setCursorCatched(true);
            }
            // Raw axis values go to ContinuousControl, with Y already negated so pushing up gives
            // a positive value.
            mContinuousControl.handleContinuousMovement(axisX, axisY);
        }
        else
        {
            // Only one d-pad direction is handled per poll; when down and up are both held, down
            // wins.
            if (controller.getButton(dPadDown) == true)
            {
                if (!Gdx.input.isCursorCatched())
                {
                    Gdx.input.setCursorCatched(true);
                }
                mPlayerControl.handleDirectionalMovement(EDirections.DOWN);
            }
            else if (controller.getButton(dPadUp) == true)
            {
                if (!Gdx.input.isCursorCatched())
                {
                    Gdx.input.setCursorCatched(true);
                }
                mPlayerControl.handleDirectionalMovement(EDirections.UP);
            }
            else if (controller.getButton(dPadLeft) == true)
            {
                if (!Gdx.input.isCursorCatched())
                {
                    Gdx.input.setCursorCatched(true);
                }
                mPlayerControl.handleDirectionalMovement(EDirections.LEFT);
            }
            else if (controller.getButton(dPadRight) == true)
            {
                if (!Gdx.input.isCursorCatched())
                {
                    Gdx.input.setCursorCatched(true);
                }
                mPlayerControl.handleDirectionalMovement(EDirections.RIGHT);
            }
            else if (controller.getButton(buttonA))
            {
                if (!Gdx.input.isCursorCatched())
                {
                    Gdx.input.setCursorCatched(true);
                }
                // Returning here also skips the neutral branch, so A held from before enable keeps
                // waitForNeutral set until it is released.
                if (waitForNeutral) return;
                mPlayerControl.handleInteraction();
            }
            else if (controller.getButton(buttonStart) || controller.getButton(buttonStartAlt))
            {
                if (!Gdx.input.isCursorCatched())
                {
                    Gdx.input.setCursorCatched(true);
                }
                if (waitForNeutral) return;

                // Show options menu overlay.
                mContext.mSceneManager.mWorldScene.setOverlayScreen(mContext.mSceneManager.mWorldOptionScene, true);
                mContext.mSceneManager.mWorldOptionScene.setVisible(true);

                // Polling stops before the menu slides in, so the gamepad does not also move the
                // player; it resumes only when enable is called again.
                this.disable();

                mContext.mSceneManager.mWorldOptionScene.slideMenuOnScreen();
            }
            else
            {
                // Stops the walking animation only after the sprite has finished its current move,
                // facing its last direction.
                if (!mIsInputNeutral && !playerSprite.isMoving())
                {
                    playerSprite.stopAnimation(playerSprite.getDirection());
                }
                mIsInputNeutral = true;

                // Input is neutral again, so buttons may be acted on.
                waitForNeutral = false;
            }
        }
    }
}
