/*
 * Base activity for screens that drive a BLE fitness machine through BleRunningService. It starts
 * and binds the service in onCreate and unbinds in onDestroy. It registers a broadcast receiver in
 * onResume and unregisters it in onPause, so only the foreground screen reacts to device events.
 * The receiver routes each action to an onDevice* handler. Each handler parses the byte payload
 * into a static data object shared by every subclass instance, updates the RunningMachineManager
 * singleton, and moves between the count-down, control and record screens. The request* methods
 * forward commands to the service and do nothing while it is unbound. isRunning, isPause and
 * isBanded only trust device status once a status reply has set mIsLogicReady.
 */
package src.com.blerunning.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.elrotor.oma.R;
import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.mode.ERunningMode;
import com.elrotor.oma.mode.RunningHRCMode;
import com.elrotor.oma.mode.RunningMachineManager;
import com.elrotor.oma.mode.RunningModeBase;
import com.elrotor.oma.mode.RunningPlanMode;
import com.elrotor.oma.mode.RunningPredefinedMode;
import com.elrotor.oma.ui.CountDownActivity;
import com.elrotor.oma.ui.DeviceModel;
import com.elrotor.oma.ui.RunningRecordActivity;
import com.elrotor.oma.user.UserUtils;
import com.elrotor.oma.utils.Constant;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import src.com.blerunning.ble.BaseBleService;
import src.com.blerunning.ble.BleRunningService;
import src.com.blerunning.ble.data.BleRunning0x52Data;
import src.com.blerunning.ble.data.BleRunningControlData;
import src.com.blerunning.ble.data.BleRunningDeviceInfo;
import src.com.blerunning.ble.data.BleRunningStatusData;
import src.com.blerunning.utils.Logger;

/**
 * Subclasses inherit the device plumbing and can override the public onDevice* hooks;
 * onDeviceConnected and onDeviceScan do little here, so overriding them adds behaviour without
 * losing any.
 */
public class BaseBleActivity extends AppCompatActivity {

    public static final String TAG = BaseBleActivity.class.getSimpleName();
    /**
     * Request code passed with the system prompt that asks the user to turn Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Sent to the device through requestSendUserId when a ManuallyPredefined info packet arrives.
     */
    private static final long USER_ID = -1441595392;
    public static final String EXTRAS_DEVICE_NAME = "com.blerunning.activity.DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "com.blerunning.activity.DEVICE_ADDRESS";
    /**
     * The four static packet holders are shared across all activity instances, stay null until
     * their first packet, and are then updated in place; code that dereferences them assumes that
     * packet has arrived.
     */
    public static BleRunningDeviceInfo mDeviceInfo;
    public static BleRunningStatusData mDeviceStatus;
    public static BleRunningControlData mDeviceControl;
    public static BleRunning0x52Data mBleRunning0x52Data;
    /**
     * Static so that a new screen still knows the last device: set on a connected broadcast or a
     * successful connectToDevice, cleared on disconnect, and read by onResume to reconnect.
     */
    private static String mDeviceName;
    private static String mDeviceAddress = null;
    /**
     * Becomes true only after a status packet has been handled, and resets to false on connect,
     * disconnect and service discovery, so status-based queries wait for fresh data.
     */
    public static boolean mIsLogicReady = false;
    /**
     * The four flags mark speed or incline table chunks still outstanding: set when a
     * ManuallyPredefined info packet triggers the reads, then cleared when the chunk starting at 0
     * or 12 arrives.
     */
    public static boolean mStartGetFirstSpeedData = false;
    public static boolean mStartGetFirstInclineData = false;
    public static boolean mStartGetSecondSpeedData = false;
    public static boolean mStartGetSecondInclineData = false;
    /**
     * Null until onServiceConnected runs, and again after the service disconnects or the activity
     * is destroyed; every request method checks it first.
     */
    private BleRunningService mBleRunningService;
    /**
     * Holds the one warning dialog showDialog may have open, so repeated warnings do not stack
     * dialogs.
     */
    private AlertDialog waningDialog;


    /**
     * Hook run by the receiver right after the connected device's address is stored; empty here.
     */
    public void onDeviceConnected() {

    }

    /**
     * On the control screen the user is asked about the lost link. Clicking either button
     * dismisses the dialog, so the dismiss listener finishes the activity in both cases. Other
     * screens get the shared warning dialog.
     */
    public void onDeviceDisConnected() {
        if (this instanceof MachineControlActivity) {
            new AlertDialog.Builder(BaseBleActivity.this)
                    .setTitle(R.string.dialog_hint_title)
                    .setMessage(getString(R.string.machine_lost_connection))
                    .setPositiveButton(
                            android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface,
                                        int i) {

                                }
                            })
                    .setNegativeButton(
                            android.R.string.no,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface,
                                        int i) {
                                    finish();
                                }
                            }
                    )
                    .setOnDismissListener(
                            new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            })
                    .show();
        } else {
            showDialog(getString(R.string.machine_lost_connection));
        }
    }

    /**
     * Hook for scan results; here it only logs the address.
     */
    public void onDeviceScan(String deviceAddress, String deviceName) {
        Logger.i(TAG, "Device Address is: " + deviceAddress);
    }

    /**
     * Besides caching the packet, this copies the device's speed and incline limits, HRC support
     * and segment count into RunningMachineManager. Mode code reads them from there. The receiver
     * starts polling only after this has run.
     */
    public void onDeviceInfoGet(byte[] sourceValue) {
        if (mDeviceInfo == null) {
            mDeviceInfo = new BleRunningDeviceInfo(sourceValue);
        } else {
            mDeviceInfo.updateValue(sourceValue);
        }
        RunningMachineManager.getInstance().setMaxSpeed(
                mDeviceInfo.getMaxSpeed());
        RunningMachineManager.getInstance().setMinSpeed(
                mDeviceInfo.getMinSpeed());
        RunningMachineManager.getInstance().setMaxIncline(
                mDeviceInfo.getMaxIncline());
        RunningMachineManager.getInstance().setMinIncline(
                mDeviceInfo.getMinIncline());
        RunningMachineManager.getInstance().setIsSupportHRC(
                mDeviceInfo.isSupportHRC());
        RunningMachineManager.getInstance().setTotalSegment(
                mDeviceInfo.getTotalSegment());

        Logger.i(TAG, "update device info"
                + mDeviceInfo.toString());
    }

    /**
     * Tracks status transitions. previousStatus defaults to STATUS_NORMAL for the very first
     * packet, so a first packet can never trigger the end-of-run block below.
     */
    public void onDeviceStatusGet(byte[] sourceValue) {
        byte previousStatus = BleRunningStatusData.STATUS_NORMAL;
        if (mDeviceStatus == null) {
            mDeviceStatus = new BleRunningStatusData(sourceValue);
        } else {
            previousStatus = mDeviceStatus.getType();
            mDeviceStatus.updateValue(sourceValue);
        }
        byte curStatus = mDeviceStatus.getType();
        // Once the machine reports running, a count-down screen has served its purpose and closes
        // itself.
        if (curStatus == BleRunningStatusData.STATUS_RUNNING) {
            if (this instanceof CountDownActivity) {
                finish();
            }
        }
        // A return to NORMAL from stop, start, running or pause is treated as the end of a run.
        // This block summarises it and may open the record screen.
        if (curStatus == BleRunningStatusData.STATUS_NORMAL && (previousStatus == BleRunningStatusData.STATUS_STOP || previousStatus == BleRunningStatusData.STATUS_START || previousStatus == BleRunningStatusData.STATUS_RUNNING || previousStatus == BleRunningStatusData.STATUS_PAUSE)
                ) {
            if (this instanceof MachineControlActivity) {
                finish();
            }
            int calorie = mDeviceStatus.getCalorie();
            // The reported distance is scaled by 100 before use; for example getDistance() 25
            // gives 2500.
            int distance = mDeviceStatus.getDistance() * 100;
            int time = mDeviceStatus.getTime();


            // countDownValue stays 0 unless the current mode is a RunningPlanMode. mode stays
            // Quick when there is no current mode, and Quick takes no branch in the switch.
            int countDownValue = 0;
            ERunningMode mode = ERunningMode.Quick;
            RunningModeBase runningModeBase = RunningMachineManager.getInstance().getCurMode();
            if (runningModeBase != null) {
                if (runningModeBase instanceof RunningPlanMode) {
                    countDownValue = ((RunningPlanMode) runningModeBase).getCountDownValue();
                }
                mode = runningModeBase.getCurMode();

                // For count-down and programme modes the reported value is subtracted from the
                // target. For example, CountDownTime with countDownValue 30 and time 600 gives
                // 30*60-600 = 1200, and CountDownDistance with 5 and 2500 gives 5000-2500 = 2500.
                // Modes not listed keep the raw values.
                switch (mode) {
                    case CountDownDistance:
                        distance = countDownValue * 1000 - distance;
                        break;
                    case CountDownCalorie:
                        calorie = countDownValue - calorie;
                        break;
                    case CountDownTime:
                    case HRC:
                    case Climb:
                    case Oxygen:
                    case Relax:
                    case KeepFit:
                    case ManuallyPredefined:
                        time = countDownValue * 60 - time;
                        break;
                }
            }

            // When countDownValue is 0, or the target was exceeded, the subtractions go negative;
            // these clamps turn such results into 0.
            if (time < 0) {
                time = 0;
            }
            if (distance < 0) {
                distance = 0;
            }

            if (calorie < 0) {
                calorie = 0;
            }

            // The summary text is only logged, never shown.
            String msg = mode
                    .toString(this);
            msg += " Time: " + time;
            msg += " Distance: " + distance;
            msg += " Calorie: " + calorie;

            // A record is opened only for runs over 60 time units with some distance, e.g. time 45
            // opens nothing. Only in that case are the current and setting modes cleared.
            if (time > 60 && distance > 0) {
                Intent intent = new Intent(this,
                        RunningRecordActivity.class);
                intent.putExtra("distance", (long) distance);
                intent.putExtra("calorie", (long) calorie);
                intent.putExtra("time", (long) time);
                startActivity(intent);

                if (this instanceof MachineControlActivity) {
                    finish();
                }
                RunningMachineManager.getInstance().setCurMode(null);
                RunningMachineManager.getInstance().setSettingMode(null);
            }

            Logger.i(TAG, msg);

            // Zeroing the cached counters means anything reading mDeviceStatus sees zeros after a
            // finished run until the next packet updates them.
            mDeviceStatus.setCalorie(0);
            mDeviceStatus.setDistance(0);
            mDeviceStatus.setHeartRate(0);
            mDeviceStatus.setTime(0);
            mDeviceStatus.setSpeed(0);
            mDeviceStatus.setIncline(0);
        }

        // Safety and error states both warn and close the control screen. Repeated packets in the
        // same state do not add dialogs, because showDialog keeps only one.
        if (curStatus == BleRunningStatusData.STATUS_SAFETY) {
            showDialog(getString(R.string.machine_error_lost_lock));

            if (this instanceof MachineControlActivity) {
                finish();
            }
        }

        if (curStatus == BleRunningStatusData.STATUS_ERROR) {
            showDialog(getString(R.string.machine_error));
            if (this instanceof MachineControlActivity) {
                finish();
            }
        }


        Logger.i(TAG, "update device status"
                + mDeviceStatus.toString());
    }

    /**
     * A start signal from the machine first writes the user profile, but only when the status is
     * not pausing, which marks a fresh start rather than a resume. It then always opens the
     * count-down screen. This relies on mDeviceStatus having been created by an earlier status
     * packet.
     */
    public void onDeviceControlGet(byte[] sourceValue) {
        if (mDeviceControl == null) {
            mDeviceControl = new BleRunningControlData(sourceValue);
        } else {
            mDeviceControl.updateValue(sourceValue);
        }

        if (mDeviceControl.isControlStart()) {

            if (!mDeviceStatus.isPausing()) {
                RunningModeBase runningModeBase = RunningMachineManager
                        .getInstance().getCurMode();
                if (runningModeBase != null) {
                    if (runningModeBase instanceof RunningHRCMode) {
                        // Every value is narrowed to a byte, so anything above 127 wraps; for
                        // example, a weight of 130 is sent as -126.
                        requestWriteUser(runningModeBase.getUserId(),
                                (byte) ((RunningHRCMode) runningModeBase)
                                        .getTargetHeartRate(),
                                (byte) runningModeBase.getAge(),
                                (byte) runningModeBase.getWeight(),
                                (byte) runningModeBase.getHeight());
                    } else {
                        // Modes other than RunningHRCMode send the fixed value 110 in the target
                        // heart rate slot.
                        requestWriteUser(runningModeBase.getUserId(), (byte) 110,
                                (byte) runningModeBase.getAge(),
                                (byte) runningModeBase.getWeight(),
                                (byte) runningModeBase.getHeight());
                    }
                }
            }

            Intent intent = new Intent(this, CountDownActivity.class);
            startActivity(intent);

        }

        Logger.i(TAG, "update device control"
                + mDeviceControl.toString());
    }

    /**
     * Handles three kinds of packet. An info packet builds a mode object from the running mode the
     * machine reports and opens the running screens. A speed or incline packet fills one chunk of
     * the current plan's chart.
     */
    public void onDeviceReceive0x52Data(byte[] sourceValue) {
        if (mBleRunning0x52Data == null) {
            mBleRunning0x52Data = new BleRunning0x52Data(sourceValue);
        } else {
            mBleRunning0x52Data.updateValue(sourceValue);
        }

        if (mBleRunning0x52Data.isInfo()) {
            ERunningMode eRunningMode = mBleRunning0x52Data.getRunningMode();

            // Modes not handled in the switch, other than Unknown, are stored as this plain
            // RunningModeBase.
            RunningModeBase runningModeBase = new RunningModeBase();

            switch (eRunningMode) {
                case CountDownDistance:
                    runningModeBase = new RunningPlanMode();
                    ((RunningPlanMode) runningModeBase).setMode(ERunningMode.CountDownDistance);
                    ((RunningPlanMode) runningModeBase).setCountDownValue(
                            mBleRunning0x52Data.getCountDown() / 10);
                    break;
                case CountDownCalorie:
                    runningModeBase = new RunningPlanMode();
                    ((RunningPlanMode) runningModeBase).setMode(ERunningMode.CountDownCalorie);
                    ((RunningPlanMode) runningModeBase).setCountDownValue(
                            mBleRunning0x52Data.getCountDown());
                    break;
                case CountDownTime:
                    runningModeBase = new RunningPlanMode();
                    ((RunningPlanMode) runningModeBase).setMode(ERunningMode.CountDownTime);
                    ((RunningPlanMode) runningModeBase).setCountDownValue(
                            mBleRunning0x52Data.getCountDown());
                    break;
                case HRC:
                    runningModeBase = new RunningHRCMode(
                            mBleRunning0x52Data.getCountDown(),
                            100, mDeviceInfo.getTotalSegment());
                    break;
                case ManuallyPredefined:
                    // While the machine is paused, the already stored mode is kept.
                    // runningModeBase stays the unused default, and the setter calls below are
                    // skipped for the same reason.
                    if (!isPause()) {

                        runningModeBase = new RunningPredefinedMode(
                                ERunningMode.ManuallyPredefined,
                                mDeviceInfo.getTotalSegment());
                        ((RunningPredefinedMode) runningModeBase).setCountDownValue(mBleRunning0x52Data
                                .getCountDown());

                        // Asks for the programme tables. The flags below record which chunks are
                        // awaited, and a second chunk at start point 12 is expected only when the
                        // machine has more than 12 segments.
                        requestSendUserId(USER_ID);
                        requestReadMachineSpeedData();
                        requestReadMachineInclineData();

                        mStartGetFirstInclineData = true;
                        mStartGetFirstSpeedData = true;
                        if (mDeviceInfo.getTotalSegment() > 12) {
                            mStartGetSecondInclineData = true;
                            mStartGetSecondSpeedData = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            // For a known mode, the mode is stored unless paused. The control screen is started
            // before the count-down screen so that the count-down sits on top of it. An Unknown
            // mode stops the machine and shows a warning instead.
            if (mBleRunning0x52Data.getRunningMode() != ERunningMode.Unknown) {
                if (!isPause()) {

                    RunningMachineManager.getInstance().setSettingMode(
                            runningModeBase);
                    RunningMachineManager.getInstance().setCurMode(
                            runningModeBase);
                }

                if (!(this instanceof MachineControlActivity)) {
                    Intent intent = new Intent(this,
                            MachineControlActivity.class);
                    startActivity(intent);
                }
                Intent intent = new Intent(this, CountDownActivity.class);
                startActivity(intent);
            } else {
                requestStop();
                showDialog(getString(R.string.cur_mode_not_support));
            }

        } else if (mBleRunning0x52Data.isSpeeds()
                || mBleRunning0x52Data.isIncline()) {
            RunningModeBase curMode = RunningMachineManager.getInstance().getCurMode();
            // Chart chunks are applied only to a current RunningPlanMode that has chart data;
            // otherwise they are cached and logged.
            if (curMode != null && curMode instanceof RunningPlanMode
                    && ((RunningPlanMode) curMode).hasChartData()) {
                int startPoint = mBleRunning0x52Data.getStartPoint();

                int cntSegments = mDeviceInfo.getTotalSegment();
                // The first chunk covers at most 12 segments. A chunk at start point 12 uses the
                // full count: with 20 segments it fills indices 12 to 19, reading array entries 0
                // to 7.
                if (startPoint == 0 && cntSegments > 12) {
                    cntSegments = 12;
                }

                if (mBleRunning0x52Data.isSpeeds()) {

                    // Clears the pending flag for whichever chunk just arrived, matching the 0 and
                    // 12 start points that the read requests use.
                    if (mBleRunning0x52Data.getStartPoint() == 0)
                        mStartGetFirstSpeedData = false;
                    if (mBleRunning0x52Data.getStartPoint() == 12) {
                        mStartGetSecondSpeedData = false;
                    }

                    // The bounds stop at a negative start point, at the segment count, and at the
                    // end of the received array, whichever comes first.
                    for (int i = startPoint; i >= 0 && i < cntSegments
                            && i - startPoint < mBleRunning0x52Data.getSpeeds().length; i++) {
                        ((RunningPlanMode) curMode).setChartSpeedData(
                                mBleRunning0x52Data.getSpeeds()[i - startPoint], i);
                    }

                }
                if (mBleRunning0x52Data.isIncline()) {

                    if (mBleRunning0x52Data.getStartPoint() == 0)
                        mStartGetFirstInclineData = false;
                    if (mBleRunning0x52Data.getStartPoint() == 12) {
                        mStartGetSecondInclineData = false;
                    }
                    // Same bounded copy as the speed loop, into the incline chart.
                    for (int i = startPoint; i >= 0 && i < cntSegments
                            && i - startPoint < mBleRunning0x52Data.getInclines().length; i++) {
                        ((RunningPlanMode) curMode).setChartInclineData(
                                mBleRunning0x52Data.getInclines()[i - startPoint], i);
                    }
                }
            }
        }
        // Logs every 0x52 packet, whatever its kind or mode.
        Logger.i(TAG, "update device data " + mBleRunning0x52Data.toString());

    }


    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // Casts the binder to reach the service instance and initialises Bluetooth through it. If
        // that fails, a non-cancelable dialog can only be closed with its button, and the service
        // reference is kept.
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            BaseBleService.LocalBinder binder = (BaseBleService.LocalBinder) service;
            mBleRunningService = (BleRunningService) binder.getService();

            if (!mBleRunningService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");

                new AlertDialog.Builder(BaseBleActivity.this)
                        .setTitle(R.string.dialog_hint_title)
                        .setMessage(
                                R.string.error_get_ble_adapter_failed)
                        .setPositiveButton(
                                android.R.string.yes,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {

                                    }
                                })
                        .setCancelable(false)
                        .show();
            }
        }

        // Clearing the field makes every request method a no-op until the service is bound again.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBleRunningService = null;
        }
    };

    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device. This can be a
    // result
    // of read
    // or
    // notification operations.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Dispatches on exact action strings. Each action must also be in
        // makeGattUpdateIntentFilter to arrive at all.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.blerunning.ble.ACTION_GATT_CONNECTED".equals(action)) {
                // A new link starts not ready; readiness returns only once a status packet has
                // been handled.
                mIsLogicReady = false;
                mDeviceAddress = intent
                        .getStringExtra("com.blerunning.ble.EXTRA_DATA_DEVICE_ADDRESS");
                onDeviceConnected();
			} else if ("com.blerunning.ble.ACTION_GATT_DISCONNECTED".equals(action)) {
				mDeviceAddress = null;
				mIsLogicReady = false;
                onDeviceDisConnected();
			} else if ("com.blerunning.ble.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				mIsLogicReady = false;
            } else if ("com.blerunning.ble.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // ignored
            } else if (BleRunningService.ACTION_ON_DEVICE_INFORMATION_GET
                    .equals(action)) {
                // Polling starts only after the device limits have been stored, and only if the
                // service is bound.
                onDeviceInfoGet(intent
                        .getByteArrayExtra("com.blerunning.ble.EXTRA_DATA"));
                if (mBleRunningService != null) {
                    mBleRunningService.startPolling();
                }
            } else if (BleRunningService.ACTION_ON_DEVICE_STATUS_GET
                    .equals(action)) {
                onDeviceStatusGet(intent
                        .getByteArrayExtra("com.blerunning.ble.EXTRA_DATA"));
                // The flag is set after the handler returns, so while the first status packet is
                // handled, isPause and isRunning still return false.
                mIsLogicReady = true;
            } else if (BleRunningService.ACTION_ON_DEVICE_CONTROL_GET
                    .equals(action)) {
                onDeviceControlGet(intent
                        .getByteArrayExtra("com.blerunning.ble.EXTRA_DATA"));
            } else if ("com.blerunning.ble.ACTION_BLE_ON_DEVICE_SCAN"
                    .equals(action)) {
                String deviceAddress = intent
                        .getStringExtra("com.blerunning.ble.EXTRA_DATA_DEVICE_ADDRESS");
                String deviceName = intent
                        .getStringExtra("com.blerunning.ble.EXTRA_DATA_DEVICE_NAME");
                onDeviceScan(deviceAddress, deviceName);
            } else if (BleRunningService.ACTION_ON_DEVICE_DATA_GET
                    .equals(action)) {
                onDeviceReceive0x52Data(intent
                        .getByteArrayExtra("com.blerunning.ble.EXTRA_DATA"));
            } else if (BleRunningService.ACTION_ON_DEVICE_NOT_FOUND_SERVICE
                    .equals(action)) {
                // Warns when the connected device lacks the expected GATT service.
                showDialog(getString(R.string.error_not_found_ble_service));
            }
        }
    };

    /**
     * The service is started before binding, so it keeps running as a started service after this
     * activity unbinds. Each subclass instance binds on its own.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // to keep the screen on
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent gattServiceIntent = new Intent(this, BleRunningService.class);
        startService(gattServiceIntent);
        bindService(gattServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null adapter means no Bluetooth hardware, so the enable prompt is skipped; it is shown
        // only when an adapter exists but is off.
        if (((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter() != null
                && !((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        // Registering here and unregistering in onPause limits device events to the visible
        // screen, so finish and startActivity calls come from the activity the user sees.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // Only a link that dropped while no screen was listening is made again; connecting a live
        // link would report it connected anew and restart its handshake.
        if (mBleRunningService != null && mDeviceAddress != null && !mBleRunningService.getIsConnected()) {
            // bindService delivers onServiceConnected asynchronously, so on the first resume after
            // onCreate the service field may still be null and no reconnect is tried.
            final boolean result = mBleRunningService
                    .connect(mDeviceAddress);
            Logger.d(TAG, "Connect request result=" + result);
        }
    }

    /**
     * Stops this screen from receiving device events once it leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(mGattUpdateReceiver);
        } catch (IllegalArgumentException e) {
            if (!e.getMessage().contains("Receiver not registered")) {
                // Calling unregisterReceiver when the receiver isn't registered
                // causes
                // IllegalArgumentException to be thrown. Since the intention of
                // unregistering a receiver is to ensure it isn't registered, the
                // exception is caught and ignored.
                throw e;
            }
        }
    }

    /**
     * Unbinding does not stop the service, since it was also started with startService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbindService(mServiceConnection);
        mBleRunningService = null;
    }

    /**
     * Lists every action onReceive handles. An action left out here never reaches the receiver,
     * even if onReceive checks for it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.blerunning.ble.ACTION_GATT_CONNECTED");
        intentFilter
                .addAction("com.blerunning.ble.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.blerunning.ble.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter
                .addAction("com.blerunning.ble.le.ACTION_DATA_AVAILABLE");
        intentFilter
                .addAction(BleRunningService.ACTION_ON_DEVICE_INFORMATION_GET);
        intentFilter
                .addAction(BleRunningService.ACTION_ON_DEVICE_STATUS_GET);
        intentFilter
                .addAction(BleRunningService.ACTION_ON_DEVICE_CONTROL_GET);
        intentFilter
                .addAction("com.blerunning.ble.ACTION_BLE_ON_DEVICE_SCAN");
        intentFilter
                .addAction(BleRunningService.ACTION_ON_DEVICE_DATA_GET);
        intentFilter
                .addAction(BleRunningService.ACTION_ON_DEVICE_NOT_FOUND_SERVICE);

        return intentFilter;
    }


    /**
     * The address is remembered only when the service accepts the connect call. Otherwise the
     * previous address stays, and so does the reconnect target used in onResume.
     */
    public void connectToDevice(String deviceAddress) {
        if (mBleRunningService != null) {
            if (mBleRunningService.connect(deviceAddress)) {
                mDeviceAddress = deviceAddress;
            }
        }
    }

    /**
     * The address is cleared even when the service is unbound, so a later onResume will not
     * reconnect.
     */
    public void disconnectDevice() {
        if (mBleRunningService != null) {
            mBleRunningService.disconnect();
        }
        mDeviceAddress = null;
    }

    /**
     * Reports false while the service is unbound, whatever the link state.
     */
    public boolean isConnectWithDevice() {
        if (mBleRunningService != null) {
            return mBleRunningService.getIsConnected();
        }

        return false;
    }

    public String getCurDeviceAddress() {
        return mDeviceAddress;
    }

    /**
     * Returns null when the service is unbound or reports no connected devices. It returns an
     * empty list when devices exist but none has a name containing the filter text, compared
     * case-insensitively.
     */
    public List<DeviceModel> getConnectedDeviceList() {
        List<DeviceModel> deviceModelList = null;
        if (mBleRunningService != null) {
            List<BluetoothDevice> list = mBleRunningService.getConnectedDevice();
            if (list != null && list.size() != 0) {
                deviceModelList = new LinkedList<>();
                for (BluetoothDevice device : list) {
                    String deviceName = device.getName();
                    if (deviceName != null && !deviceName.isEmpty() &&
                            deviceName.toLowerCase().contains(Constant.s_DeviceNameFilter.toLowerCase())) {
                        deviceModelList.add
                                (new DeviceModel(device.getName(),
                                        device.getAddress(),
                                        true));
                    }
                }
            }
        }

        return deviceModelList;
    }

    public void requestDeviceInformation() {
        if (mBleRunningService != null) {
            mBleRunningService.requestDeviceInfromation();
        }
    }

    public void requestDeviceState() {
        if (mBleRunningService != null) {
            mBleRunningService.requestDeviceState();
        }
    }


    /**
     * Forwards the start command with user id, mode, section count and count-down unchanged to the
     * service.
     */
    public void requestStart(long id, byte mode, byte sectionNumber,
                             int countDown) {
        if (mBleRunningService != null) {
            mBleRunningService.requestDeviceControlStart(id, mode,
                    sectionNumber, countDown);
        }
    }

    /**
     * Quick start sends zero for every field.
     */
    public void requestStartQuick() {
        requestStart(0, (byte) 0, (byte) 0, 0);
    }

    public void requestPause() {
        if (mBleRunningService != null) {
            mBleRunningService.requestDeviceControlPause();
        }
    }

    public void requestStop() {
        if (mBleRunningService != null) {
            mBleRunningService.requestDeviceControlStop();
        }
    }

    /**
     * Speed and incline travel in one command, so the current incline from the last status packet
     * is resent with the new speed. This needs mDeviceStatus.
     */
    public void requestChangeSpeed(byte speed) {
        if (mBleRunningService != null) {
            mBleRunningService.requestDeviceControlRun(speed,
                    (byte) mDeviceStatus.getIncline());
        }
    }

    /**
     * Likewise resends the last reported speed, narrowed to a byte, with the new incline.
     */
    public void requestChangeIncline(byte incline) {
        if (mBleRunningService != null) {
            mBleRunningService.requestDeviceControlRun(
                    (byte) mDeviceStatus.getSpeed(), incline);
        }
    }

    /**
     * Sends a programme speed table beginning at the given segment index.
     */
    public void requestSendProSpeed(byte startPoint, byte[] speeds) {
        if (mBleRunningService != null) {
            mBleRunningService.requestDeviceControlSetSpeeds(startPoint,
                    speeds);
        }
    }

    public void requestSendProIncline(byte startPoint, byte[] inclines) {
        if (mBleRunningService != null) {
            mBleRunningService.requestDeviceControlSetInclines(startPoint,
                    inclines);
        }
    }


    /**
     * Sends the profile that onDeviceControlGet prepares at the start of a fresh run.
     */
    public void requestWriteUser(long userId, byte targetHeartRate, byte age,
                                 byte userWeight, byte userHeight) {
        if (mBleRunningService != null) {
            mBleRunningService.requestDeviceControlWriteUser(userId,
                    targetHeartRate, age, userWeight, userHeight);
        }
    }

    /**
     * Reads the first chunk at segment 0, and a second at 0x0C, which is 12, only for machines
     * with more than 12 segments. This matches the chunking in onDeviceReceive0x52Data and needs
     * mDeviceInfo.
     */
    public void requestReadMachineSpeedData() {
        if (mBleRunningService != null) {
            mBleRunningService
                    .requestReadDeviceSpeedData((byte) 0x00);
            if (mDeviceInfo.getTotalSegment() > 12) {
                mBleRunningService
                        .requestReadDeviceSpeedData((byte) 0x0C);
            }
        }
    }

    /**
     * Reads a single chunk; startPoint is narrowed to a byte.
     */
    public void requestReadMachineSpeedData(int startPoint) {
        if (mBleRunningService != null) {
            mBleRunningService
                    .requestReadDeviceSpeedData((byte) startPoint);
        }
    }

    /**
     * Same two-chunk pattern as the speed read, for inclines.
     */
    public void requestReadMachineInclineData() {
        if (mBleRunningService != null) {
            mBleRunningService
                    .requestReadDeviceInclineData((byte) 0x00);
            if (mDeviceInfo.getTotalSegment() > 12) {
                mBleRunningService
                        .requestReadDeviceInclineData((byte) 0x0C);
            }
        }
    }

    /**
     * The user id goes out through the service's data-info request.
     */
    public void requestSendUserId(long userId) {
        if (mBleRunningService != null) {
            mBleRunningService.requestDeviceDataInfo(userId);
        }
    }

    public void requestReadMachineInclineData(int startPoint) {
        if (mBleRunningService != null) {
            mBleRunningService
                    .requestReadDeviceInclineData((byte) startPoint);
        }
    }

    public boolean isLogicReady() {
        return mIsLogicReady;
    }


    /**
     * The short-circuit on isLogicReady also guarantees mDeviceStatus is non-null before it is
     * used.
     */
    public boolean isRunning() {
        return isLogicReady() && mDeviceStatus.isRunning();
    }

    /**
     * The same readiness guard applies; before the first status packet this reports not paused.
     */
    public boolean isPause() {
        return isLogicReady() && mDeviceStatus.isPausing();
    }

    /**
     * Until a status packet arrives, the device is reported as banned; afterwards the status
     * decides.
     */
    public boolean isBanded() {
        if (!isLogicReady())
            return true;
        else
            return mDeviceStatus.isBanned();
    }

    /**
     * If a warning is already open, the new message is dropped. Both the button and any dismissal
     * clear the field, so the next call can open a fresh dialog.
     */
    public void showDialog(String msg) {
        if (waningDialog == null) {
            waningDialog = new AlertDialog.Builder(BaseBleActivity.this)
                    .setTitle(R.string.dialog_hint_title)
                    .setMessage(msg)
                    .setPositiveButton(
                            android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface,
                                        int i) {
                                    waningDialog = null;
                                }
                            }
                    )
                    .setOnDismissListener(
                            new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    waningDialog = null;
                                }
                            }
                    )
                    .show();
        }
    }

    /**
     * The application context lets the toast outlive this activity if the activity finishes.
     */
    public void showHint(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Numeric fields arrive as strings and are parsed. A missing key or a non-numeric value jumps
     * to the catch, and any fields already saved before the failure stay saved. A null object is
     * ignored.
     */
    public void updateUserProfile(JSONObject jsonObject) {
        if (null != jsonObject) {
            try {
                UserUtils.setUserId(getApplicationContext(), jsonObject.getString("user_id"));
                UserUtils.setUserName(getApplicationContext(), jsonObject.getString("user_name"));
                UserUtils.setPic(getApplicationContext(), jsonObject.getString("user_pic"));
                UserUtils.setAge(getApplicationContext(), Integer.parseInt(jsonObject.getString("user_age")));
                UserUtils.setWeight(getApplicationContext(), Integer.parseInt(jsonObject.getString("user_weight")));
                UserUtils.setHeight(getApplicationContext(), Integer.parseInt(jsonObject.getString("user_height")));
                UserUtils.setGender(getApplicationContext(), Integer.parseInt(jsonObject.getString("user_gender")));
            } catch (Exception e) {
                showHint(getString(R.string.error_server_error));
            }
        }
    }

    /**
     * Requires API level 18 or later and a Bluetooth system service.
     */
    public boolean isSupportBle4() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                getSystemService(Context.BLUETOOTH_SERVICE) != null;
    }
}
