package dratalor.evocreo.UI.control;

import dratalor.evocreo.enums.EDirections;

/**
 * Analog input: the stronger axis of the stick picks the direction to walk.
 */
public class ContinuousControl
{
	protected static final String TAG = "ContinuousControl";

	private final PlayerControl mPlayerControl;

	public ContinuousControl(PlayerControl pPlayerControl)
	{
		mPlayerControl = pPlayerControl;
	}

	/**
	 * @param pY positive is up
	 */
	public void handleContinuousMovement(float pX, float pY)
	{
		if(Math.abs(pX) > Math.abs(pY))
		{
			mPlayerControl.handleDirectionalMovement(pX > 0 ? EDirections.RIGHT : EDirections.LEFT);
		}
		else
		{
			mPlayerControl.handleDirectionalMovement(pY > 0 ? EDirections.UP : EDirections.DOWN);
		}
	}
}
