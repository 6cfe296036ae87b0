/*
 * Fetches a ranking from the getRank endpoint and turns each JSON row into a RankingItemObject.
 * load(listener) resets the result lists and sends either one request (index 3 or below; index 3
 * adds a sector parameter) or three requests (index above 3, one each for duri 0, 1 and 2). Every
 * response goes through the shared httpListener to onResponse. onResponse fills objs1, or for
 * multi-request indexes the slot named by the response's own duri field. The caller reads results
 * through getArray once its listener's onLoadingFinished fires from MainHttpObj's completion
 * callback.
 */
package APILoader.Ranking;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadRanking {
    public static String URL = "http://service.example/molecule_api/Ranking/getRank.php";
    /**
     * -1 until a constructor sets it; it chooses the request shape and is stamped onto every
     * parsed item.
     */
    public int index = -1;

    public LoadRanking(int rankIndex) {
        index = rankIndex;
    }


    public LoadRanking(int rankIndex, String menu) {
        index = rankIndex;
        sectorCode = menu;
    }

    public String sectorCode;
    ArrayList<RankingItemObject> objs1, objs2, objs3;

    /**
     * duri 0, 1 and 2 map to objs1, objs2 and objs3; any other value gives null, and before load()
     * all three are null.
     */
    public ArrayList<RankingItemObject> getArray(int duri) {
        if (duri == 0)
            return objs1;
        if (duri == 1)
            return objs2;
        if (duri == 2)
            return objs3;
        return null;
    }

    public interface LoadingListener {
        void onLoadingFinished();

        void onLoadingError();
    }

    public LoadingListener listener;

    public void load(LoadingListener l) {
        listener = l;
        objs1 = new ArrayList<>();
        // Index 3 takes the else branch, so it gets empty lists for slots 1 and 2 while load()
        // sends it a single request.
        if (index < 3) {
            objs2 = objs3 = null;
        } else {
            objs2 = new ArrayList<>();
            objs3 = new ArrayList<>();
        }
        load();
    }

    private void load() {
        if (index > 3) {
            // For index 5 this yields getRank.php?index=5&duri=0, then the same with duri=1 and
            // duri=2.
            String url1 = URL + "?index=" + index + "&duri=" + 0;
            String url2 = URL + "?index=" + index + "&duri=" + 1;
            String url3 = URL + "?index=" + index + "&duri=" + 2;

            ArrayList<HttpDataObject> httpObjs = new ArrayList<>();
            httpObjs.add(new HttpDataObject(url1, httpListener));
            httpObjs.add(new HttpDataObject(url2, httpListener));
            httpObjs.add(new HttpDataObject(url3, httpListener));

            new MainHttpObj(httpObjs, new MainHttpObj.MainObjListener() {
                @Override
                public void onAllLoadingFinish() {
                    listener.onLoadingFinished();
                }
            });
        } else {
            String url = URL + "?index=" + index;
            // Only index 3 adds the sector, e.g. sectorCode "A" gives ?index=3&sector=A.
            if (index == 3) {
                url += "&sector=" + sectorCode;
            }

            ArrayList<HttpDataObject> httpObjs = new ArrayList<>();
            httpObjs.add(new HttpDataObject(url, httpListener));

            new MainHttpObj(httpObjs, new MainHttpObj.MainObjListener() {
                @Override
                public void onAllLoadingFinish() {
                    listener.onLoadingFinished();
                }
            });
        }
    }

    /**
     * Field initializers run during construction, so this listener exists before any load() call
     * even though it is declared below it.
     */
    HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
        @Override
        public void onHttpLoadingFinished(String result) {
            Log.d("LoadRanking", result);
            try {
                onResponse(result);
            } catch (JSONException e) {
                e.printStackTrace();
                // Each response is parsed separately, so with three requests the error callback
                // can fire more than once.
                listener.onLoadingError();
            }
        }
    };

    public void onResponse(String jsonString) throws JSONException {
        if (index < 4) {
            objs1 = loadList(jsonString);
        } else {
            // The slot comes from the duri field in the body, not from which request produced it;
            // a duri outside 0 to 2 is dropped.
            int dataDuri = new JSONObject(jsonString).getInt("duri");
            if (dataDuri == 0)
                objs1 = loadList(jsonString);
            else if (dataDuri == 1)
                objs2 = loadList(jsonString);
            else if (dataDuri == 2)
                objs3 = loadList(jsonString);
        }
    }

    private ArrayList<RankingItemObject> loadList(String json) throws JSONException {
        ArrayList<RankingItemObject> objects = new ArrayList<>();
        JSONArray array = new JSONObject(json).getJSONArray("list");
        RankingItemObject obj;
        for (int i = 0; i < array.length(); i++) {
            obj = new RankingItemObject((JSONObject) array.get(i));
            // Stamping the ranking index lets RankingItemObject report which ranking type the row
            // came from.
            obj.index = index;
            objects.add(obj);
        }
        return objects;
    }

}
