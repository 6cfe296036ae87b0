// Stand-in for MPAndroidChart's Entry: one value of a data set at an x position (3.x: x, y; 2.x:
// value, x index).
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;
    private Object data;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** 2.x API: the value first, then its x index (the more specific overload for int indexes). */
    public Entry(float value, int xIndex) {
        this((float) xIndex, value);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
