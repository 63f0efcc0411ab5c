// Stand-in for the MPAndroidChart 2.2.x class Easing.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
