/*
 * Describes one upload entry with its local and cloud identifiers, display data and progress
 * state, and carries it between screens as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order. copy overwrites every field from another entry,
 * including the icon reference and the state. getObjectKey derives the cloud object name from
 * fileName and type.
 */
package com.zalrezo.ddy.thirdlib.lib_hwobs;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传文件（apk 或普通文件）的信息与上传状态；作为 Parcelable 在界面间传递（图标不随之传递）
 */
public class UploadApkInfo implements Parcelable {

    /**
     * 上传状态。前六个的顺序与服务器任务状态 Status 0~5 一一对应（未知、暂停、排队、上传中、成功、失败）
     */
    public enum EState {
        /**
         * The ordinals also serve as the Parcel encoding, so inserting or reordering constants
         * changes how parceled states decode.
         */
        UploadUnknown,
        UploadPause,
        UploadWait,
        Uploading,
        UploadSuccess,
        UploadFaile,
        /**
         * These last two states fall outside the server's 0~5 range.
         */
        UploadCancle,
        UploadDeleted
    }

    /**
     * Defaults to 1, so a new entry counts as an APK and getObjectKey may append ".apk".
     */
    private int type = 1;//1 apk，2 文件
    private String name;//显示名
    private String fileName;//文件名
    private String packageName;//包名
    private String path;//本地路径
    private long size;//字节数
    /**
     * Set independently of size and not recomputed when size changes.
     */
    private String ssize;//显示的大小
    private String md5;
    private String fileId;//云端文件id
    private String iconUrl;//云端图标地址
    private Drawable icon;//本地图标
    /**
     * May be null. The Parcel encodes null as -1.
     */
    private EState state;
    private boolean check;//界面勾选
    /**
     * taskID, vercode and uploadTime have setters only, and are carried only through the Parcel
     * and copy.
     */
    private long taskID;
    private int vercode;
    private long uploadTime;

    public UploadApkInfo() {
    }

    /**
     * Reads the fields in exactly writeToParcel's order. A new field must be added at the same
     * position in both.
     */
    protected UploadApkInfo(Parcel in) {
        type = in.readInt();
        name = in.readString();
        fileName = in.readString();
        packageName = in.readString();
        path = in.readString();
        size = in.readLong();
        ssize = in.readString();
        md5 = in.readString();
        fileId = in.readString();
        iconUrl = in.readString();
        int s = in.readInt();
        // -1 restores null, and any other value indexes EState.values(). An ordinal outside the
        // enum therefore throws ArrayIndexOutOfBoundsException.
        state = s < 0 ? null : EState.values()[s];
        // check travels as one byte, 1 or 0.
        check = in.readByte() != 0;
        taskID = in.readLong();
        vercode = in.readInt();
        uploadTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(fileName);
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(ssize);
        dest.writeString(md5);
        dest.writeString(fileId);
        dest.writeString(iconUrl);
        // The ordinal keeps the encoding compact but ties it to the enum's declaration order.
        dest.writeInt(state == null ? -1 : state.ordinal());
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeLong(taskID);
        dest.writeInt(vercode);
        dest.writeLong(uploadTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<UploadApkInfo> CREATOR = new Creator<UploadApkInfo>() {
        @Override
        public UploadApkInfo createFromParcel(Parcel in) {
            return new UploadApkInfo(in);
        }

        @Override
        public UploadApkInfo[] newArray(int size) {
            return new UploadApkInfo[size];
        }
    };

    /**
     * 复制另一条信息的全部字段
     */
    public void copy(UploadApkInfo info) {
        // The copy is shallow: the Drawable is shared by reference. A null info throws
        // NullPointerException.
        type = info.type;
        name = info.name;
        fileName = info.fileName;
        packageName = info.packageName;
        path = info.path;
        size = info.size;
        ssize = info.ssize;
        md5 = info.md5;
        fileId = info.fileId;
        iconUrl = info.iconUrl;
        icon = info.icon;
        state = info.state;
        check = info.check;
        taskID = info.taskID;
        vercode = info.vercode;
        uploadTime = info.uploadTime;
    }

    /**
     * 云端对象名：apk 按上传时的规则补上 ".apk"（已是 .apk/.xapk 的不补）
     */
    public String getObjectKey() {
        // Example for type 1: "game" -> "game.apk", while "game.XAPK" is kept. "game.APK" becomes
        // "game.APK.apk" because the .apk check is case-sensitive. Names of type 2 and a null
        // fileName pass through unchanged.
        if (type == 1 && fileName != null && !fileName.endsWith(".apk") && !fileName.toLowerCase().endsWith(".xapk")) {
            return fileName + ".apk";
        }
        return fileName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSsize() {
        return ssize;
    }

    public void setSsize(String ssize) {
        this.ssize = ssize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public EState getState() {
        return state;
    }

    public void setState(EState state) {
        this.state = state;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setTaskID(long taskID) {
        this.taskID = taskID;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
