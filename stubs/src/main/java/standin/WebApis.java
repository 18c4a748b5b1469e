// Stand-in for the six web APIs the mod calls (profiles, tier sites, name history, body renders):
// an HTTPS server on 127.0.0.1:443 that answers from a JSON data file.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebApis {
    public static HttpsServer start(Path dataFile) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        String ks = System.getProperty("standin.keystore", System.getProperty("javax.net.ssl.trustStore"));
        char[] pw = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(ks))) { store.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        server.createContext("/", ex -> { try { answer(ex, data); } finally { ex.close(); } });
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        t.join();
        return server;
    }

    static void answer(HttpExchange ex, JsonObject data) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath(), a;
        JsonElement out = null;
        // Any method other than GET blanks the host, so the request falls to the default case and
        // gets a 404.
        if (!"GET".equals(ex.getRequestMethod())) host = "";
        switch (host) {
            case "api.mojang.com" -> {
                JsonObject p = player(data, "name", arg(path, "/users/profiles/minecraft/", ""));
                if (p != null) { JsonObject o = new JsonObject(); o.add("id", p.get("id")); o.add("name", p.get("name")); out = o; }
            }
            case "mctiers.com" -> out = field(player(data, "id", arg(path, "/api/v2/profile/", "")), "mctiers");
            case "pvptiers.com" -> out = field(player(data, "id", arg(path, "/api/profile/", "")), "pvptiers");
            // Returns the data file's kiwi entry whole, whatever the query string.
            case "tierlist-bot.vercel.app" -> { if (path.equals("/api/results")) out = data.get("kiwi"); }
            case "laby.net" -> {
                JsonElement names = field(player(data, "id", arg(path, "/api/user/", "/get-names")), "names");
                if (names != null) {
                    JsonArray arr = new JsonArray();
                    for (JsonElement n : names.getAsJsonArray()) { JsonObject o = new JsonObject(); o.add("name", n); arr.add(o); }
                    out = arr;
                }
            }
            case "mc-heads.net" -> {
                JsonObject p = player(data, "id", arg(path, "/body/", "/64"));
                if (p != null) {
                    BufferedImage img = new BufferedImage(64, 128, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = img.createGraphics();
                    // Answers with a solid block coloured from the hash of the id string, where
                    // the real service renders the player's skin.
                    g.setColor(new Color(p.get("id").getAsString().hashCode()));
                    g.fillRect(0, 0, 64, 128);
                    g.dispose();
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", png);
                    send(ex, 200, "image/png", png.toByteArray());
                    return;
                }
            }
            default -> { }
        }
        // A bare number in the data file is sent back as the status code, with no body.
        if (out == null || out.isJsonNull()) send(ex, 404, null, null);
        else if (out.isJsonPrimitive() && out.getAsJsonPrimitive().isNumber()) send(ex, out.getAsInt(), null, null);
        else send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String arg(String path, String prefix, String suffix) {
        if (!path.startsWith(prefix) || !path.endsWith(suffix) || path.length() <= prefix.length() + suffix.length()) return null;
        String a = path.substring(prefix.length(), path.length() - suffix.length());
        return a.contains("/") ? null : a;
    }

    static JsonObject player(JsonObject data, String key, String value) {
        if (value == null) return null;
        // Ids match with or without hyphens, and every key matches case-insensitively, so a name
        // in any case finds the same player.
        if (key.equals("id")) value = value.replace("-", "");
        for (JsonElement e : data.getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has(key) && p.get(key).getAsString().equalsIgnoreCase(value)) return p;
        }
        return null;
    }

    static JsonElement field(JsonObject o, String key) {
        return o == null ? null : o.get(key);
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
    }
}
