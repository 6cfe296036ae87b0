/*
 * Binds one stock row to the views and layout params its caller passes in: price colours and text,
 * order number, code, name, a two-part vote bar, the click handler and the lower divider. The name
 * comes from the global stock-code map, and the vote bar is built from two LinearLayout weights
 * derived from the up and down vote counts. Nothing is kept between calls, so one static method
 * serves every row. Views are only written where a branch reaches them, so skipped parts keep
 * whatever the recycled views already showed.
 */
package com.welvito.co.stockflash.Stock;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.PersonalTab.Viewpager.Following.PersonalPageStockFollowingRecyclerViewAdapter;
import com.welvito.co.stockflash.StockMarketTab.Viewpager.StockListAdapter;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;

public class StockListSession {

    /**
     * Either listener may be null; a row fires whichever listeners are set. When votes is non-null
     * and non-empty, index 0 is read as up votes and index 1 as down votes.
     */
    public static void setupStockListSession(final Context mContext, ConstraintLayout itemLayout, final int targetUid, boolean suspended, final String stockCode,
                                             final int orderPosition, final int categoryId, int[] votes, double lastPrice, double latestPrice,
                                             boolean showBar, TextView stockListItemStockCodeTextView,
                                             TextView stockListItemOrderTextView, TextView stockListItemLatestPriceTextView,
                                             TextView stockListItemLatestPriceChangeTextView,
                                             TextView stockListItemStockNameTextView ,
                                             TextView stockListItemVotesTextView,
                                             TextView stockListItemNoticeHighlightTextView,
                                             TextView stockListItemMainHighlightTextView,
                                             RelativeLayout stockListItemNoticeHighlightHeavyBarRelativeLayout,
                                             RelativeLayout stockListItemMainHighlightHeavyBarRelativeLayout,
                                             LinearLayout.LayoutParams stockListItemNoticeHighlightHeavyBarLinearLayoutParams,
                                             LinearLayout.LayoutParams stockListItemMainHighlightHeavyBarLinearLayoutParams,
                                             View stockCodeListLowerBar,
                                             final StockListAdapter.StockListListener stockListListener,
                                             final PersonalPageStockFollowingRecyclerViewAdapter.PersonalPageStockFollowingRecyclerViewAdapterListener personalPageStockFollowingRecyclerViewAdapterListener) {

        double priceChange = latestPrice - lastPrice;
        // The change is divided by lastPrice. For example, lastPrice 10 and latestPrice 11 give a
        // change of 1 and 1 / 10 * 100 = 10.
        double priceChangePercentage = priceChange / lastPrice*100;
        final Name stockName;
        // The global map is keyed by stock code and its values are cast to BasicInfo; an unknown
        // code leaves the name null, which later blanks the name text and disables clicks.
        if (com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().containsKey(stockCode)) {
            stockName = ((BasicInfo) com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().get(stockCode)).getName();
        } else {
            stockName = null;
        }

        // A suspended stock shows flat colours and a fixed suspension label in place of the
        // percentage, whatever the two prices are.
        if (suspended) {
            stockListItemLatestPriceTextView.setTextColor(MyColorScheme.getColorFlat(mContext));
            stockListItemLatestPriceChangeTextView.setTextColor(MyColorScheme.getColorFlat(mContext));
            stockListItemLatestPriceChangeTextView.setText("停牌");
        } else {
            // The colour follows only the sign of the change, so any rise, however small, uses the
            // up colour.
            if (priceChange == 0) {
                stockListItemLatestPriceTextView.setTextColor(MyColorScheme.getColorFlat(mContext));
                stockListItemLatestPriceChangeTextView.setTextColor(MyColorScheme.getColorFlat(mContext));
            } else if (priceChange > 0) {
                stockListItemLatestPriceTextView.setTextColor(MyColorScheme.getColorUp(mContext));
                stockListItemLatestPriceChangeTextView.setTextColor(MyColorScheme.getColorUp(mContext));
            } else {
                stockListItemLatestPriceTextView.setTextColor(MyColorScheme.getColorDown(mContext));
                stockListItemLatestPriceChangeTextView.setTextColor(MyColorScheme.getColorDown(mContext));
            }
            // The formatted percentage is written only in the non-suspended branch, which replaces
            // the suspension label a recycled view might still hold.
            stockListItemLatestPriceChangeTextView.setText(Formatter.roundTwoDecimalPlaceWithPercentage(priceChangePercentage));
        }

        // orderPosition is shown as given, so 3 becomes "3.".
        stockListItemOrderTextView.setText(String.valueOf(orderPosition) + ".");

        stockListItemStockCodeTextView.setText(Formatter.getStockCodeNo(stockCode));

        // A missing name is written as an empty string so a recycled row does not keep another
        // stock's name.
        stockListItemStockNameTextView.setText(stockName != null ? stockName.getLang() :  "");

        stockListItemLatestPriceTextView.setText(Formatter.roundThreeDecimalPlace(latestPrice));

        // Both shares stay 0 when there are no votes, which triggers the even split further down.
        int upPercentage=0, downPercentage=0;
        // When votes is null or empty, the vote text, colours and bar weights are left untouched.
        if (votes != null && votes.length > 0) {
            // The label shows the total vote count followed by a localized unit, e.g. 3 up and 5
            // down give "8" plus the unit.
            stockListItemVotesTextView.setText(String.valueOf(votes[0]+votes[1]) + com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("unit_person"));
            int upVotes = votes[0];
            int downVotes = votes[1];
            // The guard avoids dividing by zero; each share is rounded on its own, so 1 up and 7
            // down give 13 and 88, which sum to 101, still usable as relative weights.
            if (upVotes + downVotes > 0) {
                upPercentage = (int) (Math.round(upVotes /(double)(upVotes + downVotes) *100));
            }
            if (upVotes + downVotes > 0) {
                downPercentage = (int)(Math.round(downVotes /(double)(upVotes + downVotes) * 100));
            }
            stockListItemNoticeHighlightTextView.setText(String.valueOf(upPercentage)+"%");
            stockListItemMainHighlightTextView.setText(String.valueOf(downPercentage)+"%");

            // categoryId picks the colour scheme for the two percentages and which bar halves get
            // a background; any other value leaves colours and bars as they were.
            switch (categoryId){
                case -1:
                case 0: {
                    stockListItemNoticeHighlightTextView.setTextColor(MyColorScheme.getColorDown(mContext));
                    stockListItemMainHighlightTextView.setTextColor(MyColorScheme.getColorUp(mContext));
                    stockListItemNoticeHighlightHeavyBarRelativeLayout.setBackgroundDrawable(MyColorScheme.getVotingHalfBarLeftBackground(mContext,true));
                    stockListItemMainHighlightHeavyBarRelativeLayout.setBackgroundDrawable(MyColorScheme.getVotingHalfBarRightBackground(mContext,false));
                    // Weights are proportions, so 30 and 70 give the left half 30% of the bar's
                    // width; the params must be set back on the views for the new weight to take
                    // effect.
                    stockListItemNoticeHighlightHeavyBarLinearLayoutParams.weight = upPercentage;
                    stockListItemMainHighlightHeavyBarLinearLayoutParams.weight = downPercentage;
                    stockListItemNoticeHighlightHeavyBarRelativeLayout.setLayoutParams(stockListItemNoticeHighlightHeavyBarLinearLayoutParams);
                    stockListItemMainHighlightHeavyBarRelativeLayout.setLayoutParams(stockListItemMainHighlightHeavyBarLinearLayoutParams);

                    // When one share reaches 100, a full-bar background replaces the half-bar one
                    // so that half draws as a complete bar.
                    if (downPercentage == 100) {
                        stockListItemNoticeHighlightHeavyBarRelativeLayout.setBackgroundDrawable(MyColorScheme.getVotingFullBarBackground(mContext,true));
                    } else if (upPercentage == 100) {
                        stockListItemMainHighlightHeavyBarRelativeLayout.setBackgroundDrawable(MyColorScheme.getVotingFullBarBackground(mContext,false));
                    }

                    break;
                }case 1:{
                    stockListItemNoticeHighlightTextView.setTextColor(MyColorScheme.getColorFlat(mContext));
                    stockListItemMainHighlightTextView.setTextColor(MyColorScheme.getColorUp(mContext));
                    stockListItemNoticeHighlightHeavyBarRelativeLayout.setBackgroundDrawable(MyColorScheme.getVotingHalfBarLeftBackground(mContext, true));
                    stockListItemNoticeHighlightHeavyBarLinearLayoutParams.weight = upPercentage;
                    stockListItemNoticeHighlightHeavyBarRelativeLayout.setLayoutParams(stockListItemNoticeHighlightHeavyBarLinearLayoutParams);
                    if (downPercentage == 100) {
                        stockListItemNoticeHighlightHeavyBarRelativeLayout.setBackgroundDrawable(MyColorScheme.getVotingFullBarBackground(mContext, true));
                    }
                    break;
                }case 2:{
                    stockListItemNoticeHighlightTextView.setTextColor(MyColorScheme.getColorDown(mContext));
                    stockListItemMainHighlightTextView.setTextColor(MyColorScheme.getColorFlat(mContext));
                    stockListItemMainHighlightHeavyBarRelativeLayout.setBackgroundDrawable(MyColorScheme.getVotingHalfBarRightBackground(mContext, false));
                    stockListItemNoticeHighlightHeavyBarLinearLayoutParams.weight = upPercentage;
                    stockListItemNoticeHighlightHeavyBarRelativeLayout.setLayoutParams(stockListItemNoticeHighlightHeavyBarLinearLayoutParams);
                    stockListItemMainHighlightHeavyBarLinearLayoutParams.weight = downPercentage;
                    stockListItemMainHighlightHeavyBarRelativeLayout.setLayoutParams(stockListItemMainHighlightHeavyBarLinearLayoutParams);
                    if (upPercentage == 100) {
                        stockListItemMainHighlightHeavyBarRelativeLayout.setBackgroundDrawable(MyColorScheme.getVotingFullBarBackground(mContext, false));
                    }
                    break;
                }
            }


            // No votes at all: split the bar evenly
            if (downPercentage == 0 && upPercentage == 0) {
                // This runs after the switch, so it overrides whatever weights a case set, giving
                // two equal halves when both shares are 0.
                stockListItemNoticeHighlightHeavyBarLinearLayoutParams.weight = 50;
                stockListItemMainHighlightHeavyBarLinearLayoutParams.weight = 50;
                stockListItemNoticeHighlightHeavyBarRelativeLayout.setLayoutParams(stockListItemNoticeHighlightHeavyBarLinearLayoutParams);
                stockListItemMainHighlightHeavyBarRelativeLayout.setLayoutParams(stockListItemMainHighlightHeavyBarLinearLayoutParams);
            }
        }

        // The row is made visible on every bind, whatever it showed before.
        itemLayout.setVisibility(View.VISIBLE);

        // Clicks are only wired when both the code and the name are known, since the favourite
        // listener needs the name.
        if (stockCode != null && stockName != null) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The leaderboard event is logged only after the list listener is called and
                    // only when a context exists.
                    if (stockListListener != null) {
                        stockListListener.itemInStockListClicked(categoryId, orderPosition, stockCode);
                        if (mContext != null) {
                            TrackingHelper.saveEvent(mContext, "stock_leaderboard_tap",
                                    "board_id", categoryId,
                                    "loc_id", orderPosition,
                                    "stock_code", stockCode);
                        }
                    }
                    if (personalPageStockFollowingRecyclerViewAdapterListener != null) {
                        personalPageStockFollowingRecyclerViewAdapterListener.favouriteStockClicked(orderPosition, stockCode, stockName);
                        // A targetUid of -1 means no user is tied to the row, so the favourite
                        // event is skipped.
                        if (targetUid != -1 && mContext != null) {
                            TrackingHelper.saveEvent(mContext, "user_favourite_stock_tap",
                                    "uid", targetUid,
                                    "stock_code", stockCode);
                        }
                    }
                }
            });
        } else {
            // Clearing the listener stops a recycled row from keeping a previous stock's click
            // handler.
            itemLayout.setOnClickListener(null);
        }

        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        if (showBar) {
            stockCodeListLowerBar.setVisibility(View.VISIBLE);
        } else {
            stockCodeListLowerBar.setVisibility(View.GONE);
        }

    }
}
