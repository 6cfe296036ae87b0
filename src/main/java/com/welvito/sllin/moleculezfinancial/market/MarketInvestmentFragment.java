/*
 * Shows investment sectors in a pull-to-refresh list and opens a detail screen for the tapped
 * sector. onCreateView builds a ListView and calls loadData, which asks LoadSectorList for sectors
 * in the user's stored language. When its listener reports completion, onSectorLoadingFinished
 * binds the shared list InfocastDataHolder.sectorInOrder to an InvestmentListAdapter. Each swipe
 * repeats the load and notifies the host activity, which onAttach requires to implement
 * OnRefreshCalledListener. Each row colours its income figure from a stored colour preference and
 * passes the sector code on when tapped.
 */
package com.welvito.sllin.moleculezfinancial.market;

import APILoader.Market.LoadSectorList;
import APILoader.Market.SectorObject;

import InfocastLoader.InfocastDataHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import java.util.ArrayList;

public class MarketInvestmentFragment extends Fragment {

    /**
     * Set in onAttach from the host context and called from the swipe handler, so the fragment
     * must be attached before a refresh can run.
     */
    MarketPagesManager.OnRefreshCalledListener refreshCalledListener;
    /**
     * Still null during the first loadData call, because onCreateView creates it only after that
     * call.
     */
    SwipeRefreshLayout refreshLayout;

    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Failures while binding are printed inside the listener rather than thrown back into
     * LoadSectorList.
     */
    private void loadData(){
        LoadSectorList.LoadSectorListener listener = new LoadSectorList.LoadSectorListener() {
            @Override
            public void onLoadFinish() {
                try {
                    onSectorLoadingFinished();
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        // Falls back to "zh" when no "lang_user" value has been stored.
        String lang = SharedPreferencesManager.getString(getActivity(), "lang_user", "zh");
        LoadSectorList.load(lang, listener);

        // The spinner is stopped as soon as the load is requested, not when the listener fires.
        if(refreshLayout!=null)
            refreshLayout.setRefreshing(false);
    }

    /**
     * A new adapter is built on every completion, and it keeps a reference to the holder's list
     * rather than a copy.
     */
    public void onSectorLoadingFinished(){
        ArrayList<SectorObject> arrayList = InfocastDataHolder.sectorInOrder;
        listView.setAdapter(new InvestmentListAdapter(getActivity(), arrayList));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must exist before loadData runs, because the completion callback sets its adapter.
        listView = new ListView(getActivity());
        loadData();

        refreshLayout = new SwipeRefreshLayout(getActivity());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                // Runs after the reload request, and throws if onAttach has not yet set the
                // listener.
                refreshCalledListener.onRefreshCalled();
            }
        });
        refreshLayout.addView(listView);
        return refreshLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails at attach time with a message
            // naming the context.
            refreshCalledListener = (MarketPagesManager.OnRefreshCalledListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement OnRefreshCalledListener");
        }
    }

    /**
     * Inner class so it can use the fragment's getActivity, getResources and startActivity.
     */
    class InvestmentListAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context context;
        ArrayList<SectorObject> listData;

        public InvestmentListAdapter(Context context, ArrayList<SectorObject> listData) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field below is rewritten on each call to clear
            // stale content.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.market_investment_listitem, parent, false);

            }

            SectorObject obj = listData.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.market_investment_item_title);
            TextView income = (TextView) convertView.findViewById(R.id.market_investment_item_income);
            TextView description = (TextView) convertView.findViewById(R.id.market_investment_item_description);
            ImageView img = (ImageView) convertView.findViewById(R.id.expert_listitem_image);

            title.setText(obj.title);

            income.setText(obj.getIncomeText());
            // A missing "color" preference reads as -1. Negative setting with positive income, or
            // positive setting with negative income, gets market_stock_decrease, and every other
            // case gets market_stock_increase. For example, -1 with positive income uses the
            // decrease colour, and a setting of 0 always uses the increase colour.
            int systemColor = SharedPreferencesManager.getInt(getActivity(), "color", -1);
            boolean isPositiveIncome = obj.isIncomePositive();
            if(systemColor<0 && isPositiveIncome
                || systemColor>0 && !isPositiveIncome){
                income.setTextColor(getResources().getColor(R.color.market_stock_decrease));
            } else {
                income.setTextColor(getResources().getColor(R.color.market_stock_increase));
            }
            description.setText(obj.description);
            img.setImageResource(obj.getImage());

            // The last row gets 100dp of bottom padding. Other rows copy their top padding to the
            // bottom, which resets a recycled view that was last used as the final row.
            if(position==getCount()-1) {
                convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(),
                        DataConverter.convertDpToPixel(context, 100));
            } else {
                convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingTop());
            }
            // A new listener is attached on every bind, capturing this row's sector so the tap
            // sends its code.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", obj.code);
                    Intent intent = new Intent(getActivity(), MarketInvestmentActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
