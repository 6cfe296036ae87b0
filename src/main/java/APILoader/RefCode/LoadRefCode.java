/*
 * Reads and submits a user's referral codes against two endpoints. load fetches the user's own
 * code into selfCode and the code they were referred with into otherCode. setCode submits a
 * referral code and keeps it in otherCode unless the submission fails. Both store the given
 * listener in one field, so the latest call's listener receives the onSuccess or onFail callback.
 */
package APILoader.RefCode;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoadRefCode {

    public String selfCode, otherCode;

    public interface LoadingListener {
        void onSuccess();

        void onFail();
    }

    LoadingListener listener;

    public void load(int id, LoadingListener l) {
        this.listener = l;
        String url = "http://service.example/molecule_api/user/getReferralCode.php?user_id=";
        // The id is appended in decimal, e.g. 42 gives ...?user_id=42.
        url += id;
        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                onLoadingFinished(result);
            }
        });
        new MainHttpObj(obj);
    }

    public void onLoadingFinished(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // A false status or any missing field falls through to onFail; selfCode may already be
            // set if refered_code is the missing field.
            if (obj.getBoolean("status")) {
                selfCode = obj.getString("code");
                otherCode = obj.getString("refered_code");
                // A value read as the text "null" is treated as no referral code.
                if (otherCode != null && otherCode.equals("null")) otherCode = null;
                if (listener != null) listener.onSuccess();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (listener != null) listener.onFail();
    }

    public void setCode(int id, String code, LoadingListener l) {
        this.listener = l;
        // otherCode takes the new code before the request; onSubmitFinished clears it again on
        // failure, but only when a listener was given.
        otherCode = code;
        String url = "http://service.example/molecule_api/user/setReferralCode.php?user_id=";
        url += id + "&ref_code=" + encodeParam(code);
        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                onSubmitFinished(result);
            }
        });
        new MainHttpObj(obj);
    }

    private static String encodeParam(String s) {
        // Null passes through as null; otherwise spaces and reserved characters are escaped, e.g.
        // "AB 12" becomes "AB+12", and the raw text is returned only if UTF-8 encoding throws.
        if (s == null) return null;
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public void onSubmitFinished(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getBoolean("status")) {
                if (listener != null) listener.onSuccess();
            } else {
                if (listener != null) {
                    otherCode = null;
                    listener.onFail();
                }
            }
        } catch (JSONException e) {
            if (listener != null) {
                otherCode = null;
                listener.onFail();
            }
        }
    }

}
