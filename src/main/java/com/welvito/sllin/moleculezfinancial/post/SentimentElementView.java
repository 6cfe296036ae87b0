/*
 * Builds and fills one list row for a stock sentiment vote: a header from the voter's info, the
 * stock name and code, the vote time, a rise or fall label, the start price, and links to the
 * stock page and the vote details. The shorter createView overloads chain to the full one and fill
 * in defaults for clickability and the tutorial. An optional tutorial overlay, built in a posted
 * runnable, is kept in a static field shared by all rows. Clicking the stock area or the overlay's
 * button hides it and stores the tutorial flag as false, so it is not requested again.
 */
package com.welvito.sllin.moleculezfinancial.post;

import APILoader.SentimentObject;
import APILoader.UserInfo;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.naughtyspirit.showcaseview.ShowcaseView;
import co.naughtyspirit.showcaseview.targets.Target;
import co.naughtyspirit.showcaseview.targets.TargetView;
import co.naughtyspirit.showcaseview.utils.PositionsUtil;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.Share.SharePost;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.actionbarViews.TabToolbar;
import com.welvito.sllin.moleculezfinancial.stock.StockDetailsActivity;
import com.welvito.sllin.moleculezfinancial.stock.voteLayout.VoteInfoActivity;

public class SentimentElementView {

    /**
     * Named by colour but mapped to the increase and decrease colour resources; the actual colours
     * come from those resources.
     */
    static final int GREEN = R.color.market_stock_decrease;
    static final int RED = R.color.market_stock_increase;

    /**
     * Static, so it is shared by every row; the stock-area listener hides whatever overlay it
     * holds at click time.
     */
    static ShowcaseView showcaseView;
    static float[] pastPos = new float[]{0f, 0f};

    /**
     * Short form: header clickable, stock area not clickable, no tutorial.
     */
    public static View createView(final LayoutInflater inflater, final SentimentObject dataObj,
                                  View convertView, ViewGroup parent, int isIncreaseRed) {
        return createView(inflater, dataObj, convertView, parent, true, false, isIncreaseRed);
    }

    public static View createView(final LayoutInflater inflater, final SentimentObject dataObj,
                                  View convertView, ViewGroup parent,
                                  boolean headerClickable, boolean stockClickable,
                                  int isIncreaseRed) {
        return createView(inflater, dataObj, convertView, parent, headerClickable, stockClickable, isIncreaseRed, false);
    }

    public static View createView(final LayoutInflater inflater, final SentimentObject dataObj,
                                  View convertView, ViewGroup parent,
                                  boolean headerClickable, boolean stockClickable,
                                  int isIncreaseRed, boolean withTutorial) {

        // A missing or id-less recycled view (getId() returning -1, the View.NO_ID value) is
        // replaced by a freshly inflated trading row.
        if (convertView == null || convertView.getId() == -1) {
            convertView = inflater.inflate(R.layout.post_listitem_trading, parent, false);
        }

        // Labels indexed by the vote's duriIndex below, which must lie within this array.
        String[] duriString = convertView.getResources().getStringArray(R.array.vote_duri_type);
        UserInfo user = dataObj.userInfo;

        convertView = ElementHeaderView.createView(convertView, user, headerClickable);

        final TextView stockName = (TextView) convertView.findViewById(R.id.post_listitem_trading_stockname);
        final TextView tradingTime = (TextView) convertView.findViewById(R.id.post_listitem_trading_time);
        final TextView direction = (TextView) convertView.findViewById(R.id.post_listitem_trading_direction);
        final TextView targetPirce = (TextView) convertView.findViewById(R.id.post_listitem_trading_targetprice);
        final TextView targetTime = (TextView) convertView.findViewById(R.id.post_listitem_target_time);
        final TextView priceTag = (TextView) convertView.findViewById(R.id.post_listitem_trading_targetprice_tag);
        final TextView moreTag = (TextView) convertView.findViewById(R.id.post_listitem_more);

        final View finalConvertView = convertView;

        // build the tutorial overlay later, in a posted runnable
        new View(convertView.getContext()).post(new Runnable() {
            @Override
            public void run() {
                // For rows without the tutorial this assigns null, clearing any overlay reference
                // left by an earlier row.
                showcaseView = withTutorial?addTutorial(finalConvertView):null;
            }
        });

        // Tapping the stock area opens the stock page; on the tutorial row it also dismisses the
        // overlay and stores the tutorial flag as false, so the adapter stops requesting it.
        if (stockClickable)
        {
            final RelativeLayout stockLayout = (RelativeLayout) convertView.findViewById(R.id.post_listitem_trading_layout);

            stockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadStockPage(dataObj, stockName.getContext());

                    if (withTutorial && showcaseView != null) {
                        showcaseView.hide();
                        SharedPreferencesManager.write(finalConvertView.getContext(),"tutorial",false);
                    }
                }
            });
        }

        // Stock info may be absent, and the name then stays empty; otherwise Html.fromHtml turns
        // markup in the short name into plain text, giving the name followed by the code in
        // parentheses.
        StockInfoHandler stockInfo = InfocastDataHolder.getStockInfo(dataObj.stockCode);
        String stock_name = "";
        if (stockInfo != null)
            stock_name = Html.fromHtml(stockInfo.getStockShortName()).toString()
                    + " (" + stockInfo.getStringCode() + ")";

        String trading_time = dataObj.getTimeString(dataObj.voteDate);

        dataObj.getTimeString(dataObj.targetDate);
        String starting_price = DataConverter.roundToString(dataObj.startPrice,3);
        String direction_text;
        if (dataObj.direction)  // TRUE = HIGHER
        {
            // set higher rise
            direction_text = convertView.getResources().getString(R.string.post_item_trading_rise);

        }
        else
            // set higher fall
            direction_text = convertView.getResources().getString(R.string.post_item_trading_fall);

        stockName.setText(stock_name);
        tradingTime.setText(trading_time);
        direction.setText(direction_text);
        targetPirce.setText(starting_price);
        targetTime.setText(duriString[dataObj.duriIndex]);


        // Red is chosen when isIncreaseRed is 1 and the vote is for a rise, or when it is negative
        // and the vote is for a fall; every other case, including isIncreaseRed 0, gets green.
        // Example: -1 with a fall vote gives red, and 1 with a fall vote gives green.
        if (isIncreaseRed == 1 && dataObj.direction || isIncreaseRed < 0 && ! dataObj.direction)
            direction.setBackgroundColor(convertView.getResources().getColor(RED));
        else
            direction.setBackgroundColor(convertView.getResources().getColor(GREEN));

        ImageView shareImg = (ImageView) convertView.findViewById(R.id.button_share);
        shareImg.setVisibility(View.GONE);
        // Dispatches on the clicked view's id; only the share button id triggers sharing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_share:
                        SharePost.sharePost(finalConvertView.getContext(),dataObj);
                }
            }
        };
        shareImg.setOnClickListener(onClickListener);

        // A start price of -1 blanks both the price and its label.
        if (dataObj.startPrice == -1) {
            targetPirce.setText("");
            priceTag.setText("");
        }

        targetTime.setVisibility(View.GONE);


        // Opens the vote details screen with the raw stock short name (empty without stock info),
        // the formatted code, the start price, the direction and the vote's string form from
        // getSentimentObjStr.
        moreTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(stockName.getContext(), VoteInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sname",stockInfo == null? "" : stockInfo.getStockShortName());
                bundle.putString("stock_code",dataObj.getformatedStockCode());
                bundle.putDouble("price",dataObj.getStartPrice());
                bundle.putBoolean("direction",dataObj.isDirection());
                bundle.putString("sentiment_obj",dataObj.getSentimentObjStr());
                i.putExtras(bundle);
                stockName.getContext().startActivity(i);

            }
        });
        return convertView;
    }

    /**
     * The row's context must be an Activity, because it is cast for the builder. The overlay
     * highlights the trading layout as a rectangle, puts the sentiment tutorial text at the top
     * centre, and places a button labelled with the disclaimer_ok string at the bottom right.
     */
    public static ShowcaseView addTutorial(View convertView) {
        // show tutorial overlay
        Target target = new TargetView(convertView.findViewById(R.id.post_listitem_trading_layout), TargetView.ShowcaseType.RECTANGLE);

        TextPaint paint = new TextPaint();

        paint.setColor(Color.RED);
        paint.setShadowLayer(1, 1, 1, Color.BLACK);
        paint.setTextSize(40);

        final ShowcaseView builder = new ShowcaseView.Builder((Activity)convertView.getContext(), "tutorial")
                .setTarget(target)
                .setDescription(convertView.getContext().getString(R.string.tutorial_sentiment),
                                        PositionsUtil.ItemPosition.TOP_CENTER)
                .setButton(convertView.getContext().getString(R.string.disclaimer_ok),
                        PositionsUtil.ItemPosition.BOTTOM_RIGHT)
                .build();
        // Returning true consumes every touch on the overlay, so the list underneath cannot be
        // used until the button hides it.
        builder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Dismissal runs in order: hide the overlay, store the tutorial flag as false, then call
        // the toolbar's new-post tutorial.
        builder.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.hide();
                SharedPreferencesManager.write(convertView.getContext(), "tutorial", false);
                TabToolbar.newpostTutorial();
            }
        });
        // Gives a dark translucent backdrop, and bringToFront raises the overlay within its
        // parent's drawing order.
        builder.setBackgroundColor(Color.parseColor("#DD000000"));
        builder.bringToFront();

        return builder;
    }

    /**
     * Starts the stock details screen with only the formatted stock code, using the row view's
     * context to launch it.
     */
    private static void loadStockPage(SentimentObject dataObj, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("stock_code",dataObj.getformatedStockCode());
        final Intent intent = new Intent(context, StockDetailsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
