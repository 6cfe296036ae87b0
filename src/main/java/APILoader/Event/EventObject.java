/*
 * Holds one event built from a JSON object: id, title, detail text, banner URL and post time. The
 * constructor reads each field with a default, prefixes the banner path with the API base URL and
 * parses post_time with a full date-time pattern. getTimeString prints that time back as a date
 * only.
 */
package APILoader.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class EventObject {

    /**
     * FORMAT reads the server's post_time and FORMAT2 writes the date-only display string.
     */
    static SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static SimpleDateFormat FORMAT2 = new SimpleDateFormat("yyyy-MM-dd");

    public int eventId;
    public String title;
    public String context = "";
    public String imgUrl = null;
    public Date postTime = new Date();

    public EventObject(JSONObject json){


        try {
            eventId = json.optInt("event_id",-1);
            title = json.optString("title","");

            // isNull is true for a missing key as well as an explicit null, so either case leaves
            // imgUrl null.
            if (!json.isNull("banner"))
                imgUrl = "http://api.example/molecule_api/" + json.optString("banner","");


            String timeString = json.optString("post_time","0000-00-00 00:00:00");
            // If parsing throws, postTime keeps the time the object was created, and detail is
            // never read because the jump to the catch skips it, leaving context empty.
            postTime = FORMAT.parse(timeString);

            context = json.optString("detail","");

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    public String getTimeString(){
        // For a post_time of 2000-01-02 03:04:05 this returns 2000-01-02.
        return FORMAT2.format(postTime);
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }


    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


}
