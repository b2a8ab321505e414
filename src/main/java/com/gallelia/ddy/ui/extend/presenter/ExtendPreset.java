/*
 * Looks up one extension by its service code and reports the outcome to a plain callback instead
 * of a view. getExtendService fetches the whole extension list through ExtendViewModel with
 * DeviceOrderId 0 and picks the first entry whose ServiceCode matches. changSha_enableXposed
 * forwards the flag request and calls back only on success. Both treat a response code of 1 as
 * success.
 */
package com.gallelia.ddy.ui.extend.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.gallelia.ddy.ui.extend.model.ExtendViewModel;

import java.util.List;

public class ExtendPreset {

    private ExtendViewModel model;

    public ExtendPreset() {
        model = new ExtendViewModel();
    }
    public void getExtendService(final String ServiceCode, final ExtendCallBack callBack) {
        model.requestExtendInfo(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                // info stays null unless a match is found, so the callback gets null alike for a
                // failed code, a null or empty list, or no matching entry.
                ExtendInfo info = null;
                BaseResultWrapper<List<ExtendInfo>> msg = (BaseResultWrapper<List<ExtendInfo>>) o;
                if (msg != null && 1 == msg.code) {
                    CLog.i(ExtendPreset.class.getSimpleName(), "扩展列表接口请求成功！");
                    if (!CollectionUtils.isEmpty(msg.data)) {
                        for (ExtendInfo e : msg.data) {
                            // TextUtils.equals treats two nulls as equal, so a null ServiceCode
                            // argument matches the first entry whose ServiceCode is also null.
                            if (TextUtils.equals(e.ServiceCode, ServiceCode)) {
                                info= e;
                                break;
                            }
                        }
                    }
                } else {
                    CLog.e(ExtendPreset.class.getSimpleName(), "扩展列表接口请求失败！");
                }
                if (callBack != null) {
                    callBack.result(info);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // On a transport error only a log line is written and the callback is never
                // called.
                CLog.e(ExtendPreset.class.getSimpleName(), "扩展列表接口请求异常：" + e.getMessage());
            }
        }, 0);
    }

    public void changSha_enableXposed(final long orderId, final int IsEnableXposed, final ExtendCallBack callBack) {
        model.changSha_enableXposed(orderId, IsEnableXposed, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<Object> resultWrapper = (BaseResultWrapper) o;
                if (resultWrapper != null && 1 == resultWrapper.code) {
                    if (callBack != null) {
                        // Success carries no data, so the callback receives null, the same value
                        // getExtendService uses for "not found".
                        callBack.result(null);
                    }
                } else {
                    // On a failed code the callback is not called. The server message is shown
                    // only when it is non-empty.
                    if (resultWrapper != null && !TextUtils.isEmpty(resultWrapper.msg)) {
                        ToastUtils.showLong(resultWrapper.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {

            }
        });
    }

    public interface ExtendCallBack {
       void result(ExtendInfo info);
    }
}
