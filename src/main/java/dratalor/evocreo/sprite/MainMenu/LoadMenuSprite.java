/*
 * Full-screen load menu group. It holds a static-shaded background, a back button, a log-out
 * button and auto, local and cloud load buttons, and it registers them in one MenuButtonGroup for
 * menu navigation. The constructor builds these in a fixed order because the log-out and load
 * buttons need menuGroup to exist already. Sign-in and sign-out events, whether they come from the
 * cloud button's listener or through ILoginMethod, toggle the log-out button and are passed on to
 * the scene's multiplayer and settings sprites. onDetached releases the group and the buttons,
 * which ends this sprite's use.
 */
package dratalor.evocreo.sprite.MainMenu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.enums.ESaveOption;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.menu.Button.Special.CloudLoadButton;
import dratalor.evocreo.menu.Button.Special.LoadButton;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.scene.MainMenuScene;
import dratalor.evocreo.shader.StaticShader;
import dratalor.evocreo.util.multiplayer.ILoginMethod;

public class LoadMenuSprite extends Group implements ILoginMethod {
    //=================================================
    // CONSTANTS
    //=================================================
    protected static final String TAG = LoadMenuSprite.class.getSimpleName();
    /**
     * Only the back button is scaled by this factor.
     */
    protected static final float MENU_BUTTON_SCALE = 0.75f;

    //=================================================
    // VARIABLES
    //=================================================
    private final EvoCreoMain mContext;
    /**
     * Drawn with the static shader at 0.2 scale, and given a new drawable in updateTextures.
     */
    private final Image mBackground;
    /**
     * Created once and never replaced; showLogOutButton and hideLogOutButton toggle its group
     * membership, enabled state and visibility together.
     */
    private final MenuTextButton mLogOutButton;
    private MainMenuScene mScene;
    private MenuStructure mMenu;
    private LoadButton mLoadLocal1;
    private LoadButton mLoadLocal2;
    private CloudLoadButton mLoadCloud;
    /**
     * Bound to the scene's main stage and passed to every load button, so they all share this one
     * navigation group.
     */
    public MenuButtonGroup menuGroup;
    private LoadButton mLoadAuto;
    private MenuTextButton mBackButton;

    //=================================================
    // METHODS
    //=================================================
    public LoadMenuSprite(MainMenuScene pScene, MenuStructure pMenu, EvoCreoMain pMain) {
        this.mContext = pMain;
        this.mScene = pScene;
        this.mMenu = pMenu;
        this.setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);

        mBackground = new Image(pMain.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("Load Menu Sprite")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.setShader(StaticShader.getShader());
                super.draw(batch, parentAlpha);
                batch.setShader(null);
            }
        };
        mBackground.setScale(0.2f);
        // The rectangle starts at -1,-1 and is 2 px larger than the group, so it overhangs each
        // edge by one pixel; for a width of 400 it spans -1 to 401. It is added before the
        // background, so it is drawn behind it.
        RectangleActor colorBack = new RectangleActor(-1,-1,(int)this.getWidth()+2,(int)this.getHeight()+2, pMain){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.setShader(StaticShader.getShader());
                super.draw(batch, parentAlpha);
                batch.setShader(null);
            }
        };
        colorBack.setColor(GameConstants.COLOR_MAIN_MENU);
        addActor(colorBack);

        addActor(mBackground);

        menuGroup = new MenuButtonGroup(pScene.mSceneMainStage,pMain);
        this.setTransform(true);
        mBackButton = attachBackButton();
        menuGroup.add(mBackButton);
        this.setTransform(false);
        this.setOrigin(0, 0);
        /*order is important*/

        mLogOutButton = attachLogOutButton();

        mLoadAuto = new LoadButton(this, ESaveOption.AUTO, menuGroup, pScene, pMain);
        mLoadLocal1 = new LoadButton(this, ESaveOption.LOCAL_1, menuGroup, pScene, pMain);
        mLoadLocal2 = new LoadButton(this, ESaveOption.LOCAL_2, menuGroup, pScene, pMain);

        // This sprite is passed both as the owner and as the login handler, and the listener below
        // reacts to sign-in changes made through the cloud button.
        mLoadCloud = new CloudLoadButton(this,
                                         ESaveOption.CLOUD,
                                         menuGroup,
                                         pScene,
                                         this,
                                         pMain, new LoadButton.ILoadButtonListener() {

            @Override
            public void onLogIn() {
                // The missing multiplayer sprite is only traced. The login is forwarded only when
                // that sprite exists, and the log-out button is shown in either case.
                if (mContext.mSceneManager.mMainMenuScene.mMultiplayerSprite == null) {
                    EvoCreoMain.trace();
                }
                if (mContext.mSceneManager.mMainMenuScene.mMultiplayerSprite != null) {
                    mContext.mSceneManager.mMainMenuScene.mMultiplayerSprite.loginMethod(true);
                }
                showLogOutButton();
            }

            @Override
            public void onLogOut() {
                if (mContext.mSceneManager.mMainMenuScene.mMultiplayerSprite != null) {
                    mContext.mSceneManager.mMainMenuScene.mMultiplayerSprite.logoutMethod();
                }
                hideLogOutButton();
            }
        });

        // The local slots use indices 0 and 1. The cloud slot uses index 2 with a false flag and
        // is attached only when the facade enables cloud. The auto button is built but not
        // attached here.
        mLoadLocal1.attachLoadButton(0, true);
        mLoadLocal2.attachLoadButton(1, true);
        if(EvoCreoMain.context.mFacade.enableCloud()) {
            mLoadCloud.attachLoadButton(2, false);
        }
        // attachLogOutButton leaves the button visible and in the group, so it stays shown only if
        // the user is already signed in.
        if (!mContext.mFacade.getGoogleSignedIn()) {
            hideLogOutButton();
        }
    }

    public void onDetached(){
        // The group is disposed before each button is deleted. mLogOutButton and mBackground are
        // final and are not cleared, so hideLogOutButton and logoutMethod, which check for null,
        // still run afterwards.
        menuGroup.dispose();
        mBackButton.delete();
        mLoadAuto.delete();
        mLoadLocal1.delete();
        mLoadLocal2.delete();
        mLoadCloud.delete();

        mBackButton = null;
        mMenu = null;
        mScene = null;
        mLoadLocal1 = null;
        mLoadLocal2 = null;
        mLoadCloud = null;
        mLoadAuto = null;
        menuGroup = null;
    }

    public void onBackButtonPressed(){
        // The new-game flag is cleared, then the menu slides LEFT. When the slide finishes,
        // keyboard focus returns to the main menu sprite's group with its New Game button
        // selected.
        mScene.mMainMenuSprite.setIsNewGame(false);

        mMenu.manualDirection(EDirections.LEFT,
                              new OnStatusUpdateListener() {
                                  @Override
                                  public void onFinish() {
                                      mScene.mMainMenuSprite.menuGroup.setKeyboardFocus();
                                      mScene.mMainMenuSprite.menuGroup.setDefaultSelection(mScene.mMainMenuSprite.getNewGameButton());
                                  }
                              });
    }

    /**
     * AUTO and LOCAL_1 both fall through to mLoadLocal1. A null option throws NullPointerException.
     */
    public LoadButton getLoadButton(ESaveOption pOption) {
        if (pOption.equals(ESaveOption.LOCAL_2)) {
            return mLoadLocal2;
        } else if (pOption.equals(ESaveOption.CLOUD)) {
            return mLoadCloud;
        }
        return mLoadLocal1;
    }

    public void updateTextures() {
        // Every style is rebuilt from the current asset manager. The back button takes
        // MainMenuSprite's style rather than the one built in attachBackButton.
        mBackground.setDrawable(new TextureRegionDrawable(mContext.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("Load Menu Sprite")));

        {
            mBackButton.setStyle(MainMenuSprite.getStyle(mContext));
        }

        mLoadAuto.updateTexture();
        mLoadLocal1.updateTexture();
        mLoadLocal2.updateTexture();
        mLoadCloud.updateTexture();

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        TextureRegion[] buttonTexture = mContext.mAssetManager.mMainMenuAssets.mMainMenuMiscTiledTexture.get("MP Select Button");
        style.up = new TextureRegionDrawable(buttonTexture[0]);
        style.down = new TextureRegionDrawable(buttonTexture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style,mContext);
        // Here checked uses getcheckedTexture, while attachLogOutButton reuses checkedOver for
        // checked.
        style.checked = GeneralMethods.getcheckedTexture(style,mContext);
        style.font = mContext.mAssetManager.mFont;
        style.fontColor = (GameConstants.COLOR_BLACK_TEXT);

        mLogOutButton.setStyle(style);
    }

    @Override
    public void loginMethod(boolean pHideText) {
        // pHideText goes both to the cloud button and to the settings sprite; the second argument
        // to onLogIn is false.
        mLoadCloud.onLogIn(pHideText, false);
        showLogOutButton();
        mContext.mSceneManager.mMainMenuScene.mSettingsSprite.loginMethod(pHideText);
    }

    @Override
    public void logoutMethod() {
        // Both the cloud button and the settings sprite are checked for null, so this can run
        // after onDetached.
        if (mLoadCloud != null) {
            mLoadCloud.onLogOut();
        }
        hideLogOutButton();
        if(mContext.mSceneManager.mMainMenuScene.mSettingsSprite != null) {
            mContext.mSceneManager.mMainMenuScene.mSettingsSprite.logoutMethod();
        }
    }

    private MenuTextButton attachBackButton() {
        // The int casts truncate; a 400 x 240 camera gives (4, 216).
        int backX = (int) ((this.getWidth()) * 0.01f );
        int backY = (int) ((this.getHeight()) * 0.9f );
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        TextureRegion[] buttonTexture = mContext.mAssetManager.mMainMenuAssets.mMainMenuMiscTiledTexture.get("Main Menu Item Holder");
        style.up = new TextureRegionDrawable(buttonTexture[0]);
        style.down = new TextureRegionDrawable(buttonTexture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style,mContext);
        style.checked = style.checkedOver;
        style.font = mContext.mAssetManager.mFont;
        style.fontColor = new Color(GameConstants.COLOR_BLACK_TEXT);

        MenuTextButton backButton = new MenuTextButton(mContext.mLanguageManager.getString("BackLabel"), style, mContext) {
            @Override
            public void onActivate() {
                // Activation is ignored while the menu slides, and it acts only when isOverButton
                // reports true.
                if (mMenu.isMoving()) {
                    return;
                }
                if (this.isOverButton()) {
                    super.onActivate();
                    onBackButtonPressed();
                }
            }

        };
        backButton.setTransform(true);
        backButton.setPosition(backX, backY);
        backButton.getLabel().setAlignment(Align.left);
        backButton.setOrigin(10);
        backButton.setScale(MENU_BUTTON_SCALE);
        if (mContext.mFacade != null) {
            // The label padding is the scene's text offset plus the facade's shiftText, and it is
            // skipped when there is no facade.
            backButton.getLabelCell().pad(0, MainMenuScene.MENU_TEXT_X, MainMenuScene.MENU_TEXT_Y + mContext.mFacade.shiftText(), 0);
        }
        backButton.invalidate();
        addActor(backButton);
        return backButton;
    }

    private MenuTextButton attachLogOutButton() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        TextureRegion[] buttonTexture = mContext.mAssetManager.mMainMenuAssets.mMainMenuMiscTiledTexture.get("MP Select Button");
        style.up = new TextureRegionDrawable(buttonTexture[0]);
        style.down = new TextureRegionDrawable(buttonTexture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style,mContext);
        style.checked = style.checkedOver;
        style.font = mContext.mAssetManager.mFont;
        style.fontColor = (GameConstants.COLOR_BLACK_TEXT);

        String logOutText = mContext.mLanguageManager.getString("LogOutLabel");

        MenuTextButton logOutButton = new MenuTextButton(logOutText, style, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                // Sign-out goes through the facade with a null callback, then the cloud button and
                // the multiplayer sprite are reset before the button hides itself.
                mContext.mFacade.googleLogOut(null);
                mLoadCloud.onLogOut();
                if (mContext.mSceneManager.mMainMenuScene.mMultiplayerSprite != null) {
                    mContext.mSceneManager.mMainMenuScene.mMultiplayerSprite.logoutMethod();
                }
                hideLogOutButton();
            }

            @Override
            public float getPrefWidth() {
                // The preferred width is cut to 70%, so a content width of 100 gives 70.
                return super.getPrefWidth() * 0.7f;
            }
        };

        logOutButton.setOrigin(0, 0);

        logOutButton.getLabelCell().padLeft(3).padRight(3);
        logOutButton.invalidate();
        addActor(logOutButton);
        // Fixed position (8, 4) in this group's coordinates, near its bottom-left corner.
        logOutButton.setPosition(8, 4);
        menuGroup.add(logOutButton);
        return logOutButton;
    }

    private void showLogOutButton() {
        // menuGroup is null after onDetached, so the button is then only enabled and shown.
        if (menuGroup != null) {
            menuGroup.add(mLogOutButton);
        }
        mLogOutButton.enableButton();
        mLogOutButton.setVisible(true);
    }

    private void hideLogOutButton() {
        if (menuGroup != null) {
            menuGroup.remove(mLogOutButton);
        }
        if (mLogOutButton != null) {
            mLogOutButton.disableButton();
            mLogOutButton.setVisible(false);
        }
    }

    public void hideAutoSaveButton() {
        // Returns early once onDetached has cleared mLoadAuto; otherwise group membership, enabled
        // state and visibility change together.
        if (mLoadAuto == null) {
            return;
        }
        menuGroup.remove(mLoadAuto);
        mLoadAuto.disableButton();
        mLoadAuto.setVisible(false);
    }

    public void showAutoSaveButton() {
        if (mLoadAuto == null) {
            return;
        }
        menuGroup.add(mLoadAuto);
        mLoadAuto.enableButton();
        mLoadAuto.setVisible(true);
    }

    public void updateButton(ESaveOption pOption) {
        // AUTO matches no case, so it refreshes nothing, and a null option throws
        // NullPointerException from the switch.
        switch (pOption) {
            case LOCAL_1:
                mLoadLocal1.updateData();
                break;
            case LOCAL_2:
                mLoadLocal2.updateData();
                break;
            case CLOUD:
                mLoadCloud.updateData();
                break;
        }
    }

}
