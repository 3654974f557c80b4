/*
 * Part of the chart stand-in (MPAndroidChart is not served): only the members the app calls,
 * drawn plainly by CombinedChart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** A line through its entries, with a circle on each. */
public class LineDataSet extends DataSet<Entry> {
    float lineWidth = 1f;
    int circleColor = colors[0];
    float circleRadius = 4f;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    /** The plain chart draws no fill below the line. */
    public void setFillColor(int color) {
    }

    /** The plain chart draws straight segments. */
    public void setDrawCubic(boolean enabled) {
    }
}
