/*
 * Reply to an upload start: either a file id for a file the server already has, or a room id plus
 * PUT addresses for the file and its icon. All fields are read-only.
 */
package com.zalrezo.ddysdk.ddyobs.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 上传开始的结果：已存在时直接给文件id，否则给上传地址
 */
public class FileUploadResponseInfo implements NoProGuard {

    /**
     * The int 1 means no upload is needed; a caller checks this before using either upload
     * address.
     */
    private int UploadCode;//1 文件已存在，无需上传
    private String FileId;//文件id（已存在时）
    /**
     * Must be copied into FileUploadResultRequest.setRoomId once the upload ends.
     */
    private int RoomId;//存储空间id，上传结束时带回
    private String UploadAccessUrl;//文件上传地址（PUT）
    private String IconUploadAccessUrl;//图标上传地址（PUT）

    public int getUploadCode() {
        return UploadCode;
    }

    public String getFileId() {
        return FileId;
    }

    public int getRoomId() {
        return RoomId;
    }

    public String getUploadAccessUrl() {
        return UploadAccessUrl;
    }

    public String getIconUploadAccessUrl() {
        return IconUploadAccessUrl;
    }
}
