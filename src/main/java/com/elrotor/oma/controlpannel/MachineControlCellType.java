/*
 * Lists the cell kinds of the control screen; toString gives the constant name and getByString
 * maps a name back, returning ControlPanel for anything unmatched, null included.
 */
package com.elrotor.oma.controlpannel;

public enum MachineControlCellType {
    SpeedAndIncline,
    Time,
    Distance,
    HeartRate,
    Calorie,
    ControlPanel;


    @Override
    public String toString() {
        switch(this){
            default:
                return super.toString();
        }
    }

    public static MachineControlCellType getByString(String des){
        return "Time".equals(des) ? Time : "Distance".equals(des) ? Distance : "HeartRate".equals(des) ?
                HeartRate : "Calorie".equals(des) ? Calorie : "SpeedAndIncline".equals(des) ? SpeedAndIncline : ControlPanel;
    }
}
