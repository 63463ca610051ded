/*
 * Base for pages opened from the world options tablet; each subclass supplies the button that
 * opened it. setupInputAndFocus registers the menu input handler. On Back, the handler is
 * unregistered and the scene switches back to the world. When the switch finishes, the tablet's
 * input is set up with that button focused, and this page is deleted.
 */
package dratalor.evocreo.scene;

import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;

/**
 * A page opened from a button of the world options tablet, which Back leaves for the tablet again,
 * with that button focused.
 */
public abstract class TabletPageScene extends MyScene {
    private MenuInputHandler mMenuInputHandler;

    public TabletPageScene(EvoCreoMain pMain) {
        super(EvoCreoMain.mMainCamera, pMain);
    }

    /** The tablet button that opens this page. */
    protected abstract MenuButton getTabletButton(WorldOptionsScene pWorldOptionsScene);

    public void setupInputAndFocus() {
        // Any handler from an earlier call is unregistered first, so only one stays registered.
        if (mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
        }
        mMenuInputHandler = new MenuInputHandler(mContext, mSceneMainStage, new MenuInputHandler.MenuInputListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onBack() {
                onBackButtonPressed();
            }
        });
        mMenuInputHandler.register();
    }

    @Override
    public void onBackButtonPressed() {
        // With no handler (input never set up, or Back already handled), Back is ignored, so a
        // repeated press does not start a second switch.
        if (mMenuInputHandler == null) return;
        super.onBackButtonPressed();
        mMenuInputHandler.unregister();
        mMenuInputHandler = null;
        new SceneSwitchLoadSequence(mContext.mSceneManager.mWorldScene, mContext, false) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                WorldOptionsScene worldOptionsScene = mContext.mSceneManager.mWorldOptionScene;
                // This runs after the switch has finished, so the tablet's input is set up while
                // the world shows; deleting this page comes last.
                worldOptionsScene.setupInputAndFocus(getTabletButton(worldOptionsScene));
                delete();
            }
        };
    }
}
