// Stand-in for the MPAndroidChart 2.2.x class ComponentBase: what legend and axes share.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    private Typeface typeface;
    private boolean enabled = true;

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
