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
