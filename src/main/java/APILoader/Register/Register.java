/*
 * Sends a registration form to the reg2 endpoint and hands the raw response text to a
 * ResponseListener. The short registerCommand fills the optional fields with defaults and
 * delegates to the long one. The long one builds a parameter map, replaces the password with its
 * DataConverter.MD5 value and passes the map to run. run wraps the map in an HttpDataObject that
 * MainHttpObj starts.
 */
package APILoader.Register;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import com.welvito.sllin.moleculezfinancial.DataConverter;

import java.util.ArrayList;
import java.util.HashMap;

public class Register {

    public static void registerCommand(String lang, String smsCode, String emailText, String passwordText,
                                       String phoneText, String refCode, ResponseListener responseListener) {
        // Empty ceRef and activity plus null urls mean license is sent as 0 and document as an
        // empty string.
        registerCommand(lang, smsCode, emailText, passwordText,
                phoneText, "", "", refCode, null, responseListener);
    }

    public static void registerCommand(String lang, String smsCode, String emailText, String passwordText,
                                       String phoneText, String ceRefdata, String activityData,
                                       String refCode, ArrayList<String> urls, final ResponseListener responseListener) {
        String url = "http://203.0.113.10/molecule_api/user/reg2.php";

        // Only the converted value goes into the map; the plain password text is not sent.
        String password = DataConverter.MD5(passwordText);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mail", emailText);
        map.put("phone", phoneText);
        map.put("password", password);
        // ceRefdata must not be null; non-empty gives license 1, empty gives 0.
        map.put("license", ceRefdata.isEmpty()? "0":"1");
        map.put("display_name", "");
        map.put("ce_ref", ceRefdata);
        map.put("activity", activityData);
        map.put("company_name", "");
        map.put("ref_code", refCode);

        map.put("lang", lang);
        map.put("sms_code", smsCode);

        if (urls != null && !urls.isEmpty()) {
            // ArrayList.toString joins entries as [a, b], and that exact text is the document
            // value; a null or empty list sends an empty string.
            map.put("document", urls.toString());
        } else {
            map.put("document", "");
        }
        run(url, map, responseListener);
    }

    private static void run(String url, HashMap<String, String> map, final ResponseListener responseListener) {
        HttpDataObject obj = new HttpDataObject(url, map, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                // The response is forwarded unparsed, so interpreting status or errors is left to
                // the listener.
                responseListener.onResultReceived(result);
            }
        });
        new MainHttpObj(obj);
    }

    private static void run(String url, final ResponseListener responseListener) {
        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                responseListener.onResultReceived(result);
            }
        });
        new MainHttpObj(obj);
    }

    public interface ResponseListener{
        void onResultReceived(String result);
    }
}
