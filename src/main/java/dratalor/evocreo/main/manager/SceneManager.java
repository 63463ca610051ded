/*
 * Builds every game scene once at startup and keeps each as a field, so other code reaches scenes
 * through this manager instead of creating them. Constructing it also installs it as the main
 * context's scene manager. The current scene is not tracked here and is read from the main
 * context.
 */
package dratalor.evocreo.main.manager;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.BattleScene;
import dratalor.evocreo.scene.CreoInfoScene;
import dratalor.evocreo.scene.CreoPediaScene;
import dratalor.evocreo.scene.CreoPortal;
import dratalor.evocreo.scene.CreoScene;
import dratalor.evocreo.scene.ItemScene;
import dratalor.evocreo.scene.MainMenuScene;
import dratalor.evocreo.scene.MapScene;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.scene.NotificationScene;
import dratalor.evocreo.scene.PlayerInfoScene;
import dratalor.evocreo.scene.TradingScene;
import dratalor.evocreo.scene.TutorialScene;
import dratalor.evocreo.scene.VendorScene;
import dratalor.evocreo.scene.WorldOptionsScene;
import dratalor.evocreo.scene.WorldScene;
import dratalor.evocreo.sprite.MainMenu.TitleScreen;

/**
 * Holds one instance of every scene. Each is built once here and then reused through its own
 * create and delete.
 */
public class SceneManager {
    private static final String TAG = "SceneManager";

    public enum EScene_Type {
        MAIN, WORLD, BATTLE, ITEM, VENDOR, MONSTER, CREO_INFO, CREO_PORTAL, TUTORIAL, MAP, CREOPEDIA, PLAYER_INFO, TRADING
    }

    private final EvoCreoMain mContext;
    private final TitleScreen mTitleScreen;

    public final NotificationScene mNotificationScene;
    public final MainMenuScene mMainMenuScene;
    public final WorldScene mWorldScene;
    public final WorldOptionsScene mWorldOptionScene;
    public final BattleScene mBattleScene;
    public final CreoScene mCreoScene;
    public final CreoInfoScene mCreoInfoScene;
    public final ItemScene mItemScene;
    public final VendorScene mVendorScene;
    public final CreoPortal mCreoPortal;
    public final CreoPediaScene mCreoPediaScene;
    public final MapScene mMapScene;
    public final PlayerInfoScene mPlayerInfoScene;
    public final TutorialScene mTutorialScene;
    public final TradingScene mTradingScene;

    /**
     * Each scene is built from the main context alone, in the order below, and is then reused; the
     * manager never rebuilds or replaces one.
     */
    public SceneManager(EvoCreoMain pMain) {
        mContext = pMain;
        // Registered before any scene is built, so a scene constructor that reads
        // pMain.mSceneManager finds this manager rather than the previous value.
        pMain.mSceneManager = this;
        mNotificationScene = new NotificationScene(pMain);
        // Unlike the other scenes, the title screen is kept private and is reached only through
        // getTitleScreen.
        mTitleScreen = new TitleScreen(pMain);
        mMainMenuScene = new MainMenuScene(pMain);
        mWorldScene = new WorldScene(pMain);
        mWorldOptionScene = new WorldOptionsScene(pMain);
        mBattleScene = new BattleScene(pMain);
        mCreoScene = new CreoScene(pMain);
        mCreoInfoScene = new CreoInfoScene(pMain);
        mItemScene = new ItemScene(pMain);
        mVendorScene = new VendorScene(pMain);
        mCreoPortal = new CreoPortal(pMain);
        mCreoPediaScene = new CreoPediaScene(pMain);
        mMapScene = new MapScene(pMain);
        mPlayerInfoScene = new PlayerInfoScene(pMain);
        mTutorialScene = new TutorialScene(pMain);
        mTradingScene = new TradingScene(pMain);
    }

    public TitleScreen getTitleScreen() {
        return mTitleScreen;
    }

    /**
     * Delegates to the main context, which owns which scene is showing; this manager only holds
     * the instances.
     */
    public MyScene getCurrentScene() {
        return mContext.getCurrentScene();
    }
}
