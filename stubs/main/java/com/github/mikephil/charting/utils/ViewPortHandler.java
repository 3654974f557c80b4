/*
 * Part of the chart stand-in (MPAndroidChart is not served): only the members the app calls,
 * drawn plainly by CombinedChart.
 */
package com.github.mikephil.charting.utils;

/** The plain chart has no zoom or scroll, so its view port carries nothing. */
public class ViewPortHandler {
}
