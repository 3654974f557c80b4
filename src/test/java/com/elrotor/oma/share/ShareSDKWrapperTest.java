/*
 * Opens share from the settings screen and then from the navigation drawer, and checks the intents
 * the Phone records in otherApps. After the first share one intent is recorded, and the
 * first-share achievement is still inactive. The second share records a chooser wrapping a send
 * intent, with the app name as subject and the product text plus link as body, and the achievement
 * is then active. AchievementManager is initialised with the app before each lookup.
 */
package com.elrotor.oma.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrotor.oma.R;
import com.elrotor.oma.db.Achievement.AchievementType;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.utils.AchievementManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKWrapperTest {

    @Test
    public void sharingOpensTheChooserWithTheAppsWordsAndTheFirstShareIsEarned() {
        Phone phone = new Phone();
        phone.launchApp();
        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_setting));
        phone.tap(phone.app.getString(R.string.slide_menu_option_share));
        // The settings share leaves one recorded intent at index 0, so the drawer share below is
        // read from index 1.
        assertEquals(1, phone.otherApps.size());
        AchievementManager.getInstance().init(phone.app);
        assertFalse(AchievementManager.getInstance().findAchievementByType(AchievementType.ACHIEVEMENT_CATEGORY_MIX_FIRST_SHARE).isActive());

        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.slide_menu_option_share));
        Intent chooser = phone.otherApps.get(1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(phone.app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(phone.app.getString(R.string.share_product_content)
                + "\nhttp://www.vendor.example/index.html"));
        AchievementManager.getInstance().init(phone.app);
        assertTrue(AchievementManager.getInstance().findAchievementByType(AchievementType.ACHIEVEMENT_CATEGORY_MIX_FIRST_SHARE).isActive());
    }
}
