/*
 * Requests temporary OBS credentials from the backend and reports the parsed CreatCertResponse or
 * a failure through ObsContract.Callback. Each call builds its own HTTP helper with a TypeToken
 * for BaseResultWrapper<CreatCertResponse>. It flattens UCID plus Type into form fields and posts
 * them. Server errors, transport errors and exceptions thrown during setup all end in onFail, and
 * only a code of 1 with data ends in onSuccess.
 */
package com.zalrezo.ddysdk.ddyobs;

import com.google.gson.reflect.TypeToken;
import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseHttpReq;
import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.ddyobs.bean.response.CreatCertResponse;
import com.zalrezo.ddysdk.ddyobs.constans.ObsHttpConstans;

import java.util.Map;

/**
 * OBS 证书请求：拿到临时证书后由 HWYunManager 直传 OBS
 */
public class ObsRequestHelper implements NoProGuard {

    private static final String TAG = "ObsRequestHelper";
    /**
     * Code passed to onFail for local failures, as opposed to a code returned by the server.
     */
    private static final int ERROR_CODE = -1;
    private static ObsRequestHelper helper;

    public static ObsRequestHelper getInstance() {
        // Lazy singleton. The helper keeps no per-request state, because each request creates its
        // own HTTP helper.
        if (helper == null) {
            helper = new ObsRequestHelper();
        }
        return helper;
    }

    /**
     * 申请 OBS 临时证书。每次请求用新的 helper，并发请求的回调互不覆盖
     *
     * @param type 证书用途
     * @param ucid 用户id
     */
    public void requestObsCreatCert(int type, String ucid, final ObsContract.Callback<CreatCertResponse> dataListener) {
        try {
            TypeToken<BaseResultWrapper<CreatCertResponse>> typeToken = new TypeToken<BaseResultWrapper<CreatCertResponse>>() {
            };
            ActivityHttpHelper<BaseResultWrapper<CreatCertResponse>> httpHelper = new ActivityHttpHelper<>(typeToken);
            BaseRequestInfo requestInfo = new BaseRequestInfo();
            // Only UCID is set. UserToken stays null and is omitted from the form, because the
            // Gson tree drops null fields.
            requestInfo.UCID = ucid;
            Map<String, String> map = new BaseHttpReq().toMapPrames(requestInfo);
            // Type is added after flattening because BaseRequestInfo has no such field. The key is
            // capitalized like the others.
            map.put("Type", String.valueOf(type));
            httpHelper.UpdateUIDataListener(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object o) {
                    // The raw cast relies on the helper delivering the object parsed with the
                    // TypeToken above.
                    BaseResultWrapper wrapper = (BaseResultWrapper) o;
                    if (wrapper == null) {
                        dataListener.onFail(ERROR_CODE, "wrapper == null");
                        return;
                    }
                    // Only code 1 with non-null data counts as success. Any other code is
                    // forwarded with the server's msg, e.g. code 0 -> onFail(0, msg).
                    if (wrapper.code != 1 || wrapper.data == null) {
                        dataListener.onFail(wrapper.code, wrapper.msg);
                        return;
                    }
                    dataListener.onSuccess((CreatCertResponse) wrapper.data);
                }

                @Override
                public void uiDataError(Exception e) {
                    CLog.e(TAG, "requestObsCreatCert " + e);
                    // A null exception is reported with an empty message instead of being
                    // dereferenced.
                    dataListener.onFail(ERROR_CODE, e == null ? "" : e.getMessage());
                }
            });
            httpHelper.sendPostRequest(new ObsHttpConstans().obs_creatcert, map, ObsHttpConstans.TIME_OUT4);
        } catch (Exception e) {
            e.printStackTrace();
            // Setup failures, such as a serialization error in toMapPrames, are reported as
            // ERROR_CODE with the exception message.
            dataListener.onFail(ERROR_CODE, e.getMessage());
        }
    }
}
