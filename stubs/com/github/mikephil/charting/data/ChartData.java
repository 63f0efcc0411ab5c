// Stand-in for the MPAndroidChart 2.2.x class ChartData: x labels and data sets of one chart.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.List;

public abstract class ChartData<T> {

    private final List<String> xVals;
    private final List<T> dataSets;
    private Typeface valueTypeface;

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public void setValueTypeface(Typeface tf) {
        valueTypeface = tf;
    }
}
