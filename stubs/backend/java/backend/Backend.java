// Stand-in for the app's backend (news, users, points, wallet) and the live corona figures
// service, which can't be had here. An in-memory HTTP server speaking the app's Retrofit API
// (com.sollalia.developeramit.api.Api); news, corona figures and trending keywords come from
// stubs/backend/data.json (relative to the working directory).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class Backend {
    public static final String DATA_FILE = "stubs/backend/data.json";
    static final int REFERRAL_BONUS = 500, DIALOG_POINTS = 50, READ_NEWS_POINTS = 10, CHECK_IN_POINTS = 100;
    static final int DIALOG_DAILY_LIMIT = 5, READ_NEWS_DAILY_LIMIT = 20;
    static final int MINIMUM_REDEEM = 50000; // points; 1000 points = 1 rupee
    static final String MINIMUM_REDEEM_TEXT = "Minimum redeem amount is <b>&#8377;50</b> (50000 points)";
    static final String INVALID_TOKEN = "Invalid Token", ADDED = "Points Added Successfully",
            RECAPTCHA = "reCaptcha Token is Invalid", DIALOG_LIMIT = "Dialog Reward Limit Reached",
            READ_LIMIT = "Read News Limit Reached", CHECKED_IN = "You have already checked in today. Come back tomorrow!",
            INSUFFICIENT = "Insufficient Balance";

    /** The server's idea of "now"; tests may replace it (e.g. Clock.fixed / Clock.offset). */
    public volatile Clock clock = Clock.systemDefaultZone();
    /** Tests: calls whose path starts with this fail, with HTTP status failStatus, or a dropped connection for 0. */
    public volatile String failing = "";
    public volatile int failStatus;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final List<JsonObject> news = new ArrayList<>();
    private final JsonArray keywords, corona;
    private final Map<String, Account> byReferCode = new HashMap<>();
    private final Map<String, Account> byMobile = new HashMap<>();

    private Backend(int port) throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("news")) news.add(e.getAsJsonObject());
        news.sort(Comparator.comparing((JsonObject n) -> n.get("created_at").getAsString())
                .thenComparing(n -> n.get("id").getAsInt()).reversed());
        keywords = data.getAsJsonArray("trending_keywords");
        corona = data.getAsJsonArray("corona");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port; see {@link #port()}). */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stub could not start: " + e, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stub listening on http://127.0.0.1:" + b.port() + "/");
        // The HTTP threads are daemons, so keep the main thread alive.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (!failing.isEmpty() && path.startsWith(failing)) {
                if (failStatus != 0) send(ex, failStatus, null);
                return;
            }
            if (path.equals("/corona/live") || path.equals("/api/getTrendingKeywords")) {
                if (!method.equals("GET")) { send(ex, 405, null); return; }
                JsonObject live = new JsonObject();
                live.add("data", corona.deepCopy());
                send(ex, 200, path.startsWith("/corona") ? live : keywords.deepCopy());
                return;
            }
            if (!path.startsWith("/api/")) { send(ex, 404, null); return; }
            String call = path.substring(5);
            if (!method.equals("POST")) { send(ex, isKnown(call) ? 405 : 404, null); return; }
            Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonElement out;
            synchronized (this) {
                out = dispatch(call, f);
            }
            send(ex, out == null ? 404 : 200, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null);
        } finally {
            ex.close();
        }
    }

    private static boolean isKnown(String call) {
        return List.of("getNews", "getNewsByKeyword", "registerUser", "isDialogRewardAvailable", "addDialogRewardPoints",
                "isEarnByReadNewsChanceAvailable", "addReadNewsPoints", "isDailyCheckInAvailable", "addDailyCheckInPoints",
                "displayBalance", "sendRedeemRequest", "getRedeemHistory", "getTransactionList").contains(call);
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = (body == null ? "{\"error\":true,\"message\":\"Not Found\"}" : body.toString())
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Parses an application/x-www-form-urlencoded body; a missing field reads as "". */
    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<String, String>() {
            @Override public String get(Object k) { String v = super.get(k); return v == null ? "" : v; }
        };
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ------------------------------------------------------------------ calls

    private JsonElement dispatch(String call, Map<String, String> f) {
        switch (call) {
            case "getNews": {
                String cat = f.get("news_category"), lang = language(f);
                return page(n -> str(n, "news_category").equalsIgnoreCase(cat) && str(n, "language").equals(lang), f);
            }
            case "getNewsByKeyword": {
                String kw = f.get("keyword").trim().toLowerCase(Locale.ROOT), lang = language(f);
                return page(n -> !kw.isEmpty() && str(n, "language").equals(lang)
                        && (contains(n, "news_title", kw) || contains(n, "news_description", kw)
                        || contains(n, "news_category", kw)), f);
            }
            case "registerUser":
                return register(f);
            default:
                if (!isKnown(call)) return null;
        }
        Account a = byReferCode.get(f.get("id"));
        if (a == null || f.get("token").isEmpty() || !f.get("token").equals(a.token)) return reply(true, INVALID_TOKEN);
        LocalDate today = LocalDate.now(clock);
        JsonObject r;
        switch (call) {
            case "isDialogRewardAvailable":
                r = reply(false, a.dialogCount(today) < DIALOG_DAILY_LIMIT ? "Dialog Reward Available" : DIALOG_LIMIT);
                r.addProperty("read_news_completed", a.readTotal);
                return r;
            case "addDialogRewardPoints":
                if (f.get("recaptcha_token").isEmpty()) return reply(true, RECAPTCHA);
                if (a.dialogCount(today) >= DIALOG_DAILY_LIMIT) return reply(true, DIALOG_LIMIT);
                a.countDialog(today);
                return award(a, "Dialog Reward", DIALOG_POINTS);
            case "isEarnByReadNewsChanceAvailable":
                r = reply(false, a.readCount(today) < READ_NEWS_DAILY_LIMIT ? "Read News Task Available" : READ_LIMIT);
                r.addProperty("read_news_completed", a.readTotal);
                return r;
            case "addReadNewsPoints":
                if (f.get("recaptcha_token").isEmpty()) return reply(true, RECAPTCHA);
                if (a.readCount(today) >= READ_NEWS_DAILY_LIMIT) return reply(true, READ_LIMIT);
                a.countRead(today);
                return award(a, "Read News Reward", READ_NEWS_POINTS);
            case "isDailyCheckInAvailable":
                return reply(false, today.equals(a.checkInDay) ? CHECKED_IN : "Daily Check In Available");
            case "addDailyCheckInPoints":
                if (today.equals(a.checkInDay)) return reply(true, CHECKED_IN);
                a.checkInDay = today;
                return award(a, "Daily Check In", CHECK_IN_POINTS);
            case "displayBalance":
                return wallet(reply(false, "Balance Fetched"), a);
            case "sendRedeemRequest":
                return redeem(a, f, today);
            case "getRedeemHistory":
                r = reply(false, "Redeem History Fetched");
                r.add("redeem_history", Account.newestFirst(a.redeems));
                return r;
            case "getTransactionList":
                r = reply(false, "Transaction List Fetched");
                r.add("transaction_list", Account.newestFirst(a.transactions));
                return r;
            default:
                return null;
        }
    }

    private JsonObject register(Map<String, String> f) {
        String mobile = f.get("mobile_number").trim();
        if (!mobile.matches("[0-9]{10}")) return reply(true, "Please enter a valid 10 digit mobile number");
        if (byMobile.containsKey(mobile)) return reply(true, "Mobile number already registered");
        String code;
        do {
            code = randomCode();
        } while (byReferCode.containsKey(code));
        Account a = new Account(byReferCode.size() + 1, code, f.get("name"), mobile, f.get("email"),
                f.get("version_code"), newToken());
        Account upline = byReferCode.get(f.get("upline_refer_code").trim().toUpperCase(Locale.ROOT));
        if (upline != null) {
            a.upline_refer_code = upline.id;
            upline.referrals++;
            upline.total_referral_income += REFERRAL_BONUS;
            upline.credit("Referral Bonus", REFERRAL_BONUS, LocalDateTime.now(clock));
        }
        byReferCode.put(code, a);
        byMobile.put(mobile, a);
        JsonObject r = reply(false, "User Registered Successfully");
        r.addProperty("token", a.token);
        r.add("user", userList(a));
        JsonObject ad = new JsonObject();
        ad.addProperty("fb_banner_ad", "IMG_16_9_APP_INSTALL#BANNER_1");
        ad.addProperty("fb_interstitial_ad", "IMG_16_9_APP_INSTALL#INTERSTITIAL_1");
        ad.addProperty("fb_native_ad", "IMG_16_9_APP_INSTALL#NATIVE_1");
        ad.addProperty("fb_native_banner_ad", "IMG_16_9_APP_INSTALL#NATIVE_BANNER_1");
        ad.addProperty("clicks", 3);
        ad.addProperty("click_interval", 3);
        JsonArray ads = new JsonArray();
        ads.add(ad);
        r.add("ad_unit", ads);
        r.addProperty("read_news_completed", 0);
        return r;
    }

    private JsonObject award(Account a, String what, int points) {
        a.credit(what, points, LocalDateTime.now(clock));
        a.token = newToken();
        JsonObject r = reply(false, ADDED);
        r.addProperty("token", a.token);
        r.add("user", userList(a));
        r.addProperty("read_news_completed", a.readTotal);
        return r;
    }

    private JsonObject redeem(Account a, Map<String, String> f, LocalDate today) {
        int points;
        try {
            points = Integer.parseInt(f.get("redeem_amount").trim());
        } catch (NumberFormatException e) {
            return reply(true, "Invalid Amount");
        }
        if (today.equals(a.redeemDay)) return reply(true, "You can redeem once a day");
        if (points > a.current_balance || points < MINIMUM_REDEEM) return reply(true, INSUFFICIENT);
        a.redeem(points, f.get("name"), f.get("payment_option"), f.get("payment_detail"), LocalDateTime.now(clock));
        return wallet(reply(false, "Redeem Successful"), a);
    }

    private JsonObject wallet(JsonObject r, Account a) {
        r.add("user", userList(a));
        r.addProperty("minimum_redeem_amount", MINIMUM_REDEEM);
        r.addProperty("minimum_redeem_text", MINIMUM_REDEEM_TEXT);
        return r;
    }

    /** Newest-first news matching the filter, sliced by the request's offset/limit. */
    private JsonObject page(Predicate<JsonObject> filter, Map<String, String> f) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject n : news) if (filter.test(n)) hits.add(n);
        int limit = number(f.get("limit"), 10), offset = number(f.get("offset"), 0);
        if (limit <= 0) limit = 10;
        JsonArray out = new JsonArray();
        for (int i = offset; i < hits.size() && i < (long) offset + limit; i++) {
            JsonObject n = hits.get(i).deepCopy();
            n.remove("language");
            out.add(n);
        }
        JsonObject r = new JsonObject();
        r.addProperty("error", false);
        r.addProperty("status", 200);
        r.addProperty("total_news", hits.size());
        r.add("news", out);
        return r;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject reply(boolean error, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("error", error);
        r.addProperty("status", 200);
        r.addProperty("message", message);
        return r;
    }

    private JsonArray userList(Account a) {
        JsonArray users = new JsonArray();
        users.add(gson.toJsonTree(a));
        return users;
    }

    private static String language(Map<String, String> f) {
        String l = f.get("language").trim().toLowerCase(Locale.ROOT);
        return l.isEmpty() ? "en" : l;
    }

    private static String str(JsonObject n, String key) {
        JsonElement e = n.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean contains(JsonObject n, String key, String lowerNeedle) {
        return str(n, key).toLowerCase(Locale.ROOT).contains(lowerNeedle);
    }

    private static int number(String s, int fallback) {
        try {
            int v = Integer.parseInt(s.trim());
            return v < 0 ? fallback : v;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String randomCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
