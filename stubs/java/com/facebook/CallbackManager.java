// Stand-in for the Facebook SDK's CallbackManager: holds the login callbacks registered through
// LoginButton. The stand-in login does not leave the app, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class CallbackManager {
    final List<FacebookCallback<com.facebook.login.LoginResult>> loginCallbacks = new ArrayList<>();

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Registers a login callback (used by LoginButton). */
    public void registerLoginCallback(FacebookCallback<com.facebook.login.LoginResult> callback) {
        loginCallbacks.add(callback);
    }

    /** Signs in as the stand-in account and tells every registered login callback. */
    public void logIn() {
        AccessToken token = new AccessToken(StandInAccount.TOKEN, StandInAccount.USER_ID);
        AccessToken.setCurrentAccessToken(token);
        com.facebook.login.LoginResult result = new com.facebook.login.LoginResult(token);
        for (FacebookCallback<com.facebook.login.LoginResult> callback : new ArrayList<>(loginCallbacks)) {
            callback.onSuccess(result);
        }
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
