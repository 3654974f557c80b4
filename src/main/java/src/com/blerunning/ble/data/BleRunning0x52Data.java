/*
 * Parses a packet whose third byte selects its kind. Type 0x01 with 17 bytes carries a user id,
 * contest id, mode, segment count and countdown. Types 0x02 and 0x03 with 18 bytes carry a start
 * point and twelve speed or incline bytes. updateValue stores the bytes and dispatches to one init
 * method, so a packet of a known type but the wrong length keeps the earlier parsed values while
 * the is* checks already report the new type. getRunningMode maps the parsed mode byte to a
 * running-mode enum.
 */
package src.com.blerunning.ble.data;

import com.elrotor.oma.mode.ERunningMode;

import src.com.blerunning.data.utils.DataTools;

@SuppressWarnings("all")
public class BleRunning0x52Data extends BaseBleRunningData {
    private byte type;

    private long userId;
    private long contestId;
    private int mode;
    private int segments;
    private int countDown;

    private int startPoint;
    /**
     * Both twelve-entry buffers are overwritten in place, and the getters return these same
     * arrays, so a caller holding one sees later updates.
     */
    private byte[] speeds = new byte[12];
    private byte[] inclines = new byte[12];

    public BleRunning0x52Data(byte[] data) {
        updateValue(data);
    }

    public void updateValue(byte[] newByte) {
        this.sourceData = newByte;

        // Reading index 2 needs at least three bytes; a shorter array throws before type is set,
        // though sourceData has already been replaced.
        type = newByte[2];
        if (type == 0x01 && newByte.length == 17) {
            initManually();
        } else if (type == 0x02 && newByte.length == 18) {
            initSpeeds();
        } else if (type == 0x03 && newByte.length == 18) {
            initInclines();
        }
    }

    public void initManually() {
        userId = DataTools.combineFourBytesToLong(sourceData[3], sourceData[4], sourceData[5], sourceData[6]);
        contestId = DataTools.combineFourBytesToLong(sourceData[7], sourceData[8], sourceData[9], sourceData[10]);
        mode = DataTools.byteToUnsignedByte(sourceData[11]);
        segments = DataTools.byteToUnsignedByte(sourceData[12]);
        // Byte 14 is passed as the first argument and byte 13 as the second, the opposite of their
        // positions; bytes 15 and 16 are not read.
        countDown = DataTools.combineTwoByteToInt(sourceData[14], sourceData[13]);
    }

    public void initSpeeds() {
        startPoint = DataTools.byteToUnsignedByte(sourceData[3]);
        // Copies bytes 4 to 15; in an 18-byte packet, bytes 16 and 17 are not read.
        for (int i = 0; i < 12; i++) {
            speeds[i] = sourceData[i + 4];
        }
    }

    public void initInclines() {
        startPoint = DataTools.byteToUnsignedByte(sourceData[3]);
        for (int i = 0; i < 12; i++) {
            inclines[i] = sourceData[i + 4];
        }
    }

    public int getMode() {
        return mode;
    }

    public int getCountDown() {
        return countDown;
    }

    public byte[] getSpeeds() {
        return speeds;
    }

    public byte[] getInclines() {
        return inclines;
    }

    public int getStartPoint() {
        return startPoint;
    }

    public boolean isInfo() {
        return type == 0x01;
    }

    public boolean isSpeeds() {
        return type == 0x02;
    }

    public boolean isIncline() {
        return type == 0x03;
    }

    @Override
    public String toString() {
        // The type 0x01 output leaves out the ids and segment count, and any type outside 1 to 3
        // returns an empty string.
        String valueString = "";
        if (type == 0x01) {
            valueString += " Manually Started Mode is: " + getMode();
            valueString += " CountDown is: " + getCountDown();
        } else if (type == 0x02) {
            valueString = "Speed Datas StartPoint: " + startPoint + ": Data: ";
            for (int i = 0; i < 12; i++) {
                valueString += speeds[i] + " ";
            }
        } else if (type == 0x03) {
            valueString = "Incline Datas StartPoint: " + startPoint + ": Data: ";
            for (int i = 0; i < 12; i++) {
                valueString += inclines[i] + " ";
            }
        }
        return valueString;
    }

    public ERunningMode getRunningMode() {
        // mode stays 0 until a 0x01 packet is parsed, and 0 falls to the default, so an object
        // built from a speeds packet reports Quick.
        ERunningMode eRunningMode = ERunningMode.Quick;
        switch (mode) {
            case 0x01:
                eRunningMode = ERunningMode.CountDownTime;
                break;
            case 0x02:
                eRunningMode = ERunningMode.CountDownDistance;
                break;
            case 0x03:
                eRunningMode = ERunningMode.CountDownCalorie;
                break;
            case 0x05:
                eRunningMode = ERunningMode.ManuallyPredefined;
                break;
            case 0x07:
                eRunningMode = ERunningMode.HRC;
                break;
            case 0x08:
                eRunningMode = ERunningMode.Unknown;
                break;
            // Codes 0x00, 0x04, 0x06 and anything above 0x08 also give Quick.
            default:
                eRunningMode = ERunningMode.Quick;
                break;
        }
        return eRunningMode;
    }
}
