/*
 * Holds an ad's ID and AdCode, two long timestamps and two show counters, and can be sent by Java
 * serialization or as an Android Parcel. Its only constructor is the protected Parcel one that
 * CREATOR uses.
 */
package com.gallelia.ddy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SdkAdInfo implements Serializable, Parcelable {

    /**
     * Fixed Java serialization version; changing it stops older serialized data from being read
     * back.
     */
    private static final long serialVersionUID = 123456789L;

    public int ID = 0;

    public long EffectiveTime = 0;

    public long ExpriredTime = 0;

    public int ShowTimes = 0;

    public int ShowNum = 0;

    public int AdCode = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (ID, AdCode, EffectiveTime, ExpriredTime, ShowTimes, ShowNum) differs from
     * the declaration order. The Parcel constructor must follow this write order, not the field
     * layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ID);
        dest.writeInt(this.AdCode);
        dest.writeLong(this.EffectiveTime);
        dest.writeLong(this.ExpriredTime);
        dest.writeInt(this.ShowTimes);
        dest.writeInt(this.ShowNum);
    }

    protected SdkAdInfo(Parcel in) {
        this.ID = in.readInt();
        this.AdCode = in.readInt();
        this.EffectiveTime = in.readLong();
        this.ExpriredTime = in.readLong();
        this.ShowTimes = in.readInt();
        this.ShowNum = in.readInt();
    }

    public static final Parcelable.Creator<SdkAdInfo> CREATOR = new Parcelable.Creator<SdkAdInfo>() {
        @Override
        public SdkAdInfo createFromParcel(Parcel source) {
            return new SdkAdInfo(source);
        }

        @Override
        public SdkAdInfo[] newArray(int size) {
            return new SdkAdInfo[size];
        }
    };

}
