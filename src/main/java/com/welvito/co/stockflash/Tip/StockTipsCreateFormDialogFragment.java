/*
 * Runs a blurred dialog form where a user publishes a stock tip. It covers direction (1 bullish, 0
 * bearish), validity period, optional stop-gain and stop-loss percentages, a comment and a buff
 * value, and sends them through MyAccount.createTip. Fragment arguments are read in onAttach,
 * which also starts a short countdown; the submit button only becomes usable when that countdown
 * finishes. onCreateDialog finds every view, then fills labels, data and listeners in that order.
 * Stop percentages are shared fields changed by taps, by long-press repeat runnables and by the
 * clear and direction actions. The outcome is reported to the target fragment through the nested
 * listener interface.
 */
package com.welvito.co.stockflash.Tip;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.co.stockflash.DataModel.FetchConfig;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.DataModel.TipsCreate;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.DecimalDigitsInputFilter;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.welvito.co.stockflash.ToolUtil.Formatter.roundThreeDecimalPlace;
import static com.welvito.co.stockflash.ToolUtil.Formatter.roundTwoDecimalPlace;

/**
 * Dialog fragment whose blur settings come from its arguments. It also implements click,
 * long-click and touch handling for its own views.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StockTipsCreateFormDialogFragment extends SupportBlurDialogFragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Argument keys written by newInstance and read back in onAttach; the two sides must use the
     * same constants.
     */
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
    private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
    private static final String BUNDLE_KEY_STOCK_CODE = "bundle_key_stock_code";
    private static final String BUNDLE_KEY_STOCK_NAME = "bundle_key_stock_name";
    private static final String BUNDLE_KEY_STOCK_PRICE = "bundle_key_stock_price";
    private static final String BUNDLE_KEY_DEFAULT_DIRECTION = "bundle_key_default_direction" ;
    private static final String BUNDLE_KEY_STOCK_BUFF = "bundle_key_stock_buff";

    /**
     * Dialog built in onCreateDialog and dismissed on a successful submit.
     */
    private Dialog mDialog;
    private int defaultDirection =  1; //1 --> 看好, 0 --> 看淡, default is bullish
    private float mDownScaleFactor; // bitmap size down scaling factor
    private int mRadius; // blurring intensity
    private boolean mDimming; // dim the background, API >= 11
    private boolean mDebug; // show the time elapsed to blur the Background

    /**
     * Stock identity and price copied from the arguments; mStockPrice is the base for every
     * stop-gain and stop-loss price.
     */
    private String mStockCode;
    private String mStockName;
    private double mStockPrice;
    private int mBuff;

    /* View components */
    private ConstraintLayout positiveBtn;
    private ConstraintLayout negativeBtn;
    private TextView positiveTV;
    private TextView negativeTV;
    private TextView stockNameLabel;
    private TextView stockPriceLabel;
    private TextView purchaseDateLabel;
    private TextView arrivaDateLabel;
    private TextView stopGainLabel;
    private TextView stopLossLabel;
    private TextView tradeReminderLabel;
    private TextView submitButtonTv;
    private TextView dailyLimitLabel;


    /**
     * Number of day-button slots, set from variableDayTextIds.length in onCreateDialog; the loops
     * in setupListener and updateAllDayButtonUnselectedUI rely on it being set first.
     */
    private int variableDayTextIdsLength = 0;
    /**
     * Six day-option TextViews, filled in the same order as variableDayTextIds so that index i of
     * both arrays refers to the same button.
     */
    private TextView[] variableDaysTexts = new TextView[6];
    /**
     * View ids of the day options; onClick maps each id to its position 0 to 5, which is also the
     * index into the config's tip period list.
     */
    private int[] variableDayTextIds = {
            R.id.stock_detail_tips_form_first_tv,
            R.id.stock_detail_tips_form_second_tv,
            R.id.stock_detail_tips_form_third_tv,
            R.id.stock_detail_tips_form_fourth_tv,
            R.id.stock_detail_tips_form_fifth_tv,
            R.id.stock_detail_tips_form_sixth_tv
    };
    /**
     * Shows the end date of the selected period, updated in updateDayButtonSelectedUI.
     */
    private TextView arrivalDateTv;

    private ScrollView scrollView;
    private ImageView closeButton;
    private TextView stockName;
    private TextView stockPrice;
    private ImageView priceQuestionMarkIcon;
    private ConstraintLayout questionDescriptionLayer;
    private ConstraintLayout questionDescriptionLayerFrame;
    private TextView purchaseDate;
    private TextView stopGainValue;
    private TextView stopLossValue;
    private EditText stopGainET;
    private EditText stopLossET;
    private EditText commentET;
    private TextView availableTipsCount;
    private ImageView clearStopLossValueBtn;
    private ImageView clearStopGainValueBtn;
    private ImageView lossIncrementBtn;
    private ImageView lossDecrementBtn;
    private ImageView gainIncrementBtn;
    private ImageView gainDecrementBtn;
    private TextView halfBuffTV;
    private TextView doubleBuffTV;
    private TextView noneBuffTV;

    /**
     * Number of days of the chosen period, sent as the period in submitTips; it is replaced by the
     * config value when a day button is selected.
     */
    private int dayBtnSelected = 15; //Default value is 15
    /**
     * Target prices derived from mStockPrice and the percentages; 0 together with "--" on screen
     * means unset.
     */
    private double currentStopGainValue;
    private double currentStopLossValue;
    /**
     * Percentages sent to the server. 0 means the user has not set a stop; the first increment
     * jumps straight to 3.
     */
    private double stopGainPct = 0; //Default value is "--"
    private double stopLossPct = 0; //Default value is "--"
    /**
     * Direction sent with the tip: 1 bullish, 0 bearish, set by positiveBtnSelected.
     */
    private int directionVoted = 1;
    /**
     * Buff value sent with every submit; nothing in this class changes it from 0.
     */
    private int buffSelected = 0;
    /**
     * Whole seconds left on the countdown, shown on the submit button while it runs.
     */
    private int countDown;
    /**
     * Countdown created in startTimerCount and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    //Button increment and decrement
    /* Timer initialize */
    private static final int REP_DELAY = 50;
    /**
     * Separate handlers for gain and loss, so one side's repeat chain can run at the same time as
     * the other's.
     */
    private Handler repeatGainUpdateHandler = new Handler();
    private Handler repeatLossUpdateHandler = new Handler();
    /**
     * Each flag is set by onLongClick and cleared by onTouch on release or cancel; while a flag is
     * true, the matching runnable re-posts itself every REP_DELAY ms.
     */
    private boolean mAutoGainIncrement = false;
    private boolean mAutoGainDecrement = false;
    private boolean mAutoLossIncrement = false;
    private boolean mAutoLossDecrement = false;
    /**
     * Guards the submit action. It becomes true when the countdown ends and is false while a
     * create request is in flight.
     */
    private boolean submitButtonIsReady = false;

    /**
     * Target fragment cast in onAttach; it receives both success and cancel notifications.
     */
    private StockTipsCreateFormDialogFragmentListener stockTipsCreateFormDialogFragmentListener;


    /**
     * Packs every setting into the argument Bundle so the values can be read again in onAttach,
     * including after the fragment is recreated.
     */
    public static StockTipsCreateFormDialogFragment newInstance(int radius, float downScaleFactor, boolean dimming, boolean debug, String stockCode, String stockName, int buff, double stockPrice, int defaultDirection) {
        StockTipsCreateFormDialogFragment blurDialogFragment = new StockTipsCreateFormDialogFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, radius);
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor);
        args.putBoolean(BUNDLE_KEY_DIMMING, dimming);
        args.putBoolean(BUNDLE_KEY_DEBUG, debug);
        args.putString(BUNDLE_KEY_STOCK_CODE, stockCode);
        args.putString(BUNDLE_KEY_STOCK_NAME, stockName);
        args.putInt(BUNDLE_KEY_STOCK_BUFF, buff);
        args.putDouble(BUNDLE_KEY_STOCK_PRICE, stockPrice);
        args.putInt(BUNDLE_KEY_DEFAULT_DIRECTION, defaultDirection);
        blurDialogFragment.setArguments(args);
        return blurDialogFragment;
    }

    /**
     * Reads the arguments before any view exists. A missing Bundle leaves the fields at their
     * defaults, for example defaultDirection stays 1.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();

        if (args != null) {
            mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
            mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
            mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
            mDebug = args.getBoolean(BUNDLE_KEY_DEBUG);
            mStockCode = args.getString(BUNDLE_KEY_STOCK_CODE);
            mStockName = args.getString(BUNDLE_KEY_STOCK_NAME);
            mBuff = args.getInt(BUNDLE_KEY_STOCK_BUFF);
            mStockPrice = args.getDouble(BUNDLE_KEY_STOCK_PRICE);
            defaultDirection = args.getInt(BUNDLE_KEY_DEFAULT_DIRECTION);
        }
        // The cast throws ClassCastException if the target fragment does not implement the
        // listener, and yields null if no target was set.
        stockTipsCreateFormDialogFragmentListener = (StockTipsCreateFormDialogFragmentListener) getTargetFragment();
        // The countdown starts here, before onCreateDialog has created submitButtonTv, which is
        // why onTick null-checks that view.
        startTimerCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the form. All views are found first, because initStaticText, setupData and
     * setupListener dereference those fields.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent; the AlertDialog supplies the container through setView.
        View v = inflater.inflate(R.layout.stock_detail_tips_create_form_dialog_fragment, null);

        /* Init Widget Component */
        scrollView = (ScrollView) v.findViewById(R.id.stock_detail_tips_form_scroll_view);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // The form width is 75% of the screen width, e.g. 1080 px gives (int)(810.0) = 810 px. The
        // explanation overlay below uses the same width.
        int dialogWidth = (int) (System.getScreenWidth() * 0.75);
        param.width = dialogWidth;
        scrollView.setLayoutParams(param);

        closeButton = (ImageView) v.findViewById(R.id.stock_detail_tips_form_close_btn);
        availableTipsCount = (TextView) v.findViewById(R.id.stock_detail_tips_create_form_tips_daily_limit_tv);
        stockName = (TextView) v.findViewById(R.id.stock_detail_tips_form_stock_name);
        stockPrice = (TextView) v.findViewById(R.id.stock_detail_tips_form_stock_price);
        priceQuestionMarkIcon = (ImageView) v.findViewById(R.id.stock_detail_tips_form_stock_price_question_icon);

        purchaseDate = (TextView) v.findViewById(R.id.stock_detail_tips_form_purchase_date);
        //2:EditText Stop Gain/Loss
        stopGainET = (EditText) v.findViewById(R.id.stock_detail_tips_form_stop_gain_et);
        stopLossET = (EditText) v.findViewById(R.id.stock_detail_tips_form_stop_loss_et);

        //3: StopGain/Loss Value
        stopLossValue = (TextView) v.findViewById(R.id.stock_detail_tips_form_stop_loss_value);
        stopGainValue = (TextView) v.findViewById(R.id.stock_detail_tips_form_stop_gain_value);

        //4: clear Value Button
        clearStopLossValueBtn = (ImageView) v.findViewById(R.id.stock_detail_tips_form_clear_stop_loss_value);
        clearStopGainValueBtn = (ImageView) v.findViewById(R.id.stock_detail_tips_form_clear_stop_gain_value);

        //Populate Days Option
        variableDayTextIdsLength = variableDayTextIds.length;
        // Fills variableDaysTexts in id order, so later index-based lookups match the onClick id
        // mapping.
        for(int index = 0; index < variableDayTextIdsLength; index ++){
            variableDaysTexts[index] = (TextView) v.findViewById(variableDayTextIds[index]);
        }

        //5: positive negative Button
        positiveBtn = (ConstraintLayout) v.findViewById(R.id.stock_detail_tips_form_positive_btn);
        negativeBtn = (ConstraintLayout) v.findViewById(R.id.stock_detail_tips_form_negative_btn);

        //6: comment
        commentET = (EditText) v.findViewById(R.id.stock_detail_tips_form_comment_et);

        //7. Loss Increment
        lossIncrementBtn = (ImageView) v.findViewById(R.id.stock_detail_tips_form_stop_loss_increment);
        lossDecrementBtn = (ImageView) v.findViewById(R.id.stock_detail_tips_form_stop_loss_decrement);
        stopLossET.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});

        //8. Gain Increment
        gainIncrementBtn = (ImageView) v.findViewById(R.id.stock_detail_tips_form_stop_gain_increment);
        gainDecrementBtn = (ImageView) v.findViewById(R.id.stock_detail_tips_form_stop_gain_decrement);
        stopGainET.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});

        //9. Label
        dailyLimitLabel = (TextView) v.findViewById(R.id.stock_detail_tips_create_form_tips_daily_limit_label);
        positiveTV = (TextView) v.findViewById(R.id.stock_detail_tips_form_positive_tv);
        negativeTV = (TextView) v.findViewById(R.id.stock_detail_tips_form_negative_tv);

        stockNameLabel = (TextView) v.findViewById(R.id.stock_detail_tips_form_stock_name_label);
        stockPriceLabel = (TextView) v.findViewById(R.id.stock_detail_tips_form_stock_price_label);
        purchaseDateLabel = (TextView) v.findViewById(R.id.stock_detail_tips_form_purchase_date_label);
        arrivaDateLabel = (TextView) v.findViewById(R.id.stock_detail_tips_form_arrival_date_label);
        arrivalDateTv = (TextView) v.findViewById(R.id.stock_detail_tips_form_arrival_date_tv);
        stopGainLabel = (TextView) v.findViewById(R.id.stock_detail_tips_form_stop_gain_label);
        stopLossLabel = (TextView) v.findViewById(R.id.stock_detail_tips_form_stop_loss_label);
        tradeReminderLabel = (TextView) v.findViewById(R.id.stock_detail_tips_form_reminder_tv);

        //11. Submit Button
        submitButtonTv = (TextView) v.findViewById(R.id.stock_detail_tips_form_submit_button_tv);

        //Question Descrption
        questionDescriptionLayer = (ConstraintLayout) v.findViewById(R.id.tip_creation_explanation_overlay);
        // Resizes the explanation overlay to the scroll view's width so that swapping between them
        // in showQuestionViewStub keeps the dialog the same size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questionDescriptionLayer.getLayoutParams();
        dialogWidth = (int) (System.getScreenWidth() * 0.75);
        params.width = dialogWidth;
        questionDescriptionLayer.setLayoutParams(params);

        TextView title = (TextView) v.findViewById(R.id.title_subtitle_yes_dialog_title);
        title.setText(System.getLocalString("tip_general_cell_tip_price_next_day_price_detail_dialog_title"));

        TextView subTitle = (TextView) v.findViewById(R.id.title_subtitle_yes_dialog_subtitle);
        subTitle.setText(System.getLocalString("tip_general_cell_tip_price_next_day_price_detail_dialog_content"));

        TextView buttonTitle = (TextView) v.findViewById(R.id.title_subtitle_yes_dialog_confirm_button_tv);
        buttonTitle.setText(System.getLocalString("disclaimer_message_box_confirm"));
        // The overlay's confirm button goes to onClick, which hides the overlay again.
        v.findViewById(R.id.title_subtitle_yes_dialog_confirm_button_tv).setOnClickListener(this);

        initStaticText();

        // setupData runs after initStaticText because positiveBtnSelected overwrites
        // stockPriceLabel according to the direction.
        setupData();
        setupListener();
        builder.setView(v);
        mDialog = builder.create();
        // The transparent window background lets the blurred screen behind show around the custom
        // layout.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;

    }

    /**
     * Sets every fixed label from System.getLocalString keys. The submit text set here is replaced
     * by the countdown digits while the timer runs.
     */
    private void initStaticText(){
        dailyLimitLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_today_available_times"));
        positiveTV.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_bullish"));
        negativeTV.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_bearish"));
        stockNameLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_stock"));
        stockPriceLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_bullish_price"));
        purchaseDateLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_publish_date"));
        arrivaDateLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_valid_day_duration"));
        stopGainLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_stop_gain_price"));
        stopLossLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_stop_loss_price"));
        stopLossLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_stop_loss_price"));
        tradeReminderLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_price_calculation"));
        submitButtonTv.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_submit"));
    }



    /**
     * Fills the form from the profile, the config and the arguments, and picks the initial
     * direction and default period.
     */
    private void setupData(){
        // Remaining tips = daily limit minus daily count, e.g. 5 - 2 shows "3". The field is left
        // untouched if there is no profile.
        if(MyAccount.getMyProfile() != null)
            availableTipsCount.setText(String.valueOf(MyAccount.getMyProfile().getDailyTipLimit() - MyAccount.getMyProfile().getDailyTipCount()));

        // Applies the direction from the arguments; this also resets both stop fields to "--".
        positiveBtnSelected(defaultDirection);

        if(System.getConfigData() != null ) {
            int tipPeriodsSize = System.getConfigData().getConfig().getTipPeriodsList().size();
            List<FetchConfig.Data.Config.TipPeriods> tipPeriodsList = System.getConfigData().getConfig().getTipPeriodsList();
            // Labels one day button per configured period, as days plus the plural unit, and
            // selects the period flagged as default. If several are flagged, the last one wins.
            for (int index = 0; index < tipPeriodsSize; index++) {
                variableDaysTexts[index].setText(String.valueOf(tipPeriodsList.get(index).getDays()) + System.getLocalString("unit_day_plural"));
                if (tipPeriodsList.get(index).isDefault()) {
                    dayButtonSelected(index);
                }
            }
        }

        // The comment hint is a format string from localization with the user's name inserted.
        commentET.setHint(String.format(System.getLocalString("stock_detail_analysis_tab_tip_form_someone_comment"),MyAccount.getNAME()));

        stockName.setText(mStockName);
        // During trading hours the current price and today's date are shown. Prices above 9999 use
        // two decimals and others three, e.g. 12345.678 shows with two decimals and 8.5 with
        // three.
        if(System.isTradingHour()){
            stockPrice.setText((mStockPrice > 9999)? roundTwoDecimalPlace(mStockPrice) : roundThreeDecimalPlace(mStockPrice));
            // The Time pattern "%d/%m/%Y" is strftime-style, giving day/month/four-digit year.
            Time now = new Time(Time.getCurrentTimezone());
            now.setToNow();
            String dateString = now.format("%d/%m/%Y");
            purchaseDate.setText(dateString);
        }
        else{
            // Outside trading hours there is no fixed price, so localized next-day text is shown
            // and the question icon opens the explanation overlay.
            priceQuestionMarkIcon.setVisibility(View.VISIBLE);
            priceQuestionMarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQuestionViewStub(true);
                }
            });

            stockPrice.setText(System.getLocalString("tip_general_cell_tip_price_next_day_price"));
            purchaseDate.setText(System.getLocalString("tip_general_cell_tip_price_next_day"));
        }
    }

    /**
     * Swaps the form and the explanation overlay; exactly one of the two is visible after each
     * call.
     */
    private void showQuestionViewStub(boolean shouldShow){
        scrollView.setVisibility((shouldShow)? View.GONE : View.VISIBLE);
        questionDescriptionLayer.setVisibility((shouldShow)? View.VISIBLE : View.GONE);
    }


    /**
     * Routes every button to this fragment. The four step buttons get click, long-click and touch
     * listeners, so a tap steps once and a hold repeats until release.
     */
    private void setupListener(){
        //0: arrival date
        for(int index = 0; index < variableDayTextIdsLength; index ++){
            variableDaysTexts[index].setOnClickListener(this);
        }

        //1:positive negative Listener
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);

        //2: clearlisteneer
        clearStopLossValueBtn.setOnClickListener(this);
        clearStopGainValueBtn.setOnClickListener(this);

        //3: increment decrement listener
        gainIncrementBtn.setOnClickListener(this);
        gainDecrementBtn.setOnClickListener(this);

        lossIncrementBtn.setOnClickListener(this);
        lossDecrementBtn.setOnClickListener(this);

        //Long Click Increment
        gainIncrementBtn.setOnLongClickListener(this);
        gainDecrementBtn.setOnLongClickListener(this);
        lossIncrementBtn.setOnLongClickListener(this);
        lossDecrementBtn.setOnLongClickListener(this);

        //Long Touch Increment
        gainIncrementBtn.setOnTouchListener(this);
        gainDecrementBtn.setOnTouchListener(this);
        lossIncrementBtn.setOnTouchListener(this);
        lossDecrementBtn.setOnTouchListener(this);

        //4: submit button
        submitButtonTv.setOnClickListener(this);

        //5. Close Button
        closeButton.setOnClickListener(this);

    }

    /**
     * Hooks read by the blur base class; the values come from the arguments stored in onAttach.
     */
    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected boolean isDebugEnable() {
        return mDebug;
    }

    @Override
    protected boolean isDimmingEnable() {
        return mDimming;
    }

    @Override
    protected float getDownScaleFactor() {
        return mDownScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return mRadius;
    }


    /**
     * Central click dispatcher keyed on view id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.stock_detail_tips_form_first_tv:
                dayButtonSelected(0);
                break;
            case R.id.stock_detail_tips_form_second_tv:
                dayButtonSelected(1);
                break;
            case R.id.stock_detail_tips_form_third_tv:
                dayButtonSelected(2);
                break;
            case R.id.stock_detail_tips_form_fourth_tv:
                dayButtonSelected(3);
                break;
            case R.id.stock_detail_tips_form_fifth_tv:
                dayButtonSelected(4);
                break;
            case R.id.stock_detail_tips_form_sixth_tv:
                dayButtonSelected(5);
                break;


            //2: Postiive Negative Listener
            case R.id.stock_detail_tips_form_positive_btn:
                positiveBtnSelected(1);
                break;

            case R.id.stock_detail_tips_form_negative_btn:
                positiveBtnSelected(0);
                break;

            //3: Clear Listener
            case R.id.stock_detail_tips_form_clear_stop_loss_value:
                clearLoss();
                break;

            case R.id.stock_detail_tips_form_clear_stop_gain_value:
                clearGain();
                break;

            //4: increment decrement buttons
            case R.id.stock_detail_tips_form_stop_gain_increment:
                gainIncrement();
                break;
            case R.id.stock_detail_tips_form_stop_gain_decrement:
                gainDecrement();
                break;
            case R.id.stock_detail_tips_form_stop_loss_increment:
                lossIncrement();
                break;
            case R.id.stock_detail_tips_form_stop_loss_decrement:
                lossDecrement();
                break;

            //submit button
            case R.id.stock_detail_tips_form_submit_button_tv:
                // Ignored until the countdown finishes and while a request is pending, which
                // prevents double submission.
                if(submitButtonIsReady){
                    // Checks again locally that at least one daily tip remains before calling the
                    // server; otherwise it shows a fixed toast.
                    if(MyAccount.getMyProfile() != null && MyAccount.getMyProfile().getDailyTipLimit() - MyAccount.getMyProfile().getDailyTipCount() > 0) {
                        submitTips();
                    }
                    else{
                        Toast.makeText(this.getContext(), "貼士發佈次數到達每日上限", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            //close button
            case R.id.stock_detail_tips_form_close_btn:
                // Dismissing destroys the fragment, and onDestroy then tells the listener the form
                // was cancelled.
                dismiss();
                break;

            // Confirm button inside the explanation overlay; it returns to the form.
            case R.id.title_subtitle_yes_dialog_confirm_button_tv:
                showQuestionViewStub(false);
                break;
        }
    }


    /**
     * Sends the form values to MyAccount.createTip with the stop percentages, not the derived
     * prices. The callback handles each response status.
     */
    private void submitTips() {
        // Disabled before the request so repeated taps cannot start a second one.
        submitButtonIsReady = false;
        // Progress dialog shown for the request and dismissed on every callback path.
        final ProgressDialog dialog = DialogUtils.LoadingProgressDialog.getProgressDialog(getContext());
        dialog.show();
        // The period sent is the day count of the selected button, and the comment is the raw
        // EditText text.
        MyAccount.createTip(getContext(), getStockCode(), directionVoted, getDayBtnSelected(), stopGainPct, stopLossPct, commentET.getText().toString(), buffSelected, new Callback<TipsCreate>() {

            @Override
            public void onResponse(@NonNull Call<TipsCreate> call, @NonNull Response<TipsCreate> response) {
                // An empty body dismisses the progress dialog and re-enables submit before
                // returning.
                if (response.body() == null) {
                    dialog.dismiss();
                    submitButtonIsReady = true;
                    return;
                }

                // Status 0 is the success path. The other listed codes each show a specific
                // localized message or the maintenance dialog, and any other code shows the
                // generic failure toast. Every non-success path re-enables submit.
                switch (response.body().getStatus()) {
                    case 0:
                        // Status 0 with no data is treated like an empty body: the progress dialog
                        // closes and submit is re-enabled.
                        if(response.body().getData() == null) {
                            dialog.dismiss();
                            submitButtonIsReady = true;
                            return;
                        }

                        // Copies the server's daily limit and count into the cached profile, so
                        // the local limit check in onClick uses fresh numbers.
                        if (response.body().getData().getTipsCreatedUserInfo() != null) {
                            MyAccount.getMyProfile().setDailyTipLimit(response.body().getData().getTipsCreatedUserInfo().getDailyTipLimit());
                            MyAccount.getMyProfile().setDailyTipCount(response.body().getData().getTipsCreatedUserInfo().getDailyTipCount());
                        }

                        // Success handling and tracking run only when the response contains the
                        // created tip.
                        if (response.body().getData().getTip() != null) {
                            submitTipsSucceeded(response.body().getData().getTip());
                            TrackingHelper.saveEvent(getContext(), "tip_create", "tip_id", response.body().getData().getTipId(),"stock_code", getStockCode(), "stock_emotion", directionVoted);
                        }
                        // On this path submit stays disabled, because submitTipsSucceeded
                        // dismisses the form.
                        dialog.dismiss();
                        break;

                    case 21001:
                        Toast.makeText(getContext(), System.getLocalString("TIP_ALREADY_EXISTS"), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        submitButtonIsReady = true;
                        break;

                    case 30003:
                        Toast.makeText(getContext(), System.getLocalString("TIP_DAILY_LIMIT_REACHED"), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        submitButtonIsReady = true;
                        break;

                    case 30004:
                        Toast.makeText(getContext(), System.getLocalString("TIP_DAILY_BUFF_LIMIT_REACHED"), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        submitButtonIsReady = true;
                        break;

                    // Status 99 opens the maintenance dialog instead of a toast.
                    case 99:
                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                        dialog.dismiss();
                        submitButtonIsReady = true;
                        break;

                    default:
                        submitTipsFailed();
                        dialog.dismiss();
                        submitButtonIsReady = true;
                        break;


                }
            }

            // Network or parse failure: it logs, shows the generic failure toast and allows
            // another attempt.
            @Override
            public void onFailure(@NonNull Call<TipsCreate> call, @NonNull Throwable t) {
                UITool.DebugLog("Test", "submitTips onFailure", t.toString());
                submitTipsFailed();
                dialog.dismiss();
                submitButtonIsReady = true;
            }

        });

    }


    /**
     * Tells the listener the form is closing and hands it the new tip, then dismisses the dialog
     * and shows a success toast.
     */
    private void submitTipsSucceeded(Tips tips){
        stockTipsCreateFormDialogFragmentListener.tipsFormCanceled();
        stockTipsCreateFormDialogFragmentListener.tipsCreatedSuccessfully(tips);
        mDialog.dismiss();
        Toast.makeText(getContext(), System.getLocalString("create_tip_successfully"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Generic failure toast shared by unknown status codes and onFailure.
     */
    private void submitTipsFailed(){
        Toast.makeText(getContext(), System.getLocalString("create_tip_failed"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the direction. Both buttons are first reset to their inactive drawables, then the
     * chosen one is highlighted and the price label follows it. Values other than 0 and 1 leave
     * both inactive.
     */
    private void positiveBtnSelected(int _directionVoted){
        // Drawables need a context, so a detached fragment skips the whole update.
        if(getContext() == null)
            return;
        directionVoted = _directionVoted;
        positiveBtn.setBackgroundDrawable(MyColorScheme.getTipRadiusButtonInactiveBgDrawable(getContext(), true));
        negativeBtn.setBackgroundDrawable(MyColorScheme.getTipRadiusButtonInactiveBgDrawable(getContext(), false));

        if (_directionVoted == 1) {
            stockPriceLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_bullish_price"));
            positiveBtn.setBackgroundDrawable(MyColorScheme.getTipRadiusButtonBgDrawable(getContext(), true));
        }
        else if (_directionVoted == 0){
            stockPriceLabel.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_bearish_price"));
            negativeBtn.setBackgroundDrawable(MyColorScheme.getTipRadiusButtonBgDrawable(getContext(), false));
        }

        // Both stops are cleared because their prices depend on direction. Bullish gain is above
        // the price, bearish gain is below it.
        clearGain();
        clearLoss();
    }

    /**
     * Starts the repeat chain for the pressed button. Returning false leaves the long click
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.stock_detail_tips_form_stop_gain_increment:
                mAutoGainIncrement = true;
                repeatGainUpdateHandler.post(new GainRptUpdater());
                break;
            case R.id.stock_detail_tips_form_stop_gain_decrement:
                mAutoGainDecrement = true;
                repeatGainUpdateHandler.post(new GainRptUpdater());
                break;
            case R.id.stock_detail_tips_form_stop_loss_increment:
                mAutoLossIncrement = true;
                repeatLossUpdateHandler.post(new LossRptUpdater());
                break;
            case R.id.stock_detail_tips_form_stop_loss_decrement:
                mAutoLossDecrement = true;
                repeatLossUpdateHandler.post(new LossRptUpdater());
                break;
        }
        return false;
    }

    /**
     * Only handles release or cancel on the step buttons, clearing the matching auto flag so the
     * next scheduled run stops. Returning false keeps normal click and long-click handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.stock_detail_tips_form_stop_gain_increment:
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    if(mAutoGainIncrement) {
                        mAutoGainIncrement = false;
                    }
                }
                break;
            case R.id.stock_detail_tips_form_stop_gain_decrement:
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    if(mAutoGainDecrement) {
                        mAutoGainDecrement = false;
                    }
                }
                break;
            case R.id.stock_detail_tips_form_stop_loss_increment:
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    if(mAutoLossIncrement) {
                        mAutoLossIncrement = false;
                    }
                }
                break;
            case R.id.stock_detail_tips_form_stop_loss_decrement:
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    if(mAutoLossDecrement) {
                        mAutoLossDecrement = false;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Each run steps the loss once and posts a fresh updater after REP_DELAY ms (50 ms, about 20
     * steps per second). The chain ends on the first run after both loss flags are false.
     */
    private class LossRptUpdater implements Runnable {
        public void run() {
            if( mAutoLossIncrement ){
                lossIncrement();
                repeatLossUpdateHandler.postDelayed( new LossRptUpdater(), REP_DELAY );
            }
            else if( mAutoLossDecrement ){
                lossDecrement();
                repeatLossUpdateHandler.postDelayed( new LossRptUpdater(), REP_DELAY );
            }

        }
    }

    /**
     * Same repeat scheme as LossRptUpdater, for the stop-gain value.
     */
    private class GainRptUpdater implements Runnable {
        public void run() {
            if( mAutoGainIncrement ){
                gainIncrement();
                repeatGainUpdateHandler.postDelayed( new GainRptUpdater(), REP_DELAY );
            }
            else if( mAutoGainDecrement ){
                gainDecrement();
                repeatGainUpdateHandler.postDelayed( new GainRptUpdater(), REP_DELAY );
            }

        }
    }

    /**
     * Resets all six day buttons to the grey look before one is highlighted.
     */
    private void updateAllDayButtonUnselectedUI(){
        if(getContext() == null)
            return;
        for(int index = 0; index < variableDayTextIdsLength; index ++) {
                variableDaysTexts[index].setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tips_arrival_day_circle_gray_color_bg_button));
                variableDaysTexts[index].setTextColor(ContextCompat.getColor(getContext(), R.color.activeText));
        }
    }


    /**
     * Highlights one day button and shows its end date. Once today's trading has finished it uses
     * the period's off-trade timestamp, otherwise the regular one.
     */
    private void updateDayButtonSelectedUI(int index){
        if(getContext() == null)
            return;
        variableDaysTexts[index].setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tips_arrival_day_radius_primary_color_bg_button));
        variableDaysTexts[index].setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        // Reached only through dayButtonSelected, which has already checked that the config exists
        // and that index is inside the period list.
        arrivalDateTv.setText(DateTool.getDateStringFromUnixTimeStampWithFormat((DateTool.isTradingTimeFinishedToday())? System.getConfigData().getConfig().getTipPeriodsList().get(index).getDateOffTrade() : System.getConfigData().getConfig().getTipPeriodsList().get(index).getDate(), "dd/MM/yyyy"));
    }


    /**
     * Selects a period by its index in the config list. Indexes with no configured period are
     * ignored, so unused day buttons do nothing when tapped.
     */
    private void dayButtonSelected(int index){
        if(System.getConfigData() == null || index >= System.getConfigData().getConfig().getTipPeriodsList().size())
            return;
        setDayBtnSelected(System.getConfigData().getConfig().getTipPeriodsList().get(index).getDays());
        updateAllDayButtonUnselectedUI();
        updateDayButtonSelectedUI(index);

    }

    /**
     * Returns the stop-gain to unset: a percentage of 0, which the next increment turns into 3,
     * and "--" in both fields.
     */
    private void clearGain(){
        stopGainPct = 0;
        stopGainET.setText("--");
        currentStopGainValue = 0;
        stopGainValue.setText("--");
    }

    /**
     * Steps the stop-gain percentage and recomputes its price. The price text only changes during
     * trading hours; otherwise it stays as it was.
     */
    private void gainIncrement(){
        // From unset the value jumps to 3, then rises in 0.5 steps: 0 → 3 → 3.5 → 4.
        stopGainPct = (stopGainPct == 0)? stopGainPct + 3 : stopGainPct + 0.5;
        stopGainET.setText(String.valueOf(stopGainPct) + "%");
        // Bullish gain is above the price and bearish gain below it. Example: price 10.0 at 3.5%
        // gives 10.35 bullish and 9.65 bearish.
        currentStopGainValue = (directionVoted == 1)?
                mStockPrice * (1 + (stopGainPct * 0.01)) : mStockPrice * (1 - (stopGainPct * 0.01));
        if(System.isTradingHour()){
            stopGainValue.setText((currentStopGainValue > 9999)? roundTwoDecimalPlace(currentStopGainValue) : roundThreeDecimalPlace(currentStopGainValue));
        }
    }


    /**
     * Mirror of gainIncrement for the stop-loss, with the same 0 → 3 jump and 0.5 steps.
     */
    private void lossIncrement(){
        stopLossPct = (stopLossPct == 0)? stopLossPct + 3 : stopLossPct + 0.5;
        stopLossET.setText(String.valueOf(stopLossPct) + "%");
        // Bullish loss is below the price and bearish loss above it. Example: price 10.0 at 3%
        // gives 9.7 bullish and 10.3 bearish.
        currentStopLossValue = (directionVoted == 1)? mStockPrice * (1 - (stopLossPct * 0.01)) : mStockPrice * (1 + (stopLossPct * 0.01));
        if(System.isTradingHour()){
            stopLossValue.setText((currentStopLossValue > 9999)? roundTwoDecimalPlace(currentStopLossValue) : roundThreeDecimalPlace(currentStopLossValue));
        }
    }

    /**
     * Returns the stop-loss to unset: a percentage of 0 and "--" in both fields.
     */
    private void clearLoss(){
        stopLossPct = 0;
        stopLossET.setText("--");

        currentStopLossValue = 0;
        stopLossValue.setText("--");
    }

    /**
     * Lowers the stop-gain by 0.5 with a floor of 3, e.g. 4 → 3.5 → 3, then no change. An unset
     * value stays unset.
     */
    private void gainDecrement(){

        // Every step is a multiple of 0.5, which double stores exactly, so the == 3 comparison
        // matches when the floor is reached.
        if(stopGainPct == 0 || stopGainPct == 3)
            return;

        stopGainPct -= 0.5;
        stopGainET.setText(String.valueOf(stopGainPct) + "%");
        currentStopGainValue = (directionVoted == 1)?
                mStockPrice * (1 + (stopGainPct * 0.01)) : mStockPrice * (1 - (stopGainPct * 0.01));
       if(System.isTradingHour()){
           stopGainValue.setText((currentStopGainValue > 9999)? roundTwoDecimalPlace(currentStopGainValue) : roundThreeDecimalPlace(currentStopGainValue));
       }
    }


    /**
     * Lowers the stop-loss by 0.5 using the same floor of 3 and the same unset rule as
     * gainDecrement.
     */
    private void lossDecrement(){
        if(stopLossPct == 0 || stopLossPct == 3)
            return;

        stopLossPct -= 0.5;
        stopLossET.setText(String.valueOf(stopLossPct) + "%");
        currentStopLossValue = (directionVoted == 1)? mStockPrice * (1 - (stopLossPct * 0.01)) : mStockPrice * (1 + (stopLossPct * 0.01)) ;
        if(System.isTradingHour()){
            stopLossValue.setText((currentStopLossValue > 9999)? roundTwoDecimalPlace(currentStopLossValue) : roundThreeDecimalPlace(currentStopLossValue));
        }
    }



    public String getStockCode() {
        return mStockCode;
    }

    /**
     * Returns the name TextView itself, not the mStockName string.
     */
    public TextView getStockName() {
        return stockName;
    }

    /**
     * Day count of the selected period, read by submitTips.
     */
    public int getDayBtnSelected() {
        return dayBtnSelected;
    }

    public void setDayBtnSelected(int dayBtnSelected) {
        this.dayBtnSelected = dayBtnSelected;
    }

    /**
     * Cancels the countdown so it cannot tick into a destroyed fragment, then reports a cancel to
     * the listener. This runs on every destroy, including after a successful submit.
     */
    @Override
    public void onDestroy() {
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        stockTipsCreateFormDialogFragmentListener.tipsFormCanceled();
        super.onDestroy();
    }

    /**
     * Creates the 4-second countdown with 1-second ticks once, then restarts it. The cancel before
     * start makes a repeated call begin again from 4 seconds.
     */
    private void startTimerCount() {

        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(4000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so for example 2999 ms left shows "2" on the
                    // button.
                    countDown = (int) (millisUntilFinished / 1000);
                    if(submitButtonTv != null){
                        submitButtonTv.setText(String.valueOf(countDown));
                    }
                    // If a tick reports 0 whole seconds, the button is activated at once rather
                    // than waiting for the timer's own finish callback.
                    if (countDown == 0) {
                        onFinish();
                    }
                }

                public void onFinish() {
                    activateSubmitButton();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            };
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }


    /**
     * Restores the submit label and the primary-colour background, then allows submission. Nothing
     * changes if the view is not built yet or the fragment is detached.
     */
    private void activateSubmitButton(){
        if(getContext() == null)
            return;
        if(submitButtonTv != null){
            submitButtonTv.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_submit"));
            submitButtonTv.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.radius_primary_color_bg_button));
            submitButtonIsReady = true;
        }

    }

    /**
     * Implemented by the target fragment. tipsFormCanceled is called whenever the form goes away,
     * and tipsCreatedSuccessfully only with a created tip.
     */
    public interface StockTipsCreateFormDialogFragmentListener{
        void tipsFormCanceled();
        void tipsCreatedSuccessfully(Tips tips);

    }

}
