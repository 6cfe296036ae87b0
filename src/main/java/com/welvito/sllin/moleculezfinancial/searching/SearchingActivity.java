/*
 * Lets the user search stocks or users from one text field. Pressing Enter or tapping a tab runs
 * search, which checks which tab is selected. A stock search runs at once against
 * InfocastDataHolder: input that parses as an int is searched by code, and any other input by
 * name. A user search shows a loading dialog and calls LoadSearchUser, then fills the list when
 * its listener fires. Both kinds of result go into one Adapter, which picks the row layout from
 * each item's exact class.
 */
package com.welvito.sllin.moleculezfinancial.searching;

import APILoader.SearchUser.LoadSearchUser;
import APILoader.UserInfo;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;
import com.welvito.sllin.moleculezfinancial.post.ElementHeaderView;

import java.util.ArrayList;

public class SearchingActivity extends AppCompatActivity {

    TextView stockTab, userTab, cancel;
    EditText input;
    ListView resultList;
    Adapter adapter;
    /**
     * This is an Intent extra key. When the extra is true the user tab is hidden, so only stock
     * search can be chosen.
     */
    final String stockOnly = "stockOnly";
    /**
     * A new dialog is assigned for each user search and dismissed in that search's onFinished
     * callback.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searching_activity);
        init();
    }

    private void init(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        stockTab = (TextView) findViewById(R.id.searching_tab_stock);
        userTab = (TextView) findViewById(R.id.searching_tab_user);
        cancel = (TextView) findViewById(R.id.searching_cancel);
        input = (EditText) findViewById(R.id.searching_input);
        resultList = (ListView) findViewById(R.id.searching_result_list);

        // A missing extra counts as false, so both tabs stay visible by default.
        if (getIntent().getBooleanExtra(stockOnly, false)){
            userTab.setVisibility(View.GONE);
        }

        // The stock tab starts selected, so pressing Enter before any tab tap runs a stock search.
        stockTab.setSelected(true);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.searching_tab_stock:
                        searchStock();
                        break;
                    case R.id.searching_tab_user:
                        searchUser();
                        break;
                    case R.id.searching_cancel:
                        onBackPressed();
                        break;
                }
            }
        };

        stockTab.setOnClickListener(listener);
        userTab.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter sends both ACTION_DOWN and ACTION_UP. Reacting only to ACTION_DOWN runs
                // one search per press, and returning true keeps the field from also handling that
                // key.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    if (i == KeyEvent.KEYCODE_ENTER){
                        search();
                        return true;
                    }
                }
                return false;
            }
        });

        adapter = new Adapter();
        resultList.setAdapter(adapter);
    }

    /**
     * Both tab methods set the selection flags before calling search, because search picks the
     * kind of query from stockTab.isSelected().
     */
    private void searchStock(){
        stockTab.setSelected(true);
        userTab.setSelected(false);
        search();
    }

    private void searchUser(){
        stockTab.setSelected(false);
        userTab.setSelected(true);
        search();
    }

    private void search(){
        String inputText = input.getText().toString();

        // Empty input does nothing, so the list keeps its previous results.
        if (inputText.length() != 0) {
            if (stockTab.isSelected()) {
                ArrayList<StockInfoHandler> res;
                try {
                    // The parsed value is discarded; the call only tests whether the text is a
                    // whole int. For example, "700" goes to searchStockByCode, while "abc", "1.5"
                    // or a number too large for an int throws and falls back to searchStock by
                    // name.
                    Integer.parseInt(inputText);
                    res = InfocastDataHolder.searchStockByCode(inputText);
                } catch (Exception e) {
                    res = InfocastDataHolder.searchStock(inputText);
                }
                adapter.setData(res);
            } else {
                dialog = ShowLoadingDialog.show(this, null);
                LoadSearchUser.search(inputText, new LoadSearchUser.LoadingListener() {
                    @Override
                    public void onFinished() {
                        dialog.dismiss();
                        // The results are read from LoadSearchUser's static userInfos once the
                        // callback reports that loading has finished.
                        ArrayList<UserInfo> users = LoadSearchUser.userInfos;
                        adapter.setData(users);
                    }
                });
            }
        }
    }

    /**
     * Holds either StockInfoHandler or UserInfo items as plain Objects. Each search replaces the
     * whole contents through setData.
     */
    class Adapter extends BaseAdapter{

        ArrayList<Object> data = new ArrayList<>();

        public Adapter(){
        }

        public void clear(){
            data.clear();
            notifyDataSetChanged();
        }

        public void setData(Object inputData){
            data.clear();
            // The argument is cast to ArrayList, so callers must pass a list. Clearing first means
            // the list shows only the latest search's results.
            data.addAll((ArrayList)inputData);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call. The recycled view argument is returned
            // unchanged only when the item is neither of the two classes.
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

            Object obj = getItem(i);
            // The classes are compared with equals, so a subclass of either type would not match
            // and would get no new row.
            if (obj.getClass().equals(StockInfoHandler.class)){
                view = SearchStockElementView.getView(layoutInflater, (StockInfoHandler) obj, viewGroup);
            }else if (obj.getClass().equals(UserInfo.class)){
                view = layoutInflater.inflate(R.layout.post_item_header, viewGroup, false);
                view = ElementHeaderView.createView(view, (UserInfo) obj);
            }

            return view;
        }
    }

}
