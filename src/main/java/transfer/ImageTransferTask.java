/*
 * Runs a sendImageBytes call on the bridge's executor (2): keeps the bytes as the MAC's pending
 * data and sends the device the token-verification request ("1100" followed by the SDK token's
 * bytes), whose "1100" response starts the packet transfer. The call is answered once the request
 * is out.
 */
package transfer;

import java.nio.charset.StandardCharsets;

import app.ble.BleCommands;
import ble.bridge.AndroidBleBridge;
import ble.device.DeviceBean;
import reply.Result;
import util.BleUtils;

public final class ImageTransferTask implements Runnable {
    public final AndroidBleBridge bridge;
    public final byte[] bytes;
    public final DeviceBean device;
    public final Result result;
    public final int opcode;

    public ImageTransferTask(AndroidBleBridge bridge, byte[] bytes, DeviceBean device, Result result, int opcode) {
        this.bridge = bridge;
        this.bytes = bytes;
        this.device = device;
        this.result = result;
        this.opcode = opcode;
    }

    @Override
    public final void run() {
        String mac = device.device.getAddress();
        bridge.getPendingImageBytes().put(mac, bytes);
        String token = BleUtils.authToken;
        String tokenHex = token == null ? "" : BleUtils.bytesToHex(token.getBytes(StandardCharsets.US_ASCII));
        BleCommands.sendHexCommand("1100" + tokenHex, mac);
        result.success(null);
    }
}
