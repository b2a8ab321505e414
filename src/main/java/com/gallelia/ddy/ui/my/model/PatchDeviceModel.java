/*
 * Sends two patch-related POSTs, each on its own helper created on first use: one pairs patch
 * codes with order ids, the other carries order ids alone. Each method installs its own anonymous
 * IUIDataListener instead of taking one from the caller. That listener forwards the response data
 * list to the ModelListener only when the code is 1. On any other outcome it closes the shared
 * small loading dialog and may show the server message, so the caller hears only about success.
 * destory stops whichever helpers were created.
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
import com.gallelia.ddy.ui.my.contract.PatchDeviceContract;

import java.util.List;

public class PatchDeviceModel implements PatchDeviceContract.iModel {

    private static final String TAG = "patch";
    /**
     * Both helpers parse into a list of PatchResponse. Keeping two lets a push request and an
     * order request carry separate listeners.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<PatchResponse>>> pushHttpHelper;
    private ActivityHttpHelper<BaseResultWrapper<List<PatchResponse>>> orderHttpHelper;

    @Override
    public void pushPatch(List<String> patchCodes, List<Long> orderIds, final ModelListener modelListener) {
        // modelListener is final so the anonymous listener can capture it, and a fresh listener
        // wrapping it is installed on every call.
        try {
            if (pushHttpHelper == null) {
                TypeToken<BaseResultWrapper<List<PatchResponse>>> token = new TypeToken<BaseResultWrapper<List<PatchResponse>>>() {
                };
                pushHttpHelper = new ActivityHttpHelper(token);
            }
            BaseHttpRequest request = new BaseHttpRequest();

            pushHttpHelper.UpdateUIDataListener(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object result) {
                    // This unchecked cast relies on the helper having been built from the
                    // List<PatchResponse> token above.
                    BaseResultWrapper<List<PatchResponse>> wrapper = (BaseResultWrapper<List<PatchResponse>>) result;
                    // Only code 1 counts as success. A null wrapper or any other code counts as
                    // failure: modelListener is not called, and the loading dialog is closed here.
                    if (wrapper != null && wrapper.code == 1) {
                        LogUtils.iTag(TAG, "扩展列表接口请求成功！");
                        // wrapper.data is forwarded without a null check, and this branch does not
                        // dismiss the loading dialog.
                        modelListener.completed(wrapper.data);
                    } else {
                        LogUtils.eTag(TAG, "扩展列表接口请求失败！");
                        CommSmallLoadingDialog.dismissDialog();
                        // A toast appears only when the wrapper exists and its msg is non-empty; a
                        // null wrapper closes the dialog silently.
                        if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                            ToastUtils.showLong(wrapper.msg);
                        }
                    }
                }

                @Override
                public void uiDataError(Exception e) {
                    // Transport errors are logged and close the loading dialog; modelListener never
                    // hears about them.
                    LogUtils.eTag(TAG, "扩展列表接口请求失败！" + e);
                    CommSmallLoadingDialog.dismissDialog();
                }
            });

            // Both lists go into one PatchRequest. Of the two methods here, this is the only one
            // that sets both fields.
            PatchRequest patchRequest = new PatchRequest();
            patchRequest.setPatchCodes(patchCodes);
            patchRequest.setOrderIds(orderIds);
            pushHttpHelper.sendPostRequest(new HttpConstants().APP_PUSH_PATCH, request.toMapPrames(patchRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // An exception in this block is only printed. This catch does not dismiss the dialog,
            // since only the installed listener does that.
            e.printStackTrace();
        }
    }

    @Override
    public void patchOrder(List<Long> orderIds, final ModelListener modelListener) {
        // Handles the response the same way as pushPatch, so the two methods differ only in
        // endpoint and payload, which here is order ids alone.
        try {
            if (orderHttpHelper == null) {
                TypeToken<BaseResultWrapper<List<PatchResponse>>> token = new TypeToken<BaseResultWrapper<List<PatchResponse>>>() {
                };
                orderHttpHelper = new ActivityHttpHelper(token);
            }
            BaseHttpRequest request = new BaseHttpRequest();
            orderHttpHelper.UpdateUIDataListener(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object result) {
                    BaseResultWrapper<List<PatchResponse>> wrapper = (BaseResultWrapper<List<PatchResponse>>) result;
                    // Same success rule as pushPatch: code 1 calls modelListener, anything else
                    // logs, closes the loading dialog and maybe toasts.
                    if (wrapper != null && wrapper.code == 1) {
                        LogUtils.iTag(TAG, "扩展列表接口请求成功！");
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
                    // Errors are handled as in pushPatch: logged with the exception text and the
                    // dialog closed, with no toast.
                    LogUtils.eTag(TAG, "扩展列表接口请求失败！" + e);
                    CommSmallLoadingDialog.dismissDialog();
                }
            });

            PatchRequest patchRequest = new PatchRequest();
            patchRequest.setOrderIds(orderIds);
            orderHttpHelper.sendPostRequest(new HttpConstants().APP_PATCH_ORDER, request.toMapPrames(patchRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the helpers that were created. The fields stay set, so later calls reuse the
     * stopped helper objects.
     */
    @Override
    public void destory() {
        if (pushHttpHelper != null) {
            pushHttpHelper.stopRequest();
        }
        if (orderHttpHelper != null) {
            orderHttpHelper.stopRequest();
        }
    }
}
