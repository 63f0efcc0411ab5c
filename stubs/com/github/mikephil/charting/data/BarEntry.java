// Stand-in for the MPAndroidChart 2.2.x class BarEntry.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
