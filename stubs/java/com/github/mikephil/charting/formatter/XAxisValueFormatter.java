// Stand-in for MPAndroidChart's XAxisValueFormatter (2.x API): turns an x label into the shown label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public interface XAxisValueFormatter {
    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
