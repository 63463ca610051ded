/*
 * Builds and animates the in-world tablet menu: a panel that slides sideways between an off-screen
 * and an on-screen X position. The panel holds a grid of buttons for the bag, Creo, CreoPedia,
 * map, player bio and tutorial scenes, saving and going back, plus a hint button.
 * slideMenuOnScreen rebuilds every actor through create, so each button shows or hides by which
 * cutscenes the save data lists. Once the slide ends, it attaches a MenuInputHandler and sets
 * default focus. Closing runs through slideMenuOffScreen, which turns off touch and buttons, drops
 * the input handler when the slide ends and then runs a callback. The world scene's
 * mMenuTransitioning flag is set by onMenuButtonPressed and cleared in those callbacks, so a
 * second close request made during a slide is ignored.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import dratalor.evocreo.TMXmap.TMXScene;
import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.assetsLoader.Managers.WorldAssetManager;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.EHint;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.language.LanguagesManager;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;
import dratalor.evocreo.util.AsyncTask.LoadInBackground;
import dratalor.evocreo.util.Strings.WordUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The WorldOptionsScene class will handle all the world options menu button interaction and animation
 */

public class WorldOptionsScene extends SceneWindow {

    /*-----------IMPLEMENTER----------*/
    private static final int OPTIONS_Z_INDEX = 0;
    /**
     * Log tag for this scene.
     */
    protected static final String TAG = "WorldOptionsScene";
    /**
     * Scale applied to the corner toggle button; its top-right origin makes it shrink toward the
     * screen corner.
     */
    protected static final float MENU_BUTTON_SCALE = 0.75F;
    /**
     * Seconds each slide-in or slide-out animation lasts.
     */
    private static final float MENU_SLIDE_DURATION = 0.3F;

    /*-----------MAIN BULK------------*/
    protected static float MENU_OFF_SCENE = 0f;
    /**
     * Both slide targets are static and rewritten by every create call, so all instances share the
     * values from the latest build.
     */
    protected static float MENU_ON_SCENE = 0f;
    /**
     * Game context through which every other scene, the save data, assets and language strings are
     * reached.
     */
    private final EvoCreoMain mContext;

    /*-----------ACTORS-----------*/
    private Group mWorldOptionMenu;
    /**
     * Tablet buttons are recreated on each create and set to null by delete, so they are only
     * valid between those two calls.
     */
    private MenuButton mCreoButton;
    private MenuButton mBagButton;
    private MenuButton mSaveButton;
    private MenuButton mMainMenuButton;
    private MenuButton mWorldOptionsButton;
    /**
     * Child group scaled by the world camera multiplier; the panel and the corner toggle button
     * sit inside it so they follow that scale.
     */
    private Group mCameraEntity;

    /*-----------GROUPS-----------*/
    public MenuButtonGroup mButtonGroup;

    /*----------BUTTONS-----------*/
    private MenuButton mCreoPediaButton;
    private MenuButton mMapButton;
    private MenuButton mTutorialButton;
    private MenuButton mBioButton;

    /**
     * Present only from setupInputAndFocus until a slide-out ends or a scene switch unregisters
     * it; null otherwise.
     */
    private MenuInputHandler mMenuInputHandler;

    /**
     * This will initialize the member variables
     *
     * @param pMain The main game context
     */

    public WorldOptionsScene(EvoCreoMain pMain) {
        // Built on the world camera and made modal, so input goes to this window while it is
        // shown.
        super(EvoCreoMain.mWorldCamera, pMain);
        mContext = pMain;
        setModal(true);
        // BACK and MENU both close the menu and return true to consume the key; any other key
        // returns false and passes on to other listeners.
        mWindowMainStage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                switch (keycode) {
                    case Input.Keys.BACK:
                        onBackButtonPressed();
                        return true;
                    case Input.Keys.MENU:
                        onMenuButtonPressed();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the whole menu from nothing: it removes old children, makes a fresh button group
     * and lays out every button again. Because slideMenuOnScreen calls this on each open,
     * visibility always matches current cutscene progress.
     */
    public void create() {
        clear();
        if (mButtonGroup != null) {
            mButtonGroup.clear();
        }

        // Keeps the options window at the bottom of its parent's draw order.
        setZIndex(OPTIONS_Z_INDEX);

        TMXScene tmxScene = mContext.mSceneManager.mWorldScene.getTMXScene();
        // With no TMX scene loaded the previous scale stays; otherwise the map's modifier, given
        // the viewport scale, sets it.
        if (tmxScene != null) { //Scale the options to the current map
            EMap_ID currentMap = tmxScene.getTMXMapLoader().getMapIndex();
            setScale(currentMap.getOptionsScaleModifier(mContext.mViewportScale));
        }

        // The stage must hold this window and the button group must exist before any button is
        // made, since each button is added to mButtonGroup.
        mWindowMainStage.addActor(this);
        mButtonGroup = new MenuButtonGroup(mWindowMainStage, mContext);
        mCameraEntity = new Group();
        mCameraEntity.setScale(mContext.mWorldCameraMultiplier);
        addActor(mCameraEntity);

        // The corner toggle button exists only for the listed interface options; any other value
        // skips it and leaves the field as it was.
        switch (mContext.mSaveManager.INTERFACE_OPTION) {
            case GAME_PAD:
            case KEYBOARD:
            case ANALOG:
            case DIGITAL:
            case TOUCH:
                mWorldOptionsButton = createWorldOptionsButton(mCameraEntity);
                break;
            default:
                break;
        }

        WorldAssetManager worldAssets = this.mContext.mAssetManager.mWorldAssets;
        LanguagesManager languageManager = mContext.mLanguageManager;
        mWorldOptionMenu = new GroupImage(worldAssets.mWorldTexture.get("tablet_backgroundv1"), mContext);
        // On desktop the panel is drawn at three quarters size, and that scaled width sets where
        // it rests when centred.
        float optionMenuScale = Gdx.app.getType() == Application.ApplicationType.Desktop ? 0.75F : 1.0F;
        mWorldOptionMenu.setScale(optionMenuScale);
        mWorldOptionMenu.setOrigin(Align.left);
        float scaledMenuWidth = mWorldOptionMenu.getWidth() * mWorldOptionMenu.getScaleX();

        int optionsX = 6;
        int optionsY = 7;
        // Worked example with a camera width of 240: off-screen X is 6 - 240 = -234. On desktop, a
        // 200-wide panel at 0.75 scale is 150 wide, so the on-screen X is (240 - 150) * 0.5 = 45.
        // Elsewhere the on-screen X is 6.
        MENU_OFF_SCENE = optionsX - GameConstants.CAMERA_WIDTH;
        MENU_ON_SCENE = Gdx.app.getType() == Application.ApplicationType.Desktop ? (GameConstants.CAMERA_WIDTH - scaledMenuWidth) * 0.5f : optionsX;
        // The panel starts hidden at the off-screen X and only comes into view when
        // slideMenuOnScreen animates it.
        mWorldOptionMenu.setPosition(MENU_OFF_SCENE, optionsY);
        mCameraEntity.addActor(mWorldOptionMenu);
        // The hint button is made before the grid buttons, so it is the first entry added to the
        // button group.
        createHintButton();

        // Grid layout: row 0 holds bag, Creo, CreoPedia and map in columns 0 to 3; row 1 holds
        // tutorial, bio, save and main menu.
        mSaveButton = createTabletButton(2, 1, languageManager.getString("LabelSave"), worldAssets.mWorldTiledTexture.get("World Save Game Button"), new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                // Touch stays off while the panel slides out and the save runs in the background
                // task.
                disableTouch();
                WorldOptionsScene.this.slideMenuOffScreen(new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        new LoadInBackground(mContext) {

                            @Override
                            protected void inBackground() {
                                // The save result is reported as a localised success or failure
                                // message in the notification scene.
                                GeneralMethods.saveGame(false, true, mContext, new OnStatusUpdateListener() {
                                    @Override
                                    public void onFinish() {
                                        mContext.mSceneManager.mNotificationScene.setBaseWorldOptionText(languageManager.getString("SaveSuccess"));
                                    }

                                    @Override
                                    public void onFailure() {
                                        mContext.mSceneManager.mNotificationScene.setBaseWorldOptionText(languageManager.getString("SaveFail"));
                                    }
                                });
                            }

                            @Override
                            protected void onFinish() {
                                // The flag is cleared only in the background task's finish hook,
                                // so the menu cannot reopen mid-save through a path that checks
                                // it.
                                mContext.mSceneManager.mWorldScene.mMenuTransitioning = false;
                            }
                        };
                    }
                });

            }
        });

        // Main menu: after the slide-out clears the flag, the action is handed to the world
        // scene's own back handling.
        mMainMenuButton = createTabletButton(3, 1, languageManager.getString("LabelMainmenu"), worldAssets.mWorldTiledTexture.get("Main Menu World Button"), new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                WorldOptionsScene.this.slideMenuOffScreen(new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        mContext.mSceneManager.mWorldScene.mMenuTransitioning = false;
                        mContext.mSceneManager.mWorldScene.onBackButtonPressed();
                    }
                });
            }
        });

        mBagButton = createTabletButton(0, 0, languageManager.getString("LabelBag"), worldAssets.mWorldTiledTexture.get("World Bag Button"), new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                // Each scene-switch button first drops this menu's key handler and turns touch
                // off, so no input reaches the tablet while the target scene loads.
                unregisterInputHandler();
                // Marks the item scene as the non-world variant before it is built.
                mContext.mSceneManager.mItemScene.setWorldItemScene(false);
                disableTouch();
                new SceneSwitchLoadSequence(mContext.mSceneManager.mItemScene, mContext, false, false, false, true) {
                    @Override
                    public void onSequenceStarted() {

                    }

                    @Override
                    public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                        // The target scene is built in the background step, and the timeline
                        // handed in, if any, is resumed only after that build.
                        mContext.mSceneManager.mItemScene.create();
                        if (pTimeLineHandler != null) {
                            pTimeLineHandler.unpauseTimeline();
                        }
                    }

                    @Override
                    public void onSequenceFinished() {
                        // Input and focus move to the target scene once the switch sequence has
                        // finished.
                        mContext.mSceneManager.mItemScene.setupInputAndFocus();
                    }
                };
            }
        });

        mCreoButton = createTabletButton(1, 0, languageManager.getString("LabelCreo"), worldAssets.mWorldTiledTexture.get("World Creo Button"), new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                unregisterInputHandler();
                disableTouch();
                new SceneSwitchLoadSequence(mContext.mSceneManager.mCreoScene, mContext, false, false, false, true) {
                    @Override
                    public void onSequenceStarted() {

                    }

                    @Override
                    public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                        mContext.mSceneManager.mCreoScene.create();
                        // The Creo scene is built first and then switched into its world mode.
                        mContext.mSceneManager.mCreoScene.setWorldCreoScene();
                        if (pTimeLineHandler != null) {
                            pTimeLineHandler.unpauseTimeline();
                        }
                    }

                    @Override
                    public void onSequenceFinished() {
                        mContext.mSceneManager.mCreoScene.setupInputAndFocus();
                    }
                };
            }
        });

        mCreoPediaButton = createTabletButton(2, 0, languageManager.getString("LabelCreopedia"), worldAssets.mWorldTiledTexture.get("Creopedia Button"), new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                unregisterInputHandler();
                disableTouch();
                // Captured in a local so both sequence callbacks refer to the same scene object.
                CreoPediaScene creoPediaScene = mContext.mSceneManager.mCreoPediaScene;
                new SceneSwitchLoadSequence(creoPediaScene, mContext, false, false, false, true) {
                    @Override
                    public void onSequenceStarted() {
                    }

                    @Override
                    public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                        creoPediaScene.create();
                        if (pTimeLineHandler != null) {
                            pTimeLineHandler.unpauseTimeline();
                        }
                    }

                    @Override
                    public void onSequenceFinished() {
                        creoPediaScene.setupInputAndFocus();
                    }
                };
            }
        });

        mMapButton = createTabletButton(3, 0, languageManager.getString("LabelMap"), worldAssets.mWorldTiledTexture.get("Map Button"), new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                unregisterInputHandler();
                disableTouch();
                new SceneSwitchLoadSequence(mContext.mSceneManager.mMapScene, mContext, false, false, false, true) {
                    @Override
                    public void onSequenceStarted() {

                    }

                    @Override
                    public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                        // The default map is chosen before create so the map scene builds around
                        // it.
                        mContext.mSceneManager.mMapScene.setDefaultMap();
                        mContext.mSceneManager.mMapScene.create();
                        if (pTimeLineHandler != null) {
                            pTimeLineHandler.unpauseTimeline();
                        }
                    }

                    @Override
                    public void onSequenceFinished() {
                        mContext.mSceneManager.mMapScene.setupInputAndFocus();
                    }
                };
            }
        });

        mBioButton = createTabletButton(1, 1, languageManager.getString("LabelPlayerBio"), worldAssets.mWorldTiledTexture.get("Player Bio Button"), new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                unregisterInputHandler();
                disableTouch();
                new SceneSwitchLoadSequence(mContext.mSceneManager.mPlayerInfoScene, mContext, false, false, false, true) {
                    @Override
                    public void onSequenceStarted() {

                    }

                    @Override
                    public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                        mContext.mSceneManager.mPlayerInfoScene.create();
                        if (pTimeLineHandler != null) {
                            pTimeLineHandler.unpauseTimeline();
                        }
                    }

                    @Override
                    public void onSequenceFinished() {
                        mContext.mSceneManager.mPlayerInfoScene.setupInputAndFocus();
                    }
                };
            }
        });

        mTutorialButton = createTabletButton(0, 1, languageManager.getString("LabelTutorial"), worldAssets.mWorldTiledTexture.get("Tutorial Button"), new OnTouchListener() {
            // Press time in seconds, recorded on touch down and read on release to tell a long
            // hold from a tap.
            private float lStartTime;

            @Override
            public void onTouchDown() {
                lStartTime = System.nanoTime() / (float) 1e9;
            }

            @Override
            public void onTouchReleased() {
                int secondsToTriggerDiagnosisQuery = 3;
                float endTime = System.nanoTime() / (float) 1e9;
                // Example: pressed at 10.0 s and released at 13.2 s gives 3.2 ≥ 3, so the
                // diagnostic prompt opens. A 1.5 s hold opens the tutorial scene instead.
                if (endTime - lStartTime >= secondsToTriggerDiagnosisQuery) {

                    WorldOptionsScene.this.slideMenuOffScreen(new OnStatusUpdateListener() {
                        @Override
                        public void onFinish() {
                            mContext.mSceneManager.mWorldScene.mMenuTransitioning = false;
                            showDiagnosisQuery();
                        }
                    });
                } else {
                    unregisterInputHandler();
                    disableTouch();
                    new SceneSwitchLoadSequence(mContext.mSceneManager.mTutorialScene, mContext, false, false, false, true) {
                        @Override
                        public void onSequenceStarted() {

                        }

                        @Override
                        public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                            // Single-player mode is set before create; the unbounded flag is set
                            // after it.
                            mContext.mSceneManager.mTutorialScene.setMultiplayer(false);
                            mContext.mSceneManager.mTutorialScene.create();
                            mContext.mSceneManager.mTutorialScene.setUnbounded(true);

                            if (pTimeLineHandler != null) {
                                pTimeLineHandler.unpauseTimeline();
                            }
                        }

                        @Override
                        public void onSequenceFinished() {
                            mContext.mSceneManager.mTutorialScene.setupInputAndFocus();
                        }
                    };
                }
            }
        });

        // Each check hides and disables the buttons whose unlocking cutscene is not yet in the
        // save data. The bag, Creo and bio buttons share one cutscene. The main-menu and hint
        // buttons are never gated.
        if (!mContext.mSaveManager.CUTSCENE.contains(ECutscene.LANOS_INTRO_P1)) {
            mSaveButton.setVisible(false);
            mSaveButton.disableButton();
        }
        if (!mContext.mSaveManager.CUTSCENE.contains(ECutscene.GOLGO_CREO_RECEIVE)) {
            mBagButton.setVisible(false);
            mCreoButton.setVisible(false);
            mBioButton.setVisible(false);

            mBagButton.disableButton();
            mCreoButton.disableButton();
            mBioButton.disableButton();
        }
        if (!mContext.mSaveManager.CUTSCENE.contains(ECutscene.DR_ILM_INTRO)) {
            mCreoPediaButton.setVisible(false);
            mCreoPediaButton.disableButton();
        }
        if (!mContext.mSaveManager.CUTSCENE.contains(ECutscene.DR_FINITY_INTRO)) {
            mMapButton.setVisible(false);
            mMapButton.disableButton();
        }
        if (!mContext.mSaveManager.CUTSCENE.contains(ECutscene.MAESTRO_INTRO)) {
            mTutorialButton.setVisible(false);
            mTutorialButton.disableButton();
        }
    }

    /**
     * Unregisters and forgets the key handler; safe to call repeatedly since it checks for null.
     */
    private void unregisterInputHandler() {
        if (mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
            mMenuInputHandler = null;
        }
    }

    /**
     * Reverse of the gating in create: it only reveals and enables buttons whose cutscene is now
     * recorded and never hides any. The buttons must already exist, so create has to have run.
     */
    public void updateMenuButtons() {
        if (mContext.mSaveManager.CUTSCENE.contains(ECutscene.LANOS_INTRO_P1)) {
            mSaveButton.setVisible(true);
            mSaveButton.enableButton();
        }
        if (mContext.mSaveManager.CUTSCENE.contains(ECutscene.GOLGO_CREO_RECEIVE)) {
            mBagButton.setVisible(true);
            mCreoButton.setVisible(true);
            mBioButton.setVisible(true);

            mBagButton.enableButton();
            mCreoButton.enableButton();
            mBioButton.enableButton();
        }
        if (mContext.mSaveManager.CUTSCENE.contains(ECutscene.DR_ILM_INTRO)) {
            mCreoPediaButton.setVisible(true);
            mCreoPediaButton.enableButton();
        }
        if (mContext.mSaveManager.CUTSCENE.contains(ECutscene.DR_FINITY_INTRO)) {
            mMapButton.setVisible(true);
            mMapButton.enableButton();
        }
        if (mContext.mSaveManager.CUTSCENE.contains(ECutscene.MAESTRO_INTRO)) {
            mTutorialButton.setVisible(true);
            mTutorialButton.enableButton();
        }
    }

    /**
     * This will delete all actors and unstable variables
     */

    @Override
    public void delete() {
        // Tears down the stage and every actor and nulls all fields. After this, the slide methods
        // and setupInputAndFocus need a fresh create before they can be used.
        super.delete();
        this.clear();
        mWindowMainStage.clear();

        if (mButtonGroup != null) {
            mButtonGroup.clear();
        }
        if (mWorldOptionMenu != null) {
            mWorldOptionMenu.clear();
        }
        if (mCameraEntity != null) {
            mCameraEntity.clear();
        }
        if (mMapButton != null) {
            mMapButton.delete();
        }
        if (mCreoPediaButton != null) {
            mCreoPediaButton.delete();
        }
        if (mTutorialButton != null) {
            mTutorialButton.delete();
        }
        if (mCreoButton != null) {
            mCreoButton.delete();
        }
        if (mBagButton != null) {
            mBagButton.delete();
        }
        if (mBioButton != null) {
            mBioButton.delete();
        }
        if (mSaveButton != null) {
            mSaveButton.delete();
        }
        if (mMainMenuButton != null) {
            mMainMenuButton.delete();
        }
        if (mWorldOptionsButton != null) {
            mWorldOptionsButton.delete();
        }

        /*-----------ACTORS-----------*/
        mButtonGroup = null;
        mCameraEntity = null;
        mWorldOptionMenu = null;

        /*-----------BUTTONS-----------*/
        mSaveButton = null;
        mMainMenuButton = null;
        mBagButton = null;
        mCreoButton = null;
        mBioButton = null;
        mMapButton = null;
        mCreoPediaButton = null;
        mTutorialButton = null;
        mWorldOptionsButton = null;
    }

    @Override
    public void onBackButtonPressed() {
        onMenuButtonPressed();
    }

    /**
     * The world scene's mMenuTransitioning flag lets only one close run at a time. When the slide
     * finishes, the overlay is cleared and world control and touch are restored.
     */
    public void onMenuButtonPressed() {
        if (!mContext.mSceneManager.mWorldScene.mMenuTransitioning) {
            mContext.mSceneManager.mWorldScene.mMenuTransitioning = true;
            slideMenuOffScreen(new OnStatusUpdateListener() {
                @Override
                public void onFinish() {
                    mContext.mSceneManager.mWorldScene.mMenuTransitioning = false;
                    mContext.mSceneManager.mWorldScene.setOverlayScreen(null, true);
                    mContext.mSceneManager.mWorldScene.enableControl();
                    mContext.mSceneManager.mWorldScene.enableTouch();
                }
            });
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Rebuilds via create, then animates the panel to MENU_ON_SCENE with a swing-out ease. The
     * listener's onStart runs before the move; touch, button enabling, onFinish and then input
     * setup run only after it ends.
     */
    public void slideMenuOnScreen(final OnStatusUpdateListener pOnStatusUpdateListener) {
        create();

        final Group menu = mWorldOptionMenu;
        // Clearing pending actions cancels an unfinished slide-out so its end callback does not
        // run over the new opening.
        menu.clearActions();
        final Interpolation ease = Interpolation.swingOut;

        disableTouch();

        if (pOnStatusUpdateListener != null) {
            pOnStatusUpdateListener.onStart();
        }
        menu.addAction(Actions.sequence(Actions.moveTo(MENU_ON_SCENE, menu.getY(), MENU_SLIDE_DURATION, ease), Actions.run(new Runnable() {
            @Override
            public void run() {
                enableTouch();
                mButtonGroup.setButtonsDisabled(false);
                if (pOnStatusUpdateListener != null) {
                    pOnStatusUpdateListener.onFinish();
                }
                setupInputAndFocus();
            }
        })));
    }

    public void slideMenuOnScreen() {
        slideMenuOnScreen(null);
    }

    /**
     * Replaces any existing key handler so only one is registered. Confirm goes to the button
     * group, and back closes the menu the same way the MENU key does.
     */
    public void setupInputAndFocus(MenuButton focusedButton) {
        if (mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
        }
        mMenuInputHandler = new MenuInputHandler(mContext, mWindowMainStage, new MenuInputHandler.MenuInputListener() {
            @Override
            public void onConfirm() {
                if (mButtonGroup != null) {
                    mButtonGroup.triggerConfirm();
                }
            }

            @Override
            public void onBack() {
                onMenuButtonPressed();
            }
        });
        mMenuInputHandler.register();
        // A tablet button turns touch off as it leaves, so touch comes back with the keys.
        enableTouch();
        mButtonGroup.setKeyboardFocus();

        // Default selection falls back in order: the requested button if visible, then bag, Creo,
        // then save. If none of them is visible, no default is set.
        if (focusedButton != null && focusedButton.isVisible()) {
            mButtonGroup.setDefaultSelection(focusedButton);
        } else if (mBagButton != null && mBagButton.isVisible()) {
            mButtonGroup.setDefaultSelection(mBagButton);
        } else if (mCreoButton != null && mCreoButton.isVisible()) {
            mButtonGroup.setDefaultSelection(mCreoButton);
        } else if (mSaveButton != null && mSaveButton.isVisible()) {
            mButtonGroup.setDefaultSelection(mSaveButton);
        }
    }

    public void setupInputAndFocus() {
        setupInputAndFocus(null);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Animates the panel to MENU_OFF_SCENE with a swing-in ease. Touch and all group buttons are
     * turned off at the start so nothing can be pressed mid-slide. Needs create to have run, since
     * it uses the panel and button group.
     */
    public void slideMenuOffScreen(final OnStatusUpdateListener pOnStatusUpdateListener) {
        final Group menu = mWorldOptionMenu;
        menu.clearActions();
        final Interpolation ease = Interpolation.swingIn;

        disableTouch();
        mButtonGroup.setButtonsDisabled(true);

        // Keyboard and gamepad modes drop stage focus so a highlighted button cannot be confirmed
        // during the slide.
        if (mContext.mSaveManager.INTERFACE_OPTION == SettingsMenuSprite.EInterface.KEYBOARD || mContext.mSaveManager.INTERFACE_OPTION == SettingsMenuSprite.EInterface.GAME_PAD) {
            mWindowMainStage.setKeyboardFocus(null);
        }

        if (pOnStatusUpdateListener != null) {
            pOnStatusUpdateListener.onStart();
        }
        menu.addAction(Actions.sequence(Actions.moveTo(MENU_OFF_SCENE, menu.getY(), MENU_SLIDE_DURATION, ease), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The key handler is dropped only after the slide ends, before the caller's
                // onFinish runs.
                if (mMenuInputHandler != null) {
                    mMenuInputHandler.unregister();
                    mMenuInputHandler = null;
                }
                if (pOnStatusUpdateListener != null) {
                    pOnStatusUpdateListener.onFinish();
                }
            }
        })));
    }

    /**
     * Jumps the panel off screen at once, with no animation, and leaves input, touch and button
     * states unchanged.
     */
    public void slideMenuOffScreen() {
        mWorldOptionMenu.setX(MENU_OFF_SCENE);
    }

    /**
     * This creates and sets up a tablet themed button with a label underneath it.
     *
     * @param pColumn        This is what column the button should be on
     * @param pRow           This is what row the button should be on
     * @param pString        This is the text of the label under the button
     * @param pTextureRegion The up and down textures of the button
     * @param pTouchListener Notified when the button is touched and activated
     * @return The created button
     */

    private MenuButton createTabletButton(int pColumn, int pRow, String pString, TextureRegion[] pTextureRegion, final OnTouchListener pTouchListener) {
        // The pressed and checked looks come from a texture built from the up and down frames by
        // GeneralMethods.
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(pTextureRegion[0]);
        buttonStyle.down = new TextureRegionDrawable(pTextureRegion[1]);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, mContext);
        buttonStyle.checked = buttonStyle.checkedOver;

        // onTouch forwards the press to the listener's onTouchDown; onActivate runs the base
        // activation and then onTouchReleased.
        MenuButton tempButton = new MenuButton(buttonStyle, mContext) {
            @Override
            public void onTouch() {
                if (pTouchListener != null) {
                    pTouchListener.onTouchDown();
                }
            }

            @Override
            public void onActivate() {
                super.onActivate();
                if (pTouchListener != null) {
                    pTouchListener.onTouchReleased();
                }
            }
        };

        ShiftLabel tempText = new ShiftLabel(pString, mContext.whiteLabelStyle, mContext);

        mWorldOptionMenu.addActor(tempButton);
        tempButton.setOrigin(0, 0);
        tempButton.addActor(tempText);
        tempText.setScale(1.0f);
        tempText.setColor(new Color(GameConstants.COLOR_WHITE_TEXT));

        // Spacing and origin come from panel-size fractions. Example with a 200 x 100 panel: row
        // gap 15, column gap 15, first column X 15, top row Y 65.
        int buttonRowSpacing = (int) (mWorldOptionMenu.getHeight() * 0.15f); //Set the buffer between the buttons
        int buttonColumnSpacing = (int) (mWorldOptionMenu.getWidth() * 0.075f);
        int buttonColumn = (int) (mWorldOptionMenu.getWidth() * 0.075f);
        int buttonRow = (int) (mWorldOptionMenu.getHeight() * 0.65f);

        mButtonGroup.add(tempButton);
        int textSpacing = (int) (tempText.getHeight() * tempText.getScaleY()); //Set the space between the text and the button
        // The step size uses the label's scale, which is 1, so it equals the button size. Example
        // with a 40 x 30 button at column 2, row 1: X = 15 + (40 + 15) * 2 = 125, Y = 65 - (30 +
        // 15) * 1 = 20. Higher rows sit above lower ones.
        tempButton.setPosition((int) (buttonColumn + (tempButton.getWidth() * tempText.getScaleX() + buttonColumnSpacing) * pColumn), (int) (buttonRow - (tempButton.getHeight() * tempText.getScaleY() + buttonRowSpacing) * pRow));
        // The label is centred under its button and moved down by its own height.
        tempText.setPosition((int) (tempButton.getWidth() * tempText.getScaleX() / 2 - tempText.getWidth() * tempText.getScaleX() / 2), -textSpacing);
        return tempButton;
    }

    /**
     * This method will generate the button that toggles the world options menu
     *
     * @param pCameraEntity This is the Group the button is attached to and positioned in
     * @return The created button
     */

    private MenuButton createWorldOptionsButton(Group pCameraEntity) {
        final Image exclaim = new Image(mContext.mAssetManager.mWorldAssets.mWorldTexture.get("Tablet Exclamation"));
        exclaim.setVisible(false);

        HashMap<String, TextureRegion[]> worldAssets = this.mContext.mAssetManager.mWorldAssets.mWorldTiledTexture;
        TextureRegion[] texture;
        texture = worldAssets.get("tablet_menue_button");
        final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(texture[0]);
        buttonStyle.down = new TextureRegionDrawable(texture[1]);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, mContext);
        buttonStyle.checked = buttonStyle.checkedOver;

        // Activating this toggle runs the same close path as the MENU key.
        MenuButton menuButton = new MenuButton(buttonStyle, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                onMenuButtonPressed();
            }
        };
        pCameraEntity.addActor(menuButton);

        // Placed near the top-right corner. Example: a 32-wide button gives X = CAMERA_WIDTH -
        // 35.2.
        float lButtonX = GameConstants.CAMERA_WIDTH - menuButton.getWidth() * 1.1f;
        float lButtonY = GameConstants.CAMERA_HEIGHT - menuButton.getHeight() * 1.2f;
        menuButton.setPosition(lButtonX, lButtonY);

        menuButton.setTransform(true);
        menuButton.setOrigin(Align.topRight);
        menuButton.setScale(MENU_BUTTON_SCALE);
        mButtonGroup.add(menuButton);
        return menuButton;
    }

    /**
     * Builds the hint button inside the panel. It shows an exclamation badge while the next hint
     * is unread, and on press it marks that hint read and shows hint text after the panel slides
     * out.
     */
    private void createHintButton() {
        final Image exclaim = new Image(mContext.mAssetManager.mWorldAssets.mWorldTexture.get("Tablet Exclamation"));
        exclaim.setVisible(false);

        HashMap<String, TextureRegion[]> worldAssets = this.mContext.mAssetManager.mWorldAssets.mWorldTiledTexture;
        TextureRegion[] texture;
        texture = worldAssets.get("tablet_button");
        final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(texture[0]);
        buttonStyle.down = new TextureRegionDrawable(texture[1]);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, mContext);
        buttonStyle.checked = buttonStyle.checkedOver;

        MenuButton menuButton = new MenuButton(buttonStyle, mContext) {
            @Override
            public void act(float delta) {
                // Show the exclamation mark while the next hint has not been read
                if (!mContext.mSaveManager.PLAYER_DATA.isQuestComplete(EHint.getNextHintID(mMainContext))) {
                    if (!exclaim.isVisible()) {
                        // The badge is attached and positioned only when it goes from hidden to
                        // shown, not on every frame.
                        this.addActor(exclaim);
                        exclaim.setPosition(-exclaim.getWidth() * 0.4f, this.getHeight() - exclaim.getHeight() * 0.8f);
                        exclaim.setVisible(true);
                    }
                } else {
                    exclaim.setVisible(false);
                }

                super.act(delta);
            }

            @Override
            public void onActivate() {
                super.onActivate();
                // Touch is turned off on the whole window, not only on this button, before the
                // slide begins.
                WorldOptionsScene.this.disableTouch();
                slideMenuOffScreen(new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        mContext.mSceneManager.mWorldScene.mMenuTransitioning = false;
                        // The hint is marked complete after the slide, so the badge check in act
                        // sees it as read from then on.
                        mContext.mSaveManager.PLAYER_DATA.setQuestComplete(EHint.getNextHintID(mMainContext));
                        mMainContext.mSceneManager.mNotificationScene.setBaseWorldOptionText(EHint.getNextHint(mMainContext));
                    }
                });
            }
        };
        // Fixed position in the panel's local coordinates, unlike the grid buttons, which are
        // placed from the panel's size.
        menuButton.setPosition(199, 72);
        mButtonGroup.add(menuButton);
        mWorldOptionMenu.addActor(menuButton);
    }

    /**
     * These getters return null before create or after delete.
     */
    public MenuButton getCreoButton() {
        return mCreoButton;
    }

    public MenuButton getCreoPediaButton() {
        return mCreoPediaButton;
    }

    public MenuButton getMapButton() {
        return mMapButton;
    }

    public MenuButton getTutorialButton() {
        return mTutorialButton;
    }

    public MenuButton getBioButton() {
        return mBioButton;
    }

    /**
     * The prompt's option index selects the action. Both boxes are hidden first, and the choice
     * runs only after the text box has finished hiding. Option 0 resets the world UI scene; option
     * 1 uploads; any other value does nothing.
     */
    private void showDiagnosisQuery() {
        String message = "Upload diagnostic data?";
        mContext.mSceneManager.mNotificationScene.setWorldOptionQueryText(message, new OnTouchListener() {
            @Override
            public void onTouchReleased(final int option) {
                mContext.mSceneManager.mNotificationScene.hideSelectBox(null);
                mContext.mSceneManager.mNotificationScene.hideTextBox(true, new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        switch (option) {
                            case 0:
                                mContext.mSceneManager.mWorldScene.getUIController().resetUIScene();
                                break;
                            case 1:
                                // A hold message shows while the upload runs. On success the
                                // returned key is copied to the system clipboard and shown in a
                                // dialogue; on failure only a failure dialogue is shown.
                                mContext.mSceneManager.mNotificationScene.setWorldHoldText("Uploading data...");
                                mContext.dratalorUploadFeedback(new OnStatusUpdateListener() {
                                    @Override
                                    public void onSuccess(String pValue) {
                                        Gdx.app.getClipboard().setContents(pValue);
                                        ArrayList<String> successMessage = WordUtil.dialogueString("Successfully uploaded diagnosis data! Saved the export key to clipboard: " + pValue, mContext);
                                        mContext.mSceneManager.mNotificationScene.setDialogueWorldText(successMessage, null);
                                    }

                                    @Override
                                    public void onFailure() {
                                        ArrayList<String> failMessage = WordUtil.dialogueString("Failed to upload data! ", mContext);
                                        mContext.mSceneManager.mNotificationScene.setDialogueWorldText(failMessage, null);
                                    }
                                });
                                break;
                        }
                    }
                });
            }
        });
    }
}
