/*
 * A scene2d Button with a full-size RectangleActor child that acts as a tinted highlight, plus
 * hover tracking, sound and OnTouchListener callbacks, its own enabled flag, an optional
 * background override and one remembered menu-group listener. The constructor sizes the button to
 * its preferred size before creating the rectangle, so the rectangle covers the whole button.
 * While highlight is on, each draw recolours the rectangle from the button's state before Button
 * draws. A menu group attaches its listener through addMenuGroupListener and can later detach it
 * with removeMenuGroupListener.
 */
package dratalor.evocreo.menu.Button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Null;

import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.audioManager.SoundManager;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;

public class MenuButton extends Button implements IMenuButton{
    protected static final String TAG = MenuButton.class.getSimpleName();
    /**
     * Tints draw picks for the highlight rectangle: dTint when Button reports disabled, wTint when
     * idle, and tint when pressed or checked.
     */
    protected Color dTint = GameConstants.COLOR_TOUCH_RECT_LIGHT_BLUE;
    protected Color wTint = GameConstants.COLOR_INVISIBLE;
    protected Color tint = GameConstants.COLOR_TOUCH_RECT_RED;
    protected RectangleActor mRect;
    protected boolean highlight;
    protected EvoCreoMain mMainContext;
    private boolean mIsDisabled = false;
    private EventListener mMenuGroupListener;
    private Drawable mOverridenDrawable;
    private int mID;
    private String mName;
    private OnTouchListener mOnTouch;

    /**
     * Set to true or false by the enter and exit listener from addOverListener, and read through
     * isOverButton.
     */
    private boolean over;

    public MenuButton(ButtonStyle pStyle, EvoCreoMain pMain){
        super(pStyle);
        addOverListener();
        // Sizing happens before mRect is built, so the rectangle takes the button's preferred
        // width and height.
        this.setWidth(this.getPrefWidth());
        this.setHeight(this.getPrefHeight());
        mMainContext = pMain;
        mRect = new RectangleActor(0,0, this.getWidth(), this.getHeight(), pMain);
        mRect.setColor(GameConstants.COLOR_INVISIBLE);
        this.addActor(mRect);
        over = false;

        // setName is overridden below to store mName only, so the scene2d actor name is not
        // changed by this call.
        this.setName(TAG);

        // Assigned here because the final field is declared further down.
        navigation = new DirectionalNavigation();
    }

    public void setHighlight(boolean pHighlight){
        this.highlight = pHighlight;
    }

    /**
     * Scales only the highlight rectangle, not the button or its background.
     */
    public void setHighlight(boolean pHighlight, float scale){
        this.highlight = pHighlight;
        mRect.setScale(scale);
    }

    public void setOverridenDrawable(Drawable drawable) { this.mOverridenDrawable = drawable; }

    @Override
    public boolean isOverButton() {
        return this.over;
    }
    @Override
    public void setOverButton(boolean pOver) {
        this.over = pOver;
    }

    @Override
    public void onActivate() {
        // The sound array is indexed by the enum constant's ordinal; the accept sound plays even
        // without a touch listener.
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
        // The hover sound plays before the listener is told the pointer moved inside.
        mMainContext.mSoundManager.playSound(mMainContext.mAssetManager.mUtilAssets.mSoundUtilSFX[SoundManager.EGeneralSound.INTERFACE.ordinal()]);
        if (mOnTouch != null) {
            mOnTouch.onTouchMoveInside();
        }
    }

    /**
     * No behaviour for drag-outside, lift-outside and hold.
     */
    @Override
    public void onDragOutside(){

    }

    @Override
    public void onLiftOutside(){

    }

    @Override
    public void onHold(){

    }

    /**
     * Touchable.disabled stops hits on the button and on its children alike. This sets
     * mIsDisabled, not Button's disabled flag, so draw's isDisabled() branch is unaffected.
     */
    @Override
    public void disableButton(){
        setTouchable(Touchable.disabled);
        this.mIsDisabled = true;
    }

    @Override
    public void enableButton(){
        setTouchable(Touchable.enabled);
        this.mIsDisabled = false;
    }

    @Override
    public boolean isEnabled(){
        return !this.mIsDisabled;
    }

    @Override
    public void delete(){
        // Removes the button from its parent, then clears its children, actions and listeners;
        // mRect is detached and dropped after that.
        this.remove();
        this.clear();
        mRect.remove();
        mRect.clear();
        mRect = null;
        mMenuGroupListener = null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        // Exceptions while drawing are printed and swallowed, so they do not leave the stage's
        // draw call.
        try {
            // With highlight off, the rectangle keeps its last colour, which is invisible from the
            // constructor. Each tint's alpha is multiplied by parentAlpha so fading a parent fades
            // the highlight too.
            if (highlight) {
                if (this.isPressed() && !this.isDisabled()) {
                    mRect.setColor(tint.r, tint.g, tint.b, tint.a * parentAlpha);
                } else if (this.isDisabled()) {
                    mRect.setColor(dTint.r, dTint.g, dTint.b, dTint.a * parentAlpha);
                } else if (this.isChecked()) {
                    mRect.setColor(tint.r, tint.g, tint.b, tint.a * parentAlpha);
                } else {
                    mRect.setColor(wTint.r, wTint.g, wTint.b, wTint.a * parentAlpha);
                }
            }
            super.draw(batch, parentAlpha);
        }
        catch(Exception e){
            e.printStackTrace(System.err);
        }
    }

    @Override
    public boolean addMenuGroupListener(EventListener pListener) {
        // Only the latest listener is remembered; an earlier one passed here stays attached after
        // a later call.
        this.mMenuGroupListener = pListener;
        addListener(pListener);
        return true;
    }

    @Override
    public boolean removeMenuGroupListener() {
        // No listener was ever added, so there is nothing to remove and the call reports success.
        if (mMenuGroupListener == null)
            return true;
        return removeListener(mMenuGroupListener);
    }

    @Override
    protected @Null
    Drawable getBackgroundDrawable() {
        // When an override is set it replaces the style's background in every state.
        if (mOverridenDrawable != null)
            return mOverridenDrawable;
        return super.getBackgroundDrawable();
    }

    private final DirectionalNavigation navigation;

    @Override
    public DirectionalNavigation getNavigation() {
        return navigation;
    }

    public void addOverListener() {
        this.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                MenuButton.this.over = true;
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                MenuButton.this.over = false;
            }
        });
    }

    public void setButtonScale(float pScale){
        // Multiplies the current size, so calls compound: a 100-wide button scaled by 1.5 twice
        // ends 225 wide. The highlight rectangle is not resized.
        setSize(pScale * this.getWidth(), pScale * this.getHeight());
    }

    @Override
    public void setName(String pName) {
        mName = pName;
    }

    public void setID(int pID) {
        mID = pID;
    }

    /**
     * May be null; each callback then only plays its sound, if it has one.
     */
    public void setOnTouchListener(OnTouchListener pOnTouch) {
        this.mOnTouch = pOnTouch;
    }
}
