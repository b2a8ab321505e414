/*
 * Sends the clone-plan and restore-log requests as POST calls and hands each reply to the caller's
 * IUIDataListener. Each public method follows the same path. It builds its ActivityHttpHelper on
 * first use with a Gson TypeToken for the expected reply, sets the listener on that helper, turns
 * a request bean into a parameter map through BaseHttpRequest.toMapPrames, and posts it to a
 * HttpConstants endpoint with the timeout from MyValues. The helpers are the only state: one per
 * endpoint, each reused by later calls to the same method. Any exception thrown while building or
 * sending is printed and passed to the listener's uiDataError.
 */
package com.gallelia.ddy.ui.clone.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.SafeVerifyResponse;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.clone.bean.request.BackupCloneRequest;
import com.gallelia.ddy.ui.clone.bean.request.CancelClonePlanRequest;
import com.gallelia.ddy.ui.clone.bean.request.CancelCloneRestoreRequest;
import com.gallelia.ddy.ui.clone.bean.request.DeleteClonePlanRequest;
import com.gallelia.ddy.ui.clone.bean.request.DeleteCloneRestoreLogRequest;
import com.gallelia.ddy.ui.clone.bean.request.RenameClonePlanRequest;
import com.gallelia.ddy.ui.clone.bean.request.RestoreClonePlanRequest;
import com.gallelia.ddy.ui.clone.bean.response.ClonePlanResponse;
import com.gallelia.ddy.ui.clone.bean.response.CloneRestoreLogResponse;

import java.util.List;

/**
 * 迁移
 */

public class CloneModel {

    /**
     * Each helper below stays null until its request method first runs, then lives as long as this
     * model. UpdateUIDataListener is called on every request, so the listener held by a helper is
     * the one from the latest call to that method.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<ClonePlanResponse>>> httpHelperClonePlan;//获取迁移方案列表


    private ActivityHttpHelper<BaseResultWrapper<SafeVerifyResponse>> httpHelperCreatePlan;//创建迁移方案


    /**
     * A raw BaseResultWrapper is used here because no typed data payload is declared for this
     * reply.
     */
    private ActivityHttpHelper<BaseResultWrapper> httpHelperCancelPlan;//撤销迁移方案

    private ActivityHttpHelper<BaseResultWrapper> httpHelperDeletePlan;//删除迁移方案

    private ActivityHttpHelper<BaseResultWrapper<SafeVerifyResponse>> httpHelperRestorePlan;//还原迁移方案

    private ActivityHttpHelper<BaseResultWrapper> httpHelperRenamePlan;//重命名迁移方案


    private ActivityHttpHelper<BaseResultWrapper<List<CloneRestoreLogResponse>>> httpHelperRestoreLog;//获取迁移日志

    private ActivityHttpHelper<BaseResultWrapper> httpHelperCancelRestore;//撤销迁移日志

    private ActivityHttpHelper<BaseResultWrapper> httpHelperDeleteRestoreLog;//删除迁移日志

    /**
     * 获取迁移方案列表
     *
     * @param listener
     */
    public void requestClonePlan(IUIDataListener listener) {
        // The try covers helper creation, map building and the send call, so an exception from any
        // of them goes to listener.uiDataError instead of propagating to the caller.
        try {
            if (httpHelperClonePlan == null) {
                // The anonymous subclass keeps the full generic type, a List of ClonePlanResponse
                // inside the wrapper, at runtime. Gson can then parse the reply's data into typed
                // elements rather than plain maps.
                TypeToken<BaseResultWrapper<List<ClonePlanResponse>>> typeToken = new TypeToken<BaseResultWrapper<List<ClonePlanResponse>>>() {
                };
                httpHelperClonePlan = new ActivityHttpHelper<>(typeToken);
            }
            // An empty BaseRequestValueInfo is mapped because the list call takes no arguments
            // beyond the listener.
            BaseRequestValueInfo valueInfo = new BaseRequestValueInfo();
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is set before sending so this call's listener is the one the helper
            // holds when the request goes out.
            httpHelperClonePlan.UpdateUIDataListener(listener);
            httpHelperClonePlan.sendPostRequest(new HttpConstants().EXS_GET_CLONE_PLAN_LIST,
                    baseHttpRequest.toMapPrames(valueInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
            // The listener is called directly in the catch, so it must not be null: a null
            // listener would throw again from inside the handler.
            listener.uiDataError(e);
        }
    }

    /**
     * 创建迁移方案
     *
     * @param request
     * @param listener
     */
    public void requestCreatePlan(BackupCloneRequest request, IUIDataListener listener) {
        try {
            if (httpHelperCreatePlan == null) {
                // Create and restore replies are parsed with SafeVerifyResponse as their data
                // type, unlike the cancel, delete and rename replies, which use the raw wrapper.
                TypeToken<BaseResultWrapper<SafeVerifyResponse>> typeToken = new TypeToken<BaseResultWrapper<SafeVerifyResponse>>() {
                };
                httpHelperCreatePlan = new ActivityHttpHelper<>(typeToken);
            }
            // Unlike the other methods, this one maps the caller's BackupCloneRequest as given, so
            // the caller fills its fields before the call.
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperCreatePlan.UpdateUIDataListener(listener);
            httpHelperCreatePlan.sendPostRequest(new HttpConstants().EXS_BACKUP_CLONE_PLAN,
                    baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
            listener.uiDataError(e);
        }
    }

    /**
     * 取消迁移方案
     *
     * @param PlanId
     * @param listener
     */
    public void requestCancelPlan(long PlanId, IUIDataListener listener) {
        try {
            if (httpHelperCancelPlan == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelperCancelPlan = new ActivityHttpHelper<>(typeToken);
            }
            // Only PlanId is set on the request bean. The cancel and delete plan calls differ only
            // in bean type and endpoint.
            CancelClonePlanRequest request = new CancelClonePlanRequest();
            request.PlanId = PlanId;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperCancelPlan.UpdateUIDataListener(listener);
            httpHelperCancelPlan.sendPostRequest(new HttpConstants().EXS_CANCEL_CLONE_PLAN,
                    baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
            listener.uiDataError(e);
        }
    }

    /**
     * 删除迁移方案
     *
     * @param PlanId
     * @param listener
     */
    public void requestDeletePlan(long PlanId, IUIDataListener listener) {
        try {
            if (httpHelperDeletePlan == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelperDeletePlan = new ActivityHttpHelper<>(typeToken);
            }
            // Same shape as requestCancelPlan, but posted to the delete-plan endpoint with a
            // DeleteClonePlanRequest.
            DeleteClonePlanRequest request = new DeleteClonePlanRequest();
            request.PlanId = PlanId;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperDeletePlan.UpdateUIDataListener(listener);
            httpHelperDeletePlan.sendPostRequest(new HttpConstants().EXS_DELETE_CLONE_PLAN,
                    baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
            listener.uiDataError(e);
        }
    }

    /**
     * 还原迁移方案
     *
     * @param PlanId
     * @param OrderIds
     * @param listener
     */
    public void requestRestorePlan(long PlanId, List<Long> OrderIds, IUIDataListener listener) {
        try {
            if (httpHelperRestorePlan == null) {
                TypeToken<BaseResultWrapper<SafeVerifyResponse>> typeToken = new TypeToken<BaseResultWrapper<SafeVerifyResponse>>() {
                };
                httpHelperRestorePlan = new ActivityHttpHelper<>(typeToken);
            }
            RestoreClonePlanRequest request = new RestoreClonePlanRequest();
            request.PlanId = PlanId;
            // PlanId and OrderIds go into one request map. The list is passed as given, with no
            // check here for null or empty.
            request.OrderIds = OrderIds;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperRestorePlan.UpdateUIDataListener(listener);
            httpHelperRestorePlan.sendPostRequest(new HttpConstants().EXS_RESTORE_CLONE_PLAN,
                    baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
            listener.uiDataError(e);
        }
    }

    /**
     * 重命名迁移方案
     *
     * @param PlanId
     * @param PlanName
     * @param listener
     */
    public void requestRenamePlan(long PlanId, String PlanName, IUIDataListener listener) {
        try {
            if (httpHelperRenamePlan == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelperRenamePlan = new ActivityHttpHelper<>(typeToken);
            }
            RenameClonePlanRequest request = new RenameClonePlanRequest();
            request.PlanId = PlanId;
            // PlanName is sent as given, with no trimming or empty check in this method.
            request.PlanName = PlanName;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperRenamePlan.UpdateUIDataListener(listener);
            httpHelperRenamePlan.sendPostRequest(new HttpConstants().EXS_RENAME_CLONE_PLAN,
                    baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
            listener.uiDataError(e);
        }
    }

    /**
     * 获取迁移日志
     *
     * @param listener
     */
    public void requestRestoreLog(IUIDataListener listener) {
        try {
            if (httpHelperRestoreLog == null) {
                // Gson needs this full generic type to turn the data array into
                // CloneRestoreLogResponse objects, which CloneLogListPresenter then splits by
                // IsHistoryTask.
                TypeToken<BaseResultWrapper<List<CloneRestoreLogResponse>>> typeToken = new TypeToken<BaseResultWrapper<List<CloneRestoreLogResponse>>>() {
                };
                httpHelperRestoreLog = new ActivityHttpHelper<>(typeToken);
            }
            // As in requestClonePlan, an empty value info is mapped because the log list takes
            // only the listener.
            BaseRequestValueInfo valueInfo = new BaseRequestValueInfo();
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperRestoreLog.UpdateUIDataListener(listener);
            httpHelperRestoreLog.sendPostRequest(new HttpConstants().EXS_GET_CLONE_RESTORE_LOG_LIST,
                    baseHttpRequest.toMapPrames(valueInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
            listener.uiDataError(e);
        }
    }

    /**
     * 撤销迁移日志
     *
     * @param TaskId
     * @param listener
     */
    public void requestCancelRestore(String TaskId, IUIDataListener listener) {
        try {
            if (httpHelperCancelRestore == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelperCancelRestore = new ActivityHttpHelper<>(typeToken);
            }
            // Restore tasks are keyed by a String TaskId, while plans use a long PlanId.
            CancelCloneRestoreRequest request = new CancelCloneRestoreRequest();
            request.TaskId = TaskId;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperCancelRestore.UpdateUIDataListener(listener);
            httpHelperCancelRestore.sendPostRequest(new HttpConstants().EXS_CANCEL_CLONE_RESTORE_PLAN,
                    baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
            listener.uiDataError(e);
        }
    }

    /**
     * 删除迁移日志
     *
     * @param TaskId
     * @param listener
     */
    public void requestDeleteRestoreLog(String TaskId, IUIDataListener listener) {
        try {
            if (httpHelperDeleteRestoreLog == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelperDeleteRestoreLog = new ActivityHttpHelper<>(typeToken);
            }
            // Same shape as requestCancelRestore, but posted to the delete-log endpoint with a
            // DeleteCloneRestoreLogRequest.
            DeleteCloneRestoreLogRequest request = new DeleteCloneRestoreLogRequest();
            request.TaskId = TaskId;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperDeleteRestoreLog.UpdateUIDataListener(listener);
            httpHelperDeleteRestoreLog.sendPostRequest(new HttpConstants().EXS_DELETE_CLONE_RESTORE_LOG,
                    baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
            listener.uiDataError(e);
        }
    }

}
