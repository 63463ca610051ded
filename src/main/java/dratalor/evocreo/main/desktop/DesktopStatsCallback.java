/*
 * Receives Steam user stats events. The received and stored results are checked, and any result
 * other than OK is printed to standard error with TAG. The other seven handlers are empty, so
 * unload, achievement, leaderboard, player count and global stats events are all dropped.
 */
package dratalor.evocreo.main.desktop;

import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamLeaderboardEntriesHandle;
import com.codedisaster.steamworks.SteamLeaderboardHandle;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUserStatsCallback;

/**
 * Steam stats and achievement callbacks; stats that could not be read or stored are logged.
 */
public class DesktopStatsCallback implements SteamUserStatsCallback {
    private static final String TAG = "DesktopStatsCallback";

    @Override
    public void onUserStatsReceived(long pGameId, SteamID pSteamIDUser, SteamResult pResult) {
        // OK is silent; any other result, such as a failure to fetch the user's stats, is printed
        // by its enum name.
        if (pResult != SteamResult.OK) {
            System.err.println(TAG + ": stats not received: " + pResult);
        }
    }

    @Override
    public void onUserStatsStored(long pGameId, SteamResult pResult) {
        // A store failure is only printed; nothing in this handler tries the store again.
        if (pResult != SteamResult.OK) {
            System.err.println(TAG + ": stats not stored: " + pResult);
        }
    }

    @Override
    public void onUserStatsUnloaded(SteamID pSteamIDUser) {
    }

    /**
     * Achievement progress reports are ignored.
     */
    @Override
    public void onUserAchievementStored(long pGameId, boolean pIsGroupAchievement, String pAchievementName, int pCurProgress, int pMaxProgress) {
    }

    /**
     * Leaderboard lookups, downloads and uploads all end in empty handlers.
     */
    @Override
    public void onLeaderboardFindResult(SteamLeaderboardHandle pLeaderboard, boolean pFound) {
    }

    @Override
    public void onLeaderboardScoresDownloaded(SteamLeaderboardHandle pLeaderboard, SteamLeaderboardEntriesHandle pEntries, int pNumEntries) {
    }

    @Override
    public void onLeaderboardScoreUploaded(boolean pSuccess, SteamLeaderboardHandle pLeaderboard, int pScore, boolean pScoreChanged, int pGlobalRankNew, int pGlobalRankPrevious) {
    }

    /**
     * Player counts and global stats results are dropped as well.
     */
    @Override
    public void onNumberOfCurrentPlayersReceived(boolean pSuccess, int pPlayers) {
    }

    @Override
    public void onGlobalStatsReceived(long pGameId, SteamResult pResult) {
    }
}
