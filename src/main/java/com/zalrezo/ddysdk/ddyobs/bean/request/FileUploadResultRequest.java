/*
 * Request body sent once the file bytes are uploaded, carrying the md5, name, type, byte size,
 * storage room id and a JSON attribute string. Every field is written only through its setter.
 */
package com.zalrezo.ddysdk.ddyobs.bean.request;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 上传结束请求：文件已传完，通知服务器入库
 */
public class FileUploadResultRequest extends BaseRequestInfo {

    private String FileMd5;//文件md5
    private String FileName;//文件名
    private String FileType;//文件类型：apk / file
    private long FileSize;//文件字节数
    /**
     * The room id is an int here, while FileDownRequest carries it as a String.
     */
    private int RoomId;//存储空间id，由上传开始接口返回
    private String FileAttribute;//文件属性 json，如 {"package_name":"..."}

    public void setFileMd5(String FileMd5) {
        this.FileMd5 = FileMd5;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

    /**
     * A long holds sizes past the int range, for example a 3 GB file of 3,221,225,472 bytes.
     */
    public void setFileSize(long FileSize) {
        this.FileSize = FileSize;
    }

    public void setRoomId(int RoomId) {
        this.RoomId = RoomId;
    }

    public void setFileAttribute(String FileAttribute) {
        this.FileAttribute = FileAttribute;
    }
}
