// Stand-in for MPAndroidChart's BaseDataSet: a labelled list of entries and how they are drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> values;
    protected final String label;
    protected List<Integer> colors = new ArrayList<>(Collections.singletonList(0xFF8CEAFF));
    protected boolean drawValues = true;
    protected boolean drawIcons = true;
    protected MPPointF iconsOffset = new MPPointF(0, 0);
    protected float valueTextSize = 17f;
    protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    protected boolean highlightEnabled = true;
    protected float formSize = Float.NaN;

    public BaseDataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public List<T> getValues() {
        return values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    public void setColor(int color) {
        colors = new ArrayList<>(Collections.singletonList(color));
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor() {
        // An empty color list gives 0 here, while MPAndroidChart reads index 0 unchecked and
        // throws.
        return colors.isEmpty() ? 0 : colors.get(0);
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setIconsOffset(MPPointF offset) {
        iconsOffset = offset;
    }

    /**
     * Stored as given, without the dp-to-pixel change MPAndroidChart applies.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setFormSize(float size) {
        formSize = size;
    }
}
