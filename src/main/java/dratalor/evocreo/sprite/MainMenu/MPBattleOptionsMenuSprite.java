/*
 * Builds the multiplayer battle options panel: a background and one quick match button in its own
 * MenuButtonGroup. Activating the button while the menu is not sliding calls the facade's
 * startQuickGame, and back slides the menu one page left.
 */
package dratalor.evocreo.sprite.MainMenu;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.scene.MainMenuScene;

/**
 * The multiplayer battle options: a quick match against a player the game server finds.
 */
public class MPBattleOptionsMenuSprite extends Group {
    private static final String TAG = "MPBattleOptionsMenuSprite";

    private final EvoCreoMain mContext;
    private final MenuStructure mMenu;
    public MenuButtonGroup menuGroup;

    public MPBattleOptionsMenuSprite(MainMenuScene pScene, MenuStructure pMenu, EvoCreoMain pMain) {
        mContext = pMain;
        mMenu = pMenu;
        setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        addActor(new Image(pMain.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("Multiplayer Background")));
        menuGroup = new MenuButtonGroup(pScene.mSceneMainStage, pMain);
        MenuTextButton quickMatch = new MenuTextButton(pMain.mLanguageManager.getString("MultiplayerQuickMatch"), MainMenuSprite.getStyle(pMain), pMain) {
            @Override
            public void onActivate() {
                // Activations during a slide are ignored, so no match starts mid-transition.
                if (!mMenu.isMoving()) {
                    super.onActivate();
                    mContext.mFacade.startQuickGame();
                }
            }
        };
        quickMatch.setPosition(80, 90);
        addActor(quickMatch);
        menuGroup.add(quickMatch);
    }

    public void onBackButtonPressed() {
        // No listener is passed, so no group is handed the keyboard when the slide ends.
        mMenu.manualDirection(EDirections.LEFT);
    }

    public void onDetached() {
        // The group is disposed before clear removes the actors.
        menuGroup.dispose();
        clear();
    }
}
