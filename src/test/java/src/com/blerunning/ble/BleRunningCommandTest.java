/*
 * Checks the exact bytes of each command frame. A frame is 0x02, the command byte, the payload,
 * the XOR of the command and all payload bytes, then 0x03. Multi-byte numbers are written low byte
 * first, and table frames carry a start point followed by twelve values.
 */
package src.com.blerunning.ble;

import static com.elrotor.oma.host.Phone.bytes;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class BleRunningCommandTest {

    @Test
    public void framesCarryTheCommandItsPayloadLowByteFirstAndTheXorOfBoth() {
        // With a single zero payload byte, the checksum equals the command byte, as in 0x50 ^ 0x00
        // = 0x50.
        assertArrayEquals(bytes(0x02, 0x50, 0x00, 0x50, 0x03), BleRunningCommand.getCommandInfo());
        assertArrayEquals(bytes(0x02, 0x51, 0x00, 0x51, 0x03), BleRunningCommand.getCommandStatus());
        // 0x01020304 is written as 04 03 02 01, and 300 (0x012C) as 2C 01.
        assertArrayEquals(bytes(0x02, 0x53, 0x01, 0x04, 0x03, 0x02, 0x01, 0x05, 0x0C, 0x2C, 0x01,
                        0x53 ^ 0x01 ^ 0x04 ^ 0x03 ^ 0x02 ^ 0x01 ^ 0x05 ^ 0x0C ^ 0x2C ^ 0x01, 0x03),
                BleRunningCommand.getCommandStart(0x01020304, (byte) 5, (byte) 12, 300));
        // The id 1 fills four bytes as 01 00 00 00.
        assertArrayEquals(bytes(0x02, 0x53, 0x00, 0x01, 0, 0, 0, 110, 30, 70, 170, 0x53 ^ 0x01 ^ 110 ^ 30 ^ 70 ^ 170, 0x03),
                BleRunningCommand.getCommandWriteUser(1, (byte) 110, (byte) 30, (byte) 70, (byte) 170));
        assertArrayEquals(bytes(0x02, 0x53, 0x02, 50, 3, 0x53 ^ 0x02 ^ 50 ^ 3, 0x03),
                BleRunningCommand.getCommandControlRun((byte) 50, (byte) 3));
        // 0x53 ^ 0x03 gives the checksum 0x50.
        assertArrayEquals(bytes(0x02, 0x53, 0x03, 0x50, 0x03), BleRunningCommand.getCommandStop());
        assertArrayEquals(bytes(0x02, 0x53, 0x06, 0x55, 0x03), BleRunningCommand.getCommandPause());
        // 0xAA000000 is written as 00 00 00 AA, so the high byte comes last.
        assertArrayEquals(bytes(0x02, 0x52, 0x01, 0x00, 0x00, 0x00, 0xAA, 0x52 ^ 0x01 ^ 0xAA, 0x03),
                BleRunningCommand.getCommandDataInfo(0xAA000000L));
        assertArrayEquals(bytes(0x02, 0x52, 0x03, 0x0C, 0x52 ^ 0x03 ^ 0x0C, 0x03), BleRunningCommand.getCommandDataReadIncline((byte) 12));
        // 258 (0x0102) is written as 02 01.
        assertArrayEquals(bytes(0x02, 0x52, 0x04, 0x02, 0x01, 0x52 ^ 0x04 ^ 0x02 ^ 0x01, 0x03), BleRunningCommand.getCommandDataCache(258));
    }

    @Test
    public void aTableFrameHoldsItsStartPointAndTwelveValues() {
        byte[] speeds = bytes(40, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 40);
        byte[] frame = BleRunningCommand.getCommandSetSpeeds((byte) 12, speeds);
        // The expected checksum starts from the command, the subcommand and the start point, and
        // each table value is folded in below.
        byte xor = 0x53 ^ 0x04 ^ 12;
        for (byte speed : speeds) {
            xor ^= speed;
        }
        assertArrayEquals(bytes(0x02, 0x53, 0x04, 12, 40, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 40, xor, 0x03), frame);
        // Two incline values are padded with zeros to twelve, and the padding leaves the XOR
        // unchanged.
        assertArrayEquals(bytes(0x02, 0x53, 0x05, 0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x53 ^ 0x05 ^ 1 ^ 2, 0x03),
                BleRunningCommand.getCommandSetInclines((byte) 0, bytes(1, 2)));
    }
}
