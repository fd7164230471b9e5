// Stands in for the app's catalog server (the backend behind R.string.catalog_url), which can't be had:
// a working server on 127.0.0.1:8085 over the small catalogue in stubs/server/data/ (users.json, catalog.json;
// "@/" there is this server's root). okhttp's MockWebServer does the HTTP and websocket work through this Dispatcher.
// Endpoints, data and test API: stubs/server/README.md.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mindrot.jbcrypt.BCrypt;

public final class CatalogServer {
    public static final int PORT = 8085;
    public static final String ROOT = "http://127.0.0.1:" + PORT + "/";
    private static final String STOP = "stubs.catalog.stop"; // a Runnable, so a copy in another class loader can stop it
    private static CatalogServer running;
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer web = new MockWebServer();
    private final SecureRandom random = new SecureRandom();
    private final JSONObject cat, items;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> pinHash = new HashMap<>();
    private final Map<String, JSONObject> vodItems = new HashMap<>(); // cn_id -> get-vod entry with its link
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // live token -> user
    private final Set<String> revoked = ConcurrentHashMap.newKeySet(), disabled = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> primary = new ConcurrentHashMap<>(); // channel id -> index of its primary link
    private final Map<WebSocket, String> sockets = new ConcurrentHashMap<>(); // open push socket -> its token
    private final List<Map<String, String>> crashes = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>(), issued = new CopyOnWriteArrayList<>();
    private final Map<String, java.util.function.UnaryOperator<MockResponse>> changes = new ConcurrentHashMap<>(); // path -> change of its answers
    private volatile String version;
    private byte[] wav, mp3;

    private CatalogServer(String dir) throws IOException, JSONException {
        cat = new JSONObject(read(dir, "catalog.json"));
        items = cat.getJSONObject("items");
        version = cat.getString("version");
        JSONArray u = new JSONArray(read(dir, "users.json"));
        for (int i = 0; i < u.length(); i++) {
            JSONObject user = u.getJSONObject(i);
            users.put(user.getString("usuario"), user);
            pinHash.put(user.getString("usuario"), BCrypt.hashpw(user.getString("pin"), BCrypt.gensalt(4)));
        }
        index(cat.getJSONArray("vod"));
    }

    private static String read(String dir, String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(dir, name)), StandardCharsets.UTF_8).replace("@/", ROOT);
    }

    private void index(Object node) throws JSONException {
        if (node instanceof JSONArray) for (int i = 0; i < ((JSONArray) node).length(); i++) index(((JSONArray) node).get(i));
        if (!(node instanceof JSONObject)) return;
        JSONObject o = (JSONObject) node;
        if (o.has("cn_id") && o.has("link")) vodItems.put(o.getString("cn_id"), o);
        for (java.util.Iterator<String> k = o.keys(); k.hasNext(); ) index(o.get(k.next()));
    }

    // ---- test API ----

    /** Starts the server on 127.0.0.1:8085 (once; data from -Dcatalog.data or stubs/server/data). */
    public static synchronized void start() {
        if (running != null) return;
        Object other = System.getProperties().get(STOP);
        if (other instanceof Runnable) ((Runnable) other).run();
        try {
            CatalogServer s = new CatalogServer(System.getProperty("catalog.data", "stubs/server/data"));
            s.web.setDispatcher(new Dispatcher() {
                @Override public MockResponse dispatch(RecordedRequest r) {
                    java.util.function.UnaryOperator<MockResponse> c = s.changes.get(r.getRequestUrl().encodedPath());
                    return c == null ? s.answer(r) : c.apply(s.answer(r));
                }
            });
            LOG.setLevel(java.util.logging.Level.WARNING);
            s.web.start(InetAddress.getByName("127.0.0.1"), PORT);
            running = s;
            System.getProperties().put(STOP, (Runnable) CatalogServer::shutdown);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("catalog server: " + e, e);
        }
    }

    public static synchronized void shutdown() {
        if (running == null) return;
        for (WebSocket w : running.sockets.keySet()) w.close(1001, "server stops");
        try { running.web.shutdown(); } catch (IOException ignored) { }
        running = null;
        System.getProperties().remove(STOP);
    }

    private static CatalogServer s() {
        start();
        return running;
    }

    /** Sends {"title","message"} to the push sockets open with this token (null: all); returns how many got it. */
    public static int push(String token, String title, String message) {
        try {
            return pushRaw(token, new JSONObject().put("title", title).put("message", message).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static int pushRaw(String token, String text) {
        return s().send(t -> token == null || token.equals(t), text);
    }

    /** The live token issued last to this user, or null. */
    public static String tokenOf(String user) {
        String last = null;
        for (String t : s().issued) if (user.equals(s().tokens.get(t))) last = t;
        return last;
    }

    public static Set<String> revokedTokens() { return s().revoked; }
    public static List<Map<String, String>> crashReports() { return s().crashes; }
    public static Map<String, String> lastCrashReport() {
        List<Map<String, String>> c = s().crashes;
        return c.isEmpty() ? null : c.get(c.size() - 1);
    }
    /** "METHOD /path?query" of every request served, in order. */
    public static List<String> requests() { return s().requests; }
    public static void setVersion(String v) { s().version = v; }
    public static void setDisabled(String user, boolean off) {
        if (off) s().disabled.add(user); else s().disabled.remove(user);
    }
    /** Until called again with null: the answers to this path (e.g. "/api/get-vod") go through change (a delay, another body). */
    public static void change(String path, java.util.function.UnaryOperator<MockResponse> change) {
        if (change == null) s().changes.remove(path); else s().changes.put(path, change);
    }
    /** Makes the channel's next link its primary one; returns that link. */
    public static String switchLink(String channelId) { return s().nextLink(channelId); }

    private String nextLink(String channelId) {
        try {
            JSONArray links = items.getJSONObject(channelId).getJSONArray("links");
            int p = (primary.getOrDefault(channelId, 0) + 1) % links.length();
            primary.put(channelId, p);
            return links.getString(p);
        } catch (JSONException e) {
            throw new IllegalArgumentException("no channel " + channelId);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("catalog server on " + ROOT);
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private MockResponse answer(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String p = url.encodedPath();
        requests.add(r.getMethod() + " " + r.getPath());
        Map<String, String> f = form(r, url);
        try {
            switch (p) {
                case "/api/inicio": return json(login(f.get("usuario"), f.get("pass")));
                case "/api/get-vod": return json(vod(cat.getJSONArray("vod")));
                case "/api/get-login-guide": return json(guide(f.get("usuario")));
                case "/api/desvincular": return json(unlink(f.get("token")));
                case "/api/crash": return json(crash(f));
                case "/api/playstore/version": return json(new JSONObject().put("version", version));
                case "/api/test": return json(new JSONObject().put("test", "ok"));
                case "/ytb/youtube": return json(resolve(null, f.get("vid")));
                case "/ytb/ytdl": return json(resolve(f.get("url"), null));
                case "/stream":
                    String token = f.get("token");
                    return tokens.containsKey(token == null ? "" : token)
                            ? new MockResponse().withWebSocketUpgrade(new PushSocket(token)) : new MockResponse().setResponseCode(404);
                case "/push": // token, or usuario, or neither (all sockets); title + message, or raw
                    String t = f.get("token"), u = f.get("usuario");
                    String text = f.containsKey("raw") ? f.get("raw")
                            : new JSONObject().put("title", f.get("title")).put("message", f.get("message")).toString();
                    return json(new JSONObject().put("sent", send(k -> (t == null || t.equals(k))
                            && (u == null || u.equals(tokens.get(k))), text)));
                case "/switch": return json(new JSONObject().put("primario", nextLink(f.get("id"))));
                case "/disable":
                    if ("0".equals(f.get("off"))) disabled.remove(f.get("usuario")); else disabled.add(f.get("usuario"));
                    return json(new JSONObject().put("disabled", new JSONArray(disabled)));
                case "/setversion":
                    version = f.get("version");
                    return json(new JSONObject().put("version", version));
            }
            if (p.startsWith("/media/")) return media(p);
            if (p.startsWith("/img/") || p.matches(".*\\.(png|jpe?g|gif|webp)")) return png(p);
            String[] s = p.substring(1).split("/");
            if (s.length == 2 && s[1].endsWith(".json")) return json(tokenFile(s[0], s[1].substring(0, s[1].length() - 5)));
        } catch (JSONException | RuntimeException e) {
            return new MockResponse().setResponseCode(400).setBody(e.toString());
        }
        return new MockResponse().setResponseCode(404);
    }

    private static Map<String, String> form(RecordedRequest r, HttpUrl url) {
        Map<String, String> f = new HashMap<>();
        for (String n : url.queryParameterNames()) f.put(n, url.queryParameter(n));
        String body = r.getBody().clone().readUtf8();
        if (!body.isEmpty() && !body.startsWith("{")) for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException impossible) { }
        }
        return f;
    }

    /** JSON with every non-ASCII character escaped, so it reads the same in any charset the client assumes. */
    private static MockResponse json(Object o) {
        StringBuilder b = new StringBuilder();
        for (char c : o.toString().toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(b.toString());
    }

    private JSONObject login(String user, String pass) throws JSONException {
        JSONObject u = users.get(user == null ? "" : user);
        if (u == null || !u.getString("pass").equals(pass)) return new JSONObject().put("mensaje", "Usuario o contraseña incorrectos");
        if (disabled.contains(user)) return new JSONObject().put("mensaje", "Usuario deshabilitado");
        String token = String.format("%06xh_%016x", random.nextInt(0x1000000), random.nextLong());
        tokens.put(token, user);
        issued.add(token);
        return home(token);
    }

    private JSONObject home(String token) throws JSONException {
        String user = tokens.get(token);
        JSONObject h = new JSONObject(cat.getJSONObject("home").toString());
        h.put("info", new JSONObject().put("token", token).put("parentlockcode", pinHash.get(user)));
        h.put("premiumsallowed", users.get(user).getJSONArray("premiums"));
        return h.put("fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
    }

    private JSONObject unlink(String token) throws JSONException {
        if (token == null || tokens.remove(token) == null) return new JSONObject().put("error", "true").put("message", "Sesión no encontrada");
        revoked.add(token);
        for (Map.Entry<WebSocket, String> e : sockets.entrySet()) if (e.getValue().equals(token)) e.getKey().close(1000, "desvinculado");
        return new JSONObject().put("error", "false").put("message", "Dispositivo desvinculado");
    }

    private JSONObject crash(Map<String, String> f) throws JSONException {
        if (f.get("data") == null) return new JSONObject().put("error", "true").put("message", "Reporte vacío");
        crashes.add(f);
        return new JSONObject().put("error", "false").put("message", "Reporte recibido (" + f.get("data").length() + " caracteres)");
    }

    private JSONArray guide(String user) throws JSONException {
        JSONArray out = new JSONArray(), all = cat.getJSONArray("guia");
        JSONObject u = users.get(user == null ? "" : user);
        for (int i = 0; u != null && i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (!("," + u.getJSONArray("guia").join(",") + ",").contains("," + c.getInt("st_id") + ",")) continue;
            out.put(new JSONObject().put("st_id", c.getInt("st_id")).put("nombre", c.getString("nombre"))
                    .put("canales", cards(c.getJSONArray("ids"), false)));
        }
        return out;
    }

    /** get-vod: a copy of the data where "ids" become the channels' entries and "dias"+"hora" a date. */
    private Object vod(Object node) throws JSONException {
        if (node instanceof JSONArray) {
            JSONArray a = new JSONArray();
            for (int i = 0; i < ((JSONArray) node).length(); i++) a.put(vod(((JSONArray) node).get(i)));
            return a;
        }
        if (!(node instanceof JSONObject)) return node;
        JSONObject o = (JSONObject) node, c = new JSONObject();
        for (java.util.Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            if (key.equals("ids")) c.put("videos", cards(o.getJSONArray(key), false));
            else if (key.equals("dias")) c.put("fecha", LocalDate.now().plusDays(o.getInt("dias")) + " " + o.getString("hora"));
            else if (!key.equals("hora")) c.put(key, vod(o.get(key)));
        }
        return c;
    }

    /** Entries for item ids: the English keys of the home/browse/OTT files, or the Spanish ones of guide and VOD. */
    private JSONArray cards(JSONArray ids, boolean english) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            String id = ids.getString(i);
            JSONObject c = items.getJSONObject(id), o = new JSONObject();
            String image = ROOT + "img/canal" + id + ".png";
            int premium = c.optInt("premium");
            if (english) {
                o.put("title", c.getString("nombre")).put("studio", id).put("card", image).put("description", c.getString("descripcion"))
                        .put("number", c.getInt("numero")).put("vivo", c.optInt("vivo")).put("premium", premium);
                if (premium == 1) o.put("padrepremium", 1);
                if (c.has("videos")) o.put("playlist", 1);
            } else {
                o.put("nombre", c.getString("nombre")).put("imagen", image).put("descripcion", c.getString("descripcion"))
                        .put("numero", c.getInt("numero")).put("cn_id", Integer.parseInt(id)).put("vivo", c.optInt("vivo"))
                        .put("link", c.has("links") ? c.getJSONArray("links").getString(primary.getOrDefault(id, 0)) : "");
                if (premium == 1) o.put("premium", 1);
            }
            out.put(o);
        }
        return out;
    }

    /** <token>/<name>.json: inicio, 0 (channel list), st<id> (a section's rows), <id> (a channel, playlist or VOD item). */
    private Object tokenFile(String token, String name) throws JSONException {
        String user = tokens.get(token);
        if (user == null) return new JSONObject().put("error", "404");
        if (name.equals("inicio")) return disabled.contains(user) ? new JSONObject().put("code", "400") : home(token);
        if (name.equals("0")) {
            JSONArray ids = new JSONArray();
            for (java.util.Iterator<String> k = items.keys(); k.hasNext(); ) {
                String id = k.next();
                if (items.getJSONObject(id).has("links")) ids.put(id);
            }
            return cards(ids, true);
        }
        if (name.startsWith("st")) {
            JSONArray spec = cat.getJSONObject("st").optJSONArray(name.substring(2)), out = new JSONArray();
            for (int i = 0; spec != null && i < spec.length(); i++) {
                JSONObject sec = new JSONObject(spec.getJSONObject(i).toString());
                sec.put("videos", cards((JSONArray) sec.remove("ids"), true));
                out.put(new JSONObject().put("section", sec));
            }
            return out;
        }
        JSONObject item = items.optJSONObject(name), v = vodItems.get(name);
        JSONArray url = new JSONArray();
        if (item != null && item.has("videos")) { // a playlist: its videos, each link a primary one
            JSONArray videos = item.getJSONArray("videos");
            for (int i = 0; i < videos.length(); i++) url.put(link(videos.getJSONObject(i).getString("url"), true));
            return new JSONObject().put("videos", videos).put("url", url);
        }
        if (item != null) {
            JSONArray links = item.getJSONArray("links"), epg = new JSONArray(), e = item.getJSONArray("epg");
            for (int i = 0; i < links.length(); i++) url.put(link(links.getString(i), i == primary.getOrDefault(name, 0)));
            long base = System.currentTimeMillis() / 1000 / 1800 * 1800; // minutes in the data count from the last half hour
            for (int i = 0; i < e.length(); i++) {
                JSONArray p = e.getJSONArray(i);
                epg.put(new JSONObject().put("fecha_ini", base + p.getInt(0) * 60L).put("fecha_fin", base + p.getInt(1) * 60L).put("titulo", p.getString(2)));
            }
            return new JSONObject().put("url", url).put("vivo", item.optInt("vivo")).put("cdn", item.optInt("cdn"))
                    .put("audio", item.optInt("audio")).put("epg", epg);
        }
        if (v != null) return new JSONObject().put("url", url.put(link(v.getString("link"), true))).put("vivo", 0).put("epg", new JSONArray());
        return new JSONObject().put("error", "no existe " + name);
    }

    private static JSONObject link(String link, boolean primary) throws JSONException {
        return new JSONObject().put("link", link).put("primario", primary ? 1 : 0);
    }

    /** ytb/ytdl (a page URL) and ytb/youtube (a video id): the media URLs they stand for. */
    private JSONArray resolve(String page, String vid) throws JSONException {
        JSONArray out = new JSONArray();
        if (page != null && cat.getJSONObject("social").has(page)) out.put(cat.getJSONObject("social").getString(page));
        for (java.util.Iterator<String> k = items.keys(); vid != null && k.hasNext(); ) {
            JSONArray videos = items.getJSONObject(k.next()).optJSONArray("videos");
            for (int i = 0; videos != null && i < videos.length(); i++)
                if (vid.equals(videos.getJSONObject(i).getString("id"))) out.put(videos.getJSONObject(i).getString("url"));
        }
        return out;
    }

    // ---- push websocket ----

    private int send(Predicate<String> token, String text) {
        int n = 0;
        for (Map.Entry<WebSocket, String> e : sockets.entrySet()) if (token.test(e.getValue()) && e.getKey().send(text)) n++;
        return n;
    }

    private final class PushSocket extends WebSocketListener {
        private final String token;
        PushSocket(String token) { this.token = token; }
        @Override public void onOpen(WebSocket w, Response r) { sockets.put(w, token); }
        @Override public void onClosing(WebSocket w, int code, String reason) { sockets.remove(w); w.close(1000, null); }
        @Override public void onClosed(WebSocket w, int code, String reason) { sockets.remove(w); }
        @Override public void onFailure(WebSocket w, Throwable t, Response r) { sockets.remove(w); }
    }

    // ---- media and images, made here ----

    /** .wav: 30 s of a quiet tone; .mp3: 30 s of silent MPEG frames; .m3u8: an HLS playlist of the .mp3 of that name. */
    private synchronized MockResponse media(String p) {
        String name = p.substring(p.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
        if (p.endsWith(".m3u8")) return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                .setBody("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:30\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:30.0,\n" + name + ".mp3\n#EXT-X-ENDLIST\n");
        if (p.endsWith(".mp3")) {
            if (mp3 == null) { // MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames of 1152 samples
                mp3 = new byte[417 * 1149];
                for (int i = 0; i < mp3.length; i += 417) { mp3[i] = (byte) 0xFF; mp3[i + 1] = (byte) 0xFB; mp3[i + 2] = (byte) 0x90; mp3[i + 3] = (byte) 0xC0; }
            }
            return bytes("audio/mpeg", mp3).throttleBody(16000, 1, java.util.concurrent.TimeUnit.SECONDS); // sent as fast as it plays
        }
        if (wav == null) { // PCM 16 bit, 8 kHz, mono
            int n = 8000 * 30;
            java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * n);
            for (int i = 0; i < n; i++) b.putShort((short) (2000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
            wav = b.array();
        }
        return bytes("audio/wav", wav).throttleBody(16000, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** One small solid PNG for any image path, its colour taken from the path. */
    private static MockResponse png(String p) {
        int w = 32, h = 18, c = p.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(64 + (c & 127)); raw.write(64 + (c >> 7 & 127)); raw.write(64 + (c >> 14 & 127)); }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
            d.close();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(png, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
        } catch (IOException impossible) { }
        return bytes("image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static MockResponse bytes(String type, byte[] b) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(b));
    }
}
