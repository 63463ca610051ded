package dratalor.evocreo.sequences.World;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.WorldScene;

/**
 * Mounts the player on a creo with RIDE, which walks at riding speed, or dismounts.
 */
public class AbilityRideSequence {
    protected static final String TAG = "AbilityRideSequence";

    public AbilityRideSequence(Creo pCreo, boolean pMount, EvoCreoMain pMain) {
        WorldScene world = pMain.mSceneManager.mWorldScene;
        world.getPlayerSprite().setRiding(pMount);
        world.getUIController().resetUIScene();
    }
}
