/*
 * Receives control panel button presses; the up and down buttons pass the target speed or incline.
 */
package com.elrotor.oma.controlpannel;

public interface IMachineControlPanelCallback {

	void onSpeedUpClicked(int newSpeed);
    void onSpeedDownClicked(int newSpeed);
    void onInclineUpClicked(int newIncline);
    void onInclineDownClicked(int newIncline);
    void onPauseClicked();
    void onStopClicked();
    void onStartClicked();
}
