/*
 * App entry that Gson fills from JSON and that can be passed between Android components as
 * Serializable or Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must always change together. Nested AppChannels are packed
 * and restored through AppChannel.CREATOR.
 */
package com.gallelia.ddy.ui.live.listview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UpdateApp implements Serializable,Parcelable {
    public List<AppChannel> AppChannels;
    public int AppId;
    public String AppIcon;
    public String AppName;
    public String AppSearchName;
    public String AttachPackageName;
    public int ChannelLength;
    public int installState;
    public int from;

    /**
     * Gson fills this from a key named "type", or from "AppType" as an alternate.
     */
    @SerializedName(alternate = {"AppType"},value = "type")
    public int type;

    /**
     * Android looks up this static field to rebuild instances from a parcel; it delegates to the
     * protected constructor.
     */
    public static final Creator<UpdateApp> CREATOR = new Creator<UpdateApp>() {
        @Override
        public UpdateApp createFromParcel(Parcel source) {
            return new UpdateApp(source);
        }

        @Override
        public UpdateApp[] newArray(int size) {
            return new UpdateApp[size];
        }
    };

    public UpdateApp() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout. Reordering or adding a field on one side only shifts every
     * later read in the constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.AppId);
        parcel.writeString(this.AppName);
        parcel.writeString(this.AttachPackageName);
        parcel.writeString(this.AppIcon);
        parcel.writeInt(this.ChannelLength);
        parcel.writeTypedList(this.AppChannels);
        parcel.writeInt(this.type);
        parcel.writeInt(this.installState);
        parcel.writeInt(this.from);
        parcel.writeString(this.AppSearchName);
    }

    protected UpdateApp(Parcel in) {
        this.AppId = in.readInt();
        this.AppName = in.readString();
        this.AttachPackageName = in.readString();
        this.AppIcon = in.readString();
        this.ChannelLength = in.readInt();
        // createTypedArrayList returns a new ArrayList, or null when a null list was written.
        this.AppChannels = in.createTypedArrayList(AppChannel.CREATOR);
        this.type = in.readInt();
        this.installState = in.readInt();
        this.from = in.readInt();
        this.AppSearchName = in.readString();
    }
}
