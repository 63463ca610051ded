package dratalor.evocreo.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import dratalor.evocreo.main.EvoCreoMain;

/**
 * The game's label, sized to its text when made.
 */
public class ShiftLabel extends Label {
    protected final EvoCreoMain mContext;

    public ShiftLabel(CharSequence pText, LabelStyle pStyle, EvoCreoMain pMain) {
        super(pText, pStyle);
        mContext = pMain;
        setSize(getPrefWidth(), getPrefHeight());
    }
}
