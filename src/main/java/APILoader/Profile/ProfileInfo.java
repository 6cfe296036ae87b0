/*
 * Holds a user's profile statistics parsed from a JSON object: counts, follow state, ranking
 * figures per week, month and year, and an intro text. The constructor delegates to load, which
 * reads keys in a fixed order and stops at the first missing or mistyped one, so a partial reply
 * leaves later fields at their Java defaults. clear resets everything to zero, false or empty
 * string. Username and email are never read from JSON, only set through their setters or clear.
 */
package APILoader.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfo {
    /**
     * A JSONException is printed and swallowed, so a bad reply does not stop construction. Callers
     * must inspect the fields instead of expecting an exception.
     */
    public ProfileInfo(JSONObject jsonObject) {
        try {
            load(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike a failed parse, which leaves the string fields null, clear sets username, email and
     * intro to empty strings. All numeric fields become 0 and isFollowing becomes false.
     */
    public void clear() {
        setFans(0);
        setSubscript(0);
        setMonitoring(0);
        setRankingTimes(0);
        setFollowing(false);
        setVoteNumWeek(0);
        setReturnWeek(0);
        setWinRateWeek(0);
        setVoteNumMonth(0);
        setReturnMonth(0);
        setWinRateMonth(0);
        setVoteNumYear(0);
        setReturnYear(0);
        setWinRateYear(0);
        setUsername("");
        setEmail("");
        setIntro("");
    }

    private void load(JSONObject jsonObject) throws JSONException {
        fans = jsonObject.getInt("fans");
        subscript = jsonObject.getInt("subscript");
        monitoring = jsonObject.getInt("monitor");
        // is_followed is an integer flag. Only 1 means followed; any other value, such as 0 or 2,
        // counts as not followed.
        int isFollowing = jsonObject.getInt("is_followed");
        if (isFollowing == 1) {
            this.isFollowing = true;
        } else {
            this.isFollowing = false;
        }

        // ranking_data must hold rank_time plus week, month and year objects, each with call_make,
        // return and win_rate. These are read in that order, so a missing month block leaves the
        // month and year figures at zero and intro null.
        JSONObject rankingData = jsonObject.getJSONObject("ranking_data");
        rankingTimes = (rankingData.getInt("rank_time"));

        JSONObject weekData = rankingData.getJSONObject("week");
        voteNumWeek = weekData.getInt("call_make");
        // return and win_rate are read with getDouble, so an integer such as 5 in the reply
        // becomes 5.0.
        returnWeek = weekData.getDouble("return");
        winRateWeek = weekData.getDouble("win_rate");

        JSONObject monthData = rankingData.getJSONObject("month");

        voteNumMonth = monthData.getInt("call_make");
        returnMonth = monthData.getDouble("return");
        winRateMonth = monthData.getDouble("win_rate");

        JSONObject yearData = rankingData.getJSONObject("year");
        voteNumYear = yearData.getInt("call_make");
        returnYear = yearData.getDouble("return");
        winRateYear =yearData.getDouble("win_rate");

        JSONObject userInfo = jsonObject.getJSONObject("user_info");
        // With org.json, a JSON null read through getString comes back as the text "null". The
        // check below turns that into an empty string.
        intro = userInfo.getString("intro");
        if (intro != null && intro.equals("null")) {
            intro = "";
        }
    }

    /**
     * load writes these public fields directly, while clear goes through the setters; both routes
     * change the same fields.
     */
    public int fans;
    public int subscript;
    public int monitoring;
    public int rankingTimes;
    public boolean isFollowing;

    public int voteNumWeek;
    public double returnWeek;
    public double winRateWeek;
    public int voteNumMonth;
    public double returnMonth;
    public double winRateMonth;
    public int voteNumYear;
    public double returnYear;
    public double winRateYear;
    public String email;
    public String username;
    public String intro;

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getSubscript() {
        return subscript;
    }

    public void setSubscript(int subscript) {
        this.subscript = subscript;
    }

    public int getMonitoring() {
        return monitoring;
    }

    public void setMonitoring(int monitoring) {
        this.monitoring = monitoring;
    }

    public int getRankingTimes() {
        return rankingTimes;
    }

    public void setRankingTimes(int rankingTimes) {
        this.rankingTimes = rankingTimes;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public int getVoteNumWeek() {
        return voteNumWeek;
    }

    public void setVoteNumWeek(int voteNumWeek) {
        this.voteNumWeek = voteNumWeek;
    }

    public double getReturnWeek() {
        return returnWeek;
    }

    public void setReturnWeek(double returnWeek) {
        this.returnWeek = returnWeek;
    }

    public double getWinRateWeek() {
        return winRateWeek;
    }

    public void setWinRateWeek(double winRateWeek) {
        this.winRateWeek = winRateWeek;
    }

    public int getVoteNumMonth() {
        return voteNumMonth;
    }

    public void setVoteNumMonth(int voteNumMonth) {
        this.voteNumMonth = voteNumMonth;
    }

    public double getReturnMonth() {
        return returnMonth;
    }

    public void setReturnMonth(double returnMonth) {
        this.returnMonth = returnMonth;
    }

    public double getWinRateMonth() {
        return winRateMonth;
    }

    public void setWinRateMonth(double winRateMonth) {
        this.winRateMonth = winRateMonth;
    }

    public int getVoteNumYear() {
        return voteNumYear;
    }

    public void setVoteNumYear(int voteNumYear) {
        this.voteNumYear = voteNumYear;
    }

    public double getReturnYear() {
        return returnYear;
    }

    public void setReturnYear(double returnYear) {
        this.returnYear = returnYear;
    }

    public double getWinRateYear() {
        return winRateYear;
    }

    public void setWinRateYear(double winRateYear) {
        this.winRateYear = winRateYear;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String str) {
        intro = str;
    }
}
