// Stand-in for the MPAndroidChart 2.2.x class PieChart: slices as arcs, an optional hole, values on top,
// and a legend naming each slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private boolean drawSliceText = true;
    private float rotationAngle = 270f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * Ignored in this stub, unlike MPAndroidChart, which uses this typeface for the text in the
     * middle of the hole.
     */
    public void setCenterTextTypeface(Typeface tf) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /**
     * The transparent-circle setters are ignored here, whereas MPAndroidChart draws a translucent
     * ring around the hole with this color, alpha and radius.
     */
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Ignored in this stub, while in MPAndroidChart it decides whether the user can turn the pie
     * by dragging.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieData data = getData();
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        float total = 0;
        for (Entry e : entries) total += e.getVal();
        if (total <= 0) return;

        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < Math.min(entries.size(), data.getXVals().size()); i++) {
            labels.add(data.getXVals().get(i));
            colors.add(set.getColor(i));
        }
        float left = drawLegend(canvas, labels, colors);
        float cx = left + (getWidth() - left) / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx - left, cy) * 0.9f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        float hole = drawHole ? r * holeRadius / 100f : 0;
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, paint);
        }

        paint.setColor(data.getValueTextColor());
        paint.setTextSize(data.getValueTextSize() * density);
        paint.setTypeface(data.getValueTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        float textR = (r + hole) / 2;
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = e.getVal() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            float value = usePercentValues ? e.getVal() / total * 100f : e.getVal();
            String text = data.getValueFormatter() == null ? String.valueOf(value)
                    : data.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler);
            if (drawSliceText && i < data.getXVals().size()) text = data.getXVals().get(i) + " " + text;
            canvas.drawText(text, cx + textR * (float) Math.cos(mid), cy + textR * (float) Math.sin(mid), paint);
        }
    }
}
