/*
 * These tests check three things in DataCenter: the JSON payload it builds for upload, its merge
 * of a downloaded payload, and the JSON round trip of RunningRecord and Achievement. Setup stores
 * user id "1000". The upload must carry it as playerId, and a download is merged only when its
 * playerId matches it.
 */
package com.elrotor.oma.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.db.Achievement.AchievementType;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.user.UserUtils;
import com.elrotor.oma.utils.AchievementManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private Phone phone;

    @Before
    public void launch() {
        phone = new Phone();
        phone.launchApp();
        UserUtils.setUserId(phone.app, "1000");
    }

    /**
     * The download holds one run with the given id and one achievement, id 5.
     */
    private static String download(String playerId, String runId) {
        return "{\"playerId\": \"" + playerId + "\", \"runningRecord\": [{\"runningId\": \"" + runId + "\","
                + " \"startTime\": \"2026-03-04 05:06:07\", \"runningDistant\": 800, \"runningTime\": 300,"
                + " \"runningCalorie\": 40, \"timeOffset\": 0, \"runningStatus\": 0}],"
                + " \"achievement\": [{\"achievementId\": 5, \"activatedTime\": \"2026-03-04 06:00:00\"}]}";
    }

    @Test
    public void theUploadHoldsTheRunsTheEarnedAchievementsAndThePlayer() throws Exception {
        RunningRecord record = new RunningRecord();
        record.setDate(new java.util.Date());
        record.distant = 1500;
        DataCenter.getInstance().addRunningRecord(phone.app, record);
        // Marking this type active makes it the only earned achievement, so the payload must list
        // just it, with id 18.
        AchievementManager.getInstance().findAchievementByType(AchievementType.ACHIEVEMENT_CATEGORY_MIX_FIRST_RUN).markAsActive(phone.app);

        JSONObject payload = DataCenter.getInstance().getSyncJsonObject(phone.app);
        assertEquals("1000", payload.getString("playerId"));
        assertEquals(1, payload.getJSONArray("runningRecord").length());
        assertEquals(record.id, payload.getJSONArray("runningRecord").getJSONObject(0).getString("runningId"));
        assertEquals(1500, payload.getJSONArray("runningRecord").getJSONObject(0).getLong("runningDistant"));
        assertEquals(1, payload.getJSONArray("achievement").length());
        assertEquals(18, payload.getJSONArray("achievement").getJSONObject(0).getInt("achievementId"));
    }

    @Test
    public void theMergeAddsNewRunsOnceAndLeavesAnotherPlayersDataAlone() throws Exception {
        // playerId 2000 differs from the stored 1000, so neither the run nor the achievement is
        // merged.
        DataCenter.getInstance().syncData(phone.app, new JSONObject(download("2000", "A")));
        assertEquals(0, DataCenter.getInstance().getRunningRecords().size());
        assertFalse(AchievementManager.getInstance().findAchievementByType(AchievementType.ACHIEVEMENT_CATEGORY_DISTANT_500M).isActive());

        // The same payload twice adds run A once, and achievement id 5 activates DISTANT_500M with
        // the downloaded activation time.
        DataCenter.getInstance().syncData(phone.app, new JSONObject(download("1000", "A")));
        DataCenter.getInstance().syncData(phone.app, new JSONObject(download("1000", "A")));
        assertEquals(1, DataCenter.getInstance().getRunningRecords().size());
        Achievement earned = AchievementManager.getInstance().findAchievementByType(AchievementType.ACHIEVEMENT_CATEGORY_DISTANT_500M);
        assertTrue(earned.isActive());
        assertEquals("2026-03-04 06:00:00", earned.activatedTime);

        // Reading both managers again shows that the merge was stored, not only held in memory.
        DataCenter.getInstance().init(phone.app);
        AchievementManager.getInstance().init(phone.app);
        assertEquals("A", DataCenter.getInstance().getRunningRecords().get(0).id);
        assertTrue(AchievementManager.getInstance().findAchievementByType(AchievementType.ACHIEVEMENT_CATEGORY_DISTANT_500M).isActive());
    }

    @Test
    public void runsAndAchievementsComeBackFromTheirJsonAndAnIncompleteOneIsRefused() throws Exception {
        RunningRecord record = new RunningRecord();
        record.id = "R1";
        record.startTime = "2026-05-06 07:08:09";
        record.runningTime = 1234;
        record.distant = 5678;
        record.calorie = 90;
        RunningRecord back = RunningRecord.getByJson(record.getJson());
        // isDeleted comes back as 0 after the round trip.
        assertEquals("R1 2026-05-06 07:08:09 1234 5678 90 0", back.id + " " + back.startTime + " " + back.runningTime
                + " " + back.distant + " " + back.calorie + " " + back.isDeleted);
        JSONObject incomplete = record.getJson();
        incomplete.remove("runningCalorie");
        // A run missing any field, here runningCalorie, comes back as null.
        assertNull(RunningRecord.getByJson(incomplete));

        Achievement achievement = new Achievement();
        achievement.id = 7;
        achievement.activatedTime = "2026-05-06 08:00:00";
        Achievement achievementBack = Achievement.getByJson(achievement.getJson());
        assertEquals(Integer.valueOf(7), achievementBack.id);
        assertEquals("2026-05-06 08:00:00", achievementBack.activatedTime);
        achievement.activatedTime = null;
        // An achievement with no activation time comes back as null.
        assertNull(Achievement.getByJson(achievement.getJson()));
    }
}
