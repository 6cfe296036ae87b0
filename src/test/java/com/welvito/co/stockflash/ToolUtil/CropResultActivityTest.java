/*
 * Drives CropResultActivity under Robolectric. The bitmap is handed over through the static mImage
 * field before launch, and the save button is clicked. A local server on /user/update captures the
 * multipart body. The main looper is then idled until the activity finishes, since the upload's
 * answer only reaches the activity through posted work. A second test rebuilds the activity to
 * check the preview survives recreation.
 */
package com.welvito.co.stockflash.ToolUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.welvito.co.stockflash.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A cropped cover image is uploaded as bg_img; only then does the screen report 1007 to the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class CropResultActivityTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // Clearing the shared property and stopping the server keeps this test's address out of
        // later tests.
        java.lang.System.clearProperty("server.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void uploadsThenReturnsSuccess() throws Exception {
        AtomicReference<String> upload = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /user/update is served, so a request to any other path gets the server's default
        // not-found reply instead of being recorded.
        server.createContext("/user/update", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                int read;
                // InputStream.read returns -1 at end of stream, which ends the copy.
                while ((read = in.read(buffer)) > 0) {
                    body.write(buffer, 0, read);
                }
            }
            // ISO-8859-1 maps every byte to one char, so the binary image part decodes without
            // error and the ASCII part headers stay searchable.
            upload.set(body.toString("ISO-8859-1"));
            byte[] reply = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        java.lang.System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());

        // The activity reads its image from this static field rather than from the intent, so it
        // must be set before the activity is built.
        CropResultActivity.mImage = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // UPLOAD_TYPE 2 is the case this test expects to send the image as the bg_img field.
        Intent intent = new Intent().putExtra("UPLOAD_TYPE", 2);
        CropResultActivity activity = Robolectric.buildActivity(CropResultActivity.class, intent).setup().get();
        activity.findViewById(R.id.crop_result_activity_save_button).performClick();

        // The wait is capped at 5 seconds so a missing reply fails the assertion below instead of
        // hanging; each pass runs whatever the upload callback posted to the main thread.
        long end = java.lang.System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && java.lang.System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(1007, shadowOf(activity).getResultCode());
        // The multipart body must name both the image part and the token part.
        assertTrue(upload.get().contains("name=\"bg_img\""));
        assertTrue(upload.get().contains("name=\"token\""));
    }

    /** A cropped bitmap still shows after the screen is rotated. */
    @Test
    public void rotatedScreenKeepsTheCroppedBitmap() {
        CropResultActivity.mImage = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        ActivityController<CropResultActivity> controller = Robolectric.buildActivity(CropResultActivity.class, new Intent()).setup();
        // recreate destroys and rebuilds the activity as a rotation does, so the new instance must
        // find the bitmap again on its own.
        controller.recreate();
        ImageView preview = controller.get().findViewById(R.id.crop_result_activity_image);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap());
    }
}
