/*
 * Builds and tears down the main menu scene. create makes a MenuStructure holding the main,
 * settings, load, multiplayer, profile and battle-options sprites, hands it to the title screen,
 * and puts the title screen on the stage with keyboard focus. A MenuInputHandler sends back input
 * to onBackButtonPressed. That method lets the title screen, then the news, then the current menu
 * item take the press, and on the main sprite it can open an exit query. dispose undoes create and
 * nulls every sprite field, so create can run again on the same scene.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.enums.EPromo_Reward;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.manager.SceneManager;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.sprite.MainMenu.LoadMenuSprite;
import dratalor.evocreo.sprite.MainMenu.MPBattleOptionsMenuSprite;
import dratalor.evocreo.sprite.MainMenu.MPProfileMenuSprite;
import dratalor.evocreo.sprite.MainMenu.MainMenuSprite;
import dratalor.evocreo.sprite.MainMenu.MultiplayerMenuSprite;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;

public class MainMenuScene extends MyScene
{
    protected static final String TAG = "MainMenuScene";
    public static final int MENU_TEXT_X = 21;
    public static final int MENU_TEXT_Y = 3;
    private final EvoCreoMain mContext;
    public MainMenuSprite mMainMenuSprite;
    public MenuStructure mMainMenuStructure;
    public SettingsMenuSprite mSettingsSprite;
    public LoadMenuSprite mLoadSprite;
    public MultiplayerMenuSprite mMultiplayerSprite;
    public MPProfileMenuSprite mMPProfileSprite;
    public MPBattleOptionsMenuSprite mMPBattleOptionsSprite;
    private MenuInputHandler mMenuInputHandler;
    /**
     * Gates the exit query on the main sprite. create and the "do not exit" choice set it true,
     * and it goes false once the query is shown. While it is false, a back press on the main
     * sprite matches no branch and does nothing, so a second query cannot stack on the first.
     */
    private boolean mBackButtonEnabled;

    public MainMenuScene(EvoCreoMain pMain)
    {
        super(EvoCreoMain.mMainCamera, pMain);
        this.mContext = pMain;
        // Both asset groups are registered with the scene, so the main menu and vendor textures
        // belong to this scene's texture managers.
        this.addTextureManager(pMain.mAssetManager.mMainMenuAssets);
        this.addTextureManager(pMain.mAssetManager.mVendorAssets);
    }

    /**
     * Queues the main menu assets, waits on finishLoading, then fetches them, so getAssets runs
     * only after the wait. The title screen and the shared notification scene then refresh their
     * own textures.
     */
    @Override
    public void updateTextures()
    {
        this.mContext.mAssetManager.mMainMenuAssets.loadAssets();
        this.mContext.mAssetManager.finishLoading();
        this.mContext.mAssetManager.mMainMenuAssets.getAssets();
        mContext.mSceneManager.getTitleScreen().updateTextures();
        mContext.mSceneManager.mNotificationScene.updateTextures();
    }

    /**
     * Uses the same load, wait and fetch order as updateTextures, but reloads only the background
     * images and leaves the other menu assets alone.
     */
    public void refreshBattleBackgrounds()
    {
        mContext.mAssetManager.mMainMenuAssets.loadBGs();
        mContext.mAssetManager.finishLoading();
        mContext.mAssetManager.mMainMenuAssets.getBGs();
    }

    /**
     * Each call resets mBackButtonEnabled to true. If the saved codes include FULL_GAME, it sets
     * the global UNLOCKED flag to true, and it never sets that flag back to false.
     */
    public MyScene create()
    {
        mBackButtonEnabled = true;
        if(mContext.mSaveManager.ENABLED_CODES.containsValue(EPromo_Reward.FULL_GAME)){
            GameConstants.UNLOCKED = true;
        }
        // A structure left from an earlier create is torn down before the new handler and
        // structure are built, so the teardown cannot take the new handler with it.
        if (mMainMenuStructure != null)
        {
            this.dispose();
        }
        // Confirm does nothing at this level, and back goes straight to onBackButtonPressed.
        mMenuInputHandler = new MenuInputHandler(mContext, getStage(), new MenuInputHandler.MenuInputListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onBack() {
                onBackButtonPressed();
            }
        });
        mMenuInputHandler.register();

        // createMainMenuStructure also fills every sprite field, and dispose and
        // onBackButtonPressed both read those fields.
        MenuStructure MainMenuStructure = this.createMainMenuStructure();
        MainMenuStructure.create();
        mContext.mSceneManager.getTitleScreen().setMenuStructure(MainMenuStructure);
        // The title screen is added after the structure is built. It takes keyboard focus, so the
        // stage sends key events to it.
        this.getStage().addActor(this.mContext.mSceneManager.getTitleScreen());
        this.getStage().setKeyboardFocus(this.mContext.mSceneManager.getTitleScreen());
        return super.create();
    }

    /**
     * The handler is released even if no structure exists. The rest of the teardown runs only
     * after a create, because it dereferences every sprite field.
     */
    @Override
    public void dispose()
    {
        if (mMenuInputHandler != null) {
            mMenuInputHandler.disable();
            mMenuInputHandler.unregister();
            mMenuInputHandler = null;
        }
        if (this.mMainMenuStructure == null)
        {
            return;
        }

        // Clears every actor from the stage, which includes the title screen that create added.
        this.mSceneMainStage.clear();

        this.mMainMenuStructure.clear();
        this.mMainMenuStructure.dispose();

        // The four sprites in this array lose their children and are taken off their parents. The
        // profile and battle-options sprites only get onDetached below.
        for (Group iSprite : new Group[]{mMainMenuSprite,mMultiplayerSprite,mSettingsSprite,mLoadSprite})
        {
            iSprite.clear();
            iSprite.remove();
        }

        this.mMainMenuSprite.dispose();
        this.mSettingsSprite.delete();
        this.mLoadSprite.onDetached();
        this.mMultiplayerSprite.onDetached();
        this.mMPProfileSprite .onDetached();
        this.mMPBattleOptionsSprite.onDetached();


        // Nulling mMainMenuStructure marks the scene as disposed. A later dispose then returns
        // early, and create skips its teardown.
        this.mMainMenuSprite = null;
        this.mMainMenuStructure = null;
        this.mSettingsSprite = null;
        this.mLoadSprite = null;
        this.mMultiplayerSprite = null;
        this.mMPProfileSprite = null;
        this.mMPBattleOptionsSprite = null;
    }

    /**
     * Pauses or resumes the handler made in create without unregistering it. Both methods assume
     * create has run.
     */
    public void disableInput ()
    {
        mMenuInputHandler.disable();
    }

    public void enableInput ()
    {
        mMenuInputHandler.enable();
    }

    @Override
    public void delete()
    {
        super.delete();
    }

    @Override
    public SceneManager.EScene_Type getSceneType()
    {
        return SceneManager.EScene_Type.MAIN;
    }

    @Override
    public void inFocus()
    {

    }

    /**
     * The press goes to the first case that matches, in this order: an active title screen,
     * visible news, disabled touch, or a missing or moving structure. Only after those does it go
     * to the current menu item.
     */
    @Override
    public void onBackButtonPressed()
    {
        if (mContext.mSceneManager.getTitleScreen().isActive())
        {
            // Passes this method as the dismiss callback, so the same press is handled again
            // through the later checks once dismiss calls back.
            mContext.mSceneManager.getTitleScreen().dismiss(this::onBackButtonPressed);
            return;
        }
        if (mContext.mNewsManager != null && mContext.mNewsManager.isNewsVisible()) {
            mContext.mNewsManager.cancelNews();
            return;
        }
        if (!isTouchEnabled()){
            return;
        }
        // Presses during a menu transition are ignored, and so is any press after dispose has
        // nulled the structure.
        if(mMainMenuStructure == null || mMainMenuStructure.isMoving()){
            return;
        }

        super.onBackButtonPressed();
        // The main sprite's own back handling comes first. The exit query opens only when
        // onBackPressed reports that the sprite handled nothing.
        if (this.mMainMenuStructure.getCurrentItem().equals(this.mMainMenuSprite) && mBackButtonEnabled)
        {
            boolean mainMenuSpriteBackTriggered = mMainMenuSprite.onBackPressed();

            if(mainMenuSpriteBackTriggered)
            {
                enableBackButton();
            }
            else
            {
                final String message;
                message = mContext.mLanguageManager.getString("ExitGameMessage");
                NotificationScene notificationScene = mContext.mSceneManager.mNotificationScene;
                notificationScene.hideShop(false);

                try {
                    // The choice arrives as pChoice after the select and text boxes are hidden. A
                    // choice of 0 keeps the game running and re-enables back, 1 calls
                    // Gdx.app.exit, and any other value does nothing.
                    notificationScene.setQueryText(message, false,new OnTouchListener()
                    {
                        public void onTouchReleased (final int pChoice)
                        {
                            notificationScene.hideSelectBox(null);
                            notificationScene.hideTextBox(true, new OnStatusUpdateListener() {
                                @Override
                                public void onFinish() {
                                    switch (pChoice) {
                                        case 0: // Do not exit

                                            mBackButtonEnabled = true;
                                            enableBackButton();
                                            break;
                                        case 1: // Exit
                                            Gdx.app.exit();
                                            break;
                                    }
                                }
                            });
                        }
                    });
                    // Reached only if setQueryText did not throw, so a failed query leaves back
                    // enabled.
                    mBackButtonEnabled = false;
                }
                catch(Exception e)
                {
                    e.printStackTrace(System.err);
                }
            }

        }
        else if (this.mMainMenuStructure.getCurrentItem().equals(this.mMultiplayerSprite))
        {
            mMultiplayerSprite.onBackButtonPressed();
            enableBackButton();
        }
        else if (this.mMainMenuStructure.getCurrentItem().equals(this.mSettingsSprite))
        {
            mSettingsSprite.onBackButtonPressed();
            enableBackButton();
        }
        else if (this.mMainMenuStructure.getCurrentItem().equals(this.mLoadSprite))
        {
            this.mLoadSprite.onBackButtonPressed();
            enableBackButton();
        }
        else if (this.mMainMenuStructure.getCurrentItem().equals(this.mMPProfileSprite))
        {
            this.mMPProfileSprite.onBackButtonPressed();
            enableBackButton();
        }
        else if (this.mMainMenuStructure.getCurrentItem().equals(this.mMPBattleOptionsSprite))
        {
            this.mMPBattleOptionsSprite.onBackButtonPressed();
            enableBackButton();
        }
    }

    /**
     * Each factory gives its sprite this scene, the shared structure and the main context.
     */
    private MainMenuSprite createMainMenuSprite(final MenuStructure pStructure)
    {
        return new MainMenuSprite(this, pStructure, this.mContext);
    }

    private LoadMenuSprite createLoadSprite(final MenuStructure pStructure)
    {
        return new LoadMenuSprite(this, pStructure, this.mContext);
    }

    private SettingsMenuSprite createSettingsSprite(final MenuStructure pStructure)
    {
        return new SettingsMenuSprite(this, pStructure, this.mContext);
    }

    private MultiplayerMenuSprite createMultiplayerSprite(final MenuStructure pStructure)
    {
        return new MultiplayerMenuSprite(this, pStructure, this.mContext);
    }

    private MPProfileMenuSprite createMPProfileSprite(final MenuStructure pStructure)
    {
        return new MPProfileMenuSprite(this, pStructure, this.mContext);
    }

    private MPBattleOptionsMenuSprite createMPBattleOptionsSprite(final MenuStructure pStructure)
    {
        return new MPBattleOptionsMenuSprite(this, pStructure, this.mContext);
    }


    /**
     * Settings, main, multiplayer and profile are added with addKey. Load is added with addItem
     * under the main sprite, and battle options under multiplayer. setSpawnKey names the main
     * sprite, and the structure is returned for create to build.
     */
    private MenuStructure createMainMenuStructure()
    {
        this.mMainMenuStructure = new MenuStructure(this, this.mContext, false);
        this.mMainMenuSprite = this.createMainMenuSprite(this.mMainMenuStructure);
        this.mSettingsSprite = this.createSettingsSprite(this.mMainMenuStructure);
        this.mLoadSprite = this.createLoadSprite(this.mMainMenuStructure);
        this.mMultiplayerSprite = this.createMultiplayerSprite(this.mMainMenuStructure);
        this.mMPProfileSprite = this.createMPProfileSprite(this.mMainMenuStructure);
        this.mMPBattleOptionsSprite= this.createMPBattleOptionsSprite(this.mMainMenuStructure);

        this.mMainMenuStructure.addKey(this.mSettingsSprite);
        this.mMainMenuStructure.addKey(this.mMainMenuSprite);
        this.mMainMenuStructure.addItem(this.mMainMenuSprite, this.mLoadSprite);
        this.mMainMenuStructure.addKey(mMultiplayerSprite);
        this.mMainMenuStructure.addItem(mMultiplayerSprite,mMPBattleOptionsSprite);
        this.mMainMenuStructure.addKey(this.mMPProfileSprite);

        this.mMainMenuStructure.setSpawnKey(this.mMainMenuSprite);

        return this.mMainMenuStructure;
    }

    /**
     * Both methods act only on the main sprite's menuGroup, and both assume create has run.
     */
    public void disableNavigation()
    {
        this.mMainMenuSprite.menuGroup.disable();
    }

    public void enableNavigation()
    {
        this.mMainMenuSprite.menuGroup.enable();
    }

}
