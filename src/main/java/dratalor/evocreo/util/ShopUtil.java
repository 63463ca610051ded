package dratalor.evocreo.util;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsEffects;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.EShopItems;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.IUpdateHandler;
import dratalor.evocreo.scene.NotificationScene;

import java.util.ArrayList;

/**
 * Hands out what shop purchases grant.
 */
public class ShopUtil {
    private static final String TAG = "ShopUtil";
    private static final int SUMMON_LEVEL = 5;

    /** One summoned creo (of the alternate colour for ALT_CREO_SUMMON), shown to the player. */
    public static void rewardCreo(EShopItems pItem, EvoCreoMain pMain, OnStatusUpdateListener pListener) {
        rewardCreo(pItem, pMain, 1, pItem == EShopItems.ALT_CREO_SUMMON, true, pListener);
    }

    /**
     * pCount summoned creos of random species join the party (or storage). With pShow the player is
     * told of each, once the text box is free (a purchase message shown right after this call comes
     * first), and then onFinish; otherwise onFinish at once.
     */
    public static void rewardCreo(EShopItems pItem, final EvoCreoMain pMain, int pCount, boolean pAltColor, boolean pShow, final OnStatusUpdateListener pListener) {
        final ArrayList<String> texts = new ArrayList<>();
        ECreo_ID[] species = ECreo_ID.values();
        for (int i = 0; i < pCount; i++) {
            Creo creo = new Creo(species[EvoCreoMain.mRandom.nextInt(species.length)], SUMMON_LEVEL, 0, pAltColor, pMain);
            boolean toParty = CreoMethodsEffects.addCreo(creo, pMain);
            texts.add(creo.getName() + pMain.mLanguageManager.getString(toParty ? "CreoAddedToParty" : "CreoAddedToStorage"));
        }
        final OnStatusUpdateListener listener = pListener != null ? pListener : new OnStatusUpdateListener();
        if (!pShow) {
            listener.onFinish();
            return;
        }
        final NotificationScene scene = pMain.mSceneManager.mNotificationScene;
        pMain.mUpdateManager.registerUpdateHandler(new IUpdateHandler() {
            private boolean mWaited;

            @Override
            public void onUpdate() {
                if (mWaited && scene.getShownText() == null) {
                    pMain.mUpdateManager.unregisterUpdateHandler(this);
                    scene.setDialogueWorldText(texts, listener);
                }
                mWaited = true;
            }

            @Override
            public void reset() {
            }
        });
    }

    /** Every avatar bought in the shop is offered in the multiplayer profile. */
    public static void updatePurchasesMultiplayer(EvoCreoMain pMain) {
        for (EShopItems item : pMain.mSaveManager.PURCHASED_ITEMS.keySet()) {
            if (item.isNPC() && !pMain.mSaveManager.AVATAR_AVAILABLE.contains(item.getNPC())) {
                pMain.mSaveManager.AVATAR_AVAILABLE.add(item.getNPC());
            }
        }
    }

    /** Applies what was bought and keeps it with the options. */
    public static void updatePurchases(EvoCreoMain pMain) {
        updatePurchasesMultiplayer(pMain);
        pMain.mSaveManager.OptionSave();
    }
}
