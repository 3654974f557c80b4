/*
 * Checks stored user state in one pass. On a fresh install the app reports first start and no
 * login. An empty token still leaves the user logged out, while a non-empty one counts as logged
 * in. clearUserData resets the user id to null and age to 0, but keeps the language and the
 * first-start flag.
 */
package com.elrotor.oma.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    @Test
    public void aStoredTokenIsTheLoginAndClearingForgetsTheUserButNotTheLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(UserUtils.isFirstStart(context));
        assertFalse(UserUtils.isLogined(context));
        // Storing an empty token still leaves the user logged out.
        UserUtils.setAccessToken(context, "");
        assertFalse(UserUtils.isLogined(context));

        UserUtils.setAccessToken(context, "token");
        UserUtils.setUserId(context, "1000");
        UserUtils.setAge(context, 30);
        UserUtils.setLanguage(context, 1);
        UserUtils.setFirstStart(context, false);
        assertTrue(UserUtils.isLogined(context));

        // Only per-user fields are cleared; language 1 and first-start false survive below.
        UserUtils.clearUserData(context);
        assertFalse(UserUtils.isLogined(context));
        assertNull(UserUtils.getUserId(context));
        assertEquals(0, UserUtils.getAge(context));
        assertEquals(1, UserUtils.getLanguage(context));
        assertFalse(UserUtils.isFirstStart(context));
    }
}
