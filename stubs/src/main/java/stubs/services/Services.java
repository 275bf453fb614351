// Small working replacement for the mod's outside web services (shop site, Discord bot, head/skin/news images), on one 127.0.0.1 port.
package stubs.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/** Starts the shop and the bot on one loopback HTTP server and gives the config values that point the mod at them. */
public final class Services {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public final Shop shop;
    public final Bot bot;
    private final HttpServer http;
    private final Path dir;
    private final String base;

    private Services(Path dir, int port) throws IOException {
        this.dir = dir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        shop = new Shop(read(dir.resolve("shop.json"), Shop.State.class), base);
        bot = new Bot(read(dir.resolve("bot.json"), Bot.State.class),
                Files.exists(dir.resolve("menu.json")) ? JsonParser.parseString(Files.readString(dir.resolve("menu.json"))).getAsJsonObject() : null);
        http.createContext("/api/market.php", shop::market);
        http.createContext("/api/serveur.php", shop::serveur);
        http.createContext("/api/faction.php", shop::faction);
        http.createContext("/menu.json", bot::menu);
        http.createContext("/player/", bot::player);
        http.createContext("/head/", ex -> image(ex, "head/"));
        http.createContext("/skin/", ex -> image(ex, "skin/"));
        http.createContext("/img/", ex -> image(ex, ""));
        http.start();
    }

    /** Starts on a free port, with the starting state read from stateDir (missing files = empty state). */
    public static Services start(Path stateDir) { return start(stateDir, 0); }

    public static Services start(Path stateDir, int port) {
        try { return new Services(stateDir, port); }
        catch (IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    public String shopUrl() { return base; }
    public String shopKey() { return shop.key(); }
    public String botUrl()  { return base; }
    public String menuUrl() { return base + "/menu.json"; }
    public String headUrl() { return base + "/head/{name}"; }
    public String skinUrl() { return base + "/skin/{name}"; }

    /** Root keys of mainmenu-server.toml. */
    public String serverConfig() {
        return "botUrl = \"" + botUrl() + "\"\nshopUrl = \"" + shopUrl() + "\"\nshopKey = \"" + shopKey() + "\"\n";
    }

    /** Keys of mainmenu-client.toml. */
    public String clientConfig() {
        return "menuUrl = \"" + menuUrl() + "\"\nheadUrl = \"" + headUrl() + "\"\nskinUrl = \"" + skinUrl() + "\"\n";
    }

    /** java stubs.services.Services [stateDir [port]] : serves until killed. */
    public static void main(String[] args) {
        Services s = start(Path.of(args.length > 0 ? args[0] : "run/services"), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("# run/config/mainmenu-server.toml (at the top, before [marche])\n" + s.serverConfig());
        System.out.println("# run/config/mainmenu-client.toml\n" + s.clientConfig());
    }

    // --- images: state folder img/<path>, or a blank 64x64 PNG ---

    private static byte[] blank;

    private void image(HttpExchange ex, String sub) throws IOException {
        String rest = decode(ex.getRequestURI().getRawPath().replaceFirst("^/(head|skin|img)/", ""));
        Path root = dir.resolve("img").normalize(), file = root.resolve(sub + rest + (sub.isEmpty() ? "" : ".png")).normalize();
        byte[] png = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : blank();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        ex.getResponseBody().write(png);
        ex.close();
    }

    private static synchronized byte[] blank() throws IOException {
        if (blank == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0xFF808080);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            blank = out.toByteArray();
        }
        return blank;
    }

    // --- small HTTP/JSON helpers shared by Shop and Bot ---

    private static <T> T read(Path file, Class<T> type) throws IOException {
        T t = Files.exists(file) ? GSON.fromJson(Files.readString(file), type) : null;
        try { return t != null ? t : type.getDeclaredConstructor().newInstance(); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    static JsonElement body(HttpExchange ex) {
        return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        return q;
    }

    static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
