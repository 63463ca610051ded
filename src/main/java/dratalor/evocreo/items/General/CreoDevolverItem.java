package dratalor.evocreo.items.General;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.items.GeneralItem;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * Turns its creo back into the species it evolved from.
 */
public class CreoDevolverItem extends GeneralItem {
    public CreoDevolverItem(EItem_ID pItemID, Creo pCreo, EvoCreoMain pMain) {
        super(pItemID, pCreo, pMain);
    }

    @Override
    public boolean useItem() {
        return mCreo.devolve(mContext);
    }
}
