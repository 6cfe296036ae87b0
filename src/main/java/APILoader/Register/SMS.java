package APILoader.Register;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the server to send the registration code to a phone by SMS again.
 */
public class SMS {

    static final String URL = "http://api.example/molecule_api/user/smsResend.php";

    /**
     * POSTs phone and lang; a reply with "status" true calls onSuccess, anything else (including
     * no reply) onFail.
     */
    public static void smsResend(String lang, String phone, final ResponseListener listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("lang", lang);
        new MainHttpObj(new HttpDataObject(URL, map, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                JSONObject json = new JSONObject();
                try {
                    if (result != null) json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json.optBoolean("status")) listener.onSuccess(json);
                else listener.onFail(json);
            }
        }));
    }

    public interface ResponseListener {
        void onFail(JSONObject jobj);

        void onSuccess(JSONObject jobj);
    }
}
