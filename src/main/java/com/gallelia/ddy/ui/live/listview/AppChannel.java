/*
 * Plain data record for one app channel. It is Serializable and also Parcelable, so it can be
 * passed between Android components. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.gallelia.ddy.ui.live.listview;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppChannel implements Serializable, Parcelable {
	public int Channeld;    // 渠道id
	public int AppVersion; // APP版本号
	public String ChannelName;
	public String MD5;
	public String PackageName; // 应用市场的包名
	public String AttachPackageName;
	public boolean IsHot;
	public int AppState;


    /**
     * IsHot goes into the parcel as one byte, 1 for true and 0 for false, and the reading
     * constructor treats any non-zero byte as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Channeld);
        dest.writeInt(this.AppVersion);
        dest.writeString(this.ChannelName);
        dest.writeString(this.MD5);
        dest.writeString(this.PackageName);
        dest.writeString(this.AttachPackageName);
        dest.writeByte(this.IsHot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.AppState);
    }

    /**
     * The no-argument constructor leaves every field at its default, to be filled by assigning the
     * public fields.
     */
    public AppChannel() {
    }

    protected AppChannel(Parcel in) {
        this.Channeld = in.readInt();
        this.AppVersion = in.readInt();
        this.ChannelName = in.readString();
        this.MD5 = in.readString();
        this.PackageName = in.readString();
        this.AttachPackageName = in.readString();
        this.IsHot = in.readByte() != 0;
        this.AppState = in.readInt();
    }

    public static final Creator<AppChannel> CREATOR = new Creator<AppChannel>() {
        @Override
        public AppChannel createFromParcel(Parcel source) {
            return new AppChannel(source);
        }

        @Override
        public AppChannel[] newArray(int size) {
            return new AppChannel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
