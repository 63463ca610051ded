package dratalor.evocreo.sequences.World;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MapScene;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;

/**
 * Flies the player, carried by a creo with FLY, up from a map under the open sky: the teleport map
 * opens, to pick the teleport point to land on (its Back returns to the world).
 */
public class AbilityFlySequence {
    protected static final String TAG = "AbilityFlySequence";

    /**
     * @param pListener told onStart as the flight begins; may be null
     */
    public AbilityFlySequence(OnStatusUpdateListener pListener, Creo pCreo, boolean pFly, final EvoCreoMain pMain) {
        pMain.mSceneManager.mWorldScene.disableControl();
        pMain.mSceneManager.mWorldScene.getPlayerSprite().setIsFreeForEncounter(false);
        if (pListener != null) {
            pListener.onStart();
        }
        final MapScene mapScene = pMain.mSceneManager.mMapScene;
        new SceneSwitchLoadSequence(mapScene, pMain, false, false, false, true) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                mapScene.setTeleportMap();
                mapScene.create();
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                mapScene.setupInputAndFocus();
            }
        };
    }
}
