/*
 * Uploads a file for an app report to Huawei OBS and then submits the report. submitReport builds
 * a unique object path and shows it in the view. It then requests an upload certificate, and once
 * the certificate arrives it runs the upload on a new thread while reporting progress. Only after
 * an upload result of 1 is the report sent through ReportAppModel with the file's public URL.
 * Failures at each stage reach the view through uploadError.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.EncryptUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.lib_hwobs.HWYunManager;
import com.zalrezo.ddysdk.ddyobs.ObsContract;
import com.zalrezo.ddysdk.ddyobs.ObsRequestHelper;
import com.zalrezo.ddysdk.ddyobs.bean.response.CreatCertResponse;
import com.zalrezo.ddysdk.ddyobs.utils.ObsUtils;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.contract.ReportAppContract;
import com.gallelia.ddy.ui.my.model.ReportAppModel;

public class ReportAppPresenter implements ReportAppContract.IPresenter {

    private ReportAppContract.IView iView;
    private ReportAppModel model;

    public ReportAppPresenter(ReportAppContract.IView iView) {
        this.iView = iView;
        model = new ReportAppModel();
    }

    @Override
    public void submitReport(final String appName, final String reportReason, final String filePath) {
        final String obsPath = String.format("reportapp/%s/%s/%s", EncryptUtils.encryptMD5ToString(LoginManager.getInstance().getUCID()), System.currentTimeMillis(), FileUtils.getFileName(filePath));
        iView.uploadDialog(obsPath);
        // Asks for an OBS certificate for the current UCID, passing type 2 as the first argument.
        // The upload cannot start until this callback succeeds.
        ObsRequestHelper.getInstance().requestObsCreatCert(2, LoginManager.getInstance().getUCID(), new ObsContract.Callback<CreatCertResponse>() {
            @Override
            public void onSuccess(final CreatCertResponse obsCert) {
                // The upload runs on a plain new thread, so the view calls made directly here,
                // including uploadError and the 100% progress update, run off the thread that
                // started the request.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //obs上传接口
                        int res = HWYunManager.getInstance().uploadObject(obsPath, filePath, true, new HWYunManager.UploadProgressCallback() {
                            @Override
                            public void onProgress(int percent, long upDataSpeed) {
                                iView.updateProgress(percent, upDataSpeed);
                            }
                        }, ObsUtils.FromCertResponse(obsCert));
                        // A result of 1 is success and 0 is failure. Any other value reaches
                        // neither branch, so the view gets no success or error call.
                        if (1 == res) {
                            // Forces the bar to 100% with zero speed before the report request,
                            // whatever the last progress callback reported.
                            iView.updateProgress(100, 0);
                            // The public URL is built from the same object path plus the
                            // certificate's endpoint and bucket.
                            model.submitReport(appName, reportReason, HWYunManager.getPublicUrl(obsPath, obsCert.EndPoint, obsCert.BucketName), new IUIDataListener() {
                                @Override
                                public void uiDataSuccess(Object o) {
                                    iView.uploadSuccess();
                                }

                                @Override
                                public void uiDataError(Exception e) {
                                    iView.uploadError("");
                                }
                            });
                        } else if (res == 0) {
                            iView.uploadError("");
                        }
                    }
                }).start();
            }

            @Override
            public void onFail(int code, String error) {
                // Shows the server's error text, or "网络错误：" plus the code when the text is empty
                // (for example, code 500 with no text gives "网络错误：500").
                String errorMsg = TextUtils.isEmpty(error) ? "网络错误：" + code : error;
                iView.uploadError(errorMsg);
            }
        });
    }
}
