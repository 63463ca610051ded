// Stand-in for the Nakama game server, as NakamaClient uses it (HTTP only; match events by long poll):
// sign-in with a Google id token, each user's storage by collection and key, uploads returning a key,
// remote logs, the matchmaker (pairs two waiting users) and the relay of a match's messages.
// Run: java stubs/GameServer.java [port]   (default 8402)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> USERNAMES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> STORAGE = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    private static final Map<String, BlockingQueue<String>> EVENTS = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> MATCHES = new ConcurrentHashMap<>();
    private static final List<String> WAITING = new ArrayList<>();

    public static void main(String[] pArgs) throws IOException {
        int port = pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 8402;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/", GameServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("game server on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange pExchange) throws IOException {
        try {
            String path = pExchange.getRequestURI().getPath();
            String method = pExchange.getRequestMethod();
            byte[] body = pExchange.getRequestBody().readAllBytes();
            // Sign-in here needs no server key, while Nakama asks for its server key as HTTP Basic
            // auth on its authenticate calls.
            if (path.equals("/v2/account/authenticate/google")) {
                authenticate(pExchange, new String(body, StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/v2/log")) {
                System.out.println("log: " + new String(body, StandardCharsets.UTF_8));
                send(pExchange, 200, "{}");
                return;
            }
            if (path.equals("/v2/upload")) {
                String key = UUID.randomUUID().toString();
                UPLOADS.put(key, body);
                send(pExchange, 200, "{\"key\":\"" + key + "\"}");
                return;
            }
            String auth = pExchange.getRequestHeaders().getFirst("Authorization");
            String user = auth == null ? null : SESSIONS.get(auth.replaceFirst("^Bearer ", ""));
            if (user == null) {
                send(pExchange, 401, "{\"error\":\"unauthenticated\"}");
                return;
            }
            String[] parts = path.split("/");
            if (path.startsWith("/v2/storage/") && parts.length == 5) {
                storage(pExchange, method, user + "/" + parts[3] + "/" + parts[4], body);
            } else if (path.equals("/v2/matchmaker")) {
                matchmaker(pExchange, method, user);
            } else if (path.equals("/v2/events")) {
                events(pExchange, user);
            } else if (path.startsWith("/v2/match/") && parts.length == 5) {
                match(pExchange, parts[3], parts[4], user, body);
            } else {
                send(pExchange, 404, "{\"error\":\"not found\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(pExchange, 500, "{\"error\":\"internal\"}");
        }
    }

    /** The id token's subject is the user; the token must not have expired. */
    private static void authenticate(HttpExchange pExchange, String pBody) throws IOException {
        String token = field(pBody, "token");
        String[] jwt = token == null ? new String[0] : token.split("\\.");
        if (jwt.length != 3) {
            send(pExchange, 401, "{\"error\":\"invalid token\"}");
            return;
        }
        // The claims are decoded without checking the token's signature, audience or issuer,
        // whereas Nakama checks a Google id token against Google's keys before accepting it.
        String claims = new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8);
        String sub = field(claims, "sub");
        Matcher exp = Pattern.compile("\"exp\"\\s*:\\s*(\\d+)").matcher(claims);
        if (sub == null || !exp.find() || Long.parseLong(exp.group(1)) < System.currentTimeMillis() / 1000) {
            send(pExchange, 401, "{\"error\":\"invalid token\"}");
            return;
        }
        // The user id is "g" followed by the subject, whereas Nakama gives each account a UUID.
        String user = "g" + sub;
        Matcher param = Pattern.compile("(?:^|&)username=([A-Za-z0-9_]+)").matcher(String.valueOf(pExchange.getRequestURI().getQuery()));
        String name = param.find() ? param.group(1) : field(claims, "name");
        // Names are not checked for clashes between users, and without a name the user id is used;
        // Nakama keeps usernames unique and makes one up when none is given.
        boolean created = USERNAMES.putIfAbsent(user, name == null ? user : name) == null;
        // The session is a random UUID that stays valid until the server stops, unlike Nakama's
        // session tokens, which expire.
        String session = UUID.randomUUID().toString();
        SESSIONS.put(session, user);
        EVENTS.putIfAbsent(user, new LinkedBlockingQueue<>());
        send(pExchange, 200, "{\"token\":\"" + session + "\",\"user_id\":\"" + user + "\",\"username\":\""
                + USERNAMES.get(user) + "\",\"created\":" + created + "}");
    }

    private static void storage(HttpExchange pExchange, String pMethod, String pKey, byte[] pBody) throws IOException {
        if (pMethod.equals("PUT")) {
            boolean keep = "overwrite=false".equals(pExchange.getRequestURI().getQuery());
            if (keep && STORAGE.putIfAbsent(pKey, pBody) != null) {
                send(pExchange, 409, "{\"error\":\"exists\"}");
            } else {
                if (!keep) STORAGE.put(pKey, pBody);
                send(pExchange, 200, "{}");
            }
        } else {
            byte[] value = STORAGE.get(pKey);
            if (value == null) {
                send(pExchange, 404, "{\"error\":\"not found\"}");
            } else {
                send(pExchange, 200, value);
            }
        }
    }

    /** POST waits for a match, DELETE stops waiting; two waiting users make a match hosted by the first. */
    private static void matchmaker(HttpExchange pExchange, String pMethod, String pUser) throws IOException {
        synchronized (WAITING) {
            WAITING.remove(pUser);
            if (pMethod.equals("POST")) {
                if (WAITING.isEmpty()) {
                    WAITING.add(pUser);
                } else {
                    String host = WAITING.remove(0);
                    String matchId = UUID.randomUUID().toString();
                    MATCHES.put(matchId, new ArrayList<>(List.of(host, pUser)));
                    matched(matchId, host, host, pUser);
                    matched(matchId, pUser, host, host);
                }
            }
        }
        send(pExchange, 200, "{}");
    }

    private static void matched(String pMatchId, String pUser, String pHost, String pOpponent) {
        byte[] party = STORAGE.get(pOpponent + "/multiplayer/active_party");
        EVENTS.get(pUser).add("{\"type\":\"matched\",\"match_id\":\"" + pMatchId + "\",\"self\":\"" + pUser + "\",\"host\":\""
                + pHost + "\",\"opponent_name\":\"" + USERNAMES.get(pOpponent)
                + "\",\"opponent_party\":\"" + (party == null ? "" : Base64.getEncoder().encodeToString(party)) + "\"}");
    }

    /** Long poll: answers with the user's pending events, waiting up to 20 s for the first. */
    private static void events(HttpExchange pExchange, String pUser) throws Exception {
        BlockingQueue<String> queue = EVENTS.get(pUser);
        List<String> events = new ArrayList<>();
        String first = queue.poll(20, TimeUnit.SECONDS);
        if (first != null) {
            events.add(first);
            queue.drainTo(events);
        }
        send(pExchange, 200, "[" + String.join(",", events) + "]");
    }

    /** "data" relays the body to the other players of the match; "leave" takes the user out of it. */
    private static void match(HttpExchange pExchange, String pMatchId, String pAction, String pUser, byte[] pBody) throws IOException {
        List<String> players = MATCHES.get(pMatchId);
        if (players == null || !players.contains(pUser)) {
            send(pExchange, 404, "{\"error\":\"not in match\"}");
            return;
        }
        synchronized (players) {
            if (pAction.equals("leave")) {
                players.remove(pUser);
            }
            for (String other : players) {
                if (!other.equals(pUser)) {
                    EVENTS.get(other).add(pAction.equals("leave")
                            ? "{\"type\":\"left\",\"match_id\":\"" + pMatchId + "\",\"user\":\"" + pUser + "\"}"
                            : "{\"type\":\"data\",\"match_id\":\"" + pMatchId + "\",\"data\":\"" + Base64.getEncoder().encodeToString(pBody) + "\"}");
                }
            }
        }
        send(pExchange, 200, "{}");
    }

    private static String field(String pJson, String pName) {
        Matcher m = Pattern.compile("\"" + pName + "\"\\s*:\\s*\"([^\"]*)\"").matcher(pJson);
        return m.find() ? m.group(1) : null;
    }

    private static void send(HttpExchange pExchange, int pStatus, String pJson) throws IOException {
        pExchange.getResponseHeaders().set("Content-Type", "application/json");
        send(pExchange, pStatus, pJson.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange pExchange, int pStatus, byte[] pBody) throws IOException {
        pExchange.sendResponseHeaders(pStatus, pBody.length == 0 ? -1 : pBody.length);
        try (OutputStream out = pExchange.getResponseBody()) {
            out.write(pBody);
        }
    }
}
