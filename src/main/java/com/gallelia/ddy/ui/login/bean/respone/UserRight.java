/*
 * Describes one user right: an id, a name, an unlock flag and text, two image strings and an
 * isMore flag, held in private fields behind getters and setters. Parcelling writes and reads the
 * seven fields in the order RightsId, RightsName, IsUnlock, UnlockText, isMore, RightsImg,
 * RightsImgGrey. UserInfo carries a list of these through this class's CREATOR.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserRight implements Parcelable, Serializable {


    /**
     * RightsId : 权益ID
     * RightsName : 权益名称
     * IsUnlock : 权益皆苏
     * UnlockText : 权利解锁文案
     */

    private int RightsId;
    private String RightsName;
    private boolean IsUnlock;
    private String UnlockText;

    /**
     * Parcelled along with the other fields, so its state survives a Parcel round trip. It is also
     * included in Java serialization because it is not transient.
     */
    private boolean isMore;//是否展开

    private String RightsImg;
    private String RightsImgGrey;

    public String getRightsImg() {
        return RightsImg;
    }

    public void setRightsImg(String rightsImg) {
        RightsImg = rightsImg;
    }

    public String getRightsImgGrey() {
        return RightsImgGrey;
    }

    public void setRightsImgGrey(String rightsImgGrey) {
        RightsImgGrey = rightsImgGrey;
    }

    public int getRightsId() {
        return RightsId;
    }

    public void setRightsId(int rightsId) {
        RightsId = rightsId;
    }

    public String getRightsName() {
        return RightsName;
    }

    public void setRightsName(String rightsName) {
        RightsName = rightsName;
    }

    public boolean isIsUnlock() {
        return IsUnlock;
    }

    public void setIsUnlock(boolean isUnlock) {
        IsUnlock = isUnlock;
    }

    public String getUnlockText() {
        return UnlockText;
    }

    public void setUnlockText(String unlockText) {
        UnlockText = unlockText;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public UserRight() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.RightsId);
        dest.writeString(this.RightsName);
        // Both booleans are stored as single bytes, 1 or 0, and read back as true for any nonzero
        // byte.
        dest.writeByte((byte) (this.IsUnlock ? 1 : 0));
        dest.writeString(this.UnlockText);
        dest.writeByte((byte) (this.isMore ? 1 : 0));
        dest.writeString(this.RightsImg);
        dest.writeString(this.RightsImgGrey);
    }

    /**
     * Reads must follow the write order above, with RightsImg and RightsImgGrey last, after the
     * isMore byte.
     */
    protected UserRight(Parcel in) {
        this.RightsId = in.readInt();
        this.RightsName = in.readString();
        this.IsUnlock = in.readByte() != 0;
        this.UnlockText = in.readString();
        this.isMore = in.readByte() != 0;
        this.RightsImg = in.readString();
        this.RightsImgGrey = in.readString();
    }

    /**
     * UserInfo's createTypedArrayList(UserRight.CREATOR) uses this factory to rebuild each element
     * of its UserRights list.
     */
    public static final Creator<UserRight> CREATOR = new Creator<UserRight>() {
        @Override
        public UserRight createFromParcel(Parcel source) {
            return new UserRight(source);
        }

        @Override
        public UserRight[] newArray(int size) {
            return new UserRight[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
