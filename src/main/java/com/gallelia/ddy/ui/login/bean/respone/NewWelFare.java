/*
 * Holds welfare display data: a visibility flag, a description and two image strings. It passes
 * them by Parcel or by Java serialization. writeToParcel and the Parcel constructor handle the
 * fields in the same order, and CREATOR builds instances from a Parcel.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NewWelFare implements Parcelable, Serializable {

    public boolean Visiable; //true 需要显示福利信息
    public String WelFareDesc; //福利描述
    public String BigImg;   //贴图
    public String MinImg;   //贴图

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes into the parcel as one byte, 1 for true and 0 for false, and the reader
        // treats any nonzero byte as true.
        dest.writeByte(this.Visiable ? (byte) 1 : (byte) 0);
        dest.writeString(this.WelFareDesc);
        dest.writeString(this.BigImg);
        dest.writeString(this.MinImg);
    }

    public NewWelFare() {
    }

    protected NewWelFare(Parcel in) {
        this.Visiable = in.readByte() != 0;
        this.WelFareDesc = in.readString();
        this.BigImg = in.readString();
        this.MinImg = in.readString();
    }

    public static final Creator<NewWelFare> CREATOR = new Creator<NewWelFare>() {
        @Override
        public NewWelFare createFromParcel(Parcel source) {
            return new NewWelFare(source);
        }

        @Override
        public NewWelFare[] newArray(int size) {
            return new NewWelFare[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
