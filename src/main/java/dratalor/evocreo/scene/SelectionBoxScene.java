/*
 * Shows a full-screen window, hidden at first, that holds a GroupList of items plus a
 * MenuButtonGroup over the same items for keyboard focus. create builds or rebuilds the list, and
 * it must run before showList or setDimensions, since both use mListBox and mButtonGroup. showList
 * makes the window visible and registers a menu input handler whose Back calls
 * onBackButtonPressed. hideList undoes both and then calls the given listener. A touch that lands
 * and is released outside the list cancels through manuallyTriggerCancel, which also clears the
 * current scene's overlay and re-enables its touch.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import java.util.ArrayList;

import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.actor.GroupList;
import dratalor.evocreo.actor.GroupListItem;
import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.menu.Button.MenuButtonGroup;

/**
 * Popup window with a framed grid of choices, shown as a scene's overlay. A touch beside the box
 * or Back cancels it.
 */
public class SelectionBoxScene extends SceneWindow {
    protected static final String TAG = "SelectionBoxScene";

    private final TextureRegion mBackground;
    private GroupList mListBox;
    private MenuButtonGroup mButtonGroup;
    private MenuInputHandler mMenuInputHandler;

    public SelectionBoxScene(TextureRegion pBackground, EvoCreoMain pMain) {
        super(EvoCreoMain.mMainCamera, pMain);
        mBackground = pBackground;
        // The window covers the whole camera so that touches outside the list still reach this
        // window's listener.
        setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        setVisible(false);
        mWindowMainStage.addActor(this);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The touch is claimed only when it lands outside the list, so the list's own
                // items keep their touches. Before create there is no list, and nothing is
                // claimed.
                return isBeside(event.getTarget());
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The release point is hit-tested again, so a press outside the list that is
                // released over it does not cancel.
                if (isBeside(hit(x, y, true))) {
                    manuallyTriggerCancel();
                }
            }
        });
    }

    private boolean isBeside(Actor pActor) {
        // A null actor, meaning the point hit nothing, counts as being beside the list.
        return mListBox != null && (pActor == null || !pActor.isDescendantOf(mListBox));
    }

    /** Builds the list anew; with pRemoveHighlight a chosen entry takes the highlight from the others. */
    public void create(int pColumns, int pPadX, int pPadY, ArrayList<GroupListItem> pItems, boolean pRemoveHighlight) {
        // On a rebuild, the old list leaves the window and its button group is disposed before the
        // replacements are made.
        if (mListBox != null) {
            mListBox.remove();
            mButtonGroup.dispose();
        }
        mListBox = new GroupList(mBackground, pColumns, pPadX, pPadY, pItems, mContext);
        mListBox.getList().setRemoveHighlight(pRemoveHighlight);
        addActor(mListBox);
        mButtonGroup = new MenuButtonGroup(mWindowMainStage, mContext);
        for (GroupListItem item : pItems) {
            mButtonGroup.add(item);
        }
    }

    public void setDimensions(int pX, int pY, int pWidth, int pHeight) {
        mListBox.setBounds(pX, pY, pWidth, pHeight);
    }

    public GroupList getListBox() {
        return mListBox;
    }

    public TextureRegion getBackgroundTexture() {
        return mBackground;
    }

    public void showList() {
        setVisible(true);
        enableTouch();
        // The handler is registered only once; a second showList keeps the existing one.
        if (mMenuInputHandler == null) {
            mMenuInputHandler = new MenuInputHandler(mContext, mWindowMainStage, new MenuInputHandler.MenuInputListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onBack() {
                    onBackButtonPressed();
                }
            });
            mMenuInputHandler.register();
        }
        mButtonGroup.setKeyboardFocus();
    }

    public void hideList(OnStatusUpdateListener pListener) {
        setVisible(false);
        // This also works when the list was never shown, because the handler is null then.
        if (mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
            mMenuInputHandler = null;
        }
        // Keyboard focus is cleared so the hidden buttons stop taking key input.
        mWindowMainStage.setKeyboardFocus(null);
        if (pListener != null) {
            pListener.onFinish();
        }
    }

    /** Closes the list as if nothing was chosen and gives the input back to the scene below. */
    public void manuallyTriggerCancel() {
        hideList(new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                MyScene scene = mContext.getCurrentScene();
                scene.setOverlayScreen(null, true);
                scene.enableTouch();
            }
        });
    }

    @Override
    public void delete() {
        // hideList(null) unregisters input without running the cancel's scene callbacks.
        hideList(null);
        if (mButtonGroup != null) {
            mButtonGroup.dispose();
        }
        clearChildren();
        // With the list null, isBeside returns false, so the touch listener stops cancelling.
        mListBox = null;
        super.delete();
    }
}
