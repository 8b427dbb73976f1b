/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): a small line-chart renderer with
 * only the members the app uses. IndexAxisValueFormatter: labels value i with the
 * i-th string given (the value rounded to the nearest index; outside the list: "").
 */
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter extends ValueFormatter {

    private String[] values = new String[0];

    public IndexAxisValueFormatter() {
    }

    public IndexAxisValueFormatter(String[] values) {
        setValues(values);
    }

    /** Copies the strings, so later changes to the collection do not change the labels. */
    public IndexAxisValueFormatter(Collection<String> values) {
        if (values != null) {
            setValues(values.toArray(new String[0]));
        }
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= values.length || values[index] == null) {
            return "";
        }
        return values[index];
    }

    public String[] getValues() {
        return values.clone();
    }

    public void setValues(String[] values) {
        this.values = values == null ? new String[0] : values.clone();
    }
}
