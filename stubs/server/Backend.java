// Stand-in for the app's backend (HttpRequest.ROOT_URL: playlist, client-settings, epg, account,
// favorite and rating calls), for its HLS streams and logos, and for the stat hosts that
// MediascopeRequest and VitrinaRequest ping. Serves from data.json beside it; BackendRule and
// AppHost start it.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Backend {
    private static final String API = "/api/v1/";
    private static final int SEGMENT_SECONDS = 6;
    private static final Pattern STREAM = Pattern.compile("/(streams|cdn|archive)/([^/]+)/([^/]+)/(.*)");
    private static final Pattern ARCHIVE = Pattern.compile("(?:([^/]+)/)?index-(\\d+)-(\\d+)(\\.m3u8)?");
    /** JSON objects as maps, arrays as lists, whole numbers as Long. */
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Path dataFile;
    private HttpServer server;
    private ExecutorService executor;

    /** e-mail -> password; token -> e-mail; e-mail -> favourite channel ids. */
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<Long>> favorites = new HashMap<>();
    /** playlist session (in stream paths) -> ids of the packs the playlist was asked with. */
    private final Map<String, Set<Long>> sessions = new HashMap<>();
    private final List<Map<String, String>> pings = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> ratings = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public Backend(Path dataFile) {
        this.dataFile = dataFile;
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Recorded stat pings: "kind" (mediascope, monitoring, vitrina) and their key/value pairs. */
    public List<Map<String, String>> getPings() {
        return pings;
    }

    /** The favourite channel ids the server holds for a user. */
    public synchronized List<Long> getFavorites(String email) {
        return new ArrayList<>(favorites.get(email));
    }

    /** Recorded rating forms. */
    public List<Map<String, String>> getRatings() {
        return ratings;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            String body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(query(body));
            }
            Map<String, Object> data = data();
            if (path.startsWith("/V13a**")) {
                statPing(ex, path);
            } else if (path.equals("/post")) {
                record("vitrina", params);
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/logos/")) {
                logo(ex, data, path.substring("/logos/".length()).replace(".png", ""));
            } else if (STREAM.matcher(path).matches()) {
                stream(ex, data, STREAM.matcher(path));
            } else if (path.startsWith(API)) {
                api(ex, data, path.substring(API.length()), params, body);
            } else {
                json(ex, 404, error("Не найдено"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, error(String.valueOf(e)));
        }
    }

    private void api(HttpExchange ex, Map<String, Object> data, String name, Map<String, String> params, String body) throws IOException {
        String token = ex.getRequestHeaders().getFirst("X-Token");
        switch (name) {
            case "playlist":
                json(ex, 200, playlist(ex, data, params.get("packs")));
                break;
            case "client-settings":
                json(ex, 200, params.containsKey("hash") ? hashAnswer(params.get("hash")) : settings(ex, data));
                break;
            case "epg":
                epg(ex, data, params);
                break;
            case "register":
                json(ex, 200, register(params.get("email"), params.get("password"), params.get("confirmRules")));
                break;
            case "login":
                json(ex, 200, login(params.get("email"), params.get("password")));
                break;
            case "logout":
                json(ex, 200, logout(token));
                break;
            case "reset-password":
                json(ex, 200, resetPassword(params.get("email")));
                break;
            case "favorite":
                favorite(ex, token, body);
                break;
            case "rating":
                rating(ex, token, params);
                break;
            default:
                json(ex, 404, error("Неизвестный метод"));
        }
    }

    // ---- playlist and settings ----

    private Map<String, Object> playlist(HttpExchange ex, Map<String, Object> data, String packsJson) {
        // Purchases come as [{"<key>": sku, "token": ...}]: every value but the token names a sku.
        Set<String> skus = new HashSet<>();
        if (packsJson != null) {
            for (Object purchase : list(GSON.fromJson(packsJson, Object.class))) {
                for (Map.Entry<String, Object> e : map(purchase).entrySet()) {
                    if (!e.getKey().equals("token")) skus.add(String.valueOf(e.getValue()));
                }
            }
        }
        Set<Long> bought = new HashSet<>();
        List<Object> packs = new ArrayList<>();
        for (Object o : list(data.get("packs"))) {
            Map<String, Object> pack = new LinkedHashMap<>(map(o));
            boolean paid = skus.contains(pack.get("sku"));
            if (paid) bought.add(num(pack.get("id")));
            pack.put("paid", paid);
            packs.add(pack);
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        synchronized (sessions) {
            sessions.put(session, bought);
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        Map<String, Object> schedule = map(data.get("schedule"));
        List<Object> channels = new ArrayList<>();
        for (Object o : list(data.get("channels"))) {
            Map<String, Object> c = map(o);
            long id = num(c.get("id"));
            List<Object> packIds = new ArrayList<>();
            List<Object> packNames = new ArrayList<>();
            for (Object p : list(data.get("packs"))) {
                if (list(map(p).get("channels")).contains(id)) {
                    packIds.add(String.valueOf(map(p).get("id")));
                    packNames.add(map(p).get("name"));
                }
            }
            String address = (String) c.get("address");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", id);
            out.put("name_ru", c.get("name_ru"));
            out.put("address", address);
            out.put("url_image", base + "/logos/" + address + ".png");
            out.put("live_path", base + "/streams/" + session + "/" + address + "/variable.m3u8");
            out.put("live_path_cdn", base + "/cdn/" + session + "/" + address + "/variable.m3u8");
            out.put("archive_path", base + "/archive/" + session + "/" + address + "/");
            out.put("packs", packIds);
            out.put("packs_name", packNames);
            out.put("categories", c.get("categories"));
            out.put("quality", c.get("quality"));
            out.put("aspect_ratio", c.get("aspect_ratio"));
            out.put("day_archive", c.get("day_archive"));
            out.put("with_archive", num(c.get("day_archive")) > 0);
            out.put("has_epg", schedule.containsKey(String.valueOf(id)));
            out.put("foreign", c.get("foreign"));
            out.put("promo", c.get("promo"));
            out.put("regional", c.get("regional"));
            out.put("sort", c.get("sort"));
            out.put("available", available(data, id, bought) ? 1 : 0);
            channels.add(out);
        }
        List<Object> categories = new ArrayList<>(list(data.get("categories")));
        categories.sort(Comparator.comparingLong(c -> num(map(c).get("sort"))));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("channels", channels);
        answer.put("packs", packs);
        answer.put("categories", categories);
        return answer;
    }

    /** Free channels (in no pack) and channels of a bought pack are available. */
    private static boolean available(Map<String, Object> data, long channelId, Set<Long> bought) {
        boolean inPack = false;
        for (Object p : list(data.get("packs"))) {
            if (list(map(p).get("channels")).contains(channelId)) {
                inPack = true;
                if (bought.contains(num(map(p).get("id")))) return true;
            }
        }
        return !inPack;
    }

    private Map<String, Object> settings(HttpExchange ex, Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>(map(data.get("settings")));
        answer.put("hash", hash());
        Map<String, Object> serverInfo = map(data.get("server"));
        Map<String, Object> tech = new LinkedHashMap<>();
        tech.put("client_ip", ex.getRemoteAddress().getAddress().getHostAddress());
        tech.put("server", serverInfo.get("name"));
        tech.put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        tech.put("user_agent", String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
        tech.put("org", serverInfo.get("org"));
        tech.put("location", serverInfo.get("location"));
        answer.put("tech", tech);
        return answer;
    }

    private Map<String, Object> hashAnswer(String hash) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("actual", hash().equals(hash));
        answer.put("hash", hash());
        return answer;
    }

    /** The hash of the data file, so it changes whenever the file does. */
    private String hash() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(dataFile));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) sb.append(String.format("%02x", digest[i]));
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- programme guide ----

    /**
     * epg?id=&curdate=<unix s>&msk=<Moscow UTC offset h>&tz=<device UTC offset h>&region=: one
     * day per entry, from day_archive days back to tomorrow (device days). The schedule gives
     * start times in Moscow time; an item lasts until the next one starts.
     */
    private void epg(HttpExchange ex, Map<String, Object> data, Map<String, String> params) throws IOException {
        Map<String, Object> channel = channel(data, params.get("id"));
        if (channel == null) {
            json(ex, 404, error("Канал не найден"));
            return;
        }
        Object template = map(data.get("schedule")).get(String.valueOf(channel.get("id")));
        List<Object> days = new ArrayList<>();
        if (template == null) {
            json(ex, 200, days);
            return;
        }
        long now = params.containsKey("curdate") ? Long.parseLong(params.get("curdate")) : System.currentTimeMillis() / 1000;
        long msk = params.containsKey("msk") ? Long.parseLong(params.get("msk")) * 3600 : 3 * 3600;
        long tz = params.containsKey("tz") ? Long.parseLong(params.get("tz")) * 3600 : msk;
        long today = Math.floorDiv(now + tz, 86400);
        long firstDay = today - num(channel.get("day_archive"));
        // Items of the Moscow days around the range, each ending where the next begins.
        List<Long> times = new ArrayList<>();
        List<Map<String, Object>> entries = new ArrayList<>();
        // The same template from data.json is repeated for every day, so the guide lists identical
        // programmes at identical Moscow times each day.
        for (long mskDay = firstDay - 1; mskDay <= today + 2; mskDay++) {
            for (Object o : list(template)) {
                String[] hm = ((String) map(o).get("start")).split(":");
                times.add(mskDay * 86400 + Long.parseLong(hm[0]) * 3600 + Long.parseLong(hm[1]) * 60 - msk);
                entries.add(map(o));
            }
        }
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.ROOT);
        SimpleDateFormat date = new SimpleDateFormat("dd.MM", Locale.ROOT);
        SimpleDateFormat weekday = new SimpleDateFormat("EEEE", new Locale("ru"));
        TimeZone zone = TimeZone.getTimeZone("GMT");
        hhmm.setTimeZone(zone);
        date.setTimeZone(zone);
        weekday.setTimeZone(zone);
        for (long day = firstDay; day <= today + 1; day++) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i + 1 < times.size(); i++) {
                long begin = times.get(i);
                if (Math.floorDiv(begin + tz, 86400) != day) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", entries.get(i).get("title"));
                item.put("time", hhmm.format(new Date((begin + tz) * 1000)));
                item.put("begin", begin);
                item.put("end", times.get(i + 1));
                item.put("desc", entries.get(i).get("desc"));
                items.add(item);
            }
            Date noon = new Date(day * 86400000L + 43200000L);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("title", weekday.format(noon) + ", " + date.format(noon));
            entry.put("name", date.format(noon));
            entry.put("active", day == today);
            entry.put("data", items);
            days.add(entry);
        }
        json(ex, 200, days);
    }

    // ---- streams ----

    /**
     * /streams|cdn/<session>/<address>/variable.m3u8 (three variants), <variant>/index.m3u8 (a
     * live window); /archive/<session>/<address>/index-<begin>-<duration>
     * and <variant>/index-<begin>-<duration>.m3u8 for a time inside the archive.
     */
    private void stream(HttpExchange ex, Map<String, Object> data, Matcher m) throws IOException {
        m.matches();
        Set<Long> bought;
        synchronized (sessions) {
            bought = sessions.get(m.group(2));
        }
        Map<String, Object> channel = null;
        for (Object o : list(data.get("channels"))) {
            if (m.group(3).equals(map(o).get("address"))) channel = map(o);
        }
        if (channel == null) {
            send(ex, 404, "text/plain", "no such channel".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (bought == null || !available(data, num(channel.get("id")), bought)) {
            send(ex, 403, "text/plain", "channel not available".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String rest = m.group(4);
        long now = System.currentTimeMillis() / 1000;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        Matcher archive = ARCHIVE.matcher(rest);
        if (m.group(1).equals("archive")) {
            if (!archive.matches()) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            long begin = Long.parseLong(archive.group(2));
            long duration = Long.parseLong(archive.group(3));
            if (begin < now - num(channel.get("day_archive")) * 86400 || begin + duration > now || duration <= 0) {
                send(ex, 404, "text/plain", "not in the archive".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (archive.group(1) == null) {
                master(sb, data, "index-" + begin + "-" + duration + ".m3u8");
            } else {
                sb.append("#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append("\n#EXT-X-PLAYLIST-TYPE:VOD\n");
                for (long t = begin; t < begin + duration; t += SEGMENT_SECONDS) {
                    sb.append("#EXTINF:").append(Math.min(SEGMENT_SECONDS, begin + duration - t)).append(".0,\nseg-")
                            .append(t / SEGMENT_SECONDS).append(".ts\n");
                }
                sb.append("#EXT-X-ENDLIST\n");
            }
        } else if (rest.equals("variable.m3u8")) {
            master(sb, data, "index.m3u8");
        } else if (rest.endsWith("/index.m3u8")) {
            long seq = now / SEGMENT_SECONDS - 3;
            sb.append("#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:").append(seq).append('\n');
            for (long n = seq; n < seq + 3; n++) {
                sb.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nseg-").append(n).append(".ts\n");
            }
        } else {
            // Only playlists are served. Requests for the seg-N.ts segments they list fall through
            // to here and get 404, so a player gets listings but no media data, unlike a real HLS
            // source.
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "application/vnd.apple.mpegurl", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void master(StringBuilder sb, Map<String, Object> data, String media) {
        for (Object o : list(data.get("variants"))) {
            Map<String, Object> v = map(o);
            sb.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(v.get("bandwidth")).append(",RESOLUTION=")
                    .append(v.get("resolution")).append('\n').append(v.get("name")).append('/').append(media).append('\n');
        }
    }

    /** A square of the channel's colour. */
    private void logo(HttpExchange ex, Map<String, Object> data, String address) throws IOException {
        for (Object o : list(data.get("channels"))) {
            if (address.equals(map(o).get("address"))) {
                // The logo is a flat 64×64 PNG square in the channel's logo_color, not an image of
                // the channel.
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode((String) map(o).get("logo_color")).getRGB();
                for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            }
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    // ---- accounts ----

    private synchronized Map<String, Object> register(String email, String password, String confirmRules) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) return error("Укажите e-mail и пароль");
        if (!email.contains("@")) return error("Неверный формат e-mail");
        if (password.length() < 6) return error("Пароль должен быть не короче 6 символов");
        if (!"1".equals(confirmRules)) return error("Необходимо принять правила сервиса");
        if (passwords.containsKey(email)) return error("Пользователь с таким e-mail уже зарегистрирован");
        // Accounts, tokens and favourites live only in these in-memory maps, so every account
        // vanishes when the process stops and a new run starts with none.
        passwords.put(email, password);
        favorites.put(email, new LinkedHashSet<Long>());
        return tokenAnswer(email);
    }

    private synchronized Map<String, Object> login(String email, String password) {
        if (email == null || password == null || !password.equals(passwords.get(email))) return error("Неверный e-mail или пароль");
        return tokenAnswer(email);
    }

    private synchronized Map<String, Object> logout(String token) {
        if (token == null || tokens.remove(token) == null) return error("Сессия не найдена");
        return success();
    }

    private synchronized Map<String, Object> resetPassword(String email) {
        if (email == null || !passwords.containsKey(email)) return error("Пользователь с таким e-mail не найден");
        // No mail is sent. For a registered address the reset only prints this line, even though
        // the printed text says a message went out.
        System.out.println("[reset-password] письмо для сброса пароля отправлено на " + email);
        return success();
    }

    private Map<String, Object> tokenAnswer(String email) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, email);
        Map<String, Object> answer = success();
        answer.put("token", token);
        return answer;
    }

    /** Body: [{"act": "add"|"remove", "id": <channel id>}, ...] for the user of X-Token. */
    private void favorite(HttpExchange ex, String token, String body) throws IOException {
        Map<String, Object> answer;
        int code = 200;
        synchronized (this) {
            String email = token == null ? null : tokens.get(token);
            if (email == null) {
                code = 401;
                answer = error("Требуется вход");
            } else {
                Set<Long> favs = favorites.get(email);
                for (Object o : list(GSON.fromJson(body, Object.class))) {
                    long id = num(map(o).get("id"));
                    if ("add".equals(map(o).get("act"))) favs.add(id);
                    else if ("remove".equals(map(o).get("act"))) favs.remove(id);
                }
                answer = success();
                answer.put("favorites", new ArrayList<Object>(favs));
            }
        }
        json(ex, code, answer);
    }

    /** Form: value (1..5), comment, email, dvid. */
    private void rating(HttpExchange ex, String token, Map<String, String> form) throws IOException {
        double value;
        try {
            value = Double.parseDouble(form.get("value"));
        } catch (NullPointerException | NumberFormatException e) {
            value = -1;
        }
        if (value < 1 || value > 5) {
            json(ex, 400, error("Оценка должна быть от 1 до 5"));
            return;
        }
        Map<String, String> record = new LinkedHashMap<>(form);
        record.put("token", String.valueOf(token));
        ratings.add(record);
        System.out.println("[rating] " + record);
        json(ex, 200, success());
    }

    // ---- stat pings ----

    /**
     * /V13a**k:v:k:v**<account>/ru/UTF-8/tmsec=<tmsec>/ is a Mediascope ping;
     * /V13a**k:v:...:k:v** (nothing after) is a monitoring ping.
     */
    private void statPing(HttpExchange ex, String path) throws IOException {
        String body = path.substring("/V13a**".length());
        int end = body.indexOf("**");
        String pairs = end < 0 ? body : body.substring(0, end);
        String tail = end < 0 ? "" : body.substring(end + 2);
        Map<String, String> values = new LinkedHashMap<>();
        String[] parts = pairs.split(":", -1);
        for (int i = 0; i + 1 < parts.length; i += 2) {
            values.put(parts[i], parts[i + 1]);
        }
        if (!tail.isEmpty()) {
            values.put("account", tail.substring(0, tail.indexOf('/')));
            Matcher tmsec = Pattern.compile("tmsec=([^/]*)").matcher(tail);
            if (tmsec.find()) values.put("tmsec", tmsec.group(1));
        }
        record(tail.isEmpty() ? "monitoring" : "mediascope", values);
        send(ex, 200, "text/plain", new byte[0]);
    }

    private void record(String kind, Map<String, String> values) {
        Map<String, String> ping = new LinkedHashMap<>();
        ping.put("kind", kind);
        ping.putAll(values);
        pings.add(ping);
        System.out.println("[" + kind + "] " + values);
    }

    // ---- helpers ----

    private Map<String, Object> data() {
        try {
            return map(GSON.fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), Object.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> channel(Map<String, Object> data, String id) {
        for (Object o : list(data.get("channels"))) {
            if (String.valueOf(map(o).get("id")).equals(id)) return map(o);
        }
        return null;
    }

    private static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        return answer;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange ex, int code, Object answer) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    private static long num(Object o) {
        return ((Number) o).longValue();
    }
}
