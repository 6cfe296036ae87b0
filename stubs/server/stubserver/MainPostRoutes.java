// Stand-in backend: REST routes of the main program's post and tip pages (see StubServer):
// object/get for type "post" and "tip" (reached through MainSocialRoutes' object/get), /user/tip/terminate
// and /user/post/delete, and the one JSON form of a tip, a post and a feed item (Tick) every route answers.
// Posts and tips live in Store.sfTicks; their comment and reaction counts are read from the GraphQL
// state (GraphQl.State).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.SfUser;

final class MainPostRoutes {

    static final int NOT_FOUND = 12001, NOT_ALLOWED = 12002;

    private MainPostRoutes() {
    }

    static void register(Store s) {
        StubServer.route("/user/tip/terminate", r -> terminateTip(s, r));
        StubServer.route("/user/post/delete", r -> deletePost(s, r));
    }

    /** POST object/get: token (optional), type tip|post, id = the object's hash id. */
    static Reply objectGet(Store s, Req r, String type) {
        synchronized (s) {
            SfUser viewer = s.sfUserByToken(r.param("token"));
            JsonObject row = s.sfTick(type, "hash_id", String.valueOf(r.param("id")));
            if (row == null)
                return MainRoutes.fail(NOT_FOUND);
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            list.add("tip".equals(type) ? tip(s, r, row, viewer) : post(s, r, row, viewer));
            data.add("tip".equals(type) ? "tips" : "posts", list);
            data.add("next", JsonNull.INSTANCE);
            if ("tip".equals(type))
                data.addProperty("tip_count", list.size());
            return MainRoutes.ok(data);
        }
    }

    /** POST /user/tip/terminate: token, stock_code, tip_id; only the author, only while pending (0) or active (1). */
    static Reply terminateTip(Store s, Req r) {
        synchronized (s) {
            SfUser u = s.sfUserByToken(r.param("token"));
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            JsonObject t = s.sfTick("tip", "tip_id", String.valueOf(r.intParam("tip_id", -1)));
            if (t == null || !t.get("stock_code").getAsString().equals(r.param("stock_code")))
                return MainRoutes.fail(NOT_FOUND);
            int status = t.get("status").getAsInt();
            if (t.get("uid").getAsInt() != u.uid() || (status != 0 && status != 1))
                return MainRoutes.fail(NOT_ALLOWED);
            t.addProperty("status", 3);
            t.addProperty("end_time", GraphQl.now());
            t.addProperty("end_price", price(s, t.get("stock_code").getAsString()));
            return MainRoutes.ok(new JsonObject());
        }
    }

    /** POST /user/post/delete: token, post_id; only the author. */
    static Reply deletePost(Store s, Req r) {
        synchronized (s) {
            SfUser u = s.sfUserByToken(r.param("token"));
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            JsonObject p = s.sfTick("post", "post_id", String.valueOf(r.intParam("post_id", -1)));
            if (p == null)
                return MainRoutes.fail(NOT_FOUND);
            if (p.get("uid").getAsInt() != u.uid())
                return MainRoutes.fail(NOT_ALLOWED);
            s.sfTicks.remove(p);
            return MainRoutes.ok(new JsonObject());
        }
    }

    static double price(Store s, String code) {
        JsonObject row = s.stocks.get(code);
        return row == null ? 0 : row.get("price").getAsDouble();
    }

    /** reaction_count, user_reaction and comment_count of an object from the GraphQL state. */
    static void social(Store s, String type, int id, SfUser viewer, JsonObject into) {
        Map<Integer, GraphQl.Reaction> byUser = s.graph.reactions.getOrDefault(type + ":" + id, new LinkedHashMap<>());
        JsonObject counts = GraphQl.counts(byUser, viewer);
        JsonElement mine = counts.remove("userReaction");
        counts.remove("__typename");
        into.add("reaction_count", counts);
        into.add("user_reaction", mine);
        int comments = 0;
        for (GraphQl.Comment c : s.graph.comments.values())
            if (c.parentType.equals(type) && c.parentId.equals(String.valueOf(id)) && c.status.equals("active"))
                comments++;
        into.addProperty("comment_count", comments);
        into.addProperty("fb_comment_count", 0);
    }

    /** A feed item (Tick): the tip or post with its "type". */
    static JsonObject tick(Store s, Req r, JsonObject row, SfUser viewer) {
        String type = row.get("type").getAsString();
        JsonObject o = type.equals("tip") ? tip(s, r, row, viewer) : post(s, r, row, viewer);
        o.addProperty("type", type);
        return o;
    }

    /** A tip (Tips): it ends at 16:00 HKT period_days after the day it was made; stop_gain / stop_loss and ret_rate in per cent. */
    static JsonObject tip(Store s, Req r, JsonObject t, SfUser viewer) {
        String code = t.get("stock_code").getAsString();
        double price = t.get("price").getAsDouble(), gain = t.get("stop_gain").getAsDouble(),
                loss = t.get("stop_loss").getAsDouble(), now = price(s, code);
        int direction = t.get("direction").getAsInt(), status = t.get("status").getAsInt();
        double sign = direction == 1 ? 1 : -1;
        double end = t.get("end_price").getAsDouble(), last = status == 3 ? end : now;
        long created = t.get("create_time").getAsLong();
        LocalDate day = Instant.ofEpochSecond(created).atZone(MainRoutes.HK).toLocalDate();
        JsonObject o = new JsonObject();
        o.addProperty("tip_id", t.get("tip_id").getAsInt());
        o.addProperty("stock_code", code);
        o.addProperty("direction", direction);
        o.addProperty("expiry_time", day.plusDays(t.get("period_days").getAsInt()).atTime(16, 0).atZone(MainRoutes.HK).toEpochSecond());
        o.addProperty("create_time", created);
        o.addProperty("end_time", t.get("end_time").getAsLong());
        o.addProperty("price", price);
        o.addProperty("stock_price", now);
        o.addProperty("end_price", end);
        JsonObject stock = s.stocks.get(code);
        o.addProperty("suspended", stock == null ? 0 : stock.get("suspended").getAsInt());
        o.addProperty("buff", t.get("buff").getAsInt());
        o.addProperty("stop_gain", gain);
        o.addProperty("stop_loss", loss);
        o.addProperty("stop_gain_price", gain == 0 ? 0 : MainRoutes.round(price * (1 + sign * gain / 100), 3));
        o.addProperty("stop_loss_price", loss == 0 ? 0 : MainRoutes.round(price * (1 - sign * loss / 100), 3));
        o.addProperty("ret_rate", status == 0 ? 0 : MainRoutes.round(sign * (last - price) / price * 100, 2));
        o.addProperty("comment", t.get("comment").getAsString());
        social(s, "tip", t.get("tip_id").getAsInt(), viewer, o);
        o.addProperty("status", status);
        o.addProperty("url", MainRoutes.abs(r, "/web/tip/" + t.get("hash_id").getAsString()));
        o.add("user", MainFeedRoutes.user(s, r, s.sfUsers.get(t.get("uid").getAsInt()), viewer));
        return o;
    }

    /** A post (Post); url_og_meta (a link preview) is left out: a JSON null would not parse as an object. */
    static JsonObject post(Store s, Req r, JsonObject p, SfUser viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("post_id", p.get("post_id").getAsInt());
        o.add("title", p.get("title"));
        o.add("content", p.get("content"));
        o.add("stock_codes", p.get("stock_codes"));
        // "" = no background (the app reads the field as a URL without a null check)
        o.addProperty("bg_img", p.get("bg_img").isJsonNull() ? "" : MainRoutes.abs(r, p.get("bg_img").getAsString()));
        o.addProperty("url", MainRoutes.abs(r, "/web/post/" + p.get("hash_id").getAsString()));
        JsonArray imgs = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("imgs")) {
            JsonObject img = e.getAsJsonObject().deepCopy();
            img.addProperty("url", MainRoutes.abs(r, img.get("url").getAsString()));
            imgs.add(img);
        }
        o.add("imgs", imgs);
        o.addProperty("create_time", p.get("create_time").getAsLong());
        social(s, "post", p.get("post_id").getAsInt(), viewer, o);
        o.add("user", MainFeedRoutes.user(s, r, s.sfUsers.get(p.get("uid").getAsInt()), viewer));
        return o;
    }
}
