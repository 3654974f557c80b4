/*
 * Checks how RunningPlanMode writes values into its speed and incline arrays for a given section
 * index, including indexes out of range.
 */
package com.elrotor.oma.mode;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunningPlanModeTest {

    @Test
    public void barDataGoesToItsOneBasedSectionClampedIntoTheSegments() {
        RunningPlanMode mode = new RunningPlanMode();
        mode.setTotalSegments(4);
        mode.setSpeeds(new int[4]);
        mode.setInclines(new int[4]);
        // setBarData takes speed, incline and a one-based section: section 2 lands at index 1, 0
        // clamps to the first entry and 9 to the last of four.
        mode.setBarData(50, 2, 2);
        mode.setBarData(60, 3, 0);
        mode.setBarData(70, 4, 9);
        assertArrayEquals(new int[]{60, 50, 0, 70}, mode.getSpeeds());
        assertArrayEquals(new int[]{3, 2, 0, 4}, mode.getInclines());

        // The chart setters are zero-based, so 80 at index 2 fills the third entry. An index of -1
        // clamps to the first entry and 7 to the last; each setter changes only its own array.
        mode.setChartSpeedData(80, 2);
        mode.setChartInclineData(5, -1);
        mode.setChartSpeedData(90, 7);
        assertArrayEquals(new int[]{60, 50, 80, 90}, mode.getSpeeds());
        assertArrayEquals(new int[]{5, 2, 0, 4}, mode.getInclines());

        RunningPlanMode shortTables = new RunningPlanMode();
        shortTables.setSpeeds(new int[2]);
        shortTables.setInclines(new int[2]);
        // Without setTotalSegments, section 5 is placed nowhere and both entries stay zero.
        shortTables.setBarData(50, 2, 5);
        assertArrayEquals(new int[2], shortTables.getSpeeds());
    }
}
