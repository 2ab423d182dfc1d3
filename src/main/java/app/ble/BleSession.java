/*
 * Transfer state shared by the BLE response handling: the MACs whose token verification passed,
 * the firmware text of the last successful verification, and the commands it sends through
 * BleCommands.
 */
package app.ble;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class BleSession {
    public static final Set<String> authenticatedMacs = Collections.synchronizedSet(new HashSet<>());
    public static volatile String firmwareVersion;

    // Drops the frames still queued for the MAC in BLEService.
    public static void clearPending(String mac) {
        BleCommands.sendClearCommand(mac);
    }

    public static void sendPacket(String hex, String mac) {
        BleCommands.sendHexCommand(hex, mac);
    }
}
