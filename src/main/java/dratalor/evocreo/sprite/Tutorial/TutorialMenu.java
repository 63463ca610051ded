/*
 * Lays out the tutorial's topic list as a screen-sized group with a background, a centred title
 * and a grid of topic buttons, each also registered in the scene's button group. Activating a
 * button calls showTopic, which disables the button group, sets the scene's slideshow to the
 * chosen row, places it just past this group's right edge and slides it to X 0. The list follows
 * the slideshow's X through the lock kept in mLockOn and mLockOffset, which act applies every
 * frame. lockOnX is the only place that clears mShowingTopic and enables the topics again.
 */
package dratalor.evocreo.sprite.Tutorial;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.enums.ETutorial;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.scene.TutorialScene;

/**
 * The topic list of the tutorial browser: one button per slideshow row. Picking a topic slides that
 * row's slideshow in from the right, with this list moving out to the left alongside it.
 */
public class TutorialMenu extends Group {
    protected static final String TAG = TutorialMenu.class.getSimpleName();
    private static final int ROWS = 9;
    private static final float BUTTON_WIDTH = 108, BUTTON_HEIGHT = 14, SLIDE_IN = 0.35f;

    private final TutorialScene mScene;
    private MenuStructure mLockOn;
    private float mLockOffset;
    private boolean mShowingTopic;

    public TutorialMenu(TutorialScene pScene, boolean pMultiplayer, EvoCreoMain pMain) {
        this.mScene = pScene;
        this.setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);

        Image background = new Image(pMain.mAssetManager.mTutorialAssets.mTexture.get("Tutorial Menu Back"));
        background.setSize(this.getWidth(), this.getHeight());
        this.addActor(background);
        ShiftLabel title = new ShiftLabel(pMain.mLanguageManager.getString("LabelTutorial"), pMain.whiteLabelStyle, pMain);
        // The int cast truncates the centred X to a whole pixel.
        title.setPosition((int) (this.getWidth() / 2 - title.getWidth() / 2), this.getHeight() - title.getHeight() - 2);
        this.addActor(title);

        TextureRegion[] texture = pMain.mAssetManager.mTutorialAssets.mTiledTexture.get("Tutorial Topic Button");
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new TextureRegionDrawable(texture[0]);
        style.down = new TextureRegionDrawable(texture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, pMain);
        // Checked uses the checkedOver drawable too, so a checked button looks the same whether or
        // not it is hovered.
        style.checked = style.checkedOver;
        style.font = pMain.mAssetManager.mFont;
        style.fontColor = GameConstants.COLOR_BLACK_TEXT;

        ETutorial[] topics = TutorialSprites.getTutorialOrder(pMultiplayer);
        for (int i = 0; i < topics.length; i++) {
            final int row = i;
            MenuTextButton button = new MenuTextButton(topics[i].getName(pMain), style, pMain) {
                @Override
                public void onActivate() {
                    super.onActivate();
                    showTopic(row);
                }
            };
            button.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
            // Buttons fill columns of nine from the top. For example, i = 10 lands in column 10 /
            // 9 = 1, at x = 8 + 116 = 124, and at row 10 % 9 = 1, at y = title Y - 2 - 2 * 15,
            // which is title Y - 32.
            button.setPosition(8 + (i / ROWS) * (BUTTON_WIDTH + 8), title.getY() - 2 - (i % ROWS + 1) * (BUTTON_HEIGHT + 1));
            this.addActor(button);
            pScene.getButtonGroup().add(button);
        }
    }

    /**
     * Shows the key page of pRow, sliding it in from just right of this list; the slides get the
     * input once it is on screen.
     */
    private void showTopic(int pRow) {
        // This blocks a second activation while a topic is sliding in or shown. The flag is
        // cleared only in lockOnX.
        if (this.mShowingTopic) {
            return;
        }
        this.mShowingTopic = true;
        this.mScene.getButtonGroup().disable();
        MenuStructure slides = this.mScene.getMenu();
        // Clearing the actions drops any move still running, so the new slide starts from the X
        // set below.
        slides.clearActions();
        slides.setCurrentRow(pRow);
        slides.setX(this.getX() + this.getWidth());
        // Touch stays off until the slide ends, so taps cannot reach slides that are still moving.
        slides.setTouchable(Touchable.disabled);
        // The lock must come after the setX above, because the offset is measured from the slides'
        // new position. With this group at X 0 and width W, the offset is -W, so when the slides
        // reach 0 this list ends at -W, off to the left.
        this.lockOn(slides);
        slides.addAction(Actions.sequence(Actions.moveTo(0, slides.getY(), SLIDE_IN, Interpolation.sineOut), Actions.run(() -> {
            slides.setTouchable(Touchable.enabled);
            this.mScene.focusSlides();
        })));
    }

    /**
     * Follows pMenu's X from now on, keeping the present offset. Once the scene has handed the
     * focus back to the topic list, the topics take input again.
     */
    public void lockOnX(MenuStructure pMenu) {
        this.lockOn(pMenu);
        // While the scene still focuses the slides, the lock is renewed but the topics stay
        // disabled.
        if (!this.mScene.isFocusingSlides()) {
            this.mShowingTopic = false;
            this.mScene.getButtonGroup().enable();
        }
    }

    private void lockOn(MenuStructure pMenu) {
        this.mLockOn = pMenu;
        this.mLockOffset = this.getX() - pMenu.getX();
    }

    public void releaseLockOn() {
        // The group keeps whatever X it had at release.
        this.mLockOn = null;
    }

    @Override
    public void act(float delta) {
        // Actions run first and the lock is applied after them, so while locked, any X an action
        // gives this group is overwritten.
        super.act(delta);
        if (this.mLockOn != null) {
            this.setX(this.mLockOn.getX() + this.mLockOffset);
        }
    }
}
