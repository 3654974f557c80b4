/*
 * Drives the count-down-distance planning mode from its setting screen to the running control
 * screen on a Phone with a treadmill attached. It checks that 0 is refused with the range message,
 * that 2 is accepted and shown as 2.0, and that starting sends mode value 2 with target 20. It
 * then pauses the run, goes back, and checks that the planning row opens its setting screen with
 * no dialog.
 */
package com.elrotor.oma.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanningSettingActivityTest {

    @Test
    public void aDistanceOutOfRangeIsRefusedAndAValidOneCountsDownOnTheTreadmill() {
        Phone phone = new Phone().withTreadmill();
        phone.launchApp();
        phone.connectTreadmill();
        phone.tap(phone.app.getString(R.string.main_list_planning_title));
        phone.tap(phone.app.getString(R.string.running_mode_count_down_distance));
        phone.type("countDownEditText", "0");
        phone.tap(phone.app.getString(R.string.confirm));
        // The message states the exclusive range 0 < d < 100, so a distance of 0 is refused.
        assertTrue(phone.texts().contains(phone.app.getString(R.string.invalid_distance_value) + " (0 < d < 100)"));
        phone.back();

        phone.type("countDownEditText", "2");
        phone.tap(phone.app.getString(R.string.confirm));
        assertTrue(phone.top() instanceof MachineControlActivity);
        assertEquals(phone.app.getString(R.string.running_mode_count_down_distance), phone.top().getTitle());
        // The typed whole number 2 is displayed with one decimal place.
        assertTrue(phone.texts().contains("2.0"));

        phone.tap(phone.app.getString(R.string.start));
        assertTrue(phone.waitUntil(() -> phone.treadmill.mode() == 2));
        // A typed distance of 2 reaches the treadmill as the target 20.
        assertEquals(20, phone.treadmill.target());

        // paused, the count-down's own row opens its setting screen with no word of another mode
        assertTrue(phone.waitUntil(() -> phone.texts().contains("00:02")));
        // Waiting for 00:02 first makes sure the run is under way before pause is tapped.
        phone.tap(phone.app.getString(R.string.pause));
        assertTrue(phone.waitUntil(() -> phone.texts().contains(phone.app.getString(R.string.resume))));
        // The two backs leave the paused control screen, so that the planning row can be tapped
        // again from the list.
        phone.back();
        phone.back();
        phone.tap(phone.app.getString(R.string.main_list_planning_title));
        assertTrue(phone.top() instanceof PlanningSettingActivity);
        assertNull(phone.dialog());
    }
}
