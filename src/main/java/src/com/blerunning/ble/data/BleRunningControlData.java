/*
 * Parses a control packet by its third byte: 0x01 is start (start second and mode), 0x02 is run
 * (target speed and incline), 0x04 is speed (section and speed) and 0x05 is incline (section and
 * incline). Each reads bytes 3 and 4 through byteToUnsignedByte. Type 0x00 is recognised but not
 * parsed, so userId holds only what setUserId stored, 0 by default. Fields from earlier packets
 * persist, because updateValue writes only the pair for the current type. The byte-taking private
 * predicates drive parsing and toString, and the no-argument ones test the last type; all of those
 * are public except isControlRun.
 */
package src.com.blerunning.ble.data;

import src.com.blerunning.data.utils.DataTools;

@SuppressWarnings("all")
public class BleRunningControlData extends BaseBleRunningData {
    private byte type;

    private long userId;
    private int startSecond;
    private int mode;
    private int tagetSpeed;
    private int tagetIncline;
    private int speed;
    private int speedSection;
    private int incline;
    private int inclineSection;

    public BleRunningControlData(byte[] data) {
        updateValue(data);
    }

    public void updateValue(byte[] newByte) {
        this.sourceData = newByte;
        // There is no length check. The type needs 3 bytes, and each parsed type reads bytes 3 and
        // 4, so those types need at least 5 bytes or the call throws.
        type = newByte[2];
        if (isControlUser(type)) {
            // user packets are not parsed
        } else if (isControlStart(type)) {
            // Start packets put the start second in byte 3 and the mode in byte 4.
            setStartSecond(DataTools.byteToUnsignedByte(newByte[3]));
            setMode(DataTools.byteToUnsignedByte(newByte[4]));
        } else if (isControlRun(type)) {
            // Run packets put the target speed in byte 3 and the target incline in byte 4.
            setTagetSpeed(DataTools.byteToUnsignedByte(newByte[3]));
            setTagetIncline(DataTools.byteToUnsignedByte(newByte[4]));
        } else if (isControlSpeed(type)) {
            // The section comes first, in byte 3, and the value follows in byte 4; the incline
            // branch below uses the same layout.
            setSpeedSection(DataTools.byteToUnsignedByte(newByte[3]));
            setSpeed(DataTools.byteToUnsignedByte(newByte[4]));
        } else if (isControlIncline(type)) {
            setInclineSection(DataTools.byteToUnsignedByte(newByte[3]));
            setIncline(DataTools.byteToUnsignedByte(newByte[4]));
        }
    }

    @Override
    public String toString() {
        String valueString = "";
        if (isControlUser(type)) {
            // Parsing never fills userId, so this shows 0 unless setUserId was called.
            valueString += " User id is: " + getUserId();
        } else if (isControlStart(type)) {
            valueString += " Start second is: " + getStartSecond();
            valueString += " Mode is: " + getMode();
        } else if (isControlRun(type)) {
            valueString += " Taget speed is: " + getTagetSpeed();
            valueString += " Taget inliine is: " + getTagetIncline();
        } else if (isControlSpeed(type)) {
            valueString += " Speed section is: " + getSpeedSection();
            valueString += " Speed is: " + getSpeed();
        } else if (isControlIncline(type)) {
            valueString += " Incline section is: " + getInclineSection();
            valueString += " Incline is: " + getIncline();
        } else {
            // Any type other than 0x00, 0x01, 0x02, 0x04 and 0x05, such as 0x03, is reported as
            // Control stop.
            valueString += " Control stop ";
        }
        return valueString;
    }

    /**
     * These overloads take the freshly read type as a parameter and give the same answers as the
     * no-argument versions below.
     */
    private boolean isControlUser(byte type) {
        return type == 0x00;
    }

    private boolean isControlStart(byte type) {
        return type == 0x01;
    }

    private boolean isControlSpeed(byte type) {
        return type == 0x04;
    }

    private boolean isControlIncline(byte type) {
        return type == 0x05;
    }

    private boolean isControlRun(byte type) {
        return type == 0x02;
    }

    public boolean isControlUser() {
        return type == 0x00;
    }

    public boolean isControlStart() {
        return type == 0x01;
    }

    public boolean isControlSpeed() {
        return type == 0x04;
    }

    public boolean isControlIncline() {
        return type == 0x05;
    }

    private boolean isControlRun() {
        return type == 0x02;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(int startSecond) {
        this.startSecond = startSecond;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTagetSpeed() {
        return tagetSpeed;
    }

    public void setTagetSpeed(int tagetSpeed) {
        this.tagetSpeed = tagetSpeed;
    }

    public int getTagetIncline() {
        return tagetIncline;
    }

    public void setTagetIncline(int tagetIncline) {
        this.tagetIncline = tagetIncline;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeedSection() {
        return speedSection;
    }

    public void setSpeedSection(int speedSection) {
        this.speedSection = speedSection;
    }

    public int getIncline() {
        return incline;
    }

    public void setIncline(int incline) {
        this.incline = incline;
    }

    public int getInclineSection() {
        return inclineSection;
    }

    public void setInclineSection(int inclineSection) {
        this.inclineSection = inclineSection;
    }
}
