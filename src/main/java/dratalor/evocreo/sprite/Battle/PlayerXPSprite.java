package dratalor.evocreo.sprite.Battle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * The player's own experience: a thin bar filled by captures and wins.
 */
public class PlayerXPSprite extends Group {
    private static final float WIDTH = 96;

    private final EvoCreoMain mContext;
    private final RectangleActor mBar;

    public PlayerXPSprite(EvoCreoMain pMain) {
        mContext = pMain;
        RectangleActor back = new RectangleActor(0, 0, WIDTH, 2, pMain);
        back.setColor(Color.DARK_GRAY);
        addActor(back);
        mBar = new RectangleActor(0, 0, 0, 2, pMain);
        mBar.setColor(Color.SKY);
        addActor(mBar);
        setSize(WIDTH, 2);
    }

    /** Experience for catching a creo of level pLevel whose catch rate is pCatchFraction of 250. */
    public void applyCaptureXP(int pLevel, float pCatchFraction) {
        mBar.addAction(Actions.sizeTo(WIDTH * Math.min(1, pLevel * pCatchFraction / 100f), 2, 0.5f));
    }
}
