/*
 * Robolectric tests of posting from the own profile and of opening a post's images, each starting
 * from the profile that @Before opens. A post is written in PostCreationFragment, sent with the
 * toolbar's finish button, and then checked twice: once against the server's /user/post/list
 * response, and once in the app's own lists. The image case answers the system picker by hand with
 * a generated PNG. The viewer case inspects the Intent that starts ImageViewActivity and then
 * builds that activity from the same Intent.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvito.co.stockflash.DataModel.Img;
import com.welvito.co.stockflash.PersonalTab.Viewpager.Posts.PersonalPagePostFragment;
import com.welvito.co.stockflash.Post.PostCreationFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Run;

/** Posts from the own profile: writing one, and opening a post's image full screen. Logged in as alice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PostJobsTest {

    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = People.startAsAlice();
        People.openOwnProfile(main);
    }

    /** The profile's post button opens the form; "finish" sends the text and the server lists the new post. */
    @Test
    public void createTextPost() throws Exception {
        // People.tappable resolves the view for this id that receives the tap, and the form opens
        // through a fragment transaction that is polled below.
        People.tap(People.tappable(People.root(main), R.id.personal_profile_fragment_fab));
        assertTrue(Run.until(() -> People.current(main) instanceof PostCreationFragment, 5000));
        ((EditText) People.inCurrent(main, R.id.post_creation_fragment_content_et)).setText("Lunch money into 00005");
        People.tap(main.findViewById(R.id.tool_bar_right_finish_button));
        // Leaving the form marks the send as finished, and 10000 ms allows for the network round
        // trip.
        assertTrue(Run.until(() -> !(People.current(main) instanceof PostCreationFragment), 10000));
        // Element 0 of uid 1's posts must carry the new text, which also requires the list to come
        // back with the newest post first.
        JsonElement newest = People.post("/user/post/list", "uid", "1").getAsJsonObject("data").getAsJsonArray("posts").get(0);
        assertEquals("Lunch money into 00005", newest.getAsJsonObject().get("content").getAsString());
        // After a send the pager stands on page 2, the posts page.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.personal_fragment_viewpager)).getCurrentItem());
        // it heads the own profile's posts and the home feed
        RecyclerView posts = MainScreen.list(People.current(main), PersonalPagePostFragment.class);
        assertTrue(Run.until(() -> MainScreen.rowShows(posts, 1, "Lunch money into 00005"), 10000));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_discussion);
        RecyclerView feed = MainScreen.feed(main);
        assertTrue(Run.until(() -> MainScreen.rowShows(feed, 1, "Lunch money into 00005"), 10000));
    }

    /**
     * The gallery button opens the system picker; the picked image goes up with the text.
     * Legacy graphics: the native BitmapFactory.decodeFile needs java.io opened to reflection, which this
     * build's test JVM does not do.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void createPostWithPickedImage() throws Exception {
        // Both permissions are granted up front, so the gallery button goes straight to the picker
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        People.tap(People.tappable(People.root(main), R.id.personal_profile_fragment_fab));
        assertTrue(Run.until(() -> People.current(main) instanceof PostCreationFragment, 5000));
        People.tap(People.inCurrent(main, R.id.post_creation_fragment_gallery_btn_icon));
        // The picker is never really started: the shadow records the Intent, and the test answers
        // it below.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // A small 40 by 30 solid blue PNG is written to the cache directory. PNG is lossless, so
        // the quality argument of 100 has no effect.
        File photo = new File(main.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Uri.fromFile produces a file: URI that the form reads the image from.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // This 500 ms wait lets the form take in the picked image before the text is set and the
        // post is sent.
        Run.until(() -> false, 500);
        ((EditText) People.inCurrent(main, R.id.post_creation_fragment_content_et)).setText("Chart of the day");
        People.tap(main.findViewById(R.id.tool_bar_right_finish_button));
        assertTrue(Run.until(() -> !(People.current(main) instanceof PostCreationFragment), 10000));

        JsonObject newest = People.post("/user/post/list", "uid", "1").getAsJsonObject("data")
                .getAsJsonArray("posts").get(0).getAsJsonObject();
        assertEquals("Chart of the day", newest.get("content").getAsString());
        // Exactly one image must have been stored with the post.
        assertEquals(1, newest.getAsJsonArray("imgs").size());
        // The stored image URL must answer 200, and read() returning 0 or more proves the body
        // holds at least one byte, since -1 means end of stream.
        HttpURLConnection image = (HttpURLConnection) new URL(newest.getAsJsonArray("imgs").get(0)
                .getAsJsonObject().get("url").getAsString()).openConnection();
        assertEquals(200, image.getResponseCode());
        assertTrue(image.getInputStream().read() >= 0);
    }

    /** Tapping the second image of a post opens the viewer on that image of the post's two. */
    @Test
    @SuppressWarnings("unchecked")
    public void postImageOpensViewer() throws Exception {
        ViewPager pager = main.findViewById(R.id.personal_fragment_viewpager);
        pager.setCurrentItem(2);
        People.scrollLists(pager);
        People.await(main, "Banks look cheap this week");
        // The tap goes to the second image of the first post row that loaded on the posts page.
        People.tap(People.tappable(pager, R.id.post_session_second_image));
        // Run.started waits up to 5000 ms for an Intent to ImageViewActivity and yields null if
        // none arrives.
        Intent viewer = Run.started(main, ImageViewActivity.class, 5000);
        assertNotNull("the image viewer never opened", viewer);
        // The position is zero-based, so 1 means the second image.
        assertEquals(1, viewer.getIntExtra("imageClickedPosition", -1));
        assertEquals(2, ((List<Img>) viewer.getSerializableExtra("imageList")).size());

        // The viewer is built from the captured Intent, and its index label shows position plus
        // one over the count, here 1 + 1 = 2 out of 2 images.
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, viewer).setup().get();
        assertEquals("2 / 2", ((TextView) activity.findViewById(R.id.image_view_activity_index_tv)).getText().toString());
    }
}
