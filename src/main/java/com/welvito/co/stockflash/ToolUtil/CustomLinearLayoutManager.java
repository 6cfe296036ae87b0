/*
 * Adds to a vertical LinearLayoutManager a switch that turns off vertical scrolling and a smooth
 * scroll whose speed is set by a fixed time per inch.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private static final float MILLISECONDS_PER_INCH = 80f;
    private static final float MANUAL_SCROLL_SLOW_RATIO = 0.5f;
    /**
     * When false, canScrollVertically reports false, which stops the RecyclerView from scrolling
     * vertically, user drags included.
     */
    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return super.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: 80 divided by the screen's dpi, so on a 480 dpi screen
                // each pixel takes about 0.167 ms and a 1200 pixel scroll about 200 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }


        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
