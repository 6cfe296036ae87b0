/*
 * Builds and runs the sentiment panel on a stock detail screen. It inflates a layout into a
 * container the caller supplies and colors the rise and fall boxes by a color-convention flag. It
 * then shows the last rise figure with its complement and draws a chart from shared vote-page
 * data. Three tab buttons (day, week, month) set a mode, then either redisplay the cached
 * sentiment list or ask LoadSentiment to fetch it; the load listener rebuilds the list when it
 * finishes. addViewToParent must run before the other instance methods because it fills the view
 * fields they use. A static weak reference to the last inflated view lets the static tutorial
 * reach the vote area.
 */
package com.welvito.sllin.moleculezfinancial.stock.voteLayout;

import APILoader.Post.LoadSentiment;
import APILoader.SentimentObject;
import APILoader.Stock.StockDetailDataHolder;
import APILoader.Stock.VotePageData;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.naughtyspirit.showcaseview.ShowcaseView;
import co.naughtyspirit.showcaseview.targets.Target;
import co.naughtyspirit.showcaseview.targets.TargetView;
import co.naughtyspirit.showcaseview.utils.PositionsUtil;

import com.github.mikephil.charting.charts.LineChart;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.post.SentimentElementView;
import com.welvito.sllin.moleculezfinancial.stock.DrawChart;
import com.welvito.sllin.moleculezfinancial.stock.StockDetailsActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StockSentimentLayout {
    private View parent;
    private LayoutInflater inflater;
    VotePageData votePageData;
    LineChart chartView;
    LinearLayout listLayout;
    int gray;
    TextView riseText;
    TextView fallText;
    MODE mode = MODE.day;
    TextView buttonDay;
    TextView buttonWeek;
    TextView buttonMonth;
    int isIncreaseRed;
    int userId;
    int colorNotSelected;
    int colorSelected;
    private View convertView;
    /**
     * The argument is ignored: displayList reads the list from
     * votePageData.loadSentiment.sentimentObjects instead.
     */
    LoadSentiment.LoadSentimentListener loadSentimentListener = new LoadSentiment.LoadSentimentListener() {
        @Override
        public void onLoadFinish(ArrayList<SentimentObject> sentimentObjects) {
            displayList();
        }
    };
    String activityStockName;

    String activityStockCode;
    String stockCode;

    /**
     * votePageData is captured from the static holder once, here, so a later replacement of that
     * holder field is not seen by this instance. stockCode is kept apart from the activity's code
     * and is parsed as an int in loadData.
     */
    public StockSentimentLayout(StockDetailsActivity activity, String stockCode,int id) {
        this.activityStockCode =  activity.stockCode;
        this.activityStockName = activity.stockName;
        this.inflater = LayoutInflater.from(activity);
        this.stockCode = stockCode;
        this.votePageData = StockDetailDataHolder.votePageData;
        this.userId = id;
    }

    /**
     * isIncreaseRed is stored before loadView because loadView reads it to pick box colors. The
     * container's existing children are removed before the new view is added.
     */
    public  void addViewToParent(ViewGroup parent, int isIncreaseRed) {
        this.parent = parent;
        this.isIncreaseRed = isIncreaseRed;
        convertView = inflater.inflate(R.layout.stock_detail_sentiment_div,parent,false);
        // Kept in a static weak reference so the static sentimentTutorial can reach the view; each call to
        // addViewToParent replaces it, and the tutorial fails if called before any layout has been
        // added.
        convertViewRef = new WeakReference<View>(convertView);
        loadView();
        addOnClickListener();
        parent.removeAllViews();
        parent.addView(convertView);
        // Runs the shared tab listener, which selects day mode and calls loadData, so the list is
        // filled on first display without a user tap.
        buttonDay.performClick();
    }


    private void loadView() {
        chartView = (LineChart) convertView.findViewById(R.id.stock_detail_chart);
        listLayout = (LinearLayout) convertView.findViewById(R.id.stock_sentiment_list);
        gray = listLayout.getResources().getColor(R.color.light_gray2);
        riseText = (TextView) convertView.findViewById(R.id.stock_sentiment_rise_vote);
        fallText = (TextView) convertView.findViewById(R.id.stock_sentiment_fall_vote);
        RelativeLayout dec = (RelativeLayout) convertView.findViewById(R.id.stock_sentiment_de);
        RelativeLayout inc = (RelativeLayout) convertView.findViewById(R.id.stock_sentiment_in);
        int in = parent.getResources().getColor(R.color.StockIncrease);
        int de = parent.getResources().getColor(R.color.StockDecrease);
        // A negative flag swaps the convention: with isIncreaseRed = -1 the decrease box gets the
        // StockIncrease color and the increase box gets StockDecrease. Zero or positive keeps each
        // box on its own color.
        if (isIncreaseRed<0) {
            dec.setBackgroundColor(in);
            inc.setBackgroundColor(de);
        }
        else {
            dec.setBackgroundColor(de);
            inc.setBackgroundColor(in);
        }
        // The fall figure is 100 minus the rounded rise, so the two always sum to 100. For
        // example, a rounded rise of 62.0 shows "62.0" and "38.0", because concatenating a double
        // with an empty string keeps the decimal part.
        double lastRise = DataConverter.round(votePageData.lastRise, 0, 50);
        riseText.setText(lastRise + "");
        fallText.setText((100 - lastRise) + "");
        DrawChart.draw(chartView, votePageData, isIncreaseRed);
    }


    enum MODE {
        day, week, month
    };

    private void addOnClickListener(){
        View voteClick = convertView.findViewById(R.id.stock_detail_sentiment_vote);
        buttonDay = (TextView) convertView.findViewById(R.id.stock_detail_sentiment_daily);
        buttonWeek = (TextView) convertView.findViewById(R.id.stock_detail_sentiment_weekly);
        buttonMonth = (TextView) convertView.findViewById(R.id.stock_detail_sentiment_month);
        colorNotSelected = convertView.getResources().getColor(R.color.gray);
        colorSelected = convertView.getResources().getColor(R.color.Theme_blue);
        voteClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("sname", activityStockName);
                bundle.putString("stock_code", activityStockCode);
                Intent intent = new Intent(v.getContext(), StockSentimentActivity.class);
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            }
        });
        // All three tabs are reset to the unselected color first, so exactly one is highlighted
        // after a known id. Any other id leaves mode unchanged and all tabs gray, but loadData
        // still runs.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonDay.setTextColor(colorNotSelected);
                buttonWeek.setTextColor(colorNotSelected);
                buttonMonth.setTextColor(colorNotSelected);
                switch (v.getId()) {
                    case R.id.stock_detail_sentiment_daily:
                        mode = MODE.day;
                        buttonDay.setTextColor(colorSelected);
                        break;
                    case R.id.stock_detail_sentiment_weekly:
                        mode = MODE.week;
                        buttonWeek.setTextColor(colorSelected);
                        break;
                    case R.id.stock_detail_sentiment_month:
                        mode = MODE.month;
                        buttonMonth.setTextColor(colorSelected);
                        break;
                }
                loadData();
            }
        };
        buttonDay.setOnClickListener(listener);
        buttonWeek.setOnClickListener(listener);
        buttonMonth.setOnClickListener(listener);
    }


    /**
     * Rebuilds the list from scratch on every call. Each element is followed by a full-width
     * divider 10 dp tall in light gray, including after the last one. An empty list just leaves
     * the layout cleared.
     */
    private void displayList(){
        ArrayList<SentimentObject> sentimentObjects = votePageData.loadSentiment.sentimentObjects;
        listLayout.removeAllViews();
        for (int i=0;i<sentimentObjects.size();i++){
            View convertView = SentimentElementView.createView(inflater, sentimentObjects.get(i),null,listLayout,isIncreaseRed);
            listLayout.addView(convertView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    DataConverter.convertDpToPixel(convertView.getContext(),10));
            View divider = new View(convertView.getContext());
            divider.setLayoutParams(params);
            divider.setBackgroundColor(gray);
            listLayout.addView(divider);
        }
    }


    private void loadData(){
        LoadSentiment.BYSTOCK_MODE currentMode = votePageData.loadSentiment.mode;
        // The loader's mode and the tab mode are different enum types, so they are matched through
        // their string forms. When they match, the cached list is shown without a new request. A
        // null loader mode always leads to a request.
        if (currentMode !=null && currentMode.toString() == mode.toString())
            displayList();
        else {
            LoadSentiment.BYSTOCK_MODE loadingMode;
            // Maps the tab mode onto the loader's mode. mode starts as day and is only ever set to
            // one of the three constants, so the default branch is not reached.
            switch (mode){
                case day: loadingMode = LoadSentiment.BYSTOCK_MODE.day; break;
                case week: loadingMode = LoadSentiment.BYSTOCK_MODE.week; break;
                case  month:loadingMode = LoadSentiment.BYSTOCK_MODE.month; break;
                default:return;
            }
            // A stockCode that is not a plain integer string makes parseInt throw
            // NumberFormatException here. The request's result comes back through
            // loadSentimentListener.
            votePageData.loadSentiment.loadSentimentByStockCode(userId, Integer.parseInt(stockCode),loadingMode,loadSentimentListener);
        }
    }

    private static View convertView2;
    private static WeakReference<View> convertViewRef;
    /**
     * Highlights the vote area of the most recently added panel with a rectangle and shows a
     * description at the top center and an OK button at the top right. It throws a
     * NullPointerException if no panel has been added or the view has been collected. The view's
     * context must be an Activity for the cast.
     */
    public static void sentimentTutorial(final TutorialListener listener) {
        View convertView2 = convertViewRef.get();
        Target viewTarget = new TargetView(convertView2.findViewById(R.id.stock_detail_sentiment_vote), TargetView.ShowcaseType.RECTANGLE);
        ShowcaseView.Builder builder = new ShowcaseView.Builder((Activity) convertView2.getContext(), "stockTutorial");

        builder.setTarget(viewTarget);
        builder.setDescription(convertView2.getContext().getString(R.string.tutorial_sentiment_vote), PositionsUtil.ItemPosition.TOP_CENTER);
        builder.setButton(convertView2.getContext().getString(R.string.disclaimer_ok),PositionsUtil.ItemPosition.TOP_RIGHT);
        final ShowcaseView builder2 = builder.build();
        // Consuming every touch means the overlay can only be dismissed through its button.
        builder2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // return false if you want to pass through to a background view
                return true;
            }
        });

        // Hides the overlay before notifying the caller, so the listener runs with the showcase
        // already gone.
        builder2.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder2.hide();
                listener.onVoteTutorFinished();
            }
        });

        // Semi-opaque black dims the screen behind the highlighted target. bringToFront keeps the
        // overlay above sibling views.
        builder2.setBackgroundColor(Color.parseColor("#DD000000"));
        builder2.bringToFront();
    }


    /**
     * Callback for the caller of sentimentTutorial, invoked each time the user dismisses the vote
     * tutorial with its button.
     */
    public interface TutorialListener {
        public void onVoteTutorFinished();
    }

}
