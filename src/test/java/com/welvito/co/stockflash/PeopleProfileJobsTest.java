/*
 * Robolectric UI tests that start the app logged in with People.startAsAlice, open the personal
 * tab, and then drive the profile screens by tapping views and polling for texts or server state.
 * The @Before method builds a fresh MainActivity for each test, so the own profile is always where
 * a test begins. Waits go through Run.until and People.await rather than assumed timing, because
 * lists load and fragment transactions commit only after a tap returns. The fixed screen
 * qualifiers keep the layout and on-screen checks repeatable.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvito.co.stockflash.PersonalTab.Viewpager.Posts.PersonalPagePostFragment;
import com.welvito.co.stockflash.Post.PostDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Run;

/** Profiles (own tab, another user's page), following/follower lists and friend suggestions, logged in as alice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PeopleProfileJobsTest {

    /**
     * Set anew before every test, and each test reads its views through this activity.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = People.startAsAlice();
        // The profile can only be opened once startAsAlice has returned the running main screen.
        People.openOwnProfile(main);
    }

    /** The personal tab shows alice's header, her tips, her followed stocks and her posts. */
    @Test
    public void ownProfileShowsTipsStocksAndPosts() throws Exception {
        Run.tap(main.findViewById(R.id.personal_profile_fragment_description_expand_btn)); // the bio shows on demand
        People.await(main, "Long-term investor");
        People.await(main, "120");
        ViewPager pager = main.findViewById(R.id.personal_fragment_viewpager);
        // A check that never passes turns Run.until into a plain 2000 ms wait, so the pager's
        // pages have time to load before their lists are scrolled.
        Run.until(() -> false, 2000);
        People.scrollLists(pager);
        People.await(main, "Strong cloud growth");
        // After each page switch the lists are scrolled before a text is awaited, so rows further
        // down get bound. Pages 0, 1 and 2 are expected to show the tip, the stock name and the
        // post text, in that order.
        pager.setCurrentItem(1);
        People.scrollLists(pager);
        People.scrollLists(pager);
        People.await(main, "樣本一控股");
        pager.setCurrentItem(2);
        People.scrollLists(pager);
        People.await(main, "Banks look cheap this week");
        Run.show(main, "own-profile-posts");
    }

    /** The own header ends above the tab bar, and a touch on the first post row opens that post. */
    @Test
    public void ownPostRowOpensThePost() throws Exception {
        // switched at once: the pager's smooth scroll needs frames drawn
        ((ViewPager) main.findViewById(R.id.personal_fragment_viewpager)).setCurrentItem(2, false);
        // The first post sits at adapter position 1, so both the wait and the later lookup use
        // position 1 rather than 0.
        RecyclerView posts = MainScreen.list(People.current(main), PersonalPagePostFragment.class);
        assertTrue(Run.until(() -> MainScreen.rowShows(posts, 1, "Watching 00700 and 00005 this week."), 5000));
        // getGlobalVisibleRect returns false when a view shows no part of itself, so both calls
        // must succeed before the rectangles are compared. A header bottom of 640 against a tab
        // top of 640 passes, but 641 fails.
        Rect header = new Rect(), tabs = new Rect();
        assertTrue(main.findViewById(R.id.personal_profile_fragment_user_badge_area).getGlobalVisibleRect(header)
                && main.findViewById(R.id.personal_fragment_sliding_tabs).getGlobalVisibleRect(tabs));
        assertTrue("the header runs into the tab bar", header.bottom <= tabs.top);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this line
        // depends on the wait above having bound row 1.
        TextView first = People.text(posts.findViewHolderForAdapterPosition(1).itemView, "Watching 00700 and 00005 this week.");
        // A row can be bound yet scrolled out of view, so the tap waits until the text is actually
        // on screen.
        assertTrue("the first post is off screen", Run.until(() -> Run.onScreen(first), 3000));
        Run.tap(first);
        // The post opens through a fragment transaction, which is why the top fragment is polled
        // instead of being checked once.
        assertTrue(Run.until(() -> MainRun.top(main) instanceof PostDetailFragment, 3000));
    }

    /** From the suggestions to dora's page; follow ("關注"), then unfollow ("關注中") through the confirm dialog. */
    @Test
    public void otherProfileFollowAndUnfollow() throws Exception {
        // The button below the notifications leads to the suggestion list, where the other user's
        // row is tapped by its name.
        People.tap(main.findViewById(R.id.personal_profile_fragment_below_notification_button));
        People.tap(main, "Dora Ho");
        assertTrue(Run.until(() -> "Dora Ho".equals(((TextView) People.inCurrent(main, R.id.personal_fragment_user_name)).getText().toString()), 10000));
        TextView follow = (TextView) People.inCurrent(main, R.id.personal_fragment_follow_button_tv);
        assertTrue(Run.onScreen(follow));
        assertEquals("關注", follow.getText().toString()); // the language file's word for "follow"
        People.tap(People.inCurrent(main, R.id.personal_fragment_follow_button));
        // Success is read from People.follows(1, 4) rather than from the button, so the follow
        // request has to reach the server.
        assertTrue(Run.until(() -> People.follows(1, 4), 5000));
        TextView following = (TextView) People.inCurrent(main, R.id.personal_fragment_unfollow_button_tv);
        assertTrue(Run.until(() -> Run.onScreen(following), 5000));
        assertEquals("關注中", following.getText().toString());
        People.tap(People.inCurrent(main, R.id.personal_fragment_unfollow_button));
        // The unfollow button only opens a confirm dialog, and the request goes out only after
        // this second tap.
        People.tap(main.findViewById(R.id.unfollow_dialog_unfollow_button));
        assertTrue(Run.until(() -> !People.follows(1, 4), 5000));
    }

    /** Following and follower lists of alice; a search narrows the follower list. */
    @Test
    public void followingAndFollowerLists() throws Exception {
        People.tap(main.findViewById(R.id.personal_profile_fragment_following_block));
        People.await(main, "Ben Lau");
        // Back returns to the profile, where the follower block can be reached.
        main.onBackPressed();
        People.tap(main.findViewById(R.id.personal_profile_fragment_follower_block));
        People.await(main, "Chris Wong");
        People.await(main, "Dora Ho");
        ((EditText) main.findViewById(R.id.friend_list_search_edittext)).setText("dora");
        // The non-matching row has to drop out first, and only then is the matching row checked,
        // so the filter is shown to narrow the list and not to empty it.
        assertTrue(Run.until(() -> !People.shows(main, "Chris Wong"), 5000));
        assertTrue(People.shows(main, "Dora Ho"));
    }

    /** Suggestions list users alice does not follow yet; following one reaches the server. */
    @Test
    public void findFriendsSuggestsAndFollows() throws Exception {
        People.tap(main.findViewById(R.id.personal_profile_fragment_below_notification_button));
        People.await(main, "Chris Wong");
        // A user who is already followed must not appear among the suggestions.
        assertFalse(People.shows(main, "Ben Lau"));
        // The name view sits inside the row, so the loop climbs through its parents to the first
        // ancestor that holds a follow button. The tap therefore hits that row's button and not
        // another row's.
        android.view.View row = People.text(People.root(main), "Chris Wong");
        while (row.findViewById(R.id.user_info_with_button_cell_follow_button) == null)
            row = (android.view.View) row.getParent();
        People.tap(row.findViewById(R.id.user_info_with_button_cell_follow_button));
        // The server state is polled with People.follows(1, 3) to show that the follow request
        // went through.
        assertTrue(Run.until(() -> People.follows(1, 3), 5000));
    }

}
