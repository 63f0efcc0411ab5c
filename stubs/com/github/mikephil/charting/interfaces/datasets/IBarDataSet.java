// Stand-in for the MPAndroidChart 2.2.x interface IBarDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getYVals();

    int getEntryCount();

    String getLabel();

    List<Integer> getColors();

    int getColor(int index);
}
