package dratalor.evocreo.util;

import dratalor.evocreo.main.EvoCreoMain;

/**
 * Hands achievements and stats to the platform through the facade.
 */
public class AchievementHelper {
    public static void incrementAchievement(String pId, EvoCreoMain pMain) {
        pMain.mFacade.incrementAchievement(pId);
    }

    public static void unlockAchievement(String pId, EvoCreoMain pMain) {
        pMain.mFacade.unlockAchievement(pId);
    }
}
