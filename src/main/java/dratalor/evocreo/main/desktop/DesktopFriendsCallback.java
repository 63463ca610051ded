/*
 * Gives Steam a friends callback object whose eight handlers are all empty, so every friends event
 * arrives and is dropped. To react to an event, its method here has to be filled in.
 */
package dratalor.evocreo.main.desktop;

import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamFriendsCallback;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamResult;

/**
 * Steam friends callbacks; the game uses Steam friends only for the overlay browser.
 */
public class DesktopFriendsCallback implements SteamFriendsCallback {
    private static final String TAG = "DesktopFriendsCallback";

    /**
     * A persona name result is ignored, whether or not the change succeeded.
     */
    @Override
    public void onSetPersonaNameResponse(boolean pSuccess, boolean pLocalSuccess, SteamResult pResult) {
    }

    @Override
    public void onPersonaStateChange(SteamID pSteamID, SteamFriends.PersonaChange pChange) {
    }

    /**
     * Overlay opening and closing reach no game code through this handler.
     */
    @Override
    public void onGameOverlayActivated(boolean pActive) {
    }

    /**
     * Lobby join requests from friends are dropped.
     */
    @Override
    public void onGameLobbyJoinRequested(SteamID pSteamIDLobby, SteamID pSteamIDFriend) {
    }

    @Override
    public void onAvatarImageLoaded(SteamID pSteamID, int pImage, int pWidth, int pHeight) {
    }

    @Override
    public void onFriendRichPresenceUpdate(SteamID pSteamIDFriend, int pAppID) {
    }

    /**
     * Join requests through rich presence, and server change requests below, are dropped as well.
     */
    @Override
    public void onGameRichPresenceJoinRequested(SteamID pSteamIDFriend, String pConnect) {
    }

    @Override
    public void onGameServerChangeRequested(String pServer, String pPassword) {
    }
}
