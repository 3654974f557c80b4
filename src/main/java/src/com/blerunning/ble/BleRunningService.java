/*
 * Runs an Android service that talks to one BLE device through two GATT characteristics: commands
 * are written to one, and replies arrive as notifications on the other. When the device connects,
 * one timer requests device information every 300 ms and another sends one queued command every
 * 100 ms; on disconnect both timers stop and the queue is emptied. Each notification is broadcast
 * as text and hex, and if it has at least three bytes it is also routed by its second byte to one
 * of four action intents. No write goes out until service discovery has found the command
 * characteristic.
 */
package src.com.blerunning.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

import src.com.blerunning.ble.callbacks.BleCallback;
import src.com.blerunning.utils.Logger;

public class BleRunningService extends BaseBleService {
	private static final String TAG = BleRunningService.class.getSimpleName();

	/**
	 * onValueGet sends these four actions when the second byte is 0x50, 0x51, 0x52 or 0x53, with
	 * the raw bytes under EXTRA_DATA.
	 */
	public static final String ACTION_ON_DEVICE_INFORMATION_GET = "com.blerunning.ble.action_on_device_information_get";
	public static final String ACTION_ON_DEVICE_STATUS_GET = "com.blerunning.ble.action_on_device_status_get";
	public static final String ACTION_ON_DEVICE_DATA_GET = "com.blerunning.ble.action_on_device_data_get";
	public static final String ACTION_ON_DEVICE_CONTROL_GET = "com.blerunning.ble.action_on_device_control_get";

	/**
	 * Broadcast when discovery finds only one of the two characteristics, or neither; the link is
	 * then dropped.
	 */
	public static final String ACTION_ON_DEVICE_NOT_FOUND_SERVICE = "com.blerunning.ble.not_found_service";

	/**
	 * Set during service discovery; until then every write path only logs and returns.
	 */
	private BluetoothGattCharacteristic commandCharacteristic;
	private BluetoothGattCharacteristic receiveCharacteristic;

	/**
	 * Lookup table for bytesToHex, indexed by a nibble from 0 to 15.
	 */
	protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Holds commands for the dispatcher, up to 1000 at a time; add throws when the queue is full.
	 */
	private ArrayBlockingQueue arrayBlockingQueue = new ArrayBlockingQueue(1000);

	private static final long PERIOD_UPDATA_TIME = 300;
	/**
	 * Milliseconds between dispatch ticks, so at most ten queued commands go out per second.
	 */
	private static final long DISPATCH_UPDATE_TIME = 100;

	private Timer timerPolingDeviceState;
	private TimerTask taskPolingDeviceState;
	private Timer dispatchTimer;
	private TimerTask dispatchTask;

	private Boolean isConnected = false;

	@Override
	public void onCreate() {
		setCallBack(createBleCallback());
		super.onCreate();
		initPoling();
	}

	private void initPoling() {
	}

	private BleCallback createBleCallback() {
		return new BleCallback() {

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic) {

			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic) {
				broadcast("com.blerunning.ble.le.ACTION_DATA_AVAILABLE", characteristic);
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic) {
				// Every change is broadcast first whatever its length; only values of three or
				// more bytes reach onValueGet, which reads index 1.
				broadcast("com.blerunning.ble.le.ACTION_DATA_AVAILABLE", characteristic);

				byte[] value = characteristic.getValue();
				
				if (value.length < 3) {
					Logger.e(TAG, "Error value.");
					return;
				}
				
				onValueGet(characteristic);
			}

			@Override
			public void onDeviceScan(BluetoothDevice device) {
				Intent intent = new Intent("com.blerunning.ble.ACTION_BLE_ON_DEVICE_SCAN");
				intent.putExtra("com.blerunning.ble.EXTRA_DATA_DEVICE_ADDRESS", device.getAddress());
				intent.putExtra("com.blerunning.ble.EXTRA_DATA_DEVICE_NAME", device.getName());
				broadcast(intent);
			}

			@Override
			public void onConnectStateChanged(BluetoothGatt gatt, int status, int newState) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					isConnected = true;
					Intent intent = new Intent("com.blerunning.ble.ACTION_GATT_CONNECTED");
					intent.putExtra("com.blerunning.ble.EXTRA_DATA_DEVICE_NAME", gatt.getDevice().getName());
					intent.putExtra("com.blerunning.ble.EXTRA_DATA_DEVICE_ADDRESS", gatt.getDevice().getAddress());
					sendBroadcast(intent);
					// The queue is cleared before the dispatcher starts, so commands left over
					// from an earlier link are not sent.
					arrayBlockingQueue.clear();
					startPollingInfo();
					startDispatchWriteCommand();
					Logger.i(TAG, "BLE Connected");
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					isConnected = false;
					broadcast("com.blerunning.ble.ACTION_GATT_DISCONNECTED");
					// Both timers stop and the queue is emptied, so no more commands are written
					// on the dropped link.
					stopPolling();
					stopDispatchWriteCommand();
					arrayBlockingQueue.clear();
					Logger.i(TAG, "BLE Disconnected");
				}
			}

			@Override
			public void onServiceDiscovered(BluetoothGatt gatt) {
				// Both characteristics are required; if either is missing, setCharacteristics has
				// already broadcast ACTION_ON_DEVICE_NOT_FOUND_SERVICE.
				if (!setCharacteristics(gatt)) gatt.disconnect();
				else broadcast("com.blerunning.ble.le.ACTION_GATT_SERVICES_DISCOVERED");
			}

			@Override
			public void onRssiChanged(BluetoothGatt gatt, int rssi) {

			}

			@Override
			public void onDescriptorWrite(BluetoothGatt gatt,
					BluetoothGattDescriptor descriptor) {

			}
		};
	}

	public Boolean getIsConnected() {
		return isConnected;
	}

	// 根据返回的数据的数据类型落击碎返回不同的action
	private void onValueGet(BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		Logger.i(TAG, value.toString());
		// Index 1 is the message type; for example, a value with 0x52 at index 1 goes out as
		// ACTION_ON_DEVICE_DATA_GET, and any other type is not routed.
		switch (value[1]) {
		case 0x50:
			broadcast(ACTION_ON_DEVICE_INFORMATION_GET, characteristic.getValue());
			break;
		case 0x51:
			broadcast(ACTION_ON_DEVICE_STATUS_GET, characteristic.getValue());
			break;
		case 0x52:
			broadcast(ACTION_ON_DEVICE_DATA_GET, characteristic.getValue());
			break;
		case 0x53:
			broadcast(ACTION_ON_DEVICE_CONTROL_GET, characteristic.getValue());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each byte becomes two uppercase hex digits, high nibble first; masking with 0xFF maps
	 * negative bytes into 0–255, so -1 gives "FF" and 0x5A gives "5A"; an empty array gives "".
	 */
	static public String bytesToHex(byte[] bytes) {  
		 char[] hexChars = new char[bytes.length * 2];  
		 for ( int j = 0; j < bytes.length; j++ ) {  
		 int v = bytes[j] & 0xFF;  
		 hexChars[j * 2] = hexArray[v >>> 4];  
		 hexChars[j * 2 + 1] = hexArray[v & 0x0F];  
			 }  
		 return new String(hexChars);  
	}

	private boolean setCharacteristics(BluetoothGatt gatt) {
		boolean isFoundCommand = false;
		boolean isFoundReceivedCommand = false;
		boolean result = true;

		List<BluetoothGattService> gattServices = gatt.getServices();

		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				// Matching is done on the UUID's string form, ignoring case; if several services
				// expose the same UUID, the last one found is kept.
				if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(GattAttributes.UUID_COMMAND)) {
					commandCharacteristic = gattCharacteristic;
					isFoundCommand = true;
				}

				if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(GattAttributes.UUID_RECEIVE)) {
					receiveCharacteristic = gattCharacteristic;
					// Notifications are turned on as soon as the characteristic is found, so
					// replies reach onCharacteristicChanged.
					setCharacteristicNotification(receiveCharacteristic, true);
					isFoundReceivedCommand = true;
				}
			}
		}

		if (!isFoundCommand || !isFoundReceivedCommand) {
			broadcast(new Intent(ACTION_ON_DEVICE_NOT_FOUND_SERVICE));
			result = false;
		}

		return result;
	}

	/**
	 * Turns on notifications for the command characteristic; if discovery has not set it, it only
	 * logs.
	 */
	private void enableCommandChannel() {
		if (commandCharacteristic == null) {
			Logger.e(TAG, "Command characteristic is null!");
			return;
		}

		setCharacteristicNotification(commandCharacteristic, true);

	}

	private void writeCommandIntoQueue(byte[] command) {
		if (commandCharacteristic == null) {
			Logger.e(TAG, "Command characteristic is null!");
			return;
		}

		try {
			if(command[1] == 0x50 || command[1] == 0x51){//如果发送的是详细信息和状态信息行的命令则发着快速发送
				writeCommand(command);
			}else{
				// Other commands stay in FIFO order and leave one per dispatch tick; if the queue
				// is full, add throws, the catch below takes it, and the command is dropped.
				arrayBlockingQueue.add(command);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Called from the polling timer for immediate commands and from the dispatch timer for queued
	 * ones, so both paths share the service's monitor.
	 */
	private synchronized void writeCommand(byte[] command) {
		if (commandCharacteristic == null) {
			Logger.e(TAG, "Command characteristic is null!");
			return;
		}

		// The characteristic object is shared by the polling and dispatch threads, so its value is
		// set and written under one lock.
		commandCharacteristic.setValue(command);
		writeCharacteristic(commandCharacteristic);
	}
	
	/*** 协议指令调用接口 ***/

	public void requestDeviceInfromation() {
		writeCommandIntoQueue(BleRunningCommand.getCommandInfo());
		Logger.i(TAG, "Request Device Information!");
	}

	public void requestDeviceState() {
		writeCommandIntoQueue(BleRunningCommand.getCommandStatus());
	}

	public void requestDeviceControlWriteUser(long userId, byte targetRate, byte age, byte userWeight, byte userHeight) {
		writeCommandIntoQueue(BleRunningCommand.getCommandWriteUser(userId, targetRate, age, userWeight, userHeight));
	}
	
	public void requestDeviceControlStart(long id, byte mode, byte sectionNumber, int countDown) {
		writeCommandIntoQueue(BleRunningCommand.getCommandStart(id, mode, sectionNumber, countDown));
	}

	public void requestDeviceControlPause() {
		writeCommandIntoQueue(BleRunningCommand.getCommandPause());
	}

	public void requestDeviceControlRun(byte speed, byte incline) {
		writeCommandIntoQueue(BleRunningCommand.getCommandControlRun(speed, incline));
	}

	public void requestDeviceControlStop() {
		writeCommandIntoQueue(BleRunningCommand.getCommandStop());
	}

	public void requestDeviceControlSetSpeeds(byte speedStartSection, byte[] speeds) {
		writeCommandIntoQueue(BleRunningCommand.getCommandSetSpeeds(speedStartSection, speeds));
	}

	public void requestDeviceControlSetInclines(byte inclineStartSection, byte[] inclines) {
		writeCommandIntoQueue(BleRunningCommand.getCommandSetInclines(inclineStartSection, inclines));
	}

	public void requestDeviceDataSport() {
		writeCommandIntoQueue(BleRunningCommand.getCommandDataSport());
	}

	public void requestDeviceDataInfo(long id) {
		writeCommandIntoQueue(BleRunningCommand.getCommandDataInfo(id));
	}

	public void requestReadDeviceSpeedData(byte speedStartSection) {
		writeCommandIntoQueue(BleRunningCommand.getCommandDataReadSpeed(speedStartSection));
	}

	public void requestReadDeviceInclineData(byte inclineStartSection) {
		writeCommandIntoQueue(BleRunningCommand.getCommandDataReadIncline(inclineStartSection));
	}

	public void requestDeviceDataCache(int sequence) {
		writeCommandIntoQueue(BleRunningCommand.getCommandDataCache(sequence));
	}

	/*** 启动停止各种轮询 ***/

	public void startPolling() {
		// startPolling and startPollingInfo share one timer field, so starting either one cancels
		// the other.
		stopPolling();
		timerPolingDeviceState = new Timer();
		taskPolingDeviceState = new TimerTask() {
			@Override
			public void run() {
				requestDeviceState();
			}
		};
		// The first request runs at once, then every 300 ms, on the timer's own thread.
		timerPolingDeviceState.schedule(taskPolingDeviceState, 0, PERIOD_UPDATA_TIME);
	}

	public void startPollingInfo() {
		stopPolling();
		timerPolingDeviceState = new Timer();
		taskPolingDeviceState = new TimerTask() {
			@Override
			public void run() {
				requestDeviceInfromation();
			}
		};
		timerPolingDeviceState.schedule(taskPolingDeviceState, 0, PERIOD_UPDATA_TIME);
	}

	public void stopPolling() {
		// cancel stops future runs but lets a task that is already running finish; setting the
		// field to null makes a second stop do nothing.
		if (timerPolingDeviceState != null) timerPolingDeviceState.cancel();
		timerPolingDeviceState = null;
	}

	public void startDispatchWriteCommand() {
		stopDispatchWriteCommand();
		dispatchTimer = new Timer();
		dispatchTask = new TimerTask() {
			@Override
			public void run() {
				dispatchWriteCommand();
			}
		};
		// Each tick sends at most one queued command, the first one right away.
		dispatchTimer.schedule(dispatchTask, 0, DISPATCH_UPDATE_TIME);
	}

	public void stopDispatchWriteCommand() {
		if (dispatchTimer != null) dispatchTimer.cancel();
		dispatchTimer = null;
	}

	private void broadcast(String action, byte[] values) {
		final Intent intent = new Intent(action);
		intent.putExtra("com.blerunning.ble.EXTRA_DATA", values);
		sendBroadcast(intent);
	}

	private void broadcast(String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	private void broadcast(Intent intent) {
		sendBroadcast(intent);
	}

	/**
	 * The extra holds the bytes decoded as text, a newline, then each byte as two hex digits and a
	 * space; for example {0x41, 0x42} gives "AB\n41 42 ". A null or empty value sends the intent
	 * with no extra.
	 */
	private void broadcast(final String action, final BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(action);

		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data)
				stringBuilder.append(String.format("%02X ", byteChar));
			intent.putExtra("com.blerunning.ble.EXTRA_DATA", new String(data) + "\n" + stringBuilder.toString());
		}
		sendBroadcast(intent);
	}

	public void dispatchWriteCommand() {
		// If the queue empties between this check and remove, remove throws; the catch leaves
		// writebyte null, so nothing is sent on this tick.
		if (!arrayBlockingQueue.isEmpty()) {
			byte[] writebyte = null;
			try {
				writebyte = (byte[]) arrayBlockingQueue.remove();
			} catch (Exception e) {
			}

			if (writebyte != null) {
				Log.i(TAG, "Send Data: " + bytesToHex(writebyte) );
				writeCommand(writebyte);
			}
		}
	}
}
