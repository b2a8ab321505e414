/*
 * Holds one advertisement entry as public fields, and can travel either by Java serialization or
 * as an Android Parcel. writeToParcel and the Parcel constructor handle the same twelve fields in
 * the same order, so CREATOR can rebuild an equal object on the receiving side. The copy
 * constructor and clone(AdBaseInfo) both copy every field from another instance: the first into a
 * new object, the second into an existing one.
 */
package com.gallelia.ddy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdBaseInfo implements Serializable, Parcelable {

    /**
     * Fixed version number for Java serialization; changing it makes previously serialized objects
     * fail to deserialize.
     */
    private static final long serialVersionUID = 123456789L;

    public String Img;
    public String JumpCommand;
    public String JumpParameter;
    public String Title;
    public String AdDesc;

    public int Position = 0;
    public int Status = 0;
    public int ID = 0;

    public String From;

    public int ShowNum = 0;

    public int AdSort = 0;

    public boolean isWeb = false;

    public AdBaseInfo() {

    }

    @Override
    public String toString() {
        return "AdBaseInfo{" +
                "Img='" + Img + '\'' +
                ", JumpCommand='" + JumpCommand + '\'' +
                ", JumpParameter='" + JumpParameter + '\'' +
                ", Title='" + Title + '\'' +
                ", Position=" + Position +
                ", Status=" + Status +
                ", ID=" + ID +
                ", From='" + From + '\'' +
                ", ShowNum=" + ShowNum +
                ", AdSort=" + AdSort +
                ", isWeb=" + isWeb +
                '}';
    }

    /**
     * Copies field by field, so String fields end up as shared references rather than duplicates;
     * a null argument throws NullPointerException.
     */
    public AdBaseInfo(AdBaseInfo obj) {
        this.Img = obj.Img;
        this.JumpCommand = obj.JumpCommand;
        this.JumpParameter = obj.JumpParameter;
        this.Title = obj.Title;
        this.AdDesc = obj.AdDesc;
        this.Position = obj.Position;
        this.Status = obj.Status;
        this.ID = obj.ID;
        this.From = obj.From;
        this.ShowNum = obj.ShowNum;
        this.AdSort = obj.AdSort;
        this.isWeb = obj.isWeb;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Img);
        dest.writeString(this.JumpCommand);
        dest.writeString(this.JumpParameter);
        dest.writeString(this.Title);
        dest.writeString(this.AdDesc);
        dest.writeInt(this.Position);
        dest.writeInt(this.Status);
        dest.writeInt(this.ID);
        dest.writeString(this.From);
        dest.writeInt(this.ShowNum);
        dest.writeInt(this.AdSort);
        // isWeb is written as byte 1 for true and 0 for false; the Parcel constructor reads any
        // non-zero byte back as true.
        dest.writeByte(this.isWeb ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Parcel values carry no names, so
     * swapping two reads of the same type would silently put data in the wrong field.
     */
    protected AdBaseInfo(Parcel in) {
        this.Img = in.readString();
        this.JumpCommand = in.readString();
        this.JumpParameter = in.readString();
        this.Title = in.readString();
        this.AdDesc = in.readString();
        this.Position = in.readInt();
        this.Status = in.readInt();
        this.ID = in.readInt();
        this.From = in.readString();
        this.ShowNum = in.readInt();
        this.AdSort = in.readInt();
        this.isWeb = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AdBaseInfo> CREATOR = new Parcelable.Creator<AdBaseInfo>() {
        @Override
        public AdBaseInfo createFromParcel(Parcel source) {
            return new AdBaseInfo(source);
        }

        @Override
        public AdBaseInfo[] newArray(int size) {
            return new AdBaseInfo[size];
        }
    };

    /**
     * Overwrites this instance in place with every field of obj, unlike the copy constructor,
     * which builds a new object. Despite its name it does not override Object.clone and returns
     * nothing.
     */
    public void clone(AdBaseInfo obj) {
        this.Img = obj.Img;
        this.JumpCommand = obj.JumpCommand;
        this.JumpParameter = obj.JumpParameter;
        this.Title = obj.Title;
        this.AdDesc = obj.AdDesc;
        this.Position = obj.Position;
        this.Status = obj.Status;
        this.ID = obj.ID;
        this.From = obj.From;
        this.ShowNum = obj.ShowNum;
        this.AdSort = obj.AdSort;
        this.isWeb = obj.isWeb;
    }

}
