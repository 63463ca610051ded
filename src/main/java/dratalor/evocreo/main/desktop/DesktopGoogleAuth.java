/*
 * Signs a desktop player in through an OAuth authorization-code flow with PKCE. signIn opens the
 * browser at the authorization endpoint and waits on a one-shot loopback HTTP server for the
 * redirect. The code from the redirect goes to requestTokens, which keeps the ID token's claims in
 * memory and the refresh token in Preferences. trySilentRestore reuses that stored refresh token,
 * and signOut revokes it and clears all state. The fields are read and written under the object's
 * lock, so the getters see the claims of a single token response together.
 */
package dratalor.evocreo.main.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Desktop OAuth client of the Google sign-in service: the browser signs in and hands a code to a
 * loopback address (PKCE), the code is traded for tokens, and the refresh token is kept in the
 * game's preferences for a silent sign-in at the next start. -Devocreo.authUrl points it at
 * another sign-in service.
 */
public class DesktopGoogleAuth {
    private static final String TAG = "DesktopGoogleAuth";
    private static final String PREFS = "evocreo-google-auth";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String CLIENT_ID = "evocreo-desktop.apps.studio.example";
    /**
     * Seconds that signIn waits for the browser redirect before redirect.get times out and sign-in
     * fails.
     */
    private static final long SIGN_IN_TIMEOUT = 180;

    /**
     * Connect timeout of 10 s. Each request also gets a 20 s overall timeout in post.
     */
    private final HttpClient mHttp = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private Preferences mPrefs;
    private String mUserId;
    private String mIdToken;
    private String mEmail;
    private String mDisplayName;

    /**
     * Fetched on first use rather than at construction. Every public method that touches mPrefs
     * calls this first, directly or through hasStoredCredentials.
     */
    public synchronized void initPrefs() {
        if (mPrefs == null) {
            mPrefs = Gdx.app.getPreferences(PREFS);
        }
    }

    /**
     * With -Devocreo.authUrl=U, the name "token" resolves to U/token. Without the property,
     * pDefault is used.
     */
    private static String endpoint(String pName, String pDefault) {
        String base = System.getProperty("evocreo.authUrl");
        return base == null ? pDefault : base + "/" + pName;
    }

    public boolean signIn() {
        initPrefs();
        HttpServer server = null;
        try {
            SecureRandom random = new SecureRandom();
            // 32 random bytes give a 43-character base64url verifier, which is within PKCE's 43 to
            // 128 range. The challenge is the verifier's SHA-256 hash, base64url-encoded without
            // padding, as the S256 method requires.
            String verifier = randomString(random, 32);
            String state = randomString(random, 16);
            String challenge = base64(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));

            CompletableFuture<Map<String, String>> redirect = new CompletableFuture<>();
            // Port 0 lets the system choose a free port on the loopback interface. The redirect
            // URI below is built from the port it actually got.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", pExchange -> {
                byte[] page = "<html><body>Sign-in finished. You can close this window.</body></html>".getBytes(StandardCharsets.UTF_8);
                pExchange.sendResponseHeaders(200, page.length);
                pExchange.getResponseBody().write(page);
                pExchange.close();
                // The page is sent before parsing, so the browser gets an answer even for a
                // request without state. Only a request that carries state completes the future.
                // Later requests change nothing, because a CompletableFuture completes only once.
                Map<String, String> answer = query(pExchange.getRequestURI().getRawQuery());
                if (answer.containsKey("state")) {
                    redirect.complete(answer);
                }
            });
            server.start();
            String redirectUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

            String url = endpoint("auth", "https://accounts.google.com/o/oauth2/v2/auth")
                    + "?response_type=code&scope=" + encode("openid email profile")
                    + "&client_id=" + encode(CLIENT_ID) + "&redirect_uri=" + encode(redirectUri)
                    + "&state=" + state + "&code_challenge=" + challenge + "&code_challenge_method=S256";
            if (!Gdx.net.openURI(url)) {
                Gdx.app.error(TAG, "no browser to sign in with");
                return false;
            }

            // Blocks the caller for up to SIGN_IN_TIMEOUT seconds. A timeout throws, and the catch
            // returns false.
            Map<String, String> answer = redirect.get(SIGN_IN_TIMEOUT, TimeUnit.SECONDS);
            // A state different from the one sent means the redirect does not belong to this
            // attempt. A missing code means sign-in was refused, and the error parameter is
            // logged.
            if (!state.equals(answer.get("state")) || answer.get("code") == null) {
                Gdx.app.error(TAG, "sign-in refused: " + answer.get("error"));
                return false;
            }
            return requestTokens("grant_type=authorization_code&code=" + encode(answer.get("code"))
                    + "&redirect_uri=" + encode(redirectUri) + "&code_verifier=" + verifier);
        } catch (Exception e) {
            Gdx.app.error(TAG, "sign-in failed", e);
            return false;
        } finally {
            // Stopped on every path, whether success, refusal or exception, so the port is
            // released.
            if (server != null) {
                server.stop(0);
            }
        }
    }

    public void signOut() {
        initPrefs();
        String refreshToken = mPrefs.getString(REFRESH_TOKEN, null);
        if (refreshToken != null) {
            try {
                // A failed revocation is logged, and the local sign-out still happens.
                post(endpoint("revoke", "https://oauth2.googleapis.com/revoke"), "token=" + encode(refreshToken));
            } catch (Exception e) {
                Gdx.app.error(TAG, "token not revoked", e);
            }
        }
        clear();
    }

    private synchronized void clear() {
        mPrefs.remove(REFRESH_TOKEN);
        mPrefs.flush();
        mUserId = null;
        mIdToken = null;
        mEmail = null;
        mDisplayName = null;
    }

    public synchronized boolean isSignedIn() {
        return mIdToken != null;
    }

    public boolean hasStoredCredentials() {
        initPrefs();
        return mPrefs.contains(REFRESH_TOKEN);
    }

    public boolean trySilentRestore() {
        if (!hasStoredCredentials()) {
            return false;
        }
        try {
            return requestTokens("grant_type=refresh_token&refresh_token=" + encode(mPrefs.getString(REFRESH_TOKEN)));
        } catch (Exception e) {
            Gdx.app.error(TAG, "silent sign-in failed", e);
            return false;
        }
    }

    /** Trades a code or a refresh token for tokens; a refused refresh token is forgotten. */
    private boolean requestTokens(String pForm) throws Exception {
        HttpResponse<String> response = post(endpoint("token", "https://oauth2.googleapis.com/token"), pForm + "&client_id=" + encode(CLIENT_ID));
        if (response.statusCode() != 200) {
            Gdx.app.error(TAG, "token request refused: " + response.body());
            // Only a refused refresh token clears the stored credentials. A refused authorization
            // code leaves any earlier refresh token in place.
            if (pForm.startsWith("grant_type=refresh_token")) {
                clear();
            }
            return false;
        }
        JsonValue tokens = new JsonReader().parse(response.body());
        String idToken = tokens.getString("id_token");
        // The ID token's middle segment is its base64url JSON payload. Its sub becomes the user
        // ID, while email and name may be absent and are then null.
        JsonValue claims = new JsonReader().parse(new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1]), StandardCharsets.UTF_8));
        synchronized (this) {
            mIdToken = idToken;
            mUserId = claims.getString("sub");
            mEmail = claims.getString("email", null);
            mDisplayName = claims.getString("name", null);
            // A refresh response may not include a new refresh token; in that case the stored one
            // is kept.
            if (tokens.has(REFRESH_TOKEN)) {
                mPrefs.putString(REFRESH_TOKEN, tokens.getString(REFRESH_TOKEN));
                mPrefs.flush();
            }
        }
        return true;
    }

    private HttpResponse<String> post(String pUrl, String pForm) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(pUrl)).timeout(Duration.ofSeconds(20))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(pForm)).build();
        return mHttp.send(request, HttpResponse.BodyHandlers.ofString());
    }

    private static Map<String, String> query(String pQuery) {
        Map<String, String> values = new HashMap<>();
        if (pQuery != null) {
            for (String pair : pQuery.split("&")) {
                int split = pair.indexOf('=');
                // split > 0 skips pairs that have no '=' or an empty name. Values are URL-decoded,
                // but keys are used as sent.
                if (split > 0) {
                    values.put(pair.substring(0, split), URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String randomString(SecureRandom pRandom, int pBytes) {
        byte[] bytes = new byte[pBytes];
        pRandom.nextBytes(bytes);
        return base64(bytes);
    }

    private static String base64(byte[] pBytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(pBytes);
    }

    private static String encode(String pValue) {
        return URLEncoder.encode(pValue, StandardCharsets.UTF_8);
    }

    public synchronized String getUserId() {
        return mUserId;
    }

    public synchronized String getIdToken() {
        return mIdToken;
    }

    public synchronized String getEmail() {
        return mEmail;
    }

    public synchronized String getDisplayName() {
        return mDisplayName;
    }
}
