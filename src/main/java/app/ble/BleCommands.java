/*
 * Sends commands to BLEService as broadcasts on appContext, each carrying a command type and a
 * target MAC; type 0 also carries raw bytes decoded from a hex string. broadcastManager is the
 * dispatcher GattCallback uses for incoming data. appContext must be set before any send, or
 * sendBroadcast throws on null.
 */
package app.ble;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import broadcast.IntentDispatcher;

import util.BleUtils;

import java.util.HashMap;
import java.util.HashSet;

/**
 * BLE指令发送工具
 *
 */

public abstract class BleCommands {
    public static Application appContext;
    public static IntentDispatcher broadcastManager;
    public static String pendingMac;
    public static final HashMap dataReceivers = new HashMap();
    public static final HashMap stateReceivers = new HashMap();
    public static final HashSet pendingAddresses = new HashSet();

    public static void sendClearCommand(String mac) {
        BleUtils.log("BLEService", mac + "====清空指令=== " + mac);
        Context context = appContext;
        Intent intent = new Intent("com.nokelock.y.ble_cmd");
        // Type 1 carries no payload, only the MAC.
        intent.putExtra("com.nokelock.y.ble_cmd_type", 1);
        intent.putExtra("com.nokelock.y.ble_cmd_mac", mac);
        context.sendBroadcast(intent);
    }

    public static void sendHexCommand(String hexString, String mac) {
        Context context = appContext;
        // Commas and colons are stripped first, so "0a:1B" and "0a1B" encode alike; the
        // even-length check runs on the stripped text.
        String cleaned = hexString.replaceAll(",", "").replaceAll(":", "");

        int len = cleaned.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("长度不是偶数" + cleaned);
        }
        char[] data = cleaned.toUpperCase().toCharArray();
        byte[] bytes = new byte[len >>> 1];
        // Each pair of digits becomes one byte, with the first digit shifted left by 4. For
        // example, "0A1B" yields 0x0A and 0x1B, while "A1B" was already rejected above. An empty
        // string gives an empty array and still broadcasts.
        for (int i = 0; i < len; i += 2) {
            bytes[i >> 1] = (byte) (BleUtils.hexDigit(data[i]) << 4 | BleUtils.hexDigit(data[i + 1]));
        }

        Intent intent = new Intent("com.nokelock.y.ble_cmd");
        intent.putExtra("com.nokelock.y.ble_cmd_type", 0);
        intent.putExtra("com.nokelock.y.ble_cmd_value", bytes);
        intent.putExtra("com.nokelock.y.ble_cmd_mac", mac);
        context.sendBroadcast(intent);
    }
}
