// Stand-in for the MPAndroidChart 2.2.x class Legend (styling only; the plain charts draw no legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART_INSIDE, LEFT_OF_CHART
    }

    public void setPosition(LegendPosition position) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }

    public void setTextSize(float size) {
    }
}
