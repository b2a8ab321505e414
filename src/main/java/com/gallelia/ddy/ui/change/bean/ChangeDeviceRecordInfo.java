/*
 * Holds one device-change record and its orders, derives pass and fail counts and a per-card-type
 * summary for the list row, and is passed between components as a Parcelable whose constructor
 * reads fields in exactly the order writeToParcel writes them.
 */
package com.gallelia.ddy.ui.change.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallelia.ddy.ui.welcome.bean.SystemCardTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChangeDeviceRecordInfo implements Parcelable {
    public long RecordID;// 换机记录id
    public int OrderNum;// 换机记录中的订单数量
    public boolean IsSaveData;// 术语释：true 备份，false 不备份
    public int MindChangeDevceType;// 术语释：0 系统选择
    public int ProblemType;// 换机问题类型
    public String ProblemDesc;// 自定义说明
    public String ChangeTime;// 换机时间
    public List<RecordOrdersInfo> RecordOrders;// 换机记录中的订单数据

    /**
     * Counts orders whose isPass() is true; a null or empty order list gives 0.
     */
    public int getPassCount() {
        int count = 0;
        if (RecordOrders != null && !RecordOrders.isEmpty()) {
            for (RecordOrdersInfo info : RecordOrders) {
                if (info.isPass()) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * Counts the rest, so both counts always add up to the number of orders.
     */
    public int getUnPassCount() {
        int count = 0;
        if (RecordOrders != null && !RecordOrders.isEmpty()) {
            for (RecordOrdersInfo info : RecordOrders) {
                if (!info.isPass()) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * Only type 0 is system-chosen; every other value counts as personal.
     */
    public boolean isChangeSystem() {
        return MindChangeDevceType == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.RecordID);
        dest.writeInt(this.OrderNum);
        // The flag travels as one byte, 1 for true, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.IsSaveData ? (byte) 1 : (byte) 0);
        dest.writeInt(this.MindChangeDevceType);
        dest.writeInt(this.ProblemType);
        dest.writeString(this.ProblemDesc);
        dest.writeString(this.ChangeTime);
        // Adding a field means writing and reading it at the same position here and in the Parcel
        // constructor.
        dest.writeTypedList(this.RecordOrders);
    }

    protected ChangeDeviceRecordInfo(Parcel in) {
        this.RecordID = in.readLong();
        this.OrderNum = in.readInt();
        this.IsSaveData = in.readByte() != 0;
        this.MindChangeDevceType = in.readInt();
        this.ProblemType = in.readInt();
        this.ProblemDesc = in.readString();
        this.ChangeTime = in.readString();
        this.RecordOrders = in.createTypedArrayList(RecordOrdersInfo.CREATOR);
    }

    public static final Parcelable.Creator<ChangeDeviceRecordInfo> CREATOR = new Parcelable.Creator<ChangeDeviceRecordInfo>() {
        @Override
        public ChangeDeviceRecordInfo createFromParcel(Parcel source) {
            return new ChangeDeviceRecordInfo(source);
        }

        @Override
        public ChangeDeviceRecordInfo[] newArray(int size) {
            return new ChangeDeviceRecordInfo[size];
        }
    };

    /**
     * 获取换机记录的详情 订单 类型 及数量
     */
    public String contactCardTypeNum() {
        String result = "";
        if (RecordOrders != null) {
            // Maps each sub card type to its group's CardName so orders of different sub types in
            // one group share one count; a sub type listed in two groups keeps the later group.
            Map<Integer, String> cardTypeNameMap = new HashMap<>();
            List<SystemCardTypeInfo> systemCardTypeInfos = PresetManger.getInstance().getSystemCardTypes();
            // 获取卡类型的类名与子卡类型集合
            if (systemCardTypeInfos != null)
                for (SystemCardTypeInfo systemCardTypeInfo : systemCardTypeInfos) {
                    String className = systemCardTypeInfo.CardName;
                    for (SystemCardTypeInfo.SystemsInfo systemInfo : systemCardTypeInfo.Systems) {
                        cardTypeNameMap.put(systemInfo.CardType, className);
                    }
                }

            Map<String, Integer> calcInfo = new HashMap<>();

            for (RecordOrdersInfo record : RecordOrders) {
                String cardName = cardTypeNameMap.get(record.CardType);

                Integer count = calcInfo.get(cardName);

                // Card types with no group are labeled with their numeric type.
                if (TextUtils.isEmpty(cardName)) {
                    cardName = String.valueOf(record.CardType);
                }

                if (count == null) {
                    calcInfo.put(cardName, 1);
                } else {
                    calcInfo.put(cardName, count + 1);
                }
            }

            Set<Map.Entry<String, Integer>> entries = calcInfo.entrySet();
            // HashMap order is unspecified, so lines can come in any order; each entry gets two
            // leading spaces, e.g. group A with 2 orders and B with 1 give "  A : 2台  B : 1台".
            for (Map.Entry<String, Integer> entry : entries) {

                result = result.concat("  ").concat(entry.getKey())
                        .concat(" : ").concat(String.valueOf(entry.getValue()))
                        .concat("台");
            }
        }
        // Trim drops the first two spaces and each remaining pair becomes a line break, giving "A
        // : 2台" and "B : 1台" on two lines; a null order list returns an empty string.
        return result.trim().replace("  ", "\n"); // 这里的空格用作截取识别
    }
}
