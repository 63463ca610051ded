/*
 * Builds the main menu panel: a background and a column of buttons, each added through addButton
 * with an action that runs only while the menu is not sliding. New Game and Load both open the
 * load panel and differ only in the mIsNewGame flag set just before the slide, which isNewGame
 * exposes. The static slide and getStyle are shared with the other main menu panels. slide moves
 * the MenuStructure one page and then hands the keyboard to the destination group.
 */
package dratalor.evocreo.sprite.MainMenu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.IMenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.scene.MainMenuScene;

/**
 * The main panel of the main menu: New Game and Load lead to the load panel (a slot chosen after
 * New Game starts a new game there), Settings and Multiplayer to their panels, News opens the news.
 */
public class MainMenuSprite extends Group {
    private static final String TAG = "MainMenuSprite";
    private static final float BUTTON_X = 80;
    private static final float BUTTON_TOP = 112;
    /**
     * Rows sit 20 units apart from y 112 downward, so row 4 is at 32.
     */
    private static final float BUTTON_STEP = 20;

    private final EvoCreoMain mContext;
    private final MainMenuScene mScene;
    private final MenuStructure mMenu;
    /**
     * Public so other panels can pass it to slide as their destination.
     */
    public MenuButtonGroup menuGroup;
    /**
     * Kept so back buttons on other panels can reselect it.
     */
    private final MenuTextButton mNewGameButton;
    private boolean mIsNewGame;

    public MainMenuSprite(MainMenuScene pScene, MenuStructure pMenu, EvoCreoMain pMain) {
        mContext = pMain;
        mScene = pScene;
        mMenu = pMenu;
        setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        addActor(new Image(pMain.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("Main Menu Background")));
        menuGroup = new MenuButtonGroup(pScene.mSceneMainStage, pMain);

        mNewGameButton = addButton(0, "NewGameLabel", () -> openLoad(true));
        addButton(1, "LoadGameLabel", () -> openLoad(false));
        addButton(2, "SettingsLabel", () -> slide(EDirections.UP, mScene.mSettingsSprite.menuGroup));
        addButton(3, "MultiplayerLabel", () -> slide(EDirections.DOWN, mScene.mMultiplayerSprite.menuGroup));
        // The news row is added only when the constant is on and a news manager exists; otherwise
        // the column ends at row 3.
        if (GameConstants.NEWS_BUTTON && mContext.mNewsManager != null) {
            addButton(4, "LabelNews", () -> mContext.mNewsManager.showNews());
        }
    }

    private MenuTextButton addButton(int pRow, String pLabel, final Runnable pAction) {
        MenuTextButton button = new MenuTextButton(mContext.mLanguageManager.getString(pLabel), getStyle(mContext), mContext) {
            @Override
            public void onActivate() {
                // Activations during a slide are dropped.
                if (mMenu.isMoving()) {
                    return;
                }
                super.onActivate();
                pAction.run();
            }
        };
        button.setPosition(BUTTON_X, BUTTON_TOP - pRow * BUTTON_STEP);
        addActor(button);
        menuGroup.add(button);
        return button;
    }

    private void openLoad(boolean pNewGame) {
        // The flag is set before sliding so it is already in place when the load panel becomes
        // active.
        setIsNewGame(pNewGame);
        slide(EDirections.RIGHT, mScene.mLoadSprite.menuGroup);
    }

    private void slide(EDirections pDirection, MenuButtonGroup pDestination) {
        slide(mMenu, pDirection, pDestination, null);
    }

    /**
     * Slides pMenu one page in pDirection, then gives pDestination (if any: a touch-only page has
     * none) the keyboard, with pSelected selected when it is given.
     */
    static void slide(MenuStructure pMenu, EDirections pDirection, final MenuButtonGroup pDestination, final IMenuButton pSelected) {
        pMenu.manualDirection(pDirection, new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                // A null destination leaves the keyboard where it is.
                if (pDestination == null) {
                    return;
                }
                pDestination.setKeyboardFocus();
                if (pSelected != null) {
                    pDestination.setDefaultSelection(pSelected);
                }
            }
        });
    }

    /** The style of the main menu's buttons. */
    public static TextButton.TextButtonStyle getStyle(EvoCreoMain pMain) {
        TextureRegion[] texture = pMain.mAssetManager.mMainMenuAssets.mMainMenuMiscTiledTexture.get("Main Menu Item Holder");
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        // Frames 0 and 1 of the tiled texture give the up and down looks.
        style.up = new TextureRegionDrawable(texture[0]);
        style.down = new TextureRegionDrawable(texture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, pMain);
        // Checked looks the same as checked-over.
        style.checked = style.checkedOver;
        style.font = pMain.mAssetManager.mFont;
        style.fontColor = GameConstants.COLOR_BLACK_TEXT;
        return style;
    }

    /** Whether the load panel was opened for a new game. */
    public boolean isNewGame() {
        return mIsNewGame;
    }

    public void setIsNewGame(boolean pNewGame) {
        mIsNewGame = pNewGame;
    }

    public IMenuButton getNewGameButton() {
        return mNewGameButton;
    }

    /** The main panel has nothing of its own to close: back asks to leave the game. */
    public boolean onBackPressed() {
        return false;
    }

    public void dispose() {
        menuGroup.dispose();
        clear();
    }
}
