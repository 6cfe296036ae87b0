/*
 * Builds DatabaseContentProvider under the authority the app uses, then works only through a
 * ContentResolver, checking the MIME type reported for a single-row URI and that an update on the
 * stockdetail URI notifies a registered observer.
 */
package com.welvito.co.stockflash.ToolUtil.Storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The stock lists watch the provider's URIs; an update to one of them must reach their observers. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseContentProviderTest {

    @Test
    public void answersTheAppsUris() {
        Context context = RuntimeEnvironment.getApplication();
        String authority = context.getPackageName() + ".databasecontentprovider";
        // Creating the provider with this authority registers it, so the resolver can route
        // content URIs with that authority to it.
        Robolectric.buildContentProvider(DatabaseContentProvider.class).create(authority);
        ContentResolver resolver = context.getContentResolver();
        Uri stockDetail = Uri.parse("content://" + authority + "/stockdetail");

        // A URI ending in an id names one row, so the item MIME type is expected.
        assertEquals("vnd.android.cursor.item/" + authority + ".person",
                resolver.getType(Uri.parse("content://" + authority + "/person/7")));

        AtomicBoolean notified = new AtomicBoolean();
        // With notifyForDescendants false, only a change to this exact URI triggers the observer.
        resolver.registerContentObserver(stockDetail, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                notified.set(true);
            }
        });
        resolver.update(stockDetail, null, null, null);
        // Idling the main looper runs any posted delivery before the flag is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(notified.get());
    }
}
