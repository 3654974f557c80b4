/*
 * Runs a full session on the stub treadmill and checks the stored record and its screen. The test
 * starts quick mode, raises the speed, and leaves the control screen for 70 seconds while the run
 * goes on. It then stops, reloads storage, and checks for exactly one record with time over a
 * minute, distance of at least 100 and positive calories. It also checks that the record screen
 * shows those figures and the first-run achievement, and that a rotation neither changes the
 * screen nor adds a second record.
 */
package com.elrotor.oma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.db.DataCenter;
import com.elrotor.oma.db.RunningRecord;
import com.elrotor.oma.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunningRecordActivityTest {

    @Test
    public void aFinishedRunIsShownStoredAndEarnsItsAchievements() {
        Phone phone = new Phone().withTreadmill();
        phone.launchApp();
        phone.connectTreadmill();
        phone.tap(phone.app.getString(R.string.main_list_quick_title));
        phone.tap(phone.app.getString(R.string.start));
        assertTrue(phone.waitUntil(() -> phone.texts().contains(phone.app.getString(R.string.pause))));
        // Five presses with the values 20, 30, 40, 50 and 60.
        for (int speed = 20; speed <= 60; speed += 10) {
            phone.press(phone.app.getString(R.string.speed_up), speed, 0);
        }
        // the run goes on while the user is on the mode list, and its row leads back to it
        phone.back();
        // Seventy seconds pushes runningTime past 60, which the asserts below need for a kept
        // record.
        phone.waitSeconds(70);
        phone.tap(phone.app.getString(R.string.main_list_quick_title));
        phone.tap(phone.app.getString(R.string.stop));
        assertTrue(phone.waitUntil(() -> phone.top() instanceof RunningRecordActivity));

        // init reloads the records from storage, so the count reflects what was saved and not what
        // is held in memory.
        DataCenter.getInstance().init(phone.app);
        assertEquals(1, DataCenter.getInstance().getRunningRecords().size());
        RunningRecord record = DataCenter.getInstance().getRunningRecords().get(0);
        assertTrue(record.runningTime > 60 && record.distant >= 100 && record.calorie > 0);
        // Time is shown as minutes and seconds; for example 75 s becomes "01:15".
        assertTrue(phone.texts().contains(String.format("%02d:%02d", record.runningTime / 60, record.runningTime % 60)));
        // Distance is divided by 1000 and shown with one decimal; for example 1234 becomes
        // "1.2km".
        assertTrue(phone.texts().contains(String.format("%.1fkm", record.distant / 1000f)));
        assertTrue(phone.texts().contains(record.calorie + "cal"));
        assertTrue(phone.texts().contains(phone.app.getString(R.string.ACHIEVEMENT_CATEGORY_MIX_FIRST_RUN)));

        // turning the phone shows the same run and stores it no second time
        phone.rotate();
        assertTrue(phone.texts().contains(record.calorie + "cal"));
        DataCenter.getInstance().init(phone.app);
        // Reloading after the rotation still gives one record, so recreating the screen does not
        // save the run again.
        assertEquals(1, DataCenter.getInstance().getRunningRecords().size());
    }
}
