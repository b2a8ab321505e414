/*
 * A request body of device details that extends BaseRequestValueInfo. The class only offers
 * setters, so its fields are filled one by one and have no getters in this class.
 */
package com.gallelia.ddy.ui.welcome.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 设备信息上传请求对象
 */
public class InformationUploadRequest extends BaseRequestValueInfo {
    /**
     * The field names keep their capital first letter, exactly as written. Renaming them may
     * change how the request is serialized.
     */
    private String PhoneModel;// 机型
    private String Motherboard;// 主板
    private String Vendor;// 品牌
    private String CPUModel;// CPU 型号
    private String GPUModel;// GPU 型号
    private String SystemVersion;// 系统版本
    private String SerialNumber;// 序列号
    private String IMSI;
    private String RomName;// ROM 名称
    private String RomVersion;// ROM 版本
    private String Resolution;// 分辨率
    private String Oaid;
    private String OtherInfo;// 其他属性，JSON 文本

    /**
     * Each setter stores its argument unchanged, with no checks. A null value simply leaves the
     * field null.
     */
    public void setPhoneModel(String phoneModel) {
        PhoneModel = phoneModel;
    }

    public void setMotherboard(String motherboard) {
        Motherboard = motherboard;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public void setCPUModel(String CPUModel) {
        this.CPUModel = CPUModel;
    }

    public void setGPUModel(String GPUModel) {
        this.GPUModel = GPUModel;
    }

    public void setSystemVersion(String systemVersion) {
        SystemVersion = systemVersion;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public void setRomName(String romName) {
        RomName = romName;
    }

    public void setRomVersion(String romVersion) {
        RomVersion = romVersion;
    }

    public void setResolution(String resolution) {
        Resolution = resolution;
    }

    public void setOaid(String oaid) {
        Oaid = oaid;
    }

    /**
     * OtherInfo is a single string, so extra properties must already be encoded as JSON text
     * before they are set.
     */
    public void setOtherInfo(String otherInfo) {
        OtherInfo = otherInfo;
    }
}
