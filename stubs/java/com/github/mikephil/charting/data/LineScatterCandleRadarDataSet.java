// Stand-in for MPAndroidChart's LineScatterCandleRadarDataSet: highlight settings of line, candle and radar sets.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineScatterCandleRadarDataSet<T extends Entry> extends BaseDataSet<T> {
    protected int highLightColor = 0xFFBBBBBB;
    protected float highlightLineWidth = 0.5f;
    protected boolean drawHighlightIndicators = true;

    public LineScatterCandleRadarDataSet(List<T> values, String label) {
        super(values, label);
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    /**
     * Stores the width as given, where MPAndroidChart converts it from dp to pixels.
     */
    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        drawHighlightIndicators = enabled;
    }
}
