/*
 * Drives world movement and menu actions from the keyboard, combining per-frame polling of held
 * keys with a scene2d key-up listener. create builds a modal SceneWindow with the shared UI,
 * attaches the listener, and registers the update handler right away. enable adds the window to
 * the world stage, gives it keyboard focus and sets pollingEnabled. disable hides the window,
 * releases focus and clears the flag. Arrow keys or WASD choose a direction on each poll;
 * releasing ENTER or SPACE interacts, and releasing ESCAPE or TAB opens the options overlay and
 * disables this control.
 */
package dratalor.evocreo.UI.control;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import dratalor.evocreo.UI.UIControl;
import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.IUpdateHandler;
import dratalor.evocreo.sprite.World.PlayerWorldSprite;

public class KeyboardControl implements IController
{
	protected static final String TAG = "KeyboardControl";

	/************************************************************************************************************************************************************
	 * Instance Members
	 ************************************************************************************************************************************************************/
	private final PlayerControl mPlayerControl;
	private SceneWindow mKeyboardScene;
	private IUpdateHandler mInputUpdater;
	
	/**
	 * True when the last poll found no movement key held, or after create or disable.
	 */
	public boolean mIsKeyNeutral;
	
	private final UIControl mUI;

	private EvoCreoMain mContext;
	/**
	 * Gates pollInput only; the update handler stays registered from create until delete. Key-up
	 * handling depends on keyboard focus instead.
	 */
	public boolean pollingEnabled;
	/************************************************************************************************************************************************************
	 * Constructors
	 ************************************************************************************************************************************************************/
	public KeyboardControl(EvoCreoMain pMain, PlayerControl pPlayerControl, UIControl pUI)
	{
		mContext = pMain;
		mPlayerControl = pPlayerControl;
		mUI = pUI;
		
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
		mKeyboardScene = new SceneWindow(EvoCreoMain.mWorldCamera,mContext);
		mKeyboardScene.setModal(true);
		mKeyboardScene.setScale(mContext.mViewportScale);

		mIsKeyNeutral = true;

		// Attach the shared UI elements.
		mUI.attachCommonUIElements(mKeyboardScene, null);

        // Key-up events reach this listener only while the stage's keyboard focus is on the
        // window, which enable sets and disable clears. Acting on release means a held key
        // triggers only once.
        mKeyboardScene.addListener(new InputListener() {
			public boolean keyUp(InputEvent event, int keycode)
			{
				// Releasing any key frees a caught cursor, before the key itself is checked.
				if(Gdx.input.isCursorCatched())
				{
					Gdx.input.setCursorCatched(false);
				}

				// Returning true marks the event handled; other keys return false and go on to
				// other listeners.
				if((keycode == Input.Keys.ENTER || keycode == Input.Keys.SPACE))
				{
					mPlayerControl.handleInteraction();
					return true;
				}
				else if((keycode == Input.Keys.ESCAPE || keycode == Input.Keys.TAB))
				{
					// Show options menu overlay.
					mContext.mSceneManager.mWorldScene.setOverlayScreen(mContext.mSceneManager.mWorldOptionScene, true);
					mContext.mSceneManager.mWorldOptionScene.setVisible(true);

					// Polling and focus are given up before the menu slides in, so the keyboard
					// does not also move the player while the menu is up.
					disable();

					mContext.mSceneManager.mWorldOptionScene.slideMenuOnScreen();
					return true;
				}

				return false;
			}
		});
		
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
		// Registered here rather than in enable, so onUpdate runs every frame for the object's
		// life and relies on pollingEnabled to do nothing while disabled.
		mContext.mUpdateManager.registerUpdateHandler(mInputUpdater);
	}

	/********************************************************************************************************************************************************
	 * Cleans up/deletes any elements from memory that are no longer required by the control.
	 ********************************************************************************************************************************************************/
	@Override
	public void delete()
	{
		// disable reaches the stage through mContext, so it runs before mContext is nulled.
		this.disable();
		
		mContext.mUpdateManager.unregisterUpdateHandler(mInputUpdater);
		
		mContext = null;
		mInputUpdater = null;
	}

	/********************************************************************************************************************************************************
	 * Enables polling keyboard/control input.
	 ********************************************************************************************************************************************************/
	@Override
	public void enable()
	{
		mContext.mSceneManager.mWorldScene.mSceneMainStage.addActor(mKeyboardScene);
		// Keyboard focus is what lets the key-up listener receive events.
		mContext.mSceneManager.mWorldScene.mSceneMainStage.setKeyboardFocus(mKeyboardScene);

		mKeyboardScene.clearActions();
		mKeyboardScene.setVisible(true);

		pollingEnabled = true;
	}

	/********************************************************************************************************************************************************
	 * Disables input polling until enabled again.
	 ********************************************************************************************************************************************************/
	@Override
	public void disable()
	{
		this.mIsKeyNeutral = true;

		mKeyboardScene.setVisible(false);

		// Focus is cleared only if this window still holds it, so focus already moved to another
		// actor is left alone.
		if(mContext.mSceneManager.mWorldScene.mSceneMainStage.getKeyboardFocus() == mKeyboardScene)
		{
			mContext.mSceneManager.mWorldScene.mSceneMainStage.setKeyboardFocus(null);
		}

		pollingEnabled = false;
	}

	@Override
	public void updateScale()
	{
		return;
	}

	/************************************************************************************************************************************************************
	 * Accessors / Mutators / Privates
	 ************************************************************************************************************************************************************/
	//--------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private void pollInput()
	{
		if(!pollingEnabled) return;

		// Check and see if we need to turn off catch cursor.
		if(Gdx.input.isCursorCatched() && (Math.abs(Gdx.input.getDeltaX()) > 1 || Math.abs(Gdx.input.getDeltaY()) > 1))
		{
			// Release the caught cursor when the mouse moves.
			Gdx.input.setCursorCatched(false);
		}

		PlayerWorldSprite playerSprite = mContext.mSceneManager.mWorldScene.getPlayerSprite();
		// While the sprite is not free for an encounter, no key is polled and mIsKeyNeutral keeps
		// its value.
		if(!playerSprite.isFreeForEncounter()) return;

		// Check and see if we need to turn off catch cursor.
		if((Gdx.input.isKeyPressed(Input.Keys.DOWN)    	|| Gdx.input.isKeyPressed(Input.Keys.S) ||
			Gdx.input.isKeyPressed(Input.Keys.UP)     	|| Gdx.input.isKeyPressed(Input.Keys.W) ||
			Gdx.input.isKeyPressed(Input.Keys.LEFT)   	|| Gdx.input.isKeyPressed(Input.Keys.A) ||
			Gdx.input.isKeyPressed(Input.Keys.RIGHT)  	|| Gdx.input.isKeyPressed(Input.Keys.D)) &&
			Gdx.input.isCursorCatched())
		{
			// Release the caught cursor when a movement key is pressed.
			Gdx.input.setCursorCatched(false);
		}

		// Cleared on every poll that gets past the guards; the else branch sets it back when no
		// movement key is held.
		mIsKeyNeutral = false;

		// Only one direction is handled per poll: down beats up, up beats left, left beats right.
		// For example, W and D held together move up.
		if(Gdx.input.isKeyPressed(Input.Keys.DOWN)  || Gdx.input.isKeyPressed(Input.Keys.S)) // Move sprite south.
		{
			mPlayerControl.handleDirectionalMovement(EDirections.DOWN);
		}
		else if(Gdx.input.isKeyPressed(Input.Keys.UP) || Gdx.input.isKeyPressed(Input.Keys.W)) // Move sprite north.
		{
			mPlayerControl.handleDirectionalMovement(EDirections.UP);
		}
		else if(Gdx.input.isKeyPressed(Input.Keys.LEFT) || Gdx.input.isKeyPressed(Input.Keys.A)) // Move sprite west.
		{
			mPlayerControl.handleDirectionalMovement(EDirections.LEFT);
		}
		else if(Gdx.input.isKeyPressed(Input.Keys.RIGHT) || Gdx.input.isKeyPressed(Input.Keys.D)) // Move sprite east.
		{
			mPlayerControl.handleDirectionalMovement(EDirections.RIGHT);
		}
		else
		{
			// Stops the walking animation only after the sprite has finished its current move,
			// facing its last direction.
			if(!mIsKeyNeutral && !playerSprite.isMoving())
			{
				playerSprite.stopAnimation(playerSprite.getDirection());
			}
			mIsKeyNeutral = true;
		}
	}
}
