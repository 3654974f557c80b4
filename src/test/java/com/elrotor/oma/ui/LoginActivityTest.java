/*
 * Tries three logins against a stub account in order. A five-character password is refused locally
 * with input_password_error. A wrong password waits for the login_failed toast and stays on
 * LoginActivity. The right one shows the account's texts and stores login state, user id and
 * height.
 */
package com.elrotor.oma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.user.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void aShortPasswordAndAWrongOneAreRefusedAndTheRightOneLogsIn() {
        Phone phone = new Phone().withServer("runner@example.org", "secret-77");
        phone.launchApp();
        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_setting));
        phone.tap(phone.app.getString(R.string.no_login));
        phone.type("edit_text_email", "runner@example.org");
        // "short" has five characters and triggers the password input error toast at once, with no
        // wait.
        phone.type("edit_text_password", "short");
        phone.tap(phone.app.getString(R.string.login));
        assertEquals(phone.app.getString(R.string.input_password_error), phone.latestToast());

        phone.type("edit_text_password", "secret-78");
        phone.tap(phone.app.getString(R.string.login));
        // The wrong password's refusal is awaited, because it comes back from the server.
        assertTrue(phone.waitUntil(() -> phone.app.getString(R.string.login_failed).equals(phone.latestToast())));
        // A failed login leaves LoginActivity on top.
        assertTrue(phone.top() instanceof LoginActivity);

        phone.type("edit_text_password", "secret-77");
        phone.tap(phone.app.getString(R.string.login));
        assertTrue(phone.waitUntil(() -> phone.texts().contains("runner@example.org")));
        assertTrue(phone.texts().contains("runner"));
        assertTrue(UserUtils.isLogined(phone.app));
        // Neither the id nor the height was typed, so they must be values that login stored from
        // the account.
        assertEquals("1000", UserUtils.getUserId(phone.app));
        assertEquals(170, UserUtils.getHeight(phone.app));
    }
}
