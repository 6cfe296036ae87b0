// Stand-in backend: routes of the second program's market, post, expert, portfolio, event and stock pages (see StubServer).
//
// State: posts, votes, comments, likes, bookmarks, notifications, events and news live here (seeded from
// data/mz-market.json, times counted back from the start): the one store of the second program's posts,
// which every post route reads and writes (feeds, post by id, posts by user, like, comment, bookmark,
// bookmark list, notifications, new post); users, their watch lists and portfolios are the shared
// Store.mzUsers. Every reply is made from that state and the request.
// Quote-service paths served here (see IC_URL of the app): /xml/news/newsList (SP_News rows) and
// /xml/marketdata/sectorStocks (SP_SectorStock rows).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.MzUser;

/**
 * Serves the market, post, vote, event, news, ranking, portfolio and user-search routes from
 * in-memory state: register must run first, since it sets store, calls seed (which reloads posts,
 * votes, comments, likes, bookmarks, notices, events and news from mz-market.json, turning each
 * hours_ago into a time before now) and then binds every path. Bookmarks are kept as
 * "userId:postId" strings, likes and comments as rows keyed by post_id, and feed, profile,
 * notification and ranking replies are built from these lists together with the users in
 * Store.mzUsers. Handlers that touch only this class's lists synchronize on the class, those that
 * change users lock store, and rank and postChart take both locks, store before the class.
 */
final class SecondMarketRoutes {

    private SecondMarketRoutes() {
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** Page size of the feeds. */
    static final int PAGE = 10;
    /** Vote durations by vote_type (the app's vote_duri_type: 1 day, 1 week, 1 month, 3 months), in days. */
    static final int[] VOTE_DAYS = {1, 7, 30, 91};

    static Store store;
    static final List<JsonObject> posts = new ArrayList<>();
    static final List<JsonObject> votes = new ArrayList<>();
    static final List<JsonObject> comments = new ArrayList<>();
    static final List<JsonObject> likes = new ArrayList<>();
    static final Set<String> bookmarks = new LinkedHashSet<>();
    /** Notices to a post's author {user_id, post_id, from, type (0 like, 1 comment), notice_time}, oldest first. */
    static final List<JsonObject> notices = new ArrayList<>();
    static final List<JsonObject> events = new ArrayList<>();
    static final List<JsonObject> news = new ArrayList<>();
    static int nextPostId, nextVoteId, nextTradeId;

    static void register(Store s) {
        store = s;
        seed(s);
        StubServer.route("/molecule_api/event/getEventList.php", r -> eventList(r));
        StubServer.route("/molecule_api/event/getEventDetail.php", r -> eventDetail(r));
        StubServer.route("/molecule_api/event/getAdBanner.php", r -> adBanner(r));
        for (JsonObject e : events)
            if (!e.get("banner").isJsonNull()) {
                // the banner path is relative: the event list puts it under molecule_api/, the ad row under app_api/
                String banner = e.get("banner").getAsString();
                StubServer.route("/molecule_api/" + banner, SecondMarketRoutes::image);
                StubServer.route("/app_api/" + banner, SecondMarketRoutes::image);
            }
        for (MzUser u : s.mzUsers.values())
            if (u.str("profile_pic_url").startsWith("/img/")) {
                // like and comment rows carry the picture path relative: the app puts it under api/ or app_api/
                StubServer.route("/api" + u.str("profile_pic_url"), SecondMarketRoutes::image);
                StubServer.route("/app_api" + u.str("profile_pic_url"), SecondMarketRoutes::image);
            }
        StubServer.route("/api/Post/getUserPost.php", r -> userPost(r));
        StubServer.route("/api/Post/getPostById.php", r -> postById(r));
        StubServer.route("/molecule_api/Post/likePost.php", r -> like(r));
        StubServer.route("/molecule_api/Post/bookmarkPost.php", r -> bookmark(r));
        StubServer.route("/app_api/Post/commentPost.php", r -> comment(r));
        StubServer.route("/molecule_api/Post/newPost.php", r -> newPost(r));
        StubServer.route("/api/Profile/getPostByUserid.php", r -> postsByUser(r));
        StubServer.route("/molecule_api/Profile/getBookmarkPost.php", r -> bookmarkPosts(r));
        StubServer.route("/molecule_api/user/getNotification.php", r -> notifications(r));
        StubServer.route("/molecule_api/Market/addStockToMonitor.php", r -> watch(r, true));
        StubServer.route("/molecule_api/Market/deleteStockFromMonitor.php", r -> watch(r, false));
        StubServer.route("/molecule_api/Portfolio/deleteMonintoring.php", r -> watch(r, false));
        StubServer.route("/molecule_api/Market/voteStock.php", r -> vote(r));
        StubServer.route("/api/Market/getVotingData.php", r -> votingData(r));
        StubServer.route("/molecule_api/Market/getStockDataByStockCode.php", r -> priceChart(r));
        StubServer.route("/molecule_api/Market/getPostChart.php", r -> postChart(r));
        StubServer.route("/molecule_api/Market/getVoteChart.php", r -> voteChart(r));
        StubServer.route("/api/Market/getSectorList.php", r -> sectorList(r));
        StubServer.route("/molecule_api/Ranking/getRank.php", r -> rank(r));
        StubServer.route("/molecule_api/Portfolio/addStockToPortfolio.php", r -> addHolding(r));
        StubServer.route("/molecule_api/Portfolio/removeStockFromPortfolio.php", r -> removeHolding(r));
        StubServer.route("/molecule_api/user/searchUser.php", r -> searchUser(r));
        StubServer.route("/xml/news/newsList", r -> newsList(r));
        StubServer.route("/xml/marketdata/sectorStocks", r -> sectorStocks(r));
    }

    static synchronized void seed(Store s) {
        for (List<?> l : new List<?>[]{posts, votes, comments, likes, notices, events, news})
            l.clear();
        bookmarks.clear();
        JsonObject data;
        try {
            data = Store.json("mz-market.json").getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject p = timed(e, now, "post_time");
            posts.add(p);
            nextPostId = Math.max(nextPostId, p.get("post_id").getAsInt() + 1);
        }
        for (JsonElement e : data.getAsJsonArray("votes")) {
            JsonObject v = timed(e, now, "vote_time");
            LocalDateTime start = LocalDateTime.parse(v.get("vote_time").getAsString(), TIME);
            v.addProperty("target_time", start.plusDays(VOTE_DAYS[v.get("vote_type").getAsInt()]).format(TIME));
            votes.add(v);
            nextVoteId = Math.max(nextVoteId, v.get("vote_id").getAsInt() + 1);
        }
        for (JsonElement e : data.getAsJsonArray("comments"))
            comments.add(timed(e, now, "post_comment_time"));
        for (JsonElement e : data.getAsJsonArray("likes"))
            likes.add(timed(e, now, "post_like_time"));
        for (JsonElement e : data.getAsJsonArray("bookmarks"))
            bookmarks.add(e.getAsJsonObject().get("user_id").getAsInt() + ":" + e.getAsJsonObject().get("post_id").getAsInt());
        for (JsonElement e : data.getAsJsonArray("notifications"))
            notices.add(timed(e, now, "notice_time"));
        for (JsonElement e : data.getAsJsonArray("events"))
            events.add(timed(e, now, "post_time"));
        for (JsonElement e : data.getAsJsonArray("news"))
            news.add(timed(e, now, "time"));
        nextTradeId = 1;
        for (MzUser u : s.mzUsers.values())
            for (JsonObject p : u.portfolio)
                nextTradeId = Math.max(nextTradeId, p.get("trade_id").getAsInt() + 1);
    }

    /** A copy of the seed row with its hours_ago (to the minute) turned into a time under the given key. */
    static JsonObject timed(JsonElement e, LocalDateTime now, String key) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        o.addProperty(key, now.minusMinutes(Math.round(o.remove("hours_ago").getAsDouble() * 60)).format(TIME));
        return o;
    }

    static LocalDateTime time(JsonObject o, String key) {
        return LocalDateTime.parse(o.get(key).getAsString(), TIME);
    }

    static String lang(Req r) {
        return SecondRoutes.lang(r.param("lang"));
    }

    static MzUser user(Req r) {
        return store.mzUsers.get(r.intParam("user_id", -1));
    }

    static Reply list(String key, JsonArray list) {
        JsonObject o = SecondRoutes.status(true);
        o.add(key, list);
        return Reply.json(o);
    }

    /** A stock code as the app sends it ("700", "00700") as an int, or -1. */
    static int code(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static JsonObject stock(int code) {
        return store.stocks.get(String.format("%05d", code));
    }

    // ------------------------------------------------------------------ events

    static JsonObject event(JsonObject e, String lang) {
        JsonObject o = new JsonObject();
        o.add("event_id", e.get("event_id"));
        o.add("title", e.getAsJsonObject("title").get(lang));
        o.add("banner", e.get("banner"));
        o.add("post_time", e.get("post_time"));
        o.add("detail", e.getAsJsonObject("detail").get(lang));
        return o;
    }

    /** GET getEventList.php?lang=: every event, newest first. */
    static synchronized Reply eventList(Req r) {
        JsonArray list = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(events);
        sorted.sort(Comparator.comparing((JsonObject e) -> time(e, "post_time")).reversed());
        for (JsonObject e : sorted)
            list.add(event(e, lang(r)));
        return list("list", list);
    }

    /** GET getEventDetail.php?lang=&event_id=. */
    static synchronized Reply eventDetail(Req r) {
        int id = r.intParam("event_id", -1);
        for (JsonObject e : events)
            if (e.get("event_id").getAsInt() == id) {
                JsonObject o = SecondRoutes.status(true);
                o.add("data", event(e, lang(r)));
                return Reply.json(o);
            }
        return Reply.json(SecondRoutes.status(false));
    }

    /** GET getAdBanner.php?lang=: the events marked as ads that have a banner. */
    static synchronized Reply adBanner(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject e : events)
            if (e.get("ad").getAsBoolean() && !e.get("banner").isJsonNull()) {
                JsonObject o = new JsonObject();
                o.add("event_id", e.get("event_id"));
                o.add("banner", e.get("banner"));
                list.add(o);
            }
        return list("list", list);
    }

    static Reply image(Req r) throws java.io.IOException {
        r.path = r.path.substring(r.path.indexOf("/img/"));
        return Images.serve(r);
    }

    // ------------------------------------------------------------------ posts and votes

    static boolean liked(int userId, int postId) {
        for (JsonObject l : likes)
            if (l.get("user_id").getAsInt() == userId && l.get("post_id").getAsInt() == postId)
                return true;
        return false;
    }

    static JsonObject postItem(Req r, JsonObject p, int viewer) {
        JsonObject o = SecondRoutes.userFields(r, store.mzUsers.get(p.get("user_id").getAsInt()));
        o.add("type", p.get("type"));
        o.add("post_id", p.get("post_id"));
        o.add("stock_code", p.get("stock_code"));
        o.add("post_time", p.get("post_time"));
        o.add("title", p.get("title"));
        o.add("content", p.get("content"));
        o.addProperty("liked", liked(viewer, p.get("post_id").getAsInt()) ? 1 : 0);
        o.addProperty("collected", bookmarks.contains(viewer + ":" + p.get("post_id").getAsInt()) ? 1 : 0);
        return o;
    }

    static JsonObject voteItem(Req r, JsonObject v) {
        JsonObject o = SecondRoutes.userFields(r, store.mzUsers.get(v.get("user_id").getAsInt()));
        o.addProperty("type", "vote");
        for (String k : new String[]{"vote_id", "stock_code", "vote_time", "target_time", "direction", "start_price",
                "target_price", "vote_type", "comment"})
            o.add(k, v.get(k));
        return o;
    }

    static JsonObject post(int id) {
        for (JsonObject p : posts)
            if (p.get("post_id").getAsInt() == id)
                return p;
        return null;
    }

    /**
     * GET getUserPost.php?user_id=&type=all|market|stock|vote then is_following_page=0|1 [&last_time=]
     * (posts of the followed users on 1) or stock_code=700 / "5,700" (items on those stocks).
     * Newest first, a page of PAGE items older than last_time.
     */
    static synchronized Reply userPost(Req r) {
        MzUser viewer = user(r);
        int viewerId = viewer == null ? -1 : viewer.id();
        String type = r.param("type") == null ? "all" : r.param("type");
        Set<Integer> codes = null;
        if (r.param("stock_code") != null) {
            codes = new HashSet<>();
            for (String c : r.param("stock_code").split(","))
                if (code(c) >= 0)
                    codes.add(code(c));
        }
        boolean following = "1".equals(r.param("is_following_page"));
        LocalDateTime before = r.param("last_time") == null || r.param("last_time").isEmpty()
                ? null : LocalDateTime.parse(r.param("last_time").trim(), TIME);
        Set<Integer> onStocks = codes;
        Predicate<JsonObject> keep = item -> {
            int author = item.get("user_id").getAsInt();
            if (following && (viewer == null || !viewer.following.contains(author)))
                return false;
            if (onStocks != null && (item.get("stock_code").isJsonNull() || !onStocks.contains(item.get("stock_code").getAsInt())))
                return false;
            return true;
        };
        List<Object[]> items = new ArrayList<>();
        if (!type.equals("vote"))
            for (JsonObject p : posts)
                if ((type.equals("all") || p.get("type").getAsString().equals(type)) && keep.test(p))
                    items.add(new Object[]{time(p, "post_time"), postItem(r, p, viewerId)});
        if (type.equals("all") || type.equals("vote"))
            for (JsonObject v : votes)
                if (keep.test(v))
                    items.add(new Object[]{time(v, "vote_time"), voteItem(r, v)});
        items.sort((a, b) -> ((LocalDateTime) b[0]).compareTo((LocalDateTime) a[0]));
        JsonArray list = new JsonArray();
        for (Object[] item : items)
            if ((before == null || ((LocalDateTime) item[0]).isBefore(before)) && list.size() < PAGE)
                list.add((JsonObject) item[1]);
        return list("list", list);
    }

    /** GET getPostById.php?user_id=&post_id=: the post with its likes and comments. */
    static synchronized Reply postById(Req r) {
        MzUser viewer = user(r);
        int viewerId = viewer == null ? -1 : viewer.id();
        JsonObject p = post(r.intParam("post_id", -1));
        if (p == null)
            return Reply.json(SecondRoutes.status(false));
        int id = p.get("post_id").getAsInt();
        JsonObject o = SecondRoutes.status(true);
        o.add("post_main", postItem(r, p, viewerId));
        JsonArray likeList = new JsonArray(), commentList = new JsonArray();
        for (JsonObject l : likes)
            if (l.get("post_id").getAsInt() == id) {
                JsonObject row = person(r, l.get("user_id").getAsInt());
                row.add("post_like_time", l.get("post_like_time"));
                likeList.add(row);
            }
        for (JsonObject c : comments)
            if (c.get("post_id").getAsInt() == id) {
                JsonObject row = person(r, c.get("user_id").getAsInt());
                row.add("content", c.get("content"));
                row.add("post_comment_time", c.get("post_comment_time"));
                commentList.add(row);
            }
        o.addProperty("like_count", likeList.size());
        o.addProperty("comment_count", commentList.size());
        o.addProperty("is_liked", liked(viewerId, id) ? 1 : 0);
        o.addProperty("is_bookmarked", bookmarks.contains(viewerId + ":" + id) ? 1 : 0);
        o.add("like_list", likeList);
        o.add("comment_list", commentList);
        return Reply.json(o);
    }

    /**
     * The short user row of a like or comment: user_id, name_display, is_license_verified and
     * profile_pic_url relative to the host (the app adds its own prefix), or "null".
     */
    static JsonObject person(Req r, int userId) {
        MzUser user = store.mzUsers.get(userId);
        JsonObject u = SecondRoutes.userFields(r, user);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"user_id", "name_display", "is_license_verified"})
            o.add(k, u.get(k));
        String pic = user.str("profile_pic_url");
        o.addProperty("profile_pic_url", pic.isEmpty() ? "null" : pic.replaceFirst("^/", ""));
        return o;
    }

    /** GET likePost.php?user_id=&post_id=&is_liked= (the state before the tap): toggles the like. */
    static synchronized Reply like(Req r) {
        MzUser u = user(r);
        JsonObject p = post(r.intParam("post_id", -1));
        if (u == null || p == null)
            return Reply.json(SecondRoutes.status(false));
        int id = p.get("post_id").getAsInt();
        likes.removeIf(l -> l.get("user_id").getAsInt() == u.id() && l.get("post_id").getAsInt() == id);
        if (r.intParam("is_liked", 0) == 0) {
            JsonObject l = new JsonObject();
            l.addProperty("post_id", id);
            l.addProperty("user_id", u.id());
            l.addProperty("post_like_time", LocalDateTime.now().format(TIME));
            likes.add(l);
            notice(p, u, 0);
        }
        return Reply.json(SecondRoutes.status(true));
    }

    /** GET bookmarkPost.php?user_id=&post_id=&is_bookmarked= (the state before the tap): toggles the bookmark. */
    static synchronized Reply bookmark(Req r) {
        MzUser u = user(r);
        JsonObject p = post(r.intParam("post_id", -1));
        if (u == null || p == null)
            return Reply.json(SecondRoutes.status(false));
        String key = u.id() + ":" + p.get("post_id").getAsInt();
        if (r.intParam("is_bookmarked", 0) == 0)
            bookmarks.add(key);
        else
            bookmarks.remove(key);
        return Reply.json(SecondRoutes.status(true));
    }

    /** POST commentPost.php?user_id=&post_id=&lang=, form content. */
    static synchronized Reply comment(Req r) {
        MzUser u = user(r);
        JsonObject p = post(r.intParam("post_id", -1));
        String content = r.param("content");
        if (u == null || p == null || content == null || content.trim().isEmpty())
            return Reply.json(SecondRoutes.status(false));
        JsonObject c = new JsonObject();
        c.addProperty("post_id", p.get("post_id").getAsInt());
        c.addProperty("user_id", u.id());
        c.addProperty("content", content);
        c.addProperty("post_comment_time", LocalDateTime.now().format(TIME));
        comments.add(c);
        notice(p, u, 1);
        return Reply.json(SecondRoutes.status(true));
    }

    /** A notice to the post's author (type 0 like, 1 comment), unless the author did it. */
    static void notice(JsonObject post, MzUser from, int type) {
        if (post.get("user_id").getAsInt() == from.id())
            return;
        JsonObject n = new JsonObject();
        n.add("user_id", post.get("user_id"));
        n.add("post_id", post.get("post_id"));
        n.addProperty("from", from.id());
        n.addProperty("type", type);
        n.addProperty("notice_time", LocalDateTime.now().format(TIME));
        notices.add(n);
    }

    /**
     * GET getPostByUserid.php?user_id=&target_id=&last_time=: the target's posts before last_time, newest first,
     * PAGE a page. The profile sends the last row's time as shown ("yyyy-MM-dd HH:mm"), so times compare as text.
     */
    static synchronized Reply postsByUser(Req r) {
        int viewer = r.intParam("user_id", -1), target = r.intParam("target_id", -1);
        String last = r.param("last_time");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : posts)
            if (p.get("user_id").getAsInt() == target
                    && (last == null || last.isEmpty() || p.get("post_time").getAsString().compareTo(last) < 0))
                mine.add(p);
        mine.sort(Comparator.comparing((JsonObject p) -> time(p, "post_time")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject p : mine.subList(0, Math.min(PAGE, mine.size())))
            list.add(postItem(r, p, viewer));
        return list("list", list);
    }

    /** GET getBookmarkPost.php?user_id=: the user's bookmarked posts, the last bookmarked first. */
    static synchronized Reply bookmarkPosts(Req r) {
        int viewer = r.intParam("user_id", -1);
        List<String> marks = new ArrayList<>(bookmarks);
        JsonArray list = new JsonArray();
        for (int i = marks.size() - 1; i >= 0; i--) {
            String[] mark = marks.get(i).split(":");
            JsonObject p = post(Integer.parseInt(mark[1]));
            if (Integer.parseInt(mark[0]) == viewer && p != null)
                list.add(postItem(r, p, viewer));
        }
        return list("list", list);
    }

    /** GET getNotification.php?user_id=: the user's notices, newest first; pic relative to molecule_api/ or "null". */
    static synchronized Reply notifications(Req r) {
        int id = r.intParam("user_id", -1);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : notices)
            if (n.get("user_id").getAsInt() == id && post(n.get("post_id").getAsInt()) != null)
                mine.add(n);
        mine.sort(Comparator.comparing((JsonObject n) -> time(n, "notice_time")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject n : mine) {
            String title = post(n.get("post_id").getAsInt()).get("title").getAsString();
            JsonObject o = person(r, n.get("from").getAsInt());
            o.add("post_id", n.get("post_id"));
            o.add("type", n.get("type"));
            o.addProperty("title", title.isEmpty() ? "null" : title);
            o.add("notice_time", n.get("notice_time"));
            list.add(o);
        }
        return list("list", list);
    }

    /** POST newPost.php?stock_code=(code or empty)&user_id=, form title, content: a stock post, or a market post without a code. */
    static synchronized Reply newPost(Req r) {
        MzUser u = user(r);
        String content = r.param("content");
        if (u == null || content == null || content.trim().isEmpty())
            return Reply.json(SecondRoutes.status(false));
        int code = r.param("stock_code") == null ? -1 : code(r.param("stock_code"));
        JsonObject p = new JsonObject();
        p.addProperty("post_id", nextPostId++);
        p.addProperty("user_id", u.id());
        p.addProperty("type", code > 0 ? "stock" : "market");
        if (code > 0)
            p.addProperty("stock_code", code);
        else
            p.add("stock_code", JsonNull.INSTANCE);
        p.addProperty("post_time", LocalDateTime.now().format(TIME));
        p.addProperty("title", r.param("title") == null ? "" : r.param("title"));
        p.addProperty("content", content);
        posts.add(p);
        JsonObject o = SecondRoutes.status(true);
        o.add("post_id", p.get("post_id"));
        return Reply.json(o);
    }

    /** GET addStockToMonitor / deleteStockFromMonitor / deleteMonintoring ?user_id=&stock_code=. */
    static Reply watch(Req r, boolean add) {
        synchronized (store) {
            MzUser u = user(r);
            int code = r.param("stock_code") == null ? -1 : code(r.param("stock_code"));
            if (u == null || stock(code) == null)
                return Reply.json(SecondRoutes.status(false));
            if (add)
                u.monitoring.add(code);
            else
                u.monitoring.remove(code);
            return Reply.json(SecondRoutes.status(true));
        }
    }

    static boolean active(JsonObject v) {
        return time(v, "target_time").isAfter(LocalDateTime.now());
    }

    /**
     * POST voteStock.php?user_id=&stock_code=&direction=1|0&start_price=&target_price=(-1.00 for none)&vote_type=,
     * form comment. One running vote per user and stock: a second one answers reason "voted".
     */
    static synchronized Reply vote(Req r) {
        MzUser u = user(r);
        int code = r.param("stock_code") == null ? -1 : code(r.param("stock_code"));
        int type = r.intParam("vote_type", -1);
        if (u == null || stock(code) == null || type < 0 || type >= VOTE_DAYS.length)
            return Reply.json(SecondRoutes.status(false));
        for (JsonObject v : votes)
            if (v.get("user_id").getAsInt() == u.id() && v.get("stock_code").getAsInt() == code && active(v)) {
                JsonObject o = SecondRoutes.status(false);
                o.addProperty("reason", "voted");
                return Reply.json(o);
            }
        LocalDateTime now = LocalDateTime.now();
        JsonObject v = new JsonObject();
        v.addProperty("vote_id", nextVoteId++);
        v.addProperty("user_id", u.id());
        v.addProperty("stock_code", code);
        v.addProperty("vote_time", now.format(TIME));
        v.addProperty("target_time", now.plusDays(VOTE_DAYS[type]).format(TIME));
        v.addProperty("direction", r.intParam("direction", 1) == 1 ? 1 : 0);
        v.addProperty("start_price", Double.parseDouble(r.param("start_price")));
        v.addProperty("target_price", Double.parseDouble(r.param("target_price")));
        v.addProperty("vote_type", type);
        v.addProperty("comment", r.param("comment") == null ? "" : r.param("comment"));
        votes.add(v);
        return Reply.json(SecondRoutes.status(true));
    }

    /** GET getVotingData.php?user_id=&stock_code=&mode=day|week|month (list) | active (active_list) | expire (expire_list). */
    static synchronized Reply votingData(Req r) {
        int code = r.param("stock_code") == null ? -1 : code(r.param("stock_code"));
        String mode = r.param("mode") == null ? "day" : r.param("mode");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime since = now.minusDays(mode.equals("week") ? 7 : mode.equals("month") ? 30 : 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : votes) {
            if (v.get("stock_code").getAsInt() != code)
                continue;
            boolean in;
            if (mode.equals("active"))
                in = active(v);
            else if (mode.equals("expire"))
                in = !active(v);
            else
                in = time(v, "vote_time").isAfter(since);
            if (in)
                rows.add(v);
        }
        rows.sort(Comparator.comparing((JsonObject v) -> time(v, "vote_time")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject v : rows)
            list.add(voteItem(r, v));
        return list(mode.equals("active") ? "active_list" : mode.equals("expire") ? "expire_list" : "list", list);
    }

    // ------------------------------------------------------------------ stock charts

    /** GET getStockDataByStockCode.php?stock_code=: today's prices every 15 minutes from the open to the last price. */
    static Reply priceChart(Req r) {
        JsonObject row = stock(code(String.valueOf(r.param("stock_code"))));
        if (row == null)
            return Reply.json(SecondRoutes.status(false));
        double open = row.get("open_price").getAsDouble(), last = row.get("price").getAsDouble();
        double high = row.get("high_price").getAsDouble(), low = row.get("low_price").getAsDouble();
        LocalDateTime start = LocalDate.now().atTime(9, 30);
        int steps = 26; // 09:30 to 16:00
        JsonArray data = new JsonArray();
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            // a straight line from the open to the last price with a swing inside the day's range
            double p = open + (last - open) * t + Math.sin(t * Math.PI * 3) * (high - low) / 4;
            JsonObject o = new JsonObject();
            o.addProperty("update_time", start.plusMinutes(15L * i).format(TIME));
            o.addProperty("price", Math.max(low, Math.min(high, Math.round(p * 1000) / 1000.0)));
            data.add(o);
        }
        return list("data", data);
    }

    /** The first day of a 30-day chart, at midnight. */
    static LocalDateTime chartStart() {
        return LocalDate.now().minusDays(29).atTime(LocalTime.MIDNIGHT);
    }

    /** GET getPostChart.php?stock_code=: watchers, and posts per day over 30 days. */
    static Reply postChart(Req r) {
        int code = code(String.valueOf(r.param("stock_code")));
        JsonObject o = SecondRoutes.status(true);
        synchronized (store) {
            int watchers = 0;
            for (MzUser u : store.mzUsers.values())
                if (u.monitoring.contains(code))
                    watchers++;
            o.addProperty("monitoring", watchers);
        }
        LocalDateTime start = chartStart();
        o.addProperty("start_date", start.format(TIME));
        JsonArray data = new JsonArray();
        synchronized (SecondMarketRoutes.class) {
            for (int d = 0; d < 30; d++) {
                LocalDate day = start.toLocalDate().plusDays(d);
                int count = 0;
                for (JsonObject p : posts)
                    if (!p.get("stock_code").isJsonNull() && p.get("stock_code").getAsInt() == code
                            && time(p, "post_time").toLocalDate().equals(day))
                        count++;
                if (count > 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("date", day.format(DAY));
                    row.addProperty("count", count);
                    data.add(row);
                }
            }
        }
        o.add("data", data);
        return Reply.json(o);
    }

    /** GET getVoteChart.php?stock_code=: rise/fall votes per day over 30 days; rise/fall = the running votes. */
    static synchronized Reply voteChart(Req r) {
        int code = code(String.valueOf(r.param("stock_code")));
        JsonObject o = SecondRoutes.status(true);
        LocalDateTime start = chartStart();
        o.addProperty("start_date", start.format(TIME));
        JsonArray data = new JsonArray();
        for (int d = 0; d < 30; d++) {
            LocalDate day = start.toLocalDate().plusDays(d);
            int rise = 0, fall = 0;
            for (JsonObject v : votes)
                if (v.get("stock_code").getAsInt() == code && time(v, "vote_time").toLocalDate().equals(day)) {
                    if (v.get("direction").getAsInt() == 1)
                        rise++;
                    else
                        fall++;
                }
            if (rise + fall > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("date", day.format(DAY));
                row.addProperty("rise_count", rise);
                row.addProperty("fall_count", fall);
                data.add(row);
            }
        }
        int rise = 0, fall = 0;
        for (JsonObject v : votes)
            if (v.get("stock_code").getAsInt() == code && active(v)) {
                if (v.get("direction").getAsInt() == 1)
                    rise++;
                else
                    fall++;
            }
        o.add("data", data);
        o.addProperty("rise", rise);
        o.addProperty("fall", fall);
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ sectors

    /** Codes of the stocks of one category, in code order. */
    static List<String> sectorCodes(String category) {
        List<String> codes = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : store.stocks.entrySet())
            if (e.getValue().get("category").getAsString().equals(category))
                codes.add(e.getKey());
        return codes;
    }

    /** GET getSectorList.php?lang=: the stock categories; days_30_income = mean change of their stocks (fraction). */
    static Reply sectorList(Req r) {
        String lang = lang(r);
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.sfCategories) {
                JsonObject c = e.getAsJsonObject();
                String code = c.get("cat_id").getAsString();
                List<String> codes = sectorCodes(code);
                double sum = 0;
                for (String s : codes)
                    sum += SecondRoutes.perChange(store.stocks.get(s)) / 100;
                String title = c.getAsJsonObject("name").get(lang).getAsString();
                JsonObject o = new JsonObject();
                o.addProperty("category_code", code);
                o.addProperty("title", title);
                o.addProperty("description", title + " · " + codes.size());
                o.addProperty("days_30_income", codes.isEmpty() ? 0 : Math.round(sum / codes.size() * 10000) / 10000.0);
                list.add(o);
            }
        }
        return list("list", list);
    }

    /** Quote XML GET /xml/marketdata/sectorStocks?...&sector=&lang=: SP_SectorStock rows (StkCode, StkSName). */
    static Reply sectorStocks(Req r) {
        String lang = lang(r);
        StringBuilder b = new StringBuilder();
        synchronized (store) {
            for (String code : sectorCodes(String.valueOf(r.param("sector")))) {
                b.append(" <SP_SectorStock>\n");
                SecondRoutes.el(b, "StkCode", code);
                SecondRoutes.el(b, "StkSName", store.stocks.get(code).getAsJsonObject("name").get(lang).getAsString());
                b.append(" </SP_SectorStock>\n");
            }
        }
        return SecondRoutes.xml(b);
    }

    /** Quote XML GET /xml/news/newsList?...[&date=yyyy/MM/dd][&stkCode=00700,00005]&lang=: SP_News rows, newest first. */
    static synchronized Reply newsList(Req r) {
        String lang = lang(r);
        LocalDate upTo = r.param("date") == null ? null
                : LocalDate.parse(r.param("date"), DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        Set<Integer> codes = null;
        if (r.param("stkCode") != null) {
            codes = new HashSet<>();
            for (String c : r.param("stkCode").split(","))
                codes.add(code(c));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : news) {
            if (upTo != null && time(n, "time").toLocalDate().isAfter(upTo))
                continue;
            if (codes != null) {
                boolean on = false;
                for (JsonElement c : n.getAsJsonArray("stocks"))
                    on |= codes.contains(c.getAsInt());
                if (!on)
                    continue;
            }
            rows.add(n);
        }
        rows.sort(Comparator.comparing((JsonObject n) -> time(n, "time")).reversed());
        StringBuilder b = new StringBuilder();
        for (JsonObject n : rows.subList(0, Math.min(PAGE, rows.size()))) {
            b.append(" <SP_News>\n");
            SecondRoutes.el(b, "NewsID", n.get("id").getAsInt());
            SecondRoutes.el(b, "NewsTime", n.get("time").getAsString());
            SecondRoutes.el(b, "Headline", n.getAsJsonObject("headline").get(lang).getAsString());
            SecondRoutes.el(b, "Content", n.get("content").getAsString());
            b.append(" </SP_News>\n");
        }
        return SecondRoutes.xml(b);
    }

    // ------------------------------------------------------------------ rankings

    /** A user's votes as signed returns (a fall vote gains when the price falls), on stocks of one category or all. */
    static List<Double> voteReturns(int userId, String category) {
        List<Double> out = new ArrayList<>();
        for (JsonObject v : votes) {
            JsonObject row = stock(v.get("stock_code").getAsInt());
            if (v.get("user_id").getAsInt() != userId || row == null || v.get("start_price").getAsDouble() <= 0)
                continue;
            if (category != null && !row.get("category").getAsString().equals(category))
                continue;
            double start = v.get("start_price").getAsDouble();
            double ret = (row.get("price").getAsDouble() - start) / start;
            out.add(v.get("direction").getAsInt() == 1 ? ret : -ret);
        }
        return out;
    }

    /**
     * GET getRank.php?index=0..6[&sector=][&duri=0|1|2]. 0/1/2: by the user's week/month/year return
     * (data = calls made); 3: by the return of the user's votes on the sector's stocks (data = those
     * votes); 4: followers ("stars"), 5: likes received, 6: comments received on the user's posts
     * (reads are not kept), within the week / month / all time by duri, echoed back.
     */
    static Reply rank(Req r) {
        int index = r.intParam("index", 0);
        int duri = r.intParam("duri", 0);
        List<Object[]> rows = new ArrayList<>();
        synchronized (store) {
            synchronized (SecondMarketRoutes.class) {
                for (MzUser u : store.mzUsers.values()) {
                    JsonObject o = SecondRoutes.userFields(r, u);
                    JsonObject ranking = u.row.getAsJsonObject("ranking");
                    String[] periods = {"week", "month", "year"};
                    for (String p : periods) {
                        o.addProperty(p + "_return", ranking.getAsJsonArray(p).get(1).getAsDouble());
                        o.addProperty(p + "_win_rate", ranking.getAsJsonArray(p).get(2).getAsDouble());
                    }
                    double score;
                    int data;
                    if (index <= 2) {
                        JsonArray p = ranking.getAsJsonArray(periods[index]);
                        data = p.get(0).getAsInt();
                        score = p.get(1).getAsDouble();
                    } else if (index == 3) {
                        List<Double> rets = voteReturns(u.id(), String.valueOf(r.param("sector")));
                        if (rets.isEmpty())
                            continue;
                        double sum = 0;
                        int wins = 0;
                        for (double x : rets) {
                            sum += x;
                            if (x > 0)
                                wins++;
                        }
                        o.addProperty("sector_income", sum / rets.size());
                        o.addProperty("sector_win_rate", (double) wins / rets.size());
                        data = rets.size();
                        score = sum / rets.size();
                    } else {
                        LocalDateTime since = duri == 0 ? LocalDateTime.now().minusDays(7)
                                : duri == 1 ? LocalDateTime.now().minusDays(30) : LocalDateTime.MIN;
                        if (index == 4) {
                            data = store.mzFollowerCount(u.id());
                        } else {
                            data = 0;
                            for (JsonObject x : index == 5 ? likes : comments) {
                                JsonObject p = post(x.get("post_id").getAsInt());
                                String key = index == 5 ? "post_like_time" : "post_comment_time";
                                if (p != null && p.get("user_id").getAsInt() == u.id() && time(x, key).isAfter(since))
                                    data++;
                            }
                        }
                        score = data;
                    }
                    o.addProperty("data", data);
                    rows.add(new Object[]{score, o});
                }
            }
        }
        rows.sort((a, b) -> Double.compare((Double) b[0], (Double) a[0]));
        JsonArray list = new JsonArray();
        for (Object[] row : rows)
            list.add((JsonObject) row[1]);
        JsonObject o = SecondRoutes.status(true);
        if (index >= 4)
            o.addProperty("duri", duri);
        o.add("list", list);
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ portfolio and users

    /**
     * GET addStockToPortfolio.php?user_id=&stock_code=&price=&volume=&direction=1|0&start_date=yyyy-MM-dd
     * [&trade_id=]: a new holding, or the holding trade_id changed.
     */
    static Reply addHolding(Req r) {
        synchronized (store) {
            MzUser u = user(r);
            int code = r.param("stock_code") == null ? -1 : code(r.param("stock_code"));
            if (u == null || stock(code) == null || r.param("price") == null || r.param("volume") == null)
                return Reply.json(SecondRoutes.status(false));
            JsonObject holding = null;
            int tradeId = r.intParam("trade_id", -1);
            for (JsonObject p : u.portfolio)
                if (p.get("trade_id").getAsInt() == tradeId)
                    holding = p;
            if (holding == null) {
                holding = new JsonObject();
                holding.addProperty("trade_id", nextTradeId++);
                u.portfolio.add(holding);
            }
            holding.addProperty("stock_code", code);
            holding.addProperty("start_price", Double.parseDouble(r.param("price")));
            holding.addProperty("volume", Long.parseLong(r.param("volume")));
            holding.addProperty("direction", r.intParam("direction", 1) == 1 ? 1 : 0);
            holding.addProperty("start_time", r.param("start_date") + " 00:00:00");
            JsonObject o = SecondRoutes.status(true);
            o.add("trade_id", holding.get("trade_id"));
            return Reply.json(o);
        }
    }

    /** GET removeStockFromPortfolio.php?trade_id=. */
    static Reply removeHolding(Req r) {
        synchronized (store) {
            int tradeId = r.intParam("trade_id", -1);
            boolean removed = false;
            for (MzUser u : store.mzUsers.values())
                removed |= u.portfolio.removeIf(p -> p.get("trade_id").getAsInt() == tradeId);
            return Reply.json(SecondRoutes.status(removed));
        }
    }

    /** GET searchUser.php?key=: users whose display name holds the key (any case). */
    static Reply searchUser(Req r) {
        String key = r.param("key") == null ? "" : r.param("key").trim().toLowerCase();
        JsonArray list = new JsonArray();
        synchronized (store) {
            if (!key.isEmpty())
                for (MzUser u : store.mzUsers.values())
                    if (u.str("name_display").toLowerCase().contains(key))
                        list.add(SecondRoutes.userFields(r, u));
        }
        return list("list", list);
    }
}
