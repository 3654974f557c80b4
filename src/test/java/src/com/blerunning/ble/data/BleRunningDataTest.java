/*
 * Checks how the treadmill's BLE frames are read: a 0x51 status frame read whole and then updated
 * in place by starting, error, ban and pause frames, then a 0x50 device info frame, 0x52
 * console-start and incline-table frames, and a 0x53 control reply.
 */
package src.com.blerunning.ble.data;

import static com.elrotor.oma.host.Phone.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrotor.oma.mode.ERunningMode;

import org.junit.Test;

public class BleRunningDataTest {

    @Test
    public void aRunningStatusGivesItsFiguresAndOthersOnlyTheirCode() {
        BleRunningStatusData status = new BleRunningStatusData(bytes(0x02, 0x51, 3, 9, 4, 2, 30, 0x01, 0x02, 0, 150, 0, 99, 140, 2));
        assertTrue(status.isRunning());
        assertFalse(status.isBanned());
        assertEquals(0, status.getSpeed());
        assertEquals(4, status.getIncline());
        // Bytes 2 and 30 give 2 × 60 + 30 = 150 seconds.
        assertEquals(150, status.getTime());
        // Distance is read big-endian: bytes 0x01, 0x02 give 0x0102 = 258.
        assertEquals(258, status.getDistance());
        assertEquals(150, status.getCalorie());
        assertEquals(140, status.getHeartRate());
        assertEquals(2, status.getSection());

        status.updateValue(bytes(0x02, 0x51, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertTrue(status.isStarting() && status.isBanned());
        assertEquals(3, status.getCountDown());
        // The starting frame carries only its count down in byte 3, so the time from the earlier
        // running frame stays at 150.
        assertEquals(150, status.getTime());
        status.updateValue(bytes(0x02, 0x51, 5, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(7, status.getErrorCode());
        status.updateValue(bytes(0x02, 0x51, 7, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertTrue(status.isBanned());
        assertEquals(4, status.getBanCode());
        status.updateValue(bytes(0x02, 0x51, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertTrue(status.isPausing());
        assertFalse(status.isRunning());

        // A frame of only four bytes reads as type 0.
        assertEquals(0, new BleRunningStatusData(bytes(0x02, 0x51, 3, 50)).getType());
    }

    @Test
    public void deviceInfoConsoleStartAndTablesAreReadFromTheirBytes() {
        BleRunningDeviceInfo info = new BleRunningDeviceInfo(bytes(0x02, 0x50, 0, 200, 10, 12, 0, 1, 16, 0, 0x03));
        assertEquals(200, info.getMaxSpeed());
        assertEquals(12, info.getMaxIncline());
        assertTrue(info.isSupportHRC());
        assertEquals(16, info.getTotalSegment());

        BleRunning0x52Data console = new BleRunning0x52Data(bytes(0x02, 0x52, 0x01, 0, 0, 0, 1, 0, 0, 0, 0, 2, 12, 0x2C, 0x01, 0, 0x03));
        assertTrue(console.isInfo());
        assertEquals(ERunningMode.CountDownDistance, console.getRunningMode());
        // The count down bytes 0x2C, 0x01 are read low byte first: 0x012C = 300.
        assertEquals(300, console.getCountDown());
        // Mode byte 8 maps to no known running mode.
        assertEquals(ERunningMode.Unknown, new BleRunning0x52Data(bytes(0x02, 0x52, 0x01, 0, 0, 0, 1, 0, 0, 0, 0, 8, 12, 0, 0, 0, 0x03)).getRunningMode());

        BleRunning0x52Data table = new BleRunning0x52Data(bytes(0x02, 0x52, 0x03, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 0, 0x03));
        assertTrue(table.isIncline());
        // Byte 3 is the start point, and the twelve values after it fill the table, so index 11
        // holds 12.
        assertEquals(12, table.getStartPoint());
        assertEquals(12, table.getInclines()[11]);

        BleRunningControlData control = new BleRunningControlData(bytes(0x02, 0x53, 0x01, 3, 5, 0, 0x03));
        assertTrue(control.isControlStart());
        assertEquals(3, control.getStartSecond());
        assertEquals(5, control.getMode());
    }
}
