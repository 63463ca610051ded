package dratalor.evocreo.util;

import dratalor.evocreo.enums.EShopItems;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * Hands out what shop purchases grant.
 */
public class ShopUtil {
    private static final String TAG = "ShopUtil";

    public static void rewardCreo(EShopItems pItem, EvoCreoMain pMain, OnStatusUpdateListener pListener) {
        rewardCreo(pItem, pMain, 1, false, false, pListener);
    }

    public static void rewardCreo(EShopItems pItem, EvoCreoMain pMain, int pCount, boolean pAltColor, boolean pShow, OnStatusUpdateListener pListener) {
        if (pListener != null) {
            pListener.onFinish();
        }
    }

    /** Every avatar bought in the shop is offered in the multiplayer profile. */
    public static void updatePurchasesMultiplayer(EvoCreoMain pMain) {
        for (EShopItems item : pMain.mSaveManager.PURCHASED_ITEMS.keySet()) {
            if (item.isNPC() && !pMain.mSaveManager.AVATAR_AVAILABLE.contains(item.getNPC())) {
                pMain.mSaveManager.AVATAR_AVAILABLE.add(item.getNPC());
            }
        }
    }

    public static void updatePurchases(EvoCreoMain pMain) {
        updatePurchasesMultiplayer(pMain);
        pMain.mSaveManager.OptionSave();
    }
}
