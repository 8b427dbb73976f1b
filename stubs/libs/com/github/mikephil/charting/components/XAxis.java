/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): a small line-chart renderer with
 * only the members the app uses. XAxis: the horizontal axis and where its labels go.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position == null ? XAxisPosition.TOP : position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
