package dratalor.evocreo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Starts the stand-in servers of stubs/ for a test, and lets a test play the player's browser.
 */
public final class StandIns {
    private StandIns() {
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs `java stubs/pName.java pArgs...` and waits until it listens. */
    public static Process start(String pName, Object... pArgs) throws Exception {
        String[] command = new String[pArgs.length + 2];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "stubs/" + pName + ".java";
        for (int i = 0; i < pArgs.length; i++) {
            command[i + 2] = String.valueOf(pArgs[i]);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.contains("http://")) {
            process.destroy();
            throw new IllegalStateException(pName + " did not start: " + line);
        }
        Thread drain = new Thread(() -> out.lines().forEach(l -> { }));
        drain.setDaemon(true);
        drain.start();
        return process;
    }

    /** Links opened by the game are followed as a browser would, redirects included. */
    public static void useTestBrowser() {
        final Net net = Gdx.net;
        if (Proxy.isProxyClass(net.getClass())) {
            return;
        }
        final HttpClient browser = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (pProxy, pMethod, pArgs) -> {
            if (!pMethod.getName().equals("openURI")) {
                return pMethod.invoke(net, pArgs);
            }
            HttpRequest request = HttpRequest.newBuilder(URI.create((String) pArgs[0])).build();
            browser.sendAsync(request, HttpResponse.BodyHandlers.discarding());
            return true;
        });
    }
}
