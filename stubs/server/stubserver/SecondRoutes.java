// Stand-in backend for both programs: the PHP paths of the second program (APILoader,
// com.welvito.sllin.moleculezfinancial) and the quote XML of its Infocast client, answered from
// the Store. Replies carry a boolean "status" as the callers read it.
//
// Quote XML: the paths IC_URL / InfocastCommand / InfocastLoader build on IC_URL.URL ".../xml/":
// marketdata/stockQuote, briefing/mainInfo, marketdata/mostActive, marketdata/indices,
// news/newsList, marketdata/sectorStocks, each with "?client=app" then "&name=value" parameters;
// lang is zh_TW / zh_CN / en. The XML wraps its rows in one <ICResponse> root.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.MzUser;

final class SecondRoutes {

    private SecondRoutes() {
    }

    private static Store store;

    static void register(Store s) {
        store = s;
        StubServer.route("/api/app/version.php", r -> version(s));
        StubServer.route("/api/Profile/getTerms.php", r -> terms(s, r));
        StubServer.route("/finance_api/user/login.php", r -> login(s, r));
        StubServer.route("/molecule_api/Market/getStockList.php", r -> stockList(s, r));
        // the same watch list under the two paths the code uses
        StubServer.route("/molecule_api/Market/getMonitoringStockList.php", r -> watchList(s, r));
        StubServer.route("/molecule_api/Portfolio/getMonintoringStockList.php", r -> watchList(s, r));
        // the same portfolio list under the two paths the code uses
        StubServer.route("/molecule_api/Portfolio/getPortfolioList.php", r -> portfolioList(s, r));
        StubServer.route("/api/Portfolio/getPortfolioInfo.php", r -> portfolioList(s, r));
        StubServer.route("/molecule_api/Profile/viewProfile.php", r -> viewProfile(s, r));
        StubServer.route("/molecule_api/Market/getMarketList.php", r -> marketList(s));
        // quote XML
        StubServer.route("/xml/marketdata/stockQuote", r -> stockQuote(s, r));
        StubServer.route("/xml/briefing/mainInfo", r -> mainInfo(s, r));
        StubServer.route("/xml/marketdata/mostActive", r -> mostActive(s, r));
        StubServer.route("/xml/marketdata/indices", r -> marketIndex(s, r));
    }

    static JsonObject status(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        return o;
    }

    static int intOr(Req r, String name, int fallback) {
        return r.intParam(name, fallback);
    }

    /** zh / cn / en from the app's language ("zh", "cn", "en") or a quote-service code (zh_TW, zh_CN, en). */
    static String lang(String code) {
        if (code == null)
            return "zh";
        String c = code.toLowerCase().replace('-', '_');
        if (c.startsWith("cn") || c.equals("zh_cn"))
            return "cn";
        if (c.startsWith("en"))
            return "en";
        return "zh";
    }

    // ------------------------------------------------------------------ start chain

    /** GET /api//app/version.php. */
    static Reply version(Store s) {
        JsonObject o = new JsonObject();
        o.add("android", s.mzMisc.get("version"));
        return Reply.json(o);
    }

    /** GET /api/Profile/getTerms.php?mode=version (plain text) or mode=content&lang= ({result}). */
    static Reply terms(Store s, Req r) {
        JsonObject t = s.mzMisc.getAsJsonObject("terms");
        if ("content".equals(r.param("mode"))) {
            JsonObject o = new JsonObject();
            o.add("result", t.getAsJsonObject("content").get(lang(r.param("lang"))));
            return Reply.json(o);
        }
        return Reply.text("text/plain; charset=utf-8", t.get("version").getAsString());
    }

    /** POST /finance_api/user/login.php: username (email or phone), password (MD5 hex). */
    static Reply login(Store s, Req r) {
        MzUser u = s.mzUserByLogin(r.param("username"));
        JsonObject o;
        if (u == null) {
            o = status(false);
            o.addProperty("message", "找不到這個用戶");
        } else if (r.param("password") == null || !r.param("password").equalsIgnoreCase(u.str("pwd_md5"))) {
            o = status(false);
            o.addProperty("message", "密碼錯誤");
        } else {
            o = status(true);
            o.addProperty("user_id", u.id());
            o.addProperty("name_display", u.str("name_display"));
            o.addProperty("message", "");
        }
        return Reply.json(o);
    }

    /** GET /molecule_api/Market/getStockList.php?lang=: every stock, short name in that language. */
    static Reply stockList(Store s, Req r) {
        String lang = lang(r.param("lang"));
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (Map.Entry<String, JsonObject> e : s.stocks.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("stock_code", Integer.parseInt(e.getKey()));
                o.addProperty("short_name", e.getValue().getAsJsonObject("name").get(lang).getAsString());
                list.add(o);
            }
        }
        JsonObject o = status(true);
        o.add("list", list);
        return Reply.json(o);
    }

    /** GET getMonitoringStockList.php / getMonintoringStockList.php?user_id=. */
    static Reply watchList(Store s, Req r) {
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            JsonObject o = status(u != null);
            JsonArray list = new JsonArray();
            if (u != null)
                for (int c : u.monitoring)
                    list.add(new JsonPrimitive(c));
            o.add("stock_list", list);
            return Reply.json(o);
        }
    }

    /** GET getPortfolioList.php / getPortfolioInfo.php?user_id=. */
    static Reply portfolioList(Store s, Req r) {
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            JsonObject o = status(u != null);
            JsonArray list = new JsonArray();
            if (u != null)
                for (JsonObject p : u.portfolio)
                    list.add(p);
            o.add("list", list);
            return Reply.json(o);
        }
    }

    /** GET /molecule_api/Profile/viewProfile.php?user_id=&target_id=. */
    static Reply viewProfile(Store s, Req r) {
        synchronized (s) {
            MzUser viewer = s.mzUsers.get(intOr(r, "user_id", -1));
            MzUser t = s.mzUsers.get(intOr(r, "target_id", -1));
            if (t == null)
                return Reply.json(status(false));
            JsonObject user = userFields(r, t);
            user.addProperty("intro", t.str("intro"));
            JsonObject o = userFields(r, t);
            o.addProperty("status", true);
            o.addProperty("fans", s.mzFollowerCount(t.id()));
            o.addProperty("subscript", t.following.size());
            o.addProperty("monitor", t.monitoring.size());
            o.addProperty("is_followed", viewer != null && viewer.following.contains(t.id()) ? 1 : 0);
            JsonObject ranking = new JsonObject();
            ranking.addProperty("rank_time", t.row.get("rank_time").getAsInt());
            for (String period : new String[]{"week", "month", "year"}) {
                JsonArray v = t.row.getAsJsonObject("ranking").getAsJsonArray(period);
                JsonObject p = new JsonObject();
                p.addProperty("call_make", v.get(0).getAsInt());
                p.addProperty("return", v.get(1).getAsDouble());
                p.addProperty("win_rate", v.get(2).getAsDouble());
                ranking.add(period, p);
            }
            o.add("ranking_data", ranking);
            o.add("user_info", user);
            return Reply.json(o);
        }
    }

    /** The user fields UserInfo reads (also under user_info of viewProfile). */
    static JsonObject userFields(Req r, MzUser u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id());
        o.addProperty("name_display", u.str("name_display"));
        o.addProperty("company_chi", u.str("company_chi"));
        o.addProperty("profile_pic_url", MainRoutes.abs(r, u.str("profile_pic_url")));
        o.addProperty("is_license_verified", u.row.get("is_license_verified").getAsInt());
        o.addProperty("is_license", u.row.get("is_license").getAsInt());
        o.addProperty("is_expert", u.row.get("is_expert").getAsInt());
        o.addProperty("level", u.row.get("level").getAsInt());
        o.addProperty("income_rate", u.row.get("income_rate").getAsDouble());
        o.add("strength", u.row.get("strength"));
        for (String period : new String[]{"week", "month", "year"}) {
            JsonArray v = u.row.getAsJsonObject("ranking").getAsJsonArray(period);
            o.addProperty(period + "_return", v.get(1).getAsDouble());
            o.addProperty(period + "_win_rate", v.get(2).getAsDouble());
        }
        return o;
    }

    // ------------------------------------------------------------------ account

    /**
     * GET /molecule_api/Market/getMarketList.php?mode=all: 5-digit codes. *_rank come from the
     * quotes (change, volume); *_expert from the votes (most up / down votes); *_sheep from the
     * watch lists of the users (watched stocks, rising / falling today).
     */
    static Reply marketList(Store s) {
        JsonObject o = new JsonObject();
        synchronized (s) {
            o.add("rise_rank", MainRoutes.top(MainRoutes.rank(s, row -> -perChange(row)), 10));
            o.add("fall_rank", MainRoutes.top(MainRoutes.rank(s, SecondRoutes::perChange), 10));
            o.add("vol_rank", MainRoutes.top(MainRoutes.rank(s, row -> -row.get("volume").getAsDouble()), 10));
            o.add("rise_expert", MainRoutes.top(MainRoutes.rank(s, row -> -MainRoutes.votes(row, 1)), 10));
            o.add("fall_expert", MainRoutes.top(MainRoutes.rank(s, row -> -MainRoutes.votes(row, 0)), 10));
            List<String> rise = new ArrayList<>(), fall = new ArrayList<>();
            for (MzUser u : s.mzUsers.values())
                for (int c : u.monitoring) {
                    String code = String.format("%05d", c);
                    JsonObject row = s.stocks.get(code);
                    if (row == null)
                        continue;
                    List<String> into = perChange(row) >= 0 ? rise : fall;
                    if (!into.contains(code))
                        into.add(code);
                }
            o.add("rise_sheep", MainRoutes.top(rise, 10));
            o.add("fall_sheep", MainRoutes.top(fall, 10));
        }
        return Reply.json(o);
    }

    static double perChange(JsonObject row) {
        double price = row.get("price").getAsDouble(), prev = row.get("prev_price").getAsDouble();
        return (price - prev) / prev * 100;
    }

    // ------------------------------------------------------------------ Infocast quote XML

    /**
     * Paths under a prefix: uploaded pictures (/upload_api/<url>) and the pictures the app puts under
     * an API folder (/app_api/img/..., /api/upload_api/...), which are the /img/ and uploaded pictures.
     */
    static Handler prefixFor(Req r) {
        java.util.regex.Matcher inner = java.util.regex.Pattern.compile("^/[A-Za-z_]+(/upload_api/.*)$").matcher(r.path);
        if (inner.matches())
            r.path = inner.group(1);
        if (r.path.startsWith("/upload_api/")) {
            byte[] b;
            synchronized (store) {
                b = store.mzUploads.get(r.path);
            }
            if (b == null)
                return null;
            boolean png = b.length > 1 && (b[0] & 0xFF) == 0x89 && b[1] == 'P';
            return req -> Reply.bytes(png ? "image/png" : "image/jpeg", b);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^/[A-Za-z_]+(/img/.*)$").matcher(r.path);
        if (m.matches()) {
            r.path = m.group(1);
            return Images::serve;
        }
        return null;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Reply xml(StringBuilder rows) {
        return Reply.text("text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ICResponse>\n" + rows + "</ICResponse>\n");
    }

    static void el(StringBuilder b, String tag, Object value) {
        b.append("  <").append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append(">\n");
    }

    static String fmt(double v, int places) {
        return String.format(java.util.Locale.ROOT, "%." + places + "f", v);
    }

    /** "700", "0700" and "00700" all name stock 00700. */
    static String code5(String code) {
        try {
            return String.format("%05d", Integer.parseInt(code.trim()));
        } catch (Exception e) {
            return code;
        }
    }

    /** SP_StockQuote for stkCode; StkCode echoes the code as asked, so the caller's cache key matches. */
    static Reply stockQuote(Store s, Req r) {
        String asked = r.param("stkCode");
        StringBuilder b = new StringBuilder();
        JsonObject row = asked == null ? null : s.stocks.get(code5(asked));
        if (row != null) {
            String lang = lang(r.param("lang"));
            double price = row.get("price").getAsDouble(), prev = row.get("prev_price").getAsDouble();
            b.append(" <SP_StockQuote>\n");
            el(b, "StkCode", asked);
            el(b, "StkName", row.getAsJsonObject("name").get(lang).getAsString());
            el(b, "StkSName", row.getAsJsonObject("name").get(lang).getAsString());
            el(b, "SWClosePrice", fmt(price, 3));
            el(b, "SWPerChg", fmt(perChange(row), 2));
            el(b, "SWChg", fmt(price - prev, 3));
            el(b, "SWDayHigh", fmt(row.get("high_price").getAsDouble(), 3));
            el(b, "SWDayLow", fmt(row.get("low_price").getAsDouble(), 3));
            el(b, "SWTurnover", fmt(row.get("volume").getAsDouble() * price, 0));
            el(b, "SWPrvPrice", fmt(prev, 3));
            el(b, "PERatio", fmt(row.get("pe_ratio").getAsDouble(), 2));
            el(b, "MarketCap", fmt(row.get("shares").getAsDouble() * price, 0));
            el(b, "SWVol", fmt(row.get("volume").getAsDouble(), 0));
            el(b, "SWOpenPrice", fmt(row.get("open_price").getAsDouble(), 3));
            el(b, "SWBid", fmt(price, 3));
            el(b, "SWAsk", fmt(price + tick(price), 3));
            el(b, "DivYield", fmt(row.get("dividend_yield").getAsDouble(), 2));
            // the 52-week range: today's and the stock's daily history (the main program's chart of it)
            double yearHigh = row.get("high_price").getAsDouble(), yearLow = row.get("low_price").getAsDouble();
            for (double[] day : MainStockRoutes.dailyCandles(code5(asked), prev)) {
                yearHigh = Math.max(yearHigh, day[1]);
                yearLow = Math.min(yearLow, day[2]);
            }
            el(b, "SW52WkHigh", fmt(yearHigh, 3));
            el(b, "SW52WkLow", fmt(yearLow, 3));
            b.append(" </SP_StockQuote>\n");
        }
        return xml(b);
    }

    /** The price step of the exchange's spread table at this price: the ask is one step above the bid. */
    static double tick(double price) {
        double[][] table = {{0.25, 0.001}, {0.5, 0.005}, {10, 0.01}, {20, 0.02}, {100, 0.05}, {200, 0.1},
                {500, 0.2}, {1000, 0.5}, {2000, 1}, {5000, 2}};
        for (double[] t : table)
            if (price < t[0])
                return t[1];
        return 5;
    }

    /** SP_MainInfo for stkCode: a short company text made from the stored row. */
    static Reply mainInfo(Store s, Req r) {
        String asked = r.param("stkCode");
        StringBuilder b = new StringBuilder();
        JsonObject row = asked == null ? null : s.stocks.get(code5(asked));
        if (row != null) {
            String lang = lang(r.param("lang"));
            String name = row.getAsJsonObject("name").get(lang).getAsString();
            String category = row.get("category").getAsString();
            for (JsonElement c : s.sfCategories)
                if (c.getAsJsonObject().get("cat_id").getAsString().equals(category))
                    category = c.getAsJsonObject().getAsJsonObject("name").get(lang).getAsString();
            b.append(" <SP_MainInfo>\n");
            el(b, "StkCode", asked);
            el(b, "StkNature", "<b>" + name + "</b> " + category);
            el(b, "StkProspect", name + " · " + category);
            b.append(" </SP_MainInfo>\n");
        }
        return xml(b);
    }

    /** SP_MostActive rows: actType RIS (rise), FAL (fall), VOL (volume), TOR (turnover); top N. */
    static Reply mostActive(Store s, Req r) {
        String type = r.param("actType") == null ? "VOL" : r.param("actType").toUpperCase();
        int top = r.intParam("top", 30);
        String lang = lang(r.param("lang"));
        List<String> codes;
        synchronized (s) {
            switch (type) {
                case "RIS":
                    codes = MainRoutes.rank(s, row -> -perChange(row));
                    break;
                case "FAL":
                    codes = MainRoutes.rank(s, SecondRoutes::perChange);
                    break;
                case "TOR":
                    codes = MainRoutes.rank(s, row -> -row.get("volume").getAsDouble() * row.get("price").getAsDouble());
                    break;
                default:
                    codes = MainRoutes.rank(s, row -> -row.get("volume").getAsDouble());
            }
        }
        StringBuilder b = new StringBuilder();
        for (String code : codes.subList(0, Math.min(top, codes.size()))) {
            JsonObject row = s.stocks.get(code);
            double price = row.get("price").getAsDouble();
            b.append(" <SP_MostActive>\n");
            el(b, "StkCode", code);
            el(b, "StkSName", row.getAsJsonObject("name").get(lang).getAsString());
            el(b, "ActPrice", fmt(price, 3));
            el(b, "ActPerChange", fmt(perChange(row), 2));
            el(b, "ActChange", fmt(price - row.get("prev_price").getAsDouble(), 3));
            el(b, "ActVol", fmt(row.get("volume").getAsDouble(), 0));
            el(b, "ActHigh", fmt(row.get("high_price").getAsDouble(), 3));
            b.append(" </SP_MostActive>\n");
        }
        return xml(b);
    }

    /** LatestUpdate/UpdateTime plus one SP_Indices row per stored index. */
    static Reply marketIndex(Store s, Req r) {
        String lang = lang(r.param("lang"));
        StringBuilder b = new StringBuilder();
        b.append(" <LatestUpdate>\n");
        long updated = s.seedTime;
        synchronized (s) {
            for (long t : s.stockUpdated.values())
                updated = Math.max(updated, t);
        }
        el(b, "UpdateTime", LocalDateTime.ofEpochSecond(updated, 0, java.time.ZoneOffset.ofHours(8))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        b.append(" </LatestUpdate>\n");
        for (JsonElement e : s.mzMisc.getAsJsonArray("indices")) {
            JsonObject i = e.getAsJsonObject();
            double val = i.get("IndValue").getAsDouble(), prev = i.get("IndPrev").getAsDouble();
            b.append(" <SP_Indices>\n");
            el(b, "IndCode", i.get("IndCode").getAsString());
            el(b, "IndName", i.getAsJsonObject("IndName").get(lang).getAsString());
            el(b, "IndValue", fmt(val, 2));
            el(b, "IndPerChange", fmt((val - prev) / prev * 100, 2));
            el(b, "IndChange", fmt(val - prev, 2));
            el(b, "IndHigh", fmt(i.get("IndHigh").getAsDouble(), 2));
            el(b, "IndLow", fmt(i.get("IndLow").getAsDouble(), 2));
            b.append(" </SP_Indices>\n");
        }
        return xml(b);
    }

}
