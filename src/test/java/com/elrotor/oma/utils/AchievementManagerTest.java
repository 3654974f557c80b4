/*
 * Checks that each activate call turns on the highest threshold a value reaches and returns that
 * achievement, or null when nothing new is earned. It also checks the three-runs-in-a-week
 * achievement built from stored records, and that activations survive a reinit of the manager.
 */
package com.elrotor.oma.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.db.Achievement.AchievementType;
import com.elrotor.oma.db.DataCenter;
import com.elrotor.oma.db.RunningRecord;
import com.elrotor.oma.host.Phone;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementManagerTest {

    /**
     * Null-safe, so an activate call that returns null can be compared directly.
     */
    private static String title(com.elrotor.oma.db.Achievement achievement) {
        return achievement == null ? null : achievement.achievementTitle;
    }

    @Test
    public void eachCategoryGivesItsHighestNewThresholdOnce() {
        Phone phone = new Phone();
        phone.launchApp();
        AchievementManager manager = AchievementManager.getInstance();

        // 899 is just under 900 seconds, so no time achievement is earned.
        assertNull(manager.activateAchievementByTime(phone.app, 899));
        assertEquals("ACHIEVEMENT_CATEGORY_TIME_30MINS", title(manager.activateAchievementByTime(phone.app, 1800)));
        // Reaching 30 minutes also turns on the lower 15-minute threshold, though only the highest
        // is returned.
        assertTrue(manager.findAchievementByType(AchievementType.ACHIEVEMENT_CATEGORY_TIME_15MINS).isActive());
        // The same value again returns null, because nothing new is earned.
        assertNull(manager.activateAchievementByTime(phone.app, 1800));
        assertEquals("ACHIEVEMENT_CATEGORY_DISTANT_1000M", title(manager.activateAchievementByDistance(phone.app, 1499)));
        // Exactly 250 earns the 250 threshold, so the comparison includes the threshold.
        assertEquals("ACHIEVEMENT_CATEGORY_CALORIE_250CAL", title(manager.activateAchievementByCalorie(phone.app, 250)));
        assertNull(manager.activateAchievementByCalorie(phone.app, 99));

        // runs on each of the last three days: three in a week, none of them the first
        Calendar day = Calendar.getInstance();
        // The calendar moves back one day per pass, giving records for yesterday, two days ago and
        // three days ago.
        for (int i = 1; i <= 3; i++) {
            day.add(Calendar.DATE, -1);
            RunningRecord record = new RunningRecord();
            record.setDate(day.getTime());
            DataCenter.getInstance().addRunningRecord(phone.app, record);
        }
        assertEquals("ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_THERE_RUNNING", title(manager.activeMiscAchievementByRunningRecord(phone.app)));
        // The second call returns null, so this achievement is also given once.
        assertNull(manager.activeMiscAchievementByRunningRecord(phone.app));

        manager.init(phone.app);
        // The 100-calorie threshold was only turned on indirectly by the 250 call, and it is still
        // active after init reloads the manager.
        assertTrue(manager.findAchievementByType(AchievementType.ACHIEVEMENT_CATEGORY_CALORIE_100CAL).isActive());
    }
}
