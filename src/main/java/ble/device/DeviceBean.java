package ble.device;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.PrintStream;

import creators.BeanCreator;

import advertising.AdvParser;

import util.BleUtils;

public final class DeviceBean implements Parcelable {
public static final Parcelable.Creator<DeviceBean> CREATOR = new BeanCreator(14);
public BluetoothDevice device;
public int rssi;

public byte[] broadcastData;
public int minInterval;

public int maxInterval;

public int latency;
public boolean notified;
    public int modeIndex;
    public int upperNibble;
    public int lowerNibble;
    public int value16;
    public int value18;
    public int percentage;
    public int value21;
    public int bits6;
    public int bits4;
    public int bits2;
    public int bits0;

public DeviceBean(BluetoothDevice device, int rssi, byte[] broadcastData) {
    this.broadcastData = broadcastData;
    this.device = device;
    this.rssi = rssi;

    byte[] manufacturerData;

    String modeName, subModeName;
    if ((manufacturerData = AdvParser.extractManufacturerData(broadcastData)) != null && manufacturerData.length >= 16) {
        this.minInterval = BleUtils.bytesToShort(new byte[]{manufacturerData[10], manufacturerData[11]});
        this.maxInterval = BleUtils.bytesToShort(new byte[]{manufacturerData[12], manufacturerData[13]});
        this.latency = manufacturerData[14];
        // Byte 15: upper nibble is the mode, lower nibble the sub-mode
        int modeIndex = (manufacturerData[15] & 240) >> 4;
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

        String line = ""+modeName;
        PrintStream out;
        (out = System.out).println(line);
        line = ""+subModeName;
        out.println(line);
        this.modeIndex = modeIndex;
        this.upperNibble = manufacturerData[15] >> 4 & 15;
        this.lowerNibble = manufacturerData[15] & 15;
        if (manufacturerData.length > 17) {
            this.value16 = BleUtils.bytesToShort(new byte[]{manufacturerData[16], manufacturerData[17]});
        }

        if (manufacturerData.length > 19) {
            this.value18 = BleUtils.bytesToShort(new byte[]{manufacturerData[18], manufacturerData[19]});
        }

        if (manufacturerData.length > 20) {
            this.percentage = manufacturerData[20] & 255;
            if (this.percentage > 100) {
                this.percentage = 100;
            }
        }

        if (manufacturerData.length > 21) {
            this.value21 = manufacturerData[21] & 255;
        }

        // Byte 22 packs four 2-bit values
        if (manufacturerData.length > 22) {
            this.bits6 = manufacturerData[22] >> 6 & 3;
            this.bits4 = manufacturerData[22] >> 4 & 3;
            this.bits2 = manufacturerData[22] >> 2 & 3;
            this.bits0 = manufacturerData[22] & 3;
        }
    } else {
        // Defaults when no usable manufacturer data is present
        this.minInterval = 240;
        this.maxInterval = 416;
        this.latency = 4;
        this.modeIndex = 0;
        this.upperNibble = 0;
        this.lowerNibble = 0;
        this.value16 = 0;
        this.value18 = 0;
        this.percentage = 0;
        this.value21 = 0;
        this.bits6 = 0;
        this.bits4 = 0;
        this.bits2 = 0;
        this.bits0 = 0;
    }

    String tag = this.device.getAddress();
    String message = "DeviceBean: " + this.minInterval + " " + this.maxInterval + " " + this.latency;
    Log.e(tag, message);
    Log.e("broadcastData", BleUtils.bytesToHex(broadcastData));
    if (manufacturerData != null) {
        Log.e("manufacturerData", BleUtils.bytesToHex(manufacturerData));
    }
    this.notified = false;
}

@Override
public final int describeContents() {
    return 0;
}

@Override
public final void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.device, flags);
    dest.writeInt(this.rssi);
    dest.writeByteArray(this.broadcastData);
    dest.writeInt(this.minInterval);
    dest.writeInt(this.maxInterval);
    dest.writeInt(this.latency);
    dest.writeByte((byte)(this.notified ? 1 : 0));
    dest.writeInt(this.modeIndex);
    dest.writeInt(this.upperNibble);
    dest.writeInt(this.lowerNibble);
    dest.writeInt(this.value16);
    dest.writeInt(this.value18);
    dest.writeInt(this.percentage);
    dest.writeInt(this.value21);
    dest.writeInt(this.bits6);
    dest.writeInt(this.bits4);
    dest.writeInt(this.bits2);
    dest.writeInt(this.bits0);
}

public DeviceBean() {}
}
