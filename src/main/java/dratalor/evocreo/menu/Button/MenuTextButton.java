/*
 * A scene2d text button that a menu button group can drive through its hooks. Hover is tracked by
 * an input listener into a flag the group can also set. Activation plays the accept sound and
 * forwards to an optional touch listener. A child rectangle is recoloured on every draw to show a
 * pressed or checked tint while the highlight is on. The group's own listener is remembered so it
 * can be detached later.
 */
package dratalor.evocreo.menu.Button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.audioManager.SoundManager;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;

/**
 * A text button that a MenuButtonGroup can hold. It acts like MenuButton: activation plays the
 * accept sound and tells its touch listener, and with the highlight on a tint shows it pressed or
 * checked.
 */
public class MenuTextButton extends TextButton implements IMenuButton {
    protected static final String TAG = MenuTextButton.class.getSimpleName();

    protected final EvoCreoMain mMainContext;
    private final RectangleActor mRect;
    private final DirectionalNavigation mNavigation = new DirectionalNavigation();
    private EventListener mMenuGroupListener;
    private OnTouchListener mOnTouch;
    private boolean mOver;
    private boolean mHighlight;
    private boolean mIsDisabled;

    public MenuTextButton(String pText, TextButtonStyle pStyle, EvoCreoMain pMain) {
        super(pText, pStyle);
        mMainContext = pMain;
        // The size is fixed first so the tint rectangle built next starts covering the whole
        // button.
        setSize(getPrefWidth(), getPrefHeight());
        mRect = new RectangleActor(0, 0, getWidth(), getHeight(), pMain);
        mRect.setColor(GameConstants.COLOR_INVISIBLE);
        // Kept untouchable so touches pass through the overlay to the button and its listeners.
        mRect.setTouchable(Touchable.disabled);
        addActor(mRect);
        addListener(new InputListener() {
            @Override
            public void enter(InputEvent pEvent, float pX, float pY, int pPointer, Actor pFromActor) {
                mOver = true;
            }

            @Override
            public void exit(InputEvent pEvent, float pX, float pY, int pPointer, Actor pToActor) {
                mOver = false;
            }
        });
    }

    public void setOnTouchListener(OnTouchListener pOnTouch) {
        mOnTouch = pOnTouch;
    }

    public void setHighlight(boolean pHighlight) {
        mHighlight = pHighlight;
        // Turning the highlight off clears the tint once, because draw stops updating the
        // rectangle and would otherwise leave the last colour showing.
        if (!pHighlight) {
            mRect.setColor(GameConstants.COLOR_INVISIBLE);
        }
    }

    @Override
    public void draw(Batch pBatch, float pParentAlpha) {
        if (mHighlight) {
            Color tint = isPressed() || isChecked() ? GameConstants.COLOR_TOUCH_RECT_RED : GameConstants.COLOR_INVISIBLE;
            // Bounds are reset every frame so the overlay follows any later resize of the button.
            mRect.setBounds(0, 0, getWidth(), getHeight());
            // The tint's alpha is scaled by the parent alpha so the overlay fades with its group;
            // for example a tint alpha of 0.5 under a parent alpha of 0.5 draws at 0.25.
            mRect.setColor(tint.r, tint.g, tint.b, tint.a * pParentAlpha);
        }
        super.draw(pBatch, pParentAlpha);
    }

    @Override
    public boolean isOverButton() {
        return mOver;
    }

    @Override
    public void setOverButton(boolean pOver) {
        mOver = pOver;
    }

    @Override
    public void onActivate() {
        // The sound is picked from the utility sound array by the enum constant's ordinal.
        mMainContext.mSoundManager.playSound(mMainContext.mAssetManager.mUtilAssets.mSoundUtilSFX[SoundManager.EGeneralSound.UI_ACCEPT.ordinal()]);
        if (mOnTouch != null) {
            mOnTouch.onTouchReleased();
        }
    }

    @Override
    public void onTouch() {
        if (mOnTouch != null) {
            mOnTouch.onTouchDown();
        }
    }

    @Override
    public void onExit() {
        if (mOnTouch != null) {
            mOnTouch.onTouchMoveOutside();
        }
    }

    @Override
    public void onEnter() {
        mMainContext.mSoundManager.playSound(mMainContext.mAssetManager.mUtilAssets.mSoundUtilSFX[SoundManager.EGeneralSound.INTERFACE.ordinal()]);
        if (mOnTouch != null) {
            mOnTouch.onTouchMoveInside();
        }
    }

    @Override
    public void onDragOutside() {
    }

    @Override
    public void onLiftOutside() {
    }

    @Override
    public void onHold() {
    }

    @Override
    public void disableButton() {
        // The flag is kept apart from touchability, so isEnabled reports it even if setTouchable
        // is later called directly.
        setTouchable(Touchable.disabled);
        mIsDisabled = true;
    }

    @Override
    public void enableButton() {
        setTouchable(Touchable.enabled);
        mIsDisabled = false;
    }

    @Override
    public boolean isEnabled() {
        return !mIsDisabled;
    }

    @Override
    public void delete() {
        remove();
        // clear also drops the button's actions, listeners and children, including the label and
        // the tint rectangle, so the button is not meant to be shown again.
        clear();
        mMenuGroupListener = null;
    }

    @Override
    public boolean addMenuGroupListener(EventListener pListener) {
        // Only the latest listener is remembered; a listener added before stays attached and is
        // not removed by removeMenuGroupListener.
        mMenuGroupListener = pListener;
        addListener(pListener);
        return true;
    }

    @Override
    public boolean removeMenuGroupListener() {
        if (mMenuGroupListener == null) {
            // With no group listener there is nothing to detach, so this counts as success.
            return true;
        }
        return removeListener(mMenuGroupListener);
    }

    @Override
    public DirectionalNavigation getNavigation() {
        return mNavigation;
    }
}
