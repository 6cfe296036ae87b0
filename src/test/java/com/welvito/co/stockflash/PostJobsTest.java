package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welvito.co.stockflash.DataModel.Img;
import com.welvito.co.stockflash.Post.PostCreationFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    /** Job 24: the profile's post button opens the form; "finish" sends the text and the server lists the new post. */
    @Test
    public void createTextPost() throws Exception {
        People.tap(People.tappable(People.root(main), R.id.personal_profile_fragment_fab));
        assertTrue(Run.until(() -> People.current(main) instanceof PostCreationFragment, 5000));
        ((EditText) People.inCurrent(main, R.id.post_creation_fragment_content_et)).setText("Lunch money into 00005");
        People.tap(main.findViewById(R.id.tool_bar_right_finish_button));
        assertTrue(Run.until(() -> !(People.current(main) instanceof PostCreationFragment), 10000));
        JsonElement newest = People.post("/user/post/list", "uid", "1").getAsJsonObject("data").getAsJsonArray("posts").get(0);
        assertEquals("Lunch money into 00005", newest.getAsJsonObject().get("content").getAsString());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.personal_fragment_viewpager)).getCurrentItem());
    }

    /** Job 54: tapping the second image of a post opens the viewer on that image of the post's two. */
    @Test
    @SuppressWarnings("unchecked")
    public void postImageOpensViewer() throws Exception {
        ViewPager pager = main.findViewById(R.id.personal_fragment_viewpager);
        pager.setCurrentItem(2);
        People.scrollLists(pager);
        People.await(main, "Banks look cheap this week");
        People.tap(People.tappable(pager, R.id.post_session_second_image));
        Intent viewer = Run.started(main, ImageViewActivity.class, 5000);
        assertNotNull("the image viewer never opened", viewer);
        assertEquals(1, viewer.getIntExtra("imageClickedPosition", -1));
        assertEquals(2, ((List<Img>) viewer.getSerializableExtra("imageList")).size());

        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, viewer).setup().get();
        assertEquals("2 / 2", ((TextView) activity.findViewById(R.id.image_view_activity_index_tv)).getText().toString());
    }
}
