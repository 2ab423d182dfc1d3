/*
 * Describes a scanned Bluetooth device by decoding its advertisement. The constructor pulls
 * manufacturer data out of the raw broadcast bytes and reads screen size, color model, mode
 * nibbles, battery and packed flags at fixed offsets. When that data is missing or under 16 bytes
 * it uses fixed defaults instead. It then logs the result and marks the device as not connected.
 * writeToParcel flattens every field for Parcelable transport.
 */
package ble.device;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import creators.BeanCreator;

import advertising.AdvParser;

import util.BleUtils;

public final class DeviceBean implements Parcelable {
public static final Parcelable.Creator<DeviceBean> CREATOR = new BeanCreator(14);
public BluetoothDevice device;
public int rssi;

public byte[] broadcastData;
public int screenWidth;

public int screenHeight;

public int colorModel;
public boolean connected;
    public int modelMask;
    public int modType;
    public int screenCount;
    public int content;
    public int screenPackage;
    public int battery;
    public int ratio;
    public int rotate;
    public int modType2;
    public int mirror;
    public int zip;

public DeviceBean(BluetoothDevice device, int rssi, byte[] broadcastData) {
    this.broadcastData = broadcastData;
    this.device = device;
    this.rssi = rssi;

    byte[] manufacturerData;

    String modeName, subModeName;
    // The assignment sits inside the condition so the length test runs only on non-null data;
    // offsets 10 to 15 need at least 16 bytes.
    if ((manufacturerData = AdvParser.extractManufacturerData(broadcastData)) != null && manufacturerData.length >= 16) {
        // Bytes 10 and 11 give the width and bytes 12 and 13 the height, each pair passed to
        // BleUtils.bytesToShort in that order.
        this.screenWidth = BleUtils.bytesToShort(new byte[]{manufacturerData[10], manufacturerData[11]});
        this.screenHeight = BleUtils.bytesToShort(new byte[]{manufacturerData[12], manufacturerData[13]});
        this.colorModel = manufacturerData[14];
        // Byte 15: upper nibble is the mode, lower nibble the sub-mode
        int modeIndex = (manufacturerData[15] & 240) >> 4;
        // For byte 0xA3 the mode is 10 and the sub-mode 3; mode 2 or any mode above 3 falls to the
        // default name.
        switch(modeIndex) {
            case 0:
                modeName = "之前的取模方式";
                break;
            case 1:
                modeName = "";
                break;
            case 3:
                modeName = "";
            break;
            default:
                modeName = "未知取模方式";
        }

        int subModeIndex = manufacturerData[15] & 15;
        switch(subModeIndex) {
            case 0:
                subModeName = "";
                break;
            case 1:
                subModeName = "";
                break;
            default:
                subModeName = "";
        }

        System.out.println(modeName);
        System.out.println(subModeName);
        this.modelMask = modeIndex;
        // Same value as modeIndex, because & 15 drops the sign bits that >> copies in: byte 0xA3
        // is -93, -93 >> 4 is -6, and -6 & 15 is 10.
        this.modType = manufacturerData[15] >> 4 & 15;
        this.screenCount = manufacturerData[15] & 15;
        // Each later field is read only when the array reaches its last byte, so an array of 16 or
        // 17 bytes leaves content through zip at 0.
        if (manufacturerData.length > 17) {
            this.content = BleUtils.bytesToShort(new byte[]{manufacturerData[16], manufacturerData[17]});
        }

        if (manufacturerData.length > 19) {
            this.screenPackage = BleUtils.bytesToShort(new byte[]{manufacturerData[18], manufacturerData[19]});
        }

        if (manufacturerData.length > 20) {
            // The & 255 reads the byte as unsigned, so 0xC8 gives 200, which the cap below cuts to
            // 100.
            this.battery = manufacturerData[20] & 255;
            if (this.battery > 100) {
                this.battery = 100;
            }
        }

        if (manufacturerData.length > 21) {
            this.ratio = manufacturerData[21] & 255;
        }

        // Byte 22 packs four 2-bit values
        if (manufacturerData.length > 22) {
            // Example: 0xB6 gives rotate 2, modType2 3, mirror 1 and zip 2, with & 3 removing the
            // sign extension from >>.
            this.rotate = manufacturerData[22] >> 6 & 3;
            this.modType2 = manufacturerData[22] >> 4 & 3;
            this.mirror = manufacturerData[22] >> 2 & 3;
            this.zip = manufacturerData[22] & 3;
        }
    } else {
        // Defaults when no usable manufacturer data is present
        this.screenWidth = 240;
        this.screenHeight = 416;
        this.colorModel = 4;
        this.modelMask = 0;
        this.modType = 0;
        this.screenCount = 0;
        this.content = 0;
        this.screenPackage = 0;
        this.battery = 0;
        this.ratio = 0;
        this.rotate = 0;
        this.modType2 = 0;
        this.mirror = 0;
        this.zip = 0;
    }

    // device must be non-null here, since its address becomes the log tag.
    String tag = this.device.getAddress();
    String message = "DeviceBean: " + this.screenWidth + " " + this.screenHeight + " " + this.colorModel;
    Log.e(tag, message);
    Log.e("broadcastData", BleUtils.bytesToHex(broadcastData));
    if (manufacturerData != null) {
        Log.e("manufacturerData", BleUtils.bytesToHex(manufacturerData));
    }
    this.connected = false;
}

@Override
public final int describeContents() {
    return 0;
}

@Override
public final void writeToParcel(Parcel dest, int flags) {
    // Parcel data is read back by position, so a reader must take these fields in exactly this
    // order and type, with connected as a single byte of 1 or 0.
    dest.writeParcelable(this.device, flags);
    dest.writeInt(this.rssi);
    dest.writeByteArray(this.broadcastData);
    dest.writeInt(this.screenWidth);
    dest.writeInt(this.screenHeight);
    dest.writeInt(this.colorModel);
    dest.writeByte((byte)(this.connected ? 1 : 0));
    dest.writeInt(this.modelMask);
    dest.writeInt(this.modType);
    dest.writeInt(this.screenCount);
    dest.writeInt(this.content);
    dest.writeInt(this.screenPackage);
    dest.writeInt(this.battery);
    dest.writeInt(this.ratio);
    dest.writeInt(this.rotate);
    dest.writeInt(this.modType2);
    dest.writeInt(this.mirror);
    dest.writeInt(this.zip);
}

/**
 * Leaves every field at its Java default: null device and data, zero numbers and connected false.
 */
public DeviceBean() {}
}
