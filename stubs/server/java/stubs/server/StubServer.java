/*
 * Stand-in for the shop's backend, which can't be had here: a small working replacement on the
 * JDK's HTTP server that keeps its state in memory, seeded from seed.json (shipped beside this
 * file, read from the class path). It answers the app's requests (paths in
 * network/InsInternetConfig.java) in the envelope the app's parsers read, {"code","message","data"},
 * and in the encrypted {dataStr, iv} form (AES/CBC/PKCS5Padding, Base64; the key is the setting
 * a21du.aes_key shared with the app) where the caller reads only that; and the web pages that the
 * app's web views open, as plain HTML (WebRoutes).
 *
 * Run it on this machine: java ... stubs.server.StubServer [port] (default: the port of the
 * setting a21du.base_url, else 8090). Tests start it in-process on a free port.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StubServer {

    /** An answer other than success: the code and message the app shows. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path and its parameters (query and form body together). */
    static class Req {
        final String path;
        final Map<String, String> params;

        Req(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        String get(String name) {
            return params.get(name);
        }

        String require(String name, String message) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail(1, message);
            }
            return value.trim();
        }
    }

    interface Route {
        /** Returns the reply's data (null for none); throws Fail for an error reply. */
        Object handle(Req req);
    }

    private static final String DEFAULT_URL = "http://127.0.0.1:8090";

    private final HttpServer http;
    final String base;
    private final String aesKey = setting("a21du.aes_key", "a21du-local-key!");
    private final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    /** Routes whose reply goes out only in the encrypted form. */
    private final Map<String, Boolean> encrypted = new HashMap<>();
    /** Routes of outside services whose reply is the data alone, without the envelope. */
    private final Map<String, Boolean> raw = new HashMap<>();
    /** Routes of web pages: the reply is the page's HTML (an error: a page with its message). */
    private final Map<String, Boolean> pages = new HashMap<>();

    final JsonObject seed;
    /** Accounts by mobile; tokens and the SMS codes issued, by mobile. */
    final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        seed = JsonParser.parseString(readSeed().replace("{base}", base)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            accounts.put(account.get("mobile").getAsString(), account);
        }
        registerRoutes();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on the port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        log("listening on " + server.base);
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : URI.create(setting("a21du.base_url", DEFAULT_URL)).getPort();
        start(port);
    }

    /** The live state (seeded from seed.json), for the start program and tests to look at or set. */
    public JsonObject state() {
        return seed;
    }

    /** The live account of the mobile (null: none yet), for tests to look at or set. */
    public synchronized JsonObject account(String mobile) {
        return accounts.get(mobile);
    }

    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued for the mobile (the stand-in also prints it in its log). */
    public String smsCode(String mobile) {
        synchronized (this) {
            return smsCodes.get(mobile);
        }
    }

    private static String setting(String name, String defaultValue) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private static String readSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubs/server/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- routes -------------------------------------------------------------------------------

    private static String normalize(String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void registerRoutes() {
        // the service check before the app starts: its reply is read only in the encrypted form
        route("/app/out-service", req -> seed.getAsJsonObject("service"));
        encrypted.put("/app/out-service", true);
        route("/app/init", req -> seed.getAsJsonObject("app"));
        AccountRoutes.register(this);
        // where two areas answer the same path, the later one is kept
        StartRoutes.register(this);
        MineRoutes.register(this);
        BrowseRoutes.register(this);
        CartRoutes.register(this);
        InvoiceRoutes.register(this);
        ScanRoutes.register(this);
        WebRoutes.register(this);
        OrderRoutes.register(this);
        OrderListRoutes.register(this);
        AfterSaleRoutes.register(this);
    }

    void route(String path, Route route) {
        routes.put(normalize(path), route);
    }

    /** A route whose handler holds the server's lock while it reads and changes the shared state. */
    void lockedRoute(String path, Route route) {
        route(path, req -> {
            synchronized (this) {
                return route.handle(req);
            }
        });
    }

    /** A route that stands in for an outside service: its data goes out as the whole reply. */
    void rawRoute(String path, Route route) {
        route(path, route);
        raw.put(normalize(path), true);
    }

    /**
     * A route that answers a web page that the app opens in its web views: its data is the HTML.
     * Its handler holds the server's lock, as a page shows the account's state.
     */
    void pageRoute(String path, Route route) {
        lockedRoute(path, route);
        pages.put(normalize(path), true);
    }

    /** The account that the request's token belongs to; a request without a valid one gets 401. */
    synchronized JsonObject account(Req req) {
        String mobile = tokens.get(req.get("token"));
        if (mobile == null) {
            throw new Fail(401, "登录信息已失效，请重新登录！");
        }
        return accounts.get(mobile);
    }

    // ---- transport ----------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        String path = normalize(exchange.getRequestURI().getPath());
        if (path.startsWith("/res/")) {
            sendImage(exchange, path);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Route route = routes.get(path);
        // a route registered as "/prefix/*" answers every path under it (the OSS stand-in's bucket)
        for (int i = path.lastIndexOf('/'); route == null && i > 0; i = path.lastIndexOf('/', i - 1)) {
            route = routes.get(path.substring(0, i) + "/*");
        }
        if (route == null) {
            log(exchange.getRequestMethod() + " " + path + " -> 404");
            send(exchange, 404, "{\"code\":404,\"message\":\"no such path\"}", "application/json; charset=utf-8");
            return;
        }
        JsonObject reply = new JsonObject();
        try {
            Object data = route.handle(new Req(path, params));
            reply.addProperty("code", 0);
            reply.addProperty("message", "成功");
            if (data != null) {
                reply.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
            }
        } catch (Fail fail) {
            reply.addProperty("code", fail.code);
            reply.addProperty("message", fail.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("code", 500);
            reply.addProperty("message", "服务器错误");
        }
        log(exchange.getRequestMethod() + " " + path + " " + params.keySet() + " -> " + reply.get("code"));
        if (pages.containsKey(path)) {
            send(exchange, 200, reply.has("data") ? reply.get("data").getAsString() : WebRoutes.page(reply.get("message").getAsString(), ""),
                    "text/html; charset=utf-8");
            return;
        }
        String text = gson.toJson(raw.containsKey(path) && reply.has("data") ? reply.get("data") : reply);
        if (encrypted.containsKey(path)) {
            text = gson.toJson(encrypt(text));
        }
        send(exchange, 200, text, "application/json; charset=utf-8");
    }

    /**
     * The pictures the data names (goods, shops, adverts, avatars): a plain placeholder, one solid
     * shape in a colour taken from the path; a payment code is drawn as a real QR code of its name.
     */
    private void sendImage(HttpExchange exchange, String path) throws IOException {
        BufferedImage image;
        if (path.startsWith("/res/qrcode/")) {
            try {
                BitMatrix matrix = new QRCodeWriter().encode(path.substring("/res/qrcode/".length()), BarcodeFormat.QR_CODE, 240, 240);
                image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < matrix.getWidth(); x++) {
                    for (int y = 0; y < matrix.getHeight(); y++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
            } catch (WriterException e) {
                throw new IOException(e);
            }
        } else {
            image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 160, 160);
            g.setColor(Color.getHSBColor((path.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.9f));
            g.fillRoundRect(16, 16, 128, 128, 24, 24);
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        byte[] bytes = out.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    private JsonObject encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            JsonObject envelope = new JsonObject();
            envelope.addProperty("dataStr", Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))));
            envelope.addProperty("iv", Base64.getEncoder().encodeToString(iv));
            return envelope;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
