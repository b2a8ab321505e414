/*
 * Carries an order's status code plus effective and expire times across Android parcels and Java
 * serialization. The Parcel constructor and readFromParcel read int, long, long in the exact order
 * writeToParcel writes them, so any field change must touch all three together.
 */
package com.zalrezo.ddysdk.order.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DefendOrder implements Serializable, Parcelable {

    public int DefendStatus;
    public long EffectiveTime;
    public long ExpireTime;

    public static final int DEFEND_STATUS_ING = 1;
    /**
     * Named values for DefendStatus; nothing in this class stops other ints from being stored
     * there.
     */
    public static final int DEFEND_STATUS_WAIT = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(DefendStatus);
        parcel.writeLong(EffectiveTime);
        parcel.writeLong(ExpireTime);
    }

    /**
     * Refills an existing instance in place instead of creating a new one.
     */
    public void readFromParcel(Parcel in) {
        DefendStatus = in.readInt();
        EffectiveTime = in.readLong();
        ExpireTime = in.readLong();
    }

    public DefendOrder() {
    }

    protected DefendOrder(Parcel in) {
        DefendStatus = in.readInt();
        EffectiveTime = in.readLong();
        ExpireTime = in.readLong();
    }

    public static final Creator<DefendOrder> CREATOR = new Creator<DefendOrder>() {
        @Override
        public DefendOrder createFromParcel(Parcel source) {
            return new DefendOrder(source);
        }

        @Override
        public DefendOrder[] newArray(int size) {
            return new DefendOrder[size];
        }
    };
}
