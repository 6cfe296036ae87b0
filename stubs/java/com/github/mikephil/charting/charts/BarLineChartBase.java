// Stand-in for MPAndroidChart's BarLineChartBase: a chart with x and y axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean drawGridBackground;
    protected int gridBackgroundColor = 0xFFF0F0F0;
    protected boolean dragEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean doubleTapToZoomEnabled = true;
    protected boolean pinchZoom;
    protected float[] viewPortOffsets;
    protected float visibleYRangeMaximum = Float.NaN;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[]{left, top, right, bottom};
    }

    /**
     * The axis argument is ignored and the value only stored, whereas MPAndroidChart limits the
     * zoom of the given axis to this visible range.
     */
    public void setVisibleYRangeMaximum(float maxYRange, YAxis.AxisDependency axis) {
        visibleYRangeMaximum = maxYRange;
    }
}
