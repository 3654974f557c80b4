package com.elrotor.oma.ui;

/**
 * A treadmill as the device screen lists it.
 */
public class DeviceModel {
    public String name;
    public String address;
    public boolean isConnected;

    public DeviceModel(String name, String address, boolean isConnected) {
        this.name = name;
        this.address = address;
        this.isConnected = isConnected;
    }
}
