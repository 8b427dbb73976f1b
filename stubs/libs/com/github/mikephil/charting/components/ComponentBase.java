/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): a small line-chart renderer with
 * only the members the app uses. ComponentBase: what every chart component shares (enabled flag).
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    /** false: the chart does not draw this component. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
