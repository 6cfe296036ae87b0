// Stand-in for MPAndroidChart's YAxis (3.x API plus the 2.x members the app calls).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * Only stores its settings, including the 2.x value formatter, which nothing here applies, whereas
 * the library formats and draws its labels with them.
 */
public class YAxis extends AxisBase {
    private final AxisDependency dependency;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean drawZeroLine;
    private float spaceBottom = 10f;
    private YAxisValueFormatter yValueFormatter;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    /** 2.x API: a zero start is a minimum of 0. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinimum(0f);
        } else {
            axisMinimum = null;
        }
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    /** 2.x API. */
    public void setValueFormatter(YAxisValueFormatter formatter) {
        yValueFormatter = formatter;
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
