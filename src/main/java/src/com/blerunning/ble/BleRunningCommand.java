/*
 * Builds the byte frames sent to the treadmill. Each public method picks a command group from the
 * CMD_ constants and a sub command, then passes its payload to frame(), which adds the start byte,
 * checksum and end byte. The speed and incline table commands first pack their values through
 * table(). Multi-byte values are split by DataTools.
 */
package src.com.blerunning.ble;

import src.com.blerunning.data.utils.DataTools;

/**
 * Command frames for the treadmill: 0x02, command, sub command, payload, the xor of command to the
 * last payload byte, 0x03. Multi-byte values go low byte first.
 */
public class BleRunningCommand {

    private static final byte CMD_INFO = 0x50;
    private static final byte CMD_STATUS = 0x51;
    private static final byte CMD_DATA = 0x52;
    private static final byte CMD_CONTROL = 0x53;

    private static byte[] frame(byte command, int subCommand, byte... payload) {
        // Five framing bytes: start, command, sub command, checksum and end.
        byte[] frame = new byte[payload.length + 5];
        frame[0] = 0x02;
        frame[1] = command;
        frame[2] = (byte) subCommand;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        byte xor = 0;
        // The xor runs from the command byte up to the last payload byte. For getCommandStop, 0x53
        // ^ 0x03 = 0x50, giving 02 53 03 50 03.
        for (int i = 1; i < frame.length - 2; i++) {
            xor ^= frame[i];
        }
        frame[frame.length - 2] = xor;
        frame[frame.length - 1] = 0x03;
        return frame;
    }

    /** A start point followed by the 12 values of one table block. */
    private static byte[] table(byte startPoint, byte[] values) {
        // Always 13 bytes: with fewer than 12 values the rest stay zero, and any beyond 12 are cut
        // off.
        byte[] payload = new byte[13];
        payload[0] = startPoint;
        System.arraycopy(values, 0, payload, 1, Math.min(12, values.length));
        return payload;
    }

    public static byte[] getCommandInfo() {
        // No payload: 02 50 00 50 03.
        return frame(CMD_INFO, 0x00);
    }

    public static byte[] getCommandStatus() {
        return frame(CMD_STATUS, 0x00);
    }

    public static byte[] getCommandWriteUser(long userId, byte targetRate, byte age, byte userWeight, byte userHeight) {
        byte[] id = DataTools.FourByteValueToByteArray(userId);
        // Four id bytes, then target rate, age, weight and height: an 8-byte payload and a 13-byte
        // frame.
        return frame(CMD_CONTROL, 0x00, id[0], id[1], id[2], id[3], targetRate, age, userWeight, userHeight);
    }

    public static byte[] getCommandStart(long id, byte mode, byte sectionNumber, int countDown) {
        byte[] idBytes = DataTools.FourByteValueToByteArray(id);
        byte[] countDownBytes = DataTools.TwoByteValueToByteArray(countDown);
        // Four id bytes, mode, section number and two countdown bytes: an 8-byte payload and a
        // 13-byte frame.
        return frame(CMD_CONTROL, 0x01, idBytes[0], idBytes[1], idBytes[2], idBytes[3], mode, sectionNumber,
                countDownBytes[0], countDownBytes[1]);
    }

    public static byte[] getCommandControlRun(byte speed, byte incline) {
        return frame(CMD_CONTROL, 0x02, speed, incline);
    }

    public static byte[] getCommandStop() {
        return frame(CMD_CONTROL, 0x03);
    }

    public static byte[] getCommandSetSpeeds(byte speedStartSection, byte[] speeds) {
        return frame(CMD_CONTROL, 0x04, table(speedStartSection, speeds));
    }

    public static byte[] getCommandSetInclines(byte inclineStartSection, byte[] inclines) {
        return frame(CMD_CONTROL, 0x05, table(inclineStartSection, inclines));
    }

    public static byte[] getCommandPause() {
        return frame(CMD_CONTROL, 0x06);
    }

    public static byte[] getCommandDataSport() {
        return frame(CMD_DATA, 0x00);
    }

    public static byte[] getCommandDataInfo(long id) {
        byte[] idBytes = DataTools.FourByteValueToByteArray(id);
        // The id array is passed whole as the varargs payload.
        return frame(CMD_DATA, 0x01, idBytes);
    }

    public static byte[] getCommandDataReadSpeed(byte speedStartSection) {
        return frame(CMD_DATA, 0x02, speedStartSection);
    }

    public static byte[] getCommandDataReadIncline(byte inclineStartSection) {
        return frame(CMD_DATA, 0x03, inclineStartSection);
    }

    public static byte[] getCommandDataCache(int sequence) {
        // The sequence number is sent as two bytes.
        return frame(CMD_DATA, 0x04, DataTools.TwoByteValueToByteArray(sequence));
    }
}
