// Stand-in backend: routes of the second program's account pages (login, registration, password reset, profile, settings, referral, picture upload) (see StubServer).
// Users are the shared Store.mzUsers; the posts a profile lists, bookmarks and notifications are the one post store of
// SecondMarketRoutes. What only these pages use (SMS codes and the texts sent by SMS, referral codes, logouts) is kept
// here, seeded from data/mz-account.json. Tests read it through the public methods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.MzUser;

public final class SecondAccountRoutes {

    private SecondAccountRoutes() {
    }

    private static Store store;
    private static JsonObject seed;
    /** Phone → the last SMS code sent to it. */
    static final Map<String, String> smsCodes = new HashMap<>();
    /** User id → own referral code / the code the user was referred with. */
    static final Map<Integer, String> refCodes = new HashMap<>();
    static final Map<Integer, String> referredBy = new HashMap<>();
    /** Phone → the texts sent to it by SMS (a new password), oldest first. */
    static final Map<String, List<String>> smsSent = new HashMap<>();
    static final List<Integer> logouts = new ArrayList<>();
    private static final Random RANDOM = new Random();

    static void register(Store s) throws java.io.IOException {
        store = s;
        seed = Store.json("mz-account.json").getAsJsonObject();
        smsCodes.clear();
        refCodes.clear();
        referredBy.clear();
        smsSent.clear();
        logouts.clear();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("referral_codes").entrySet())
            refCodes.put(Integer.parseInt(e.getKey()), e.getValue().getAsString());

        StubServer.route("/finance_api/user/forgetPassword.php", r -> forgetPassword(r));
        StubServer.route("/app_api/login.php", r -> checkPassword(r));
        StubServer.route("/api/user/logout.php", r -> logout(r));
        StubServer.route("/molecule_api/user/smsResend.php", r -> smsResend(r));
        StubServer.route("/molecule_api/user/reg2.php", r -> register(r));
        StubServer.route("/molecule_api/user/reg2Complete.php", r -> completeProfile(r));
        StubServer.route("/molecule_api/Profile/editProfile.php", r -> editProfile(r));
        StubServer.route("/molecule_api/Profile/followUser.php", r -> follow(r));
        StubServer.route("/app_api/Profile/getFollowerList.php", r -> followers(r));
        StubServer.route("/molecule_api/user/getReferralCode.php", r -> referralCode(r));
        StubServer.route("/molecule_api/user/setReferralCode.php", r -> setReferralCode(r));
        StubServer.route("/api/Profile/privacyStatement.php", r -> privacy(r));
        StubServer.route("/upload_api/imageUpload.php", r -> imageUpload(r));
    }

    // ------------------------------------------------------------------ for tests

    /** The SMS code last sent to a phone, or null. */
    public static String smsCodeFor(String phone) {
        synchronized (store) {
            return smsCodes.get(phone);
        }
    }

    /** The texts sent by SMS to a phone, oldest first. */
    public static List<String> smsTo(String phone) {
        synchronized (store) {
            return new ArrayList<>(smsSent.getOrDefault(phone, new ArrayList<>()));
        }
    }

    /** A stored field of a user of the second program ("" when unset), or null for no such user. */
    public static String userField(int userId, String key) {
        synchronized (store) {
            MzUser u = store.mzUsers.get(userId);
            if (u == null)
                return null;
            JsonElement e = u.row.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    /** The id of the user with that email or phone, or -1. */
    public static int userIdByLogin(String login) {
        MzUser u = store.mzUserByLogin(login);
        return u == null ? -1 : u.id();
    }

    public static boolean follows(int userId, int targetId) {
        synchronized (store) {
            MzUser u = store.mzUsers.get(userId);
            return u != null && u.following.contains(targetId);
        }
    }

    public static String referredCode(int userId) {
        synchronized (store) {
            return referredBy.get(userId);
        }
    }

    public static List<Integer> logouts() {
        synchronized (store) {
            return new ArrayList<>(logouts);
        }
    }

    /** Sets the versions version.php announces (force_version, latest_version). */
    public static void setAppVersion(String force, String latest) {
        synchronized (store) {
            JsonObject v = store.mzMisc.getAsJsonObject("version");
            v.addProperty("force_version", force);
            v.addProperty("latest_version", latest);
        }
    }

    // ------------------------------------------------------------------ routes

    /** GET forgetPassword.php?phone=: the user with that phone gets a new random password (stored as its MD5), sent by SMS. */
    static Reply forgetPassword(Req r) throws java.security.NoSuchAlgorithmException {
        String phone = r.param("phone");
        synchronized (store) {
            for (MzUser u : store.mzUsers.values())
                if (phone != null && u.str("phone").equals(phone.trim())) {
                    String password = Store.newPassword(u.row);
                    smsSent.computeIfAbsent(u.str("phone"), k -> new ArrayList<>()).add("你的新密碼：" + password);
                    return Reply.json(SecondRoutes.status(true));
                }
        }
        return Reply.json(SecondRoutes.status(false));
    }

    /** POST app_api/login.php: username (email), password (MD5): status tells whether they match. */
    static Reply checkPassword(Req r) {
        MzUser u = store.mzUserByLogin(r.param("username"));
        return Reply.json(SecondRoutes.status(u != null && r.param("password") != null
                && r.param("password").equalsIgnoreCase(u.str("pwd_md5"))));
    }

    static Reply logout(Req r) {
        synchronized (store) {
            logouts.add(r.intParam("user_id", -1));
        }
        return Reply.json(SecondRoutes.status(true));
    }

    /** POST smsResend.php: phone, lang: a new 6-digit code for the phone. */
    static Reply smsResend(Req r) {
        String phone = r.param("phone");
        if (phone == null || !phone.trim().matches("\\d{8,}"))
            return Reply.json(SecondRoutes.status(false));
        synchronized (store) {
            smsCodes.put(phone.trim(), String.format("%06d", RANDOM.nextInt(1000000)));
        }
        return Reply.json(SecondRoutes.status(true));
    }

    static Reply fail(String message) {
        JsonObject o = SecondRoutes.status(false);
        o.addProperty("message", message);
        return Reply.json(o);
    }

    /** POST reg2.php: a new user from mail, phone, password (MD5), license, ce_ref, activity, ref_code, sms_code. */
    static Reply register(Req r) {
        String mail = r.param("mail"), phone = r.param("phone"), code = r.param("sms_code");
        synchronized (store) {
            if (phone == null || code == null || !code.trim().equals(smsCodes.get(phone.trim())))
                return fail("驗證碼錯誤");
            if (store.mzUserByLogin(mail) != null || store.mzUserByLogin(phone) != null)
                return fail("此電郵或電話已登記");
            String ref = r.param("ref_code");
            Integer referrer = null;
            if (ref != null && !ref.trim().isEmpty()) {
                for (Map.Entry<Integer, String> e : refCodes.entrySet())
                    if (e.getValue().equalsIgnoreCase(ref.trim()))
                        referrer = e.getKey();
                if (referrer == null)
                    return fail("推薦碼無效");
            }
            int id = 501;
            for (int existing : store.mzUsers.keySet())
                id = Math.max(id, existing + 1);
            JsonObject row = new JsonObject();
            row.addProperty("user_id", id);
            row.addProperty("email", mail.trim());
            row.addProperty("phone", phone.trim());
            row.addProperty("pwd_md5", r.param("password"));
            row.addProperty("name_display", r.param("display_name") == null ? "" : r.param("display_name"));
            row.addProperty("company_chi", r.param("company_name") == null ? "" : r.param("company_name"));
            row.addProperty("intro", "");
            row.addProperty("profile_pic_url", "");
            row.addProperty("is_license", "1".equals(r.param("license")) ? 1 : 0);
            row.addProperty("ce_ref", r.param("ce_ref"));
            row.addProperty("activity", r.param("activity"));
            row.addProperty("is_license_verified", 0);
            row.addProperty("is_expert", 0);
            row.addProperty("level", 1);
            row.addProperty("income_rate", 0);
            row.add("strength", new JsonArray());
            row.addProperty("rank_time", 0);
            JsonObject ranking = new JsonObject();
            for (String period : new String[]{"week", "month", "year"}) {
                JsonArray zero = new JsonArray();
                zero.add(0);
                zero.add(0);
                zero.add(0);
                ranking.add(period, zero);
            }
            row.add("ranking", ranking);
            MzUser u = new MzUser();
            u.row = row;
            store.mzUsers.put(id, u);
            refCodes.put(id, "MZ" + id);
            if (referrer != null)
                referredBy.put(id, ref.trim());
            smsCodes.remove(phone.trim());
        }
        return Reply.json(SecondRoutes.status(true));
    }

    /** POST reg2Complete.php: name, company_name, intro, file (base64 JPEG or ""), user_id; the picture is kept and served as imageUpload's. */
    static Reply completeProfile(Req r) {
        synchronized (store) {
            MzUser u = store.mzUsers.get(r.intParam("user_id", -1));
            String name = r.param("name");
            if (u == null || name == null || name.trim().isEmpty())
                return Reply.json(SecondRoutes.status(false));
            u.row.addProperty("name_display", name.trim());
            u.row.addProperty("company_chi", r.param("company_name") == null ? "" : r.param("company_name"));
            u.row.addProperty("intro", r.param("intro") == null ? "" : r.param("intro"));
            if (r.param("file") != null && !r.param("file").isEmpty()) {
                String path = "/upload_api/avatar/" + u.id() + "-" + System.currentTimeMillis() + ".jpg";
                store.mzUploads.put(path, java.util.Base64.getMimeDecoder().decode(r.param("file")));
                u.row.addProperty("profile_pic_url", path);
            }
        }
        return Reply.json(SecondRoutes.status(true));
    }

    /** GET editProfile.php?user_id=&field=&data=: field name_display, company_chi, intro, password (MD5) or strength ("[1,2]"). */
    static Reply editProfile(Req r) {
        String field = r.param("field"), data = r.param("data");
        synchronized (store) {
            MzUser u = store.mzUsers.get(r.intParam("user_id", -1));
            if (u == null || data == null || field == null)
                return Reply.json(SecondRoutes.status(false));
            switch (field) {
                case "name_display":
                case "company_chi":
                case "intro":
                    u.row.addProperty(field, data);
                    break;
                case "password":
                    u.row.addProperty("pwd_md5", data);
                    break;
                case "strength":
                    u.row.add("strength", new JsonParser().parse(data).getAsJsonArray());
                    break;
                default:
                    return Reply.json(SecondRoutes.status(false));
            }
        }
        return Reply.json(SecondRoutes.status(true));
    }

    /** GET followUser.php?user_id=&target_id=&followed= (1 = was following: unfollow; 0: follow). */
    static Reply follow(Req r) {
        synchronized (store) {
            MzUser u = store.mzUsers.get(r.intParam("user_id", -1));
            int target = r.intParam("target_id", -1);
            if (u == null || !store.mzUsers.containsKey(target) || target == u.id())
                return Reply.json(SecondRoutes.status(false));
            if (r.intParam("followed", 0) == 1)
                u.following.remove(target);
            else
                u.following.add(target);
        }
        return Reply.json(SecondRoutes.status(true));
    }

    /**
     * GET getFollowerList.php?user_id=: the users that user follows. Profile opens this list from
     * the "subscript" count (viewProfile: the users followed) and only when that count is above 0;
     * "fans" (the users following) is the count a follow tap raises.
     */
    static Reply followers(Req r) {
        JsonArray list = new JsonArray();
        synchronized (store) {
            MzUser u = store.mzUsers.get(r.intParam("user_id", -1));
            if (u != null)
                for (int id : u.following)
                    if (store.mzUsers.containsKey(id))
                        list.add(SecondRoutes.userFields(r, store.mzUsers.get(id)));
        }
        JsonObject o = SecondRoutes.status(true);
        o.add("list", list);
        return Reply.json(o);
    }

    /** GET getReferralCode.php?user_id=: {status, code, refered_code ("null" when none)}. */
    static Reply referralCode(Req r) {
        int id = r.intParam("user_id", -1);
        synchronized (store) {
            if (!store.mzUsers.containsKey(id))
                return Reply.json(SecondRoutes.status(false));
            refCodes.putIfAbsent(id, "MZ" + id);
            JsonObject o = SecondRoutes.status(true);
            o.addProperty("code", refCodes.get(id));
            o.addProperty("refered_code", referredBy.getOrDefault(id, "null"));
            return Reply.json(o);
        }
    }

    /** GET setReferralCode.php?user_id=&ref_code=: once per user, another user's code only. */
    static Reply setReferralCode(Req r) {
        int id = r.intParam("user_id", -1);
        String code = r.param("ref_code");
        synchronized (store) {
            boolean ok = store.mzUsers.containsKey(id) && !referredBy.containsKey(id) && code != null;
            if (ok) {
                ok = false;
                for (Map.Entry<Integer, String> e : refCodes.entrySet())
                    if (e.getKey() != id && e.getValue().equalsIgnoreCase(code.trim()))
                        ok = true;
            }
            if (ok)
                referredBy.put(id, code.trim());
            return Reply.json(SecondRoutes.status(ok));
        }
    }

    /** GET privacyStatement.php?lang=: {result}. */
    static Reply privacy(Req r) {
        JsonObject o = new JsonObject();
        o.add("result", seed.getAsJsonObject("privacy").get(SecondRoutes.lang(r.param("lang"))));
        return Reply.json(o);
    }

    /**
     * POST imageUpload.php (multipart user_id, type, file): the user's new picture, kept as sent and served from then on
     * under /upload_api/; {url} relative to upload_api/.
     */
    static Reply imageUpload(Req r) {
        byte[] file = filePart(r, "file");
        synchronized (store) {
            MzUser u = store.mzUsers.get(r.intParam("user_id", -1));
            if (u == null || file == null)
                return Reply.json(SecondRoutes.status(false));
            String path = r.param("type") + "/" + u.id() + "-" + System.currentTimeMillis() + ".jpg";
            store.mzUploads.put("/upload_api/" + path, file);
            u.row.addProperty("profile_pic_url", "/upload_api/" + path);
            JsonObject o = SecondRoutes.status(true);
            o.addProperty("url", path);
            return Reply.json(o);
        }
    }

    /** The bytes of the named file part of a multipart request, or null. */
    static byte[] filePart(Req r, String name) {
        String ct = r.headers.getOrDefault("content-type", "");
        String all = new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"" + name + "\"; filename=\"[^\"]*\"\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(all);
        if (!ct.contains("boundary=") || !m.find())
            return null;
        int end = all.indexOf("\r\n--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), m.end());
        return end < 0 ? null : all.substring(m.end(), end).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

}
