/*
 * Shared text boxes drawn as an overlay window. Every public method hands its work to run(): on
 * the render thread the work runs at once, and from any other thread it is posted. show() sets the
 * text and stores the callback that dismiss() will run. A tap on the box, Enter, Space or Escape
 * reaches dismiss(). Queries store their listener in mQueryListener, and choose() consumes it.
 * hasContent() reports whether the text box, select box or shop is visible.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.sprite.ShopPanel;
import dratalor.evocreo.text.BaseText;

import java.util.ArrayList;

/**
 * The text boxes every scene shares, drawn over the current scene: plain messages that a tap,
 * Enter or Space dismisses, messages that stay until hidden, timed messages, yes/no queries and
 * paged dialogue, and the shop panel. Its methods may be called from any thread; the work is done
 * on the render thread.
 */
public class NotificationScene extends SceneWindow {
    private static final String TAG = "NotificationScene";
    private static final float BOX_X = 4;
    private static final float BOX_Y = 2;
    private static final float FADE = 0.15f;

    public final Group mCameraEntity = new Group();
    public BaseText mBaseText;
    private final GroupImage mTextBox;
    private final Group mSelectBox = new Group();
    private final MenuButtonGroup mSelectGroup;
    private final ShopPanel mShopPanel;
    /**
     * run() treats whichever thread builds this scene as the render thread.
     */
    private final Thread mRenderThread = Thread.currentThread();
    private OnTouchListener mQueryListener;
    private Runnable mOnDismiss;
    private MenuButton mMPCancelButton;

    public NotificationScene(EvoCreoMain pMain) {
        super(EvoCreoMain.mMainCamera, pMain);
        setClip(false);
        // The group itself has no area and does no clipping, so its children draw at their own
        // positions.
        setSize(0, 0);
        addActor(mCameraEntity);
        mWindowMainStage.addActor(this);

        mTextBox = new GroupImage(pMain.mAssetManager.mGeneralAssets.mTexture.get("Notification Text Box"), pMain);
        mTextBox.setPosition(BOX_X, BOX_Y);
        mTextBox.setVisible(false);
        mTextBox.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent pEvent, float pX, float pY) {
                // Tapping the box does nothing unless a dismiss callback is stored and no query is
                // showing.
                dismiss();
            }
        });
        mCameraEntity.addActor(mTextBox);
        mBaseText = new BaseText(6, 3, 50, mTextBox, null, "", pMain);

        mSelectGroup = new MenuButtonGroup(mWindowMainStage, pMain);
        // No is added first: it sits in row 0 directly above the text box, and it is the first
        // button in mSelectGroup, which setQueryText makes the default selection.
        mSelectBox.addActor(createChoice("NoLabel", GameConstants.NO, 0));
        mSelectBox.addActor(createChoice("YesLabel", GameConstants.YES, 1));
        mSelectBox.setVisible(false);
        mCameraEntity.addActor(mSelectBox);

        mShopPanel = new ShopPanel(mWindowMainStage, pMain);
        mShopPanel.setVisible(false);
        mCameraEntity.addActor(mShopPanel);

        mWindowMainStage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent pEvent, int pKeycode) {
                // While a query shows, only Escape or Back is handled here, and it answers No.
                // Other keys are left unhandled, so Enter cannot dismiss the query's text.
                if (mSelectBox.isVisible()) {
                    if (pKeycode == Input.Keys.ESCAPE || pKeycode == Input.Keys.BACK) {
                        choose(GameConstants.NO);
                        return true;
                    }
                    return false;
                }
                switch (pKeycode) {
                    case Input.Keys.ENTER:
                    case Input.Keys.SPACE:
                    case Input.Keys.ESCAPE:
                        // dismiss() returns whether a box was closed, so the key counts as handled
                        // only then.
                        return dismiss();
                }
                return false;
            }
        });
    }

    private MenuTextButton createChoice(String pLabel, final int pChoice, int pRow) {
        TextureRegion[] texture = mContext.mAssetManager.mGeneralAssets.mTiledTexture.get("Select Box Button");
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(new TextureRegionDrawable(texture[0]), new TextureRegionDrawable(texture[1]), null, mContext.mAssetManager.mFont);
        style.fontColor = GameConstants.COLOR_BLACK_TEXT;
        style.checked = GeneralMethods.getcheckedOverTexture(style, mContext);
        MenuTextButton button = new MenuTextButton(mContext.mLanguageManager.getString(pLabel), style, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                // The choice goes to the query listener after the button's own activation
                // handling.
                choose(pChoice);
            }
        };
        // The button is right-aligned with a BOX_X margin, and each row sits a button height plus
        // 2 above the previous one; with a button height of 20, row 0 is 2 above the box top and
        // row 1 is 24 above it.
        button.setPosition(GameConstants.CAMERA_WIDTH - button.getWidth() - BOX_X, mTextBox.getY() + mTextBox.getHeight() + 2 + pRow * (button.getHeight() + 2));
        mSelectGroup.add(button);
        return button;
    }

    /** True while a box or the shop shows, so the text boxes are drawn and take the input. */
    public boolean hasContent() {
        return mTextBox.isVisible() || mSelectBox.isVisible() || mShopPanel.isVisible();
    }

    /** The text the text box shows, or null while it is hidden. */
    public String getShownText() {
        return mTextBox.isVisible() ? mBaseText.getText() : null;
    }

    private void run(Runnable pWork) {
        if (Thread.currentThread() == mRenderThread) {
            pWork.run();
        } else {
            Gdx.app.postRunnable(pWork);
        }
    }

    private void show(String pText, Runnable pOnDismiss) {
        mOnDismiss = pOnDismiss;
        // Clearing actions and restoring full alpha stops a pending delay or an earlier fade-out
        // from hiding or dimming the new message.
        mTextBox.clearActions();
        mTextBox.getColor().a = 1;
        mTextBox.setVisible(true);
        mBaseText.setText(pText);
        // Raises the box above its siblings in mCameraEntity.
        mTextBox.toFront();
    }

    /** Closes a dismissable box; false when none shows. */
    private boolean dismiss() {
        Runnable onDismiss = mOnDismiss;
        // A null callback marks a box that stays until hidden, and a visible select box blocks
        // dismissal so only a choice closes a query.
        if (onDismiss == null || mSelectBox.isVisible()) {
            return false;
        }
        // The callback is cleared before it runs, so a callback that calls show() again, as
        // showPage does, keeps its newly stored successor.
        mOnDismiss = null;
        mTextBox.setVisible(false);
        onDismiss.run();
        return true;
    }

    private void choose(int pChoice) {
        OnTouchListener listener = mQueryListener;
        // Clearing first means a second activation delivers nothing and the listener may start a
        // new query.
        mQueryListener = null;
        if (listener != null) {
            listener.onTouchReleased(pChoice);
        }
    }

    private static void released(OnTouchListener pListener) {
        if (pListener != null) {
            // Both overloads are called in this order; a null listener still leaves the box
            // dismissable.
            pListener.onTouchReleased();
            pListener.onTouchReleased(0);
        }
    }

    private void resetWorldControl() {
        mContext.mSceneManager.mWorldScene.getUIController().resetUIScene();
    }

    /*-----------TEXTS-----------*/

    public void setBaseText(String pText) {
        setBaseText(pText, null);
    }

    /** A message the player dismisses; then onTouchReleased() and onTouchReleased(0). */
    public void setBaseText(final String pText, final OnTouchListener pListener) {
        run(() -> show(pText, () -> released(pListener)));
    }

    public void setBaseWorldText(String pText, OnTouchListener pListener) {
        setBaseText(pText, pListener);
    }

    /**
     * The extra flags are ignored.
     */
    public void setBaseWorldText(String pText, boolean pArg1, boolean pArg2, boolean pArg3, boolean pArg4, boolean pArg5, boolean pArg6, OnTouchListener pListener) {
        setBaseText(pText, pListener);
    }

    /** A message over the world's options; dismissing it gives the world its control back. */
    public void setBaseWorldOptionText(final String pText) {
        run(() -> show(pText, this::resetWorldControl));
    }

    /** Pages shown one after another; after the last one pListener.onFinish, or the world's control. */
    public void setDialogueWorldText(final ArrayList<String> pPages, final OnStatusUpdateListener pListener) {
        run(() -> showPage(pPages, 0, pListener));
    }

    private void showPage(final ArrayList<String> pPages, final int pPage, final OnStatusUpdateListener pListener) {
        // Each dismissal shows the next page; with two pages, dismissing page 1 calls showPage
        // with 2 and finishes. An empty list finishes at once without showing anything.
        if (pPage >= pPages.size()) {
            if (pListener != null) {
                pListener.onFinish();
            } else {
                resetWorldControl();
            }
            return;
        }
        show(pPages.get(pPage), () -> showPage(pPages, pPage + 1, pListener));
    }

    /** A message shown pSeconds, then onFinish; with pHide it is hidden first. */
    public void setBaseDelayText(final String pText, final float pSeconds, final boolean pHide, final OnStatusUpdateListener pListener) {
        run(() -> {
            // With no dismiss callback, taps and keys cannot close this message. The delay lives
            // on mTextBox, so a later show() or hide clears it and onFinish never fires.
            show(pText, null);
            mTextBox.addAction(Actions.delay(pSeconds, Actions.run(() -> {
                if (pHide) {
                    mTextBox.setVisible(false);
                }
                if (pListener != null) {
                    pListener.onFinish();
                }
            })));
        });
    }

    /** A message that stays until it is hidden. */
    public void setHoldText(final String pText) {
        run(() -> show(pText, null));
    }

    public void setWorldHoldText(String pText) {
        setHoldText(pText);
    }

    /** A yes/no query: the choice goes to pListener.onTouchReleased(1 yes / 0 no). */
    public void setQueryText(final String pText, boolean pArg, final OnTouchListener pListener) {
        run(() -> {
            // The text stays visible after a choice; the caller hides it with hideSelectBox or
            // hideTextBox.
            show(pText, null);
            mQueryListener = pListener;
            mSelectBox.setVisible(true);
            mSelectBox.toFront();
            mSelectGroup.setKeyboardFocus();
            mSelectGroup.setDefaultSelection(mSelectGroup.getButtons().first());
        });
    }

    public void setWorldOptionQueryText(String pText, OnTouchListener pListener) {
        setQueryText(pText, false, pListener);
    }

    /*-----------HIDING-----------*/

    public void hideSelectBox(final OnStatusUpdateListener pListener) {
        run(() -> {
            mSelectBox.setVisible(false);
            mQueryListener = null;
            // Keyboard focus leaves the choice buttons so keys reach the stage listener again.
            mWindowMainStage.setKeyboardFocus(null);
            if (pListener != null) {
                pListener.onFinish();
            }
        });
    }

    /** Hides the text box (with pFade, fading it out), then onFinish. */
    public void hideTextBox(final boolean pFade, final OnStatusUpdateListener pListener) {
        run(() -> {
            // Dropping the callback first stops a tap during the fade-out from running it.
            mOnDismiss = null;
            Runnable done = () -> {
                mTextBox.setVisible(false);
                if (pListener != null) {
                    pListener.onFinish();
                }
            };
            mTextBox.clearActions();
            // The fade only applies to a visible box. A hidden box finishes immediately, and the
            // alpha left at 0 is restored by the next show().
            if (pFade && mTextBox.isVisible()) {
                mTextBox.addAction(Actions.sequence(Actions.fadeOut(FADE), Actions.run(done)));
            } else {
                done.run();
            }
        });
    }

    public void hideWorldTextBox(boolean pFade, boolean pArg) {
        hideTextBox(pFade, null);
    }

    /** Hides the world text box; with pRemoveText its text is cleared too. */
    public void hideWorldTextBox(boolean pFade, boolean pArg, final boolean pRemoveText, OnStatusUpdateListener pListener) {
        hideTextBox(pFade, pListener);
        // The text is cleared at once, without waiting for a fade to end.
        if (pRemoveText) {
            run(() -> mBaseText.setText(""));
        }
    }

    /**
     * Everything is hidden without running any stored callback or listener.
     */
    public void hideBoxImediate() {
        run(() -> {
            mTextBox.clearActions();
            mTextBox.setVisible(false);
            mSelectBox.setVisible(false);
            mWindowMainStage.setKeyboardFocus(null);
            mOnDismiss = null;
            mQueryListener = null;
        });
    }

    /** Shows (pButton) or takes away (null) the button that cancels a multiplayer search. */
    public void setMPCancelRequestButton(final MenuButton pButton) {
        run(() -> {
            // The previous button is taken off the screen before the new one replaces it.
            if (mMPCancelButton != null) {
                mMPCancelButton.remove();
            }
            mMPCancelButton = pButton;
            if (pButton != null) {
                mCameraEntity.addActor(pButton);
            }
        });
    }

    /*-----------SHOP-----------*/

    public ShopPanel getShopPanel() {
        return mShopPanel;
    }

    public void showShop() {
        run(mShopPanel::show);
    }

    public void hideShop(final boolean pFade) {
        run(mShopPanel::close);
    }

    public void updateShopSelection(final int pTab) {
        run(() -> mShopPanel.updateSelection(pTab));
    }

    public void updateTextures() {
        // Reloaded textures must be fetched again, because the old drawable keeps the old region.
        mTextBox.mImage.setDrawable(new TextureRegionDrawable(mContext.mAssetManager.mGeneralAssets.mTexture.get("Notification Text Box")));
    }
}
