/*
 * Turns broadcasts from the BLE service into named events on AndroidBleBridge, and each instance
 * handles one kind of broadcast, chosen by `mode`. Mode 0 sorts response bytes by their leading
 * command type; any other mode maps a numeric connection state to connected, connecting, failure,
 * timeout or progress events. The "1100" response drives a transfer: on success it takes the
 * pending data stored for that MAC, cuts it into checksummed, numbered packets and sends them
 * through BleSession. A later "1600" response reports how the transfer ended and drops the pending
 * entry. State is shared through BleSession, the bridge's pending and device maps, and static
 * BLEService fields.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import ble.bridge.AndroidBleBridge
import util.BleUtils
import com.bl.blelibrary.BLEService
import info.VersionInfo

/** Two receivers on one class: mode 0 → BLE response commands; any other mode → connection state. */
internal class BleEventReceiver(
    private val callback: AndroidBleBridge,
    private val mode: Int,
) : BroadcastReceiver() {

    /**
     * `mode` is fixed at construction, so each registered instance only ever runs one of the two
     * handlers.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (mode) {
            0 -> onBleResponse(intent)
            else -> onConnectionState(intent)
        }
    }

    private fun onBleResponse(intent: Intent?) {
        intent ?: return
        // Byte array and MAC come from extras that the sending service sets; every later lookup in
        // the shared maps is keyed by this MAC string.
        val byteArray = intent.getByteArrayExtra("com.nokelock.y.ble_data_byte")!!
        val backMac = intent.getStringExtra("com.nokelock.y.ble_device_mac")
        val pendingImages = callback.pendingImageBytes
        val authenticatedDevices = BleSession.authenticatedMacs
        // Responses shorter than 16 bytes are dropped without any event, so every fixed index used
        // below (up to byte 15) stays in range.
        if (byteArray.size >= 16) {
            BleUtils.log("BLEService", "===ResponseListener=== " + backMac + "=>" + BleUtils.toHex(byteArray))
            val hex = BleUtils.toHex(byteArray)
            // The command type is the first four characters of the hex form, and the `when` below
            // matches them exactly.
            val type = hex.substring(0, 4)
            val batteryState: Int
            val transferSuccess: Boolean
            val syncTasks = ArrayList<ByteArray>()
            when (type) {
                "1100" -> {
                    // Status byte 3 equal to 0 means success; only then is the firmware text from
                    // bytes 4–11 stored, so a failed response leaves the earlier session value in
                    // place for the version check further down.
                    if (byteArray[3].toInt() == 0) {
                        val handwareByte = byteArray.copyOfRange(4, 12)
                        val firmwareVersion: String = try {
                            String(handwareByte, charset("US-ASCII"))
                        } catch (e: Exception) {
                            String(handwareByte)
                        }
                        BleSession.firmwareVersion = firmwareVersion
                        val localTemp = BleUtils.handleBytes(byteArray.copyOfRange(12, 14))
                        val productModel = BleUtils.handleBytes(byteArray.copyOfRange(14, 16))
                        if (byteArray.size >= 20) {
                            val deviceType = byteArray[16]
                            val updateMode = byteArray[17]
                            val hardware = BleUtils.handleBytes(byteArray.copyOfRange(18, 20))
                        }
                    }
                    // Same status test as above, now choosing between starting the transfer and
                    // reporting verifyFailed.
                    val verifySuccess = byteArray[3].toInt() == 0
                    if (verifySuccess) {
                        val safeImageData = pendingImages[backMac]
                        // No pending data for this MAC ends in transferFailed instead of
                        // verifySuccess; this happens, for example, after an earlier failed
                        // verification removed the entry.
                        if (null == safeImageData) {
                            val keyList = mapOf(
                                Pair("mac", backMac),
                                Pair("message", "Missing refresh data after token verification")
                            )
                            callback.sendEvent(keyList, "transferFailed")
                        } else {
                            val verifyResult = mapOf(Pair("mac", backMac))
                            callback.sendEvent(verifyResult, "verifySuccess")
                            // With no auth token, verifySuccess has already been sent but no
                            // packets are built or sent.
                            val token = BleUtils.authToken
                            if (null == token) {
                                Log.e("SDK AUTH", "Authentication failed.")
                            } else {
                                syncTasks.clear()
                                val max: Int = 200
                                val imageDataArr = safeImageData
                                // Rounded-up packet count. Example: 450 bytes gives 450/200 = 2,
                                // plus 1 for the remainder, so 3 packets.
                                var count = imageDataArr.size / max
                                if (imageDataArr.size % max != 0) {
                                    count++
                                }
                                // Split into 200-byte packets; full packets get a one-byte additive checksum appended
                                for (index in 0 until count) {
                                    val startPos = index * max
                                    // Every packet ends 200 bytes after its start except the last,
                                    // which ends at the data's end.
                                    val sub = if (index == count - 1) imageDataArr.size else (index + 1) * max

                                    val tempImageData = ByteArray(sub - startPos)
                                    for (t in tempImageData.indices) {
                                        tempImageData[t] = imageDataArr[startPos + t]
                                    }

                                    // Additive checksum that wraps at one byte. Example: 0x80 +
                                    // 0x90 = 0x110, kept as 0x10.
                                    var crc = 0.toByte()
                                    for (i in 0 until tempImageData.size) {
                                        crc = (crc + tempImageData[i]).toByte()
                                    }

                                    if (index == count - 1) {
                                        // A last packet that is exactly 200 bytes is checksummed
                                        // here. Example: 400 bytes gives two 201-byte packets, and
                                        // the padding step below then skips it because 201 is not
                                        // under 200.
                                        if (tempImageData.size == max) {
                                            val imageDataStr = BleUtils.bytesToHex(tempImageData)
                                            val newTempImageDataStr = imageDataStr + BleUtils.bytesToHex(byteArrayOf(crc))
                                            val newTemplateImageData = BleUtils.hexToBytes(newTempImageDataStr)
                                            syncTasks.add(newTemplateImageData)
                                        } else {
                                            // A short last packet is stored bare; the padding step
                                            // below replaces it with a padded, checksummed one.
                                            syncTasks.add(tempImageData)
                                        }
                                    } else {
                                        val imageDataStr = BleUtils.bytesToHex(tempImageData)
                                        val newTempImageDataStr = imageDataStr + BleUtils.bytesToHex(byteArrayOf(crc))
                                        val newTemplateImageData = BleUtils.hexToBytes(newTempImageDataStr)
                                        syncTasks.add(newTemplateImageData)
                                    }
                                }

                                // A short last packet is padded with 0xff to full size, then checksummed
                                if (syncTasks[count - 1].size < max) {
                                    // One "ff" hex pair per missing byte. Example: a 50-byte tail
                                    // gets 150 pairs, reaching 200 bytes, and its checksum is then
                                    // taken over the padding as well, giving 201 bytes.
                                    var append = ""
                                    for (i in 0 until (max - syncTasks[count - 1].size)) {
                                        append += "ff"
                                    }
                                    val lastTemplateImageData = BleUtils.hexToBytes(
                                        BleUtils.bytesToHex(syncTasks[count - 1]) + append
                                    )

                                    var lastCrc = 0.toByte()
                                    for (b in lastTemplateImageData) {
                                        lastCrc = (lastCrc + b).toByte()
                                    }
                                    syncTasks[count - 1] = BleUtils.hexToBytes(
                                        BleUtils.bytesToHex(lastTemplateImageData) +
                                                BleUtils.bytesToHex(byteArrayOf(lastCrc))
                                    )
                                }

                                // Set to the number of packets, not bytes. With 450 bytes of data
                                // it is 3.
                                BLEService.totalBytes = syncTasks.size
                                // The pending entry is cleared and the MAC is marked authenticated
                                // before sending, so a failing "1600" response for this MAC later
                                // finds it in the authenticated set.
                                BleSession.clearPending(backMac.orEmpty())
                                authenticatedDevices.add(backMac.orEmpty())
                                // Each packet: 0x86 0x00, 16-bit big-endian 1-based index, payload
                                for (i in syncTasks.indices) {
                                    // The 1-based packet number is split into high and low bytes.
                                    // Example: i = 299 gives number 300 = 0x012C, so 0x01 and then
                                    // 0x2C.
                                    val countBuffer = ((i + 1) shr 8 and 0xFF).toByte()
                                    val countBufferLocal = ((i + 1) and 0xFF).toByte()
                                    val sendMessageByte = ByteArray(syncTasks[i].size + 4)
                                    // 134 is 0x86, the first header byte.
                                    sendMessageByte[0] = 134.toByte()
                                    sendMessageByte[1] = 0.toByte()
                                    sendMessageByte[2] = countBuffer
                                    sendMessageByte[3] = countBufferLocal
                                    System.arraycopy(syncTasks[i], 0, sendMessageByte, 4, syncTasks[i].size)
                                    BleSession.sendPacket(BleUtils.bytesToHex(sendMessageByte), backMac.orEmpty())
                                }
                            }
                        }
                    } else {
                        // Pending data is discarded on failure, so no transfer can start for this
                        // MAC until new data is stored.
                        pendingImages.remove(backMac)
                        val map = mapOf(
                            Pair("mac", backMac),
                            Pair("message", "Device token verification failed")
                        )
                        callback.sendEvent(map, "verifyFailed")
                    }
                    val value = VersionInfo.instance
                    // Prefers the version reported by the device, and falls back to VersionInfo's
                    // version when that text has two or fewer characters or no dash.
                    var checkValue = BleSession.firmwareVersion ?: ""
                    if (checkValue.length <= 2 || !checkValue.contains("-")) {
                        checkValue = value.version ?: ""
                    }
                    var firmLength = checkValue.length
                    var firmSign = checkValue.contains("-")
                    var currentFirm = 0
                    // Takes the first character after the first dash as a single digit. Example:
                    // "AB-2x" splits into ["AB", "2x"], giving 2; a non-digit, or nothing after
                    // the dash, gives 0. A "0602" value such as "1.4" has no dash, so it gives 0.
                    if (firmLength > 2 && firmSign) {
                        val list = checkValue.split("-")
                        val version = if (list.size > 1) list[1] else ""
                        if(version.isEmpty()){
                            currentFirm = 0
                        } else {
                            val firstVersionChar = version[0]
                            currentFirm = if (firstVersionChar.isDigit()) {
                                Character.getNumericValue(firstVersionChar)
                            } else {
                                0
                            }
                        }
                    }
                    try {
                        // Firmware digit 2 or above asks the stored GATT for high connection
                        // priority; lower values only add the MAC to BLEService.connectedDevices.
                        if (currentFirm >= 2) {
                            val gatt = BLEService.gatts[backMac]
                            gatt?.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                        } else {
                            BLEService.connectedDevices.add(backMac)
                        }
                    } catch (e: Exception) {
                        // Exceptions from the priority request or the set update end handling
                        // silently, just like the normal return below.
                        return
                    }
                    return
                }

                "0202" -> {
                    batteryState = byteArray[3].toInt()
                }

                "0402" -> {
                    // Status 0 is reported as success in renameResult.
                    val status = byteArray[3].toInt()
                    transferSuccess = status == 0
                    val renameMap = mapOf(
                        Pair("mac", backMac),
                        Pair("success", transferSuccess)
                    )
                    callback.sendEvent(renameMap, "renameResult")
                }

                "0602" -> {
                    batteryState = byteArray[3].toInt()
                    val isLowPower = byteArray[4].toInt()
                    // Bytes 3–12 are read one by one as signed values; only the version built from
                    // bytes 8 and 9 is kept.
                    val timeYear = byteArray[5].toInt()
                    val timeMonth = byteArray[6].toInt()
                    val timeDay = byteArray[7].toInt()
                    val dMajor = byteArray[8].toInt()
                    val dMinor = byteArray[9].toInt()
                    val dVersion = "$dMajor.$dMinor"
                    val actionGyros = byteArray[10].toInt()
                    val actionFinger = byteArray[11].toInt()
                    val keyError = byteArray[12].toInt()
                    // Characters 26–29 of the hex form are parsed as one base-16 number; the
                    // 16-byte minimum keeps them in range.
                    val hwError = Integer.parseInt(hex.substring(26, 30), 16)
                    // Shared version text used as the fallback in a later "1100" version check.
                    VersionInfo.instance.version = dVersion
                }

                "1600" -> {
                    // A failed result for an authenticated MAC clears its pending data and removes
                    // it from the authenticated set, undoing what the "1100" success path added.
                    if (byteArray[3].toInt() != 0 && authenticatedDevices.contains(backMac)) {
                        BleSession.clearPending(backMac.orEmpty())
                        authenticatedDevices.remove(backMac)
                    }
                    val success = byteArray[3] == 0.toByte()
                    // The pending entry is removed whether the transfer succeeded or not.
                    pendingImages.remove(backMac)
                    val map = mapOf(
                        Pair("mac", backMac),
                        Pair("message", if (success) "Image transfer completed" else "Image transfer failed")
                    )
                    callback.sendEvent(map, if (success) "transferSuccess" else "transferFailed")
                }

                else -> {
                    // Unknown types are forwarded with the command text and all raw bytes as a
                    // list.
                    val undefinedFeedback = byteArray.toList()
                    val map = mapOf(
                        Pair("mac", backMac),
                        Pair("cmd", type),
                        Pair("data", undefinedFeedback)
                    )
                    callback.sendEvent(map, "undefinedFeedback")
                }
            }
        }
    }

    private fun onConnectionState(intent: Intent?) {
        intent ?: return
        val mDevices = callback.devicesByMac
        // A missing state extra reads as 0, which no branch matches, so nothing is sent.
        val connectState = intent.getIntExtra("com.nokelock.y.ble_connect_state", 0)
        val macStr = intent.getStringExtra("com.nokelock.y.ble_device_mac")
        when (connectState) {
            7 -> {
                // Marks the known device as connected, then refreshes the connected set before
                // sending the device list.
                mDevices[macStr]?.let { it.connected = true }
                callback.syncConnectedDevices()
                callback.sendDeviceList()
                val map = mapOf(Pair("mac", macStr), Pair("code", connectState))
                callback.sendEvent(map, "connected")
            }
            1, 2, 3, 4, 5, 6 -> {
                val map = mapOf(Pair("mac", macStr), Pair("code", connectState))
                callback.sendEvent(map, "connecting")
            }
            8, 9, 10, 11 -> {
                // Clears the connected flag so the device list sent next reflects the failure.
                mDevices[macStr]?.let { it.connected = false }
                callback.sendDeviceList()
                val map = mapOf(Pair("mac", macStr), Pair("code", connectState))
                callback.sendEvent(map, "connectFailed")
            }
            -2 -> {
                val map = mapOf(Pair("mac", macStr))
                callback.sendEvent(map, "commandTimeout")
            }
            15 -> {
                // Progress is only sent when the extra is present, since -1 is the absent default;
                // it is sent as a Double.
                val progress = intent.getIntExtra("com.nokelock.y.ble_device_progress", -1)
                if (progress != -1) {
                    val map = mapOf(Pair("mac", macStr), Pair("progress", progress.toDouble()))
                    callback.sendEvent(map, "transferProgress")
                }
            }
        }
    }
}
