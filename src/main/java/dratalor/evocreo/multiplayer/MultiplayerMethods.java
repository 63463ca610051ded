package dratalor.evocreo.multiplayer;

import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;

/**
 * Ends a running online trade or battle after the opponent left (pUserLeft) or messages kept
 * failing: the match is closed, the player told, and the game goes back to the main menu.
 */
public class MultiplayerMethods {
    private static final String TAG = "MultiplayerMethods";

    public static void errorEncounteredTrade(boolean pUserLeft, EvoCreoMain pMain) {
        abortMatch(pUserLeft, pMain);
    }

    public static void errorEncounteredBattle(boolean pUserLeft, EvoCreoMain pMain) {
        abortMatch(pUserLeft, pMain);
    }

    private static void abortMatch(boolean pUserLeft, EvoCreoMain pMain) {
        pMain.mFacade.endMatch();
        pMain.mFacade.resetMultiplayer();
        leaveMatch(pUserLeft ? "MultiplayerUserLeft" : "MultiplayerConnectionError", pMain);
    }

    /** Shows the text of pMessageKey, if any, then switches from the match's scene to the main menu. */
    public static void leaveMatch(String pMessageKey, final EvoCreoMain pMain) {
        if (pMessageKey == null) {
            toMainMenu(pMain);
            return;
        }
        pMain.mSceneManager.mNotificationScene.setBaseText(pMain.mLanguageManager.getString(pMessageKey), new OnTouchListener() {
            @Override
            public void onTouchReleased(int pChoice) {
                toMainMenu(pMain);
            }
        });
    }

    private static void toMainMenu(final EvoCreoMain pMain) {
        final MyScene previous = pMain.getCurrentScene();
        new SceneSwitchLoadSequence(pMain.mSceneManager.mMainMenuScene, pMain) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                pMain.mSceneManager.mMainMenuScene.create();
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                if (previous != null && previous != pMain.mSceneManager.mMainMenuScene) {
                    previous.delete();
                }
            }
        };
    }
}
