/*
 * Part of the chart stand-in (MPAndroidChart is not served): only the members the app calls,
 * drawn plainly by CombinedChart.
 */
package com.github.mikephil.charting.components;

/** A value axis: its range, when set, and whether its labels and grid lines show. */
public class YAxis {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private Float axisMaxValue;
    private Float axisMinValue;
    private boolean startAtZero;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;

    public Float getAxisMaxValue() {
        return axisMaxValue;
    }

    public Float getAxisMinValue() {
        return startAtZero ? Float.valueOf(0f) : axisMinValue;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
