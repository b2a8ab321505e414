/*
 * Request body naming the cloud file to delete; its only field is the file id, set through the
 * setter.
 */
package com.zalrezo.ddysdk.ddyobs.bean.request;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 删除云端文件请求
 */
public class FileDeleteRequest extends BaseRequestInfo {

    private String FileId;//文件id

    public void setFileId(String FileId) {
        this.FileId = FileId;
    }
}
