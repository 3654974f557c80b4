/*
 * Marks one achievement as earned, opens the achievement list from the settings screen and checks
 * two things. The list has a row for every AchievementType, and only that achievement's row shows
 * the earned marker.
 */
package com.elrotor.oma.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.oma.R;
import com.elrotor.oma.db.Achievement;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.utils.AchievementManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementFragmentTest {

    @Test
    public void everyAchievementIsListedByItsTitleAndOnlyEarnedOnesAreMarked() {
        Phone phone = new Phone();
        phone.launchApp();
        AchievementManager.getInstance().findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_DISTANT_3000M)
                .markAsActive(phone.app);

        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_setting));
        phone.tap(phone.app.getString(R.string.achievement_management));
        ListView list = (ListView) phone.top().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(Achievement.AchievementType.values().length, adapter.getCount());
        // Titles of marked rows are joined together, so the final equality fails if any other row
        // is marked or the earned one is not.
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row fresh, including rows not on
            // screen.
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.isAcitived).getVisibility() == View.VISIBLE) {
                marked.append(((TextView) row.findViewById(R.id.achievementTitle)).getText());
            }
        }
        assertEquals(phone.app.getString(R.string.ACHIEVEMENT_CATEGORY_DISTANT_3000M), marked.toString());
    }
}
