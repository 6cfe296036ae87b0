/*
 * Robolectric tests open tip and post detail pages through deep-link extras and exercise their
 * comment lists against a stub server, checking results on screen and through GraphQL queries to
 * the server. Before each test the server starts and user 1 is logged in. open waits for a known
 * seeded comment to appear. send fills the comment box and taps send, while comments and last read
 * a page's comments back from the server. row and loadMore search only the children currently laid
 * out, so the rows they look for must already be on screen. The failure tests stop the stub server
 * partway through and expect the retry toast.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.Run;

/** Tip and post pages with their comments: list, add, reply, reply with an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class CommentJobsTest {

    @Before
    public void server() throws Exception {
        MainRun.server();
        MainRun.loggedInAs(1);
    }

    /**
     * The page counts as loaded once the top fragment's texts include shownText. On a timeout, the
     * failure message includes what was shown.
     */
    static MainActivity open(String type, String key, String shownText) throws Exception {
        MainActivity main = MainRun.start(new Intent().putExtra("DEEP_LINK_TYPE", type).putExtra("DEEP_LINK_KEY", key));
        boolean shown = Run.until(() -> MainRun.texts(MainRun.top(main)).contains(shownText), 10000);
        assertTrue("page never showed " + shownText + ":\n" + MainRun.texts(MainRun.top(main)), shown);
        return main;
    }

    static void send(MainActivity main, String text) {
        EditText box = main.findViewById(R.id.comment_box_widget_et);
        box.setText(text);
        main.findViewById(R.id.comment_box_widget_send_tv).performClick();
    }

    /**
     * Builds a query such as "query { listTipComments(tipId: 102) { comments { commentId } } }"
     * and returns the comments array from the result.
     */
    static JsonArray comments(String field, String arg, int id) throws Exception {
        return MainRun.graphql("query { " + field + "(" + arg + ": " + id + ") { comments { commentId } } }")
                .getAsJsonObject(field).getAsJsonArray("comments");
    }

    static JsonObject last(JsonArray a) {
        // Returns null for an empty array, so a polling condition can treat that as no result yet
        // instead of hitting an index error.
        return a.size() == 0 ? null : a.get(a.size() - 1).getAsJsonObject();
    }

    /** The comment row whose text contains the given text. */
    static View row(MainActivity main, String text) {
        // Only laid-out children are searched, not the adapter's whole data, and the first match
        // is returned; null means no visible row contains the text.
        RecyclerView list = MainRun.top(main).getView().findViewById(R.id.comment_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++)
            if (Run.texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native BitmapFactory.decodeFile needs java.io opened to Robolectric
    public void tipCommentsListAddReplyWithImage() throws Exception {
        MainActivity main = open("tip", "t102cd", "Stop loss moved.");
        // The first server comment on tip 102 is the seeded one; its id is needed later to query
        // that comment's replies.
        int seeded = comments("listTipComments", "tipId", 102).get(0).getAsJsonObject().get("commentId").getAsInt();

        send(main, "Nice call");
        assertTrue(Run.until(() -> MainRun.texts(MainRun.top(main)).contains("Nice call"), 5000));
        // The server side is polled on its own. Any exception from the query or from reading its
        // fields counts as not met yet, so polling continues.
        assertTrue(Run.until(() -> {
            try {
                JsonObject c = last(comments("listTipComments", "tipId", 102));
                // The new comment must be last in the list, have the sent content, and belong to
                // user 1.
                return c != null && c.get("content").getAsString().equals("Nice call") && c.getAsJsonObject("user").get("userId").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        // reply to the seeded comment with text and a picked image
        row(main, "Stop loss moved.").findViewById(R.id.viva_comment_single_view_reply_tv).performClick();
        // Storage and camera permissions are granted before the image icon is tapped, so that the
        // tap can go on to start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        main.findViewById(R.id.comment_box_widget_img_icon).performClick();
        // The picker was started for a result, and the picked image is delivered back against this
        // intent.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertNotNull(picker);
        // A real 40x30 JPEG is written to the cache directory, so the app has a decodable file
        // behind the returned URI.
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the file as if it were chosen in the picker. The reply tap earlier is still in
        // effect, so the next send posts a reply to the seeded comment with this image.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        send(main, "Agreed");
        // A one-element array lets the lambda keep the found reply for the asserts after the wait.
        JsonObject[] reply = new JsonObject[1];
        assertTrue(Run.until(() -> {
            try {
                reply[0] = last(MainRun.graphql("query { listCommentReplies(commentId: " + seeded + ") { comments { commentId } } }")
                        .getAsJsonObject("listCommentReplies").getAsJsonArray("comments"));
                return reply[0] != null;
            } catch (Exception e) {
                return false;
            }
        }, 8000));
        assertEquals("Agreed", reply[0].get("content").getAsString());
        String url = reply[0].getAsJsonObject("image").get("url").getAsString();
        // The image URL the server returns must be fetchable and non-empty, so the upload must
        // have stored actual bytes.
        assertTrue(MainRun.get(url).length > 0);
    }

    /** A shown load-more button of the reply list under a comment row, or null. */
    static View loadMore(RecyclerView replies) {
        // Every reply row has this button, but only a shown one counts, and the first shown one is
        // returned.
        for (int i = 0; i < replies.getChildCount(); i++) {
            View b = replies.getChildAt(i).findViewById(R.id.viva_comment_single_view_reply_count_btn);
            if (b.isShown())
                return b;
        }
        return null;
    }

    /** Loading more replies fails with the server gone: the spinner goes and the load-more button comes back. */
    @Test
    public void failedLoadOfMoreRepliesOffersItAgain() throws Exception {
        int seeded = comments("listTipComments", "tipId", 102).get(0).getAsJsonObject().get("commentId").getAsInt();
        // Another user adds 21 replies to the seeded comment before the page opens, enough for a
        // load-more button to appear after the first batch.
        for (int i = 1; i <= 21; i++)
            MainRun.graphqlAs("seed-token-ben", "mutation { replyComment(commentId: " + seeded + ", content: \"Reply " + i + "\") { commentId } }");
        MainActivity main = open("tip", "t102cd", "Stop loss moved.");
        View row = row(main, "Stop loss moved.");
        // Opens the reply list under the row; load-more is then looked for inside that list.
        row.findViewById(R.id.viva_comment_single_view_reply_count_btn).performClick();
        RecyclerView replies = row.findViewById(R.id.viva_comment_single_view_reply_recycler_view);
        assertTrue(Run.until(() -> loadMore(replies) != null, 8000));

        // The server stops only after the first batch is shown, so it is the next load that fails.
        stubserver.StubServer.stop();
        loadMore(replies).performClick();
        // The button coming back after the failed tap shows that the failure was handled.
        assertTrue(Run.until(() -> loadMore(replies) != null, 8000));
        // No reply row may still show its loading spinner.
        for (int i = 0; i < replies.getChildCount(); i++)
            assertTrue(!replies.getChildAt(i).findViewById(R.id.viva_comment_single_view_loading_spinner_for_child).isShown());
    }

    /**
     * With the server gone, a comment and a reply fail: the comment leaves the list and the count goes back, the
     * reply leaves no reply count behind, each offers a retry, and the reply's text is back at the next reply.
     */
    @Test
    public void failedTipCommentAndReplyAreTakenBack() throws Exception {
        failedCommentAndReplyAreTakenBack("tip", "t102cd", "Stop loss moved.");
    }

    @Test
    public void failedPostCommentAndReplyAreTakenBack() throws Exception {
        failedCommentAndReplyAreTakenBack("post", "p202cd", "Numbers out at noon.");
    }

    /**
     * Shared by the tip and post variants: seeded is both the text that marks the page as loaded
     * and the row to reply to.
     */
    private static void failedCommentAndReplyAreTakenBack(String type, String key, String seeded) throws Exception {
        MainActivity main = open(type, key, seeded);
        TextView count = MainRun.top(main).getView().findViewById(R.id.reaction_block_session_viva_comment_count);
        // The count text from before the failed send is kept, to check that it comes back rather
        // than staying incremented.
        String before = count.getText().toString();
        stubserver.StubServer.stop();
        send(main, "Nice call");
        assertTrue(Run.until(() -> "發生問題，請再次嘗試".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // The failed comment must be gone from the page.
        assertTrue(!MainRun.texts(MainRun.top(main)).contains("Nice call"));
        assertEquals(before, count.getText().toString());

        // Reset, so that the next wait sees a toast caused by the reply and not the one left over
        // from the comment.
        ShadowToast.reset();
        row(main, seeded).findViewById(R.id.viva_comment_single_view_reply_tv).performClick();
        send(main, "Agreed");
        assertTrue(Run.until(() -> "發生問題，請再次嘗試".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // A wait on a condition that never holds, which lets about a second pass for late UI
        // updates before the reply-count check.
        Run.until(() -> false, 1000);
        assertTrue(!row(main, seeded).findViewById(R.id.viva_comment_single_view_reply_count_btn).isShown());
        // Tapping reply again on the same row must put the unsent text back into the box.
        row(main, seeded).findViewById(R.id.viva_comment_single_view_reply_tv).performClick();
        EditText box = main.findViewById(R.id.comment_box_widget_et);
        assertEquals("Agreed", box.getText().toString());
    }

    @Test
    public void postCommentsListAddAndLive() throws Exception {
        MainActivity main = open("post", "p202cd", "Numbers out at noon.");
        // The post's other seeded comment is already listed when the page opens.
        assertTrue(MainRun.texts(MainRun.top(main)).contains("Results season starts on Monday."));
        send(main, "See you there");
        assertTrue(Run.until(() -> {
            try {
                JsonObject c = last(comments("listPostComments", "postId", 202));
                return c.get("content").getAsString().equals("See you there");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertTrue(MainRun.texts(MainRun.top(main)).contains("See you there"));

        // a comment another user adds meanwhile shows up live on the open page
        MainRun.graphqlAs("seed-token-ben", "mutation { addPostComment(postId: 202, content: \"Thanks both\") { commentId } }");
        assertTrue(Run.until(() -> MainRun.texts(MainRun.top(main)).contains("Thanks both"), 8000));
    }

    @Test
    public void ownCommentDeleted() throws Exception {
        // Seeded as alice, so the delete control is offered on her own comment. The test later
        // expects tip 101 to be empty, so this must be its only comment.
        MainRun.graphqlAs("seed-token-alice", "mutation { addTipComment(tipId: 101, content: \"Typo here\") { commentId } }");
        MainActivity main = open("tip", "t101ab", "Typo here");
        row(main, "Typo here").findViewById(R.id.viva_comment_single_view_delete_tv).performClick();
        // Confirms the delete with the dialog's right button.
        main.findViewById(R.id.title_subtitle_yes_no_dialog_right_tv).performClick();
        assertTrue(Run.until(() -> {
            try {
                return comments("listTipComments", "tipId", 101).size() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertTrue(!MainRun.texts(MainRun.top(main)).contains("Typo here"));
    }
}
