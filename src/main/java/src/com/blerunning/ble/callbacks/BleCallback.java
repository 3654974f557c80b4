/*
 * Interface for Bluetooth LE events: connection state changes, service discovery, characteristic
 * reads, writes and changes, descriptor writes, signal strength, and devices found by scanning.
 */
package src.com.blerunning.ble.callbacks;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface BleCallback {
    void onConnectStateChanged(BluetoothGatt gatt, int status, int newState);

    void onServiceDiscovered(BluetoothGatt gatt);

    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor);

    void onRssiChanged(BluetoothGatt gatt, int rssi);
    /**
     * Unlike the other methods, this one receives a BluetoothDevice rather than a BluetoothGatt
     * handle.
     */
    void onDeviceScan(BluetoothDevice bluetoothDevice);
}
