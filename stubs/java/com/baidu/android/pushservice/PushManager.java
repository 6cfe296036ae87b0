// Stand-in for Baidu push's PushManager: startWork binds at once and reports a stand-in channel
// id (the same for the same app and API key) to the app's PushMessageReceiver, the receiver the
// manifest declares for com.baidu.android.pushservice.action.RECEIVE, on the main thread.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * In this stub, startWork reaches no push server. The channel and user ids are derived from the
 * package name and API key, so they stay the same on every run. The bind result is given straight
 * to a new instance of each matching PushMessageReceiver class, with a broadcast only as a
 * fallback. The real service gets its ids from Baidu's servers.
 */
public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String seed = app.getPackageName() + "/" + apiKey;
        String channelId = Long.toString(Math.abs(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits()));
        String userId = Long.toString(Math.abs(UUID.nameUUIDFromBytes((seed + "/user").getBytes()).getLeastSignificantBits()));
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE)
                .setPackage(app.getPackageName())
                .putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND)
                .putExtra(PushConstants.EXTRA_ERROR_CODE, 0)
                .putExtra("appid", apiKey)
                .putExtra("user_id", userId)
                .putExtra("channel_id", channelId)
                .putExtra("request_id", UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(() -> deliver(app, intent));
    }

    private static void deliver(Context context, Intent intent) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        boolean delivered = false;
        for (ResolveInfo info : receivers) {
            if (info.activityInfo == null) {
                continue;
            }
            try {
                Object receiver = Class.forName(info.activityInfo.name).newInstance();
                if (receiver instanceof PushMessageReceiver) {
                    ((PushMessageReceiver) receiver).onReceive(context, intent);
                    delivered = true;
                }
            } catch (ReflectiveOperationException e) {
                Log.w("PushManager", "cannot start receiver " + info.activityInfo.name, e);
            }
        }
        if (!delivered) {
            context.sendBroadcast(intent);
        }
    }
}
