/*
 * Reads the user fields of one JSON reply into this object and then stores it in DataHolder under
 * its id. The fields come from the top level or from the nested "user_info" object. Each period
 * statistic comes from a key on that user object when present, otherwise from the reply's
 * "ranking_data", otherwise 0. Parsing stops at the first JSONException, so fields after the
 * failing one keep their initial values, and the object is registered either way.
 */
package APILoader;

import APILoader.Profile.ProfileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user part of a post, vote, ranking, search, follower or profile reply. The user fields sit
 * at the top level of the JSON, or under "user_info" in a viewProfile reply; that reply also
 * fills profileInfo. A new UserInfo registers itself in DataHolder under its id.
 *
 * Keys: user_id, name_display, company_chi, profile_pic_url (absolute, "null" for none),
 * is_license_verified, is_license, is_expert (0/1), level, income_rate, strength ([codes] or
 * "[1,2]"), and the fractions week_return, week_win_rate, month_return, month_win_rate,
 * year_return, year_win_rate, sector_income, sector_win_rate (a viewProfile reply gives the
 * week/month/year ones in ranking_data).
 */
public class UserInfo {

    private int userId;
    public String displayName = "";
    public String companyNameChi = "";
    public String profilePicUrl = "";
    public boolean isVerified;
    public boolean isLicenseUser;
    public boolean isExpert;
    public int level;
    public double incomeRate;
    public ArrayList<Integer> strengthCode = new ArrayList<>();
    public ProfileInfo profileInfo;

    private double weekReturn, weekWinRate, monthReturn, monthWinRate, yearReturn, yearWinRate;
    private double sectorIncome, sectorWinRate;

    public UserInfo(JSONObject json) {
        JSONObject user = json;
        // With "user_info" present, the plain fields are read from the nested object, but
        // ProfileInfo and "ranking_data" are still read from the outer reply.
        if (json.has("user_info")) {
            user = json.optJSONObject("user_info");
            profileInfo = new ProfileInfo(json);
        }
        // getInt throws when "user_id" is missing. That skips every field below, leaving the empty
        // strings, false and 0 set above.
        try {
            userId = user.getInt("user_id");
            displayName = text(user, "name_display");
            companyNameChi = text(user, "company_chi");
            profilePicUrl = text(user, "profile_pic_url");
            isVerified = flag(user, "is_license_verified");
            isLicenseUser = flag(user, "is_license");
            isExpert = flag(user, "is_expert");
            level = user.optInt("level", 0);
            incomeRate = user.optDouble("income_rate", 0);
            readStrength(user.opt("strength"));

            // "ranking_data" is looked up on the outer json, not on user. For example, with no
            // "week_return" on the user and ranking_data.week.return = 0.12, weekReturn becomes
            // 0.12; with neither present it becomes 0.
            JSONObject ranking = json.optJSONObject("ranking_data");
            JSONObject week = ranking == null ? null : ranking.optJSONObject("week");
            JSONObject month = ranking == null ? null : ranking.optJSONObject("month");
            JSONObject year = ranking == null ? null : ranking.optJSONObject("year");
            weekReturn = user.optDouble("week_return", week == null ? 0 : week.optDouble("return", 0));
            weekWinRate = user.optDouble("week_win_rate", week == null ? 0 : week.optDouble("win_rate", 0));
            monthReturn = user.optDouble("month_return", month == null ? 0 : month.optDouble("return", 0));
            monthWinRate = user.optDouble("month_win_rate", month == null ? 0 : month.optDouble("win_rate", 0));
            yearReturn = user.optDouble("year_return", year == null ? 0 : year.optDouble("return", 0));
            yearWinRate = user.optDouble("year_win_rate", year == null ? 0 : year.optDouble("win_rate", 0));
            sectorIncome = user.optDouble("sector_income", 0);
            sectorWinRate = user.optDouble("sector_win_rate", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try, so a partly read object is registered too. It replaces any
        // earlier UserInfo with the same id, which is the one SentimentObject finds first.
        DataHolder.addUserInfo(this);
    }

    /** A missing value or the text "null" reads as "". */
    private static String text(JSONObject json, String key) {
        // optString also turns a JSON null into the text "null", so a null value reads as "" too.
        String s = json.optString(key, "");
        return "null".equals(s) ? "" : s;
    }

    /** 1/0, true/false or "1"/"0". */
    private static boolean flag(JSONObject json, String key) {
        // Any number above 0 counts as true, so 2 is true and -1 is false. Other text such as
        // "yes", or a missing key, is false.
        Object v = json.opt(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() > 0;
        return v != null && ("1".equals(v.toString()) || "true".equals(v.toString()));
    }

    /**
     * Accepts a JSONArray, or a string that starts with "[" and is parsed as one; "1,2" without
     * brackets adds nothing. A non-integer element makes getInt throw, which ends the
     * constructor's parsing. Codes are appended in array order.
     */
    private void readStrength(Object v) throws JSONException {
        JSONArray array = null;
        if (v instanceof JSONArray) {
            array = (JSONArray) v;
        } else if (v instanceof String && ((String) v).startsWith("[")) {
            array = new JSONArray((String) v);
        }
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) strengthCode.add(array.getInt(i));
    }

    public boolean isExpert() {
        return isExpert;
    }

    public int getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public double getWeekReturn() {
        return weekReturn;
    }

    public double getWeekWinRate() {
        return weekWinRate;
    }

    public double getMonthReturn() {
        return monthReturn;
    }

    public double getMonthWinRate() {
        return monthWinRate;
    }

    public double getYearReturn() {
        return yearReturn;
    }

    public double getYearWinRate() {
        return yearWinRate;
    }

    public double getSectorIncome() {
        return sectorIncome;
    }

    public double getSectorWinRate() {
        return sectorWinRate;
    }
}
