package com.mitarel.charts;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.mitarel.R;

/**
 * Marker for the income/expenditure bar chart: shows the selected bar's value above it.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(String.valueOf(e.getVal()));
    }

    @Override
    public int getXOffset(float xpos) {
        // centre the marker horizontally over the value
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // place the marker above the value
        return -getHeight();
    }
}
