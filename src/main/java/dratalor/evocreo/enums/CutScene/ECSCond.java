/*
 * Cut-scene conditions tested against save data; ROUH_SUMMON_ITEMS holds only when the key-item
 * map contains ROUH_LINK.
 */
package dratalor.evocreo.enums.CutScene;

import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.main.EvoCreoMain;

public enum ECSCond {

    ROUH_SUMMON_ITEMS,
    ;
    
    public boolean isSatisfied(EvoCreoMain pMain) {
        switch (this) {
            case ROUH_SUMMON_ITEMS:
                // Checks only the map's keys, not their values; any case without a match falls
                // through to false.
                for (EItem_ID iItem : pMain.mSaveManager.KEY_ITEMS.keySet()) {
                    if (iItem.equals(EItem_ID.ROUH_LINK)) {
                        return true;
                    }
                }
                break;
        }
        return false;
    }
}
