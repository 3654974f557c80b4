/*
 * Logs in, opens the profile by tapping the email, and edits name, age, gender, weight and height
 * in turn, each confirmed with the platform yes button. Then it checks that the stub account's
 * profile JSON holds every new value and that the screen shows them. Finally, logging out must
 * return to the no_login entry and clear the login flag.
 */
package com.elrotor.oma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.stubs.VendorServer;
import com.elrotor.oma.user.UserUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Test
    public void eachEditedFieldReachesTheServerAndLogoutForgetsTheUser() throws Exception {
        Phone phone = new Phone().withServer("runner@example.org", "secret-77");
        phone.launchApp();
        phone.logIn("runner@example.org", "secret-77");
        phone.tap("runner@example.org");
        assertTrue(phone.top() instanceof UserProfileActivity);
        // The account's profile object is read again after the edits, so the asserts see whatever
        // the app has sent to the stub server by then.
        JSONObject profile = phone.server.account("runner@example.org").profile;

        phone.tap(phone.app.getString(R.string.user_name));
        phone.type("", "Alice");
        phone.tap(phone.app.getString(android.R.string.yes));
        phone.tap(phone.app.getString(R.string.user_age));
        phone.pick(41);
        phone.tap(phone.app.getString(android.R.string.yes));
        phone.tap(phone.app.getString(R.string.user_gender));
        phone.tap(phone.app.getString(R.string.user_female));
        phone.tap(phone.app.getString(android.R.string.yes));
        phone.tap(phone.app.getString(R.string.user_weight));
        phone.pick(64);
        phone.tap(phone.app.getString(android.R.string.yes));
        phone.tap(phone.app.getString(R.string.user_height));
        // Before picking, the height dialog's last three texts are its title, the current value
        // 170 and the yes button.
        List<String> texts = phone.texts();
        assertEquals(Arrays.asList(phone.app.getString(R.string.user_height), "170", phone.app.getString(android.R.string.yes)),
                texts.subList(texts.size() - 3, texts.size()));
        phone.pick(182);
        phone.tap(phone.app.getString(android.R.string.yes));
        // Height is the last edit, so waiting for its value means the earlier edits have had their
        // turn before the other fields are read.
        assertTrue(phone.waitUntil(() -> "182".equals(profile.optString("user_height"))));
        // The female choice is expected to be stored as "1".
        assertEquals("Alice 41 1 64", profile.getString("user_name") + " " + profile.getString("user_age") + " "
                + profile.getString("user_gender") + " " + profile.getString("user_weight"));
        // Age is shown with a "y" suffix, as in "41y".
        assertTrue(phone.texts().contains("41y"));
        assertTrue(phone.texts().contains(phone.app.getString(R.string.user_female)));

        phone.tap(phone.app.getString(R.string.logout));
        assertTrue(phone.texts().contains(phone.app.getString(R.string.no_login)));
        assertFalse(UserUtils.isLogined(phone.app));
    }
}
