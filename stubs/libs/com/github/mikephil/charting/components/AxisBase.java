/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): a small line-chart renderer with
 * only the members the app uses. AxisBase: the label step (granularity) and
 * the formatter that turns an axis value into its label.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private float granularity = 1f;
    private boolean granularityEnabled;
    private ValueFormatter valueFormatter;

    /** The smallest step between two labels (e.g. 1f keeps labels on whole numbers). */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public float getGranularity() {
        return granularity;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The formatter set, or null (labels then show the number itself). */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** The label drawn for value on this axis. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getAxisLabel(value, this);
        }
        if (value == (long) value) {
            return Long.toString((long) value);
        }
        return String.valueOf(value);
    }
}
