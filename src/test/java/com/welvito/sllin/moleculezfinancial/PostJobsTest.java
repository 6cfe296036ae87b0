/*
 * Robolectric tests of the post tab against the stub server. They cover the feeds on three pages
 * and the type spinner; like, bookmark, share and comment on a row; the detail screen's comment
 * and like lists; writing a new stock post; and a vote row with its vote screen. Actions go
 * through the views and are checked by reading the server back through MzScreens.get or post(id).
 * Activities that the app only starts are built by hand from the captured Intent, and results are
 * handed back with receiveResult.
 */
package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.post.PostCommentActivity;
import com.welvito.sllin.moleculezfinancial.post.PostDetailsActivity;
import com.welvito.sllin.moleculezfinancial.profile.Profile;
import com.welvito.sllin.moleculezfinancial.profile.entry.BookmarkActivity;
import com.welvito.sllin.moleculezfinancial.profile.entry.MyProfileEntryActivity;
import com.welvito.sllin.moleculezfinancial.stock.StockCommentActivity;
import com.welvito.sllin.moleculezfinancial.stock.StockDetailsActivity;
import com.welvito.sllin.moleculezfinancial.stock.voteLayout.VoteInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Run;

/** Post tab of the second program: feeds (13), row actions (14), detail (15), comment (16), new post (17), vote row (18). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PostJobsTest {

    /** Seed posts: 3001 by the user (stock 700), 3002 by the user followed (market). */
    static final String OWN_POST = "00700 breaking out", FOLLOWED_POST = "Index range-bound";

    @Before
    public void server() throws Exception {
        Run.server();
    }

    /**
     * The server's copy of one post as seen by the test user, including is_liked, is_bookmarked,
     * like_count and comment_list.
     */
    JSONObject post(int id) throws Exception {
        return MzScreens.get("/api/Post/getPostById.php?user_id=" + MzScreens.USER + "&post_id=" + id);
    }

    /** The Post tab on its "All" page, showing the user's own newest post. */
    AppMain allPage() throws Exception {
        // Tab 1 is the post tab. Page 2 is "All", the page where the user's own post is listed.
        AppMain main = MzScreens.tab(1);
        MzScreens.pageTab(main, 2);
        assertTrue(Run.until(() -> MzScreens.page(main, 2) != null && MzScreens.rowWith(MzScreens.page(main, 2), OWN_POST) != null, 10000));
        return main;
    }

    @Test
    public void feedsShowVotesFollowedPostsAndAll() throws Exception {
        AppMain main = MzScreens.tab(1);
        // The vote feed on page 0 counts as loaded when either a vote text or a stock heading
        // appears.
        assertTrue("no vote feed", Run.until(() -> Run.texts(MzScreens.page(main, 0)).contains("Earnings beat expected")
                || Run.texts(MzScreens.page(main, 0)).contains("樣本七〇〇控股 (00700)"), 10000));
        // A post by a followed user must not appear on the vote page.
        assertFalse(Run.texts(MzScreens.page(main, 0)).contains(FOLLOWED_POST));
        MzScreens.pageTab(main, 1);
        assertTrue("no following feed", Run.until(() -> Run.texts(MzScreens.page(main, 1)).contains(FOLLOWED_POST), 10000));
        // The following page lists only followed users' posts, so the user's own post must be
        // absent there.
        assertFalse("own post on the following page", Run.texts(MzScreens.page(main, 1)).contains(OWN_POST));
        MzScreens.pageTab(main, 2);
        assertTrue(Run.until(() -> Run.texts(MzScreens.page(main, 2)).contains(OWN_POST), 10000));
        Run.show(main, "mz-posts");
        // the page's type spinner: market posts only, then news only
        Spinner type = MzScreens.page(main, 2).findViewById(R.id.post_posttype_spinner);
        // Spinner position 2 keeps only market posts: the followed user's market post stays and
        // the own stock post leaves. Position 4 then keeps only news.
        type.setSelection(2);
        assertTrue(Run.until(() -> !Run.texts(MzScreens.page(main, 2)).contains(OWN_POST)
                && Run.texts(MzScreens.page(main, 2)).contains(FOLLOWED_POST), 10000));
        type.setSelection(4);
        assertTrue(Run.until(() -> !Run.texts(MzScreens.page(main, 2)).contains(FOLLOWED_POST)
                && Run.texts(MzScreens.page(main, 2)).contains("騰訊業績勝預期"), 10000));
    }

    @Test
    public void rowLikesBookmarksCommentsAndShares() throws Exception {
        AppMain main = allPage();
        View row = MzScreens.rowWith(MzScreens.page(main, 2), OWN_POST);
        // Both taps go out before the single poll below, which waits for the server to hold both
        // flags plus a like_count of 2.
        row.findViewById(R.id.button_like).performClick();
        row.findViewById(R.id.button_bookmark).performClick();
        assertTrue(Run.until(() -> {
            try {
                JSONObject p = post(3001);
                return p.getInt("is_liked") == 1 && p.getInt("is_bookmarked") == 1 && p.getInt("like_count") == 2;
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        row.findViewById(R.id.button_share).performClick();
        // getNextStartedActivity takes the latest recorded Intent, so it is read straight after
        // the share tap, before anything else starts.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(OWN_POST));

        row.findViewById(R.id.button_comment).performClick();
        // The comment screen must receive this row's post id, 3001.
        Intent comment = Run.started(main, PostCommentActivity.class, 5000);
        assertEquals(3001, comment.getIntExtra("post_id", -1));

        // the bookmarked post is listed under the account menu's Bookmarks and opens there
        MyProfileEntryActivity menu = MzScreens.accountMenu(main);
        // The account menu's Bookmarks entry must list the post bookmarked above.
        menu.findViewById(R.id.profile_entry_bookmark).performClick();
        BookmarkActivity marks = MzScreens.next(menu, BookmarkActivity.class);
        assertTrue(Run.until(() -> MzScreens.rowWith(marks.getWindow().getDecorView(), OWN_POST) != null, 10000));
        MzScreens.rowWith(marks.getWindow().getDecorView(), OWN_POST).findViewById(R.id.post_listitem_news_layout).performClick();
        // The detail opened from Bookmarks must show the post's seed comment.
        assertTrue(MzScreens.shows(MzScreens.next(marks, PostDetailsActivity.class), "Agree, watching 48."));
    }

    @Test
    public void detailShowsCommentsAndLikesAndTakesAComment() throws Exception {
        AppMain main = allPage();
        // Tapping the row's news layout opens the post's detail.
        MzScreens.rowWith(MzScreens.page(main, 2), OWN_POST).findViewById(R.id.post_listitem_news_layout).performClick();
        PostDetailsActivity detail = MzScreens.next(main, PostDetailsActivity.class);
        assertTrue("no comment list", MzScreens.shows(detail, "Agree, watching 48."));
        detail.findViewById(R.id.post_detail_button_like).performClick();
        // The like tap switches the detail's lower list to likes. The seed liker's name then
        // appears there.
        assertTrue("no like list", Run.until(() -> Run.texts(detail.findViewById(R.id.post_detail_comment_like_list)).contains("Dan Ho"), 5000));

        // comment from the detail's own post view; the result makes the detail reload
        detail.findViewById(R.id.button_comment).performClick();
        // Robolectric only records the start, so the compose screen is built from the captured
        // Intent.
        Intent open = Run.started(detail, PostCommentActivity.class, 5000);
        PostCommentActivity compose = org.robolectric.Robolectric.buildActivity(PostCommentActivity.class, open).setup().visible().get();
        ((EditText) compose.findViewById(R.id.post_comment_field)).setText("Target 50 by spring");
        compose.findViewById(R.id.actionbar_submit).performClick();
        assertTrue(Run.until(compose::isFinishing, 10000));
        assertTrue(post(3001).getJSONArray("comment_list").toString().contains("Target 50 by spring"));
        // Hands the compose screen's result and Intent back to the detail, the same route the
        // running app takes.
        shadowOf(detail).receiveResult(open, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        // Switching back to comments shows the reloaded list, now with the new comment.
        detail.findViewById(R.id.post_detail_button_comment).performClick();
        assertTrue(Run.until(() -> Run.texts(detail.findViewById(R.id.post_detail_comment_like_list)).contains("Target 50 by spring"), 10000));
    }

    @Test
    public void newStockPostReachesTheServer() throws Exception {
        AppMain main = MzScreens.tab(1);
        // Spinner position 2 chooses a stock post. The timed 300 ms wait lets the form switch to
        // its stock fields before the code is typed.
        main.findViewById(R.id.new_post_btn).performClick();
        StockCommentActivity create = MzScreens.next(main, StockCommentActivity.class);
        ((Spinner) create.findViewById(R.id.post_spinner)).setSelection(2);
        Run.until(() -> false, 300);
        ((EditText) create.findViewById(R.id.post_stockcode)).setText("700");
        // The code must resolve to a stock name; stockPostNeedsAKnownCode shows that an unknown
        // code blocks the post.
        assertTrue(MzScreens.shows(create, "樣本七〇〇控股"));
        ((EditText) create.findViewById(R.id.create_post_title)).setText("Buy the dip");
        ((EditText) create.findViewById(R.id.create_post_content)).setText("Support near 45 held twice.");
        create.findViewById(R.id.actionbar_submit).performClick();
        assertTrue(Run.until(create::isFinishing, 10000));
        // The feed is read as user 502 for stock 700, and index 0 must be the new post by the test
        // user.
        JSONArray feed = MzScreens.get("/api/Post/getUserPost.php?user_id=502&type=stock&stock_code=700").getJSONArray("list");
        assertEquals("Buy the dip", feed.getJSONObject(0).getString("title"));
        assertEquals(MzScreens.USER, feed.getJSONObject(0).getInt("user_id"));

        // the author's profile (account menu, own page, its posts tab) lists it
        MyProfileEntryActivity menu = MzScreens.accountMenu(main);
        menu.findViewById(R.id.profile_entry_user).performClick();
        Profile own = MzScreens.next(menu, Profile.class);
        // The test waits for the display name, so the profile has loaded before its posts tab is
        // tapped.
        assertTrue(Run.until(() -> ((TextView) own.findViewById(R.id.profile_displayname)).getText().length() > 0, 10000));
        own.findViewById(R.id.profile_tab_action).performClick();
        assertTrue(MzScreens.shows(own, "Support near 45 held twice."));
    }

    @Test
    public void stockPostNeedsAKnownCode() throws Exception {
        AppMain main = MzScreens.tab(1);
        main.findViewById(R.id.new_post_btn).performClick();
        StockCommentActivity create = MzScreens.next(main, StockCommentActivity.class);
        ((Spinner) create.findViewById(R.id.post_spinner)).setSelection(2);
        Run.until(() -> false, 300);
        ((EditText) create.findViewById(R.id.post_stockcode)).setText("99999");
        ((EditText) create.findViewById(R.id.create_post_title)).setText("Nowhere");
        ((EditText) create.findViewById(R.id.create_post_content)).setText("No such stock.");
        create.findViewById(R.id.actionbar_submit).performClick();
        // An unknown code 99999 gives the same toast as an empty form. It is read at once after
        // the click.
        assertEquals("Please write something", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Run.until(() -> false, 500);
        // After a timed 0.5 s the form is still open, and the server's "all" feed has no such
        // post.
        assertFalse(create.isFinishing());
        assertFalse(MzScreens.get("/api/Post/getUserPost.php?user_id=501&type=all&is_following_page=0").toString().contains("Nowhere"));

        // a known code, but the server out of reach: the form says so and stays, its loading dialog gone
        ((EditText) create.findViewById(R.id.post_stockcode)).setText("700");
        assertTrue(MzScreens.shows(create, "樣本七〇〇控股"));
        // With the server stopped, a valid submit must end in the conn_err toast. The form must
        // stay open and its loading dialog must be dismissed.
        stubserver.StubServer.stop();
        create.findViewById(R.id.actionbar_submit).performClick();
        assertTrue(Run.until(() -> create.getString(R.string.conn_err).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(create.isFinishing());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void voteRowOpensItsStockAndTheVote() throws Exception {
        AppMain main = MzScreens.tab(1);
        // Vote rows are titled with the stock name and its padded code.
        assertTrue(Run.until(() -> MzScreens.rowWith(MzScreens.page(main, 0), "樣本五控股 (00005)") != null, 10000));
        View row = MzScreens.rowWith(MzScreens.page(main, 0), "樣本五控股 (00005)");
        row.findViewById(R.id.post_listitem_trading_layout).performClick();
        Intent stock = Run.started(main, StockDetailsActivity.class, 5000);
        // The stock screen receives the five-digit padded code as a String.
        assertEquals("00005", stock.getStringExtra("stock_code"));
        row.findViewById(R.id.post_listitem_more).performClick();
        VoteInfoActivity vote = MzScreens.next(main, VoteInfoActivity.class);
        assertTrue(MzScreens.shows(vote, "Steady"));
        // its target price (this vote has none: "-") and its end as the server keeps it, on screen
        android.widget.TextView target = vote.findViewById(R.id.target_price_optional), end = vote.findViewById(R.id.target_date);
        assertEquals("-", target.getText().toString());
        // The shown end date, followed by a colon, must occur in the server's target_time. So the
        // screen shows a leading part of the stored value that stops just before a colon.
        assertTrue(end.getText().toString(), MzScreens.get("/api/Market/getVotingData.php?user_id=501&stock_code=5&mode=active")
                .toString().contains("\"target_time\":\"" + end.getText() + ":"));
        // Both fields must actually be visible on screen, not only hold text.
        assertTrue(target.getGlobalVisibleRect(new android.graphics.Rect()) && end.getGlobalVisibleRect(new android.graphics.Rect()));
        // its page title starts right of the back icon
        android.widget.TextView title = vote.findViewById(R.id.actionbar_pagetitle_text);
        android.graphics.Rect back = new android.graphics.Rect(), titleAt = new android.graphics.Rect();
        assertTrue(title.getText().length() > 0 && title.getGlobalVisibleRect(titleAt) && vote.findViewById(R.id.action_bar_back).getGlobalVisibleRect(back));
        // The title's left edge must be at or past the back icon's right edge, so the two do not
        // overlap.
        assertTrue(titleAt + " " + back, titleAt.left >= back.right);
        Run.show(vote, "mz-vote-view");
    }
}
