// Stand-in for the MPAndroidChart 2.2.x class BarData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    private float groupSpace = 80f;

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public BarData(List<String> xVals, IBarDataSet dataSet) {
        super(xVals, new ArrayList<IBarDataSet>(Collections.singletonList(dataSet)));
    }

    /** Space between bar groups, in percent of one bar's width. */
    public float getGroupSpace() {
        return groupSpace;
    }

    public void setGroupSpace(float percent) {
        groupSpace = percent;
    }
}
