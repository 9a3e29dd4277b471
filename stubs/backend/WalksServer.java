// Stand-in for the servers the app calls: its own backend (walks/api/v2/ user.php, download_data.php, maps.php,
// wallet_amount_refund.php; see WalksApi), ipinfo.io (/json), Google's directions service (/maps/api/directions/json)
// and Google Cloud Translate REST v2 (/language/translate/v2). One port on the loopback address, state in memory,
// data seeded from stubs/backend/seed.json (or the file named by the system property walks.seed).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WalksServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private JsonObject seed;
    private WalksApi api;
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private WalksServer(HttpServer http) throws IOException {
        this.http = http;
        reset();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static WalksServer start(int port) throws IOException {
        WalksServer server = new WalksServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        server.http.start();
        return server;
    }

    /** Forgets every change and starts again from the seed. */
    public synchronized void reset() throws IOException {
        String path = System.getProperty("walks.seed", "stubs/backend/seed.json");
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        uploads.clear();
        api = new WalksApi(seed, uploads);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        WalksServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + server.getPort());
    }

    /** A binary reply (media, zip). */
    static final class Reply {
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** One request: the query, the JSON / form / multipart body fields, uploaded files and the caller. */
    static final class Req {
        String method, path, origin, ip, token;
        final JsonObject f = new JsonObject();
        final Map<String, List<String>> all = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String s(String k) {
            JsonElement e = f.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        double d(String k, double def) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        void put(String k, String v) {
            f.addProperty(k, v);
            if (!all.containsKey(k)) all.put(k, new ArrayList<String>());
            all.get(k).add(v);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        try {
            Req r = read(ex);
            String p = r.path;
            if (p.startsWith("/walks/api/v2/")) out = api.call(p.substring(14), r);
            else if (p.equals("/json")) out = ipinfo(r);
            else if (p.equals("/maps/api/directions/json")) out = directions(r);
            else if (p.equals("/language/translate/v2")) out = translate(r);
            else if (p.startsWith("/media/")) out = media(p.substring(7));
            else out = null;
            if (out == null) {
                code = 404;
                out = new Reply("text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof JsonElement) {
                String json = out.toString().replace("{media}", r.origin + "/media");
                out = new Reply("application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = new Reply("text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Reply reply = (Reply) out;
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(code, reply.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(reply.body);
        os.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.origin = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        String token = ex.getRequestHeaders().getFirst("secret_key");
        r.token = token == null ? "" : token.trim();
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/") && type.contains("boundary=")) multipart(r, body, type.substring(type.indexOf("boundary=") + 9));
        else if (text.startsWith("{")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) r.f.add(e.getKey(), e.getValue());
        } else if (!text.isEmpty()) form(r, text);
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(Req r, String query) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            r.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: parts with a filename become files, the rest text fields. */
    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] mark = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2;
            int next = indexOf(body, mark, start);
            if (next < 0 || start >= body.length) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (file != null) r.files.put(name, data);
            else if (name != null) r.put(name, new String(data, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        i += key.length() + 4;
        return headers.substring(i, headers.indexOf('"', i));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- media: uploads, else a tiny PNG for pictures and a short silent WAV for audio ----

    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    static byte[] wav() {
        int n = 4000;
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        Arrays.fill(b, 44, b.length, (byte) 0x80);
        return b;
    }

    Reply media(String name) {
        // Uploaded bytes are served as image/jpeg whatever they hold. Other names get a
        // placeholder chosen by extension alone, so a .mp3 request gets WAV data.
        if (uploads.containsKey(name)) return new Reply("image/jpeg", uploads.get(name));
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg")) return new Reply("image/png", PNG);
        if (n.endsWith(".wav") || n.endsWith(".mp3")) return new Reply("audio/wav", wav());
        return null;
    }

    // ---- ipinfo: the seed's place for the caller's address prefix, else its default ----

    JsonObject ipinfo(Req r) {
        // Unlike ipinfo.io, which looks the address up in its own geolocation data, the place
        // comes from the seed's ipinfo table. Each key that is a prefix of the caller's address
        // replaces the default, so with overlapping keys the last one in the table's order wins,
        // not the longest. Only the ip field reflects the caller.
        JsonObject table = seed.getAsJsonObject("ipinfo"), place = table.getAsJsonObject("default");
        for (Map.Entry<String, JsonElement> e : table.entrySet())
            if (r.ip.startsWith(e.getKey())) place = e.getValue().getAsJsonObject();
        JsonObject o = place.deepCopy();
        o.addProperty("ip", r.ip);
        return o;
    }

    // ---- directions: an L-shaped path through origin, waypoints and destination, in Google's reply shape ----

    static JsonObject directions(Req r) {
        // Google's directions service also takes addresses and place IDs. Here origin and
        // destination must be exactly "lat,lng" or the reply is INVALID_REQUEST, and a waypoint in
        // any other form is dropped without an error.
        List<double[]> points = new ArrayList<>();
        points.add(latLng(r.s("origin")));
        for (String w : r.s("waypoints").split("\\|")) if (latLng(w.replace("via:", "")) != null) points.add(latLng(w.replace("via:", "")));
        points.add(latLng(r.s("destination")));
        JsonObject o = new JsonObject();
        if (points.contains(null)) {
            o.addProperty("status", "INVALID_REQUEST");
            o.addProperty("error_message", "origin and destination must be lat,lng");
            o.add("routes", new JsonArray());
            return o;
        }
        // Every mode but driving is treated as walking. Times come from fixed speeds (8.3 m/s
        // driving, 1.4 m/s walking) over straight segments, not from roads or traffic.
        double speed = "driving".equals(r.s("mode")) ? 8.3 : 1.4;
        JsonArray legs = new JsonArray();
        List<double[]> all = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) legs.add(leg(points.get(i - 1), points.get(i), speed, all));
        JsonObject route = new JsonObject(), poly = new JsonObject();
        poly.addProperty("points", encode(all));
        route.addProperty("summary", "Stand-in route");
        route.add("legs", legs);
        route.add("overview_polyline", poly);
        route.add("warnings", new JsonArray());
        route.add("waypoint_order", new JsonArray());
        o.addProperty("status", "OK");
        // This stays empty, whereas Google returns one geocoded entry for the origin, each
        // waypoint and the destination.
        o.add("geocoded_waypoints", new JsonArray());
        JsonArray routes = new JsonArray();
        routes.add(route);
        o.add("routes", routes);
        return o;
    }

    private static double[] latLng(String s) {
        String[] p = s.trim().split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject leg(double[] a, double[] b, double speed, List<double[]> all) {
        double[] corner = {b[0], a[1]};
        JsonArray steps = new JsonArray();
        String first = b[0] >= a[0] ? "north" : "south", then = b[1] >= a[1] ? "east" : "west";
        boolean right = first.equals("north") == then.equals("east");
        if (a[0] != b[0] || a[1] == b[1]) steps.add(step(a, corner, "Head <b>" + first + "</b>", "straight", speed, all));
        if (a[1] != b[1]) {
            String turn = a[0] == b[0] ? "Head <b>" + then + "</b>" : "Turn <b>" + (right ? "right" : "left") + "</b>";
            steps.add(step(a[0] == b[0] ? a : corner, b, turn, a[0] == b[0] ? "straight" : right ? "turn-right" : "turn-left", speed, all));
        }
        double m = 0;
        for (JsonElement s : steps) m += s.getAsJsonObject().getAsJsonObject("distance").get("value").getAsDouble();
        JsonObject leg = new JsonObject();
        leg.add("distance", distance(m));
        leg.add("duration", duration(m / speed));
        leg.add("start_location", location(a));
        leg.add("end_location", location(b));
        leg.addProperty("start_address", a[0] + "," + a[1]);
        leg.addProperty("end_address", b[0] + "," + b[1]);
        leg.add("steps", steps);
        return leg;
    }

    private static JsonObject step(double[] a, double[] b, String html, String maneuver, double speed, List<double[]> all) {
        double m = WalksApi.km(a[0], a[1], b[0], b[1]) * 1000;
        JsonObject s = new JsonObject(), poly = new JsonObject();
        poly.addProperty("points", encode(Arrays.asList(a, b)));
        if (all.isEmpty() || !Arrays.equals(all.get(all.size() - 1), a)) all.add(a);
        all.add(b);
        s.add("distance", distance(m));
        s.add("duration", duration(m / speed));
        s.add("start_location", location(a));
        s.add("end_location", location(b));
        s.addProperty("html_instructions", html);
        s.addProperty("maneuver", maneuver);
        s.add("polyline", poly);
        s.addProperty("travel_mode", speed > 2 ? "DRIVING" : "WALKING");
        return s;
    }

    private static JsonObject location(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static JsonObject distance(double m) {
        JsonObject o = new JsonObject();
        o.addProperty("text", m < 1000 ? Math.round(m) + " m" : String.format(Locale.ROOT, "%.1f km", m / 1000));
        o.addProperty("value", Math.round(m));
        return o;
    }

    private static JsonObject duration(double sec) {
        long min = Math.max(1, Math.round(sec / 60));
        JsonObject o = new JsonObject();
        o.addProperty("text", min < 60 ? min + (min == 1 ? " min" : " mins")
                : min / 60 + (min < 120 ? " hour " : " hours ") + min % 60 + " mins");
        o.addProperty("value", Math.round(sec));
        return o;
    }

    /** Google's encoded polyline format. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    // ---- translate v2: the seed's small phrase/word table; text it cannot translate comes back marked ----

    JsonObject translate(Req r) {
        // Unlike Cloud Translate, no API key is checked and nothing outside the seed's
        // translations tables is translated. The order is: a phrase found in some table, then the
        // whole lowercased text in the target table, then word by word. Failing all of those, the
        // text comes back prefixed with "[untranslated target]".
        String target = r.s("target"), source = r.s("source");
        JsonObject tables = seed.getAsJsonObject("translations");
        JsonArray out = new JsonArray();
        List<String> qs = r.all.containsKey("q") ? r.all.get("q") : Arrays.asList(r.s("q"));
        if (r.f.has("q") && r.f.get("q").isJsonArray()) {
            qs = new ArrayList<>();
            for (JsonElement e : r.f.getAsJsonArray("q")) qs.add(e.getAsString());
        }
        for (String q : qs) {
            String from = source.isEmpty() ? "en" : source, text = q.trim(), key = text.toLowerCase(Locale.ROOT).replaceAll("[.?!,]+$", "");
            String found = null;
            for (Map.Entry<String, JsonElement> t : tables.entrySet())
                for (Map.Entry<String, JsonElement> w : t.getValue().getAsJsonObject().entrySet())
                    if (w.getValue().getAsString().equalsIgnoreCase(key)) {
                        from = t.getKey();
                        if (target.equals("en")) found = w.getKey();
                        else if (tables.has(target) && tables.getAsJsonObject(target).has(w.getKey()))
                            found = tables.getAsJsonObject(target).get(w.getKey()).getAsString();
                    }
            if (found == null && target.equals(from)) found = text;
            if (found == null && tables.has(target)) {
                JsonObject table = tables.getAsJsonObject(target);
                if (table.has(key)) found = table.get(key).getAsString();
                else {
                    StringBuilder sb = new StringBuilder();
                    boolean any = false;
                    for (String word : key.split("\\s+")) {
                        any |= table.has(word);
                        sb.append(sb.length() > 0 ? " " : "").append(table.has(word) ? table.get(word).getAsString() : word);
                    }
                    if (any) found = sb.toString();
                }
            }
            JsonObject t = new JsonObject();
            t.addProperty("translatedText", found != null ? found : "[untranslated " + target + "] " + text);
            // As in Translate v2, detectedSourceLanguage appears only when source is omitted. Here
            // it is the language of the last seed table whose entry matched, else en.
            if (source.isEmpty()) t.addProperty("detectedSourceLanguage", from);
            out.add(t);
        }
        JsonObject data = new JsonObject(), o = new JsonObject();
        data.add("translations", out);
        o.add("data", data);
        return o;
    }
}
