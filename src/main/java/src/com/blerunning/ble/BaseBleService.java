/*
 * A bound service that owns the Bluetooth adapter, the LE scan and at most one GATT connection. A
 * client binds through LocalBinder, sets a BleCallback, calls initialize() to start scanning, then
 * connect(address). mGattCallback records the connection state and forwards each GATT event to the
 * BleCallback, starting service discovery as soon as a link is up. mConnectionState, set by that
 * callback, is what getConnectedDevice reads.
 */
package src.com.blerunning.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import src.com.blerunning.ble.callbacks.BleCallback;
import src.com.blerunning.utils.Logger;

/**
 * Holds the Bluetooth adapter and one GATT link. Every GATT event and every device found by the LE
 * scan is handed to the BleCallback; services are discovered as soon as the link is up.
 */
public class BaseBleService extends Service {
    private static final String TAG = BaseBleService.class.getSimpleName();
    /**
     * The standard client characteristic configuration descriptor, the one a device uses to turn
     * notifications on or off.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    /**
     * Null until setCallBack; every forward checks for null, so events that arrive earlier are
     * dropped.
     */
    private BleCallback mCallBack;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    /**
     * Starts disconnected and is changed only by onConnectionStateChange.
     */
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * Hands back the service object itself, which only works for binding within the same process.
     */
    public class LocalBinder extends Binder {
        public BaseBleService getService() {
            return BaseBleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setCallBack(BleCallback callBack) {
        mCallBack = callBack;
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Every scan result is forwarded unfiltered, so the same device can be reported many
            // times.
            if (mCallBack != null) {
                mCallBack.onDeviceScan(device);
            }
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Stored before forwarding, so a callback that calls getConnectedDevice sees the new
            // state.
            mConnectionState = newState;
            if (mCallBack != null) {
                mCallBack.onConnectStateChanged(gatt, status, newState);
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery results arrive in onServicesDiscovered; the boolean returned here is
                // only logged.
                Logger.i(TAG, "Discovering services: " + gatt.discoverServices());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is not forwarded, so the callback never hears of it.
            if (status == BluetoothGatt.GATT_SUCCESS && mCallBack != null) {
                mCallBack.onServiceDiscovered(gatt);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Failed reads are dropped, while writes, descriptor writes and RSSI reads below are
            // forwarded whatever their status.
            if (status == BluetoothGatt.GATT_SUCCESS && mCallBack != null) {
                mCallBack.onCharacteristicRead(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mCallBack != null) {
                mCallBack.onCharacteristicWrite(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (mCallBack != null) {
                mCallBack.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (mCallBack != null) {
                mCallBack.onDescriptorWrite(gatt, descriptor);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (mCallBack != null) {
                mCallBack.onRssiChanged(gatt, rssi);
            }
        }
    };

    /**
     * Finds the adapter and starts the LE scan. False when the phone has no Bluetooth adapter.
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        // Stopping first means a repeated initialize restarts the scan instead of registering the
        // same callback twice.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        return true;
    }

    /**
     * Connects to the device at this address; the result arrives in onConnectStateChanged. The same
     * address reuses its GATT link.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Logger.e(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // The same address with an existing GATT object reconnects on that object, for example
        // after disconnect().
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        if (mBluetoothGatt != null) {
            // The old link is closed before another device is opened, so at most one GATT object
            // is held.
            mBluetoothGatt.close();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // autoConnect is false, so this is a direct connection attempt; its outcome comes back
        // through onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // The GATT object is kept after disconnecting, so a later connect to the same address
            // can reuse it.
            mBluetoothGatt.disconnect();
        }
    }

    public List<BluetoothDevice> getConnectedDevice() {
        List<BluetoothDevice> devices = new ArrayList<>();
        // Holds at most one device, and is empty unless the last reported state was connected.
        if (mBluetoothGatt != null && mConnectionState == BluetoothProfile.STATE_CONNECTED) {
            devices.add(mBluetoothGatt.getDevice());
        }
        return devices;
    }

    /**
     * Turns notifications on or off, on the phone and on the device (its 0x2902 descriptor).
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null) {
            return;
        }
        // Enabling locally only routes notifications to the phone; the descriptor write below
        // tells the device to send them.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // A characteristic without this descriptor is enabled only on the phone.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // Completion is reported through onDescriptorWrite.
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt != null) {
            // The caller must set the characteristic's value first; the result comes back through
            // onCharacteristicWrite.
            mBluetoothGatt.writeCharacteristic(characteristic);
        }
    }
}
