/*
 * Drives the device management screen against the stub treadmill. A scanned treadmill is tapped to
 * connect, and the test waits for the activity's logic-ready flag and the mode list. The row must
 * then show name, address and the connected label, and tapping it again must drop the link and
 * clear the ready flag.
 */
package com.elrotor.oma.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.R;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.stubs.Treadmill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import src.com.blerunning.activity.BaseBleActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerFragmentTest {

    @Test
    public void aFoundTreadmillConnectsAndGetsReadyAndATapOnItDropsIt() {
        Phone phone = new Phone().withTreadmill();
        phone.launchApp();
        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_device_management));
        // Gives the scan time to list the stub treadmill before its name is tapped.
        phone.waitSeconds(1.5);

        phone.tap(Treadmill.NAME);
        assertTrue(phone.waitUntil(() -> ((BaseBleActivity) phone.top()).isLogicReady()));
        assertTrue(phone.texts().contains(phone.app.getString(R.string.main_list_quick_title)));

        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_device_management));
        // The row's texts are joined with newlines in this order, so the assert checks one row
        // holding name, address and connected status together.
        assertTrue(phone.texts().toString().contains(Treadmill.NAME + "\n" + Treadmill.ADDRESS + "\n"
                + phone.app.getString(R.string.device_connected)));
        phone.tap(Treadmill.NAME);
        // The disconnect is awaited, and logic-ready must also fall back to false.
        assertTrue(phone.waitUntil(() -> !((BaseBleActivity) phone.top()).isConnectWithDevice()));
        assertFalse(((BaseBleActivity) phone.top()).isLogicReady());
    }
}
