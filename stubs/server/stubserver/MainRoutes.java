// Stand-in backend for both programs: the REST paths of the main program (ToolUtil/Api/ApiService.java)
// that it calls on its way to its main screen and to log in, plus its i18n files and web pages.
// Replies are {status, data}; status 0 = OK, 11000 = bad token, 11001 = user not found,
// 11002 = wrong password (the codes MyAccount.login and verifyToken switch on).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.SfUser;

/**
 * Answers the main program's account, configuration, index and stock REST paths from the shared
 * Store and wraps each result in a reply object: ok puts the result under "data" with status 0,
 * and fail sends only a status code. Most handlers that read or change the Store's users or stocks
 * hold the Store's monitor while they do, the same lock the feed and post routes take. Image and
 * page paths in replies are turned into absolute URLs against the request's base by abs, which
 * leaves empty paths and anything starting with "http" unchanged.
 */
final class MainRoutes {

    static final int OK = 0, BAD_TOKEN = 11000, USER_NOT_FOUND = 11001, WRONG_PASSWORD = 11002;
    static final ZoneId HK = ZoneId.of("Asia/Hong_Kong");

    private MainRoutes() {
    }

    static void register(Store s) {
        // account
        StubServer.route("/user/verify", r -> verify(s, r));
        StubServer.route("/user/profile", r -> profile(s, r));
        StubServer.route("/user/notif/add_token", r -> addNotifToken(s, r));
        StubServer.route("/user/follow/stock/list", r -> followingStockList(s, r));
        StubServer.route("/user/follow/stock/add", r -> followStock(s, r, true));
        StubServer.route("/user/follow/stock/remove", r -> followStock(s, r, false));
        StubServer.route("/user/suggest/stock/list", r -> suggestedStocks(s));
        // system
        StubServer.route("/config", r -> config(s, r));
        StubServer.route("/ad", r -> ads(s, r));
        StubServer.route("/badge/list", r -> badges(s, r));
        StubServer.route("/client/i18n/gp/zh.json", r -> Reply.bytes("application/json; charset=utf-8", s.i18nZh));
        StubServer.route("/client/i18n/gp/cn.json", r -> Reply.bytes("application/json; charset=utf-8", s.i18nCn));
        // market
        StubServer.route("/indice/list", r -> indexList(s));
        StubServer.route("/indice/get", r -> indexGet(s, r));
        StubServer.route("/stock/list", r -> stockList(s, r));
        StubServer.route("/stock/get", r -> stockGet(s, r));
        StubServer.route("/stock/ranking", r -> stockRanking(s));
        StubServer.route("/stock/category", r -> stockCategory(s));
    }

    // ------------------------------------------------------------------ helpers

    static Reply ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", OK);
        o.add("data", data);
        return Reply.json(o);
    }

    static Reply fail(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return Reply.json(o);
    }

    /** A server-relative path as an absolute URL on this server. */
    static String abs(Req r, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : r.base + path;
    }

    static String[] codesOf(Req r, String field) {
        return r.params(field).toArray(new String[0]);
    }

    // ------------------------------------------------------------------ account

    /** POST /user/login: email or mobile + pwd (MD5 hex) against the stored hash. */
    static Reply login(Store s, Req r) {
        String email = r.param("email"), mobile = r.param("mobile"), pwd = r.param("pwd");
        SfUser u;
        synchronized (s) {
            u = (email == null && mobile == null) ? null : s.sfUserByLogin(email, mobile);
        }
        if (u == null)
            return fail(USER_NOT_FOUND);
        if (pwd == null || !pwd.equalsIgnoreCase(u.str("pwd_md5")))
            return fail(WRONG_PASSWORD);
        return Reply.json(session(u, s.issueToken(u)));
    }

    /** POST user/verify: a token this server issued gives the same reply as a login. */
    static Reply verify(Store s, Req r) {
        String token = r.param("token");
        SfUser u = s.sfUserByToken(token);
        return u == null ? fail(BAD_TOKEN) : Reply.json(session(u, token));
    }

    static JsonObject session(SfUser u, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", u.uid());
        d.addProperty("hash_id", u.str("hash_id"));
        d.addProperty("token", token);
        d.addProperty("name", u.str("name"));
        d.addProperty("color_scheme", u.row.get("color_scheme").getAsInt());
        d.addProperty("lang", u.str("lang"));
        JsonObject o = new JsonObject();
        o.addProperty("status", OK);
        o.addProperty("name", u.str("name"));
        o.add("data", d);
        return o;
    }

    /** POST user/profile: uid (+ token of the viewer). */
    static Reply profile(Store s, Req r) {
        synchronized (s) {
            SfUser u = s.sfUsers.get(r.intParam("uid", -1));
            if (u == null)
                return fail(USER_NOT_FOUND);
            SfUser viewer = s.sfUserByToken(r.param("token"));
            return ok(profileOf(s, r, u, viewer));
        }
    }

    static JsonObject profileOf(Store s, Req r, SfUser u, SfUser viewer) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", u.uid());
        p.addProperty("hash_id", u.str("hash_id"));
        p.addProperty("name", u.str("name"));
        p.addProperty("profile_pic", abs(r, "/img/avatar/" + u.uid() + ".png"));
        p.addProperty("bg_img", abs(r, "/img/profile_bg/" + u.uid() + ".png"));
        p.addProperty("bio", u.str("bio"));
        p.addProperty("company", u.str("company"));
        p.addProperty("email", u.str("email"));
        p.addProperty("email_verified", u.row.get("email_verified").getAsBoolean());
        p.addProperty("mobile", u.str("mobile"));
        p.addProperty("mobile_verified", u.row.get("mobile_verified").getAsBoolean());
        p.addProperty("follower_count", s.followerCount(u.uid()));
        p.addProperty("following_count", u.followingUsers.size());
        p.addProperty("is_following", viewer != null && viewer.followingUsers.contains(u.uid()));
        p.add("badge", u.row.get("badge"));
        p.addProperty("gift_count", u.row.get("gift_count").getAsInt());
        p.addProperty("gold", u.row.get("gold").getAsInt());
        p.addProperty("hit_rate", u.row.get("hit_rate").getAsDouble());
        p.addProperty("ret_rate", u.row.get("ret_rate").getAsDouble());
        p.addProperty("level", u.row.get("level").getAsInt());
        p.addProperty("daily_tip_limit", u.row.get("daily_tip_limit").getAsInt());
        p.addProperty("daily_tip_count", u.row.get("daily_tip_count").getAsInt());
        p.addProperty("url", abs(r, "/web/user/" + u.str("hash_id")));
        p.add("following_stock", stockCodeList(u.followingStock));
        return p;
    }

    static JsonArray stockCodeList(Iterable<String> codes) {
        JsonArray a = new JsonArray();
        for (String c : codes) {
            JsonObject o = new JsonObject();
            o.addProperty("stock_code", c);
            a.add(o);
        }
        return a;
    }

    /** POST /user/notif/add_token: remembers the push channel id for the token's user. */
    static Reply addNotifToken(Store s, Req r) {
        synchronized (s) {
            SfUser u = s.sfUserByToken(r.param("token"));
            if (u == null)
                return fail(BAD_TOKEN);
            String notif = r.param("notif_token");
            if (notif != null && !notif.isEmpty())
                u.notifTokens.add(notif);
            JsonObject d = new JsonObject();
            d.addProperty("count", u.notifTokens.size());
            return ok(d);
        }
    }

    /** POST user/follow/stock/list: token, uid -> [{stock_code}] of that user. */
    static Reply followingStockList(Store s, Req r) {
        synchronized (s) {
            SfUser u = s.sfUsers.get(r.intParam("uid", -1));
            if (u == null)
                return fail(USER_NOT_FOUND);
            return ok(stockCodeList(u.followingStock));
        }
    }

    /** POST user/follow/stock/add|remove: token, stock_code[]. */
    static Reply followStock(Store s, Req r, boolean add) {
        synchronized (s) {
            SfUser u = s.sfUserByToken(r.param("token"));
            if (u == null)
                return fail(BAD_TOKEN);
            for (String c : codesOf(r, "stock_code[]")) {
                if (!s.stocks.containsKey(c))
                    continue;
                if (add)
                    u.followingStock.add(c);
                else
                    u.followingStock.remove(c);
            }
            return ok(new JsonObject());
        }
    }

    /** GET /user/suggest/stock/list: most-followed stocks first, then the most voted, ten in all. */
    static Reply suggestedStocks(Store s) {
        synchronized (s) {
            Map<String, Integer> followers = new LinkedHashMap<>();
            for (SfUser u : s.sfUsers.values())
                for (String c : u.followingStock)
                    followers.merge(c, 1, Integer::sum);
            List<String> codes = new ArrayList<>(followers.keySet());
            codes.sort(Comparator.comparing((String c) -> -followers.get(c)).thenComparing(c -> c));
            Set<String> out = new LinkedHashSet<>(codes);
            for (String c : popular(s))
                if (out.size() < 10)
                    out.add(c);
            List<String> top = new ArrayList<>(out).subList(0, Math.min(10, out.size()));
            return ok(stockCodeList(top));
        }
    }

    // ------------------------------------------------------------------ system

    /** POST /config: color_scheme picks the colours of the vote icons. */
    static Reply config(Store s, Req r) {
        int scheme = r.intParam("color_scheme", 0);
        JsonObject src = s.sfConfig;
        long now = java.lang.System.currentTimeMillis() / 1000L;

        JsonObject config = new JsonObject();
        config.addProperty("stock_category_last_update", s.seedTime);
        config.addProperty("lang_file_last_update", s.seedTime);
        config.addProperty("indices_last_update", s.seedTime);
        config.addProperty("badges_last_update", s.seedTime);
        JsonArray icons = new JsonArray();
        for (JsonElement group : src.getAsJsonArray("support_icon_names")) {
            JsonArray urls = new JsonArray();
            for (JsonElement name : group.getAsJsonArray())
                urls.add(abs(r, "/img/support/" + name.getAsString() + "_" + scheme + ".png"));
            icons.add(urls);
        }
        config.add("support_icons", icons);
        JsonArray periods = new JsonArray();
        LocalDate today = LocalDate.now(HK);
        for (JsonElement p : src.getAsJsonArray("tip_periods_days")) {
            int days = p.getAsJsonArray().get(0).getAsInt();
            JsonObject o = new JsonObject();
            long end = today.plusDays(days).atTime(16, 0).atZone(HK).toEpochSecond();
            o.addProperty("date", end);
            o.addProperty("date_off_trade", end + 24 * 3600);
            o.addProperty("days", days);
            o.addProperty("default", p.getAsJsonArray().get(1).getAsBoolean());
            periods.add(o);
        }
        config.add("tip_periods", periods);

        JsonObject urls = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.getAsJsonObject("urls").entrySet())
            urls.addProperty(e.getKey(), abs(r, e.getValue().getAsString()));

        JsonArray hours = new JsonArray();
        for (JsonElement h : src.getAsJsonArray("trading_hours_hkt")) {
            JsonObject o = new JsonObject();
            o.addProperty("start", today.atTime(LocalTime.parse(h.getAsJsonArray().get(0).getAsString())).atZone(HK).toEpochSecond());
            o.addProperty("end", today.atTime(LocalTime.parse(h.getAsJsonArray().get(1).getAsString())).atZone(HK).toEpochSecond());
            hours.add(o);
        }

        JsonObject data = new JsonObject();
        data.add("config", config);
        data.add("urls", urls);
        data.add("iap", withAbsImages(r, src.getAsJsonArray("iap"), "img", "img_shadow", "img_blank"));
        data.add("trading_hours", hours);
        data.addProperty("version", src.get("version").getAsString());
        data.addProperty("ts", now);
        data.add("gifts", withAbsImages(r, src.getAsJsonArray("gifts"), "img", "img_shadow", "img_blank"));
        data.addProperty("gift_redeem_enabled", src.get("gift_redeem_enabled").getAsBoolean());
        data.add("post_bg", withAbsImages(r, src.getAsJsonArray("post_bg"), "img", "icon"));
        return ok(data);
    }

    static JsonArray withAbsImages(Req r, JsonArray rows, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String k : keys)
                if (o.has(k))
                    o.addProperty(k, abs(r, o.get(k).getAsString()));
            out.add(o);
        }
        return out;
    }

    /** POST /ad: lang -> the stored ads of that language that have not expired. */
    static Reply ads(Store s, Req r) {
        String lang = r.param("lang");
        long now = java.lang.System.currentTimeMillis() / 1000L;
        JsonArray out = new JsonArray();
        for (JsonElement e : s.sfAds) {
            JsonObject a = e.getAsJsonObject();
            long expiry = s.seedTime + a.get("valid_days").getAsLong() * 24 * 3600;
            if (expiry <= now || !a.get("lang").getAsString().equals(lang == null ? "zh" : lang))
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", a.get("id").getAsInt());
            o.addProperty("img", abs(r, a.get("img").getAsString()));
            o.addProperty("url", abs(r, a.get("url").getAsString()));
            o.addProperty("cool_down", a.get("cool_down").getAsInt());
            o.addProperty("daily_limit", a.get("daily_limit").getAsInt());
            o.addProperty("expiry_time", expiry);
            o.addProperty("event_type", a.get("event_type").getAsInt());
            o.addProperty("read_time", 0);
            out.add(o);
        }
        return ok(out);
    }

    /** GET /badge/list. */
    static Reply badges(Store s, Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.sfBadges) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("icon", abs(r, b.get("icon").getAsString()));
            b.add("post_bg", withAbsImages(r, b.getAsJsonArray("post_bg"), "img", "icon"));
            out.add(b);
        }
        JsonObject d = new JsonObject();
        d.add("badges", out);
        return ok(d);
    }

    /** A plain page for the URLs the config and the ads hand out. */
    static Reply webPage(Req r) {
        String title = r.path.substring("/web/".length());
        return Reply.text("text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
    }

    // ------------------------------------------------------------------ indices

    /** GET indice/list. */
    static Reply indexList(Store s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.sfIndices) {
            JsonObject i = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"code", "name", "short_name", "tag", "color"})
                o.add(k, i.get(k));
            out.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("indices", out);
        return ok(d);
    }

    /** POST indice/get: indice_code[] -> the current value of each known index. */
    static Reply indexGet(Store s, Req r) {
        JsonArray out = new JsonArray();
        for (String code : codesOf(r, "indice_code[]")) {
            for (JsonElement e : s.sfIndices) {
                JsonObject i = e.getAsJsonObject();
                if (!i.get("code").getAsString().equals(code))
                    continue;
                double val = i.get("val").getAsDouble(), prev = i.get("prev_val").getAsDouble();
                JsonObject o = new JsonObject();
                o.addProperty("indice_code", code);
                o.add("name", i.get("name"));
                o.addProperty("val", val);
                o.addProperty("chg", round(val - prev, 2));
                o.addProperty("chg_pct", round((val - prev) / prev * 100, 2));
                o.addProperty("high_val", i.get("high_val").getAsDouble());
                o.addProperty("low_val", i.get("low_val").getAsDouble());
                o.addProperty("last_update", s.seedTime);
                o.addProperty("performance", i.get("performance").getAsDouble());
                out.add(o);
            }
        }
        return ok(out);
    }

    static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    // ------------------------------------------------------------------ stocks

    /** POST stock/list: last_update 0 -> every row as insert; else rows changed since then as update. */
    static Reply stockList(Store s, Req r) {
        long since;
        try {
            since = Long.parseLong(r.param("last_update") == null ? "0" : r.param("last_update").trim());
        } catch (NumberFormatException e) {
            since = 0;
        }
        JsonArray insert = new JsonArray(), update = new JsonArray();
        long last = 0;
        synchronized (s) {
            for (Map.Entry<String, JsonObject> e : s.stocks.entrySet()) {
                long changed = s.stockUpdated.get(e.getKey());
                last = Math.max(last, changed);
                if (since != 0 && changed <= since)
                    continue;
                JsonObject row = e.getValue();
                JsonObject o = new JsonObject();
                o.addProperty("code", e.getKey());
                o.add("name", row.get("name"));
                o.add("category", row.get("category"));
                o.add("suspended", row.get("suspended"));
                (since == 0 ? insert : update).add(o);
            }
        }
        JsonObject stocks = new JsonObject();
        stocks.add("insert", insert);
        stocks.add("update", update);
        JsonObject d = new JsonObject();
        d.addProperty("last_update", last);
        d.add("stocks", stocks);
        return ok(d);
    }

    /** POST stock/get: stock_code[] -> quote rows of the known codes. */
    static Reply stockGet(Store s, Req r) {
        JsonArray out = new JsonArray();
        synchronized (s) {
            for (String code : codesOf(r, "stock_code[]")) {
                JsonObject row = s.stocks.get(code);
                if (row != null)
                    out.add(quote(s, code, row));
            }
        }
        return ok(out);
    }

    static JsonObject quote(Store s, String code, JsonObject row) {
        double price = row.get("price").getAsDouble();
        JsonObject o = new JsonObject();
        o.addProperty("stock_code", code);
        o.add("name", row.get("name"));
        o.add("category", row.get("category"));
        o.add("suspended", row.get("suspended"));
        o.addProperty("update_time", s.stockUpdated.get(code));
        for (String k : new String[]{"price", "open_price", "high_price", "low_price", "prev_price", "volume",
                "pe_ratio", "pb_ratio", "dividend", "dividend_yield", "lot_size", "support_counts"})
            o.add(k, row.get(k));
        o.addProperty("turnover", Math.round(row.get("volume").getAsDouble() * price));
        o.addProperty("market_cap", Math.round(row.get("shares").getAsDouble() * price));
        return o;
    }

    static int votes(JsonObject row, int i) {
        return row.getAsJsonArray("support_counts").get(i).getAsInt();
    }

    /** Codes of trading stocks by total votes, most first. */
    static List<String> popular(Store s) {
        return rank(s, row -> -(votes(row, 0) + votes(row, 1)));
    }

    interface Score {
        double of(JsonObject row);
    }

    /** Trading stocks ordered by score (lowest first), ties by code. */
    static List<String> rank(Store s, Score score) {
        List<String> codes = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : s.stocks.entrySet())
            if (e.getValue().get("suspended").getAsInt() == 0)
                codes.add(e.getKey());
        codes.sort(Comparator.comparingDouble((String c) -> score.of(s.stocks.get(c))).thenComparing(c -> c));
        return codes;
    }

    /** GET stock/ranking: [most popular, most bullish, most bearish], 20 codes each. */
    static Reply stockRanking(Store s) {
        JsonArray rankings = new JsonArray();
        synchronized (s) {
            rankings.add(top(popular(s), 20));
            rankings.add(top(rank(s, row -> -(votes(row, 1) - votes(row, 0))), 20));
            rankings.add(top(rank(s, row -> -(votes(row, 0) - votes(row, 1))), 20));
        }
        JsonObject d = new JsonObject();
        d.add("rankings", rankings);
        d.addProperty("last_update", s.seedTime);
        return ok(d);
    }

    static JsonArray top(List<String> codes, int n) {
        JsonArray a = new JsonArray();
        for (String c : codes.subList(0, Math.min(n, codes.size())))
            a.add(new JsonPrimitive(c));
        return a;
    }

    /** GET stock/category: categories keyed by cat_id. */
    static Reply stockCategory(Store s) {
        JsonObject cats = new JsonObject();
        for (JsonElement e : s.sfCategories)
            cats.add(e.getAsJsonObject().get("cat_id").getAsString(), e);
        JsonObject d = new JsonObject();
        d.add("categories", cats);
        return ok(d);
    }
}
