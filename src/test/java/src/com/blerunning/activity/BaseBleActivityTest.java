/*
 * Drives BaseBleActivity's treadmill handling through the stub device. The tests cover error and
 * safety-key dialogs, a lost link on the control screen, reconnection when the app returns, a
 * device missing the receive characteristic, and console-started programs, both known and unknown.
 * They also cover how a stop's remaining figures become the record that opens. Each test gets a
 * fresh phone from the @Before method, so no state carries between them.
 */
package src.com.blerunning.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrotor.oma.MainActivity;
import com.elrotor.oma.R;
import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.mode.ERunningMode;
import com.elrotor.oma.mode.RunningMachineManager;
import com.elrotor.oma.mode.RunningModeBase;
import com.elrotor.oma.mode.RunningPlanMode;
import com.elrotor.oma.stubs.Treadmill;
import com.elrotor.oma.ui.CountDownActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseBleActivityTest {
    private Phone phone;

    @Before
    public void launch() {
        phone = new Phone().withTreadmill();
        phone.launchApp();
    }

    /**
     * Polls until a dialog is open and the screen texts include the message string, so both the
     * dialog and its message must be present.
     */
    private boolean showsDialog(int message) {
        return phone.waitUntil(() -> phone.dialog() != null && phone.texts().contains(phone.app.getString(message)));
    }

    @Test
    public void anErrorAndThePulledSafetyKeyEachShowTheirDialog() {
        phone.connectTreadmill();
        phone.treadmill.raiseError(7);
        assertTrue(showsDialog(R.string.machine_error));

        phone.treadmill.pullSafetyKey();
        // The error dialog is dismissed first, so the safety-key dialog that follows is a new one.
        phone.tap(phone.app.getString(android.R.string.yes));
        assertTrue(showsDialog(R.string.machine_error_lost_lock));
    }

    @Test
    public void aLostLinkClosesTheControlScreenAfterItsDialog() {
        phone.connectTreadmill();
        phone.tap(phone.app.getString(R.string.start));
        assertTrue(phone.top() instanceof MachineControlActivity);

        phone.treadmill.goOutOfRange();
        assertTrue(showsDialog(R.string.machine_lost_connection));
        phone.tap(phone.app.getString(android.R.string.yes));
        // After the user confirms the lost-connection dialog, the control screen is closed and
        // MainActivity is on top.
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void aLinkLostWhileTheAppIsAwayIsMadeAgainOnItsReturn() {
        phone.connectTreadmill();
        phone.leaveApp();
        phone.treadmill.goOutOfRange();
        phone.waitSeconds(1);
        phone.treadmill.comeBackInRange();
        // While the app is away the link stays down even though the device is back in range.
        assertFalse(((BaseBleActivity) phone.top()).isConnectWithDevice());
        phone.returnToApp();
        // The reconnection is awaited after the return.
        assertTrue(phone.waitUntil(() -> ((BaseBleActivity) phone.top()).isConnectWithDevice()));
    }

    @Test
    public void aDeviceWithoutTheReceiveCharacteristicIsNoTreadmill() {
        phone.treadmill.offersReceive = false;
        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_device_management));
        phone.waitSeconds(1.5);
        phone.tap(Treadmill.NAME);

        // Without the receive characteristic, connecting ends in the service-not-found dialog and
        // the logic never becomes ready.
        assertTrue(showsDialog(R.string.error_not_found_ble_service));
        assertFalse(((BaseBleActivity) phone.top()).isLogicReady());
    }

    @Test
    public void aManualProgramStartedOnTheConsoleIsFollowedWithItsTables() {
        phone.connectTreadmill();
        int[] speeds = {30, 40, 50, 60, 70, 80, 80, 70, 60, 50, 40, 30};
        int[] inclines = {1, 2, 3, 4, 5, 6, 6, 5, 4, 3, 2, 1};
        phone.treadmill.setTables(speeds, inclines);
        // Console mode 5 with value 20 is expected to become ManuallyPredefined with countdown 20,
        // passing through the countdown screen first.
        phone.treadmill.startOnConsole(5, 20);
        assertTrue(phone.waitUntil(() -> phone.top() instanceof CountDownActivity));
        assertTrue(phone.waitUntil(() -> phone.top() instanceof MachineControlActivity));

        RunningPlanMode mode = (RunningPlanMode) RunningMachineManager.getInstance().getCurMode();
        assertEquals(ERunningMode.ManuallyPredefined, mode.getCurMode());
        assertEquals(20, mode.getCountDownValue());
        // The speed table arrives later than the mode, so it is polled; once it matches, the
        // inclines are compared directly.
        assertTrue(phone.waitUntil(() -> Arrays.equals(speeds, mode.getSpeeds())));
        assertArrayEquals(inclines, mode.getInclines());
    }

    @Test
    public void aConsoleModeTheAppDoesNotKnowIsStopped() {
        phone.connectTreadmill();
        phone.treadmill.startOnConsole(8, 10);
        assertTrue(showsDialog(R.string.cur_mode_not_support));
        // After an unsupported console mode (8), the app must return the treadmill to its NORMAL
        // state.
        assertTrue(phone.waitUntil(() -> phone.treadmill.state() == Treadmill.NORMAL));
    }

    /**
     * Builds a status frame: 0x02, command 0x51, the state byte, two fixed bytes, time as minutes
     * then seconds, distance and calorie each high byte first, then four fixed bytes. For example,
     * time 200 gives 3 and 20, and distance 300 gives 0x01 and 0x2C.
     */
    private static byte[] status(int state, int time, int distance, int calorie) {
        return new byte[]{0x02, 0x51, (byte) state, 50, 0, (byte) (time / 60), (byte) (time % 60), (byte) (distance >> 8),
                (byte) distance, (byte) (calorie >> 8), (byte) calorie, 0, 0, 0, 1};
    }

    /** The figures of the record that a stop opens, or null when it opens none. */
    private long[] recordAfterStop(RunningModeBase mode, int time, int distance, int calorie) {
        // The given mode is installed first, because the conversion depends on the current mode's
        // type and target.
        RunningMachineManager.getInstance().setCurMode(mode);
        BaseBleActivity activity = (BaseBleActivity) phone.top();
        // The same figures are fed in state 3 and then state 4, followed by a zero frame in state
        // 0.
        activity.onDeviceStatusGet(status(3, time, distance, calorie));
        activity.onDeviceStatusGet(status(4, time, distance, calorie));
        activity.onDeviceStatusGet(status(0, 0, 0, 0));
        // The intent Robolectric recorded as next started is the record screen, or null when the
        // stop opened nothing; a missing extra reads as -1.
        Intent record = shadowOf(phone.app).getNextStartedActivity();
        return record == null ? null : new long[]{record.getLongExtra("time", -1),
                record.getLongExtra("distance", -1), record.getLongExtra("calorie", -1)};
    }

    /**
     * Builds a plan mode of the given type with its countdown target set.
     */
    private static RunningPlanMode plan(ERunningMode type, int countDown) {
        RunningPlanMode mode = new RunningPlanMode();
        mode.setMode(type);
        mode.setCountDownValue(countDown);
        return mode;
    }

    @Test
    public void whatWasLeftIsTurnedBackIntoWhatWasDoneAndOnlyAMinuteWithDistanceIsKept() {
        // In a plain mode the figures are taken as done: time 200 stays 200, distance 3 becomes
        // 300, and calorie 20 stays 20.
        assertArrayEquals(new long[]{200, 300, 20}, recordAfterStop(new RunningModeBase(), 200, 3, 20));
        // A distance target of 2 minus 5 left gives 2000 − 500 = 1500, so the target counts in
        // thousands and the remainder in hundreds.
        assertArrayEquals(new long[]{200, 1500, 20}, recordAfterStop(plan(ERunningMode.CountDownDistance, 2), 200, 5, 20));
        // A calorie target of 100 minus 40 left gives 60.
        assertArrayEquals(new long[]{200, 300, 60}, recordAfterStop(plan(ERunningMode.CountDownCalorie, 100), 200, 3, 40));
        // A time target of 10 minutes minus 100 s left gives 600 − 100 = 500.
        assertArrayEquals(new long[]{500, 300, 20}, recordAfterStop(plan(ERunningMode.CountDownTime, 10), 100, 3, 20));
        // Sixty seconds is not more than a minute, so no record opens.
        assertNull(recordAfterStop(new RunningModeBase(), 60, 3, 20));
        // Zero distance opens no record, even after a long time.
        assertNull(recordAfterStop(new RunningModeBase(), 200, 0, 20));
        // 1000 − 1200 leaves no distance done, so no record opens.
        assertNull(recordAfterStop(plan(ERunningMode.CountDownDistance, 1), 200, 12, 20));
    }
}
