package dratalor.evocreo.sprite.Battle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * The player's own experience (PLAYER_DATA.PLAYER_EXP) as a thin bar: the part earned towards the
 * next thousand.
 */
public class PlayerXPSprite extends Group {
    private static final float WIDTH = 96;
    private static final int STEP = 1000;
    private static final int XP_PER_LEVEL = 5;

    private final EvoCreoMain mContext;
    private final RectangleActor mBar;

    public PlayerXPSprite(EvoCreoMain pMain) {
        mContext = pMain;
        RectangleActor back = new RectangleActor(0, 0, WIDTH, 2, pMain);
        back.setColor(Color.DARK_GRAY);
        addActor(back);
        mBar = new RectangleActor(0, 0, barWidth(), 2, pMain);
        mBar.setColor(Color.SKY);
        addActor(mBar);
        setSize(WIDTH, 2);
    }

    private float barWidth() {
        return WIDTH * (mContext.mSaveManager.PLAYER_DATA.PLAYER_EXP % STEP) / STEP;
    }

    /**
     * Experience for catching a creo of level pLevel whose catch rate is pCatchFraction of 250: the
     * harder the catch, the more.
     */
    public void applyCaptureXP(int pLevel, float pCatchFraction) {
        mContext.mSaveManager.PLAYER_DATA.PLAYER_EXP += Math.max(1, Math.round(pLevel * XP_PER_LEVEL * (2 - pCatchFraction)));
        mBar.addAction(Actions.sizeTo(barWidth(), 2, 0.5f));
    }
}
