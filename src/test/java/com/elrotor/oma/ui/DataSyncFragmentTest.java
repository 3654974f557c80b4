/*
 * Runs a two-way sync against the stub vendor server. The server account is seeded with a run and
 * an achievement from another phone, and the phone gets its own run plus the first-run
 * achievement. The test then logs in and syncs. It checks that the local items reach the account
 * and the remote ones land on the phone, both in storage and in the data management list.
 */
package com.elrotor.oma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.db.Achievement.AchievementType;
import com.elrotor.oma.db.DataCenter;
import com.elrotor.oma.db.RunningRecord;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.stubs.VendorServer;
import com.elrotor.oma.utils.AchievementManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSyncFragmentTest {

    @Test
    public void thisPhonesRunsGoUpAndTheAccountsComeDown() throws Exception {
        Phone phone = new Phone().withServer("runner@example.org", "secret-77");
        VendorServer.Account account = phone.server.account("runner@example.org");
        // a run and an achievement synced from the runner's other phone
        phone.server.merge(account, new JSONObject("{\"runningRecord\": [{\"runningId\": \"OTHER-PHONE-1\","
                + " \"startTime\": \"2026-01-02 07:30:00\", \"runningDistant\": 4200, \"runningTime\": 1500,"
                + " \"runningCalorie\": 260, \"timeOffset\": 0, \"runningStatus\": 0}],"
                + " \"achievement\": [{\"achievementId\": 9, \"activatedTime\": \"2026-01-02 08:00:00\"}]}"));
        phone.launchApp();
        RunningRecord mine = new RunningRecord();
        mine.setDate(new java.util.Date());
        mine.distant = 1200;
        // The local run is stored before login, so it already exists when the sync uploads.
        DataCenter.getInstance().addRunningRecord(phone.app, mine);
        AchievementManager.getInstance().findAchievementByType(AchievementType.ACHIEVEMENT_CATEGORY_MIX_FIRST_RUN).markAsActive(phone.app);

        phone.logIn("runner@example.org", "secret-77");
        // The data_sync label is tapped twice before the success text is awaited.
        phone.tap(phone.app.getString(R.string.data_sync));
        phone.tap(phone.app.getString(R.string.data_sync));
        // The text is polled with waitUntil instead of checked at once, because the exchange with
        // the server finishes later than the tap.
        assertTrue(phone.waitUntil(() -> phone.texts().contains(phone.app.getString(R.string.sync_successfully))));

        // The account's runs are keyed by run id, so finding mine.id shows that the local record
        // was uploaded under its own id.
        assertTrue(account.runs.containsKey(mine.id));
        assertTrue(account.achievements.containsKey(18));
        // One remote run plus one local run gives two records.
        assertEquals(2, DataCenter.getInstance().getRunningRecords().size());
        // Neither run reaches 5000 m alone (4200 and 1200), but together they make 5400 m. The
        // assert therefore expects this achievement to be active only once both runs are on the
        // phone.
        assertTrue(AchievementManager.getInstance().findAchievementByType(AchievementType.ACHIEVEMENT_CATEGORY_DISTANT_5000M).isActive());

        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_setting));
        phone.tap(phone.app.getString(R.string.data_management_title));
        // The remote run's start time appearing in data management shows that the downloaded
        // record is listed, not just stored.
        assertTrue(phone.texts().contains("2026-01-02 07:30:00"));
    }
}
