/*
 * Sends the device-change requests to the server: loading a filtered order list, submitting a
 * change, listing and deleting change records, and checking a self-service change. Every public
 * method follows the same steps. It creates that endpoint's ActivityHttpHelper on first use, with
 * a TypeToken for its response type, fills a request object and binds the caller's
 * IUIDataListener. It then POSTs the request, converted by BaseHttpRequest.toMapPrames, with the
 * timeout from MyValues. Each endpoint keeps its own helper field, so helpers are reused across
 * calls on one instance. Any exception thrown while building or sending is printed and passed to
 * the listener's uiDataError.
 */
package com.gallelia.ddy.ui.change.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.change.bean.request.FilterMindChangeDeviceInfo;
import com.gallelia.ddy.ui.change.bean.request.MindChangeDeviceRecordRequest;
import com.gallelia.ddy.ui.change.bean.request.MindChangeDeviceRequest;
import com.gallelia.ddy.ui.change.bean.request.OpMindChangeDeviceRecordInfo;
import com.gallelia.ddy.ui.change.bean.response.ChangeDeviceRecordResponse;
import com.gallelia.ddy.ui.change.bean.response.FilterMindChangeDeviceResponeInfo;
import com.gallelia.ddy.ui.change.bean.response.MindChangeDeviceAppResponse;

import java.util.Arrays;

public class SmartChangeActivityModel {

    /**
     * Created lazily by loadToSer; the anonymous TypeToken subclass captures the full generic
     * wrapper type for the helper.
     */
    private ActivityHttpHelper<BaseResultWrapper<FilterMindChangeDeviceResponeInfo>> mActivityHttpHelper;

    /**
     * ChangeType and IsDataSave come from the arguments, while OrderStatus is always sent as 2.
     */
    public void loadToSer(boolean isDataSave, int changeDeviceType, IUIDataListener iUICallBackInterface) {
        try {
            if (mActivityHttpHelper == null) {
                TypeToken<BaseResultWrapper<FilterMindChangeDeviceResponeInfo>> typeToken = new TypeToken<BaseResultWrapper<FilterMindChangeDeviceResponeInfo>>() {
                };
                mActivityHttpHelper = new ActivityHttpHelper<>(typeToken);
            }
            FilterMindChangeDeviceInfo filterDeviceInfo = new FilterMindChangeDeviceInfo();
            filterDeviceInfo.ChangeType = changeDeviceType;
            filterDeviceInfo.OrderStatus = 2;
            filterDeviceInfo.IsDataSave = isDataSave;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The helper is reused across calls, so the listener passed in is bound on every call
            // before the request goes out.
            mActivityHttpHelper.UpdateUIDataListener(iUICallBackInterface);
            mActivityHttpHelper.sendPostRequest(new HttpConstants().MIND_CHANGE_DEVICE_FILTER_ORDER_LIST, baseHttpRequest.toMapPrames(filterDeviceInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
            iUICallBackInterface.uiDataError(ex);
        }

    }

    private ActivityHttpHelper<BaseResultWrapper<MindChangeDeviceAppResponse>> httpHelper_mind_change_device;

    /**
     * 主动换机
     */
    public void mindChangeDevice(MindChangeDeviceRequest requestInfo, IUIDataListener listener) {
        try {
            if (httpHelper_mind_change_device == null) {
                TypeToken<BaseResultWrapper<MindChangeDeviceAppResponse>> typeToken = new TypeToken<BaseResultWrapper<MindChangeDeviceAppResponse>>() {
                };
                httpHelper_mind_change_device = new ActivityHttpHelper<>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper_mind_change_device.UpdateUIDataListener(listener);
            httpHelper_mind_change_device.sendPostRequest(new HttpConstants().MIND_CHANGE_DEVICE, baseHttpRequest.toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.uiDataError(ex);
        }
    }

    private ActivityHttpHelper<BaseResultWrapper<ChangeDeviceRecordResponse>> httpHelper_mind_change_device_record;

    /**
     * 获取主动换机记录列表
     */
    public void mindChangeDeviceRecord(long LastRecordId, IUIDataListener listener) {
        try {
            if (httpHelper_mind_change_device_record == null) {
                TypeToken<BaseResultWrapper<ChangeDeviceRecordResponse>> typeToken = new TypeToken<BaseResultWrapper<ChangeDeviceRecordResponse>>() {
                };
                httpHelper_mind_change_device_record = new ActivityHttpHelper<>(typeToken);
            }
            MindChangeDeviceRecordRequest request = new MindChangeDeviceRecordRequest();
            // LastRecordId from the caller is the only field set on this request.
            request.LastRecordId = LastRecordId;

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper_mind_change_device_record.UpdateUIDataListener(listener);
            httpHelper_mind_change_device_record.sendPostRequest(new HttpConstants().MIND_CHANGE_DEVICE_RECORD, baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.uiDataError(ex);
        }
    }

    private ActivityHttpHelper<BaseResultWrapper<Object>> httpHelper_mind_change_device_record_delete;
    /**
     * 删除主动换机记录
     */
    public void deleteMindChangeDeviceRecord(boolean isDelete, long recordId, IUIDataListener listener) {
        try {
            if (httpHelper_mind_change_device_record_delete == null) {
                TypeToken<BaseResultWrapper<Object>> typeToken = new TypeToken<BaseResultWrapper<Object>>() {
                };
                httpHelper_mind_change_device_record_delete = new ActivityHttpHelper<>(typeToken);
            }
            OpMindChangeDeviceRecordInfo requestInfo = new OpMindChangeDeviceRecordInfo();
            // A true isDelete sends OpType 1 and false sends 0; for example,
            // deleteMindChangeDeviceRecord(false, 42, l) posts OpType 0 with RecordID 42.
            requestInfo.OpType = isDelete ? 1 : 0;
            requestInfo.RecordID = recordId;

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper_mind_change_device_record_delete.UpdateUIDataListener(listener);
            httpHelper_mind_change_device_record_delete.sendPostRequest(new HttpConstants().MIND_CHANGE_DEVICE_RECORD_DELETE, baseHttpRequest.toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.uiDataError(ex);
        }
    }

    /**
     * Uses the raw BaseResultWrapper type, so its TypeToken names no data class for the reply.
     */
    private ActivityHttpHelper<BaseResultWrapper> httpHelper_mind_app_check;
    /**
     * 自主换机校验
     */
    public void mindAppCheck(long orderId, IUIDataListener listener) {
        try {
            if (httpHelper_mind_app_check == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelper_mind_app_check = new ActivityHttpHelper<>(typeToken);
            }
            // Builds the same request type that mindChangeDevice sends, but for one order with
            // fixed values: ProblemType 0, IsSaveData true and MindChangeDevceType 1.
            // Arrays.asList wraps the boxed id in a fixed-size one-element list.
            MindChangeDeviceRequest requestInfo = new MindChangeDeviceRequest();
            requestInfo.OrderIds = Arrays.asList(orderId);
            requestInfo.ProblemType = 0;
            requestInfo.ProblemDesc = "自主换机";
            requestInfo.IsSaveData = true;
            requestInfo.MindChangeDevceType = 1;

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper_mind_app_check.UpdateUIDataListener(listener);
            httpHelper_mind_app_check.sendPostRequest(new HttpConstants().MIND_CHANGE_DEVICE_APP_CHECK, baseHttpRequest.toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.uiDataError(ex);
        }
    }
}
