/*
 * Builds a predefined plan with 10, 12 or 16 segments for a fixed set of modes, starting with
 * every speed at 10 and every incline at 0. updateSegment then edits single segments, skipping any
 * value passed as -1. The two static methods are independent of any instance and return newly
 * built speed and incline templates for four of those modes.
 */
package com.elrotor.oma.mode;

public class RunningPredefinedMode extends RunningPlanMode {
    /**
     * Any other segment count or mode throws AssertionError before any field is set; for example
     * 14 segments throws, while ManuallyPredefined with 12 builds twelve speeds of 10 and twelve
     * inclines of 0.
     */
    public RunningPredefinedMode(ERunningMode mode, int numSegment) {
        if (numSegment != 10 && numSegment != 12 && numSegment != 16) {
            throw new AssertionError("Not Support Total Segments:" + String.valueOf(numSegment));
        }
        if (mode != ERunningMode.KeepFit && mode != ERunningMode.Oxygen &&
                mode != ERunningMode.Climb && mode != ERunningMode.Relax &&
                mode != ERunningMode.ManuallyPredefined ) {
            throw new AssertionError("Not Support Total Segments:" + String.valueOf(numSegment));
        }
        setMode(mode);
        setTotalSegments(numSegment);

        // Both arrays are sized exactly to numSegment, so every index the inherited clamping
        // setters can reach is writable.
        int[] speed = new int[numSegment];
        int[] incline = new int[numSegment];
        for (int i = 0; i < numSegment; i++) {
            // New int arrays start at 0, so only speeds need filling and inclines stay 0.
            speed[i] = 10;
        }
        setSpeeds(speed);
        setInclines(incline);
    }

    /**
     * segment is 0-based and only its upper bound is checked, so it must not be negative; -1 for
     * speed or incline leaves that value as it is. Example: updateSegment(-1, 5, 3) sets only
     * inclines[3] to 5, and segment 12 with 12 segments writes nothing.
     */
    public void updateSegment(int speed, int incline, int segment) {
        if (segment < totalSegments) {
            if (speed != -1) {
                speeds[segment] = speed;
            }
            if (incline != -1) {
                inclines[segment] = incline;
            }
        }
    }
    @Override
    public boolean hasChartData() {
        // Unlike the base plan, a predefined plan reports that it has chart data.
        return true;
    }

    /**
     * Returns null for ManuallyPredefined or any other unlisted mode. A count other than 10 or 12
     * falls into the third branch, so the length matches numSegment only for 10, 12 or 16, which
     * the constructor enforces. A new array is built on every call, so callers may change it
     * freely.
     */
    public static int[] getSpeedSettingData(ERunningMode mode, int numSegment) {
        int[] data = null;
        switch (mode) {
            case KeepFit: {
                if (numSegment == 10) {
                    data = new int[]{40, 70, 50, 70, 50, 70, 50, 70, 50, 40};
                } else if (numSegment == 12) {
                    data = new int[]{40, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 40};
                } else {
                    data = new int[]{40, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 40};
                }
                break;
            }
            case Climb: {
                if (numSegment == 10) {
                    data = new int[]{50, 70, 60, 70, 60, 70, 60, 70, 60, 40};
                } else if (numSegment == 12) {
                    data = new int[]{50, 70, 60, 70, 60, 70, 60, 70, 60, 70, 60, 40};
                } else {
                    data = new int[]{50, 70, 60, 70, 60, 70, 60, 70, 60, 70, 60, 70, 60, 70, 60, 40};
                }
                break;
            }
            case Oxygen: {
                if (numSegment == 10) {
                    data = new int[]{60, 80, 90, 80, 90, 80, 90, 80, 90, 30};
                } else if (numSegment == 12) {
                    data = new int[]{60, 80, 90, 80, 90, 80, 90, 80, 90, 80, 90, 30};
                } else {
                    data = new int[]{60, 80, 90, 80, 90, 80, 90, 80, 90, 80, 90, 80, 90, 80, 90, 30};
                }
                break;
            }
            case Relax: {
                if (numSegment == 10) {
                    data = new int[]{30, 60, 60, 60, 60, 60, 60, 60, 50, 30};
                } else if (numSegment == 12) {
                    data = new int[]{30, 60, 60, 60, 60, 60, 60, 60, 60, 60, 50, 30};
                } else {
                    data = new int[]{30, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 50, 30};
                }
                break;
            }
             default: {
                 break;
             }
        }
        return data;
    }

    /**
     * Follows the same selection rules as getSpeedSettingData: null for unlisted modes, and the
     * third array for any count other than 10 or 12.
     */
    public static int[] getInclineSettingData(ERunningMode mode, int numSegment) {
        int[] data = null;
        switch (mode) {
            case KeepFit: {
                if (numSegment == 10) {
                    data = new int[]{4, 6, 6, 6, 6, 6, 6, 6, 6, 0};
                } else if (numSegment == 12) {
                    data = new int[]{4, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 0};
                } else {
                    data = new int[]{4, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 0};
                }
                break;
            }
            case Climb: {
                if (numSegment == 10) {
                    data = new int[]{3, 4, 5, 4, 5, 4, 5, 4, 5, 2};
                } else if (numSegment == 12) {
                    data = new int[]{3, 4, 5, 4, 5, 4, 5, 4, 5, 4, 5, 2};
                } else {
                    data = new int[]{3, 4, 5, 4, 5, 4, 5, 4, 5, 4, 5, 4, 5, 4, 5, 2};
                }
                break;
            }
            case Oxygen: {
                if (numSegment == 10) {
                    data = new int[]{2, 4, 4, 4, 4, 4, 4, 4, 4, 0};
                } else if (numSegment == 12) {
                    data = new int[]{2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 0};
                } else {
                    data = new int[]{2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 0};
                }
                break;
            }
            case Relax: {
                if (numSegment == 10) {
                    data = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                } else if (numSegment == 12) {
                    data = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                } else {
                    data = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                }
                break;
            }
            default: {
                break;
            }
        }
        return data;
    }
}
