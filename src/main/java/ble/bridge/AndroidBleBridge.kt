/*
 * Bridges a method channel and an event channel to an Android BLE service. Method calls start and
 * stop LE scans, connect, disconnect and send image bytes. Scan results and state changes go back
 * as typed events. Each scan fills devicesByMac, which seenMacs keeps to one entry per MAC per
 * scan, which is re-sorted by signal strength, and which buildDeviceList turns into plain maps for
 * every update. All events pass through sendEvent, which drops them until a listener attaches and
 * otherwise posts them to the main looper.
 */
package ble.bridge

import invocation.MethodCall
import channel.MethodChannel
import channel.ScanTimeoutTask
import startup.ReadyTask
import reply.Result
import plugin.EventChannel
import plugin.EventSink
import plugin.MethodCallHandler
import plugin.StreamHandler
import transfer.ImageTransferTask
import scan.ScanHolder
import messaging.BinaryMessenger
import app.ble.BleCommands
import app.ble.BleEventReceiver
import ble.device.DeviceBean
import scanner.LeScanForwarder
import util.BleUtils
import tasks.TaskRunnable
import broadcast.BroadcastManager
import compat.PermissionCompat
import com.bl.blelibrary.BLEService
import com.example.photo_face.MainActivity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * One instance handles channel calls, event listening and legacy LE scan callbacks, so all scan
 * and connection state lives here.
 */
class AndroidBleBridge(
    activity: MainActivity,
    messenger: BinaryMessenger,
) : MethodCallHandler, StreamHandler, BluetoothAdapter.LeScanCallback {
    val activity: Activity = activity
    val methodChannel = MethodChannel(messenger, "photo_face/android_ble_bridge")
    val eventChannel = EventChannel(messenger, "photo_face/android_ble_bridge/events")
    /**
     * Main-looper handler that runs event delivery, the ready task and the scan timeout.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * A single thread runs image transfers one at a time off the main thread, so a second
     * sendImageBytes waits in line behind the first.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Null until onListen and again after onCancel; while it is null, sendEvent discards events
     * instead of buffering them.
     */
    var eventSink: EventSink? = null
    var isScanning = false
    /**
     * Keyed by MAC address. Its insertion order is also the display order, which sortDevices
     * rebuilds by descending RSSI after each accepted result.
     */
    val devicesByMac = linkedMapOf<String, DeviceBean>()
    /**
     * MACs already handled in the current scan, including unnamed ones that were rejected, so each
     * device is processed once per scan; cleared at every startScan.
     */
    val seenMacs = linkedSetOf<String>()
    val pendingImageBytes = linkedMapOf<String, ByteArray>()
    /**
     * Posted ten seconds after a scan starts and removed by stopScan, so a manual stop cancels the
     * pending timeout.
     */
    val scanTimeoutTask = ScanTimeoutTask(this, 21)
    val readyTask = ReadyTask(this, 19)

    init {
        methodChannel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(this)

        val app = activity.application
        // The SDK authentication runs on its own thread and reports through the flag array
        val latch = CountDownLatch(1)
        // A single-element array lets the worker thread write its outcome where the constructor
        // can read it after the latch.
        val authResult = booleanArrayOf(false)
        Thread(TaskRunnable(authResult, app, latch, 8)).start()

        // BleCommands needs the context and broadcast manager before the receivers below are
        // registered through broadcastManager.
        BleCommands.appContext = app
        BleCommands.broadcastManager = BroadcastManager.getInstance(app)
        // The manufacturer/brand check is wrapped in try, so any failure to read the build fields
        // yields false; null fields compare as empty strings.
        val isHuawei = try {
            "HUAWEI".equals(Build.MANUFACTURER ?: "", ignoreCase = true) ||
                    "HUAWEI".equals(Build.BRAND ?: "", ignoreCase = true)
        } catch (e: Exception) {
            false
        }
        BLEService.slowPacing = isHuawei

        try {
            // Blocks the constructing thread for up to six seconds. A timeout leaves the flag
            // false and is handled like a failed result: it is only logged, and construction goes
            // on either way.
            latch.await(6L, TimeUnit.SECONDS)
            if (!authResult[0]) {
                Log.e("SDK AUTH", "Authentication failed.")
            }
        } catch (e: InterruptedException) {
            // Restores the interrupt flag so code further up can still see the interruption.
            Thread.currentThread().interrupt()
            Log.e("SDK AUTH", "Authentication wait interrupted.")
        }

        // Two instances of the same receiver class, built with different mode values, listen for
        // the data and the connection-state broadcasts; each is stored against the activity in
        // BleCommands.
        val dataReceiver = BleEventReceiver(this, 0)
        BleCommands.broadcastManager.registerReceiver(dataReceiver, IntentFilter("com.nokelock.y.ble_data"))
        BleCommands.dataReceivers[this.activity] = dataReceiver
        val stateReceiver = BleEventReceiver(this, 1)
        BleCommands.broadcastManager.registerReceiver(stateReceiver, IntentFilter("com.nokelock.y.ble_connect_state_change"))
        BleCommands.stateReceivers[this.activity] = stateReceiver

        // Posted rather than run directly, so the ready task executes on the main looper after the
        // constructor returns.
        handler.post(readyTask)
    }

    /**
     * Every branch answers result directly except sendImageBytes, which hands its Result to
     * ImageTransferTask instead.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.d("AndroidBleBridge", "onMethodCall: ${call.method}")
        when (call.method) {
            "startScan" -> {
                Log.d("AndroidBleBridge", "startScan requested")
                // Any running scan is stopped silently first, so a restart emits no scanState
                // false between the old scan and the new one.
                stopScan(emitEvent = false)

                if (!activity.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    Log.w("AndroidBleBridge", "Bluetooth LE not supported")
                    // Scan problems are reported as scanError events, not as errors on the call;
                    // the call itself still succeeds with null.
                    sendEvent(mapOf("message" to "Bluetooth LE is not supported on this device"), "scanError")
                    result.success(null)
                    return
                }

                val adapter = BluetoothAdapter.getDefaultAdapter()
                if (adapter != null && adapter.isEnabled) {
                    // Each scan starts with an empty device list and no remembered MACs.
                    seenMacs.clear()
                    devicesByMac.clear()
                    // isScanning is set before the start is attempted; only an exception in the
                    // block below rolls it back.
                    isScanning = true
                    sendEvent(mapOf("isScanning" to true), "scanState")

                    try {
                        Log.d("AndroidBleBridge", "calling BLEUtils.startLeScan")
                        if (BleUtils.authToken == null) {
                            Log.e("SDK AUTH", "Authentication failed.")
                        } else {
                            val scanAdapter = BluetoothAdapter.getDefaultAdapter()
                            // Without coarse location, the runtime permission is requested and no
                            // scan is started on this call.
                            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 123)
                            } else {
                                val forwarder = LeScanForwarder(this)
                                // The forwarder is kept in ScanHolder so stopScan can pass the
                                // same callback object to stopLeScan, which the platform matches
                                // by identity.
                                ScanHolder.callback = forwarder
                                scanAdapter.startLeScan(forwarder)
                            }
                        }
                    } catch (error: Exception) {
                        isScanning = false
                        Log.e("AndroidBleBridge", "BLEUtils.startLeScan failed", error)
                        sendEvent(
                            mapOf("message" to (error.message ?: "Failed to start Bluetooth scan")),
                            "scanError",
                        )
                        sendEvent(mapOf("isScanning" to false), "scanState")
                        result.success(null)
                        return
                    }

                    // The ten-second timeout is armed on every start path that did not throw;
                    // stopScan removes it.
                    handler.postDelayed(scanTimeoutTask, 10000)
                } else {
                    Log.w("AndroidBleBridge", "Bluetooth adapter unavailable or disabled")
                    sendEvent(mapOf("message" to "Bluetooth is turned off"), "scanError")
                }

                result.success(null)
            }

            "stopScan" -> {
                stopScan(emitEvent = true)
                result.success(null)
            }

            "getDevices" -> {
                // Connected flags are refreshed from the service first, so the returned list
                // reflects current connections.
                syncConnectedDevices()
                result.success(buildDeviceList())
            }

            "connect" -> {
                val mac = call.argument<String>("mac")
                // Only devices found by a scan can be connected; a MAC missing from devicesByMac,
                // or a null mac, yields device_not_found.
                val device = mac?.let { devicesByMac[it]?.device }
                if (device == null) {
                    result.error(null, "device_not_found", "No scanned device found for mac=$mac")
                    return
                }

                stopScan(emitEvent = false)

                // Every other MAC the service holds gets a disconnect request, so connecting one
                // device asks the service to drop the rest. Their cached flags are cleared at once
                // rather than after the service reports back.
                val otherMacs = BLEService.gatts.keys ?: emptySet()
                otherMacs
                    .filter { it != mac }
                    .forEach { otherMac ->
                        val intent = Intent(activity, BLEService::class.java).apply {
                            action = "ACTION_DISCONNECT_DEVICE"
                            putExtra("DEVICE_ADDRESS", otherMac)
                        }
                        activity.startService(intent)

                        devicesByMac[otherMac]?.connected = false
                    }

                // The list is pushed before the connect request, so the listener sees the dropped
                // devices first.
                sendDeviceList()

                if (BleUtils.authToken == null) {
                    Log.e("SDK AUTH", "Authentication failed.")
                    result.success(null)
                    return
                }

                val adapter = BluetoothAdapter.getDefaultAdapter()
                if (adapter != null) {
                    if (adapter.isEnabled) {
                        // Success here means the request was handed to the service, not that the
                        // link is up.
                        val intent = Intent(activity, BLEService::class.java)
                        intent.putExtra("CONNECT_DEVICE", device)
                        activity.startService(intent)
                    } else {
                        // With Bluetooth off, the user is asked to enable it and no connect is
                        // attempted; if BLUETOOTH_CONNECT is not granted, only a warning is
                        // logged.
                        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        if (PermissionCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            Log.w("SDK Permission", "Permission is not granted: BLUETOOTH_CONNECT")
                        } else {
                            activity.startActivityForResult(intent, 9978)
                        }
                    }
                }
                result.success(null)
            }

            "sendImageBytes" -> {
                val mac = call.argument<String>("mac")
                val bytes = call.argument<ByteArray>("bytes")
                // An empty byte array counts as missing, so the transfer task always receives at
                // least one byte.
                if (mac.isNullOrBlank() || bytes == null || bytes.isEmpty()) {
                    result.error(null, "invalid_argument", "mac and bytes are required")
                    return
                }
                val device = devicesByMac[mac]
                if (device == null) {
                    result.error(null, "device_not_found", "No scanned device found for mac=$mac")
                    return
                }

                // transferPreparing is emitted before queuing, so the listener learns of the
                // request even while an earlier transfer still holds the executor.
                sendEvent(mapOf("mac" to device.device.address), "transferPreparing")

                executor.execute(ImageTransferTask(this, bytes, device, result, 2))
            }

            "disconnect" -> {
                val mac = call.argument<String>("mac")
                if (mac.isNullOrBlank()) {
                    result.error(null, "invalid_argument", "mac is required")
                    return
                }

                // A disconnect is requested for any non-blank MAC, even one not in the list. The
                // cached flag and the disconnected event are updated without waiting for the
                // service.
                val intent = Intent(activity, BLEService::class.java).apply {
                    action = "ACTION_DISCONNECT_DEVICE"
                    putExtra("DEVICE_ADDRESS", mac)
                }
                activity.startService(intent)

                devicesByMac[mac]?.let { cachedDevice ->
                    if (cachedDevice.connected) {
                        cachedDevice.connected = false
                    }
                }

                sendDeviceList()
                sendEvent(mapOf("mac" to mac), "disconnected")
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    /**
     * A new listener at once receives a bridgeReady snapshot of scan state and devices, because
     * events sent before it attached were dropped.
     */
    override fun onListen(events: EventSink) {
        eventSink = events
        sendEvent(
            mapOf(
                "isScanning" to isScanning,
                "devices" to buildDeviceList(),
            ),
            "bridgeReady",
        )
    }

    override fun onCancel() {
        eventSink = null
    }

    override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        try {
            // Reading the address or name can throw SecurityException when permission is missing;
            // both fall back to empty strings.
            val mac = try { device.address ?: "" } catch (_: SecurityException) { "" }
            val name = try { device.name ?: "" } catch (_: SecurityException) { "" }
            // Only the first twelve record bytes are logged, as signed decimal values.
            val preview = scanRecord.take(12)
            Log.d("AndroidBleBridge", "onLeScan mac=$mac name=$name rssi=$rssi record=${preview.joinToString(" ") { it.toString(10) }}")

            if (mac.isBlank()) {
                Log.d("AndroidBleBridge", "ignore scan result: blank mac")
                return
            }
            // The first sighting per scan wins: later advertisements with a newer RSSI are
            // ignored, so list order reflects the signal strength when each device was first seen.
            if (seenMacs.contains(mac)) {
                Log.d("AndroidBleBridge", "ignore duplicate device: $mac")
                return
            }
            seenMacs.add(mac)

            // Unnamed devices are already recorded in seenMacs, so they stay ignored for the rest
            // of the scan even if a later packet carries a name.
            if (device.name == null) {
                Log.d("AndroidBleBridge", "ignore unnamed device: $mac")
                return
            }

            // If building the bean from the scan record throws, the outer catch turns it into a
            // scanError event.
            val deviceBean = DeviceBean(device, rssi, scanRecord)
            val existing = devicesByMac[mac]
            // Keeps the connected flag of an earlier entry for the same MAC.
            if (existing != null && existing.connected) {
                deviceBean.connected = true
            }
            devicesByMac[mac] = deviceBean
            sortDevices()

            Log.d("AndroidBleBridge", "accepted device mac=$mac name=${device.name} width=${deviceBean.screenWidth} height=${deviceBean.screenHeight} battery=${deviceBean.battery}")
            sendDeviceList()
        } catch (error: Exception) {
            Log.e("AndroidBleBridge", "onLeScan parse failed", error)
            sendEvent(
                mapOf("message" to (error.message ?: "Failed to parse scan result")),
                "scanError",
            )
        }
    }

    fun sendDeviceList() {
        sendEvent(mapOf("devices" to buildDeviceList()), "devicesUpdated")
    }

    /**
     * With no listener it returns at once. Otherwise the current sink is captured into the posted
     * task, so a later onCancel does not stop an event already queued.
     */
    fun sendEvent(payload: Map<String, Any?>, type: String) {
        val sink = eventSink ?: return
        handler.post(
            TaskRunnable(sink, type, payload, 10)
        )
    }

    /**
     * Builds a fresh list of plain maps in the current sort order. The keys form the channel
     * contract, each named like the DeviceBean field it is read from.
     */
    fun buildDeviceList(): ArrayList<Any?> {
        return ArrayList<Any?>(devicesByMac.size).apply {
            devicesByMac.values.forEach { device ->
                add(
                    mapOf(
                        "name" to try { device.device.name ?: "" } catch (_: SecurityException) { "" },
                        "mac" to try { device.device.address ?: "" } catch (_: SecurityException) { "" },
                        "rssi" to device.rssi,
                        "screenWidth" to device.screenWidth,
                        "screenHeight" to device.screenHeight,
                        "colorModel" to device.colorModel,
                        "modelMask" to device.modelMask,
                        "modType" to device.modType,
                        "screenCount" to device.screenCount,
                        "content" to device.content,
                        "screenPackage" to device.screenPackage,
                        "battery" to device.battery,
                        "ratio" to device.ratio,
                        "rotate" to device.rotate,
                        "modType2" to device.modType2,
                        "mirror" to device.mirror,
                        "zip" to device.zip,
                        "connected" to device.connected,
                    )
                )
            }
        }
    }

    /**
     * Rebuilds the linked map because LinkedHashMap order cannot be changed in place. sortedWith
     * is stable, so equal RSSI values keep their previous relative order; RSSI -70, -50, -60
     * becomes -50, -60, -70.
     */
    fun sortDevices() {
        val sortedValues = devicesByMac.entries
            .sortedWith(compareByDescending<Map.Entry<String, DeviceBean>> { it.value.rssi })
        devicesByMac.clear()
        sortedValues.forEach { entry ->
            devicesByMac[entry.key] = entry.value
        }
    }

    /**
     * Works even when no scan is running: the timeout removal and stopLeScan always run, and
     * scanState is emitted only on a true-to-false change when emitEvent is set.
     */
    fun stopScan(emitEvent: Boolean) {
        Log.d("AndroidBleBridge", "stopScanInternal emitEvent=$emitEvent isScanning=${isScanning}")
        handler.removeCallbacks(scanTimeoutTask)
        BluetoothAdapter.getDefaultAdapter()?.stopLeScan(ScanHolder.callback)
        if (isScanning) {
            isScanning = false
            if (emitEvent) {
                sendEvent(mapOf("isScanning" to false), "scanState")
            }
        }
    }

    // Aligns the cached "connected" flags with the service's open connections
    fun syncConnectedDevices() {
        // Keys of BLEService.gatts are compared against the cached MACs; a null key set counts as
        // empty.
        val connectedMacs = BLEService.gatts.keys ?: emptySet()
        val droppedMacs = mutableListOf<String>()
        var changed = false

        devicesByMac.forEach { (mac, device) ->
            val connected = connectedMacs.contains(mac)
            if (device.connected != connected) {
                if (device.connected && !connected) {
                    // Only connected-to-disconnected transitions are collected, for the
                    // disconnected events sent below.
                    droppedMacs.add(mac)
                }
                device.connected = connected
                changed = true
            }
        }

        // One devicesUpdated event covers all flag changes and is sent before the per-device
        // disconnected events. Example: cache has A connected and B not, service holds only B;
        // both flags flip, one list update goes out, then disconnected for A.
        if (changed) {
            sendDeviceList()
        }

        droppedMacs.forEach { mac ->
            sendEvent(mapOf("mac" to mac), "disconnected")
        }
    }
}
