// Stand-in for the MPAndroidChart 2.2.x class LineChart (declared by the app, never given data).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;

public class LineChart extends Chart<ChartData<?>> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
