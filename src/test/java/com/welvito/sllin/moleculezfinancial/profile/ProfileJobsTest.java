/*
 * Exercises the account screens under Robolectric against a local server that Run.server restarts
 * before each test, with shared preferences saying user 501, Carol Wong, is logged in. Helpers
 * build an activity, then pump the main looper with Run.until until server replies have filled its
 * views, because requests run on real background threads and their replies reach the views only
 * through that looper. Tests then click views and check three things: the intent the click
 * started, the texts on screen, or the fields SecondAccountRoutes reports for a user on the
 * server. The covered jobs are menu navigation, following another user, paging through her own
 * posts, the list of users she follows, the edit menu and its intro, password, interest and
 * picture editors.
 */
package com.welvito.sllin.moleculezfinancial.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import APILoader.DataHolder;

import HttpTask.HttpDataObject;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.FreshProcess;
import com.welvito.sllin.moleculezfinancial.MzScreens;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.profile.accountSetting.ImageUploadActivity;
import com.welvito.sllin.moleculezfinancial.profile.accountSetting.InterestSettingActivity;
import com.welvito.sllin.moleculezfinancial.profile.accountSetting.SettingActivity;
import com.welvito.sllin.moleculezfinancial.profile.accountSetting.TextSettingActivity;
import com.welvito.sllin.moleculezfinancial.profile.entry.BookmarkActivity;
import com.welvito.sllin.moleculezfinancial.profile.entry.MyProfileEntryActivity;
import com.welvito.sllin.moleculezfinancial.profile.entry.NoticificationActivity;
import com.welvito.sllin.moleculezfinancial.profile.entry.ReferralCodeActivity;
import com.welvito.sllin.moleculezfinancial.profile.localSetting.LocalSettingActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.SecondAccountRoutes;
import testsupport.Run;

/** Second program: account menu, profile and follow, followed users, profile editing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ProfileJobsTest {

    @Before
    public void loggedInAsCarol() throws Exception {
        // The server goes first: Run.server waits for an earlier test's requests to end and drops
        // their queued replies, so none of them lands in this test's views.
        Run.server();
        // These preference values are what the screens read as the session. User id 501 is the id
        // the server routes below are queried with, and the display name is what menu() waits for.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.welvito.co.stockflash.STOCKFLASH", 0).edit().clear()
                .putString("lang_user", "zh").putInt("color", -1).putInt("userID", 501)
                .putString("email", "carol@example.com").putString("display_name", "Carol Wong").commit();
        FreshProcess.reset();
    }

    /**
     * If no activity was started, getNextStartedActivity gives null and this throws
     * NullPointerException, which fails the test as surely as a wrong class would.
     */
    private static String component(Intent i) {
        return i.getComponent().getClassName();
    }

    /** The account menu, once its user info has loaded (a fresh start has none). */
    private MyProfileEntryActivity menu() throws Exception {
        // setup() runs create, start and resume. The user info arrives later, so the name view is
        // empty until the reply is handled on the main looper.
        MyProfileEntryActivity menu = Robolectric.buildActivity(MyProfileEntryActivity.class).setup().get();
        TextView name = menu.findViewById(R.id.profile_entry_displayName);
        // Run.until gives false after 10 s without the name, and the test fails here rather than
        // on a later, less clear check.
        assertTrue(Run.until(() -> "Carol Wong".contentEquals(name.getText()), 10000));
        return menu;
    }

    private Profile profile(int userId, boolean mine) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Profile.class)
                .putExtra("userId", userId).putExtra("isMinePage", mine);
        // visible() attaches the window so views get laid out, which scrolling and
        // getGlobalVisibleRect need.
        Profile profile = Robolectric.buildActivity(Profile.class, i).setup().visible().get();
        TextView name = profile.findViewById(R.id.profile_displayname);
        // Any non-empty name counts as loaded; callers check which name it is.
        assertTrue(Run.until(() -> name.getText().length() > 0, 10000));
        return profile;
    }

    @Test
    public void accountMenuLoadsOwnInfoAndOpensItsPages() throws Exception {
        MyProfileEntryActivity menu = menu();
        menu.findViewById(R.id.profile_entry_user).performClick();
        // getNextStartedActivity takes the intent off the queue, so each later check sees only the
        // activity its own click started.
        Intent own = shadowOf(menu).getNextStartedActivity();
        assertEquals(Profile.class.getName(), component(own));
        assertEquals(501, own.getIntExtra("userId", -1));
        assertTrue(own.getBooleanExtra("isMinePage", false));
        menu.findViewById(R.id.profile_entry_noticification).performClick();
        assertEquals(NoticificationActivity.class.getName(), component(shadowOf(menu).getNextStartedActivity()));
        menu.findViewById(R.id.profile_entry_bookmark).performClick();
        assertEquals(BookmarkActivity.class.getName(), component(shadowOf(menu).getNextStartedActivity()));
        menu.findViewById(R.id.profile_entry_referral).performClick();
        assertEquals(ReferralCodeActivity.class.getName(), component(shadowOf(menu).getNextStartedActivity()));
        menu.findViewById(R.id.action_bar_setting).performClick();
        assertEquals(LocalSettingActivity.class.getName(), component(shadowOf(menu).getNextStartedActivity()));
    }

    @Test
    public void otherProfileShowsStatsPostsAndTogglesFollow() throws Exception {
        Profile dan = profile(502, false);
        assertEquals("Dan Ho", ((TextView) dan.findViewById(R.id.profile_displayname)).getText().toString());
        TextView fans = dan.findViewById(R.id.profile_fans);
        TextView follow = dan.findViewById(R.id.action_bar_edit);
        // Dan starts with one fan, and the button offers to unfollow, because Carol already
        // follows him on the server.
        assertEquals("1", fans.getText().toString());
        assertEquals(dan.getString(R.string.profile_unfollow), follow.getText().toString());

        // The fan count drops at once, with no wait, while the server's follow record is removed
        // only when the request gets through, hence the wait below.
        follow.performClick();
        assertEquals("0", fans.getText().toString());
        assertTrue(Run.until(() -> !SecondAccountRoutes.follows(501, 502), 5000));
        // The second click follows again; the button shows the unfollow text once more and the
        // server record returns.
        follow.performClick();
        assertEquals(dan.getString(R.string.profile_unfollow), follow.getText().toString());
        assertTrue(Run.until(() -> SecondAccountRoutes.follows(501, 502), 5000));

        // Posts load only when their tab is chosen.
        dan.findViewById(R.id.profile_tab_action).performClick();
        ViewGroup posts = dan.findViewById(R.id.profile_datalist);
        assertTrue(Run.until(() -> Run.texts(posts).contains("匯豐派息"), 10000));
    }

    @Test
    public void ownPostsLoadTheirNextPageAtTheEndOfTheProfile() throws Exception {
        // from the launcher: the toolbar's account menu, own page, its posts tab (ten a page)
        MyProfileEntryActivity menu = MzScreens.accountMenu(MzScreens.start());
        menu.findViewById(R.id.profile_entry_user).performClick();
        Profile own = MzScreens.next(menu, Profile.class);
        assertTrue(Run.until(() -> ((TextView) own.findViewById(R.id.profile_displayname)).getText().length() > 0, 10000));
        own.findViewById(R.id.profile_tab_action).performClick();
        ViewGroup posts = own.findViewById(R.id.profile_datalist);
        // A page holds ten posts. Of her twelve, the first page shows the newest down to Week 3,
        // and Week 2 and Week 1 are the two left for the next page.
        assertTrue(Run.until(() -> Run.texts(posts).contains("Week 3:"), 10000));
        assertTrue(!Run.texts(posts).contains("Week 2:") && !Run.texts(posts).contains("Week 1:"));

        ScrollView scroll = own.findViewById(R.id.profile_scroll);
        // A plain scrollTo would not reach the app's scroll listener; flingToEnd drives it as
        // frames do until the loading-more view appears.
        flingToEnd(scroll, own.findViewById(R.id.profile_loadingMore));
        // the next page starts right after the last row's time (minutes before it, the same day)
        assertTrue(Run.until(() -> Run.texts(posts).contains("Week 2:") && Run.texts(posts).contains("Week 1:"), 10000));
        // scrollTo is clamped to the largest possible scroll, so the content's own height brings
        // the very end into view; Week 1 must then really show on screen.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertTrue(MzScreens.find(posts, v -> v instanceof TextView && ((TextView) v).getText().toString().contains("Week 1:"))
                .getGlobalVisibleRect(new Rect()));
        // her twelve posts (a row each, under her name), each once; further scrolls, onto the empty page past them, add none
        String shown = Run.texts(posts);
        // Each row starts with her name. Dropping the first name and splitting on the rest gives
        // one entry per row: "Carol Wong\nA\nCarol Wong\nB\n" becomes ["A\n", "B\n"].
        String[] rows = shown.substring("Carol Wong\n".length()).split("Carol Wong\n");
        assertEquals(shown, 12, rows.length);
        // Twelve distinct entries means no page was added twice; a repeated page would leave fewer
        // in the set than in the array.
        assertEquals(shown, 12, new java.util.HashSet<>(java.util.Arrays.asList(rows)).size());
        for (int i = 0; i < 2; i++) {
            flingToEnd(scroll, own.findViewById(R.id.profile_loadingMore));
            // A condition that never holds just runs the looper for a second, so any reply to the
            // fling has time to land.
            Run.until(() -> false, 1000);
            assertEquals(shown, Run.texts(posts));
        }
    }

    /**
     * A fling to the end, frame by frame as a device draws it (the scroll moves, then the scroll listeners hear of it),
     * until the screen shows it is loading more.
     */
    private static void flingToEnd(ScrollView scroll, View loadingMore) {
        // The velocity is far more than the content needs, so the scroller reaches the bottom.
        scroll.fling(50000);
        // At most 60 frames, about a second of looper time; the loop stops early once loading has
        // begun.
        for (int frame = 0; frame < 60 && loadingMore.getVisibility() != View.VISIBLE; frame++) {
            // One 16 ms frame of main-looper time.
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            // computeScroll moves the view to the scroller's position for this frame.
            scroll.computeScroll();
            // ViewTreeObserver.dispatchOnScrollChanged is not public, hence the reflection. It
            // tells the OnScrollChangedListeners of the move, as a draw pass would.
            ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        }
    }

    @Test
    public void ownProfileListsFollowedUsers() throws Exception {
        Profile own = profile(501, true);
        // Carol follows exactly one user, Dan, so her count reads 1.
        assertEquals("1", ((TextView) own.findViewById(R.id.profile_subscript)).getText().toString());
        own.findViewById(R.id.profile_subscribe_layout).performClick();
        Intent listIntent = shadowOf(own).getNextStartedActivity();
        assertEquals(ProfileSubscriberList.class.getName(), component(listIntent));

        ProfileSubscriberList list = Robolectric.buildActivity(ProfileSubscriberList.class, listIntent).setup().visible().get();
        // The list activity's content has no id of its own; its first child is the ListView.
        ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // Both checks are needed: the adapter comes with the server reply, and the one row appears
        // only after layout.
        assertTrue(Run.until(() -> rows.getAdapter() != null && rows.getChildCount() == 1, 10000));
        assertTrue(Run.texts(rows).contains("Dan Ho"));
        // Only the row's header opens a profile, so the click goes to that view and not to the
        // row.
        rows.getChildAt(0).findViewById(R.id.post_header).performClick();
        Intent other = shadowOf(list).getNextStartedActivity();
        assertEquals(Profile.class.getName(), component(other));
        assertEquals(502, other.getIntExtra("userId", -1));
    }

    @Test
    public void editMenuShowsFieldsAndOpensTheirEditors() throws Exception {
        Profile own = profile(501, true);
        own.findViewById(R.id.action_bar_edit).performClick();
        Intent edit = shadowOf(own).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), component(edit));

        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class, edit).setup().visible().get();
        ViewGroup rows = menu.findViewById(R.id.settingList);
        String texts = Run.texts(rows);
        assertTrue(texts, texts.contains("Carol Wong") && texts.contains("示例證券") && texts.contains("Hong Kong stocks"));
        // Settings rows and editor indexes differ: row 2 is the name row and opens the editor with
        // index 1.
        rows.getChildAt(2).performClick(); // name row (after the picture row and its divider)
        Intent text = shadowOf(menu).getNextStartedActivity();
        assertEquals(TextSettingActivity.class.getName(), component(text));
        assertEquals(1, text.getIntExtra("index", -1));
    }

    /**
     * menu() first loads Carol's info into the session, which the editor reads for the field's
     * current value. The title extra is only shown.
     */
    private TextSettingActivity editor(int index) throws Exception {
        menu();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TextSettingActivity.class)
                .putExtra("index", index).putExtra("title", "x");
        return Robolectric.buildActivity(TextSettingActivity.class, i).setup().visible().get();
    }

    @Test
    public void editedIntroIsSavedOnServerAndInSession() throws Exception {
        // Index 5 edits the intro, whose current value is "Hong Kong stocks".
        TextSettingActivity editor = editor(5);
        EditText field = editor.findViewById(R.id.setting_text1);
        assertEquals("Hong Kong stocks", field.getText().toString());
        field.setText("Banks and utilities");
        editor.findViewById(R.id.actionbar_submit).performClick();
        // The editor finishes with RESULT_OK only once the server has accepted the change.
        assertTrue(Run.until(editor::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Banks and utilities", SecondAccountRoutes.userField(501, "intro"));
        // The session copy is updated as well, so other screens show the new intro without a
        // reload.
        assertEquals("Banks and utilities", DataHolder.myInfo.profileInfo.intro);
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        // Index 7 is the password editor: the old password, then the new one twice.
        TextSettingActivity editor = editor(7);
        ((EditText) editor.findViewById(R.id.setting_text1)).setText("not-carol");
        ((EditText) editor.findViewById(R.id.setting_text2)).setText("carol456");
        ((EditText) editor.findViewById(R.id.setting_text3)).setText("carol456");
        editor.findViewById(R.id.actionbar_submit).performClick();
        String wrong = editor.getString(R.string.err_wrong_password);
        // A wrong old password gives this toast, and the stored hash on the server stays that of
        // carol123.
        assertTrue(Run.until(() -> wrong.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(DataConverter.MD5("carol123"), SecondAccountRoutes.userField(501, "pwd_md5"));

        ((EditText) editor.findViewById(R.id.setting_text1)).setText("carol123");
        // The same screen, retried with the right old password, saves the new hash and finishes.
        editor.findViewById(R.id.actionbar_submit).performClick();
        assertTrue(Run.until(editor::isFinishing, 10000));
        assertEquals(DataConverter.MD5("carol456"), SecondAccountRoutes.userField(501, "pwd_md5"));
    }

    @Test
    public void tickedInterestsAreSaved() throws Exception {
        // menu() loads the session info the interest list starts from.
        menu();
        InterestSettingActivity interests = Robolectric.buildActivity(InterestSettingActivity.class).setup().visible().get();
        ListView list = (ListView) ((ViewGroup) interests.findViewById(android.R.id.content)).getChildAt(0);
        // Waits up to 2 s for at least four rows; the clicks below reach rows 0 and 3.
        Run.until(() -> list.getChildCount() > 3, 2000);
        // The second interest starts ticked.
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.interest_listitem_ckeckbox)).isChecked());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.interest_listitem_ckeckbox)).performClick();
        ((CheckBox) list.getChildAt(3).findViewById(R.id.interest_listitem_ckeckbox)).performClick();
        interests.findViewById(R.id.actionbar_submit).performClick();
        assertTrue(Run.until(interests::isFinishing, 10000));
        // Ticking rows 0 and 3 and submitting leaves "[1,0]" as the strength field on the server.
        assertEquals("[1,0]", SecondAccountRoutes.userField(501, "strength"));
    }

    @Test
    public void croppedPictureIsUploadedAsTheNewProfilePicture() throws Exception {
        menu();
        String before = SecondAccountRoutes.userField(501, "profile_pic_url");
        ImageUploadActivity upload = Robolectric.buildActivity(ImageUploadActivity.class).setup().visible().get();
        File picked = new File(upload.getCacheDir(), "picked.png");
        writePng(picked);
        upload.findViewById(R.id.selectImage).performClick();
        // Item 0 of the chooser is the gallery, which starts an ACTION_PICK for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // gallery
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the picked file's URI makes the activity start the UCrop screen, again for a
        // result.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(upload).getNextStartedActivityForResult().intent;
        Uri target = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No crop screen runs here, so the test writes the output file itself at the URI the
        // activity chose.
        writePng(new File(target.getPath())); // what the crop screen writes
        shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, target));

        // Submitting uploads the cropped file; the activity finishes with RESULT_OK once the
        // server has stored it.
        upload.findViewById(R.id.submitImage).performClick();
        assertTrue(Run.until(upload::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        String after = SecondAccountRoutes.userField(501, "profile_pic_url");
        // The server gives the picture a new URL, and the session's URL ends with that same value.
        assertNotEquals(before, after);
        assertTrue(DataHolder.myInfo.profilePicUrl, DataHolder.myInfo.profilePicUrl.endsWith(after));
        // the new picture URL serves the cropped picture byte for byte
        File served = new File(upload.getCacheDir(), "served.jpg");
        // HttpDataObject.serverUrl turns the session URL into one this process can open, and the
        // file is fetched from the server as any viewer would.
        try (InputStream in = new URL(HttpDataObject.serverUrl(DataHolder.myInfo.profilePicUrl)).openStream()) {
            Files.copy(in, served.toPath());
        }
        // Equal bytes show that the upload sent the cropped file unchanged.
        assertArrayEquals(Files.readAllBytes(new File(target.getPath()).toPath()), Files.readAllBytes(served.toPath()));
    }

    private static void writePng(File f) throws Exception {
        // A 40×40 picture in one colour. For PNG the quality 100 has no effect, since PNG is
        // lossless.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(f);
    }
}
