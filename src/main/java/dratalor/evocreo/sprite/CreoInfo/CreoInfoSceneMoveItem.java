/*
 * Builds the moves page of a creo info scene: one button per entry of mMoves, laid out in columns
 * with as many rows as the creo has move slots, plus a stats label and a wrapped description label
 * below it. Moving to a button shows its move through showMove. Activating a button goes through
 * chooseMove, which, while the scene allows switching, marks a first pick in mSwitchIndex and
 * swaps it with a second pick. It then writes the slot part of mMoves back into the creo's
 * attached-move array. triggerBack clears a pending pick, and disableFocus calls it so no pick
 * outlives the panel's focus.
 */
package dratalor.evocreo.sprite.CreoInfo;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.language.LanguagesManager;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.moves.Moves;
import dratalor.evocreo.scene.CreoInfoScene;
import dratalor.evocreo.util.Strings.WordUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Second info page of a creo: its moves. The chosen move's element, type, power, recharge and
 * description are shown; where the scene allows it, the learned moves that are not in a slot are
 * listed after the slots, and two confirmed moves swap places.
 */
public class CreoInfoSceneMoveItem extends GroupImage implements CreoInfoScene.IFocusablePanel {
    protected static final String TAG = "CreoInfoSceneMoveItem";

    private final Creo mCreo;
    private final CreoInfoScene mScene;
    private final MenuButtonGroup mButtonGroup;
    private final MenuTextButton[] mMoveButtons;
    /** The slots' moves, then the learned moves in no slot. */
    private final ArrayList<EMove_ID> mMoves;
    private final ShiftLabel mStats, mDescription;
    /**
     * Index in mMoves of the first pick of a swap, or -1 when none is pending.
     */
    private int mSwitchIndex = -1;

    public CreoInfoSceneMoveItem(Creo pCreo, CreoInfoScene pScene, EvoCreoMain pMain) {
        super(pMain.mAssetManager.mCreoInfoSceneAssets.mTexture.get("creo_info_background"), pMain);
        mCreo = pCreo;
        mScene = pScene;
        pScene.attachMiniLinks(this, pCreo);
        CreoInfoSceneItem.addText(this, pCreo.getName(), 8, 144, 0, pMain);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(
                new TextureRegionDrawable(pMain.mAssetManager.mCreoInfoSceneAssets.mTexture.get("creo_info_move_button")), null, null, pMain.mAssetManager.mFont);
        style.fontColor = GameConstants.COLOR_BLACK_TEXT;
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, pMain);
        style.checked = style.checkedOver;
        // The group reports the button it moved to, and the page shows that button's move.
        mButtonGroup = new MenuButtonGroup(pScene.mSceneMainStage, pMain, (pButton, pDirection) -> showMove(indexOf(pButton)));
        // The group's own key listener is off; confirm reaches it through triggerConfirm.
        mButtonGroup.setUseInternalKeyListener(false);
        // A copy, so listing unslotted moves here leaves the creo's attached-move array unchanged
        // until a swap writes back.
        mMoves = new ArrayList<>(Arrays.asList(pCreo.mAttachedMoves));
        if (pScene.getCanSwitchMoves()) {
            for (EMove_ID move : pCreo.mAvailableMoves) {
                // The contains check keeps a learned move that already sits in a slot from being
                // listed twice.
                if (!mMoves.contains(move)) {
                    mMoves.add(move);
                }
            }
        }
        final int slots = pCreo.mAttachedMoves.length;
        mMoveButtons = new MenuTextButton[mMoves.size()];
        for (int i = 0; i < mMoveButtons.length; i++) {
            final int index = i;
            mMoveButtons[i] = new MenuTextButton("", style, pMain) {
                @Override
                public void onActivate() {
                    super.onActivate();
                    chooseMove(index);
                }
            };
            mMoveButtons[i].setHighlight(true);
            // The column is i / slots and the row is i % slots, so with 4 slots button 5 lands in
            // column 1, row 1: the first column holds the slots, later columns the unslotted
            // moves.
            mMoveButtons[i].setPosition(8 + (i / slots) * (mMoveButtons[i].getWidth() + 8),
                    124 - (i % slots) * (mMoveButtons[i].getHeight() + 2) - mMoveButtons[i].getHeight());
            addActor(mMoveButtons[i]);
            mButtonGroup.add(mMoveButtons[i]);
        }
        mStats = new ShiftLabel("", pMain.blackLabelStyle, pMain);
        mStats.setPosition(8, 36);
        mDescription = new ShiftLabel("", pMain.blackLabelStyle, pMain);
        mDescription.setWrap(true);
        mDescription.setWidth(224);
        addActor(mStats);
        addActor(mDescription);
        updateMoveNames();
        showMove(0);
    }

    private int indexOf(Object pButton) {
        for (int i = 0; i < mMoveButtons.length; i++) {
            if (mMoveButtons[i] == pButton) {
                return i;
            }
        }
        // A button not found in the array falls back to the first move.
        return 0;
    }

    private void updateMoveNames() {
        for (int i = 0; i < mMoveButtons.length; i++) {
            EMove_ID move = mMoves.get(i);
            // An empty slot (null) shows as "-".
            mMoveButtons[i].setText(move == null ? "-" : WordUtil.IDNameCaps(move.toString()));
        }
    }

    private void showMove(int pIndex) {
        EMove_ID move = mMoves.get(pIndex);
        // An empty slot clears both labels instead of showing stale text.
        if (move == null) {
            mStats.setText("");
            mDescription.setText("");
            return;
        }
        LanguagesManager language = mContext.mLanguageManager;
        mStats.setText(WordUtil.IDNameCaps(Moves.getElement(move, mContext).toString()) + "  "
                + WordUtil.IDNameCaps(Moves.getType(move, mContext).toString()) + "  "
                + language.getString("CreoInfoPower") + Moves.getBaseDamage(move, mContext) + "  "
                + language.getString("CreoInfoRecharge") + Moves.getRecharge(move, mContext));
        // Sizing the stats label to its text fixes the bottom edge that the description hangs
        // from.
        mStats.setSize(mStats.getPrefWidth(), mStats.getPrefHeight());
        mDescription.setText(Moves.getDescription(move, mContext));
        mDescription.setHeight(mDescription.getPrefHeight());
        // The description's top sits 2 units below the stats label's bottom and grows downward by
        // its wrapped height.
        mDescription.setY(mStats.getY() - 2 - mDescription.getHeight());
    }

    /**
     * Shows the move; while swapping is allowed, the second chosen move trades places with the first,
     * so a learned move put into a slot leaves the slot's move listed in its place.
     */
    private void chooseMove(int pIndex) {
        showMove(pIndex);
        if (!mScene.getCanSwitchMoves()) {
            return;
        }
        if (mSwitchIndex < 0) {
            mSwitchIndex = pIndex;
            // Yellow marks the first pick until the swap or triggerBack resets it.
            mMoveButtons[pIndex].setColor(GameConstants.COLOR_HIGHLIGHT_YELLOW_TEXT);
            return;
        }
        // Example with 4 slots: first pick 5 (unslotted), second pick 1, so the learned move moves
        // into slot 1 and the old slot-1 move is listed at 5. Picking the same button twice swaps
        // it with itself and only clears the mark.
        Collections.swap(mMoves, pIndex, mSwitchIndex);
        // The first slots entries are copied into the creo's own attached-move array in place,
        // since ArrayList.toArray fills an array that is large enough. A swap between two
        // unslotted picks changes only the listing order.
        mMoves.subList(0, mCreo.mAttachedMoves.length).toArray(mCreo.mAttachedMoves);
        // Clears the first pick's yellow and resets mSwitchIndex before the button texts are
        // rewritten.
        triggerBack();
        updateMoveNames();
        // Shows the move now at pIndex, which is the one picked first.
        showMove(pIndex);
    }

    public void triggerConfirm() {
        mButtonGroup.triggerConfirm();
    }

    /** Cancels a pending swap; true when there was one. */
    public boolean triggerBack() {
        if (mSwitchIndex < 0) {
            return false;
        }
        mMoveButtons[mSwitchIndex].setColor(GameConstants.COLOR_VISIBLE);
        mSwitchIndex = -1;
        return true;
    }

    @Override
    public void setupFocus() {
        mButtonGroup.setKeyboardFocus();
        // Each time the page gains focus it starts on the first move.
        mButtonGroup.setDefaultSelection(mMoveButtons[0]);
        showMove(0);
    }

    @Override
    public void disableFocus() {
        // Any pending pick is dropped before the keyboard leaves.
        triggerBack();
        mButtonGroup.setDefaultSelection(null);
        mScene.mSceneMainStage.setKeyboardFocus(null);
    }

    public void onDetached() {
        // The group is disposed before clear removes its buttons.
        mButtonGroup.dispose();
        clear();
    }
}
