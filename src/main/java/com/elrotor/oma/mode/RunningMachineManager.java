/*
 * Holds process-wide running-machine state in one eagerly created instance: the mode currently
 * running, the mode being configured, and the machine's limits for speed, incline, segment count
 * and the HRC support flag. Callers reach it only through getInstance. Every field is a plain
 * value with no synchronisation, set and read directly by other code.
 */
package com.elrotor.oma.mode;

public class RunningMachineManager {

    /**
     * Built when the class is initialised, so getInstance never returns null.
     */
    private static RunningMachineManager ourInstance = new RunningMachineManager();

    private RunningModeBase mCurMode;
    private RunningModeBase mSettingMode;

    private int mMaxSpeed;
    private int mMinSpeed;
    private int mMinIncline;
    private int mMaxIncline;
    private int mTotalSegment;
    private boolean mIsSupportHRC;

    public static RunningMachineManager getInstance() {
        return ourInstance;
    }

    /**
     * Private, so the instance above is the only one; reset leaves the current mode null at start.
     */
    private RunningMachineManager() {
        reset();
    }

    public RunningModeBase getCurMode() {
        return mCurMode;
    }

    public void setCurMode(RunningModeBase curMode) {
        this.mCurMode = curMode;
    }

    public RunningModeBase getSettingMode() {
        return mSettingMode;
    }

    public void setSettingMode(RunningModeBase mSettingMode) {
        this.mSettingMode = mSettingMode;
    }

    /**
     * True once setCurMode has stored a non-null mode, and false again after reset.
     */
    public boolean hasMode() {
        return mCurMode != null;
    }

    /**
     * Clears only the current mode; the setting mode and all limits keep their values.
     */
    public void reset() {
        mCurMode = null;
    }

    public int getMaxSpeed() {
        return mMaxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.mMaxSpeed = maxSpeed;
    }

    public int getMinSpeed() {
        return mMinSpeed;
    }

    public void setMinSpeed(int minSpeed) {
        this.mMinSpeed = minSpeed;
    }

    public int getMinIncline() {
        return mMinIncline;
    }

    public void setMinIncline(int minIncline) {
        this.mMinIncline = minIncline;
    }

    public void setMaxIncline(int maxIncline) {
        this.mMaxIncline = maxIncline;
    }

    public int getMaxIncline() {
        return mMaxIncline;
    }

    public int getTotalSegment() {
        return mTotalSegment;
    }

    public void setTotalSegment(int mTotalSegment) {
        this.mTotalSegment = mTotalSegment;
    }

    public void setIsSupportHRC(boolean mIsSupportHRC) {
        this.mIsSupportHRC = mIsSupportHRC;
    }

    public boolean isSupportHRC() {
        return mIsSupportHRC;
    }

}
