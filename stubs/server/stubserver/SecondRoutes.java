// Stand-in backend for both programs: the PHP paths of the second program (APILoader,
// com.welvito.sllin.moleculezfinancial) and the quote XML of its Infocast client, answered from
// the Store. Replies carry a boolean "status" as the callers read it.
//
// Quote XML: the paths IC_URL / InfocastCommand / InfocastLoader build on IC_URL.URL ".../xml/":
// marketdata/stockQuote, briefing/mainInfo, marketdata/mostActive, marketdata/indices,
// news/newsList, marketdata/sectorStocks, each with "?client=app" then "&name=value" parameters;
// lang is zh_TW / zh_CN / en. The XML wraps its rows in one <ICResponse> root.
//
// Registration: smsResend.php stores a new six-digit code per phone in Store.mzSmsCodes (where a
// test reads it, as a user reads the SMS); reg2.php accepts that code and adds the user.
// Uploads: imageUpload.php keeps the file in Store.mzUploads and answers {url} relative to
// /upload_api/, where GET serves the bytes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.MzUser;

final class SecondRoutes {

    private SecondRoutes() {
    }

    private static Store store;

    static void register(Store s) {
        store = s;
        StubServer.route("/api/app/version.php", r -> version(s));
        StubServer.route("/api/Profile/getTerms.php", r -> terms(s, r));
        StubServer.route("/api/Profile/privacyStatement.php", r -> privacy(s, r));
        StubServer.route("/finance_api/user/login.php", r -> login(s, r));
        StubServer.route("/finance_api/user/forgetPassword.php", r -> forgetPassword(s, r));
        StubServer.route("/molecule_api/user/smsResend.php", r -> smsResend(s, r));
        StubServer.route("/molecule_api/user/reg2.php", r -> register2(s, r));
        StubServer.route("/molecule_api/user/reg2Complete.php", r -> register2Complete(s, r));
        StubServer.route("/upload_api/imageUpload.php", r -> imageUpload(s, r));
        StubServer.route("/molecule_api/Market/getStockList.php", r -> stockList(s, r));
        // the same watch list under the two paths the code uses
        StubServer.route("/molecule_api/Market/getMonitoringStockList.php", r -> watchList(s, r));
        StubServer.route("/molecule_api/Portfolio/getMonintoringStockList.php", r -> watchList(s, r));
        // the same portfolio list under the two paths the code uses
        StubServer.route("/molecule_api/Portfolio/getPortfolioList.php", r -> portfolioList(s, r));
        StubServer.route("/api/Portfolio/getPortfolioInfo.php", r -> portfolioList(s, r));
        StubServer.route("/molecule_api/Profile/viewProfile.php", r -> viewProfile(s, r));
        StubServer.route("/molecule_api/Market/getMarketList.php", r -> marketList(s));
        StubServer.route("/api/Market/getSectorList.php", r -> sectorList(s, r));
        StubServer.route("/api/Post/getUserPost.php", r -> userPosts(s, r));
        StubServer.route("/api/Profile/getPostByUserid.php", r -> postsByUser(s, r));
        StubServer.route("/molecule_api/event/getAdBanner.php", r -> adBanners(s));
        StubServer.route("/molecule_api/event/getEventList.php", r -> eventList(s, r));
        StubServer.route("/molecule_api/event/getEventDetail.php", r -> eventDetail(s, r));
        StubServer.route("/api/Post/getPostById.php", r -> postById(s, r));
        StubServer.route("/molecule_api/Post/likePost.php", r -> likePost(s, r));
        StubServer.route("/molecule_api/Post/bookmarkPost.php", r -> bookmarkPost(s, r));
        StubServer.route("/molecule_api/Post/newPost.php", r -> newPost(s, r));
        StubServer.route("/app_api/Post/commentPost.php", r -> commentPost(s, r));
        StubServer.route("/molecule_api/Profile/getBookmarkPost.php", r -> bookmarkedPosts(s, r));
        StubServer.route("/molecule_api/Market/addStockToMonitor.php", r -> monitor(s, r, true));
        StubServer.route("/molecule_api/Market/deleteStockFromMonitor.php", r -> monitor(s, r, false));
        StubServer.route("/molecule_api/Portfolio/deleteMonintoring.php", r -> monitor(s, r, false));
        StubServer.route("/molecule_api/Market/voteStock.php", r -> voteStock(s, r));
        StubServer.route("/api/Market/getVotingData.php", r -> votingData(s, r));
        StubServer.route("/molecule_api/Profile/followUser.php", r -> followUser(s, r));
        StubServer.route("/molecule_api/Ranking/getRank.php", r -> rank(s, r));
        StubServer.route("/molecule_api/user/searchUser.php", r -> searchUser(s, r));
        StubServer.route("/app_api/Profile/getFollowerList.php", r -> followedList(s, r));
        StubServer.route("/molecule_api/Profile/editProfile.php", r -> editProfile(s, r));
        StubServer.route("/molecule_api/user/getNotification.php", r -> notifications(s, r));
        StubServer.route("/molecule_api/user/getReferralCode.php", r -> referralCode(s, r));
        StubServer.route("/molecule_api/user/setReferralCode.php", r -> setReferralCode(s, r));
        StubServer.route("/app_api/login.php", r -> login(s, r));
        StubServer.route("/api/user/logout.php", r -> Reply.json(status(true)));
        StubServer.route("/molecule_api/Portfolio/addStockToPortfolio.php", r -> addToPortfolio(s, r));
        StubServer.route("/molecule_api/Portfolio/removeStockFromPortfolio.php", r -> removeFromPortfolio(s, r));
        StubServer.route("/molecule_api/Market/getStockDataByStockCode.php", r -> priceChart(s, r));
        StubServer.route("/molecule_api/Market/getPostChart.php", r -> postChart(s, r));
        StubServer.route("/molecule_api/Market/getVoteChart.php", r -> voteChart(s, r));
        // quote XML
        StubServer.route("/xml/marketdata/stockQuote", r -> stockQuote(s, r));
        StubServer.route("/xml/briefing/mainInfo", r -> mainInfo(s, r));
        StubServer.route("/xml/marketdata/mostActive", r -> mostActive(s, r));
        StubServer.route("/xml/marketdata/indices", r -> marketIndex(s, r));
        StubServer.route("/xml/news/newsList", r -> newsList(s, r));
        StubServer.route("/xml/marketdata/sectorStocks", r -> sectorStocks(s, r));
    }

    static JsonObject status(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        return o;
    }

    static int intOr(Req r, String name, int fallback) {
        return r.intParam(name, fallback);
    }

    /** zh / cn / en from the app's language ("zh", "cn", "en") or a quote-service code (zh_TW, zh_CN, en). */
    static String lang(String code) {
        if (code == null)
            return "zh";
        String c = code.toLowerCase().replace('-', '_');
        if (c.startsWith("cn") || c.equals("zh_cn"))
            return "cn";
        if (c.startsWith("en"))
            return "en";
        return "zh";
    }

    // ------------------------------------------------------------------ start chain

    /** GET /api//app/version.php. */
    static Reply version(Store s) {
        JsonObject o = new JsonObject();
        o.add("android", s.mzMisc.get("version"));
        return Reply.json(o);
    }

    /** GET /api/Profile/getTerms.php?mode=version (plain text) or mode=content&lang= ({result}). */
    static Reply terms(Store s, Req r) {
        JsonObject t = s.mzMisc.getAsJsonObject("terms");
        if ("content".equals(r.param("mode"))) {
            JsonObject o = new JsonObject();
            o.add("result", t.getAsJsonObject("content").get(lang(r.param("lang"))));
            return Reply.json(o);
        }
        return Reply.text("text/plain; charset=utf-8", t.get("version").getAsString());
    }

    /** POST /finance_api/user/login.php: username (email or phone), password (MD5 hex). */
    static Reply login(Store s, Req r) {
        MzUser u = s.mzUserByLogin(r.param("username"));
        JsonObject o;
        if (u == null) {
            o = status(false);
            o.addProperty("message", "找不到這個用戶");
        } else if (r.param("password") == null || !r.param("password").equalsIgnoreCase(u.str("pwd_md5"))) {
            o = status(false);
            o.addProperty("message", "密碼錯誤");
        } else {
            o = status(true);
            o.addProperty("user_id", u.id());
            o.addProperty("name_display", u.str("name_display"));
            o.addProperty("message", "");
        }
        return Reply.json(o);
    }

    /** GET /molecule_api/Market/getStockList.php?lang=: every stock, short name in that language. */
    static Reply stockList(Store s, Req r) {
        String lang = lang(r.param("lang"));
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (Map.Entry<String, JsonObject> e : s.stocks.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("stock_code", Integer.parseInt(e.getKey()));
                o.addProperty("short_name", e.getValue().getAsJsonObject("name").get(lang).getAsString());
                list.add(o);
            }
        }
        JsonObject o = status(true);
        o.add("list", list);
        return Reply.json(o);
    }

    /** GET getMonitoringStockList.php / getMonintoringStockList.php?user_id=. */
    static Reply watchList(Store s, Req r) {
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            JsonObject o = status(u != null);
            JsonArray list = new JsonArray();
            if (u != null)
                for (int c : u.monitoring)
                    list.add(new JsonPrimitive(c));
            o.add("stock_list", list);
            return Reply.json(o);
        }
    }

    /** GET getPortfolioList.php / getPortfolioInfo.php?user_id=. */
    static Reply portfolioList(Store s, Req r) {
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            JsonObject o = status(u != null);
            JsonArray list = new JsonArray();
            if (u != null)
                for (JsonObject p : u.portfolio)
                    list.add(p);
            o.add("list", list);
            return Reply.json(o);
        }
    }

    /** GET /molecule_api/Profile/viewProfile.php?user_id=&target_id=. */
    static Reply viewProfile(Store s, Req r) {
        synchronized (s) {
            MzUser viewer = s.mzUsers.get(intOr(r, "user_id", -1));
            MzUser t = s.mzUsers.get(intOr(r, "target_id", -1));
            if (t == null)
                return Reply.json(status(false));
            JsonObject user = userFields(r, t);
            user.addProperty("intro", t.str("intro"));
            JsonObject o = userFields(r, t);
            o.addProperty("status", true);
            o.addProperty("fans", s.mzFollowerCount(t.id()));
            o.addProperty("subscript", t.following.size());
            o.addProperty("monitor", t.monitoring.size());
            o.addProperty("is_followed", viewer != null && viewer.following.contains(t.id()) ? 1 : 0);
            JsonObject ranking = new JsonObject();
            ranking.addProperty("rank_time", t.row.get("rank_time").getAsInt());
            for (String period : new String[]{"week", "month", "year"}) {
                JsonArray v = t.row.getAsJsonObject("ranking").getAsJsonArray(period);
                JsonObject p = new JsonObject();
                p.addProperty("call_make", v.get(0).getAsInt());
                p.addProperty("return", v.get(1).getAsDouble());
                p.addProperty("win_rate", v.get(2).getAsDouble());
                ranking.add(period, p);
            }
            o.add("ranking_data", ranking);
            o.add("user_info", user);
            return Reply.json(o);
        }
    }

    /** The user fields UserInfo reads (also under user_info of viewProfile). */
    static JsonObject userFields(Req r, MzUser u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id());
        o.addProperty("name_display", u.str("name_display"));
        o.addProperty("company_chi", u.str("company_chi"));
        o.addProperty("profile_pic_url", MainRoutes.abs(r, u.str("profile_pic_url")));
        o.addProperty("is_license_verified", u.row.get("is_license_verified").getAsInt());
        o.addProperty("is_license", u.row.get("is_license").getAsInt());
        o.addProperty("is_expert", u.row.get("is_expert").getAsInt());
        o.addProperty("level", u.row.get("level").getAsInt());
        o.addProperty("income_rate", u.row.get("income_rate").getAsDouble());
        o.add("strength", u.row.get("strength"));
        for (String period : new String[]{"week", "month", "year"}) {
            JsonArray v = u.row.getAsJsonObject("ranking").getAsJsonArray(period);
            o.addProperty(period + "_return", v.get(1).getAsDouble());
            o.addProperty(period + "_win_rate", v.get(2).getAsDouble());
        }
        return o;
    }

    /** GET /api/Profile/privacyStatement.php?lang=: {result}. */
    static Reply privacy(Store s, Req r) {
        JsonObject o = new JsonObject();
        o.add("result", s.mzMisc.getAsJsonObject("privacy").get(lang(r.param("lang"))));
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ account

    static String say(Req r, String zh, String cn, String en) {
        String l = lang(r.param("lang"));
        return l.equals("cn") ? cn : l.equals("en") ? en : zh;
    }

    static MzUser byPhone(Store s, String phone) {
        for (MzUser u : s.mzUsers.values())
            if (phone != null && u.str("phone").equals(phone.trim()))
                return u;
        return null;
    }

    /** GET /finance_api/user/forgetPassword.php?phone=: status true when a user has that phone. */
    static Reply forgetPassword(Store s, Req r) {
        synchronized (s) {
            return Reply.json(status(byPhone(s, r.param("phone")) != null));
        }
    }

    /** POST /molecule_api/user/smsResend.php: phone, lang. A new code for a phone no user has yet. */
    static Reply smsResend(Store s, Req r) {
        String phone = r.param("phone") == null ? "" : r.param("phone").trim();
        synchronized (s) {
            if (phone.isEmpty() || byPhone(s, phone) != null) {
                JsonObject o = status(false);
                o.addProperty("message", say(r, "這個電話號碼已經登記", "这个电话号码已经登记", "This phone number is already registered"));
                return Reply.json(o);
            }
            s.mzSmsCodes.put(phone, String.format("%06d", new java.util.Random().nextInt(1000000)));
            return Reply.json(status(true));
        }
    }

    /**
     * POST /molecule_api/user/reg2.php: mail, phone, password (MD5), license, display_name, ce_ref,
     * activity, company_name, ref_code, lang, sms_code, document. Adds the user when the code is
     * the one last sent to that phone and neither the mail nor the phone is taken.
     */
    static Reply register2(Store s, Req r) {
        String mail = r.param("mail") == null ? "" : r.param("mail").trim();
        String phone = r.param("phone") == null ? "" : r.param("phone").trim();
        String error = null;
        synchronized (s) {
            if (!s.mzSmsCodes.containsKey(phone) || !s.mzSmsCodes.get(phone).equals(r.param("sms_code")))
                error = say(r, "驗證碼錯誤", "验证码错误", "Wrong SMS code");
            else if (s.mzUserByLogin(mail) != null || mail.isEmpty())
                error = say(r, "這個電郵已經登記", "这个电邮已经登记", "This email is already registered");
            else if (byPhone(s, phone) != null)
                error = say(r, "這個電話號碼已經登記", "这个电话号码已经登记", "This phone number is already registered");
            if (error != null) {
                JsonObject o = status(false);
                o.addProperty("message", error);
                return Reply.json(o);
            }
            int id = 500;
            for (int k : s.mzUsers.keySet())
                id = Math.max(id, k);
            id++;
            JsonObject row = new JsonObject();
            row.addProperty("user_id", id);
            row.addProperty("email", mail);
            row.addProperty("phone", phone);
            row.addProperty("pwd_md5", r.param("password") == null ? "" : r.param("password").toLowerCase());
            row.addProperty("name_display", r.param("display_name") == null ? "" : r.param("display_name"));
            row.addProperty("company_chi", r.param("company_name") == null ? "" : r.param("company_name"));
            row.addProperty("intro", "");
            row.addProperty("profile_pic_url", "");
            row.addProperty("is_license_verified", 0);
            row.addProperty("is_license", "1".equals(r.param("license")) ? 1 : 0);
            row.addProperty("is_expert", 0);
            row.addProperty("level", 1);
            row.addProperty("income_rate", 0);
            row.add("strength", new JsonArray());
            row.add("monitoring", new JsonArray());
            row.add("following", new JsonArray());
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
            row.add("portfolio", new JsonArray());
            for (String k : new String[]{"ce_ref", "activity", "ref_code", "lang", "document"})
                row.addProperty(k, r.param(k) == null ? "" : r.param(k));
            MzUser u = new MzUser();
            u.row = row;
            s.mzUsers.put(id, u);
            s.mzSmsCodes.remove(phone);
            JsonObject o = status(true);
            o.addProperty("user_id", id);
            o.addProperty("message", "");
            return Reply.json(o);
        }
    }

    /**
     * POST /molecule_api/user/reg2Complete.php: user_id, name, company_name, intro, file (base64
     * JPEG or ""): the profile of a new user.
     */
    static Reply register2Complete(Store s, Req r) {
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            String name = r.param("name") == null ? "" : r.param("name").trim();
            if (u == null || name.isEmpty())
                return Reply.json(status(false));
            u.row.addProperty("name_display", name);
            if (r.param("company_name") != null)
                u.row.addProperty("company_chi", r.param("company_name"));
            if (r.param("intro") != null)
                u.row.addProperty("intro", r.param("intro"));
            String file = r.param("file");
            if (file != null && !file.trim().isEmpty()) {
                byte[] bytes;
                try {
                    bytes = java.util.Base64.getMimeDecoder().decode(file.trim());
                } catch (IllegalArgumentException e) {
                    return Reply.json(status(false));
                }
                u.row.addProperty("profile_pic_url", "/upload_api/" + keepUpload(s, u.id(), bytes));
            }
            return Reply.json(status(true));
        }
    }

    /** Stores the bytes; returns their path under /upload_api/. */
    static String keepUpload(Store s, int userId, byte[] bytes) {
        boolean png = bytes.length > 1 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P';
        String url = "images/" + userId + "_" + (s.mzUploads.size() + 1) + (png ? ".png" : ".jpg");
        s.mzUploads.put("/upload_api/" + url, bytes);
        return url;
    }

    /**
     * POST multipart /upload_api/imageUpload.php: user_id, type (profile), file. Answers {url}
     * relative to upload_api/; type profile makes it the user's picture.
     */
    static Reply imageUpload(Store s, Req r) {
        byte[] file = filePart(r, "file");
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            if (u == null || file == null || file.length == 0)
                return Reply.json(status(false));
            String url = keepUpload(s, u.id(), file);
            if ("profile".equals(r.param("type")))
                u.row.addProperty("profile_pic_url", "/upload_api/" + url);
            JsonObject o = status(true);
            o.addProperty("url", url);
            return Reply.json(o);
        }
    }

    /** The bytes of the multipart part with this name, or null. */
    static byte[] filePart(Req r, String name) {
        String ct = r.headers.getOrDefault("content-type", "");
        int i = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/form-data") || i < 0)
            return null;
        String boundary = ct.substring(i + 9).replace("\"", "");
        if (boundary.indexOf(';') >= 0)
            boundary = boundary.substring(0, boundary.indexOf(';'));
        String all = new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary.trim()))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"" + name + "\""))
                continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            return value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    /**
     * GET /molecule_api/Market/getMarketList.php?mode=all: 5-digit codes. *_rank come from the
     * quotes (change, volume); *_expert from the votes (most up / down votes); *_sheep from the
     * watch lists of the users (watched stocks, rising / falling today).
     */
    static Reply marketList(Store s) {
        JsonObject o = new JsonObject();
        synchronized (s) {
            o.add("rise_rank", MainRoutes.top(MainRoutes.rank(s, row -> -perChange(row)), 10));
            o.add("fall_rank", MainRoutes.top(MainRoutes.rank(s, SecondRoutes::perChange), 10));
            o.add("vol_rank", MainRoutes.top(MainRoutes.rank(s, row -> -row.get("volume").getAsDouble()), 10));
            o.add("rise_expert", MainRoutes.top(MainRoutes.rank(s, row -> -MainRoutes.votes(row, 1)), 10));
            o.add("fall_expert", MainRoutes.top(MainRoutes.rank(s, row -> -MainRoutes.votes(row, 0)), 10));
            List<String> rise = new ArrayList<>(), fall = new ArrayList<>();
            for (MzUser u : s.mzUsers.values())
                for (int c : u.monitoring) {
                    String code = String.format("%05d", c);
                    JsonObject row = s.stocks.get(code);
                    if (row == null)
                        continue;
                    List<String> into = perChange(row) >= 0 ? rise : fall;
                    if (!into.contains(code))
                        into.add(code);
                }
            o.add("rise_sheep", MainRoutes.top(rise, 10));
            o.add("fall_sheep", MainRoutes.top(fall, 10));
        }
        return Reply.json(o);
    }

    static double perChange(JsonObject row) {
        double price = row.get("price").getAsDouble(), prev = row.get("prev_price").getAsDouble();
        return (price - prev) / prev * 100;
    }

    /**
     * GET /api/Market/getSectorList.php?lang=: one row per sector: category_code, title,
     * description (how many stocks it holds), days_30_income (the mean change of its stocks against
     * their previous close, a fraction).
     */
    static Reply sectorList(Store s, Req r) {
        String lang = lang(r.param("lang"));
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (JsonElement e : s.sfCategories) {
                JsonObject c = e.getAsJsonObject();
                String code = c.get("cat_id").getAsString();
                int n = 0;
                double sum = 0;
                for (JsonObject row : s.stocks.values())
                    if (row.get("category").getAsString().equals(code)) {
                        n++;
                        sum += perChange(row) / 100;
                    }
                JsonObject o = new JsonObject();
                o.addProperty("category_code", code);
                o.addProperty("title", c.getAsJsonObject("name").get(lang).getAsString());
                o.addProperty("description", lang.equals("en") ? n + " stocks" : n + (lang.equals("cn") ? " 只股份" : " 隻股份"));
                o.addProperty("days_30_income", n == 0 ? 0 : sum / n);
                list.add(o);
            }
        }
        JsonObject o = status(true);
        o.add("list", list);
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ posts and votes

    static final int PAGE = 10;

    /** A post as a list item: the author's user fields, then the post and the viewer's like / bookmark. */
    static JsonObject postItem(Store s, Req r, JsonObject p, int viewer) {
        int id = p.get("post_id").getAsInt();
        MzUser author = s.mzUsers.get(p.get("user_id").getAsInt());
        JsonObject o = author == null ? new JsonObject() : userFields(r, author);
        o.addProperty("type", p.get("type").getAsString());
        o.addProperty("user_id", p.get("user_id").getAsInt());
        o.addProperty("post_id", id);
        o.add("stock_code", p.get("stock_code"));
        o.addProperty("post_time", p.get("post_time").getAsString());
        o.addProperty("title", p.get("title").getAsString());
        o.addProperty("content", p.get("content").getAsString());
        o.addProperty("liked", s.mzLikes.get(id).containsKey(viewer) ? 1 : 0);
        o.addProperty("collected", s.mzBookmarks.get(id).contains(viewer) ? 1 : 0);
        o.addProperty("like_count", s.mzLikes.get(id).size());
        return o;
    }

    /** A vote as a list item ("type": "vote"). */
    static JsonObject voteItem(Store s, Req r, JsonObject v) {
        MzUser author = s.mzUsers.get(v.get("user_id").getAsInt());
        JsonObject o = author == null ? new JsonObject() : userFields(r, author);
        o.addProperty("type", "vote");
        for (String k : new String[]{"user_id", "vote_id", "stock_code", "vote_time", "target_time", "direction",
                "start_price", "target_price", "vote_type", "comment"})
            o.add(k, v.get(k));
        return o;
    }

    static String timeOf(JsonObject item) {
        return item.has("vote_time") ? item.get("vote_time").getAsString() : item.get("post_time").getAsString();
    }

    interface ItemFilter {
        boolean keep(JsonObject item);
    }

    /** Posts (of type all / market / stock) and votes (all / vote) that pass, older than last_time, newest first, one page. */
    static Reply itemList(Store s, Req r, String type, ItemFilter filter) {
        int viewer = intOr(r, "user_id", -1);
        String last = r.param("last_time");
        List<JsonObject> items = new ArrayList<>();
        synchronized (s) {
            if (!type.equals("vote"))
                for (JsonObject p : s.mzPosts)
                    if (type.equals("all") || type.equals(p.get("type").getAsString()))
                        items.add(postItem(s, r, p, viewer));
            if (type.equals("all") || type.equals("vote"))
                for (JsonObject v : s.mzVotes)
                    items.add(voteItem(s, r, v));
        }
        items.removeIf(i -> !filter.keep(i) || (last != null && !last.trim().isEmpty() && timeOf(i).compareTo(last.trim()) >= 0));
        items.sort(Comparator.comparing(SecondRoutes::timeOf).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject i : items.subList(0, Math.min(PAGE, items.size())))
            list.add(i);
        JsonObject o = status(true);
        o.add("list", list);
        return Reply.json(o);
    }

    /**
     * GET /api/Post/getUserPost.php?user_id=&type=all|market|stock|vote then either
     * is_following_page=0|1 [&last_time=] (1: only authors the user follows) or stock_code=5,700
     * (posts and votes on those stocks).
     */
    static Reply userPosts(Store s, Req r) {
        String type = r.param("type") == null ? "all" : r.param("type");
        boolean following = "1".equals(r.param("is_following_page"));
        java.util.Set<Integer> codes = null;
        if (r.param("stock_code") != null) { // present but empty: no stock, so nothing
            codes = new java.util.HashSet<>();
            for (String c : r.param("stock_code").split(","))
                try {
                    codes.add(Integer.parseInt(c.trim()));
                } catch (NumberFormatException ignored) {
                    // not a code
                }
        }
        java.util.Set<Integer> followed;
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            followed = u == null ? new java.util.HashSet<>() : new java.util.HashSet<>(u.following);
        }
        java.util.Set<Integer> stockCodes = codes;
        return itemList(s, r, type, i -> (!following || followed.contains(i.get("user_id").getAsInt()))
                && (stockCodes == null || (!i.get("stock_code").isJsonNull() && stockCodes.contains(i.get("stock_code").getAsInt()))));
    }

    /** GET /api/Profile/getPostByUserid.php?user_id=&target_id=&last_time=: the target's posts and votes. */
    static Reply postsByUser(Store s, Req r) {
        int target = intOr(r, "target_id", -1);
        return itemList(s, r, "all", i -> i.get("user_id").getAsInt() == target);
    }

    /** GET /molecule_api/event/getAdBanner.php?lang=: the events that have a banner (path under app_api/). */
    static Reply adBanners(Store s) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.mzEvents) {
            JsonObject ev = e.getAsJsonObject();
            if (ev.get("banner").isJsonNull())
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("event_id", ev.get("event_id").getAsInt());
            o.addProperty("banner", ev.get("banner").getAsString());
            list.add(o);
        }
        JsonObject o = status(true);
        o.add("list", list);
        return Reply.json(o);
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The time now in Hong Kong, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return LocalDateTime.now(java.time.ZoneId.of("Asia/Hong_Kong")).format(TIME);
    }

    static String daysAgo(int days) {
        return LocalDateTime.now(java.time.ZoneId.of("Asia/Hong_Kong")).minusDays(days).format(TIME);
    }

    /** A stored picture path as the like / comment rows give it: relative, for the app to put under an API folder. */
    static String relative(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    static JsonObject findPost(Store s, int id) {
        for (JsonObject p : s.mzPosts)
            if (p.get("post_id").getAsInt() == id)
                return p;
        return null;
    }

    /** GET /molecule_api/event/getEventList.php?lang=: events, newest first. */
    static Reply eventList(Store s, Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.mzEvents)
            list.add(event(e.getAsJsonObject(), lang(r.param("lang"))));
        JsonObject o = status(true);
        o.add("list", list);
        return Reply.json(o);
    }

    static JsonObject event(JsonObject ev, String lang) {
        JsonObject o = new JsonObject();
        o.addProperty("event_id", ev.get("event_id").getAsInt());
        o.addProperty("title", ev.getAsJsonObject("title").get(lang).getAsString());
        o.add("banner", ev.get("banner"));
        o.addProperty("post_time", ev.get("post_time").getAsString());
        o.addProperty("detail", ev.getAsJsonObject("detail").get(lang).getAsString());
        return o;
    }

    /** GET /molecule_api/event/getEventDetail.php?lang=&event_id=: {status, data}. */
    static Reply eventDetail(Store s, Req r) {
        for (JsonElement e : s.mzEvents)
            if (e.getAsJsonObject().get("event_id").getAsInt() == intOr(r, "event_id", -1)) {
                JsonObject o = status(true);
                o.add("data", event(e.getAsJsonObject(), lang(r.param("lang"))));
                return Reply.json(o);
            }
        return Reply.json(status(false));
    }

    /** GET /api/Post/getPostById.php?user_id=&post_id=: the post, its likes and comments. */
    static Reply postById(Store s, Req r) {
        int viewer = intOr(r, "user_id", -1);
        synchronized (s) {
            JsonObject p = findPost(s, intOr(r, "post_id", -1));
            if (p == null)
                return Reply.json(status(false));
            int id = p.get("post_id").getAsInt();
            JsonObject o = status(true);
            o.add("post_main", postItem(s, r, p, viewer));
            o.addProperty("like_count", s.mzLikes.get(id).size());
            o.addProperty("comment_count", s.mzComments.get(id).size());
            o.addProperty("is_liked", s.mzLikes.get(id).containsKey(viewer) ? 1 : 0);
            o.addProperty("is_bookmarked", s.mzBookmarks.get(id).contains(viewer) ? 1 : 0);
            JsonArray likes = new JsonArray();
            for (Map.Entry<Integer, String> l : s.mzLikes.get(id).entrySet()) {
                JsonObject row = person(s, l.getKey());
                row.addProperty("post_like_time", l.getValue());
                likes.add(row);
            }
            JsonArray comments = new JsonArray();
            for (JsonObject c : s.mzComments.get(id)) {
                JsonObject row = person(s, c.get("user_id").getAsInt());
                row.addProperty("content", c.get("content").getAsString());
                row.addProperty("post_comment_time", c.get("post_comment_time").getAsString());
                comments.add(row);
            }
            o.add("like_list", likes);
            o.add("comment_list", comments);
            return Reply.json(o);
        }
    }

    /** user_id, name_display, profile_pic_url (relative), is_license_verified of a like or comment row. */
    static JsonObject person(Store s, int userId) {
        MzUser u = s.mzUsers.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("name_display", u == null ? "" : u.str("name_display"));
        o.addProperty("profile_pic_url", u == null || u.str("profile_pic_url").isEmpty() ? "null" : relative(u.str("profile_pic_url")));
        o.addProperty("is_license_verified", u == null ? 0 : u.row.get("is_license_verified").getAsInt());
        return o;
    }

    /** GET likePost.php?user_id=&post_id=&is_liked= (the state before the tap): toggles the like. */
    static Reply likePost(Store s, Req r) {
        synchronized (s) {
            JsonObject p = findPost(s, intOr(r, "post_id", -1));
            int user = intOr(r, "user_id", -1);
            if (p == null || !s.mzUsers.containsKey(user))
                return Reply.json(status(false));
            Map<Integer, String> likes = s.mzLikes.get(p.get("post_id").getAsInt());
            if ("1".equals(r.param("is_liked")))
                likes.remove(user);
            else if (!likes.containsKey(user))
                likes.put(user, now());
            return Reply.json(status(true));
        }
    }

    /** GET bookmarkPost.php?user_id=&post_id=&is_bookmarked= (the state before the tap). */
    static Reply bookmarkPost(Store s, Req r) {
        synchronized (s) {
            JsonObject p = findPost(s, intOr(r, "post_id", -1));
            int user = intOr(r, "user_id", -1);
            if (p == null || !s.mzUsers.containsKey(user))
                return Reply.json(status(false));
            java.util.Set<Integer> marks = s.mzBookmarks.get(p.get("post_id").getAsInt());
            if ("1".equals(r.param("is_bookmarked")))
                marks.remove(user);
            else
                marks.add(user);
            return Reply.json(status(true));
        }
    }

    /** GET /molecule_api/Profile/getBookmarkPost.php?user_id=: the posts the user bookmarked, newest first. */
    static Reply bookmarkedPosts(Store s, Req r) {
        int user = intOr(r, "user_id", -1);
        java.util.Set<Integer> marked = new java.util.HashSet<>();
        synchronized (s) {
            for (Map.Entry<Integer, java.util.Set<Integer>> e : s.mzBookmarks.entrySet())
                if (e.getValue().contains(user))
                    marked.add(e.getKey());
        }
        return itemList(s, r, "all", i -> i.has("post_id") && marked.contains(i.get("post_id").getAsInt()));
    }

    /** POST newPost.php?stock_code=(code or empty)&user_id=, form title, content. */
    static Reply newPost(Store s, Req r) {
        synchronized (s) {
            int user = intOr(r, "user_id", -1);
            String content = r.param("content");
            if (!s.mzUsers.containsKey(user) || content == null || content.trim().isEmpty())
                return Reply.json(status(false));
            int code = intOr(r, "stock_code", -1);
            int id = 7000;
            for (JsonObject p : s.mzPosts)
                id = Math.max(id, p.get("post_id").getAsInt());
            id++;
            JsonObject p = new JsonObject();
            p.addProperty("post_id", id);
            p.addProperty("user_id", user);
            p.addProperty("type", code > 0 ? "stock" : "market");
            if (code > 0)
                p.addProperty("stock_code", code);
            else
                p.add("stock_code", com.google.gson.JsonNull.INSTANCE);
            p.addProperty("post_time", now());
            p.addProperty("title", r.param("title") == null || r.param("title").isEmpty() ? "null" : r.param("title"));
            p.addProperty("content", content);
            s.mzPosts.add(0, p);
            s.mzLikes.put(id, new java.util.LinkedHashMap<>());
            s.mzBookmarks.put(id, new java.util.LinkedHashSet<>());
            s.mzComments.put(id, new ArrayList<>());
            JsonObject o = status(true);
            o.addProperty("post_id", id);
            return Reply.json(o);
        }
    }

    /** POST /app_api/Post/commentPost.php?user_id=&post_id=&lang=, form content. */
    static Reply commentPost(Store s, Req r) {
        synchronized (s) {
            JsonObject p = findPost(s, intOr(r, "post_id", -1));
            int user = intOr(r, "user_id", -1);
            String content = r.param("content");
            if (p == null || !s.mzUsers.containsKey(user) || content == null || content.trim().isEmpty())
                return Reply.json(status(false));
            JsonObject c = new JsonObject();
            c.addProperty("user_id", user);
            c.addProperty("content", content);
            c.addProperty("post_comment_time", now());
            s.mzComments.get(p.get("post_id").getAsInt()).add(c);
            return Reply.json(status(true));
        }
    }

    /** addStockToMonitor / deleteStockFromMonitor / deleteMonintoring: user_id, stock_code ("700" or "00700"). */
    static Reply monitor(Store s, Req r, boolean add) {
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            int code = intOr(r, "stock_code", -1);
            if (u == null || !s.stocks.containsKey(String.format("%05d", code)))
                return Reply.json(status(false));
            if (add)
                u.monitoring.add(code);
            else
                u.monitoring.remove(code);
            return Reply.json(status(true));
        }
    }

    /**
     * POST voteStock.php?user_id=&stock_code=&direction=1|0&start_price=&target_price=&vote_type=,
     * form comment. A user holds one running vote per stock: another one is refused with reason "voted".
     * The vote runs for a day, a week or a month (vote_type 0, 1, 2).
     */
    static Reply voteStock(Store s, Req r) {
        synchronized (s) {
            int user = intOr(r, "user_id", -1);
            int code = intOr(r, "stock_code", -1);
            if (!s.mzUsers.containsKey(user) || !s.stocks.containsKey(String.format("%05d", code)))
                return Reply.json(status(false));
            String now = now();
            for (JsonObject v : s.mzVotes)
                if (v.get("user_id").getAsInt() == user && v.get("stock_code").getAsInt() == code
                        && v.get("target_time").getAsString().compareTo(now) > 0) {
                    JsonObject o = status(false);
                    o.addProperty("reason", "voted");
                    return Reply.json(o);
                }
            int type = Math.max(0, Math.min(2, intOr(r, "vote_type", 0)));
            int id = 8000;
            for (JsonObject v : s.mzVotes)
                id = Math.max(id, v.get("vote_id").getAsInt());
            JsonObject v = new JsonObject();
            v.addProperty("vote_id", id + 1);
            v.addProperty("user_id", user);
            v.addProperty("stock_code", code);
            v.addProperty("vote_time", now);
            v.addProperty("target_time", LocalDateTime.parse(now, TIME).plusDays(type == 0 ? 1 : type == 1 ? 7 : 30).format(TIME));
            v.addProperty("direction", "1".equals(r.param("direction")) ? 1 : 0);
            v.addProperty("start_price", Double.parseDouble(r.param("start_price") == null ? "-1" : r.param("start_price")));
            v.addProperty("target_price", Double.parseDouble(r.param("target_price") == null ? "-1" : r.param("target_price")));
            v.addProperty("vote_type", type);
            String comment = r.param("comment");
            if (comment == null || comment.isEmpty())
                v.add("comment", com.google.gson.JsonNull.INSTANCE);
            else
                v.addProperty("comment", comment);
            s.mzVotes.add(0, v);
            return Reply.json(status(true));
        }
    }

    /**
     * GET /api/Market/getVotingData.php?user_id=&stock_code=&mode=: votes on the stock made in the
     * last day / week / month ("list"), with a comment ("list"), still running ("active_list") or
     * ended ("expire_list"); newest first.
     */
    static Reply votingData(Store s, Req r) {
        int code = intOr(r, "stock_code", -1);
        String mode = r.param("mode") == null ? "day" : r.param("mode");
        String now = now();
        String since = mode.equals("day") ? daysAgo(1) : mode.equals("week") ? daysAgo(7) : mode.equals("month") ? daysAgo(30) : "";
        JsonArray list = new JsonArray();
        synchronized (s) {
            List<JsonObject> votes = new ArrayList<>(s.mzVotes);
            votes.sort(Comparator.comparing((JsonObject v) -> v.get("vote_time").getAsString()).reversed());
            for (JsonObject v : votes) {
                if (v.get("stock_code").getAsInt() != code)
                    continue;
                boolean running = v.get("target_time").getAsString().compareTo(now) > 0;
                boolean keep = mode.equals("active") ? running : mode.equals("expire") ? !running
                        : mode.equals("comment") ? !v.get("comment").isJsonNull() && !v.get("comment").getAsString().isEmpty()
                        : v.get("vote_time").getAsString().compareTo(since) >= 0;
                if (keep)
                    list.add(voteItem(s, r, v));
            }
        }
        JsonObject o = status(true);
        o.add(mode.equals("active") ? "active_list" : mode.equals("expire") ? "expire_list" : "list", list);
        return Reply.json(o);
    }

    /** GET followUser.php?user_id=&target_id=&followed= (1 when following before the tap): toggles. */
    static Reply followUser(Store s, Req r) {
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            int target = intOr(r, "target_id", -1);
            if (u == null || !s.mzUsers.containsKey(target) || target == u.id())
                return Reply.json(status(false));
            if ("1".equals(r.param("followed")))
                u.following.remove(target);
            else
                u.following.add(target);
            return Reply.json(status(true));
        }
    }

    /**
     * GET /molecule_api/Ranking/getRank.php?index=: 0 / 1 / 2 the users by week / month / year
     * return (data = votes made then); 3 (&sector=) by the return of their portfolio positions in that
     * sector (sector_income, sector_win_rate; data = positions); 4 / 5 / 6 (&duri=0|1|2: the last
     * week, month, all time) by votes made, posts written, likes received (data = that count).
     */
    static Reply rank(Store s, Req r) {
        int index = intOr(r, "index", 0);
        int duri = Math.max(0, Math.min(2, intOr(r, "duri", 0)));
        String since = duri == 0 ? daysAgo(7) : duri == 1 ? daysAgo(30) : "";
        List<JsonObject> rows = new ArrayList<>();
        synchronized (s) {
            for (MzUser u : s.mzUsers.values()) {
                JsonObject o = userFields(r, u);
                double score;
                int data;
                if (index <= 2) {
                    JsonArray v = u.row.getAsJsonObject("ranking").getAsJsonArray(index == 0 ? "week" : index == 1 ? "month" : "year");
                    data = v.get(0).getAsInt();
                    if (data == 0)
                        continue;
                    score = v.get(1).getAsDouble();
                } else if (index == 3) {
                    String sector = r.param("sector") == null ? "" : r.param("sector");
                    int n = 0, won = 0;
                    double sum = 0;
                    for (JsonObject p : u.portfolio) {
                        JsonObject row = s.stocks.get(String.format("%05d", p.get("stock_code").getAsInt()));
                        if (row == null || !row.get("category").getAsString().equals(sector))
                            continue;
                        double start = p.get("start_price").getAsDouble();
                        double ret = (row.get("price").getAsDouble() - start) / start * (p.get("direction").getAsInt() == 1 ? 1 : -1);
                        n++;
                        sum += ret;
                        won += ret > 0 ? 1 : 0;
                    }
                    if (n == 0)
                        continue;
                    score = sum / n;
                    data = n;
                    o.addProperty("sector_income", score);
                    o.addProperty("sector_win_rate", (double) won / n);
                } else {
                    data = 0;
                    if (index == 4) {
                        for (JsonObject v : s.mzVotes)
                            if (v.get("user_id").getAsInt() == u.id() && v.get("vote_time").getAsString().compareTo(since) >= 0)
                                data++;
                    } else if (index == 5) {
                        for (JsonObject p : s.mzPosts)
                            if (p.get("user_id").getAsInt() == u.id() && p.get("post_time").getAsString().compareTo(since) >= 0)
                                data++;
                    } else {
                        for (JsonObject p : s.mzPosts)
                            if (p.get("user_id").getAsInt() == u.id())
                                for (String t : s.mzLikes.get(p.get("post_id").getAsInt()).values())
                                    if (t.compareTo(since) >= 0)
                                        data++;
                    }
                    score = data;
                }
                o.addProperty("data", data);
                o.addProperty("score", score);
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparingDouble((JsonObject o) -> -o.get("score").getAsDouble())
                .thenComparingInt(o -> o.get("user_id").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject o : rows) {
            o.remove("score");
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        if (index >= 4)
            o.addProperty("duri", duri);
        o.add("list", list);
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ users

    /** GET /molecule_api/user/searchUser.php?key=: users whose display name or company holds the key. */
    static Reply searchUser(Store s, Req r) {
        String key = r.param("key") == null ? "" : r.param("key").trim().toLowerCase();
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (MzUser u : s.mzUsers.values())
                if (!key.isEmpty() && (u.str("name_display").toLowerCase().contains(key) || u.str("company_chi").toLowerCase().contains(key)))
                    list.add(userFields(r, u));
        }
        JsonObject o = status(true);
        o.add("list", list);
        return Reply.json(o);
    }

    /** GET /app_api/Profile/getFollowerList.php?user_id=: the users this user follows (viewProfile's "subscript"). */
    static Reply followedList(Store s, Req r) {
        JsonArray list = new JsonArray();
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            if (u != null)
                for (int id : u.following)
                    if (s.mzUsers.containsKey(id))
                        list.add(userFields(r, s.mzUsers.get(id)));
        }
        JsonObject o = status(true);
        o.add("list", list);
        return Reply.json(o);
    }

    /** GET editProfile.php?user_id=&data=&field=name_display|company_chi|intro|password (MD5)|strength ("[1,2]"). */
    static Reply editProfile(Store s, Req r) {
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            String field = r.param("field"), data = r.param("data") == null ? "" : r.param("data");
            if (u == null || field == null)
                return Reply.json(status(false));
            switch (field) {
                case "name_display":
                case "company_chi":
                case "intro":
                    u.row.addProperty(field, data);
                    break;
                case "password":
                    u.row.addProperty("pwd_md5", data.toLowerCase());
                    break;
                case "strength":
                    JsonArray codes = new JsonArray();
                    for (String c : data.replace("[", "").replace("]", "").split(","))
                        if (!c.trim().isEmpty())
                            codes.add(Integer.parseInt(c.trim()));
                    u.row.add("strength", codes);
                    break;
                default:
                    return Reply.json(status(false));
            }
            return Reply.json(status(true));
        }
    }

    /**
     * GET getNotification.php?user_id=: likes (type 0) and comments (type 1) others made on the
     * user's posts, newest first; profile_pic_url relative to molecule_api/ or "null".
     */
    static Reply notifications(Store s, Req r) {
        int user = intOr(r, "user_id", -1);
        List<JsonObject> rows = new ArrayList<>();
        synchronized (s) {
            for (JsonObject p : s.mzPosts) {
                if (p.get("user_id").getAsInt() != user)
                    continue;
                int id = p.get("post_id").getAsInt();
                for (Map.Entry<Integer, String> l : s.mzLikes.get(id).entrySet())
                    if (l.getKey() != user)
                        rows.add(notice(s, p, l.getKey(), 0, l.getValue()));
                for (JsonObject c : s.mzComments.get(id))
                    if (c.get("user_id").getAsInt() != user)
                        rows.add(notice(s, p, c.get("user_id").getAsInt(), 1, c.get("post_comment_time").getAsString()));
            }
        }
        rows.sort(Comparator.comparing((JsonObject n) -> n.get("notice_time").getAsString()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject n : rows)
            list.add(n);
        JsonObject o = status(true);
        o.add("list", list);
        return Reply.json(o);
    }

    static JsonObject notice(Store s, JsonObject post, int from, int type, String time) {
        JsonObject o = person(s, from);
        o.addProperty("post_id", post.get("post_id").getAsInt());
        o.addProperty("type", type);
        o.addProperty("title", post.get("title").getAsString());
        o.addProperty("notice_time", time);
        return o;
    }

    /** The user's own referral code: made from the id, so it is stable. */
    static String referralCodeOf(int userId) {
        return "MZ" + Integer.toString(userId * 7919 + 100000, 36).toUpperCase();
    }

    /** GET getReferralCode.php?user_id=: {status, code (own), refered_code (the code entered, or "null")}. */
    static Reply referralCode(Store s, Req r) {
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            if (u == null)
                return Reply.json(status(false));
            JsonObject o = status(true);
            o.addProperty("code", referralCodeOf(u.id()));
            o.addProperty("refered_code", u.str("ref_code").isEmpty() ? "null" : u.str("ref_code"));
            return Reply.json(o);
        }
    }

    /** GET setReferralCode.php?user_id=&ref_code=: once, and only another user's code. */
    static Reply setReferralCode(Store s, Req r) {
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            String code = r.param("ref_code") == null ? "" : r.param("ref_code").trim().toUpperCase();
            boolean known = false;
            for (MzUser other : s.mzUsers.values())
                known |= other != u && referralCodeOf(other.id()).equals(code);
            if (u == null || !known || !u.str("ref_code").isEmpty())
                return Reply.json(status(false));
            u.row.addProperty("ref_code", code);
            return Reply.json(status(true));
        }
    }

    // ------------------------------------------------------------------ portfolio

    /**
     * GET addStockToPortfolio.php?user_id=&stock_code=&price=&volume=&direction=1|0&start_date=yyyy-MM-dd
     * [&trade_id= to change that trade].
     */
    static Reply addToPortfolio(Store s, Req r) {
        synchronized (s) {
            MzUser u = s.mzUsers.get(intOr(r, "user_id", -1));
            int code = intOr(r, "stock_code", -1);
            if (u == null || !s.stocks.containsKey(String.format("%05d", code)))
                return Reply.json(status(false));
            JsonObject p = null;
            int tradeId = intOr(r, "trade_id", -1);
            for (JsonObject t : u.portfolio)
                if (t.get("trade_id").getAsInt() == tradeId)
                    p = t;
            if (p == null) {
                if (tradeId != -1)
                    return Reply.json(status(false));
                int id = 9000;
                for (MzUser any : s.mzUsers.values())
                    for (JsonObject t : any.portfolio)
                        id = Math.max(id, t.get("trade_id").getAsInt());
                p = new JsonObject();
                p.addProperty("trade_id", id + 1);
                u.portfolio.add(p);
            }
            p.addProperty("stock_code", code);
            p.addProperty("start_price", Double.parseDouble(r.param("price") == null ? "0" : r.param("price")));
            p.addProperty("volume", intOr(r, "volume", 0));
            p.addProperty("direction", "1".equals(r.param("direction")) ? 1 : 0);
            String date = r.param("start_date") == null ? now().substring(0, 10) : r.param("start_date");
            p.addProperty("start_time", date + " 00:00:00");
            JsonObject o = status(true);
            o.addProperty("trade_id", p.get("trade_id").getAsInt());
            return Reply.json(o);
        }
    }

    /** GET removeStockFromPortfolio.php?trade_id=. */
    static Reply removeFromPortfolio(Store s, Req r) {
        int tradeId = intOr(r, "trade_id", -1);
        synchronized (s) {
            for (MzUser u : s.mzUsers.values())
                if (u.portfolio.removeIf(t -> t.get("trade_id").getAsInt() == tradeId))
                    return Reply.json(status(true));
        }
        return Reply.json(status(false));
    }

    // ------------------------------------------------------------------ stock charts

    /**
     * GET getStockDataByStockCode.php?stock_code=: today's prices every 10 minutes from 09:30 to
     * now (at most 16:00): open, then the day's low and high (high first on a falling day), then the
     * last price, joined by straight lines.
     */
    static Reply priceChart(Store s, Req r) {
        JsonObject row = s.stocks.get(String.format("%05d", intOr(r, "stock_code", -1)));
        if (row == null)
            return Reply.json(status(false));
        LocalDateTime now = LocalDateTime.now(java.time.ZoneId.of("Asia/Hong_Kong"));
        LocalDateTime open = now.toLocalDate().atTime(9, 30), close = now.toLocalDate().atTime(16, 0);
        LocalDateTime end = now.isBefore(close) ? now : close;
        boolean up = row.get("price").getAsDouble() >= row.get("prev_price").getAsDouble();
        double[] path = {row.get("open_price").getAsDouble(),
                row.get(up ? "low_price" : "high_price").getAsDouble(),
                row.get(up ? "high_price" : "low_price").getAsDouble(),
                row.get("price").getAsDouble()};
        JsonArray data = new JsonArray();
        long steps = Math.max(0, java.time.Duration.between(open, end).toMinutes() / 10);
        for (long i = 0; i <= steps && !end.isBefore(open); i++) {
            double f = steps == 0 ? 1 : (double) i / steps * (path.length - 1);
            int k = Math.min((int) f, path.length - 2);
            double price = path[k] + (path[k + 1] - path[k]) * (f - k);
            JsonObject p = new JsonObject();
            p.addProperty("update_time", open.plusMinutes(i * 10).format(TIME));
            p.addProperty("price", Math.round(price * 1000) / 1000.0);
            data.add(p);
        }
        JsonObject o = status(true);
        o.add("data", data);
        return Reply.json(o);
    }

    static String chartStart() {
        return LocalDateTime.now(java.time.ZoneId.of("Asia/Hong_Kong")).toLocalDate().minusDays(29).atStartOfDay().format(TIME);
    }

    /**
     * GET getPostChart.php?stock_code=: how many users watch the stock, and the posts on it per day
     * of the last 30 days.
     */
    static Reply postChart(Store s, Req r) {
        int code = intOr(r, "stock_code", -1);
        String start = chartStart();
        java.util.TreeMap<String, Integer> perDay = new java.util.TreeMap<>();
        int watching = 0;
        synchronized (s) {
            for (MzUser u : s.mzUsers.values())
                watching += u.monitoring.contains(code) ? 1 : 0;
            for (JsonObject p : s.mzPosts)
                if (!p.get("stock_code").isJsonNull() && p.get("stock_code").getAsInt() == code
                        && p.get("post_time").getAsString().compareTo(start) >= 0)
                    perDay.merge(p.get("post_time").getAsString().substring(0, 10), 1, Integer::sum);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> e : perDay.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("date", e.getKey());
            d.addProperty("count", e.getValue());
            data.add(d);
        }
        JsonObject o = status(true);
        o.addProperty("monitoring", watching);
        o.addProperty("start_date", start);
        o.add("data", data);
        return Reply.json(o);
    }

    /**
     * GET getVoteChart.php?stock_code=: rise / fall votes on the stock per day of the last 30 days,
     * and the rise / fall count of the votes still running.
     */
    static Reply voteChart(Store s, Req r) {
        int code = intOr(r, "stock_code", -1);
        String start = chartStart(), now = now();
        java.util.TreeMap<String, int[]> perDay = new java.util.TreeMap<>();
        int rise = 0, fall = 0;
        synchronized (s) {
            for (JsonObject v : s.mzVotes) {
                if (v.get("stock_code").getAsInt() != code)
                    continue;
                boolean up = v.get("direction").getAsInt() == 1;
                if (v.get("target_time").getAsString().compareTo(now) > 0) {
                    rise += up ? 1 : 0;
                    fall += up ? 0 : 1;
                }
                if (v.get("vote_time").getAsString().compareTo(start) >= 0)
                    perDay.computeIfAbsent(v.get("vote_time").getAsString().substring(0, 10), k -> new int[2])[up ? 0 : 1]++;
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, int[]> e : perDay.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("date", e.getKey());
            d.addProperty("rise_count", e.getValue()[0]);
            d.addProperty("fall_count", e.getValue()[1]);
            data.add(d);
        }
        JsonObject o = status(true);
        o.addProperty("start_date", start);
        o.add("data", data);
        o.addProperty("rise", rise);
        o.addProperty("fall", fall);
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ Infocast quote XML

    /**
     * Paths under a prefix: uploaded pictures (/upload_api/<url>) and the pictures the app puts under
     * an API folder (/app_api/img/..., /api/upload_api/...), which are the /img/ and uploaded pictures.
     */
    static Handler prefixFor(Req r) {
        java.util.regex.Matcher inner = java.util.regex.Pattern.compile("^/[A-Za-z_]+(/upload_api/.*)$").matcher(r.path);
        if (inner.matches())
            r.path = inner.group(1);
        if (r.path.startsWith("/upload_api/")) {
            byte[] b;
            synchronized (store) {
                b = store.mzUploads.get(r.path);
            }
            if (b == null)
                return null;
            boolean png = b.length > 1 && (b[0] & 0xFF) == 0x89 && b[1] == 'P';
            return req -> Reply.bytes(png ? "image/png" : "image/jpeg", b);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^/[A-Za-z_]+(/img/.*)$").matcher(r.path);
        if (m.matches()) {
            r.path = m.group(1);
            return Images::serve;
        }
        return null;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Reply xml(StringBuilder rows) {
        return Reply.text("text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ICResponse>\n" + rows + "</ICResponse>\n");
    }

    static void el(StringBuilder b, String tag, Object value) {
        b.append("  <").append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append(">\n");
    }

    static String fmt(double v, int places) {
        return String.format(java.util.Locale.ROOT, "%." + places + "f", v);
    }

    /** "700", "0700" and "00700" all name stock 00700. */
    static String code5(String code) {
        try {
            return String.format("%05d", Integer.parseInt(code.trim()));
        } catch (Exception e) {
            return code;
        }
    }

    /** SP_StockQuote for stkCode; StkCode echoes the code as asked, so the caller's cache key matches. */
    static Reply stockQuote(Store s, Req r) {
        String asked = r.param("stkCode");
        StringBuilder b = new StringBuilder();
        JsonObject row = asked == null ? null : s.stocks.get(code5(asked));
        if (row != null) {
            String lang = lang(r.param("lang"));
            double price = row.get("price").getAsDouble(), prev = row.get("prev_price").getAsDouble();
            b.append(" <SP_StockQuote>\n");
            el(b, "StkCode", asked);
            el(b, "StkName", row.getAsJsonObject("name").get(lang).getAsString());
            el(b, "StkSName", row.getAsJsonObject("name").get(lang).getAsString());
            el(b, "SWClosePrice", fmt(price, 3));
            el(b, "SWPerChg", fmt(perChange(row), 2));
            el(b, "SWChg", fmt(price - prev, 3));
            el(b, "SWDayHigh", fmt(row.get("high_price").getAsDouble(), 3));
            el(b, "SWDayLow", fmt(row.get("low_price").getAsDouble(), 3));
            el(b, "SWTurnover", fmt(row.get("volume").getAsDouble() * price, 0));
            el(b, "SWPrvPrice", fmt(prev, 3));
            el(b, "PERatio", fmt(row.get("pe_ratio").getAsDouble(), 2));
            el(b, "MarketCap", fmt(row.get("shares").getAsDouble() * price, 0));
            el(b, "SWVol", fmt(row.get("volume").getAsDouble(), 0));
            el(b, "SWOpenPrice", fmt(row.get("open_price").getAsDouble(), 3));
            el(b, "SWBid", fmt(price, 3));
            el(b, "SWAsk", fmt(price + tick(price), 3));
            el(b, "DivYield", fmt(row.get("dividend_yield").getAsDouble(), 2));
            b.append(" </SP_StockQuote>\n");
        }
        return xml(b);
    }

    /** The price step of the exchange's spread table at this price: the ask is one step above the bid. */
    static double tick(double price) {
        double[][] table = {{0.25, 0.001}, {0.5, 0.005}, {10, 0.01}, {20, 0.02}, {100, 0.05}, {200, 0.1},
                {500, 0.2}, {1000, 0.5}, {2000, 1}, {5000, 2}};
        for (double[] t : table)
            if (price < t[0])
                return t[1];
        return 5;
    }

    /** SP_MainInfo for stkCode: a short company text made from the stored row. */
    static Reply mainInfo(Store s, Req r) {
        String asked = r.param("stkCode");
        StringBuilder b = new StringBuilder();
        JsonObject row = asked == null ? null : s.stocks.get(code5(asked));
        if (row != null) {
            String lang = lang(r.param("lang"));
            String name = row.getAsJsonObject("name").get(lang).getAsString();
            String category = row.get("category").getAsString();
            for (JsonElement c : s.sfCategories)
                if (c.getAsJsonObject().get("cat_id").getAsString().equals(category))
                    category = c.getAsJsonObject().getAsJsonObject("name").get(lang).getAsString();
            b.append(" <SP_MainInfo>\n");
            el(b, "StkCode", asked);
            el(b, "StkNature", "<b>" + name + "</b> " + category);
            el(b, "StkProspect", name + " · " + category);
            b.append(" </SP_MainInfo>\n");
        }
        return xml(b);
    }

    /** SP_MostActive rows: actType RIS (rise), FAL (fall), VOL (volume), TOR (turnover); top N. */
    static Reply mostActive(Store s, Req r) {
        String type = r.param("actType") == null ? "VOL" : r.param("actType").toUpperCase();
        int top = r.intParam("top", 30);
        String lang = lang(r.param("lang"));
        List<String> codes;
        synchronized (s) {
            switch (type) {
                case "RIS":
                    codes = MainRoutes.rank(s, row -> -perChange(row));
                    break;
                case "FAL":
                    codes = MainRoutes.rank(s, SecondRoutes::perChange);
                    break;
                case "TOR":
                    codes = MainRoutes.rank(s, row -> -row.get("volume").getAsDouble() * row.get("price").getAsDouble());
                    break;
                default:
                    codes = MainRoutes.rank(s, row -> -row.get("volume").getAsDouble());
            }
        }
        StringBuilder b = new StringBuilder();
        for (String code : codes.subList(0, Math.min(top, codes.size()))) {
            JsonObject row = s.stocks.get(code);
            double price = row.get("price").getAsDouble();
            b.append(" <SP_MostActive>\n");
            el(b, "StkCode", code);
            el(b, "StkSName", row.getAsJsonObject("name").get(lang).getAsString());
            el(b, "ActPrice", fmt(price, 3));
            el(b, "ActPerChange", fmt(perChange(row), 2));
            el(b, "ActChange", fmt(price - row.get("prev_price").getAsDouble(), 3));
            el(b, "ActVol", fmt(row.get("volume").getAsDouble(), 0));
            el(b, "ActHigh", fmt(row.get("high_price").getAsDouble(), 3));
            b.append(" </SP_MostActive>\n");
        }
        return xml(b);
    }

    /** LatestUpdate/UpdateTime plus one SP_Indices row per stored index. */
    static Reply marketIndex(Store s, Req r) {
        String lang = lang(r.param("lang"));
        StringBuilder b = new StringBuilder();
        b.append(" <LatestUpdate>\n");
        long updated = s.seedTime;
        synchronized (s) {
            for (long t : s.stockUpdated.values())
                updated = Math.max(updated, t);
        }
        el(b, "UpdateTime", LocalDateTime.ofEpochSecond(updated, 0, java.time.ZoneOffset.ofHours(8))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        b.append(" </LatestUpdate>\n");
        for (JsonElement e : s.mzMisc.getAsJsonArray("indices")) {
            JsonObject i = e.getAsJsonObject();
            double val = i.get("IndValue").getAsDouble(), prev = i.get("IndPrev").getAsDouble();
            b.append(" <SP_Indices>\n");
            el(b, "IndCode", i.get("IndCode").getAsString());
            el(b, "IndName", i.getAsJsonObject("IndName").get(lang).getAsString());
            el(b, "IndValue", fmt(val, 2));
            el(b, "IndPerChange", fmt((val - prev) / prev * 100, 2));
            el(b, "IndChange", fmt(val - prev, 2));
            el(b, "IndHigh", fmt(i.get("IndHigh").getAsDouble(), 2));
            el(b, "IndLow", fmt(i.get("IndLow").getAsDouble(), 2));
            b.append(" </SP_Indices>\n");
        }
        return xml(b);
    }

    /**
     * SP_News rows, newest first, at most PAGE: with stkCode (codes joined by commas) the news of
     * those stocks, else the market's news; date "yyyy/MM/dd" keeps the news of that day and before.
     */
    static Reply newsList(Store s, Req r) {
        String lang = lang(r.param("lang"));
        String date = r.param("date");
        java.util.Set<String> codes = null;
        if (r.param("stkCode") != null) {
            codes = new java.util.HashSet<>();
            for (String c : r.param("stkCode").split(","))
                if (!c.trim().isEmpty())
                    codes.add(code5(c));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.mzMisc.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            String day = n.get("time").getAsString().substring(0, 10).replace('-', '/');
            if (date != null && !date.trim().isEmpty() && day.compareTo(date.trim()) > 0)
                continue;
            if (codes != null) {
                boolean hit = false;
                for (JsonElement c : n.getAsJsonArray("stocks"))
                    hit |= codes.contains(c.getAsString());
                if (!hit)
                    continue;
            }
            rows.add(n);
        }
        rows.sort(Comparator.comparing((JsonObject n) -> n.get("time").getAsString()).reversed());
        StringBuilder b = new StringBuilder();
        for (JsonObject n : rows.subList(0, Math.min(PAGE, rows.size()))) {
            b.append(" <SP_News>\n");
            el(b, "NewsID", n.get("id").getAsInt());
            el(b, "NewsTime", n.get("time").getAsString());
            el(b, "Headline", n.getAsJsonObject("headline").get(lang).getAsString());
            el(b, "Content", n.getAsJsonObject("content").get(lang).getAsString());
            b.append(" </SP_News>\n");
        }
        return xml(b);
    }

    /** SP_SectorStock rows (StkCode, StkSName) of the stocks in that sector, in code order. */
    static Reply sectorStocks(Store s, Req r) {
        String lang = lang(r.param("lang"));
        String sector = r.param("sector") == null ? "" : r.param("sector");
        StringBuilder b = new StringBuilder();
        synchronized (s) {
            for (Map.Entry<String, JsonObject> e : s.stocks.entrySet()) {
                if (!e.getValue().get("category").getAsString().equals(sector))
                    continue;
                b.append(" <SP_SectorStock>\n");
                el(b, "StkCode", e.getKey());
                el(b, "StkSName", e.getValue().getAsJsonObject("name").get(lang).getAsString());
                b.append(" </SP_SectorStock>\n");
            }
        }
        return xml(b);
    }
}
