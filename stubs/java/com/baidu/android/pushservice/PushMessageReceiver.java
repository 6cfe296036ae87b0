// Stand-in for Baidu push's PushMessageReceiver: turns the push service's intents (see
// PushManager, PushConstants) into calls of the app's subclass. A notification message is shown in
// the status bar, as the push service shows it, before the app hears of its arrival; tapping it
// reports the click.
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

/**
 * This stub dispatches only bind results, pass-through messages, notification arrivals and
 * notification clicks. It never calls onUnbind or the tag callbacks, which the real service uses
 * to report unbinding and tag operations. The stub also posts the notification from the receiver
 * itself.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
            onBind(context, intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0), intent.getStringExtra("appid"),
                    intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
        } else if (intent.hasExtra(PushConstants.EXTRA_CONTENT)) {
            onMessage(context, intent.getStringExtra(PushConstants.EXTRA_CONTENT), intent.getStringExtra("custom_content"));
        } else if (PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
            String title = intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE);
            String description = intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_DESCRIPTION);
            String custom = intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT);
            showNotification(context, intent, title, description);
            onNotificationArrived(context, title, description, custom);
        } else if (PushConstants.ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
            onNotificationClicked(context, intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE),
                    intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_DESCRIPTION),
                    intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
        }
    }

    /** Posts the notification; its tap sends ACTION_NOTIFICATION_CLICK with the message's extras back to this receiver. */
    private void showNotification(Context context, Intent message, String title, String description) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent click = new Intent(PushConstants.ACTION_NOTIFICATION_CLICK).setClass(context, getClass());
        if (message.getExtras() != null) {
            click.putExtras(message.getExtras());
        }
        int id = (int) (System.currentTimeMillis() & 0x7fffffff);
        PendingIntent tap = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(description)
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
}
