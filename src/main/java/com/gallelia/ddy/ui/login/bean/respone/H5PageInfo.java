/*
 * Groups nineteen strings, one for each web page, and passes them by Parcel or by Java
 * serialization. writeToParcel writes every field as a string in declaration order, and the
 * protected Parcel constructor reads them back in that same order. CREATOR links that constructor
 * to the framework. Nothing is validated here, so any field may be null or empty and callers must
 * check a value before they use it.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class H5PageInfo implements Serializable, Parcelable {
    /**
     * Fixed serialization id; keep it unchanged so H5PageInfo data serialized earlier still loads
     * after fields are added.
     */
    private static final long serialVersionUID = -1283194075134647979L;

    /**
     * MyPackagesPage : 我的套餐
     * PayPage : 付费服务 - 服务套餐
     * HelpUrl : 帮助中心
     * CloseAccountKnow : 注销账号须知
     * AgreeMent : 用户服务使用协议
     * VoucherCardPage : 我的代金券
     * ExtendedCapacityPage : 扩容服务
     * VMonthCardPayPage : 基础月卡 - 高级功能
     * GMonthCardPayPage : 全能月卡
     * MonthCardRenewPage : 月卡续费
     * CustomerUrl : 联系客户
     * CouponRedeemCode : 卡券兑换码兑换
     * ExtendServiceUseTutorial : 扩容服务 - 使用教程
     * ExtendServiceRetrieve : 扩容服务 - 设备数据找回
     * PrivacyPolicy : 隐私政策
     * CouponActiviteCenter : 卡券活动中心
     * MonthCardUpgradePage : 月卡升级页面
     * VIPRights : VIP等级权益
     * VIPRightDetail : 优惠券详情页面地址
     */

    public String MyPackagesPage;
    public String PayPage;
    public String HelpUrl;
    public String CloseAccountKnow;
    public String AgreeMent;
    public String VoucherCardPage;
    public String ExtendedCapacityPage;
    public String VMonthCardPayPage;
    public String GMonthCardPayPage;
    public String MonthCardRenewPage;
    public String CustomerUrl;
    public String CouponRedeemCode;
    public String ExtendServiceUseTutorial;
    public String ExtendServiceRetrieve;
    public String PrivacyPolicy;
    public String CouponActiviteCenter;
    public String MonthCardUpgradePage;
    public String VIPRights;
    public String VIPRightDetail;

    /**
     * The write order is a contract with the Parcel constructor. Suppose a field were written
     * between PayPage and HelpUrl with no matching read. HelpUrl would then receive the new value
     * and CloseAccountKnow would receive HelpUrl's value. Every later field would shift by one,
     * and the last written value would be left unread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.MyPackagesPage);
        dest.writeString(this.PayPage);
        dest.writeString(this.HelpUrl);
        dest.writeString(this.CloseAccountKnow);
        dest.writeString(this.AgreeMent);
        dest.writeString(this.VoucherCardPage);
        dest.writeString(this.ExtendedCapacityPage);
        dest.writeString(this.VMonthCardPayPage);
        dest.writeString(this.GMonthCardPayPage);
        dest.writeString(this.MonthCardRenewPage);
        dest.writeString(this.CustomerUrl);
        dest.writeString(this.CouponRedeemCode);
        dest.writeString(this.ExtendServiceUseTutorial);
        dest.writeString(this.ExtendServiceRetrieve);
        dest.writeString(this.PrivacyPolicy);
        dest.writeString(this.CouponActiviteCenter);
        dest.writeString(this.MonthCardUpgradePage);
        dest.writeString(this.VIPRights);
        dest.writeString(this.VIPRightDetail);
    }

    public H5PageInfo() {
    }

    /**
     * Each readString pairs with one writeString above, and a field written as null comes back as
     * null, not as an empty string.
     */
    protected H5PageInfo(Parcel in) {
        this.MyPackagesPage = in.readString();
        this.PayPage = in.readString();
        this.HelpUrl = in.readString();
        this.CloseAccountKnow = in.readString();
        this.AgreeMent = in.readString();
        this.VoucherCardPage = in.readString();
        this.ExtendedCapacityPage = in.readString();
        this.VMonthCardPayPage = in.readString();
        this.GMonthCardPayPage = in.readString();
        this.MonthCardRenewPage = in.readString();
        this.CustomerUrl = in.readString();
        this.CouponRedeemCode = in.readString();
        this.ExtendServiceUseTutorial = in.readString();
        this.ExtendServiceRetrieve = in.readString();
        this.PrivacyPolicy = in.readString();
        this.CouponActiviteCenter = in.readString();
        this.MonthCardUpgradePage = in.readString();
        this.VIPRights = in.readString();
        this.VIPRightDetail = in.readString();
    }

    /**
     * This must stay a public static final field named CREATOR, because that field is how the
     * Parcelable machinery finds the factory for H5PageInfo.
     */
    public static final Creator<H5PageInfo> CREATOR = new Creator<H5PageInfo>() {
        @Override
        public H5PageInfo createFromParcel(Parcel source) {
            return new H5PageInfo(source);
        }

        @Override
        public H5PageInfo[] newArray(int size) {
            return new H5PageInfo[size];
        }
    };

    /**
     * Returning 0 declares that the contents hold no file descriptors, which fits because only
     * strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
