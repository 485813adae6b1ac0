package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop back end: the HTTP side. It listens on 127.0.0.1 only and serves
 * GET /api?OPT=... or a form POST to /api (JSON, answered by Shop), POST /api?OPT=570 (image upload, multipart part
 * "uploadimg"), the payment notify path, the goods pages for the web view, the uploads and the
 * files under stubs/server/files (images, the apk). Each start begins from seed.json.
 */
public class ShopServer {

    static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Shop shop;
    private final Path files;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<String> requestLog = new CopyOnWriteArrayList<>();

    private ShopServer(int port, Path dir) throws Exception {
        shop = new Shop(dir.resolve("seed.json"));
        files = dir.resolve("files").toAbsolutePath().normalize();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server seeded afresh; port 0 takes any free port. */
    public static ShopServer start(int port) {
        String dir = System.getProperty("gshop.server.dir");
        Path base = null;
        for (String d : dir != null ? new String[]{dir} : new String[]{"stubs/server", ".", "../stubs/server"}) {
            if (Files.exists(Paths.get(d, "seed.json"))) {
                base = Paths.get(d);
                break;
            }
        }
        try {
            if (base == null) {
                throw new IOException("seed.json not found (set -Dgshop.server.dir)");
            }
            ShopServer server = new ShopServer(port, base);
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("shop server did not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The state behind the API: tests may call OPTs in-process and let the back office ship. */
    public Shop shop() {
        return shop;
    }

    /** The method and URI of each request served, as a server's access log keeps them. */
    public List<String> requestLog() {
        return requestLog;
    }

    /** The SMS code last generated (by OPT 568 or 536) for this phone, or null. */
    public static String lastSmsCode(String phone) {
        return LAST_SMS.get(phone);
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("gshop.port", "8090"));
        ShopServer server = start(port);
        System.out.println("shop server at " + server.rootUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            requestLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.equals("/api")) {
                Map<String, Object> reply;
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
                if (form) {
                    q.putAll(query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                }
                if ("POST".equals(ex.getRequestMethod()) && !form) {
                    reply = upload(ex, q);
                } else {
                    try {
                        reply = shop.call(q);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        reply = Shop.map("code", 0, "message", "服务器错误");
                    }
                }
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/payment/pluginNotify.jhtml")) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                shop.notified(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
                send(ex, HttpURLConnection.HTTP_OK, "text/plain; charset=UTF-8", "success".getBytes(StandardCharsets.UTF_8));
            } else {
                String html = shop.page(path);
                byte[] data = html != null ? html.getBytes(StandardCharsets.UTF_8) : uploads.get(path);
                Path file = files.resolve(path.substring(1)).normalize();
                if (data == null && file.startsWith(files) && Files.isRegularFile(file)) {
                    data = Files.readAllBytes(file);
                }
                if (data == null) {
                    send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, HttpURLConnection.HTTP_OK, html != null ? "text/html; charset=UTF-8" : type(path), data);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** OPT 570: stores the "uploadimg" part and answers its path. */
    private Map<String, Object> upload(HttpExchange ex, Map<String, String> q) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        byte[] image = null;
        String name = "image.png";
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) {
                    continue;
                }
                String head = part.substring(0, end);
                String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
                String field = attr(head, "name");
                if ("uploadimg".equals(field)) {
                    image = content.getBytes(StandardCharsets.ISO_8859_1);
                    name = attr(head, "filename") != null ? attr(head, "filename") : name;
                } else if (field != null) {
                    q.putIfAbsent(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        if (!"570".equals(q.get("OPT"))) {
            return Shop.map("code", 0, "message", "不支持的操作");
        }
        if (image == null || image.length == 0) {
            return Shop.map("code", 0, "message", "请选择图片");
        }
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : ".png";
        String url = "/upload/" + System.nanoTime() + ext;
        uploads.put(url, image);
        return Shop.map("code", 1, "message", "上传成功", "url", url);
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        return ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg"
                : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
