/*
 * Parses a device-capability packet. Bytes 3 to 8 give maximum and minimum speed, maximum and
 * minimum incline, a heart-rate-control flag and the total segment count, each through
 * byteToUnsignedByte. Unlike the other packet classes, it reads no type byte and checks no length,
 * so bytes 0 to 2 are ignored and any array of at least nine bytes is accepted.
 */
package src.com.blerunning.ble.data;

import src.com.blerunning.data.utils.DataTools;

public class BleRunningDeviceInfo extends BaseBleRunningData {
    private int maxSpeed;
    private int minSpeed;
    private int maxIncline;
    private int minIncline;
    private int isHrc;
    private int totalSegment;

    public BleRunningDeviceInfo(byte[] data) {
        updateValue(data);
    }

    /**
     * 根据 data 修改成员变量
     */
    public void updateValue(byte[] newByte) {
        this.sourceData = newByte;
        // Indexes 3 to 8 are read unconditionally; an array shorter than nine bytes throws after
        // sourceData has already been replaced, leaving the fields partly updated.
        setMaxSpeed(DataTools.byteToUnsignedByte(newByte[3]));
        setMinSpeed(DataTools.byteToUnsignedByte(newByte[4]));
        setMaxIncline(DataTools.byteToUnsignedByte(newByte[5]));
        setMinIncline(DataTools.byteToUnsignedByte(newByte[6]));
        setIsHrc(DataTools.byteToUnsignedByte(newByte[7]));
        setTotalSegment(DataTools.byteToUnsignedByte(newByte[8]));
    }

    @Override
    public String toString() {
        // Prints all six fields, since this packet has a single layout.
        String valueString = "";
        valueString += " Max Speed is: " + getMaxSpeed();
        valueString += " Min Speed is: " + getMinSpeed();
        valueString += " Max Incline is: " + getMaxIncline();
        valueString += " Min Incline is: " + getMinIncline();
        valueString += " Is hrc is: " + getIsHrc();
        valueString += " Total segment is: " + getTotalSegment();
        return valueString;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(int minSpeed) {
        this.minSpeed = minSpeed;
    }

    public int getMaxIncline() {
        return maxIncline;
    }

    public void setMaxIncline(int maxIncline) {
        this.maxIncline = maxIncline;
    }

    public int getMinIncline() {
        return minIncline;
    }

    public void setMinIncline(int minIncline) {
        this.minIncline = minIncline;
    }

    public int getIsHrc() {
        return isHrc;
    }

    public void setIsHrc(int isHrc) {
        this.isHrc = isHrc;
    }

    public int getTotalSegment() {
        return totalSegment;
    }

    public void setTotalSegment(int totalSegment) {
        this.totalSegment = totalSegment;
    }

    /**
     * Any nonzero stored flag counts as support; only 0 means none.
     */
    public boolean isSupportHRC() {
        return isHrc != 0;
    }
}
