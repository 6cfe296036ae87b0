/*
 * Builds a row of text tabs, separated by small dots, inside this toolbar's own layout, which must
 * already contain the tab container, the search and profile icons and the new-post button. setTabs
 * creates the tabs, wires the icons and selects tab 0. A tab tap highlights that tab in white with
 * an underline and passes its index to the registered listener. setActionBarView then mounts the
 * toolbar into the activity's action bar. A static field keeps the most recent context so the
 * static tutorial method can find the new-post button.
 */
package com.welvito.sllin.moleculezfinancial.actionbarViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.naughtyspirit.showcaseview.ShowcaseView;
import co.naughtyspirit.showcaseview.targets.Target;
import co.naughtyspirit.showcaseview.targets.TargetView;
import co.naughtyspirit.showcaseview.utils.PositionsUtil;

import com.welvito.sllin.moleculezfinancial.AppHelper;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.profile.entry.MyProfileEntryActivity;
import com.welvito.sllin.moleculezfinancial.profile.localSetting.LocalSettingActivity;
import com.welvito.sllin.moleculezfinancial.searching.SearchingActivity;
import com.welvito.sllin.moleculezfinancial.stock.StockCommentActivity;

import java.util.ArrayList;

public class TabToolbar extends LinearLayout {
    Context context;
    /**
     * setTabs stores this value, but the profile click handler overwrites it with the id read from
     * shared preferences.
     */
    int userId;

    private ActionBarTabClickListener actionBarTabClickListener;
    private final int TEXT_SIZE_DP = 16;
    /**
     * These initializers run after the LinearLayout super constructor, so getResources() is
     * already usable here.
     */
    private final int COLOR_TAB_NOT_SELECTED = getResources().getColor(R.color.market_tab_not_selected);
    private final int COLOR_WHITE = getResources().getColor(R.color.white);
    private final Drawable DRAWABLE_DOT = getResources().getDrawable(R.drawable.market_toolbar_dot);
    /**
     * Pixel sizes are computed once in init from dp values and reused for the dots and underlines.
     */
    private int px_5dp;
    private int px_3dp;
    private int px_2dp;
    private String[] tabs;
    /**
     * lines and textViews are parallel lists: index i holds tab i's underline and label, which
     * onSelectChanged and the tab click handler both rely on.
     */
    ArrayList<View> lines;
    ArrayList<TextView> textViews;
    LinearLayout tabContainer;

    /**
     * Holds the context of the most recently built TabToolbar. newpostTutorial needs an instance
     * to exist first, and that context must be an Activity.
     */
    static Context context2;

    public TabToolbar(Context context) {
        super(context);
        init(context);
    }

    public TabToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        context2 = context;
        px_5dp = DataConverter.convertDpToPixel(context, 5);
        px_3dp = DataConverter.convertDpToPixel(context, 3);
        px_2dp = DataConverter.convertDpToPixel(context, 2);
        textViews = new ArrayList<>();
        lines = new ArrayList<>();
    }

    /**
     * Returns -1 before setTabs has run, so "no tabs set yet" is told apart from an empty tab
     * array (0).
     */
    public int getTabNum() {
        return tabs != null ? tabs.length : -1;
    }

    /**
     * Works on a copy of the array, so later changes to the caller's array don't affect the
     * labels. With an empty array nothing is built and selecting 0 changes nothing.
     */
    public void setTabs(int userId, String[] tabs) {
        this.userId = userId;
        this.tabs = tabs.clone();
        loadlayout();
        onSelectChanged(0);
    }

    public void setActionBarTabClickListener(ActionBarTabClickListener listener) {
        actionBarTabClickListener = listener;
    }

    /**
     * Same mounting steps as the general action bar, except that the back arrow stays hidden.
     */
    public void setActionBarView(Activity parentActivity) {
        ActionBar actionBar = ((AppCompatActivity) parentActivity).getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.FILL);

        actionBar.setCustomView(this, params);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        ((Toolbar) this.getParent()).setContentInsetsAbsolute(0, 0);
    }

    /**
     * The click handler reads the stored user id each time it runs. An id of -1 means no logged-in
     * user, which shows the login popup instead of opening the comment screen.
     */
    public void setNewPostAvaliable(final int userId) {
        ImageView btn = (ImageView) this.findViewById(R.id.new_post_btn);
        btn.setVisibility(VISIBLE);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int userId = SharedPreferencesManager.getInt((Activity)context, "userID", -1);
                if (userId != -1) {
                    Intent i = new Intent(context, StockCommentActivity.class);
                    context.startActivity(i);
                } else {
                    AppHelper.needLoginPopup(context, false);
                }
            }
        });
    }

    /**
     * Needs context2 to be an Activity whose layout holds new_post_btn. The "postTutorial" key
     * names the showcase and is set to false in preferences once the user confirms.
     */
    public static void newpostTutorial() {
        Target target = new TargetView(((Activity) context2).findViewById(R.id.new_post_btn), TargetView.ShowcaseType.RECTANGLE);
        final ShowcaseView builder = new ShowcaseView.Builder((Activity) context2, "postTutorial")
                .setTarget(target)
                .setDescription(context2.getString(R.string.tutorial_new_post), PositionsUtil.ItemPosition.TOP_CENTER)
                .setButton(context2.getString(R.string.disclaimer_ok), PositionsUtil.ItemPosition.BOTTOM_RIGHT)
                .build();

        // Returning true consumes every touch on the overlay, so the screen behind it can't be
        // used until the button hides it.
        builder.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        builder.setButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.hide();
                SharedPreferencesManager.write(v.getContext(), "postTutorial", false);
            }
        });
        builder.setBackgroundColor(Color.parseColor("#DD000000"));
        builder.setBorderColor("#DD000000");
        builder.bringToFront();
    }

    /**
     * Each tab is a vertical LinearLayout: a grey label with a 2dp white underline that starts
     * invisible. A dot goes between neighbours only, so 3 tabs add tab, dot, tab, dot, tab: 5
     * children.
     */
    private void loadlayout() {
        tabContainer = (LinearLayout) findViewById(R.id.market_toolbar_tab_container);
        for (int i = 0; i < tabs.length; i++) {
            String tabString = tabs[i];
            LinearLayout tab = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tab.setLayoutParams(params);
            tab.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(context);
            text.setLayoutParams(params);
            text.setTextColor(COLOR_TAB_NOT_SELECTED);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DP);
            text.setText(tabString);
            text.setOnClickListener(new TabOnClickListener());
            View line = new View(context);
            // MATCH_PARENT inside a tab that wraps its label makes the underline exactly as wide
            // as the text.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px_2dp);
            line.setLayoutParams(params1);
            line.setBackgroundColor(COLOR_WHITE);
            line.setVisibility(INVISIBLE);
            tab.addView(text);
            tab.addView(line);
            lines.add(line);
            textViews.add(text);
            tabContainer.addView(tab);

            if (i != tabs.length - 1) {
                addSplitter();
            }
        }
        // The search and profile icons are wired only after the tabs are built, so they stay inert
        // until setTabs runs.
        setOnClickListener();
    }

    /**
     * Adds a 3dp square dot with a 5dp margin on every side.
     */
    private void addSplitter() {
        View splitterDot = new View(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(px_3dp, px_3dp);
        param.setMargins(px_5dp, px_5dp, px_5dp, px_5dp);
        splitterDot.setLayoutParams(param);
        splitterDot.setBackground(DRAWABLE_DOT);
        tabContainer.addView(splitterDot);
    }

    /**
     * A position outside 0..size-1 leaves every tab grey with no underline.
     */
    public void onSelectChanged(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i != position) {
                textViews.get(i).setTextColor(COLOR_TAB_NOT_SELECTED);
                lines.get(i).setVisibility(INVISIBLE);
            } else {
                textViews.get(i).setTextColor(COLOR_WHITE);
                lines.get(i).setVisibility(VISIBLE);
            }
        }
    }

    private void setOnClickListener() {
        ImageView search = (ImageView) findViewById(R.id.toolbar_search);
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchingActivity.class);
                getContext().startActivity(intent);
            }
        });

        // The profile icon opens the local settings screen when no user is stored (-1), otherwise
        // the user's profile entry.
        ImageView profile = (ImageView) findViewById(R.id.toolbar_profilepic);
        profile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                userId = SharedPreferencesManager.getInt(
                        (Activity) context, "userID", -1);
                if (userId == -1) {
                    Intent intent = new Intent(getContext(), LocalSettingActivity.class);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), MyProfileEntryActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Finds the tapped tab by looking for the same view instance in textViews. Its index is both
     * the highlighted position and the value passed on. The listener is called without a null
     * check, so it must be set before any tab is tapped.
     */
    private class TabOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                if (textView.equals(v)) {
                    onSelectChanged(i);
                    actionBarTabClickListener.onActionBarTabClicked(i);
                    break;
                }
            }
        }
    }

    public interface ActionBarTabClickListener {
        void onActionBarTabClicked(int position);
    }
}
