package dratalor.evocreo.sequences.World;

import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.WorldScene;

/**
 * Tunnels the player, carried by a creo with TUNNEL, to the tunnel map under the current map.
 */
public class AbilityTunnelSequence {
    protected static final String TAG = "AbilityTunnelSequence";

    /**
     * @param pListener told onStart as the tunnelling begins; may be null
     */
    public AbilityTunnelSequence(OnStatusUpdateListener pListener, boolean pEnter, EvoCreoMain pMain) {
        WorldScene world = pMain.mSceneManager.mWorldScene;
        if (pListener != null) {
            pListener.onStart();
        }
        world.changeMap(world.getTMXMapLoader().getTunnelMapIndexFromID(), world.getPlayerSprite().getTileX(), world.getPlayerSprite().getTileY());
    }
}
