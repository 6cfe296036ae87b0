/*
 * Shows the analytics tab of a stock or index detail page: a two-slice pie chart with negative and
 * positive vote counts and percentages, up to six voter avatars per side, two vote buttons that
 * play particle bursts, and a button to create a tip or review one. The host calls updateDetail
 * once detail data is loaded; until then isDataReady makes onClick do nothing and a shimmer
 * placeholder runs. A vote click sends StockSupport to the server, and its reply replaces
 * mSupportCounts and moves the viewer's own entry between the two mSupportUsers lists, with
 * positionHashMap tracking where that entry sits. currentSupportPosition (-1 unknown, 0 negative,
 * 1 positive) is shared by the vote, timer, tip-form and tracking code. The host activity must
 * implement StockDetailAnalyticsFragmentListener, and scroll offsets go to the parent
 * StockDetailFragment.
 */
package com.welvito.co.stockflash.Stock;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.DataModel.IndexDetail;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.StockDetail;
import com.welvito.co.stockflash.DataModel.StockSupport;
import com.welvito.co.stockflash.DataModel.SupportUser;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.Tip.StockTipsCreateFormDialogFragment;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;
import com.orhanobut.dialogplus.DialogPlus;
import com.plattysoft.leonids.ParticleSystem;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the vote buttons, tip buttons and the two buttons of the
 * tip-limit dialog, as the pie chart's selection listener, and as the target of the tip creation
 * dialog, which reports back through tipsCreatedSuccessfully or tipsFormCanceled.
 */
public class StockDetailAnalyticsFragment extends FlexibleSpaceWithFragment<ObservableScrollView> implements View.OnClickListener, OnChartValueSelectedListener, StockTipsCreateFormDialogFragment.StockTipsCreateFormDialogFragmentListener {


    /**
     * Created on first use by startTimerCount and reused afterwards; onDestroy cancels it and sets
     * it to null so its onFinish cannot open a form after the fragment is gone.
     */
    private CountDownTimer countDownTimer;
    /**
     * Whole seconds left on the timer, written on each tick by truncating the remaining
     * milliseconds.
     */
    private int countDown;

    /**
     * Calls into the host activity, which onAttach casts the context to; every action that leaves
     * this tab, such as opening a voter, a tip or the login screen, goes through it.
     */
    public interface StockDetailAnalyticsFragmentListener {
        void stockTipReviewButtonClicked(Tips myDetail);
        void stockTipJustCreated(Tips myDetail);
        void analyticsFragmentIsVisible();
        void StockVoterUserClicked(int uid, String name);
        void LaunchLoginActivity();
        void runOutOfAvailableTip();
    }

    //variables
    private static final int VOTE_ICON_TOTAL_SIZE_PER_CLICK = 18;
    /**
     * View ids of the six negative-side avatar slots in display order; entry i is looked up into
     * nAvatar[i], so this array, nAvatar and the loops that run i from 0 to 5 must all stay six
     * long.
     */
    private static final int[] NEGATIVE_AVATAR_LAYOUT_ID = {
                                                        R.id.support_negative_avatar_first,
                                                        R.id.support_negative_avatar_second,
                                                        R.id.support_negative_avatar_third,
                                                        R.id.support_negative_avatar_fourth,
                                                        R.id.support_negative_avatar_fifth,
                                                        R.id.support_negative_avatar_sixth
                                                        };

    /**
     * View ids of the six positive-side avatar slots; entry i is looked up into pAvatar[i] and
     * shows mSupportUsers.get(1).get(i).
     */
    private static final int[] POSITIVE_AVATAR_LAYOUT_ID = {
                                                        R.id.support_positive_avatar_first,
                                                        R.id.support_positive_avatar_second,
                                                        R.id.support_positive_avatar_third,
                                                        R.id.support_positive_avatar_fourth,
                                                        R.id.support_positive_avatar_fifth,
                                                        R.id.support_positive_avatar_sixth
                                                        };

    //view
    private ConstraintLayout addTipsButton;
    private ConstraintLayout tipReviewButton;
    private FrameLayout voteUpButton;
    private FrameLayout voteDownButton;
    private TextView voteNegativeNum;
    private TextView votePositiveNum;
    private TextView voteNegativePct;
    private TextView votePositivePct;
    private TextView tipReviewReturnRateTv;
    private TextView tipReviewReturnRateLabel;
    private TextView addTipsButtonTv;
    private TextView voteUpButtonTv;
    private TextView voteDownButtonTv;
    /**
     * Loading placeholder over the voter area; initView starts it and updateDetail stops and hides
     * it once data has been applied.
     */
    private ShimmerLayout shimmerLayout;
    private PieChart supportPieChart;
    /**
     * Slots for positive voters; nAvatar below holds the negative ones. Both are filled in
     * initView and stay null before onCreateView.
     */
    private ImageView[] pAvatar = new ImageView[6];
    private ImageView[] nAvatar = new ImageView[6];
    /**
     * Stock or index code copied in generalDataSetup; it stays null until updateDetail has run,
     * and StockSupport and openTipsCreateForm return early while it is null.
     */
    public String getCode() {
        return mCode;
    }

    private View header;
    private View paddingBottom;
    private View voteUpLeftRed;
    private View voteUpLeftGreen;
    private View voteDownRightRed;
    private View voteDownRightGreen;
    private ConstraintLayout.LayoutParams headerParam;
    private ObservableScrollView updateFlexibleSpaceScrollView;
    private StockDetailFragment parentFragment;

    //data
    private String mCode;
    /**
     * Two entries: index 0 is the negative count, index 1 the positive count. setupVotingData
     * skips the counts, percentages and chart when the array is null or not exactly two long.
     */
    public int[] getSupportCounts() {
        return mSupportCounts;
    }

    /**
     * Stores the array reference as given; the vote reply uses it to replace the counts right
     * before setupVotingData redraws them.
     */
    public void setSupportCounts(int[] mSupportCounts) {
        this.mSupportCounts = mSupportCounts;
    }

    private int[] mSupportCounts;

    /**
     * List 0 holds negative voters and list 1 positive voters. The avatar methods add and remove
     * the viewer's own entry in these lists in place, so they change the lists that came with the
     * detail data.
     */
    public List<List<SupportUser>> getSupportUsers() {
        return mSupportUsers;
    }


    private List<List<SupportUser>> mSupportUsers;

    /**
     * Tips delivered with the detail data; the first entry decides which tip button is shown and
     * which vote side the viewer may still take.
     */
    public List<Tips> getTipsList() {
        return mTipsList;
    }

    private List<Tips> mTipsList;

    /**
     * Clicks on each vote button during this fragment's life, counted even when a click only shows
     * a message; onDestroy reports each counter only when it is above zero.
     */
    private int trackerUpCounter = 0;
    private int trackerDownCounter = 0;

    /**
     * True for a stock whose suspended flag is 1; it hides both tip buttons and stops
     * startTimerCount. An index always sets it to false.
     */
    private boolean isStockSuspended = false;
    /**
     * -1 before the viewer's side is known, 0 for negative, 1 for positive. It is written by the
     * avatar scan in initAvatarData, by StockSupport and directly by onClick.
     */
    private int currentSupportPosition = -1;
    /**
     * Set once a tip has been created on this page; from then on the review button shows a zero
     * return and the viewer can only repeat the tip's side.
     */
    private boolean tipReviewButtonJustCreated = false;
    /**
     * Set only by updateDetail; while false, onClick returns before looking at the clicked view.
     */
    private boolean isDataReady = false;
    /**
     * Tip returned by the creation dialog, used by the review button when the tip list has no tip
     * with status 0, 1 or 2.
     */
    private Tips myTip = null;

    public Name getIndexOrStockName() {
        return mIndexOrStockName;
    }

    public void setIndexOrStockName(Name mIndexOrStockName) {
        this.mIndexOrStockName = mIndexOrStockName;
    }

    /**
     * Built on first need and reused; this fragment is passed as its button listener, so its
     * cancel and confirm clicks arrive in onClick under the dialog's own view ids.
     */
    private DialogPlus runOutOfTipsDialog = null;
    private Name mIndexOrStockName;

    private Scrollable updateFlexibleSpaceScrollable;

    public float getPrice() {
        return mPrice;
    }

    private float mPrice = 0;
    /**
     * Blocks a second tip form: onClick clears it before opening the form, and it is set again
     * when the form is cancelled or when the limit dialog is shown instead of the form.
     */
    private boolean isTipCreateFormReady = true;
    /**
     * The viewer's own voter entry, built once by getMyAvatarData and reused every time it is
     * added to a list.
     */
    private SupportUser myAvatarData = null;
    /**
     * Holds at most one key, "negative" or "positive", mapped to the index of the viewer's own
     * entry in that side's list; every writer clears the map before storing a new key.
     */
    private HashMap<String, Integer> positionHashMap = new HashMap<>();
    private ObservableScrollView scrollView;

    //empty
    public StockDetailAnalyticsFragment() {
    }

    private StockDetailAnalyticsFragmentListener stockDetailAnalyticsFragmentListener;
    /**
     * Tracks whether this tab is on screen in the pager. Becoming visible while resumed notifies
     * the host, and logs a tab-change event only after the tab has been hidden at least once since
     * first shown, so the first display is not counted as a change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            stockDetailAnalyticsFragmentListener.analyticsFragmentIsVisible();
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;
            if(beingChangedOnce && getContext() != null){
                TrackingHelper.saveEvent(getContext(),"stock_tab_change","stock_code",getCode(),"tab_id",0);
            }
        }
        else if (isVisibleToUser) {
            // Visible but not yet resumed: only the flags change and the host is not told here.
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
        }
        else if (fragmentOnCreated){
            // Hidden after having been shown once: the next visible-and-resumed call will log a
            // tab change.
            fragmentVisible = false;
            fragmentResume = false;
            beingChangedOnce = true;
        }
    }
    /**
     * Written only by setUserVisibleHint; beingChangedOnce never goes back to false.
     */
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;
    private boolean beingChangedOnce = false;
    /**
     * The cast throws ClassCastException if the host activity does not implement
     * StockDetailAnalyticsFragmentListener, so the listener is never null after attach.
     */
    @Override
    public void onAttach(Context context) {
        UITool.DebugLog("StockDetailAnalyticsFragment_degbug", "onAttach", "start");
        super.onAttach(context);
        stockDetailAnalyticsFragmentListener = (StockDetailAnalyticsFragmentListener) context;
    }


    /**
     * initView must run before initStaticText, because the latter writes into the text views the
     * former looks up.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UITool.DebugLog("StockDetailAnalyticsFragment_degbug", "onCreateView", "start");
        View fragmentView = inflater.inflate(R.layout.stock_detail_analytics_fragment, container, false);
        initView(fragmentView);
        initStaticText();
        return fragmentView;
    }
    /**
     * Called only from updateDetail, so the add-tip button has no listener at all until data has
     * arrived.
     */
    private void setupListener(){
        addTipsButton.setOnClickListener(this);
    }

    /**
     * Looks up every view, restores the scroll offset, styles the vote buttons and pie chart, and
     * sets the middle section's minimum height. Must run before any method that touches these view
     * fields.
     */
    private void initView(final View fragmentView) {
        UITool.DebugLog("StockDetailAnalyticsFragment_degbug", "initView", "start");
        //special to ObservableScrollView
        scrollView = (ObservableScrollView) fragmentView.findViewById(R.id.scroll);
        ViewGroup touchInterceptionFrameLayout = (ViewGroup) fragmentView.findViewById(R.id.stock_detail_analytics_fragment_root);
        scrollView.setTouchInterceptionViewGroup(touchInterceptionFrameLayout);
        Bundle args = getArguments();
        // The scroll offset is applied only after the next layout pass, once the content has a
        // height to scroll into, while the parent is told the same offset at once. Without saved
        // arguments the parent is told 0.
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            // Restore Y from the arguments.
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(scrollView, () -> scrollView.scrollTo(0, scrollY));
            updateFlexibleSpace(scrollY, fragmentView);
        } else {
            updateFlexibleSpace(0, fragmentView);
        }
        scrollView.setScrollViewCallbacks(this);
        //end special to ObservableScrollView

        shimmerLayout = (ShimmerLayout) fragmentView.findViewById(R.id.voter_info_shimmer);
        // Runs until updateDetail stops it and hides the placeholder.
        shimmerLayout.startShimmerAnimation();

        header = (View)fragmentView.findViewById(R.id.stock_detail_fragment_viewpager_flexible_space_header);

        addTipsButton = (ConstraintLayout) fragmentView.findViewById(R.id.stock_detail_analytics_fragment_add_tips_button);
        tipReviewButton = (ConstraintLayout) fragmentView.findViewById(R.id.stock_detail_analytics_fragment_tips_review_button);
        tipReviewReturnRateLabel = (TextView) fragmentView.findViewById(R.id.stock_detail_analytics_fragment_tips_review_return_rate_label);
        tipReviewReturnRateTv = (TextView) fragmentView.findViewById(R.id.stock_detail_analytics_fragment_tips_review_return_rate_text);

        voteUpButton = (FrameLayout) fragmentView.findViewById(R.id.stock_detail_analytics_fragment_vote_up_button);
        voteDownButton = (FrameLayout) fragmentView.findViewById(R.id.stock_detail_analytics_fragment_vote_down_button);

        voteDownRightGreen = fragmentView.findViewById(R.id.vote_down_right_button_green_background_view);
        voteDownRightRed = fragmentView.findViewById(R.id.vote_down_right_button_red_background_view);

        voteUpLeftGreen = fragmentView.findViewById(R.id.vote_up_left_button_green_background_view);
        voteUpLeftRed = fragmentView.findViewById(R.id.vote_up_left_button_red_background_view);

        ConstraintLayout stockDetailAnalyticsFragmentMiddleSession = (ConstraintLayout) fragmentView
                .findViewById(R.id.stock_detail_analytics_fragment_middle_session);

        // Must follow the lookups of the four colored background views above, since it toggles
        // their visibility.
        setupVoteButton();

        //support and negative numbers and pct
        supportPieChart = (PieChart)fragmentView.findViewById(R.id.support_count_pie_chart);
        initPieChart();
        voteNegativeNum = (TextView)fragmentView.findViewById(R.id.stock_detail_analytics_fragment_negative_num);
        votePositiveNum = (TextView)fragmentView.findViewById(R.id.stock_detail_analytics_fragment_positive_num);
        voteNegativePct = (TextView)fragmentView.findViewById(R.id.stock_detail_analytics_fragment_negative_percentage);
        votePositivePct = (TextView)fragmentView.findViewById(R.id.stock_detail_analytics_fragment_positive_percentage);

        for (int i = 0; i < 6; i++) {
            pAvatar[i] = (ImageView) fragmentView.findViewById(POSITIVE_AVATAR_LAYOUT_ID[i]);
            nAvatar[i] = (ImageView) fragmentView.findViewById(NEGATIVE_AVATAR_LAYOUT_ID[i]);
        }

        addTipsButtonTv = (TextView) fragmentView.findViewById(R.id.stock_detail_analytics_fragment_add_tips_button_tv);
        voteUpButtonTv = (TextView) fragmentView.findViewById(R.id.stock_detail_analytics_fragment_vote_up_button_tv);
        voteDownButtonTv = (TextView) fragmentView.findViewById(R.id.stock_detail_analytics_fragment_vote_down_button_tv);

        // The minimum is the screen height less the status bar, a 20sp size, the action bar, the
        // detail tab strip and the bottom navigation bar, so the middle section alone is at least
        // as tall as the screen area those bars leave.
        stockDetailAnalyticsFragmentMiddleSession.setMinHeight(
                System.getScreenHeight() - UITool.getStatusBarHeight() - UITool.get_20SpdSize(getContext()) -
                        UITool.getActionBarHeight() - UITool.getStockDetailFragmentTabHeight(getContext()) - UITool.getBottomNavigationBarHeight(getContext()));
    }
    /**
     * Button labels come from System.getLocalString by key rather than from layout resources.
     */
    private void initStaticText(){
        UITool.DebugLog("StockDetailAnalyticsFragment_degbug", "initStaticText", "start");
        tipReviewReturnRateLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_review_button_text"));
        addTipsButtonTv.setText(System.getLocalString("stock_detail_analysis_tab_add_new_tip"));
        voteUpButtonTv.setText(System.getLocalString("stock_detail_analysis_tab_tip_bullish_animation_button_text"));
        voteDownButtonTv.setText(System.getLocalString("stock_detail_analysis_tab_tip_bearish_animation_button_text"));
    }
    /**
     * Color scheme mode 0 shows green behind the up button and red behind the down button; mode 1
     * swaps both. Any other mode leaves the layout's own visibility.
     */
    private void setupVoteButton() {
        UITool.DebugLog("StockDetailAnalyticsFragment_degbug", "setupVoteButton", "start");
        if(MyColorScheme.getColorSchemeMode() == 0)
        {
            voteUpLeftGreen.setVisibility(View.VISIBLE);
            voteUpLeftRed.setVisibility(View.GONE);
            voteDownRightGreen.setVisibility(View.GONE);
            voteDownRightRed.setVisibility(View.VISIBLE);
        }
        else if(MyColorScheme.getColorSchemeMode() == 1)
        {
            voteUpLeftGreen.setVisibility(View.GONE);
            voteUpLeftRed.setVisibility(View.VISIBLE);
            voteDownRightGreen.setVisibility(View.VISIBLE);
            voteDownRightRed.setVisibility(View.GONE);
        }

        voteUpButton.setOnClickListener(this);
        voteDownButton.setOnClickListener(this);
    }
    /**
     * Sends a negative vote only when the viewer is not already on that side, then plays the burst
     * either way. Callers that set currentSupportPosition to 0 first therefore get only the
     * animation.
     */
    private void negativeVote() {
        if (currentSupportPosition != 0) {
            StockSupport(0);
        }
        if ( getActivity() == null || getView() == null){
            return;
        }
        // The 18 icons per click are split over the loaded bitmaps by integer division, one
        // emitter per bitmap: with 4 bitmaps each emitter holds 18 / 4 = 4 particles. Each fires a
        // random count from 2 to 9 from the down button, moving left and up, living 3000 ms and
        // fading out over 1000 ms.
        if (System.getVoteDownBitmaps() != null && System.getVoteDownBitmaps().size() > 0){
            int size = System.getVoteDownBitmaps().size();
            for (int i = 0; i < size; i++){
                new ParticleSystem(getActivity(), VOTE_ICON_TOTAL_SIZE_PER_CLICK / size, System.getVoteDownBitmaps().get(i), 3000)
                        .setSpeedByComponentsRange(-0.1f, -0.5f, -0.05f, -0.7f)
                        .setFadeOut(1000, new AccelerateDecelerateInterpolator())
                        .oneShot(getView().findViewById(R.id.stock_detail_analytics_fragment_vote_down_button), (int)((Math.random() * 8) + 2));
            }
        }
    }
    /**
     * Mirror of negativeVote for side 1; the particles start at the up button and move right and
     * up instead of left.
     */
    private void positiveVote(){
        if (currentSupportPosition != 1) {
            StockSupport(1);
        }
        if (getActivity() == null || getView() == null){
            return;
        }
        if (System.getVoteUpBitmaps() != null && System.getVoteUpBitmaps().size() > 0){
            int size = System.getVoteUpBitmaps().size();
            for (int i = 0; i < size; i++){
                new ParticleSystem(getActivity(), VOTE_ICON_TOTAL_SIZE_PER_CLICK / size, System.getVoteUpBitmaps().get(i), 3000)
                        .setSpeedByComponentsRange(0.1f, 0.5f, -0.05f, -0.7f)
                        .setFadeOut(1000, new AccelerateDecelerateInterpolator())
                        .oneShot(getView().findViewById(R.id.stock_detail_analytics_fragment_vote_up_button), (int)((Math.random() * 8) + 2));
            }
        }
    }
    /**
     * Needs initView to have run, as scrollView is null before onCreateView.
     */
    public void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Fixed chart styling: a white donut hole at 58 percent of the radius, no legend or
     * description, rotation by touch off, tap highlighting on, and a start angle of 270 degrees
     * that replaces the 0 set a few lines earlier.
     */
    private void initPieChart() {
        supportPieChart.setNoDataText("");//hide no data text
        supportPieChart.setUsePercentValues(false);
        supportPieChart.setDragDecelerationFrictionCoef(0.95f);//drag, default model
        supportPieChart.setDrawHoleEnabled(true);//draw center hole circle
        supportPieChart.setHoleColor(Color.WHITE);//center hole circle color
        supportPieChart.setTransparentCircleColor(Color.WHITE);//outer circle color
        supportPieChart.setTransparentCircleAlpha(110);//alpha of the outer circle
        supportPieChart.setHoleRadius(58);//thickness of the pie
        supportPieChart.setTransparentCircleRadius(61f);//radius of the outer circle
        supportPieChart.getLegend().setEnabled(false);//invisible color icon bar
        supportPieChart.setRotationAngle(0f);//init position, override below. = 270
        supportPieChart.setRotationEnabled(false);//disable rotation, default = true
        supportPieChart.setHighlightPerTapEnabled(true);//enable highlight, default = true
        supportPieChart.setRotationAngle(270);// override init position
        supportPieChart.setOnChartValueSelectedListener(this);// register value selected
        supportPieChart.getDescription().setEnabled(false);
        // The legend is disabled above, so these settings only show if it is turned on again.
        Legend l = supportPieChart.getLegend();//use later if need a legend
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        supportPieChart.setEntryLabelColor(Color.WHITE);//textinside the chart
        supportPieChart.setEntryLabelTextSize(12f);//textinside the chart
    }
    /**
     * Sends the chosen side with MyAccount.supportStock. On status 0 the reply's counts replace
     * the local ones and the viewer's entry is moved; on status 99 a maintenance dialog opens. Any
     * other status, a null body or a network failure changes nothing besides
     * currentSupportPosition.
     */
    private void StockSupport(final int position){
        // Stored before the request and even when the code is null, so the vote helpers treat this
        // side as taken and a repeated click on it does not resend.
        currentSupportPosition = position;
        if (getCode() == null ){
            return;
        }
        MyAccount.supportStock(getContext(), getCode(), position, new Callback<com.welvito.co.stockflash.DataModel.StockSupport>() {
            @Override
            public void onResponse(@NonNull Call<StockSupport> call, @NonNull Response<StockSupport> response) {
                if(response.body() != null) {
                    UITool.DebugLog("StockSupport","response Status: ",String.valueOf(response.body().getStatus()));
                    switch (response.body().getStatus()) {
                        case 0:
                            setSupportCounts(response.body().getData().getSupportCounts());
                            // When both lists already hold six or more users, the avatar rows are
                            // full and the viewer's avatar is not moved; only the counts are
                            // refreshed. The rescan would find the avatar on the old side, so the
                            // voted side is set again after it.
                            if(getSupportUsers().get(0).size() >= 6 && getSupportUsers().get(1).size() >= 6){
                                setupVotingData();
                                currentSupportPosition = position;
                            }
                            else{
                                // Order matters: the old entry is removed while positionHashMap
                                // still points at it, because addMyAvatarDataToOpposite clears the
                                // map before recording the new index.
                                removeMyAvatarOnTheList();
                                addMyAvatarDataToOpposite(position);
                                updateAvatarUI();
                                // Redraws counts and chart, then through initAvatarData redraws
                                // the avatars again and rescans for the viewer, which resets
                                // positionHashMap and currentSupportPosition from the updated
                                // lists.
                                setupVotingData();
                            }
                            break;
                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<StockSupport> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Builds the two slices: entry 0 is negativeNum in the down color, entry 1 is positiveNum in
     * the up color. When positiveNum is 0 both become 50; with no votes at all setupVotingData
     * passes 0 and 0, which gives two equal halves.
     */
    private void setData(int positiveNum, int negativeNum) {
        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
        if(positiveNum == 0)
        {
            positiveNum = 50;
            negativeNum = 50;
        }
        for (int i = 0; i < 2; i++) {
            if(i == 0)
            {
                yVals1.add(new PieEntry(negativeNum));
            }
            else
            {
                yVals1.add(new PieEntry(positiveNum));
            }
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setDrawValues(false);
        dataSet.setDrawIcons(true);
        dataSet.setSliceSpace(1f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(MyColorScheme.getColorDown(getContext()));
        colors.add(MyColorScheme.getColorUp(getContext()));
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        supportPieChart.setData(data);
        // Animates the slices in over 2400 ms; highlightValues(null) clears any selected slice
        // before the redraw.
        supportPieChart.animateY(2400, Easing.EasingOption.EaseInOutQuad);
        supportPieChart.highlightValues(null);
        supportPieChart.invalidate();
    }
    /**
     * Hands the scroll offset of this tab's scroll view to the parent. getParentFragment is null
     * when the fragment is not nested, in which case nothing is sent; a parent of another type
     * makes the cast throw.
     */
    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        updateFlexibleSpaceScrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        parentFragment = ((StockDetailFragment)getParentFragment());
        if( parentFragment != null){
            parentFragment.onScrollChanged(scrollY, updateFlexibleSpaceScrollView);
        }
    }
    /**
     * Scrolls this tab's scrollable to the offset, then reports it to the parent using the
     * fragment's root view, so it needs onCreateView to have run.
     */
    @Override
    public void updateFlexibleSpace(int scrollY) {
        updateFlexibleSpaceScrollable = getScrollable();
        updateFlexibleSpaceScrollable.scrollVerticallyTo(scrollY);
        updateFlexibleSpace(scrollY, getView());
    }
    /**
     * Sets both the minimum height and the layout height of the header spacer; a call before
     * initView has found the header is ignored.
     */
    public void setHeaderHeight(int height) {
        if(header == null){
            return;
        }
        header.setMinimumHeight(height);
        headerParam = (ConstraintLayout.LayoutParams)header.getLayoutParams();
        headerParam.height = height;
        header.setLayoutParams(headerParam);
    }
    /**
     * Handles every click this fragment listens to, including the cancel and confirm buttons of
     * the tip-limit dialog. Nothing runs before updateDetail has marked data ready or while the
     * fragment has no context.
     */
    @Override
    public void onClick(View v) {
        if(!isDataReady || getContext() == null){return;}
        switch (v.getId()){
            // A logged-in user with no tips left today sees the limit dialog instead of the form;
            // with tips left the form opens preset to direction 1. A logged-out user is sent to
            // the login screen.
            case R.id.stock_detail_analytics_fragment_add_tips_button:
                System.logFirebaseEvent("detail_stock_info_create_tip", "code", getCode());
                if (MyAccount.isLoginSuccess()){
                    if(isTipCreateFormReady) {
                        isTipCreateFormReady = false;
                        if(MyAccount.getMyProfile() != null &&
                                MyAccount.getMyProfile().getDailyTipLimit() - MyAccount.getMyProfile().getDailyTipCount() == 0){
                            if (runOutOfTipsDialog == null){
                                runOutOfTipsDialog = DialogUtils.ExplanationDialog.showTipCreationRunOutOfLimit(getContext(), this, this);
                            }
                            runOutOfTipsDialog.show();
                            // Reset here because no form opens, so tipsFormCanceled would never
                            // run to clear the guard.
                            isTipCreateFormReady = true;
                            break;
                        }
                        openTipsCreateForm(1);
                    }
                }
                else{
                    stockDetailAnalyticsFragmentListener.LaunchLoginActivity();
                }
                break;
            case R.id.stock_detail_analytics_fragment_tips_review_button:
                // Opens the first tip whose status is 0, 1 or 2. Without such a tip in the list, it
                // falls back to the tip created in this session.
                boolean tipOpened = false;
                if (getTipsList() != null && getTipsList().size() > 0){
                    for(Tips tip: getTipsList()){
                        if(tip.getStatus() == 1
                                || tip.getStatus() == 0
                                || tip.getStatus() == 2){
                            stockDetailAnalyticsFragmentListener.stockTipReviewButtonClicked(generateMyTipDetailData(tip));
                            tipOpened = true;
                            break;
                        }
                    }
                }
                // generateMyTipDetailData returns null when myTip is null, and the listener then
                // receives that null.
                if (!tipOpened && tipReviewButtonJustCreated){
                    stockDetailAnalyticsFragmentListener.stockTipReviewButtonClicked(generateMyTipDetailData(myTip));
                }
                break;
            // Counted and logged before any check. Voting needs a login and a non-empty token.
            // Once a tip has been created on this page the side is fixed: the positive side only
            // shows a message, the negative side only replays the animation.
            case R.id.stock_detail_analytics_fragment_vote_down_button:
                trackerDownCounter++;
                System.logFirebaseEvent("detail_stock_info_send_look_down", "code", getCode());
                if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
                    if (tipReviewButtonJustCreated && currentSupportPosition == 1) {
                        Toast.makeText(getContext(), "You created tips before, which is the opposite side", Toast.LENGTH_SHORT).show();
                    }
                    else if (tipReviewButtonJustCreated && currentSupportPosition == 0) {
                        //already supporting and created tip in this stocks. So not do any support action, just animate
                        negativeVote();
                    }
                    else{
                        // With earlier tips, the first tip's direction decides: direction 0 allows
                        // a negative vote, direction 1 shows a message, and any other direction
                        // does nothing.
                        if (getTipsList() != null && getTipsList().size() != 0){
                            if (getTipsList() != null && getTipsList().size() > 0
                                    && getTipsList().get(0).getDirection() == 0){
                                // Set before negativeVote so that it skips the server call and
                                // only animates.
                                currentSupportPosition = 0;
                                negativeVote();
                            }
                            else if (getTipsList() != null && getTipsList().size() > 0
                                    && getTipsList().get(0).getDirection() == 1){
                                Toast.makeText(getContext(), "You created tips before, which is the opposite side", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            //if tip is ran out, no need this create tip form
                            if(MyAccount.getMyProfile() != null &&
                                    (MyAccount.getMyProfile().getDailyTipLimit() - MyAccount.getMyProfile().getDailyTipCount()) > 0) {
                                // Starts the two-second timer whose end opens the tip form. Unlike
                                // the up button, no limit dialog is shown here when no tips
                                // remain.
                                startTimerCount();
                            }
                            // StockSupport sets currentSupportPosition to 0 synchronously, so the
                            // timer already reads the negative side when it ends two seconds
                            // later.
                            negativeVote();
                        }
                    }
                }else{
                    stockDetailAnalyticsFragmentListener.LaunchLoginActivity();
                }
                break;
            // Mirror of the down-button case for side 1; here the opposite-side message is the
            // localized create_tip_already text.
            case R.id.stock_detail_analytics_fragment_vote_up_button:
                trackerUpCounter++;
                System.logFirebaseEvent("detail_stock_info_send_look_up", "code", getCode());
                if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
                    if (tipReviewButtonJustCreated && currentSupportPosition == 0) {
                        Toast.makeText(getContext(), System.getLocalString("create_tip_already"), Toast.LENGTH_SHORT).show();
                    }
                    else if (tipReviewButtonJustCreated && currentSupportPosition == 1) {
                        //already supporting and created tip in this stocks. So not do any support action, just animate
                        positiveVote();
                    }
                    else{
                        if (getTipsList() != null && getTipsList().size() != 0){
                            if (getTipsList() != null && getTipsList().size() > 0
                                    && getTipsList().get(0).getDirection() == 1){
                                // Set before positiveVote so that it skips the server call and
                                // only animates.
                                currentSupportPosition = 1;
                                positiveVote();
                            }
                            else if (getTipsList() != null && getTipsList().size() > 0
                                    && getTipsList().get(0).getDirection() == 0){
                                Toast.makeText(getContext(), System.getLocalString("create_tip_already"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            //if tip is ran out, no need this create tip form
                            if(MyAccount.getMyProfile() != null &&
                                    (MyAccount.getMyProfile().getDailyTipLimit() - MyAccount.getMyProfile().getDailyTipCount()) > 0) {
                                startTimerCount();
                            }
                            else if (MyAccount.getMyProfile() != null &&
                                    (MyAccount.getMyProfile().getDailyTipLimit() - MyAccount.getMyProfile().getDailyTipCount()) == 0
                                    && !SystemCache.isTipRunOutOfLimitRemindedToday(getContext())){
                                // With no tips left, the limit dialog is shown at most once per
                                // day, tracked in SystemCache; the vote below still goes through.
                                if (runOutOfTipsDialog == null){
                                    runOutOfTipsDialog = DialogUtils.ExplanationDialog.showTipCreationRunOutOfLimit(getContext(), this, this);
                                }
                                runOutOfTipsDialog.show();
                                SystemCache.setTipRunOutOfLimitRemindedToday(getContext());
                            }
                            // Sets currentSupportPosition to 1 if it was not already, which a
                            // running timer then reads when it ends.
                            positiveVote();
                        }
                    }
                }else{
                    stockDetailAnalyticsFragmentListener.LaunchLoginActivity();
                }
                break;
            // Cancel button of the tip-limit dialog: closes it and does nothing else.
            case R.id.title_subtitle_yes_no_dialog_left_tv:
                //cancel
                if ( runOutOfTipsDialog != null){
                    runOutOfTipsDialog.dismiss();
                }
                break;
            // Confirm button of the tip-limit dialog: tells the host the viewer has run out of
            // tips, then closes the dialog.
            case R.id.title_subtitle_yes_no_dialog_right_tv:
                //confirm
                if ( runOutOfTipsDialog != null){
                    stockDetailAnalyticsFragmentListener.runOutOfAvailableTip();
                    runOutOfTipsDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Copies every field of the tip into a new Tips whose author is built from the logged-in
     * account's profile. Returns null for a null tip, when not logged in, or when the account UID
     * is -1.
     */
    private Tips generateMyTipDetailData(Tips tip) {
        if (tip == null)
            return null;
        if (MyAccount.isLoginSuccess() && MyAccount.getUID() != -1) {
            FriendBasicInfo basicInfo = new FriendBasicInfo(
                    MyAccount.getUID(), MyAccount.getMyProfile().getName(), MyAccount.getMyProfile().getLevel(),
                    MyAccount.getMyProfile().getProfilePic(), MyAccount.getMyProfile().getHitRate(),
                    MyAccount.getMyProfile().getRetRate(), MyAccount.getMyProfile().isFollowing());
            return new Tips(tip.getTipId(), tip.getStockCode(), tip.getStockName(), tip.getDirection(), tip.getExpiryTime(),
                    tip.getCreateTime(), tip.getEndTime(), tip.getPrice(), tip.getStockPrice(), tip.getEndPrice(),
                    tip.getSuspended(),  tip.getBuff(), tip.getStopGainPrice(), tip.getStopLossPrice(), tip.getStopGain(),
                    tip.getStopLoss(), tip.getRetRate(), tip.getComment(), tip.getReactionCount(), tip.getCommentCount(),
                    tip.getFbCommentCount(), tip.getUserReaction(), tip.getStatus(), tip.getUrl(), basicInfo);
        }
        return null;
    }
    /**
     * Opens the tip creation dialog for this code with the stored price and the given direction;
     * the dialog gets this fragment as its target with request code 1 and reports back through the
     * listener methods. Does nothing without a context, a code or a login.
     */
    private void openTipsCreateForm(int direction){

        if (getContext() == null || getCode() == null || !MyAccount.isLoginSuccess()){
            return;
        }
        // The name's language text is passed when a name was set, otherwise an empty string.
        StockTipsCreateFormDialogFragment dialogFragment = StockTipsCreateFormDialogFragment.newInstance(
                8,4,true, false, getCode(),
                (getIndexOrStockName() != null) ? getIndexOrStockName().getLang() : "", -1, getPrice(), direction);
        dialogFragment.setTargetFragment(this, 1);
        dialogFragment.show(getFragmentManager(), "blur_sample");
    }
    /**
     * Both chart selection callbacks do nothing, so tapping a slice only highlights it.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }
    @Override
    public void onNothingSelected() {
    }
    /**
     * Cancels the timer first so its onFinish cannot open a form on a fragment being destroyed,
     * then reports the up and down click counts as separate events.
     */
    @Override
    public void onDestroy() {
        UITool.DebugLog("StockDetailAnalyticsFragment_degbug", "onDestroy", "start");
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if(getContext() != null) {
            if (trackerUpCounter > 0) {
                TrackingHelper.saveEvent(getContext(), "stock_support", "stock_code", getCode(), "direction", currentSupportPosition, "count", trackerUpCounter);
            }
            if (trackerDownCounter > 0) {
                TrackingHelper.saveEvent(getContext(), "stock_support", "stock_code", getCode(), "direction", currentSupportPosition, "count", trackerDownCounter);
            }
        }
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        UITool.DebugLog("StockDetailAnalyticsFragment_degbug", "onDetach", "start");
        super.onDetach();
    }

    /**
     * Entry point for the host once detail data is loaded; o must be a StockDetail or an
     * IndexDetail, any other type leaves the data fields as they were. The whole call is skipped
     * while the fragment has no activity.
     */
    public void updateDetail(Name name, Object o) {
        if( getActivity() != null){
            isDataReady = true;
            setupListener();
            generalDataSetup(o);
            setIndexOrStockName(name);
            setupTipsButton();
            setupVotingData();
            // shimmerLayout is found in initView, so this must not run before onCreateView.
            shimmerLayout.stopShimmerAnimation();
            shimmerLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Copies code, vote counts, voter lists, tips and price from either detail type. An index uses
     * its value as the price and is never treated as suspended.
     */
    private void generalDataSetup(Object data){
        if (data instanceof StockDetail){
            StockDetail result = (StockDetail)data;
            mCode = ((StockDetail) data).getStockCode();
            mSupportCounts = result.getSupportCounts();
            mSupportUsers = result.getSupportUsers();
            mTipsList = result.getTips();
            mPrice = result.getPrice();
            isStockSuspended = (result.getSuspended() == 1);
        }
        else if (data instanceof IndexDetail){
            IndexDetail result = (IndexDetail)data;
            mCode = result.getStockCode();
            mSupportCounts = result.getSupportCounts();
            mSupportUsers = result.getSupportUsers();
            mTipsList = result.getTips();
            mPrice = result.getVal();
            isStockSuspended = false;
        }
    }
    /**
     * Chooses between the add-tip and tip-review buttons. A suspended stock hides both; a first
     * tip with status 0, 1 or 2 shows review with its return rate; a tip created on this page
     * shows review at a zero rate; otherwise the add button is shown.
     */
    private void setupTipsButton() {
        UITool.DebugLog("StockDetailAnalyticsFragment_degbug", "setupTipsButton", "start");
        if (isStockSuspended){
            addTipsButton.setVisibility(View.GONE);
            tipReviewButton.setVisibility(View.GONE);
            return;
        }
        // The review branch for an earlier tip is skipped once a tip has been created here, so the
        // just-created branch below wins.
        if (!tipReviewButtonJustCreated && getTipsList() != null && getTipsList().size() > 0 && getTipsList().get(0) != null
                && (getTipsList().get(0).getStatus() == 1
                || getTipsList().get(0).getStatus() == 0
                || getTipsList().get(0).getStatus() == 2))
        {
            addTipsButton.setVisibility(View.GONE);
            tipReviewButton.setVisibility(View.VISIBLE);
            tipReviewButton.setOnClickListener(this);
            double percentage = getTipsList().get(0).getRetRate();
            String sumPrice;
            // Positive rates get a leading plus sign; zero and negative rates do not, as a
            // negative value carries its own minus.
            if (percentage > 0){
                sumPrice = "+" + Formatter.roundTwoDecimalPlace(percentage) + "%";
            }
            else{
                sumPrice = Formatter.roundTwoDecimalPlace(percentage) + "%";
            }
            tipReviewReturnRateTv.setText(sumPrice);
            // Color indicator 2 for a zero rate, 1 for a gain, 0 for a loss.
            if (percentage == 0) setupTipReviewButtonColor(getContext(), 2);
            else if (percentage > 0) setupTipReviewButtonColor(getContext(), 1);
            else setupTipReviewButtonColor(getContext(), 0);
        }
        else if (tipReviewButtonJustCreated){
            // A tip created here has no return yet, so the rate is shown as zero with the neutral
            // color.
            addTipsButton.setVisibility(View.GONE);
            tipReviewButton.setVisibility(View.VISIBLE);
            tipReviewButton.setOnClickListener(this);
            tipReviewReturnRateTv.setText(Formatter.roundTwoDecimalPlace(0.0) + "%");
            setupTipReviewButtonColor(getContext(), 2);
        }
        else {
            addTipsButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Starts a two-second countdown, or restarts it from the full two seconds if it is already
     * running, whose end opens the tip creation form. Skipped for a suspended stock.
     */
    private void startTimerCount(){
        if(isStockSuspended){
            return;
        }
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countDown = (int) (millisUntilFinished / 1000);
                    if (countDown == 0) {
                        onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    // Returns once the fragment is detached, since the dialogs and the form need a
                    // context.
                    if(getContext() == null){
                        return;
                    }

                    // With no tips left and no reminder yet today, the limit dialog is shown and
                    // the reminder is recorded; the form is still opened below.
                    if(MyAccount.getMyProfile() != null && (MyAccount.getMyProfile().getDailyTipLimit() - MyAccount.getMyProfile().getDailyTipCount()) == 0
                            && !SystemCache.isTipRunOutOfLimitRemindedToday(getContext())){

                        if (runOutOfTipsDialog == null){
                            runOutOfTipsDialog = DialogUtils.ExplanationDialog.showTipCreationRunOutOfLimit(getContext(), StockDetailAnalyticsFragment.this, StockDetailAnalyticsFragment.this);
                        }
                        runOutOfTipsDialog.show();
                        SystemCache.setTipRunOutOfLimitRemindedToday(getContext());
                    }
                    // Opens the form preset to the side held in currentSupportPosition, which the
                    // vote click set before the timer ended.
                    openTipsCreateForm(currentSupportPosition);

                    if (countDownTimer != null){
                        countDownTimer.cancel();
                    }
                }
            };
        }
        // Cancelling first makes a second vote within two seconds restart the countdown instead of
        // running two.
        countDownTimer.cancel();
        countDownTimer.start();
    }
    /**
     * Indicator 0 means a loss, 1 a gain and 2 a zero return, as passed by setupTipsButton.
     */
    private void setupTipReviewButtonColor(Context context, int indicator){
        MyColorScheme.setTipReviewButtonButton(context, indicator, tipReviewButton, tipReviewReturnRateLabel, tipReviewReturnRateTv);
    }
    /**
     * Writes counts and percentages in the side colors, redraws the pie chart, then redraws the
     * avatars. Returns at once without a context.
     */
    private void setupVotingData() {
        UITool.DebugLog("StockDetailAnalyticsFragment_degbug", "setupVotingData", "start");
        if(getContext() == null){return;}
        if (getSupportCounts() != null && getSupportCounts().length == 2){
            if(voteNegativeNum != null) {
                voteNegativeNum.setText(String.valueOf(getSupportCounts()[0]) + "人");
                voteNegativeNum.setTextColor(MyColorScheme.getColorDown(getContext()));
            }
            if(votePositiveNum != null) {
                votePositiveNum.setText(String.valueOf(getSupportCounts()[1])+ "人");
                votePositiveNum.setTextColor(MyColorScheme.getColorUp(getContext()));
            }
            float negative = getSupportCounts()[0];
            float positive = getSupportCounts()[1];

            float total = negative + positive;
            // Each side is rounded on its own: 3 negative and 1 positive give total 4, so 75% and
            // 25%; with a zero total both show 0%.
            int negativePercent = (total > 0) ? Math.round((negative/total)*100f) : 0;
            int positivePercent = (total > 0) ? Math.round((positive/total)*100f) : 0;
            if(voteNegativePct!= null) {
                voteNegativePct.setText(String.valueOf(negativePercent) + "%");
                voteNegativePct.setTextColor(MyColorScheme.getColorDown(getContext()));

            }
            if(votePositivePct!= null) {
                votePositivePct.setText(String.valueOf(positivePercent) + "%");
                votePositivePct.setTextColor(MyColorScheme.getColorUp(getContext()));
            }
            // setData takes the positive value first, the reverse of the order used for the text
            // views above.
            setData(positivePercent, negativePercent);
        }
        // initAvatarData also rescans the shown voters for the viewer, updating positionHashMap
        // and currentSupportPosition.
        if (getSupportUsers() != null){
            initAvatarData();
        }
    }

    /**
     * Redraws the avatars after a vote moved the viewer's entry. When both lists end up empty, the
     * viewer's own entry is added to the side given by currentSupportPosition, positive for
     * anything other than 0, and shown in that side's first slot.
     */
    private void updateAvatarUI(){
        if (getContext() == null){return;}
        clearAvatarListUI();
        int negativeSize = 0;
        int positiveSize = 0;
        // A list of up to six users shows all of them; a longer list fills 18 / 3 = 6 slots.
        negativeSize = (getSupportUsers().get(0) != null && getSupportUsers().get(0).size() <= 6) ?
                getSupportUsers().get(0).size() : VOTE_ICON_TOTAL_SIZE_PER_CLICK/3;
        positiveSize = (getSupportUsers().get(1) != null && getSupportUsers().get(1).size() <= 6) ?
                getSupportUsers().get(1).size() : VOTE_ICON_TOTAL_SIZE_PER_CLICK/3;

        if ( negativeSize > 0) {
            for (int i = 0; i < negativeSize; i++) {
                Glide.with(getContext())
                        .load(UITool.getResizedImageUrl(getSupportUsers().get(0).get(i).getProfilePic(), 50))
                        .apply(RequestOptions.placeholderOf(R.drawable.stockviva_avatar_100x100).circleCrop())
                        .apply(RequestOptions.circleCropTransform())
                        .into(nAvatar[i]);
                final int position = i;
                nAvatar[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stockDetailAnalyticsFragmentListener.StockVoterUserClicked(getSupportUsers().get(0).get(position).getUid(),
                                getSupportUsers().get(0).get(position).getName());
                    }
                });
            }
        }
        if ( positiveSize > 0) {
            for (int i = 0; i < positiveSize; i++) {
                Glide.with(getContext())
                        .load(UITool.getResizedImageUrl(getSupportUsers().get(1).get(i).getProfilePic(), 50))
                        .apply(RequestOptions.placeholderOf(R.drawable.stockviva_avatar_100x100).circleCrop())
                        .apply(RequestOptions.circleCropTransform())
                        .into(pAvatar[i]);
                final int position = i;
                pAvatar[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stockDetailAnalyticsFragmentListener.StockVoterUserClicked(getSupportUsers().get(1).get(position).getUid(),
                                getSupportUsers().get(1).get(position).getName());
                    }
                });
            }
        }
        // Both sizes zero means neither list holds anyone, not even the viewer, so the viewer's
        // entry is added here and its index 0 recorded.
        if(positiveSize == 0 && negativeSize == 0){
            if(currentSupportPosition == 0){
                getSupportUsers().get(0).add(getMyAvatarData());
                //display upate
                Glide.with(getContext())
                        .load(UITool.getResizedImageUrl(getSupportUsers().get(0).get(0).getProfilePic(), 50))
                        .apply(RequestOptions.placeholderOf(R.drawable.stockviva_avatar_100x100).circleCrop())
                        .apply(RequestOptions.circleCropTransform())
                        .into(nAvatar[0]);
                //update reference
                positionHashMap.clear();
                positionHashMap.put("negative", 0);
            }
            else{
                getSupportUsers().get(1).add(getMyAvatarData());
                //display upate
                Glide.with(getContext())
                        .load(UITool.getResizedImageUrl(getSupportUsers().get(1).get(0).getProfilePic(), 50))
                        .apply(RequestOptions.placeholderOf(R.drawable.stockviva_avatar_100x100).circleCrop())
                        .apply(RequestOptions.circleCropTransform())
                        .into(pAvatar[0]);
                //update reference
                positionHashMap.clear();
                positionHashMap.put("positive", 0);
            }
        }
    }

    /**
     * Returns the same object on every call. Its fields are filled only if the account was logged
     * in with a valid UID on the first call; otherwise it stays an empty SupportUser.
     */
    private SupportUser getMyAvatarData() {
        if(myAvatarData == null){
            myAvatarData = new SupportUser();
            if (MyAccount.isLoginSuccess() && MyAccount.getUID() != -1){
                myAvatarData.setLevel(-1);
                myAvatarData.setName(MyAccount.getNAME());
                myAvatarData.setProfilePic(MyAccount.getMyProfile().getProfilePic());
                myAvatarData.setUid(MyAccount.getUID());
            }
        }
        return myAvatarData;
    }

    /**
     * Empties all twelve slots and drops their click listeners, so a slot left unused by the next
     * draw cannot open a voter.
     */
    private void clearAvatarListUI(){
        for (int i = 0; i < 6; i++) {
            nAvatar[i].setImageDrawable(null);
            pAvatar[i].setImageDrawable(null);
            nAvatar[i].setOnClickListener(null);
            pAvatar[i].setOnClickListener(null);
        }
    }

    /**
     * Removes the viewer's avatar at the index stored in positionHashMap. Only runs while that
     * list is not empty.
     */
    private void removeMyAvatarOnTheList(){
        // The negative key is checked first; since the map holds one key at most, only one list is
        // touched. The stored Integer unboxes to int, so remove(int) removes by index rather than
        // by value.
        if(!positionHashMap.isEmpty() && positionHashMap.containsKey("negative") &&
                getSupportUsers().get(0).size() > 0){
            int index = positionHashMap.get("negative");
            getSupportUsers().get(0).remove(index);
        }
        else if (!positionHashMap.isEmpty() && positionHashMap.containsKey("positive") &&
                getSupportUsers().get(1).size() > 0) {
            int index = positionHashMap.get("positive");
            getSupportUsers().get(1).remove(index);
        }
    }

    /**
     * Adds the viewer's entry to the list for the given side and records its index. A list that
     * already holds six entries is left unchanged and the map stays empty, so a later removal
     * finds nothing to remove.
     */
    private void addMyAvatarDataToOpposite(int position){
        positionHashMap.clear();
        switch (position){
            case 0: //negative chosen, so add to negative list
                if(getSupportUsers().get(0).size() < 6){
                    getSupportUsers().get(0).add(getMyAvatarData());
                    positionHashMap.put("negative", getSupportUsers().get(0).size() - 1);
                }
                break;
            case 1: //positive chosen, so add to positive list
                if(getSupportUsers().get(1).size() < 6 ){
                    getSupportUsers().get(1).add(getMyAvatarData());
                    positionHashMap.put("positive", getSupportUsers().get(1).size() - 1);
                }
                break;
        }
    }
    /**
     * Fills up to six slots per side and, while doing so, looks for the logged-in viewer among the
     * shown voters to set positionHashMap and currentSupportPosition. A viewer past the sixth
     * entry of a list is not found.
     */
    private void initAvatarData(){
        UITool.DebugLog("StockDetailAnalyticsFragment_degbug", "initAvatarData", "start");
        clearAvatarListUI();
        int negativeSize = 0;
        int positiveSize = 0;
        // Clamped to 0 through 6: a list of 9 users fills 6 slots, an empty or null list fills
        // none.
        negativeSize = (getSupportUsers().get(0) != null && getSupportUsers().get(0).size() > 0) ?
                (getSupportUsers().get(0).size() <= 6) ? getSupportUsers().get(0).size() : 6
                : 0;
        positiveSize = (getSupportUsers().get(1) != null && getSupportUsers().get(1).size() > 0) ?
                (getSupportUsers().get(1).size() <= 6) ? getSupportUsers().get(1).size() : 6
                : 0;
        if ( negativeSize > 0) {
            for (int i = 0; i < negativeSize; i++) {
                //found if the viewer has voted or not. then set UI state automatically
                if(MyAccount.isLoginSuccess() && MyAccount.getUID() != -1 &&
                        getSupportUsers().get(0).get(i).getUid() == MyAccount.getUID()){
                    positionHashMap.clear();
                    positionHashMap.put("negative", i);
                    currentSupportPosition = 0;
                }
                Glide.with(getContext())
                        .load(UITool.getResizedImageUrl(getSupportUsers().get(0).get(i).getProfilePic(), 50))
                        .apply(RequestOptions.placeholderOf(R.drawable.stockviva_avatar_100x100).circleCrop())
                        .apply(RequestOptions.circleCropTransform())
                        .into(nAvatar[i]);
                final int position = i;
                nAvatar[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time because the lists can shrink after this listener
                        // was set, for example when the viewer's entry is removed.
                        if (position > getSupportUsers().get(0).size() - 1){
                            return;
                        }
                        stockDetailAnalyticsFragmentListener.StockVoterUserClicked(getSupportUsers().get(0).get(position).getUid(),
                                getSupportUsers().get(0).get(position).getName());
                    }
                });
            }
        }
        // The positive scan runs after the negative one and clears the map, so a viewer found on
        // both sides ends up recorded as positive.
        if ( positiveSize > 0) {
            for (int i = 0; i < positiveSize; i++) {

                //found if the viewer has voted or not. then set UI state automatically
                if(MyAccount.isLoginSuccess() && MyAccount.getUID() != -1 &&
                        getSupportUsers().get(1).get(i).getUid() == MyAccount.getUID()){
                    positionHashMap.clear();
                    positionHashMap.put("positive", i);
                    currentSupportPosition = 1;
                }
                Glide.with(getContext())
                        .load(UITool.getResizedImageUrl(getSupportUsers().get(1).get(i).getProfilePic(), 50))
                        .apply(RequestOptions.placeholderOf(R.drawable.stockviva_avatar_100x100).circleCrop())
                        .apply(RequestOptions.circleCropTransform())
                        .into(pAvatar[i]);
                final int position = i;
                pAvatar[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position > getSupportUsers().get(1).size() -1){return;}
                        stockDetailAnalyticsFragmentListener.StockVoterUserClicked(getSupportUsers().get(1).get(position).getUid(),
                                getSupportUsers().get(1).get(position).getName());
                    }
                });
            }
        }
    }
    public Tips getMyTip() { return myTip;}

    /**
     * Called by the tip dialog after a tip is created: stores the tip, plays the vote for its
     * direction, which also sends the vote if the side differs, switches the page to the review
     * state and tells the host.
     */
    @Override
    public void tipsCreatedSuccessfully(Tips myTip) {
        this.myTip = myTip;
        if (myTip.getDirection() == 1) positiveVote();
        else if (myTip.getDirection() == 0) negativeVote();
        // Must be set before setupTipsButton runs, so that the just-created review branch is
        // taken.
        setTipReviewButtonJustCreated(true);
        if(getContext() != null) {
            setupTipsButton();
        }
        stockDetailAnalyticsFragmentListener.stockTipJustCreated(generateMyTipDetailData(myTip));
    }

    /**
     * Re-arms the add-tip button after the form closes without a new tip.
     */
    @Override
    public void tipsFormCanceled() {
        isTipCreateFormReady = true;
    }

    public boolean isTipReviewButtonJustCreated() {
        return tipReviewButtonJustCreated;
    }

    /**
     * Also read by onClick, where it fixes the vote side and makes the review button fall back to
     * myTip.
     */
    public void setTipReviewButtonJustCreated(boolean tipReviewButtonJustCreated) {
        this.tipReviewButtonJustCreated = tipReviewButtonJustCreated;
    }

}
