/*
 * Android service that opens GATT connections to BLE devices by MAC address and sends each device
 * a queue of byte frames through characteristic writes. onStartCommand opens or drops a
 * connection, and connection state and write progress go out as intents through
 * BleCommands.broadcastManager. Writes are paced on the main-thread handler: dispatchNext picks
 * the next device with work in round-robin order and calls writeNext. writeNext writes the head frame of
 * that device's queue and, on failure, posts a retry delayed by computeWriteDelay. The static maps
 * and set are shared by every instance and are emptied in onDestroy.
 */
package com.bl.blelibrary;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.ble.BleCommands;
import app.ble.BleMessageHandler;
import app.ble.BleServiceRunnable;
import app.ble.GattCallback;
import app.camera.DispatchTask;

import codec.ByteConverter;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import receivers.ActionReceiver;

import util.BleUtils;

@SuppressLint({"MissingPermission"})
public class BLEService extends Service {
    public ActionReceiver commandReceiver;
    public BluetoothDevice device;
    // Open GATT connections keyed by MAC address; static, so all instances share one map.
    public static final ConcurrentHashMap<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    // Denominator for the progress percentage in writeNext; it must hold the full transfer size
    // before counter-carrying frames are written.
    public static int totalBytes = 0;
    // Count of consecutive failed writes; dispatchNext resets it to 0 each time it picks a device,
    // and writeNext compares it against 10.
    public static long retryCount = 0;
    // While set, computeWriteDelay returns a fixed 75 ms whatever the queues hold.
    public static volatile boolean slowPacing = false;
    public static final Set<String> connectedDevices = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final UUID serviceUuid;
    public final UUID writeCharacteristicUuid;
    public final UUID responseCharacteristicUuid;
    public final UUID descriptorUuid;
    // GattCallback stores each lookup before checking it for null, so these maps accept null values.
    public final Map<String, BluetoothGattService> gattServices = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, BluetoothGattCharacteristic> responseCharacteristics = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, BluetoothGattCharacteristic> writeCharacteristics = Collections.synchronizedMap(new HashMap<>());
    // Bound to the main looper, so retries and rescheduling run on the main thread; delays are in
    // milliseconds.
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ByteConverter progressCalculator = new ByteConverter(22);
    // Pending frames per address; writeNext reads the head with peek and never removes it.
    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<byte[]>> writeQueues = new ConcurrentHashMap<>();
    public final AtomicBoolean scheduling = new AtomicBoolean(false);
    // Address whose write was last started; reset to null when writeCharacteristic returns false.
    public volatile String currentAddress = null;
    // Position in the key snapshot taken by dispatchNext; it is kept between calls, so each search
    // resumes after the device last served.
    public volatile int roundRobinIndex = 0;
    public final BleMessageHandler messageHandler = new BleMessageHandler();

    public BLEService() {
        serviceUuid = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
        writeCharacteristicUuid = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
        responseCharacteristicUuid = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
        descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

    // Sends the numeric state and the MAC address as extras on one action; writeNext reuses the
    // same action with state 15 plus a progress extra.
    public static void broadcastConnectionState(int state, String address) {
        BleUtils.log("--------------------", address + "当前状态" + state);
        Intent i = new Intent("com.nokelock.y.ble_connect_state_change");
        i.putExtra("com.nokelock.y.ble_connect_state", state);
        i.putExtra("com.nokelock.y.ble_device_mac", address);
        BleCommands.broadcastManager.dispatch(i);
    }

    // Returns a delay in milliseconds. Only devices with a non-empty queue count as active, and if
    // none of them is in connectedDevices the delay is 0. Otherwise it is ceil((38 - 8n) / n)
    // clamped at 0 for n active devices: n = 1 gives 30, n = 2 gives 11, n = 3 gives ceil(4.67) =
    // 5, and n = 5 gives ceil(-0.4) = 0.
    public final int computeWriteDelay() {
        if (slowPacing) return 75;
        if (connectedDevices.isEmpty()) return 0;
        int activeDevicesSize = 0;
        boolean allDisconnect = true;
        for (Map.Entry<String, ConcurrentLinkedQueue<byte[]>> entry : writeQueues.entrySet()) {
            String address = entry.getKey();
            ConcurrentLinkedQueue<byte[]> queue = entry.getValue();
            if (!queue.isEmpty()) {
                if (connectedDevices.contains(address)) {
                    allDisconnect = false;
                }
                activeDevicesSize++;
            }
        }
        if (allDisconnect) return 0;
        if (activeDevicesSize == 0) return 0;
        return Math.max((int) Math.ceil((38.0 - (activeDevicesSize * 8)) / activeDevicesSize), 0);
    }

    // Writes the head frame of the device's queue. When the device has no gatt, characteristic or
    // pending frame, it hands over to dispatchNext, which only picks devices that pass these same
    // checks.
    public final void writeNext(String address) {
        BluetoothGatt gatt = gatts.get(address);
        ConcurrentLinkedQueue<byte[]> writeQueue = writeQueues.get(address);
        BluetoothGattCharacteristic characteristic = this.writeCharacteristics.get(address);
        if (writeQueue != null && !writeQueue.isEmpty() && characteristic != null && gatt != null) {
            byte[] bytes = writeQueue.peek();
            // Only frames longer than 2 bytes that start with -122 then 0 trigger a progress
            // broadcast; for a 3-byte frame, Arrays.copyOfRange pads the missing low counter byte
            // with 0.
            if (bytes != null && bytes.length > 2 && bytes[0] == -122 && bytes[1] == 0) {
                // Bytes 2..3 hold the big-endian count of bytes already sent.
                byte[] counterBytes = Arrays.copyOfRange(bytes, 2, 4);
                long counter = 0L;
                // Masking with 0xff keeps each byte unsigned: counter bytes 0x01 and 0x2C give (1
                // << 8) + 44 = 300.
                for (int i = 0; i < counterBytes.length; i++) {
                    int shift = (counterBytes.length - 1 - i) * 8;
                    counter += (long) (shift == 0 ? counterBytes[i] & 0xff : (counterBytes[i] & 0xff) << shift);
                }
                // Rounds counter / totalBytes * 100 through %.0f: 300 of 1200 gives 25.0,
                // formatted as "25" and parsed back to 25; Locale.US keeps the digits in a form
                // Double.parseDouble accepts.
                int progress = (int) Double.parseDouble(String.format(Locale.US, "%.0f",
                        (double) (int) counter / totalBytes * 100.0));
                Intent i2 = new Intent("com.nokelock.y.ble_connect_state_change");
                i2.putExtra("com.nokelock.y.ble_connect_state", 15);
                i2.putExtra("com.nokelock.y.ble_device_mac", address);
                i2.putExtra("com.nokelock.y.ble_device_progress", progress);
                BleCommands.broadcastManager.dispatch(i2);
            }
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            characteristic.setValue(bytes);
            currentAddress = address;
            // A false result means the write was not started, and the frame stays at the head of
            // the queue for a later attempt.
            boolean success = gatt.writeCharacteristic(characteristic);
            if (!success) {
                currentAddress = null;
                // The retry branch stops on the 12th consecutive failure, because the count starts
                // at 0 and must exceed 10. It then posts BleServiceRunnable(this, 0) after the
                // current delay and stops the service if no queues remain.
                if (retryCount > 10) {
                    BleUtils.log("BLEService", "触发下一轮调度");
                    handler.postDelayed(new BleServiceRunnable(this, 0), computeWriteDelay());
                    if (writeQueues.isEmpty()) {
                        stopSelf();
                        return;
                    }
                } else {
                    retryCount++;
                    BleUtils.log("BLEService", "===发送失败===" + retryCount);
                    // retryCount is not reset here, so failures keep adding up until dispatchNext
                    // next picks a device.
                    handler.postDelayed(new DispatchTask(20, this, address), computeWriteDelay());
                }
                return;
            }
            return;
        }
        dispatchNext();
    }

    // Picks the next device with pending writes in round-robin order.
    public final void dispatchNext() {
        boolean found;
        String candidate = null;
        if (writeQueues.isEmpty()) {
            found = false;
        } else {
            // Works on a snapshot of the keys, and ConcurrentHashMap keeps no fixed key order, so
            // the device the index points at can change when keys are added or removed.
            String[] keys = writeQueues.keySet().toArray(new String[0]);
            for (int i = 0; i < keys.length; i++) {
                // The index wraps inside the loop, also when the key set has shrunk. With keys [A,
                // B, C] and index 1, B is checked first (index 2), then C (index 3), then the
                // index wraps and A is checked (index 1).
                if (roundRobinIndex >= keys.length) roundRobinIndex = 0;
                String mac = keys[roundRobinIndex];
                ConcurrentLinkedQueue<byte[]> queue = writeQueues.get(mac);
                roundRobinIndex++;
                // A device qualifies only with pending frames, a stored gatt and a stored
                // characteristic, which is what writeNext requires.
                if (queue != null && !queue.isEmpty() && gatts.containsKey(mac) && writeCharacteristics.containsKey(mac)) {
                    candidate = mac;
                    break;
                }
            }
            found = candidate != null;
        }
        if (found) {
            // A newly chosen device starts with a fresh failure count.
            retryCount = 0;
            writeNext(candidate);
            return;
        }
        BleUtils.log("BLEService", "all empty");
        // With no candidate, nothing is written or posted and the scheduling flag is cleared.
        scheduling.set(false);
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        // The command receiver stays registered for the service's lifetime and is unregistered in
        // onDestroy.
        this.commandReceiver = new ActionReceiver(this, 2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.commandReceiver, new IntentFilter("com.nokelock.y.ble_cmd"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.commandReceiver, new IntentFilter("com.nokelock.y.ble_cmd"));
        }
    }

    @Override // android.app.Service
    public final void onDestroy() {
        super.onDestroy();
        BleUtils.log("BLEService", "BluetoothService onDestroy");
        if (this.commandReceiver != null) {
            unregisterReceiver(this.commandReceiver);
        }
        this.scheduling.set(false);
        for (String address : gatts.keySet()) {
            BluetoothGatt gatt = gatts.get(address);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            // State 11 is broadcast for every stored address, even when its gatt was null.
            broadcastConnectionState(11, address);
        }
        gatts.clear();
        this.writeQueues.clear();
        this.gattServices.clear();
        this.responseCharacteristics.clear();
        this.writeCharacteristics.clear();
        connectedDevices.clear();
        this.messageHandler.removeMessages(0);
        this.roundRobinIndex = 0;
        try {
            for (String address2 : gatts.keySet()) {
                BluetoothGatt gatt2 = gatts.get(address2);
                if (gatt2 != null) {
                    // getMethod throws NoSuchMethodException rather than returning null; that
                    // error and any invocation failure end in the catch and are only logged.
                    Method localMethod = gatt2.getClass().getMethod("refresh", new Class[0]);
                    if (localMethod != null) {
                        ((Boolean) localMethod.invoke(gatt2, new Object[0])).booleanValue();
                    }
                }
            }
        } catch (Exception ignored) {
            BleUtils.log("#############", "An exception occured while refreshing device");
        }
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String address;
        if (intent != null) {
            BleUtils.log("BLEService", "onStartCommand");
            // A disconnect request only calls disconnect; the gatt is neither closed nor removed
            // from gatts here.
            if ("ACTION_DISCONNECT_DEVICE".equals(intent.getAction())) {
                String address2 = intent.getStringExtra("DEVICE_ADDRESS");
                if (address2 != null) {
                    BluetoothGatt gatt = gatts.get(address2);
                    if (gatt != null) {
                        gatt.disconnect();
                    }
                }
            } else {
                this.device = intent.getParcelableExtra("CONNECT_DEVICE");
                // A connection is opened only when no gatt is stored for the address, so repeated
                // start intents for a known device do nothing. connectGatt runs with autoConnect
                // false, and state 1 is broadcast at once.
                if (this.device != null && gatts.get(this.device.getAddress()) == null) {
                    BleUtils.log("BLEService", "mBluetoothGatt == null");
                    address = this.device.getAddress();
                    this.device.connectGatt(this, false, new GattCallback(this));
                    broadcastConnectionState(1, address);
                }
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the check
        // above turns into a no-op.
        return START_STICKY;
    }
}
