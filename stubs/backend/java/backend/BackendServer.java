package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend server (the real one can't be had): a small working replacement
 * on http://127.0.0.1:8089, serving what adapters/BackendAdapter names under /{environment}/api/...
 * from the in-memory {@link Store} loaded from stubs/backend/seed.json, and a placeholder PNG for
 * every GET under /assets/ (AssetsAdapter and the hand-built image URLs).
 *
 * <pre>
 *   BackendServer.start();                      // once per JVM; loads the seed
 *   BackendServer.reset();                      // reload the seed (before each test)
 *   BackendServer.store().list("bookings");     // read access for assertions
 * </pre>
 */
public class BackendServer {

    public static final int PORT = 8089;
    /** Shared across class loaders (Robolectric sandboxes): a Runnable stopping the running one. */
    private static final String STOPPER_KEY = "backend.stand-in.stopper";

    private static HttpServer server;
    private static final Store store = new Store();
    private static final Api api = new Api(store);

    /** Starts the stand-in once (idempotent) and loads the seed; returns the server. */
    public static synchronized HttpServer start() {
        if (server != null) return server;
        reset();
        // A copy of this class in another class loader (another Robolectric sandbox) may hold the
        // port: stop it, this one takes over.
        Object previous = System.getProperties().get(STOPPER_KEY);
        if (previous instanceof Runnable) ((Runnable) previous).run();
        final HttpServer[] made = new HttpServer[1];
        final IOException[] failed = new IOException[1];
        // Started from a daemon thread so that the server's dispatcher thread is a daemon too and
        // never keeps the JVM alive.
        Thread starter = new Thread(new Runnable() {
            @Override public void run() {
                try {
                    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
                    s.createContext("/", new Handler());
                    s.start();
                    made[0] = s;
                } catch (IOException e) {
                    failed[0] = e;
                }
            }
        }, "backend-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (made[0] == null) {
            throw new IllegalStateException("Backend stand-in could not bind 127.0.0.1:" + PORT, failed[0]);
        }
        server = made[0];
        System.getProperties().put(STOPPER_KEY, new Runnable() {
            @Override public void run() {
                stop();
            }
        });
        System.out.println("[backend] stand-in listening on http://127.0.0.1:" + PORT);
        return server;
    }

    /** Reloads the seed into the store. */
    public static void reset() {
        synchronized (store) {
            try {
                store.load(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Backend stand-in: can't read its seed", e);
            }
        }
    }

    public static Store store() {
        return store;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the stand-in on its own (until the process is ended). */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** System property backend.seed, else stubs/backend/seed.json from the working directory up. */
    static File seedFile() {
        String prop = System.getProperty("backend.seed");
        if (prop != null) return new File(prop);
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (File dir : starts) {
            for (File d = dir; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/backend/seed.json");
                if (f.isFile()) return f;
            }
        }
        throw new IllegalStateException("Backend stand-in: stubs/backend/seed.json not found from " + starts);
    }

    // ------------------------------------------------------------------------------------------

    static class Handler implements HttpHandler {
        private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

        @Override public void handle(HttpExchange ex) throws IOException {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            int status = 200;
            try {
                byte[] body = readAll(ex.getRequestBody());
                if (path.startsWith("/assets/")) {
                    if (!method.equals("GET") && !method.equals("HEAD")) {
                        status = 405;
                        send(ex, status, "text/plain", new byte[0]);
                    } else {
                        byte[] img = null;
                        String[] s = path.split("/");
                        // .../branches/{b}/users/{id}.png answers a picture uploaded for that user
                        if (s.length >= 2 && s[s.length - 2].equals("users")) {
                            img = store.getFile("users/" + s[s.length - 1].replaceAll("\\.png$", ""));
                        }
                        send(ex, status, img != null ? "image/jpeg" : "image/png", img != null ? img : PLACEHOLDER_PNG);
                    }
                    return;
                }
                List<String> segs = new ArrayList<>(Arrays.asList(path.replaceFirst("^/", "").split("/", -1)));
                // /{environment}/api/...
                if (segs.size() < 2 || !segs.get(1).equals("api")) {
                    status = 404;
                    sendJson(ex, status, Api.fail("Unknown path " + path));
                    return;
                }
                segs = segs.subList(2, segs.size());
                while (!segs.isEmpty() && segs.get(segs.size() - 1).isEmpty()) segs = segs.subList(0, segs.size() - 1);

                Map<String, String> form = new HashMap<>();
                Map<String, byte[]> parts = new HashMap<>();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    form = parseForm(new String(body, StandardCharsets.UTF_8));
                } else if (type != null && type.startsWith("multipart/")) {
                    parts = parseMultipart(body, type);
                    for (Map.Entry<String, byte[]> p : parts.entrySet()) {
                        form.put(p.getKey(), new String(p.getValue(), StandardCharsets.UTF_8));
                    }
                }
                JsonElement answer;
                synchronized (store) {
                    answer = api.handle(method, segs, form, parts, new String(body, StandardCharsets.UTF_8));
                }
                if (answer == null) {
                    status = 404;
                    answer = Api.fail("Unknown endpoint " + method + " " + path);
                }
                sendJson(ex, status, answer);
            } catch (Exception e) {
                status = 500;
                e.printStackTrace();
                sendJson(ex, status, Api.fail("Stand-in error: " + e));
            } finally {
                System.out.println("[backend] " + method + " " + path + " -> " + status);
                ex.close();
            }
        }

        private void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
            send(ex, status, "application/json; charset=UTF-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    /** Parts by name (Content-Disposition name="..."), bodies as raw bytes. */
    static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return parts;
        // ISO-8859-1 keeps one char per byte, so indexes map straight back onto the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) break;
            int next = text.indexOf(delim, start);
            if (next < 0) break;
            String part = text.substring(start, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String headers = part.substring(0, headerEnd);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (m.find()) {
                    String content = part.substring(headerEnd + 4);
                    if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                    parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            pos = next;
        }
        return parts;
    }

    /** 64x64 PNG: a solid blue disc on a light grey square, written by hand (no AWT). */
    static final byte[] PLACEHOLDER_PNG = placeholderPng(64);

    static byte[] placeholderPng(int size) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            double r = size / 2.0 - 4, c = size / 2.0 - 0.5;
            for (int y = 0; y < size; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < size; x++) {
                    boolean in = (x - c) * (x - c) + (y - c) * (y - c) <= r * r;
                    raw.write(in ? 0x1E : 0xE0);
                    raw.write(in ? 0x88 : 0xE0);
                    raw.write(in ? 0xE5 : 0xE0);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, size);
            writeInt(ihdr, size);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8 bit, RGB
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    static JsonObject json(String text) {
        try {
            return new com.google.gson.JsonParser().parse(text).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
}
