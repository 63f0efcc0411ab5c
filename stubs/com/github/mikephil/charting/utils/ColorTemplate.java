// Stand-in for the MPAndroidChart 2.2.x class ColorTemplate: five palettes of distinct colours.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /**
     * Each palette has five colours, as in the library, but these values are not the library's.
     */
    public static final int[] VORDIPLOM_COLORS = {0xFFC5E1A5, 0xFFFFF59D, 0xFFFFCC80, 0xFF90CAF9, 0xFFF48FB1};
    public static final int[] JOYFUL_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5};
    public static final int[] COLORFUL_COLORS = {0xFF8E24AA, 0xFF00ACC1, 0xFFD81B60, 0xFF7CB342, 0xFFF4511E};
    public static final int[] LIBERTY_COLORS = {0xFF80CBC4, 0xFF4DB6AC, 0xFF26A69A, 0xFF00897B, 0xFF00695C};
    public static final int[] PASTEL_COLORS = {0xFFB39DDB, 0xFFBCAAA4, 0xFFE6EE9C, 0xFFFFAB91, 0xFF9FA8DA};

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
