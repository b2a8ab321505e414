/*
 * Start request built by the SDK, with type, app version and SDK key prefilled when constructed.
 * It can cross Android parcels or become JSON. The Parcel constructor reads string, int, int,
 * string in the same order writeToParcel writes them, so both must change together.
 */
package com.zalrezo.ddysdk.order.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.base.utils.SdkKeyUtil;

public class SdkStartRequestInfo implements Parcelable, NoProGuard {

    /**
     * Field initializers run before either constructor body, so a parcel-built instance first
     * fetches version and key, then overwrites them with the parceled values.
     */
    public int SdkType = 2;//来源类型
    public int AppVersionCode = AppUtils.getAppVersionCode();
    public String DeviceToken;
    public String AppId = SdkKeyUtil.getInstance().getSdkKey();//app渠道唯一id


    public SdkStartRequestInfo() {
    }

    protected SdkStartRequestInfo(Parcel in) {
        DeviceToken = in.readString();
        SdkType = in.readInt();
        AppVersionCode = in.readInt();
        AppId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DeviceToken);
        dest.writeInt(SdkType);
        dest.writeInt(AppVersionCode);
        dest.writeString(AppId);
    }

    public static final Creator<SdkStartRequestInfo> CREATOR = new Creator<SdkStartRequestInfo>() {
        @Override
        public SdkStartRequestInfo createFromParcel(Parcel in) {
            return new SdkStartRequestInfo(in);
        }

        @Override
        public SdkStartRequestInfo[] newArray(int size) {
            return new SdkStartRequestInfo[size];
        }
    };

    /**
     * Returns this object as JSON through JsonUtil; a null result is logged as length 0 and
     * returned unchanged.
     */
    public String getJson() {
        String json = JsonUtil.objectToString(this);
        // the JSON carries the device token and app key, so only its length is logged
        CLog.d("SdkStartRequestInfo", "getJson: length = " + (json == null ? 0 : json.length()));
        return json;
    }
}
