/*
 * Part of the chart stand-in (MPAndroidChart is not served): only the members the app calls,
 * drawn plainly by CombinedChart.
 */
package com.github.mikephil.charting.components;

/** The x labels: drawn below the plot, every (labelsToSkip + 1)th one. */
public class XAxis {
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private int labelsToSkip;
    private boolean drawLabels = true;

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** The plain chart always puts the labels below the plot. */
    public void setPosition(XAxisPosition position) {
    }

    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }
}
