/*
 * Shows one tab per page of a ViewPager inside a horizontal scroll view. setViewPager clears the
 * old tabs, moves the single page listener from the old pager to the new one, then builds the
 * tabs. The layout ids, tab type, image mode and even distribution are read only while the tabs
 * are built, so they must be set before setViewPager. Later changes show only after the next
 * setViewPager call. As the pager scrolls, PageListener passes the position and offset both to
 * TabStrip, which stores them and redraws the indicator, and to scrollToTab, which moves the row.
 */
package com.welvito.co.stockflash.iosched.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tabs for a ViewPager, one per page, titled with the adapter's page titles. Tapping a
 * tab shows its page; a line under the tabs follows the pager as it scrolls, and the row scrolls
 * to keep the selected tab in view. Tabs are built by setViewPager from the settings made before.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** TEXT tabs use the custom tab view; ICON tabs use the icon tab view. */
    public enum TabType {
        TEXT,
        ICON
    }

    /**
     * These are in dp and sp; the dp values are turned into pixels with the display density
     * wherever they are used.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int DEFAULT_TEXT_SIZE_SP = 14;
    private static final int DEFAULT_PADDING_DP = 12;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;
    private int tabViewLayoutId, tabViewTextViewId;
    private int iconTabViewLayoutId, iconTabViewTextViewId, iconTabViewIconViewId;
    private boolean imageTabMode;
    private List<Drawable> tabImages;
    private TabType tabType = TabType.TEXT;
    /**
     * One instance is kept so the same listener can be removed from the previous pager.
     */
    private final PageListener pageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least the scroll view's width, which even
        // distribution needs for its weights to share out.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Tabs share the row's width equally instead of taking their own width. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** Indicator colour per tab position, repeating when there are more tabs than colours. */
    public void setSelectedIndicatorColors(int... colors) {
        // The caller's array is kept by reference. Calling this with no arguments gives an empty
        // array, and then onDraw draws no indicator.
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /** Layout inflated for each TEXT tab and the id of its title TextView. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** Layout inflated for each ICON tab, with the ids of its title and icon views. */
    public void setRankingIconTabView(int layoutResId, int textViewId, int iconViewId) {
        iconTabViewLayoutId = layoutResId;
        iconTabViewTextViewId = textViewId;
        iconTabViewIconViewId = iconViewId;
    }

    /**
     * With the mode on, tab i shows images.get(i) in its icon view; a null list keeps the icons
     * of the tab layout.
     */
    public void setImageTabMode(boolean imageTabMode, List<Drawable> images) {
        this.imageTabMode = imageTabMode;
        this.tabImages = images;
    }

    public void setTabType(TabType tabType) {
        this.tabType = tabType;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs go first, so passing null just empties the row and detaches the listener.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // An ICON type with no icon layout set (id 0) falls back to the TEXT layout ids.
        boolean icon = tabType == TabType.ICON && iconTabViewLayoutId != 0;
        int layoutId = icon ? iconTabViewLayoutId : tabViewLayoutId;
        int textId = icon ? iconTabViewTextViewId : tabViewTextViewId;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            // A layout id of 0 means no custom view was set, so a plain centred TextView is made
            // instead.
            if (layoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(layoutId, tabStrip, false);
                // If the layout has no view with this id, titleView is null and the tab gets no
                // title.
                titleView = tabView.findViewById(textId);
            } else {
                titleView = createDefaultTabView(getContext());
                tabView = titleView;
            }
            if (titleView != null) {
                CharSequence title = adapter.getPageTitle(i);
                // A page with a null title shows empty text.
                titleView.setText(title == null ? "" : title);
            }
            // Images are matched by index, so tabs past the end of the list get none. A drawable
            // goes into the icon view only when an icon layout supplies an ImageView; otherwise it
            // is drawn to the left of the title.
            if (imageTabMode && tabImages != null && i < tabImages.size()) {
                View iconView = icon ? tabView.findViewById(iconTabViewIconViewId) : null;
                if (iconView instanceof ImageView) {
                    ((ImageView) iconView).setImageDrawable(tabImages.get(i));
                } else if (titleView != null) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(tabImages.get(i), null, null, null);
                }
            }
            if (distributeEvenly) {
                // Inflating with tabStrip as the parent gives LinearLayout params; the default
                // TextView has none yet, hence the null case.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                // Zero width with weight 1 on every tab splits the strip's width equally.
                params.width = 0;
                params.weight = 1;
                tabView.setLayoutParams(params);
            }
            final int position = i;
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tabView);
            // Selection is marked only after the view is added, matching the pager's current page.
            tabView.setSelected(i == viewPager.getCurrentItem());
        }
        // Puts the indicator under the current page straight away, with no offset.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP);
        // For example, 12 dp at density 2.0 gives 24 px on every side.
        int padding = (int) (DEFAULT_PADDING_DP * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // The offset slides x from this tab's left edge toward the next tab. For example, left
        // 300, width 200 and offset 0.5 give 400; in a 600 px wide view, subtracting (600 - 200) /
        // 2 = 200 leaves 200.
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        // Keep the selected tab roughly centred.
        x -= (getWidth() - tab.getWidth()) / 2;
        // Tabs near the start would give a negative x, so it is clamped to 0.
        scrollTo(Math.max(0, x), 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions with no built tab are ignored, so the indicator never points past the last
            // child.
            if (position < tabStrip.getChildCount()) {
                tabStrip.onPageScrolled(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Exactly the selected position is marked selected; every other tab is cleared.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            // A zero offset snaps the indicator fully under the selected tab.
            tabStrip.onPageScrolled(position, 0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** The row of tab views; draws the indicator under the selected tab. */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        /**
         * Used until setSelectedIndicatorColors replaces it.
         */
        private int[] indicatorColors = {0xFF33B5E5};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and the indicator is drawn there.
            setWillNotDraw(false);
            // For example, 3 dp at density 2.0 is 6 px.
            indicatorHeight = (int) (INDICATOR_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The position may point past the children, for example after the tabs were cleared,
            // so a missing view skips drawing.
            View selected = getChildAt(selectedPosition);
            if (selected == null || indicatorColors.length == 0) {
                return;
            }
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Linear blend between the two tabs: left 0, next left 200 and offset 0.25 give
                // 50.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            // Colours repeat by position: with 3 colours, tab 4 uses index 1.
            indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            // A band indicatorHeight pixels tall along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
