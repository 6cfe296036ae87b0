package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.welvito.sllin.moleculezfinancial.market.MarketInvestmentActivity;
import com.welvito.sllin.moleculezfinancial.market.MoreDataActivity;
import com.welvito.sllin.moleculezfinancial.stock.StockDetailsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Run;

/** Market tab (jobs 10, 10a-c), ranking list (11) and sector detail (12) of the second program. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class MarketJobsTest {

    JSONObject lists;

    @Before
    public void server() throws Exception {
        Run.server();
        lists = MzScreens.get("/molecule_api/Market/getMarketList.php?mode=all");
    }

    @Test
    public void riseAndFallPagesShowIndicesAndTopLists() throws Exception {
        AppMain market = MzScreens.tab(0);
        assertTrue("no index bar", MzScreens.shows(market, "25630.520"));
        assertTrue("no top gainer", MzScreens.shows(market, lists.getJSONArray("rise_rank").getString(0)));
        assertTrue("no top loser", MzScreens.shows(market, lists.getJSONArray("fall_rank").getString(0)));
        Run.show(market, "mz-market");
    }

    @Test
    public void moreOpensTheRankingListAndARowItsStock() throws Exception {
        AppMain market = MzScreens.tab(0);
        MzScreens.shows(market, lists.getJSONArray("rise_rank").getString(0));
        // the third "More" of the rise page: top gainers (index 2)
        market.findViewById(R.id.market_more_increaserankinglist).performClick();
        MoreDataActivity more = MzScreens.next(market, MoreDataActivity.class);
        ListView list = (ListView) MzScreens.find(more.getWindow().getDecorView(), v -> v instanceof ListView);
        assertTrue(Run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20, 10000));
        String top = lists.getJSONArray("rise_rank").getString(0);
        assertTrue(Run.texts(list.getAdapter().getView(0, null, list)).contains(top));
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = Run.started(more, StockDetailsActivity.class, 5000);
        assertNotNull("no stock detail", detail);
        assertTrue(detail.getExtras().toString().contains(String.valueOf(Integer.parseInt(top))));
    }

    @Test
    public void loggedOutUserIsAskedToLogInForRankingsAndPortfolio() throws Exception {
        AppMain post = MzScreens.startLoggedOut();
        post.findViewById(R.id.bottom_tabbar_tab_market).performClick();
        AppMain market = MzScreens.next(post, AppMain.class);
        assertTrue(MzScreens.shows(market, lists.getJSONArray("rise_rank").getString(0)));
        market.findViewById(R.id.market_more_increaserankinglist).performClick();
        assertEquals(null, shadowOf(market).getNextStartedActivity());
        assertTrue(Run.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(market.getString(R.string.need_login)));
        ShadowDialog.getLatestDialog().dismiss();

        market.findViewById(R.id.bottom_tabbar_tab_portfolio).performClick();
        Run.until(() -> false, 300);
        assertEquals(null, shadowOf(market).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Run.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(market.getString(R.string.need_login)));
    }

    @Test
    public void hotPageListsTheMostTraded() throws Exception {
        AppMain market = MzScreens.tab(0);
        MzScreens.pageTab(market, 2);
        assertTrue(MzScreens.shows(market, lists.getJSONArray("vol_rank").getString(0)));
    }

    @Test
    public void sectorRowOpensItsStocks() throws Exception {
        AppMain market = MzScreens.tab(0);
        MzScreens.pageTab(market, 3);
        assertTrue(MzScreens.shows(market, "金融"));
        MzScreens.row(MzScreens.text(market.getWindow().getDecorView(), "金融")).performClick();
        MarketInvestmentActivity sector = MzScreens.next(market, MarketInvestmentActivity.class);
        // the first finance stock of the seed data, with its name
        assertTrue(MzScreens.shows(sector, "00006"));
        assertTrue(MzScreens.shows(sector, "樣本六控股"));
        Run.show(sector, "mz-sector");
    }
}
