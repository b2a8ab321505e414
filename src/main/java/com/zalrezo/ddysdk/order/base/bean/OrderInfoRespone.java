package com.zalrezo.ddysdk.order.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 云手机订单（订单列表、订单详情的一项）。
 * 字段名与服务器返回一致；Parcel 中整体以 JSON 文本读写。
 */
public class OrderInfoRespone extends DdyOrderInfo implements Parcelable {

    private static final Gson GSON = new Gson();

    public String OrderIdPrefix;//订单编号前半
    public String OrderIdSuffix;//订单编号后半
    public String OrderRemark;//订单备注
    public String PhoneName;//设备名称
    public String OrderCreateTime;//创建时间
    /**
     * 订单状态：1 连接中，2/14 运行中，3 停止中，5 重启中，7 重置中，-1 已删除，-2 维护中，
     * -4/15 已过期，4/6/-5/-7 设备异常，-6/-8 数据恢复异常，11/12/13 数据加载中
     */
    public int OrderStatus;
    public int MonthCardType;//月卡类型
    public int YunDeviceType;//云机品牌id
    public int KernelVersion;//内核版本
    public int ServerAreaId;//云机区域id
    public String DeviceHost;//指令传输地址
    public String SessionId;//连接会话id，连接中的订单有值
    public int RemainingMonthCard;//剩余月卡天数
    public int RemainingDuration;//剩余时长
    public String ProtectTime;//过期后数据保存期限
    public String StayOrderName;//待发货的商品名称
    public boolean IsLock;//是否设置了手势锁
    public boolean IsRiskProtection;//是否处于风险保护
    public String VerifyAgainUrl;//再次验证地址
    public int DeviceCloneStatus;//迁移状态：0 无，1 创建中，2 取消中，3 迁移中
    public int RoComCphNonRoot;//1 非root
    public int AbnormalRemind;//设备异常提醒：1 开启
    public int AuthTransferStatus;//授权状态：1 已授权，2 被授权
    public long NewMsgTimeSpan;//最新通知时间
    public DefendOrder DefendOrderInfo;//维护信息
    public MaintainInfoBean MaintainInfo;//维护状态
    public AuthInfoBean AuthInfo;//授权信息
    public DdyMonthCardsRemindBase MonthCardRemindInfo;//续费提醒
    public List<DeviceExServiceInfo> ExServiceInfos;//扩展服务
    public boolean isCheck;//界面选中状态

    /**
     * 授权信息
     */
    public static class AuthInfoBean implements Serializable {
        public int AuthType;//0 授权，1 被授权
        public int RemainingMonthCard;//授权剩余月卡天数
        public int RemainingDuration;//授权剩余时长
    }

    /**
     * 维护状态
     */
    public static class MaintainInfoBean implements Serializable {
        private int MaintainStatus;//1 维护中

        public int getMaintainStatus() {
            return MaintainStatus;
        }
    }

    public OrderInfoRespone() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this, OrderInfoRespone.class));
    }

    public static final Creator<OrderInfoRespone> CREATOR = new Creator<OrderInfoRespone>() {
        @Override
        public OrderInfoRespone createFromParcel(Parcel in) {
            return GSON.fromJson(in.readString(), OrderInfoRespone.class);
        }

        @Override
        public OrderInfoRespone[] newArray(int size) {
            return new OrderInfoRespone[size];
        }
    };
}
