// Stand-in for Baidu push's PushMessageReceiver: turns the push service's intents (see
// PushManager) into calls of the app's subclass.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
            onBind(context, intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0), intent.getStringExtra("appid"),
                    intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
        } else if (intent.hasExtra(PushConstants.EXTRA_CONTENT)) {
            onMessage(context, intent.getStringExtra(PushConstants.EXTRA_CONTENT), intent.getStringExtra("custom_content"));
        }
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
