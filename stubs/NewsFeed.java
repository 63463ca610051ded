// Stand-in for the game's news feed server (the XML feed NewsManager fetches and its pictures).
// Serves a feed of two entries at /news/evocreoGeneralNews.xml and draws their pictures as PNGs.
// Run: java stubs/NewsFeed.java [port]   (default 8403)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class NewsFeed {
    private static final String[][] ENTRIES = {
            {"welcome", "Welcome to the news", "#3a6ea5"},
            {"event", "Weekend event", "#a5573a"}};

    public static void main(String[] pArgs) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 8403;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/news/evocreoGeneralNews.xml", NewsFeed::feed);
        server.createContext("/news/img/", NewsFeed::picture);
        server.start();
        System.out.println("news feed on http://127.0.0.1:" + port + "/news/evocreoGeneralNews.xml");
    }

    private static void feed(HttpExchange pExchange) throws IOException {
        String base = "http://" + pExchange.getRequestHeaders().getFirst("Host") + "/news/img/";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<news>\n");
        for (String[] entry : ENTRIES) {
            xml.append("  <entry id=\"").append(entry[0]).append("\">\n    <title>").append(entry[1])
                    .append("</title>\n    <image>").append(base).append(entry[0]).append(".png</image>\n  </entry>\n");
        }
        send(pExchange, 200, "application/xml", xml.append("</news>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void picture(HttpExchange pExchange) throws IOException {
        String name = pExchange.getRequestURI().getPath().substring("/news/img/".length());
        for (String[] entry : ENTRIES) {
            if (name.equals(entry[0] + ".png")) {
                BufferedImage image = new BufferedImage(190, 105, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.decode(entry[2]));
                g.fillRect(0, 0, 190, 105);
                g.setColor(Color.WHITE);
                g.drawString(entry[1], 10, 55);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(pExchange, 200, "image/png", png.toByteArray());
                return;
            }
        }
        send(pExchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange pExchange, int pStatus, String pType, byte[] pBody) throws IOException {
        pExchange.getResponseHeaders().set("Content-Type", pType);
        pExchange.sendResponseHeaders(pStatus, pBody.length);
        try (OutputStream out = pExchange.getResponseBody()) {
            out.write(pBody);
        }
    }
}
