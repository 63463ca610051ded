package dratalor.evocreo.sequences.Battle.AI;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * A trainer's turn: the ready move that hurts the player's creo most.
 */
public class NPCAction extends GeneralAction {
    private static final long serialVersionUID = 5590431867297442161L;

    public NPCAction(Creo pCreo, EvoCreoMain pMain) {
        super(pCreo);
        setMove(pMain);
    }

    @Override
    public void setMove(EvoCreoMain pMain) {
        setMove(chooseMove(mCreo, pMain.mSceneManager.mBattleScene.getPlayerCreoSprite().getCreo(), true, pMain));
    }
}
