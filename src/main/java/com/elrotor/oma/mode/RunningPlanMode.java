/*
 * Stores a segmented running plan: a mode tag, a countdown value and parallel arrays of
 * per-segment speeds and inclines. The three bar setters clamp the section index into
 * 0..totalSegments-1, then log and write nothing if the index is still past the end of an array
 * they touch. The arrays are supplied by callers, so they must be at least totalSegments long for
 * the last segment to be writable. setBarData takes a 1-based section, while the two chart setters
 * take a 0-based one.
 */
package com.elrotor.oma.mode;

import src.com.blerunning.utils.Logger;

public class RunningPlanMode extends RunningModeBase {

    private ERunningMode mode;
    private int countDownValue;
    protected int[] speeds;
    protected int[] inclines;
    /**
     * Defaults to 12 and is used only to clamp section indexes; it does not size the arrays.
     */
    protected int totalSegments = 12;

    @Override
    public boolean hasChartData() {
        return false;
    }

    @Override
    public ERunningMode getCurMode() {
        return mode;
    }

    public void setMode(ERunningMode mode) {
        this.mode = mode;
    }

    public int getCountDownValue() {
        return countDownValue;
    }

    public void setCountDownValue(int countDownValue) {
        this.countDownValue = countDownValue;
    }

    /**
     * Returns the stored array itself, so writes through it change the plan.
     */
    public int[] getSpeeds() {
        return speeds;
    }

    public void setSpeeds(int[] speeds) {
        this.speeds = speeds;
    }

    public int[] getInclines() {
        return inclines;
    }

    public void setInclines(int[] inclines) {
        this.inclines = inclines;
    }

    public int getTotalSegments() {
        return totalSegments;
    }

    public void setTotalSegments(int totalSegments) {
        this.totalSegments = totalSegments;
    }

    public void setBarData(int speed, int incline, int section) {
        // sections are 1-based here
        section -= 1;
        if (section < 0) {
            section = 0;
        }
        if (section >= totalSegments) {
            section = totalSegments - 1;
        }
        if (speeds != null && inclines != null) {
            // Clamping uses totalSegments, not the array lengths, so with 10-element arrays index
            // 11 still reaches here and nothing is written.
            if (section > speeds.length - 1 || section > inclines.length - 1) {
                Logger.e("RunningPlanMode", "Section is greater than speeds or inclines length");
                return;
            }
            speeds[section] = speed;
            inclines[section] = incline;
        } else {
            Logger.e("RunningPlanMode", "Speeds Inclines is empty, please check!");
        }
    }

    /**
     * Same clamping as setBarData, but the section is already 0-based and only speeds are touched.
     */
    public void setChartSpeedData(int speed, int section) {
        if (section < 0) {
            section = 0;
        }
        if (section >= totalSegments) {
            section = totalSegments - 1;
        }
        if (speeds != null) {
            if (section > speeds.length - 1) {
                Logger.e("RunningPlanMode", "Section is greater than speeds or inclines length");
                return;
            }
            speeds[section] = speed;
        } else {
            Logger.e("RunningPlanMode", "Speeds Inclines is empty, please check!");
        }
    }

    /**
     * Same clamping with a 0-based section, touching only inclines.
     */
    public void setChartInclineData(int incline, int section) {
        if (section < 0) {
            section = 0;
        }
        if (section >= totalSegments) {
            section = totalSegments - 1;
        }
        if (inclines != null) {
            if (section > inclines.length - 1) {
                Logger.e("RunningPlanMode", "Section is greater than speeds or inclines length");
                return;
            }

            inclines[section] = incline;
        } else {
            Logger.e("RunningPlanMode", "Speeds Inclines is empty, please check!");
        }
    }

}
