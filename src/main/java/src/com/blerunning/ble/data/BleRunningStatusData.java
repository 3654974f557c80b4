/*
 * Parses a running-status packet whose third byte is one of nine state codes. States 1, 3 and 4
 * carry a full reading: speed, incline, time, distance, calorie, steps, heart rate and section.
 * State 2 carries a countdown, 5 an error code and 7 a ban code, each in byte 3, while 0, 6 and 8
 * carry nothing. The constructor parses only 15-byte arrays, but updateValue itself checks no
 * length. The is* queries group states differently from the parser; for example, isRunning
 * includes 2 but not 1.
 */
package src.com.blerunning.ble.data;

import src.com.blerunning.data.utils.DataTools;

public class BleRunningStatusData extends BaseBleRunningData {

    private int speed;
    private int incline;
    private int time;
    private int distance;
    private int calorie;
    private int heartRate;
    private int step;
    private int section;
    private int errorCode;
    private int countDown;
    private int banCode;
    private byte type;

    /**
     * State codes found in byte 2; both the parser and the public queries compare type against
     * them.
     */
    public static final byte STATUS_NORMAL = 0;
    public static final byte STATUS_END = 1;
    public static final byte STATUS_START = 2;
    public static final byte STATUS_RUNNING = 3;
    public static final byte STATUS_STOP = 4;
    public static final byte STATUS_ERROR = 5;
    public static final byte STATUS_SAFETY = 6;
    public static final byte STATUS_DISRUN = 7;
    public static final byte STATUS_PAUSE = 8;

    public BleRunningStatusData(byte[] data) {
        // Any other length leaves every field at its default, with type 0 and sourceData null, so
        // the object reads as Normal.
        if (data.length == 15) {
            updateValue(data);
        }
    }

    public void updateValue(byte[] newByte) {
        this.sourceData = newByte;
        type = newByte[2];

        if (isRunningState(type)) {
            initStatus();
        } else if (isCountDownState(type)) {
            // Byte 3 is stored as a signed byte, not through byteToUnsignedByte, so a raw 0xFF
            // becomes -1; the error and ban codes below are read the same way.
            setCountDown(newByte[3]);
        } else if (isErrorState(type)) {
            setErrorCode(newByte[3]);
        } else if (isBanState(type)) {
            setBanCode(newByte[3]);
        }
    }

    @Override
    public String toString() {
        String valueString = "";
        if (isRunningState(type)) {
            valueString += " Speed is: " + getSpeed();
            valueString += " Incline is: " + getIncline();
            valueString += " Time is: " + getTime();
            valueString += " Distance is: " + getDistance();
            valueString += " Calorie is: " + getCalorie();
            valueString += " Step is: " + getStep();
            valueString += " Heart rate is: " + getHeartRate();
            valueString += " Setion is: " + getSection();
        } else if (isCountDownState(type)) {
            valueString += " Count down is: " + getCountDown();
        } else if (isErrorState(type)) {
            valueString += " Error code is: " + getErrorCode();
        } else if (isBanState(type)) {
            valueString += " Ban code is: " + getBanCode();
        } else {
            // Type 0 prints Normal and 8 prints Pause. Every other unmatched type, including 6,
            // prints Safety.
            valueString += " Status is: " + ((type == STATUS_NORMAL) ? " Normal " : (type == STATUS_PAUSE) ? " Pause " : " Safety ");
        }
        return valueString;
    }

    private void initStatus() {
        setSpeed(DataTools.byteToUnsignedByte(sourceData[3]));
        setIncline(DataTools.byteToUnsignedByte(sourceData[4]));
        // Minutes times 60 plus seconds, from signed bytes: bytes 5 and 6 holding 2 and 30 give
        // 150 seconds, and a byte above 0x7F enters as negative.
        int timeTemp = sourceData[5] * 60 + sourceData[6];
        setTime(timeTemp);
        // Distance, calorie and steps come from the pairs 7-8, 9-10 and 11-12, each passed in
        // position order.
        setDistance(DataTools.combineTwoByteToInt(sourceData[7], sourceData[8]));
        setCalorie(DataTools.combineTwoByteToInt(sourceData[9], sourceData[10]));
        setStep(DataTools.combineTwoByteToInt(sourceData[11], sourceData[12]));
        setHeartRate(DataTools.byteToUnsignedByte(sourceData[13]));
        setSection(DataTools.byteToUnsignedByte(sourceData[14]));
    }

    private boolean isRunningState(byte type) {
        // STATUS_END is parsed as a full reading even though isRunning leaves it out.
        return (type == STATUS_END || type == STATUS_RUNNING || type == STATUS_STOP);
    }

    private boolean isCountDownState(byte type) {
        return type == STATUS_START;
    }

    private boolean isErrorState(byte type) {
        return type == STATUS_ERROR;
    }

    private boolean isBanState(byte type) {
        return type == STATUS_DISRUN;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        // Readings below 10 are stored as 0, so 9 becomes 0 while 10 stays 10; this applies to
        // direct calls as well as parsing.
        this.speed = (speed < 10) ? 0 : speed;
    }

    public int getIncline() {
        return incline;
    }

    public void setIncline(int incline) {
        this.incline = incline;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getBanCode() {
        return banCode;
    }

    public void setBanCode(int banCode) {
        this.banCode = banCode;
    }

    public boolean isRunning() {
        // Counts starting and stopping as running, so isRunning, isStarting and isBanned are all
        // true for type 2.
        return type == STATUS_RUNNING || type == STATUS_START || type == STATUS_STOP;
    }

    public boolean isStarting() {
        return type == STATUS_START;
    }

    public boolean isStopping() {
        return type == STATUS_STOP;
    }

    public boolean isPausing() {
        // Pause packets parse nothing, so an object reused through updateValue keeps the readings
        // from its last running packet.
        return type == STATUS_PAUSE;
    }

    public boolean isBanned() {
        // The ban state 0x07, and also 0x02 and 0x04, while the belt starts or stops. The ban code
        // is filled only for 0x07.
        return type == STATUS_START || type == STATUS_STOP || type == STATUS_DISRUN;
    }

    public byte getType() {
        return type;
    }
}
