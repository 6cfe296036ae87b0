/*
 * Shows five image tabs in a bar and keeps at most one of them selected. A tap on an unselected
 * tab moves the selection and reports that tab's index to the TabbarParent given to
 * setTabbarParent. setTabSelected moves the selection from code without reporting anything.
 * Indexes follow the order of the tabs list: market 0, post 1, expert 2, portfolio 3, event 4.
 */
package com.welvito.sllin.moleculezfinancial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BottomTabbar extends LinearLayout {

    public interface TabbarParent {
        void onTabChanged(int pos);
        int getPos();
    }

    Context context;
    TabbarParent parent;

    ImageView market;
    ImageView post;
    ImageView expert;
    ImageView portfolio;
    ImageView event;

    /**
     * The order of this list defines the index passed to onTabChanged and the index expected by
     * setTabSelected.
     */
    ArrayList<ImageView> tabs;


    public BottomTabbar(Context context) {
        super(context);
        init(context);
    }

    public BottomTabbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomTabbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        tabs = new ArrayList<>();
        this.context = context;
        // The layout is inflated without a root and then added with explicit params, so it fills
        // the bar's width and wraps its height.
        View view = inflate(context, R.layout.bottom_tabbar, null);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);

        market = (ImageView) view.findViewById(R.id.bottom_tabbar_tab_market);
        post = (ImageView) view.findViewById(R.id.bottom_tabbar_tab_post);
        expert = (ImageView) view.findViewById(R.id.bottom_tabbar_tab_expert);
        portfolio = (ImageView) view.findViewById(R.id.bottom_tabbar_tab_portfolio);
        event = (ImageView) view.findViewById(R.id.bottom_tabbar_tab_event);

        TabOnClick listener = new TabOnClick();
        market.setOnClickListener(listener);
        post.setOnClickListener(listener);
        expert.setOnClickListener(listener);
        portfolio.setOnClickListener(listener);
        event.setOnClickListener(listener);

        tabs.add(market);
        tabs.add(post);
        tabs.add(expert);
        tabs.add(portfolio);
        tabs.add(event);

        // Market starts selected, matching index 0, and the parent is not notified of this initial
        // state.
        market.setSelected(true);
    }

    public void setTabbarParent(TabbarParent parent) {
        this.parent = parent;
    }

    private class TabOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the tab that is already selected does nothing, so the parent hears of a
            // change only when the index actually changes.
            if (!v.isSelected()) {
                for (ImageView v2 : tabs) {
                    if (v2.equals(v)) {
                        v2.setSelected(true);
                    } else {
                        v2.setSelected(false);
                    }
                }
                // indexOf gives the position from the tabs list order. The parent is called
                // directly, so set it before the bar can receive taps.
                parent.onTabChanged(tabs.indexOf(v));
            }
        }
    }

    /**
     * Selects the tab at pos and clears the others without calling onTabChanged. A pos outside 0–4
     * leaves no tab selected.
     */
    public void setTabSelected(int pos) {
        for (int i = 0;i < tabs.size();i++) {
            if (i == pos) {
                tabs.get(i).setSelected(true);
            } else {
                tabs.get(i).setSelected(false);
            }
        }
    }
}
