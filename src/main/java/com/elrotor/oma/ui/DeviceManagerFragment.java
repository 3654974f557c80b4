/*
 * Lists the connected treadmill first, then scanned ones, and connects or disconnects them on tap.
 * The receiver collects scan broadcasts whose names pass the filter into mScannedDevices.
 * updateDeviceList merges these with the host activity's connected list. The receiver is
 * registered in onResume and removed in onPause, so broadcasts are heard only while the screen is
 * active. A tap only asks the BaseBleActivity to act; the list changes when the resulting GATT
 * broadcast arrives and triggers another rebuild.
 */
package com.elrotor.oma.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.oma.R;
import com.elrotor.oma.utils.Constant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import src.com.blerunning.activity.BaseBleActivity;

/**
 * Lists the connected treadmill and the ones the scan finds. A tap connects to a found one; a tap
 * on the connected one drops the link.
 */
public class DeviceManagerFragment extends ListFragment {

    /**
     * Keyed by address, so a device reported many times by the scan appears once, and a
     * LinkedHashMap keeps the order of first sighting.
     */
    private final Map<String, String> mScannedDevices = new LinkedHashMap<>();
    private DeviceAdapter mAdapter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connect and disconnect broadcasts skip this branch and just rebuild the list.
            if ("com.blerunning.ble.ACTION_BLE_ON_DEVICE_SCAN".equals(intent.getAction())) {
                String name = intent.getStringExtra("com.blerunning.ble.EXTRA_DATA_DEVICE_NAME");
                // Only the device name is lowercased before the contains test; unnamed devices are
                // dropped.
                if (name != null && name.toLowerCase().contains(Constant.s_DeviceNameFilter)) {
                    mScannedDevices.put(intent.getStringExtra("com.blerunning.ble.EXTRA_DATA_DEVICE_ADDRESS"), name);
                }
            }
            // Runs for every action the filter admits, so connection changes move a device between
            // its connected and scanned rows.
            updateDeviceList();
        }
    };

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new DeviceAdapter(getActivity());
        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.blerunning.ble.ACTION_BLE_ON_DEVICE_SCAN");
        filter.addAction("com.blerunning.ble.ACTION_GATT_CONNECTED");
        filter.addAction("com.blerunning.ble.ACTION_GATT_DISCONNECTED");
        getActivity().registerReceiver(mReceiver, filter);
        // Rebuilt on resume because broadcasts sent while paused were not received.
        updateDeviceList();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, pairing the registration done in onResume.
        getActivity().unregisterReceiver(mReceiver);
        super.onPause();
    }

    private void updateDeviceList() {
        List<DeviceModel> devices = new ArrayList<>();
        // The host must be a BaseBleActivity; a null list is treated as no connected device.
        List<DeviceModel> connected = ((BaseBleActivity) getActivity()).getConnectedDeviceList();
        if (connected != null) {
            devices.addAll(connected);
        }
        // A scanned device whose address matches a connected one is skipped; with A connected and
        // A and B scanned, the rows are A (connected), then B.
        for (Map.Entry<String, String> device : mScannedDevices.entrySet()) {
            boolean isConnected = false;
            for (DeviceModel model : devices) {
                // The |= keeps true once any connected device matches.
                isConnected |= model.address.equals(device.getKey());
            }
            if (!isConnected) {
                devices.add(new DeviceModel(device.getValue(), device.getKey(), false));
            }
        }
        mAdapter.clear();
        mAdapter.addAll(devices);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        DeviceModel device = mAdapter.getItem(position);
        BaseBleActivity activity = (BaseBleActivity) getActivity();
        // A connected row disconnects without naming an address; any other row connects by its
        // address.
        if (device.isConnected) {
            activity.disconnectDevice();
        } else {
            activity.connectToDevice(device.address);
        }
    }

    private static class DeviceAdapter extends ArrayAdapter<DeviceModel> {
        DeviceAdapter(Context context) {
            // The resource id -1 is never inflated, because getView supplies its own layout.
            super(context, -1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.common_cell_layout, parent, false);
            DeviceModel device = getItem(position);
            ((ImageView) rowView.findViewById(R.id.commonIcon)).setImageResource(R.drawable.nav_device);
            // Name, address and, when connected, the connected label, each on its own line.
            String text = device.name + "\n" + device.address;
            if (device.isConnected) {
                text += "\n" + getContext().getString(R.string.device_connected);
            }
            ((TextView) rowView.findViewById(R.id.detailText)).setText(text);
            return rowView;
        }
    }
}
