/*
 * This test runs a quick run from start to record against the Treadmill stub, checking the stub's
 * state at each stage. Phone.press waits until the run is going. Then it waits again until both
 * the stub and BaseBleActivity.mDeviceStatus report the expected speed and incline, so each press
 * starts from a settled value.
 */
package com.elrotor.oma.controlpannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.stubs.Treadmill;
import com.elrotor.oma.ui.CountDownActivity;
import com.elrotor.oma.ui.RunningRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MachineControlActivityTest {

    @Test
    public void aQuickRunIsStartedSteeredPausedResumedAndStoppedIntoItsRecord() {
        Phone phone = new Phone().withTreadmill();
        phone.launchApp();
        phone.connectTreadmill();
        phone.tap(phone.app.getString(R.string.main_list_quick_title));
        assertTrue(phone.top() instanceof MachineControlActivity);

        // Start goes through CountDownActivity first. The control screen then comes back showing
        // Pause.
        phone.tap(phone.app.getString(R.string.start));
        assertTrue(phone.top() instanceof CountDownActivity);
        assertTrue(phone.waitUntil(() -> phone.top() instanceof MachineControlActivity
                && phone.texts().contains(phone.app.getString(R.string.pause))));
        assertEquals(Treadmill.RUNNING, phone.treadmill.state());

        // Each speed-up is expected to add 10, so the first press reaching 20 means the run starts
        // at 10; the loop ends at 60.
        for (int speed = 20; speed <= 60; speed += 10) {
            phone.press(phone.app.getString(R.string.speed_up), speed, 0);
        }
        // Incline goes 1, 2, back to 1. The speed-down then leaves incline 1 and brings speed to
        // 50.
        phone.press(phone.app.getString(R.string.incline_up), 60, 1);
        phone.press(phone.app.getString(R.string.incline_up), 60, 2);
        phone.press(phone.app.getString(R.string.incline_down), 60, 1);
        phone.press(phone.app.getString(R.string.speed_down), 50, 1);

        phone.tap(phone.app.getString(R.string.pause));
        assertTrue(phone.waitUntil(() -> phone.texts().contains(phone.app.getString(R.string.resume))));
        assertEquals(Treadmill.PAUSED, phone.treadmill.state());
        phone.tap(phone.app.getString(R.string.resume));
        assertTrue(phone.waitUntil(() -> phone.top() instanceof MachineControlActivity
                && phone.texts().contains(phone.app.getString(R.string.pause))));

        // Back leaves the control screen while the run goes on, and 75 s of phone time pass before
        // the quick title reopens it.
        phone.back();
        phone.waitSeconds(75);
        phone.tap(phone.app.getString(R.string.main_list_quick_title));
        phone.tap(phone.app.getString(R.string.stop));
        assertTrue(phone.waitUntil(() -> phone.top() instanceof RunningRecordActivity));
        assertEquals(Treadmill.NORMAL, phone.treadmill.state());
    }
}
