// Stand-in backend: routes of the main program's account pages (login, registration, settings, profile edit, tracking) (see StubServer).
//
// Verification codes and password-reset notices are "sent" into an outbox (sentTo), which tests read the
// way a user reads a text message or a mail. New accounts, profile changes, feedback, push tokens and
// tracking events land in the shared Store or in the state below. Statuses are those the app switches on:
// 10000 duplicated email, 10001 duplicated mobile, 10002 / 10003 Facebook / WeChat account already
// registered, 10005 bad user name, 10007 bad email, 10008 bad mobile, 10009 wrong verification code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.SfUser;

public final class MainAccountRoutes {

    static final int DUP_EMAIL = 10000, DUP_MOBILE = 10001, DUP_FACEBOOK = 10002, DUP_WECHAT = 10003,
            BAD_NAME = 10005, BAD_EMAIL = 10007, BAD_MOBILE = 10008, BAD_VERIF_CODE = 10009;

    /** Messages "sent" to a mobile number or an email address, oldest first. */
    private static Map<String, List<String>> outbox;
    /** The last verification code sent to each mobile number / email address. */
    private static Map<String, String> verifCodes;
    /** WeChat: access token -> openid; openid -> nickname. */
    private static Map<String, String> wechatTokens, wechatNames;
    /** Feedback rows {uid (0 for a visitor), email, message}. */
    private static List<JsonObject> feedback;
    /** Tracking events as the app pushed them. */
    private static List<JsonObject> events;
    /** Uploaded images by path (/img/avatar/UID.png, /img/profile_bg/UID.png). */
    private static Map<String, byte[]> uploads;

    private MainAccountRoutes() {
    }

    static void register(Store s) {
        outbox = new HashMap<>();
        verifCodes = new HashMap<>();
        wechatTokens = new HashMap<>();
        wechatNames = new HashMap<>();
        feedback = new ArrayList<>();
        events = new ArrayList<>();
        uploads = new HashMap<>();

        StubServer.route("/user/get_verif_code", r -> sendVerifCode(s, r));
        StubServer.route("/user/register", r -> register(s, r));
        StubServer.route("/user/login", r -> isSocial(r) ? socialLogin(s, r) : MainRoutes.login(s, r));
        StubServer.route("/user/reset_password", r -> resetPassword(s, r));
        StubServer.route("/user/update", r -> update(s, r));
        StubServer.route("/user/notif/remove_token", r -> removeNotifToken(s, r));
        StubServer.route("/feedback", r -> feedback(s, r));
        StubServer.route("/wechat_access_token", MainAccountRoutes::wechatAccessToken);
        StubServer.route("/sns/userinfo", MainAccountRoutes::wechatUserInfo);
        StubServer.route("/track", MainAccountRoutes::track);
    }

    // ------------------------------------------------------------------ for tests

    /** Messages sent to a mobile number (with country code) or an email address, oldest first. */
    public static synchronized List<String> sentTo(String address) {
        return new ArrayList<>(outbox.getOrDefault(address, Collections.<String>emptyList()));
    }

    /** A user's stored field (name, email, mobile, bio, company, lang, color_scheme, pwd_md5, ...), or null. */
    public static String userField(int uid, String key) {
        Store s = StubServer.store();
        synchronized (s) {
            SfUser u = s.sfUsers.get(uid);
            return u == null || !u.row.has(key) ? null : u.str(key);
        }
    }

    /** The uid of the account with this email / mobile, or -1. */
    public static int uidOf(String emailOrMobile) {
        SfUser u = StubServer.store().sfUserByLogin(emailOrMobile, emailOrMobile);
        return u == null ? -1 : u.uid();
    }

    /** The push channel ids registered for a user. */
    public static Set<String> notifTokens(int uid) {
        Store s = StubServer.store();
        synchronized (s) {
            SfUser u = s.sfUsers.get(uid);
            return u == null ? Collections.<String>emptySet() : new LinkedHashSet<>(u.notifTokens);
        }
    }

    /** Feedback received, as "uid|email|message". */
    public static synchronized List<String> feedback() {
        List<String> out = new ArrayList<>();
        for (JsonObject f : feedback)
            out.add(f.get("uid").getAsInt() + "|" + f.get("email").getAsString() + "|" + f.get("message").getAsString());
        return out;
    }

    /** Names of the tracking events received, in order. */
    public static synchronized List<String> trackedEvents() {
        List<String> out = new ArrayList<>();
        for (JsonObject e : events)
            out.add(e.has("event") ? e.get("event").getAsString() : "");
        return out;
    }

    // ------------------------------------------------------------------ helpers

    static Reply status(int status, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (data != null)
            o.add("data", data);
        return Reply.json(o);
    }

    static boolean isSocial(Req r) {
        return r.param("sn_info[fbid]") != null || r.param("sn_info[wcid]") != null;
    }

    static boolean validEmail(String e) {
        return e != null && e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** Mobile with country code: 852/853 + 8 digits or 86 + 11 digits. */
    static boolean validMobile(String m) {
        return m != null && m.matches("(85[23]\\d{8})|(86\\d{11})");
    }

    static synchronized void send(String address, String message) {
        outbox.computeIfAbsent(address, k -> new ArrayList<>()).add(message);
    }

    static SfUser userBySocial(Store s, String key, String id) {
        for (SfUser u : s.sfUsers.values())
            if (id != null && id.equals(u.str(key)))
                return u;
        return null;
    }

    /** A new account with the fields a profile reply reads. */
    static SfUser newUser(Store s, String name) {
        int uid = 1;
        for (int id : s.sfUsers.keySet())
            uid = Math.max(uid, id + 1);
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("hash_id", "u" + uid + UUID.randomUUID().toString().substring(0, 4));
        row.addProperty("name", name);
        row.addProperty("email", "");
        row.addProperty("mobile", "");
        row.addProperty("pwd_md5", "");
        row.addProperty("color_scheme", 0);
        row.addProperty("lang", "zh");
        row.addProperty("bio", "");
        row.addProperty("company", "");
        row.addProperty("email_verified", false);
        row.addProperty("mobile_verified", false);
        row.addProperty("level", 1);
        row.addProperty("gold", 0);
        row.addProperty("gift_count", 0);
        row.addProperty("hit_rate", 0.0);
        row.addProperty("ret_rate", 0.0);
        row.add("badge", new JsonArray());
        row.addProperty("daily_tip_limit", 1);
        row.addProperty("daily_tip_count", 0);
        SfUser u = new SfUser();
        u.row = row;
        s.sfUsers.put(uid, u);
        return u;
    }

    /** The {uid, hash_id, token, name} a registration answers with. */
    static JsonObject account(SfUser u, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", u.uid());
        d.addProperty("hash_id", u.str("hash_id"));
        d.addProperty("token", token);
        d.addProperty("name", u.str("name"));
        return d;
    }

    // ------------------------------------------------------------------ registration

    /** POST /user/get_verif_code: acc_type 2 + mobile, or 1 + email; a new six-digit code goes to the outbox. */
    static Reply sendVerifCode(Store s, Req r) {
        boolean mobile = r.intParam("acc_type", 0) == 2;
        String address = mobile ? r.param("mobile") : r.param("email");
        if (mobile ? !validMobile(address) : !validEmail(address))
            return status(mobile ? BAD_MOBILE : BAD_EMAIL, null);
        if (s.sfUserByLogin(mobile ? null : address, mobile ? address : null) != null)
            return status(mobile ? DUP_MOBILE : DUP_EMAIL, null);
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        synchronized (MainAccountRoutes.class) {
            verifCodes.put(address.trim().toLowerCase(), code);
        }
        send(address.trim(), "verification code " + code);
        return status(MainRoutes.OK, new JsonObject());
    }

    /** POST /user/register: acc_type 2 mobile / 1 email (user_name, pwd, verif_code), 3 Facebook / 4 WeChat (sn_info). */
    static Reply register(Store s, Req r) {
        int type = r.intParam("acc_type", 0);
        String name = r.param("user_name");
        if (name == null || name.trim().length() < 2)
            return status(BAD_NAME, null);
        synchronized (s) {
            SfUser u;
            if (type == 3 || type == 4) {
                String key = type == 3 ? "fbid" : "wcid";
                String id = r.param("sn_info[" + key + "]");
                if (id == null || id.isEmpty())
                    return status(type == 3 ? 10010 : 10011, null);
                if (userBySocial(s, key, id) != null)
                    return status(type == 3 ? DUP_FACEBOOK : DUP_WECHAT, null);
                u = newUser(s, name.trim());
                u.row.addProperty(key, id);
            } else if (type == 1 || type == 2) {
                boolean mobile = type == 2;
                String address = mobile ? r.param("mobile") : r.param("email");
                if (mobile ? !validMobile(address) : !validEmail(address))
                    return status(mobile ? BAD_MOBILE : BAD_EMAIL, null);
                if (s.sfUserByLogin(mobile ? null : address, mobile ? address : null) != null)
                    return status(mobile ? DUP_MOBILE : DUP_EMAIL, null);
                String sent;
                synchronized (MainAccountRoutes.class) {
                    sent = verifCodes.get(address.trim().toLowerCase());
                }
                if (sent == null || !sent.equals(r.param("verif_code")))
                    return status(BAD_VERIF_CODE, null);
                String pwd = r.param("pwd");
                if (pwd == null || pwd.isEmpty())
                    return status(10006, null);
                u = newUser(s, name.trim());
                u.row.addProperty(mobile ? "mobile" : "email", address.trim());
                u.row.addProperty(mobile ? "mobile_verified" : "email_verified", true);
                u.row.addProperty("pwd_md5", pwd.toLowerCase());
                synchronized (MainAccountRoutes.class) {
                    verifCodes.remove(address.trim().toLowerCase());
                }
            } else {
                return status(1, null);
            }
            return status(MainRoutes.OK, account(u, s.issueToken(u)));
        }
    }

    /** POST /user/login with sn_info[fbid] or sn_info[wcid] (+ access_token): the account registered with it. */
    static Reply socialLogin(Store s, Req r) {
        SfUser u;
        synchronized (s) {
            u = r.param("sn_info[fbid]") != null ? userBySocial(s, "fbid", r.param("sn_info[fbid]"))
                    : userBySocial(s, "wcid", r.param("sn_info[wcid]"));
        }
        if (u == null)
            return MainRoutes.fail(MainRoutes.USER_NOT_FOUND);
        return Reply.json(MainRoutes.session(u, s.issueToken(u)));
    }

    /** POST /user/reset_password: acc_type 2 (mobile in the email field) or 1; the account gets a new random password (stored as its MD5), sent to the outbox. */
    static Reply resetPassword(Store s, Req r) throws java.security.NoSuchAlgorithmException {
        boolean mobile = r.intParam("acc_type", 0) == 2;
        String address = r.param("email");
        SfUser u = address == null ? null : s.sfUserByLogin(mobile ? null : address, mobile ? address : null);
        if (u == null)
            return status(MainRoutes.USER_NOT_FOUND, null);
        String password;
        synchronized (s) {
            password = Store.newPassword(u.row);
        }
        send(address.trim(), "new password " + password);
        return status(MainRoutes.OK, new JsonObject());
    }

    // ------------------------------------------------------------------ settings and profile

    static final Pattern FILE_PART = Pattern.compile("name=\"(profile_pic|bg_img)\"; filename=\"[^\"]*\"\r\n(?:[^\r\n]+\r\n)*\r\n");

    /** POST user/update: token + one of lang, color_scheme, email, bio, mobile, company, old_pwd + pwd; or a multipart image. */
    static Reply update(Store s, Req r) {
        synchronized (s) {
            SfUser u = s.sfUserByToken(r.param("token"));
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            if (r.param("pwd") != null) {
                if (!u.str("pwd_md5").equalsIgnoreCase(String.valueOf(r.param("old_pwd"))))
                    return MainRoutes.fail(MainRoutes.WRONG_PASSWORD);
                u.row.addProperty("pwd_md5", r.param("pwd").toLowerCase());
            }
            if (r.param("color_scheme") != null)
                u.row.addProperty("color_scheme", r.intParam("color_scheme", 0));
            if (r.param("lang") != null) {
                if (!"zh".equals(r.param("lang")) && !"cn".equals(r.param("lang")))
                    return status(1, null);
                u.row.addProperty("lang", r.param("lang"));
            }
            if (r.param("email") != null) {
                if (!validEmail(r.param("email")))
                    return status(BAD_EMAIL, null);
                SfUser other = s.sfUserByLogin(r.param("email"), null);
                if (other != null && other != u)
                    return status(DUP_EMAIL, null);
                u.row.addProperty("email", r.param("email").trim());
                u.row.addProperty("email_verified", false);
            }
            if (r.param("mobile") != null) {
                SfUser other = s.sfUserByLogin(null, r.param("mobile"));
                if (other != null && other != u)
                    return status(DUP_MOBILE, null);
                u.row.addProperty("mobile", r.param("mobile").trim());
                u.row.addProperty("mobile_verified", false);
            }
            for (String key : new String[]{"bio", "company"})
                if (r.param(key) != null)
                    u.row.addProperty(key, r.param(key));
            String ct = r.headers.getOrDefault("content-type", "");
            if (ct.startsWith("multipart/form-data"))
                saveImages(u, r, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            return status(MainRoutes.OK, new JsonObject());
        }
    }

    /** Keeps each uploaded image and serves it from then on under the user's avatar / background path. */
    static void saveImages(SfUser u, Req r, String boundary) {
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        Matcher m = FILE_PART.matcher(all);
        while (m.find()) {
            int end = all.indexOf("\r\n--" + boundary, m.end());
            if (end < 0)
                continue;
            byte[] image = all.substring(m.end(), end).getBytes(StandardCharsets.ISO_8859_1);
            String path = ("profile_pic".equals(m.group(1)) ? "/img/avatar/" : "/img/profile_bg/") + u.uid() + ".png";
            synchronized (MainAccountRoutes.class) {
                uploads.put(path, image);
            }
            StubServer.route(path, req -> Reply.bytes("image/jpeg", uploaded(path)));
        }
    }

    static synchronized byte[] uploaded(String path) {
        return uploads.get(path);
    }

    /** POST /user/notif/remove_token: token, notif_token. */
    static Reply removeNotifToken(Store s, Req r) {
        synchronized (s) {
            SfUser u = s.sfUserByToken(r.param("token"));
            if (u == null)
                return MainRoutes.fail(MainRoutes.BAD_TOKEN);
            u.notifTokens.remove(r.param("notif_token"));
            JsonObject d = new JsonObject();
            d.addProperty("count", u.notifTokens.size());
            return status(MainRoutes.OK, d);
        }
    }

    /** POST feedback: (token,) email, message. */
    static Reply feedback(Store s, Req r) {
        String message = r.param("message");
        if (message == null || message.trim().isEmpty())
            return status(1, null);
        SfUser u = s.sfUserByToken(r.param("token"));
        JsonObject f = new JsonObject();
        f.addProperty("uid", u == null ? 0 : u.uid());
        f.addProperty("email", r.param("email") == null ? "" : r.param("email"));
        f.addProperty("message", message);
        synchronized (MainAccountRoutes.class) {
            feedback.add(f);
        }
        return status(MainRoutes.OK, new JsonObject());
    }

    // ------------------------------------------------------------------ WeChat

    /** POST /wechat_access_token: code (from the WeChat sign-in, "<user>.<n>") -> {access_token, openid}; one openid per user. */
    static synchronized Reply wechatAccessToken(Req r) {
        String code = r.param("code");
        if (code == null || code.isEmpty())
            return Reply.json(new JsonObject());
        String user = code.contains(".") ? code.substring(0, code.lastIndexOf('.')) : code;
        String openid = "wx-openid-" + UUID.nameUUIDFromBytes(user.getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8);
        String token = "wx-token-" + UUID.randomUUID().toString().substring(0, 8);
        wechatTokens.put(token, openid);
        wechatNames.putIfAbsent(openid, "WeChat " + openid.substring(openid.length() - 4));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("openid", openid);
        return Reply.json(o);
    }

    /** POST /sns/userinfo: access_token, openid -> {openid, nickname} when the token is that openid's. */
    static synchronized Reply wechatUserInfo(Req r) {
        String openid = r.param("openid");
        JsonObject o = new JsonObject();
        if (openid == null || !openid.equals(wechatTokens.get(r.param("access_token")))) {
            o.addProperty("errcode", 40001);
            return Reply.json(o);
        }
        o.addProperty("openid", openid);
        o.addProperty("nickname", wechatNames.get(openid));
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ tracking

    /** POST /track: a JSON array of events. */
    static Reply track(Req r) {
        JsonElement body = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
        if (!body.isJsonArray())
            return Reply.status(400, "expected a JSON array");
        synchronized (MainAccountRoutes.class) {
            for (JsonElement e : body.getAsJsonArray())
                if (e.isJsonObject())
                    events.add(e.getAsJsonObject());
        }
        return Reply.status(200, "");
    }
}
