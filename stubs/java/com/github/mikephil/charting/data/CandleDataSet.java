// Stand-in for MPAndroidChart's CandleDataSet: the candles of a candle chart.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

public class CandleDataSet extends LineScatterCandleRadarDataSet<CandleEntry> implements ICandleDataSet {
    private int shadowColor;
    private float shadowWidth = 3f;
    private int decreasingColor;
    private Paint.Style decreasingPaintStyle = Paint.Style.FILL;
    private int increasingColor;
    private Paint.Style increasingPaintStyle = Paint.Style.STROKE;
    private int neutralColor;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    public void setShadowColor(int color) {
        shadowColor = color;
    }

    /**
     * Stored as given, without the dp-to-pixel change MPAndroidChart applies.
     */
    public void setShadowWidth(float width) {
        shadowWidth = width;
    }

    public void setDecreasingColor(int color) {
        decreasingColor = color;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        decreasingPaintStyle = style;
    }

    public void setIncreasingColor(int color) {
        increasingColor = color;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        increasingPaintStyle = style;
    }

    public void setNeutralColor(int color) {
        neutralColor = color;
    }
}
