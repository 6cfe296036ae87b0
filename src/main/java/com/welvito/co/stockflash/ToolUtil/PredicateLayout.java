/*
 * Wraps children into rows: onMeasure measures the visible children, finds the tallest and replays
 * the wrapping to size the view, storing that height in lineHeight; onLayout repeats the same
 * wrapping to place each child, so it relies on a measure pass having set lineHeight. GONE
 * children take no space.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit.
 * Every line is as tall as the tallest child.
 */
public class PredicateLayout extends ViewGroup {

    private int lineHeight;

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PredicateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = widthMode == MeasureSpec.UNSPECIFIED;
        // Under a bounded width children get AT_MOST the content width, so none measures wider
        // than a row; with UNSPECIFIED width nothing wraps and all children share one row.
        int childWidthSpec = unbounded ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
        }
        int x = 0, y = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // The x > 0 test puts a child wider than the row alone on a row instead of leaving an
            // empty row before it. Example: content width 300, child widths 120, 120, 100 and
            // tallest 40 give rows at y 0 and 40, so content height is 80.
            if (!unbounded && x > 0 && x + childWidth > width) {
                x = 0;
                y += tallest;
            }
            x += childWidth;
            widest = Math.max(widest, x);
        }
        lineHeight = tallest;
        int contentHeight = getChildCount() == 0 ? 0 : y + tallest;
        // EXACTLY keeps the given width; otherwise the widest row plus padding, capped by the
        // content width under AT_MOST.
        int measuredWidth = unbounded || widthMode == MeasureSpec.AT_MOST
                ? Math.min(widest, unbounded ? Integer.MAX_VALUE : width) + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measuredWidth,
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit in the same coordinates as x, which starts at the left padding, so under
        // a bounded width rows break where onMeasure broke them.
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + childWidth > width) {
                x = getPaddingLeft();
                y += lineHeight;
            }
            // Children are top-aligned in their row, and rows advance by the tallest child's
            // height.
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth;
        }
    }
}
