/*
 * Robolectric tests that drive the stock screens against the stub server: the toolbar search for
 * stocks and users, the stock detail tabs, adding a stock to the watch list or to holdings,
 * sentiment votes, sharing and a news story. The static helpers search, stock and voteScreen walk
 * through the screens the way a user taps. Each returns the activity it reached, so later steps
 * continue from there, and stock and voteScreen build on search. Results are checked on screen and
 * also by reading the server's JSON back through MzScreens.get. Replies arrive asynchronously, so
 * most checks poll with Run.until and a time limit.
 */
package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.profile.Profile;
import com.welvito.sllin.moleculezfinancial.searching.SearchingActivity;
import com.welvito.sllin.moleculezfinancial.stock.StockDetailsActivity;
import com.welvito.sllin.moleculezfinancial.stock.news.NewsDetailsActivity;
import com.welvito.sllin.moleculezfinancial.stock.voteLayout.StockSentimentActivity;
import com.welvito.sllin.moleculezfinancial.stock.voteLayout.VoteInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Run;

/** Search (29), stock detail (25), stock sentiment (26), cast vote (27) and news detail (28) of the second program. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StockJobsTest {

    /**
     * Runs Run.server before every test, because each test below reaches the server through the
     * app screens or through MzScreens.get.
     */
    @Before
    public void server() throws Exception {
        Run.server();
    }

    /** The toolbar's search with the text typed and Enter pressed. */
    static SearchingActivity search(AppMain main, String text) throws Exception {
        // The toolbar search button starts SearchingActivity, and MzScreens.next returns the
        // activity that main started.
        main.findViewById(R.id.toolbar_search).performClick();
        SearchingActivity search = MzScreens.next(main, SearchingActivity.class);
        EditText input = search.findViewById(R.id.searching_input);
        input.setText(text);
        // Only a key-down Enter is dispatched; the query it triggers answers asynchronously, so
        // callers poll the result adapter rather than reading it at once.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return search;
    }

    /** Stock detail of a code, reached through the stock search. */
    static StockDetailsActivity stock(String code) throws Exception {
        // Tab 1 of the main screen carries the toolbar search; the code is searched as plain text,
        // such as "2" or "700", and the first result row is taken.
        AppMain main = MzScreens.tab(1);
        SearchingActivity search = search(main, code);
        ListView results = search.findViewById(R.id.searching_result_list);
        // Waits up to 5000 ms for at least one row; without this wait, getView(0, …) below would
        // run against an empty adapter.
        assertTrue(Run.until(() -> results.getAdapter().getCount() > 0, 5000));
        // The first row is built through the adapter with no recycled view and clicked directly,
        // so this relies on the row view itself holding the click listener.
        results.getAdapter().getView(0, null, results).performClick();
        StockDetailsActivity detail = MzScreens.next(search, StockDetailsActivity.class);
        return detail;
    }

    @Test
    public void searchFindsStocksAndUsers() throws Exception {
        AppMain main = MzScreens.tab(1);
        SearchingActivity search = search(main, "700");
        ListView results = search.findViewById(R.id.searching_result_list);
        assertTrue(Run.until(() -> results.getAdapter().getCount() > 0, 5000));
        // Searching "700" must put that stock's short name in the first row.
        assertTrue(Run.texts(results.getAdapter().getView(0, null, results)).contains("樣本七〇〇控股"));

        ((EditText) search.findViewById(R.id.searching_input)).setText("dan");
        // Switching to the user tab reruns the search with the text now in the box ("dan"). The
        // wait needs exactly one row naming the seeded user, so leftover stock rows cannot satisfy
        // it.
        search.findViewById(R.id.searching_tab_user).performClick();
        assertTrue(Run.until(() -> results.getAdapter().getCount() == 1
                && Run.texts(results.getAdapter().getView(0, null, results)).contains("Dan Ho"), 10000));
        // In a user row the click listener sits on a child view, so MzScreens.find picks the first
        // view that has one.
        MzScreens.find(results.getAdapter().getView(0, null, results), View::hasOnClickListeners).performClick();
        // Run.started waits up to 5000 ms for Profile to be started from the search screen and
        // returns null if it never is.
        Intent profile = Run.started(search, Profile.class, 5000);
        assertNotNull("no profile", profile);
    }

    @Test
    public void stockDetailShowsItsTabsAndWatchesTheStock() throws Exception {
        // Stock "2" is expected to open on its first tab with last price 307.384.
        StockDetailsActivity detail = stock("2");
        assertTrue("no price", MzScreens.shows(detail, "307.384"));
        // The second tab is the quote page, which must show 286.832.
        detail.findViewById(R.id.stock_detail_tab2).performClick();
        assertTrue("no quote page", MzScreens.shows(detail, "286.832"));
        // the 52-week range holds the day's range (307.906 high, 286.508 low)
        String yearRange = ((TextView) MzScreens.find(detail.getWindow().getDecorView(), v -> v.getId() == R.id.stock_detail_year_low)).getText()
                + "-" + ((TextView) MzScreens.find(detail.getWindow().getDecorView(), v -> v.getId() == R.id.stock_detail_year_high)).getText();
        // The two fields are joined as "low-high", for example "280.1-310.5". The regex requires
        // two plain decimals, so split("-") yields exactly two parts. The low must then be at most
        // the day's low of 286.508, and the high at least the day's high of 307.906.
        assertTrue(yearRange, yearRange.matches("[0-9.]+-[0-9.]+") && Double.parseDouble(yearRange.split("-")[0]) <= 286.508
                && Double.parseDouble(yearRange.split("-")[1]) >= 307.906);
        Run.show(detail, "mz-stock");

        // The add button opens a popup; windowView searches the popup's window, not the activity's
        // view tree.
        detail.findViewById(R.id.actionbar_stocktitle_addbutton).performClick();
        MzScreens.windowView(R.id.popup_monintor).performClick();
        // Polls the server's watch list for MzScreens.USER for up to 10000 ms. It must equal
        // exactly [5,700,1,2], so stock 2 appears once and last.
        assertTrue(Run.until(() -> {
            try {
                return MzScreens.get("/molecule_api/Market/getMonitoringStockList.php?user_id=" + MzScreens.USER)
                        .getJSONArray("stock_list").toString().equals("[5,700,1,2]");
            } catch (Exception e) {
                // Any failure to fetch or parse the list counts as "not yet", so polling simply
                // continues until the time limit.
                return false;
            }
        }, 10000));

        // the add menu again: a holding of this stock
        detail.findViewById(R.id.actionbar_stocktitle_addbutton).performClick();
        MzScreens.windowView(R.id.popup_portfolio).performClick();
        // The holdings entry starts MyStockEditActivity, with the stock code passed as the int
        // extra stock_code (2 here, not the string "2").
        Intent add = Run.started(detail, com.welvito.sllin.moleculezfinancial.portfolio.editPortfolio.MyStockEditActivity.class, 5000);
        assertEquals(2, add.getIntExtra("stock_code", -1));

        // A second detail screen, for 700, is opened through the same search path; the detail
        // screen for stock 2 is left open behind it.
        StockDetailsActivity tencent = stock("700");
        // the loading dialog holds the screen until the stock's data is in
        assertTrue(MzScreens.shows(tencent, "47.802"));
        // sentiment tab: today's votes, then the week's (a fall vote two days old)
        View votes = tencent.findViewById(R.id.stock_sentiment_list);
        // Within its 10000 ms wait, the daily list must show one voter and must not show the
        // seeded user whose fall vote is two days old.
        assertTrue(Run.until(() -> Run.texts(votes).contains("Carol Wong"), 10000));
        assertTrue(!Run.texts(votes).contains("Dan Ho"));
        tencent.findViewById(R.id.stock_detail_sentiment_weekly).performClick();
        // Switching to the weekly range must add that older vote's row.
        assertTrue(Run.until(() -> Run.texts(votes).contains("Dan Ho"), 10000));

        tencent.findViewById(R.id.stock_detail_share).performClick();
        Intent share = shadowOf(tencent).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the code zero-padded to five digits, "00700".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("00700"));

        // posts tab: the seed post on 00700
        tencent.findViewById(R.id.stock_detail_tab3).performClick();
        // The third tab lists posts about the stock, which must include the seeded post text.
        assertTrue("no stock posts", MzScreens.shows(tencent, "00700 breaking out"));
    }

    @Test
    public void sentimentListsVotesAndCastsOne() throws Exception {
        StockDetailsActivity detail = stock("5");
        // The vote button exists only after the sentiment section has loaded, so the test waits
        // for the view before clicking it.
        assertTrue(Run.until(() -> detail.findViewById(R.id.stock_detail_sentiment_vote) != null, 10000));
        detail.findViewById(R.id.stock_detail_sentiment_vote).performClick();
        StockSentimentActivity sentiment = MzScreens.next(detail, StockSentimentActivity.class);
        // The sentiment screen must list the seeded user's active vote before a new vote is cast.
        assertTrue("no active vote", Run.until(() -> Run.texts(sentiment.findViewById(R.id.stock_detail_sentiment_comment_layout)).contains("Dan Ho"), 10000));

        sentiment.findViewById(R.id.stock_detail_sentiment_vote_button_fall).performClick();
        VoteInfoActivity vote = MzScreens.next(sentiment, VoteInfoActivity.class);
        vote.findViewById(R.id.target_date).performClick();
        // Tapping the target date opens a list dialog; position 1 is picked, and the server later
        // reports vote_type 1 for it.
        AlertDialog durations = (AlertDialog) ShadowDialog.getLatestDialog();
        durations.getListView().performItemClick(null, 1, 1);
        ((EditText) vote.findViewById(R.id.target_price)).setText("180");
        ((EditText) vote.findViewById(R.id.stock_vote_comment)).setText("Too far, too fast");
        vote.findViewById(R.id.submit).performClick();
        // The vote screen finishing is the sign that the server accepted the submit.
        assertTrue(Run.until(vote::isFinishing, 10000));

        // The active list is read straight from the server, and index 0 is taken as the vote just
        // cast, so the server must list it first.
        JSONArray active = MzScreens.get("/api/Market/getVotingData.php?user_id=501&stock_code=5&mode=active").getJSONArray("active_list");
        JSONObject cast = active.getJSONObject(0);
        assertEquals(MzScreens.USER, cast.getInt("user_id"));
        // direction 0 is what a vote cast with the fall button is stored as.
        assertEquals(0, cast.getInt("direction"));
        assertEquals(1, cast.getInt("vote_type"));
        // The target is compared as a double with a 1e-9 tolerance; the "180" typed in must come
        // back as 180.0.
        assertEquals(180.0, cast.getDouble("target_price"), 1e-9);
        assertEquals("Too far, too fast", cast.getString("comment"));
    }

    /** The vote screen of a stock, opened by its sentiment page's rise or fall button. */
    static VoteInfoActivity voteScreen(String code, boolean rise) throws Exception {
        // Follows the same path as sentimentListsVotesAndCastsOne up to the vote screen, but picks
        // duration position 0 and leaves the price and comment empty for the caller.
        StockDetailsActivity detail = stock(code);
        assertTrue(Run.until(() -> detail.findViewById(R.id.stock_detail_sentiment_vote) != null, 10000));
        detail.findViewById(R.id.stock_detail_sentiment_vote).performClick();
        StockSentimentActivity sentiment = MzScreens.next(detail, StockSentimentActivity.class);
        sentiment.findViewById(rise ? R.id.stock_detail_sentiment_vote_button_rise : R.id.stock_detail_sentiment_vote_button_fall).performClick();
        VoteInfoActivity vote = MzScreens.next(sentiment, VoteInfoActivity.class);
        vote.findViewById(R.id.target_date).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        return vote;
    }

    static int activeVotes(int code) throws Exception {
        // Counts the rows in the server's active vote list for a stock code, using the same
        // user_id=501 query as above.
        return MzScreens.get("/api/Market/getVotingData.php?user_id=501&stock_code=" + code + "&mode=active")
                .getJSONArray("active_list").length();
    }

    @Test
    public void voteRefusesATargetOnTheWrongSideAndASecondRunningVote() throws Exception {
        // a rise vote on 00700 (last 47.802) with a target below the price: refused on the screen
        VoteInfoActivity vote = voteScreen("700", true);
        ((EditText) vote.findViewById(R.id.target_price)).setText("40");
        // A rise vote with target 40, below the last price of 47.802, must be refused on the
        // device with a toast while the screen stays open.
        vote.findViewById(R.id.submit).performClick();
        assertEquals("Please check the target price", ShadowToast.getTextOfLatestToast());
        assertTrue(!vote.isFinishing());

        // without a target: the server refuses it, the user already has a running vote on 00700
        ((EditText) vote.findViewById(R.id.target_price)).setText("");
        // With an empty target, the screen finishes and the "Voted" toast shows. The server count
        // still stays at 1, so the running vote on 700 is not doubled.
        vote.findViewById(R.id.submit).performClick();
        assertTrue(Run.until(vote::isFinishing, 10000));
        assertEquals("Voted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activeVotes(700));
    }

    @Test
    public void newsRowOpensTheStory() throws Exception {
        AppMain main = MzScreens.tab(1);
        // pageTab switches main to its third page (index 2), which lists the news rows.
        MzScreens.pageTab(main, 2);
        assertTrue(Run.until(() -> MzScreens.rowWith(MzScreens.page(main, 2), "騰訊業績勝預期") != null, 10000));
        // The click goes to the row's content layout, which is where the row opens the story.
        MzScreens.rowWith(MzScreens.page(main, 2), "騰訊業績勝預期").findViewById(R.id.post_listitem_content_layout).performClick();
        NewsDetailsActivity news = MzScreens.next(main, NewsDetailsActivity.class);
        // The WebView's shadow returns the HTML last passed to loadData, so the story body is
        // checked without rendering it.
        String page = shadowOf((android.webkit.WebView) news.findViewById(R.id.postlistitem_webview)).getLastLoadData().data;
        assertTrue(page, page.contains("Quarterly revenue up 12%."));
    }
}
