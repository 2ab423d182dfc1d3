/*
 * Parcel creators by opcode. 10 to 13 read the framed blocks that the sign-in results write
 * through ParcelWriter: an object header with its size, then numbered fields, each header giving
 * the field's id and size, so fields in any order and unknown ids are handled. 14 reads a
 * DeviceBean in the order that its writeToParcel wrote.
 */
package creators;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.B_2;
import com.google.android.gms.common.internal.C_2;

import java.util.ArrayList;

import app.signin.response.AccountListResult;
import app.signin.response.ClientConfigResult;
import app.signin.response.ResolutionResult;
import app.signin.response.SignInResult;
import ble.device.DeviceBean;
import resultinfo.ResultInfo;

public final class BeanCreator implements Parcelable.Creator {
    public final int opcode;

    public BeanCreator(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        if (opcode == 14) {
            return readDeviceBean(parcel);
        }
        int end = fieldEnd(parcel, parcel.readInt());
        int version = 0;
        int resultCode = 0;
        Object first = null;
        Object second = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int next = fieldEnd(parcel, header);
            int id = header & 0xFFFF;
            if (id == 1 && opcode == 11) {
                first = parcel.readArrayList(getClass().getClassLoader());
            } else if (id == 1) {
                version = parcel.readInt();
            } else if (id == 2 && opcode == 10) {
                resultCode = parcel.readInt();
            } else if (id == 2 && opcode == 11) {
                second = parcel.readString();
            } else if (id == 2 && opcode == 12) {
                first = B_2.CREATOR.createFromParcel(parcel);
            } else if (id == 2 && opcode == 13) {
                first = ResultInfo.CREATOR.createFromParcel(parcel);
            } else if (id == 3 && opcode == 10) {
                first = Intent.CREATOR.createFromParcel(parcel);
            } else if (id == 3 && opcode == 13) {
                second = C_2.CREATOR.createFromParcel(parcel);
            }
            parcel.setDataPosition(next);
        }
        parcel.setDataPosition(end);
        switch (opcode) {
            case 10:
                return new SignInResult(version, resultCode, (Intent) first);
            case 11:
                return new AccountListResult((String) second, (ArrayList) first);
            case 12:
                return new ClientConfigResult(version, (B_2) first);
            default:
                return new ResolutionResult(version, (ResultInfo) first, (C_2) second);
        }
    }

    // Reads the size that belongs to a header int and returns where its field ends.
    private static int fieldEnd(Parcel parcel, int header) {
        int size = (header >>> 16) == 0xFFFF ? parcel.readInt() : header >>> 16;
        return parcel.dataPosition() + size;
    }

    private static DeviceBean readDeviceBean(Parcel parcel) {
        DeviceBean bean = new DeviceBean();
        bean.device = parcel.readParcelable(BluetoothDevice.class.getClassLoader());
        bean.rssi = parcel.readInt();
        bean.broadcastData = parcel.createByteArray();
        bean.screenWidth = parcel.readInt();
        bean.screenHeight = parcel.readInt();
        bean.colorModel = parcel.readInt();
        bean.connected = parcel.readByte() != 0;
        bean.modelMask = parcel.readInt();
        bean.modType = parcel.readInt();
        bean.screenCount = parcel.readInt();
        bean.content = parcel.readInt();
        bean.screenPackage = parcel.readInt();
        bean.battery = parcel.readInt();
        bean.ratio = parcel.readInt();
        bean.rotate = parcel.readInt();
        bean.modType2 = parcel.readInt();
        bean.mirror = parcel.readInt();
        bean.zip = parcel.readInt();
        return bean;
    }

    @Override
    public final Object[] newArray(int size) {
        switch (opcode) {
            case 10:
                return new SignInResult[size];
            case 11:
                return new AccountListResult[size];
            case 12:
                return new ClientConfigResult[size];
            case 13:
                return new ResolutionResult[size];
            default:
                return new DeviceBean[size];
        }
    }
}
