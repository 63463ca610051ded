package dratalor.evocreo.main;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.multiplayer.BattleOptions;
import dratalor.evocreo.multiplayer.User.GoogleUser;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sequences.Battle.AI.UserAction;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;
import dratalor.evocreo.util.Display.EDisplayPref;
import dratalor.evocreo.util.battle.BattleResult;
import dratalor.evocreo.util.multiplayer.CloudData;
import dratalor.evocreo.util.multiplayer.GoogleLogger;
import dratalor.evocreo.util.multiplayer.ILoginStatus;
import dratalor.evocreo.util.multiplayer.IStorePurchase;
import dratalor.evocreo.util.multiplayer.ITapjoyPointNotifier;
import dratalor.evocreo.util.multiplayer.IUpdateListener;

import java.util.HashMap;

/**
 * Interface fields are implicitly public static final. The int and char fields are compile-time
 * constants copied into every class that uses them, so changing one means rebuilding every user.
 */
public interface IFacade {
    int TARGET_DATA_SIZE = 1000000; //must be a 7 digit number
    /**
     * Digits 8 through 18 inclusive are 11 digits, which is why this is 11. Together with the 7
     * digits of TARGET_DATA_SIZE the layout spans 18 digits.
     */
    int LABEL_SIZE = 11; //digits 8-18 is for storing the label
    /**
     * The message prefixes A, R, S, C, T and b are all distinct. Chars compare case-sensitively,
     * so 'b' is not 'B'. A new prefix must not reuse an existing one.
     */
    char KEY_MP_ACTION = 'A'; //prefix to the message to indicate it is a action, followed by the action data
    char KEY_MP_RESULT = 'R'; //prefix to the message to indicate it is a result, followed by the result data
    char KEY_STATUS = 'S'; //prefix to the message to indicate it is a status
    char KEY_MP_CREO_SWITCH = 'C';
    char KEY_MP_TRADE = 'T'; //prefix to the message, trade
    char KEY_MP_BATTLE = 'b'; //prefix to the message, type of battle

    char STATUS_GOOD = 'Y'; //the status of ready/ on to next round
    char STATUS_ERROR = 'X'; //the status of unable to execute last action
    char STATUS_FORFEIT = 'F'; //the status of forfeit
    char STATUS_ACCEPT = 'P'; //the status of accept trade
    char STATUS_DECLINE = 'D'; //the status of decline trade
    char STATUS_HOST = 'H'; //the status of party in match selected as Host
    char STATUS_INVITEE = 'I'; //the status of party in match selected as GUEST

    /**
     * This caps resend attempts at a count, while MAX_USER_WAIT below is a time in seconds.
     */
    int MAX_RESEND_MSG = 10; // the maximum number of resending messages
    int MAX_USER_WAIT = 60; // the maximum number of seconds to wait before user dropped

    public enum Edition{FULL,LITE} //the edition of the game
    void onRender();
    public SettingsMenuSprite.ELanguage defaultLanguage(); //gets the user's defaultLanuage
    public String getEulaLink(); // gets End User Licence Agreement link
    void updateWindowDisplay(EDisplayPref pDisplayMode);
    boolean isLicenseValid(); //checks if license is valid
    boolean isPremiumSubscription(); //checks if subsccription is valid
    public void revokeInvalidPurchases(); //take out purchased in-app items if subscription fails
    public void grantPremiumSubPurchases(); // gives/restore in-app items if the subscription is valid
    void restorePurchases(final OnStatusUpdateListener pOnStatusUpdateLister); //restore all purchased in-app items
    Edition getEdition(); //check if it is Lite or Full edition
    SettingsMenuSprite.EInterface[] getInterface();
    void resumeMusic(EvoCreoMain pMain);
    boolean canStopMusic();
    boolean altIntro();
    void initBugSense();

    public void setupTapjoy();
    public void pauseTapjoy();
    public void resumeTapjoy();
    boolean isTapjoyLoggedIn();
    public void updateTapjoyPoints(ITapjoyPointNotifier pITapjoyPointNotifier);
    public void showTapjoyVideoAd(final OnStatusUpdateListener pOnStatusUpdateLister);

    public void trackEvent(String pEventName);
    public void trackEvent(String pEventName, String pEventCategory, String pEventLabel, float pEventValue);
    public void trackEvent(String pEventName, HashMap<String, String> pParams);

    public void closeBugSenseSession();
    public void logMessage(String pTag, String pErrorMessage);
    public void sendExceptionMessage(String pTag, String pErrorMessage,Throwable pThrowable);
    GoogleLogger getGoogleLogger(MyScene pMyScene, EvoCreoMain pMain);

    public void googleLoginSilent(ILoginStatus pILoginStatus);//do not display the google login window
    public void googleLogin(ILoginStatus pILoginStatus);//display the google login window
    public void googleLogOut(ILoginStatus pILoginStatus);
    public void googleSave(String pLabel, CloudData pCloudData, final IGoogleLoad.IGoogleSave pIGoogleSave);
    public void googleLoad(String pLabel, IGoogleLoad pIGoogleLoad);
    boolean getGoogleSignedIn();
    public void getGoogleData(String pLabel, final IGoogleLoad pLoadReceiver);
    public void startQuickGame();
    public int shiftText();
    public boolean checkedButtonSwap();

    public String getGoogleUserName();

    public void setupBilling();
    public void updatePurchases();

    public void disposeBilling();

    void verifyPurchase(String signedData, final OnStatusUpdateListener pListener);
    public void setBattleOptions (BattleOptions pBattleOptions);
    public void setPlayerAction(String pPlayerAction);
    public void setBattleResult (String pResult);
    public UserAction getOpponentAction();

    public BattleResult getBattleResult();

    boolean isHost();

    public void cancelMatch();

    void onRoundFinished();
    public void resetMultiplayer();

    boolean isMatchRanked();

    boolean getUserDropped();

    public void endMatch();

    Creo getCreoSwitch();

    /**
     * pKey should be one of the KEY_ prefixes above, since the message is identified by that
     * leading character.
     */
    public void broadcastMsg(char pKey, byte[] pBytes);

    boolean isMPMatchInProgress();
    void setMatchInProgress(boolean pBool);
    public String getOpponentUserName();
    public String getGoogleUserID();
    public String getGoogleToken();

    public String getGoogleDisplayName();

    void setUserDropped(boolean pUserDropped);
    void setCustomHost(char pHost);
    void setTradeSession(boolean pTradeSession);
    /**
     * Pairs one of the STATUS_ codes with a KEY_ prefix. Passing them in the wrong order still
     * compiles, because both parameters are plain chars.
     */
    void broadcastStatus(char pStatus, char pKey);

    void setMPIntent(char pInvite);

    void setCancel(boolean pBool);

    void setLoginStatus(ILoginStatus pILoginStatus);
    boolean isCancel();

    void storePurchase(int pItem,IStorePurchase pIStorePurchase);
    void currencyPurchase(String pItem, IStorePurchase pStorePurchase);
    void addCurrency(int pAmount,IUpdateListener pIUpdateListener);

    public String getEvoCreoLink();

    public void focusGameWindow();

    public void GrantDLCReward(EvoCreoMain pEvoCreoMain);

    public void unlockAchievement(String pId);
    public void incrementAchievement(String pId);
    public void updateLeaderboard(String pId, long pScore);
    public void showLeaderboard(String pId);

    void enablePushNotifications();
    public boolean isPushEnabled();
    public void GC();
    public void appRaterAppStart();
    public void appRaterShow();
    public String getNewsUrl();

    public boolean enableMultiplayer();
    public boolean enableCloud();

    public String getDeviceID();
    public String getDeviceName();

    void showNews();

    void openLink(String pLink);

    void showOfferWall(boolean pAdultCreos);

    void showDailyReward();

    boolean canShowDailyReward();
    boolean canShowOfferWall();

    void showSavedGamesUI();

    boolean isUserUnder13();

    public String getDeviceLocation();

    void updateGdpr(boolean pbAccepted);

    void updateOfferWallReward();

    void onRoomConnected(String roomId, String pMyId, GoogleUser pGoogleUser);

    public void onLeftRoom(int statusCode, String pReason);

    public void showGameError(boolean isShow);

    public void onRealTimeMessageReceived(byte[] message);

    public void onPeerLeft();

    public void onPeersConnected();

    public void setupMatch(String matchId, BattleOptions pBattleOptions, GoogleUser pUser);
}
