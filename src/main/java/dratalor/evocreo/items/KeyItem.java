package dratalor.evocreo.items;

import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * A key item; kept for good, never sold.
 */
public class KeyItem extends Item {
    public KeyItem(EItem_ID pItemID, EvoCreoMain pMain) {
        super(pItemID, pMain);
    }
}
