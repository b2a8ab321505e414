/*
 * Holds one selectable order and passes between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the same seven fields in the same order and types,
 * because a Parcel stores no field names. A new field has to be added to both in step, or every
 * later value is read wrongly.
 */
package com.gallelia.ddy.ui.extend.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtendOrderInfo implements Parcelable {
    public String OrderIdPrefix;//订单号前缀
    public String OrderIdSuffix;//订单号后缀
    public long OrderId;//订单号
    public boolean IsSelected;//是否选中
    public String Status;//状态和到期时间,订单外面需要显示具体内容
    public int CardType;//套餐类型
    public String ExprieTime;//到期时间,订单外面需要显示具体内容

    public ExtendOrderInfo() {
    }

    protected ExtendOrderInfo(Parcel in) {
        OrderIdPrefix = in.readString();
        OrderIdSuffix = in.readString();
        OrderId = in.readLong();
        // The flag comes back from a byte, with any non-zero value read as true, matching the 1 or
        // 0 that writeToParcel writes.
        IsSelected = in.readByte() != 0;
        Status = in.readString();
        CardType = in.readInt();
        ExprieTime = in.readString();
    }

    public static final Creator<ExtendOrderInfo> CREATOR = new Creator<ExtendOrderInfo>() {
        @Override
        public ExtendOrderInfo createFromParcel(Parcel in) {
            return new ExtendOrderInfo(in);
        }

        @Override
        public ExtendOrderInfo[] newArray(int size) {
            return new ExtendOrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OrderIdPrefix);
        dest.writeString(OrderIdSuffix);
        dest.writeLong(OrderId);
        dest.writeByte((byte) (IsSelected ? 1 : 0));
        dest.writeString(Status);
        dest.writeInt(CardType);
        dest.writeString(ExprieTime);
    }
}
