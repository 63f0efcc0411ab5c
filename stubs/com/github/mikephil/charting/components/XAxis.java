// Stand-in for the MPAndroidChart 2.2.x class XAxis: its typeface is used for the x labels.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
