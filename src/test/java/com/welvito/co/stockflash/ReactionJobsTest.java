/*
 * Robolectric tests of reactions on posts, tips and comments, and of the list of users who
 * reacted. Screens are opened with CommentJobsTest.open. Each tap's effect is checked on the stub
 * server: through /object/get with a seeded token for posts and tips, and through a GraphQL query
 * for comment reaction counts. The static helpers poll server state while ignoring failed calls,
 * search view trees for a ReactionView or a shown RecyclerView, and inject raw touch events for
 * the long-press picker. Tests that never call MainRun.loggedInAs run as a visitor.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvito.co.stockflash.Comment.ReactionDetailFragment;
import com.welvito.co.stockflash.Login.LoginActivity;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.Supplier;

import testsupport.Run;

/** Reactions on posts, tips and comments (and their login gate), and who reacted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ReactionJobsTest {

    /**
     * A server is started for every test, so each one begins from the seeded data.
     */
    @Before
    public void server() throws Exception {
        MainRun.server();
    }

    /** user_reaction of a post or tip as the seeded session of alice sees it ("" for none). */
    static String aliceReaction(String type, String hash) throws Exception {
        // The form body carries the seeded token, the type and the id. A type of tip is read from
        // data.tips and any other type from data.posts, and only element 0 is used.
        JsonObject o = new JsonParser().parse(MainRun.post("/object/get", "application/x-www-form-urlencoded",
                "token=seed-token-alice&type=" + type + "&id=" + hash)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray(type.equals("tip") ? "tips" : "posts").get(0).getAsJsonObject();
        JsonElement r = o.get("user_reaction");
        return r == null || r.isJsonNull() ? "" : r.getAsString();
    }

    /**
     * Polls for up to 5000 ms. A RuntimeException thrown by the check counts as not yet true, so a
     * failed server call is retried instead of ending the test.
     */
    static boolean eventually(Supplier<Boolean> check) throws Exception {
        return Run.until(() -> {
            try {
                return check.get();
            } catch (RuntimeException e) {
                return false;
            }
        }, 5000);
    }

    /**
     * Wraps checked exceptions in RuntimeException so the lookup can run inside a Supplier, where
     * eventually absorbs the failure.
     */
    static String reactionOrFail(String type, String hash) {
        try {
            return aliceReaction(type, hash);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Searches the tree depth-first in child order and returns the first ReactionView found, or
     * null if the tree holds none.
     */
    static ReactionView reactionView(View v) {
        if (v instanceof ReactionView)
            return (ReactionView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ReactionView r = reactionView(((ViewGroup) v).getChildAt(i));
                if (r != null)
                    return r;
            }
        return null;
    }

    /**
     * The down time and the event time are the same instant, with no meta state. The event goes
     * through the activity, so the picker's touch handling sees it, and it is recycled afterwards.
     */
    static void touch(MainActivity main, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        main.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void postReactionAddChangeRemove() throws Exception {
        MainRun.loggedInAs(1);
        MainActivity main = CommentJobsTest.open("post", "p202cd", "Numbers out at noon.");
        View like = MainRun.top(main).getView().findViewById(R.id.social_block_session_like_block);

        // A plain tap sets like when the user has no reaction yet.
        like.performClick();
        assertTrue(eventually(() -> reactionOrFail("post", "p202cd").equals("like")));

        // long press opens the picker; sliding onto the second face and lifting picks "love"
        like.performLongClick();
        ReactionView picker = reactionView(main.getWindow().getDecorView());
        assertNotNull(picker);
        // The wait ends once the second face has a size and matches the first, meaning the opening
        // animation has settled. Its result is not asserted, so after 2000 ms the test goes on
        // anyway.
        Run.until(() -> picker.emotions[1].currentSize > 0 && picker.emotions[0].currentSize == picker.emotions[1].currentSize, 2000);
        // The x value is the centre of the second face. For example, a margin of 20, an x of 150
        // and a size of 100 give 20 + 150 + 50 = 220.
        float x = picker.getMarginLeft() + picker.emotions[1].currentX + picker.emotions[1].currentSize / 2;
        // The move and the lift land one pixel below the picker's start line, on the chosen face.
        touch(main, MotionEvent.ACTION_MOVE, x, picker.getStartY() + 1);
        touch(main, MotionEvent.ACTION_UP, x, picker.getStartY() + 1);
        assertTrue(eventually(() -> reactionOrFail("post", "p202cd").equals("love")));

        // A tap while a reaction is set removes it, and the server then reports an empty string.
        like.performClick();
        assertTrue(eventually(() -> reactionOrFail("post", "p202cd").equals("")));
    }

    @Test
    public void tipAndCommentReactions() throws Exception {
        MainRun.loggedInAs(1);
        MainActivity main = CommentJobsTest.open("tip", "t102cd", "Stop loss moved.");
        MainRun.top(main).getView().findViewById(R.id.social_block_session_like_block).performClick();
        assertTrue(eventually(() -> reactionOrFail("tip", "t102cd").equals("like")));

        // The reaction button is taken from the comment row that shows this text.
        CommentJobsTest.row(main, "Stop loss moved.").findViewById(R.id.viva_comment_single_view_reaction_tv).performClick();
        assertTrue(eventually(() -> {
            try {
                // Comment 0 of tip 102 must show a like count of exactly 1.
                return MainRun.graphql("query { listTipComments(tipId: 102) { comments { commentId } } }")
                        .getAsJsonObject("listTipComments").getAsJsonArray("comments").get(0).getAsJsonObject()
                        .getAsJsonObject("reactions").get("like").getAsInt() == 1;
            } catch (Exception e) {
                // Rethrown unchecked, so eventually treats a failed query as not yet true.
                throw new RuntimeException(e);
            }
        }));
    }

    @Test
    public void visitorTapOnReactionAsksToLogIn() throws Exception {
        // Without loggedInAs the tap must start LoginActivity, and the server must record no
        // reaction for the post.
        MainActivity main = CommentJobsTest.open("post", "p202cd", "Numbers out at noon.");
        MainRun.top(main).getView().findViewById(R.id.social_block_session_like_block).performClick();
        assertNotNull(Run.started(main, LoginActivity.class, 2000));
        assertEquals("", aliceReaction("post", "p202cd"));
    }

    @Test
    public void reactionCountOpensWhoReacted() throws Exception {
        MainActivity main = CommentJobsTest.open("post", "p202cd", "Numbers out at noon.");
        MainRun.top(main).getView().findViewById(R.id.reaction_block_session_widget_and_count_block).performClick();
        // Both conditions are needed: the fragment may already be on top before its list has
        // loaded the expected name.
        boolean shown = Run.until(() -> MainRun.top(main) instanceof ReactionDetailFragment
                && MainRun.texts(MainRun.top(main)).contains("Ben Lau"), 5000);
        // On failure the message shows the top fragment and all of its texts.
        assertTrue(MainRun.top(main) + ":\n" + MainRun.texts(MainRun.top(main)), shown);
        Run.show(main, "who-reacted");
    }

    @Test
    public void whoReactedLoadsTheNextPageAtTheEnd() throws Exception {
        MainActivity main = CommentJobsTest.open("tip", "t101ab", "Strong cloud growth");
        MainRun.top(main).getView().findViewById(R.id.reaction_block_session_widget_and_count_block).performClick();
        // The one-element array lets the lambda store the list it found, so the lines after the
        // wait can use it.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Run.until(() -> MainRun.top(main) instanceof ReactionDetailFragment
                && (list[0] = shownList(MainRun.top(main).getView())) != null
                && list[0].getAdapter().getItemCount() == 20, 5000));
        // Scrolling to the last row, index 19, is expected to load the next page, bringing the
        // count to 21.
        list[0].scrollToPosition(19);
        assertTrue(Run.until(() -> list[0].getAdapter().getItemCount() == 21, 5000));
    }

    /**
     * Returns only a RecyclerView that is shown and has an adapter, so hidden or empty lists in
     * the tree are skipped. The search is depth-first, and the first match wins.
     */
    static RecyclerView shownList(View v) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null)
            return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = shownList(((ViewGroup) v).getChildAt(i));
                if (r != null)
                    return r;
            }
        return null;
    }
}
