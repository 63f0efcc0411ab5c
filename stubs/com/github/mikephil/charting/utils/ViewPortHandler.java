// Stand-in for the MPAndroidChart 2.2.x class ViewPortHandler (handed to value formatters only).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
