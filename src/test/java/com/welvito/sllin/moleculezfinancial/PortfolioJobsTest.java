/*
 * Robolectric tests of the portfolio tab, driven through its views against the stub server that
 * Run.server() brings up before each test. Each test reaches the tab through portfolio(), which
 * waits until the holding rows are drawn and no dialog is still showing. It then taps rows, popups
 * and the edit form, and checks the result in two places: the views, and the server's own data
 * read back through MzScreens.get. The static helpers holding, watchList, loaded and editOf are
 * package-visible, so other tests can reuse them.
 */
package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welvito.sllin.moleculezfinancial.portfolio.editPortfolio.MyStockEditActivity;
import com.welvito.sllin.moleculezfinancial.portfolio.editPortfolio.PortfolioPopupActivity;
import com.welvito.sllin.moleculezfinancial.searching.SearchingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Run;

/** Portfolio tab of the second program: holdings (20a), watch list (20b), holding popup (21), add/edit holding (22). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PortfolioJobsTest {

    /**
     * Every test starts from the server's seed data, and later assertions count on it: two
     * holdings (trade 9001 for 700, trade 9002 for 5) and a watch list that also holds stock 1.
     */
    @Before
    public void server() throws Exception {
        Run.server();
    }

    /** The seed user's holdings on the server: trade_id to the holding. */
    static JSONObject holding(int tradeId) throws Exception {
        // A linear scan of the server's current holdings that returns the first row with a
        // matching trade_id, or null when there is none; popupDeletesAHolding relies on that null.
        JSONArray list = MzScreens.get("/api/Portfolio/getPortfolioInfo.php?user_id=" + MzScreens.USER).getJSONArray("list");
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).getInt("trade_id") == tradeId) return list.getJSONObject(i);
        return null;
    }

    /**
     * Returns the serialised JSON array, so a test can compare the whole list as one string, e.g.
     * "[5,700]".
     */
    static String watchList() throws Exception {
        return MzScreens.get("/molecule_api/Market/getMonitoringStockList.php?user_id=" + MzScreens.USER)
                .getJSONArray("stock_list").toString();
    }

    /** The Portfolio tab with its holdings shown. */
    AppMain portfolio() throws Exception {
        // Tab index 3 is the one these tests treat as Portfolio.
        return loaded(MzScreens.tab(3));
    }

    /** The Portfolio tab once its holdings are shown. */
    static AppMain loaded(AppMain main) throws Exception {
        // Page 0 counts as loaded only once it holds at least one stock_portfolio_edit view, which
        // means at least one holding row has been drawn.
        assertTrue("no holdings", Run.until(() -> MzScreens.page(main, 0) != null
                && MzScreens.find(MzScreens.page(main, 0), v -> v.getId() == R.id.stock_portfolio_edit) != null, 15000));
        // and the page's own load has ended (its loading dialog closed): until then the rows are the ones an earlier
        // test's load left in the static PortfolioData, and that load's late reply would overwrite a newer one
        assertTrue("still loading", Run.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 15000));
        return main;
    }

    /** The holding row (its edit button) of a stock code as shown, e.g. "00700". */
    static View editOf(AppMain main, String code) {
        // Precondition: the code must be shown on page 0. The match uses contains, so "00700" also
        // matches longer text around it. The loop then climbs parents from the code's text view
        // until it reaches an ancestor that contains an edit button, and returns that row's
        // button.
        View codeView = MzScreens.find(MzScreens.page(main, 0), v -> v.getId() == R.id.stock_portfolio_stockcode
                && ((android.widget.TextView) v).getText().toString().contains(code));
        View row = codeView;
        while (row.findViewById(R.id.stock_portfolio_edit) == null) row = (View) row.getParent();
        return row.findViewById(R.id.stock_portfolio_edit);
    }

    @Test
    public void holdingsAndWatchListShow() throws Exception {
        // Profit check traced: 200 x 2.39 = 478.00 and 800 x 7.772 = 6217.60, which add up to
        // 6695.60. Value check traced: 9560.40 - 155436.80 = -145876.40.
        AppMain main = portfolio();
        String holdings = Run.texts(MzScreens.page(main, 0));
        assertTrue(holdings.contains("00700") && holdings.contains("00005"));
        // total profit: 200 x (47.802 - 45.412) bought + 800 x (202.068 - 194.296) sold
        assertTrue(holdings, holdings.contains("6695.60"));
        // market value: the rows' values, the bought 200 x 47.802 less the sold 800 x 194.296, to the cent (a float sum: .41)
        assertTrue(holdings, holdings.contains("9,560.40") && holdings.contains("155,436.80") && holdings.contains("Market value -145,876.40"));
        // The watch list on page 1 loads separately from the holdings, so the test waits for it
        // before taking the screenshot.
        assertTrue(Run.until(() -> Run.texts(MzScreens.page(main, 1)).contains("00001"), 10000));
        Run.show(main, "mz-portfolio");

        // the sub tabs, their labels side by side on screen: a tap shows posts on the held stocks, then their news
        View[] tabs = {MzScreens.text(MzScreens.page(main, 0), "Holdings"), MzScreens.text(MzScreens.page(main, 0), "Posts"),
                MzScreens.text(MzScreens.page(main, 0), "News")};
        // getGlobalVisibleRect fills each Rect. The loop asserts that each label is visible and
        // that each one starts at or to the right of the previous label's right edge. For i == 0
        // the comparison is skipped by short-circuit.
        android.graphics.Rect[] at = {new android.graphics.Rect(), new android.graphics.Rect(), new android.graphics.Rect()};
        for (int i = 0; i < 3; i++) assertTrue(tabs[i].getGlobalVisibleRect(at[i]) && (i == 0 || at[i].left >= at[i - 1].right));
        ((View) tabs[1].getParent()).performClick();
        // The click goes to the label's parent, the view that takes the tap. Both posts must
        // appear before the wait ends.
        assertTrue(Run.until(() -> Run.texts(main.findViewById(R.id.portfolio_listlayout)).contains("00005 dividend looks safe")
                && Run.texts(main.findViewById(R.id.portfolio_listlayout)).contains("00700 breaking out"), 10000));
        ((View) tabs[2].getParent()).performClick();
        // The news list must show one seed headline and lack another within a single check, so a
        // list that still shows everything fails.
        assertTrue(Run.until(() -> Run.texts(main.findViewById(R.id.portfolio_listlayout)).contains("匯控維持派息")
                && !Run.texts(main.findViewById(R.id.portfolio_listlayout)).contains("港股半日收市"), 10000));
    }

    /** The screen closed while the posts on the held stocks load: their late reply is dropped without a crash. */
    @Test
    public void closedWhilePostsLoad() throws Exception {
        // The ActivityController is kept so the test can drive pause, stop and destroy itself. The
        // holdings are awaited first so that only the posts request is left pending.
        org.robolectric.android.controller.ActivityController<AppMain> screen = MzScreens.tabScreen(MzScreens.start(-1), 3);
        AppMain main = loaded(screen.get());

        ((View) MzScreens.text(MzScreens.page(main, 0), "Posts").getParent()).performClick();
        // one main-thread task at a time, up to the posts' loading dialog, so the reply is still to come
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // This runs main-looper tasks one at a time, with a 10 s deadline. When the looper is idle
        // it advances the clock by 1 ms so that delayed tasks become due. It stops as soon as any
        // dialog shows, so the posts reply has not yet been handled.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing) && System.currentTimeMillis() < end)
            if (looper.isIdle()) looper.idleFor(1, java.util.concurrent.TimeUnit.MILLISECONDS);
            else looper.runOneTask();
        // This fails here if the deadline passed with no dialog shown.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        // The screen is torn down while the posts request is still outstanding.
        screen.pause().stop().destroy();
        // The condition never holds, so this only lets 2 s pass for the late reply to arrive. The
        // test passes if nothing throws.
        Run.until(() -> false, 2000);
    }

    @Test
    public void watchListRowDeletesAndAddOpensStockSearch() throws Exception {
        AppMain main = portfolio();
        // The row is found again after the wait, because the list may be rebuilt while it loads.
        assertTrue(Run.until(() -> MzScreens.rowWith(MzScreens.page(main, 1), "00001") != null, 10000));
        View row = MzScreens.rowWith(MzScreens.page(main, 1), "00001");
        // A long press comes first; the delete button is clicked after it.
        row.performLongClick();
        row.findViewById(R.id.row_delete).performClick();
        // Polls the server until the list is exactly [5,700]. A failing request counts as not yet
        // done, not as a failure.
        assertTrue(Run.until(() -> {
            try {
                return watchList().equals("[5,700]");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // The view must drop the row as well, not only the server.
        assertTrue(Run.until(() -> !Run.texts(MzScreens.page(main, 1)).contains("00001"), 10000));

        MzScreens.page(main, 1).findViewById(R.id.portfolio_monitor_create).performClick();
        // Run.started returns null on timeout, which the assertNotNull turns into a failure.
        Intent search = Run.started(main, SearchingActivity.class, 5000);
        assertNotNull("no stock search", search);
    }

    @Test
    public void popupEditsAHolding() throws Exception {
        AppMain main = portfolio();
        // 00700 is trade 9001, as the server checks below confirm.
        editOf(main, "00700").performClick();
        PortfolioPopupActivity popup = MzScreens.next(main, PortfolioPopupActivity.class);
        popup.findViewById(R.id.portfolio_edit_edit).performClick();
        MyStockEditActivity edit = MzScreens.next(popup, MyStockEditActivity.class);
        // The form comes filled with the holding's current volume of 200.
        assertEquals("200", ((EditText) edit.findViewById(R.id.portfolio_editstock_amount)).getText().toString());
        ((EditText) edit.findViewById(R.id.portfolio_editstock_amount)).setText("300");
        ((EditText) edit.findViewById(R.id.portfolio_editstock_startprice)).setText("44.5");
        edit.findViewById(R.id.portfolio_editstock_submit).performClick();
        assertTrue(Run.until(edit::isFinishing, 10000));
        // The stock code must stay 700: only volume and start price changed.
        JSONObject h = holding(9001);
        assertEquals(300, h.getInt("volume"));
        assertEquals(44.5, h.getDouble("start_price"), 1e-9);
        assertEquals(700, h.getInt("stock_code"));
    }

    @Test
    public void popupDeletesAHolding() throws Exception {
        AppMain main = portfolio();
        editOf(main, "00005").performClick();
        PortfolioPopupActivity popup = MzScreens.next(main, PortfolioPopupActivity.class);
        popup.findViewById(R.id.portfolio_edit_delete).performClick();
        assertTrue(Run.until(popup::isFinishing, 10000));
        // Once the popup has finished, trade 9002 (stock 5) must be gone on the server and then
        // from the list.
        assertEquals(null, holding(9002));
        assertTrue(Run.until(() -> !Run.texts(MzScreens.page(main, 0)).contains("00005"), 10000));
    }

    @Test
    public void createRefusesAStockAlreadyHeld() throws Exception {
        AppMain main = portfolio();
        MzScreens.page(main, 0).findViewById(R.id.portfolio_create).performClick();
        MyStockEditActivity edit = MzScreens.next(main, MyStockEditActivity.class);
        ((EditText) edit.findViewById(R.id.portfolio_editstock_stockcode)).setText("700");
        ((EditText) edit.findViewById(R.id.portfolio_editstock_startprice)).setText("40");
        ((EditText) edit.findViewById(R.id.portfolio_editstock_amount)).setText("100");
        edit.findViewById(R.id.portfolio_editstock_submit).performClick();
        // The toast is read right after the click, so the refusal happens on the form itself.
        assertEquals("This stock is already in your portfolio", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A timed wait of 0.5 s. The count is then still 2, which shows that nothing reached the
        // server later.
        Run.until(() -> false, 500);
        assertEquals(2, MzScreens.get("/api/Portfolio/getPortfolioInfo.php?user_id=" + MzScreens.USER).getJSONArray("list").length());
    }

    @Test
    public void createAddsAHolding() throws Exception {
        AppMain main = portfolio();
        MzScreens.page(main, 0).findViewById(R.id.portfolio_create).performClick();
        MyStockEditActivity edit = MzScreens.next(main, MyStockEditActivity.class);
        ((EditText) edit.findViewById(R.id.portfolio_editstock_stockcode)).setText("1");
        // Typing code 1 must fill in the stock's name before the form is submitted.
        assertTrue(MzScreens.shows(edit, "樣本一控股"));
        ((EditText) edit.findViewById(R.id.portfolio_editstock_startprice)).setText("40");
        ((EditText) edit.findViewById(R.id.portfolio_editstock_amount)).setText("1000");
        edit.findViewById(R.id.portfolio_editstock_submit).performClick();
        assertTrue(Run.until(edit::isFinishing, 10000));
        JSONArray list = MzScreens.get("/api/Portfolio/getPortfolioInfo.php?user_id=" + MzScreens.USER).getJSONArray("list");
        assertEquals(3, list.length());
        // The new holding is expected at index 2, after the two seed rows. A direction of 1 is
        // what this form saves for a new holding.
        JSONObject added = list.getJSONObject(2);
        assertEquals(1, added.getInt("stock_code"));
        assertEquals(1000, added.getInt("volume"));
        assertEquals(1, added.getInt("direction"));
    }
}
