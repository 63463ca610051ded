package dratalor.evocreo.sequences;

import com.badlogic.gdx.Gdx;

import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;

/**
 * Switches from the current scene to another. Constructing it starts the switch: the screen fades
 * out, onSequenceStarted runs, then onSequenceBackgroundProgress with a paused timeline that the
 * subclass unpauses once the target is built; the target then becomes the current scene, the
 * screen fades in and onSequenceFinished runs.
 */
public abstract class SceneSwitchLoadSequence {
    protected static final String TAG = "SceneSwitchLoadSequence";

    public SceneSwitchLoadSequence(MyScene pScene, EvoCreoMain pMain) {
        this(pScene, pMain, false, false, false, false);
    }

    public SceneSwitchLoadSequence(MyScene pScene, EvoCreoMain pMain, boolean pSkipFadeOut) {
        this(pScene, pMain, pSkipFadeOut, false, false, false);
    }

    public SceneSwitchLoadSequence(MyScene pScene, EvoCreoMain pMain, boolean pSkipFadeOut, boolean pSkipFadeIn) {
        this(pScene, pMain, pSkipFadeOut, pSkipFadeIn, false, false);
    }

    /**
     * @param pSkipFocus     when true the target does not get inFocus
     * @param pLoadTextures  when true the target's asset groups are loaded before the background step
     */
    public SceneSwitchLoadSequence(final MyScene pScene, final EvoCreoMain pMain, final boolean pSkipFadeOut,
                                   final boolean pSkipFadeIn, final boolean pSkipFocus, final boolean pLoadTextures) {
        final TimeLineHandler sequence = new TimeLineHandler(TAG, false, pMain);
        sequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                pMain.fadeScreen(true, pSkipFadeOut, sequence::unpauseTimeline);
            }
        });
        sequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                onSequenceStarted();
                if (pLoadTextures) {
                    pScene.loadTextures();
                }
                onSequenceBackgroundProgress(sequence);
            }
        });
        sequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                pMain.setCurrentScene(pScene, !pSkipFocus);
                pMain.fadeScreen(false, pSkipFadeIn, sequence::unpauseTimeline);
            }
        });
        sequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                onSequenceFinished();
            }
        });
        Gdx.app.postRunnable(sequence::start);
    }

    public abstract void onSequenceStarted();

    public abstract void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler);

    public abstract void onSequenceFinished();
}
