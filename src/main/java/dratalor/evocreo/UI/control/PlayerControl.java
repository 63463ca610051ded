package dratalor.evocreo.UI.control;

import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.WorldScene;
import dratalor.evocreo.sprite.World.PlayerWorldSprite;

/**
 * What the player does, whatever the input scheme: walk a tile or interact.
 */
public class PlayerControl
{
	protected static final String TAG = "PlayerControl";

	private final EvoCreoMain mContext;

	public PlayerControl(EvoCreoMain pMain)
	{
		mContext = pMain;
	}

	/**
	 * Walks one tile toward pDirection, or turns there when the tile is blocked.
	 */
	public void handleDirectionalMovement(EDirections pDirection)
	{
		final WorldScene world = mContext.mSceneManager.mWorldScene;
		PlayerWorldSprite player = world.getPlayerSprite();
		if(!player.isFreeForEncounter() || player.isMoving()) return;
		if(!player.step(pDirection, world::onPlayerArrived))
		{
			player.stopAnimation(pDirection);
		}
	}

	public void handleInteraction()
	{
		PlayerWorldSprite player = mContext.mSceneManager.mWorldScene.getPlayerSprite();
		if(!player.isFreeForEncounter() || player.isMoving()) return;
		player.getInteractHandler().interact();
	}
}
