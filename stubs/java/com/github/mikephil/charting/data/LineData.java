// Stand-in for MPAndroidChart's LineData (3.x, plus the 2.x form with x labels).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData extends ChartData<ILineDataSet> {
    private final List<String> xVals;

    public LineData() {
        super();
        xVals = new ArrayList<>();
    }

    public LineData(List<ILineDataSet> dataSets) {
        super(dataSets);
        xVals = new ArrayList<>();
    }

    /** 2.x API: the x labels, one per entry index. */
    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        super(dataSets);
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
    }

    public List<String> getXVals() {
        return xVals;
    }
}
