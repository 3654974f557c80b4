/*
 * Heart-rate variant of the plan mode. It fixes the mode to HRC, uses the given time as the
 * count-down value, keeps the target heart rate, and allocates zero-filled speed and incline
 * arrays with one slot per segment.
 */
package com.elrotor.oma.mode;

/**
 * Used for heart rate control.
 */
public class RunningHRCMode extends RunningPlanMode
{
    private int targetHeartRate = 0;
    public RunningHRCMode(int time, int targetHeartRate, int totalSegment)
    {
        this.targetHeartRate = targetHeartRate;
        setMode(ERunningMode.HRC);
        setCountDownValue(time);

        speeds = new int[totalSegment];
        inclines = new int[totalSegment];

        setTotalSegments(totalSegment);
    }

    @Override
    public boolean hasChartData() {
        // Always true for this mode, whatever the arrays contain.
        return true;
    }

    public int getTargetHeartRate()
    {
        return targetHeartRate;
    }
}
