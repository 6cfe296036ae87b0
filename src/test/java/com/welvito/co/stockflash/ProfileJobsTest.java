/*
 * Robolectric tests of the profile edit page: the bio text, the password and the cover image.
 * @Before starts the stub server, seeds a logged-in session, opens the personal tab and its edit
 * button, and waits for the edit page's bio view, so every test begins on that page. Results are
 * read back from the server with MainAccountRoutes.userField for user 1, and for the cover by
 * downloading the served file. In the cover test, each activity's result is handed back by hand:
 * from the result screen to the crop screen, and from there to MainActivity, because Robolectric
 * does not deliver results between activities by itself.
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
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.welvito.co.stockflash.ToolUtil.CropResultActivity;
import com.welvito.co.stockflash.ToolUtil.CustomCropActivity;
import com.welvito.co.stockflash.ToolUtil.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubserver.MainAccountRoutes;
import stubserver.StubServer;
import testsupport.Run;

/** alice edits her profile from the personal tab's edit button: a text field, then the cover image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ProfileJobsTest {

    /**
     * The controller is kept so tests can reach the live activity through get().
     */
    private ActivityController<MainActivity> main;

    @Before
    public void openProfileEdit() throws Exception {
        // The server has to run before the session is seeded and the activity is started, since
        // both talk to it.
        Run.server();
        AccountScreens.aliceLoggedIn();
        main = AccountScreens.main();
        AccountScreens.click(main.get(), R.id.navigation_personal);
        AccountScreens.click(main.get(), R.id.personal_fragment_edit_or_login_button);
        // The edit page is shown by a fragment transaction, so its bio view exists only after some
        // delay.
        assertTrue("no profile edit page",
                Run.until(() -> main.get().findViewById(R.id.personal_profile_edit_fragment_bio) != null, 3000));
    }

    @Test
    public void editedBioIsSavedAndShown() throws Exception {
        MainActivity activity = main.get();
        assertFalse(Run.texts(activity.getWindow().getDecorView()).contains("未驗證")); // her e-mail and phone are verified
        Run.tap(activity.findViewById(R.id.personal_profile_fragment_bio_label));
        EditText field = activity.findViewById(R.id.personal_profile_edit_detail_fragment_edit_text);
        assertTrue(Run.until(field::isShown, 2000));
        // The bio page must not show the password inputs, even though they can be found in the
        // view tree.
        assertFalse("password fields show on the bio page", activity.findViewById(R.id.personal_profile_edit_fragment_current_password_et).isShown());
        assertEquals("Long-term investor", field.getText().toString());
        field.setText("Dividend hunter");
        AccountScreens.click(activity, R.id.personal_profile_edit_detail_fragment_confirm_button);

        // The save request is asynchronous, so user 1's stored bio is polled until it holds the
        // new text.
        assertTrue(Run.until(() -> "Dividend hunter".equals(MainAccountRoutes.userField(1, "bio")), 3000));
        // Once saved, the app returns to the edit page, and its bio view must show the new text.
        // The null check covers the time before that page's views exist.
        assertTrue(Run.until(() -> activity.findViewById(R.id.personal_profile_edit_fragment_bio) != null
                && "Dividend hunter".equals(((TextView) activity.findViewById(R.id.personal_profile_edit_fragment_bio)).getText().toString()), 3000));
    }

    /** A touch on the password row opens the form; the new password, typed hidden and confirmed, replaces the old one. */
    @Test
    public void passwordRowChangesThePassword() throws Exception {
        MainActivity activity = main.get();
        Run.tap(activity.findViewById(R.id.personal_profile_edit_fragment_pw_label));
        EditText current = activity.findViewById(R.id.personal_profile_edit_fragment_current_password_et);
        // Current is looked up right after the tap, so the lambda also treats null as not ready.
        // In that case the check fails once the 2000 ms run out.
        assertTrue("no password form", Run.until(() -> current != null && current.isShown(), 2000));
        // All three password inputs must mask what is typed.
        int[] hidden = {R.id.personal_profile_edit_fragment_current_password_et, R.id.personal_profile_edit_fragment_new_password_et,
                R.id.personal_profile_edit_fragment_enter_password_again_et};
        for (int id : hidden)
            assertTrue(((EditText) activity.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
        // The current field takes the seeded account's existing password, and both new fields get
        // the same value so that the match check passes.
        current.setText("alice123");
        AccountScreens.type(activity, R.id.personal_profile_edit_fragment_new_password_et, "fresh-pass-9");
        AccountScreens.type(activity, R.id.personal_profile_edit_fragment_enter_password_again_et, "fresh-pass-9");
        Run.tap(activity.findViewById(R.id.personal_profile_edit_detail_fragment_confirm_button));
        // The server stores an MD5 hex digest of the password, and the case-insensitive compare
        // accepts the digest in upper or lower case.
        assertTrue(Run.until(() -> MD5.stringToMD5("fresh-pass-9").equalsIgnoreCase(MainAccountRoutes.userField(1, "pwd_md5")), 5000));
    }

    @Test
    public void pickedCoverImageIsCroppedAndUploaded() throws Exception {
        MainActivity activity = main.get();
        // Camera and storage are granted up front, so the edit button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        AccountScreens.click(activity, R.id.personal_profile_edit_fragment_bg_img_edit_button);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The gallery and camera choices come wrapped in a chooser Intent.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        // The gallery hands back a picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        // The picture is 56 wide and 40 high. After the quarter turn below it becomes 40 by 56,
        // which the final size checks rely on.
        Bitmap bitmap = Bitmap.createBitmap(56, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the picker with the file URI makes MainActivity start the crop screen, which
        // is captured next.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent toCrop = Run.started(activity, CustomCropActivity.class, 3000);
        assertNotNull("no crop screen", toCrop);
        CustomCropActivity crop = Robolectric.buildActivity(CustomCropActivity.class, toCrop).setup().get();
        // A 500 ms wait gives the crop view time to load the picture before the menu items are
        // used.
        Run.until(() -> false, 500);
        // Turned a quarter first, so the crop comes back as a bitmap (an image URI shown in an
        // ImageView cannot be decoded on this JVM).
        shadowOf(crop).clickMenuItem(R.id.main_action_rotate);
        shadowOf(crop).clickMenuItem(R.id.main_action_crop);
        Intent toResult = Run.started(crop, CropResultActivity.class, 3000);
        assertNotNull("no crop result screen", toResult);
        CropResultActivity result = Robolectric.buildActivity(CropResultActivity.class, toResult).setup().get();
        // The save button uploads the image, and the activity finishes only after the upload
        // returns, so isFinishing is polled.
        AccountScreens.click(result, R.id.crop_result_activity_save_button);
        assertTrue("upload never finished", Run.until(result::isFinishing, 5000));

        // The result screen's result is passed to the crop screen, which must then finish in turn.
        shadowOf(crop).receiveResult(toResult, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        assertTrue(crop.isFinishing());
        // The crop screen's result finally reaches MainActivity, which completes the cover change.
        shadowOf(activity).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The server serves user 1's cover at this fixed path.
        byte[] served = download(StubServer.baseUrl() + "/img/profile_bg/1.png");
        Bitmap cover = android.graphics.BitmapFactory.decodeByteArray(served, 0, served.length);
        assertNotNull("the server does not serve the new cover", cover);
        // A width of 40 and a height of 56 prove that the turned image was stored at its full
        // size, with the sides swapped from the 56 by 40 original.
        assertEquals(40, cover.getWidth());
        assertEquals(56, cover.getHeight());
    }

    /**
     * Reads the whole response body into memory in 8 KB chunks. The loop ends when read reports
     * end of stream by returning -1, and the stream is closed by try-with-resources.
     */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
