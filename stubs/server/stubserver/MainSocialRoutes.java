// Stand-in backend: routes of the main program's people pages (profiles, follows, posts, gifts, coins) (see StubServer).
// State: extra users and gifts seeded from data/sf-social.json; posts and tips live in Store.sfTicks,
// follows in Store's users, coins in each user's "gold" and received gifts in "gift_count". Replies are
// {status, data} as in MainRoutes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.SfUser;

final class MainSocialRoutes {

    /** Statuses of the post and gift calls (PostCreationFragment, MyAccount.sendGift). */
    static final int POST_DAILY_LIMIT_REACHED = 30000, POST_IMAGE_NOT_ALLOWED = 30001, POST_BG_NOT_FOUND = 30002,
            NOT_ENOUGH_GOLD = 40000, UNKNOWN_ITEM = 40001, RECEIPT_REFUSED = 40002, EMPTY_POST = 40003;
    static final int PAGE = 10;

    /** Gifts in the order sent: {from, to, product_id, send_time}. */
    static List<JsonObject> gifts;
    /** Uploaded post images by id. */
    static Map<Integer, byte[]> images;
    /** Purchase tokens already credited. */
    static Set<String> purchaseTokens;
    /** Redeem access codes handed out, by code -> uid. */
    static Map<String, Integer> redeemCodes;
    static int nextImageId;

    private MainSocialRoutes() {
    }

    static void register(Store s) {
        gifts = new ArrayList<>();
        images = new ConcurrentHashMap<>();
        purchaseTokens = new HashSet<>();
        redeemCodes = new HashMap<>();
        nextImageId = 1;
        seed(s);

        StubServer.route("/object/get", r -> objectGet(s, r));
        StubServer.route("/user/post/list", r -> postList(s, r));
        StubServer.route("/user/post/create", r -> postCreate(s, r));
        StubServer.route("/user/post/image", MainSocialRoutes::postImage);
        StubServer.route("/user/tip/list", r -> tipList(s, r));
        StubServer.route("/user/follow/user/add", r -> followUser(s, r, true));
        StubServer.route("/user/follow/user/remove", r -> followUser(s, r, false));
        StubServer.route("/user/follow/user/list_following", r -> friendList(s, r, true));
        StubServer.route("/user/follow/user/list_follower", r -> friendList(s, r, false));
        StubServer.route("/user/suggest/user/list", r -> suggestedUsers(s, r));
        StubServer.route("/user/gift/send_gift", r -> sendGift(s, r));
        StubServer.route("/user/gift/list", r -> giftList(s, r));
        StubServer.route("/user/gift/send_history", r -> giftSentHistory(s, r));
        StubServer.route("/user/get_gift_redeem_access_code", r -> redeemCode(s, r));
        StubServer.route("/user/purchase", r -> purchase(s, r));
    }

    static void seed(Store s) {
        long now = java.lang.System.currentTimeMillis() / 1000L;
        JsonObject data;
        try {
            data = Store.json("sf-social.json").getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (s) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                SfUser u = new SfUser();
                u.row = e.getAsJsonObject().deepCopy();
                for (JsonElement c : u.row.getAsJsonArray("following_stock"))
                    u.followingStock.add(c.getAsString());
                for (JsonElement c : u.row.getAsJsonArray("following_users"))
                    u.followingUsers.add(c.getAsInt());
                s.sfUsers.putIfAbsent(u.uid(), u);
            }
        }
        for (JsonElement e : data.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("send_time", now - g.get("hours_ago").getAsLong() * 3600);
            gifts.add(g);
        }
    }

    // ------------------------------------------------------------------ helpers

    static SfUser viewer(Store s, Req r) {
        return s.sfUserByToken(r.param("token"));
    }

    static int offsetOf(Req r) {
        return Math.max(0, r.intParam("offset", 0));
    }

    /**
     * The page from offset; "next" is the offset of the following page, "" on the last (the lists
     * page on while next is not "", and some test it with equals without a null check).
     */
    static <T> List<T> page(List<T> all, int offset, JsonObject data) {
        int end = Math.min(all.size(), offset + PAGE);
        data.addProperty("next", end < all.size() ? String.valueOf(end) : "");
        return offset >= all.size() ? new ArrayList<>() : all.subList(offset, end);
    }

    /** The gifts whose key is the uid, newest first (by send_time; later rows first on a tie). */
    static List<JsonObject> newestFirstOf(List<JsonObject> rows, String key, int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--)
            if (rows.get(i).get(key).getAsInt() == uid)
                out.add(rows.get(i));
        out.sort((a, b) -> Long.compare(b.get("send_time").getAsLong(), a.get("send_time").getAsLong()));
        return out;
    }

    static JsonObject sumOfBadges(Store s, SfUser u) {
        int postLimit = 0, postImage = 0;
        JsonArray bgs = new JsonArray();
        for (JsonElement id : u.row.getAsJsonArray("badge"))
            for (JsonElement b : s.sfBadges)
                if (b.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
                    postLimit += b.getAsJsonObject().get("post_limit").getAsInt();
                    postImage += b.getAsJsonObject().get("post_image").getAsInt();
                    for (JsonElement bg : b.getAsJsonObject().getAsJsonArray("post_bg"))
                        bgs.add(bg.getAsJsonObject().get("id"));
                }
        JsonObject o = new JsonObject();
        o.addProperty("post_limit", postLimit);
        o.addProperty("post_image", postImage);
        o.add("post_bg", bgs);
        return o;
    }

    static JsonObject configItem(Store s, String list, String productId) {
        return configItem(s, list, "product_id", productId);
    }

    /** The item of a config list (gifts, iap) whose key field holds the id; null if none. */
    static JsonObject configItem(Store s, String list, String key, String id) {
        for (JsonElement e : s.sfConfig.getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    static int gold(SfUser u) {
        return u.row.get("gold").getAsInt();
    }

    // ------------------------------------------------------------------ profiles

    /** POST object/get: type user + id (hash) answers {users:[Profile]}; tips and posts are MainPostRoutes'. */
    static Reply objectGet(Store s, Req r) {
        String type = r.param("type");
        if (!"user".equals(type))
            return MainPostRoutes.objectGet(s, r, type);
        synchronized (s) {
            for (SfUser u : s.sfUsers.values()) {
                if (u.str("hash_id").equals(r.param("id"))) {
                    JsonArray users = new JsonArray();
                    users.add(MainRoutes.profileOf(s, r, u, viewer(s, r)));
                    JsonObject d = new JsonObject();
                    d.add("users", users);
                    return MainRoutes.ok(d);
                }
            }
        }
        return MainRoutes.fail(MainRoutes.USER_NOT_FOUND);
    }

    /** POST /user/post/list: uid, offset (+ token) -> {posts, next}, newest first. */
    static Reply postList(Store s, Req r) {
        synchronized (s) {
            SfUser u = s.sfUsers.get(r.intParam("uid", -1));
            if (u == null)
                return MainRoutes.fail(MainRoutes.USER_NOT_FOUND);
            SfUser viewer = viewer(s, r);
            JsonObject d = new JsonObject();
            JsonArray out = new JsonArray();
            for (JsonObject p : page(s.sfTicksNewestFirst(o -> o.get("type").getAsString().equals("post")
                    && o.get("uid").getAsInt() == u.uid()), offsetOf(r), d))
                out.add(MainPostRoutes.post(s, r, p, viewer));
            d.add("posts", out);
            return MainRoutes.ok(d);
        }
    }

    /**
     * POST /user/post/create: token, title, content, stock_code[], bg_code (form), or multipart with
     * img[] files. Limits come from the author's badges: posts a day, images a post, backgrounds.
     */
    static Reply postCreate(Store s, Req r) {
        List<byte[]> files = fileParts(r, "img[]");
        synchronized (s) {
            SfUser u = viewer(s, r);
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            String content = r.param("content") == null ? "" : r.param("content");
            if (content.trim().isEmpty() && files.isEmpty())
                return MainRoutes.fail(EMPTY_POST);
            JsonObject perms = sumOfBadges(s, u);
            long dayAgo = java.lang.System.currentTimeMillis() / 1000L - 24 * 3600;
            int today = 0;
            for (JsonObject p : s.sfTicks)
                if (p.get("type").getAsString().equals("post") && p.get("uid").getAsInt() == u.uid()
                        && p.get("create_time").getAsLong() > dayAgo)
                    today++;
            if (today >= perms.get("post_limit").getAsInt())
                return MainRoutes.fail(POST_DAILY_LIMIT_REACHED);
            if (files.size() > perms.get("post_image").getAsInt())
                return MainRoutes.fail(POST_IMAGE_NOT_ALLOWED);
            String bg = r.param("bg_code");
            if (bg != null && !perms.getAsJsonArray("post_bg").contains(new com.google.gson.JsonPrimitive(bg)))
                return MainRoutes.fail(POST_BG_NOT_FOUND);
            JsonArray codes = new JsonArray();
            for (String c : r.params("stock_code[]"))
                if (s.stocks.containsKey(c))
                    codes.add(c);
            JsonArray imgs = new JsonArray();
            for (byte[] f : files) {
                int id = nextImageId++;
                images.put(id, f);
                JsonObject img = new JsonObject();
                img.addProperty("url", "/user/post/image?id=" + id);
                img.addProperty("width", 64);
                img.addProperty("height", 64);
                imgs.add(img);
            }
            JsonObject p = new JsonObject();
            p.addProperty("type", "post");
            p.addProperty("post_id", s.nextPostId++);
            p.addProperty("hash_id", "p" + p.get("post_id").getAsInt());
            p.addProperty("uid", u.uid());
            p.addProperty("title", r.param("title") == null ? "" : r.param("title"));
            p.addProperty("content", content);
            p.add("stock_codes", codes);
            p.add("imgs", imgs);
            p.add("bg_img", bg == null ? JsonNull.INSTANCE : configItem(s, "post_bg", "id", bg).get("img"));
            p.addProperty("create_time", java.lang.System.currentTimeMillis() / 1000L);
            s.sfTicks.add(p);
            JsonObject d = new JsonObject();
            d.add("post_id", p.get("post_id"));
            return MainRoutes.ok(d);
        }
    }

    /** GET /user/post/image?id=: an uploaded post image as it was sent. */
    static Reply postImage(Req r) {
        byte[] b = images.get(r.intParam("id", -1));
        return b == null ? Reply.status(404, "no such image") : Reply.bytes("application/octet-stream", b);
    }

    /** The file parts of a multipart body with the given field name. */
    static List<byte[]> fileParts(Req r, String name) {
        List<byte[]> out = new ArrayList<>();
        String ct = r.headers.getOrDefault("content-type", "");
        if (!ct.startsWith("multipart/form-data") || !ct.contains("boundary="))
            return out;
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        Pattern named = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            String head = part.substring(0, split);
            Matcher m = named.matcher(head);
            if (!m.find() || !m.group(1).equals(name) || !head.contains("filename="))
                continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            out.add(value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return out;
    }

    // ------------------------------------------------------------------ tips

    static JsonArray ref(Store s) {
        JsonArray ref = new JsonArray();
        JsonObject i = s.sfIndices.get(0).getAsJsonObject();
        JsonObject o = new JsonObject();
        o.add("indice_code", i.get("code"));
        o.add("name", i.get("name"));
        o.add("val", i.get("val"));
        o.add("performance", i.get("performance"));
        ref.add(o);
        return ref;
    }

    /** POST /user/tip/list: uid, offset (+ token) -> {tips, next, tip_count, ref}, newest first. */
    static Reply tipList(Store s, Req r) {
        synchronized (s) {
            SfUser u = s.sfUsers.get(r.intParam("uid", -1));
            if (u == null)
                return MainRoutes.fail(MainRoutes.USER_NOT_FOUND);
            SfUser viewer = viewer(s, r);
            List<JsonObject> all = s.sfTicksNewestFirst(o -> o.get("type").getAsString().equals("tip")
                    && o.get("uid").getAsInt() == u.uid());
            JsonObject d = new JsonObject();
            JsonArray out = new JsonArray();
            for (JsonObject t : page(all, offsetOf(r), d))
                out.add(MainPostRoutes.tip(s, r, t, viewer));
            d.add("tips", out);
            d.addProperty("tip_count", all.size());
            d.add("ref", ref(s));
            return MainRoutes.ok(d);
        }
    }

    // ------------------------------------------------------------------ follows

    /** POST user/follow/user/add|remove: token, uid[]. A user cannot follow themself. */
    static Reply followUser(Store s, Req r, boolean add) {
        synchronized (s) {
            SfUser u = viewer(s, r);
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            for (String id : r.params("uid[]")) {
                int uid;
                try {
                    uid = Integer.parseInt(id.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (uid == u.uid() || !s.sfUsers.containsKey(uid))
                    continue;
                if (add)
                    u.followingUsers.add(uid);
                else
                    u.followingUsers.remove(uid);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", MainRoutes.OK);
            return Reply.json(o);
        }
    }

    /**
     * POST user/follow/user/list_following|list_follower: uid + page (10 a page, from 0) or keyword
     * (name contains it, case-insensitive, all matches); token optional -> {users, count}.
     */
    static Reply friendList(Store s, Req r, boolean following) {
        synchronized (s) {
            SfUser target = s.sfUsers.get(r.intParam("uid", -1));
            if (target == null)
                return MainRoutes.fail(MainRoutes.USER_NOT_FOUND);
            SfUser viewer = viewer(s, r);
            List<SfUser> all = new ArrayList<>();
            for (SfUser u : s.sfUsers.values())
                if (following ? target.followingUsers.contains(u.uid()) : u.followingUsers.contains(target.uid()))
                    all.add(u);
            String keyword = r.param("keyword");
            List<SfUser> shown;
            if (keyword != null) {
                shown = new ArrayList<>();
                for (SfUser u : all)
                    if (u.str("name").toLowerCase().contains(keyword.trim().toLowerCase()))
                        shown.add(u);
            } else {
                int from = Math.max(0, r.intParam("page", 0)) * PAGE;
                shown = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
            }
            JsonArray users = new JsonArray();
            for (SfUser u : shown)
                users.add(MainFeedRoutes.user(s, r, u, viewer));
            JsonObject d = new JsonObject();
            d.add("users", users);
            d.addProperty("count", keyword != null ? shown.size() : all.size());
            return MainRoutes.ok(d);
        }
    }

    /** GET/POST /user/suggest/user/list (+ token): users the viewer does not follow yet, best hit rate first, ten at most. */
    static Reply suggestedUsers(Store s, Req r) {
        synchronized (s) {
            SfUser viewer = viewer(s, r);
            List<SfUser> all = new ArrayList<>();
            for (SfUser u : s.sfUsers.values())
                if (viewer == null || (u != viewer && !viewer.followingUsers.contains(u.uid())))
                    all.add(u);
            all.sort((a, b) -> Double.compare(b.row.get("hit_rate").getAsDouble(), a.row.get("hit_rate").getAsDouble()));
            JsonArray out = new JsonArray();
            for (SfUser u : all.subList(0, Math.min(PAGE, all.size())))
                out.add(MainFeedRoutes.user(s, r, u, viewer));
            return MainRoutes.ok(out);
        }
    }

    // ------------------------------------------------------------------ gifts and coins

    /** POST /user/gift/send_gift: token, uid (receiver), gift (product id) -> {gold} left; the price comes off the sender's coins. */
    static Reply sendGift(Store s, Req r) {
        synchronized (s) {
            SfUser from = viewer(s, r);
            if (from == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            SfUser to = s.sfUsers.get(r.intParam("uid", -1));
            if (to == null || to == from)
                return MainRoutes.fail(MainRoutes.USER_NOT_FOUND);
            JsonObject item = configItem(s, "gifts", r.param("gift") == null ? "" : r.param("gift"));
            if (item == null)
                return MainRoutes.fail(UNKNOWN_ITEM);
            int price = item.get("gold").getAsInt();
            if (gold(from) < price)
                return MainRoutes.fail(NOT_ENOUGH_GOLD);
            from.row.addProperty("gold", gold(from) - price);
            to.row.addProperty("gift_count", to.row.get("gift_count").getAsInt() + 1);
            JsonObject g = new JsonObject();
            g.addProperty("from", from.uid());
            g.addProperty("to", to.uid());
            g.add("product_id", item.get("product_id"));
            g.addProperty("send_time", java.lang.System.currentTimeMillis() / 1000L);
            gifts.add(g);
            JsonObject d = new JsonObject();
            d.addProperty("gold", gold(from));
            return MainRoutes.ok(d);
        }
    }

    static JsonObject giftJson(Store s, Req r, JsonObject g, boolean withSender) {
        JsonObject item = configItem(s, "gifts", g.get("product_id").getAsString());
        JsonObject o = new JsonObject();
        o.add("gift_item", MainRoutes.withAbsImages(r, singleton(item), "img", "img_shadow", "img_blank").get(0));
        SfUser other = s.sfUsers.get(g.get(withSender ? "from" : "to").getAsInt());
        JsonObject who = new JsonObject();
        who.addProperty("uid", other.uid());
        who.addProperty("name", other.str("name"));
        who.addProperty("profile_pic", MainRoutes.abs(r, "/img/avatar/" + other.uid() + ".png"));
        o.add(withSender ? "sender" : "receiver", who);
        o.add("send_time", g.get("send_time"));
        return o;
    }

    static JsonArray singleton(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** POST /user/gift/list: token -> the gifts received {next, gifts (newest first, with sender), summary {product_id: count}}. */
    static Reply giftList(Store s, Req r) {
        synchronized (s) {
            SfUser u = viewer(s, r);
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            JsonArray out = new JsonArray();
            JsonObject summary = new JsonObject();
            for (JsonObject g : newestFirstOf(gifts, "to", u.uid())) {
                out.add(giftJson(s, r, g, true));
                String id = g.get("product_id").getAsString();
                summary.addProperty(id, (summary.has(id) ? summary.get(id).getAsInt() : 0) + 1);
            }
            JsonObject d = new JsonObject();
            d.addProperty("next", "");
            d.add("gifts", out);
            d.add("summary", summary);
            return MainRoutes.ok(d);
        }
    }

    /** POST /user/gift/send_history: offset, token -> {next, gifts (newest first, with receiver)}. */
    static Reply giftSentHistory(Store s, Req r) {
        synchronized (s) {
            SfUser u = viewer(s, r);
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            JsonObject d = new JsonObject();
            JsonArray out = new JsonArray();
            for (JsonObject g : page(newestFirstOf(gifts, "from", u.uid()), offsetOf(r), d))
                out.add(giftJson(s, r, g, false));
            d.add("gifts", out);
            return MainRoutes.ok(d);
        }
    }

    /** POST /user/get_gift_redeem_access_code: token -> {code}, a fresh one-off code for the redeem page. */
    static Reply redeemCode(Store s, Req r) {
        synchronized (s) {
            SfUser u = viewer(s, r);
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            redeemCodes.put(code, u.uid());
            JsonObject d = new JsonObject();
            d.addProperty("code", code);
            return MainRoutes.ok(d);
        }
    }

    /**
     * POST /user/purchase: token, receipt (the purchase's JSON: productId, purchaseToken,
     * purchaseState), sig -> {gold}. A completed purchase (state 0) of a known coin pack is credited
     * once per purchase token.
     */
    static Reply purchase(Store s, Req r) {
        JsonObject receipt;
        try {
            JsonElement e = new JsonParser().parse(r.param("receipt") == null ? "" : r.param("receipt"));
            receipt = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            receipt = null;
        }
        synchronized (s) {
            SfUser u = viewer(s, r);
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            if (receipt == null || !receipt.has("productId") || !receipt.has("purchaseToken")
                    || !receipt.has("purchaseState") || receipt.get("purchaseState").getAsInt() != 0)
                return MainRoutes.fail(RECEIPT_REFUSED);
            // the store's product id of a coin pack is its package_id (PurchaseCoinsFragment queries those)
            JsonObject pack = configItem(s, "iap", "package_id", receipt.get("productId").getAsString());
            if (pack == null)
                return MainRoutes.fail(UNKNOWN_ITEM);
            if (!purchaseTokens.add(receipt.get("purchaseToken").getAsString()))
                return MainRoutes.fail(RECEIPT_REFUSED);
            u.row.addProperty("gold", gold(u) + pack.get("gold").getAsInt());
            JsonObject d = new JsonObject();
            d.addProperty("gold", gold(u));
            return MainRoutes.ok(d);
        }
    }
}
