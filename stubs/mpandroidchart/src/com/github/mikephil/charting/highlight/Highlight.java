// Stand-in for MPAndroidChart (com.github.mikephil.charting) written for this project; not the library's code.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private float x;
    private float y = Float.NaN;
    private int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
