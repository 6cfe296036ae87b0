/*
 * Turns the vote-chart JSON into a per-day series of rise percentages for drawing.
 * setVoteChartData stores the object and runs prepareDrawing. prepareDrawing rebuilds xVals and
 * yVals and sets lastRise and lastFall from the overall rise and fall totals. calChanging then
 * derives changingRate from the last two daily values. Days without votes sit at the neutral 50.
 */
package APILoader.Stock;

import APILoader.Post.LoadSentiment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VotePageData {

    public LoadSentiment loadSentiment = new LoadSentiment();

    public JSONObject voteChartData;

    /**
     * Percentages that sum to 100; both are 50 when either total is absent or both are 0.
     */
    public double lastRise;
    public double lastFall;


    /**
     * number r(percunt) of changing from yesterday
     */
    public double changingRate = 0;

    Calendar chartStartDate = Calendar.getInstance();
    /**
     * Fixed at construction, so the chart's end does not move on later calls.
     */
    Calendar currentDate = Calendar.getInstance();

    final static SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final static SimpleDateFormat FORMATTER2 = new SimpleDateFormat("yyyy-MM-dd");
    final static SimpleDateFormat DISPLAY_FORAMT = new SimpleDateFormat("dd/MM");

    public ArrayList<String> xVals = new ArrayList<>(); //use for draw
    public ArrayList<Double> yVals = new ArrayList<>(); //use  for draw

    public void setVoteChartData(JSONObject jsonObject) {
        voteChartData = jsonObject;
        if (voteChartData != null) {
            try {
                prepareDrawing();
                changingRate = calChanging();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * covert to xVal and yVal, one entry per day from the start date until today
     */
    private void prepareDrawing() throws JSONException, ParseException {
        xVals = new ArrayList<String>();
        yVals = new ArrayList<Double>();

        String startDateString = voteChartData.getString("start_date");//"yyyy-MM-dd HH:mm:ss"
        chartStartDate.setTime(FORMATTER.parse(startDateString));

        JSONArray dataArray = voteChartData.getJSONArray("data");

        JSONObject dataObj;//have rise_count, fall_count, date

        int riseCount, fallCount;
        double count;
        Calendar calculatingDate = (Calendar) chartStartDate.clone();
        int i = 0; //index of dataArray

        // Walks one day at a time while earlier than the current moment; with a midnight start,
        // today is still included because today's midnight precedes now.
        while (calculatingDate.getTimeInMillis() < currentDate.getTimeInMillis()) { //compare to current date
            xVals.add(DISPLAY_FORAMT.format(calculatingDate.getTime()));
            // 50 is the neutral value for a day with no data entry.
            count = 50;

            if (i < dataArray.length()) {
                dataObj = dataArray.getJSONObject(i);
                String objectDateString = dataObj.getString("date");// yyyy-MM-dd
                long dataDate = FORMATTER2.parse(objectDateString).getTime();

                // Entries are consumed in ascending order; an entry whose date never matches a
                // walked day stops all later entries from being used.
                if (dataDate == calculatingDate.getTimeInMillis()) {
                    riseCount = dataObj.getInt("rise_count");
                    fallCount = dataObj.getInt("fall_count");

                    if (riseCount == 0 && fallCount == 0) {
                        count = 50;
                    } else {
                        // E.g. 3 rises and 1 fall give 3/4 * 100 = 75; both zero keeps 50 and
                        // avoids dividing by zero.
                        count = (double) (riseCount) / (double) (riseCount + fallCount);
                        count = count * 100;
                    }
                    i++;//switch to the nearest
                }
            }
            yVals.add(count);
            calculatingDate.add(Calendar.DATE, 1);
        }


        // Uses the overall rise and fall totals, not the daily series, e.g. rise 2 and fall 6 give
        // lastRise 25 and lastFall 75.
        if (!voteChartData.isNull("rise") && !voteChartData.isNull("fall")) {
            int riseTemp, fallTemp;
            double rate = 0;
            riseTemp = voteChartData.optInt("rise");
            fallTemp = voteChartData.optInt("fall");
            if (fallTemp == 0 && riseTemp == 0) {
                rate = 50;

            } else {
                rate = (double) (riseTemp) / (double) (riseTemp + fallTemp);
                rate = rate * 100;
            }
            try {
                lastRise = rate;
                lastFall = 100 - lastRise;
            } catch (Exception e) {
                e.printStackTrace();
                lastRise = 50;
                lastFall = 50;
            }
        } else {
            lastRise = 50;
            lastFall = 50;
        }

    }


    private double calChanging() {
        if (yVals.size() < 2) {
            return 0;
        }
        double yesterDay = yVals.get(yVals.size() - 2);
        double toDay = yVals.get(yVals.size() - 1);
        double diff = toDay - yesterDay;

        // A difference in percentage points, e.g. 50 yesterday and 60 today give 10; fewer than
        // two days gives 0.
        return diff ;
    }

}
