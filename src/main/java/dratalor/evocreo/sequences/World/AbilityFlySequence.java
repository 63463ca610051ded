package dratalor.evocreo.sequences.World;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.WorldScene;

/**
 * Flies the player, carried by a creo with FLY, to the sky map over the current map.
 */
public class AbilityFlySequence {
    protected static final String TAG = "AbilityFlySequence";

    /**
     * @param pListener told onStart as the flight begins; may be null
     */
    public AbilityFlySequence(OnStatusUpdateListener pListener, Creo pCreo, boolean pToSky, EvoCreoMain pMain) {
        WorldScene world = pMain.mSceneManager.mWorldScene;
        EMap_ID target = world.getTMXMapLoader().getSkyMapIndexFromID();
        if (pListener != null) {
            pListener.onStart();
        }
        world.changeMap(target, world.getPlayerSprite().getTileX(), world.getPlayerSprite().getTileY());
    }
}
