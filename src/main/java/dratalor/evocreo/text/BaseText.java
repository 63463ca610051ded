package dratalor.evocreo.text;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.scene.MyScene;

/**
 * Text written in a text box. A new text in the same box takes the place of the one before. The
 * text can wait for a tap (then onTouchReleased), stay for a time (then onFinish), or just stay.
 */
public class BaseText {
    private static final String TAG = "BaseText";

    private final EvoCreoMain mContext;
    private final GroupImage mBox;
    private final ShiftLabel mLabel;
    private MenuButton mTapArea;

    /** Text that waits for a tap on the screen, then tells pListener. */
    public BaseText(float pX, float pY, int pWidth, int pHeight, GroupImage pBox, MyScene pScene, String pText, EvoCreoMain pMain, final OnTouchListener pListener) {
        this(pX, pY, pWidth, pBox, pScene, pText, pMain);
        mTapArea = new MenuButton(new Button.ButtonStyle(), pMain) {
            @Override
            public void onActivate() {
                remove();
                if (mTapArea == this) {
                    mTapArea = null;
                    if (pListener != null) {
                        pListener.onTouchReleased();
                    }
                }
            }
        };
        mTapArea.setBounds(0, 0, GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        mTapArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent pEvent, float pClickX, float pClickY) {
                mTapArea.onActivate();
            }
        });
        if (pScene != null) {
            pScene.getStage().addActor(mTapArea);
        }
    }

    /** Text that stays pDuration seconds, then tells pListener. */
    public BaseText(float pX, float pY, int pWidth, GroupImage pBox, MyScene pScene, String pText, float pDuration, EvoCreoMain pMain, final OnStatusUpdateListener pListener) {
        this(pX, pY, pWidth, pBox, pScene, pText, pMain);
        mLabel.addAction(Actions.delay(pDuration, Actions.run(() -> {
            if (pListener != null) {
                pListener.onFinish();
            }
        })));
    }

    /**
     * Text that stays.
     *
     * @param pWidth the width of a line, in characters
     */
    public BaseText(float pX, float pY, int pWidth, GroupImage pBox, MyScene pScene, String pText, EvoCreoMain pMain) {
        mContext = pMain;
        mBox = pBox;
        Object previous = pBox.getUserObject();
        if (previous instanceof BaseText) {
            ((BaseText) previous).remove();
        }
        pBox.setUserObject(this);
        if (pScene != null && pBox.getStage() == null) {
            pScene.getStage().addActor(pBox);
        }
        mLabel = new ShiftLabel(pText, pMain.whiteLabelStyle, pMain);
        mLabel.setWrap(true);
        float lineWidth = pWidth * pMain.mAssetManager.mFont.getSpaceXadvance() * 2f;
        mLabel.setWidth(Math.min(lineWidth, pBox.getWidth() - 2 * pX));
        mLabel.setHeight(mLabel.getPrefHeight());
        mLabel.setPosition(pX, Math.max(pY, pBox.getHeight() - pY - mLabel.getPrefHeight()));
        pBox.addActor(mLabel);
    }

    public BaseText textBlack() {
        mLabel.setStyle(mContext.blackLabelStyle);
        return this;
    }

    public String getText() {
        return mLabel.getText().toString();
    }

    public void setText(String pText) {
        mLabel.setText(pText);
        mLabel.setHeight(mLabel.getPrefHeight());
    }

    /** The area whose activation stands for the tap this text waits for; null once tapped. */
    public MenuButton GetBattleBaseRect() {
        return mTapArea;
    }

    /** Takes the text (and its tap area) away. */
    public void remove() {
        mLabel.remove();
        mLabel.clearActions();
        if (mTapArea != null) {
            mTapArea.remove();
            mTapArea = null;
        }
        if (mBox.getUserObject() == this) {
            mBox.setUserObject(null);
        }
    }
}
