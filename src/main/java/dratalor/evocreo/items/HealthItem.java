package dratalor.evocreo.items;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsEffects;
import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * A health item. Its tier (DROP, VIAL, ORB, STARK) heals a quarter, half, three quarters or all of
 * the total HP; PHOENIX items do so only for a fainted creo, reviving it. BOTA items also cure
 * conditions, NIMAH items make every move ready, ATACAR items give the POWER boon.
 */
public class HealthItem extends Item {
    public static final String PHOENIX = "PHOENIX";
    static final int[] TIER_COST = {100, 300, 600, 1200};
    private static final float[] TIER_HEAL = {0.25f, 0.5f, 0.75f, 1f};

    public HealthItem(EItem_ID pItemID, EvoCreoMain pMain) {
        super(pItemID, pMain);
    }

    /** 0 for DROP, 1 VIAL, 2 ORB, 3 STARK. */
    public static int getTier(EItem_ID pItemID) {
        String id = pItemID.toString();
        return id.endsWith("_DROP") ? 0 : id.endsWith("_VIAL") ? 1 : id.endsWith("_ORB") ? 2 : 3;
    }

    public boolean isRevive() {
        return mItemID.toString().startsWith(PHOENIX);
    }

    public int getHealAmount(Creo pCreo) {
        return (int) Math.ceil(pCreo.mTotalHP * TIER_HEAL[getTier(mItemID)]);
    }

    /**
     * Uses the item on pCreo. False, with nothing changed, for a PHOENIX item on a creo with HP,
     * any other item on a fainted creo, or an item with nothing to do.
     */
    public boolean useItem(Creo pCreo) {
        if (isRevive() != (pCreo.mCurrentHP <= 0)) return false;
        String id = mItemID.toString();
        boolean used = pCreo.mCurrentHP < pCreo.mTotalHP;
        if (id.startsWith("BOTA")) {
            used |= !pCreo.mConditions.isEmpty();
            pCreo.mConditions.clear();
        } else if (id.startsWith("NIMAH")) {
            used |= pCreo.mMovesRecharge.values().stream().anyMatch(turns -> turns > 0);
            pCreo.mMovesRecharge.clear();
        } else if (id.startsWith("ATACAR")) {
            CreoMethodsEffects.upgradeBoon(pCreo, EBoons.POWER);
            used = true;
        }
        pCreo.mCurrentHP = Math.min(pCreo.mTotalHP, Math.max(0, pCreo.mCurrentHP) + getHealAmount(pCreo));
        return used;
    }
}
