/*
 * Month-card renewal reminder holding the remaining hours; it can be passed between Android
 * components as a Parcelable and is also Serializable. The parcel carries exactly one int, so if
 * fields are added, writeToParcel and the Parcel constructor must write and read them in the same
 * order.
 */
package com.zalrezo.ddysdk.order.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.io.Serializable;

/**
 * 月卡到期提醒
 */
public class DdyMonthCardsRemindBase implements Parcelable, Serializable, NoProGuard {
    public int ResidueHours;//剩余小时数

    public DdyMonthCardsRemindBase() {
    }

    protected DdyMonthCardsRemindBase(Parcel in) {
        ResidueHours = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ResidueHours);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DdyMonthCardsRemindBase> CREATOR = new Creator<DdyMonthCardsRemindBase>() {
        @Override
        public DdyMonthCardsRemindBase createFromParcel(Parcel in) {
            return new DdyMonthCardsRemindBase(in);
        }

        @Override
        public DdyMonthCardsRemindBase[] newArray(int size) {
            return new DdyMonthCardsRemindBase[size];
        }
    };
}
