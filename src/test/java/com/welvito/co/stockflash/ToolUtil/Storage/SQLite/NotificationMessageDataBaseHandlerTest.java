/*
 * Checks that NotificationMessageDataBaseHandler stores notification ids in its database and
 * answers lookups by id.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push notification's id is remembered once shown, so the same message is not shown twice. */
@RunWith(RobolectricTestRunner.class)
public class NotificationMessageDataBaseHandlerTest {

    @Test
    public void remembersShownNotificationIds() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationMessageDataBaseHandler handler = new NotificationMessageDataBaseHandler(context);
        assertFalse(handler.isNotificationIdExist(context, 42));

        handler.updateNotificationId(context, 42);
        // Storing the same id twice must not throw. The later lookups show it is still found,
        // while an id never stored is not.
        handler.updateNotificationId(context, 42);

        assertTrue(handler.isNotificationIdExist(context, 42));
        assertFalse(handler.isNotificationIdExist(context, 43));
    }
}
