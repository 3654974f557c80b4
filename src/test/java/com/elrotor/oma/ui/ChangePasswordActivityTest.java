/*
 * Logs in to the Phone's server account and opens change password from the user profile. It then
 * submits four refused attempts before a good one. An empty current password, a too-short new one
 * and a mismatched confirmation are each rejected by toast. A wrong current password gives the
 * failed toast and leaves the server's password unchanged. The correct one returns to the profile,
 * and the server then holds the new password.
 */
package com.elrotor.oma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * Fills all three fields, then taps the button labelled with the same change-password string
     * used to open this screen.
     */
    private void change(Phone phone, String old, String password, String confirm) {
        phone.type("edit_text_old_password", old);
        phone.type("edit_text_password", password);
        phone.type("edit_confirm_password", confirm);
        phone.tap(phone.app.getString(R.string.user_change_password));
    }

    @Test
    public void theChecksAndAWrongCurrentPasswordRefuseAndTheRightOneChangesIt() {
        Phone phone = new Phone().withServer("runner@example.org", "secret-77");
        phone.launchApp();
        phone.logIn("runner@example.org", "secret-77");
        phone.tap("runner@example.org");
        phone.tap(phone.app.getString(R.string.user_change_password));
        assertTrue(phone.top() instanceof ChangePasswordActivity);

        change(phone, "", "secret-88", "secret-88");
        assertEquals(phone.app.getString(R.string.input_password_error), phone.latestToast());
        change(phone, "secret-77", "short", "short");
        assertEquals(phone.app.getString(R.string.input_password_error), phone.latestToast());
        change(phone, "secret-77", "secret-88", "secret-89");
        assertEquals(phone.app.getString(R.string.input_confirm_password_error), phone.latestToast());
        change(phone, "secret-00", "secret-88", "secret-88");
        // This refusal comes back from the server, so the toast is polled for rather than read at
        // once.
        assertTrue(phone.waitUntil(() -> phone.app.getString(R.string.user_change_password_failed).equals(phone.latestToast())));
        assertEquals("secret-77", phone.server.account("runner@example.org").password);

        change(phone, "secret-77", "secret-88", "secret-88");
        assertTrue(phone.waitUntil(() -> phone.top() instanceof UserProfileActivity));
        assertEquals("secret-88", phone.server.account("runner@example.org").password);
    }
}
