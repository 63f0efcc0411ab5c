// Stand-in for the MPAndroidChart 2.2.x class BarChart: grouped bars scaled to the left axis, and a
// legend naming each data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getData();
        if (data == null) return;
        List<IBarDataSet> sets = data.getDataSets();
        int groups = data.getXVals().size();
        float min = axisLeft.getAxisMinValue(), max = min;
        for (IBarDataSet set : sets)
            for (BarEntry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
                groups = Math.max(groups, e.getXIndex() + 1);
            }
        if (groups == 0) return;
        float top = max + (max - min) * axisLeft.getSpaceTop() / 100f;
        if (top <= min) top = min + 1;

        float text = 10 * density;
        float left = axisLeft.isEnabled() ? 40 * density : 4 * density;
        float bottom = getHeight() - 2 * text, plotTop = text;
        float groupW = (getWidth() - left) / groups;
        float barW = groupW / (sets.size() + data.getGroupSpace() / 100f);
        float scale = (bottom - plotTop) / (top - min);
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            List<BarEntry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float x = left + e.getXIndex() * groupW + (groupW - sets.size() * barW) / 2 + s * barW;
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, bottom - (e.getVal() - min) * scale, x + barW, bottom, paint);
            }
        }

        paint.setColor(0xFF000000);
        paint.setTextSize(text);
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int g = 0; g < data.getXVals().size(); g++)
            canvas.drawText(data.getXVals().get(g), left + (g + 0.5f) * groupW, bottom + text * 1.2f, paint);
        if (axisLeft.isEnabled()) {
            paint.setTypeface(axisLeft.getTypeface());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(axisLabel(top), left - 4 * density, plotTop + text, paint);
            canvas.drawText(axisLabel(min), left - 4 * density, bottom, paint);
        }

        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        for (IBarDataSet set : sets) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
        drawLegend(canvas, labels, colors);
    }

    private String axisLabel(float value) {
        if (axisLeft.getValueFormatter() == null) return String.valueOf(value);
        return axisLeft.getValueFormatter().getFormattedValue(value, null, 0, viewPortHandler);
    }
}
