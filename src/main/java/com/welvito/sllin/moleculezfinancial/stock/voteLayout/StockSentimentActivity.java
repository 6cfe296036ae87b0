/*
 * Shows crowd sentiment for one stock: its price and change, the latest rise-versus-fall vote
 * split, and a list of sentiment posts in either an active or an expired tab. onCreate reads the
 * stock code and name from the intent extras, resolves the rise and fall colors from the "color"
 * preference, and then builds the screen in a fixed order. Each tab switch, and each
 * StockDataLoader callback started in onResume, sends a sentiment request through MainHttpObj.
 * When the request finishes, displayList rebuilds the post list from the shared
 * StockDetailDataHolder.votePageData. Vote buttons pass the stock and direction on to
 * VoteInfoActivity, or ask a user without a stored id to log in.
 */
package com.welvito.sllin.moleculezfinancial.stock.voteLayout;

import APILoader.Post.LoadSentiment;
import APILoader.SentimentObject;
import APILoader.Stock.StockDetailDataHolder;
import APILoader.Stock.VotePageData;
import APILoader.Terms.Disclaimer;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.AppHelper;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.post.SentimentElementView;
import com.welvito.sllin.moleculezfinancial.stock.StockDataLoader;

import java.util.ArrayList;

public class StockSentimentActivity extends AppCompatActivity {
	String stockCode;
	StockInfoHandler stockInfo;
	/**
	 * Stays -1 when no "userID" preference is stored; vote() then shows the login popup instead of
	 * opening the vote screen.
	 */
	int userId;
	/**
	 * Comes from the "color" preference, default 1; a negative value swaps the rise and fall
	 * colors and the vote button backgrounds across this screen.
	 */
	int isIncreaseRed;
	String title;
	String subTitle;
	/**
	 * These briefly hold color resource ids in onCreate and are then replaced by the resolved
	 * color ints.
	 */
	int riseColor;
	int fallColor;
    TextView buttonExpire;
    TextView buttonActive;
    TextView rise;
    TextView fall;
    TextView disclaimer;
	/**
	 * Holds the last selected tab, so the loader callback reloads the same list.
	 */
	LoadSentiment.BYSTOCK_MODE modeCode = LoadSentiment.BYSTOCK_MODE.active;
	VotePageData votePageData;
	LayoutInflater inflater;
	LinearLayout commentLayout;
	StockDataLoader newLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_detail_sentiment_main);
		
        Bundle bd = this.getIntent().getExtras();
        if (bd != null) {
        	// The name may carry HTML; fromHtml followed by toString keeps only its plain text.
        	title = Html.fromHtml(bd.getString(TAGS.STOCK_SNAME, "")).toString();
        	subTitle = bd.getString(TAGS.STOCK_CODE, "");
        	stockCode = subTitle;
        }
		stockInfo = InfocastDataHolder.getStockInfo(stockCode);
		inflater = this.getLayoutInflater();
		isIncreaseRed = SharedPreferencesManager.getInt(this, "color", 1);
        userId = SharedPreferencesManager.getInt(StockSentimentActivity.this, "userID", -1);
		if (isIncreaseRed<0){
			riseColor = R.color.market_stock_decrease;
			fallColor = R.color.market_stock_increase;
		} else {
			riseColor = R.color.market_stock_increase;
			fallColor = R.color.market_stock_decrease;
		}

		fallColor = this.getResources().getColor(fallColor);
		riseColor = this.getResources().getColor(riseColor);
		
		// The order matters: displayData assigns the rise and fall views that setListener colors,
		// and setListener assigns the tab buttons and commentLayout that buttonSelect and
		// displayList use.
		loadActionBar();
		displayData();
		setListener();
		buttonSelect(MODE.ACTIVE);
	}
	
	/**
	 * Called when every request given to MainHttpObj has finished, which here is the single
	 * sentiment request.
	 */
	MainHttpObj.MainObjListener onListLoadingFinishListener = new MainHttpObj.MainObjListener(){
		@Override
		public void onAllLoadingFinish(){
			displayList();
		}
	};
	
	/**
	 * The request is built on StockDetailDataHolder.votePageData, and displayList reads the same
	 * shared object through the votePageData field that displayData sets.
	 */
	private void loadListData(LoadSentiment.BYSTOCK_MODE mode){
		ArrayList <HttpDataObject> httpDataObjects =  new ArrayList<>();
		httpDataObjects.add(StockDetailDataHolder.votePageData.loadSentiment.loadSentimentByStockCode(userId, stockInfo.getStockCode(), mode));
	    new MainHttpObj(httpDataObjects,onListLoadingFinishListener);
	}

	/**
	 * Each load replaces the whole list, and every post view is followed by its own spacer.
	 */
	private void displayList(){
		ArrayList<SentimentObject> postObjs = votePageData.loadSentiment.sentimentObjects;
		commentLayout.removeAllViews();
		for(int i = 0;i<postObjs.size();i++){
			View sentimentView = SentimentElementView.createView(inflater, postObjs.get(i), null, commentLayout, isIncreaseRed);
			commentLayout.addView(sentimentView);
	    	// A full-width blank view 10dp high keeps adjacent posts apart.
	    	LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DataConverter.convertDpToPixel(this, 10) );
	    	View separator = new View(sentimentView.getContext());
	    	separator.setLayoutParams(lparams);
	    	commentLayout.addView(separator);
		}
	}

    /**
     * Extra keys used both to read this screen's intent and to build the bundle that vote() passes
     * to VoteInfoActivity.
     */
    public class TAGS {
        public static final String STOCK_CODE = "stock_code";
        public static final String STOCK_SNAME = "sname";
    }
	
	private void displayData(){
		votePageData = StockDetailDataHolder.votePageData;
		TextView price = (TextView) findViewById(R.id.stock_detail_sentiment_price);
		TextView change = (TextView) findViewById(R.id.stock_detail_sentiment_change);
		rise = (TextView) findViewById(R.id.stock_detail_sentiment_rise);
		fall = (TextView) findViewById(R.id.stock_detail_sentiment_fall);
    	disclaimer = (TextView) findViewById(R.id.sentiment_disclaimer);
		
		// Fall is shown as the complement to 100; a lastRise of 62.0 displays "62.0" and "38.0",
		// since a double concatenated with "" keeps its decimal part.
		double lastRise = 	DataConverter.round(votePageData.lastRise, 0, 50);
		
		rise.setText(lastRise+"");
		fall.setText((100-lastRise)+"");
		
		double ch = stockInfo.getChange();
		double perCh = stockInfo.getPerChange();
		String changeText;
		// Zero counts as non-negative and gets an explicit "+", so a change of 0 appears as "+"
		// followed by the rounded value.
		if (ch>=0){
			changeText = "+" + DataConverter.roundToString(ch, 2);
		} else {
			changeText = DataConverter.roundToString(ch, 2);
		}
		
		if (perCh>=0){
			changeText += " "+"+"+DataConverter.roundToString(perCh, 2)+	"%";
		} else {
			// DO NOT REMOVE THIS SPACE 
			changeText += "  "+DataConverter.roundToString(perCh, 2)+	"%";
		}
		
		
		price.setText(DataConverter.roundToString(stockInfo.getPrice(), 3));
		change.setText(changeText);
		
		// The color follows the percentage change, not the absolute change, and a perCh of zero
		// takes the rise color.
		int color = riseColor; 
		if (perCh<0){
			color = fallColor;
		}
		
		price.setTextColor(color);
		change.setTextColor(color);
    	
    	// An empty disclaimer leaves the text that the layout provides.
    	String strDisclaimer  = Disclaimer.getDisclaimer();
    	if (!strDisclaimer.isEmpty()){
    		disclaimer.setText(strDisclaimer);	
    	}

        disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(StockSentimentActivity.this, com.welvito.sllin.moleculezfinancial.Disclaimer.class);
                startActivity(intent);
            }

        });
	}
	
	 /**
	  * Only ACTIVE and EXPIRE switch tabs and trigger a load; any other mode returns early without
	  * reloading.
	  */
	 private void buttonSelect(MODE mode){
	    	if (mode == MODE.ACTIVE){
	    		selected(buttonActive);
	    		deSelected(buttonExpire);
	    		modeCode = LoadSentiment.BYSTOCK_MODE.active;
	    	} else if (mode == MODE.EXPIRE){
	    		selected(buttonExpire);
	    		deSelected(buttonActive);
	    		modeCode = LoadSentiment.BYSTOCK_MODE.expire;
	    	}
	    	else {
	    		return;
	    	}
	    	
	    	loadListData(modeCode);
	 }
	 
	 /**
	  * ACTIVE and EXPIRE name the list tabs, and RISE and FALL name the vote directions.
	  */
	 enum MODE{
		ACTIVE,
		EXPIRE,
		RISE,
		FALL
	}

	private void selected(TextView v){
		 
    	v.setSelected(true);
    	v.setTextColor(getResources().getColor(R.color.white));
     }
     private void deSelected(TextView v){
    	v.setSelected(false);
    	v.setTextColor(getResources().getColor(R.color.Theme_blue));
     }

	 private void setListener() {
		 commentLayout = (LinearLayout) findViewById(R.id.stock_detail_sentiment_comment_layout);
	     buttonActive = (TextView) findViewById(R.id.stock_detail_sentiment_active);
	     buttonExpire = (TextView) findViewById(R.id.stock_detail_sentiment_expire);
		 RelativeLayout buttonRise = (RelativeLayout) findViewById(R.id.stock_detail_sentiment_vote_button_rise);
		 RelativeLayout buttonFall = (RelativeLayout) findViewById(R.id.stock_detail_sentiment_vote_button_fall);
		 ImageView imageviewSBack = (ImageView) findViewById(R.id.action_bar_back);
		 
		 
		 // The backgrounds are swapped together with the colors, so each button's look matches the
		 // color scheme chosen in onCreate.
		 if (isIncreaseRed<0){
			 buttonFall.setBackground(getResources().getDrawable(R.drawable.sentiment_rise_button));
			 buttonRise.setBackground(getResources().getDrawable(R.drawable.sentiment_fall_button));
		 } else {
			 buttonFall.setBackground(getResources().getDrawable(R.drawable.sentiment_fall_button));
			 buttonRise.setBackground(getResources().getDrawable(R.drawable.sentiment_rise_button));
		 }
		 
		 fall.setTextColor(fallColor);
		 rise.setTextColor(riseColor);
		 

		 TextView rise2 = (TextView) findViewById(R.id.stock_detail_sentiment_rise2);
		 TextView rise3 = (TextView) findViewById(R.id.stock_detail_sentiment_rise3);
		 rise2.setTextColor(riseColor);
		 rise3.setTextColor(riseColor);
		 
		 TextView fall2 = (TextView) findViewById(R.id.stock_detail_sentiment_fall2);
		 TextView fall3 = (TextView) findViewById(R.id.stock_detail_sentiment_fall3);
		 fall2.setTextColor(fallColor);
		 fall3.setTextColor(fallColor);

		 // One shared listener dispatches on the clicked view's id, covering back, both vote
		 // buttons and both tabs.
		 View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.action_bar_back:
					StockSentimentActivity.this.onBackPressed();
					break;
				
				case R.id.stock_detail_sentiment_vote_button_rise: 
					vote(MODE.RISE);
					break;
					
				case R.id.stock_detail_sentiment_vote_button_fall:
					vote(MODE.FALL);
					break;
				case R.id.stock_detail_sentiment_active:
					buttonSelect(MODE.ACTIVE);
					break;	
				case R.id.stock_detail_sentiment_expire:
					buttonSelect(MODE.EXPIRE);
					break;	
				}
			}
		};

		buttonActive.setOnClickListener(listener);
		buttonExpire.setOnClickListener(listener);
		buttonRise.setOnClickListener(listener);
		buttonFall.setOnClickListener(listener);
		imageviewSBack.setOnClickListener(listener);
	}
	 
	 /**
	  * A userId of -1 means no stored login; otherwise the name, the code, a direction that is
	  * true only for RISE, and the current price go to VoteInfoActivity.
	  */
	 private void vote(MODE mode) {
		if(userId ==-1){
			AppHelper.needLoginPopup(this, true);
		} else {
			Bundle bd = new Bundle();
            bd.putString(TAGS.STOCK_SNAME, title);
            bd.putString(TAGS.STOCK_CODE, subTitle);
			bd.putBoolean("direction", (mode==MODE.RISE)? true:false);
			bd.putDouble("price", stockInfo.getPrice());
			Intent i = new Intent(StockSentimentActivity.this, VoteInfoActivity.class);
			i.putExtras(bd);
			startActivity(i);
		}
	}
	
	/**
	 * Replaces the action bar content with a custom title view that shows the stock name and code,
	 * with its add button hidden.
	 */
	private void loadActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
		RelativeLayout layout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.actionbar_stocktitle, null);
		((TextView) layout.findViewById(R.id.actionbar_stocktitle_title)).setText(title);
		((TextView) layout.findViewById(R.id.actionbar_stocktitle_subtitle)).setText(subTitle);
		layout.findViewById(R.id.actionbar_stocktitle_addbutton).setVisibility(View.INVISIBLE);

		android.support.v7.app.ActionBar.LayoutParams lparamsActionbar = new android.support.v7.app.ActionBar.LayoutParams(
				android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT,
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(layout, lparamsActionbar);

		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		// The cast relies on setCustomView having placed the layout directly inside a Toolbar;
		// zero insets let the custom view reach both edges.
		Toolbar parent = (Toolbar) layout.getParent();
		parent.setContentInsetsAbsolute(0, 0);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Runs after onCreate and on every return to this screen, refreshing the stock data and
		// login id before starting a new StockDataLoader.
		stockInfo = InfocastDataHolder.getStockInfo(stockCode);
        userId = SharedPreferencesManager.getInt(StockSentimentActivity.this, "userID", -1);
        String lang_m = SharedPreferencesManager.getString(this, "lang_user", "zh");
        newLoader = new StockDataLoader(stockCode, listener, userId,lang_m);
	}

	/**
	 * When the loader finishes, the list for the remembered tab is reloaded and the price, change
	 * and vote split are redrawn.
	 */
	StockDataLoader.StockDetailLoadingListener listener = new StockDataLoader.StockDetailLoadingListener(){
		@Override
		public void onStockDetailLoadFinished(){
			loadListData(modeCode);
			displayData();
		}
	};	
}
