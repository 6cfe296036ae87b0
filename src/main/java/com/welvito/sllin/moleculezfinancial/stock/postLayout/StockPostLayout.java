/*
 * Builds the stock detail section that combines a price chart with a filterable list of posts,
 * sentiments and news. addViewToParent inflates the section, draws the chart and sets up the
 * spinner. The spinner's selection drives loadList, which starts a PostLoader for the chosen type
 * and this stock's code. When loading finishes, displayList2 rebuilds the list. Each result is
 * turned into a row by its element-view class and followed by a gray divider. Page data comes from
 * the static StockDetailDataHolder.postPageData, whose loadPost.type decides whether a reload can
 * be skipped.
 */
package com.welvito.sllin.moleculezfinancial.stock.postLayout;

import APILoader.Post.LoadPost;
import APILoader.Post.PostLoader;
import APILoader.Post.PostObject;
import APILoader.SentimentObject;
import APILoader.Stock.PostPageData;
import APILoader.Stock.StockDetailDataHolder;

import InfocastLoader.News;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.LineChart;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.post.PostElementView;
import com.welvito.sllin.moleculezfinancial.post.SentimentElementView;
import com.welvito.sllin.moleculezfinancial.stock.DrawChart;
import com.welvito.sllin.moleculezfinancial.stock.news.NewsElementView;

import java.util.ArrayList;

public class StockPostLayout {
    /**
     * Spinner positions 0 to 3 map onto these types by index; position 4, one past the end, is
     * handled in loadList as news.
     */
    static LoadPost.TYPE[] spinnerArray = {LoadPost.TYPE.all, LoadPost.TYPE.vote, LoadPost.TYPE.market, LoadPost.TYPE.stock};

    private LinearLayout listLayout;
    private Spinner spinner;
    PostPageData postPageData;
    PostLoader postLoader;
    LineChart chartView;
    View convertView;
    int userId;
    int isIncreaseRed;
    String stockCode;
    String lang;

    private Context context;
    private LayoutInflater inflater;

    public StockPostLayout(Context context, int userId, int isIncreaseRed){
        this.context = context;
        this.userId = userId;
        this.isIncreaseRed = isIncreaseRed;
        this.inflater = LayoutInflater.from(context);
        postPageData = StockDetailDataHolder.postPageData;
        // Clearing the cached type means the same-type shortcut in loadList cannot match until
        // something sets it again, so the first selection loads.
        postPageData.loadPost.type = null;
    }

    public void addViewToParent(ViewGroup parent, String stockCode, String lang){
        convertView = inflater.inflate(R.layout.stock_detail_post_div, parent, false);
        // Stored before loadView, because the spinner's selection callback loads the list with
        // these values.
        this.lang = lang;
        this.stockCode = stockCode;
        loadView();

        // Replaces whatever the parent held, so repeated calls leave exactly one section.
        parent.removeAllViews();
        parent.addView(convertView);
    }

    int gray;

    private void loadView(){
        chartView = (LineChart)convertView.findViewById(R.id.stock_detail_chart);
        listLayout = (LinearLayout)convertView.findViewById(R.id.stock_detail_post_list);

        // Read once here, before any list is drawn; displayList2 uses it for every divider.
        gray = listLayout.getResources().getColor(R.color.light_gray2);

        spinnerSetup();
        DrawChart.draw(chartView, postPageData, isIncreaseRed);
    }

    private void spinnerSetup(){
        spinner = (Spinner)convertView.findViewById(R.id.stock_detail_post_spinner);
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(convertView.getContext(), R.array.post_spiner_items, R.layout.spinner_style);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(spinnerAdapter);
        // Android normally reports the initial selection after layout, so the first list load
        // usually starts here.
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            loadList(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void displayList2(){
        listLayout.removeAllViews();
        if (postLoader != null){

            // Rows are always freshly inflated (null convertView), since the list is cleared above
            // on every redraw.
            ArrayList<Object> displayList = postLoader.sortedResult();
            for(int i =0; i < displayList.size(); i++){
                View newView;
                Object item = displayList.get(i);
                // Exact class comparison, so subclasses of these types match no branch; unmatched
                // items are skipped without a divider.
                if (item.getClass().equals(SentimentObject.class)){
                    newView = SentimentElementView.createView(inflater, (SentimentObject)item, null, listLayout, isIncreaseRed);
                }else if(item.getClass().equals(PostObject.class)){
                    newView = PostElementView.createView(inflater, (PostObject)item, null, listLayout, userId);
                }else if(item.getClass().equals(News.class)){
                    newView = NewsElementView.createView(inflater, (News)item, null, listLayout);
                }else{continue;}

                listLayout.addView(newView);

                // Full width and 10dp high, converted to pixels for this display; for example, at
                // density 2 that gives 20px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        DataConverter.convertDpToPixel(listLayout.getContext(), 10));

                View divider = new View(convertView.getContext());
                divider.setLayoutParams(params);
                divider.setBackgroundColor(gray);
                listLayout.addView(divider);
            }
        }
    }

    int pos;
    private void loadList(int pos){
        this.pos = pos;
        PostLoader.TYPE t;
        // Only position 4 reaches here; positions past 4 would throw
        // ArrayIndexOutOfBoundsException in the else branch.
        if (pos == spinnerArray.length){
            t = PostLoader.TYPE.news;
        }else{
            LoadPost.TYPE type = spinnerArray[pos];
            // When the selected type equals the cached one, the current postLoader's results are
            // redrawn without loading. If no loader exists yet, the list stays empty.
            if(type == postPageData.loadPost.type){
                displayList2();
                return;
            }
            // Maps between the two enums by constant name, so each LoadPost.TYPE name must exist
            // in PostLoader.TYPE or valueOf throws IllegalArgumentException.
            t = PostLoader.TYPE.valueOf(type.toString());
        }

        ArrayList<Integer> stockCodes = new ArrayList<>();
        // The stock code must be numeric; parsing drops leading zeros, so "00700" becomes 700, and
        // non-digits throw NumberFormatException.
        stockCodes.add(Integer.parseInt(stockCode));

        postLoader = new PostLoader(userId, t);
        PostLoader.LoadingListener listener = new PostLoader.LoadingListener() {
            @Override
            public void onLoadingFinished() {
                // Redraws from the postLoader field, which holds the most recently created loader.
                displayList2();

            }
        };
        postLoader.load(stockCodes,listener, lang);
    }


}
