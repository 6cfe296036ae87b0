package APILoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One vote on a stock, as a "vote" item of a post list or a getVotingData list. Keys: the user
 * fields (see UserInfo), stock_code, vote_time and target_time ("yyyy-MM-dd HH:mm:ss"),
 * direction (1 rise, 0 fall), start_price (-1 for none), target_price (-1 for none), vote_type
 * (index into vote_duri_type) and comment.
 */
public class SentimentObject {

    public UserInfo userInfo;
    public int stockCode;
    public Calendar voteDate = Calendar.getInstance();
    public Calendar targetDate = Calendar.getInstance();
    public double startPrice = -1;
    public boolean direction;
    public int duriIndex;
    public String comment = "";

    private double targetPrice = -1;
    private final String json;

    static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public SentimentObject(JSONObject j) {
        json = j.toString();
        try {
            userInfo = DataHolder.getUserInfo(j.getInt("user_id"));
            if (userInfo == null) userInfo = new UserInfo(j);
            stockCode = j.getInt("stock_code");
            voteDate.setTime(TIME_FORMAT.parse(j.getString("vote_time")));
            if (!j.isNull("target_time")) targetDate.setTime(TIME_FORMAT.parse(j.getString("target_time")));
            direction = j.getInt("direction") == 1;
            startPrice = j.optDouble("start_price", -1);
            targetPrice = j.optDouble("target_price", -1);
            duriIndex = j.optInt("vote_type", 0);
            comment = j.isNull("comment") ? "" : j.optString("comment", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /** "yyyy-MM-dd HH:mm". */
    public String getTimeString(Calendar calendar) {
        return DISPLAY_FORMAT.format(calendar.getTime());
    }

    public String getVoteDate(SimpleDateFormat format) {
        return format.format(voteDate.getTime());
    }

    public int getDuriCode() {
        return duriIndex;
    }

    /** Five digits: 700 gives "00700". */
    public String getformatedStockCode() {
        return String.format("%05d", stockCode);
    }

    public double getStartPrice() {
        return startPrice;
    }

    public boolean isDirection() {
        return direction;
    }

    /** The JSON this vote was read from, to rebuild it elsewhere. */
    public String getSentimentObjStr() {
        return json;
    }

    /** 0 or below when the vote has no target price. */
    public double getTargetPrice() {
        return targetPrice;
    }

    public Calendar getTargetDate() {
        return targetDate;
    }

    public String getComment() {
        return comment;
    }
}
