package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Test support: the stand-in server behind `server.url`, waiting on the main looper, and screen dumps. */
public final class Run {

    private Run() {
    }

    /** Starts the stand-in server (fresh state) and points every backend URL at it. */
    public static String server() throws Exception {
        StubServer.stop();
        dropStaleReplies();
        String url = StubServer.start();
        System.setProperty("server.url", url);
        return url;
    }

    /**
     * Each test is a fresh process: replies to an earlier test's requests, which the second program's MainHttpObj
     * hands to the main looper (kept from one test to the next), are dropped once its requests have ended.
     */
    private static void dropStaleReplies() throws InterruptedException {
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(HttpTask.MainHttpObj.class, "EXECUTOR");
        long end = System.currentTimeMillis() + 20000;
        while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(20);
        ReflectionHelpers.<Handler>getStaticField(HttpTask.MainHttpObj.class, "MAIN").removeCallbacksAndMessages(null);
    }

    /** Runs the main looper (and its clock) until the condition holds; real background threads go on meanwhile. */
    public static boolean until(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Waits until the activity starts another one of the given class and returns that intent. */
    public static Intent started(Activity from, Class<?> target, long timeoutMs) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /**
     * A finger's tap: down and up at the centre of the part of the view that shows in its window (activity or dialog),
     * dispatched to that window as a touch; whatever lies there takes it. A view hidden, of no size or off screen fails.
     */
    public static void tap(View v) {
        Rect shown = new Rect();
        if (!onScreen(v, shown))
            throw new AssertionError("not on screen, can't be touched: " + v);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, shown.exactCenterX(), shown.exactCenterY(), 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shown, with a part of it of some size inside its window (clipped by its parents). */
    public static boolean onScreen(View v) {
        return onScreen(v, new Rect());
    }

    private static boolean onScreen(View v, Rect shown) {
        return v.isShown() && v.getGlobalVisibleRect(shown) && !shown.isEmpty();
    }

    /** All the bytes of a stream. */
    public static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The texts of the visible text views under the root, one per line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Robolectric's own TabHost shadow adds tab labels to the TabHost frame instead of its TabWidget (labels on top of
     * each other, taps on them do nothing); these empty shadows, named in robolectric.properties, let the real TabHost run.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Prints the screen's texts and writes a PNG of it to target/screenshots/NAME.png. */
    public static File show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("---- " + name + " ----\n" + texts(root) + "----");
        File png = new File("target/screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        return png;
    }
}
