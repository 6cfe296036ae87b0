/*
 * Holds one ranking row: user info built from the same JSON object plus an integer data value,
 * with index set afterwards by the loader to classify the row.
 */
package APILoader.Ranking;

import APILoader.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingItemObject {
    public UserInfo userInfo;
    public int data = 0;
    public int index = 0;

    public RankingItemObject(JSONObject json) {
        userInfo = new UserInfo(json);
        try {
            // A missing or non-integer data field is only printed and leaves data at 0.
            data = json.getInt("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isVoteType() {
        return index <= 3;
    }

    public boolean is7day() {
        return index == 0;
    }

    public boolean is30day() {
        return index == 1;
    }

    public boolean isSector() {
        return index == 3;
    }


}
