/*
 * Draws the lines in onDrawOver, after the items, so they sit on top of them. On each pass it
 * counts the adapter's items, centres a row of equal lines in a band along the bottom and
 * highlights the first visible position.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Page indicator drawn over the bottom of a horizontal RecyclerView: one short line per item,
 * the line of the first visible item highlighted.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private static final int ACTIVE_COLOR = 0xFFFFFFFF;
    private static final int INACTIVE_COLOR = 0x66FFFFFF;

    /**
     * Density comes from the system display metrics, not from the view's context; the sizes below
     * are dp values turned into pixels.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private final int indicatorHeight = (int) (density * 16);
    private final float strokeWidth = density * 2;
    private final float itemLength = density * 16;
    private final float itemPadding = density * 4;
    private final Paint paint = new Paint();

    public LinePagerIndicatorDecoration() {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (parent.getAdapter() == null) {
            return;
        }
        int itemCount = parent.getAdapter().getItemCount();
        // Zero or one item draws nothing.
        if (itemCount <= 1) {
            return;
        }
        // With 3 items at density 2, lines are 32 px long with 8 px gaps: 3*32 + 2*8 = 112 px, so
        // on a 1080 px wide list startX is 484 and the lines begin at 484, 524 and 564.
        float totalLength = itemLength * itemCount + itemPadding * (itemCount - 1);
        float startX = (parent.getWidth() - totalLength) / 2f;
        // y is the middle of the 16 dp band at the bottom.
        float y = parent.getHeight() - indicatorHeight / 2f;

        // Layout managers other than LinearLayoutManager leave NO_POSITION, which no index
        // matches, so no line is highlighted.
        int active = RecyclerView.NO_POSITION;
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        }
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == active ? ACTIVE_COLOR : INACTIVE_COLOR);
            float x = startX + i * (itemLength + itemPadding);
            canvas.drawLine(x, y, x + itemLength, y, paint);
        }
    }
}
