/*
 * Holds one snapshot of the panel's device readings and limits, which MachineControlActivity
 * overwrites from device status on each refresh and from button presses. The constructor calls
 * reset, so a new object starts with counters, speed, incline and limits at zero, not running, HRC
 * unsupported and banned set to true. isPause is derived rather than stored: not running with a
 * non-zero time.
 */
package com.elrotor.oma.controlpannel;

public class MachinePanelData {

	private int calorie;
	private int distant;
	private int time;
	private int heartRate;
	private boolean isBanned;
	private boolean isRunning;
	private boolean isSupportHRC;
	private int maxSpeed;
	private int maxIncline;
	private int speed;
	private int incline;

    public MachinePanelData() {
        reset();
    }

    public int getCalorie(){
        return calorie;
    }

    public void setCalorie(int calorie) {
    	this.calorie = calorie;
    }

    public int getDistant(){
        return distant;
    }

    public void setDistant(int distant) {
    	this.distant = distant;
    }

    public int getTime(){
        return this.time;
    }

    public void setTime(int time) {
        this.time = time;
    }


    public int getHeartRate(){
        return this.heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    //运动状态（制动，持续运动条件）
    public boolean isRunning() {
        return isRunning;
    }

    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    //封锁状态
    public boolean isBanned(){
        return this.isBanned;
    }

    public void setIsBanned(boolean isBanned) {
        this.isBanned = isBanned;
    }

    public int getMaxSpeed(){
        return this.maxSpeed;
    }
    public void setMaxSpeed(int newMaxSpeed) {
        this.maxSpeed = newMaxSpeed;
    }

    public int getMaxIncline() {
        return this.maxIncline;
    }

    public void setMaxIncline(int newMaxIncline) {
        this.maxIncline = newMaxIncline;
    }

    public boolean isSupportHRC() {
        return this.isSupportHRC;
    }

    public void setIsSupportHRC(boolean isSupportHRC) {
        this.isSupportHRC = isSupportHRC;
    }

    //-----------------------------其他（坡道和速度）-----------------------------------
    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getIncline() {
        return incline;
    }

    public void setIncline(int incline) {
        this.incline = incline;
    }

    /**
     * Separates a paused session from one never started: running false with time 0 is idle, while
     * running false with time 120 counts as paused.
     */
    public boolean isPause(){
        return !isRunning() && (getTime() != 0);
    }

    public void reset() {
    	this.distant = 0;
    	this.time = 0;
    	this.calorie = 0;
    	this.heartRate = 0;
    	// Starts banned, so a fresh panel reports the banned state until status data clears it.
    	this.isBanned = true;
    	this.isRunning = false;
    	this.isSupportHRC = false;
    	
    	this.speed = 0;
    	this.incline = 0;
		this.maxSpeed = 0;
        this.maxIncline = 0;
    }

    @Override
    public String toString(){
        return "Banned: "+String.valueOf(isBanned)+
                " Running: "+String.valueOf(isRunning);
    }
}
