// Stand-in for the IPTV server and the app's panel: serves stubs/iptv-data.json on a loopback port.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.*;
import org.json.*;

public class IptvServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final HttpServer http;
    private final JSONObject data;
    private final Set<String> confirmed = ConcurrentHashMap.newKeySet();

    private IptvServer(String json) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            data = new JSONObject(json.replace("{server}", url()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public static IptvServer start(String dataFile) throws IOException {
        return new IptvServer(Files.readString(Path.of(dataFile)));
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            boolean api = path.equals("/player_api.php");
            boolean authed = authorized(q.get("username"), q.get("password"));
            Object body = path.equals("/ApiIPTV.php") ? panel(q) : !api ? media(ex, path)
                    : authed ? playerApi(q) : new JSONObject(Map.of("user_info", Map.of("auth", 0)));
            int code = body == null ? 404 : api && !authed ? 401 : 200;
            byte[] bytes = Objects.toString(body, "{}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(code, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    private Object playerApi(Map<String, String> q) {
        return switch (q.getOrDefault("action", "")) {
            case "get_live_streams" -> new JSONArray(list("live_streams")
                    .filter(s -> s.optString("category_id").equals(q.get("category_id"))).toList());
            case "get_short_epg" -> shortEpg(q.get("stream_id"), Integer.parseInt(q.getOrDefault("limit", "4")));
            default -> null;
        };
    }

    /**
     * The listings are made up: one-hour slots from the current hour, cycling through the stored
     * entries, while a real server returns its programme guide.
     */
    private JSONObject shortEpg(String id, int limit) {
        JSONArray entries = data.optJSONObject("epg").optJSONArray(id);
        JSONArray out = new JSONArray();
        ZonedDateTime hour = ZonedDateTime.now().truncatedTo(ChronoUnit.HOURS);
        for (int i = 0; entries != null && i < limit; i++) {
            ZonedDateTime start = hour.plusHours(i), end = start.plusHours(1);
            JSONObject e = entries.optJSONObject((hour.getHour() + i) % entries.length());
            out.put(new JSONObject(Map.of("id", id + "-" + i, "epg_id", id,
                    "title", base64(e.optString("title")), "lang", "en",
                    "start", start.format(TIME), "end", end.format(TIME),
                    "description", base64(e.optString("description")),
                    "channel_id", stream(id).optString("epg_channel_id"),
                    "start_timestamp", "" + start.toEpochSecond(), "stop_timestamp", "" + end.toEpochSecond())));
        }
        return new JSONObject(Map.of("epg_listings", out));
    }

    /**
     * The body is "ok" or nothing, never media data. Only movies and series send a duration
     * header.
     */
    private String media(HttpExchange ex, String path) {
        String[] p = path.split("/");
        if (p.length == 3 && p[1].equals("direct"))
            return list("live_streams").anyMatch(s -> s.optString("direct_source").endsWith(path)) ? "ok" : null;
        if (p.length != 5 || !authorized(p[2], p[3])) return null;
        String id = p[4].split("\\.")[0];
        if (p[1].equals("live")) return stream(id) == null ? null : "ok";
        String kind = p[1].equals("movie") ? "movies" : p[1].equals("series") ? "series" : "";
        JSONObject durations = data.optJSONObject(kind);
        if (durations == null || !durations.has(id)) return null;
        ex.getResponseHeaders().set("X-Content-Duration", durations.optString(id));
        return "ok";
    }

    private JSONObject panel(Map<String, String> q) {
        String aid = q.get("aid"), user = q.get("userid");
        return switch (q.getOrDefault("tag", "")) {
            case "ann" -> list("announcements")
                    .filter(a -> a.optString("aid").equals(aid) && a.optString("cid").equals(q.get("cid"))).findFirst()
                    .map(a -> success(a, "announcement", "status", "expire", "interval", "disappear"))
                    .orElse(new JSONObject(Map.of("success", "0")));
            case "msg" -> list("messages")
                    .filter(m -> m.optString("aid").equals(aid) && !confirmed.contains(user + "/" + m.optString("msgid")))
                    .findFirst().map(m -> success(m, "message", "msgid"))
                    .orElse(new JSONObject(Map.of("success", "0", "message", "", "msgid", "")));
            case "msg_conf" -> {
                confirmed.add(user + "/" + q.get("msgid"));
                yield new JSONObject(Map.of("success", "1"));
            }
            default -> null;
        };
    }

    private static JSONObject success(JSONObject src, String... keys) {
        Map<String, String> r = new HashMap<>(Map.of("success", "1"));
        for (String k : keys) r.put(k, src.optString(k));
        return new JSONObject(r);
    }

    private boolean authorized(String user, String pass) {
        return data.optString("username").equals(user) && data.optString("password").equals(pass);
    }

    private JSONObject stream(String id) {
        return list("live_streams").filter(s -> s.optString("stream_id").equals(id)).findFirst().orElse(null);
    }

    private Stream<JSONObject> list(String key) {
        JSONArray a = data.optJSONArray(key);
        return IntStream.range(0, a.length()).mapToObj(a::optJSONObject);
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                String[] p = kv.split("=", 2);
                q.put(URLDecoder.decode(p[0], UTF_8), URLDecoder.decode(p.length > 1 ? p[1] : "", UTF_8));
            }
        return q;
    }
}
