/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): a small line-chart renderer with
 * only the members the app uses. YAxis: a vertical value axis (the chart has one on
 * each side).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
