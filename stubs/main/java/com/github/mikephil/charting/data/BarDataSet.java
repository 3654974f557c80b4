/*
 * Part of the chart stand-in (MPAndroidChart is not served): only the members the app calls,
 * drawn plainly by CombinedChart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
