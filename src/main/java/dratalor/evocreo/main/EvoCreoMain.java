/*
 * Runs the game loop. create stores the instance in the static context, then builds the cameras,
 * eight daemon timer threads and the managers in a fixed order, and shows the main menu scene.
 * Each render rebuilds the input chain, runs the UpdateManager's handlers, clears the screen and
 * draws the current scene. It then draws the notification stage when needed, and the fade stage
 * last, so a fade covers everything. Scenes switch through setCurrentScene. pause and resume reach
 * the audio only while mDisableLifeCycle is false.
 */
package dratalor.evocreo.main;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import dratalor.evocreo.TMXmap.TMXCrawler;
import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.assetsLoader.GameAssetManager;
import dratalor.evocreo.audioManager.MusicManager;
import dratalor.evocreo.audioManager.SoundManager;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.language.LanguagesManager;
import dratalor.evocreo.main.manager.NewsManager;
import dratalor.evocreo.main.manager.NotificationManager;
import dratalor.evocreo.main.manager.SceneManager;
import dratalor.evocreo.main.manager.UpdateManager;
import dratalor.evocreo.main.manager.WildEncounterManager;
import dratalor.evocreo.multiplayer.nakama.NakamaClient;
import dratalor.evocreo.saveManager.SaveManager;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.scene.NotificationScene;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;
import dratalor.evocreo.util.Display.DisplaySettings;
import dratalor.evocreo.util.multiplayer.GoogleLogger;

import java.util.Random;
import java.util.Timer;

/**
 * The game's application listener. One running instance is kept in context, which every part of
 * the game reaches it through. It builds the managers and scenes, draws the current scene with the
 * shared text boxes on top, and starts on the title screen over the main menu.
 */
public class EvoCreoMain extends Game {
    private static final String TAG = "EvoCreoMain";
    /**
     * Number of timer threads that create starts in mAsyncThread.
     */
    private static final int ASYNC_THREADS = 8;

    /**
     * Assigned at the start of create, so it is null until libGDX calls create.
     */
    public static EvoCreoMain context;
    /**
     * One shared generator for game randomness, such as the roll in LinkItem's capture chance.
     */
    public static final Random mRandom = new Random();
    public static ChaseCamera mMainCamera;
    /**
     * Built at mWorldCameraMultiplier times the main camera's size. With the default of 2, it
     * spans 2 × CAMERA_WIDTH by 2 × CAMERA_HEIGHT.
     */
    public static ChaseCamera mWorldCamera;

    public final IFacade mFacade;
    public SceneManager mSceneManager;
    public SaveManager mSaveManager;
    public GameAssetManager mAssetManager;
    public LanguagesManager mLanguageManager;
    public UpdateManager mUpdateManager;
    public MusicManager mMusicManager;
    public SoundManager mSoundManager;
    public NewsManager mNewsManager;
    public NotificationManager mNotificationManager;
    public NakamaClient mNakamaClient;
    public WildEncounterManager mWildEncounterManager;
    public TMXCrawler mTmxCrawler;
    public GoogleLogger mGoogleLogger;
    /**
     * Named async-0 to async-7 and created as daemon threads, so they do not keep the JVM running
     * after the game exits.
     */
    public final Timer[] mAsyncThread = new Timer[ASYNC_THREADS];
    /**
     * Volatile, so a write from another thread is seen by the lifecycle calls. While it is true,
     * pause and resume leave the music and sounds alone.
     */
    public volatile boolean mDisableLifeCycle;

    public Label.LabelStyle whiteLabelStyle;
    public Label.LabelStyle blackLabelStyle;
    public float scaleLabelInfo = 0.75f;
    public float scaleSmallSprite = 0.5f;
    public float mViewportScale = 1f;
    public float mWorldCameraMultiplier = 2f;

    private final InputMultiplexer mInput = new InputMultiplexer();
    private MyScene mCurrentScene;
    private Stage mFadeStage;
    /**
     * A full-screen rectangle on its own stage, drawn last each frame. Its alpha is the fade: 0 is
     * clear and 1 is black.
     */
    private RectangleActor mFade;

    public EvoCreoMain(IFacade pFacade) {
        mFacade = pFacade;
    }

    @Override
    public void create() {
        // Assigned before anything else, so context is already filled while the managers below are
        // built.
        context = this;
        mFacade.updateWindowDisplay(DisplaySettings.load());
        mMainCamera = new ChaseCamera(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        mWorldCamera = new ChaseCamera(GameConstants.CAMERA_WIDTH * mWorldCameraMultiplier, GameConstants.CAMERA_HEIGHT * mWorldCameraMultiplier);
        for (int i = 0; i < ASYNC_THREADS; i++) {
            mAsyncThread[i] = new Timer("async-" + i, true);
        }
        // Must exist before the first render, which calls its onUpdate every frame.
        mUpdateManager = new UpdateManager();
        mAssetManager = new GameAssetManager(this);
        mLanguageManager = new LanguagesManager();
        // Both label styles take the font from the asset manager, so the asset manager has to be
        // built before them.
        whiteLabelStyle = new Label.LabelStyle(mAssetManager.mFont, Color.WHITE);
        blackLabelStyle = new Label.LabelStyle(mAssetManager.mFont, GameConstants.COLOR_BLACK_TEXT);
        mSoundManager = new SoundManager(this);
        mMusicManager = new MusicManager(this);
        mSaveManager = new SaveManager(this);
        // Loads the saved options as soon as the save manager exists, before the scene and
        // notification managers are built.
        mSaveManager.OptionLoad();
        mNakamaClient = new NakamaClient(this);
        mNakamaClient.restoreSession();
        mWildEncounterManager = new WildEncounterManager(this);
        mTmxCrawler = new TMXCrawler(this);
        mSceneManager = new SceneManager(this);
        mNotificationManager = new NotificationManager(this);
        if (GameConstants.NEWS_ENABLED) {
            mNewsManager = new NewsManager(this);
        }

        // The fade stage uses a FitViewport of the base camera size, whatever scaling setting is
        // chosen.
        mFadeStage = new Stage(new FitViewport(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT));
        mFade = new RectangleActor(0, 0, GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT, this);
        // Starts fully transparent, so the first frames are not covered.
        mFade.setColor(0, 0, 0, 0);
        mFadeStage.addActor(mFade);

        // One multiplexer stays installed for the whole run. refreshInput refills it every frame
        // instead of swapping processors.
        Gdx.input.setInputProcessor(mInput);
        // Created here because setCurrentScene only shows and focuses a scene; it does not create
        // it.
        mSceneManager.mMainMenuScene.create();
        setCurrentScene(mSceneManager.mMainMenuScene, true);
        // Needs mCurrentScene, so this must come after setCurrentScene.
        mGoogleLogger = mFacade.getGoogleLogger(mCurrentScene, this);
    }

    @Override
    public void render() {
        mFacade.onRender();
        refreshInput();
        mUpdateManager.onUpdate();
        ScreenUtils.clear(0, 0, 0, 1);
        // Caps the frame time at 1/20 s. After a 0.4 s stall, the scene still advances by only
        // 0.05 s.
        float delta = Math.min(Gdx.graphics.getDeltaTime(), 1 / 20f);
        if (mCurrentScene != null) {
            mCurrentScene.render(delta);
        }
        NotificationScene notificationScene = mSceneManager.mNotificationScene;
        if (notificationScene.hasContent() || (mCurrentScene != null && mCurrentScene.getOverlayScreen() == notificationScene)) {
            MyScene.renderStage(notificationScene.mWindowMainStage, delta);
        }
        // Drawn last, so a fade darkens the scene and the notifications alike.
        MyScene.renderStage(mFadeStage, delta);
    }

    @Override
    public void pause() {
        if (!mDisableLifeCycle) {
            mMusicManager.pause();
            mSoundManager.pauseSound();
        }
    }

    @Override
    public void resume() {
        if (!mDisableLifeCycle) {
            mFacade.resumeMusic(this);
        }
    }

    public MyScene getCurrentScene() {
        return mCurrentScene;
    }

    /** Makes pScene the scene that is drawn and gets the input. */
    public void setCurrentScene(MyScene pScene, boolean pFocus) {
        // Hiding is skipped when pScene is already current, so setting the same scene again only
        // calls show (and inFocus) again.
        if (mCurrentScene != null && mCurrentScene != pScene) {
            mCurrentScene.hide();
        }
        mCurrentScene = pScene;
        pScene.show();
        if (pFocus) {
            pScene.inFocus();
        }
    }

    /** Fades the screen to black (or back from it), then runs pThen on the render thread. */
    public void fadeScreen(boolean pToBlack, boolean pInstant, final Runnable pThen) {
        // Clearing first drops a fade that is still running, together with its pending
        // Actions.run. Only the newest pThen is then called.
        mFade.clearActions();
        float alpha = pToBlack ? 1f : 0f;
        if (pInstant) {
            // An instant fade sets the alpha and calls pThen straight away, on the calling thread.
            mFade.getColor().a = alpha;
            pThen.run();
            return;
        }
        // Fades from the current alpha to the target over FADE_DURATION. pThen is called when the
        // stage acts during render.
        mFade.addAction(Actions.sequence(Actions.alpha(alpha, GameConstants.FADE_DURATION), Actions.run(pThen)));
    }

    /**
     * The current scene's viewport, fitted to the window: MyScene.renderStage gives each stage the
     * viewport of the chosen scaling, so this is the one pScaling asks for on that scene's camera.
     */
    public Viewport getViewPort(SettingsMenuSprite.EScaling pScaling) {
        return mCurrentScene.getStage().getViewport();
    }

    /** The viewport pScaling asks for on pCamera; the world camera shows mWorldCameraMultiplier times as much. */
    public Viewport getViewPort(SettingsMenuSprite.EScaling pScaling, Camera pCamera) {
        // The world camera gets the multiplier. Any other camera, including null, gets the base
        // size.
        float scale = pCamera == mWorldCamera ? mWorldCameraMultiplier : 1f;
        float width = GameConstants.CAMERA_WIDTH * scale;
        float height = GameConstants.CAMERA_HEIGHT * scale;
        switch (pScaling) {
            case STRETCH:
                return new StretchViewport(width, height, pCamera);
            case EXTEND:
                return new ExtendViewport(width, height, pCamera);
            default:
                // Any other scaling gives a FitViewport, or null when pCamera is null.
                return pCamera == null ? null : new FitViewport(width, height, pCamera);
        }
    }

    public int getTapjoyPoints() {
        return mSaveManager.PRIME_GEMMA;
    }

    /** Adds pPoints premium gems. */
    public void setTapjoyPoints(int pPoints) {
        // Adds rather than sets: with 20 gems, setTapjoyPoints(5) leaves 25, and a negative value
        // takes gems away.
        mSaveManager.PRIME_GEMMA += pPoints;
    }

    /** Keeps the gem count that changed; the on-screen counters read it each frame. */
    public void updatePrimeGemmaCount() {
        mSaveManager.OptionSave();
    }

    public void dratalorGoogleLogin(OnStatusUpdateListener pListener) {
        mNakamaClient.googleLogin(pListener);
    }

    public void dratalorSendLog(String pTitle, String pMessage, String pLevel) {
        mNakamaClient.sendLog(pTitle, pMessage, pLevel);
    }

    public void dratalorUploadFeedback(OnStatusUpdateListener pListener) {
        mNakamaClient.uploadFeedback(pListener);
    }

    public static void trace() {
        // Logs the current call stack by attaching a new exception, which is never thrown.
        Gdx.app.log(TAG, "trace", new Exception("trace"));
    }

    /**
     * Sends input to the shared text boxes while they show something, then to the current scene's
     * overlay window, then to the scene itself.
     */
    private void refreshInput() {
        // Rebuilt from scratch each frame, so the chain follows scene and overlay changes. Order
        // matters: the multiplexer offers each event to processors in the order they were added,
        // and the first one that handles it stops the rest.
        mInput.clear();
        NotificationScene notificationScene = mSceneManager.mNotificationScene;
        SceneWindow overlay = mCurrentScene == null ? null : mCurrentScene.getOverlayScreen();
        // When the notification scene is itself the overlay, it is added only once, in the
        // overlay's place.
        if (notificationScene.hasContent() && overlay != notificationScene) {
            mInput.addProcessor(notificationScene.mWindowMainStage);
        }
        if (overlay != null) {
            mInput.addProcessor(overlay.mWindowMainStage);
        }
        // A blocking overlay keeps input away from the scene, while the processors added above
        // still receive it.
        if (mCurrentScene != null && !mCurrentScene.isOverlayBlockingScene()) {
            mInput.addProcessor(mCurrentScene.mSceneMainStage);
        }
    }
}
