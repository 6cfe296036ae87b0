package InfocastLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One news item of the quote service.
 */
public class News {

    public Date time;
    private int id;
    private String title;
    private String detail;

    static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    News(int id, Date time, String title, String detail) {
        this.id = id;
        this.time = time;
        this.title = title;
        this.detail = detail;
    }

    public int getId() {
        return id;
    }

    /** "yyyy-MM-dd HH:mm". */
    public String getTimeString() {
        return DISPLAY_FORMAT.format(time);
    }

    public String getTitle() {
        return title;
    }

    /** May hold HTML. */
    public String getDetail() {
        return detail;
    }

    /** The detail with every tag removed. */
    public String getDetailWithoutTags() {
        return detail.replaceAll("<[^>]*>", "").trim();
    }
}
