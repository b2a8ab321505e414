/*
 * Carries the order parameters plus the target URL and the merchant key. Fields are exposed
 * through getters named after the fields, and sign is the only field with a setter.
 */
package com.welrovan.pay.app;

/**
 * 下单参数(字段名与接口参数一致)及下单地址
 */
public class Params {

    /**
     * The endpoint the parameters are sent to, not itself a request parameter.
     */
    private String sendUrl;
    private String businesstype;
    private String version;
    private String signtype;
    private String mercid;
    private String orderno;
    private String pamount;
    private String meurl;
    private String pageurl;
    private String bacode;
    private String exinf;
    private String tracur;
    private String proname;
    private String cdit;
    private String deion;
    private String mercip;
    private String productnum;
    /**
     * All values, including the amount and the order time, are kept as strings, so their
     * formatting is fixed by whoever fills them.
     */
    private String ordertime;
    /** 签名，由 SendPay 计算后写入 */
    private String sign;
    /** 商户密钥，只参与签名不发送 */
    private String merckey;

    public String getSendUrl() {
        return sendUrl;
    }

    public String getbusinesstype() {
        return businesstype;
    }

    public String getversion() {
        return version;
    }

    public String getsigntype() {
        return signtype;
    }

    public String getmercid() {
        return mercid;
    }

    public String getorderno() {
        return orderno;
    }

    public String getpamount() {
        return pamount;
    }

    public String getmeurl() {
        return meurl;
    }

    public String getpageurl() {
        return pageurl;
    }

    public String getbacode() {
        return bacode;
    }

    public String getexinf() {
        return exinf;
    }

    public String gettracur() {
        return tracur;
    }

    public String getproname() {
        return proname;
    }

    public String getcdit() {
        return cdit;
    }

    public String getdeion() {
        return deion;
    }

    public String getmercip() {
        return mercip;
    }

    public String getproductnum() {
        return productnum;
    }

    public String getordertime() {
        return ordertime;
    }

    public String getsign() {
        return sign;
    }

    public String getmerckey() {
        return merckey;
    }

    /**
     * Replaces any earlier value, so after recomputing only the latest signature remains.
     */
    public void setsign(String sign) {
        this.sign = sign;
    }
}
