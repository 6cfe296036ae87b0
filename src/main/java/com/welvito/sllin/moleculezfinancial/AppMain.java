/*
 * Hosts the app's main tabs, with each tab as its own AppMain instance: switching starts a new
 * AppMain whose extras carry the target layout and position, then finishes the current one.
 * onCreate reads those extras (default: post layout at position 1), builds the matching page
 * controller and, on any failure, reports it and jumps to position 1. Positions 0 to 4 map to
 * market, post, expert, portfolio and event. Portfolio (3) needs a stored userID other than -1;
 * without one, the tab shows a login prompt and resuming leaves the page.
 */
package com.welvito.sllin.moleculezfinancial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.welvito.sllin.moleculezfinancial.event.Event;
import com.welvito.sllin.moleculezfinancial.expert.Expert;
import com.welvito.sllin.moleculezfinancial.login.LoginEntryActivity;
import com.welvito.sllin.moleculezfinancial.market.Market;
import com.welvito.sllin.moleculezfinancial.market.MarketPagesManager;
import com.welvito.sllin.moleculezfinancial.portfolio.Portfolio;
import com.welvito.sllin.moleculezfinancial.post.Post;

public class AppMain extends AppCompatActivity implements BottomTabbar.TabbarParent, MarketPagesManager.OnRefreshCalledListener {

    /**
     * Holds a reference to an Activity, so onDestroy clears it only while it still points at the
     * instance being destroyed.
     */
    private static AppMain appMain;
    Event event;
    Expert expert;
    Market market;
    Portfolio portfolio;
    Post post;
    int userId;
    /**
     * Tab position shown by this instance; the default of 1 matches the default post layout in
     * onCreate.
     */
    private int currentPos = 1;

    public static AppMain getInstance() {
        return appMain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInstance returns the most recently created AppMain until it is destroyed.
        appMain = this;

        Bundle bundle = getIntent().getExtras();
        // -1 means no user is logged in; every login check in this class compares against it.
        userId = SharedPreferencesManager.getInt(this, "userID", -1);
        int layoutId = R.layout.post_main;

        if (bundle != null) {
            // Both extras are written by changePage; a bundle without these keys gives 0 for each.
            layoutId = bundle.getInt("layout_id");
            currentPos = bundle.getInt("current_pos");
        }

        try {
            setContentView(layoutId);

            switch (layoutId) {
                case R.layout.event_main:
                    event = new Event(this);
                    event.setTabbarParent(this);
                    break;
                case R.layout.expert_main:
                    expert = new Expert(this);
                    expert.setTabbarParent(this);
                    break;
                case R.layout.market_main:
                    market = new Market(this);
                    market.setTabbarParent(this);
                    break;
                case R.layout.portfolio_main:
                    // With no logged-in user the portfolio layout is shown but no controller is
                    // built; onResume then moves to position 1.
                    if (userId == -1) {
                        Log.i("appmain", "portfolio");
                    } else {
                        portfolio = new Portfolio(this);
                        portfolio.setTabbarParent(this);
                    }
                    break;
                case R.layout.post_main:
                    post = new Post(this);
                    post.setTabbarParent(this);
                    break;
            }
        } catch (Exception e) {

            // forceChangePage resets the position so that changePage(1) is not skipped when the
            // failing page was already position 1.
            Crashlytics.logException(e);
            forceChangePage();
        }
    }

    @Override
    public int getPos() {
        return currentPos;
    }

    @Override
    protected void onDestroy() {
        if (appMain == this) {
            appMain = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        userId = SharedPreferencesManager.getInt(this, "userID", -1);
        // Rechecked on every resume because login happens in another activity; a logged-out user
        // left on portfolio is sent to the post page.
        if (userId == -1 && currentPos == 3) {
            changePage(1);
        } else {
            onRefreshCalled();
        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.quitApp))
                .setPositiveButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        // Quitting brings up the home screen instead of finishing this activity.
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent);
                    }
                })
                .setNegativeButton(getString(R.string.seesee), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(true)
                .show();
    }

    private void forceChangePage() {
        // Example: if the post page (1) fails, currentPos becomes 0 first, so changePage(1) passes
        // its same-position check and relaunches the post page.
        currentPos = 0;
        changePage(1);
    }

    public void changePage(int pos) {

        // Selecting the tab already shown does nothing.
        if (currentPos == pos) return;

        Intent intent = new Intent(AppMain.this, AppMain.class);
        Bundle bundle = new Bundle();

        switch (pos) {
            case 0:
                bundle.putInt("layout_id", R.layout.market_main);
                bundle.putInt("current_pos", pos);
                setContentView(R.layout.market_main);
                break;
            case 1:
                bundle.putInt("layout_id", R.layout.post_main);
                bundle.putInt("current_pos", pos);
                break;
            case 2:
                bundle.putInt("layout_id", R.layout.expert_main);
                bundle.putInt("current_pos", pos);
                break;
            case 3:
                // Portfolio is refused without a login; onTabChanged shows the login prompt before
                // reaching this point.
                if (userId == -1) return;
                bundle.putInt("layout_id", R.layout.portfolio_main);
                bundle.putInt("current_pos", pos);
                break;
            case 4:
                bundle.putInt("layout_id", R.layout.event_main);
                bundle.putInt("current_pos", pos);
                break;
            default:
                return;
        }
        // The new instance starts before this one finishes, so Back never returns to a previously
        // shown tab.
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTabChanged(int tabIndex) {
        userId = SharedPreferencesManager.getInt(this, "userID", -1);
        // Tab 3 without a login opens the prompt instead of switching.
        if (tabIndex == 3 && userId == -1) {
            needLoginPopup();
        } else {
            changePage(tabIndex);
        }
    }

    @Override
    public void onRefreshCalled() {
        // Only position 0, the market page, responds to a refresh; every other position does
        // nothing.
        switch (currentPos) {
            case 0:
                market.resume();
                break;
        }
    }

    @Override
    public Bundle getBundle() {
        return null;
    }

    public void needLoginPopup() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(getString(R.string.need_login))
                .setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(AppMain.this, LoginEntryActivity.class);
                        startActivity(i);
                    }
                })
                .setNegativeButton(getString(R.string.seesee), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("AppMaincurPos", "" + currentPos);
                        // Dismissing the prompt refreshes the current page and leaves the tab
                        // unchanged.
                        onRefreshCalled();
                    }
                })
                .setCancelable(true)
                .show();
    }
}
