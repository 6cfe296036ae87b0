/*
 * Robolectric tests for the toolbar delete icon on a tip or post page, with MainRun.loggedInAs(1)
 * called first in each test. Ending an own tip is confirmed through the dialog, and the test then
 * polls the server's /object/get reply until the tip's status is 3. For a post, it polls until the
 * post's status is non-zero. Other users' tips must keep the icon GONE. The feed tests open the
 * same items from the home feed, where adapter position i holds tick i-1. After each change the
 * feed is fetched again and checked row by row.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.Ticks.TicksRecyclerViewAdapter;
import com.welvito.co.stockflash.Tip.TipDetailFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Run;

/** The author ends an own tip and deletes an own post from its page's toolbar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class OwnContentJobsTest {

    @Before
    public void server() throws Exception {
        // Runs before each test, so every test starts from the server's seed data.
        MainRun.server();
    }

    /**
     * Sends type and id as form fields without URL encoding, so ids must be form-safe like t101ab.
     * The reply is parsed as a JSON object, and a malformed reply throws.
     */
    static JsonObject objectGet(String type, String id) throws Exception {
        return new JsonParser().parse(MainRun.post("/object/get", "application/x-www-form-urlencoded",
                "type=" + type + "&id=" + id)).getAsJsonObject();
    }

    /** Taps the toolbar's delete icon and confirms in the dialog. */
    static void deleteAndConfirm(MainActivity main) throws Exception {
        View delete = main.findViewById(R.id.tool_bar_right_dynamic_image_button);
        // The icon must be VISIBLE before the click; the check exists because clicking a hidden
        // button would not fail on its own.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The dialog's right text is the confirming button, and without this click nothing is
        // deleted.
        main.findViewById(R.id.title_subtitle_yes_no_dialog_right_tv).performClick();
    }

    @Test
    public void authorEndsOwnTip() throws Exception {
        MainRun.loggedInAs(1);
        MainActivity main = CommentJobsTest.open("tip", "t101ab", "Strong cloud growth");
        deleteAndConfirm(main);
        // Exceptions, for example a reply without data.tips, count as not yet and keep the polling
        // going. The test passes once data.tips[0].status is 3 within 5000 ms.
        assertTrue(Run.until(() -> {
            try {
                return objectGet("tip", "t101ab").getAsJsonObject("data").getAsJsonArray("tips")
                        .get(0).getAsJsonObject().get("status").getAsInt() == 3;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    @Test
    public void othersTipHasNoDeleteButton() throws Exception {
        MainRun.loggedInAs(1);
        MainActivity main = CommentJobsTest.open("tip", "t102cd", "Rates will weigh");
        assertEquals(View.GONE, main.findViewById(R.id.tool_bar_right_dynamic_image_button).getVisibility());
    }

    @Test
    public void authorDeletesOwnPost() throws Exception {
        MainRun.loggedInAs(1);
        MainActivity main = CommentJobsTest.open("post", "p201ab", "Watching 00700");
        deleteAndConfirm(main);
        assertTrue(Run.until(() -> {
            try {
                // Here status is read from the top level of the reply, unlike the tip's reply
                // above.
                return objectGet("post", "p201ab").get("status").getAsInt() != 0;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    /** The same from the home feed: alice opens her tip and her post there; back on the feed the tip shows ended and the post is gone. */
    @Test
    public void tipEndedAndPostDeletedFromTheFeed() throws Exception {
        MainRun.loggedInAs(1);
        MainActivity main = MainRun.start(null);
        RecyclerView feed = MainScreen.feed(main);
        // Row 2 must show the tip's text but not yet 完, the label the same row must show after the
        // tip is ended.
        assertTrue(Run.until(() -> MainScreen.rowShows(feed, 2, "Strong cloud growth") && !MainScreen.rowShows(feed, 2, "完"), 10000));
        feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tips_user_comment).performClick();
        assertTrue(Run.until(() -> MainRun.texts(MainRun.top(main)).contains("Strong cloud growth"), 10000));
        deleteAndConfirm(main);
        RecyclerView again = MainScreen.feed(main);
        // After ending the tip, row 2 shows 完 and row 1 still shows the post.
        assertTrue(Run.until(() -> MainScreen.rowShows(again, 2, "完") && MainScreen.rowShows(again, 1, "Weekly notes"), 10000));
        again.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.post_session_content).performClick();
        assertTrue(Run.until(() -> MainRun.texts(MainRun.top(main)).contains("Watching 00700"), 10000));
        deleteAndConfirm(main);
        RecyclerView after = MainScreen.feed(main);
        // With the post gone the tip moves up to row 1. The loop then checks from row 1 onward
        // that no row shows the post's text.
        assertTrue(Run.until(() -> MainScreen.rowShows(after, 1, "Strong cloud growth"), 10000));
        for (int i = 1; i < after.getAdapter().getItemCount(); i++)
            assertFalse(MainScreen.rowShows(after, i, "Weekly notes"));
    }

    /** Another user's tip opened from the feed has no delete button either. */
    @Test
    public void othersTipFromTheFeedHasNoDeleteButton() throws Exception {
        MainRun.loggedInAs(1);
        MainActivity main = MainRun.start(null);
        RecyclerView feed = MainScreen.feed(main);
        // A one-slot array lets the lambda record the row, and -1 means not found yet. The search
        // starts at 1 because position 0 holds no tick.
        int[] row = {-1};
        assertTrue(Run.until(() -> {
            for (int i = 1; i < feed.getAdapter().getItemCount() && row[0] < 0; i++)
                if (MainScreen.rowShows(feed, i, "Rates will weigh")) row[0] = i;
            return row[0] > 0;
        }, 10000));
        feed.findViewHolderForAdapterPosition(row[0]).itemView.findViewById(R.id.tips_user_comment).performClick();
        assertTrue(Run.until(() -> MainRun.texts(MainRun.top(main)).contains("Rates will weigh"), 10000));
        assertEquals(View.GONE, main.findViewById(R.id.tool_bar_right_dynamic_image_button).getVisibility());
    }

    /** The feed: no row shows another item's texts nor a post row tip labels; a finger on a tip's price opens that tip. */
    @Test
    public void feedRowsShowTheirOwnItemAndATouchOnATipPriceOpensIt() throws Exception {
        MainRun.loggedInAs(1);
        MainActivity main = MainRun.start(null);
        RecyclerView feed = MainScreen.feed(main);
        assertTrue(Run.until(() -> MainScreen.rowShows(feed, 2, "Strong cloud growth"), 10000));
        // Adapter position i shows ticks.get(i-1), so the loop below covers positions 1 to
        // ticks.size().
        List<Tick> ticks = ((TicksRecyclerViewAdapter) feed.getAdapter()).getTicks();
        for (int i = 1; i <= ticks.size(); i++) {
            // An empty text matches any row, so this call is used only to scroll to row i and lay
            // it out.
            MainScreen.rowShows(feed, i, "");
            String row = Run.texts(feed.findViewHolderForAdapterPosition(i).itemView);
            // Post rows must carry none of the tip price and date labels.
            if (ticks.get(i - 1).getType().equals("post"))
                for (String label : new String[] {"看好價", "看淡價", "計算方法", "現價", "到期日", "止賺價", "止蝕價"})
                    assertFalse(row, row.contains(label));
            // Compares by identity, so only the row's own tick is skipped. Empty or null texts are
            // skipped because they match anything.
            for (Tick other : ticks)
                for (String text : new String[] {other.getComment(), other.getTitle(), other.getContent()})
                    if (other != ticks.get(i - 1) && text != null && !text.isEmpty())
                        assertFalse(row, row.contains(text));
        }
        feed.scrollToPosition(2);
        // Waits until row 2 exists and its price view is shown, so the tap below lands on a view
        // that is laid out.
        assertTrue(Run.until(() -> feed.findViewHolderForAdapterPosition(2) != null
                && feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tips_purchase_price).isShown(), 5000));
        Run.tap(feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tips_purchase_price));
        // Passes only if the page on top is a TipDetailFragment that shows the tapped tip's text.
        assertTrue(Run.until(() -> MainRun.top(main) instanceof TipDetailFragment
                && MainRun.texts(MainRun.top(main)).contains("Strong cloud growth"), 10000));
    }
}
