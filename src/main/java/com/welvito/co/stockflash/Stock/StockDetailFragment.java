/*
 * Shows a detail page for one stock or one market index: it fetches the quote for the target code,
 * fills the header views, draws an intraday line chart and, on demand, a candlestick history chart
 * with moving-average lines. onCreateView runs initView, initStaticText and fetchData in that
 * order. The detail callback stores the detail, which starts the intraday chart request, then
 * calls updateData to reset scrolling and fill the pager and header, then attaches click
 * listeners. Scrolling in the current pager page lifts the header and tab strip by at most the
 * header height and copies that offset to the other pages. The host must implement
 * StockDetailFragmentListener so guests can be sent to log in.
 */
package com.welvito.co.stockflash.Stock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.welvito.co.stockflash.DataModel.FetchIndexDetail;
import com.welvito.co.stockflash.DataModel.FetchStockDetail;
import com.welvito.co.stockflash.DataModel.FetchStockHistory;
import com.welvito.co.stockflash.DataModel.IndexDetail;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.StockDayHistoryChartData;
import com.welvito.co.stockflash.DataModel.StockDetail;
import com.welvito.co.stockflash.DataModel.StockHistoryChartData;
import com.welvito.co.stockflash.DataModel.StockSearchList.FetchStockDayHistory;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.StockPostsReadRecordDatabaseHandler;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;
import com.welvito.co.stockflash.iosched.ui.widget.SlidingTabLayout;
import com.nineoldandroids.view.ViewHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, but setupListener registers it only after the first successful
 * detail response, so taps before any data arrives do nothing.
 */
public class StockDetailFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Code sent in both detail requests and used for following, sharing and tracking; it has to be
     * set through setTargetStockCode before the view is created, because onCreateView starts the
     * request straight away.
     */
    private String targetStockCode;
    /**
     * topFragmentHeight is the measured header height and stays zero until the layout listener in
     * setupData runs; flexibleSpaceStockDetailHeight caps how far a scroll can lift the header and
     * becomes the screen height while the menu is expanded.
     */
    private int topFragmentHeight = 0, flexibleSpaceStockDetailHeight, stockDetailTabHeight;

    private ConstraintLayout menuButton;

    private FlexibleSpaceWithFragment flexibleSpaceWithFragment;

    private FrameLayout saveButtonFrame;
    private ConstraintLayout save_button, saved_button;
    private LinearLayout topSessionFrame;
    private ConstraintLayout expanded_menu_session;
    private SmartRefreshLayout smartRefreshLayout;
    private StockDetailFragmentListener stockDetailFragmentListener;
    final static float DEFAULT_BLUR_DOWN_SCALE_FACTOR = 4.0f;
    final static int DEFAULT_BLUR_RADIUS = 8;
    final static boolean DEFAULT_DEBUG_POLICY = false;
    final static boolean DEFAULT_DIMMING_POLICY = true;
    private ConstraintLayout slidingTabsFrame;
    private FrameLayout.LayoutParams slidingTabsFrameParam;
    private TextView stockCodeTv, stockNameTv, currentPriceTv, upDownPriceTv, upDownPercentageTv, maxPriceTv, minPriceTv, openPriceTv;
    private TextView peTv, volumeTv, lotSizeTv;
    private TextView closePriceTv, pbTv, turnoverTv, dividendTv, dividendRateTv, capTv, tradingAndCurrentTimeTv;
    private TextView suspendedStatusTv, indicatorTv;
    private TextView stockCategoryTv, stockCategorySzTv, stockCategoryShTv;
    private LinearLayout stockCategoryRow;
    private TextView saveButtonTv, savedButtonTv, shareButtonTv;
    private TextView maxPriceLabel, minPriceLabel, openPriceLabel, closePriceLabel, volumeLabel, turnoverLabel, peLabel, pbLabel, dividendLabel, dividendRateLabel, lotSizeLabel, capLabel, menuButtonLabel;
    private ConstraintLayout dayChartButton, historyChartButton, shareButton;
    private ImageView menuButtonIcon;
    private TextView historyChartButtonTv, dayChartButtonTv;
    private View historyChartButtonHighlight, dayChartButtonHighlight;
    private CombinedChart mCombinedChart;
    private LineChart mDayLineChart;
    private LineDataSet majorDayLineSet1;
    /**
     * Selects the server call, the hidden layout blocks, the label reuse and the decimal places;
     * initView and fetchData read it only during onCreateView, so setDetailType has to run before
     * the view is created.
     */
    private static final int STOCK_DETAIL_INFO_TYPE = 0;
    private static final int INDEX_DETAIL_INFO_TYPE = 1;
    private int mDetailType = STOCK_DETAIL_INFO_TYPE;
    private StockDetail stockDetail = null;
    private IndexDetail indexDetail;
    /**
     * True while the history candlestick chart is visible and the intraday line chart is hidden;
     * switchChart flips it on every tap of either chart button.
     */
    private boolean isShowingDayHistory = false;
    /**
     * Set only after a successful response. Each fetch method returns early while its flag is
     * true, so a chart that loaded once is never requested again, while a failure leaves the flag
     * false and the next call retries.
     */
    private boolean fetchDayHistorySuccess = false;
    private boolean fetchHistorySuccess = false;

    private XAxis combinedChartXAxis;
    private ViewPager mPager;
    private int stopTradeHistoryTimeUnit = 0;
    /**
     * Scratch references reused by onScrollChanged on every scroll event instead of fresh locals;
     * they hold only the most recent lookup.
     */
    private int onScrollChangedAdjustedScrollY;
    private Scrollable onScrollChangedScrollable;
    private FlexibleSpaceWithFragment onScrollChangedFragment;
    private View onScrollChangedView;
    private StockDetailViewpagerAdapter stockDetailViewpagerAdapter;
    private SlidingTabLayout sliding_tabs;
    private View propagateScrollView;
    private boolean dumpStopper = false;
    /**
     * Holds the state before a tap; ClickMenu applies the layout for the opposite state and then
     * flips this value.
     */
    private Boolean isMenuExpanded = false;
    private StockPostsReadRecordDatabaseHandler stockPostsReadRecordDatabaseHandler;
    private ShimmerLayout shimmerLayout;

    public StockDetailFragment() {
    }

    /**
     * onAttach casts the host context to this interface, so attaching the fragment to a host that
     * doesn't implement it throws ClassCastException.
     */
    public interface StockDetailFragmentListener{
        void stockDetailFragmentLaunchLoginActivity();
    }

    /**
     * Shows the unread badge on the tab strip: a count of zero hides it and stops, 1 to 9 show the
     * number itself, and anything above 9 shows "9+", e.g. 12 gives "9+". Does nothing until
     * initView has bound the badge view.
     */
    public void showReadHistory(int count){
        if (indicatorTv != null){
            indicatorTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count ==0) return;
            String showStr;
            if (count > 0 && count <= 9) {
                showStr = String.valueOf(count);
            } else {
                showStr = "9+";
            }
            indicatorTv.setText(showStr);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UITool.DebugLog("StockDetailFragment_degbug", "onCreateView", "start");
        View rootView = inflater.inflate(R.layout.stock_detail_fragment, container, false);
        // Views must be bound before initStaticText writes their labels, and fetchData comes last
        // because its callback fills those same views.
        initView(rootView);
        initStaticText();
        fetchData();
        return rootView;
    }

    private void fetchData() {
        if (getDetailType() == INDEX_DETAIL_INFO_TYPE) { // for index
            fetchIndexInfoFromServer();
        } else { // for stock
            fetchStockInfoFromServer();
        }
    }

    public void hideTabIndicator() {
        UITool.setViewVisibility(indicatorTv, false);
    }

    /**
     * Runs the database update on AsyncTask's background executor, off the main thread. The
     * handler is created on first use and then reused; the early return when detached keeps it
     * from being built without a Context.
     */
    public void updateReadHistory() {
        if (getContext() == null) return;
        AsyncTask.execute(() -> {
            if (stockPostsReadRecordDatabaseHandler == null)
                stockPostsReadRecordDatabaseHandler = new StockPostsReadRecordDatabaseHandler(getContext());
            stockPostsReadRecordDatabaseHandler.updateHistoryBadge(getTargetStockCode());
        });
    }

    @Override
    public void onAttach(Context context) {
        // The cast runs before super.onAttach, so a host that lacks the listener fails here with
        // ClassCastException.
        stockDetailFragmentListener = (StockDetailFragmentListener) context;
        super.onAttach(context);
    }

    public StockDetail getStockDetail() {
        return stockDetail;
    }

    /**
     * Stores the detail and starts the intraday chart request for its code; that request is
     * skipped when an earlier one succeeded or when the code is null or empty.
     */
    public void setStockDetail(StockDetail stockDetail) {
        UITool.DebugLog("StockDetailFragment_degbug", "setStockDetail", "start");
        this.stockDetail = stockDetail;
        fetchDayHistoryChartData(stockDetail.getStockCode());
    }


    public IndexDetail getIndexDetail() {
        return indexDetail;
    }

    /**
     * Index counterpart of setStockDetail: stores the detail and requests intraday chart data for
     * the index code under the same skip rules.
     */
    public void setIndexDetail(IndexDetail indexDetail) {
        this.indexDetail = indexDetail;
        fetchDayHistoryChartData(indexDetail.getStockCode());
    }

    /**
     * Writes into the stored stock detail, so it needs a stock response to have arrived first;
     * before that the field is null and the call throws NullPointerException.
     */
    public void setStockDetailStockName(Name name) {
        stockDetail.setName(name);
    }

    /**
     * Binds every view, configures both charts, attaches the pager adapter and tab strip, and for
     * indexes hides the blocks an index leaves empty. Returns before binding anything when
     * detached from a context.
     */
    private void initView(View rootView) {
        if (getContext() == null) return;
        shimmerLayout = rootView.findViewById(R.id.stock_detail_info_shimmer);
        // The shimmer placeholder runs until setupData stops and hides it when the first detail
        // arrives.
        shimmerLayout.startShimmerAnimation();
        stockCodeTv = rootView.findViewById(R.id.stock_detail_fragment_stock_code);
        stockNameTv = rootView.findViewById(R.id.stock_detail_fragment_stock_name);
        currentPriceTv = rootView.findViewById(R.id.stock_detail_fragment_stock_current_price);
        upDownPriceTv = rootView.findViewById(R.id.stock_detail_fragment_stock_up_down_price);
        upDownPercentageTv = rootView.findViewById(R.id.stock_detail_fragment_stock_up_down_percentage);
        suspendedStatusTv = rootView.findViewById(R.id.stock_detail_fragment_suspended_status);
        stockCategoryRow = rootView.findViewById(R.id.stock_detail_fragment_category_row);
        stockCategoryTv = rootView.findViewById(R.id.stock_detail_fragment_category_tv);
        stockCategorySzTv = rootView.findViewById(R.id.stock_detail_fragment_category_sz_tv);
        stockCategoryShTv = rootView.findViewById(R.id.stock_detail_fragment_category_sh_tv);
        tradingAndCurrentTimeTv = rootView.findViewById(R.id.stock_detail_fragment_trading_and_current_time_tv);
        maxPriceTv = rootView.findViewById(R.id.stock_detail_fragment_stock_max_price);
        minPriceTv = rootView.findViewById(R.id.stock_detail_fragment_stock_min_price);
        openPriceTv = rootView.findViewById(R.id.stock_detail_fragment_stock_open_price);
        closePriceTv = rootView.findViewById(R.id.stock_detail_fragment_stock_close_price);
        peTv = rootView.findViewById(R.id.stock_detail_fragment_stock_pe);
        pbTv = rootView.findViewById(R.id.stock_detail_fragment_stock_pb);
        dividendTv = rootView.findViewById(R.id.stock_detail_fragment_stock_dividend);
        dividendRateTv = rootView.findViewById(R.id.stock_detail_fragment_stock_dividend_rate);
        volumeTv = rootView.findViewById(R.id.stock_detail_fragment_stock_volume);
        turnoverTv = rootView.findViewById(R.id.stock_detail_fragment_stock_turnover);
        lotSizeTv = rootView.findViewById(R.id.stock_detail_fragment_stock_lot_size);
        capTv = rootView.findViewById(R.id.stock_detail_fragment_stock_cap);
        dayChartButton = rootView.findViewById(R.id.stock_detail_fragment_day_chart_button);
        dayChartButtonTv = rootView.findViewById(R.id.stock_detail_fragment_day_chart_button_tv);
        dayChartButtonHighlight = rootView.findViewById(R.id.stock_detail_fragment_day_chart_button_highlight);
        historyChartButton = rootView.findViewById(R.id.stock_detail_fragment_history_chart_button);
        historyChartButtonTv = rootView.findViewById(R.id.stock_detail_fragment_history_chart_button_tv);
        historyChartButtonHighlight = rootView.findViewById(R.id.stock_detail_fragment_history_chart_button_highlight);
        topSessionFrame = rootView.findViewById(R.id.stock_detail_top_session_frame);
        saveButtonFrame = rootView.findViewById(R.id.stock_detail_fragment_save_saved_button_frame);
        save_button = rootView.findViewById(R.id.stock_detail_fragment_save_button);
        saved_button = rootView.findViewById(R.id.stock_detail_fragment_saved_button);
        menuButton = rootView.findViewById(R.id.stock_detail_fragment_menu_button);
        menuButtonIcon = rootView.findViewById(R.id.stock_detail_fragment_menu_button_icon);
        expanded_menu_session = rootView.findViewById(R.id.stock_detail_fragment_menu_expanded_session);
        mCombinedChart = rootView.findViewById(R.id.stock_detail_fragment_combined_chart);
        mDayLineChart = rootView.findViewById(R.id.stock_detail_fragment_day_line_chart);
        initDayLineChart();
        initCombinedChart();
        stockDetailViewpagerAdapter = new StockDetailViewpagerAdapter(getChildFragmentManager());
        mPager = rootView.findViewById(R.id.stock_detail_fragment_viewpager);
        mPager.setAdapter(stockDetailViewpagerAdapter);
        // topFragmentHeight is still zero here, so until the layout listener in setupData stores
        // the measured header height a scroll cannot lift the header at all.
        flexibleSpaceStockDetailHeight = topFragmentHeight;
        stockDetailTabHeight = UITool.getStockDetailFragmentTabHeight(getContext());
        slidingTabsFrame = rootView.findViewById(R.id.stock_detail_fragment_sliding_tabs_frame);
        sliding_tabs = rootView.findViewById(R.id.stock_detail_fragment_sliding_tabs);
        // Tabs use the tab_indicator layout with its text1 view for titles, share the width
        // evenly, and follow the pager's current page.
        sliding_tabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        sliding_tabs.setSelectedIndicatorColors(getResources().getColor(R.color.mainPurple));
        sliding_tabs.setDistributeEvenly(true);
        sliding_tabs.setViewPager(mPager);
        indicatorTv = rootView.findViewById(R.id.stock_detail_sliding_tabs_indicator_tv);
        // Once the tab strip has been laid out, sets the header and tab strip translation back to
        // zero so they start in place.
        ScrollUtils.addOnGlobalLayoutListener(sliding_tabs, new Runnable() {
            @Override
            public void run() {
                resizeTopFragmentsPositionY(0);
            }
        });
        smartRefreshLayout = rootView.findViewById(R.id.stock_detail_fragment_smart_refresh_layout);
        // Pull-to-refresh starts enabled; onScrollChanged turns it off whenever the current page
        // is scrolled below the top.
        smartRefreshLayout.setEnableRefresh(true);
        shareButton = rootView.findViewById(R.id.stock_detail_fragment_share_button);
        // For an index, setupData reuses the volume block for turnover, the turnover block for the
        // 52-week high and the PE block for the 52-week low; the other value blocks become
        // INVISIBLE, which keeps their space in the grid.
        if (getDetailType() == INDEX_DETAIL_INFO_TYPE) {
            rootView.findViewById(R.id.stock_detail_fragment_stock_volume_block).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.stock_detail_fragment_stock_pe_block).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.stock_detail_fragment_stock_pb_block).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.stock_detail_fragment_stock_dividend_block).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.stock_detail_fragment_stock_dividend_rate_block).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.stock_detail_fragment_stock_lot_size_block).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.stock_detail_fragment_stock_cap_block).setVisibility(View.INVISIBLE);
        }
        saveButtonTv = rootView.findViewById(R.id.stock_detail_fragment_save_button_tv);
        savedButtonTv = rootView.findViewById(R.id.stock_detail_fragment_saved_button_tv);
        shareButtonTv = rootView.findViewById(R.id.stock_detail_fragment_share_button_tv);
        maxPriceLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_max_price_label);
        minPriceLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_min_price_label);
        openPriceLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_open_price_label);
        closePriceLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_close_price_label);
        volumeLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_volume_label);
        turnoverLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_turnover_label);
        peLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_pe_label);
        pbLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_pb_label);
        dividendLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_dividend_label);
        dividendRateLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_dividend_rate_label);
        lotSizeLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_lot_size_label);
        capLabel = rootView.findViewById(R.id.stock_detail_fragment_stock_cap_label);
        menuButtonLabel = rootView.findViewById(R.id.stock_detail_fragment_menu_button_tv);
    }

    private void initStaticText() {
        // Each label is looked up by key in the app's own localized string table rather than in
        // Android string resources, so a renamed key has to be renamed there as well.
        saveButtonTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_page_favourite"));
        savedButtonTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_page_unfavourite"));
        shareButtonTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_page_share"));
        maxPriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_max"));
        minPriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_min"));
        openPriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_open"));
        closePriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_close"));
        volumeLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_volume"));
        turnoverLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_turnover"));
        peLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_pe"));
        pbLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_pb"));
        dividendLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_dividend"));
        dividendRateLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_dividend_rate"));
        lotSizeLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_slot"));
        capLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_market_value"));
        menuButtonLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_expand"));
        // The history button carries the daily-chart label and the day button the minute-chart
        // label, matching one candle per day and one line point per intraday row.
        historyChartButtonTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_daily_chart"));
        dayChartButtonTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_min_chart"));
        if (getContext() == null) return;
        // The Shenzhen connect label reads the same in both scripts.
        stockCategorySzTv.setText("深港通");
    }

    /**
     * Called from the detail callbacks only after updateData has filled the page, so the save,
     * share and chart buttons act on a stored detail.
     */
    private void setupListener() {
        tradingAndCurrentTimeTv.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        save_button.setOnClickListener(this);
        saved_button.setOnClickListener(this);
        dayChartButton.setOnClickListener(this);
        historyChartButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Initialize the MPAndroidCharts chart.
     */
    private void initDayLineChart() {
        // An empty no-data text keeps the chart blank rather than showing a message while the
        // intraday request is in flight.
        mDayLineChart.setNoDataText("");
        mDayLineChart.setDrawGridBackground(false);
        mDayLineChart.getDescription().setEnabled(false);

        // enable touch gestures
        mDayLineChart.setTouchEnabled(true);
        mDayLineChart.setDragEnabled(true);
        // Dragging stays on so a finger can move the highlight marker, while scaling, double-tap
        // zoom and pinch zoom are all off, so the whole trading day stays in view.
        mDayLineChart.setScaleEnabled(false);
        mDayLineChart.setDoubleTapToZoomEnabled(false);
        mDayLineChart.setPinchZoom(false);

        LimitLine ll1 = new LimitLine(10f, "Index 10");
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setTextSize(10f);

        YAxis leftAxis = mDayLineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);

        leftAxis.setDrawLimitLinesBehindData(true);
        // Only the left axis carries prices; the data set is bound to it in
        // generateDayLineChartDataSet.
        mDayLineChart.getAxisRight().setEnabled(false);

    }

    /**
     * Configures the history chart once at view creation; the x axis is set up later in
     * generateCandleData because its labels and formatter depend on the fetched rows.
     */
    private void initCombinedChart() {
        mCombinedChart.setNoDataText("");

        // Candles are listed first so the three moving-average lines are drawn on top of them.
        mCombinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.LINE
        });
        mCombinedChart.setBackgroundColor(Color.WHITE);
        mCombinedChart.getDescription().setEnabled(false);

        mCombinedChart.setPinchZoom(true);
        mCombinedChart.setDrawGridBackground(false);
        mCombinedChart.setTouchEnabled(true);

        mCombinedChart.setDrawBarShadow(false);
        mCombinedChart.setHighlightFullBarEnabled(false);

        YAxis leftLeftAxis = mCombinedChart.getAxisLeft();
        leftLeftAxis.setDrawGridLines(false);
        // Asks for about seven left-axis labels; false lets the library choose rounded values
        // instead of forcing exactly seven.
        leftLeftAxis.setLabelCount(7, false);
        leftLeftAxis.setDrawGridLines(false);
        leftLeftAxis.setDrawAxisLine(false);

        YAxis rightAxis = mCombinedChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);
        // The right axis is disabled; every data set built for this chart is bound to the left
        // axis.
        rightAxis.setEnabled(false);

        Legend l = mCombinedChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    /**
     * Builds one candle per history row with x equal to the row index, which lines up with the
     * moving-average arrays that also use their array index as x. A null or empty history returns
     * an empty CandleData before the x axis is touched.
     */
    private CandleData generateCandleData(FetchStockHistory stockHistoryObj) {

        CandleData d = new CandleData();

        if (stockHistoryObj == null || stockHistoryObj.getData() == null || stockHistoryObj.getData().size() == 0)
            return d;

        ArrayList<CandleEntry> entries = new ArrayList<>();

        for (int index = 0, len = stockHistoryObj.getData().size(); index < len; index++) {
            // Arguments run high, low, open, close; an icon is attached to each entry but
            // setDrawIcons(false) keeps it from being drawn.
            entries.add(new CandleEntry(
                    index,
                    (float) stockHistoryObj.getData().get(index).getHigh(),
                    (float) stockHistoryObj.getData().get(index).getLow(),
                    (float) stockHistoryObj.getData().get(index).getOpen(),
                    (float) stockHistoryObj.getData().get(index).getClose(),
                    getResources().getDrawable(R.drawable.star)));
        }

        CandleDataSet set = new CandleDataSet(entries, "CandleStick");
        set.setDrawIcons(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setShadowColor(Color.DKGRAY);
        set.setShadowWidth(0.7f);
        // Down, up and flat colors come from the same app color scheme that setupData uses for
        // price text, so the candles match the header.
        set.setDecreasingColor(MyColorScheme.getColorDown(getContext()));
        set.setDecreasingPaintStyle(Paint.Style.FILL);
        set.setIncreasingColor(MyColorScheme.getColorUp(getContext()));
        set.setIncreasingPaintStyle(Paint.Style.FILL);
        set.setNeutralColor(MyColorScheme.getColorFlat(getContext()));
        set.setHighlightLineWidth(1.5f);
        set.setHighLightColor(ContextCompat.getColor(getContext(), R.color.secondaryLightPurple));

        d.addDataSet(set);

        // The axis field is assigned here, so setupCombinedChartData must call this method before
        // it reads combinedChartXAxis.
        combinedChartXAxis = mCombinedChart.getXAxis();
        combinedChartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        combinedChartXAxis.setDrawGridLines(false);
        combinedChartXAxis.setAxisMinimum(0f);
        combinedChartXAxis.setDrawAxisLine(false);
        combinedChartXAxis.setTextColor(Color.LTGRAY);
        combinedChartXAxis.setTextSize(13f);
        // The label count equals the row count, but granularity 20 keeps the interval between
        // labels from dropping below 20 candles.
        combinedChartXAxis.setLabelCount(stockHistoryObj.getData().size());
        combinedChartXAxis.setCenterAxisLabels(false);
        combinedChartXAxis.setGranularity(20f);
        combinedChartXAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                List<StockHistoryChartData> items = stockHistoryObj.getData();
                // Axis value v reads item v, clamped at the last item, so each label matches the
                // candle at the same x. The input is parsed as "yy-MM-dd" and shown as "dd MMM".
                return DateTool.formatDateStringWithPattern(items.get(Math.min((int) value, items.size() - 1)).getDateString(), "yy-MM-dd", "dd MMM");
            }
        });

        return d;
    }

    /**
     * Fetched lazily, the first time the history chart is chosen. The code comes from the detail
     * matching the detail type, so that detail must be stored; the callback draws only when the
     * success field is 1 and the fragment is still attached, then marks success so later toggles
     * skip the request.
     */
    private void fetchHistoryChartData() {
        if (fetchHistorySuccess) return;
        com.welvito.co.stockflash.ToolUtil.Global.System.fetchStockHistoryChartData(getContext(), getDetailType() == STOCK_DETAIL_INFO_TYPE ? getStockDetail().getStockCode() : getIndexDetail().getStockCode(), new Callback<FetchStockHistory>() {
            @Override
            public void onResponse(@NonNull Call<FetchStockHistory> call, @NonNull Response<FetchStockHistory> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (getContext() == null) return;
                        setupCombinedChartData(response.body());
                        fetchHistorySuccess = true;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchStockHistory> call, @NonNull Throwable t) {
                UITool.DebugLog("TEST", "fetchHistoryChartData throw", t.toString());
                // Leaving the flag false lets the next switch to the history chart send the
                // request again.
                fetchHistorySuccess = false;
            }
        });
    }

    /**
     * The response carries a list of codes and only the first entry's chart data is drawn. An
     * empty code list returns without marking success, so a later call for the same code tries
     * again.
     */
    private void fetchDayHistoryChartData(String stockCode) {
        if (fetchDayHistorySuccess || stockCode == null || stockCode.equals("")) return;
        com.welvito.co.stockflash.ToolUtil.Global.System.fetchStockDayHistoryChartData(getContext(), stockCode, new Callback<FetchStockDayHistory>() {
            @Override
            public void onResponse(@NonNull Call<FetchStockDayHistory> call, @NonNull Response<FetchStockDayHistory> response) {
                if (response.body() != null && response.body().getSuccess() == 1 && getContext() != null) {
                    if (response.body().getCodeList() == null || response.body().getCodeList().size() <= 0) return;
                    List<StockDayHistoryChartData> data = response.body().getCodeList().get(0).getChartData();
                    setupDayLineChart(data);
                    fetchDayHistorySuccess = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchStockDayHistory> call, @NonNull Throwable t) {
                UITool.DebugLog("TEST", "NO", t.toString());
                fetchDayHistorySuccess = false;
            }
        });
    }

    /**
     * Draws the intraday chart. Point x values are list indexes, including the indexes of rows
     * skipped as placeholders, so the axis labels and the marker can read dataList by the same
     * index.
     */
    private void setupDayLineChart(final List<StockDayHistoryChartData> dataList) {
        // add data
        mDayLineChart.setData(generateDayLineChartDataSet(dataList));
        mDayLineChart.animateX(1500);
        mDayLineChart.getLegend().setForm(Legend.LegendForm.LINE);

        final XAxis xAxis = mDayLineChart.getXAxis();
        // The axis ends a quarter unit past the last point. For example, 240 points give a
        // maximum of 239.25.
        xAxis.setAxisMaximum(dataList.size() - 0.75f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.smallerText));
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(dataList.size());
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(12f);
        // Granularity 12 keeps labels at least 12 points apart. Each label is characters 11 to 15
        // of that point's date string, which for text shaped like yyyy-MM-dd HH:mm is the HH:mm
        // part; a string shorter than 16 characters throws.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return dataList.get((int) value).getDateString().substring(11, 16);
            }
        });

        // The marker gets the whole list so it can look up the row behind the highlighted x.
        DayChartHistoryMarkerView mv = new DayChartHistoryMarkerView(getContext(), R.layout.day_chart_marker_view, dataList);
        mv.setChartView(mDayLineChart); // For bounds control
        mDayLineChart.setMarker(mv); // Set the marker to the chart

        mDayLineChart.invalidate();
    }

    /**
     * Builds the single filled line from close prices. Each point keeps its row index as x, so
     * skipped rows leave a gap in x instead of shifting later points left. The set is also kept in
     * majorDayLineSet1.
     */
    private LineData generateDayLineChartDataSet(List<StockDayHistoryChartData> dayHistoryChartData) {
        ArrayList<Entry> majorEntries = new ArrayList<>();
        for (int index = 0, len = dayHistoryChartData.size(); index < len; index++) {
            if (dayHistoryChartData.get(index).getClose() != -100) { // skip placeholder values
                majorEntries.add(new Entry(index, (float) dayHistoryChartData.get(index).getClose()));
            }
        }

        majorDayLineSet1 = new LineDataSet(majorEntries, "分時線");
        majorDayLineSet1.setDrawIcons(false);
        majorDayLineSet1.setLineWidth(2f);
        majorDayLineSet1.setDrawCircles(false);
        majorDayLineSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        majorDayLineSet1.setDrawValues(false);
        majorDayLineSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        majorDayLineSet1.setValueTextSize(9f);
        majorDayLineSet1.setDrawFilled(true);
        majorDayLineSet1.setFormSize(15.f);
        majorDayLineSet1.setHighlightLineWidth(1.5f);
        majorDayLineSet1.setHighLightColor(ContextCompat.getColor(getContext(), R.color.secondaryLightPurple));
        majorDayLineSet1.setColor(ContextCompat.getColor(getContext(), R.color.mainPurple));
        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_purple);
            majorDayLineSet1.setFillDrawable(drawable);
        } else {
            majorDayLineSet1.setFillColor(Color.BLACK);
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(majorDayLineSet1); // add the datasets

        return new LineData(dataSets);
    }

    /**
     * Builds up to three moving-average lines, MA10, MA50 and MA100, one per loop pass. A missing
     * array leaves dataSet null and that line is skipped after the switch; a null element inside
     * an array is skipped but the rest keep their array index as x, so each average sits over the
     * candle with the same index.
     */
    private LineData generateMultiLineChatData(FetchStockHistory stockHistoryObj) {
        ArrayList<ILineDataSet> dataSetList = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            ArrayList<Entry> tempEntries = new ArrayList<>();
            LineDataSet dataSet = null;
            switch (i) {
                case 0:
                    if (stockHistoryObj != null && stockHistoryObj.getMaTen() != null) {
                        for (int index = 0, len = stockHistoryObj.getMaTen().length; index < len; index++) {
                            if (stockHistoryObj.getMaTen()[index] != null) {
                                tempEntries.add(new Entry(index, (float) stockHistoryObj.getMaTen()[index].doubleValue()));
                            }
                        }
                        dataSet = new LineDataSet(tempEntries, "MA10");
                        dataSet.setColor(Color.parseColor("#F22DCB"));
                    }
                    break;
                case 1:
                    if (stockHistoryObj != null && stockHistoryObj.getMaFifty() != null) {
                        for (int index = 0, len = stockHistoryObj.getMaFifty().length; index < len; index++) {
                            if (stockHistoryObj.getMaFifty()[index] != null) {
                                tempEntries.add(new Entry(index, (float) stockHistoryObj.getMaFifty()[index].doubleValue()));
                            }
                        }
                        dataSet = new LineDataSet(tempEntries, "MA50");
                        dataSet.setColor(Color.parseColor("#2688FF"));
                    }
                    break;
                case 2:
                    if (stockHistoryObj != null && stockHistoryObj.getMaHundred() != null) {
                        for (int index = 0, len = stockHistoryObj.getMaHundred().length; index < len; index++) {
                            if (stockHistoryObj.getMaHundred()[index] != null) {
                                tempEntries.add(new Entry(index, (float) stockHistoryObj.getMaHundred()[index].doubleValue()));
                            }
                        }
                        dataSet = new LineDataSet(tempEntries, "MA100");
                        dataSet.setColor(Color.parseColor("#F8AD46"));
                    }
                    break;
            }

            if (dataSet == null) continue;

            dataSet.setDrawIcons(false);
            dataSet.setLineWidth(1f);
            dataSet.setDrawCircles(false);
            dataSet.setMode(LineDataSet.Mode.LINEAR);
            dataSet.setDrawValues(false);
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            // Highlighting is off for the average lines, so a tap highlights only candles.
            dataSet.setHighlightEnabled(false);
            dataSetList.add(dataSet);
        }

        return new LineData(dataSetList);

    }

    /**
     * An empty history returns before the chart changes. Candle data must be built first because
     * generateCandleData assigns combinedChartXAxis, which the axis line reads. The axis ends a
     * quarter unit past the count: 100 rows give a maximum of 100.25, leaving room after the last
     * candle at x 99.
     */
    private void setupCombinedChartData(FetchStockHistory stockHistoryObj) {
        if (stockHistoryObj.getData() == null || stockHistoryObj.getData().size() == 0) return;
        CombinedData combinedData = new CombinedData();
        combinedData.setData(generateCandleData(stockHistoryObj));
        combinedData.setData(generateMultiLineChatData(stockHistoryObj));
        combinedChartXAxis.setAxisMaximum(stockHistoryObj.getData().size() + 0.25f);

        // The marker receives the whole response plus a flag that is true when the page shows an
        // index.
        CombinedChartHistoryMarkerView mv = new CombinedChartHistoryMarkerView(getContext(), R.layout.combined_chart_history_marker_view, stockHistoryObj, getDetailType() == INDEX_DETAIL_INFO_TYPE);
        mv.setChartView(mCombinedChart); // For bounds control
        mCombinedChart.setMarker(mv); // Set the marker to the chart


        mCombinedChart.setData(combinedData);
        mCombinedChart.invalidate();
    }


    /**
     * Called with the scroll offset of a pager page's scrollable. Pull-to-refresh is allowed only
     * at the very top, scrollY below 1. Only the current page's view with id scroll moves the
     * header; events from any other scrollable are ignored, so the offsets copied into other pages
     * cannot feed back.
     */
    public void onScrollChanged(int scrollY, Scrollable s) {
        if (scrollY < 1) {
            smartRefreshLayout.setEnableRefresh(true);
        } else {
            smartRefreshLayout.setEnableRefresh(false);
        }
        {
            onScrollChangedFragment = (FlexibleSpaceWithFragment) stockDetailViewpagerAdapter.getItemAt(mPager.getCurrentItem());
            if (onScrollChangedFragment == null) {
                return;
            }
            onScrollChangedView = onScrollChangedFragment.getView();
            if (onScrollChangedView == null) {
                return;
            }
            onScrollChangedScrollable = (Scrollable) onScrollChangedView.findViewById(R.id.scroll);
            if (onScrollChangedScrollable == null) {
                return;
            }
            if (onScrollChangedScrollable == s) {
                // The offset is capped at the header height, e.g. scrollY 500 with a 320-pixel
                // header lifts it by 320, so the header never slides further than its own height.
                resizeTopFragmentsPositionY((onScrollChangedAdjustedScrollY = Math.min(scrollY, flexibleSpaceStockDetailHeight)));
                propagateScroll(onScrollChangedAdjustedScrollY);
            }
        }
    }

    /**
     * Lifts the tab strip and the header together by Y. Translation moves them on screen without
     * changing layout, so the top margin set by setSlidingTabFrameMarginTop stays as the resting
     * position.
     */
    private void resizeTopFragmentsPositionY(int Y) {
        ViewHelper.setTranslationY(slidingTabsFrame, -Y);
        ViewHelper.setTranslationY(topSessionFrame, -Y);
    }

    /**
     * Stores the offset in the adapter, then applies it to each other page that exists and has a
     * view, so switching tabs shows content in line with the header. The current page is skipped
     * because its own scroll produced the offset.
     */
    private void propagateScroll(int adjustedScrollY) {
        // Reset scroll state of the other ScrollViews
        stockDetailViewpagerAdapter.setScrollY(adjustedScrollY);
        for (int i = 0; i < stockDetailViewpagerAdapter.getCount(); i++) {
            if (i == mPager.getCurrentItem()) {
                continue;
            }
            flexibleSpaceWithFragment = (FlexibleSpaceWithFragment) stockDetailViewpagerAdapter.getItemAt(i);
            if (flexibleSpaceWithFragment == null) {
                continue;
            }
            propagateScrollView = flexibleSpaceWithFragment.getView();
            if (propagateScrollView == null) {
                continue;
            }
            flexibleSpaceWithFragment.setScrollY(adjustedScrollY, flexibleSpaceStockDetailHeight);
            flexibleSpaceWithFragment.updateFlexibleSpace(adjustedScrollY);
        }

    }

    /**
     * Has to be called before the view is created, since onCreateView sends the detail request for
     * this code.
     */
    public void setTargetStockCode(String stockCode) {
        UITool.DebugLog("StockDetailFragment_degbug", "setTargetStockCode", "start");
        this.targetStockCode = stockCode;
    }

    public String getTargetStockCode() {
        return this.targetStockCode;
    }

    /**
     * Sets every page and the header back to offset zero and returns the pager to its first page
     * before passing the new detail to the adapter and the header views, so new data never appears
     * under a half-lifted header.
     */
    private void updateData(Object info) {
        propagateScroll(0);
        resizeTopFragmentsPositionY(0);
        if (mPager != null)
            mPager.setCurrentItem(0);
        if (stockDetailViewpagerAdapter != null) {
            stockDetailViewpagerAdapter.updateData(info);
        }
        setupData(info);
    }

    /**
     * Fills the header from a StockDetail or an IndexDetail. Numeric fields start at -1, and the
     * optional fields below treat -1 as not provided, showing empty text or hiding the view. The
     * 52-week values default to 0 and are read only for indexes; an index leaves eligible null and
     * the category empty.
     */
    private void setupData(Object info) {
        shimmerLayout.stopShimmerAnimation();
        shimmerLayout.setVisibility(View.GONE);
        String s_code = "", s_name = "", s_category = "";
        float curPrice = -1;
        double preClose = -1, highest = -1, lowest = -1, open = -1;
        double peRadio = -1, vol = -1, turn = -1, pbRatio = -1, dividend = -1, dividendRate = -1, capitalization = -1;
        float lotSize = -1;
        boolean isSuspended = false;
        double high52w = 0, low52w = 0;
        List<String> eligible = null;
        if (info instanceof StockDetail) {
            StockDetail stockDetail = (StockDetail) info;
            s_code = stockDetail.getStockCode();
            isSuspended = stockDetail.getSuspended() == 1;
            // The display name comes from the global code map, not from the detail; a code missing
            // from that map shows an empty name.
            s_name = com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().containsKey(s_code) ? com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().get(s_code).getName().getLang() : "";
            eligible = stockDetail.getEligible();
            s_category = stockDetail.getCategory();
            curPrice = stockDetail.getPrice();
            preClose = stockDetail.getPrevPrice();
            highest = stockDetail.getHighPrice();
            lowest = stockDetail.getLowPrice();
            open = stockDetail.getOpenPrice();
            peRadio = stockDetail.getPeRatio();
            pbRatio = stockDetail.getPbRatio();
            dividend = stockDetail.getDividend();
            dividendRate = stockDetail.getDividendYield();
            vol = stockDetail.getVolume();
            turn = stockDetail.getTurnover();
            lotSize = stockDetail.getLotSize();
            capitalization = stockDetail.getMarketCap();
        } else if (info instanceof IndexDetail) {
            IndexDetail indexDetail = (IndexDetail) info;
            s_code = indexDetail.getStockCode();
            s_name = com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().containsKey(s_code) ? com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().get(s_code).getName().getLang() : "";
            curPrice = (float) indexDetail.getVal();
            preClose = indexDetail.getPrevVal();
            highest = indexDetail.getHighVal();
            lowest = indexDetail.getLowVal();
            open = indexDetail.getOpenVal();
            turn = indexDetail.getTurnover();
            high52w = indexDetail.getHigh52w();
            low52w = indexDetail.getLow52w();
        }

        if (stockCodeTv != null)
            stockCodeTv.setText(Formatter.getStockCodeNo(s_code));
        if (stockNameTv != null)
            stockNameTv.setText(s_name);

        // Each eligibility tag either turns on a connect badge or appends an index tag view
        // through addCategoryView, using text and color from the global index map; tags not in
        // that map, or not listed in the switch, add nothing.
        if (eligible != null) {
            for (int index = 0, len = eligible.size(); index < len; index++) {
                switch (eligible.get(index)) {
                    case "SHHK":
                        stockCategoryShTv.setVisibility(View.VISIBLE);
                        break;
                    case "SZHK":
                        stockCategorySzTv.setVisibility(View.VISIBLE);
                        break;
                    case "HSI":
                    case "CEI":
                    case "HSCCI":
                        String eLig = eligible.get(index);
                        if (com.welvito.co.stockflash.ToolUtil.Global.System.getIndexBasicInfoHashMap().containsKey(eLig)) {
                            addCategoryView(stockCategoryRow, com.welvito.co.stockflash.ToolUtil.Global.System.getIndexBasicInfoHashMap().get(eLig).getTag().getLang(), com.welvito.co.stockflash.ToolUtil.Global.System.getIndexBasicInfoHashMap().get(eLig).getColor());
                        }
                        break;
                }
            }
        } else {
            // With no list both connect badges are hidden; with a list, a badge whose tag is
            // absent keeps the visibility it had.
            stockCategoryShTv.setVisibility(View.GONE);
            stockCategorySzTv.setVisibility(View.GONE);
        }

        // An index gets no follow buttons at all.
        if (getDetailType() == INDEX_DETAIL_INFO_TYPE && saveButtonFrame != null)
            saveButtonFrame.setVisibility(View.GONE);

        // The category badge shows only for a known category id. Its color is stored without a
        // leading hash, so one is prepended before parsing, unlike the index tag colors passed in
        // addCategoryView.
        if (!s_category.equals("") && com.welvito.co.stockflash.ToolUtil.Global.System.getStockCategoryIdObjectHashMap().containsKey(s_category)) {
            stockCategoryTv.setVisibility(View.VISIBLE);
            stockCategoryTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getStockCategoryIdObjectHashMap().get(s_category).getName().getLang());
            stockCategoryTv.setBackgroundDrawable(getCategoryBackground(getContext(), "#" + com.welvito.co.stockflash.ToolUtil.Global.System.getStockCategoryIdObjectHashMap().get(s_category).getColor()));
        } else {
            stockCategoryTv.setVisibility(View.GONE);
        }

        // Stocks show prices to three decimals and indexes to two; the change amount further down
        // follows the same rule.
        if (currentPriceTv != null)
            currentPriceTv.setText(getDetailType() == STOCK_DETAIL_INFO_TYPE ? Formatter.roundThreeDecimalPlace(curPrice) : Formatter.roundTwoDecimalPlace(curPrice));
        // A suspended stock gets the flat color and no change figures, and the status line starts
        // with the suspension marker and the current time instead of the trading status.
        if (isSuspended) {
            suspendedStatusTv.setVisibility(View.VISIBLE);
            if (tradingAndCurrentTimeTv != null)
                tradingAndCurrentTimeTv.setText(Html.fromHtml("<b>" + "停牌 " + DateTool.getCurrentDateStringWithFormat("dd/MM HH:mm") + "</b> " + com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_page_disclaimer")));

            currentPriceTv.setTextColor(MyColorScheme.getColorFlat(getContext()));
            if (upDownPriceTv != null)
                upDownPriceTv.setVisibility(View.GONE);
            if (upDownPercentageTv != null)
                upDownPercentageTv.setVisibility(View.GONE);
        } else {
            suspendedStatusTv.setVisibility(View.GONE);
            if (tradingAndCurrentTimeTv != null)
                tradingAndCurrentTimeTv.setText(Html.fromHtml("<b>" + com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString(com.welvito.co.stockflash.ToolUtil.Global.System.isTradingHour() ? "stock_detail_trading_status" : "stock_detail_closed_status") + " " + DateTool.getCurrentDateStringWithFormat("dd/MM HH:mm") + "</b> " + com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_page_disclaimer")));
            // Price, change and percentage share one color: flat when equal to the previous close,
            // up when above it, down when below.
            if (curPrice == preClose) {
                currentPriceTv.setTextColor(MyColorScheme.getColorFlat(getContext()));
                upDownPriceTv.setTextColor(MyColorScheme.getColorFlat(getContext()));
                upDownPercentageTv.setTextColor(MyColorScheme.getColorFlat(getContext()));
            } else if (curPrice > preClose) {
                currentPriceTv.setTextColor(MyColorScheme.getColorUp(getContext()));
                upDownPriceTv.setTextColor(MyColorScheme.getColorUp(getContext()));
                upDownPercentageTv.setTextColor(MyColorScheme.getColorUp(getContext()));
            } else if (curPrice < preClose) {
                currentPriceTv.setTextColor(MyColorScheme.getColorDown(getContext()));
                upDownPriceTv.setTextColor(MyColorScheme.getColorDown(getContext()));
                upDownPercentageTv.setTextColor(MyColorScheme.getColorDown(getContext()));
            }
            if (upDownPriceTv != null) {
                upDownPriceTv.setText(getDetailType() == STOCK_DETAIL_INFO_TYPE ? Formatter.roundThreeDecimalPlaceWithSign(curPrice - preClose) : Formatter.roundTwoDecimalPlaceWithSign(curPrice - preClose));
                upDownPriceTv.setVisibility(View.VISIBLE);
            }
            if (upDownPercentageTv != null) {
                // The percentage is the change over the previous close times 100, e.g. price 10.5
                // against a close of 10.0 gives 5.00%.
                upDownPercentageTv.setText(Formatter.roundTwoDecimalPlaceWithPercentage(((curPrice - preClose) / preClose) * 100));
                upDownPercentageTv.setVisibility(View.VISIBLE);
            }
        }

        // These four values always use two decimals, for stocks as well as indexes.
        if (maxPriceTv != null)
            maxPriceTv.setText(Formatter.roundTwoDecimalPlace(highest));
        if (minPriceTv != null)
            minPriceTv.setText(Formatter.roundTwoDecimalPlace(lowest));
        if (openPriceTv != null)
            openPriceTv.setText(Formatter.roundTwoDecimalPlace(open));
        if (closePriceTv != null)
            closePriceTv.setText(Formatter.roundTwoDecimalPlace(preClose));
        // For a stock, volume, turnover and PE fill their own views and show empty text when -1.
        // For an index the same three views are relabeled and show turnover, the 52-week high and
        // the 52-week low.
        if (getDetailType() == STOCK_DETAIL_INFO_TYPE) {
            if (volumeTv != null)
                volumeTv.setText(vol != -1 ? Formatter.numberToChineseUnit((long) vol) : "");
            if (turnoverTv != null)
                turnoverTv.setText(turn != -1 ? Formatter.numberToChineseUnit((long) turn) : "");
            if (peTv != null)
                peTv.setText(peRadio != -1 ? Formatter.roundTwoDecimalPlace(peRadio) : "");
        } else if (getDetailType() == INDEX_DETAIL_INFO_TYPE) {
            volumeLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_turnover"));
            turnoverLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_high_52w"));
            peLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_info_low_52w"));
            if (volumeTv != null)
                volumeTv.setText(turn != -1 ? Formatter.numberToChineseUnit((long) turn) : "");
            if (turnoverTv != null)
                turnoverTv.setText(high52w != -1 ? Formatter.roundTwoDecimalPlace(high52w) : "");
            if (peTv != null)
                peTv.setText(low52w != -1 ? Formatter.roundTwoDecimalPlace(low52w) : "");
        }
        // The remaining values hide their text view when -1. An index never sets them, so for an
        // index all five are hidden, inside blocks that initView already made invisible.
        if (pbTv != null && pbRatio != -1) pbTv.setText(Formatter.roundTwoDecimalPlace(pbRatio));
        else if (pbTv != null) pbTv.setVisibility(View.GONE);
        if (dividendTv != null && dividend != -1)
            dividendTv.setText(Formatter.roundTwoDecimalPlace(dividend));
        else if (dividendTv != null) dividendTv.setVisibility(View.GONE);
        if (dividendRateTv != null && dividendRate != -1)
            dividendRateTv.setText(Formatter.roundTwoDecimalPlace(dividendRate));
        else if (dividendRateTv != null) dividendRateTv.setVisibility(View.GONE);
        if (lotSizeTv != null && lotSize != -1)
            lotSizeTv.setText(Formatter.numberToChineseUnit((long) lotSize));
        else if (lotSizeTv != null) lotSizeTv.setVisibility(View.GONE);
        if (capTv != null && capitalization != -1)
            capTv.setText(Formatter.numberToChineseUnit((long) capitalization));
        else if (capTv != null) capTv.setVisibility(View.GONE);

        // Shows the saved button only to a logged-in user who already follows this code; everyone
        // else sees the save button.
        if (MyAccount.isLoginSuccess() && MyAccount.checkStockCodeOnMyFollowingStockCodeList(s_code)) {
            showSaveButton(false);
        } else {
            showSaveButton(true);
        }

        // Waits for the header to be laid out with the new content, then uses its measured height
        // as the scroll cap, as the tab strip's top margin and, plus the tab height, as the header
        // space each pager page reserves. The listener removes itself, so this runs once per
        // setupData call.
        topSessionFrame.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        topFragmentHeight = topSessionFrame.getMeasuredHeight();
                        flexibleSpaceStockDetailHeight = (topFragmentHeight);
                        setSlidingTabFrameMarginTop(topFragmentHeight);
                        if (stockDetailViewpagerAdapter != null)
                            stockDetailViewpagerAdapter.setChildFragmentHeaderHeight(topFragmentHeight + UITool.getStockDetailFragmentTabHeight(getContext()));
                        topSessionFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * Appends a white-text tag with the given background color to the row, sized by
     * UITool.getBadgeTextDp and spaced by a left margin from UITool.get_3SpdSize.
     */
    private void addCategoryView(LinearLayout stockCategoryRow, String name, String color) {
        TextView categoryLabel = new TextView(getContext());
        categoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UITool.getBadgeTextDp(getContext()));
        categoryLabel.setBackgroundDrawable(getCategoryBackground(getContext(), color));
        categoryLabel.setTextColor(Color.WHITE);
        categoryLabel.setText(name);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.leftMargin = UITool.get_3SpdSize(getContext());
        categoryLabel.setLayoutParams(layoutParams1);
        stockCategoryRow.addView(categoryLabel);
    }

    /**
     * Loads the badge background and tints it. The color must be a string Color.parseColor
     * accepts, such as "#FF0000", or it throws IllegalArgumentException; an empty string, or a
     * drawable that is not a shape, gradient or color drawable, comes back untinted.
     */
    public static Drawable getCategoryBackground(Context context, String color) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.stock_category_bg);
        if (color.equals("")) {
            return drawable;
        }

        if (drawable instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
            shapeDrawable.getPaint().setColor(Color.parseColor(color));
        } else if (drawable instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(Color.parseColor(color));
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            colorDrawable.setColor(Color.parseColor(color));
        }
        return drawable;
    }

    /**
     * Sends the token when logged in with a non-empty token and the guest form otherwise. Status 0
     * with at least one item uses the first item only; status 99 opens the maintenance dialog; any
     * other status does nothing. A network failure shows a short toast while attached.
     */
    private void fetchIndexInfoFromServer() {
        ApiService getIndexInfoService = ApiClient.getClient().create(ApiService.class);
        Call<FetchIndexDetail> indexRequest;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) { // if login done
            indexRequest = getIndexInfoService.getIndexDetailInfo(MyAccount.getTOKEN(), new String[]{getTargetStockCode()});
        } else { // guest mode
            indexRequest = getIndexInfoService.getIndexDetailInfo(new String[]{getTargetStockCode()});
        }
        indexRequest.enqueue(new Callback<FetchIndexDetail>() {
            @Override
            public void onResponse(@NonNull Call<FetchIndexDetail> call, @NonNull Response<FetchIndexDetail> response) {
                if (response.body() != null) {
                    UITool.DebugLog("StockDetailFragment_degbug", "response.body().getStatus(): ", String.valueOf(response.body().getStatus()));
                    switch (response.body().getStatus()) {
                        case 0:
                            if (response.body().getData() == null || response.body().getData().size() <= 0 || getContext() == null) {
                                return;
                            }
                            // Storing the detail first starts the intraday chart request and gives
                            // the share button and the history fetch a detail before setupListener
                            // enables them.
                            setIndexDetail(response.body().getData().get(0));
                            updateData(response.body().getData().get(0));
                            setupListener();
                            break;
                        case 99: // server maintenance
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchIndexDetail> call, @NonNull Throwable t) {
                UITool.DebugLog("index", "getStockInfo Throwable", t.toString());
                if (getContext() != null)
                    Toast.makeText(getContext(), "暫無此股票數據", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same request flow as fetchIndexInfoFromServer, but for stock detail; status 0, status 99 and
     * failures are handled the same way.
     */
    private void fetchStockInfoFromServer() {
        ApiService getStockInfoService = ApiClient.getClient().create(ApiService.class);
        Call<FetchStockDetail> stockRequest;
        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) { // if login done
            stockRequest = getStockInfoService.getStockDetailInfo(MyAccount.getTOKEN(), new String[]{getTargetStockCode()});
        } else { // guest mode
            stockRequest = getStockInfoService.getStockDetailInfo(new String[]{getTargetStockCode()});
        }
        stockRequest.enqueue(new Callback<FetchStockDetail>() {
            @Override
            public void onResponse(@NonNull Call<FetchStockDetail> call, @NonNull Response<FetchStockDetail> response) {
                if (response.body() != null) {
                    switch (response.body().getStatus()) {
                        case 0:
                            if (response.body().getData() == null || response.body().getData().size() <= 0 || getContext() == null)
                                return;
                            // The stored detail feeds the history fetch and the share link, so it
                            // is set before setupListener makes the buttons live.
                            setStockDetail(response.body().getData().get(0));
                            updateData(response.body().getData().get(0));
                            setupListener();
                            break;
                        case 99: // server maintenance
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchStockDetail> call, @NonNull Throwable t) {
                UITool.DebugLog("Stock", "getStockInfo Throwable", t.toString());
                if (getContext() != null)
                    Toast.makeText(getContext(), "暫無此股票數據", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stock_detail_fragment_menu_button:
                ClickMenu();
                break;
            case R.id.stock_detail_fragment_save_button:
                // A logged-in user's follow list is changed and the button flips right after the
                // call returns; a guest, or a user with an empty token, is sent to log in through
                // the host instead.
                if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) { // if login done
                    MyAccount.addRemoveStockIntoMyFollowingList(getContext(), getTargetStockCode(), true);
                    showSaveButton(false);
                    Toast.makeText(getContext(), com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_page_unfavourite"), Toast.LENGTH_SHORT).show();
                } else {
                    stockDetailFragmentListener.stockDetailFragmentLaunchLoginActivity();
                }
                break;
            case R.id.stock_detail_fragment_saved_button:
                if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) { // if login done
                    MyAccount.addRemoveStockIntoMyFollowingList(getContext(), getTargetStockCode(), false);
                    showSaveButton(true);
                    Toast.makeText(getContext(), com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_page_cancel_fav"), Toast.LENGTH_SHORT).show();
                } else {
                    stockDetailFragmentListener.stockDetailFragmentLaunchLoginActivity();
                }
                break;
            // Both chart buttons call the same toggle, so a tap on either swaps to whichever chart
            // is not showing.
            case R.id.stock_detail_fragment_day_chart_button:
                switchChart();
                break;
            case R.id.stock_detail_fragment_history_chart_button:
                switchChart();
                break;
            case R.id.stock_detail_fragment_share_button:
                // The share link comes from the detail of the current type; a missing detail or
                // URL shares an empty string and logs the same empty value.
                String shareUrl = getDetailType() == STOCK_DETAIL_INFO_TYPE ? (getStockDetail() != null && getStockDetail().getUrl() != null) ? getStockDetail().getUrl() : "" :
                        (getDetailType() == INDEX_DETAIL_INFO_TYPE ? (getIndexDetail() != null && getIndexDetail().getUrl() != null) ? getIndexDetail().getUrl() : "" : "");
                com.welvito.co.stockflash.ToolUtil.Global.System.logFirebaseEvent("detail_stock_info_share", "url", shareUrl);
                MiscellTool.shareUrl(getContext(), "stock_share", "", shareUrl);
                break;
            case R.id.stock_detail_fragment_trading_and_current_time_tv:
                DialogUtils.DisclaimerMessageDialog.showDisclaimerDialog(getContext(), 1);
                break;
        }
    }

    /**
     * Toggles between the intraday line chart and the history candlestick chart, swapping the tab
     * colors and underline. Moving to the history chart calls its fetch first, which returns at
     * once after an earlier success. The tracking event reads the flag after it flips, recording
     * graph_id 1 for history and 0 for intraday.
     */
    private void switchChart() {
        if (getContext() == null) return;
        if (isShowingDayHistory) {
            dayChartButtonTv.setTextColor(ContextCompat.getColor(getContext(), R.color.mainPurple));
            dayChartButtonHighlight.setVisibility(View.VISIBLE);
            historyChartButtonTv.setTextColor(ContextCompat.getColor(getContext(), R.color.inactiveText));
            historyChartButtonHighlight.setVisibility(View.INVISIBLE);
            mDayLineChart.setVisibility(View.VISIBLE);
            mCombinedChart.setVisibility(View.GONE);
            isShowingDayHistory = false;
        } else {
            fetchHistoryChartData();

            dayChartButtonTv.setTextColor(ContextCompat.getColor(getContext(), R.color.inactiveText));
            dayChartButtonHighlight.setVisibility(View.INVISIBLE);
            historyChartButtonTv.setTextColor(ContextCompat.getColor(getContext(), R.color.mainPurple));
            historyChartButtonHighlight.setVisibility(View.VISIBLE);
            mDayLineChart.setVisibility(View.GONE);
            mCombinedChart.setVisibility(View.VISIBLE);

            isShowingDayHistory = true;
        }
        TrackingHelper.saveEvent(getContext(), "stock_graph_change", "stock_code", getTargetStockCode(), "graph_id", isShowingDayHistory ? 1 : 0);
    }

    /**
     * Places the tab strip below the header through its top margin; scroll translation is applied
     * on top of this resting position.
     */
    private void setSlidingTabFrameMarginTop(int top) {
        slidingTabsFrameParam = (FrameLayout.LayoutParams) slidingTabsFrame.getLayoutParams();
        slidingTabsFrameParam.setMargins(0, top, 0, 0);
        slidingTabsFrame.setLayoutParams(slidingTabsFrameParam);
    }

    /**
     * Expanding makes the header area screen height: pager and tab strip are hidden, the expanded
     * section shows, and the scroll cap becomes the screen height. Collapsing restores the
     * measured header height. Both paths set the header translation back to zero, and the flag
     * flips last so the branch reads the old state.
     */
    private void ClickMenu() {
        UITool.DebugLog("StockDetailFragment_degbug", "ClickMenu", "start");
        if (getContext() == null) return;
        if (isMenuExpanded) {
            if (stockDetailViewpagerAdapter != null)
                stockDetailViewpagerAdapter.setChildFragmentHeaderHeight(topFragmentHeight + UITool.getStockDetailFragmentTabHeight(getContext()));
            flexibleSpaceStockDetailHeight = (topFragmentHeight);
            setSlidingTabFrameMarginTop(flexibleSpaceStockDetailHeight);
            expanded_menu_session.setVisibility(View.GONE);
            Glide.with(getContext()).load(R.drawable.sv_button_expand_grey).into(menuButtonIcon);
            menuButtonLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_expand"));
            mPager.setVisibility(View.VISIBLE);
            slidingTabsFrame.setVisibility(View.VISIBLE);

        } else {
            if (stockDetailViewpagerAdapter != null)
                stockDetailViewpagerAdapter.setChildFragmentHeaderHeight(UITool.getScreenDimension(getContext(), false));
            flexibleSpaceStockDetailHeight = (UITool.getScreenDimension(getContext(), false));
            // The tab strip's margin is the screen height minus action bar and status bar, e.g.
            // 1920 minus 168 and 72 gives 1680.
            setSlidingTabFrameMarginTop(UITool.getScreenDimension(getContext(), false) - UITool.getActionBarHeight() - UITool.getStatusBarHeight());
            expanded_menu_session.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.sv_button_collapse_grey).into(menuButtonIcon);
            menuButtonLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_collapse"));
            mPager.setVisibility(View.GONE);
            slidingTabsFrame.setVisibility(View.GONE);

            // The intraday chart replays its horizontal animation each time the section expands.
            mDayLineChart.animateX(1500);
        }
        resizeTopFragmentsPositionY(0);

        isMenuExpanded = !isMenuExpanded;

    }

    /**
     * Exactly one of the two buttons is visible afterwards: true shows save and hides saved, false
     * the reverse.
     */
    private void showSaveButton(boolean show) {
        if (show) {
            save_button.setVisibility(View.VISIBLE);
            saved_button.setVisibility(View.GONE);
        } else {
            save_button.setVisibility(View.GONE);
            saved_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards the tip to the adapter's related page; ignored before initView has created the
     * adapter.
     */
    public void addTipItemIntoStockRelatedTab(Tips tipsObj) {
        if (stockDetailViewpagerAdapter != null) {
            stockDetailViewpagerAdapter.addTipItemIntoStockDetailRelatedTab(tipsObj);
        }
    }

    /**
     * Smooth-scrolls the pager to the page; ignored before the view exists.
     */
    public void scrollToViewPager(int position) {
        if (mPager != null)
            mPager.setCurrentItem(position, true);
    }

    /**
     * initView and fetchData read this only during onCreateView, so it must be set before the view
     * is created to pick the index or stock request.
     */
    public void setDetailType(int mDetailType) {
        this.mDetailType = mDetailType;
    }

    public int getDetailType() {
        return mDetailType;
    }

    /**
     * Asks the adapter to scroll the analytics page to its top, then sets the other pages and the
     * header back to offset zero; nothing happens before the adapter exists.
     */
    public void scrollToTop() {
        if (stockDetailViewpagerAdapter != null) {
            stockDetailViewpagerAdapter.stockDetailAnalyticsFragmentScrollToTop();
            propagateScroll(0);
            resizeTopFragmentsPositionY(0);
        }
    }
}
