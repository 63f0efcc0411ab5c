// Stand-in for the MPAndroidChart 2.2.x class YAxis: label format, bottom value and headroom on top.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class YAxis extends ComponentBase {

    private ValueFormatter valueFormatter;
    private float spaceTop = 10f;
    private float axisMinValue;

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter f) {
        valueFormatter = f;
    }

    public void setDrawGridLines(boolean enabled) {
    }

    /** Headroom above the largest value, in percent of the axis range. */
    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }
}
