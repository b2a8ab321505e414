/*
 * Carries the startup parameters for one stream session and can be passed between Android
 * components as a Parcelable. A caller builds it with the public constructor. writeToParcel
 * flattens the fields into a Parcel in a fixed order, and CREATOR rebuilds an instance through the
 * protected Parcel constructor, which reads them back in that same order. isQuicMode derives a
 * flag from TransportMode, and toString renders the fields as text.
 */
package com.zalrezo.ddy.media.beaninner;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 模拟器初始化参数
 *
 * @hide
 */
public class MWYSdkBean implements Parcelable, NoProGuard {
    /** 普通TCP拉流模式，所有数据包按顺序接收、解码和播放（阻塞式） */
    public final static int VIDEO_CONNECT_TYPE_TCP_OLD = 0;
    /** TCP连接保持原有兼容模式（阻塞式），部分关键数据简化为独立协议，并采用帧合并传输和优先播放最后一帧等新增策略 */
    public final static int VIDEO_CONNECT_TYPE_TCP_MERGE = 1;
    /** TCP连接核心优化，视频数据独立为新协议，采用非阻塞式收发，实现无锁CLS解析 */
    public final static int VIDEO_CONNECT_TYPE_TCP_DIVIDE = 2;
    /**
     * kcp协议
     */
    public final static int VIDEO_CONNECT_TYPE_KCP_DIVIDE = 3;
    //设备名称
    public String PhoneName;
    //拉流地址
    public String PullStreamUrl;
    //拉流参数
    public String PullStreamParam;
    //拉流传输速率（kbps）
    public String PullStreamRate;
    //指令传输ip
    public String DeviceHost;
    //adb指令接收地址
    public String AdbUrl;
    //订单id
    public long OrderId;
    //云手机类型
    public int YunDeviceType;
    //设备签名
    public String DeviceSigner;
    //控制权限
    public String AntiControlToken;
    //视频编解码格式
    public boolean isH265;
    //多码流
    public boolean isMultiVideo;
    //视频连接模式
    public int TransportMode;
    //服务器类型
    public int ServerType;
    //其他配置
    public String OtherParam;
    //sdk编码，是否使用内部编码
    public boolean IsInternalCoding;
    //服务器ip
    public String ProxyUrl;
    //云手机ID
    public String DeviceCode;
    //webrtc传输所需要的stunServer信息，如stun:stun1.l.google.com:19302
    public String IceServers;
    /** 编码版本号 */
    public int EncodeVer;
    /**
     * 云机区域ID：
     * 0：默认
     * 1：华北 华南
     * 2：华东
     * 3：西南
     */
    public int ServerAreaId;

    /**
     * Must read exactly the sequence writeToParcel writes, 21 values in all, because a Parcel
     * stores no field names. Adding or moving a value on one side only shifts every later read,
     * for example leaving an int where a string is expected.
     */
    protected MWYSdkBean(Parcel in) {
        PhoneName = in.readString();
        AdbUrl = in.readString();
        PullStreamUrl = in.readString();
        PullStreamParam = in.readString();
        PullStreamRate = in.readString();
        DeviceHost = in.readString();
        OrderId = in.readLong();
        YunDeviceType = in.readInt();
        DeviceSigner = in.readString();
        AntiControlToken = in.readString();
        // Booleans travel as one byte each: writeToParcel stores 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        isH265 = in.readByte() != 0;
        isMultiVideo = in.readByte() != 0;
        TransportMode = in.readInt();
        ServerType = in.readInt();
        OtherParam = in.readString();
        IsInternalCoding = in.readByte() != 0;
        ProxyUrl = in.readString();
        IceServers = in.readString();
        EncodeVer = in.readInt();
        DeviceCode = in.readString();
        // ServerAreaId comes last in the parcel. The public constructor never sets it, so it gets
        // a value only from a Parcel or a direct field assignment.
        ServerAreaId = in.readInt();
    }

    /**
     * Android rebuilds instances through this Creator: createFromParcel delegates to the protected
     * constructor, and newArray returns an array of the requested size with every slot null.
     */
    public static final Creator<MWYSdkBean> CREATOR = new Creator<MWYSdkBean>() {
        @Override
        public MWYSdkBean createFromParcel(Parcel in) {
            return new MWYSdkBean(in);
        }

        @Override
        public MWYSdkBean[] newArray(int size) {
            return new MWYSdkBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    /**
     * Writes PhoneName and then AdbUrl ahead of PullStreamUrl, which differs from the declaration
     * order. The Parcel constructor mirrors this sequence, so a new field has to go at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PhoneName);
        dest.writeString(AdbUrl);
        dest.writeString(PullStreamUrl);
        dest.writeString(PullStreamParam);
        dest.writeString(PullStreamRate);
        dest.writeString(DeviceHost);
        dest.writeLong(OrderId);
        dest.writeInt(YunDeviceType);
        dest.writeString(DeviceSigner);
        dest.writeString(AntiControlToken);
        dest.writeByte((byte) (isH265 ? 1 : 0));
        dest.writeByte((byte) (isMultiVideo ? 1 : 0));
        dest.writeInt(TransportMode);
        dest.writeInt(ServerType);
        dest.writeString(OtherParam);
        dest.writeByte((byte) (IsInternalCoding ? 1 : 0));
        dest.writeString(ProxyUrl);
        dest.writeString(IceServers);
        dest.writeInt(EncodeVer);
        dest.writeString(DeviceCode);
        dest.writeInt(ServerAreaId);
    }

    /**
     * The only setter on the class; all other fields are public and assigned directly.
     */
    public void setPullStreamRate(String PullStreamRate) {
        this.PullStreamRate = PullStreamRate;
    }

    /**
     * Takes serverType before transportMode, the reverse of the parcel order, so positional
     * arguments must follow this signature. ServerAreaId is not a parameter and keeps the int
     * default 0, which its field comment lists as the default area.
     */
    public MWYSdkBean(String phoneName, String pullStreamUrl, String pullStreamParam, String pullStreamRate, String deviceHost, String adbUrl, long orderId, int yunDeviceType, String deviceSigner, String antiControlToken, boolean isH265, boolean isMultiVideo, int serverType, int transportMode, String otherParam, boolean isInternalCoding, String proxyUrl, String iceServers, int encodeVer, String deviceCode) {
        PhoneName = phoneName;
        PullStreamUrl = pullStreamUrl;
        PullStreamParam = pullStreamParam;
        PullStreamRate = pullStreamRate;
        DeviceHost = deviceHost;
        AdbUrl = adbUrl;
        OrderId = orderId;
        YunDeviceType = yunDeviceType;
        DeviceSigner = deviceSigner;
        AntiControlToken = antiControlToken;
        this.isH265 = isH265;
        this.isMultiVideo = isMultiVideo;
        OtherParam = otherParam;
        ServerType = serverType;
        TransportMode = transportMode;
        IsInternalCoding = isInternalCoding;
        ProxyUrl = proxyUrl;
        IceServers = iceServers;
        EncodeVer = encodeVer;
        this.DeviceCode = deviceCode;
    }

    /**
     * 是否为quic模式
     * true 该模式下说明为弱网模式
     * false 非弱网模式
     *
     * @return TransportMode 为 1、2、3 时返回 true
     */
    public boolean isQuicMode() {
        // Returns true for TransportMode 1, 2 or 3, and false for 0 (VIDEO_CONNECT_TYPE_TCP_OLD)
        // or any other value. For example, 3 gives true and 5 gives false.
        return TransportMode == VIDEO_CONNECT_TYPE_KCP_DIVIDE || TransportMode == VIDEO_CONNECT_TYPE_TCP_MERGE || TransportMode == VIDEO_CONNECT_TYPE_TCP_DIVIDE;
    }

    @Override
    public String toString() {
        // Lists the fields in the order writeToParcel uses, up to DeviceCode, and quotes string
        // values, so a null PhoneName prints as PhoneName='null'.
        return "MWYSdkBean{" +
                "PhoneName='" + PhoneName + '\'' +
                ", AdbUrl='" + AdbUrl + '\'' +
                ", PullStreamUrl='" + PullStreamUrl + '\'' +
                ", PullStreamParam='" + PullStreamParam + '\'' +
                ", PullStreamRate='" + PullStreamRate + '\'' +
                ", DeviceHost='" + DeviceHost + '\'' +
                ", OrderId=" + OrderId +
                ", YunDeviceType=" + YunDeviceType +
                ", DeviceSigner='" + DeviceSigner + '\'' +
                ", AntiControlToken='" + AntiControlToken + '\'' +
                ", isH265=" + isH265 +
                ", isMultiVideo=" + isMultiVideo +
                ", TransportMode=" + TransportMode +
                ", ServerType=" + ServerType +
                ", OtherParam='" + OtherParam + '\'' +
                ", IsInternalCoding=" + IsInternalCoding +
                ", ProxyUrl='" + ProxyUrl + '\'' +
                ", IceServers='" + IceServers + '\'' +
                ", EncodeVer='" + EncodeVer + '\'' +
                ", DeviceCode='" + DeviceCode + '\'' +
                '}';
    }
}
