/*
 * Keeps a set of menu buttons and routes both pointer input and keyboard input to them. The add
 * method attaches a listener to each button that tracks which button is under the pointer, keeps
 * checked states in step during a drag, and fires onActivate or onLiftOutside on release. A
 * separate input group receives key events once setKeyboardFocus adds it to the stage. Its
 * listener turns arrow and WASD keys into spatial navigation through keyInput, and turns Space or
 * Enter into onTouch on press and onActivate on release. The selected field is shared by the key
 * path and by setDefaultSelection; mDisabled gates both touch and key handling, while enabled
 * gates only key handling and triggerConfirm.
 */
package dratalor.evocreo.menu.Button;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.main.EvoCreoMain;

import java.util.ArrayList;

public class MenuButtonGroup {
    protected final static String TAG = MenuButtonGroup.class.getSimpleName ();

    /**
     * Buttons in insertion order, without duplicates by equals. When two navigation scores tie,
     * the strict less-than comparisons keep the earlier button.
     */
    private final Array<IMenuButton> mButtons;
    /**
     * Actor that owns the key listener; it only gets key events after setKeyboardFocus adds it to
     * the stage and focuses it. It is set to null by dispose.
     */
    public Group mInputGroup;
    /**
     * The keyboard highlight; null means nothing is highlighted, and the next direction key then
     * picks the top-left button.
     */
    protected IMenuButton selected;
    private ButtonChangeListener mButtonChangeListener;
    private EdgeNavigationListener mEdgeListener;
    /**
     * May be null through the single-argument constructor; setKeyboardFocus then throws unless the
     * interface option makes it return early.
     */
    private final Stage mStage;
    private boolean mDisabled;
    private EvoCreoMain mContext;
    private boolean useInternalKeyListener = true;  // 是否启用内置键盘监听
    private boolean enabled = true;

    public MenuButtonGroup(Stage pStage, EvoCreoMain pMain, ButtonChangeListener pChangeListener) {
        mButtons = new Array<>();
        mStage = pStage;
        mInputGroup = new Group ();
        mContext = pMain;
        mButtonChangeListener = pChangeListener;

        // Confirm keys are split over press and release: keyDown calls onTouch and keyUp calls
        // onActivate, so a key press plays out like a pointer press and release. Direction keys
        // act only on keyUp, so holding one moves the highlight a single step.
        mInputGroup.addListener (new InputListener () {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (!mDisabled && enabled) {
                    switch (keycode) {
                        case Input.Keys.SPACE:
                        case Input.Keys.ENTER:
                            // 如果禁用内置监听，直接返回false，让外部处理
                            if (!useInternalKeyListener) {
                                return false;
                            }
                            // 当useInternalKeyListener = true时执行
                            if (selected != null && selected.isEnabled()) {
                                // The button is marked as under the pointer only for the length of
                                // the callback, so it reacts as if touched, and is then reset.
                                selected.setOverButton(true);
                                selected.onTouch();
                                selected.setOverButton(false);
                            }
                            // Returns true even when nothing is selected, so the key event is
                            // still consumed by this group.
                            return true;
                        default:
                            return false;
                    }
                } else {
                    return false;
                }
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (!mDisabled && enabled) {
                    switch (keycode) {
                        case Input.Keys.DPAD_UP:
                        case Input.Keys.W:
                            selected = keyInput(selected, EDirections.UP, mButtonChangeListener);
                            return true;
                        case Input.Keys.DPAD_DOWN:
                        case Input.Keys.S:
                            selected = keyInput(selected, EDirections.DOWN, mButtonChangeListener);
                            return true;
                        case Input.Keys.DPAD_LEFT:
                        case Input.Keys.A:
                            selected = keyInput(selected, EDirections.LEFT, mButtonChangeListener);
                            return true;
                        case Input.Keys.DPAD_RIGHT:
                        case Input.Keys.D:
                            selected = keyInput(selected, EDirections.RIGHT, mButtonChangeListener);
                            return true;
                        case Input.Keys.SPACE:
                        case Input.Keys.ENTER:
                            // 如果禁用内置监听，直接返回false，让外部处理
                            if (!useInternalKeyListener) {
                                return false;
                            }
                            // 当useInternalKeyListener = true时执行
                            if (selected != null && selected.isEnabled()) {
                                selected.setOverButton(true);
                                selected.onActivate();
                                selected.setOverButton(false);
                            }
                            return true;
                        // After Escape nothing is selected, so the next direction key restarts
                        // from the top-left button and does not call the change listener.
                        case Input.Keys.ESCAPE:
                            clearHighlight();
                            return true;
                        default:
                            return false;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    public MenuButtonGroup(Stage pStage, EvoCreoMain pMain) {
        this(pStage, pMain, null);
    }

    /**
     * Passes a null stage, which is allowed only when keyboard focus is never requested under a
     * keyboard-type interface option.
     */
    public MenuButtonGroup(EvoCreoMain pMain) {
        this(null, pMain);
    }

    /**
     * mDisabled blocks key navigation, activation and the touch callbacks. Touchable.disabled also
     * keeps the buttons from being hit. Enabling the group leaves a disabled button untouchable.
     */
    public void setButtonsDisabled(boolean pDisabled) {
        mDisabled = pDisabled;
        for (int i = 0; i < mButtons.size; i++) {
            IMenuButton iMenuButton = mButtons.get(i);
            if (pDisabled) {
                iMenuButton.setTouchable(Touchable.disabled);
            } else if (iMenuButton.isEnabled()) {
                iMenuButton.setTouchable(Touchable.enabled);
            }
        }
    }
    /**
     * Null when nothing is highlighted, for example after Escape, setKeyboardFocus or a
     * setDefaultSelection call with a button outside the group.
     */
    public IMenuButton getSelected() {
        return selected;
    }
    public void setButtonChangeListener(ButtonChangeListener pButtonChangeListener) {
        this.mButtonChangeListener = pButtonChangeListener;
    }

    public void setEdgeNavigationListener(EdgeNavigationListener listener) {
        mEdgeListener = listener;
    }

    /**
     * With false, Space and Enter return false from the key listener so they reach other handlers,
     * and triggerConfirm becomes the way to activate the selection.
     */
    public void setUseInternalKeyListener(boolean useInternalKeyListener) {
        this.useInternalKeyListener = useInternalKeyListener;
    }


    /**
     * Only affects key handling and triggerConfirm; touch callbacks are gated by mDisabled alone.
     */
    public void enable() {
        this.enabled = true;
    }

    public void disable() {
        this.enabled = false;
    }
    /**
     * The old highlight is cleared first, so a null button or one not in the group (checked by
     * identity) leaves nothing selected.
     */
    public void setDefaultSelection(IMenuButton button) {
        clearHighlight();
        if (button != null && this.mButtons.contains(button, true)) {
            this.selected = button;
            selected.setChecked(true);
        }
    }
    /**
     * Acts only when the internal key listener is off, so a confirm is never fired twice. It
     * checks the enabled flag but not mDisabled.
     */
    public void triggerConfirm() {
        if (selected != null && selected.isEnabled() && enabled) {

            if (useInternalKeyListener) {
                return;
            }

            selected.setOverButton(true);
            selected.onActivate();
            selected.setOverButton(false);
        }
    }

    /**
     * clear detaches the group listener from every button. Group.clear then removes the input
     * group's children, actions and listeners, including the key listener.
     */
    public void dispose () {

        clear ();
        if(mInputGroup!=null){
            mInputGroup.clear ();
        }
        mInputGroup = null;
        mContext = null;
    }

    public void addAll(ArrayList<IMenuButton> pButtons) {
        for (IMenuButton iMenuButton : pButtons) {
            add(iMenuButton);
        }
    }

    /**
     * Each listener captures its own button. Because touchDown returns true, scene2d keeps sending
     * drag and up events for that touch to the button where the touch began.
     */
    public void add(final IMenuButton pButton) {
        if (!mButtons.contains(pButton, false)) {
            mButtons.add(pButton);
            pButton.addMenuGroupListener(new InputListener() {
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    // Scene2d reports pointer -1 for plain mouse movement, so moving the mouse
                    // over a button releases a caught cursor.
                    if (pointer == -1 && Gdx.input.isCursorCatched()) {
                        Gdx.input.setCursorCatched(false);
                    }
                    super.enter(event, x, y, pointer, fromActor);
                }

                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (Gdx.input.isCursorCatched()) {
                        Gdx.input.setCursorCatched(false);
                    }
                    // Stopping the event keeps ancestors from also handling the touch.
                    event.stop();
                    // Clears the over flag on every button first, so only the pressed button
                    // counts as under the pointer. This happens even when the group or button is
                    // disabled.
                    for (int i = 0; i < mButtons.size; i++) {
                        IMenuButton iButton = mButtons.get(i);
                        iButton.setOverButton(false);
                    }
                    pButton.setOverButton(true);
                    if (!mDisabled && pButton.isEnabled()) {
                        pButton.onTouch();
                    }
                    if (pButton.getDebug()) Gdx.app.log(TAG, "Touch Down: Is disabled: " + !pButton.isEnabled() + " , Group disabled: " + mDisabled);
                    return true;
                }

                // x and y are local to the pressed button, not to each iterated button.
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    event.stop();
                    if (pButton.getDebug()) Gdx.app.log(TAG, "Touch Drag: Is disabled: " + !pButton.isEnabled() + " , Group disabled: " + mDisabled);
                    if (!mDisabled && pButton.isEnabled()) {
                        for (int i = 0; i < mButtons.size; i++) {
                            IMenuButton iButton = mButtons.get(i);
                            if (iButton.getDebug()) Gdx.app.log(TAG, "Touch Drag: Over button: " + iButton.isOverButton());
                            if (iButton.isOverButton()) iButton.onHold();
                            // Only buttons whose checked state differs from their over state are
                            // updated, so each one gets a single onEnter or onExit per crossing.
                            // Buttons that are hidden or have no parent are skipped.
                            if (iButton.isChecked() != iButton.isOverButton() && iButton.isVisible() && iButton.hasParent()) {
                                iButton.setChecked(iButton.isOverButton());
                                if (iButton.isOverButton()) iButton.onEnter();
                                else iButton.onExit();
                                // Compares the pointer against the pressed button's bounds. For
                                // example, with a width of 100, a height of 40 and x equal to -3,
                                // the pointer is outside, so onDragOutside fires for each button
                                // changed in this event.
                                if (x <= 0 || y <= 0 || x >= pButton.getWidth() || y >= pButton.getHeight()) iButton.onDragOutside();
                            }
                        }
                        super.touchDragged(event, x, y, pointer);
                    }
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    event.stop();
                    if (pButton.getDebug()) Gdx.app.log(TAG, "Touch Up: Is disabled: " + !pButton.isEnabled() + " , Group disabled: " + mDisabled);
                    // On release, every button under the pointer is activated and every other
                    // button gets onLiftOutside. Then all of them are unchecked, so no touch
                    // highlight stays behind.
                    if (!mDisabled && pButton.isEnabled()) {
                        for (int i = 0; i < mButtons.size; i++) {
                            IMenuButton iButton = mButtons.get(i);
                            if (iButton.getDebug()) Gdx.app.log(TAG, "Touch Up: Over button: " + iButton.isOverButton());
                            if (iButton.isOverButton()) {
                                iButton.onActivate();
                            } else {
                                iButton.onLiftOutside();
                            }
                            iButton.setChecked(false);
                        }
                        super.touchUp(event, x, y, pointer, button);
                    }

                }
            });

        }
    }

    /**
     * Removal uses equals; a null argument is removed from the array but never dereferenced.
     */
    public void remove(IMenuButton pButton) {
        mButtons.removeValue(pButton, false);
        if (pButton != null) {
            pButton.removeMenuGroupListener();
        }
    }

    /**
     * Returns the live array, so buttons added through it get no group listener.
     */
    public Array<IMenuButton> getButtons() {
        return mButtons;
    }

    public void clear() {
        for (int i = 0; i < mButtons.size; i++) {
            IMenuButton iButton = mButtons.get(i);
            iButton.removeMenuGroupListener();
        }
        mButtons.clear();
    }

    public boolean getKeyboardFocus() {
        return mStage.getKeyboardFocus() == mInputGroup;
    }

    /**
     * Under the touch, digital and analog options this returns without changes; any other option
     * puts the input group on the stage, focuses it and drops the highlight.
     */
    public void setKeyboardFocus() {
        switch (EvoCreoMain.context.mSaveManager.INTERFACE_OPTION){
            case TOUCH:
            case DIGITAL:
            case ANALOG:
                return;
            default:
                if (mStage != null) {
                    mStage.addActor(mInputGroup);
                    mStage.setKeyboardFocus(mInputGroup);
                    clearHighlight ();
                } else {
                    throw new IllegalArgumentException("Stage cannot be null if using keyboard or gamepad!");
                }
        }


    }

    private void clearHighlight() {
        if (selected != null) {
            selected.setChecked(false);
        }
        selected = null;
    }

    /**
     * Takes the current selection and returns the new one; the caller stores the result in
     * selected. When the group is disabled, the selection comes back unchanged.
     */
    private IMenuButton keyInput(IMenuButton pSelected, EDirections pDirection, ButtonChangeListener changeListener) {
        if (mDisabled) {
            return pSelected;
        }

        // With no selection, the first usable button is the one with the highest Y, and ties go to
        // the lowest X. In libgdx, Y grows upward, so this is top-left. For example, among
        // (0,100), (50,100) and (0,50), the button at (0,100) wins. The change listener is not
        // called for this first pick.
        if (pSelected == null) {
            IMenuButton firstButton = null;
            for (int i = 0; i < mButtons.size; i++) {
                IMenuButton button = mButtons.get(i);
                if (button.isVisible() && button.hasParent() && button.isEnabled()) {
                    if (firstButton == null || button.getY() > firstButton.getY() ||
                            (button.getY() == firstButton.getY() && button.getX() < firstButton.getX())) {
                        firstButton = button;
                    }
                }
            }
            if (firstButton != null) {
                firstButton.setChecked(true);
                return firstButton;
            }
            return null;
        }

        // The current button is unchecked before the search, and it is checked again below if the
        // highlight does not move.
        pSelected.setChecked(false);

        IMenuButton bestCandidate = null;
        double bestScore = Double.MAX_VALUE;
        // The score is the distance along the direction plus ten times the offset across it. For
        // example, moving RIGHT from (0,0), a button at (100,0) scores 100 and one at (30,20)
        // scores 30 + 200 = 230, so the aligned button wins although it is farther away.
        final double MISALIGNMENT_PENALTY = 10.0;

        for (int i = 0; i < mButtons.size; i++) {
            IMenuButton candidate = mButtons.get(i);
            if (candidate == pSelected || !candidate.isVisible() || !candidate.hasParent() || !candidate.isEnabled()) {
                continue;
            }
            float dx = candidate.getX() - pSelected.getX();
            float dy = candidate.getY() - pSelected.getY();
            switch (pDirection) {
                case RIGHT:
                    if (dx > 0) {
                        double score = dx + (Math.abs(dy) * MISALIGNMENT_PENALTY);
                        if (score < bestScore) {
                            bestScore = score;
                            bestCandidate = candidate;
                        }
                    }
                    break;
                case LEFT:
                    if (dx < 0) {
                        double score = -dx + (Math.abs(dy) * MISALIGNMENT_PENALTY);
                        if (score < bestScore) {
                            bestScore = score;
                            bestCandidate = candidate;
                        }
                    }
                    break;
                case UP:
                    if (dy > 0) {
                        double score = dy + (Math.abs(dx) * MISALIGNMENT_PENALTY);
                        if (score < bestScore) {
                            bestScore = score;
                            bestCandidate = candidate;
                        }
                    }
                    break;
                case DOWN:
                    if (dy < 0) {
                        double score = -dy + (Math.abs(dx) * MISALIGNMENT_PENALTY);
                        if (score < bestScore) {
                            bestScore = score;
                            bestCandidate = candidate;
                        }
                    }
                    break;
            }
        }

        // An explicit neighbour from the button's navigation overrides the spatial pick, but only
        // if that neighbour is visible, has a parent and is enabled.
        DirectionalNavigation navigation = pSelected.getNavigation();
        if (navigation != null) {
            IMenuButton candidate = null;
            switch (pDirection) {
                case RIGHT:
                    candidate = navigation.getRightButton();
                    break;
                case LEFT:
                    candidate = navigation.getLeftButton();
                    break;
                case UP:
                    candidate = navigation.getUpButton();
                    break;
                case DOWN:
                    candidate = navigation.getDownButton();
                    break;
            }
            if (candidate != null && candidate.isVisible() && candidate.hasParent() && candidate.isEnabled()) {
                bestCandidate = candidate;
            }
        }

        // When nothing lies in the pressed direction and an edge listener is set, the listener is
        // told and the selection stays put. Wrap-around below therefore only happens without an
        // edge listener.
        if (bestCandidate == null && mEdgeListener != null) {
            mEdgeListener.onNavigationAttempt(pDirection);
            pSelected.setChecked(true);
            bestCandidate = pSelected;
        }

        // Wrap-around goes to the opposite extreme of the whole group: RIGHT picks the smallest X,
        // LEFT the largest X, UP the smallest Y and DOWN the largest Y. Row or column alignment is
        // ignored, so pressing RIGHT on the rightmost button can land on a leftmost button in
        // another row.
        if (bestCandidate == null) {
            IMenuButton wrapCandidate = null;
            float extremeCoord = 0;

            switch (pDirection) {
                case RIGHT:
                case UP:
                    extremeCoord = Float.MAX_VALUE;
                    break;
                case LEFT:
                case DOWN:
                    extremeCoord = -Float.MAX_VALUE;
                    break;
            }

            for (int i = 0; i < mButtons.size; i++) {
                IMenuButton candidate = mButtons.get(i);
                if (candidate == pSelected || !candidate.isVisible() || !candidate.hasParent() || !candidate.isEnabled()) {
                    continue;
                }

                switch (pDirection) {
                    case RIGHT:
                        if (candidate.getX() < extremeCoord) {
                            extremeCoord = candidate.getX();
                            wrapCandidate = candidate;
                        }
                        break;
                    case LEFT:
                        if (candidate.getX() > extremeCoord) {
                            extremeCoord = candidate.getX();
                            wrapCandidate = candidate;
                        }
                        break;
                    case UP:
                        if (candidate.getY() < extremeCoord) {
                            extremeCoord = candidate.getY();
                            wrapCandidate = candidate;
                        }
                        break;
                    case DOWN:
                        if (candidate.getY() > extremeCoord) {
                            extremeCoord = candidate.getY();
                            wrapCandidate = candidate;
                        }
                        break;
                }
            }
            bestCandidate = wrapCandidate;
        }

        // If no other button is usable, the original stays selected and is checked again. The
        // change listener fires only when the selection actually moves.
        IMenuButton newSelected = bestCandidate != null ? bestCandidate : pSelected;
        newSelected.setChecked(true);

        if (changeListener != null && newSelected != pSelected) {
            changeListener.onChange(newSelected, pDirection);
        }

        return newSelected;
    }

    private boolean buttonAdjacent(IMenuButton pButton, EDirections pDirection) {
        float bX = pButton.getX();
        float bY = pButton.getY();
        boolean adjacent = false;
        for (int i = 0; i < mButtons.size; i++) {
            IMenuButton iButton = mButtons.get(i);
            switch (pDirection) {
                case RIGHT:
                    adjacent = iButton.getY() == bY & iButton.getX() > bX;
                    break;
                case LEFT:
                    adjacent = iButton.getY() == bY & iButton.getX() < bX;
                    break;
                case UP:
                    adjacent = iButton.getY() > bY & iButton.getX() == bX;
                    break;
                case DOWN:
                    adjacent = iButton.getY() < bY & iButton.getX() == bX;
                    break;
            }
        }
        return adjacent;
    }

    /**
     * Called after a direction key moves the highlight to a different button, with the direction
     * that was pressed. It is not called for the first pick or for pointer input.
     */
    public interface ButtonChangeListener {
        public void onChange(IMenuButton iButton, EDirections pDirection);
    }

    /**
     * Called when a direction key finds no button in that direction; setting it turns off
     * wrap-around and keeps the current selection.
     */
    public interface EdgeNavigationListener {
        void onNavigationAttempt(EDirections direction);
    }
}
