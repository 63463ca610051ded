package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.assetsLoader.Managers.TextureManager;
import dratalor.evocreo.main.ChaseCamera;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.manager.SceneManager;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of every scene: a stage on the scene's camera, the asset groups loaded with it, and an
 * optional overlay window drawn over the stage and given the input first.
 */
public abstract class MyScene implements Screen {
    protected static final String TAG = "MyScene";

    private static final Map<Viewport, Long> FITTED_SIZES = new WeakHashMap<>();
    private static final Map<Stage, SettingsMenuSprite.EScaling> SCALINGS = new WeakHashMap<>();

    public final Stage mSceneMainStage;
    protected EvoCreoMain mContext;
    protected MenuButtonGroup mMenuGroup;
    private final ChaseCamera mCamera;
    private final ArrayList<TextureManager> mTextureManagers = new ArrayList<>();
    private SceneWindow mOverlay;
    private boolean mOverlayBlocksScene;
    private boolean mBackButtonEnabled = true;

    public MyScene(ChaseCamera pCamera, EvoCreoMain pMain) {
        mCamera = pCamera;
        mContext = pMain;
        mSceneMainStage = new Stage(new FitViewport(pCamera.viewportWidth, pCamera.viewportHeight, pCamera));
        mMenuGroup = new MenuButtonGroup(mSceneMainStage, pMain);
    }

    public Stage getStage() {
        return mSceneMainStage;
    }

    public ChaseCamera getCamera() {
        return mCamera;
    }

    public void addTextureManager(TextureManager pTextureManager) {
        mTextureManagers.add(pTextureManager);
    }

    /** Queues, loads and takes the textures of the scene's asset groups. */
    public void loadTextures() {
        for (TextureManager manager : mTextureManagers) {
            manager.loadAssets();
        }
        mContext.mAssetManager.finishLoading();
        for (TextureManager manager : mTextureManagers) {
            manager.getAssets();
        }
    }

    public void updateTextures() {
        loadTextures();
    }

    /** Loads the scene's asset groups and gives it a fresh menu group. */
    public MyScene create() {
        loadTextures();
        mMenuGroup = new MenuButtonGroup(mSceneMainStage, mContext);
        mBackButtonEnabled = true;
        return this;
    }

    @Override
    public void dispose() {
    }

    public void delete() {
        setOverlayScreen(null, true);
        mSceneMainStage.clear();
    }

    public SceneManager.EScene_Type getSceneType() {
        return null;
    }

    public void inFocus() {
    }

    /** Presses are taken one at a time: the scene enables the back button again when it is done. */
    public void onBackButtonPressed() {
        mBackButtonEnabled = false;
    }

    public void enableBackButton() {
        mBackButtonEnabled = true;
    }

    public boolean isTouchEnabled() {
        return mSceneMainStage.getRoot().getTouchable() != Touchable.disabled;
    }

    public void enableTouch() {
        mSceneMainStage.getRoot().setTouchable(Touchable.childrenOnly);
    }

    public void disableTouch() {
        mSceneMainStage.getRoot().setTouchable(Touchable.disabled);
    }

    /**
     * Shows pOverlay over the scene; null removes the overlay. When pBlockScene is true the scene's
     * own stage gets no input while the overlay is shown.
     */
    public void setOverlayScreen(SceneWindow pOverlay, boolean pBlockScene) {
        mOverlay = pOverlay;
        mOverlayBlocksScene = pBlockScene;
        if (pOverlay != null) {
            pOverlay.setVisible(true);
        }
    }

    public SceneWindow getOverlayScreen() {
        return mOverlay;
    }

    public boolean isOverlayBlockingScene() {
        return mOverlay != null && mOverlayBlocksScene;
    }

    @Override
    public void render(float pDelta) {
        renderStage(mSceneMainStage, pDelta);
        SceneWindow overlay = mOverlay;
        if (overlay != null && overlay != mContext.mSceneManager.mNotificationScene) {
            renderStage(overlay.mWindowMainStage, pDelta);
        }
    }

    /**
     * Acts and draws a stage, first giving it the viewport of the chosen scaling when that choice
     * has changed, and fitting its viewport to the window.
     */
    public static void renderStage(Stage pStage, float pDelta) {
        SettingsMenuSprite.EScaling scaling = EvoCreoMain.context.mSaveManager.SCALING;
        if (SCALINGS.put(pStage, scaling) != scaling) {
            pStage.setViewport(EvoCreoMain.context.getViewPort(scaling, pStage.getCamera()));
        }
        Viewport viewport = pStage.getViewport();
        int width = Gdx.graphics.getBackBufferWidth();
        int height = Gdx.graphics.getBackBufferHeight();
        Long size = ((long) width << 32) | height;
        if (!size.equals(FITTED_SIZES.put(viewport, size))) {
            viewport.update(width, height, false);
        }
        pStage.act(pDelta);
        viewport.apply();
        pStage.draw();
    }

    @Override
    public void resize(int pWidth, int pHeight) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
