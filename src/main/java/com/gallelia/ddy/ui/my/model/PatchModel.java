/*
 * Posts a list of patch codes to the patch-code endpoint on one helper created on first use, and
 * reports back through a ModelListener. An anonymous IUIDataListener, installed on each call,
 * passes the response data list on only when the wrapper's code is 1. Every other outcome,
 * transport errors included, closes the small loading dialog instead and never reaches the
 * ModelListener. destory stops the helper if it exists.
 */
package com.gallelia.ddy.ui.my.model;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.bean.request.PatchRequest;
import com.gallelia.ddy.ui.my.bean.response.PatchResponse;
import com.gallelia.ddy.ui.my.contract.PatchContract;

import java.util.List;

public class PatchModel implements PatchContract.iModel {

    private static final String TAG = "patch";
    /**
     * Created on the first patchCode call and reused afterwards; each call installs a new listener
     * bound to that call's ModelListener.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<PatchResponse>>> httpHelper;

    @Override
    public void patchCode(List<String> patchCodes, final ModelListener modelListener) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<List<PatchResponse>>> token = new TypeToken<BaseResultWrapper<List<PatchResponse>>>() {
                };
                httpHelper = new ActivityHttpHelper(token);
            }
            BaseHttpRequest request = new BaseHttpRequest();

            httpHelper.UpdateUIDataListener(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object result) {
                    // This cast relies on the helper having been built from the
                    // List<PatchResponse> token above.
                    BaseResultWrapper<List<PatchResponse>> wrapper = (BaseResultWrapper<List<PatchResponse>>) result;
                    // Success requires a non-null wrapper with code 1. Otherwise modelListener is
                    // skipped, the loading dialog is closed, and a toast appears only if msg is
                    // non-empty.
                    if (wrapper != null && wrapper.code == 1) {
                        LogUtils.iTag(TAG, "扩展列表接口请求成功！");
                        // On success the dialog is left open here, and wrapper.data goes on
                        // without a null check.
                        modelListener.completed(wrapper.data);
                    } else {
                        LogUtils.eTag(TAG, "扩展列表接口请求失败！");
                        CommSmallLoadingDialog.dismissDialog();
                        if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                            ToastUtils.showLong(wrapper.msg);
                        }
                    }
                }

                @Override
                public void uiDataError(Exception e) {
                    // Transport failures are logged with the exception and close the dialog, with
                    // no toast and no ModelListener call.
                    LogUtils.eTag(TAG, "扩展列表接口请求失败！" + e);
                    CommSmallLoadingDialog.dismissDialog();
                }
            });

            PatchRequest patchRequest = new PatchRequest();
            patchRequest.setPatchCodes(patchCodes);
            httpHelper.sendPostRequest(new HttpConstants().APP_PATCH_CODE, request.toMapPrames(patchRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // An exception while building or posting is only printed. No listener runs, so nothing
            // in this path closes the dialog.
            e.printStackTrace();
        }
    }

    @Override
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
