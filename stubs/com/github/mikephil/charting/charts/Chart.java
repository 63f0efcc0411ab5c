// Stand-in for the MPAndroidChart 2.2.x class Chart: a view that keeps its data and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class Chart<D extends ChartData<?>> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final float density;
    private final Legend legend = new Legend();
    private D data;
    private String description = "";
    private OnChartValueSelectedListener listener;
    private MarkerView markerView;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setMarkerView(MarkerView v) {
        markerView = v;
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    // Nothing is ever highlighted here, so clearing the highlights only redraws.
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /**
     * Draws the legend as a column of entries, each a small square in its colour and its label:
     * along the left edge, centred, for LEFT_OF_CHART, else at the top right inside the chart.
     * Returns the width it takes from the left edge (0 inside the chart).
     */
    protected float drawLegend(Canvas canvas, List<String> labels, List<Integer> colors) {
        if (!legend.isEnabled() || labels.isEmpty()) return 0;
        float size = legend.getTextSize() * density, margin = 4 * density;
        paint.setTypeface(legend.getTypeface());
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        float textWidth = 0;
        for (String label : labels) textWidth = Math.max(textWidth, paint.measureText(label));
        float width = size * 1.5f + textWidth + 2 * margin, line = size * 1.5f;
        boolean left = legend.getPosition() == Legend.LegendPosition.LEFT_OF_CHART;
        float x = left ? margin : getWidth() - width + margin;
        float y = left ? (getHeight() - labels.size() * line) / 2 : (description.isEmpty() ? margin : 16 * density);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < labels.size(); i++, y += line) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y + size * 0.2f, x + size, y + size * 1.2f, paint);
            paint.setColor(0xFF000000);
            canvas.drawText(labels.get(i), x + size * 1.5f, y + size, paint);
        }
        return left ? width : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!description.isEmpty()) {
            paint.setTypeface(null);
            paint.setColor(0xFF000000);
            paint.setTextSize(9 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 4 * density, 12 * density, paint);
        }
    }
}
