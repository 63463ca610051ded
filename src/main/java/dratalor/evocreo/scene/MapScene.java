/*
 * Shows the map screen. create builds a MapEntity using mode flags set beforehand, and when the
 * entity's ready callback fires it goes on the stage together with a back button.
 * setupInputAndFocus makes a MenuInputHandler that sends confirm to the entity's nav buttons and
 * sends back to either closing a map query or leaving the scene. Leaving, through
 * onBackButtonPressed or teleportReturnSequence, stops the handler and runs a
 * SceneSwitchLoadSequence to the world scene. The scene deletes itself when that sequence
 * finishes.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.main.manager.SceneManager;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.Map.MapEntity;

import java.util.HashMap;

public class MapScene extends MyScene
{
    protected static final String TAG = "MapScene";
    private MapEntity mMapEntity;
    /**
     * Mode flags passed to the entity in create. On leaving, the teleport flag also decides
     * whether world control is handed back or the options scene is refocused.
     */
    private boolean mTeleportMap;
    private boolean mShowPlayerLocation;
    private MenuInputHandler mMenuInputHandler;
    private MenuButton mBackButton;

    public MapScene(EvoCreoMain pMain)
    {
        super(EvoCreoMain.mMainCamera,pMain);
        this.addTextureManager(pMain.mAssetManager.mMapAssets);
    }

    public MyScene create ()
    {

        // mTeleportMap and mShowPlayerLocation are read here, so setDefaultMap or setTeleportMap must
        // come before create. The entity joins the stage, and the back button exists, only once
        // this callback fires.
        this.mMapEntity = new MapEntity(this,this.mTeleportMap,this.mShowPlayerLocation,this.mContext, new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                mSceneMainStage.addActor(mMapEntity);
                attachBackButton();
                mMapEntity.setBackButton(mBackButton);
            }
        });


        return super.create();
    }

    /**
     * Each step after super.delete is null-checked, so delete works whether or not
     * setupInputAndFocus or the entity's ready callback ran.
     */
    public void delete ()
    {
        if(mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
            mMenuInputHandler.disable();
            mMenuInputHandler = null;
        }
        super.delete();
        if (this.mMapEntity != null)
        {
            // The entity is detached before its children are cleared and it is removed from the
            // stage.
            this.mMapEntity.onDetached();
            this.mMapEntity.clear();
            this.mMapEntity.remove();
            this.mMapEntity = null;
        }
        if (mMenuGroup != null)
        {
            mMenuGroup.clear();
        }
        // The back button was a stage actor, and only this reference is dropped here.
        mBackButton = null;
    }

    @Override
    public void inFocus()
    {
        // Each time the scene gains focus, it reports a Scene event through the facade's
        // trackEvent with Accessed set to MapScene.
        HashMap<String, String> map = new HashMap<>();
        map.put("Accessed", "MapScene");
        mContext.mFacade.trackEvent("Scene", map);

    }

    @Override
    public SceneManager.EScene_Type getSceneType()
    {
        return SceneManager.EScene_Type.MAP;
    }

    /**
     * Needs setupInputAndFocus to have run, because the handler is used here without a null check.
     */
    @Override
    public void onBackButtonPressed()
    {
        super.onBackButtonPressed();
        final WorldScene worldScene = this.mContext.mSceneManager.mWorldScene;

        // The handler stops before the switch, so no more back or confirm input arrives during the
        // transition.
        mMenuInputHandler.unregister();
        mMenuInputHandler.disable();
        new SceneSwitchLoadSequence(worldScene,this.mContext,false)
        {
            @Override
            public void onSequenceStarted()
            {

            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler)
            {
                // The sequence may pass a null timeline. When one is given, it is unpaused.
                if (pTimeLineHandler != null)
                {
                    pTimeLineHandler.unpauseTimeline();
                }
            }

            @Override
            public void onSequenceFinished()
            {
                // Teleport mode gives control, touch and encounter eligibility back on the world
                // scene. Default mode refocuses the options scene on its map button, but only if
                // that scene is still visible.
                if(MapScene.this.mTeleportMap)
                {
                    worldScene.enableControl();
                    worldScene.enableTouch();
                    worldScene.getPlayerSprite().setIsFreeForEncounter(true);
                }
                else
                {
                    WorldOptionsScene worldOptionsScene = MapScene.this.mContext.mSceneManager.mWorldOptionScene;
                           if (worldOptionsScene.isVisible()) {
                               worldOptionsScene.setupInputAndFocus(worldOptionsScene.getMapButton());
                           }
                }

                // The scene deletes itself last, after the world scene is set up.
                MapScene.this.delete();
            }
        };
    }

    /**
     * Makes the same return to the world scene as onBackButtonPressed. On finish it only deletes
     * this scene and restores neither world control nor options focus.
     */
    public void teleportReturnSequence()
    {
        super.onBackButtonPressed();
        final WorldScene worldScene = mContext.mSceneManager.mWorldScene;
        mMenuInputHandler.unregister();
        mMenuInputHandler.disable();
        new SceneSwitchLoadSequence(worldScene,mContext,false)
        {
            @Override
            public void onSequenceStarted()
            {

            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler)
            {
                if (pTimeLineHandler != null)
                {
                    pTimeLineHandler.unpauseTimeline();
                }
            }

            @Override
            public void onSequenceFinished()
            {
                MapScene.this.delete();
            }
        };

    }

    public void setDefaultMap()
    {
        // Both modes set mShowPlayerLocation. They differ only in the teleport flag.
        this.mShowPlayerLocation = true;
        this.mTeleportMap = false;
    }

    public void setTeleportMap()
    {
        this.mShowPlayerLocation = true;
        this.mTeleportMap = true;
    }

    /**
     * Builds the back button from regions 0 and 1 of the big back-button texture, used as the up
     * and down states. The checked state reuses the checkedOver drawable from GeneralMethods.
     */
    private void attachBackButton()
    {
        int InitialX = 6;
        int InitialY = 156;

        TextureRegion[] texture = mContext.mAssetManager.mGeneralAssets.mTiledTexture.get("general_back_button_big");
        final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(texture[0]);
        buttonStyle.down = new TextureRegionDrawable(texture[1]);
        buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle,mContext);
        buttonStyle.checked = buttonStyle.checkedOver;

        mBackButton = new MenuButton(buttonStyle,mContext)
        {
            @Override
            public void onActivate()
            {
                // Activating the button takes the same path as a back key.
                super.onActivate();
                MapScene.this.onBackButtonPressed();
            }

        };

        // InitialY is the button's top edge
        mBackButton.setPosition(InitialX,InitialY - mBackButton.getHeight());

        this.mSceneMainStage.addActor(mBackButton);
    }

    /**
     * Unregisters any earlier handler before making a new one, so only one listens to the stage.
     * It dereferences mMapEntity, so it must come after the entity's ready callback.
     */
    public void setupInputAndFocus() {
        if (mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
        }

        mMenuInputHandler = new MenuInputHandler(mContext, getStage(), new MenuInputHandler.MenuInputListener() {
            @Override
            public void onConfirm() {
                mMapEntity.getNavButtonGroup().triggerConfirm();
            }

            @Override
            public void onBack() {
                // Back closes an open map query with hideMapQueryText(0) instead of leaving the
                // scene.
                if(mMapEntity.isShowingQuery())
                {
                    mMapEntity.hideMapQueryText(0);
                }
                else{
                    onBackButtonPressed();
                }
            }
        });
        mMenuInputHandler.register();

        // Focus goes first to the entity's nav buttons, and then the entity sets its default
        // focus.
        mMapEntity.getNavButtonGroup().setKeyboardFocus();
        mMapEntity.setDefaultFocus();

    }

    /**
     * Disables input without unregistering the handler. A later setupInputAndFocus unregisters and
     * replaces it.
     */
    public void disableInput() {
        if (mMenuInputHandler != null) {
            mMenuInputHandler.disable();
        }
    }
}
