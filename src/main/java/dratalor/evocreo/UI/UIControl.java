/*
 * Builds the world UI onto a SceneWindow. It adds an options button that shows only for touch
 * schemes and a listener that turns touches into walking or interaction. When the shop is enabled
 * it also adds a shop button with a points label, at once if the PLAYER_LEAVING cutscene was seen
 * and otherwise through a task polled every second. openShop resets mInternet and mPG, starts the
 * sign-in and the point update, and schedules a repeating task on the first async thread that is
 * handed this instance.
 */
package dratalor.evocreo.UI;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

import dratalor.evocreo.UI.control.ContinuousControl;
import dratalor.evocreo.UI.control.PlayerControl;
import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.IUpdateHandler;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.scene.WorldScene;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;

/**
 * The on-screen world UI shared by the input schemes: for the touch schemes the options button and
 * walking by touch, and, where the shop is enabled, the shop button with the point count.
 */
public class UIControl {
    protected static final String TAG = "UIControl";
    /**
     * Period passed, cast to long, to the repeating schedule call in openShop.
     */
    private static final float SHOP_CHECK_PERIOD = 100;

    final EvoCreoMain mContext;
    /**
     * -1 while the check runs, then 0 (failed) or 1 (ok).
     */
    volatile int mInternet = -1;
    /**
     * Volatile like mInternet, so a write on one thread is seen by another. openShop resets both
     * to -1.
     */
    volatile int mPG = -1;

    public UIControl(EvoCreoMain pMain) {
        mContext = pMain;
    }

    /**
     * Adds the shared UI to a control's window and keeps that window on screen.
     */
    public void attachCommonUIElements(SceneWindow pScene, Object pUnused) {
        WorldScene.chase(pScene);
        float width = EvoCreoMain.mWorldCamera.viewportWidth;
        float height = EvoCreoMain.mWorldCamera.viewportHeight;

        MenuButton menuButton = new MenuButton(createStyle("tablet_menue_button"), mContext) {
            @Override
            public void act(float pDelta) {
                // Visibility is checked on every act, so changing the scheme in settings shows or
                // hides the button without rebuilding the UI.
                setVisible(isTouchInterface());
                super.act(pDelta);
            }

            @Override
            public void onActivate() {
                super.onActivate();
                openWorldOptions();
            }
        };
        // Placed at the top-right corner, inset by a tenth of its width from the right and a fifth
        // of its height from the top.
        menuButton.setPosition(width - menuButton.getWidth() * 1.1f, height - menuButton.getHeight() * 1.2f);
        pScene.addActor(menuButton);
        pScene.addListener(new TouchWalkListener(pScene));

        if (GameConstants.SHOP_ENABLED) {
            Image exclaim = new Image(mContext.mAssetManager.mWorldAssets.mWorldTexture.get("Tablet Exclamation"));
            exclaim.setVisible(false);
            MenuButton shopButton = new ExclaimButton(this, createStyle("Shop Button"), mContext, exclaim);
            shopButton.addListener(new ShopButtonClickListener(this, shopButton));
            // The shop button sits left of the options button, with a gap of a fifth of its own
            // width. The points label hangs below it at a negative y.
            shopButton.setPosition(menuButton.getX() - shopButton.getWidth() * 1.2f, menuButton.getY());
            PointsLabel points = new PointsLabel(this, "x" + mContext.getTapjoyPoints(), mContext.whiteLabelStyle, mContext);
            points.setPosition(0, -points.getHeight());
            shopButton.addActor(points);
            // After the cutscene the button is added at once. Before it, a timer checks every
            // second, starting after one second, and is handed to the task.
            if (mContext.mSaveManager.CUTSCENE.contains(ECutscene.PLAYER_LEAVING)) {
                pScene.addActor(shopButton);
            } else {
                Timer timer = new Timer();
                timer.scheduleTask(new WaitForCutsceneTask(this, pScene, shopButton, timer), 1, 1);
            }
        }
    }

    /**
     * The touch schemes' walking: holding a touch away from the player walks toward it; a tap on
     * the player interacts.
     */
    private class TouchWalkListener extends InputListener implements IUpdateHandler {
        private final SceneWindow mScene;
        private final Vector2 mTouch = new Vector2();
        private ContinuousControl mMovement;

        TouchWalkListener(SceneWindow pScene) {
            mScene = pScene;
        }

        private Vector2 fromPlayer(float pX, float pY) {
            // Gives the touch's offset from the screen centre, taken as the player's position.
            // Example: with a 480 by 320 viewport, a touch at (300, 100) gives (60, -60). The one
            // mTouch vector is reused, so it always holds the latest touch.
            return mTouch.set(pX - EvoCreoMain.mWorldCamera.viewportWidth / 2f, pY - EvoCreoMain.mWorldCamera.viewportHeight / 2f);
        }

        @Override
        public boolean touchDown(InputEvent pEvent, float pX, float pY, int pPointer, int pButton) {
            // Only touches that land on the window itself are taken, not those on its buttons.
            // Returning true makes scene2d send this listener the drag and up events of that
            // touch.
            if (!isTouchInterface() || pEvent.getTarget() != mScene) return false;
            fromPlayer(pX, pY);
            mContext.mUpdateManager.registerUpdateHandler(this);
            return true;
        }

        @Override
        public void touchDragged(InputEvent pEvent, float pX, float pY, int pPointer) {
            fromPlayer(pX, pY);
        }

        @Override
        public void touchUp(InputEvent pEvent, float pX, float pY, int pPointer, int pButton) {
            mContext.mUpdateManager.unregisterUpdateHandler(this);
            // The handler is unregistered first so walking stops. A release within one tile width
            // of the centre counts as a tap and interacts.
            if (fromPlayer(pX, pY).len() < GameConstants.TILE_WIDTH) {
                getPlayerControl().handleInteraction();
            }
        }

        @Override
        public void onUpdate() {
            // Hiding the window ends the walk, even if the finger is still down.
            if (!mScene.isVisible()) {
                mContext.mUpdateManager.unregisterUpdateHandler(this);
            } else if (mTouch.len() >= GameConstants.TILE_WIDTH) {
                if (mMovement == null) {
                    mMovement = new ContinuousControl(getPlayerControl());
                }
                mMovement.handleContinuousMovement(mTouch.x, mTouch.y);
            }
        }

        @Override
        public void reset() {
        }
    }

    private PlayerControl getPlayerControl() {
        return mContext.mSceneManager.mWorldScene.getUIController().getPlayerControl();
    }

    private Button.ButtonStyle createStyle(String pTexture) {
        // The tiled texture must hold at least two regions: index 0 for the up state, 1 for the
        // down state.
        TextureRegion[] texture = mContext.mAssetManager.mWorldAssets.mWorldTiledTexture.get(pTexture);
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(texture[0]);
        style.down = new TextureRegionDrawable(texture[1]);
        return style;
    }

    boolean isTouchInterface() {
        SettingsMenuSprite.EInterface scheme = mContext.mSaveManager.INTERFACE_OPTION;
        // Any scheme other than KEYBOARD and GAME_PAD counts as touch.
        return scheme != SettingsMenuSprite.EInterface.KEYBOARD && scheme != SettingsMenuSprite.EInterface.GAME_PAD;
    }

    /**
     * Slides in the world options menu, as Esc or Start do.
     */
    void openWorldOptions() {
        WorldScene world = mContext.mSceneManager.mWorldScene;
        // Nothing opens while the player is not free for an encounter. Otherwise the overlay is
        // set before the menu is shown, control is disabled and the menu slides in.
        if (!world.getPlayerSprite().isFreeForEncounter()) return;
        world.setOverlayScreen(mContext.mSceneManager.mWorldOptionScene, true);
        mContext.mSceneManager.mWorldOptionScene.setVisible(true);
        world.disableControl();
        mContext.mSceneManager.mWorldOptionScene.slideMenuOnScreen();
    }

    /**
     * Checks the connection (a sign-in to the game server) and the point service, then opens the
     * shop or shows why it cannot.
     */
    public void openShop() {
        // Both flags return to -1 so the task does not read results from an earlier call.
        mInternet = -1;
        mPG = -1;
        mContext.mSceneManager.mNotificationScene.setWorldHoldText(mContext.mLanguageManager.getString("LabelLoading") + "...");
        mContext.dratalorGoogleLogin(new InternetStatusListener(this));
        final PgStatusListener pgStatus = new PgStatusListener(this);
        // The currency name and point count are ignored; any answer to the update counts as
        // success.
        mContext.mFacade.updateTapjoyPoints((pCurrencyName, pPoints) -> pgStatus.onSuccess());
        // The first check runs with no delay, then repeats at SHOP_CHECK_PERIOD.
        mContext.mAsyncThread[0].schedule(new ShopAvailabilityTask(this, new ErrorTextRunnable(this), new OpenShopAction(this)), 0, (long) SHOP_CHECK_PERIOD);
    }
}
