/*
 * Drives the Expert and Event tabs of a logged-in main screen against the test server. The ranking
 * test opens the tab and switches between 30-day, 7-day, star and sector rankings. It polls the
 * first list row after each tap until the expected user or figure appears, then taps that row's
 * header and checks which profile opens. The event test opens the Event tab, taps the row of one
 * event and waits for its detail text. Both tests rely on MzScreens to start the app and find
 * views, and on the seed data the server returns.
 */
package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvito.sllin.moleculezfinancial.event.EventDetail;
import com.welvito.sllin.moleculezfinancial.profile.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Run;

/** Expert tab (19) and Event tab with its detail (23, 24) of the second program. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ExpertEventJobsTest {

    @Before
    public void server() throws Exception {
        Run.server();
    }

    /**
     * Returns "" instead of throwing while the adapter is missing or empty, so Run.until can poll
     * it before the reply arrives. getView(0, null, list) builds a new row each time, so the row
     * always shows the adapter's current data.
     */
    static String firstRow(ListView list) {
        return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? "" : Run.texts(list.getAdapter().getView(0, null, list));
    }

    @Test
    public void rankingsByReturnAndFollowersOpenProfiles() throws Exception {
        // Index 2 is the Expert tab in the order MzScreens.tabScreen uses: market, post, expert,
        // portfolio, event.
        AppMain main = MzScreens.tab(2);
        ListView list = main.findViewById(R.id.expert_listview);
        // 30-day return (the default): the seed user 5.40% ahead of the other (-1.00%)
        assertTrue(Run.until(() -> firstRow(list).contains("Carol Wong") && firstRow(list).contains("5.40%"), 10000));
        main.findViewById(R.id.ranking_day7).performClick();
        assertTrue(Run.until(() -> firstRow(list).contains("2.10%"), 10000));
        // stars: the followed user leads with one follower
        main.findViewById(R.id.ranking_star).performClick();
        assertTrue(Run.until(() -> firstRow(list).contains("Dan Ho"), 10000));
        // The row must hold the follower count, 1, right before the stars label.
        assertTrue(firstRow(list), firstRow(list).contains("1\nMonth: +stars"));
        Run.show(main, "mz-expert");

        // sector: nobody voted on a finance stock; on consumer stocks (00700) the seed user's rise vote leads
        android.widget.Spinner sectors = main.findViewById(R.id.expert_spinner);
        // The spinner gets its adapter only once the sector list has loaded; getItem below would
        // fail on a null adapter.
        assertTrue("no sector list", Run.until(() -> sectors.getAdapter() != null, 10000));
        main.findViewById(R.id.ranking_inst).performClick();
        // With the sector shown first, where nobody voted, the institution ranking shows its
        // empty-state view instead of rows.
        assertTrue(Run.until(() -> main.findViewById(R.id.expert_text_rank_empty).getVisibility() == View.VISIBLE, 10000));
        // Index 4 is checked against the consumer label before it is selected, so a reordered
        // sector list fails here rather than in the slower row wait.
        assertEquals("消費", sectors.getAdapter().getItem(4));
        sectors.setSelection(4);
        // Two voters on consumer stocks, with the seed user first.
        assertTrue(Run.until(() -> firstRow(list).contains("Carol Wong") && list.getAdapter().getCount() == 2, 10000));
        main.findViewById(R.id.ranking_star).performClick();
        assertTrue(Run.until(() -> firstRow(list).contains("Dan Ho"), 10000));

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.post_header).performClick();
        Intent profile = Run.started(main, Profile.class, 5000);
        // The star ranking's first user, not the logged-in seed user 501 (MzScreens.USER), must be
        // the one whose profile opens.
        assertEquals(502, profile.getIntExtra("userId", -1));
    }

    @Test
    public void eventRowOpensItsDetail() throws Exception {
        AppMain main = MzScreens.tab(4);
        assertTrue(MzScreens.shows(main, "模擬比賽"));
        // MzScreens.row climbs from the matched text to the AdapterView's child, so the click
        // lands on the list row's own handler.
        MzScreens.row(MzScreens.text(main.getWindow().getDecorView(), "投資講座")).performClick();
        EventDetail detail = MzScreens.next(main, EventDetail.class);
        assertTrue(MzScreens.shows(detail, "本週六下午三時，網上投資講座。"));
        Run.show(detail, "mz-event");
    }
}
