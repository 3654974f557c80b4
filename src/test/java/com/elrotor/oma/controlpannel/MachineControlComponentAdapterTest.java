/*
 * These tests build a MachineControlComponentAdapter with a single cell type and inflate its row
 * directly. The control-panel tests fill MachinePanelData, click every panel button, and compare
 * what reached IMachineControlPanelCallback with which Button labels showed. The chart test sets
 * static device info and a predefined mode, then reads the values of the chart's first line data
 * set.
 */
package com.elrotor.oma.controlpannel;

import static com.elrotor.oma.host.Phone.bytes;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.elrotor.oma.R;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.mode.ERunningMode;
import com.elrotor.oma.mode.RunningMachineManager;
import com.elrotor.oma.mode.RunningPredefinedMode;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import src.com.blerunning.activity.BaseBleActivity;
import src.com.blerunning.ble.data.BleRunningDeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class MachineControlComponentAdapterTest {
    /**
     * JUnit makes a new test instance per method, but tests that call press twice must clear this
     * between calls.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Both speed callbacks write "speed" and both incline callbacks write "incline", so the record
     * shows the value sent, not the direction.
     */
    private final IMachineControlPanelCallback callback = new IMachineControlPanelCallback() {
        public void onSpeedUpClicked(int newSpeed) { calls.append("speed ").append(newSpeed).append(' '); }
        public void onSpeedDownClicked(int newSpeed) { calls.append("speed ").append(newSpeed).append(' '); }
        public void onInclineUpClicked(int newIncline) { calls.append("incline ").append(newIncline).append(' '); }
        public void onInclineDownClicked(int newIncline) { calls.append("incline ").append(newIncline).append(' '); }
        public void onPauseClicked() { calls.append("pause "); }
        public void onStopClicked() { calls.append("stop "); }
        public void onStartClicked() { calls.append("start "); }
    };

    /** Presses every button of the panel in this state; returns what reached the activity and what showed. */
    private String press(boolean banned, boolean running, int time, int speed, int incline) {
        Phone phone = new Phone();
        MachineControlComponentAdapter adapter = new MachineControlComponentAdapter(phone.launchApp(),
                new String[]{MachineControlCellType.ControlPanel.toString()}, callback);
        MachinePanelData data = adapter.getMachinePanelData();
        data.setIsBanned(banned);
        data.setIsRunning(running);
        data.setTime(time);
        data.setSpeed(speed);
        data.setIncline(incline);
        data.setMaxSpeed(120);
        data.setMaxIncline(12);
        // Position 0 with no view to reuse makes the adapter inflate a fresh row from the data set
        // above.
        View panel = adapter.getView(0, null, new FrameLayout(phone.app));
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.speed_up, R.id.speed_down, R.id.incline_up, R.id.incline_down,
                R.id.startButton, R.id.pauseButton, R.id.resumeButton, R.id.stopButton}) {
            View button = panel.findViewById(id);
            // ImageButtons have no label, so only plain Button texts are listed.
            if (button.getVisibility() == View.VISIBLE && !(button instanceof android.widget.ImageButton)) {
                shown.append(((android.widget.Button) button).getText()).append(' ');
            }
            button.performClick();
        }
        // The result has the form "calls | labels"; with no calls it starts with "| ", as in "|
        // Resume Stop".
        return calls + "| " + shown.toString().trim();
    }

    @Test
    public void aBannedPanelTakesNoPress() {
        // Banned, no press reaches the callback, though time 30 still shows Resume and Stop.
        assertEquals("| Resume Stop", press(true, false, 30, 50, 2));
    }

    @Test
    public void aRunningPanelSteersWithinTheLimitsAndPausesOrStops() {
        // At the limits 120 and 12, up reports the limit itself and down steps by 10 or 1. From 10
        // and 0, up gives 20 and 1, while down reports 10 and 0.
        assertEquals("speed 120 speed 110 incline 12 incline 11 pause stop | Pause Stop", press(false, true, 0, 120, 12));
        calls.setLength(0);
        assertEquals("speed 20 speed 10 incline 1 incline 0 pause stop | Pause Stop", press(false, true, 0, 10, 0));
    }

    @Test
    public void anIdlePanelOnlyStartsAndAPausedOneResumesOrStops() {
        // Idle at time 0, two clicks report start and only Start shows. With time 30, Resume and
        // Stop show and stop is reported too.
        assertEquals("start start | Start", press(false, false, 0, 0, 0));
        calls.setLength(0);
        assertEquals("start start stop | Resume Stop", press(false, false, 30, 50, 2));
    }

    @Test
    public void aProgramOfOtherSegmentsThanTheMachineIsChartedFlat() {
        Phone phone = new Phone();
        MachineControlComponentAdapter adapter = new MachineControlComponentAdapter(phone.launchApp(),
                new String[]{MachineControlCellType.SpeedAndIncline.toString()}, callback);
        // mDeviceInfo is static, so this frame stays set for the adapter to read when it builds
        // the chart.
        BaseBleActivity.mDeviceInfo = new BleRunningDeviceInfo(bytes(0x02, 0x50, 0, 120, 10, 12, 0, 1, 12, 0x03));
        RunningMachineManager.getInstance().setSettingMode(new RunningPredefinedMode(ERunningMode.Relax, 10));
        View row = adapter.getView(0, null, new FrameLayout(phone.app));
        StringBuilder line = new StringBuilder();
        for (Entry entry : ((CombinedChart) row.findViewById(R.id.barChart)).getData().getLineData().getDataSets().get(0).getEntries()) {
            line.append((int) entry.getVal());
        }
        // Twelve entries, each of value 0 after the int cast.
        assertEquals("000000000000", line.toString());
    }
}
