/*
 * Builds the multiplayer panel and keeps its status label in step with sign-in through the
 * ILoginMethod callbacks. Back returns up to the main panel with New Game selected, and the
 * profile button slides down with no destination group. The battle button, present only when the
 * constant is on and the facade enables multiplayer, slides right to the battle options' group. On
 * each frame act fetches the profile panel once and, whenever this panel is current and still,
 * reclaims the keyboard from another holder.
 */
package dratalor.evocreo.sprite.MainMenu;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.scene.MainMenuScene;
import dratalor.evocreo.util.multiplayer.ILoginMethod;

/**
 * The multiplayer panel: the profile below it, and the battle options to its right while online
 * play is switched on; otherwise it says online play is off. It shows who is signed in.
 */
public class MultiplayerMenuSprite extends Group implements ILoginMethod {
    private static final String TAG = "MultiplayerMenuSprite";
    private static final float BUTTON_X = 80;

    private final EvoCreoMain mContext;
    private final MainMenuScene mScene;
    private final MenuStructure mMenu;
    public MenuButtonGroup menuGroup;
    public MPProfileMenuSprite mProfile;
    private final MenuTextButton mProfileButton;
    private final ShiftLabel mStatus;

    public MultiplayerMenuSprite(MainMenuScene pScene, MenuStructure pMenu, EvoCreoMain pMain) {
        mContext = pMain;
        mScene = pScene;
        mMenu = pMenu;
        setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        addActor(new Image(pMain.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("Multiplayer Background")));
        menuGroup = new MenuButtonGroup(pScene.mSceneMainStage, pMain);

        // Back sits at the left edge, at 90% of the panel height.
        addButton("BackLabel", 2, getHeight() * 0.9f, this::onBackButtonPressed);
        // The profile page gets no group, so no keyboard is handed over when the slide down ends.
        mProfileButton = addButton("MultiplayerProfileLabel", BUTTON_X, 90, () -> MainMenuSprite.slide(mMenu, EDirections.DOWN, null, null));
        // Computed once; both the battle button and the status text depend on it.
        boolean online = GameConstants.MULTIPLAYER_ENABLED && pMain.mFacade.enableMultiplayer();
        if (online) {
            addButton("MultiplayerBattleLabel", BUTTON_X, 110, () -> MainMenuSprite.slide(mMenu, EDirections.RIGHT, mScene.mMPBattleOptionsSprite.menuGroup, null));
        }
        // Empty while online, so the sign-in text can fill it.
        mStatus = new ShiftLabel(online ? "" : pMain.mLanguageManager.getString("MultiplayerOff"), pMain.whiteLabelStyle, pMain);
        mStatus.setPosition(BUTTON_X, 60);
        addActor(mStatus);
        // A session that is already signed in is shown at once.
        if (pMain.mFacade.getGoogleSignedIn()) {
            loginMethod(false);
        }
    }

    private MenuTextButton addButton(String pLabel, float pX, float pY, final Runnable pAction) {
        MenuTextButton button = new MenuTextButton(mContext.mLanguageManager.getString(pLabel), MainMenuSprite.getStyle(mContext), mContext) {
            @Override
            public void onActivate() {
                if (!mMenu.isMoving()) {
                    super.onActivate();
                    pAction.run();
                }
            }
        };
        button.setPosition(pX, pY);
        addActor(button);
        menuGroup.add(button);
        return button;
    }

    /** Takes the keyboard whenever the panel is shown again, as the profile's back does not. */
    @Override
    public void act(float pDelta) {
        super.act(pDelta);
        // Fetched from the scene on the first frame, not in the constructor.
        if (mProfile == null) {
            // The profile shows the saved party and avatar from the start.
            mProfile = mScene.mMPProfileSprite;
            mProfile.updateMultiplayerData();
        }
        // This runs only when this is the current page, the menu has stopped, this group lacks the
        // keyboard and some other actor holds stage focus. A stage with no focus at all is left
        // alone, and the null check covers the time after onDetached.
        if (menuGroup != null && mMenu.getCurrentItem() == this && !mMenu.isMoving() && !menuGroup.getKeyboardFocus()
                && mScene.mSceneMainStage.getKeyboardFocus() != null) {
            menuGroup.setKeyboardFocus();
            menuGroup.setDefaultSelection(mProfileButton);
        }
    }

    public void onBackButtonPressed() {
        MainMenuSprite.slide(mMenu, EDirections.UP, mScene.mMainMenuSprite.menuGroup, mScene.mMainMenuSprite.getNewGameButton());
    }

    @Override
    public void loginMethod(boolean pHideText) {
        mStatus.setText(mContext.mLanguageManager.getString("SettingsSignedIn") + mContext.mFacade.getGoogleDisplayName());
    }

    @Override
    public void logoutMethod() {
        // Restores the constructor's text: empty while online, the off message otherwise.
        mStatus.setText(GameConstants.MULTIPLAYER_ENABLED && mContext.mFacade.enableMultiplayer() ? "" : mContext.mLanguageManager.getString("MultiplayerOff"));
    }

    public void onDetached() {
        menuGroup.dispose();
        // Nulled so that act's check stops using the disposed group.
        menuGroup = null;
        clear();
    }
}
