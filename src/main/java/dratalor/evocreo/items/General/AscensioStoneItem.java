/*
 * Raises the held creo one level through levelUp, unless it is already at MAX_LEVEL.
 */
package dratalor.evocreo.items.General;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.items.GeneralItem;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * Raises its creo by one level.
 */
public class AscensioStoneItem extends GeneralItem {
    public AscensioStoneItem(EItem_ID pItemID, Creo pCreo, EvoCreoMain pMain) {
        super(pItemID, pCreo, pMain);
    }

    @Override
    public boolean useItem() {
        // Refused with false, nothing changed, at or above MAX_LEVEL.
        if (mCreo.mCurrentLevel >= Creo.MAX_LEVEL) return false;
        mCreo.levelUp(mContext);
        return true;
    }
}
