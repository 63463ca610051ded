/*
 * Talks to the game server over HTTP: it signs in with the Google token, stores save data and the
 * multiplayer party, sends logs and reports, joins matchmaking and relays match messages. Most
 * requests are queued on one worker thread, so they run one at a time in call order; saveData, and
 * saveActiveParty when called directly, run on the calling thread instead. A separate poller
 * thread fetches match events while a session exists and hands them to the facade. Answers and
 * events reach the game through post, on the render thread. mSession is shared by all threads: a
 * 401 answer clears it, which ends polling and makes the next request sign in again.
 */
package dratalor.evocreo.multiplayer.nakama;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.NPC.ENPC_Type;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.IFacade;
import dratalor.evocreo.main.IGoogleLoad;
import dratalor.evocreo.multiplayer.User.GoogleUser;
import dratalor.evocreo.util.JSONObjectStringConverter;
import dratalor.evocreo.util.multiplayer.CloudData;
import dratalor.evocreo.util.multiplayer.ILoginStatus;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the game server: sign-in with the player's Google identity, storage by label, uploads,
 * matchmaking and the relay of match messages. Requests run in order on one worker thread; match
 * events arrive by long poll and reach the facade on the render thread. -Devocreo.serverUrl points
 * it at another server.
 */
public class NakamaClient {
    private static final String TAG = "NakamaClient";
    /**
     * Storage collection for save data; the label is appended to it as the last path segment.
     */
    private static final String CLOUD = "cloud";
    /**
     * Storage key of the party that opponents receive in the matched event.
     */
    private static final String MULTIPLAYER = "multiplayer/active_party";

    private final EvoCreoMain mContext;
    /**
     * Connecting may take up to 10 seconds; each request as a whole may take up to 30, as set in
     * send.
     */
    private final HttpClient mHttp = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    /**
     * A single thread keeps requests in submission order, which sendMessage depends on; as a
     * daemon it does not keep the JVM running at exit.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(pTask -> {
        Thread thread = new Thread(pTask, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Volatile because it is written on the worker, poller and login callback threads and read on
     * all of them; null means no session, which also ends the poll loop.
     */
    private volatile String mSession;
    private volatile String mUserId;
    private volatile String mUsername;
    /**
     * Set by a matched event and cleared by leaveRankedMatch; left events count only for this id.
     */
    private volatile String mMatchId;
    /**
     * Guarded by startPolling's lock.
     */
    private Thread mPoller;

    public NakamaClient(EvoCreoMain pMain) {
        mContext = pMain;
    }

    private static String serverUrl() {
        // The system property wins; otherwise the staging flag chooses between two servers.
        return System.getProperty("evocreo.serverUrl", GameConstants.NAKAMA_STAGING ? "https://nakama-staging.studio.example" : "https://nakama.studio.example");
    }

    /*-----------SIGN-IN-----------*/

    /** Signs in to the server with the Google identity; onSuccess, or onFailure(reason) when refused. */
    public void googleLogin(final OnStatusUpdateListener pListener) {
        // Runs on the worker so the sign-in round trip never blocks the render thread.
        mWorker.execute(() -> {
            try {
                authenticate();
                post(pListener::onSuccess);
            } catch (RefusedException e) {
                // A refusal passes the status and body as the reason; other errors, such as no
                // network or no Google token, give onFailure without one.
                post(() -> pListener.onFailure(e.getMessage()));
            } catch (Exception e) {
                Gdx.app.error(TAG, "sign-in failed", e);
                post(pListener::onFailure);
            }
        });
    }

    /**
     * Signs in again with the Google credentials kept from an earlier run, if there are any. Runs
     * at start, before the menus read the sign-in state.
     */
    public void restoreSession() {
        // authenticate runs on whatever thread the facade calls back on; a failure is only logged,
        // and mSession stays null, so ensureSession tries again later.
        mContext.mFacade.googleLoginSilent(new ILoginStatus() {
            @Override
            public void onSuccess() {
                try {
                    authenticate();
                } catch (Exception e) {
                    Gdx.app.error(TAG, "server sign-in failed", e);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Synchronized so that a sign-in from restoreSession and one from the worker cannot interleave
     * their writes of the three fields.
     */
    private synchronized void authenticate() throws Exception {
        String token = mContext.mFacade.getGoogleToken();
        if (token == null) {
            throw new IllegalStateException("not signed in to Google");
        }
        String username = mContext.mFacade.getGoogleDisplayName();
        // The last argument is false, so this request never carries a bearer header; the name is
        // URL-encoded for the query string.
        HttpResponse<String> response = send("POST", "/v2/account/authenticate/google?create=true"
                + (username == null ? "" : "&username=" + URLEncoder.encode(username, StandardCharsets.UTF_8)),
                ("{\"token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8), false);
        JsonValue account = new JsonReader().parse(response.body());
        // This token becomes the bearer header of every later session request.
        mSession = account.getString("token");
        mUserId = account.getString("user_id");
        mUsername = account.getString("username");
    }

    private void ensureSession() throws Exception {
        // Losing the Google sign-in also drops the server session, which stops the poller.
        if (!mContext.mFacade.getGoogleSignedIn()) {
            mSession = null;
            throw new IllegalStateException("not signed in");
        }
        // Signs in lazily, and again after send cleared the session on a 401.
        if (mSession == null) {
            authenticate();
        }
    }

    public String getUsername() {
        return mUsername;
    }

    /*-----------STORAGE-----------*/

    /** Writes pJson under pLabel; without pOverwrite an existing object is kept. Throws when not written. */
    public void saveData(String pLabel, String pJson, boolean pOverwrite) throws Exception {
        ensureSession();
        // Runs and blocks on the caller's thread; a refused write surfaces as RefusedException.
        send("PUT", "/v2/storage/" + CLOUD + "/" + pLabel + (pOverwrite ? "" : "?overwrite=false"), pJson.getBytes(StandardCharsets.UTF_8), true);
    }

    /**
     * Reads the object under pLabel: onLoadComplete with it, or with null when the server holds
     * none, or onLoadFailed; on the render thread.
     */
    public void loadCloudData(final String pLabel, final IGoogleLoad pListener) {
        mWorker.execute(() -> {
            try {
                ensureSession();
                // 404 is accepted as an answer, so a missing object gives null data instead of a
                // failure.
                HttpResponse<String> response = send("GET", "/v2/storage/" + CLOUD + "/" + pLabel, null, true, 404);
                CloudData data = response.statusCode() == 404 ? null : JSONObjectStringConverter.stringToObject(response.body(), CloudData.class);
                post(() -> pListener.onLoadComplete(data));
            } catch (Exception e) {
                // Logged at info level only; every failure, including not being signed in, reaches
                // onLoadFailed.
                Gdx.app.log(TAG, "no cloud data " + pLabel + ": " + e.getMessage());
                post(pListener::onLoadFailed);
            }
        });
    }

    /** Publishes the player's multiplayer party and avatar, which opponents receive when matched. */
    public void saveActiveParty(Creo[] pParty, ENPC_Type pAvatar, String pUsername) throws Exception {
        ActivePartyData data = new ActivePartyData();
        data.party = pParty;
        data.avatar = pAvatar;
        data.username = pUsername;
        ensureSession();
        send("PUT", "/v2/storage/" + MULTIPLAYER, JSONObjectStringConverter.objectToString(data).getBytes(StandardCharsets.UTF_8), true);
    }

    /** Publishes the saved multiplayer party and avatar in the background, when signed in. */
    public void publishActiveParty() {
        if (!mContext.mFacade.getGoogleSignedIn()) {
            return;
        }
        // The array is copied on the caller's thread, so later slot changes do not alter what is
        // sent; the Creo objects themselves are shared.
        final Creo[] party = mContext.mSaveManager.MULTIPLAYER_CREO_PARTY.clone();
        final ENPC_Type avatar = mContext.mSaveManager.MULTIPLAYER_AVATAR;
        mWorker.execute(() -> {
            try {
                // mUsername is read when the task runs, after any sign-in queued before it.
                saveActiveParty(party, avatar, mUsername);
            } catch (Exception e) {
                Gdx.app.error(TAG, "party not published", e);
            }
        });
    }

    /*-----------LOGS AND UPLOADS-----------*/

    public void sendLog(String pTitle, String pMessage, String pLevel) {
        // Built on the caller's thread; mUserId is whatever the last sign-in stored.
        final JsonValue log = new JsonValue(JsonValue.ValueType.object);
        log.addChild("title", new JsonValue(pTitle));
        log.addChild("message", new JsonValue(pMessage));
        log.addChild("level", new JsonValue(pLevel));
        log.addChild("user", new JsonValue(mUserId));
        mWorker.execute(() -> {
            try {
                // A failed log is only reported locally and is not retried.
                send("POST", "/v2/log", log.toJson(JsonWriter.OutputType.json).getBytes(StandardCharsets.UTF_8), true);
            } catch (Exception e) {
                Gdx.app.error(TAG, "log not sent", e);
            }
        });
    }

    /** Uploads a diagnostic report; onSuccess(key) with the server's key, or onFailure. */
    public void uploadFeedback(final OnStatusUpdateListener pListener) {
        final JsonValue report = new JsonValue(JsonValue.ValueType.object);
        report.addChild("version", new JsonValue(GameConstants.APP_VERSION));
        report.addChild("platform", new JsonValue(GameConstants.PLATFORM));
        report.addChild("device", new JsonValue(mContext.mFacade.getDeviceID()));
        report.addChild("user", new JsonValue(mUserId));
        report.addChild("os", new JsonValue(System.getProperty("os.name") + " " + System.getProperty("os.version")));
        report.addChild("java", new JsonValue(System.getProperty("java.version")));
        // String.valueOf turns a missing scene into the text "null".
        report.addChild("scene", new JsonValue(String.valueOf(mContext.getCurrentScene() == null ? null : mContext.getCurrentScene().getSceneType())));
        mWorker.execute(() -> {
            try {
                String body = send("POST", "/v2/upload", report.toJson(JsonWriter.OutputType.json).getBytes(StandardCharsets.UTF_8), true).body();
                // The server's reply carries the report key in its key field.
                String key = new JsonReader().parse(body).getString("key");
                post(() -> pListener.onSuccess(key));
            } catch (Exception e) {
                Gdx.app.error(TAG, "upload failed", e);
                post(pListener::onFailure);
            }
        });
    }

    /*-----------MATCHES-----------*/

    public void joinMatchMaker() throws ExecutionException, InterruptedException {
        // get() blocks the caller until every task queued before this one and this one have
        // finished; any exception arrives wrapped in ExecutionException.
        mWorker.submit(() -> {
            ensureSession();
            // Polling starts before the join request, so events are already being fetched when the
            // server pairs the player.
            startPolling();
            send("POST", "/v2/matchmaker", new byte[0], true);
            return null;
        }).get();
    }

    public void leaveMatchMaker() {
        request("DELETE", "/v2/matchmaker", null);
    }

    public void leaveRankedMatch() {
        // Reads the id once and clears it first, so a second call does nothing and a later left
        // event for this match is ignored.
        final String matchId = mMatchId;
        if (matchId != null) {
            mMatchId = null;
            request("POST", "/v2/match/" + matchId + "/leave", new byte[0]);
            // The game is told at once, without waiting for the server to confirm the leave.
            post(() -> mContext.mFacade.onLeftRoom(0, "left"));
        }
    }

    /** Desktop play has only matchmade matches. */
    public void cancelPrivateMatch() {
    }

    /** Relays pData to the other player of the match, after every message sent before it. */
    public void sendMessage(String pMatchId, byte[] pData) {
        // Checked before queueing, so the caller gets the error on its own thread.
        if (pMatchId == null) {
            throw new IllegalStateException("no match");
        }
        request("POST", "/v2/match/" + pMatchId + "/data", pData);
    }

    private synchronized void startPolling() {
        // At most one poller runs; a finished one, for example after its session ended, is
        // replaced.
        if (mPoller == null || !mPoller.isAlive()) {
            mPoller = new Thread(this::poll, TAG + "-events");
            mPoller.setDaemon(true);
            mPoller.start();
        }
    }

    private void poll() {
        // Each GET waits on the server until events are ready and returns them as a JSON array,
        // handled in order.
        while (mSession != null) {
            try {
                for (JsonValue event : new JsonReader().parse(send("GET", "/v2/events", null, true).body())) {
                    onEvent(event);
                }
            } catch (Exception e) {
                Gdx.app.error(TAG, "match events", e);
                try {
                    // A one-second pause after a failure keeps a broken connection from looping
                    // without pause; an interrupt ends the thread.
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private void onEvent(JsonValue pEvent) {
        final IFacade facade = mContext.mFacade;
        final String matchId = pEvent.getString("match_id");
        // Event types other than these three are ignored.
        switch (pEvent.getString("type")) {
            case "matched":
                mMatchId = matchId;
                final GoogleUser opponent = new GoogleUser();
                opponent.mName = pEvent.getString("opponent_name");
                opponent.mRankedMatch = true;
                // The party is Base64 text of the JSON the opponent published with
                // saveActiveParty; when it is empty, the opponent's party and avatar stay null.
                String party = pEvent.getString("opponent_party", "");
                if (!party.isEmpty()) {
                    ActivePartyData data = JSONObjectStringConverter.stringToObject(new String(Base64.getDecoder().decode(party), StandardCharsets.UTF_8), ActivePartyData.class);
                    opponent.mCreoParty = data.party;
                    opponent.mAvatar = data.avatar;
                }
                final String self = pEvent.getString("self");
                final String host = pEvent.getString("host");
                // Both calls share one runnable, so the room is connected before the match is set
                // up, with no other posted work between them.
                post(() -> {
                    facade.onRoomConnected(matchId, self, opponent);
                    facade.setupMatch(host, null, opponent);
                });
                break;
            case "data":
                // Decoded on the poller thread and posted in arrival order, so messages reach the
                // game in the order the server sent them.
                final byte[] data = Base64.getDecoder().decode(pEvent.getString("data"));
                post(() -> facade.onRealTimeMessageReceived(data));
                break;
            case "left":
                // Left events for any match other than the current one are dropped.
                if (matchId.equals(mMatchId)) {
                    post(facade::onPeerLeft);
                }
                break;
        }
    }

    /*-----------HTTP-----------*/

    private void request(final String pMethod, final String pPath, final byte[] pBody) {
        // Fire and forget: the request goes behind every earlier one on the worker, and a failure
        // is only logged.
        mWorker.execute(() -> {
            try {
                send(pMethod, pPath, pBody, true);
            } catch (Exception e) {
                Gdx.app.error(TAG, pMethod + " " + pPath, e);
            }
        });
    }

    private HttpResponse<String> send(String pMethod, String pPath, byte[] pBody, boolean pSession) throws Exception {
        // Only 200 is accepted.
        return send(pMethod, pPath, pBody, pSession, 200);
    }

    /** Sends a request; an answer other than 200 or pAlsoAccepted throws. */
    private HttpResponse<String> send(String pMethod, String pPath, byte[] pBody, boolean pSession, int pAlsoAccepted) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(serverUrl() + pPath)).timeout(Duration.ofSeconds(30))
                .method(pMethod, pBody == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(pBody));
        // Read once, so a concurrent 401 elsewhere cannot change the session between the check and
        // the header.
        String session = mSession;
        if (pSession && session != null) {
            request.header("Authorization", "Bearer " + session);
        }
        if (GameConstants.NAKAMA_LOG_ENABLED) {
            Gdx.app.log(TAG, pMethod + " " + pPath);
        }
        HttpResponse<String> response = mHttp.send(request.build(), HttpResponse.BodyHandlers.ofString());
        // A 401 on a session request drops the session: the poller stops and ensureSession signs
        // in again on the next call.
        if (response.statusCode() == 401 && pSession) {
            mSession = null;
        }
        if (response.statusCode() != 200 && response.statusCode() != pAlsoAccepted) {
            // RefusedException is an IOException whose message is the status and the response
            // body.
            throw new RefusedException(response.statusCode() + " " + response.body());
        }
        return response;
    }

    /** Runs pRunnable on the render thread: every answer and match event reaches the game this way. */
    protected void post(Runnable pRunnable) {
        // Gdx.app.postRunnable runs the task on the render thread before the next frame.
        Gdx.app.postRunnable(pRunnable);
    }

    /** The server answered, refusing the request. */
    private static class RefusedException extends IOException {
        RefusedException(String pMessage) {
            super(pMessage);
        }
    }
}
