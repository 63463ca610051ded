/*
 * Implements the game's platform interface for the desktop build: Steam via steamworks4j for DLC,
 * achievements, stats and the web overlay, a Google sign-in helper for accounts, and the shared
 * mNakamaClient on the main context for cloud saves, matchmaking and real-time multiplayer
 * traffic. Most store, ad, analytics and push hooks are empty or return fixed answers. Outgoing
 * multiplayer data goes through broadcastMsg, which prefixes a one-byte key and splits payloads
 * over 4096 bytes into labelled fragments sent with staggered delays. onRealTimeMessageReceived
 * strips the key, reassembles fragments through MessageUtil, decodes JSON into opponent state and
 * replies with status messages that drive resends. Session fields are filled by onRoomConnected
 * and setupMatch and cleared by onRoundFinished, endMatch and resetMultiplayer.
 */
package dratalor.evocreo.main.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamApps;
import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamUserStats;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.ELocation_Type;
import dratalor.evocreo.enums.EShopItems;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.NPC.ENPC_Type;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.IFacade;
import dratalor.evocreo.main.IGoogleLoad;
import dratalor.evocreo.multiplayer.BattleOptions;
import dratalor.evocreo.multiplayer.MultiplayerMethods;
import dratalor.evocreo.multiplayer.User.GoogleUser;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sequences.Battle.AI.UserAction;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;
import dratalor.evocreo.util.Display.DisplaySettings;
import dratalor.evocreo.util.Display.EDisplayPref;
import dratalor.evocreo.util.JSONObjectStringConverter;
import dratalor.evocreo.util.ShopUtil;
import dratalor.evocreo.util.battle.BattleResult;
import dratalor.evocreo.util.multiplayer.CloudData;
import dratalor.evocreo.util.multiplayer.GoogleLogger;
import dratalor.evocreo.util.multiplayer.ILoginStatus;
import dratalor.evocreo.util.multiplayer.IStorePurchase;
import dratalor.evocreo.util.multiplayer.ITapjoyPointNotifier;
import dratalor.evocreo.util.multiplayer.IUpdateListener;
import dratalor.evocreo.util.multiplayer.MessageUtil;

import io.sentry.Sentry;

import java.awt.Desktop;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.lwjgl.glfw.GLFW;

/**
 * One instance holds the Steam handles, the sign-in helper and all multiplayer session state;
 * fields are touched from the GL thread, from the sign-in worker threads and from the timer that
 * sends delayed fragments.
 */
public class DesktopFacade implements IFacade {
    private static final String TAG ="DesktopFacade";
    private final Edition mEdition;

    // Steam API instances
    private SteamApps steamApps;
    /**
     * Stays null until initStats runs; unlockAchievement and incrementAchievement return silently
     * while it is null.
     */
    private SteamUserStats steamStats;
    private SteamFriends steamFriends;
    /**
     * Callback objects handed to the Steam wrappers; their results arrive only when onRender pumps
     * SteamAPI.runCallbacks.
     */
    private DesktopStatsCallback steamStatsCallback;
    private DesktopFriendsCallback steamFriendsCallback;

    //Google Auth Variables
    private final DesktopGoogleAuth googleAuth;
    /**
     * Replaced by successfullyConnected with a handler that calls showGameError, and set to null
     * by transitionToTrade.
     */
    private ILoginStatus mLoginInStatus;
    /**
     * Set true by googleLogin and false by googleLogOut.
     */
    private boolean mHasRequestedLogin;

    private final float googleAuthDelay = 7.5f;
    private final boolean googleAuthTriggered = false;

    GoogleUser playerUser;

    //Google States
    private String mRoomId;
    /**
     * Together with mHostID decides isHost; both are null until a room or match is set up.
     */
    private String mMyId;
    private boolean mRoomInitFlag;
    private boolean mBattleOptionsFlag;
    private boolean mHostSelectionFlag;
    private boolean mOpponentRoomInitFlag;
    private boolean mUserDataSent;
    private boolean mRoomConnected;
    private boolean mOpponentConnected;
    private boolean mMsgCombiningInProgress;
    private String mHostID;
    /**
     * Only the host stores options through setBattleOptions; setupMatch stores whatever it is
     * given on either side.
     */
    private BattleOptions mBattleOptions;
    private boolean mRankedMatch;
    private GoogleUser mOpponentUser;

    //Google Data Received Values
    private UserAction mOpponentAction;
    private BattleResult mBattleResult;

    //Status values
    private final byte[] mStatusByte;
    /**
     * Counts consecutive error statuses from the peer; reset to 0 by a good or forfeit status or
     * once MAX_RESEND_MSG is reached.
     */
    private int mResentNumber;

    //Recent Data Sent
    private String mBattleResultData;
    /**
     * The last action and result strings sent are kept so that an error status from the peer can
     * resend them unchanged.
     */
    private String mPlayerActionData;

    /**
     * Filled from a KEY_MP_CREO_SWITCH message and handed out once by getCreoSwitch, which clears
     * it.
     */
    private Creo mCreoSwitchSelected;

    /**
     * Read by onPeerLeft and the error branch of the status handler to choose between an in-match
     * error and a plain game error.
     */
    private boolean mMPMatchInProgress;

    private boolean mTradeSession;
    /**
     * resetMultiplayer puts this and mMPIntent back to 'X'.
     */
    private char mCustomHost;

    //Handles Multiplayer States
    private char mMPInt;
    private char mMPIntent;
    private boolean mCancel;
    private int mNumberOfPings;
    private static final int TEXT_SHIFT_LIMIT = 1200;

    public DesktopFacade(Edition pEdition) {
        mEdition = pEdition;
        this.googleAuth = new DesktopGoogleAuth();
        mHostID = null;
        mResentNumber = 0;
        // Allocated once and overwritten by every broadcastStatus call.
        mStatusByte = new byte[2];
        resetStatusByte();
        mOpponentConnected = false;
        mRankedMatch = false;
    }

    private void resetStatusByte() {
        mStatusByte[0] = 0;
        mStatusByte[1] = 0;
    }

    /**
     * Each Steam handle is created only on the first successful call, so repeated calls are
     * harmless; any exception is reported and the game continues without the missing handle.
     */
    public void initSteamApp() {
        try {
            if (steamApps == null) {
                steamApps = new SteamApps();
            }

            if (steamFriends == null) {
                steamFriendsCallback = new DesktopFriendsCallback();
                steamFriends = new SteamFriends(steamFriendsCallback);
            }
        } catch (Exception e) {
            sendExceptionMessage("initSteamApp", "Could not initialize steam app", e);
        }
    }

    /**
     * requestCurrentStats asks Steam for the user's stats; the answer reaches steamStatsCallback
     * on a later onRender.
     */
    public void initStats() {
        try {
            if (steamStats == null) {
                steamStatsCallback = new DesktopStatsCallback();
                steamStats = new SteamUserStats(steamStatsCallback);
                steamStats.requestCurrentStats();
            }
        } catch (Exception e) {
            sendExceptionMessage("initStats", "Could not initialize steam stats", e);
        }
    }

    @Override
    public void GrantDLCReward(EvoCreoMain pContext) {
        // Nothing is granted until initSteamApp has created steamApps.
        if (steamApps == null) return;

        // This DLC grants two key items; each is added only when absent, so calling the method on
        // every start does not duplicate them.
        if (steamApps.isDlcInstalled(4248610)) {
            if (!pContext.mSaveManager.KEY_ITEMS.containsKey(EItem_ID.SUPPORT_CUBE)) {
                pContext.mSaveManager.addKeyItems(EItem_ID.SUPPORT_CUBE);
            }
            if (!pContext.mSaveManager.KEY_ITEMS.containsKey(EItem_ID.EXP_CUBE)) {
                pContext.mSaveManager.addKeyItems(EItem_ID.EXP_CUBE);
            }
        }

        // This DLC unlocks every shop entry typed "AVATAR" plus a fixed list of NPC avatars, each
        // added only when not already in AVATAR_AVAILABLE.
        if (steamApps.isDlcInstalled(4248620)) {
            try {
                List<EShopItems> shopList = Arrays.asList(EShopItems.values());
                for (int i = 0; i < shopList.size(); i++) {
                    EShopItems shopItem = shopList.get(i);
                    if (shopItem.getType().equals("AVATAR")) {
                        if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(shopItem.getNPC())) {
                            pContext.mSaveManager.AVATAR_AVAILABLE.add(shopItem.getNPC());
                        }
                    }
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.SAFARI_HUNTER)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.SAFARI_HUNTER);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.MASTER_F)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.MASTER_F);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.MASTER_M)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.MASTER_M);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.PIASOLA_BODALE)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.PIASOLA_BODALE);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.DEAN)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.DEAN);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.JOEY)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.JOEY);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.JSTOVELL)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.JSTOVELL);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.MR_WELDON)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.MR_WELDON);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.MIO_MORI)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.MIO_MORI);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.ZEPHYRINA)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.ZEPHYRINA);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.TIAS)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.TIAS);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.ALPHITE_MAN)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.ALPHITE_MAN);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.ALPHITE_WARRIOR)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.ALPHITE_WARRIOR);
                }
                if (!pContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.ALPHITE_WOMAN)) {
                    pContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.ALPHITE_WOMAN);
                }
            } catch (Exception e) {
                // A failure part way leaves the avatars added so far in place and is reported
                // without stopping the caller.
                sendExceptionMessage("GrantSteamDLC", "Failed to grant costumes", e);
            }
        }
    }

    @Override
    public void unlockAchievement(String pID) {
        // setAchievement alone only changes Steam's local copy; storeStats is what uploads it.
        if (steamStats == null) return;
        steamStats.setAchievement(pID);
        steamStats.storeStats();
    }

    @Override
    public void incrementAchievement(String pID) {
        if (steamStats == null) return;
        // Reads the integer stat with 0 as the default and writes it back plus one, e.g. a stat at
        // 4 becomes 5; a stat that was never set goes to 1.
        int current = steamStats.getStatI(pID, 0);
        int updated = current + 1;
        steamStats.setStatI(pID, updated);
        steamStats.storeStats();
    }

    @Override
    public void onRender() {
        try {
            // Runs once per frame; Steam callbacks such as stats results are delivered only here,
            // and only while the Steam client is running.
            if (SteamAPI.isSteamRunning()) {
                SteamAPI.runCallbacks();
            }
        } catch (Exception e) {
            // Errors are printed and swallowed so a Steam failure never breaks the render loop.
            e.printStackTrace(System.err);
        }
    }

    @Override
    public void updateWindowDisplay(EDisplayPref mode) {
        applyDisplayMode(mode);
    }

    /**
     * Persists the choice first and then resizes the window through libGDX; fullscreen is done as
     * a borderless window covering the desktop mode rather than a real display mode switch.
     */
    public static void applyDisplayMode(EDisplayPref mode) {
        DisplaySettings.save(mode);

        if (mode == EDisplayPref.FULLSCREEN) {
            // The desktop display mode supplies the monitor resolution used for the borderless
            // window.
            Graphics.DisplayMode desktopMode = Gdx.graphics.getDisplayMode();
            Gdx.graphics.setUndecorated(true);
            Gdx.graphics.setWindowedMode(desktopMode.width, desktopMode.height);
        } else {
            Gdx.graphics.setUndecorated(false);
            int maxWidth = 960;
            int maxHeight = 640;

            // Stored sizes are capped at 960x640, e.g. a saved 1280x720 becomes 960x640 while a
            // saved 800x600 stays as is.
            int windowWidth = Math.min(DisplaySettings.loadW(maxWidth), maxWidth);
            int windowHeight = Math.min(DisplaySettings.loadH(maxHeight), maxHeight);

            // Only WINDOW uses the capped stored size; any other non-fullscreen mode gets a
            // decorated window at the full desktop resolution.
            Gdx.graphics.setWindowedMode(
                    mode == EDisplayPref.WINDOW ? windowWidth : Gdx.graphics.getDisplayMode().width,
                    mode == EDisplayPref.WINDOW ? windowHeight : Gdx.graphics.getDisplayMode().height
            );
        }
    }

    @Override
    public String getEulaLink() {
        return "https://files.studio.example/PrivacyPolicy/04062020+EULA_apple.html";
    }

    @Override
    public boolean isLicenseValid() {
        return false;
    }

    @Override
    public boolean isPremiumSubscription() {
        return true;
    }

    @Override
    public void revokeInvalidPurchases() {
    }

    @Override
    public void grantPremiumSubPurchases() {
    }

    @Override
    public void restorePurchases(OnStatusUpdateListener pListener) {
    }

    @Override
    public String getNewsUrl() {
        // The news feed address can be overridden with the evocreo.newsUrl system property.
        return System.getProperty("evocreo.newsUrl", "https://news.studio.example/news/evocreoGeneralNews.xml");
    }

    @Override
    public SettingsMenuSprite.ELanguage defaultLanguage() {
        return SettingsMenuSprite.ELanguage.ENGLISH;
    }

    @Override
    public Edition getEdition() {
        return mEdition;
    }

    @Override
    public boolean altIntro() {
        return false;
    }

    @Override
    public SettingsMenuSprite.EInterface[] getInterface() {
        // All five input interfaces are offered on desktop.
        return new SettingsMenuSprite.EInterface[] { SettingsMenuSprite.EInterface.KEYBOARD,
                SettingsMenuSprite.EInterface.TOUCH, SettingsMenuSprite.EInterface.DIGITAL,
                SettingsMenuSprite.EInterface.ANALOG, SettingsMenuSprite.EInterface.GAME_PAD };
    }

    @Override
    public void trackEvent(String pTag) {
    }

    @Override
    public void trackEvent(String pEventName, String pCurrency, String orderId, float pAmount) {
    }

    @Override
    public void trackEvent(String pTag, HashMap<String, String> pMap) {
    }

    @Override
    public void initBugSense() {
    }

    @Override
    public void closeBugSenseSession() {
    }

    @Override
    public void sendExceptionMessage(String pTag, String pMessage, Throwable ex) {
        // Logs through libGDX and also sends the exception to Sentry, so every caught error routed
        // here is reported remotely.
        Gdx.app.error(pTag, pMessage, ex);
        Sentry.captureException(ex);
    }

    @Override
    public String getEvoCreoLink() {
        return "www.studio.example";
    }

    @Override
    public boolean canStopMusic() {
        return true;
    }

    @Override
    public void googleLogin(final ILoginStatus pStatus) {
        // Stored before the worker starts so the status listener is in place even if the sign-in
        // finishes quickly.
        mLoginInStatus = pStatus;
        mHasRequestedLogin = true;

        // Prefs setup runs synchronously on the calling thread before the worker starts, so the
        // worker never sees them uninitialized.
        System.out.println("[LOGIN] Initializing Google Auth prefs on GL thread...");
        // Prefs are initialized on the GL thread
        googleAuth.initPrefs();
        System.out.println("[LOGIN] Prefs initialized, starting background thread...");

        // Run the sign-in flow off-thread
        new Thread(() -> {
            System.out.println("[LOGIN] Background thread started");
            // signIn blocks, which is why it runs on a separate thread rather than the render
            // thread.
            boolean success = googleAuth.signIn();
            System.out.println("[LOGIN] signIn() returned: " + success);

            // Report the result back on the GL thread
            Gdx.app.postRunnable(() -> {
                // postRunnable moves the result back onto the GL thread, where listeners may touch
                // scenes; a null listener means the result is only logged.
                if (pStatus == null) return;
                // Exceptions thrown by the listener are printed and swallowed so they do not reach
                // the libGDX loop.
                try {
                    if (success) {
                        System.out.println("[LOGIN] Calling pStatus.onSuccess()");
                        pStatus.onSuccess();
                    } else {
                        System.out.println("[LOGIN] Calling pStatus.onFailure()");
                        pStatus.onFailure();
                    }
                } catch (Exception e) {
                    System.err.println("[LOGIN] Error in callback: " + e.getMessage());
                    e.printStackTrace(System.err);
                }
            });
        }).start();
    }

    @Override
    public void googleLogOut(final ILoginStatus pStatus) {
        // Cleared immediately, before the sign-out thread actually finishes.
        mHasRequestedLogin = false;

        // Sign out on its own thread
        new Thread(() -> {
            // Sign-out runs off the render thread and onSuccess is posted back afterwards; a null
            // listener gets nothing.
            googleAuth.signOut();

            if (pStatus != null) {
                Gdx.app.postRunnable(pStatus::onSuccess);
            }
        }).start();
    }

    @Override
    public void googleSave(final String pLabel, final CloudData pData, final IGoogleLoad.IGoogleSave pListener) {
        try {
            if (pData != null) {
                // The cloud data is serialized to JSON text before being handed to the client
                // under pLabel.
                final String savedDataString = JSONObjectStringConverter.objectToString(pData);
                EvoCreoMain.context.mNakamaClient.saveData(pLabel, savedDataString, true);
                // Completion is reported as soon as saveData returns; a null pData reports failure
                // without contacting the client.
                if (pListener != null) pListener.onSaveComplete();
            } else {
                if (pListener != null) pListener.onSaveFailed();
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
            if (pListener != null) pListener.onSaveFailed();
        }
    }

    @Override
    public void googleLoad(String pLabel, IGoogleLoad pListener) {
        try {
            // The listener is passed on to the client, which reports the outcome; only an
            // exception thrown here triggers onLoadFailed directly.
            EvoCreoMain.context.mNakamaClient.loadCloudData(pLabel, pListener);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            if (pListener != null) pListener.onLoadFailed();
        }
    }

    @Override
    public void getGoogleData(String pLabel, IGoogleLoad pListener) {
        // Always reports a failed load on desktop.
        if (pListener != null) pListener.onLoadFailed();
    }

    @Override
    public boolean getGoogleSignedIn() {
        if (googleAuth == null) return false;
        return googleAuth.isSignedIn();
    }

    public void googleSubmitScore(int score) {
        System.out.println("Desktop: submitScore: " + score);
    }

    @Override
    public String getGoogleUserName() {
        if (googleAuth != null && getGoogleSignedIn()) {
            String name = googleAuth.getDisplayName();
            // Falls back to the email when the account has no display name; null when not signed
            // in.
            return (name != null) ? name : googleAuth.getEmail();
        }
        return null;
    }


    @Override
    public GoogleLogger getGoogleLogger(MyScene pScene, EvoCreoMain pMain) {
        // Each call builds a new GoogleLogin bound to the given scene and main object.
        return new GoogleLogin(pScene, pMain);
    }

    @Override
    public void googleLoginSilent(ILoginStatus pStatus) {
        // If already signed in, nothing to do
        if (googleAuth.isSignedIn()) return;

        // With no stored credentials neither callback runs, so the caller hears nothing; otherwise
        // the restore result picks onSuccess or onFailure on the calling thread.
        if (googleAuth.hasStoredCredentials()) {
            boolean restored = googleAuth.trySilentRestore();
            if (restored) {
                pStatus.onSuccess();
            } else {
                pStatus.onFailure();
            }
        }
    }

    @Override
    public String getGoogleUserID() {
        if (googleAuth != null && googleAuth.isSignedIn()) {
            return googleAuth.getUserId();
        }
        return null;
    }

    @Override
    public String getGoogleToken() {
        if (googleAuth != null && googleAuth.isSignedIn()) {
            return googleAuth.getIdToken();
        }
        return null;
    }

    @Override
    public String getGoogleDisplayName() {
        if (googleAuth != null && googleAuth.isSignedIn()) {
            String email = googleAuth.getEmail();
            if (email != null && email.contains("@")) {
                // Uses the part before the first '@' and keeps only letters, digits and
                // underscores, e.g. "a.b-c_1@host" gives "abc_1"; if nothing survives, the
                // filtered display name is tried next.
                String username = email.split("@")[0];

                // Allowed chars only: A–Z, a–z, 0–9, _
                username = username.replaceAll("[^a-zA-Z0-9_]", "");

                if (!username.isEmpty()) {
                    return username;
                }
            }
            String displayName = googleAuth.getDisplayName();
            if (displayName != null) {
                // The display name is filtered the same way; null comes back if both filtered
                // results are empty or the user is signed out.
                displayName = displayName.replaceAll("[^a-zA-Z0-9_]", "");
                if (!displayName.isEmpty()) {
                    return displayName;
                }
            }
        }
        return null;
    }

    @Override
    public void resumeMusic(EvoCreoMain pMain) {
        // Restarts music and then resumes sound effects through the main object's managers.
        pMain.mMusicManager.play();
        pMain.mSoundManager.resumeSound();
    }

    @Override
    public int shiftText() {
        final int width = Gdx.app.getGraphics().getWidth();
        if (width >= TEXT_SHIFT_LIMIT) {
            return 0;
        }
        return 0;
    }

    @Override
    public boolean checkedButtonSwap() {
        return false;
    }

    @Override
    public void setupTapjoy() {
    }

    @Override
    public void pauseTapjoy() {
    }

    @Override
    public void resumeTapjoy() {
    }

    @Override
    public boolean isTapjoyLoggedIn() {
        return false;
    }

    @Override
    public void updateTapjoyPoints(ITapjoyPointNotifier pListener) {
        // Reports the main context's stored points under the fixed "PG" label instead of querying
        // a service.
        if (pListener != null) pListener.getUpdatePoints("PG", EvoCreoMain.context.getTapjoyPoints());
    }

    @Override
    public void startQuickGame() {
        try {
            // Joins the client's matchmaker and marks the coming match as ranked; the match only
            // counts as in progress once setupMatch runs.
            EvoCreoMain.context.mNakamaClient.joinMatchMaker();
            mRankedMatch = true;
            mMPMatchInProgress = false;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace(System.err);
            // Restores the interrupt flag so callers up the stack can still see the interruption.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            showGameError(false);
        }
    }

    @Override
    public void setBattleOptions(BattleOptions pOptions) {
        // Only the host picks options; on the other side the call does nothing.
        if (!isHost()) {
            return;
        }

        mBattleOptions = pOptions;
        if (mBattleOptions == null) {
            // A null argument makes the host create defaults: three Creo per side and a random
            // stage from the four listed locations.
            mBattleOptions = new BattleOptions();
            mBattleOptions.setCreoCount(3);
            ELocation_Type[] locations = { ELocation_Type.GRASS, ELocation_Type.FOREST, ELocation_Type.VOLCANO, ELocation_Type.MOUNTAIN };
            mBattleOptions.setStage(locations[EvoCreoMain.mRandom.nextInt(locations.length)]);
        }
    }

    @Override
    public void setPlayerAction(String pAction) {
        // Kept before sending so an error status from the peer can trigger a resend of the same
        // text.
        mPlayerActionData = pAction;
        broadcastMsg(KEY_MP_ACTION, pAction.getBytes());
    }

    @Override
    public void setBattleResult(String pResult) {
        // Only the host sends results; the other side receives them in onRealTimeMessageReceived.
        if (isHost()) {
            mBattleResultData = pResult;
            broadcastMsg(KEY_MP_RESULT, pResult.getBytes());
        }
    }

    @Override
    public UserAction getOpponentAction() {
        return mOpponentAction;
    }

    @Override
    public BattleResult getBattleResult() {
        // Only the non-host side ever receives a result, so the host always gets null here.
        return !isHost() ? mBattleResult : null;
    }

    @Override
    public boolean isHost() {
        // False while mMyId is unset; otherwise true when this client's ID matches the recorded
        // host ID.
        return mMyId != null && mMyId.contentEquals(mHostID);
    }

    @Override
    public void cancelMatch() {
        // The forfeit status goes out first because endMatch clears mRoomId, which msg needs to
        // address the room.
        broadcastStatus(STATUS_FORFEIT, '0');
        endMatch();
    }

    @Override
    public void onRoundFinished() {
        // Per-round data is dropped so the next round waits for fresh opponent input.
        if (mBattleResult != null) {
            mBattleResult.delete();
        }
        mBattleResult = null;
        mOpponentAction = null;
    }

    @Override
    public void resetMultiplayer() {
        // Clears all session fields; setting cancel makes onRealTimeMessageReceived ignore traffic
        // until setupMatch clears it again.
        mUserDataSent = false;
        setCancel(true);
        mBattleOptions = null;
        mBattleOptionsFlag = false;
        mBattleResult = null;
        mHostID = null;
        mMyId = null;
        mOpponentAction = null;
        mOpponentConnected = false;
        mOpponentUser = null;
        mRankedMatch = false;
        mRoomConnected = false;
        mRoomId = null;
        mRoomInitFlag = false;
        mMPMatchInProgress = false;
        mCustomHost = 'X';
        mTradeSession = false;
        mMPIntent = 'X';
    }

    @Override
    public boolean isMatchRanked() {
        return mRankedMatch;
    }

    @Override
    public void endMatch() {
        // Leaves every kind of match the client may have joined when a room exists, then forgets
        // the room; without a room only the matchmaker is left.
        mMPMatchInProgress = false;

        if (mRoomId != null) {
            try {
                EvoCreoMain.context.mNakamaClient.cancelPrivateMatch();
                EvoCreoMain.context.mNakamaClient.leaveRankedMatch();
                EvoCreoMain.context.mNakamaClient.leaveMatchMaker();
            } catch (Exception e) {
                // Errors from the leave calls are printed and ignored, and the local state is
                // still cleared below.
                e.printStackTrace(System.err);
            }
            mRoomId = null;
        } else {
            EvoCreoMain.context.mNakamaClient.leaveMatchMaker();
        }

        mOpponentUser = null;
        mBattleOptions = null;
        mOpponentAction = null;
        mBattleResult = null;
        mCreoSwitchSelected = null;
    }

    @Override
    public Creo getCreoSwitch() {
        // Read-and-clear: a second call before another switch message returns null.
        Creo temp = mCreoSwitchSelected;
        mCreoSwitchSelected = null;
        return temp;
    }

    @Override
    public void broadcastMsg(char pKey, byte[] pData) {
        int dataSize = pData.length;
        final int MAX_RELIABLE_MESSAGE_LEN = 4096;

        // Payloads up to 4096 bytes go as one keyed message; larger ones are split into fragments
        // of TARGET_DATA_SIZE bytes each.
        if (dataSize > MAX_RELIABLE_MESSAGE_LEN) {
            // Rounds up: a payload of exactly three times TARGET_DATA_SIZE gives three fragments,
            // one byte more gives four, the last holding that single byte.
            int fragmentNumber = dataSize / TARGET_DATA_SIZE;
            if (dataSize % TARGET_DATA_SIZE > 0) {
                ++fragmentNumber;
            }

            for (byte i = 0; i < fragmentNumber; ++i) {
                // Every fragment is full size except the last, which holds the remainder.
                int arraySize = (i + 1) * TARGET_DATA_SIZE <= dataSize ? TARGET_DATA_SIZE : dataSize % TARGET_DATA_SIZE;
                if (arraySize == 0) {
                    throw new IllegalArgumentException("The array size of the byte array cannot be 0!");
                }

                // Each fragment is a LABEL_SIZE header followed by its slice of the payload.
                byte[] dataFragment = new byte[arraySize + LABEL_SIZE];
                // The first three bytes are a fixed marker; combineMsg treats a payload as a
                // fragment only when its first three bytes match the characters it tests, so both
                // places must change together.
                dataFragment[0] = 70;
                dataFragment[1] = 82;
                dataFragment[2] = 71;
                // convertIntToByte keeps counts from 0 to 126 and turns anything else into 0.
                dataFragment[3] = convertIntToByte(fragmentNumber);
                // The total size is stored big-endian in three bytes, e.g. 5000 is written as
                // 0x00, 0x13, 0x88 and rebuilt by combineToInt.
                byte[] dataSizeByte = splitInt(dataSize);
                dataFragment[4] = dataSizeByte[0];
                dataFragment[5] = dataSizeByte[1];
                dataFragment[6] = dataSizeByte[2];
                // Byte 7 is the fragment index and bytes 8 to 10 the fragment's own length.
                dataFragment[7] = i;
                byte[] arraySizeByte = splitInt(arraySize);
                dataFragment[8] = arraySizeByte[0];
                dataFragment[9] = arraySizeByte[1];
                dataFragment[10] = arraySizeByte[2];

                // Copies the slice starting at index i times TARGET_DATA_SIZE of the full payload.
                for (int j = LABEL_SIZE; j < dataFragment.length; ++j) {
                    dataFragment[j] = pData[i * TARGET_DATA_SIZE + (j - LABEL_SIZE)];
                }

                // Fragment 0 is sent at once and fragment i after i times 30 ms, e.g. 0, 30 and 60
                // ms for three fragments.
                dataFragment = addKey(pKey, dataFragment);
                sendMessage(dataFragment, i * 30);
            }
        } else {
            // Small payloads are prefixed with the key and sent synchronously.
            pData = addKey(pKey, pData);
            sendMessage(pData);
        }
    }

    @Override
    public boolean isMPMatchInProgress() {
        return mMPMatchInProgress;
    }

    @Override
    public void setMatchInProgress(boolean pInProgress) {
        mMPMatchInProgress = pInProgress;
    }

    @Override
    public String getOpponentUserName() {
        return mOpponentUser != null ? mOpponentUser.mName : null;
    }

    @Override
    public void setUserDropped(boolean pUserDropped) {
        mOpponentConnected = !pUserDropped;
    }

    @Override
    public void setCustomHost(char pHost) {
        mCustomHost = pHost;
    }

    @Override
    public void setTradeSession(boolean pTrade) {
        mTradeSession = pTrade;
    }

    @Override
    public void broadcastStatus(char pStatus, char pMsgKey) {
        mStatusByte[0] = (byte)pStatus;
        mStatusByte[1] = (byte)pMsgKey;
        // addKey copies the two bytes into a new array before sending, so the shared buffer can be
        // overwritten by the next status.
        broadcastMsg(KEY_STATUS, mStatusByte);
    }

    @Override
    public void setMPIntent(char pIntent) {
        mMPIntent = pIntent;
    }

    @Override
    public void setCancel(boolean pCancel) {
        mCancel = pCancel;
    }

    @Override
    public void setLoginStatus(ILoginStatus pStatus) {
        mLoginInStatus = pStatus;
    }

    @Override
    public boolean isCancel() {
        return mCancel;
    }

    @Override
    public boolean getUserDropped() {
        // Also true after resetMultiplayer and before onRoomConnected, since mOpponentConnected
        // starts false.
        return !mOpponentConnected;
    }

    @Override
    public void storePurchase(int pCost, IStorePurchase pStorePurchase) {
        // Reports success straight away; no cost is applied here.
        if (pStorePurchase != null) {
            pStorePurchase.purchaseSuccess();
        }
    }

    @Override
    public void setupBilling() {
    }

    @Override
    public void disposeBilling() {
    }

    @Override
    public void verifyPurchase(String PurchaseData, OnStatusUpdateListener pListener) {
    }

    @Override
    public void currencyPurchase(String pSKU, final IStorePurchase pStorePurchase) {
        EvoCreoMain mContext = EvoCreoMain.context;

        boolean currencyPurchased = true;
        int award = 0;

        // Gem packs map to fixed amounts, e.g. FIVE_GEMMA awards 500; an unknown SKU awards
        // nothing but still shows the currency message.
        if (pSKU.contentEquals(EShopItems.ONE_GEMMA.getSKU())) {
            award = 100;
        } else if (pSKU.contentEquals(EShopItems.FIVE_GEMMA.getSKU())) {
            award = 500;
        } else if (pSKU.contentEquals(EShopItems.TWELVE_GEMMA.getSKU())) {
            award = 1200;
        } else if (pSKU.contentEquals(EShopItems.TWENTY_FOUR_GEMMA.getSKU())) {
            award = 2400;
        } else if (pSKU.contentEquals(EShopItems.FIFTY_GEMMA.getSKU())) {
            award = 5000;
        } else if (pSKU.contentEquals(EShopItems.ONE_HUNDERED_GEMMA.getSKU())) {
            award = 10000;
        } else if (pSKU.contentEquals(EShopItems.ASSAULT_SH_BASE.getSKU())) {
            // Non-currency items switch the message to PurchaseComplete, award the item's bonus
            // gems and record the purchase in the save data.
            currencyPurchased= false;
            award = EShopItems.ASSAULT_SH_BASE.getBonusGems();
            mContext.mSaveManager.PURCHASED_ITEMS.put(EShopItems.ASSAULT_SH_BASE, 1);
            mContext.mSaveManager.CUTSCENE.add(ECutscene.ASSAULT_SH_BASE_ENABLED);
            mContext.mSaveManager.OptionSave();
            mContext.mSceneManager.mNotificationScene.updateShopSelection(5);
        } else if (pSKU.contentEquals(EShopItems.ALPHITE_EMERGENCE.getSKU())) {
            currencyPurchased= false;
            award = EShopItems.ALPHITE_EMERGENCE.getBonusGems();
            mContext.mSaveManager.PURCHASED_ITEMS.put(EShopItems.ALPHITE_EMERGENCE, 1);
            mContext.mSaveManager.CUTSCENE.add(ECutscene.ALPHITE_RESURGENCE_ENABLED);
            mContext.mSaveManager.OptionSave();
            mContext.mSceneManager.mNotificationScene.updateShopSelection(5);
        } else if (pSKU.contentEquals(EShopItems.SUPPORT_CUBE.getSKU())) {
            currencyPurchased= false;
            award = EShopItems.SUPPORT_CUBE.getBonusGems();
            mContext.mSaveManager.PURCHASED_ITEMS.put(EShopItems.SUPPORT_CUBE, 1);
            mContext.mSaveManager.KEY_ITEMS.put(EItem_ID.SUPPORT_CUBE, 1);
            mContext.mSceneManager.mNotificationScene.updateShopSelection(2);
        } else if (pSKU.contentEquals(EShopItems.EXP_CUBE.getSKU())) {
            currencyPurchased= false;
            award = EShopItems.EXP_CUBE.getBonusGems();
            mContext.mSaveManager.PURCHASED_ITEMS.put(EShopItems.EXP_CUBE, 1);
            mContext.mSaveManager.KEY_ITEMS.put(EItem_ID.EXP_CUBE, 1);
            mContext.mSceneManager.mNotificationScene.updateShopSelection(2);
        } else if (pSKU.contentEquals(EShopItems.STARTER_PACKAGE.getSKU())) {
            currencyPurchased= false;
            award = EShopItems.STARTER_PACKAGE.getBonusGems();

            mContext.mSaveManager.PURCHASED_ITEMS.put(EShopItems.STARTER_PACKAGE, 1);
            mContext.mSaveManager.KEY_ITEMS.put(EItem_ID.SONIC_WARD, 1);
            // The shop menu is re-enabled in the callback once the rewarded Creo has been handled.
            ShopUtil.rewardCreo(EShopItems.CREO_SUMMON, mContext, new OnStatusUpdateListener() {
                @Override
                public void onFinish() {
                    ShopUtil.updatePurchases(mContext);
                    mContext.mSceneManager.mNotificationScene.getShopPanel().enableMenu();
                }
            });
            mContext.mSceneManager.mNotificationScene.updateShopSelection(6);
        } else if (pSKU.contentEquals(EShopItems.HUNTER_PACKAGE.getSKU())) {
            currencyPurchased= false;
            award = EShopItems.HUNTER_PACKAGE.getBonusGems();

            mContext.mSaveManager.PURCHASED_ITEMS.put(EShopItems.HUNTER_PACKAGE, 1);
            if (!mContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.SAFARI_HUNTER)) mContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.SAFARI_HUNTER);
            mContext.mSaveManager.addCaughtItems(EItem_ID.DOMINUS_LINK, 10);
            ShopUtil.updatePurchases(mContext);
            mContext.mSceneManager.mNotificationScene.getShopPanel().enableMenu();
            mContext.mSceneManager.mNotificationScene.updateShopSelection(6);
        } else if (pSKU.contentEquals(EShopItems.MASTER_PACKAGE.getSKU())) {
            currencyPurchased= false;
            award = EShopItems.MASTER_PACKAGE.getBonusGems();

            mContext.mSaveManager.PURCHASED_ITEMS.put(EShopItems.MASTER_PACKAGE, 1);
            if (!mContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.MASTER_F)) mContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.MASTER_F);
            if (!mContext.mSaveManager.AVATAR_AVAILABLE.contains(ENPC_Type.MASTER_M)) mContext.mSaveManager.AVATAR_AVAILABLE.add(ENPC_Type.MASTER_M);
            // This reward is delivered through the longer rewardCreo overload; the menu is
            // re-enabled in its finish callback.
            ShopUtil.rewardCreo(EShopItems.ALT_CREO_SUMMON, mContext, 5, true, true, new OnStatusUpdateListener() {
                @Override
                public void onFinish() {
                    ShopUtil.updatePurchases(mContext);
                    mContext.mSceneManager.mNotificationScene.getShopPanel().enableMenu();
                }
            });
            mContext.mSceneManager.mNotificationScene.updateShopSelection(6);
        }

        String message = mContext.mLanguageManager.getString("PurchaseCurrencyComplete");
        if (!currencyPurchased) {
            message = mContext.mLanguageManager.getString("PurchaseComplete");
        }

        // Points are set only when some award was found, so a zero award leaves the balance
        // unchanged.
        if (award > 0) {
            mContext.setTapjoyPoints(award);
        }

        // Closing the message refreshes the displayed gem count and re-enables the shop menu.
        mContext.mSceneManager.mNotificationScene.setBaseWorldText(message, false, true, false, false, false, true, new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                mContext.updatePrimeGemmaCount();
                mContext.mSceneManager.mNotificationScene.getShopPanel().enableMenu();
            }
        });
    }

    @Override
    public void updatePurchases() {
    }

    @Override
    public void logMessage(String pTag, String pMessage) {
    }

    @Override
    public void enablePushNotifications() {
    }

    @Override
    public boolean isPushEnabled() {
        return true;
    }

    @Override
    public void addCurrency(int pCurrency, IUpdateListener pStorePurchase) {
        if (pStorePurchase != null) {
            // Always reports an error on desktop.
            pStorePurchase.updateError();
        }
    }

    @Override
    public void updateLeaderboard(String pID, long value) {
    }

    @Override
    public void showLeaderboard(String pID) {
    }

    @Override
    public void GC() {
        System.gc();
    }

    @Override
    public void showTapjoyVideoAd(OnStatusUpdateListener pListener) {
        if (pListener != null) {
            // No video ads on desktop, so the listener always gets onFailure.
            pListener.onFailure();
        }
    }

    @Override
    public void appRaterAppStart() {
    }

    @Override
    public void appRaterShow() {
    }

    @Override
    public boolean enableMultiplayer() {
        return false;
    }

    @Override
    public boolean enableCloud() {
        return true;
    }

    @Override
    public String getDeviceID() {
        return "3560ac5d-c4bf-4abb-904c-f264381a9a39";
    }

    @Override
    public String getDeviceName() {
        return null;
    }

    @Override
    public String getDeviceLocation() {
        return null;
    }

    @Override
    public void showNews() {
    }

    @Override
    public void openLink(String pLink) {
        try {
            // Uses the Steam overlay when Steam friends were initialized, otherwise the libGDX
            // system browser call.
            if (steamFriends != null) {
                steamFriends.activateGameOverlayToWebPage(pLink, SteamFriends.OverlayToWebPageMode.Default);
            } else {
                Gdx.net.openURI(pLink);
            }
        } catch (Exception e1) {
            // If either route throws, the AWT Desktop browser is tried as a last resort; its
            // errors are only printed.
            e1.printStackTrace(System.err);
            try {
                Desktop desktop = Desktop.getDesktop();
                URI uri = new URI(pLink);
                desktop.browse(uri);
            } catch (Exception e2) {
                e2.printStackTrace(System.err);
            }
        }
    }

    @Override
    public void focusGameWindow() {
        // GLFW window calls are posted to the GL thread, where the window lives.
        Gdx.app.postRunnable(() -> {
            // Only the LWJGL3 backend exposes a GLFW window handle; other backends skip the
            // request.
            if (!(Gdx.graphics instanceof Lwjgl3Graphics)) return;
            Lwjgl3Graphics g = (Lwjgl3Graphics) Gdx.graphics;
            long handle = g.getWindow().getWindowHandle();

            // Skip if already focused (1 = focused, 0 = not focused)
            if (GLFW.glfwGetWindowAttrib(handle, GLFW.GLFW_FOCUSED) == GLFW.GLFW_TRUE) return;

            // Focuses the window and also requests user attention, which flashes or bounces it
            // where the platform supports that.
            GLFW.glfwFocusWindow(handle);
            GLFW.glfwRequestWindowAttention(handle);
        });
    }

	@Override
	public void showOfferWall(boolean pShowAlternateOfferWall) {
	}

	@Override
	public void showDailyReward() {
	}

	@Override
	public boolean canShowDailyReward() {
		return false;
	}

	@Override
	public boolean canShowOfferWall() {
		return false;
	}

    @Override
    public boolean isUserUnder13() {
        return false;
    }

    @Override
    public void updateGdpr(boolean pGdprEnabled) {
    }

    @Override
    public void updateOfferWallReward() {
    }

    @Override
    public void showSavedGamesUI() {
    }

    @Override
    public void onRoomConnected(String matchId, String myId, GoogleUser opponent) {
        // Builds the local player's record from the saved multiplayer party and avatar and copies
        // the current ranked flag.
        playerUser = new GoogleUser();
        playerUser.mCreoParty = EvoCreoMain.context.mSaveManager.MULTIPLAYER_CREO_PARTY;
        playerUser.mAvatar = EvoCreoMain.context.mSaveManager.MULTIPLAYER_AVATAR;
        playerUser.mRankedMatch = mRankedMatch;
        mRoomId = matchId;
        mMyId = myId;
        mOpponentUser = opponent;
        // Runs before the connected flags are set; it updates the searching text and swaps
        // mLoginInStatus.
        successfullyConnected();
        mRoomConnected = true;
        mOpponentConnected = true;
        mOpponentRoomInitFlag = true;
    }

    private void successfullyConnected() {
        // Appends the success text to the searching message and removes the cancel button.
        EvoCreoMain.context.mSceneManager.mNotificationScene.mBaseText.setText(EvoCreoMain.context.mLanguageManager.getString("MultiplayerSearchingForPlayers") + EvoCreoMain.context.mLanguageManager.getString("success"));
        EvoCreoMain.context.mSceneManager.mNotificationScene.setMPCancelRequestButton(null);
        // From here on a later onSuccess on the login status shows a game error.
        mLoginInStatus = new ILoginStatus() {
            @Override
            public void onSuccess() {
                DesktopFacade.this.showGameError(false);
            }

            @Override
            public void onFailure() {}
        };
    }

    @Override
    public void onLeftRoom(int pCode, String pReason) {
        // Only the room flag changes; the room ID and opponent stay until endMatch or
        // resetMultiplayer.
        mRoomConnected = false;
    }

    @Override
    public void showGameError(boolean pUserError) {

    }

    @Override
    public void onRealTimeMessageReceived(byte[] pMessage) {
        // Messages are ignored once the opponent dropped or the session was cancelled, which is
        // the state after resetMultiplayer until setupMatch.
        if (!getUserDropped() && !isCancel()) {
            byte[] buf = pMessage;
            char key;
            // The first byte is the key added by addKey; the rest, possibly a fragment with its
            // label, is handled per key.
            key = (char)buf[0];

            byte[] msg;
            buf = removeKey(buf);
            switch(key) {
                case KEY_MP_TRADE:
                    // A fragment is stored by MessageUtil and handled only once the last piece
                    // arrives; an unfragmented payload is handled immediately.
                    boolean combMsg = combineMsg(key, buf);
                    if (!combMsg || MessageUtil.isMsgFinished(key)) {
                        msg = !combMsg ? buf : MessageUtil.retrieveMsg(key);
                        String data = new String(msg);

                        Creo tradeCreo;
                        try {
                            // A null or unreadable Creo makes the peer resend through an error
                            // status; success sends a good status and shows the Creo in the
                            // trading scene.
                            tradeCreo = JSONObjectStringConverter.stringToObject(data, Creo.class);
                            if (tradeCreo == null) {
                                broadcastStatus(STATUS_ERROR, KEY_MP_TRADE);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace(System.err);
                            broadcastStatus(STATUS_ERROR, KEY_MP_TRADE);
                            return;
                        }

                        broadcastStatus(STATUS_GOOD, KEY_MP_TRADE);
                        EvoCreoMain.context.mSceneManager.mTradingScene.updateOpponentCreo(tradeCreo);
                    }
                    break;
                case KEY_MP_CREO_SWITCH:
                    // Ignored when empty or when the opponent party is unknown.
                    if (buf.length < 1 || mOpponentUser == null || mOpponentUser.mCreoParty == null) {
                        break;
                    }
                    // The byte is signed, so values above 127 arrive negative and fail the bounds
                    // check below.
                    int creoIndex = buf[0];
                    if (creoIndex < 0 || creoIndex >= mOpponentUser.mCreoParty.length) {
                        break;
                    }
                    mCreoSwitchSelected = mOpponentUser.mCreoParty[creoIndex];
                    break;
                case KEY_MP_RESULT:
                    combMsg = combineMsg(key, buf);
                    if (!combMsg || MessageUtil.isMsgFinished(key)) {
                        msg = !combMsg ? buf : MessageUtil.retrieveMsg(key);
                        String data = new String(msg);

                        try {
                            // The result is stored for getBattleResult and acknowledged with a
                            // good status, or refused with an error status.
                            mBattleResult = JSONObjectStringConverter.stringToObject(data, BattleResult.class);
                            if (mBattleResult == null) {
                                broadcastStatus(STATUS_ERROR, KEY_MP_RESULT);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace(System.err);
                            broadcastStatus(STATUS_ERROR, KEY_MP_RESULT);
                            return;
                        }

                        broadcastStatus(STATUS_GOOD, KEY_MP_RESULT);
                    }
                    break;
                case KEY_MP_ACTION:
                    combMsg = combineMsg(key, buf);
                    if (!combMsg || MessageUtil.isMsgFinished(key)) {
                        msg = !combMsg ? buf : MessageUtil.retrieveMsg(key);
                        // Whitespace is trimmed before decoding the opponent action.
                        String data = new String(msg).trim();

                        try {
                            mOpponentAction = JSONObjectStringConverter.stringToObject(data, UserAction.class);
                            if (mOpponentAction == null) {
                                broadcastStatus(STATUS_ERROR, KEY_MP_ACTION);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace(System.err);
                            broadcastStatus(STATUS_ERROR, KEY_MP_ACTION);
                            return;
                        }

                        broadcastStatus(STATUS_GOOD, KEY_MP_ACTION);
                    }
                    break;
                case KEY_STATUS:
                    // Needs both the status and the acknowledged key.
                    if (buf.length < 2) {
                        break;
                    }
                    char status = (char)buf[0];
                    key = (char)buf[1];

                    // Trade statuses go straight to the trading scene, except 'T', which switches
                    // both players into the trading scene.
                    if (key == KEY_MP_TRADE) {
                        if (status == 'T') {
                            transitionToTrade();
                        } else {
                            EvoCreoMain.context.mSceneManager.mTradingScene.pingTradeCreo(status);
                        }
                    } else if(status == STATUS_ERROR) {
                        // Resends the cached data for the failed key until MAX_RESEND_MSG
                        // consecutive errors have been counted.
                        ++mResentNumber;
                        if (mResentNumber < MAX_RESEND_MSG) {
                            switch (key) {
                                case KEY_MP_ACTION:
                                    broadcastMsg(KEY_MP_ACTION, mPlayerActionData.getBytes());
                                    break;
                                case KEY_MP_RESULT:
                                    broadcastMsg(KEY_MP_RESULT, mBattleResultData.getBytes());
                                    break;
                                case KEY_MP_TRADE:
                                    EvoCreoMain.context.mSceneManager.mTradingScene.broadcastCreo();
                                    break;
                            }
                        } else {
                            // After the limit the counter resets and the error is shown as a match
                            // or trade failure, or as a plain game error outside a match.
                            mResentNumber = 0;
                            if (mMPMatchInProgress) {
                                if (mTradeSession) {
                                    MultiplayerMethods.errorEncounteredTrade(false, EvoCreoMain.context);
                                } else {
                                    MultiplayerMethods.errorEncounteredBattle(false, EvoCreoMain.context);
                                }
                            } else {
                                showGameError(false);
                            }
                        }
                    } else if(status == STATUS_FORFEIT) {
                        // Forfeit and good statuses both end the retry cycle by resetting the
                        // counter.
                        mResentNumber = 0;
                    } else if(status == STATUS_GOOD) {
                        mResentNumber = 0;
                    }
            }
        }
    }

    private byte[] removeKey(byte[] pData) {
        // Drops the leading key byte; the result is one byte shorter than the input.
        byte[] kData = new byte[pData.length - 1];
        for (int i = 0; i < kData.length; ++i) {
            kData[i] = pData[i + 1];
        }

        return kData;
    }

    private boolean combineMsg(char pKey, byte[] pData) {
        // Recognised as a fragment only when at least LABEL_SIZE bytes arrive and the first three
        // match the marker written by broadcastMsg.
        if (pData.length >= LABEL_SIZE && (char)pData[0] == 'F' && (char)pData[1] == 'R' && (char)pData[2] == 'G') {
            int fragNumber = pData[3];
            // Header fields are read at the same offsets broadcastMsg writes them.
            int dataSize = combineToInt(pData[4], pData[5], pData[6]);
            byte fragPosition = pData[7];
            int fragSize = combineToInt(pData[8], pData[9], pData[10]);
            // The whole fragment, label included, is handed to MessageUtil with its index, the
            // count and the total size.
            MessageUtil.combineMsg(pKey, pData, fragPosition, fragNumber, dataSize);
            return true;
        } else {
            return false;
        }
    }

    private int combineToInt(byte b1, byte b2, byte b3) {
        // Masks each byte to 0 to 255 before shifting, reversing splitInt, e.g. 0x00, 0x13, 0x88
        // gives 5000.
        return (b1 & 255) << 16 | (b2 & 255) << 8 | (b3 & 255);
    }

    private void transitionToTrade() {
        // Clears the login status so the handler installed by successfullyConnected no longer
        // runs.
        mLoginInStatus = null;
        new SceneSwitchLoadSequence(EvoCreoMain.context.mSceneManager.mTradingScene, EvoCreoMain.context) {
            @Override
            public void onSequenceStarted() {

            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                // During background progress the notification box and menu overlay are hidden, the
                // trading scene gets the opponent and is built, then the paused timeline
                // continues.
                EvoCreoMain.context.mSceneManager.mNotificationScene.hideBoxImediate();

                EvoCreoMain.context.mSceneManager.mMainMenuScene.setOverlayScreen(null, true);
                EvoCreoMain.context.mSceneManager.mTradingScene.setUser(mOpponentUser);
                EvoCreoMain.context.mSceneManager.mTradingScene.create();

                if (pTimeLineHandler != null) {
                    pTimeLineHandler.unpauseTimeline();
                }
            }

            @Override
            public void onSequenceFinished() {
                // The main menu is disposed only after the switch to the trading scene completes.
                EvoCreoMain.context.mSceneManager.mMainMenuScene.dispose();
            }
        };
    }

    private byte[] addKey(char pKey, byte[] pData) {
        // Prepends the key as one byte; the char is truncated to its low 8 bits.
        byte[] kData = new byte[pData.length + 1];
        kData[0] = (byte)pKey;

        for (int i = 1; i < kData.length; ++i) {
            kData[i] = pData[i - 1];
        }

        return kData;
    }

    private byte convertIntToByte(int pInt) {
        // Returns the int as a byte for 0 to 126 and 0 for any other value.
        for (byte i = 0; i < 127; ++i) {
            if (pInt == i) {
                return i;
            }
        }

        return 0;
    }

    private byte[] splitInt(int pData) {
        // Big-endian 24-bit split; bits above the lowest 24 are lost, so sizes over 16,777,215
        // cannot be represented.
        byte[] b = new byte[3];
        b[0] = (byte) (pData >> 16);
        b[1] = (byte) (pData >> 8);
        b[2] = (byte) pData;
        return b;
    }

    private void sendMessage(final byte[] pData) {
        // A zero delay sends synchronously on the calling thread.
        sendMessage(pData, 0L);
    }

    private void sendMessage(final byte[] pData, long pDelayMillis) {
        if (pDelayMillis != 0L) {
            // Delayed sends run on the third async timer of the main context, so fragments leave
            // that thread in delay order.
            EvoCreoMain.context.mAsyncThread[2].schedule(new TimerTask() {
                @Override
                public void run() {
                    DesktopFacade.this.msg(pData);
                }
            }, pDelayMillis);
        } else {
            this.msg(pData);
        }
    }

    private void msg(final byte[] pData) {
        try {
            // Sends to the current mRoomId; a failure is printed and shown as a game error.
            EvoCreoMain.context.mNakamaClient.sendMessage(mRoomId, pData);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            showGameError(false);
        }
    }

    @Override
    public void onPeerLeft() {
        // Marks the opponent as gone, which also makes onRealTimeMessageReceived drop later
        // messages.
        mOpponentConnected = false;

        // A cancelled session reacts silently; otherwise a battle in progress reports a dropped
        // opponent.
        if (!isCancel()) {
            if (!mTradeSession && mMPMatchInProgress) {
                MultiplayerMethods.errorEncounteredBattle(true, EvoCreoMain.context);
            }
            if (mTradeSession) {
                if (mMPMatchInProgress) {
                    // During a trade the flag passed on tells whether an opponent record exists;
                    // before the trade starts a plain game error is shown.
                    MultiplayerMethods.errorEncounteredTrade(mOpponentUser != null, EvoCreoMain.context);
                } else {
                    showGameError(false);
                }
            }
        }
    }

    @Override
    public void onPeersConnected() {

    }

    @Override
    public void setupMatch(String pHostId, BattleOptions pBattleOptions, GoogleUser pOpponentUser) {
        // Host ID is set first because isHost on the next line compares it with mMyId.
        mHostID = pHostId;
        mBattleOptionsFlag = isHost();
        mBattleOptions = pBattleOptions;
        mOpponentUser = pOpponentUser;
        mUserDataSent = true;
        mHostSelectionFlag = true;
        mTradeSession = false;
        mRoomInitFlag = true;
        mMPMatchInProgress = true;

        // Clearing cancel re-enables processing of incoming messages in onRealTimeMessageReceived.
        mCancel = false;
    }
}
