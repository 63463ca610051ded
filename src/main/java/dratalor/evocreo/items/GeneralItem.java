package dratalor.evocreo.items;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * A general item; the kinds used on a creo (items.General) hold it and do their work in useItem.
 */
public class GeneralItem extends Item {
    protected final Creo mCreo;

    public GeneralItem(EItem_ID pItemID, EvoCreoMain pMain) {
        this(pItemID, null, pMain);
    }

    public GeneralItem(EItem_ID pItemID, Creo pCreo, EvoCreoMain pMain) {
        super(pItemID, pMain);
        mCreo = pCreo;
    }

    public Creo getCreo() {
        return mCreo;
    }

    /** Uses the item on its creo; false when it has no effect there. */
    public boolean useItem() {
        return false;
    }
}
