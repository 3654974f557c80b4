package com.elrotor.oma.mode;

/**
 * A run in Quick mode, and the base of the modes with settings. It carries the user figures that
 * are written to the treadmill when a run starts.
 */
public class RunningModeBase {

    private long userId;
    private int age;
    private int weight;
    private int height;

    public ERunningMode getCurMode() {
        return ERunningMode.Quick;
    }

    public boolean hasChartData() {
        return false;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
