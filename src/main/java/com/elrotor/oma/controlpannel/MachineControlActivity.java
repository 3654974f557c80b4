/*
 * Shows live running machine data in a list of cells and turns control panel presses into device
 * requests inherited from the base BLE activity. onCreate picks a mode object from
 * RunningMachineManager (the current mode while running, the setting mode otherwise), titles the
 * screen with it and builds the cell list. That list adds a speed and incline chart cell except
 * for Quick and the count-down modes. While the screen is resumed, a Handler reruns
 * updatePanelData every 500 ms, copying the latest device status and info into the adapter's
 * MachinePanelData and redrawing the list. Start presses copy the setting mode into the current
 * mode and send a start request whose parameters depend on the mode type.
 */
package com.elrotor.oma.controlpannel;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.elrotor.oma.R;
import com.elrotor.oma.mode.ERunningMode;
import com.elrotor.oma.mode.RunningMachineManager;
import com.elrotor.oma.mode.RunningModeBase;
import com.elrotor.oma.mode.RunningPlanMode;
import com.elrotor.oma.mode.RunningPredefinedMode;

import src.com.blerunning.activity.BaseBleActivity;
import src.com.blerunning.ble.data.BleRunningDeviceInfo;
import src.com.blerunning.ble.data.BleRunningStatusData;

public class MachineControlActivity extends BaseBleActivity implements IMachineControlPanelCallback{

	/**
	 * Owns the MachinePanelData that updatePanelData fills and the button callbacks adjust; it is
	 * null until the end of onCreate, so updatePanelData does nothing before then.
	 */
	private MachineControlComponentAdapter machineControlComponentAdapter;
	private RunningModeBase modeObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.machine_control);

        updateTitle();

		// While running, the title comes from the current mode, otherwise from the setting mode;
		// missing mode objects are first created with defaults so getCurMode() below has an object
		// to call.
		boolean isRunning = isRunning();
        if(isRunning){
            if(RunningMachineManager.getInstance().getCurMode() == null){
                RunningMachineManager.getInstance().setCurMode(new RunningModeBase());
            }
            if(RunningMachineManager.getInstance().getSettingMode() == null){
                RunningMachineManager.getInstance().setSettingMode(new RunningModeBase());
            }

            ERunningMode curMode = RunningMachineManager.getInstance().getCurMode().getCurMode();
            setTitle(curMode.toString(this));
        }else{
            if(RunningMachineManager.getInstance().getSettingMode() == null){
                RunningMachineManager.getInstance().setSettingMode(new RunningModeBase());
            }
            ERunningMode curMode = RunningMachineManager.getInstance().getSettingMode().getCurMode();
            setTitle(curMode.toString(this));
        }

		ListView  controlComponentList = (ListView) findViewById(R.id.machine_control_component_list);

        boolean hasBarChart =false;
        RunningModeBase modeBase = null;
        if(isRunning){
            modeBase = RunningMachineManager.getInstance().getCurMode();
        }else{
            modeBase = RunningMachineManager.getInstance().getSettingMode();
        }

        // Quick and the three count-down modes get no chart cell; every other mode, Unknown
        // included, gets SpeedAndIncline as the first cell.
        if(modeBase.getCurMode() != ERunningMode.Quick &&
                modeBase.getCurMode() != ERunningMode.CountDownTime &&
                modeBase.getCurMode() != ERunningMode.CountDownCalorie &&
                modeBase.getCurMode() != ERunningMode.CountDownDistance){
            hasBarChart = true;
        }

        // Cell identifiers are the enum names, because MachineControlCellType.toString returns the
        // constant name; ControlPanel is last in both lists.
        String[] components = null;
        if(hasBarChart){
            components = new String[]{MachineControlCellType.SpeedAndIncline.toString(),  MachineControlCellType.Time.toString(), MachineControlCellType.Distance.toString(),  MachineControlCellType.HeartRate.toString(),  MachineControlCellType.Calorie.toString(), MachineControlCellType.ControlPanel.toString()};
        }
        else{
            components = new String[]{MachineControlCellType.Time.toString(), MachineControlCellType.Distance.toString(),  MachineControlCellType.HeartRate.toString(),  MachineControlCellType.Calorie.toString(), MachineControlCellType.ControlPanel.toString()};
        }

		machineControlComponentAdapter = new MachineControlComponentAdapter(this, components, this);
		// Runs after the adapter exists, so the panel data is filled before the list first draws.
		updatePanelData();
		controlComponentList.setAdapter(machineControlComponentAdapter);
	}

    //開啟定時器更新數據
    @Override
    protected void onResume() {
        super.onResume();

        // Drops a loop left from an earlier resume so a second refresh chain is not stacked on the
        // first.
        if(mRefreshHandler != null){
            mRefreshHandler.removeCallbacks(mRunnable);
            mRefreshHandler = null;
        }

        //更新數據
        mRefreshHandler = new Handler();
        mRefreshHandler.postDelayed(mRunnable, 500);
    }

    @Override
    protected void onPause() {
        // Stopping the chain here keeps the runnable from touching the adapter while the screen is
        // paused; onResume starts a fresh one.
        if(mRefreshHandler != null)
            mRefreshHandler.removeCallbacks(mRunnable);
        mRefreshHandler = null;
        super.onPause();
    }

    private Handler mRefreshHandler;
    /**
     * Refresh loop: pulls device data into the panel, redraws the list, then reposts itself 500 ms
     * later, so it repeats until onPause removes it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updatePanelData();
            machineControlComponentAdapter.notifyDataSetChanged();
            mRefreshHandler.postDelayed(mRunnable, 500);
        }
    };

    /**
     * Called from each refresh so the title follows mode changes while running; when not running
     * it leaves the title set in onCreate.
     */
    public void updateTitle(){
        if(isRunning()){
            if(RunningMachineManager.getInstance().getCurMode() == null) {
                RunningMachineManager.getInstance().setCurMode(new RunningModeBase());
            }

            if(RunningMachineManager.getInstance().getSettingMode() == null) {
                RunningMachineManager.getInstance().setSettingMode(new RunningModeBase());
            }

            ERunningMode curMode = RunningMachineManager.getInstance().getCurMode().getCurMode();
            setTitle(curMode.toString(this));
        }
    }

    /**
     * Copies mDeviceStatus into the adapter's panel data, so each refresh overwrites any speed or
     * incline the button callbacks set locally; device limits and HRC support are copied only when
     * mDeviceInfo is also present.
     */
    public void updatePanelData(){
        //更新tilte的mode名字
        if(machineControlComponentAdapter != null){

            updateTitle();

            MachinePanelData data = machineControlComponentAdapter.getMachinePanelData();
            BleRunningStatusData statusData = mDeviceStatus;
            if(statusData != null){
                data.setTime(statusData.getTime());
                data.setDistant(statusData.getDistance());
                data.setCalorie(statusData.getCalorie());
                data.setIsBanned(statusData.isBanned());
                data.setIsRunning(statusData.isRunning());
                data.setSpeed(statusData.getSpeed());
                data.setIncline(statusData.getIncline());
                data.setHeartRate(statusData.getHeartRate());

                BleRunningDeviceInfo deviceInfo = mDeviceInfo;
                if(deviceInfo != null){
                    data.setIsSupportHRC(deviceInfo.isSupportHRC());
                    data.setMaxIncline(deviceInfo.getMaxIncline());
                    data.setMaxSpeed(deviceInfo.getMaxSpeed());

                    // Only while running and not banded, and only for a plan mode that has chart
                    // data, are the current speed, incline and section pushed into the mode's bar
                    // chart.
                    if(!this.isBanded() && this.isRunning()){
                        if(RunningMachineManager.getInstance().getCurMode() instanceof RunningPlanMode) {
                            RunningPlanMode planMode = (RunningPlanMode) RunningMachineManager.getInstance().getCurMode();
                            if(planMode.hasChartData()){
                                planMode.setBarData(mDeviceStatus.getSpeed(), mDeviceStatus.getIncline(), mDeviceStatus.getSection());
                            }
                        }
                    }
                }
            }
        }
    }

	@Override
	public void onSpeedUpClicked(int newSpeed) {
        // The (byte) cast keeps only the low 8 bits of newSpeed; the local panel value is set at
        // once so the display changes before the next refresh replaces it with device status.
        requestChangeSpeed((byte) newSpeed);
		machineControlComponentAdapter.getMachinePanelData().setSpeed(newSpeed);
	}

    @Override
    public void onSpeedDownClicked(int newSpeed) {
        requestChangeSpeed((byte) newSpeed);
        machineControlComponentAdapter.getMachinePanelData().setSpeed(newSpeed);
    }

    @Override
    public void onInclineUpClicked(int newIncline) {
        requestChangeIncline((byte) newIncline);
        machineControlComponentAdapter.getMachinePanelData().setIncline(newIncline);
    }

    @Override
    public void onInclineDownClicked(int newIncline) {
        requestChangeIncline((byte) newIncline);
        machineControlComponentAdapter.getMachinePanelData().setIncline(newIncline);
    }

    @Override
    public void onPauseClicked() {
        requestPause();
    }

    @Override
    public void onStopClicked() {
        requestStop();
    }

    @Override
    public void onStartClicked() {
        // Every start first makes sure a setting mode exists and stamps it with height 170 and
        // weight 70, overwriting earlier values.
        RunningModeBase settingMode = RunningMachineManager.getInstance().getSettingMode();
        if(settingMode == null){
            settingMode = new RunningModeBase();
            RunningMachineManager.getInstance().setSettingMode(settingMode);
        }

        settingMode.setHeight(170);
        settingMode.setWeight(70);

        // Quick becomes the current mode and uses its own start request; the other types go to
        // helpers that build requestStart parameters, and Unknown does nothing.
        if(settingMode.getCurMode() == ERunningMode.Quick){
            RunningMachineManager.getInstance().setCurMode(settingMode);
            requestStartQuick();
        }
        else{
            ERunningMode modeType = settingMode.getCurMode();
            switch (modeType) {
                case ManuallyPredefined: {
                    onStartPredefineMode();
                }
                break;

                case Climb:
                case Relax:
                case Oxygen:
                case KeepFit:
                    onStartPredefineMode();
                    break;

                case CountDownTime:
                case CountDownDistance:
                case CountDownCalorie: {
                    onStartCountDownMode();
                }
                break;

                case HRC: {
                    onStartHRCMode();
                }
                break;
                case Unknown:
                case Quick:
                default:
                    break;
            }
        }
    }

    public void onStartPredefineMode(){
        // Resuming from pause restarts with the countdown left, not the full plan: a countdown
        // value of 1800 with device time 600 sends 1200. The current mode is cast to
        // RunningPredefinedMode, so it must be one.
        if(isPause()){
            //重新開始之前的段數
            RunningModeBase curModeBase = RunningMachineManager.getInstance().getCurMode();
            RunningPredefinedMode curMode = (RunningPredefinedMode) curModeBase;
            int totalCountDown =  curMode.getCountDownValue() - mDeviceStatus.getTime();
            int totalSegment =  mDeviceInfo.getTotalSegment();
            requestStart(0L, (byte) 5, (byte) totalSegment, totalCountDown);
        }
        else {
            RunningModeBase settingMode = RunningMachineManager.getInstance().getSettingMode();
            ERunningMode modeType = settingMode.getCurMode();

            // Repeats the predefined-type check, so calls made for any other mode type send
            // nothing.
            if (modeType != ERunningMode.Unknown &&
                    modeType != ERunningMode.Quick &&
                    modeType != ERunningMode.CountDownTime &&
                    modeType != ERunningMode.CountDownDistance &&
                    modeType != ERunningMode.CountDownCalorie &&
                    modeType != ERunningMode.HRC) {

                int[] speed = RunningPredefinedMode.getSpeedSettingData(modeType, mDeviceInfo.getTotalSegment());
                int[] incline = RunningPredefinedMode.getInclineSettingData(modeType, mDeviceInfo.getTotalSegment());

                // Each send carries a 12-entry block; entries past the segment count stay 0.
                byte[] speedBlock = new byte[12];
                byte[] inclineBlock = new byte[12];

                int totalSegment = mDeviceInfo.getTotalSegment();

                int defaultProToRead = 0;
                int max = totalSegment;
                if (totalSegment < 12)
                    max = totalSegment;
                else
                    max = 12;

                for (int i = defaultProToRead; i < max; i++) {
                    speedBlock[i] = (byte) speed[i];
                    inclineBlock[i] = (byte) incline[i];
                }
                int totalCountDown = ((RunningPredefinedMode) settingMode).getCountDownValue();
                requestStart(0L, (byte) 5, (byte) totalSegment, totalCountDown);

                // With more than 12 segments, entries 0–11 are sent at offset 0, then the rest are
                // copied into the same arrays from index 0 and sent below at offset 12; e.g. 20
                // segments sends 0–11, then 12–19. With 12 or fewer, only the send below runs, at
                // offset 0.
                if (totalSegment > max) {
                    requestSendProSpeed((byte) defaultProToRead, speedBlock);
                    requestSendProIncline((byte) defaultProToRead, inclineBlock);
                    defaultProToRead = max;
                    for (int i = defaultProToRead; i < speed.length; i++) {
                        speedBlock[i - 12] = (byte) speed[i];
                        inclineBlock[i - 12] = (byte) incline[i];
                    }
                }

                requestSendProSpeed((byte) defaultProToRead, speedBlock);
                requestSendProIncline((byte) defaultProToRead, inclineBlock);
                // The setting mode becomes the current mode only after both blocks are sent.
                RunningMachineManager.getInstance().setCurMode(settingMode);
            }
        }
    }

    public void onStartCountDownMode(){
        RunningModeBase settingMode = RunningMachineManager.getInstance().getSettingMode();
        ERunningMode modeType = settingMode.getCurMode();
        // Casts to RunningPlanMode, so count-down setting modes must be that type; the current
        // mode is switched before the start request goes out.
        int totalCountDown = ((RunningPlanMode) settingMode).getCountDownValue();

        RunningMachineManager.getInstance().setCurMode(settingMode);

        if (modeType == ERunningMode.CountDownDistance) {
            // Distance count-down values are scaled by ten before sending, so 5 becomes 50; time
            // and calorie values go unchanged with codes 1 and 3.
            totalCountDown = totalCountDown * 10;
            requestStart(0L, (byte) 2, (byte) 0, totalCountDown);
        } else if (modeType == ERunningMode.CountDownCalorie)
            requestStart(0L, (byte) 3, (byte) 0, totalCountDown);
        else if (modeType == ERunningMode.CountDownTime) {
            requestStart(0L, (byte) 1, (byte) 0, totalCountDown);
        }
    }

    public void onStartHRCMode(){
        RunningModeBase settingMode = RunningMachineManager.getInstance().getSettingMode();
        int totalCountDown = ((RunningPlanMode) settingMode).getCountDownValue();
        RunningMachineManager.getInstance().setCurMode(settingMode);
        // HRC sends mode code 7 with zero segments and the setting mode's countdown value.
        requestStart(0L, (byte) 7,  (byte)0, totalCountDown);
    }
}
