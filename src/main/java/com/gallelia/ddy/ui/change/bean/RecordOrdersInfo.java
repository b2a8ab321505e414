/*
 * Parcelable bean for one order in a device-change record; its five fields are written and read in
 * a fixed order, and isPass treats only status -3 as not passed.
 */
package com.gallelia.ddy.ui.change.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 换机记录中的一个订单
 */
public class RecordOrdersInfo implements Parcelable {
    /**
     * 未通过审核的状态值
     */
    private static final int STATUS_UN_PASS = -3;

    public long OrderId;// 订单id
    public String OrderIdPrefix;// 订单编号前缀
    public String OrderRemark;// 订单备注
    public int CardType;// 卡类型
    public int RecordStatus;// 换机状态：1 完成，0 换机中，-1 失败，-3 未通过审核

    /**
     * 是否通过审核
     */
    public boolean isPass() {
        // Every other status, including 0 in progress and -1 failed, counts as passed.
        return RecordStatus != STATUS_UN_PASS;
    }

    public RecordOrdersInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; the two strings can come back
     * null.
     */
    protected RecordOrdersInfo(Parcel in) {
        this.OrderId = in.readLong();
        this.OrderIdPrefix = in.readString();
        this.OrderRemark = in.readString();
        this.CardType = in.readInt();
        this.RecordStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序必须与 Parcel 构造方法的读取顺序一致
        dest.writeLong(this.OrderId);
        dest.writeString(this.OrderIdPrefix);
        dest.writeString(this.OrderRemark);
        dest.writeInt(this.CardType);
        dest.writeInt(this.RecordStatus);
    }

    @Override
    public int describeContents() {
        // The fields hold no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field.
     */
    public static final Parcelable.Creator<RecordOrdersInfo> CREATOR = new Parcelable.Creator<RecordOrdersInfo>() {
        @Override
        public RecordOrdersInfo createFromParcel(Parcel source) {
            return new RecordOrdersInfo(source);
        }

        @Override
        public RecordOrdersInfo[] newArray(int size) {
            return new RecordOrdersInfo[size];
        }
    };
}
