package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.market.MarketInvestmentActivity;
import com.welvito.sllin.moleculezfinancial.market.MoreDataActivity;
import com.welvito.sllin.moleculezfinancial.profile.entry.MyProfileEntryActivity;
import com.welvito.sllin.moleculezfinancial.profile.localSetting.LocalSettingActivity;
import com.welvito.sllin.moleculezfinancial.stock.StockDetailsActivity;

import co.naughtyspirit.showcaseview.ShowcaseView;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Run;

/** Market tab, ranking list and sector detail of the second program. */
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

    /** Recreated when the screen turns, the fall page still shows the fall lists, and the old pages' late replies do no harm. */
    @Test
    public void fallPageKeepsItsListsWhenRecreated() throws Exception {
        ActivityController<AppMain> market = MzScreens.tabScreen(MzScreens.start(-1), 0);
        String fall = market.get().getString(R.string.market_decrease_ranking);
        MzScreens.pageTab(market.get(), 1);
        assertTrue(Run.until(() -> Run.texts(MzScreens.page(market.get(), 1)).contains(fall), 10000));
        market.recreate();
        assertTrue(Run.until(() -> Run.texts(MzScreens.page(market.get(), 1)).contains(fall), 10000));
        // the replaced rise page's delayed reload comes in after it was left, and is dropped
        Run.until(() -> false, 3000);
        assertTrue(Run.texts(MzScreens.page(market.get(), 1)).contains(fall));
    }

    /** The background colour of the change shown in a list row of the stock code (a visible, non-empty text). */
    static int changeColour(AppMain market, String code) {
        View row = MzScreens.find(market.getWindow().getDecorView(), v -> v.getId() == R.id.market_listitem_stockcode
                && ((TextView) v).getText().toString().equals(code));
        while (row.findViewById(R.id.market_listitem_change) == null) row = (View) row.getParent();
        TextView change = row.findViewById(R.id.market_listitem_change);
        assertTrue(change.isShown() && change.getWidth() > 0 && change.getText().length() > 0);
        return ((ColorDrawable) change.getBackground()).getColor();
    }

    @Test
    public void riseAndFallColoursFollowTheSetting() throws Exception {
        String up = lists.getJSONArray("rise_rank").getString(0), down = lists.getJSONArray("fall_rank").getString(0);
        // the default setting (Settings: "Rise in red"): a rise on red, a fall on green
        AppMain market = MzScreens.tab(0, 1);
        int red = market.getResources().getColor(R.color.red), green = market.getResources().getColor(R.color.green);
        assertTrue(MzScreens.shows(market, up) && MzScreens.shows(market, down));
        assertEquals(red, changeColour(market, up));
        assertEquals(green, changeColour(market, down));
        // the tab's tutorial overlay, closed by its button
        View close = ((ShowcaseView) MzScreens.find(market.getWindow().getDecorView(), v -> v instanceof ShowcaseView)).getButton();
        assertTrue(Run.until(() -> Run.onScreen(close), 3000)); // once the overlay is laid out
        Run.tap(close);

        // Settings from the account menu: "Rise in green", then back to the Market tab (by way of Post)
        MyProfileEntryActivity menu = MzScreens.accountMenu(market);
        Run.tap(menu.findViewById(R.id.action_bar_setting));
        LocalSettingActivity settings = MzScreens.next(menu, LocalSettingActivity.class);
        ListView rows = settings.findViewById(R.id.localsetting_settingList);
        assertTrue(Run.texts(rows.getChildAt(1)).contains(settings.getString(R.string.setting_increase_red)));
        Run.tap(rows.getChildAt(1));
        Run.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(Run.texts(rows.getChildAt(1)).contains(settings.getString(R.string.setting_increase_green)));
        Run.tap(settings.findViewById(R.id.action_bar_back));
        Run.tap(menu.findViewById(R.id.action_bar_back));
        assertTrue(settings.isFinishing() && menu.isFinishing());
        Run.tap(market.findViewById(R.id.bottom_tabbar_tab_post));
        AppMain post = MzScreens.next(market, AppMain.class);
        Run.tap(post.findViewById(R.id.bottom_tabbar_tab_market));
        AppMain again = MzScreens.next(post, AppMain.class);
        assertTrue(MzScreens.shows(again, up) && MzScreens.shows(again, down));
        assertEquals(green, changeColour(again, up));
        assertEquals(red, changeColour(again, down));
    }

    @Test
    public void moreOpensTheRankingListAndARowItsStock() throws Exception {
        AppMain market = MzScreens.tab(0);
        MzScreens.shows(market, lists.getJSONArray("rise_rank").getString(0));
        // the rise page asks for its ranking again 2 s after it opens, and that request drops any load begun
        // before it (DataManager keeps one batch): the page is read for those 2 s before "More" is tapped
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // the third "More" of the rise page: top gainers (index 2)
        market.findViewById(R.id.market_more_increaserankinglist).performClick();
        MoreDataActivity more = MzScreens.next(market, MoreDataActivity.class);
        ListView list = (ListView) MzScreens.find(more.getWindow().getDecorView(), v -> v instanceof ListView);
        // 20 rows, or the market list's rise_rank codes when that reply came after the ranking's at start
        int held = lists.getJSONArray("rise_rank").length();
        assertTrue(Run.until(() -> list.getAdapter() != null
                && (list.getAdapter().getCount() == 20 || list.getAdapter().getCount() == held), 10000));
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
