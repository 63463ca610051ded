package dratalor.evocreo.main;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.enums.ESaveOption;
import dratalor.evocreo.handler.OnStatusUpdateListener;

/**
 * Helpers shared by many screens.
 */
public class GeneralMethods {
    private static final Color CHECKED_OVER = new Color(0.8f, 0.9f, 1f, 1f);

    /** The look of a button selected with the keyboard or gamepad: its down look, tinted. */
    public static Drawable getcheckedOverTexture(Button.ButtonStyle pStyle, EvoCreoMain pMain) {
        Drawable base = pStyle.down != null ? pStyle.down : pStyle.up;
        if (base instanceof TextureRegionDrawable) {
            return ((TextureRegionDrawable) base).tint(CHECKED_OVER);
        }
        return base;
    }

    /** The look of a checked button: its down look. */
    public static Drawable getcheckedTexture(Button.ButtonStyle pStyle, EvoCreoMain pMain) {
        return pStyle.down != null ? pStyle.down : pStyle.up;
    }

    /**
     * Saves the game: with pAutoSave to the auto-save slot, with pSelectedSlot to the slot the game
     * was loaded from (or started in). onFinish once written, onFailure otherwise.
     */
    public static void saveGame(boolean pAutoSave, boolean pSelectedSlot, EvoCreoMain pMain, final OnStatusUpdateListener pListener) {
        if (pAutoSave) {
            ESaveOption selected = pMain.mSaveManager.getSaveSelected();
            pMain.mSaveManager.setSaveSelected(ESaveOption.AUTO);
            pMain.mSaveManager.save(pSelectedSlot ? null : pListener);
            pMain.mSaveManager.setSaveSelected(selected);
        }
        if (pSelectedSlot) {
            pMain.mSaveManager.save(pListener);
        }
    }
}
