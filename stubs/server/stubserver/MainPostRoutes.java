// Stand-in backend: REST routes of the main program's post and tip pages (see StubServer):
// object/get for type "post" and "tip" (other types go on to the handler registered before),
// /user/tip/terminate and /user/post/delete. Posts and tips are kept here, seeded from
// data/main-posts.json (with seed comments and reactions put into the GraphQL state); their
// comment and reaction counts are read from the GraphQL state (GraphQl.State).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.SfUser;

final class MainPostRoutes {

    static final int NOT_FOUND = 12001, NOT_ALLOWED = 12002;

    /** Tip rows by tip_id (stored fields as in the data file plus status/end fields). */
    static final Map<Integer, JsonObject> TIPS = new LinkedHashMap<>();
    /** Post rows by post_id; a deleted post is removed. */
    static final Map<Integer, JsonObject> POSTS = new LinkedHashMap<>();

    private MainPostRoutes() {
    }

    static void register(Store s) {
        TIPS.clear();
        POSTS.clear();
        long now = GraphQl.now();
        JsonObject seed;
        try {
            seed = Store.json("main-posts.json").getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("tips")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            long created = now - t.get("days_ago").getAsLong() * 24 * 3600;
            t.addProperty("create_time", created);
            t.addProperty("expiry_time", created + t.get("period_days").getAsLong() * 24 * 3600);
            t.addProperty("end_time", 0);
            t.addProperty("end_price", 0);
            TIPS.put(t.get("tip_id").getAsInt(), t);
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("create_time", now - p.get("days_ago").getAsLong() * 24 * 3600);
            POSTS.put(p.get("post_id").getAsInt(), p);
        }
        GraphQl.State g = s.graph;
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            GraphQl.Comment c = new GraphQl.Comment();
            c.id = g.nextCommentId++;
            c.parentType = o.get("parent_type").getAsString();
            c.parentId = o.get("parent_id").getAsString();
            c.userId = o.get("uid").getAsInt();
            c.content = o.get("content").getAsString();
            c.createTime = now - o.get("minutes_ago").getAsLong() * 60;
            g.comments.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("reactions")) {
            JsonObject o = e.getAsJsonObject();
            GraphQl.Reaction re = new GraphQl.Reaction();
            re.id = g.nextReactionId++;
            re.type = o.get("reaction").getAsString();
            re.createTime = now;
            g.reactions.computeIfAbsent(o.get("parent_type").getAsString() + ":" + o.get("parent_id").getAsString(),
                    k -> new LinkedHashMap<>()).put(o.get("uid").getAsInt(), re);
        }
        Handler before = StubServer.routeFor("/object/get");
        StubServer.route("/object/get", r -> {
            String type = r.param("type");
            if ("tip".equals(type) || "post".equals(type))
                return objectGet(s, r, type);
            return before != null ? before.handle(r) : Reply.status(404, "no object type " + type);
        });
        StubServer.route("/user/tip/terminate", r -> terminateTip(s, r));
        StubServer.route("/user/post/delete", r -> deletePost(s, r));
    }

    /** POST object/get: token (optional), type tip|post, id = the object's hash id. */
    static Reply objectGet(Store s, Req r, String type) {
        String id = r.param("id");
        synchronized (s) {
            SfUser viewer = s.sfUserByToken(r.param("token"));
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject row : ("tip".equals(type) ? TIPS : POSTS).values())
                if (row.get("hash_id").getAsString().equals(id))
                    list.add("tip".equals(type) ? tip(s, r, row, viewer) : post(s, r, row, viewer));
            if (list.size() == 0)
                return MainRoutes.fail(NOT_FOUND);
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
            JsonObject t = TIPS.get(r.intParam("tip_id", -1));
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
            JsonObject p = POSTS.get(r.intParam("post_id", -1));
            if (p == null)
                return MainRoutes.fail(NOT_FOUND);
            if (p.get("uid").getAsInt() != u.uid())
                return MainRoutes.fail(NOT_ALLOWED);
            POSTS.remove(p.get("post_id").getAsInt());
            return MainRoutes.ok(new JsonObject());
        }
    }

    static double price(Store s, String code) {
        JsonObject row = s.stocks.get(code);
        return row == null ? 0 : row.get("price").getAsDouble();
    }

    /** The FriendBasicInfo of a user as the viewer sees it. */
    static JsonObject user(Store s, Req r, int uid, SfUser viewer) {
        SfUser u = s.sfUsers.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("name", u == null ? "" : u.str("name"));
        o.addProperty("profile_pic", MainRoutes.abs(r, "/img/avatar/" + uid + ".png"));
        o.addProperty("level", u == null ? 0 : u.row.get("level").getAsInt());
        o.addProperty("hit_rate", u == null ? 0 : u.row.get("hit_rate").getAsDouble());
        o.addProperty("ret_rate", u == null ? 0 : u.row.get("ret_rate").getAsDouble());
        o.add("badge", u == null ? new JsonArray() : u.row.get("badge"));
        o.addProperty("is_following", viewer != null && viewer.followingUsers.contains(uid));
        return o;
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

    static JsonObject tip(Store s, Req r, JsonObject t, SfUser viewer) {
        String code = t.get("stock_code").getAsString();
        double price = t.get("price").getAsDouble(), gain = t.get("stop_gain").getAsDouble(),
                loss = t.get("stop_loss").getAsDouble(), now = price(s, code);
        int direction = t.get("direction").getAsInt();
        double end = t.get("end_price").getAsDouble(), last = t.get("status").getAsInt() == 3 ? end : now;
        JsonObject o = new JsonObject();
        o.addProperty("tip_id", t.get("tip_id").getAsInt());
        o.addProperty("stock_code", code);
        o.addProperty("direction", direction);
        o.addProperty("expiry_time", t.get("expiry_time").getAsLong());
        o.addProperty("create_time", t.get("create_time").getAsLong());
        o.addProperty("end_time", t.get("end_time").getAsLong());
        o.addProperty("price", price);
        o.addProperty("stock_price", now);
        o.addProperty("end_price", end);
        JsonObject stock = s.stocks.get(code);
        o.addProperty("suspended", stock == null ? 0 : stock.get("suspended").getAsInt());
        o.addProperty("buff", t.get("buff").getAsInt());
        o.addProperty("stop_gain", gain);
        o.addProperty("stop_loss", loss);
        o.addProperty("stop_gain_price", gain == 0 ? 0 : MainRoutes.round(price * (direction == 1 ? 1 + gain : 1 - gain), 3));
        o.addProperty("stop_loss_price", loss == 0 ? 0 : MainRoutes.round(price * (direction == 1 ? 1 - loss : 1 + loss), 3));
        o.addProperty("ret_rate", MainRoutes.round((direction == 1 ? last - price : price - last) / price, 4));
        o.addProperty("comment", t.get("comment").getAsString());
        social(s, "tip", t.get("tip_id").getAsInt(), viewer, o);
        o.addProperty("status", t.get("status").getAsInt());
        o.addProperty("url", MainRoutes.abs(r, "/web/tip/" + t.get("hash_id").getAsString()));
        o.add("user", user(s, r, t.get("uid").getAsInt(), viewer));
        return o;
    }

    static JsonObject post(Store s, Req r, JsonObject p, SfUser viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("post_id", p.get("post_id").getAsInt());
        o.add("title", p.get("title"));
        o.add("content", p.get("content"));
        o.add("stock_codes", p.get("stock_codes"));
        o.add("bg_img", p.get("bg_img"));
        o.addProperty("url", MainRoutes.abs(r, "/web/post/" + p.get("hash_id").getAsString()));
        o.add("imgs", p.get("imgs"));
        o.addProperty("create_time", p.get("create_time").getAsLong());
        social(s, "post", p.get("post_id").getAsInt(), viewer, o);
        o.add("user", user(s, r, p.get("uid").getAsInt(), viewer));
        return o;
    }
}
