/*
 * Shows a tutorial slideshow next to a topic selection menu and switches keyboard or controller
 * input between the two. create builds the slideshow rows from TutorialSprites, attaches the
 * TutorialMenu and starts with focus on the topic list. setMultiplayer must be called before
 * create, because both of those steps read mIsMultiplayer. Touch and confirm both go through
 * advanceTutorialSlide, which steps the slideshow right, keeps the topic menu locked beside it and
 * hands focus back to the topics at the end of a row. Leaving through onBackButtonPressed
 * unregisters input, loads mReturnScene and deletes this scene once the switch finishes.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.TimeUtils;

import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.enums.ETutorial;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.manager.SceneManager;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.Tutorial.TutorialMenu;
import dratalor.evocreo.sprite.Tutorial.TutorialSprites;

import java.util.HashMap;

public class TutorialScene extends MyScene
{
    // --------------------------------------------------------------------------------------------------
    // Variables
    // --------------------------------------------------------------------------------------------------
    private static final String TAG = TutorialScene.class.getSimpleName();

    /**
     * Static, so every instance shares one map; the constructor re-puts the same entry each time,
     * and inFocus sends it as the parameters of the "Scene" tracking event.
     */
    private static final HashMap<String, String> map  = new HashMap<>();
    public TutorialScene( EvoCreoMain pMain)
    {
        super(EvoCreoMain.mMainCamera,pMain);
        map.put("Accessed", "TutorialScene");
        addTextureManager(pMain.mAssetManager.mTutorialAssets);
    }
    //Contains both the slideshow, and the selection of tutorials
    private MenuStructure mTutorialMenu;
    //the highlighted tutorial
    private TutorialMenu mMenu;
    //The tutorial topic selection list
    private MenuButtonGroup mButtonGroup;
    //Is it ready to show a tutorial
    private boolean mReadyTutorial;
    //Is it playing multi-player tutorials
    private boolean mIsMultiplayer;
    //The scene to return to when leaving
    private MyScene mReturnScene;

    private enum FocusState {
        TOPIC_LIST,
        SLIDE_VIEW
    }

    private MenuInputHandler mMenuInputHandler;
    // --------------------------------------------------------------------------------------------------
    // Constructor / Destructor
    // --------------------------------------------------------------------------------------------------

    @Override
    public MyScene create()
    {
        // Reset on each create, so reaching the end of a row returns to the topic list instead of
        // leaving the scene, unless setReadyTutorial is called again.
        mReadyTutorial = false;
        mButtonGroup = new MenuButtonGroup(mSceneMainStage,mContext);
        // Defaults the exit target to the world scene; setScene can override it after create.
        mReturnScene = mContext.mSceneManager.mWorldScene;
        createGeneralTutorialScene();
        attachTutorialMenu(mIsMultiplayer);
        currentFocus = FocusState.TOPIC_LIST;
        return super.create();
    }

    @Override
    public void delete()
    {
        // Input is detached first, so no confirm or back callback can reach the fields that are
        // disposed and nulled below.
        if (mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
            mMenuInputHandler = null;
        }

        super.delete();
        if (mButtonGroup != null) {
            mButtonGroup.dispose();
        }
        if (mTutorialMenu != null) {
            mTutorialMenu.dispose();
        }

        mButtonGroup = null;
        mMenu = null;
        mTutorialMenu = null;
    }

    @Override
    public void inFocus()
    {
        mContext.mFacade.trackEvent("Scene", map);
    }

    // --------------------------------------------------------------------------------------------------
    // Override Methods
    // --------------------------------------------------------------------------------------------------

    @Override
    public SceneManager.EScene_Type getSceneType() {
        return SceneManager.EScene_Type.TUTORIAL;
    }

    @Override
    public void onBackButtonPressed()
    {
        // Unregistered before the switch starts, so no further back or confirm input reaches this
        // scene while the load sequence runs.
        if (mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
            mMenuInputHandler = null;
        }
        super.onBackButtonPressed();
        new SceneSwitchLoadSequence( mReturnScene, mContext )
        {
            @Override
            public void onSequenceStarted() { }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler)
            {
                // If the return scene has a timeline, it is resumed during the background stage of
                // the switch.
                if(pTimeLineHandler != null)
                    pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished()
            {
                // When the world options scene is showing, its input is rebuilt with focus on its
                // tutorial button, and then this scene frees itself.
                WorldOptionsScene worldOptionsScene = TutorialScene.this.mContext.mSceneManager.mWorldOptionScene;
                if (worldOptionsScene.isVisible()) {
                    worldOptionsScene.setupInputAndFocus(worldOptionsScene.getTutorialButton());
                }
                TutorialScene.this.delete();
            }
        };
    }

    // --------------------------------------------------------------------------------------------------
    // Instance Methods
    // --------------------------------------------------------------------------------------------------

    public void setScene(MyScene pScene){
        mReturnScene = pScene;
    }

    public MenuStructure getMenu(){
        return mTutorialMenu;
    }

    public void setUnbounded(boolean pUnbounded){
        mTutorialMenu.setUnbounded(pUnbounded);
    }

    /**
     * Opens straight into one tutorial: the row index is taken from the enum ordinal, the
     * slideshow moves on screen at x 0 and the topic menu is pushed one camera width to the left.
     * With mReadyTutorial set, reaching the last slide leaves the scene instead of showing the
     * topics.
     */
    public void setReadyTutorial(ETutorial pTutorial){
        mReadyTutorial = true;
        mTutorialMenu.setCurrentRow(pTutorial.ordinal());
        mTutorialMenu.setX(0f);
        mMenu.setX(-GameConstants.CAMERA_WIDTH);
    }

    public void setupInputAndFocus() {
        // SET UP INPUT HANDLERS

        if (mMenuInputHandler != null) {
            // Any earlier handler is unregistered first, so repeated calls leave only one
            // registered listener.
            mMenuInputHandler.unregister();
            mMenuInputHandler = null;
        }
        mMenuInputHandler = new MenuInputHandler(mContext, getStage(), new MenuInputHandler.MenuInputListener() {
            @Override
            public void onConfirm() {
                switch (currentFocus) {
                    case TOPIC_LIST:
                        if (mButtonGroup != null) {
                            mButtonGroup.triggerConfirm();
                        }
                        break;
                    case SLIDE_VIEW:
                        advanceTutorialSlide();
                        break;
                }
            }

            @Override
            public void onBack() {
                // Back is ignored while the slides have focus; leaving the scene is only offered
                // from the topic list.
                if (currentFocus == FocusState.TOPIC_LIST) {
                    onBackButtonPressed();
                }
            }
        });
        mMenuInputHandler.register();

        // SET UP FOCUS

        mButtonGroup.setButtonsDisabled(false);
        mButtonGroup.enable();
        mButtonGroup.setKeyboardFocus();
        // With two or more buttons the second is preselected, with one button the first, and with
        // none no default is set.
        if (mButtonGroup.getButtons().size > 1) { // Focus on the second item in the list
            mButtonGroup.setDefaultSelection(mButtonGroup.getButtons().get(1));
        } else if (!mButtonGroup.getButtons().isEmpty()) {
            mButtonGroup.setDefaultSelection(mButtonGroup.getButtons().first());
        }
    }

    private void createGeneralTutorialScene(){
        mTutorialMenu = new MenuStructure(this,mContext,false,true);
        mTutorialMenu.setOnTouchListener(new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                advanceTutorialSlide();
            }
        });

        // Each tutorial becomes one row: its first image is the row key and images 1 onward are
        // added under that key as the row's slides, so a tutorial with four images gives a key
        // plus three items.
        ETutorial[] tutorials = TutorialSprites.getTutorialOrder(mIsMultiplayer);
        for(int i =0; i < tutorials.length;++i) {
            Image[] tutorialImages = TutorialSprites.getTutorial(tutorials[i],mContext);
            mTutorialMenu.addKey(tutorialImages[0]);
            for(int j = 1; j < tutorialImages.length; ++j){
                mTutorialMenu.addItem(tutorialImages[0],tutorialImages[j]);
            }
        }
        mTutorialMenu.create();
        // Starts off screen, one camera width to the right.
        mTutorialMenu.setX(GameConstants.CAMERA_WIDTH);
    }

    private void attachTutorialMenu(boolean pIsMultiplayer){
        mMenu = new TutorialMenu(this,pIsMultiplayer,mContext);
        mSceneMainStage.addActor(mMenu);
    }

    public void setMultiplayer(boolean pIsMultiplayer){
        mIsMultiplayer = pIsMultiplayer;
    }

    /**
     * Earliest time in milliseconds at which the next advance is accepted; starting at 1 lets the
     * first call through.
     */
    private long mNextSlideTime = 1;
    private final long WAIT_FOR_SLIDE_MOVE = 600;
    private void advanceTutorialSlide()
    {
        //mNextSlideTime is checked to reduce hammering
        if(TimeUtils.millis() > mNextSlideTime)
        {
            // Debounce: an advance at 1000 ms sets this to 1600, so a second tap at 1600 is
            // ignored and one at 1601 is accepted.
            mNextSlideTime = TimeUtils.millis() + WAIT_FOR_SLIDE_MOVE;
            //Clear current movement actions
            mTutorialMenu.clearActions();
            mMenu.releaseLockOn();
            //if the tutorial menu is at the beginning, moving menu off screen
            if(mTutorialMenu.getCurrentItemID() == 1){
                // Puts the topic menu exactly one camera width left of wherever the slideshow
                // currently is, before lockOnX ties the two together below.
                mMenu.setX(-GameConstants.CAMERA_WIDTH + mTutorialMenu.getX());
            }
            // At the last slide, a scene opened through setReadyTutorial exits. Otherwise the
            // topic menu is placed just past the end of the row (row width plus slideshow x) and
            // focus returns to the topic list.
            if (mTutorialMenu.isLastItem()){
                if(mReadyTutorial){
                    onBackButtonPressed();
                }else{
                    mMenu.setX(mTutorialMenu.getRowWidth()+mTutorialMenu.getX());
                    focusTopicList();
                }
            }
            // Re-locks the topic menu to the slideshow after the repositioning above, then steps
            // the slideshow right.
            mMenu.lockOnX(mTutorialMenu);
            mTutorialMenu.manualDirection(EDirections.RIGHT);
        }
    }

    private FocusState currentFocus;

    public void focusSlides() {
        currentFocus = FocusState.SLIDE_VIEW;
    }

    public void focusTopicList() {
        // Keeps the current selection as the default; otherwise falls back to the second button,
        // which requires at least two buttons in the group.
        if (mButtonGroup.getSelected() != null) {
            mButtonGroup.setDefaultSelection(mButtonGroup.getSelected());
        } else {
            mButtonGroup.setDefaultSelection(mButtonGroup.getButtons().get(1));
        }
        currentFocus = FocusState.TOPIC_LIST;
    }

    public boolean isFocusingSlides() {
        return currentFocus == FocusState.SLIDE_VIEW;
    }

    public MenuButtonGroup getButtonGroup() {
        return mButtonGroup;
    }
}
