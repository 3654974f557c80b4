/*
 * Walks the feedback screen while logged in. Submitting an empty message must show the
 * feedback_empty toast and send nothing. An over-long message must reach the server cut to
 * Constant.s_maxFeedbackLength characters, return the user to the mode list and show the success
 * toast.
 */
package com.elrotor.oma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.utils.Constant;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Test
    public void anEmptyMessageIsRefusedAndASentOneLeadsBackToTheModes() {
        Phone phone = new Phone().withServer("runner@example.org", "secret-77");
        phone.launchApp();
        phone.logIn("runner@example.org", "secret-77");
        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_feedback));
        phone.tap(phone.app.getString(R.string.submit));
        assertEquals(phone.app.getString(R.string.feedback_empty), phone.latestToast());
        // The empty submit must not reach the stub server at all.
        assertTrue(phone.server.feedback.isEmpty());

        // The typed text is 20 characters past the limit.
        phone.type("feedbackEditText", String.join("", Collections.nCopies(Constant.s_maxFeedbackLength + 20, "x")));
        phone.tap(phone.app.getString(R.string.submit));
        assertTrue(phone.waitUntil(() -> phone.texts().contains(phone.app.getString(R.string.main_list_quick_title))));
        // The server's feedback list holds exactly one entry of s_maxFeedbackLength characters, so
        // the extra 20 are cut before sending.
        assertEquals(Arrays.asList(String.join("", Collections.nCopies(Constant.s_maxFeedbackLength, "x"))), phone.server.feedback);
        assertEquals(phone.app.getString(R.string.feedback_successfully), phone.latestToast());
    }
}
