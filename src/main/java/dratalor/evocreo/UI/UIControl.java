package dratalor.evocreo.UI;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.scene.WorldScene;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;

/**
 * The on-screen world UI shared by the input schemes: the options button of the touch schemes and,
 * where the shop is enabled, the shop button with the point count.
 */
public class UIControl {
    protected static final String TAG = "UIControl";
    private static final float SHOP_CHECK_PERIOD = 100;

    final EvoCreoMain mContext;
    /**
     * -1 while the check runs, then 0 (failed) or 1 (ok).
     */
    volatile int mInternet = -1;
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
                setVisible(isTouchInterface());
                super.act(pDelta);
            }

            @Override
            public void onActivate() {
                super.onActivate();
                openWorldOptions();
            }
        };
        menuButton.setPosition(width - menuButton.getWidth() * 1.1f, height - menuButton.getHeight() * 1.2f);
        pScene.addActor(menuButton);

        if (GameConstants.SHOP_ENABLED) {
            Image exclaim = new Image(mContext.mAssetManager.mWorldAssets.mWorldTexture.get("Tablet Exclamation"));
            exclaim.setVisible(false);
            MenuButton shopButton = new ExclaimButton(this, createStyle("Shop Button"), mContext, exclaim);
            shopButton.addListener(new ShopButtonClickListener(this, shopButton));
            shopButton.setPosition(menuButton.getX() - shopButton.getWidth() * 1.2f, menuButton.getY());
            PointsLabel points = new PointsLabel(this, "x" + mContext.getTapjoyPoints(), mContext.whiteLabelStyle, mContext);
            points.setPosition(0, -points.getHeight());
            shopButton.addActor(points);
            if (mContext.mSaveManager.CUTSCENE.contains(ECutscene.PLAYER_LEAVING)) {
                pScene.addActor(shopButton);
            } else {
                Timer timer = new Timer();
                timer.scheduleTask(new WaitForCutsceneTask(this, pScene, shopButton, timer), 1, 1);
            }
        }
    }

    private Button.ButtonStyle createStyle(String pTexture) {
        TextureRegion[] texture = mContext.mAssetManager.mWorldAssets.mWorldTiledTexture.get(pTexture);
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(texture[0]);
        style.down = new TextureRegionDrawable(texture[1]);
        return style;
    }

    boolean isTouchInterface() {
        SettingsMenuSprite.EInterface scheme = mContext.mSaveManager.INTERFACE_OPTION;
        return scheme != SettingsMenuSprite.EInterface.KEYBOARD && scheme != SettingsMenuSprite.EInterface.GAME_PAD;
    }

    /**
     * Slides in the world options menu, as Esc or Start do.
     */
    void openWorldOptions() {
        WorldScene world = mContext.mSceneManager.mWorldScene;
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
        mInternet = -1;
        mPG = -1;
        mContext.mSceneManager.mNotificationScene.setWorldHoldText(mContext.mLanguageManager.getString("LabelLoading") + "...");
        mContext.dratalorGoogleLogin(new InternetStatusListener(this));
        final PgStatusListener pgStatus = new PgStatusListener(this);
        mContext.mFacade.updateTapjoyPoints((pCurrencyName, pPoints) -> pgStatus.onSuccess());
        mContext.mAsyncThread[0].schedule(new ShopAvailabilityTask(this, new ErrorTextRunnable(this), new OpenShopAction(this)), 0, (long) SHOP_CHECK_PERIOD);
    }
}
