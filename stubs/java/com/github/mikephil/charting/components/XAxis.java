// Stand-in for MPAndroidChart's XAxis (3.x API plus the 2.x members the app calls).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

/**
 * Stores the 2.x formatter and skip count but never uses them, while the 2.x library labels with
 * them.
 */
public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping;
    private XAxisValueFormatter xValueFormatter;
    private int labelsToSkip;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    /** 2.x API. */
    public void setValueFormatter(XAxisValueFormatter formatter) {
        xValueFormatter = formatter;
    }

    /** 2.x API. */
    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }
}
