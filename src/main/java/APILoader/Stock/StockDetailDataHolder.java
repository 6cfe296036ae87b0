package APILoader.Stock;

/**
 * Shared data for the stock detail pages.
 */
public class StockDetailDataHolder {

    public static PricePageData pricePageData = new PricePageData();
    public static PostPageData postPageData = new PostPageData();
    public static VotePageData votePageData = new VotePageData();

}
