package dratalor.evocreo.sprite.Battle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.saveManager.SaveManager;

/**
 * A bar of one mark per party slot: lit for a creo that can still fight, grey for a fainted one.
 */
public class PartyCreoHolderSprite extends Group {
    private final RectangleActor[] mMarks = new RectangleActor[SaveManager.PARTY_SIZE];
    private final Creo[] mParty;

    public PartyCreoHolderSprite(Creo[] pParty, EvoCreoMain pMain) {
        mParty = pParty;
        for (int i = 0; i < mMarks.length; i++) {
            mMarks[i] = new RectangleActor(i * 8, 0, 6, 6, pMain);
            addActor(mMarks[i]);
        }
        setSize(40, 6);
        update();
    }

    public void update() {
        for (int i = 0; i < mMarks.length; i++) {
            Creo creo = i < mParty.length ? mParty[i] : null;
            mMarks[i].setColor(creo == null ? Color.CLEAR : creo.mCurrentHP > 0 ? Color.ORANGE : Color.GRAY);
        }
    }

    /** Fades the bar out and takes it off the screen. */
    public void detachPartyBar() {
        addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
    }
}
