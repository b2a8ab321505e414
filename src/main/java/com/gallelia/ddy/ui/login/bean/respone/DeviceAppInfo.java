/*
 * Holds three package and service name strings and passes them between components as a Parcel or
 * through Java serialization. writeToParcel and the Parcel constructor handle
 * AppMarketPackageName, ServicePackageName and ServiceName in the same order, and CREATOR is how
 * the framework rebuilds an instance from a Parcel.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DeviceAppInfo implements Serializable, Parcelable {
    /**
     * Fixes the Java serialization identity; changing it makes data serialized with the old value
     * fail to load.
     */
    private static final long serialVersionUID = -4797757902955022990L;

    /**
     * AppMarketPackageName : 应用市场包名
     * ServicePackageName : 创建兼容性联动设备包名
     * ServiceName : 创建兼容性联动设备服务
     */

    public String AppMarketPackageName;
    public String ServicePackageName;
    public String ServiceName;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are allowed, because writeString records a null and readString returns null
        // for it.
        dest.writeString(this.AppMarketPackageName);
        dest.writeString(this.ServicePackageName);
        dest.writeString(this.ServiceName);
    }

    public DeviceAppInfo() {
    }

    protected DeviceAppInfo(Parcel in) {
        this.AppMarketPackageName = in.readString();
        this.ServicePackageName = in.readString();
        this.ServiceName = in.readString();
    }

    public static final Creator<DeviceAppInfo> CREATOR = new Creator<DeviceAppInfo>() {
        @Override
        public DeviceAppInfo createFromParcel(Parcel source) {
            return new DeviceAppInfo(source);
        }

        @Override
        public DeviceAppInfo[] newArray(int size) {
            return new DeviceAppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
