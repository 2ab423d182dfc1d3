/*
 * Drives each BLE connection for BLEService. On connect it registers the gatt and a write queue,
 * raises the MTU toward 512, discovers services, looks up the service and characteristics, and
 * enables notifications. Notifications are rebroadcast through BleCommands.broadcastManager, and
 * each write completion pops the queue and schedules the next step. On disconnect, all per-address
 * entries are dropped. Shared state lives in BLEService maps keyed by device address; only
 * mtuRetries belongs to this instance.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import com.bl.blelibrary.BLEService;

import java.util.concurrent.ConcurrentLinkedQueue;

import runnables.IndexedRunnable;
import util.BleUtils;

public final class GattCallback extends BluetoothGattCallback {

    public final BLEService service;

    /**
     * Counts the extra 512-byte MTU requests on this connection; it is reset to 0 on connect and
     * again when discovery starts.
     */
    public int mtuRetries = 0;

    public GattCallback(BLEService service) {
        super();
        this.service = service;
    }

    // 数据返回
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Any pending message 0 on messageHandler is cancelled as soon as data arrives, before the
        // bytes and the device address are dispatched.
        service.messageHandler.removeMessages(0);
        byte[] data = characteristic.getValue();
        String address = gatt.getDevice().getAddress();

        Intent bleMsg = new Intent("com.nokelock.y.ble_data");
        bleMsg.putExtra("com.nokelock.y.ble_data_byte", data);
        bleMsg.putExtra("com.nokelock.y.ble_device_mac", address);
        BleCommands.broadcastManager.dispatch(bleMsg);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        String address = gatt.getDevice().getAddress();
        // currentAddress is cleared on every completion, success or failure, before the next step
        // is scheduled.
        service.currentAddress = null;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BleUtils.log("BLEService", gatt.getDevice().getAddress() + "写入成功");
            ConcurrentLinkedQueue<byte[]> queue = service.writeQueues.get(address);
            if (queue != null) {
                // Only a successful write removes the head of this device's queue; a failed one
                // leaves it in place and increments the static retryCount.
                queue.poll();
            }
        } else {
            BLEService.retryCount++;
            BleUtils.log("BLEService", gatt.getDevice().getAddress() + "写入失败: " + status);
        }
        service.handler.postDelayed(new IndexedRunnable(this, 18), service.computeWriteDelay());
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // A status of 133 disconnects and closes this gatt and reconnects to service.device with a
        // fresh callback, whose mtuRetries starts again at 0; the newState branches below still run
        // for this call.
        if (status == 133) {
            gatt.disconnect();
            gatt.close();
            service.device.connectGatt(service, false, new GattCallback(service));
            BLEService.broadcastConnectionState(1, gatt.getDevice().getAddress());
        }
        String address = gatt.getDevice().getAddress();
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            BleUtils.log("BLEService", "GATT通信链接成功");
            // Later callbacks look up the gatt and the empty write queue registered here by
            // address; onMtuChanged and onServicesDiscovered do nothing useful if the gatt is
            // missing.
            BLEService.gatts.put(address, gatt);
            service.writeQueues.put(address, new ConcurrentLinkedQueue());
            BLEService.broadcastConnectionState(2, address);
            mtuRetries = 0;  // 重置 MTU 重试计数器
            // Negotiation continues in onMtuChanged, which then starts service discovery; state 3
            // is sent right after the request, not when it completes.
            gatt.requestMtu(512);  // 请求 MTU 变更
            BLEService.broadcastConnectionState(3, address);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            BleUtils.log("BLEService", "连接失败或者连接断开");
            BLEService.broadcastConnectionState(11, address);
            // This is captured before currentAddress is cleared, because the check near the end
            // still needs to know whether this device was mid-write.
            boolean isCurrentDisconnected = address.equals(service.currentAddress);
            if (isCurrentDisconnected) {
                BleUtils.log("BLEService", address + " 是正在写入的设备，但已断开。手动触发下一轮调度。");
                service.currentAddress = null;
            }

            BluetoothGatt gatt2 = BLEService.gatts.remove(address);
            if (gatt2 != null) {
                gatt2.close();
            }

            BLEService.gatts.remove(address);
            service.gattServices.remove(address);
            service.responseCharacteristics.remove(address);
            service.writeCharacteristics.remove(address);
            service.writeQueues.remove(address);
            BLEService.connectedDevices.remove(address);

            if (isCurrentDisconnected) {
                BleUtils.log("BLEService", "触发下一轮调度");
                // No write completion will arrive from a device that is gone, so the next round of
                // writes is started here instead.
                service.handler.post(new BleServiceRunnable(service, 1));
            }
            if (service.writeQueues.isEmpty()) {
                // The service stops once the last address's write queue has been removed, since
                // each connected device gets exactly one queue.
                service.stopSelf();
            }
        }
    }

    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        String address = gatt.getDevice().getAddress();
        BluetoothGatt gatt2 = BLEService.gatts.get(address);
        if (status == BluetoothGatt.GATT_SUCCESS && gatt2 != null) {
            Log.e("MTU change success = ", mtu + ",");
            // 如果实际 MTU 小于 512 且重试次数少于 3 次，则重试
            if (mtu < 512 && mtuRetries < 3) {
                mtuRetries++;
                gatt2.requestMtu(512);
            } else {
                // 达到最大重试次数或 MTU 大于或等于 512，开始发现服务
                mtuRetries = 0;  // 重置重试计数器
                gatt2.discoverServices();
            }
        } else {
            // A failed negotiation, or a gatt that is no longer registered, only logs, so service
            // discovery is never started from this path.
            Log.e("MTU change fail!", ",");
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        String address = gatt.getDevice().getAddress();
        BluetoothGatt gatt2 = BLEService.gatts.get(address);
        BleUtils.log("BLEService", "===搜到设备服务===");
        if (status == BluetoothGatt.GATT_SUCCESS && gatt2 != null) {
            BleUtils.log("BLEService", "===找到设备服务，开始链接===");
            // gattServices holds the service found under serviceUuid. Each later lookup
            // stops with its own state code (8, 9 or 10) when the step before it returned null.
            service.gattServices.put(address, gatt2.getService(service.serviceUuid));
            if (service.gattServices.get(address) == null) {
                BleUtils.log("BLEService", "===设备链接失败，结束操作===");
                BLEService.broadcastConnectionState(8, address);
                return;
            }
            BleUtils.log("BLEService", "===设备链接成功===");
            BLEService.broadcastConnectionState(4, address);
            BleUtils.log("BLEService", "===获取命令响应和写入Character===");
            BLEService.broadcastConnectionState(5, address);
            BluetoothGattService service2 = service.gattServices.get(address);
            // The write characteristic is kept in writeCharacteristics and the response one in
            // responseCharacteristics; notifications are enabled on the latter.
            service.writeCharacteristics.put(address, service2.getCharacteristic(service.writeCharacteristicUuid));
            if (service.writeCharacteristics.get(address) == null) {
                BleUtils.log("BLEService", "===获取写入Character失败，程序结束===");
                BLEService.broadcastConnectionState(9, address);
                return;
            }
            BleUtils.log("BLEService", "===获取写入Character成功===");
            BLEService.broadcastConnectionState(6, address);
            service.responseCharacteristics.put(address, service.gattServices.get(address).getCharacteristic(service.responseCharacteristicUuid));
            if (service.responseCharacteristics.get(address) == null) {
                BLEService.broadcastConnectionState(10, address);
                BleUtils.log("BLEService", "===获取响应Character失败，程序结束===");
                return;
            }
            BleUtils.log("BLEService", "===获取响应Character成功===");
            BluetoothGattCharacteristic characteristic = service.responseCharacteristics.get(address);
            if (characteristic != null) {
                String address2 = gatt2.getDevice().getAddress();
                BluetoothGatt gatt3 = BLEService.gatts.get(address2);
                gatt2.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(service.descriptorUuid);
                // The descriptor write needs both the descriptor under descriptorUuid and a
                // registered gatt, but setCharacteristicNotification runs even when either is
                // missing.
                if (descriptor != null && gatt3 != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt3.writeDescriptor(descriptor);
                }
                BleUtils.log("BLEService", "=== enableNotification isWriting = true ===");
                BLEService.broadcastConnectionState(7, address2);
            }
        } else {
            BleUtils.log("BLEService", "===未发现设备服务===");
        }
        super.onServicesDiscovered(gatt, status);
    }
}
