/*
 * Shows the user's watch list of stocks and lets a row be removed. Creating the view reads the
 * stored user id and calls loadData, which opens a loading dialog and requests the list from the
 * server. httpListener turns the reply into zero-padded codes and hands them to MarketData and
 * DataManager. dataManagerListener then builds the list adapter from MarketData and ends the
 * loading state. Pull-to-refresh and each delete reply run the same chain again, and stockList,
 * userId, dialog and deletingView are fields that these callbacks share.
 */
package com.welvito.sllin.moleculezfinancial.portfolio;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.Data.DataManager;
import com.welvito.sllin.moleculezfinancial.Data.MarketData;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;
import com.welvito.sllin.moleculezfinancial.market.MarketListAdepter;
import com.welvito.sllin.moleculezfinancial.searching.SearchingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMonitoringFragment extends Fragment {

    SwipeRefreshLayout refreshLayout;
    LinearLayout rootView;
    ListView listView;
    TextView addStock;
    /**
     * Read from preferences with -1 as the default, and appended unchanged to both the list URL
     * and the delete URL.
     */
    int userId;
    /**
     * Extra key that the add button passes to SearchingActivity with the value true.
     */
    final String stockOnly="stockOnly";

    /**
     * Pull-to-refresh runs the full load, which also opens a new loading dialog on top of the
     * refresh spinner.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener=new SwipeRefreshLayout.OnRefreshListener(){
        @Override
        public void onRefresh() {
            loadData();
        }
    };
    ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createViewFromData(null, inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the id again on every resume, so later refreshes and deletes use the id stored at
        // that time.
        userId= SharedPreferencesManager.getInt(getActivity(),"userID",-1);
    }

    /**
     * Codes of the current watch list, replaced on each server reply and read later by
     * dataManagerListener to pick rows from MarketData.
     */
    ArrayList<String> stockList=new ArrayList<>();


    HttpDataObject.HttpDataObjectListener httpListener=new HttpDataObject.HttpDataObjectListener(){
        @Override
        public void onHttpLoadingFinished(String result) {
            try {
                // A new list is made before parsing; when status is false it stays empty, and that
                // empty list is still passed to MarketData and DataManager, so no rows are shown.
                stockList=new ArrayList<>();
                JSONObject json=new JSONObject(result);
                boolean status=json.getBoolean("status");
                if (status){
                    JSONArray arr=json.getJSONArray("stock_list");
                    for (int i=0;i<arr.length();i++){
                        // Each entry is cast to int, so a non-integer entry throws and ends in the
                        // catch below.
                        int code= (int) arr.get(i);
                        // Left-pads to five digits, e.g. 5 becomes "00005" and 700 becomes
                        // "00700"; longer codes are kept whole.
                        String formatted=String.format("%05d", code);
                        stockList.add(formatted);
                    }
                }
                MarketData.updateMonintoringStockList(stockList);
                String lang=SharedPreferencesManager.getString(getActivity(),"lang_user","zh");
                // DataManager calls dataManagerListener once the stock data is ready; the language
                // comes from preferences and defaults to "zh".
                DataManager.readyStockList(dataManagerListener,stockList,lang);
            }catch (Exception e){
                // A parse or cast failure only stops the spinner and dialog; the list view keeps
                // its old adapter.
                Log.e("MonitoringFragment","failed to load monitoring list",e);
                stopLoading();
            }

        }
    };

    DataManager.DataLoadingFinishListener dataManagerListener = new DataManager.DataLoadingFinishListener() {
        @Override
        public void onLoadingFinished() {
            // Rows are looked up with stockList as it stands when loading finishes.
            ArrayList<HashMap<String, Object>> stockDataList = new MarketData().getStockList(stockList);
            try{
                MonintoringListAdepter adepter=new MonintoringListAdepter(getActivity(),stockDataList);
                listView.setAdapter(adepter);
                refreshLayout.setRefreshing(false);
                if(dialog!=null && dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }catch (Exception e){
                Log.e("MonitoringFragment","failed to show monitoring list",e);
                stopLoading();
            }
        }
    };

    /**
     * Row currently slid left to show its delete button, or null. It is a fragment field, so it
     * outlives the adapter that a reload replaces.
     */
    View deletingView=null;

    /**
     * Every call inflates a fresh layout, wires the add button and refresh listener, reads userId
     * and starts a server load.
     */
    private View createViewFromData(String data, LayoutInflater inflater, ViewGroup container) {
        rootView= (LinearLayout) inflater.inflate(R.layout.portfolio_mymonitoring,container,false);
        listView= (ListView) rootView.findViewById(R.id.portfolio_mymonitoring_listview);
        refreshLayout= (SwipeRefreshLayout) rootView.findViewById(R.id.portfolio_mymonitoring_refresh);
        addStock= (TextView) rootView.findViewById(R.id.portfolio_monitor_create);

        addStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), SearchingActivity.class);
                intent.putExtra(stockOnly,true);
                getContext().startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(refreshListener);
        userId= SharedPreferencesManager.getInt(getActivity(),"userID",-1);
        loadData();
        return rootView;
    }

    /**
     * Each call opens a new dialog and stores it in the dialog field; the reply arrives through
     * httpListener.
     */
    private void loadData() {
        dialog= ShowLoadingDialog.show(getActivity());
        String url="http://203.0.113.10/molecule_api/Portfolio/getMonintoringStockList.php?user_id="+userId;
        HttpDataObject dataObject=new HttpDataObject(url,httpListener);
        new MainHttpObj(dataObject);
    }

    /**
     * Used on failure paths; it clears the dialog field whether or not the dialog was showing.
     */
    private void stopLoading() {
        refreshLayout.setRefreshing(false);
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog=null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("MonitoringFragment","onAttach");
    }

    /**
     * Row adapter built on MarketListAdepter that adds long-press slide-to-delete to each row.
     */
    class MonintoringListAdepter extends MarketListAdepter{

        View.OnClickListener deleteRowListener=new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The tag is the stock code that getView stored on this delete button.
                String stockCodeString=(String)v.getTag();//stock code
                String url="http://203.0.113.10/molecule_api/Portfolio/deleteMonintoring.php?user_id="+userId+"&stock_code="+stockCodeString;
                HttpDataObject dataObject=new HttpDataObject(url,responseListener );
                new MainHttpObj(dataObject);
            }
        };

        HttpDataObject.HttpDataObjectListener responseListener=new HttpDataObject.HttpDataObjectListener(){
            @Override
            public void onHttpLoadingFinished(String result) {
                // Whatever the server answers, the whole list is reloaded, so a row disappears
                // only if the server dropped it.
                loadData();
            }
        };

        // long press slides a row left to reveal its delete button; a touch slides it back
        View.OnTouchListener touchListener=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is checked. If a row is slid open, the first touch on any row
                // closes it and returns true to consume the event.
                if (event.getAction()== MotionEvent.ACTION_DOWN){
                    //check if is deleting
                    if (deletingView!=null){
                        moveBack(deletingView);
                        deletingView=null;
                        return true;
                    }
                }
                return false;
            }
        };
        View.OnLongClickListener listener=new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                slideRowLeft(v);
                return true;
            }
        };
        private ViewGroup parent;
        private Context context;
        public MonintoringListAdepter(Context context, List<HashMap<String, Object>> listData) {
            super(context, listData);
            this.context=context;
        }

        public MonintoringListAdepter(Context context, List<HashMap<String, Object>> listData, int layoutMargin) {
            super(context, listData, layoutMargin);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Listeners and the delete tag are set again on every call because rows can be
            // recycled views.
            View view=super.getView(position, convertView, parent);
            this.parent=parent;
            view.setOnTouchListener(touchListener);
            view.setOnLongClickListener(listener);
            TextView stockCode= (TextView) view.findViewById(R.id.market_listitem_stockcode);
            // The code is read back from the text the base adapter put in the row, e.g. "00700",
            // and is sent to the server in that form.
            String stockCodeString=stockCode.getText().toString();
            View delete=view.findViewById(R.id.row_delete);
            delete.setOnClickListener(deleteRowListener);
            delete.setTag(stockCodeString);
            return view;
        }

        public void moveBack(View v) {
            // Left edge 0 is the row's normal, unshifted position.
            v.setLeft(0);
        }

        public void slideRowLeft(View v){
            // Only one row stays open: any row that is already open is closed first.
            if (deletingView!=null)
                moveBack(deletingView);
            // A negative left edge of 55 dp shifts the row left by that width.
            float px=DataConverter.convertDpToPixel(v.getContext(),-55);
            v.setLeft((int) px );
            deletingView=v;
        }
    }
}
