/*
 * Part of the chart stand-in (MPAndroidChart is not served): only the members the app calls,
 * drawn plainly by CombinedChart.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
