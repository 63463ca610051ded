/*
 * Builds a creo's main info panel on a background image: an animated portrait, the name label, and
 * a column of stat lines stacked downwards from y 130 by `addText`. When renaming is allowed, a
 * button in the panel's `MenuButtonGroup` opens a `TextField` over the name. Pressing Enter writes
 * the text to the creo, refreshes the label and the creo scene's names, removes the field and
 * gives input back. The scene drives focus through `setupFocus` and `disableFocus`, and
 * `onDetached` disposes the button group before clearing the children.
 */
package dratalor.evocreo.sprite.CreoInfo;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.language.LanguagesManager;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.scene.CreoInfoScene;
import dratalor.evocreo.util.Strings.WordUtil;

/**
 * First info page of a creo: portrait, name, level, elements, rank, HP, stats and experience.
 * Where renaming is allowed, its button lets the player type a new name.
 */
public class CreoInfoSceneItem extends GroupImage implements CreoInfoScene.IFocusablePanel {
    protected static final String TAG = "CreoInfoSceneItem";

    private static final int MAX_NAME_LENGTH = 12;

    /**
     * The group holds the rename button when renaming is enabled and nothing otherwise.
     */
    public final MenuButtonGroup mButtonGroup;
    private final Creo mCreo;
    private final CreoInfoScene mScene;
    private final ShiftLabel mName;
    /**
     * Null when renaming is off, in which case `setupFocus` passes null as the default selection.
     */
    private MenuTextButton mRenameButton;

    public CreoInfoSceneItem(Creo pCreo, boolean pNameChangeEnabled, CreoInfoScene pScene, EvoCreoMain pMain) {
        super(pMain.mAssetManager.mCreoInfoSceneAssets.mTexture.get("creo_info_background"), pMain);
        mCreo = pCreo;
        mScene = pScene;
        mButtonGroup = new MenuButtonGroup(pScene.mSceneMainStage, pMain);
        pScene.attachMiniLinks(this, pCreo);
        AnimatedImage portrait = new AnimatedImage(pMain.mAssetManager.mBattleSpriteAssets.getCreoTexture(pCreo.getID()));
        portrait.setPosition(8, 40);
        portrait.play(10);
        addActor(portrait);
        mName = new ShiftLabel(pCreo.getName(), pMain.blackLabelStyle, pMain);
        mName.setPosition(8, 136);
        addActor(mName);

        LanguagesManager language = pMain.mLanguageManager;
        StringBuilder elements = new StringBuilder();
        // The separator is added only before the second and later names, so two elements A and B
        // read "A / B".
        for (EElements element : pCreo.getElement(pMain)) {
            elements.append(elements.length() == 0 ? "" : " / ").append(WordUtil.IDNameCaps(element.toString()));
        }
        // The experience target is capped at `MAX_LEVEL`. At the top level, the line shows the
        // experience for `MAX_LEVEL` instead of asking for the level beyond it.
        String[] lines = {
                language.getString("CreoLevelShort") + pCreo.mCurrentLevel + "   " + language.getString("CreoInfoRank") + pCreo.getRank(),
                elements.toString(),
                language.getString("CreoHPShort") + pCreo.mCurrentHP + "/" + pCreo.mTotalHP,
                language.getString("CreoInfoAttack") + pCreo.mAttack,
                language.getString("CreoInfoDefense") + pCreo.mDefense,
                language.getString("CreoInfoSpAttack") + pCreo.mSpAttack,
                language.getString("CreoInfoSpDefense") + pCreo.mSpDefense,
                language.getString("CreoInfoSpeed") + pCreo.mSpeed,
                language.getString("CreoInfoExp") + pCreo.mExperience + "/" + Creo.getExperienceForLevel(Math.min(pCreo.mCurrentLevel + 1, Creo.MAX_LEVEL))};
        // Each line's top is the previous label's bottom, so the lines are packed with no gap.
        float y = 130;
        for (String line : lines) {
            y = addText(this, line, 110, y, 0, pMain);
        }

        if (pNameChangeEnabled) {
            TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(
                    new TextureRegionDrawable(pMain.mAssetManager.mCreoInfoSceneAssets.mTexture.get("creo_info_move_button")), null, null, pMain.mAssetManager.mFont);
            style.fontColor = GameConstants.COLOR_BLACK_TEXT;
            style.checkedOver = GeneralMethods.getcheckedOverTexture(style, pMain);
            // The checked look is the same as the checked-over look, so a selected button looks
            // the same with or without the pointer over it.
            style.checked = style.checkedOver;
            mRenameButton = new MenuTextButton(language.getString("CreoInfoRename"), style, pMain) {
                @Override
                public void onActivate() {
                    // The `MenuTextButton` behaviour runs first, then the name field opens.
                    super.onActivate();
                    startRename();
                }
            };
            mRenameButton.setHighlight(true);
            mRenameButton.setPosition(8, 8);
            addActor(mRenameButton);
            mButtonGroup.add(mRenameButton);
        }
    }

    /** Adds a line of black text whose top is at pTop, wrapped when pWrapWidth is set; returns its bottom. */
    static float addText(Group pGroup, String pText, float pX, float pTop, float pWrapWidth, EvoCreoMain pMain) {
        ShiftLabel label = new ShiftLabel(pText, pMain.blackLabelStyle, pMain);
        // Without a wrap width the label keeps its own height. With one, the height must be
        // recomputed from the preferred height at that width, or a multi-line text would overlap
        // the next line.
        if (pWrapWidth > 0) {
            label.setWrap(true);
            label.setWidth(pWrapWidth);
            label.setHeight(label.getPrefHeight());
        }
        // Subtracting the height makes the text hang below `pTop`. For example, `pTop` 130 and a
        // height of 12 put the label at y 118, which is returned as the next top.
        label.setPosition(pX, pTop - label.getHeight());
        pGroup.addActor(label);
        return label.getY();
    }

    /** The typed name is taken with Enter; the scene's keys wait meanwhile. */
    private void startRename() {
        // The scene's key handling is switched off so typing does not also drive the menu. The
        // Enter handler turns it back on.
        mScene.disableInput();
        TextField.TextFieldStyle style = new TextField.TextFieldStyle(mContext.mAssetManager.mFont, GameConstants.COLOR_BLACK_TEXT, null, null,
                new TextureRegionDrawable(mContext.mAssetManager.mCreoInfoSceneAssets.mTexture.get("creo_info_move_button")));
        final TextField field = new TextField(mCreo.getName(), style);
        // Input stops at 12 characters.
        field.setMaxLength(MAX_NAME_LENGTH);
        // The field covers the name label and is as wide as the rename button.
        field.setBounds(mName.getX(), mName.getY(), mRenameButton.getWidth(), mName.getHeight());
        // The cursor starts after the current name, so typing adds to it.
        field.setCursorPosition(field.getText().length());
        // With focus traversal off, Tab does not move focus out of the field.
        field.setFocusTraversal(false);
        field.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode != Input.Keys.ENTER) {
                    // Returning false for any other key leaves it to the field's own handling.
                    return false;
                }
                // `stop` keeps the Enter key from propagating any further.
                event.stop();
                // The label is refreshed from `getName` after `setName`. Then the field is
                // removed, the creo scene's slot names are updated, input is restored and focus
                // returns to the button group.
                mCreo.setName(field.getText());
                mName.setText(mCreo.getName());
                field.remove();
                mContext.mSceneManager.mCreoScene.updateNames();
                mScene.enableInput();
                setupFocus();
                return true;
            }
        });
        addActor(field);
        // Keyboard focus goes to the field so its key events reach the listener above.
        mScene.mSceneMainStage.setKeyboardFocus(field);
    }

    public Creo getCreo() {
        return mCreo;
    }

    @Override
    public void setupFocus() {
        mButtonGroup.setKeyboardFocus();
        // `mRenameButton` is null when renaming is off.
        mButtonGroup.setDefaultSelection(mRenameButton);
    }

    @Override
    public void disableFocus() {
        mButtonGroup.setDefaultSelection(null);
        // Clearing the stage's keyboard focus stops this panel from taking keys while another
        // panel is active.
        mScene.mSceneMainStage.setKeyboardFocus(null);
    }

    public void onDetached() {
        // The button group was created for this panel, so it is disposed before the children are
        // cleared.
        mButtonGroup.dispose();
        clear();
    }
}
