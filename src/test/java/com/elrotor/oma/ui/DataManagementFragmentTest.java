/*
 * Stores two running records through DataCenter, opens data management from the settings screen,
 * and checks the totals block and the per-run lines, newest first. Deleting the older run updates
 * the totals. Re-initialising DataCenter then shows that the deletion persisted.
 */
package com.elrotor.oma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.db.DataCenter;
import com.elrotor.oma.db.RunningRecord;
import com.elrotor.oma.host.Phone;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagementFragmentTest {

    /**
     * Builds a record dated minutesAgo before now at 60_000 ms per minute and adds it through
     * DataCenter. The returned record supplies startTime and id for later checks.
     */
    private static RunningRecord store(Phone phone, long minutesAgo, long time, long distance, long calorie) {
        RunningRecord record = new RunningRecord();
        record.setDate(new Date(System.currentTimeMillis() - minutesAgo * 60_000));
        record.runningTime = time;
        record.distant = distance;
        record.calorie = calorie;
        DataCenter.getInstance().addRunningRecord(phone.app, record);
        return record;
    }

    @Test
    public void runsAreListedNewestFirstWithTheirTotalsAndADeletedOneStaysGone() {
        Phone phone = new Phone();
        phone.launchApp();
        RunningRecord older = store(phone, 300, 600, 1500, 90);
        RunningRecord newer = store(phone, 60, 1230, 3200, 210);

        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_setting));
        phone.tap(phone.app.getString(R.string.data_management_title));
        List<String> texts = phone.texts();
        // Totals: 600 + 1230 seconds is 1830, shown as 30:30; 1500 + 3200 m is 4.7km; 90 + 210 is
        // 300cal.
        assertTrue(texts.contains("Time 30:30\nDistance 4.7km\nCalories 300cal"));
        assertTrue(texts.indexOf(newer.startTime) < texts.indexOf(older.startTime));
        // The newer run's own line shows 1230 seconds as 20:30 and 3200 m as 3.2km.
        assertTrue(texts.contains("20:30  3.2km  210cal"));

        phone.tap(older.startTime);
        phone.tap(phone.app.getString(android.R.string.yes));
        texts = phone.texts();
        assertFalse(texts.contains(older.startTime));
        assertTrue(texts.contains("Time 20:30\nDistance 3.2km\nCalories 210cal"));

        // Reloading from storage shows that the deletion reached the store and not only the
        // on-screen list.
        DataCenter.getInstance().init(phone.app);
        assertEquals(1, DataCenter.getInstance().getRunningRecords().size());
        assertEquals(newer.id, DataCenter.getInstance().getRunningRecords().get(0).id);
    }
}
