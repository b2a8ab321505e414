/*
 * Holds the shared request timeout and the endpoint URLs for the storage, permission and order
 * services. Each URL field joins a base URL from DomainUtils with a fixed path when an instance is
 * constructed, so a freshly created instance reflects the base URLs in effect at that moment.
 */
package com.zalrezo.ddysdk.ddyobs.constans;

import com.zalrezo.ddy.net.utils.DomainUtils;

public class ObsHttpConstans {
    /**
     * Static, so it is shared by every instance; UploadModel passes it as the timeout of each POST
     * it sends.
     */
    public static final int TIME_OUT4=30000;
    /**
     * 获取证书接口
     */
    public final String obs_creatcert=DomainUtils.getObsBaseHttpUrl()+"api/CreatCert";
    /**
     * 设备订单接口
     */
    public final String api_deviceorder=DomainUtils.getApiBaseHttpUrl()+"Device/Order";
    /**
     * obs上传云电脑权限接口
     */
    public final String OBS_USER_PERMISSION=DomainUtils.getApiBaseHttpUrl()+"OBS/UserPermission";
    /**
     * obs上传云电脑数据
     */
    public final String FILE_UPLOAD=DomainUtils.getApiStorageHttpUrl()+"api/FileUpload";
    /**
     * obs上传云电脑内置数据
     */
    public final String OBS_BuiltInApps=DomainUtils.getApiBaseHttpUrl()+"OBS/BuiltInApps";
    /**
     * obs上传云电脑结果
     */
    public final String FILE_UPLOAD_RESULT=DomainUtils.getApiStorageHttpUrl()+"api/FileUploadResult";
    /**
     * obs获取下载链接
     */
    public final String FILE_DOWN=DomainUtils.getApiStorageHttpUrl()+"api/FileDown";
    /**
     * obs删除
     */
    public final String FILE_DELETE=DomainUtils.getApiStorageHttpUrl()+"api/FileDelete";
    /**
     * 文件列表
     */
    public final String FILE_LIST=DomainUtils.getApiStorageHttpUrl()+"api/Files";
    /**
     * 文件使用大小
     */
    public final String FILE_FILE_SIZE=DomainUtils.getApiStorageHttpUrl()+"api/UserUseFileSize";

}
