// Stand-in backend: routes of the main program's stock pages (market tab, indices, search, stock detail, follows, votes, tips) (see StubServer).
//
// State kept here: the bull/bear votes of signed-in users per stock or index code (a vote also moves the
// stock row's support_counts in Store, so rankings and quotes follow it). Tips made through
// /user/tip/create go to Store.sfTicks, which stock/ticks lists. Chart replies are drawn from each code's
// quote: a fixed pseudo-random walk per code that ends at the previous close (daily) or the current
// price (intraday), so they agree with stock/get.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.SfUser;

/**
 * Serves the stock, index, vote, tip, user-search and chart endpoints, all backed by one Store.
 * register has to run before any request is served: it empties the three static maps and gives
 * each index a zero vote count. It ranks eligibility once by price times shares, so later price
 * changes do not re-rank. It also adds chart routes only for the codes known at that moment. Every
 * handler locks the Store instance while it reads or changes it, and the static maps are touched
 * only inside those locks or in register. A second vote by the same user on a code replaces the
 * first, moving one count from the old direction to the new.
 */
final class MainStockRoutes {

    /** Tip statuses the tip form switches on; BAD_REQUEST for an unknown code or direction. */
    static final int TIP_ALREADY_EXISTS = 21001, TIP_DAILY_LIMIT_REACHED = 30003, BAD_REQUEST = 10000;
    static final int HISTORY_DAYS = 250, TIP_PAGE = 10;

    /** Votes of signed-in users: code -> (uid -> direction 0 down / 1 up), in voting order. */
    static final Map<String, Map<Integer, Integer>> VOTES = new HashMap<>();
    /** Vote counts [down, up] of the indices (stocks keep theirs in their Store row). */
    static final Map<String, int[]> INDEX_COUNTS = new HashMap<>();
    /** Index and stock-connect eligibility by code, from the market capitalisation ranking. */
    static final Map<String, JsonArray> ELIGIBLE = new HashMap<>();

    private MainStockRoutes() {
    }

    static void register(Store s) throws java.io.IOException {
        VOTES.clear();
        INDEX_COUNTS.clear();
        ELIGIBLE.clear();
        for (JsonElement e : s.sfIndices)
            INDEX_COUNTS.put(e.getAsJsonObject().get("code").getAsString(), new int[]{0, 0});
        eligibility(s);

        StubServer.route("/stock/get_detail", r -> stockDetail(s, r));
        StubServer.route("/indice/get_detail", r -> indexDetail(s, r));
        StubServer.route("/user/support", r -> support(s, r));
        StubServer.route("/user/tip/create", r -> createTip(s, r));
        StubServer.route("/stock/ticks", r -> stockTicks(s, r));
        StubServer.route("/user/search", r -> searchUsers(s, r));
        // routes are by exact path: one pair of chart paths per known code
        List<String> codes = new ArrayList<>(s.stocks.keySet());
        codes.addAll(INDEX_COUNTS.keySet());
        for (String code : codes) {
            StubServer.route("/chart/" + code, r -> history(s, code));
            StubServer.route("/chart_day/" + code, r -> intraday(s, code));
        }
    }

    /** Top 50 trading stocks by market cap are HSI constituents, the top 300 and 200 are in the two connects. */
    static void eligibility(Store s) {
        List<String> byCap = new ArrayList<>(s.stocks.keySet());
        byCap.removeIf(c -> s.stocks.get(c).get("suspended").getAsInt() != 0);
        byCap.sort(Comparator.comparingDouble((String c) -> -cap(s.stocks.get(c))).thenComparing(c -> c));
        for (int i = 0; i < byCap.size(); i++) {
            JsonArray a = new JsonArray();
            if (i < 300) a.add("SHHK");
            if (i < 200) a.add("SZHK");
            if (i < 50) a.add("HSI");
            ELIGIBLE.put(byCap.get(i), a);
        }
    }

    static double cap(JsonObject row) {
        return row.get("shares").getAsDouble() * row.get("price").getAsDouble();
    }

    static JsonObject index(Store s, String code) {
        for (JsonElement e : s.sfIndices)
            if (e.getAsJsonObject().get("code").getAsString().equals(code))
                return e.getAsJsonObject();
        return null;
    }

    // ------------------------------------------------------------------ detail pages

    /** POST stock/get_detail: [token,] stock_code[] -> quote + eligible, voters, the viewer's tips on it, share url. */
    static Reply stockDetail(Store s, Req r) {
        JsonArray out = new JsonArray();
        synchronized (s) {
            SfUser viewer = s.sfUserByToken(r.param("token"));
            for (String code : MainRoutes.codesOf(r, "stock_code[]")) {
                JsonObject row = s.stocks.get(code);
                if (row == null)
                    continue;
                JsonObject o = MainRoutes.quote(s, code, row);
                o.add("eligible", ELIGIBLE.containsKey(code) ? ELIGIBLE.get(code) : new JsonArray());
                o.add("support_users", voters(s, r, code));
                o.add("tips", tipsOf(s, r, viewer, code));
                o.addProperty("url", MainRoutes.abs(r, "/web/stock/" + code));
                out.add(o);
            }
        }
        return MainRoutes.ok(out);
    }

    /** POST indice/get_detail: [token,] indice_code[] -> value, day range, 52-week range, votes. */
    static Reply indexDetail(Store s, Req r) {
        JsonArray out = new JsonArray();
        synchronized (s) {
            SfUser viewer = s.sfUserByToken(r.param("token"));
            for (String code : MainRoutes.codesOf(r, "indice_code[]")) {
                JsonObject i = index(s, code);
                if (i == null)
                    continue;
                double val = i.get("val").getAsDouble(), prev = i.get("prev_val").getAsDouble();
                double[][] days = dailyCandles(code, prev);
                double hi = val, lo = val;
                for (double[] d : days) {
                    hi = Math.max(hi, d[1]);
                    lo = Math.min(lo, d[2]);
                }
                JsonObject o = new JsonObject();
                o.addProperty("indice_code", code);
                o.addProperty("url", MainRoutes.abs(r, "/web/indice/" + code));
                o.addProperty("val", val);
                o.addProperty("chg", MainRoutes.round(val - prev, 2));
                o.addProperty("chg_pct", MainRoutes.round((val - prev) / prev * 100, 2));
                o.addProperty("high_val", i.get("high_val").getAsDouble());
                o.addProperty("low_val", i.get("low_val").getAsDouble());
                o.addProperty("open_val", i.get("open_val").getAsDouble());
                o.addProperty("prev_val", prev);
                o.addProperty("turnover", i.get("turnover").getAsLong());
                o.addProperty("high_52w", MainRoutes.round(hi, 2));
                o.addProperty("low_52w", MainRoutes.round(lo, 2));
                o.addProperty("performance", i.get("performance").getAsDouble());
                o.addProperty("last_update", s.seedTime);
                JsonArray counts = new JsonArray();
                counts.add(INDEX_COUNTS.get(code)[0]);
                counts.add(INDEX_COUNTS.get(code)[1]);
                o.add("support_counts", counts);
                o.add("support_users", voters(s, r, code));
                o.add("tips", tipsOf(s, r, viewer, code));
                out.add(o);
            }
        }
        return MainRoutes.ok(out);
    }

    /** [[down voters], [up voters]], latest vote first. */
    static JsonArray voters(Store s, Req r, String code) {
        JsonArray down = new JsonArray(), up = new JsonArray();
        List<Map.Entry<Integer, Integer>> votes = new ArrayList<>(VOTES.getOrDefault(code, new LinkedHashMap<>()).entrySet());
        for (int i = votes.size() - 1; i >= 0; i--) {
            SfUser u = s.sfUsers.get(votes.get(i).getKey());
            JsonObject v = new JsonObject();
            v.addProperty("uid", u.uid());
            v.addProperty("name", u.str("name"));
            v.addProperty("profile_pic", MainRoutes.abs(r, "/img/avatar/" + u.uid() + ".png"));
            v.addProperty("level", u.row.get("level").getAsInt());
            (votes.get(i).getValue() == 0 ? down : up).add(v);
        }
        JsonArray both = new JsonArray();
        both.add(down);
        both.add(up);
        return both;
    }

    /** The viewer's tips on a code, newest first (none for a guest). */
    static JsonArray tipsOf(Store s, Req r, SfUser viewer, String code) {
        JsonArray out = new JsonArray();
        if (viewer == null)
            return out;
        for (JsonObject t : s.sfTicksNewestFirst(o -> o.get("type").getAsString().equals("tip")
                && o.get("uid").getAsInt() == viewer.uid() && o.get("stock_code").getAsString().equals(code)))
            out.add(MainPostRoutes.tip(s, r, t, viewer));
        return out;
    }

    // ------------------------------------------------------------------ votes

    /** POST /user/support: token, stock_code, direction (0 bearish, 1 bullish) -> the new [down, up] counts. */
    static Reply support(Store s, Req r) {
        synchronized (s) {
            SfUser u = s.sfUserByToken(r.param("token"));
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            String code = r.param("stock_code");
            int direction = r.intParam("direction", -1);
            JsonObject row = code == null ? null : s.stocks.get(code);
            int[] counts = row != null
                    ? new int[]{MainRoutes.votes(row, 0), MainRoutes.votes(row, 1)}
                    : INDEX_COUNTS.get(code);
            if (counts == null || (direction != 0 && direction != 1))
                return MainRoutes.fail(BAD_REQUEST);
            Map<Integer, Integer> votes = VOTES.computeIfAbsent(code, c -> new LinkedHashMap<>());
            Integer before = votes.remove(u.uid());
            if (before != null)
                counts[before]--;
            votes.put(u.uid(), direction);
            counts[direction]++;
            JsonArray a = new JsonArray();
            a.add(counts[0]);
            a.add(counts[1]);
            if (row != null)
                row.add("support_counts", a);
            else
                INDEX_COUNTS.put(code, counts);
            JsonObject d = new JsonObject();
            d.add("support_counts", a);
            return MainRoutes.ok(d);
        }
    }

    // ------------------------------------------------------------------ tips

    /** POST /user/tip/create: token, stock_code, direction, period (days), stop_gain / stop_loss (%), comment, buff. */
    static Reply createTip(Store s, Req r) {
        synchronized (s) {
            SfUser u = s.sfUserByToken(r.param("token"));
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            String code = r.param("stock_code");
            JsonObject row = code == null ? null : s.stocks.get(code);
            int direction = r.intParam("direction", -1);
            if (row == null || (direction != 0 && direction != 1))
                return MainRoutes.fail(BAD_REQUEST);
            for (JsonObject t : s.sfTicks)
                if (t.get("type").getAsString().equals("tip") && t.get("uid").getAsInt() == u.uid()
                        && t.get("stock_code").getAsString().equals(code) && open(t))
                    return MainRoutes.fail(TIP_ALREADY_EXISTS);
            int limit = u.row.get("daily_tip_limit").getAsInt(), count = u.row.get("daily_tip_count").getAsInt();
            if (count >= limit)
                return MainRoutes.fail(TIP_DAILY_LIMIT_REACHED);
            u.row.addProperty("daily_tip_count", count + 1);

            JsonObject t = new JsonObject();
            t.addProperty("type", "tip");
            t.addProperty("tip_id", s.nextTipId++);
            t.addProperty("hash_id", "t" + t.get("tip_id").getAsInt());
            t.addProperty("uid", u.uid());
            t.addProperty("stock_code", code);
            t.addProperty("direction", direction);
            t.addProperty("period_days", r.intParam("period", 5));
            t.addProperty("stop_gain", number(r.param("stop_gain")));
            t.addProperty("stop_loss", number(r.param("stop_loss")));
            t.addProperty("buff", r.intParam("buff", 0));
            t.addProperty("comment", r.param("comment") == null ? "" : r.param("comment"));
            // made in trading hours it starts at the current price; else it waits for the next open
            t.addProperty("status", tradingNow(s) ? 1 : 0);
            t.addProperty("price", row.get("price").getAsDouble());
            t.addProperty("create_time", java.lang.System.currentTimeMillis() / 1000L);
            t.addProperty("end_time", 0);
            t.addProperty("end_price", 0);
            s.sfTicks.add(t);

            JsonObject user = new JsonObject();
            user.addProperty("daily_tip_limit", limit);
            user.addProperty("daily_tip_count", count + 1);
            JsonObject d = new JsonObject();
            d.addProperty("tip_id", t.get("tip_id").getAsInt());
            d.add("tip", MainPostRoutes.tip(s, r, t, u));
            d.add("user", user);
            return MainRoutes.ok(d);
        }
    }

    static double number(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean open(JsonObject t) {
        int st = t.get("status").getAsInt();
        return st == 0 || st == 1 || st == 2;
    }

    static boolean tradingNow(Store s) {
        LocalTime now = LocalTime.now(MainRoutes.HK);
        for (JsonElement h : s.sfConfig.getAsJsonArray("trading_hours_hkt")) {
            LocalTime from = LocalTime.parse(h.getAsJsonArray().get(0).getAsString());
            LocalTime to = LocalTime.parse(h.getAsJsonArray().get(1).getAsString());
            if (!now.isBefore(from) && now.isBefore(to))
                return true;
        }
        return false;
    }

    /**
     * POST stock/ticks: [token,] stock_code, offset ("" first page, else the next_hash handed out) -> the tips on
     * it and the posts tagged with it, newest first.
     */
    static Reply stockTicks(Store s, Req r) {
        synchronized (s) {
            String code = r.param("stock_code");
            int from;
            try {
                from = r.param("offset") == null || r.param("offset").isEmpty() ? 0 : Integer.parseInt(r.param("offset").trim());
            } catch (NumberFormatException e) {
                from = 0;
            }
            SfUser viewer = s.sfUserByToken(r.param("token"));
            List<JsonObject> mine = s.sfTicksNewestFirst(o -> o.get("type").getAsString().equals("tip")
                    ? o.get("stock_code").getAsString().equals(code)
                    : o.getAsJsonArray("stock_codes").contains(new JsonPrimitive(String.valueOf(code))));
            JsonArray ticks = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + TIP_PAGE); i++)
                ticks.add(MainPostRoutes.tick(s, r, mine.get(i), viewer));
            JsonObject d = new JsonObject();
            d.add("ticks", ticks);
            d.addProperty("next_hash", from + TIP_PAGE < mine.size() ? String.valueOf(from + TIP_PAGE) : "");
            return MainRoutes.ok(d);
        }
    }

    // ------------------------------------------------------------------ user search

    /** POST user/search: keyword -> users whose name contains it (any case). */
    static Reply searchUsers(Store s, Req r) {
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim().toLowerCase();
        JsonArray users = new JsonArray();
        synchronized (s) {
            SfUser viewer = s.sfUserByToken(r.param("token"));
            if (!keyword.isEmpty())
                for (SfUser u : s.sfUsers.values())
                    if (u.str("name").toLowerCase().contains(keyword))
                        users.add(MainFeedRoutes.user(s, r, u, viewer));
        }
        JsonObject d = new JsonObject();
        d.add("users", users);
        return MainRoutes.ok(d);
    }

    // ------------------------------------------------------------------ charts

    static JsonObject nameOf(Store s, String code) {
        JsonObject row = s.stocks.get(code);
        return row != null ? row.getAsJsonObject("name") : index(s, code).getAsJsonObject("name");
    }

    /** Daily candles [open, high, low, close, volume] of the HISTORY_DAYS trading days before today; the last close is prev. */
    static double[][] dailyCandles(String code, double prev) {
        Random rnd = new Random(code.hashCode());
        double[][] out = new double[HISTORY_DAYS][];
        double close = prev;
        for (int i = HISTORY_DAYS - 1; i >= 0; i--) {
            double open = close * (1 + (rnd.nextDouble() - 0.5) * 0.04);
            double hi = Math.max(open, close) * (1 + rnd.nextDouble() * 0.015);
            double lo = Math.min(open, close) * (1 - rnd.nextDouble() * 0.015);
            out[i] = new double[]{open, hi, lo, close, 1000 * (100 + rnd.nextInt(5000))};
            close = open * (1 + (rnd.nextDouble() - 0.5) * 0.02);
        }
        return out;
    }

    /** The HISTORY_DAYS weekdays before today, oldest first. */
    static List<LocalDate> tradingDays() {
        List<LocalDate> days = new ArrayList<>();
        LocalDate d = LocalDate.now(MainRoutes.HK);
        while (days.size() < HISTORY_DAYS) {
            d = d.minusDays(1);
            if (d.getDayOfWeek().getValue() <= 5)
                days.add(0, d);
        }
        return days;
    }

    /** GET /chart/{code}: daily candles with 10/50/100-day moving averages of the close. */
    static Reply history(Store s, String code) {
        double prev;
        synchronized (s) {
            JsonObject row = s.stocks.get(code);
            prev = row != null ? row.get("prev_price").getAsDouble() : index(s, code).get("prev_val").getAsDouble();
        }
        double[][] c = dailyCandles(code, prev);
        List<LocalDate> days = tradingDays();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yy-MM-dd");
        JsonArray data = new JsonArray();
        for (int i = 0; i < c.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("open", MainRoutes.round(c[i][0], 3));
            o.addProperty("high", MainRoutes.round(c[i][1], 3));
            o.addProperty("low", MainRoutes.round(c[i][2], 3));
            o.addProperty("close", MainRoutes.round(c[i][3], 3));
            o.addProperty("volume", (long) c[i][4]);
            o.addProperty("turnover", Math.round(c[i][4] * c[i][3]));
            o.addProperty("date", days.get(i).atTime(16, 0).atZone(MainRoutes.HK).toEpochSecond());
            o.addProperty("dateString", days.get(i).format(f));
            data.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", 1);
        out.add("ma10", movingAverage(c, 10));
        out.add("ma50", movingAverage(c, 50));
        out.add("ma100", movingAverage(c, 100));
        synchronized (s) {
            out.add("name", nameOf(s, code));
        }
        out.add("chartData", data);
        return Reply.json(out);
    }

    static JsonArray movingAverage(double[][] c, int n) {
        JsonArray a = new JsonArray();
        double sum = 0;
        for (int i = 0; i < c.length; i++) {
            sum += c[i][3];
            if (i >= n)
                sum -= c[i - n][3];
            if (i < n - 1)
                a.add(JsonNull.INSTANCE);
            else
                a.add(MainRoutes.round(sum / n, 3));
        }
        return a;
    }

    /** GET /chart_day/{code}: one point a minute over today's sessions, from the open to the current price; minutes still to come close at -100. */
    static Reply intraday(Store s, String code) {
        double open, last;
        JsonObject name;
        synchronized (s) {
            JsonObject row = s.stocks.get(code);
            JsonObject i = row == null ? index(s, code) : null;
            open = row != null ? row.get("open_price").getAsDouble() : i.get("open_val").getAsDouble();
            last = row != null ? row.get("price").getAsDouble() : i.get("val").getAsDouble();
            name = nameOf(s, code);
        }
        ZonedDateTime now = ZonedDateTime.now(MainRoutes.HK);
        List<ZonedDateTime> slots = new ArrayList<>();
        synchronized (s) {
            for (JsonElement h : s.sfConfig.getAsJsonArray("trading_hours_hkt")) {
                ZonedDateTime t = now.toLocalDate().atTime(LocalTime.parse(h.getAsJsonArray().get(0).getAsString())).atZone(MainRoutes.HK);
                ZonedDateTime end = now.toLocalDate().atTime(LocalTime.parse(h.getAsJsonArray().get(1).getAsString())).atZone(MainRoutes.HK);
                for (; !t.isAfter(end); t = t.plusMinutes(1))
                    slots.add(t);
            }
        }
        int traded = 0;
        while (traded < slots.size() && !slots.get(traded).isAfter(now))
            traded++;
        Random rnd = new Random(code.hashCode() * 31L + now.toLocalDate().toEpochDay());
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        JsonArray data = new JsonArray();
        double price = open;
        for (int k = 0; k < slots.size(); k++) {
            JsonObject o = new JsonObject();
            boolean done = k < traded;
            if (done) {
                // a walk pulled towards the current price, reaching it at the last traded minute
                double left = traded - 1 - k;
                price = k == traded - 1 ? last : price + (last - price) / (left + 1) + price * (rnd.nextDouble() - 0.5) * 0.004;
            }
            double p = MainRoutes.round(price, 3);
            o.addProperty("open", done ? p : -100);
            o.addProperty("high", done ? p : -100);
            o.addProperty("low", done ? p : -100);
            o.addProperty("close", done ? p : -100);
            o.addProperty("volume", done ? 1000L * (1 + rnd.nextInt(200)) : 0);
            o.addProperty("date", slots.get(k).toEpochSecond());
            o.addProperty("dateString", slots.get(k).format(f));
            data.add(o);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        entry.add("name", name);
        entry.add("chartData", data);
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject out = new JsonObject();
        out.addProperty("success", 1);
        out.addProperty("lastUpdateTime", now.toEpochSecond());
        out.addProperty("lastChartTime", traded > 0 ? slots.get(traded - 1).toEpochSecond() : 0);
        out.add("codeList", list);
        return Reply.json(out);
    }
}
