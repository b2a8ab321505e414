/*
 * Defines the MVP contract for the APK upload screen by grouping small presenter (p) and view (v)
 * interfaces by concern (local files, uploads, user quota, install history) and merging them into
 * the top-level p and v. The nested concern interfaces hold no state; an implementer of the
 * top-level p or v must supply every method it inherits.
 */
package com.gallelia.ddy.ui.manage.contract;

import com.zalrezo.ddy.thirdlib.lib_hwobs.OnUploadListener;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.ddyobs.bean.response.UploadUserResponeInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.manage.bean.response.BatchInstallLogResponeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上传安装包Fragment的MVPcontract接口。
 */

public class UploadApkContract {

    /**
     * Combines the local file, upload and user presenter interfaces; InstallHistory.p is not
     * included, so a presenter of this type need not implement it.
     */
    public interface p extends  aboutLocalApk.p, aboutObsApk.p ,aboutUser.p{

        void initData();

        void unInitData();

        void removeView(v view);
    }

    /**
     * The view side joins upload, user and install history views; both showToast overloads are
     * required.
     */
    public interface v extends aboutObsApk.v,aboutUser.v,InstallHistory.v{

        void showToast(int resId);
        void showToast(String toastMsg);

    }

    public  interface aboutLocalApk{

        interface p{

            void refreshApkFiles();

        }
    }

    /**
     * Private, so its methods reach implementers only through the public p and v that extend its
     * nested interfaces.
     */
    private interface aboutObsApk {

        interface p {
            Map<String, UploadApkInfo> getUpMap();
            void uploadFile(final UploadApkInfo upfile);
            void deleteFile(UploadApkInfo upfile);
            void refreshFile(UploadApkInfo upfile);
            void cancelFile(UploadApkInfo upfile);
            void setOnUploadListener(OnUploadListener listener);
            void removeOnUploadListener(OnUploadListener listener);
            ArrayList<UploadApkInfo> getFailList();
        }

        interface  v{
            void updateUploadSuccess(List<UploadApkInfo> list);
            void updateUploadIng(UploadApkInfo item);
        }

    }


    private  interface aboutUser{

        interface  p{

            UploadUserResponeInfo  getUploadUserInfo();

            void refreshUserInfo();

            void upTotolFilesSize(long fileSize);

            boolean isCheckableUserPermission(int count);

            boolean isBeyondInstallPermission(UploadApkInfo upfile);

            boolean isWillBeyondUserPermission(List<UploadApkInfo> upInfolist);
        }

        interface v{
            void updateUserFilesSize(float totalSize, float usedSize) ;

            void toBuyAsk();
        }

    }

    public interface InstallHistory {

        interface v {
            void showOrderDetail(OrderInfoRespone orderdetail);

            void setHistoryData(List<BatchInstallLogResponeInfo> historList);
        }

        interface p {
            void getOrderDetail(int OrderID);

            void startGetInstallHistory();

            void stopGetInstallHistory();

            void unInitData();
        }

    }




}
