// Stand-in backend: routes of the main program's home tab (feed, banners, rankings, notifications, ads) (see StubServer).
// user/home/ticks pages the stored tips and posts (Store.sfTicks) newest first (offset = the next_hash of
// the page before; "" when there is no more), as MainPostRoutes writes them; banner answers the banners
// of a language; user/ranking ranks the stored users on one of four boards; /user/msg/list answers the
// token user's messages newest first; /user/get_login_access_code hands the token user a one-time code
// (kept in ACCESS_CODES).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.SfUser;

public final class MainFeedRoutes {

    static final List<JsonObject> BANNERS = new ArrayList<>();
    /** Messages with "update_time", newest first. */
    static final List<JsonObject> MESSAGES = new ArrayList<>();
    /** Access codes handed out -> uid. */
    static final Map<String, Integer> ACCESS_CODES = new LinkedHashMap<>();
    static int pageSize = 10;
    static final int BOARD_SIZE = 20;

    private MainFeedRoutes() {
    }

    static void register(Store s) {
        BANNERS.clear();
        MESSAGES.clear();
        ACCESS_CODES.clear();
        JsonObject seed;
        try {
            seed = Store.json("main-feed.json").getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        pageSize = seed.get("page_size").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("banners"))
            BANNERS.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("update_time", s.seedTime - o.get("minutes_ago").getAsLong() * 60);
            MESSAGES.add(o);
        }
        MESSAGES.sort(Comparator.comparingLong((JsonObject o) -> -o.get("update_time").getAsLong()));

        StubServer.route("/user/home/ticks", r -> homeTicks(s, r));
        StubServer.route("/banner", r -> banners(r));
        StubServer.route("/user/ranking", r -> ranking(s, r));
        StubServer.route("/user/msg/list", r -> messages(s, r));
        StubServer.route("/user/get_login_access_code", r -> accessCode(s, r));
    }

    // ------------------------------------------------------------------ feed

    /** POST user/home/ticks: (token,) offset -> one page of ticks and the offset of the next ("" at the end). */
    static Reply homeTicks(Store s, Req r) {
        int from;
        try {
            String offset = r.param("offset");
            from = offset == null || offset.isEmpty() ? 0 : Math.max(0, Integer.parseInt(offset));
        } catch (NumberFormatException e) {
            from = 0;
        }
        JsonArray ticks = new JsonArray();
        int to;
        List<JsonObject> all;
        synchronized (s) {
            SfUser viewer = s.sfUserByToken(r.param("token"));
            all = s.sfTicksNewestFirst(o -> true);
            to = Math.min(all.size(), from + pageSize);
            for (int i = from; i < to; i++)
                ticks.add(MainPostRoutes.tick(s, r, all.get(i), viewer));
        }
        JsonObject d = new JsonObject();
        d.add("ticks", ticks);
        d.addProperty("next_hash", to < all.size() ? String.valueOf(to) : "");
        return MainRoutes.ok(d);
    }

    /** The short user object of feeds and rankings. */
    static JsonObject user(Store s, Req r, SfUser u, SfUser viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid());
        o.addProperty("name", u.str("name"));
        o.addProperty("profile_pic", MainRoutes.abs(r, "/img/avatar/" + u.uid() + ".png"));
        o.addProperty("level", u.row.get("level").getAsInt());
        o.addProperty("hit_rate", u.row.get("hit_rate").getAsDouble());
        o.addProperty("ret_rate", u.row.get("ret_rate").getAsDouble());
        o.add("badge", u.row.get("badge"));
        o.addProperty("is_following", viewer != null && viewer.followingUsers.contains(u.uid()));
        return o;
    }

    // ------------------------------------------------------------------ banners

    /** POST banner: lang -> the banners of that language (zh when none is given). */
    static Reply banners(Req r) {
        String lang = r.param("lang") == null ? "zh" : r.param("lang");
        JsonArray out = new JsonArray();
        for (JsonObject b : BANNERS) {
            if (!b.get("lang").getAsString().equals(lang))
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", b.get("id").getAsInt());
            o.addProperty("img", MainRoutes.abs(r, b.get("img").getAsString()));
            o.addProperty("url", MainRoutes.abs(r, b.get("url").getAsString()));
            o.addProperty("event_type", b.get("event_type").getAsInt());
            out.add(o);
        }
        return MainRoutes.ok(out);
    }

    // ------------------------------------------------------------------ rankings

    /**
     * POST user/ranking: board_id 0 general (hit rate + return), 1 return, 2 hit rate, 3 followers;
     * the best 20, best first; user_rank = the token user's index on the whole board (0-based, the
     * app shows it + 1), -1 without a token.
     */
    static Reply ranking(Store s, Req r) {
        int board = r.intParam("board_id", 0);
        JsonArray out = new JsonArray();
        int rank = -1;
        synchronized (s) {
            SfUser viewer = s.sfUserByToken(r.param("token"));
            List<SfUser> users = new ArrayList<>(s.sfUsers.values());
            users.sort(Comparator.comparingDouble((SfUser u) -> -score(s, u, board)).thenComparingInt(SfUser::uid));
            for (int i = 0; i < users.size(); i++) {
                if (i < BOARD_SIZE)
                    out.add(user(s, r, users.get(i), viewer));
                if (viewer != null && users.get(i).uid() == viewer.uid())
                    rank = i;
            }
        }
        JsonObject d = new JsonObject();
        d.add("rankings", out);
        d.addProperty("user_rank", rank);
        return MainRoutes.ok(d);
    }

    static double score(Store s, SfUser u, int board) {
        double hit = u.row.get("hit_rate").getAsDouble(), ret = u.row.get("ret_rate").getAsDouble();
        switch (board) {
            case 1:
                return ret;
            case 2:
                return hit;
            case 3:
                return s.followerCount(u.uid());
            default:
                return hit + ret;
        }
    }

    // ------------------------------------------------------------------ messages and access codes

    /** POST /user/msg/list: token -> {msgs: [...]} of that user, newest first. */
    static Reply messages(Store s, Req r) {
        JsonArray out = new JsonArray();
        synchronized (s) {
            SfUser u = s.sfUserByToken(r.param("token"));
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            for (JsonObject m : MESSAGES) {
                if (m.get("uid").getAsInt() != u.uid())
                    continue;
                JsonObject params = m.getAsJsonObject("params").deepCopy();
                if (params.has("user")) {
                    SfUser from = s.sfUsers.get(params.getAsJsonObject("user").get("uid").getAsInt());
                    params.add("user", user(s, r, from, u));
                }
                JsonObject o = new JsonObject();
                o.addProperty("msg_id", m.get("msg_id").getAsInt());
                o.add("content", m.get("content"));
                o.add("params", params);
                o.addProperty("update_time", m.get("update_time").getAsLong());
                o.add("link", m.get("link"));
                o.add("is_featured", m.get("is_featured"));
                out.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("msgs", out);
        return MainRoutes.ok(d);
    }

    /** The uid an access code was handed to, or null (for tests). */
    public static synchronized Integer accessCodeOwner(String code) {
        return ACCESS_CODES.get(code);
    }

    /** POST /user/get_login_access_code: token -> {code} for an event page that signs the user in. */
    static Reply accessCode(Store s, Req r) {
        synchronized (MainFeedRoutes.class) {
            SfUser u = s.sfUserByToken(r.param("token"));
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            ACCESS_CODES.put(code, u.uid());
            JsonObject d = new JsonObject();
            d.addProperty("code", code);
            return MainRoutes.ok(d);
        }
    }
}
