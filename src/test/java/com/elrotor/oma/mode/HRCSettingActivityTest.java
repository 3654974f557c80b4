/*
 * Drives the heart-rate-control setting screen on a Phone with a treadmill attached. One test
 * types an age below the allowed range and expects the refusal, then corrects it and starts the
 * run, checking the treadmill's mode, its time target and a recorded command. The other clears the
 * treadmill's hrc flag and expects the not-supported message instead.
 */
package com.elrotor.oma.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HRCSettingActivityTest {

    @Test
    public void aTooYoungRunnerIsRefusedAndAValidEntryStartsHeartRateControl() {
        Phone phone = new Phone().withTreadmill();
        phone.launchApp();
        phone.connectTreadmill();
        phone.tap(phone.app.getString(R.string.main_list_hrc_title));
        phone.type("timeEditText", "20");
        phone.type("ageEditText", "12");
        phone.type("targetRateEditText", "120");
        phone.tap(phone.app.getString(R.string.confirm));
        // The message ends with the accepted range 15 to 80, so 12 is refused while the later 30
        // passes.
        assertTrue(phone.texts().contains(phone.app.getString(R.string.invalid_age_value) + " (15 =< age <= 80)"));
        // back closes the refusal, so the same screen, with the time and target still typed, takes
        // the corrected age.
        phone.back();

        phone.type("ageEditText", "30");
        phone.tap(phone.app.getString(R.string.confirm));
        assertTrue(phone.top() instanceof MachineControlActivity);
        // The 20 minutes typed earlier appear as 20:00 on the control screen.
        assertTrue(phone.texts().contains("20:00"));
        phone.tap(phone.app.getString(R.string.start));
        assertTrue(phone.waitUntil(() -> phone.treadmill.mode() == 7));
        // The typed 20 minutes reach the treadmill unchanged as its target.
        assertEquals(20, phone.treadmill.target());
        assertTrue(phone.waitUntil(() -> phone.treadmill.commands().contains("5300")));
    }

    @Test
    public void aTreadmillWithoutHeartRateControlSaysSo() {
        Phone phone = new Phone().withTreadmill();
        phone.treadmill.hrc = false;
        phone.launchApp();
        phone.connectTreadmill();
        phone.tap(phone.app.getString(R.string.main_list_hrc_title));
        assertTrue(phone.texts().contains(phone.app.getString(R.string.not_support_hrc)));
    }
}
