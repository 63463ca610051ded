package dratalor.evocreo.saveManager;

import dratalor.evocreo.enums.EHint;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.util.RandomCollection;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Player progress kept with the save: the cubes' last use, the Sonic Ward, and the hints read.
 */
public class PlayerData implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final long HOUR = 60L * 60L * 1000L;
    private static final long COOLDOWN_HOURS = 24L;

    public long SUPPORT_CUBE_LAST_ACTIVATED;
    public long EXP_CUBE_LAST_ACTIVATED;
    public boolean SONIC_WARD_ENABLED;
    /** The player's own experience, from captures. */
    public int PLAYER_EXP;
    private final HashSet<EHint> mQuestsComplete = new HashSet<>();

    /** Whole hours since the support cube was last used; a cube never used counts as ready. */
    public static long getSupportCubeTimeRemaining(PlayerData pData) {
        return hoursSince(pData.SUPPORT_CUBE_LAST_ACTIVATED);
    }

    public static boolean checkSupportCubeActivation(PlayerData pData, long pHoursSince) {
        return pData.SUPPORT_CUBE_LAST_ACTIVATED == 0 || pHoursSince >= COOLDOWN_HOURS;
    }

    /** Whole hours since the exp cube was last used; a cube never used counts as ready. */
    public static long getExpCubeTimeRemaining(PlayerData pData) {
        return hoursSince(pData.EXP_CUBE_LAST_ACTIVATED);
    }

    public static boolean checkExpCubeActivation(PlayerData pData, long pHoursSince) {
        return pData.EXP_CUBE_LAST_ACTIVATED == 0 || pHoursSince >= COOLDOWN_HOURS;
    }

    private static long hoursSince(long pTime) {
        if (pTime == 0) {
            return COOLDOWN_HOURS;
        }
        return (System.currentTimeMillis() - pTime) / HOUR;
    }

    /** Draws one item from the pool and puts it in the bag. */
    public static EItem_ID addSupportItem(RandomCollection<EItem_ID> pPool, EvoCreoMain pMain) {
        EItem_ID item = pPool.next();
        pMain.mSaveManager.addItem(item, 1);
        return item;
    }

    /** The exp cube's reward: an Ascensio Stone, which raises a creo one level. */
    public static EItem_ID addExpItem(EvoCreoMain pMain) {
        pMain.mSaveManager.addItem(EItem_ID.ASCENSIO_STONE, 1);
        return EItem_ID.ASCENSIO_STONE;
    }

    public boolean isQuestComplete(EHint pHint) {
        return mQuestsComplete.contains(pHint);
    }

    public void setQuestComplete(EHint pHint) {
        mQuestsComplete.add(pHint);
    }
}
