/*
 * Part of the chart stand-in (MPAndroidChart is not served): only the members the app calls,
 * drawn plainly by CombinedChart.
 */
package com.github.mikephil.charting.data;

/** The x labels and the bar and line data drawn over them. */
public class CombinedData {
    private final String[] xVals;
    private BarData barData;
    private LineData lineData;

    public CombinedData(String[] xVals) {
        this.xVals = xVals;
    }

    public String[] getXVals() {
        return xVals;
    }

    public BarData getBarData() {
        return barData;
    }

    public LineData getLineData() {
        return lineData;
    }

    public void setData(BarData data) {
        barData = data;
    }

    public void setData(LineData data) {
        lineData = data;
    }
}
