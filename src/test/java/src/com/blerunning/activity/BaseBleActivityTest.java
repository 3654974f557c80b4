package src.com.blerunning.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.MainActivity;
import com.elrotor.oma.R;
import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.stubs.Treadmill;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseBleActivityTest {
    private Phone phone;

    @Before
    public void launch() {
        phone = new Phone().withTreadmill();
        phone.launchApp();
    }

    private boolean showsDialog(int message) {
        return phone.waitUntil(() -> phone.dialog() != null && phone.texts().contains(phone.app.getString(message)));
    }

    @Test
    public void anErrorAndThePulledSafetyKeyEachShowTheirDialog() {
        phone.connectTreadmill();
        phone.treadmill.raiseError(7);
        assertTrue(showsDialog(R.string.machine_error));

        phone.treadmill.pullSafetyKey();
        phone.tap(phone.app.getString(android.R.string.yes));
        assertTrue(showsDialog(R.string.machine_error_lost_lock));
    }

    @Test
    public void aLostLinkClosesTheControlScreenAfterItsDialog() {
        phone.connectTreadmill();
        phone.tap(phone.app.getString(R.string.start));
        assertTrue(phone.top() instanceof MachineControlActivity);

        phone.treadmill.goOutOfRange();
        assertTrue(showsDialog(R.string.machine_lost_connection));
        phone.tap(phone.app.getString(android.R.string.yes));
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void aDeviceWithoutTheReceiveCharacteristicIsNoTreadmill() {
        phone.treadmill.offersReceive = false;
        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_device_management));
        phone.waitSeconds(1.5);
        phone.tap(Treadmill.NAME);

        assertTrue(showsDialog(R.string.error_not_found_ble_service));
        assertFalse(((BaseBleActivity) phone.top()).isLogicReady());
    }
}
