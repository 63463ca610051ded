/*
 * Builds a wild creo's action and picks its move as soon as it is built, through chooseMove with
 * pBest false: any ready move at random, or DESPERATE_STRIKE when none is ready.
 */
package dratalor.evocreo.sequences.Battle.AI;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * A wild creo's turn: a random move among those ready.
 */
public class WildCreoAction extends GeneralAction {
    private static final long serialVersionUID = -2364410938170236620L;

    public WildCreoAction(Creo pCreo, EvoCreoMain pMain) {
        super(pCreo);
        setMove(pMain);
    }

    @Override
    public void setMove(EvoCreoMain pMain) {
        setMove(chooseMove(mCreo, pMain.mSceneManager.mBattleScene.getPlayerCreoSprite().getCreo(), false, pMain));
    }
}
