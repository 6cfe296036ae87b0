package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvito.co.stockflash.Login.LoginActivity;
import com.welvito.co.stockflash.Stock.StockDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testsupport.Run;

/** Stock pages of the main program: market tab, index blocks, search, stock / index detail, follow, votes, tips, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StockJobsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Splash to MainActivity as a user starts the app; signed in as Alice through her stored session token when asked. */
    private void start(boolean signedIn) throws Exception {
        Run.server();
        if (signedIn)
            signIn(1, "u1a7f3", "seed-token-alice", "Alice Chan");
        launch();
    }

    /** Stores a seeded session as the app keeps a login (prefs AuthToken); the splash verifies it. */
    private static void signIn(int uid, String hash, String token, String name) {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("AuthToken", Context.MODE_PRIVATE).edit()
                .putInt("uid", uid).putString("hash_id", hash).putString("token", token).putString("name", name).commit();
    }

    private void launch() throws Exception {
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        Intent intent = Run.started(splash, MainActivity.class, 30000);
        assertNotNull("the splash never opened MainActivity", intent);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        main = controller.get();
        Run.until(() -> false, 500);
        // the full-screen ad of the day comes first; the user closes it
        View adClose = main.getWindow().getDecorView().findViewById(R.id.full_screen_ad_close);
        if (adClose != null) {
            adClose.performClick();
            await("the ad never closed", () -> main.getWindow().getDecorView().findViewById(R.id.full_screen_ad_close) == null);
        }
    }

    @After
    public void close() {
        // closing the app stops its background timers (MainActivity.onDestroy)
        if (controller != null)
            controller.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ helpers

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
    }

    private String screen() {
        return Run.texts(main.getWindow().getDecorView());
    }

    private boolean showing(String text) {
        return screen().contains(text);
    }

    private void await(String what, java.util.function.BooleanSupplier cond) throws InterruptedException {
        if (!Run.until(cond, 15000))
            throw new AssertionError(what + "; the screen shows:\n" + screen());
    }

    /** Clicks the nearest clickable view holding a visible text view with exactly this text. */
    private void clickText(String text) {
        View v = find(main.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null)
                    return f;
            }
        return null;
    }

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(java.lang.System.getProperty("server.url") + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                b.write(buf, 0, n);
            return new JsonParser().parse(b.toString("UTF-8")).getAsJsonObject();
        }
    }

    private void stockTab() throws InterruptedException {
        main.findViewById(R.id.navigation_stock).performClick();
        await("the popular list never showed", () -> showing("1."));
    }

    private void search(String text) throws InterruptedException {
        EditText et = main.findViewById(R.id.tool_bar_search_edittext);
        et.requestFocus();
        Run.until(() -> top() instanceof com.welvito.co.stockflash.Search.SearchingListFragment, 3000);
        // the user list shows whichever reply comes last, so the last keyword's reply is let in first
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.welvito.co.stockflash.ToolUtil.Api.ApiClient.getClient().callFactory()).dispatcher();
        Run.until(() -> calls.runningCallsCount() == 0, 5000);
        et.setText(text);
    }

    /** Opens a stock's detail page from the search box, as a user looks a stock up. */
    private StockDetailFragment openStock(String code, String name) throws InterruptedException {
        search(code);
        await("search never listed " + code, () -> showing(name));
        clickText(name);
        await("detail page of " + code + " never loaded", () -> top() instanceof StockDetailFragment
                && ((StockDetailFragment) top()).getStockDetail() != null && showing("(" + code + ")"));
        Run.until(() -> false, 500);
        return (StockDetailFragment) top();
    }

    // ------------------------------------------------------------------ jobs

    /** The stock tab lists the server's rankings, one category per tab. */
    @Test
    public void marketTabListsEachRankingCategory() throws Exception {
        start(false);
        stockTab();
        com.google.gson.JsonArray rankings = post("/stock/ranking", null).getAsJsonObject("data").getAsJsonArray("rankings");
        String popular = rankings.get(0).getAsJsonArray().get(0).getAsString();
        String bearish = rankings.get(2).getAsJsonArray().get(0).getAsString();
        assertTrue(showing("(" + popular + ")"));
        // its change is measured against the previous close
        JsonObject q = quote(popular).get(0).getAsJsonObject();
        float price = q.get("price").getAsFloat(), prev = q.get("prev_price").getAsFloat();
        assertTrue(showing(com.welvito.co.stockflash.ToolUtil.Formatter.roundTwoDecimalPlaceWithPercentage(((double) price - prev) / prev * 100)));

        clickText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_market_tab_sorting_category_most_bearish_stock"));
        await("the bearish list never showed its top stock", () -> showing("(" + bearish + ")"));
        Run.show(main, "stock-market-tab");

        // a tap on a row's stock name opens that stock
        clickText(com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().get(bearish).getName().getLang());
        await("the detail page of " + bearish + " never opened", () -> top() instanceof StockDetailFragment
                && ((StockDetailFragment) top()).getStockDetail() != null && showing("(" + bearish + ")"));
    }

    private static String local(String key) {
        return com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString(key);
    }

    private static com.google.gson.JsonArray quote(String code) throws Exception {
        return post("/stock/get", "stock_code%5B%5D=" + code).getAsJsonArray("data");
    }

    /** The index tiles show the server's values; a tile opens that index's detail with its day chart. */
    @Test
    public void indexBlockOpensIndexDetail() throws Exception {
        start(false);
        stockTab();
        assertTrue(showing("恒生指數") && showing("25630.520") && showing("+150.420"));

        clickText("恒生指數");
        await("the index detail never loaded", () -> top() instanceof StockDetailFragment
                && ((StockDetailFragment) top()).getIndexDetail() != null);
        assertTrue(showing("25630.52"));
        // the 52-week high keeps its decimals
        assertTrue(showing(com.welvito.co.stockflash.ToolUtil.Formatter.roundTwoDecimalPlace(((StockDetailFragment) top()).getIndexDetail().getHigh52w())));
        com.github.mikephil.charting.charts.LineChart day = top().getView().findViewById(R.id.stock_detail_fragment_day_line_chart);
        await("the intraday chart never got its data", () -> day.getData() != null);
    }

    /** Typing in the toolbar search lists matching stocks (from the local list) and users (from the server); a user row opens that profile. */
    @Test
    public void searchListsStocksAndUsers() throws Exception {
        start(false);
        search("七〇〇");
        await("no stock matched", () -> showing("樣本七〇〇控股"));
        search("ben");
        await("no user matched", () -> showing("Ben Lau"));
        // English names match whatever the case of the keyword
        search("SAMPLE 700");
        await("no stock matched the upper-case name", () -> showing("樣本七〇〇控股"));
        search("ben");
        await("no user matched", () -> showing("Ben Lau"));
        clickText("Ben Lau");
        await("the user's profile never opened", () -> top() instanceof com.welvito.co.stockflash.PersonalTab.PersonalFragment);
    }

    /** From a new post, "add stock" opens the stock-only search; the chosen stock comes back as the post's tag. */
    @Test
    public void stockPickerTagsNewPost() throws Exception {
        start(true);
        main.findViewById(R.id.navigation_personal).performClick();
        await("the profile never showed its post button", () -> main.findViewById(R.id.personal_profile_fragment_fab) != null
                && main.findViewById(R.id.personal_profile_fragment_fab).isShown());
        main.findViewById(R.id.personal_profile_fragment_fab).performClick();
        await("post creation never opened", () -> top() instanceof com.welvito.co.stockflash.Post.PostCreationFragment);
        com.welvito.co.stockflash.Post.PostCreationFragment post = (com.welvito.co.stockflash.Post.PostCreationFragment) top();
        post.getView().findViewById(R.id.post_creation_fragment_stock_code_add_btn).performClick();
        await("the stock picker never opened", () -> top() instanceof com.welvito.co.stockflash.Search.SearchingListFragment);
        search("00002");
        await("the picker never listed the stock", () -> showing("樣本二控股"));
        clickText("樣本二控股");
        await("the picker never went back to the post", () -> top() == post && showing("#樣本二控股 (00002)"));
        assertEquals(java.util.Collections.singletonList("00002"), post.getStockCodeSelectedList());
    }

    /**
     * A stock's detail page shows its quote, the intraday chart on screen above the tab bar, the further figures
     * while "展開" is on, and the daily candles on switching charts.
     */
    @Test
    public void stockDetailShowsQuoteAndCharts() throws Exception {
        start(false);
        StockDetailFragment detail = openStock("00002", "樣本二控股");
        double price = quote("00002").get(0).getAsJsonObject().get("price").getAsDouble();
        assertTrue(showing(com.welvito.co.stockflash.ToolUtil.Formatter.roundThreeDecimalPlace(price)));
        View page = detail.getView();
        com.github.mikephil.charting.charts.LineChart day = page.findViewById(R.id.stock_detail_fragment_day_line_chart);
        await("the intraday chart never got its data", () -> day.getData() != null);
        assertTrue("the intraday chart is not on screen", Run.onScreen(day));
        assertTrue("the tab bar is not on screen", Run.onScreen(page.findViewById(R.id.stock_detail_fragment_sliding_tabs)));

        View expanded = page.findViewById(R.id.stock_detail_fragment_menu_expanded_session);
        Run.tap(page.findViewById(R.id.stock_detail_fragment_menu_button));
        await("the further figures never showed", () -> Run.onScreen(expanded));
        Run.show(main, "stock-detail-expanded");
        Run.tap(page.findViewById(R.id.stock_detail_fragment_menu_button));
        await("the further figures never folded", () -> !expanded.isShown() && Run.onScreen(day));

        Run.tap(page.findViewById(R.id.stock_detail_fragment_history_chart_button));
        com.github.mikephil.charting.charts.CombinedChart history = detail.getView().findViewById(R.id.stock_detail_fragment_combined_chart);
        await("the daily chart never got its candles", () -> history.getData() != null);
        assertEquals(250, history.getData().getCandleData().getEntryCount());
        Run.show(main, "stock-detail");
    }

    /** A signed-in user follows and unfollows a stock from its page; the server's list follows. */
    @Test
    public void followAndUnfollowStock() throws Exception {
        start(true);
        StockDetailFragment detail = openStock("00002", "樣本二控股");
        View save = detail.getView().findViewById(R.id.stock_detail_fragment_save_button);
        View saved = detail.getView().findViewById(R.id.stock_detail_fragment_saved_button);
        save.performClick();
        await("the server never added the stock", () -> following().contains("00002"));
        assertEquals(View.VISIBLE, saved.getVisibility());

        saved.performClick();
        await("the server never removed the stock", () -> !following().contains("00002"));
        assertEquals(View.VISIBLE, save.getVisibility());
    }

    private String following() {
        try {
            return post("/user/follow/stock/list", "token=seed-token-alice&uid=1").get("data").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A guest tapping follow is sent to log in. */
    @Test
    public void guestFollowOpensLogin() throws Exception {
        start(false);
        StockDetailFragment detail = openStock("00002", "樣本二控股");
        detail.getView().findViewById(R.id.stock_detail_fragment_save_button).performClick();
        assertNotNull(Run.started(main, LoginActivity.class, 3000));
    }

    /** A bull vote, then a bear vote, move the signed-in user's one vote on the server and on the page. */
    @Test
    public void bullThenBearVote() throws Exception {
        start(true);
        com.google.gson.JsonArray before = quote("00002").get(0).getAsJsonObject().getAsJsonArray("support_counts");
        int down = before.get(0).getAsInt(), up = before.get(1).getAsInt();
        StockDetailFragment detail = openStock("00002", "樣本二控股");
        TextView upNum = detail.getView().findViewById(R.id.stock_detail_analytics_fragment_positive_num);
        TextView downNum = detail.getView().findViewById(R.id.stock_detail_analytics_fragment_negative_num);

        detail.getView().findViewById(R.id.stock_detail_analytics_fragment_vote_up_button).performClick();
        await("the bull vote never showed", () -> upNum.getText().toString().equals((up + 1) + "人"));
        detail.getView().findViewById(R.id.stock_detail_analytics_fragment_vote_down_button).performClick();
        await("the bear vote never showed", () -> downNum.getText().toString().equals((down + 1) + "人")
                && upNum.getText().toString().equals(up + "人"));
        com.google.gson.JsonArray after = quote("00002").get(0).getAsJsonObject().getAsJsonArray("support_counts");
        assertEquals(down + 1, after.get(0).getAsInt());
        assertEquals(up, after.get(1).getAsInt());
    }

    /** The add-tip form sends a bullish tip with a 3% stop gain; it lands on the server and in the page's related tab. */
    @Test
    public void createStockTip() throws Exception {
        start(true);
        StockDetailFragment detail = openStock("00002", "樣本二控股");
        sendTip(detail, "Looks cheap here");

        relatedRowShows(detail, "Looks cheap here");
        JsonObject tick = post("/stock/ticks", "stock_code=00002&offset=").getAsJsonObject("data")
                .getAsJsonArray("ticks").get(0).getAsJsonObject();
        assertEquals(1, tick.getAsJsonObject("user").get("uid").getAsInt());
        assertEquals(1, tick.get("direction").getAsInt());
        assertEquals(3.0, tick.get("stop_gain").getAsDouble(), 1e-9);
        // it heads the author's own tips (below the header and the performance card)
        main.findViewById(R.id.navigation_personal).performClick();
        await("the own profile never showed", () -> People.current(main) instanceof com.welvito.co.stockflash.PersonalTab.PersonalFragment);
        RecyclerView tips = MainScreen.list(People.current(main), com.welvito.co.stockflash.PersonalTab.Viewpager.Tips.PersonalPageTipsFragment.class);
        await("the own tips never showed the new tip", () -> MainScreen.rowShows(tips, 2, "Looks cheap here"));
    }

    /** Opens the add-tip form, raises the stop gain one step, writes the comment and sends the tip. */
    private void sendTip(StockDetailFragment detail, String comment) throws InterruptedException {
        clickText(local("stock_detail_analysis_tab_add_new_tip"));
        await("the tip form never opened", () -> detail.getChildFragmentManager().findFragmentByTag("blur_sample") != null);
        android.support.v4.app.DialogFragment form =
                (android.support.v4.app.DialogFragment) detail.getChildFragmentManager().findFragmentByTag("blur_sample");
        android.app.Dialog dialog = form.getDialog();
        // the submit button unlocks after its 4 s countdown
        shadowOf(android.os.Looper.getMainLooper()).idleFor(5, java.util.concurrent.TimeUnit.SECONDS);
        dialog.findViewById(R.id.stock_detail_tips_form_stop_gain_increment).performClick();
        ((EditText) dialog.findViewById(R.id.stock_detail_tips_form_comment_et)).setText(comment);
        dialog.findViewById(R.id.stock_detail_tips_form_submit_button_tv).performClick();
    }

    /** With only a closed tip of hers on the stock, the review button of a tip she just sent opens the new tip. */
    @Test
    public void reviewButtonOpensTheNewTipBesideAClosedOne() throws Exception {
        start(true);
        assertEquals(0, post("/user/tip/terminate", "token=seed-token-alice&stock_code=00001&tip_id=103").get("status").getAsInt());
        StockDetailFragment detail = openStock("00001", "樣本一控股");
        sendTip(detail, "Back in again");
        relatedRowShows(detail, "Back in again");
        clickText(local("stock_detail_analysis_tab_title"));
        View review = detail.getView().findViewById(R.id.stock_detail_analytics_fragment_tips_review_button);
        await("the review button never showed", review::isShown);
        review.performClick();
        await("the new tip never opened", () -> top() instanceof com.welvito.co.stockflash.Tip.TipDetailFragment && showing("Back in again"));
    }

    /** Scrolls the related tab's list to its first tick (below the header row) and waits for the text there. */
    private void relatedRowShows(StockDetailFragment detail, String text) throws InterruptedException {
        Fragment related = null;
        for (Fragment f : detail.getChildFragmentManager().getFragments())
            if (f instanceof com.welvito.co.stockflash.Stock.StockDetailRelatedFragment)
                related = f;
        RecyclerView list = related.getView().findViewById(R.id.scroll);
        await("the related tab never got a tick", () -> list.getAdapter().getItemCount() > 1);
        list.scrollToPosition(1);
        await("the related tab never showed " + text, () -> showing(text));
    }

    /** With no tips left today, "add tip" offers the badge page instead of the form. */
    @Test
    public void outOfTipsOffersBadgePage() throws Exception {
        Run.server();
        // Ben may post one tip a day; he has posted it already
        assertEquals(0, post("/user/tip/create", "token=seed-token-ben&stock_code=00003&direction=1&period=5&stop_gain=0.0&stop_loss=0.0&comment=&buff=0").get("status").getAsInt());
        signIn(2, "u2b9c4", "seed-token-ben", "Ben Lau");
        launch();
        openStock("00002", "樣本二控股");
        clickText(local("stock_detail_analysis_tab_add_new_tip"));
        await("the out-of-tips dialog never showed", () -> showing(local("stock_detail_analysis_tab_tip_form_reminder_dialog_redirect")));
        clickText(local("stock_detail_analysis_tab_tip_form_reminder_dialog_redirect"));
        await("the badge page never opened", () -> top() instanceof com.welvito.co.stockflash.WebView.CustomWebViewFragment);
        assertEquals(0, post("/stock/ticks", "stock_code=00002&offset=").getAsJsonObject("data").getAsJsonArray("ticks").size());
    }

    /** The related tab lists the tips on the stock. */
    @Test
    public void relatedTabListsTipsOnTheStock() throws Exception {
        start(false);
        StockDetailFragment detail = openStock("00007", "樣本七控股");
        clickText(local("stock_detail_related_tab_title"));
        relatedRowShows(detail, "Earnings should beat");
        assertTrue(showing("Ben Lau"));
    }

    /** Share hands the stock's page URL to the system share sheet. */
    @Test
    public void shareSendsStockUrl() throws Exception {
        start(false);
        StockDetailFragment detail = openStock("00002", "樣本二控股");
        detail.getView().findViewById(R.id.stock_detail_fragment_share_button).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()))
            chooser = shadowOf(main).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/web/stock/00002"));
    }

    /** Following a stock restarts the background quote checker; the new code's quote is stored and the provider tells the stock observers. */
    @Test
    public void followedQuoteReachesStoreThroughProvider() throws Exception {
        start(true);
        StockDetailFragment detail = openStock("00002", "樣本二控股");
        assertTrue("00002 is neither ranked nor followed, so no quote of it is stored yet",
                com.welvito.co.stockflash.ToolUtil.Global.System.checkStockOutdatedInDBByStockCode(main, "00002"));
        boolean[] notified = new boolean[1];
        main.getContentResolver().registerContentObserver(
                android.net.Uri.parse("content://" + main.getPackageName() + ".databasecontentprovider/stockdetail"), true,
                new android.database.ContentObserver(new android.os.Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        notified[0] = true;
                    }
                });
        detail.getView().findViewById(R.id.stock_detail_fragment_save_button).performClick();
        await("the stock observers were never told", () -> notified[0]
                && !com.welvito.co.stockflash.ToolUtil.Global.System.checkStockOutdatedInDBByStockCode(main, "00002"));
        double price = quote("00002").get(0).getAsJsonObject().get("price").getAsDouble();
        assertEquals(price, com.welvito.co.stockflash.ToolUtil.Global.System.getStockInfoFromDBByStockCode(main, "00002").getPrice(), 1e-3);
    }
}
