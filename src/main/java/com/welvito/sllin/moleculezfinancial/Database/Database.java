/*
 * Static settings for the app's own server: a base address, relative endpoint paths, request
 * parameter names and values, and a mapping from post categories to the numeric type codes the
 * server uses. Nothing here needs an instance.
 */
package com.welvito.sllin.moleculezfinancial.Database;

public class Database {
    /**
     * The declaration order does not match the numeric codes, so callers should go through
     * getPostTypeCode rather than ordinal().
     */
    public enum POST_TYPE_CODE{
        ALL,
        TRADING,
        MARKET,
        STOCK_CM,
        NEWS
    }

    /**
     * Maps a category to its wire code: ALL gives 0, NEWS gives 1, TRADING gives 2, MARKET gives 3
     * and STOCK_CM gives 4. Every constant has a case, so -1 is returned only for a constant that
     * has no case. A null argument makes the switch throw NullPointerException.
     */
    public static int getPostTypeCode(POST_TYPE_CODE postTypeCode){
        int response = -1;
        switch (postTypeCode)
        {
            case ALL:
                response = 0;
                break;
            case TRADING:
                response = 2;
                break;
            case MARKET:
                response = 3;
                break;
            case STOCK_CM:
                response = 4;
                break;
            case NEWS:
                response = 1;
                break;
        }
        return response;
    }

    /**
     * Ends in a slash, and the endpoint paths below have no leading slash, so a path can be
     * appended directly.
     */
    public final static String API_URL =  "http://203.0.113.10/finance_api/";
    /**
     * Query parameter names, plus the accepted values for the mode parameter.
     */
    public class PARAM{
        public final static String IS_LIKED = "is_liked";
        public final static String IS_REMOVED = "removed";
        public final static String CONTENT = "content";
        public final static String POST_TYPE = "type";
        public final static String USER_ID = "user_id";
        public final static String POST_ID = "post_id";
        public final static String STOCK_CODE = "stock_code";
        public final static String LANG = "lang";
        public final static String MODE = "mode";
        public final static String MODE_ALL = "all";
        public final static String MODE_IS_FOLLOWING = "is_following_page";
        public final static String MODE_DAY = "day";
        public final static String MODE_WEEK = "week";
        public final static String MODE_MONTH = "month";
    }
    public static final String API_ADD_TO_MONINTOR = "Market/addStockToMonintor.php";
    /**
     * Unlike the other paths, this one already carries its mode query, so any further parameters
     * must be joined with an ampersand.
     */
    public static final String API_Market = "Market/getMarketList.php?mode=all";
    public final static String API_LOGIN = "user/login.php";
    public final static String API_GET_POST_LIST = "Post/getPostByCategory.php";
    public final static String API_GET_MARKET_POST_BY_CATEGORY = "Market/getMarketPostByCategory.php";
    public final static String API_STOCK_GET_POST_CHART = "Market/getPostChart.php";
    public final static String API_STOCK_GET_VOTE_CHART = "Market/getVoteChart.php";
    public final static String API_STOCK_GET_PRICE_CHART = "Market/getStockDataByStockCode.php";
    public final static String API_COMMENT_POST = "Post/commentPost.php";
    public static final String API_IMAGE_UPLOAD = "testupload.php";
    /**
     * Starts with a question mark, so it fits only directly after a path that has no query yet,
     * such as the upload path.
     */
    public static final String API_IMAGE_UPLOAD_PARAM_EVENT = "?type=event";
    public static final String API_EVENT_IMAGE = "event/";
    public static final String API_GET_PORTFOLIO = "Portfolio/getPortfolioInfo.php";
    public static final String API_GET_MONINTORING = "Portfolio/getMonintoringStockList.php";
    public static final String API_DELETE_MONINTORING = "Portfolio/deleteMonintoring.php";
    public static final String API_LIKE_POST = "Post/likePost.php";
    public static final String API_GET_VOTE_LIST_BY_STOCK_CODE = "Market/getVotingData.php";
    public static final String API_GET_POST_BY_ID= "Post/getPostById.php";
}
