/*
 * Runs the climb program through runsClimbOn on a Phone whose treadmill reports 12 or 16 segments.
 * The helper checks that a time of 4 is refused and 30 accepted. After start, it checks that the
 * treadmill's recorded speed and incline tables match what RunningPredefinedMode computes for that
 * segment count. It also checks that mode value 5 and target 30 arrive, and that command 5301 is
 * recorded before 5304.
 */
package com.elrotor.oma.mode;

import static com.elrotor.oma.host.Phone.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.host.Phone;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PredefinedSettingActivityTest {

    private void runsClimbOn(int segments) {
        Phone phone = new Phone().withTreadmill();
        // The same segment count is passed to RunningPredefinedMode below, so the expected tables
        // have exactly that length.
        phone.treadmill.segments = segments;
        phone.launchApp();
        phone.connectTreadmill();
        phone.tap(phone.app.getString(R.string.main_list_predefined_title));
        phone.tap(phone.app.getString(R.string.running_mode_climb));
        phone.type("timeEditText", "4");
        phone.tap(phone.app.getString(R.string.confirm));
        // The range 5 =< t < 100 makes 4 the value just below the lower bound.
        assertTrue(phone.texts().contains(phone.app.getString(R.string.invalid_time_value) + " (5 =< t < 100)"));
        phone.back();

        phone.type("timeEditText", "30");
        phone.tap(phone.app.getString(R.string.confirm));
        assertTrue(phone.top() instanceof MachineControlActivity);
        assertEquals(phone.app.getString(R.string.running_mode_climb), phone.top().getTitle());
        phone.tap(phone.app.getString(R.string.start));
        byte[] speeds = bytes(RunningPredefinedMode.getSpeedSettingData(ERunningMode.Climb, segments));
        byte[] inclines = bytes(RunningPredefinedMode.getInclineSettingData(ERunningMode.Climb, segments));
        // copyOf cuts the treadmill's arrays to the segment count, so entries past it are ignored.
        // Both tables are polled together after start until they match.
        assertTrue(phone.waitUntil(() -> Arrays.equals(speeds, Arrays.copyOf(phone.treadmill.speeds(), segments))
                && Arrays.equals(inclines, Arrays.copyOf(phone.treadmill.inclines(), segments))));
        assertEquals(5, phone.treadmill.mode());
        assertEquals(30, phone.treadmill.target());
        assertTrue(phone.treadmill.commands().indexOf("5301") < phone.treadmill.commands().indexOf("5304"));
    }

    @Test
    public void aClimbProgramSendsItsTwelveSegmentTablesBeforeItRuns() {
        runsClimbOn(12);
    }

    @Test
    public void aClimbProgramSendsBothBlocksOfItsSixteenSegmentTables() {
        runsClimbOn(16);
    }
}
