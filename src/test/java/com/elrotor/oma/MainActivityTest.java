/*
 * These tests start the real MainActivity through the Phone harness under Robolectric. They then
 * check the texts on the top window, the activity stack, the stored user settings and the intents
 * sent to other apps. Each test builds a new Phone first. Its constructor stops the previous
 * Phone's polling service, clears the static BLE and run state, and deletes the database file, so
 * no test sees another's data.
 */
package com.elrotor.oma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.db.Achievement;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.http.HttpApi;
import com.elrotor.oma.user.UserUtils;
import com.elrotor.oma.utils.AchievementManager;
import com.elrotor.oma.utils.Language;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartShowsModesLoadsAchievementsAndWarnsWhenLocationIsRefused() {
        // Phone(false) answers every permission request with PERMISSION_DENIED, so the refusal
        // message must appear on the first screen.
        Phone phone = new Phone(false);
        phone.launchApp();

        List<String> texts = phone.texts();
        // texts() collects only views that are shown, from the top activity and any showing
        // dialog, so each mode title must be visible, not just inflated.
        assertTrue(texts.containsAll(Arrays.asList(phone.app.getString(R.string.main_list_quick_title),
                phone.app.getString(R.string.main_list_planning_title), phone.app.getString(R.string.main_list_hrc_title),
                phone.app.getString(R.string.main_list_predefined_title))));
        assertTrue(texts.contains(phone.app.getString(R.string.error_not_get_permission_failed)));

        List<Achievement> achievements = AchievementManager.getInstance().getAchievements();
        // One achievement exists per AchievementType, and none is active on a fresh start.
        assertEquals(Achievement.AchievementType.values().length, achievements.size());
        for (Achievement.AchievementType type : Achievement.AchievementType.values()) {
            assertFalse(AchievementManager.getInstance().findAchievementByType(type).isActive());
        }
        // The first launch stores the English index and clears the first-start flag.
        assertEquals(Language.English.getIndex(), UserUtils.getLanguage(phone.app));
        assertFalse(UserUtils.isFirstStart(phone.app));
    }

    @Test
    public void theFloatingButtonOpensQuickControlOnlyWithAReadyTreadmill() {
        Phone phone = new Phone().withTreadmill();
        phone.launchApp();
        // Without connectTreadmill, Start leads to device management with the not-connected text,
        // and back returns to the main screen.
        phone.tap(phone.app.getString(R.string.start));
        assertTrue(phone.texts().contains(phone.app.getString(R.string.ble_not_connected)));
        assertEquals(phone.app.getString(R.string.fragment_title_device_management), phone.top().getTitle());
        phone.back();

        // connectTreadmill returns only once BaseBleActivity.mIsLogicReady holds, so this Start
        // finds a ready treadmill.
        phone.connectTreadmill();
        phone.tap(phone.app.getString(R.string.start));
        assertTrue(phone.top() instanceof MachineControlActivity);
        assertEquals(phone.app.getString(R.string.running_mode_quick), phone.top().getTitle());
    }

    @Test
    public void theVendorsPagesOpenInTheBrowserFromTheDrawerTheSettingsAndTheMenu() {
        Phone phone = new Phone();
        phone.launchApp();
        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.slide_menu_option_more_products));
        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.slide_menu_option_about_us));
        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_setting));
        phone.tap(phone.app.getString(R.string.slide_menu_option_more_products));
        phone.tap(phone.app.getString(R.string.slide_menu_option_about_us));
        phone.menu("action_settings");

        StringBuilder opened = new StringBuilder();
        // otherApps gets every started intent whose component is outside the app's package, except
        // permission requests, in the order the taps made them.
        for (Intent intent : phone.otherApps) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.append(intent.getDataString()).append(' ');
        }
        String more = HttpApi.getApi(HttpApi.MORE_PRODUCT);
        String about = HttpApi.getApi(HttpApi.ABOUT_US);
        // The expected order follows the taps: drawer more-products, drawer about, settings
        // more-products, settings about, menu about. That gives five URLs, each followed by a
        // space.
        assertEquals(more + " " + about + " " + more + " " + about + " " + about + " ", opened.toString());
    }

    @Test
    public void theFirstStartTakesThePhonesLanguageAndLaterStartsTheStoredOne() {
        // Each row holds a locale qualifier, the language index expected in storage, and the main
        // title expected on that start.
        String[][] firstStarts = {{"zh-rCN", "0", "运动模式"}, {"zh-rTW", "1", "運動模式"}, {"zh-rHK", "1", "運動模式"},
                {"b+zh+Hans+SG", "0", "运动模式"}, {"fr-rFR", "2", "Running modes"}};
        for (String[] firstStart : firstStarts) {
            RuntimeEnvironment.setQualifiers("+" + firstStart[0]);
            // Resetting first start makes the launch take its language from the locale again
            // instead of the stored one.
            UserUtils.setFirstStart(RuntimeEnvironment.getApplication(), true);
            Phone phone = new Phone();
            assertEquals(firstStart[2], phone.launchApp().getTitle());
            assertEquals(Long.parseLong(firstStart[1]), UserUtils.getLanguage(phone.app));
        }
        // first start is now false, so this launch uses the stored index from the last row, not
        // the locale.
        Phone phone = new Phone();
        assertEquals("Running modes", phone.launchApp().getTitle());
        UserUtils.setLanguage(phone.app, 7);
        // Once index 7 is stored, the next launch shows the zh-rCN title although the locale is
        // unchanged.
        assertEquals("运动模式", new Phone().launchApp().getTitle());
    }
}
