/*
 * Turns the post-chart JSON into per-day series for drawing. setPostChartData stores the object
 * and reads monitoring. It then rebuilds xVals (dd/MM labels) and yVals (post counts) with
 * prepareDrawing and derives changingRate from the last two counts. calChanging must run after
 * prepareDrawing because it reads yVals.
 */
package APILoader.Stock;

import APILoader.Post.LoadPost;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPageData {

    public LoadPost loadPost = new LoadPost();

    /**
     * value "monitoring", show number of monitoring
     */
    public int monitoring = 0;

    /**
     * number r(percunt) of changing from yesterday
     */
    public double changingRate = 0.0;

    Calendar chartStartDate = Calendar.getInstance();
    /**
     * Captured once when the object is created, so the end of the chart walk does not advance on
     * later calls.
     */
    Calendar currentDate = Calendar.getInstance();

    final static SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final static SimpleDateFormat FORMATTER2 = new SimpleDateFormat("yyyy-MM-dd");
    final static SimpleDateFormat DISPLAY_FORAMT = new SimpleDateFormat("dd/MM");

    public ArrayList<String> xVals = new ArrayList<>(); //use for draw
    public ArrayList<Integer> yVals = new ArrayList<>(); //use  for draw

    public void setPostChartData(JSONObject jsonObject) {
        postChartData = jsonObject;
        Log.d("PostPageData", jsonObject.toString());
        if (postChartData != null) {
            try {
                monitoring = postChartData.getInt("monitoring");
                prepareDrawing();
                changingRate = calChanging();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    JSONObject postChartData;

    /**
     * covert to xVal and yVal, one entry per day from the start date up to today
     */
    private void prepareDrawing() throws JSONException, ParseException {
        xVals = new ArrayList<String>();
        yVals = new ArrayList<Integer>();

        String startDateString = postChartData.getString("start_date");//"yyyy-MM-dd HH:mm:ss"
        chartStartDate.setTime(FORMATTER.parse(startDateString));


        JSONArray dataArray = postChartData.getJSONArray("data");

        JSONObject dataObj;//have count, date

        int count;
        Calendar calculatingDate = (Calendar) chartStartDate.clone();
        int i = 0; //index of dataArray
        // Inclusive bound: one entry per day from the start date up to the current moment.
        while(calculatingDate.getTimeInMillis()<=currentDate.getTimeInMillis()){ //compare to current date
            xVals.add(DISPLAY_FORAMT.format(calculatingDate.getTime()));
            count = 0;

            // Entries are consumed in order and must be sorted by date; an entry whose date never
            // equals a walked day blocks every entry after it. Days without a match get 0.
            if(i < dataArray.length()){
                dataObj = dataArray.getJSONObject(i);
                String objectDateString = dataObj.getString("date");// yyyy-MM-dd
                long dataDate = FORMATTER2.parse(objectDateString).getTime();

                // An exact millisecond match against the entry date's midnight, so a start_date
                // with a non-zero time of day never matches.
                if(dataDate==calculatingDate.getTimeInMillis()){
                    count = dataObj.getInt("count");
                    i++;//switch to the nearest
                }
            }
            yVals.add(count);
            calculatingDate.add(Calendar.DATE, 1);
        }
    }

    /**
     * With counts 4 then 6 the rate is 2/4 = 0.5; an unchanged count gives 0, a rise from 0 gives
     * 1, and fewer than two days gives 0.
     */
    private double calChanging() {
        if (yVals.size() < 2) {
            return 0;
        }
        int yesterDay = yVals.get(yVals.size() - 2);
        int toDay = yVals.get(yVals.size() - 1);
        int diff = toDay - yesterDay;
        Log.i("postPageData", diff + " " + toDay + " " + yesterDay);
        if (diff == 0)
            return 0.0;
        else if (yesterDay == 0)
            return 1;
        return (double) diff / yesterDay;
    }

    public void printData() {
        Log.i("PostPageDataX", xVals.toString());
        Log.i("PostPageDataY", yVals.toString());
    }
}
