/*
 * Builds the settings panel: five rows, each added by addRow with a Value that reads the current
 * setting and a Runnable that advances it. Activating a row while the menu is still runs the
 * advance, saves the options through the save manager and rebuilds the row's text from a fresh
 * read, so the label follows whatever value is stored. next cycles through an array of values; the
 * enums supply most arrays, and their constant names become the labels. A back button slides down
 * to the main panel, and a label at the foot shows the signed-in name.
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
import dratalor.evocreo.saveManager.SaveManager;
import dratalor.evocreo.scene.MainMenuScene;
import dratalor.evocreo.util.Display.DisplaySettings;
import dratalor.evocreo.util.Display.EDisplayPref;
import dratalor.evocreo.util.Strings.WordUtil;
import dratalor.evocreo.util.multiplayer.ILoginMethod;

/**
 * The settings panel: each row shows a setting and steps to its next value when chosen; the
 * choice is kept with the options at once. It also shows who is signed in.
 */
public class SettingsMenuSprite extends Group implements ILoginMethod {
    private static final String TAG = "SettingsMenuSprite";
    private static final float ROW_X = 50;
    private static final float ROW_TOP = 116;
    /**
     * Rows sit 20 apart from y 116 downward, so row 4 is at 36.
     */
    private static final float ROW_STEP = 20;

    public enum EInterface {
        KEYBOARD, TOUCH, DIGITAL, ANALOG, GAME_PAD
    }

    public enum ELanguage {
        /**
         * With a single value, next always returns ENGLISH.
         */
        ENGLISH
    }

    public enum ESwitch {
        ON, OFF
    }

    public enum EScaling {
        FIT, STRETCH, EXTEND
    }

    private final EvoCreoMain mContext;
    private final MainMenuScene mScene;
    private final MenuStructure mMenu;
    public MenuButtonGroup menuGroup;
    private final ShiftLabel mSignedIn;

    public SettingsMenuSprite(MainMenuScene pScene, MenuStructure pMenu, EvoCreoMain pMain) {
        mContext = pMain;
        mScene = pScene;
        mMenu = pMenu;
        setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        addActor(new Image(pMain.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("Settings Background")));
        menuGroup = new MenuButtonGroup(pScene.mSceneMainStage, pMain);
        final SaveManager save = pMain.mSaveManager;

        // Interface choices come from the facade rather than an enum here.
        addRow(0, "SettingsInterface", () -> save.INTERFACE_OPTION, () -> save.INTERFACE_OPTION = next(mContext.mFacade.getInterface(), save.INTERFACE_OPTION));
        // The display value is read from DisplaySettings on each use, and the next value goes to
        // the facade's updateWindowDisplay instead of a save field.
        addRow(1, "SettingsDisplay", DisplaySettings::load, () -> mContext.mFacade.updateWindowDisplay(next(EDisplayPref.values(), DisplaySettings.load())));
        addRow(2, "SettingsLanguage", () -> save.LANGUAGE, () -> save.LANGUAGE = next(ELanguage.values(), save.LANGUAGE));
        addRow(3, "SettingsWorldNews", () -> save.NEWS_WORLD_ENABLED, () -> save.NEWS_WORLD_ENABLED = next(ESwitch.values(), save.NEWS_WORLD_ENABLED));
        addRow(4, "SettingsScaling", () -> save.SCALING, () -> save.SCALING = next(EScaling.values(), save.SCALING));

        MenuTextButton back = new MenuTextButton(pMain.mLanguageManager.getString("BackLabel"), MainMenuSprite.getStyle(pMain), pMain) {
            @Override
            public void onActivate() {
                if (!mMenu.isMoving()) {
                    super.onActivate();
                    onBackButtonPressed();
                }
            }
        };
        // Back sits at the left edge, at 90% of the panel height, as on the multiplayer panel.
        back.setPosition(2, getHeight() * 0.9f);
        addActor(back);
        menuGroup.add(back);

        mSignedIn = new ShiftLabel("", pMain.whiteLabelStyle, pMain);
        mSignedIn.setPosition(ROW_X, 6);
        addActor(mSignedIn);
        if (pMain.mFacade.getGoogleSignedIn()) {
            loginMethod(false);
        }
    }

    /**
     * Reads the current value of a row's setting for its label.
     */
    private interface Value {
        Enum<?> get();
    }

    private void addRow(int pRow, final String pLabel, final Value pValue, final Runnable pNext) {
        // A one-element array holds the button so the activation code can reset its text.
        final MenuTextButton[] row = new MenuTextButton[1];
        row[0] = new MenuTextButton(rowText(pLabel, pValue), MainMenuSprite.getStyle(mContext), mContext) {
            @Override
            public void onActivate() {
                if (mMenu.isMoving()) {
                    return;
                }
                super.onActivate();
                // The order matters: advance, save, then re-read for the label.
                pNext.run();
                mContext.mSaveManager.OptionSave();
                row[0].setText(rowText(pLabel, pValue));
            }
        };
        row[0].setPosition(ROW_X, ROW_TOP - pRow * ROW_STEP);
        addActor(row[0]);
        menuGroup.add(row[0]);
    }

    private String rowText(String pLabel, Value pValue) {
        return mContext.mLanguageManager.getString(pLabel) + WordUtil.IDNameCaps(pValue.get().toString());
    }

    private static <T> T next(T[] pValues, T pCurrent) {
        for (int i = 0; i < pValues.length; i++) {
            // Matches by identity, and the successor wraps: with ON, OFF and current OFF, (1 + 1)
            // % 2 = 0 gives ON.
            if (pValues[i] == pCurrent) {
                return pValues[(i + 1) % pValues.length];
            }
        }
        // A current value not in the array, such as null, restarts at the first value.
        return pValues[0];
    }

    public void onBackButtonPressed() {
        // Slides down back to the main panel and reselects New Game.
        MainMenuSprite.slide(mMenu, EDirections.DOWN, mScene.mMainMenuSprite.menuGroup, mScene.mMainMenuSprite.getNewGameButton());
    }

    @Override
    public void loginMethod(boolean pHideText) {
        mSignedIn.setText(mContext.mLanguageManager.getString("SettingsSignedIn") + mContext.mFacade.getGoogleDisplayName());
    }

    @Override
    public void logoutMethod() {
        // Signing out only empties the label.
        mSignedIn.setText("");
    }

    public void delete() {
        // The group is disposed before clear removes the actors.
        menuGroup.dispose();
        clear();
    }
}
