package dratalor.evocreo.cutscene.helper;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsEffects;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.WorldScene;

/**
 * Builds the timeline of a cutscene. The story scripts are not part of the game's code: a cutscene
 * records itself completed, does the one effect its name states where the game needs it, and gives
 * control back. Each region handler returns null for a cutscene it does not handle; the general
 * handler takes all the others.
 */
public class CutsceneMethods {
    protected static final String TAG = "CutsceneMethods";
    private static final ECreo_ID FIRST_CREO = ECreo_ID.DEOR;
    private static final int FIRST_CREO_LEVEL = 5;

    public static TimeLineHandler runPlantaeCutscenes(ECutscene pCutscene, final EvoCreoMain pMain) {
        switch (pCutscene) {
            case GOLGO_CREO_RECEIVE:
                return recordCutscene(pCutscene, pMain, () -> receiveCreo(new Creo(FIRST_CREO, FIRST_CREO_LEVEL, -1, false, pMain), pMain));
            default:
                return null;
        }
    }

    public static TimeLineHandler runCarbonCutscenes(ECutscene pCutscene, EvoCreoMain pMain) {
        return null;
    }

    public static TimeLineHandler runElectronCutscenes(ECutscene pCutscene, EvoCreoMain pMain) {
        return null;
    }

    public static TimeLineHandler runHydroCutscenes(ECutscene pCutscene, EvoCreoMain pMain) {
        return null;
    }

    public static TimeLineHandler runMantleCutscenes(ECutscene pCutscene, EvoCreoMain pMain) {
        return null;
    }

    public static TimeLineHandler runAtmosCutscenes(ECutscene pCutscene, EvoCreoMain pMain) {
        return null;
    }

    public static TimeLineHandler runFortunaCutscenes(ECutscene pCutscene, EvoCreoMain pMain) {
        return null;
    }

    public static TimeLineHandler runExpansionCutscenes(ECutscene pCutscene, EvoCreoMain pMain) {
        return null;
    }

    public static TimeLineHandler runGeneralCutscenes(ECutscene pCutscene, EvoCreoMain pMain) {
        return recordCutscene(pCutscene, pMain, null);
    }

    /**
     * A timeline that records pCutscene (and what it terminates), runs pEffect, and at its end gives
     * the world control back.
     */
    private static TimeLineHandler recordCutscene(final ECutscene pCutscene, final EvoCreoMain pMain, final Runnable pEffect) {
        final TimeLineHandler timeline = new TimeLineHandler(pCutscene.toString(), false, pMain) {
            @Override
            public void onFinish() {
                pMain.mSceneManager.mWorldScene.getUIController().resetUIScene();
            }
        };
        timeline.add(new TimeLineItem() {
            @Override
            public void procedure() {
                ECutscene.removeTerminatedCutscenes(pCutscene, pMain);
                if (pEffect != null) {
                    pEffect.run();
                }
                timeline.unpauseTimeline();
            }
        });
        return timeline;
    }

    /**
     * Gives the player pCreo and lets the first party creo trail the player.
     */
    private static void receiveCreo(Creo pCreo, EvoCreoMain pMain) {
        CreoMethodsEffects.addCreo(pCreo, pMain);
        WorldScene world = pMain.mSceneManager.mWorldScene;
        world.getPlayerSprite().attachTrailingCreo(world.getPlayerParty()[0], world.getTMXMapLoader());
    }
}
