/*
 * Builds the regular slot through LoadButton, then takes its action button out of the actor tree
 * and the navigation group so that only the slot itself can be chosen. Activation calls
 * OnSaveSelectedListener with the slot's ESaveOption. ImportCloudSaveButton reuses the nested
 * listener type.
 */
package dratalor.evocreo.menu.Button.Special;

import com.badlogic.gdx.scenes.scene2d.Group;

import dratalor.evocreo.enums.ESaveOption;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.scene.MainMenuScene;

/**
 * Save slot button that reports the selected save to a listener instead of loading it.
 */
public class ImportSaveButton extends LoadButton {

    private final OnSaveSelectedListener mListener;

    public ImportSaveButton(Group pBackground, ESaveOption pSaveOption, MenuButtonGroup pMenuButtonGroup, MainMenuScene pScene, EvoCreoMain pMain, OnSaveSelectedListener pListener) {
        super(pBackground, pSaveOption, pMenuButtonGroup, pScene, pMain);
        mListener = pListener;
    }

    @Override
    public MenuButton attachLoadButton(int pRow, boolean pAutoSave, boolean pAttachSaveData, OnStatusUpdateListener pOnStatusUpdateListener) {
         // The superclass's return value is discarded; this slot itself is returned.
         super.attachLoadButton(pRow, pAutoSave, pAttachSaveData, pOnStatusUpdateListener);
        // Without this removal the action button would stay drawn and reachable by navigation.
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
        // A null listener makes activation a no-op.
        if (mListener != null) {
            mListener.onSaveSelected(mSaveOption);
        }
    }

    /**
     * Receives the ESaveOption of whichever import slot was activated.
     */
    public interface OnSaveSelectedListener {
        void onSaveSelected(ESaveOption option);
    }
}
