// Stand-in for MPAndroidChart's RadarDataSet: the entries of one radar web.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * Stores highlight-circle settings that nothing here reads; the stroke color starts at 0, whereas
 * the library starts at COLOR_NONE, which means the set's own color is drawn.
 */
public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {
    private boolean drawHighlightCircle;
    private float highlightCircleInnerRadius = 3f;
    private float highlightCircleOuterRadius = 4f;
    private float highlightCircleStrokeWidth = 2f;
    private int highlightCircleStrokeAlpha = 76;
    private int highlightCircleStrokeColor;
    private int highlightCircleFillColor = 0xFFFFFFFF;

    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        drawHighlightCircle = enabled;
    }

    public void setHighlightCircleInnerRadius(float radius) {
        highlightCircleInnerRadius = radius;
    }

    public void setHighlightCircleOuterRadius(float radius) {
        highlightCircleOuterRadius = radius;
    }

    public void setHighlightCircleStrokeWidth(float width) {
        highlightCircleStrokeWidth = width;
    }

    public void setHighlightCircleStrokeAlpha(int alpha) {
        highlightCircleStrokeAlpha = alpha;
    }

    public void setHighlightCircleStrokeColor(int color) {
        highlightCircleStrokeColor = color;
    }

    public void setHighlightCircleFillColor(int color) {
        highlightCircleFillColor = color;
    }
}
