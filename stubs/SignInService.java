// Stand-in for the Google sign-in service (OAuth 2.0 for desktop apps), as DesktopGoogleAuth uses it:
// /auth approves a fixed test user at once (no login page) and redirects to the app's loopback address
// with a code; /token trades the code (PKCE S256) or a refresh token for tokens, the id token being a
// signed JWT; /revoke forgets a refresh token.
// Run: java stubs/SignInService.java [port] [user | deny]   (default 8401, user "tester"; "deny" refuses every sign-in)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignInService {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] SECRET = randomToken().getBytes(StandardCharsets.US_ASCII);
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> REFRESH_TOKENS = new ConcurrentHashMap<>();
    private static String sUser;

    public static void main(String[] pArgs) throws IOException {
        int port = pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 8401;
        sUser = pArgs.length > 1 ? pArgs[1] : "tester";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/auth", SignInService::auth);
        server.createContext("/token", SignInService::token);
        server.createContext("/revoke", SignInService::revoke);
        server.start();
        System.out.println("sign-in service on http://127.0.0.1:" + port + " for " + sUser);
    }

    private static void auth(HttpExchange pExchange) throws IOException {
        Map<String, String> q = form(pExchange.getRequestURI().getRawQuery());
        String redirect = q.get("redirect_uri");
        if (redirect == null || !redirect.startsWith("http://127.0.0.1:") || !"code".equals(q.get("response_type"))
                || !"S256".equals(q.get("code_challenge_method")) || q.get("code_challenge") == null) {
            send(pExchange, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String state = "&state=" + URLEncoder.encode(q.getOrDefault("state", ""), StandardCharsets.UTF_8);
        String location;
        if (sUser.equals("deny")) {
            location = redirect + "?error=access_denied" + state;
        } else {
            String code = randomToken();
            // Codes stay valid until they are used, whereas Google's authorization codes expire
            // after a short time.
            CODES.put(code, new String[] {q.get("client_id"), redirect, q.get("code_challenge")});
            location = redirect + "?code=" + code + state;
        }
        pExchange.getResponseHeaders().set("Location", location);
        pExchange.sendResponseHeaders(302, -1);
        pExchange.close();
    }

    private static void token(HttpExchange pExchange) throws IOException {
        Map<String, String> f = form(new String(pExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String clientId = f.get("client_id");
        String refreshToken;
        if ("authorization_code".equals(f.get("grant_type"))) {
            String[] code = CODES.remove(f.getOrDefault("code", ""));
            // No client secret is checked, whereas Google's token endpoint expects one from
            // desktop clients.
            if (code == null || !code[0].equals(clientId) || !code[1].equals(f.get("redirect_uri"))
                    || !code[2].equals(challenge(f.getOrDefault("code_verifier", "")))) {
                send(pExchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            refreshToken = randomToken();
            REFRESH_TOKENS.put(refreshToken, clientId);
        } else if ("refresh_token".equals(f.get("grant_type")) && clientId != null
                && clientId.equals(REFRESH_TOKENS.get(f.getOrDefault("refresh_token", "")))) {
            refreshToken = null;
        } else {
            send(pExchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        String claims = "{\"iss\":\"http://" + pExchange.getRequestHeaders().getFirst("Host") + "\",\"aud\":\"" + clientId
                + "\",\"sub\":\"" + Math.abs(sUser.hashCode()) + "\",\"email\":\"" + sUser + "@example.com\",\"name\":\""
                + sUser + "\",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}";
        String body = "{\"access_token\":\"" + randomToken() + "\",\"expires_in\":3600,\"token_type\":\"Bearer\",\"id_token\":\""
                + jwt(claims) + "\"" + (refreshToken == null ? "" : ",\"refresh_token\":\"" + refreshToken + "\"") + "}";
        send(pExchange, 200, body);
    }

    private static void revoke(HttpExchange pExchange) throws IOException {
        Map<String, String> f = form(new String(pExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // Only refresh tokens can be revoked here, and any other token gets 400; Google's revoke
        // endpoint also takes access tokens.
        send(pExchange, REFRESH_TOKENS.remove(f.getOrDefault("token", "")) != null ? 200 : 400, "{}");
    }

    private static String jwt(String pClaims) {
        try {
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            // The id token is signed with HS256 using a secret made at each start, whereas Google
            // signs id tokens with RS256 keys it publishes.
            String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                    + "." + b64.encodeToString(pClaims.getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String challenge(String pVerifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(pVerifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> form(String pForm) {
        Map<String, String> values = new HashMap<>();
        if (pForm != null) {
            for (String pair : pForm.split("&")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    values.put(pair.substring(0, split), URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange pExchange, int pStatus, String pJson) throws IOException {
        byte[] body = pJson.getBytes(StandardCharsets.UTF_8);
        pExchange.getResponseHeaders().set("Content-Type", "application/json");
        pExchange.sendResponseHeaders(pStatus, body.length);
        try (OutputStream out = pExchange.getResponseBody()) {
            out.write(body);
        }
    }
}
