package dratalor.evocreo.items;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * A link item, thrown to capture a wild creo.
 */
public class LinkItem extends Item {
    private final LinkItemData mData;

    public LinkItem(EItem_ID pItemID, EvoCreoMain pMain) {
        super(pItemID, pMain);
        mData = new LinkItemData(pItemID);
    }

    public LinkItemData.ECaptureType getCaptureType() {
        return mData.mCaptureType;
    }

    /**
     * Throws the link at pCreo: 100 when it is caught, else how near it came (0-99). The chance
     * grows with the species' catch rate, the creo's lost HP, its conditions and the link's
     * multiplier and element.
     */
    public float getCaptureChance(Creo pCreo) {
        float chance = pCreo.getCatchRate(mContext) / 255f * mData.mMultiplier
                * (1f - 2f / 3f * Math.max(0, pCreo.mCurrentHP) / pCreo.mTotalHP)
                * (pCreo.mConditions.isEmpty() ? 1f : 1.5f);
        if (mData.mElement != null && pCreo.hasElement(mData.mElement)) {
            chance *= LinkItemData.ELEMENT_BONUS;
        }
        float roll = EvoCreoMain.mRandom.nextFloat();
        return roll < chance ? 100f : 100f * chance / roll;
    }
}
