package com.welvito.sllin.moleculezfinancial.Notification;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

/**
 * Registers the signed-in user (extra "email") for push messages, records in the preference
 * "sentTokenToServer22" whether a token reached the server, and then broadcasts
 * "registrationComplete", which Login waits for. This build carries no push-messaging library,
 * so no token can be obtained: the preference is written false and the broadcast still goes out.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String email = intent == null ? null : intent.getStringExtra("email");
        Log.i("RegistrationService", "no push token for " + email);
        SharedPreferencesManager.write(this, "sentTokenToServer22", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
