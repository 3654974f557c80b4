/*
 * Checks the service's two send paths. With polling and the write dispatcher stopped, stop and
 * pause requests wait in the queue, while status and info requests go to the treadmill at once, in
 * call order. Each manual dispatch then sends one queued command, oldest first.
 */
package src.com.blerunning.ble;

import static org.junit.Assert.assertEquals;

import com.elrotor.oma.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleRunningServiceTest {

    @Test
    public void infoAndStatusRequestsSkipTheQueueThatOtherCommandsWaitIn() {
        Phone phone = new Phone().withTreadmill();
        phone.launchApp();
        phone.connectTreadmill();
        phone.service.stopPolling();
        // Stopping both background paths means only the calls below reach the treadmill.
        phone.service.stopDispatchWriteCommand();
        // The short wait lets earlier traffic finish before the log is snapshotted, and only the
        // log's growth after before is compared.
        phone.waitSeconds(0.5);
        String before = phone.treadmill.commands();

        phone.service.requestDeviceControlStop();
        phone.service.requestDeviceControlPause();
        phone.service.requestDeviceState();
        phone.service.requestDeviceInfromation();
        // The log lists each command as hex pairs; only status (5100) and info (5000) appear, so
        // stop and pause are still queued.
        assertEquals("5100 5000 ", phone.treadmill.commands().substring(before.length()));

        phone.service.dispatchWriteCommand();
        phone.service.dispatchWriteCommand();
        // The two dispatches send stop (5303) and then pause (5306), the order they were
        // requested.
        assertEquals("5100 5000 5303 5306 ", phone.treadmill.commands().substring(before.length()));
    }
}
