// Stand-in for the Facebook SDK's CallbackManager: holds the login callback registered through
// LoginButton (a later registration replaces an earlier one). The stand-in login does not leave
// the app, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Registers the login callback (used by LoginButton). */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Signs in as the stand-in account and tells the registered login callback. */
    public void logIn() {
        AccessToken token = new AccessToken(StandInAccount.TOKEN, StandInAccount.USER_ID);
        AccessToken.setCurrentAccessToken(token);
        if (loginCallback != null) {
            loginCallback.onSuccess(new LoginResult(token));
        }
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
