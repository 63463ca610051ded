/*
 * A cloud save slot used for importing. It keeps CloudLoadButton's sign-in and save-data display,
 * but takes the action button off the slot after attaching. Activation hands the slot's save
 * option to an OnSaveSelectedListener instead of loading anything.
 */
package dratalor.evocreo.menu.Button.Special;

import com.badlogic.gdx.scenes.scene2d.Group;

import dratalor.evocreo.enums.ESaveOption;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.scene.MainMenuScene;
import dratalor.evocreo.sprite.MainMenu.LoadMenuSprite;

public class ImportCloudSaveButton extends CloudLoadButton {

    private final ImportSaveButton.OnSaveSelectedListener mListener;

    public ImportCloudSaveButton(Group pBackground, ESaveOption pSaveOption, MenuButtonGroup pMenuButtonGroup, MainMenuScene pScene, LoadMenuSprite pLoadMenu, EvoCreoMain pMain, ILoadButtonListener pLoadButtonListener, ImportSaveButton.OnSaveSelectedListener pListener) {
        super(pBackground, pSaveOption, pMenuButtonGroup, pScene, pLoadMenu, pMain, pLoadButtonListener);
        mListener = pListener;
    }

    @Override
    public MenuButton attachLoadButton(int pRow, boolean pAttachSaveData) {
        // The superclass result is ignored; this slot itself is returned.
        super.attachLoadButton(pRow, pAttachSaveData);
        // Removed from the stage and from navigation so only the slot can be selected.
        if (mActionButton != null) {
            mActionButton.remove();
            if (mMenuButtonGroup != null) {
                mMenuButtonGroup.remove(mActionButton);
            }
        }
        return this;
    }

    @Override
    protected void activateSequence() {
        if (mListener != null) {
            mListener.onSaveSelected(mSaveOption);
        }
    }
}
