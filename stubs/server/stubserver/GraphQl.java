// Stand-in backend for both programs: the main program's GraphQL endpoint, comments and reactions only.
// POST /graphql with JSON {"query", "variables", "operationName"}; the reply is {"data": {<root field>: ...}}
// or {"errors": [{"message"}]}. Only the first root field of the document and its arguments are read
// (arguments given as $variables or as plain literals); the reply always carries every field of the
// app's fragments (VivaComment, VivaCommentPage, VivaReactionCount, VivaReactionPage and the preload
// of seven reaction pages), whatever the selection asks. The caller is the main-program user of the
// "access-token" header (a token from /user/login); writes without one answer an error.
// Subscriptions: POST /graphql/subscription (long polling, wire format at the top of the AppSync
// client stand-in AWSAppSyncClient): events are published with publish(field, match, value) and
// reach the subscriptions of that root field whose non-null arguments all equal the event's match
// values (addedComment: parentType and parentId of each added comment or reply).
// liveStatusUpdated (no arguments) gets every live status sent with the triggerLiveStatusUpdate mutation.
// Files: POST /upload/<bucket>/<key> keeps the bytes, GET answers them; a comment's image URL
// points there.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.SfUser;

final class GraphQl {

    static final String[] REACTIONS = {"like", "love", "laugh", "cry", "angry", "wow"};

    private GraphQl() {
    }

    /** Comments and reactions held by the server. */
    static final class State {
        final Map<Integer, Comment> comments = new LinkedHashMap<>();
        /** "<parentType>:<parentId>" -> (userId -> reaction), in the order given. */
        final Map<String, Map<Integer, Reaction>> reactions = new LinkedHashMap<>();
        int nextCommentId = 1;
        int nextReactionId = 1;
        /** Published subscription events, oldest first; seq = position + 1. */
        final List<Event> events = new ArrayList<>();
        /** Uploaded files by path ("/upload/<bucket>/<key>"). */
        final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    }

    static final class Event {
        long seq;
        String field;
        JsonObject match;
        JsonElement value;
    }

    static final class Comment {
        int id;
        String parentType;
        String parentId;
        int userId;
        String content;
        JsonObject image;
        long createTime;
        String status = "active";
    }

    static final class Reaction {
        int id;
        String type;
        long createTime;
    }

    static void register(Store s) {
        StubServer.route("/graphql", r -> handle(s, r));
        StubServer.route("/graphql/subscription", r -> subscription(s, r));
    }

    /** Records an event for the subscriptions of a root field and wakes their polls. */
    static void publish(Store s, String field, JsonObject match, JsonElement value) {
        State g = s.graph;
        synchronized (g) {
            Event e = new Event();
            e.seq = g.events.size() + 1;
            e.field = field;
            e.match = match;
            e.value = value;
            g.events.add(e);
            g.notifyAll();
        }
    }

    /** One long poll: cursor null answers the current cursor; else the matching events after it, waiting up to 5 s. */
    static Reply subscription(Store s, Req r) throws InterruptedException {
        JsonObject body = r.jsonBody();
        String query = body.has("query") ? body.get("query").getAsString() : "";
        JsonObject vars = body.has("variables") && body.get("variables").isJsonObject()
                ? body.getAsJsonObject("variables") : new JsonObject();
        Matcher m = ROOT.matcher(query);
        if (!m.find())
            return error("cannot read the operation");
        String field = m.group(1);
        JsonObject args = arguments(m.group(2), vars);
        State g = s.graph;
        JsonArray out = new JsonArray();
        long cursor;
        synchronized (g) {
            JsonElement c = body.get("cursor");
            cursor = c == null || c.isJsonNull() ? g.events.size() : c.getAsLong();
            long end = java.lang.System.currentTimeMillis() + 5000;
            while (c != null && !c.isJsonNull()) {
                for (; cursor < g.events.size(); cursor++) {
                    Event e = g.events.get((int) cursor);
                    if (e.field.equals(field) && matches(args, e.match)) {
                        JsonObject data = new JsonObject();
                        data.add(field, e.value);
                        JsonObject event = new JsonObject();
                        event.add("data", data);
                        out.add(event);
                    }
                }
                long left = end - java.lang.System.currentTimeMillis();
                if (out.size() > 0 || left <= 0)
                    break;
                g.wait(left);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("cursor", cursor);
        o.add("events", out);
        return Reply.json(o);
    }

    static boolean matches(JsonObject args, JsonObject match) {
        for (Map.Entry<String, JsonElement> a : args.entrySet())
            if (!a.getValue().isJsonNull() && !a.getValue().getAsString().equals(
                    match.has(a.getKey()) ? match.get(a.getKey()).getAsString() : null))
                return false;
        return true;
    }

    /** POST /upload/<bucket>/<key> keeps the body; GET answers it. */
    static Reply upload(Store s, Req r) {
        if (r.method.equals("POST")) {
            s.graph.uploads.put(r.path, r.body);
            return Reply.text("text/plain; charset=utf-8", "ok");
        }
        byte[] b = s.graph.uploads.get(r.path);
        return b == null ? Reply.status(404, "no file " + r.path) : Reply.bytes(r.path.endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    static final Pattern ROOT = Pattern.compile(
            "^\\s*(?:(?:query|mutation|subscription)\\b\\s*\\w*\\s*(?:\\([^)]*\\))?\\s*)?\\{\\s*(\\w+)\\s*(?:\\(([^)]*)\\))?",
            Pattern.DOTALL);
    static final Pattern ARG = Pattern.compile("(\\w+)\\s*:\\s*(\\$\\w+|\"(?:[^\"\\\\]|\\\\.)*\"|[-\\w.]+)");

    static Reply handle(Store s, Req r) {
        JsonObject body = r.jsonBody();
        String query = body.has("query") ? body.get("query").getAsString() : "";
        JsonObject vars = body.has("variables") && body.get("variables").isJsonObject()
                ? body.getAsJsonObject("variables") : new JsonObject();
        Matcher m = ROOT.matcher(query);
        if (!m.find())
            return error("cannot read the operation");
        String field = m.group(1);
        JsonObject args = arguments(m.group(2), vars);
        SfUser viewer = s.sfUserByToken(r.headers.get("access-token"));
        JsonElement result;
        synchronized (s) {
            try {
                result = answer(s, r, field, args, viewer);
            } catch (IllegalArgumentException e) {
                return error(e.getMessage());
            }
        }
        JsonObject data = new JsonObject();
        data.add(field, result);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Reply.json(o);
    }

    /** The arguments of the root field, $variables replaced by their values. */
    static JsonObject arguments(String text, JsonObject vars) {
        JsonObject args = new JsonObject();
        if (text != null) {
            Matcher a = ARG.matcher(text);
            while (a.find()) {
                String v = a.group(2);
                if (v.startsWith("$"))
                    args.add(a.group(1), vars.has(v.substring(1)) ? vars.get(v.substring(1)) : JsonNull.INSTANCE);
                else
                    args.add(a.group(1), new JsonParser().parse(v));
            }
        }
        return args;
    }

    static Reply error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject o = new JsonObject();
        o.add("errors", errors);
        return Reply.json(o);
    }

    static int intArg(JsonObject args, String name) {
        JsonElement e = args.get(name);
        if (e == null || e.isJsonNull())
            throw new IllegalArgumentException("missing argument " + name);
        return e.getAsInt();
    }

    static String strArg(JsonObject args, String name) {
        JsonElement e = args.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static SfUser need(SfUser viewer) {
        if (viewer == null)
            throw new IllegalArgumentException("Unauthorized");
        return viewer;
    }

    static JsonElement answer(Store s, Req r, String field, JsonObject args, SfUser viewer) {
        State g = s.graph;
        switch (field) {
            case "listPostComments":
                return commentPage(s, r, "post", String.valueOf(intArg(args, "postId")), args, viewer);
            case "listTipComments":
                return commentPage(s, r, "tip", String.valueOf(intArg(args, "tipId")), args, viewer);
            case "listCommentReplies":
                return commentPage(s, r, "comment", String.valueOf(intArg(args, "commentId")), args, viewer);
            case "addPostComment":
            case "addPostCommentWithFile":
                return comment(s, r, add(s, r, "post", intArg(args, "postId"), args, need(viewer)), viewer);
            case "addTipComment":
            case "addTipCommentWithFile":
                return comment(s, r, add(s, r, "tip", intArg(args, "tipId"), args, need(viewer)), viewer);
            case "replyComment":
            case "replyCommentWithFile": {
                int parent = intArg(args, "commentId");
                if (!g.comments.containsKey(parent))
                    throw new IllegalArgumentException("no comment " + parent);
                return comment(s, r, add(s, r, "comment", parent, args, need(viewer)), viewer);
            }
            case "deleteComment": {
                Comment c = g.comments.get(intArg(args, "commentId"));
                if (c == null || c.userId != need(viewer).uid())
                    throw new IllegalArgumentException("cannot delete this comment");
                c.status = "deleted";
                return comment(s, r, c, viewer);
            }
            case "triggerLiveStatusUpdate":
                return liveStatus(s, args);
            default:
                break;
        }
        // reactions: add|delete|list|preload + Post|Tip|Comment + Reaction(s)
        Matcher m = Pattern.compile("^(add|delete|list|preload)(Post|Tip|Comment)Reactions?$").matcher(field);
        if (!m.find())
            throw new IllegalArgumentException("unknown field " + field);
        String type = m.group(2).toLowerCase();
        String id = String.valueOf(intArg(args, type + "Id"));
        String key = type + ":" + id;
        Map<Integer, Reaction> byUser = g.reactions.computeIfAbsent(key, k -> new LinkedHashMap<>());
        switch (m.group(1)) {
            case "add": {
                String reaction = strArg(args, "reaction");
                if (reaction == null || !java.util.Arrays.asList(REACTIONS).contains(reaction))
                    throw new IllegalArgumentException("unknown reaction " + reaction);
                Reaction re = byUser.get(need(viewer).uid());
                if (re == null) {
                    re = new Reaction();
                    re.id = g.nextReactionId++;
                    byUser.put(viewer.uid(), re);
                }
                re.type = reaction;
                re.createTime = now();
                return counts(byUser, viewer);
            }
            case "delete":
                byUser.remove(need(viewer).uid());
                return counts(byUser, viewer);
            case "list":
                return reactionPage(s, r, type, id, byUser, strArg(args, "filter"), strArg(args, "next"), viewer);
            default: {
                JsonObject o = new JsonObject();
                o.addProperty("__typename", "ReactionPagesPreload");
                o.add("all", reactionPage(s, r, type, id, byUser, null, null, viewer));
                for (String t : REACTIONS)
                    o.add(t, reactionPage(s, r, type, id, byUser, t, null, viewer));
                return o;
            }
        }
    }

    /** Sends a live status to every liveStatusUpdated subscription and answers it. */
    static JsonObject liveStatus(Store s, JsonObject args) {
        JsonObject o = new JsonObject();
        o.addProperty("__typename", "LiveStatus");
        for (String k : new String[]{"content", "link", "userGroupKey", "title", "stockCode"})
            o.addProperty(k, strArg(args, k) == null ? "" : strArg(args, k));
        o.addProperty("count", args.has("count") && !args.get("count").isJsonNull() ? args.get("count").getAsInt() : 0);
        publish(s, "liveStatusUpdated", new JsonObject(), o);
        return o;
    }

    static long now() {
        return java.lang.System.currentTimeMillis() / 1000L;
    }

    static Comment add(Store s, Req r, String parentType, int parentId, JsonObject args, SfUser viewer) {
        String content = strArg(args, "content");
        if (content == null)
            throw new IllegalArgumentException("missing argument content");
        Comment c = new Comment();
        c.id = s.graph.nextCommentId++;
        c.parentType = parentType;
        c.parentId = String.valueOf(parentId);
        c.userId = viewer.uid();
        c.content = content;
        c.createTime = now();
        JsonElement file = args.get("file");
        if (file != null && file.isJsonObject() && file.getAsJsonObject().has("key")) {
            JsonObject img = new JsonObject();
            img.addProperty("__typename", "CommentImage");
            JsonObject f = file.getAsJsonObject();
            img.addProperty("url", r.base + "/upload/" + (f.has("bucket") ? f.get("bucket").getAsString() + "/" : "")
                    + f.get("key").getAsString());
            img.addProperty("width", args.has("width") && !args.get("width").isJsonNull() ? args.get("width").getAsInt() : 0);
            img.addProperty("height", args.has("height") && !args.get("height").isJsonNull() ? args.get("height").getAsInt() : 0);
            c.image = img;
        }
        s.graph.comments.put(c.id, c);
        JsonObject match = new JsonObject();
        match.addProperty("parentType", c.parentType);
        match.addProperty("parentId", c.parentId);
        publish(s, "addedComment", match, comment(s, r, c, null));
        return c;
    }

    /** Active comments under a parent, oldest first; next = offset of the following page. */
    static JsonObject commentPage(Store s, Req r, String parentType, String parentId, JsonObject args, SfUser viewer) {
        List<Comment> all = new ArrayList<>();
        for (Comment c : s.graph.comments.values())
            if (c.parentType.equals(parentType) && c.parentId.equals(parentId) && c.status.equals("active"))
                all.add(c);
        int limit = args.has("limit") && !args.get("limit").isJsonNull() ? args.get("limit").getAsInt() : 20;
        int from = offset(strArg(args, "next"));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++)
            page.add(comment(s, r, all.get(i), viewer));
        JsonObject o = new JsonObject();
        o.addProperty("__typename", "CommentPage");
        o.add("comments", page);
        o.add("next", from + limit < all.size() ? new JsonPrimitive(String.valueOf(from + limit)) : JsonNull.INSTANCE);
        return o;
    }

    static int offset(String next) {
        try {
            return next == null ? 0 : Math.max(0, Integer.parseInt(next));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject comment(Store s, Req r, Comment c, SfUser viewer) {
        SfUser author = s.sfUsers.get(c.userId);
        JsonObject user = new JsonObject();
        user.addProperty("__typename", "User");
        user.addProperty("userId", c.userId);
        user.addProperty("image", r.base + "/img/avatar/" + c.userId + ".png");
        user.addProperty("name", author == null ? "" : author.str("name"));
        int replies = 0;
        for (Comment x : s.graph.comments.values())
            if (x.parentType.equals("comment") && x.parentId.equals(String.valueOf(c.id)) && x.status.equals("active"))
                replies++;
        JsonObject o = new JsonObject();
        o.addProperty("__typename", "Comment");
        o.addProperty("commentId", c.id);
        o.add("user", user);
        o.addProperty("parentType", c.parentType);
        o.addProperty("parentId", c.parentId);
        o.addProperty("content", c.content);
        o.addProperty("replyCount", replies);
        o.add("reactions", counts(s.graph.reactions.getOrDefault("comment:" + c.id, new LinkedHashMap<>()), viewer));
        o.add("image", c.image == null ? JsonNull.INSTANCE : c.image);
        o.addProperty("createTime", c.createTime);
        o.addProperty("status", c.status);
        return o;
    }

    static JsonObject counts(Map<Integer, Reaction> byUser, SfUser viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("__typename", "ReactionCount");
        for (String t : REACTIONS) {
            int n = 0;
            for (Reaction re : byUser.values())
                if (re.type.equals(t))
                    n++;
            o.addProperty(t, n);
        }
        Reaction mine = viewer == null ? null : byUser.get(viewer.uid());
        o.add("userReaction", mine == null ? JsonNull.INSTANCE : new JsonPrimitive(mine.type));
        return o;
    }

    /** Reactions on one object (filter = one type or null for all), 20 a page, newest first. */
    static JsonObject reactionPage(Store s, Req r, String parentType, String parentId, Map<Integer, Reaction> byUser,
                                   String filter, String next, SfUser viewer) {
        List<Map.Entry<Integer, Reaction>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Reaction> e : byUser.entrySet())
            if (filter == null || e.getValue().type.equals(filter))
                rows.add(0, e);
        int from = offset(next), limit = 20;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + limit); i++) {
            int uid = rows.get(i).getKey();
            Reaction re = rows.get(i).getValue();
            SfUser u = s.sfUsers.get(uid);
            JsonObject user = new JsonObject();
            user.addProperty("__typename", "User");
            user.addProperty("userId", uid);
            user.addProperty("image", r.base + "/img/avatar/" + uid + ".png");
            user.addProperty("name", u == null ? "" : u.str("name"));
            user.addProperty("isGiftedUser", false);
            user.addProperty("hitRate", u == null ? 0 : u.row.get("hit_rate").getAsDouble());
            user.addProperty("retRate", u == null ? 0 : u.row.get("ret_rate").getAsDouble());
            user.add("badge", u == null ? new JsonArray() : u.row.get("badge"));
            user.addProperty("isFollowing", viewer != null && viewer.followingUsers.contains(uid));
            JsonObject o = new JsonObject();
            o.addProperty("__typename", "Reaction");
            o.addProperty("reactionId", re.id);
            o.add("user", user);
            o.addProperty("parentType", parentType);
            o.addProperty("parentId", parentId);
            o.addProperty("reaction", re.type);
            o.addProperty("createTime", re.createTime);
            list.add(o);
        }
        JsonObject page = new JsonObject();
        page.addProperty("__typename", "ReactionPage");
        page.add("reactions", list);
        page.addProperty("total", rows.size());
        page.add("next", from + limit < rows.size() ? new JsonPrimitive(String.valueOf(from + limit)) : JsonNull.INSTANCE);
        return page;
    }
}
