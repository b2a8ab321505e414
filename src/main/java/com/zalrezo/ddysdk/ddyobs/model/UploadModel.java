/*
 * Wraps the storage and permission calls behind one class. Each request method fills a request
 * bean with the UCID and its other fields and turns it into a parameter map with BaseHttpReq. It
 * registers the caller's listener on an ActivityHttpHelper typed by a TypeToken for the expected
 * response, then POSTs to a URL read from a new ObsHttpConstans. Four methods keep their helper in
 * a field, created on first use; the rest build a fresh helper on every call. Exceptions thrown
 * while building or sending are caught and printed, not passed to the caller, and toApkInfo turns
 * a listed file into an UploadApkInfo.
 */
package com.zalrezo.ddysdk.ddyobs.model;

import com.zalrezo.ddy.net.bean.base.BaseHttpReq;
import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.helper.OkHttpClientMethod;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.ddyobs.bean.request.FileDeleteRequest;
import com.zalrezo.ddysdk.ddyobs.bean.request.FileDownRequest;
import com.zalrezo.ddysdk.ddyobs.bean.request.FileUploadRequest;
import com.zalrezo.ddysdk.ddyobs.bean.request.FileUploadResultRequest;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileDownResponse;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileListResponse;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileSizeResponse;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileUploadResponseInfo;
import com.zalrezo.ddysdk.ddyobs.bean.response.ObsBuiltInAppResponse;
import com.zalrezo.ddysdk.ddyobs.bean.response.UploadUserResponeInfo;
import com.zalrezo.ddysdk.ddyobs.constans.ObsHttpConstans;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;

public class UploadModel {

    /**
     * Created on the first call of requestUserInfo, requestFileList and requestFileSize
     * respectively, then reused by later calls of the same method.
     */
    private ActivityHttpHelper<BaseResultWrapper<UploadUserResponeInfo>> httpHelperUserPermission;
    private ActivityHttpHelper<BaseResultWrapper<List<FileListResponse>>> httpHelperFileList;
    private ActivityHttpHelper<BaseResultWrapper<FileSizeResponse>> httpHelperFileSize;

    /**
     * Created on the first requestFileDelete call and reused afterwards, like the three helpers
     * above.
     */
    private ActivityHttpHelper<BaseResultWrapper<String>> httpHelperFileDelete;

    /**
     * 上传
     *
     * @param callBack 回调
     */
    public void upLoad(String url, File file, MediaType type, OkHttpClientMethod.ProgressCallBack callBack) {
        // A raw helper with no TypeToken is built per call; since the method returns nothing,
        // progress and the outcome reach the caller only through callBack.
        try {
            ActivityHttpHelper<BaseResultWrapper> httpHelper = new ActivityHttpHelper<>();
            httpHelper.uploadFile(url, file, type, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传结束
     */
    public void requestFileUploadResult(String ucid,String fileMd5,String fileName,String fileType,long fileSize,int roomId,String fileAttribute, IUIDataListener listener) {
        try {
            // The anonymous subclass keeps the full generic type at runtime, so the helper can
            // parse the reply into BaseResultWrapper<String>.
            TypeToken<BaseResultWrapper<String>> typeToken = new TypeToken<BaseResultWrapper<String>>() {
            };
            ActivityHttpHelper<BaseResultWrapper<String>> httpHelper = new ActivityHttpHelper<>(typeToken);
            FileUploadResultRequest requestInfo = new FileUploadResultRequest();
            requestInfo.setFileMd5(fileMd5);
            requestInfo.setFileName(fileName);
            requestInfo.setFileType(fileType);
            // fileSize is a long, so sizes above 2 GB fit; roomId is an int here but a String in
            // requestFileDown.
            requestInfo.setFileSize(fileSize);
            requestInfo.setRoomId(roomId);
            requestInfo.UCID=ucid;
            requestInfo.setFileAttribute(fileAttribute);
            BaseHttpReq baseHttpReq=new BaseHttpReq();
            // The listener is registered before the POST is issued, so it is in place when the
            // reply comes back.
            httpHelper.UpdateUIDataListener(listener);
            // Building a new ObsHttpConstans here makes the URL use the storage base URL current
            // at the time of this call.
            httpHelper.sendPostRequest(new ObsHttpConstans().FILE_UPLOAD_RESULT, baseHttpReq.toMapPrames(requestInfo), ObsHttpConstans.TIME_OUT4);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传开始
     */
    public void requestFileUpload(String ucid,String fileMd5,String fileName,String fileType,String iconFileName, IUIDataListener listener) {
        try {
            TypeToken<BaseResultWrapper<FileUploadResponseInfo>> typeToken = new TypeToken<BaseResultWrapper<FileUploadResponseInfo>>() {
            };
            ActivityHttpHelper<BaseResultWrapper<FileUploadResponseInfo>> httpHelper = new ActivityHttpHelper<>(typeToken);
            FileUploadRequest requestInfo = new FileUploadRequest();
            requestInfo.setFileMd5(fileMd5);
            requestInfo.setFileName(fileName);
            requestInfo.setFileType(fileType);
            // Sends the icon file name alongside the file's MD5, name and type; the reply is
            // parsed as FileUploadResponseInfo.
            requestInfo.setIconFileName(iconFileName);
            requestInfo.UCID=ucid;
            BaseHttpReq baseHttpReq=new BaseHttpReq();
            httpHelper.UpdateUIDataListener(listener);
            httpHelper.sendPostRequest(new ObsHttpConstans().FILE_UPLOAD, baseHttpReq.toMapPrames(requestInfo), ObsHttpConstans.TIME_OUT4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 内置app
     */
    public void  obsBuiltInApps(String ucid, IUIDataListener listener) {
        try {
            TypeToken<BaseResultWrapper<ObsBuiltInAppResponse>> typeToken = new TypeToken<BaseResultWrapper<ObsBuiltInAppResponse>>() {
            };
            ActivityHttpHelper<BaseResultWrapper<ObsBuiltInAppResponse>> httpHelper = new ActivityHttpHelper<>(typeToken);
            // Only the UCID is set, since the built-in apps request needs no other field.
            BaseRequestInfo requestInfo = new BaseRequestInfo();
            requestInfo.UCID=ucid;
            BaseHttpReq baseHttpReq=new BaseHttpReq();
            httpHelper.UpdateUIDataListener(listener);
            httpHelper.sendPostRequest(new ObsHttpConstans().OBS_BuiltInApps, baseHttpReq.toMapPrames(requestInfo), ObsHttpConstans.TIME_OUT4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts fileId and roomId to FILE_DOWN; the reply is parsed as FileDownResponse and handed to
     * listener.
     */
    public void requestFileDown(String ucid,String fileId,String roomId, IUIDataListener listener) {
        try {
            TypeToken<BaseResultWrapper<FileDownResponse>> typeToken = new TypeToken<BaseResultWrapper<FileDownResponse>>() {
            };
            ActivityHttpHelper<BaseResultWrapper<FileDownResponse>> httpHelper = new ActivityHttpHelper<>(typeToken);
            FileDownRequest requestInfo = new FileDownRequest();
            requestInfo.setFileId(fileId);
            requestInfo.setRoomId(roomId);
            requestInfo.UCID=ucid;
            BaseHttpReq baseHttpReq=new BaseHttpReq();
            httpHelper.UpdateUIDataListener(listener);
            httpHelper.sendPostRequest(new ObsHttpConstans().FILE_DOWN, baseHttpReq.toMapPrames(requestInfo), ObsHttpConstans.TIME_OUT4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestFileList(String ucid,final IUIDataListener listener) {
        try {
            // A helper is built only when the field is still null; later calls keep the same
            // helper and TypeToken and just register their own listener.
            if (httpHelperFileList==null){
                TypeToken<BaseResultWrapper<List<FileListResponse>>> typeToken = new TypeToken<BaseResultWrapper<List<FileListResponse>>>() {
                };
                httpHelperFileList = new ActivityHttpHelper<>(typeToken);
            }

            // The request bean is rebuilt on each call, so only the helper is shared between
            // calls.
            BaseRequestInfo requestInfo = new BaseRequestInfo();
            requestInfo.UCID=ucid;
            BaseHttpReq baseHttpReq=new BaseHttpReq();
            httpHelperFileList.UpdateUIDataListener(listener);
            httpHelperFileList.sendPostRequest(new ObsHttpConstans().FILE_LIST, baseHttpReq.toMapPrames(requestInfo), ObsHttpConstans.TIME_OUT4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestFileSize(String ucid,IUIDataListener listener) {
        try {
            // Lazily created like the file list helper; the reply is parsed as FileSizeResponse.
            if (httpHelperFileSize==null){
                TypeToken<BaseResultWrapper<FileSizeResponse>> typeToken = new TypeToken<BaseResultWrapper<FileSizeResponse>>() {
                };
               httpHelperFileSize = new ActivityHttpHelper<>(typeToken);
            }
            BaseRequestInfo requestInfo = new BaseRequestInfo();
            requestInfo.UCID=ucid;
            BaseHttpReq baseHttpReq=new BaseHttpReq();
            httpHelperFileSize.UpdateUIDataListener(listener);
            httpHelperFileSize.sendPostRequest(new ObsHttpConstans().FILE_FILE_SIZE, baseHttpReq.toMapPrames(requestInfo), ObsHttpConstans.TIME_OUT4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**文件下载*/
    public void fileDown(String url, String path, OkHttpClientMethod.ProgressCallBack callBack) {
        try {
            // Raw helper built per call; the file at url is written to path and progress reaches
            // the caller through callBack.
            ActivityHttpHelper httpHelper = new ActivityHttpHelper();
            httpHelper.downloadFile(url,path, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestFileDelete(String ucid,String fileId,final IUIDataListener listener) {
        try {
            // Lazily created on first delete; only fileId and the UCID are sent, and the reply
            // body is parsed as a String.
            if (httpHelperFileDelete==null){
                TypeToken<BaseResultWrapper<String>> typeToken = new TypeToken<BaseResultWrapper<String>>() {
                };
                httpHelperFileDelete =  new ActivityHttpHelper<>(typeToken);
            }

            FileDeleteRequest requestInfo = new FileDeleteRequest();
            requestInfo.setFileId(fileId);
            requestInfo.UCID=ucid;
            BaseHttpReq baseHttpReq=new BaseHttpReq();
            httpHelperFileDelete.UpdateUIDataListener(listener);
            httpHelperFileDelete.sendPostRequest(new ObsHttpConstans().FILE_DELETE, baseHttpReq.toMapPrames(requestInfo), ObsHttpConstans.TIME_OUT4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestUserInfo(String ucid,final IUIDataListener listener) {
        try {
            // Lazily created on first use; the reply from OBS_USER_PERMISSION is parsed as
            // UploadUserResponeInfo.
            if (httpHelperUserPermission==null){
                TypeToken<BaseResultWrapper<UploadUserResponeInfo>> typeToken = new TypeToken<BaseResultWrapper<UploadUserResponeInfo>>() {
                };
                httpHelperUserPermission = new ActivityHttpHelper<>(typeToken);
            }
            BaseRequestInfo requestInfo = new BaseRequestInfo();
            requestInfo.UCID=ucid;
            BaseHttpReq baseHttpReq=new BaseHttpReq();
            httpHelperUserPermission.UpdateUIDataListener(listener);
            httpHelperUserPermission.sendPostRequest(new ObsHttpConstans().OBS_USER_PERMISSION, baseHttpReq.toMapPrames(requestInfo), ObsHttpConstans.TIME_OUT4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new UploadApkInfo from one list entry; fileListResponse must be non-null, and for
     * apk entries its file name must be non-null too.
     */
    public UploadApkInfo toApkInfo(FileListResponse fileListResponse ){
        UploadApkInfo uploadInfo = new UploadApkInfo();
        // Type 1 only when fileType equals "apk" exactly; any other value, null included, gives
        // type 2.
        uploadInfo.setType("apk".equals(fileListResponse.getFileType())?1:2);
        if (uploadInfo.getType() == 1) {
            // The check is case-sensitive: "game.apk" becomes "game" by dropping the last four
            // characters, while "game.APK" is kept whole.
            if (fileListResponse.getFileName().endsWith(".apk")) {
                uploadInfo.setFileName(fileListResponse.getFileName().substring(0, fileListResponse.getFileName().length() - 4));
            } else {
                uploadInfo.setFileName(fileListResponse.getFileName());
            }
            // The package name is copied only for apk entries; other types leave it unset.
            uploadInfo.setPackageName(fileListResponse.getPackageName());
        } else {
            uploadInfo.setFileName(fileListResponse.getFileName());
        }
        // The display name mirrors the file name, trimmed when the entry is an apk.
        uploadInfo.setName(uploadInfo.getFileName());
        uploadInfo.setMd5(fileListResponse.getFileMd5());
        uploadInfo.setSize(fileListResponse.getFileSize());
        // Every converted entry is marked UploadSuccess, whatever the other response fields hold.
        uploadInfo.setState(UploadApkInfo.EState.UploadSuccess);
        uploadInfo.setFileId(fileListResponse.getFileId());
        uploadInfo.setIconUrl(fileListResponse.getFileIcon());
        return uploadInfo;
    }



    public void destory() {

    }
}
