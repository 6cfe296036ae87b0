/*
 * Composes share messages for posts, votes, referral codes and stocks, and sends each one out as
 * plain text. Every public entry point first stores the caller's Context in a static field,
 * because getString reads resources through it. It then builds the message and asks
 * ShareLinkHolder for a link. When the link arrives through the TextListener callback,
 * onLoadFinish appends it and starts an ACTION_SEND activity. Because the field is shared,
 * getString always uses whichever Context was stored last.
 */
package com.welvito.sllin.moleculezfinancial.Share;

import APILoader.Post.PostObject;
import APILoader.SentimentObject;
import APILoader.ShareLinkHolder;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import android.content.Context;
import android.content.Intent;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;

public class SharePost {

    /**
     * Set by every entry point before getString runs. If it were still null, getString would throw
     * NullPointerException.
     */
    static Context context;
    static String[] voteDuriType;
    public static void sharePost(Context context, PostObject postObject){
        SharePost.context = context;
        String displayName = postObject.userInfo.displayName;
        String postInfo = postObject.content;
        String stockInfo   = "";
        // -1 marks a post with no stock. Such a post is tagged with the market label instead of a
        // stock name and code.
        int stockCode = postObject.stockCode;

        if(stockCode != -1)
        {
            StockInfoHandler stockInfoHandler = InfocastDataHolder.getStockInfo(stockCode);
            // Name and code are joined with no separator, unlike the vote overloads, which put a
            // space between them.
            stockInfo = stockInfoHandler.getStockShortName() + stockInfoHandler.getStringCode();
        }
        else{
            stockInfo = getString(R.string.post_tag_market);
        }


        // Final so the anonymous listener can capture it; the link is appended only once it has
        // loaded.
        final String shareText = getString(R.string.share_text1) + displayName + getString(R.string.post_news_comment) + stockInfo + "\n\n" + postInfo + "\n\n";

        ShareLinkHolder.getShareText(context, new ShareLinkHolder.TextListener(){
            @Override
            public void finished(String link) {
                onLoadFinish(context, shareText, link);
            }
        });
    }


    /**
     * Runs from the link callback. The text plus link become the EXTRA_TEXT of an ACTION_SEND
     * intent, and startActivity is called on the given Context directly, without a chooser.
     */
    public static void onLoadFinish(Context context, String shareText, String link){
        String text = shareText + link;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    public static String getString(int id){
        return context.getResources().getString(id);
    }

    /**
     * Shares a vote given as separate values. voteDiri picks the rise or fall label, and voteDuri
     * indexes the vote_duri_type array; an index outside it throws ArrayIndexOutOfBoundsException.
     * A startPrice of -1 drops the price part.
     */
    public static void sharePost(final Context context
            , String displayName
            , int stkCode
            , String stockVoteComment
            , boolean voteDiri
            , String voteDate
            , int voteDuri
            , double startPrice){
        SharePost.context = context;
        StockInfoHandler stockInfoHandler = InfocastDataHolder.getStockInfo(stkCode);
        String stockString = stockInfoHandler.getStockShortName() + " " + stockInfoHandler.getStringCode();
        String voteDiriString = "";
        if(voteDiri)
        {
            voteDiriString = context.getResources().getString(R.string.market_increase);
        }
        else{
            voteDiriString = context.getResources().getString(R.string.market_decrease);
        }

        String duriString = context.getResources().getStringArray(R.array.vote_duri_type)[voteDuri];
        String text = getString(R.string.share_text1) + displayName + "在" + voteDate +  voteDiriString +  stockString;
        // With a price, "@ HKD", the price rounded to two places by DataConverter and a line break
        // follow the stock. Without one, a single space separates the stock from the duration
        // label.
        if(startPrice != -1) {
            text = text + "@ HKD" + DataConverter.roundToString(startPrice, 2) + "\n" +
                    getString(R.string.share_text2) + duriString + "\n" + stockVoteComment + "\n\n";
        }else{
            text = text + " " +
                    getString(R.string.share_text2) + duriString + "\n" + stockVoteComment + "\n\n";
        }



        final String shareText = text;
        ShareLinkHolder.getShareText(context, new ShareLinkHolder.TextListener(){
            @Override
            public void finished(String link) {
                onLoadFinish(context, shareText, link);
            }
        });

    }

    /**
     * Builds the same message as the previous overload, but reads every value from a
     * SentimentObject and labels the price with a resource string rather than a literal prefix.
     */
    public static void sharePost(final Context context , final SentimentObject dataObj)
    {
        SharePost.context = context;
        String displayName = dataObj.userInfo.displayName;
        int stkCode = dataObj.stockCode;
        String stockVoteComment = dataObj.comment;
        StockInfoHandler stockInfoHandler = InfocastDataHolder.getStockInfo(stkCode);
        String stockString = stockInfoHandler.getStockShortName() + " " + stockInfoHandler.getStringCode();

        boolean voteDiri = dataObj.direction;
        String voteDiriString = "";
        if(voteDiri)
        {
            voteDiriString = context.getResources().getString(R.string.market_increase);
        }
        else{
            voteDiriString = context.getResources().getString(R.string.market_decrease);
        }

        // A null comment is replaced so that the word null never appears in the shared text.
        if(stockVoteComment == null || stockVoteComment.isEmpty()){
            stockVoteComment = "";
        }
        String voteDate = dataObj.getTimeString(dataObj.voteDate);
        // getDuriCode must return an index inside the vote_duri_type array, or this line throws.
        String duriString = context.getResources().getStringArray(R.array.vote_duri_type)[dataObj.getDuriCode()];
        String text = getString(R.string.share_text1) + displayName + "在" + voteDate +  voteDiriString +  stockString;
        if(dataObj.startPrice != -1) {
            text = text +
                    getString(R.string.stock_vote_trading_price_tag) + "HK$" + DataConverter.roundToString(dataObj.startPrice, 2) + "\n" +
                    getString(R.string.share_text2) + duriString + "\n" + stockVoteComment + "\n\n";
        }else{
            text = text + " " +
                    getString(R.string.share_text2) + duriString + "\n" + stockVoteComment + "\n\n";
        }



        final String shareText = text;
        ShareLinkHolder.getShareText(context, new ShareLinkHolder.TextListener(){
            @Override
            public void finished(String link) {
                onLoadFinish(context, shareText, link);
            }
        });

    }
    /**
     * Puts the code after the referral label, then a blank line, and the loaded link comes after
     * that.
     */
    public static void shareRefCode(final Context context, String code){
        SharePost.context = context;
        final String text = (getString(R.string.referral_share) + code + "\n\n");
        ShareLinkHolder.getShareText(context, new ShareLinkHolder.TextListener(){
            @Override
            public void finished(String link) {
                onLoadFinish(context, text, link);
            }
        });

    }

    /**
     * The bull and bear counts arrive as strings and are shown as "bull:bear"; the stock value is
     * rounded to two places.
     */
    public static void shareStock(final Context context, String userName, String stkShortName, String stkCode, double stkValue, String voteBull, String voteBear){
        SharePost.context = context;
        String shareText = getString(R.string.share_text1) + userName + getString(R.string.stock_share_1) + stkShortName + stkCode + "\n";
        shareText += getString(R.string.stock_share_2) + DataConverter.roundToString(stkValue,2) + "\n";
        shareText += getString(R.string.stock_share_3) + voteBull + ":" + voteBear + "\n\n";
        final String finalText = shareText;
        ShareLinkHolder.getShareText(context, new ShareLinkHolder.TextListener(){
            @Override
            public void finished(String link) {
                onLoadFinish(context, finalText, link);
            }
        });

    }
}
