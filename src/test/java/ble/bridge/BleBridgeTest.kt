/*
 * Drives MainActivity's Bluetooth bridge through its method channel and event channel, while
 * Robolectric shadows play the adapter, the GATT connection and BLEService. start turns on the LE
 * feature, enables the adapter, grants permissions, builds the activity and listens for events.
 * Each call then idles the main looper, so replies land in answers and events in events. The
 * connect helper scans, connects, starts the service from its recorded intent and answers through
 * the real GattCallback, recording every characteristic write in written. Static state in
 * BleUtils, BLEService, BleSession and VersionInfo outlives a test, so reset clears it afterwards.
 */
package ble.bridge

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Parcel
import app.ble.BleCommands
import app.ble.BleSession
import app.ble.GattCallback
import app.camera.DispatchTask
import ble.device.DeviceBean
import com.bl.blelibrary.BLEService
import com.example.photo_face.MainActivity
import info.VersionInfo
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowLog
import plugin.EventSink
import reply.Result
import results.PendingResult
import util.BleUtils
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BleBridgeTest {
    /**
     * Method calls go to this name, and events go to the same name with "/events" appended.
     */
    private val channel = "photo_face/android_ble_bridge"
    private val mac = "AA:BB:CC:DD:EE:01"
    private lateinit var app: Application
    private lateinit var activity: MainActivity
    /**
     * Every event map in arrival order; eventsOf filters them by their "type" entry.
     */
    private val events = ArrayList<Map<*, *>>()
    private val answers = ArrayList<Any?>()
    /**
     * Each written value is cloned, so a later write to the same characteristic can't change what
     * was recorded.
     */
    private val written = ArrayList<ByteArray>()
    /**
     * An error keeps only its message, so assertions compare strings such as
     * "error:device_not_found"; notImplemented is recorded as its own marker.
     */
    private val result = object : Result {
        override fun success(value: Any?) { answers.add(value) }
        override fun error(code: String?, message: String?, details: Any?) { answers.add("error:$message") }
        override fun notImplemented() { answers.add("notImplemented") }
    }

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication()
        // With the LE feature on, the adapter enabled and both permissions granted, startScan gets
        // past its checks.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The listener is attached after setup, so the snapshot sent on listen is the first event
        // recorded.
        activity.messenger.listen("$channel/events", EventSink { events.add(it as Map<*, *>) })
        idle()
    }

    @After
    fun reset() {
        BleUtils.authToken = null
        BLEService.gatts.clear()
        BLEService.connectedDevices.clear()
        BLEService.slowPacing = false
        BleSession.authenticatedMacs.clear()
        BleSession.firmwareVersion = null
        VersionInfo.instance.version = null
    }

    /**
     * Runs every main-looper task that is due now; delayed tasks need idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idling after the call lets posted replies and events arrive before the test asserts.
     */
    private fun call(method: String, args: Map<String, Any?>? = null) {
        activity.messenger.invokeMethod(channel, method, args, result)
        idle()
    }

    private fun eventsOf(type: String) = events.filter { it["type"] == type }

    // A manufacturer-specific AD structure: 400 x 300, color 3, mode 1/2, battery 150, bits 3/2/1/0.
    private val record = byteArrayOf(2, 1, 6, 24, 0xff.toByte(), 0x5d, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 0x90.toByte(), 1, 0x2c, 3, 0x12, 0, 5, 0, 6, 150.toByte(), 7, 0xe4.toByte())

    /**
     * Returns the adapter's device for the address, with a shadow name; a null name gives an
     * unnamed device.
     */
    private fun device(address: String, name: String?): BluetoothDevice =
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).also { shadowOf(it).setName(name) }

    private fun scan(vararg found: Pair<BluetoothDevice, Int>) {
        // startScan registers a scan callback only when a token is set, as the scan-error test
        // shows.
        BleUtils.authToken = "TOKEN"
        call("startScan")
        // singleLeScanCallback fails unless exactly one LE scan callback is registered. Each found
        // device is then reported with the shared advertising record.
        val callback = shadowOf(BluetoothAdapter.getDefaultAdapter()).singleLeScanCallback
        found.forEach { (device, rssi) -> callback.onLeScan(device, rssi, record) }
        idle()
    }

    /**
     * Reads the device list from the most recent devicesUpdated event.
     */
    private fun devices(): List<Map<*, *>> = (eventsOf("devicesUpdated").last()["devices"] as List<*>).map { it as Map<*, *> }

    /** Scans, connects and plays the device through the GATT shadows; writes are recorded. */
    private fun connect(): Triple<BLEService, BluetoothGatt, GattCallback> {
        scan(device(mac, "Frame") to -60)
        call("connect", mapOf("mac" to mac))
        // The service is built from the intent that connect started, and the GATT is the one it
        // opened for the device.
        val (service, gatt) = startService()
        // Keeps the callback the service passed when opening the GATT, before the wrapper below
        // replaces it on the shadow.
        val callback = shadowOf(gatt).gattCallback as GattCallback
        // The service and both characteristics use BLEService's own UUIDs. Discovery therefore
        // finds the display service, the write characteristic, and the notifying response
        // characteristic with its descriptor.
        val gattService = BluetoothGattService(service.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        gattService.addCharacteristic(BluetoothGattCharacteristic(service.writeCharacteristicUuid,
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        val response = BluetoothGattCharacteristic(service.responseCharacteristicUuid,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        response.addDescriptor(BluetoothGattDescriptor(service.descriptorUuid, BluetoothGattDescriptor.PERMISSION_WRITE))
        gattService.addCharacteristic(response)
        shadowOf(gatt).addDiscoverableService(gattService)
        // The wrapper forwards MTU, discovery and write callbacks to the real callback and records
        // each write. Notifications are not forwarded, so deviceSays calls the real callback
        // directly.
        shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {
            override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = callback.onMtuChanged(g, mtu, status)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = callback.onServicesDiscovered(g, status)
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                written.add(c.value.clone())
                callback.onCharacteristicWrite(g, c, status)
            }
        })
        // Reporting the connection starts the service's follow-up steps, and idling lets them run
        // to the end.
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        idle()
        return Triple(service, gatt, callback)
    }

    private fun startService(): Pair<BLEService, BluetoothGatt> {
        // Picks the most recent started intent carrying CONNECT_DEVICE, builds BLEService with it
        // and runs onStartCommand. It then returns the newest GATT opened for that device.
        val intent = shadowOf(app).allStartedServices.last { it.hasExtra("CONNECT_DEVICE") }
        val service = Robolectric.buildService(BLEService::class.java, intent).create().startCommand(0, 1).get()
        return service to shadowOf(intent.getParcelableExtra<BluetoothDevice>("CONNECT_DEVICE")).bluetoothGatts.last()
    }

    private fun deviceSays(gatt: BluetoothGatt, callback: GattCallback, hex: String) {
        // Sets the response characteristic's value to the hex bytes and reports the change as the
        // device would, then idles so the resulting events are delivered.
        val response = gatt.getService(callback.service.serviceUuid).getCharacteristic(callback.service.responseCharacteristicUuid)
        response.value = BleUtils.hexToBytes(hex)
        callback.onCharacteristicChanged(gatt, response)
        idle()
    }

    @Test
    fun startBuildsTheBridgeBehindTheRefusedLicence() {
        assertEquals("com.example.photo_face", app.packageName)
        // Without a valid licence, the SDK logs "Authentication failed." and leaves the token
        // null.
        assertNull(BleUtils.authToken)
        assertTrue(ShadowLog.getLogsForTag("SDK AUTH").any { it.msg == "Authentication failed." })
        assertTrue(BleCommands.dataReceivers[activity] is app.ble.BleEventReceiver)
        assertTrue(BleCommands.stateReceivers[activity] is app.ble.BleEventReceiver)
        assertEquals(app, BleCommands.appContext)
        // The ready task reports a bridge built while a listener is attached.
        val messenger = messaging.BinaryMessenger()
        // Builds a second bridge on its own messenger, and the listener is attached only after
        // construction.
        val bridge = AndroidBleBridge(activity, messenger)
        messenger.listen("$channel/events", EventSink { events.add(it as Map<*, *>) })
        events.clear()
        idle()
        // Both bridgeReady events counted here were recorded after events was cleared, so they
        // came from tasks run by the idle.
        assertEquals(2, eventsOf("bridgeReady").size)
        assertFalse(bridge.isScanning)
    }

    @Test
    fun listenGivesTheSnapshotAndCancelStopsEvents() {
        // Listening alone yields one bridgeReady snapshot, with scanning off and an empty device
        // list.
        assertEquals(mapOf("type" to "bridgeReady", "isScanning" to false, "devices" to emptyList<Any>()), events.single())
        // After cancel, the disconnect that would otherwise send a disconnected event adds
        // nothing.
        activity.messenger.cancel("$channel/events")
        call("disconnect", mapOf("mac" to mac))
        assertEquals(1, events.size)
    }

    @Test
    fun scanReportsBluetoothOffMissingLeAndAsksForLocation() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        // An adapter that is off is reported as a scanError event, not as a method error.
        call("startScan")
        assertEquals("Bluetooth is turned off", eventsOf("scanError").last()["message"])
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        call("startScan")
        assertEquals("Bluetooth LE is not supported on this device", eventsOf("scanError").last()["message"])
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // With the adapter and the feature restored but no token, startScan registers no scan
        // callback.
        call("startScan")
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).leScanCallbacks.isEmpty())
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        BleUtils.authToken = "TOKEN"
        // With the token set but coarse location denied, the activity requests that permission
        // instead of scanning.
        call("startScan")
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
            shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // Each of the four calls is answered with success(null), whatever the outcome.
        assertEquals(listOf(null, null, null, null), answers)
    }

    @Test
    fun scanListsNamedDevicesByRssiUntilTheTimeout() {
        // The unnamed device is left out, and the second report for mac does not replace the
        // first, so Near keeps rssi -50. The list is ordered by rssi, strongest first.
        scan(device("AA:BB:CC:DD:EE:02", "Far") to -70, device(mac, "Near") to -50,
            device("AA:BB:CC:DD:EE:03", null) to -40, device(mac, "Near") to -30)
        val list = devices()
        assertEquals(listOf("Near", "Far"), list.map { it["name"] })
        // The fields come from the advertising record; the record's battery of 150 is reported as
        // 100, so the value is capped.
        assertEquals(mapOf("name" to "Near", "mac" to mac, "rssi" to -50, "screenWidth" to 400, "screenHeight" to 300,
            "colorModel" to 3, "modelMask" to 1, "modType" to 1, "screenCount" to 2, "content" to 5, "screenPackage" to 6,
            "battery" to 100, "ratio" to 7, "rotate" to 3, "modType2" to 2, "mirror" to 1, "zip" to 0, "connected" to false),
            list[0])
        // After 10 seconds of looper time, the scan stops by itself and its callback is
        // unregistered.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
        assertEquals(false, eventsOf("scanState").last()["isScanning"])
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).leScanCallbacks.isEmpty())
    }

    @Test
    fun stopScanEndsTheScan() {
        scan()
        call("stopScan")
        // startScan and stopScan each emit one scanState event, in that order.
        assertEquals(listOf(true, false), eventsOf("scanState").map { it["isScanning"] })
    }

    @Test
    fun getDevicesSyncsConnectedFlagsWithTheService() {
        scan(device(mac, "Frame") to -60)
        // A GATT listed in BLEService.gatts makes getDevices report the device as connected.
        BLEService.gatts[mac] = ShadowBluetoothGatt.newInstance(device(mac, "Frame"))
        call("getDevices")
        assertEquals(true, ((answers.last() as List<*>)[0] as Map<*, *>)["connected"])
        BLEService.gatts.clear()
        // Once the GATT is gone, the flag flips to false, and the change also emits a disconnected
        // event.
        call("getDevices")
        assertEquals(false, ((answers.last() as List<*>)[0] as Map<*, *>)["connected"])
        assertEquals(mac, eventsOf("disconnected").single()["mac"])
    }

    @Test
    fun connectOpensTheGattAndReportsEachState() {
        call("connect", mapOf("mac" to "00:00:00:00:00:09"))
        // connect knows only devices found by a scan.
        assertEquals("error:device_not_found", answers.last())
        // A GATT for a different address is already open, so connect first asks the service to
        // disconnect it.
        BLEService.gatts["AA:BB:CC:DD:EE:0F"] = ShadowBluetoothGatt.newInstance(device("AA:BB:CC:DD:EE:0F", "Old"))
        val (service, gatt, _) = connect()
        assertEquals("ACTION_DISCONNECT_DEVICE", shadowOf(app).allStartedServices.first().action)
        // Connecting codes 1 through 6 are each reported once; they are sorted because the test
        // does not fix their order.
        assertEquals(listOf(1, 2, 3, 4, 5, 6), eventsOf("connecting").map { it["code"] as Int }.sorted())
        assertEquals(mac, eventsOf("connected").single()["mac"])
        assertEquals(true, devices().single()["connected"])
        assertTrue(service.writeCharacteristics.containsKey(mac))
        val descriptor = gatt.getService(service.serviceUuid).getCharacteristic(service.responseCharacteristicUuid)
            .getDescriptor(service.descriptorUuid)
        // Enabling notifications writes ENABLE_NOTIFICATION_VALUE to the response characteristic's
        // descriptor.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.value)
    }

    @Test
    fun connectWithoutTheDisplayServiceFails() {
        scan(device(mac, "Frame") to -60)
        call("connect", mapOf("mac" to mac))
        val (service, gatt) = startService()
        // Only a service with a random UUID is discoverable, so the display service is missing.
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY))
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        idle()
        // Without the display service, the connection ends in connectFailed with code 8, and no
        // service is stored for the device.
        assertEquals(8, eventsOf("connectFailed").single()["code"])
        assertFalse(service.gattServices.containsKey(mac) && service.gattServices[mac] != null)
    }

    @Test
    fun status133ClosesTheGattAndConnectsAgain() {
        scan(device(mac, "Frame") to -60)
        call("connect", mapOf("mac" to mac))
        val (_, gatt) = startService()
        // Status 133 together with a disconnect closes that GATT and opens a second one for the
        // same device.
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)
        assertTrue(shadowOf(gatt).isClosed)
        assertEquals(2, shadowOf(gatt.device).bluetoothGatts.size)
    }

    @Test
    fun sendImageBytesVerifiesTheTokenThenSendsChecksummedPackets() {
        call("sendImageBytes", mapOf("mac" to mac))
        // A call without bytes is rejected before the device is looked up; with bytes but no
        // connected device, it fails with device_not_found.
        assertEquals("error:invalid_argument", answers.last())
        call("sendImageBytes", mapOf("mac" to mac, "bytes" to byteArrayOf(1)))
        assertEquals("error:device_not_found", answers.last())
        val (_, gatt, callback) = connect()
        // The image is 250 bytes of a repeating 0..6 pattern, which splits into one full 200-byte
        // packet and one partial packet.
        val image = ByteArray(250) { (it % 7).toByte() }
        activity.messenger.invokeMethod(channel, "sendImageBytes", mapOf("mac" to mac, "bytes" to image), result)
        // Waits for an empty task on the bridge's executor before idling the looper.
        activity.bridge.executor.submit {}.get()
        idle()
        assertEquals(mac, eventsOf("transferPreparing").single()["mac"])
        assertEquals(null, answers.last())
        // The first write is the prefix 1100 followed by the token bytes, and the call has already
        // been answered with null.
        assertEquals("1100" + BleUtils.bytesToHex("TOKEN".toByteArray()), BleUtils.bytesToHex(written.last()))
        written.clear()
        // This reply is expected to count as a successful verification, which releases the pending
        // image.
        deviceSays(gatt, callback, "110000003132332D3456373800010002")
        // One second of looper time lets the paced packet writes run.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(mac, eventsOf("verifySuccess").single()["mac"])
        assertEquals(2, written.size)
        val first = written[0]
        // Each packet is a 4-byte header ending in a 1-based index, then 200 payload bytes, then a
        // one-byte sum of the payload; 250 bytes give packets 1 and 2.
        assertEquals(listOf(0x86.toByte(), 0, 0, 1), first.take(4))
        assertArrayEquals(image.copyOfRange(0, 200), first.copyOfRange(4, 204))
        assertEquals(image.copyOfRange(0, 200).sum().toByte(), first[204])
        val last = written[1]
        assertEquals(205, last.size)
        assertEquals(listOf(0x86.toByte(), 0, 0, 2), last.take(4))
        // The second packet carries bytes 200..249 and fills the remaining 150 slots with 0xFF, so
        // it is still 205 bytes long.
        assertArrayEquals(image.copyOfRange(200, 250) + ByteArray(150) { -1 }, last.copyOfRange(4, 204))
        // Each 0xFF pad counts as -1 in the sum, so the checksum is the sum of the 50 image bytes
        // minus 150, truncated to a byte.
        assertEquals((image.copyOfRange(200, 250).sum() - 150).toByte(), last[204])
        // Progress is reported per packet as a share of the packet count: 1 of 2 gives 50.0, and 2
        // of 2 gives 100.0.
        assertEquals(listOf(50.0, 100.0), eventsOf("transferProgress").map { it["progress"] })
        // This reply is expected to be read as transfer completion, which reports success and
        // clears the pending image.
        deviceSays(gatt, callback, "16000000000000000000000000000000")
        assertEquals("Image transfer completed", eventsOf("transferSuccess").single()["message"])
        assertTrue(activity.bridge.pendingImageBytes.isEmpty())
    }

    @Test
    fun failedVerificationDropsThePendingImage() {
        val (_, gatt, callback) = connect()
        activity.bridge.pendingImageBytes[mac] = byteArrayOf(1, 2)
        // This reply is expected to count as a failed verification: the pending image is dropped
        // and nothing is written.
        deviceSays(gatt, callback, "11000001000000000000000000000000")
        assertEquals("Device token verification failed", eventsOf("verifyFailed").single()["message"])
        assertTrue(activity.bridge.pendingImageBytes.isEmpty())
        assertTrue(written.isEmpty())
    }

    @Test
    fun disconnectAsksTheServiceAndReports() {
        // A blank address is rejected as an invalid argument.
        call("disconnect", mapOf("mac" to " "))
        assertEquals("error:invalid_argument", answers.last())
        call("disconnect", mapOf("mac" to mac))
        // A valid address starts the service with ACTION_DISCONNECT_DEVICE and the address as
        // DEVICE_ADDRESS, and a disconnected event follows.
        val intent = shadowOf(app).nextStartedService
        assertEquals("ACTION_DISCONNECT_DEVICE", intent.action)
        assertEquals(mac, intent.getStringExtra("DEVICE_ADDRESS"))
        assertEquals(mac, eventsOf("disconnected").single()["mac"])
    }

    @Test
    fun deviceReportsAreDispatchedByType() {
        val (_, gatt, callback) = connect()
        // Each 16-byte report is dispatched by its type; this one yields a successful
        // renameResult.
        deviceSays(gatt, callback, "04020000000000000000000000000000")
        assertEquals(true, eventsOf("renameResult").single()["success"])
        // This report is expected to set the firmware version to "1.4".
        deviceSays(gatt, callback, "06020000000000000104000000000000")
        assertEquals("1.4", VersionInfo.instance.version)
        // The two-byte report is ignored. Only the 16-byte report with an unrecognised type is
        // passed on as undefinedFeedback, with its first two bytes as cmd and all 16 as data.
        deviceSays(gatt, callback, "0A0B")
        assertTrue(eventsOf("undefinedFeedback").isEmpty())
        deviceSays(gatt, callback, "0A0B0000000000000000000000000000")
        val feedback = eventsOf("undefinedFeedback").single()
        assertEquals("0A0B", feedback["cmd"])
        assertEquals(16, (feedback["data"] as List<*>).size)
    }

    @Test
    fun commandsReachTheServiceQueue() {
        val (service, _, _) = connect()
        // With slow pacing, the first command is written at once and the second waits in the
        // address's queue.
        BLEService.slowPacing = true
        // The colon and the lowercase hex are accepted; the written bytes read back as 0A1B.
        BleCommands.sendHexCommand("0a:1B", mac)
        BleCommands.sendHexCommand("0c0d", mac)
        idle()
        assertEquals(listOf("0A1B"), written.map { BleUtils.bytesToHex(it) })
        assertEquals(1, service.writeQueues[mac]!!.size)
        // Clearing empties the queue, so even after another second only the first command has been
        // written.
        BleCommands.sendClearCommand(mac)
        idle()
        assertTrue(service.writeQueues[mac]!!.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(1, written.size)
    }

    @Test
    fun writeDelayFollowsTheActiveDevices() {
        val service = Robolectric.buildService(BLEService::class.java).create().get()
        service.writeQueues["A"] = java.util.concurrent.ConcurrentLinkedQueue(listOf(byteArrayOf(1)))
        // With no connected device, the delay is 0 even though a queue is non-empty.
        assertEquals(0, service.computeWriteDelay())
        BLEService.connectedDevices.add("A")
        assertEquals(30, service.computeWriteDelay())
        service.writeQueues["B"] = java.util.concurrent.ConcurrentLinkedQueue(listOf(byteArrayOf(1)))
        // With A connected and queues for both A and B, the delay is 11 instead of 30; slow pacing
        // raises it to 75.
        assertEquals(11, service.computeWriteDelay())
        BLEService.slowPacing = true
        assertEquals(75, service.computeWriteDelay())
    }

    @Test
    fun huaweiPhonesGetTheSlowerPace() {
        // This manufacturer value, set before the activity is built, turns on slow pacing.
        org.robolectric.shadows.ShadowBuild.setManufacturer("HUAWEI")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(BLEService.slowPacing)
    }

    @Test
    fun writerServesDevicesInTurnAndStopsRetrying() {
        val service = Robolectric.buildService(BLEService::class.java).create().get()
        val order = ArrayList<String>()
        for (address in listOf("AA:00:00:00:00:01", "AA:00:00:00:00:02")) {
            val gatt = ShadowBluetoothGatt.newInstance(device(address, "D"))
            shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {
                override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                    order.add(address)
                }
            })
            val gattService = BluetoothGattService(service.serviceUuid, 0)
            val ch = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, 0)
            gattService.addCharacteristic(ch)
            BLEService.gatts[address] = gatt
            service.writeCharacteristics[address] = ch
            service.writeQueues[address] = java.util.concurrent.ConcurrentLinkedQueue(listOf(byteArrayOf(1), byteArrayOf(2)))
        }
        // Across the two dispatch rounds, the two recorded writes come from different addresses;
        // polling between them removes the head packet of each queue.
        service.dispatchNext()
        service.writeQueues.values.forEach { it.poll() }
        service.dispatchNext()
        assertEquals(2, order.toSet().size)
        assertTrue(order[0] != order[1])
        // A failed write is retried (DispatchTask 20) until the count passes 10, then the next round starts.
        shadowOf(BLEService.gatts["AA:00:00:00:00:01"]).setWriteCharacteristicResult(1)
        // writeNext makes the first attempt, and each retry is a separate main-looper task, so the
        // test steps through them one at a time.
        service.writeNext("AA:00:00:00:00:01")
        repeat(10) { shadowOf(Looper.getMainLooper()).runOneTask() }
        assertEquals(11L, BLEService.retryCount)
        assertFalse(ShadowLog.getLogsForTag("BLEService").any { it.msg == "触发下一轮调度" })
        // The eleventh task is the one that starts the next round.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertTrue(ShadowLog.getLogsForTag("BLEService").any { it.msg == "触发下一轮调度" })
    }

    @Test
    fun lastDisconnectCleansUpAndStopsTheService() {
        val (service, gatt, callback) = connect()
        // A normal disconnect of the only device ends in connectFailed with code 11 and clears the
        // GATT, queue and characteristic maps.
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        idle()
        assertEquals(11, eventsOf("connectFailed").single()["code"])
        assertTrue(BLEService.gatts.isEmpty() && service.writeQueues.isEmpty() && service.writeCharacteristics.isEmpty())
        // With no device left, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun deviceBeanParcelsAndDefaults() {
        val bean = DeviceBean(device(mac, "Frame"), -42, record)
        bean.connected = true
        val parcel = Parcel.obtain()
        bean.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // Read back through CREATOR, the bean keeps its address, its rssi, its connected flag and
        // every field parsed from the record.
        val copy = DeviceBean.CREATOR.createFromParcel(parcel)
        assertEquals(mac, copy.device.address)
        assertEquals(listOf(-42, 400, 300, 3, true, 1, 2, 5, 6, 100, 7, 3, 2, 1, 0),
            listOf(copy.rssi, copy.screenWidth, copy.screenHeight, copy.colorModel, copy.connected, copy.modType,
                copy.screenCount, copy.content, copy.screenPackage, copy.battery, copy.ratio, copy.rotate, copy.modType2,
                copy.mirror, copy.zip))
        val plain = DeviceBean(device(mac, "Frame"), -42, byteArrayOf(2, 1, 6))
        // A record without the manufacturer structure leaves the defaults: 240 by 416, colour
        // model 4, battery 0.
        assertEquals(listOf(240, 416, 4, 0), listOf(plain.screenWidth, plain.screenHeight, plain.colorModel, plain.battery))
    }

    @Test
    fun delayedConnectAnswersAtOnceAndConnectsWithTheToken() {
        val bean = DeviceBean(device(mac, "Frame"), -42, record)
        // Opcode 22 answers success(null) at once and leaves the connecting for later on the main
        // looper.
        DispatchTask(22, bean, PendingResult(result)).run()
        assertEquals(listOf(null), answers)
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        // With no token, nothing starts the service, even after two seconds.
        assertNull(shadowOf(app).nextStartedService)
        BleUtils.authToken = "TOKEN"
        DispatchTask(22, bean, PendingResult(result)).run()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val intent = shadowOf(app).nextStartedService
        // With the token set, one second later the service is started with the bean's device.
        assertEquals(mac, intent.getParcelableExtra<BluetoothDevice>("CONNECT_DEVICE")!!.address)
    }
}
