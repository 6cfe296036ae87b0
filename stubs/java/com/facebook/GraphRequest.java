// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers the stand-in account's
// id and name (only the fields asked for in "fields", when given), on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the "me" answer locally on the main looper instead of calling the Graph API; it fills in
 * only id and name, and any other token gives a null object.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (accessToken != null && StandInAccount.TOKEN.equals(accessToken.getToken())) {
                try {
                    String fields = parameters.getString("fields");
                    List<String> wanted = fields == null ? Arrays.asList("id", "name") : Arrays.asList(fields.split("\\s*,\\s*"));
                    me = new JSONObject();
                    if (wanted.contains("id")) {
                        me.put("id", accessToken.getUserId());
                    }
                    if (wanted.contains("name")) {
                        me.put("name", StandInAccount.NAME);
                    }
                } catch (JSONException e) {
                    me = null;
                }
            }
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
