/*
 * Keeps a third-party login identity taken from a ThirdLoginRequestInfo: OpenId, UID, ConnectType
 * and BulletinId. The Parcel methods move it between screens in the order OpenId, UID,
 * ConnectType, BulletinId. setInfo then copies it into a ThirdLoginAndBindTelInfo request.
 */
package com.gallelia.ddy.ui.my.bean.deliver;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallelia.ddy.ui.login.bean.request.ThirdLoginRequestInfo;
import com.gallelia.ddy.ui.my.bean.request.ThirdLoginAndBindTelInfo;

public class PhoneBingExtraInfo implements Parcelable {
    public String OpenId;
    public String UID;
    public int ConnectType;
    public int BulletinId;

    /**
     * A null info throws NullPointerException.
     */
    public PhoneBingExtraInfo(ThirdLoginRequestInfo info) {
        this.OpenId = info.OpenId;
        this.UID = info.UID;
        this.ConnectType = info.ConnectType;
        this.BulletinId = info.BulletinId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.OpenId);
        dest.writeString(this.UID);
        dest.writeInt(this.ConnectType);
        dest.writeInt(this.BulletinId);
    }

    /**
     * Reads the two strings and then the two ints in the same order writeToParcel writes them.
     */
    protected PhoneBingExtraInfo(Parcel in) {
        this.OpenId = in.readString();
        this.UID = in.readString();
        this.ConnectType = in.readInt();
        this.BulletinId = in.readInt();
    }

    public static final Parcelable.Creator<PhoneBingExtraInfo> CREATOR = new Parcelable.Creator<PhoneBingExtraInfo>() {
        @Override
        public PhoneBingExtraInfo createFromParcel(Parcel source) {
            return new PhoneBingExtraInfo(source);
        }

        @Override
        public PhoneBingExtraInfo[] newArray(int size) {
            return new PhoneBingExtraInfo[size];
        }
    };

    /**
     * Writes the four fields into the given request, overwriting its values and returning nothing;
     * a null info throws NullPointerException.
     */
    public void setInfo(ThirdLoginAndBindTelInfo info) {
        info.BulletinId = BulletinId;
        info.ConnectType = ConnectType;
        info.OpenId = OpenId;
        info.UID = UID;
    }
}
