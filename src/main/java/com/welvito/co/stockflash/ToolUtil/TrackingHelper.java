package com.welvito.co.stockflash.ToolUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvito.co.stockflash.DataModel.TrackingEvent;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.TrackingDataBaseHandler;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Usage events: each is queued in the tracking database and the queue is sent to the server
 * (POST /track) once it holds 50 events, and at every app start.
 */
public class TrackingHelper {

    private static final String TAG = "TrackingHelper";
    /**
     * When the push on its way started (0: none), so the adds that follow do not send the queue
     * again. A push without an answer after PUSH_TIMEOUT_MS no longer blocks the next one.
     */
    private static long pushingSince = 0;
    private static final long PUSH_TIMEOUT_MS = 60000;

    /**
     * keyValues are pairs: a String key, then its value (a String, a number or a String[]; other
     * values are written as text). An unpaired trailing argument is ignored.
     */
    public static void saveEvent(Context context, String event, Object... keyValues) {
        if (context == null || event == null) {
            return;
        }
        JsonObject data = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = String.valueOf(keyValues[i]);
            Object value = keyValues[i + 1];
            if (value instanceof String[]) {
                JsonArray array = new JsonArray();
                for (String item : (String[]) value) {
                    array.add(item);
                }
                data.add(key, array);
            } else if (value instanceof Number) {
                data.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                data.addProperty(key, (Boolean) value);
            } else if (value != null) {
                data.addProperty(key, value.toString());
            }
        }
        TrackingEvent trackingEvent = new TrackingEvent.Builder()
                .setEvent(event)
                .setData(data)
                .setPf("gp")
                .setDevice_id(DeviceInfo.getId())
                .setDevice_id_type(DeviceInfo.getIdType())
                .setToken(MyAccount.getTOKEN())
                .setTs((int) (java.lang.System.currentTimeMillis() / 1000L))
                .setVer(DeviceInfo.getAppVersion())
                .build();
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new TrackingDataBaseHandler(appContext).addEventIntoDB(trackingEvent, new TrackingEventListener() {
            @Override
            public void addEventSuccessfully() {
            }

            @Override
            public void eventsFull() {
                // Posted, because this runs inside the handler's open transaction, which would
                // keep the queue from being read.
                new Handler(Looper.getMainLooper()).post(() -> pushEvents(appContext));
            }

            @Override
            public void addEventFailed() {
                Log.w(TAG, "event not stored: " + event);
            }
        });
    }

    /**
     * Sends whatever the previous runs left in the queue.
     */
    public static void sendEventWhenAppStart(Context context) {
        pushEvents(context);
    }

    /**
     * Sends every queued event in one request; the sent events leave the queue only when the server
     * accepts them (HTTP 2xx), otherwise they stay for the next push. Events queued meanwhile stay.
     */
    private static synchronized void pushEvents(Context context) {
        long now = java.lang.System.currentTimeMillis();
        if (pushingSince != 0 && now - pushingSince < PUSH_TIMEOUT_MS) {
            return;
        }
        final TrackingDataBaseHandler handler = new TrackingDataBaseHandler(context);
        List<TrackingEvent> events = handler.getAllEventsFromDB();
        if (events.isEmpty()) {
            return;
        }
        pushingSince = now;
        ApiClient.getClient().create(ApiService.class).pushTrackingEvents(events).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.isSuccessful()) {
                    handler.deleteFirstEvents(events.size());
                }
                pushingSince = 0;
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Log.w(TAG, "pushTrackingEvents", t);
                pushingSince = 0;
            }
        });
    }
}
