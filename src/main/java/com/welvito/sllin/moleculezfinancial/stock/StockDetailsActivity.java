/*
 * Shows one stock's detail screen: price, change and three tabs (sentiment, price, posts), plus
 * actions to monitor, add to or remove from the portfolio, comment and share. onCreate reads the
 * stock code and name from the intent, pads the code to five digits and shows a loading dialog. It
 * then wires views and clicks and asks DataManager to ready the stock info. That completion calls
 * infoLoaded, which builds a StockDataLoader whose listener runs onPreLoadFinished.
 * onPreLoadFinished builds the tab layouts, fills the header from InfocastDataHolder and
 * StockDetailDataHolder, shows the selected tab and dismisses the dialog. Shared fields
 * (stockCode, userId, isInPortfolio, numMonitoring, selectedTab, builder) carry state between
 * these callbacks.
 */
package com.welvito.sllin.moleculezfinancial.stock;

import APILoader.Command.StockCommand;
import APILoader.Command.UpdatePortfolio;
import APILoader.DataHolder;
import APILoader.Portfolio.PortfolioObject;
import APILoader.Stock.PostPageData;
import APILoader.Stock.StockDetailDataHolder;
import APILoader.Stock.VotePageData;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.naughtyspirit.showcaseview.ShowcaseView;
import co.naughtyspirit.showcaseview.targets.Target;
import co.naughtyspirit.showcaseview.targets.TargetView;
import co.naughtyspirit.showcaseview.utils.PositionsUtil;

import com.welvito.sllin.moleculezfinancial.AppHelper;
import com.welvito.sllin.moleculezfinancial.Data.DataManager;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.Disclaimer;
import com.welvito.sllin.moleculezfinancial.PaintView;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.Share.SharePost;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;
import com.welvito.sllin.moleculezfinancial.portfolio.editPortfolio.MyStockEditActivity;
import com.welvito.sllin.moleculezfinancial.stock.postLayout.StockPostLayout;
import com.welvito.sllin.moleculezfinancial.stock.priceLayout.StockInfoLayout;
import com.welvito.sllin.moleculezfinancial.stock.voteLayout.StockSentimentLayout;

import java.util.Calendar;

public class StockDetailsActivity extends AppCompatActivity {

    /**
     * Keys for the intent extras this activity reads; commentOnClick writes the same key strings
     * as literals when it launches StockCommentActivity.
     */
    public class TAGS{
        public static final String STOCK_CODE = "stock_code";
        public static final String STOCK_SNAME = "sname";
        public static final String SUSPENSION = "suspension";
    }

    public String stockCode;
    public String stockName;

    ShowcaseView builder;
    String subTitle;
    String title;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stock_detail_main);
        //get code and name
        Bundle bundle = this.getIntent().getExtras();
        stockCode = bundle.getString(TAGS.STOCK_CODE);
        stockName = bundle.getString(TAGS.STOCK_SNAME);
        // Falls back to a lookup by numeric code when no name was passed, so stockCode must parse
        // as an integer; parseInt ignores leading zeros, so padding later does not change the
        // lookup.
        if(stockName==null)
            stockName = InfocastDataHolder.searchExactStockNameByCode(Integer.parseInt(stockCode));

        if(stockCode.length()<5){
            // Left-pads with zeros to five characters: for "5", new char[4] gives four NUL
            // characters, which are replaced by "0000" to give "00005"; codes of five or more
            // characters are left unchanged.
            stockCode = new String(new char[5-stockCode.length()]).replace("\0", "0") + stockCode;
        }

        // A userId of -1 means no logged-in user; comment, monitor/portfolio and share all branch
        // on this value.
        userId = SharedPreferencesManager.getInt(this, "userID", -1);

        // Title and subtitle must be set before loadView, because loadActionBar reads them to fill
        // the custom action bar.
        this.subTitle = this.stockCode;
        this.title = this.stockName;

        //load view
        loadingDialog = showDialog();
        loadView();
        setupOnClickListener();

        String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");
        //listen all info list
        DataManager.readyStockInfo(stockInfoListener, stockCode, lang);

        //color setting
        if(SharedPreferencesManager.getInt(this, "color", 1)<0){
            COLOR_STOCK_RISE = R.color.market_stock_decrease;
            COLOR_STOCK_FALL = R.color.market_stock_increase;
            DIRE_IMG_RISE = R.drawable.rise_green;
            DIRE_IMG_FALL = R.drawable.fall_red;
        }else{
            COLOR_STOCK_RISE = R.color.market_stock_increase;
            COLOR_STOCK_FALL = R.color.market_stock_decrease;
            DIRE_IMG_RISE = R.drawable.rise_red;
            DIRE_IMG_FALL =R.drawable.fall_green;
        }
    }

    //load dialog
    ProgressDialog loadingDialog;
    /**
     * Returns a new dialog that the caller stores in the field of the same name, which this local
     * variable shadows.
     */
    private ProgressDialog showDialog() {
        ProgressDialog loadingDialog = ShowLoadingDialog.show(this,null);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Called when DataManager has readied the stock info list; only then is the per-stock detail
     * load started.
     */
    DataManager.DataLoadingFinishListener stockInfoListener = new DataManager.DataLoadingFinishListener() {
        @Override
        public void onLoadingFinished() {
            infoLoaded();
        }
    };

    StockDataLoader newLoader;
    /**
     * The same listener is passed to every StockDataLoader, including the ones onResume creates,
     * so each finished load rebuilds the tabs and header again.
     */
    StockDataLoader.StockDetailLoadingListener listener = new StockDataLoader.StockDetailLoadingListener() {
        @Override
        public void onStockDetailLoadFinished() {
            onPreLoadFinished();
            loadingDialog.dismiss();
        }
    };

    /**
     * Set true by infoLoaded or onActivityResult and cleared only when a portfolio delete
     * finishes; it picks the popup label and whether the portfolio item deletes or adds.
     */
    boolean isInPortfolio = false;
    private int userId;

    /**
     * Runs after the info list is ready, so DataHolder can be queried for portfolio membership
     * before the detail loader is built.
     */
    private void infoLoaded(){
        if(DataHolder.ifPortfolioExist(Integer.parseInt(stockCode))){
            isInPortfolio = true;
        }

        String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");
        this.newLoader = new StockDataLoader(stockCode,listener, userId, lang);
    }

    /**
     * Finds the views used later by loadData and onPreLoadFinished, and must run before
     * setupOnClickListener, which attaches clicks to the comment and share views found here.
     */
    private void loadView(){
        loadActionBar();

        priceMain = (TextView)findViewById(R.id.stock_detail_price);
        changeView = (TextView)findViewById(R.id.stock_detail_changetext);
        sentimentChange = (TextView)findViewById(R.id.stock_detail_sentiment_change);
        postChange = (TextView)findViewById(R.id.stock_detail_post_change);
        priceChange = (TextView)findViewById(R.id.stock_detail_price_change);
        monitoring = (TextView)findViewById(R.id.stock_detail_monitoring);
        comment = (ImageView)findViewById(R.id.stock_detail_comment);
        share = (ImageView)findViewById(R.id.stock_detail_share);

        directionMain = (ImageView)findViewById(R.id.stock_detail_direction_mark);
        directionVote = (ImageView)findViewById(R.id.image1);
        directionPrice = (ImageView)findViewById(R.id.image2);
        directionPost = (ImageView)findViewById(R.id.image3);

        disclaimer = (TextView)findViewById(R.id.market_disclaimer2);
        disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StockDetailsActivity.this, Disclaimer.class);
                startActivity(intent);
            }
        });
        // The disclaimer text comes from the API loader, and tapping it opens the full Disclaimer
        // screen.
        disclaimer.setText(APILoader.Terms.Disclaimer.getDisclaimer());
    }

    private void loadData(){
        StockInfoHandler info = InfocastDataHolder.getStockInfo(stockCode);
        // Treats the stock as suspended when change, volume and day high are all zero and the
        // local hour is 10 or later; at 09:30 the same zeros are shown as a normal zero change, in
        // the rise colour.
        if(info.getChange()==0.0 && info.getVol()==0.0 && info.getDayHigh()==0.0 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY)>=10)
            isSuspended = true;
        else
            isSuspended = false;

        // Builds text of the form "change(percent%)", with the change rounded to 3 places and the
        // percentage to 2.
        String changeText = DataConverter.roundToString(info.getChange(),3)+"("+DataConverter.roundToString(info.getPerChange(),2)+"%)";
        priceMain.setText(DataConverter.roundToString(info.getPrice(), 3));

        //set change text and color
        View bar = findViewById(R.id.stock_detail_direction_bar);
        //if stock price not available
        if(isSuspended){
            changeView.setText(getString(R.string.market_suspension));
            priceChange.setText("-- %");
            bar.setBackgroundColor(getResources().getColor(R.color.gray));

            directionMain.setVisibility(View.GONE);
        }else {
            changeView.setText(changeText);
            directionMain.setVisibility(View.VISIBLE);
            priceChange.setText(DataConverter.roundToString(info.getPerChange(),2) + "%");

            //dynamic text size change
            priceChange.post(new Runnable() {
                @Override
                public void run() {
                    AppHelper.textResize(priceChange);
                }
            });

            // A change of exactly zero counts as a rise and gets the rise colour.
            if(info.getChange()>=0) {
                bar.setBackgroundColor(getResources().getColor(COLOR_STOCK_RISE));
                changeView.setTextColor(getResources().getColor(COLOR_STOCK_RISE));
            }else {
                bar.setBackgroundColor(getResources().getColor(COLOR_STOCK_FALL));
                changeView.setTextColor(getResources().getColor(COLOR_STOCK_FALL));
            }
        }
    }

    TextView priceMain;
    TextView changeView;
    TextView sentimentChange;
    TextView postChange;
    TextView priceChange;
    TextView monitoring;

    ImageView directionMain;
    ImageView directionPost;
    ImageView directionVote;
    ImageView directionPrice;

    ImageView comment;
    ImageView share;

    TextView disclaimer;

    PaintView chartPaintView;

    StockSentimentLayout sentimentLayout;
    StockInfoLayout infoLayout;
    StockPostLayout postLayout;

    LinearLayout tab1, tab2, tab3;
    TextView addToMonintor;

    /**
     * Default palette for the "increase is red" setting; onCreate may replace these four values
     * from the colour preference.
     */
    int COLOR_STOCK_RISE = R.color.market_stock_increase;
    int COLOR_STOCK_FALL = R.color.market_stock_decrease;
    int DIRE_IMG_RISE = R.drawable.rise_red;
    int DIRE_IMG_FALL = R.drawable.fall_green;
    /**
     * Written by loadData and read by onPreLoadFinished, which therefore must call loadData first.
     */
    private boolean isSuspended;

    /**
     * Runs each time a detail load finishes; it reads the static page data in
     * StockDetailDataHolder, so those objects must already be filled when the listener fires.
     */
    public void onPreLoadFinished(){
        PostPageData postPageData = StockDetailDataHolder.postPageData;
        VotePageData votePageData = StockDetailDataHolder.votePageData;

        // Creates fresh layout objects on every call, so showDiv below always renders from the
        // newly loaded data.
        readyTabs();

        loadData();

        StockInfoHandler info = InfocastDataHolder.getStockInfo(stockCode);

        numMonitoring = postPageData.monitoring;

        monitoring.setText(numMonitoring +"");
        // The post rate is a fraction scaled by 100 (0.25 becomes 25) and rounded to 0 places,
        // while the vote rate is shown as stored, also rounded to 0 places.
        postChange.setText(DataConverter.roundToString(postPageData.changingRate*100,0)+"%");
        sentimentChange.setText(DataConverter.roundToString(votePageData.changingRate,0)+"%");

        // While suspended, the main arrow stays hidden (loadData set it GONE) and the price-tab
        // arrow is left unchanged.
        if(!isSuspended) {
            setDirectionImg(directionMain, info.getChange());
            setDirectionImg(directionPrice, info.getChange());
        }
        setDirectionImg(directionPost, postPageData.changingRate);
        setDirectionImg(directionVote, votePageData.changingRate);

        // Re-renders whichever tab is selected, which is SENTIMENT on first load, so a reload
        // keeps the user on the same tab.
        showDiv(selectedTab);
    }

    /**
     * Negative values get the fall arrow; zero and positive values get the rise arrow, using the
     * palette chosen in onCreate.
     */
    private void setDirectionImg(ImageView target, double value){
        if(value<0)
            target.setImageResource(DIRE_IMG_FALL);
        else
            target.setImageResource(DIRE_IMG_RISE);
    }

    enum TABNAME{
        SENTIMENT,PRICE,POST
    }

    /**
     * Remembered across reloads; onResume only reloads data while this is SENTIMENT.
     */
    private TABNAME selectedTab = TABNAME.SENTIMENT;

    /**
     * One listener serves seven views and dispatches on the clicked view's id; comment and share
     * were found in loadView, so that must run first.
     */
    private void setupOnClickListener(){
        tab1 = (LinearLayout)findViewById(R.id.stock_detail_tab1);
        tab2 = (LinearLayout)findViewById(R.id.stock_detail_tab2);
        tab3 = (LinearLayout)findViewById(R.id.stock_detail_tab3);

        addToMonintor = (TextView)findViewById(R.id.actionbar_stocktitle_addbutton);
        ImageView back = (ImageView)findViewById(R.id.action_bar_back);

        View.OnClickListener listener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.stock_detail_tab1:
                        showDiv(TABNAME.SENTIMENT);
                        break;
                    case R.id.stock_detail_tab2:
                        showDiv(TABNAME.PRICE);
                        break;
                    case R.id.stock_detail_tab3:
                        showDiv(TABNAME.POST);
                        break;
                    case R.id.actionbar_stocktitle_addbutton:
                        addToMonintorOnClick();
                        break;
                    case R.id.action_bar_back:
                        onBackPressed();
                        break;
                    case R.id.stock_detail_comment:
                        commentOnClick();
                        break;
                    case R.id.stock_detail_share:
                        shareOnClick();
                        break;
                }
            }
        };

        tab1.setOnClickListener(listener);
        tab2.setOnClickListener(listener);
        tab3.setOnClickListener(listener);
        addToMonintor.setOnClickListener(listener);
        back.setOnClickListener(listener);
        comment.setOnClickListener(listener);
        share.setOnClickListener(listener);
    }

    private void shareOnClick(){
        VotePageData votePageData = StockDetailDataHolder.votePageData;
        // Sharing does nothing until the vote page data has loaded, since the message includes its
        // last rise and fall percentages.
        if(votePageData != null){
            StockInfoHandler info = InfocastDataHolder.getStockInfo(stockCode);
            String name = "";
            // The sender name stays empty when no user is logged in or when reading the profile's
            // display name throws.
            try {
                if (userId != -1)
                    name = DataHolder.myInfo.displayName;
            }catch (Exception e){

            }

            SharePost.shareStock(this, name, stockName, stockCode,
                    info.getPrice(), DataConverter.roundToString(votePageData.lastRise, 0) + "%",
                    DataConverter.roundToString(votePageData.lastFall, 0) + "%");
        }
    }

    private void commentOnClick(){
        if(userId == -1){
            AppHelper.needLoginPopup(this, false);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("sname", stockName);
            bundle.putString("stock_code", stockCode);
            bundle.putBoolean("isStockComment", true);

            Intent intent = new Intent(this, StockCommentActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Logged-out users get the login popup; otherwise a popup with "monitor" and "portfolio" items
     * opens just below and to the right of the add button.
     */
    private void addToMonintorOnClick(){
        if(userId == -1){
            AppHelper.needLoginPopup(this, true);
        }else {
            int[] location = new int[2];
            addToMonintor.getLocationOnScreen(location);

            Point p = new Point();
            p.x = location[0];
            p.y = location[1];

            // The popup layout is inflated into the view with id popup if the current layout has
            // one.
            LinearLayout viewGroup = (LinearLayout) findViewById(R.id.popup);
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService("layout_inflater");
            View layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);

            // Creating the PopupWindow
            final PopupWindow popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popup.setFocusable(true);
            // Some offset to align the popup a bit to the right, and a bit down, relative to button's position.
            int OFFSET_X = DataConverter.convertDpToPixel(this, 30);
            int OFFSET_Y = DataConverter.convertDpToPixel(this, 30);
            // Clear the default translucent background
            popup.setBackgroundDrawable(new BitmapDrawable());
            // Displaying the popup at the specified location, + offsets.
            popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);

            TextView monintor = (TextView) layout.findViewById(R.id.popup_monintor);
            TextView portfolio = (TextView) layout.findViewById(R.id.popup_portfolio);
            //check if already exist
            if (DataHolder.ifMonitoringExist(Integer.parseInt(stockCode))) {
                monintor.setText(getResources().getString(R.string.stock_info_canceling_monintor));
            }
            if (isInPortfolio) {
                portfolio.setText(getResources().getString(R.string.stock_info_canceling_portfolio));
            }

            final View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (userId != -1) {
                        int stockCode = Integer.parseInt(StockDetailsActivity.this.stockCode);

                        switch (v.getId()) {
                            case R.id.popup_monintor:
                                // The current membership flag tells the command whether to add or
                                // remove; the shown count is changed at once, while the local
                                // membership set is only toggled in monitoringListener on success,
                                // so the checks here still see the old state.
                                StockCommand.monitorStock(userId, stockCode, DataHolder.ifMonitoringExist(stockCode), monitoringListener);
                                if (DataHolder.ifMonitoringExist(stockCode)) {
                                    // The count is never taken below zero.
                                    if (numMonitoring > 0)
                                        monitoring.setText(String.valueOf(--numMonitoring));
                                } else
                                    monitoring.setText(String.valueOf(++numMonitoring));

                                break;
                            case R.id.popup_portfolio:
                                if (isInPortfolio) {
                                    // Deletes by the portfolio entry's own code, and isInPortfolio
                                    // is cleared only in the finish callback; if no entry is
                                    // found, nothing is sent.
                                    PortfolioObject obj = DataHolder.getPortfolioByStockCode(stockCode);
                                    String lang = SharedPreferencesManager.getString(StockDetailsActivity.this, "lang_user", "zh");
                                    if (obj != null)
                                        UpdatePortfolio.delete(userId, lang, obj.code, new UpdatePortfolio.UpdateFinishListener() {
                                            @Override
                                            public void onUpdateFinished() {
                                                Toast.makeText(StockDetailsActivity.this, R.string.portfolio_edit_success, Toast.LENGTH_SHORT).show();
                                                isInPortfolio = false;
                                            }
                                        });
                                } else
                                    showAddPortfolio();
                                break;
                        }
                        // The popup closes after either item is handled.
                        popup.dismiss();
                    }
                }
            };

            monintor.setOnClickListener(listener);
            portfolio.setOnClickListener(listener);
        }
    }

    /**
     * Starts from the loaded monitoring count and is then adjusted locally by each monitor tap, so
     * it can differ from the server until the next reload.
     */
    private int numMonitoring = 0;

    /**
     * On success, toggles the local monitoring set to mirror the server; this relies on the set
     * not having changed since the command was sent.
     */
    final StockCommand.StockCommandListener monitoringListener = new StockCommand.StockCommandListener() {
        @Override
        public void onStockCommandSuccess(String result) {
            int stockCode = Integer.parseInt(StockDetailsActivity.this.stockCode);
            Toast.makeText(StockDetailsActivity.this, getResources().getText(R.string.portfolio_edit_success_message), Toast.LENGTH_SHORT).show();

            if (DataHolder.ifMonitoringExist(stockCode)) {
                DataHolder.removeMonitoringStock(stockCode);
            } else {
                DataHolder.addMonitoringStock(stockCode);
            }
        }
    };

    /**
     * A portfolio_id of -1 together with the numeric stock code opens the edit screen for a new
     * entry.
     */
    public void showAddPortfolio(){
        Bundle bundle = new Bundle();
        bundle.putInt("portfolio_id", -1);
        bundle.putInt("stock_code", Integer.parseInt(stockCode));

        Intent intent = new Intent(this, MyStockEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launched screens use request code 0, so only the returned stock_code decides
        // whether to mark the stock as held; a missing key gives 0 through Bundle.getInt's
        // default.
        switch (resultCode){
            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();
                int stockcode = bundle.getInt("stock_code");
                if(stockcode == Integer.parseInt(stockCode)) {
                    isInPortfolio = true;
                }
                break;
        }
    }

    /**
     * Each layout gets the user id, and the post layout also gets the colour preference, so votes
     * and posts reflect the current user and palette.
     */
    private void readyTabs(){
        sentimentLayout = new StockSentimentLayout(this, stockCode, userId);
        infoLayout = new StockInfoLayout(this);
        int isIncreaseRed = SharedPreferencesManager.getInt(this, "color", 1);
        postLayout = new StockPostLayout(this, userId, isIncreaseRed);
    }

    /**
     * Clears all three tab highlights, then highlights and renders only the chosen tab into the
     * shared container.
     */
    private void showDiv(TABNAME tabname){
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab3.setSelected(false);

        int isIncreaseRed = SharedPreferencesManager.getInt(this, "color", 1);
        String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");
        boolean giveTutorial = SharedPreferencesManager.getBoolean(this, "stockTutorial", true);

        switch (tabname){
            case SENTIMENT:
                tab1.setSelected(true);
                selectedTab = TABNAME.SENTIMENT;
                sentimentLayout.addViewToParent((ViewGroup) findViewById(R.id.stock_detail_div), isIncreaseRed);
                // The sentiment tutorial runs only once per activity instance and only while the
                // persisted "stockTutorial" flag is true; when it finishes, it spotlights tab1
                // with a dismiss button that chains to tab2.
                if(firstTutorial && giveTutorial) {
                    firstTutorial = false;
                    StockSentimentLayout.sentimentTutorial(new StockSentimentLayout.TutorialListener() {
                        @Override
                        public void onVoteTutorFinished() {
                            giveTutorial(tab1, getString(R.string.tutorial_dismiss),
                                    getString(R.string.tutorial_sentiment_graph),
                                    tab2, getString(R.string.tutorial_stock_price_graph));
                        }
                    });
                }
                break;
            case PRICE:
                tab2.setSelected(true);
                selectedTab = TABNAME.PRICE;
                infoLayout.addViewToParent((ViewGroup) findViewById(R.id.stock_detail_div), stockCode, isIncreaseRed);
                //give tutorial
                if(giveTutorial)
                    giveTutorial(tab3,"",getString(R.string.tutorial_post_graph),null,null);

                break;
            case POST:
                tab3.setSelected(true);
                selectedTab = TABNAME.POST;
                postLayout.addViewToParent((ViewGroup)findViewById(R.id.stock_detail_div), stockCode, lang);

                // Reaching the post tab ends the tutorial and saves the flag as false, so later
                // visits show no tutorial.
                if(giveTutorial)
                    endTutorial();

                break;
        }
    }

    /**
     * Keeps the sentiment tutorial from restarting when reloads call showDiv again on the same
     * instance.
     */
    boolean firstTutorial = true;

    private void endTutorial(){
        if(builder!=null)
            builder.hide();
        SharedPreferencesManager.write(this, "stockTutorial", false);
    }

    /**
     * Shows a spotlight over targetView, first hiding any earlier overlay so only one is visible
     * at a time; a null target just hides the current overlay.
     */
    private void giveTutorial(final View targetView, String btnText, String contextText, final View nextTarget, final String nextContent){
        if(builder!=null)
            builder.hide();

        //give tutorial
        if(targetView!=null) {
            Target target = new TargetView(targetView, TargetView.ShowcaseType.RECTANGLE);

            TextPaint paint = new TextPaint();
            paint.setColor(Color.BLUE);
            paint.setTextSize(40);

            builder = new ShowcaseView.Builder(this, "stockTutorial")
                    .setTarget(target)
                    .setDescription(contextText, PositionsUtil.ItemPosition.TOP_CENTER)
                    .build();

            builder.setBackgroundColor(Color.parseColor("#DD000000"));

            // Touches inside the target's on-screen bounds return false so they are not consumed;
            // touches anywhere else are consumed by the overlay.
            builder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int pos[] = new int[2];
                    int viewWidthHeight[] = {targetView.getWidth(), targetView.getHeight()};
                    targetView.getLocationOnScreen(pos);
                    float touchPos[] = {motionEvent.getX(), motionEvent.getY()};

                    Log.i("stockDetailActTouch", String.format("touchX: %f, touchY: %f, boundLT: %f, boundRT: %f, boundLB: %f, boundRB: %f",
                            touchPos[0], touchPos[1], (float) pos[0], (float) pos[1],
                            (float) pos[0] + viewWidthHeight[0], (float) pos[1] + viewWidthHeight[1]));

                    if (touchPos[0] > pos[0] && touchPos[0] < pos[0] + viewWidthHeight[0] && touchPos[1] > pos[1] && touchPos[1] < pos[1] + viewWidthHeight[1]) {
                        //touch inside
                        Log.i("stockDetailActTouch", "false");
                        return false;
                    } else {
                        //touch outside
                        return true;
                    }
                }
            });

            // An empty button text still sets a button, but with a single space at the top right,
            // so nothing readable is shown.
            if (!btnText.isEmpty()) {
                //show NEXT
                builder.setButton(btnText, PositionsUtil.ItemPosition.BOTTOM_CENTER);
            } else {
                //hide
                builder.setButton(" ", PositionsUtil.ItemPosition.TOP_RIGHT);
            }

            // The button hides the overlay and, if a next target was given, shows one more step
            // with no further next target, so a chain is at most two steps.
            builder.setButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.hide();
                    if (nextTarget != null)
                        giveTutorial(nextTarget, "", nextContent, null, null);
                }
            });
        }
    }

    /**
     * Replaces the action bar content with a custom title layout and removes the toolbar insets so
     * the custom view spans the full width.
     */
    private void loadActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));

        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_stocktitle, null);

        TextView titleView = (TextView) actionBarLayout.findViewById(R.id.actionbar_stocktitle_title);
        // The name goes through Html.fromHtml, so HTML entities or tags in stock names are
        // rendered rather than shown literally.
        titleView.setText(Html.fromHtml(title));

        TextView subtitleView = (TextView) actionBarLayout.findViewById(R.id.actionbar_stocktitle_subtitle);
        subtitleView.setText(subTitle);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);


        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // Expects the custom view's parent to be a Toolbar, as with the support action bar.
        Toolbar parent = (Toolbar)actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0,0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()){
            // The home item closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result ;
    }

    /**
     * Also runs right after onCreate, when selectedTab is SENTIMENT, so a loader is created here
     * as well as in infoLoaded, and the shared listener can fire more than once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //refresh data
        String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");
        if(selectedTab == TABNAME.SENTIMENT)
            this.newLoader = new StockDataLoader(stockCode,listener, userId, lang);
    }

    /**
     * Dismisses a still-visible loading dialog so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }
}
