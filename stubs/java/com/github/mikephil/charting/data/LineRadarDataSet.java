// Stand-in for MPAndroidChart's LineRadarDataSet: the fill and line settings of line and radar sets.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends LineScatterCandleRadarDataSet<T> {
    protected int fillColor = 0xFF8CEAFF;
    protected Drawable fillDrawable;
    protected int fillAlpha = 85;
    protected float lineWidth = 2.5f;
    protected boolean drawFilled;

    public LineRadarDataSet(List<T> values, String label) {
        super(values, label);
    }

    public void setFillColor(int color) {
        fillColor = color;
        fillDrawable = null;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    /**
     * Stores the width as given; MPAndroidChart clamps it to 0.2–10 and converts it from dp to
     * pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }
}
