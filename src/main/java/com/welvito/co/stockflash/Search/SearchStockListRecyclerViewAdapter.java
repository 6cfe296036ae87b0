/*
 * Drives the stock list on the search screen, keeping one shown list of BasicInfo that the other
 * parts read and replace. The shown list starts as rows that hold only codes, built from the
 * global recommendation list. It is later replaced either by a list passed to updateFilterList or
 * by the result of the Filter, which matches a keyword against every entry from
 * getAllBasicInfoList on a background thread and publishes on the UI thread. Binding looks up each
 * row's display name in the global code map. A tap reports the code to the hosting context through
 * the listener interface, saves the item into search history and records a tracking event with the
 * last filter keyword.
 */
package com.welvito.co.stockflash.Search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchStockListRecyclerViewAdapter extends RecyclerView.Adapter<SearchStockListRecyclerViewAdapter.SearchStockListRecyclerViewAdapterViewHolder> implements Filterable {
    private Context mContext;
    /**
     * Recommendation rows carry only a code; their names are resolved at bind time from the global
     * code map.
     */
    private List<BasicInfo> stockRecommendatedList;
    /**
     * The list currently shown. It is held by reference, so it can be the same object as
     * stockRecommendatedList or as a list supplied by a caller.
     */
    private List<BasicInfo> mFilteredList;
    private SearchStockListRecyclerViewAdapter.SearchStockListRecyclerViewListener searchStockListRecyclerViewListener;
    /**
     * Sent with every tap to the listener; the fragment sets it true in mode 1 and false in mode
     * 2.
     */
    private boolean goToDetailPage = true;
    /**
     * Last keyword seen by the filter, used only in tracking events. It stays null until the first
     * filtering, so taps before any typing log a null keyword.
     */
    private String tempKeyword = null;
    /**
     * The cast throws ClassCastException unless the context implements the listener. The
     * recommendation list must be built before setDefaultFilterList, or the shown list would start
     * as null.
     */
    SearchStockListRecyclerViewAdapter(Context context) {
        mContext = context;
        searchStockListRecyclerViewListener = (SearchStockListRecyclerViewAdapter.SearchStockListRecyclerViewListener)context; //activity
        stockRecommendatedList = generateStockRecommendationList();
        setDefaultFilterList();
    }

    /**
     * Replaces the shown list by reference and redraws; setDefaultFilterList is the variant that
     * does not notify.
     */
    public void updateFilterList(List<BasicInfo> basicInfos){
        // update filter list
        setFilteredList(basicInfos);
        // notify UI to update
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView; callers that change a list already on screen must call
     * notifyDataSetChanged themselves.
     */
    public void setDefaultFilterList() {
        setFilteredList(stockRecommendatedList);
    }

    /**
     * Copies each recommendation entry's stock code into a new BasicInfo with only the code set.
     * For example, three recommendations give three code-only rows, and an empty global list
     * returns an empty list early.
     */
    private List<BasicInfo> generateStockRecommendationList(){
        List<BasicInfo> basicInfos = new ArrayList<>();
        if(com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeRecommendationList().size() == 0){return basicInfos;}
        for(int i =0; i < com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeRecommendationList().size(); i++){
            BasicInfo basicInfo = new BasicInfo();
            basicInfo.setCode(com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeRecommendationList().get(i).getStockCode());
            basicInfos.add(basicInfo);
        }
        return basicInfos;
    }

    @NonNull
    @Override
    public SearchStockListRecyclerViewAdapter.SearchStockListRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_stock_list_recyclerview,parent,false);
        return new SearchStockListRecyclerViewAdapter.SearchStockListRecyclerViewAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchStockListRecyclerViewAdapterViewHolder holder, final int position) {
        // Returns without binding when the list is null or empty or the position is past the last
        // index (position 5 with 5 items). The recycled holder then keeps its old texts.
        if(getFilteredList() == null || getFilteredList().size() <= 0 || position > getFilteredList().size() -1){return;}
        // The name is set only for codes found in the map. Otherwise the name view is cleared.
        if(com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().containsKey(getFilteredList().get(position).getCode())) {
            holder.stock_name.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().get(getFilteredList().get(position).getCode()).getName().getLang());
        } else {
            holder.stock_name.setText("");
        }
        // The code is shown through Formatter.getStockCodeNo rather than as stored.
        holder.stock_code.setText(Formatter.getStockCodeNo(getFilteredList().get(position).getCode()));
        // The position is read when the row is tapped, not captured at bind time, so the tap
        // follows the list as it is then. The listener is called first, then the history save,
        // then tracking.
        holder.stock_session.setOnClickListener(v -> {
            String stockIndex = getFilteredList().get(holder.getAdapterPosition()).getCode();
            searchStockListRecyclerViewListener.searchStockListStockIsClicked(stockIndex,isGoToDetailPage());
            // save into search history
            com.welvito.co.stockflash.ToolUtil.Global.System.saveStockSearchedIntoDB(mContext,getFilteredList().get(holder.getAdapterPosition()));
            if (mContext != null){
                // tempKeyword may still be null here if no filtering has run yet.
                TrackingHelper.saveEvent(mContext,"search","keyword",tempKeyword,"object_id",stockIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(mFilteredList != null) {
            return mFilteredList.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, so each filter() call uses its own instance.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) { // run on background thread
                // Written on the background thread and read later by click handlers for tracking.
                tempKeyword = charSequence.toString();
                List<BasicInfo> resultList;
                // An empty keyword shows every stock from getAllBasicInfoList, not the
                // recommendation rows.
                if (tempKeyword.isEmpty()) {
                    resultList = com.welvito.co.stockflash.ToolUtil.Global.System.getAllBasicInfoList();
                } else {
                    List<BasicInfo> filteredList = new ArrayList<>();
                    String lowerKeyword = tempKeyword.toLowerCase();
                    // The code and English name are lowercased and compared against the
                    // lowercased keyword. Chinese names are compared
                    // as-is and skipped when null.
                    for (BasicInfo basicInfo : com.welvito.co.stockflash.ToolUtil.Global.System.getAllBasicInfoList()) {
                        // match code, zh, cn or en name
                        if (basicInfo.getCode().toLowerCase().contains(lowerKeyword) || (basicInfo.getName().getZh() != null && basicInfo.getName().getZh().contains(tempKeyword))
                                || (basicInfo.getName().getCn() != null && basicInfo.getName().getCn().contains(tempKeyword)) || (basicInfo.getName().getEn() != null && basicInfo.getName().getEn().toLowerCase().contains(lowerKeyword))) {
                            // For keyword "Ab", an entry with English name "Abc Ltd" matches
                            // through "abc ltd", and any code containing "ab" in any case matches.
                            // A zh or cn name matches only if it contains "Ab" exactly.
                            filteredList.add(basicInfo);
                        }
                    }
                    resultList = filteredList;
                }

                // The list is handed back through FilterResults so publishResults can set it
                // on the UI thread before notifying.
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) { // runs on a UI thread
                // Replaces the shown list with the filter's result by reference and redraws every
                // row.
                setFilteredList((ArrayList<BasicInfo>) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    private boolean isGoToDetailPage() {
        return goToDetailPage;
    }

    public void setGoToDetailPage(boolean goToDetailPage) {
        this.goToDetailPage = goToDetailPage;
    }
    private List<BasicInfo> getFilteredList() {
        return mFilteredList;
    }
    private void setFilteredList(List<BasicInfo> filteredList) {
        this.mFilteredList = filteredList;
    }
    /**
     * Caches the row container, name view and code view once per inflated row.
     */
    class SearchStockListRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout stock_session ;
        private TextView stock_name, stock_code;
        SearchStockListRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            stock_session = itemView.findViewById(R.id.search_stock_list_stock_session);
            stock_name = itemView.findViewById(R.id.search_stock_list_name);
            stock_code = itemView.findViewById(R.id.search_stock_list_code);
        }
    }

    /**
     * Must be implemented by the context given to the constructor; it receives the tapped code and
     * the goToDetailPage flag.
     */
    public interface SearchStockListRecyclerViewListener{
        void searchStockListStockIsClicked(String stockIndex, boolean goToStockDetailPage);
    }
}
