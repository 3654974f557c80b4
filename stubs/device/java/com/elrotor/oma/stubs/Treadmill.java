/*
 * Stand-in for the treadmill (a device, so a plain stand-in): a BLE peripheral named SW-Treadmill,
 * put in range through Robolectric's Bluetooth shadows. It offers a service with the command
 * characteristic FFE1 and the receive characteristic FFE4, reads each frame the app writes and
 * answers on FFE4 from its own state, by the protocol in ../shared/PROJECT.md. Its clock moves only
 * when its host calls tick(), so a long run passes in moments.
 */
package com.elrotor.oma.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class Treadmill {
    public static final String NAME = "SW-Treadmill";
    public static final String ADDRESS = "00:11:22:AA:BB:CC";
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID COMMAND = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID RECEIVE = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int NORMAL = 0, STARTING = 2, RUNNING = 3, STOPPING = 4, ERROR = 5, SAFETY = 6, PAUSED = 8;

    /** What the treadmill can do, as its device info tells; its host may change them before connecting. */
    public int maxSpeed = 120, minSpeed = 10, maxIncline = 12, minIncline = 0, segments = 12;
    public boolean hrc = true;
    /** False leaves FFE4 out of the service, as on a device that is no such treadmill. */
    public boolean offersReceive = true;

    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic receive;
    private boolean inRange = true;
    private boolean connected;
    private boolean notifying;
    private long clock;
    private long lastAdvert = -1000;

    // the run
    private int state = NORMAL;
    private int code;
    private int mode;
    private int target;
    private int speed;
    private int incline;
    private int seconds;
    private double distance;
    private double calories;
    private double steps;
    private int heartRate;
    private int targetHeartRate = 110;
    private final byte[] speeds = new byte[24];
    private final byte[] inclines = new byte[24];
    private final StringBuilder log = new StringBuilder();

    public Treadmill() {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        receive = new BluetoothGattCharacteristic(RECEIVE, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        receive.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        if (offersReceive) {
            service.addCharacteristic(receive);
        }
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(receive);
        gatt = newGatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        // a device answers later than the call that asks it
        main.post(() -> {
            if (inRange) {
                shadow.notifyConnection(ADDRESS);
            }
        });
    }

    /** Passes the phone's GATT events on to the app, and hears the commands it writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == android.bluetooth.BluetoothProfile.STATE_CONNECTED;
            notifying &= connected;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue();
            app.onCharacteristicWrite(g, characteristic, status);
            if (COMMAND.equals(characteristic.getUuid()) && frame != null) {
                onCommand(frame.clone());
            }
        }
    }

    /** Each LE scan on the phone sees it about once a second while it is in range and free. */
    private void advertise() {
        if (inRange && !connected && clock - lastAdvert >= 1000) {
            lastAdvert = clock;
            for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
                // Each sighting reports a fixed signal strength of -60, whereas a real device's
                // signal strength varies with its distance from the phone.
                scan.onLeScan(device, -60, new byte[0]);
            }
        }
    }

    private synchronized void onCommand(byte[] frame) {
        if (frame.length < 5 || frame[0] != 0x02 || frame[frame.length - 1] != 0x03) {
            return;
        }
        byte xor = 0;
        for (int i = 1; i < frame.length - 2; i++) {
            xor ^= frame[i];
        }
        if (xor != frame[frame.length - 2]) {
            return;
        }
        log.append(String.format("%02X%02X ", frame[1], frame[2]));
        byte[] payload = Arrays.copyOfRange(frame, 3, frame.length - 2);
        int sub = frame[2];
        switch (frame[1]) {
            case 0x50:
                send(0x50, 0, maxSpeed, minSpeed, maxIncline, minIncline, hrc ? 1 : 0, segments);
                break;
            case 0x51:
                notify(status());
                break;
            case 0x52:
                if (sub == 0x02 || sub == 0x03) {
                    int start = payload[0] & 0xFF;
                    int[] values = new int[13];
                    values[0] = start;
                    for (int i = 0; i < 12; i++) {
                        values[i + 1] = (sub == 0x02 ? speeds : inclines)[Math.min(23, start + i)];
                    }
                    send(0x52, sub, values);
                }
                break;
            case 0x53:
                control(sub, payload);
                break;
            default:
                break;
        }
    }

    private void control(int sub, byte[] payload) {
        int b3 = 0;
        int b4 = 0;
        switch (sub) {
            case 0x00:
                targetHeartRate = payload[4] & 0xFF;
                break;
            case 0x01:
                if (state == PAUSED) {
                    state = RUNNING;
                } else if (state == NORMAL) {
                    begin(payload[4] & 0xFF, (payload[6] & 0xFF) | (payload[7] & 0xFF) << 8);
                }
                b3 = state == STARTING ? code : 0;
                b4 = mode;
                break;
            case 0x02:
                if (state == RUNNING) {
                    speed = Math.max(minSpeed, Math.min(maxSpeed, payload[0] & 0xFF));
                    incline = Math.max(minIncline, Math.min(maxIncline, payload[1]));
                }
                b3 = speed;
                b4 = incline;
                break;
            case 0x03:
                if (state == RUNNING || state == PAUSED || state == STARTING) {
                    state = STOPPING;
                }
                break;
            case 0x04:
            case 0x05:
                int start = payload[0] & 0xFF;
                System.arraycopy(payload, 1, sub == 0x04 ? speeds : inclines, Math.min(12, start), 12);
                b3 = start;
                b4 = payload[1];
                break;
            case 0x06:
                if (state == RUNNING) {
                    state = PAUSED;
                }
                break;
            default:
                return;
        }
        send(0x53, sub, b3, b4);
    }

    /** A run begins: three seconds of count down, then running at the lowest speed. */
    private void begin(int newMode, int countDown) {
        state = STARTING;
        code = 3;
        mode = newMode;
        target = countDown;
        seconds = 0;
        distance = 0;
        calories = 0;
        steps = 0;
        speed = 0;
        incline = 0;
    }

    /** The host's clock: this much time passes on the treadmill. */
    public synchronized void tick(long millis) {
        for (long end = clock + millis; clock < end; ) {
            clock = Math.min(end, (clock / 1000 + 1) * 1000);
            if (clock % 1000 == 0) {
                second();
            }
        }
        advertise();
    }

    private void second() {
        if (state == STARTING && --code == 0) {
            state = RUNNING;
            speed = minSpeed;
        } else if (state == RUNNING) {
            seconds++;
            distance += speed / 3600.0;
            calories += speed / 600.0;
            steps += speed / 40.0;
            if (left() <= 0 && mode != 0) {
                state = STOPPING;
            }
        }
        if (state == RUNNING) {
            if (mode == 5) {
                speed = Math.max(minSpeed, speeds[section() - 1]);
                incline = inclines[section() - 1];
            } else if (mode == 7) {
                speed = Math.max(minSpeed, Math.min(maxSpeed, speed + Integer.signum(targetHeartRate - heartRate)));
            }
            heartRate = 60 + speed * 3 / 4;
        }
    }

    /** In count-down modes: what is left of the time (s), distance (0.1 km) or calories. */
    private double left() {
        switch (mode) {
            case 2:
                return target - distance;
            case 3:
                return target - calories;
            default:
                return target * 60 - seconds;
        }
    }

    private int section() {
        int total = target * 60;
        return mode == 5 && total > 0 ? Math.min(segments, 1 + seconds * segments / total) : 1;
    }

    private byte[] status() {
        int shown = state;
        if (state == STOPPING) {
            state = NORMAL;
        }
        int time = mode == 1 || mode == 5 || mode == 7 ? (int) left() : seconds;
        int dist = mode == 2 ? (int) Math.ceil(left()) : (int) distance;
        int cal = mode == 3 ? (int) Math.ceil(left()) : (int) calories;
        byte[] status = {0x02, 0x51, (byte) shown, (byte) speed, (byte) incline, (byte) (time / 60), (byte) (time % 60),
                (byte) (dist >> 8), (byte) dist, (byte) (cal >> 8), (byte) cal, (byte) ((int) steps >> 8), (byte) steps,
                (byte) heartRate, (byte) section()};
        if (shown == STARTING || shown == ERROR) {
            status[3] = (byte) code;
        }
        if (shown == NORMAL) {
            mode = 0;
            speed = 0;
            incline = 0;
            heartRate = 0;
        }
        return status;
    }

    private void send(int command, int sub, int... values) {
        byte[] frame = new byte[values.length + 5];
        frame[0] = 0x02;
        frame[1] = (byte) command;
        frame[2] = (byte) sub;
        for (int i = 0; i < values.length; i++) {
            frame[i + 3] = (byte) values[i];
        }
        for (int i = 1; i < frame.length - 2; i++) {
            frame[frame.length - 2] ^= frame[i];
        }
        frame[frame.length - 1] = 0x03;
        notify(frame);
    }

    /** FFE4 tells the app, once it has turned notifications on, a moment after now. */
    private void notify(byte[] value) {
        main.post(() -> {
            if (connected && notifying) {
                receive.setValue(value);
                app.onCharacteristicChanged(gatt, receive, value);
            }
        });
    }

    /** Someone starts a run on the treadmill's own console; the app hears of it. */
    public synchronized void startOnConsole(int newMode, int countDown) {
        begin(newMode, countDown);
        byte[] packet = {0x02, 0x52, 0x01, 0, 0, 0, 1, 0, 0, 0, 0, (byte) newMode, (byte) segments, (byte) countDown,
                (byte) (countDown >> 8), 0, 0x03};
        for (int i = 1; i < 15; i++) {
            packet[15] ^= packet[i];
        }
        notify(packet);
    }

    /** Fills the program tables, as a program set on the console would. */
    public synchronized void setTables(int[] newSpeeds, int[] newInclines) {
        for (int i = 0; i < newSpeeds.length; i++) {
            speeds[i] = (byte) newSpeeds[i];
            inclines[i] = (byte) newInclines[i];
        }
    }

    public synchronized void raiseError(int errorCode) {
        state = ERROR;
        code = errorCode;
    }

    public synchronized void pullSafetyKey() {
        state = SAFETY;
    }

    /** The treadmill leaves the phone's range: the link drops and it is no longer found. */
    public void goOutOfRange() {
        inRange = false;
        if (gatt != null) {
            main.post(() -> shadowOf(gatt).notifyDisconnection(ADDRESS));
        }
    }

    /** The treadmill is back in the phone's range and can be linked again. */
    public void comeBackInRange() {
        inRange = true;
    }

    public synchronized int state() {
        return state;
    }

    public synchronized int speed() {
        return speed;
    }

    public synchronized int incline() {
        return incline;
    }

    public synchronized int mode() {
        return mode;
    }

    public synchronized int target() {
        return target;
    }

    public synchronized byte[] speeds() {
        return speeds.clone();
    }

    public synchronized byte[] inclines() {
        return inclines.clone();
    }

    /** Every command it has taken, as command and sub command in hex, e.g. "5301 5302 ". */
    public synchronized String commands() {
        return log.toString();
    }
}
