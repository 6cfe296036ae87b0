/*
 * Drives the home tab of the main screen in Robolectric against a local server, on a fixed
 * 411x731dp xxhdpi screen with native graphics so that views get real sizes and positions. Each
 * test opens MainActivity through MainScreen. It then checks one job: the banner carousel, the
 * four-user leaderboard preview, the full leaderboard pager, or the paged, pull-to-refresh feed.
 * The tests wait through Run.until polls, so each check passes as soon as the UI reaches the
 * expected state and fails only at the timeout. Server setup runs before every test, and
 * MainScreen is reset once after all of them.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvito.co.stockflash.StatusTab.Ranking.RankingListPageFragment;
import com.welvito.co.stockflash.StatusTab.Ranking.RankingListTemplateCategoryFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Run;

/** Jobs of the home tab: the feed, the banner carousel and the leaderboards (alice signed in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class HomeTabJobsTest {

    /**
     * Runs before every test, so each test starts from the server state that MainScreen.server
     * sets up.
     */
    @Before
    public void server() throws Exception {
        MainScreen.server();
    }

    @AfterClass
    public static void done() {
        MainScreen.reset();
    }

    @Test
    public void bannersAdvanceAndATapOpensThePageAnEventBannerWithAnAccessCode() throws Exception {
        MainActivity activity = MainScreen.open();
        RecyclerView banners = activity.findViewById(R.id.status_banner_recyclerview);
        MainScreen.items(banners, 3, 10000); // the three zh banners
        LinearLayoutManager slider = (LinearLayoutManager) banners.getLayoutManager();
        // The carousel wraps with modulo 3. If banner 2 is showing, the next expected first
        // visible position is (2 + 1) % 3 = 0.
        int shown = slider.findFirstVisibleItemPosition();
        assertTrue("the carousel does not advance", Run.until(() -> slider.findFirstVisibleItemPosition() == (shown + 1) % 3, 10000));

        // Waiting for the items again after the scroll lets position 1 get bound, because
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        banners.scrollToPosition(1);
        MainScreen.items(banners, 3, 1000);
        banners.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.banner_frame).performClick();
        String url = MainScreen.pageUrl(activity); // banner 2 is an event page: it gets alice's access code
        assertTrue(url, url.startsWith(java.lang.System.getProperty("server.url") + "/web/banner/2?code="));
        // The offset 5 is the length of "code=", so the substring is the code alone. The server
        // maps that code back to its owner, and alice is uid 1.
        assertEquals(Integer.valueOf(1), stubserver.MainFeedRoutes.accessCodeOwner(url.substring(url.indexOf("code=") + 5)));

        // Back leaves the event page, so the second tap runs from the main screen. Banner 1
        // carries no code, so its URL is compared exactly.
        activity.onBackPressed();
        banners.scrollToPosition(0);
        MainScreen.items(banners, 3, 1000);
        banners.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner_frame).performClick();
        assertEquals(java.lang.System.getProperty("server.url") + "/web/banner/1", MainScreen.pageUrl(activity));
    }

    @Test
    public void leaderboardPreviewShowsTheTopUsersAndOpensAProfile() throws Exception {
        MainActivity activity = MainScreen.open();
        android.widget.GridView grid = activity.findViewById(R.id.status_ranking_gridview);
        // A cell counts only when it exists, its name has text and a nonzero height, and the
        // name's bottom lies within the grid's height, that is, the name is not clipped. The
        // bottom is the cell's top plus the name's bottom inside the cell.
        assertTrue(MainScreen.allTexts(grid), Run.until(() -> { // the four users, each name within the grid
            for (int i = 0; i < 4; i++) {
                View cell = grid.getChildAt(i);
                TextView name = cell == null ? null : cell.findViewById(R.id.status_ranking_grid_single_view_name);
                if (name == null || name.getText().length() == 0 || name.getHeight() == 0
                        || cell.getTop() + name.getBottom() > grid.getHeight())
                    return false;
            }
            return true;
        }, 10000));
        String texts = MainScreen.allTexts(grid);
        assertTrue(texts, texts.indexOf("Dora Ho") < texts.indexOf("Alice Chan")); // general board: dora first
        Rect frame = new Rect(), avatar = new Rect();
        grid.getGlobalVisibleRect(frame);
        for (int i = 0; i < 4; i++) { // each avatar whole within the preview frame, each rate on one line
            View a = grid.getChildAt(i).findViewById(R.id.status_ranking_grid_single_avatar);
            // getGlobalVisibleRect is false when nothing is visible. A visible height equal to the
            // full height means the avatar is not cut off vertically, and frame.contains keeps it
            // inside the grid's visible area.
            assertTrue("avatar " + i, a.getGlobalVisibleRect(avatar) && avatar.height() == a.getHeight() && frame.contains(avatar));
            assertEquals(1, ((TextView) grid.getChildAt(i).findViewById(R.id.status_ranking_grid_single_view_return_rate)).getLineCount());
        }
        grid.getChildAt(0).findViewById(R.id.status_ranking_grid_single_view_row).performClick();
        com.welvito.co.stockflash.PersonalTab.PersonalFragment profile =
                MainScreen.top(activity, com.welvito.co.stockflash.PersonalTab.PersonalFragment.class, 5000);
        assertTrue(Run.until(() -> MainScreen.allTexts(profile.getView()).contains("Dora Ho"), 10000));
    }

    @Test
    public void fullLeaderboardsShowEachBoardInItsOrder() throws Exception {
        MainActivity activity = MainScreen.open();
        // This poll's result is ignored because the ad may never appear; the check below taps
        // close only if the ad did appear.
        Run.until(() -> activity.findViewById(R.id.full_screen_ad_close) != null, 2000); // the user closes the ad first
        if (activity.findViewById(R.id.full_screen_ad_close) != null)
            Run.tap(activity.findViewById(R.id.full_screen_ad_close));
        activity.findViewById(R.id.status_ranking_enter_button_tv).performClick();
        RankingListPageFragment page = MainScreen.top(activity, RankingListPageFragment.class, 5000);
        ViewPager pager = page.getView().findViewById(R.id.ranking_list_page_fragment_viewpager);
        // The pager has four boards. The test pairs pager item n with the fragment whose board id
        // is n, as in item 3 and board 3 below.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Dora Ho\nAlice Chan", topNames(page, 0)); // general
        assertEquals("62%", ((TextView) topRow(page, 0).findViewById(R.id.ranking_list_first_category_row_one_single_view_second_hit_rate)).getText().toString());
        pager.setCurrentItem(3);                                  // popularity: two followers each, lower uid first
        assertEquals("Alice Chan\nBen Lau", topNames(page, 3));

        pager.setCurrentItem(0);                                  // a touch on the first user's name opens dora's profile
        // A condition that never holds makes Run.until wait the full 500 ms, which gives the pager
        // time to settle back on board 0 before the tap.
        Run.until(() -> false, 500);
        Run.tap(topRow(page, 0).findViewById(R.id.ranking_list_first_category_row_one_single_view_first_name));
        com.welvito.co.stockflash.PersonalTab.PersonalFragment profile =
                MainScreen.top(activity, com.welvito.co.stockflash.PersonalTab.PersonalFragment.class, 5000);
        assertTrue(Run.until(() -> MainScreen.allTexts(profile.getView()).contains("Dora Ho"), 10000));
    }

    /** The top row of one leaderboard board, as topNames left it laid out. */
    private static View topRow(RankingListPageFragment page, int board) {
        // Picks the child fragment whose getBoardId matches and returns the view at position 0 of
        // its list. No layout is done here, and the result is null when no such fragment or
        // laid-out row exists.
        for (Fragment f : page.getChildFragmentManager().getFragments())
            if (f instanceof RankingListTemplateCategoryFragment && ((RankingListTemplateCategoryFragment) f).getBoardId() == board)
                return ((RecyclerView) f.getView().findViewById(R.id.ranking_list_first_category_recycler_view)).getLayoutManager().findViewByPosition(0);
        return null;
    }

    /** First and second names of the top row of one leaderboard board. */
    private static String topNames(RankingListPageFragment page, int board) throws Exception {
        // The one-element array lets the lambda pass its result out, since a lambda can only
        // capture effectively final locals.
        String[] names = new String[1];
        assertTrue(Run.until(() -> {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                // Skips fragments of other types, fragments whose view the pager has not created
                // yet, and fragments of other boards.
                if (!(f instanceof RankingListTemplateCategoryFragment) || f.getView() == null
                        || ((RankingListTemplateCategoryFragment) f).getBoardId() != board)
                    continue;
                RecyclerView list = f.getView().findViewById(R.id.ranking_list_first_category_recycler_view);
                MainScreen.layout(list);
                View row = list.getLayoutManager().findViewByPosition(0);
                TextView first = row == null ? null : row.findViewById(R.id.ranking_list_first_category_row_one_single_view_first_name);
                TextView second = row == null ? null : row.findViewById(R.id.ranking_list_first_category_row_one_single_view_second_name);
                // The row counts once the first name has text. The two names are joined with a
                // newline to match assertions such as "Dora Ho\nAlice Chan".
                if (first != null && second != null && first.getText().length() > 0) {
                    names[0] = first.getText() + "\n" + second.getText();
                    return true;
                }
            }
            return false;
        }, 10000));
        // The assertTrue above guarantees that names[0] has been set by the time it is returned.
        return names[0];
    }

    @Test
    public void feedShowsTicksPagesOnScrollAndRefreshesOnPull() throws Exception {
        MainActivity activity = MainScreen.open();
        RecyclerView feed = activity.findViewById(R.id.scroll);
        // 11 items are the header plus a first page of ten.
        MainScreen.items(feed, 11, 10000); // header + the first page of 10
        String first = MainScreen.allTexts(feed.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(first, first.contains("Weekly notes"));            // newest post
        feed.scrollToPosition(2);
        MainScreen.items(feed, 11, 1000);
        String second = MainScreen.allTexts(feed.findViewHolderForAdapterPosition(2).itemView);
        assertTrue(second, second.contains("Strong cloud growth"));   // newest tip

        feed.scrollToPosition(10);
        // After the scroll to position 10, the extra 1000 px reach the end of the list and load
        // the next page. The new total of 17 is 11 plus 6 more items.
        feed.scrollBy(0, 1000);
        MainScreen.items(feed, 17, 10000); // the second (last) page added

        // alice likes the newest post elsewhere; a pull on the feed shows it
        MainScreen.graphql("seed-token-alice", "{\"query\":\"mutation { addPostReaction(postId: 201, reaction: \\\"like\\\") { like } }\"}");
        feed.scrollToPosition(0);
        // Waits out 200 ms, so the list rests at the top before the drag. The pull gesture acts
        // only when the list is at its top.
        Run.until(() -> false, 200);
        SmartRefreshLayout pull = activity.findViewById(R.id.status_fragment_smart_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // The three events form a drag at x = 500 from y = 300 down to y = 1500, which is 1200 px
        // within 200 ms and is handled by the layout as a pull to refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 1500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 500, 1500, 0));
        // The refresh reloads the first page only, so the count returns to 11 rather than 17.
        MainScreen.items(feed, 11, 10000);
        assertTrue(Run.until(() -> !pull.isRefreshing(), 5000));
        feed.scrollToPosition(1);
        MainScreen.items(feed, 11, 1000);
        RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(1);
        // This is the reaction total of the newest post after alice's like.
        assertEquals("1人", ((TextView) row.itemView.findViewById(R.id.reaction_block_session_reaction_total_count)).getText().toString());
        Run.show(activity, "home-feed");
    }
}
