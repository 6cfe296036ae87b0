// Stand-in backend for both programs: the in-memory state, seeded from the files in stubserver/data/.
// Data files are read from the classpath (/stubserver/data/...) when copied there, else from the
// source folder (stubs/server/stubserver/data, found from the working directory or the class location).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {

    /** Unix seconds at seeding: the "last update" of every seeded list. */
    final long seedTime = java.lang.System.currentTimeMillis() / 1000L;

    // ---- shared market data
    /** Stock rows by 5-digit code, in code order. */
    final Map<String, JsonObject> stocks = new LinkedHashMap<>();
    /** Unix seconds of the last change of each stock row (stock/list sends rows changed after a time). */
    final Map<String, Long> stockUpdated = new LinkedHashMap<>();

    // ---- main program
    final Map<Integer, SfUser> sfUsers = new LinkedHashMap<>();
    final Map<String, Integer> sfTokens = new LinkedHashMap<>();
    JsonObject sfConfig;
    JsonArray sfIndices, sfCategories, sfBadges, sfAds;
    byte[] i18nZh, i18nCn;
    /**
     * The tips and posts of every route, oldest first: the rows of sf-posts.json plus "type" (tip|post) and
     * "create_time" (unix s); a tip also "end_time" and "end_price" (0 while it runs). A deleted post is removed.
     */
    final List<JsonObject> sfTicks = new ArrayList<>();
    int nextTipId = 1, nextPostId = 1;

    // ---- second program
    final Map<Integer, MzUser> mzUsers = new LinkedHashMap<>();
    JsonObject mzMisc;
    /** Uploaded pictures by their path under /upload_api/. */
    final Map<String, byte[]> mzUploads = new LinkedHashMap<>();

    // ---- GraphQL (comments and reactions), see GraphQl
    final GraphQl.State graph = new GraphQl.State();

    /** Gives a user row (either program's) a new random 8-character password, stored as its MD5 hex as the logins check it; the password. */
    static String newPassword(JsonObject row) throws java.security.NoSuchAlgorithmException {
        StringBuilder password = new StringBuilder();
        java.util.Random random = new java.util.Random();
        while (password.length() < 8)
            password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        byte[] md5 = java.security.MessageDigest.getInstance("MD5")
                .digest(password.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        row.addProperty("pwd_md5", String.format("%032x", new java.math.BigInteger(1, md5)));
        return password.toString();
    }

    /** A user of the main program: stored fields plus what changes while running. */
    static final class SfUser {
        JsonObject row;
        final Set<String> followingStock = new LinkedHashSet<>();
        final Set<Integer> followingUsers = new LinkedHashSet<>();
        final Set<String> notifTokens = new LinkedHashSet<>();

        int uid() {
            return row.get("uid").getAsInt();
        }

        String str(String key) {
            JsonElement e = row.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /** A user of the second program. */
    static final class MzUser {
        JsonObject row;
        final Set<Integer> monitoring = new LinkedHashSet<>();
        final Set<Integer> following = new LinkedHashSet<>();
        final List<JsonObject> portfolio = new ArrayList<>();

        int id() {
            return row.get("user_id").getAsInt();
        }

        String str(String key) {
            JsonElement e = row.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    static Store load() throws IOException {
        Store s = new Store();
        for (JsonElement e : json("stocks.json").getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            s.stocks.put(row.get("code").getAsString(), row);
            s.stockUpdated.put(row.get("code").getAsString(), s.seedTime);
        }
        for (JsonElement e : json("sf-users.json").getAsJsonArray()) {
            SfUser u = new SfUser();
            u.row = e.getAsJsonObject();
            for (JsonElement c : u.row.getAsJsonArray("following_stock"))
                u.followingStock.add(c.getAsString());
            for (JsonElement c : u.row.getAsJsonArray("following_users"))
                u.followingUsers.add(c.getAsInt());
            s.sfUsers.put(u.uid(), u);
            if (u.row.has("seed_token"))
                s.sfTokens.put(u.row.get("seed_token").getAsString(), u.uid());
        }
        s.sfConfig = json("sf-config.json").getAsJsonObject();
        s.sfIndices = json("sf-indices.json").getAsJsonArray();
        s.sfCategories = json("sf-categories.json").getAsJsonArray();
        s.sfBadges = json("sf-badges.json").getAsJsonArray();
        s.sfAds = json("sf-ads.json").getAsJsonArray();
        s.i18nZh = bytes("i18n-zh.json");
        s.i18nCn = bytes("i18n-cn.json");
        s.seedTicks(json("sf-posts.json").getAsJsonObject());
        for (JsonElement e : json("mz-users.json").getAsJsonArray()) {
            MzUser u = new MzUser();
            u.row = e.getAsJsonObject();
            for (JsonElement c : u.row.getAsJsonArray("monitoring"))
                u.monitoring.add(c.getAsInt());
            for (JsonElement c : u.row.getAsJsonArray("following"))
                u.following.add(c.getAsInt());
            for (JsonElement c : u.row.getAsJsonArray("portfolio"))
                u.portfolio.add(c.getAsJsonObject());
            s.mzUsers.put(u.id(), u);
        }
        s.mzMisc = json("mz-misc.json").getAsJsonObject();
        return s;
    }

    // ------------------------------------------------------------------ main program users

    synchronized SfUser sfUserByLogin(String email, String mobile) {
        for (SfUser u : sfUsers.values()) {
            if (email != null && u.str("email").equalsIgnoreCase(email.trim()))
                return u;
            if (mobile != null && u.str("mobile").equals(mobile.trim()))
                return u;
        }
        return null;
    }

    synchronized String issueToken(SfUser u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sfTokens.put(token, u.uid());
        return token;
    }

    /** The user a token belongs to, or null. */
    synchronized SfUser sfUserByToken(String token) {
        if (token == null)
            return null;
        Integer uid = sfTokens.get(token);
        return uid == null ? null : sfUsers.get(uid);
    }

    synchronized int followerCount(int uid) {
        int n = 0;
        for (SfUser u : sfUsers.values())
            if (u.followingUsers.contains(uid))
                n++;
        return n;
    }

    // ------------------------------------------------------------------ main program tips and posts

    /** Seeds the tips and posts, and their comments and reactions into the GraphQL state. */
    private void seedTicks(JsonObject seed) {
        for (String type : new String[]{"tip", "post"}) {
            for (JsonElement e : seed.getAsJsonArray(type + "s")) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("type", type);
                o.addProperty("create_time", seedTime - o.remove("hours_ago").getAsLong() * 3600);
                if (type.equals("tip")) {
                    o.addProperty("end_time", 0);
                    o.addProperty("end_price", 0);
                    nextTipId = Math.max(nextTipId, o.get("tip_id").getAsInt() + 1);
                } else {
                    nextPostId = Math.max(nextPostId, o.get("post_id").getAsInt() + 1);
                }
                sfTicks.add(o);
            }
        }
        sfTicks.sort(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()));
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            GraphQl.Comment c = new GraphQl.Comment();
            c.id = graph.nextCommentId++;
            c.parentType = o.get("parent_type").getAsString();
            c.parentId = o.get("parent_id").getAsString();
            c.userId = o.get("uid").getAsInt();
            c.content = o.get("content").getAsString();
            c.createTime = seedTime - o.get("minutes_ago").getAsLong() * 60;
            graph.comments.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("reactions")) {
            JsonObject o = e.getAsJsonObject();
            GraphQl.Reaction re = new GraphQl.Reaction();
            re.id = graph.nextReactionId++;
            re.type = o.get("reaction").getAsString();
            re.createTime = seedTime;
            graph.reactions.computeIfAbsent(o.get("parent_type").getAsString() + ":" + o.get("parent_id").getAsString(),
                    k -> new LinkedHashMap<>()).put(o.get("uid").getAsInt(), re);
        }
    }

    /** The tip or post (type) whose field holds the value, e.g. ("tip", "hash_id", "t101ab"); null if none. */
    synchronized JsonObject sfTick(String type, String field, String value) {
        for (JsonObject o : sfTicks)
            if (o.get("type").getAsString().equals(type) && o.get(field).getAsString().equals(value))
                return o;
        return null;
    }

    /** The tips and posts that pass the filter, newest first. */
    synchronized List<JsonObject> sfTicksNewestFirst(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = sfTicks.size() - 1; i >= 0; i--)
            if (keep.test(sfTicks.get(i)))
                out.add(sfTicks.get(i));
        return out;
    }

    // ------------------------------------------------------------------ second program users

    synchronized MzUser mzUserByLogin(String username) {
        if (username == null)
            return null;
        for (MzUser u : mzUsers.values())
            if (u.str("email").equalsIgnoreCase(username.trim()) || u.str("phone").equals(username.trim()))
                return u;
        return null;
    }

    synchronized int mzFollowerCount(int userId) {
        int n = 0;
        for (MzUser u : mzUsers.values())
            if (u.following.contains(userId))
                n++;
        return n;
    }

    // ------------------------------------------------------------------ data files

    static JsonElement json(String name) throws IOException {
        return new JsonParser().parse(new String(bytes(name), StandardCharsets.UTF_8));
    }

    static byte[] bytes(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream("/stubserver/data/" + name);
        if (in != null) {
            try {
                return StubServer.readAll(in);
            } finally {
                in.close();
            }
        }
        File f = dataFile(name);
        if (f == null)
            throw new IOException("stand-in server data file not found: " + name);
        return Files.readAllBytes(f.toPath());
    }

    private static File dataFile(String name) {
        List<File> roots = new ArrayList<>();
        roots.add(new File(java.lang.System.getProperty("user.dir")));
        try {
            // target/test-classes -> project root
            File classes = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            roots.add(classes.getParentFile() == null ? classes : classes.getParentFile().getParentFile());
        } catch (Exception ignored) {
            // only the working directory then
        }
        for (File root : roots) {
            for (File dir = root; dir != null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/server/stubserver/data/" + name);
                if (f.isFile())
                    return f;
            }
        }
        return null;
    }
}
