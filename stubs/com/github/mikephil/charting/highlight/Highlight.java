// Stand-in for the MPAndroidChart 2.2.x class Highlight (the app only passes it along).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
