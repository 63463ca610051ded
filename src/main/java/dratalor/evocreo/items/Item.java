package dratalor.evocreo.items;

import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.Items.EItem_Type;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * An item of the bag: name and description from the strings, category, and price.
 */
public class Item {
    private static final String TAG = "Item";

    protected final EItem_ID mItemID;
    protected final EvoCreoMain mContext;

    public Item(EItem_ID pItemID, EvoCreoMain pMain) {
        mItemID = pItemID;
        mContext = pMain;
    }

    public String getName() {
        return mContext.mLanguageManager.getString(mItemID.toString());
    }

    public String getItemDescription() {
        return mContext.mLanguageManager.getString(mItemID.toString() + "_des");
    }

    public EItem_ID getItemID() {
        return mItemID;
    }

    public EItem_Type getItemType() {
        return mItemID.mItemType;
    }

    /** Items without a price (key items, eggs, packs) are not bought by vendors. */
    public boolean isForSale() {
        return getCost() > 0;
    }

    /** Unit price; vendors pay 75% of it. */
    public int getCost() {
        switch (mItemID) {
            case LINK:
                return 100;
            case PORT_LINK:
            case FLUX_LINK:
                return 500;
            case DOMINUS_LINK:
                return 5000;
            case ASCENSIO_STONE:
                return 3000;
            case SHINY_ROCK:
                return 1000;
            case LUMINOUS_ROCK:
                return 5000;
            case OAK_LOG:
                return 400;
            case MAHOGANY_LOG:
                return 1200;
            case BREAD_CRUMBS:
                return 50;
            default:
                break;
        }
        if (mItemID.mItemType == null) {
            return 0;
        }
        switch (mItemID.mItemType) {
            case LINK:
                return 250;
            case HEALTH:
                return HealthItem.TIER_COST[HealthItem.getTier(mItemID)] * (mItemID.toString().startsWith(HealthItem.PHOENIX) ? 2 : 1);
            case TOME:
                // Tomes are declared in pairs: the basic tome, then its ascended one.
                return (mItemID.ordinal() - EItem_ID.TOME_OF_FIRE.ordinal()) % 2 == 0 ? 2000 : 5000;
            case GENERAL:
                return mItemID.toString().endsWith("_GEMMA") ? 1000 : 0;
            default:
                return 0;
        }
    }
}
