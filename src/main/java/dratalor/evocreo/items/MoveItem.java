package dratalor.evocreo.items;

import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * A tome, which teaches a move to the creos compatible with it (CreoMethodsMove).
 */
public class MoveItem extends Item {
    public MoveItem(EItem_ID pItemID, EvoCreoMain pMain) {
        super(pItemID, pMain);
    }
}
