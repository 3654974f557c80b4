/*
 * Drives CustomAsyncHttpResponseHandler.onFailure with a status code and an exception, then checks
 * which error dialog the Phone shows and whether the stored login is cleared. Each onFailure call
 * is followed at once by says, so every dialog is read and closed before the next failure is sent.
 */
package com.elrotor.oma.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.user.UserUtils;

import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.io.IOException;
import java.net.ConnectException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAsyncHttpResponseHandlerTest {

    /**
     * Settles the UI, then returns false when no dialog is open; any dialog, whether it matched or
     * not, is dismissed so it can never satisfy a later check.
     */
    private boolean says(Phone phone, int message) {
        phone.settle();
        boolean shown = phone.dialog() != null && phone.texts().contains(phone.app.getString(message));
        if (phone.dialog() != null) {
            phone.dialog().dismiss();
        }
        return shown;
    }

    @Test
    public void anInvalidTokenLogsOutAndTimeoutsAndRefusedConnectionsSaySo() {
        Phone phone = new Phone();
        CustomAsyncHttpResponseHandler handler = new CustomAsyncHttpResponseHandler(phone.launchApp());
        UserUtils.setAccessToken(phone.app, "expired");
        UserUtils.setUserName(phone.app, "runner");

        handler.onFailure(401, null, null, new IOException("Unauthorized"));
        assertTrue(says(phone, R.string.error_http_connection_token_invalid));
        assertFalse(UserUtils.isLogined(phone.app));
        assertTrue(UserUtils.getUserName(phone.app) == null);

        handler.onFailure(0, null, null, new ConnectTimeoutException("connect timed out"));
        assertTrue(says(phone, R.string.error_http_timeout));
        handler.onFailure(0, null, null, new ConnectException("Connection refused"));
        assertTrue(says(phone, R.string.error_http_connect_failed));
        // The refused connection arrives as the cause of an IOException, yet the same message is
        // expected, so the handler has to look past the outer exception.
        handler.onFailure(0, null, null, new IOException(new ConnectException("Connection refused")));
        assertTrue(says(phone, R.string.error_http_connect_failed));
        // A 500 status with a plain IOException must not give the connection-failed message.
        handler.onFailure(500, null, null, new IOException("Internal Server Error"));
        assertFalse(says(phone, R.string.error_http_connect_failed));
    }
}
