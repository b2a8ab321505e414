/*
 * Request body that asks for a file's download address, carrying the file id and the storage room
 * id as strings, each written through its own setter.
 */
package com.zalrezo.ddysdk.ddyobs.bean.request;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 获取文件下载地址请求
 */
public class FileDownRequest extends BaseRequestInfo {

    private String FileId;//文件id
    private String RoomId;//存储空间id

    public void setFileId(String FileId) {
        this.FileId = FileId;
    }

    public void setRoomId(String RoomId) {
        this.RoomId = RoomId;
    }
}
