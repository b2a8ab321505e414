/*
 * Represents one bulletin from the server plus locally kept popup counters, and crosses Android
 * parcels by round-tripping through Gson JSON. writeToParcel writes the whole object as a single
 * JSON string and CREATOR parses it back, so the parcel form follows the public fields, including
 * lastPopTime and todayNum.
 */
package com.gallelia.ddy.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 公告（消息）信息
 */
public class BulletinListInfo implements NoProGuard, Parcelable {

    /**
     * Gson skips static fields by default, so this shared instance is never written into the JSON
     * itself.
     */
    private static final Gson GSON = new Gson();

    public int BulletinId;//公告id
    public String BulletinTitle;//标题
    public String BulletinContent;//内容（html）
    public int MsgType;//消息类型，4为维护通知（带OrderId）
    public List<Long> OrderId;//维护消息关联的订单
    public boolean IsRead;//是否已读
    public String AddTime;//发布时间 yyyy-MM-dd HH:mm:ss
    public String ExpireTime;//过期时间 yyyy-MM-dd HH:mm:ss
    public String JumpCommand;//跳转命令
    public String JumpParament;//跳转参数
    public int PopUpNum;//每天弹出次数：0只弹一次，小于0不限
    public int ActPopUpRate;//两次弹出的间隔（小时），小于等于0不限

    // 以下为本地记录的弹出情况（保存在share_name_file/LAST_BULLETIN_<UCID>）
    public long lastPopTime;//上次弹出时间
    public int todayNum;//当天已弹出次数

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 整个对象按json写入，读取时再解析
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passing the class explicitly makes Gson serialize the fields declared on
        // BulletinListInfo rather than those of a runtime subclass.
        dest.writeString(GSON.toJson(this, BulletinListInfo.class));
    }

    public static final Creator<BulletinListInfo> CREATOR = new Creator<BulletinListInfo>() {
        @Override
        public BulletinListInfo createFromParcel(Parcel in) {
            return GSON.fromJson(in.readString(), BulletinListInfo.class);
        }

        @Override
        public BulletinListInfo[] newArray(int size) {
            return new BulletinListInfo[size];
        }
    };
}
