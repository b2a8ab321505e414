/*
 * Drives the migration plan manager by sending each plan operation through CloneModel and reacting
 * to the wrapped reply, where code 1 means success. start loads the plan list. Create, rename,
 * delete and cancel reload the list after every reply, successful or not, while restore notifies
 * the view only on success. On failure the server's message is shown, or a fixed fallback text for
 * delete and cancel; create and restore first try risk verification through OrderManager. Network
 * errors are logged, and only delete and cancel also show a toast.
 */
package com.gallelia.ddy.ui.clone.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.SafeVerifyResponse;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.clone.bean.request.BackupCloneRequest;
import com.gallelia.ddy.ui.clone.bean.response.ClonePlanResponse;
import com.gallelia.ddy.ui.clone.contract.CloneManagerContract;
import com.gallelia.ddy.ui.clone.model.CloneModel;

import java.util.List;

/**
 * 迁移方案管理
 */
public class CloneManagerPresenter implements CloneManagerContract.IPresenter {

    private static final String TAG = CloneManagerPresenter.class.getSimpleName();

    private CloneManagerContract.IView iView;
    private CloneModel cloneModel;

    public CloneManagerPresenter(CloneManagerContract.IView iView) {
        this.iView = iView;
        cloneModel = new CloneModel();
    }

    @Override
    public void start() {
        getPlanList();
    }

    @Override
    public void destory() {

    }

    /**
     * 获取迁移方案列表
     */
    private void getPlanList() {
        // Errors here are only logged, so the view keeps whatever list it showed before.
        cloneModel.requestClonePlan(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                // A null wrapper falls through to showServerMsg, which ignores it, so nothing is
                // shown.
                BaseResultWrapper<List<ClonePlanResponse>> wrapper = (BaseResultWrapper<List<ClonePlanResponse>>) o;
                if (wrapper != null && wrapper.code == 1) {
                    iView.setClonePlan(wrapper.data);
                } else {
                    showServerMsg(wrapper);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(TAG, "requestClonePlan error: " + e.getMessage());
            }
        });
    }

    @Override
    public void createClone(BackupCloneRequest request) {
        cloneModel.requestCreatePlan(request, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<SafeVerifyResponse> wrapper = (BaseResultWrapper<SafeVerifyResponse>) o;
                // Any code other than 1, including a null wrapper, counts as a failure.
                if (wrapper == null || wrapper.code != 1) {
                    // 风险保护时弹出验证，否则提示服务端信息
                    if (!goVerify(wrapper)) {
                        // The server message is shown only when no verification page was opened.
                        showServerMsg(wrapper);
                    }
                }
                // 创建后方案状态变化，重新获取列表
                getPlanList();
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(TAG, "requestCreatePlan error: " + e.getMessage());
            }
        });
    }

    @Override
    public void renameClone(long planId, String planName) {
        cloneModel.requestRenamePlan(planId, planName, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    showServerMsg(wrapper);
                }
                // The list is reloaded even after a failed rename, so it shows the name the server
                // holds.
                getPlanList();
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(TAG, "requestRenamePlan error: " + e.getMessage());
            }
        });
    }

    @Override
    public void deleteClone(long planId) {
        cloneModel.requestDeletePlan(planId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    // The server's message is preferred; with no message or no wrapper, the
                    // generic delete failure text is shown.
                    if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                        ToastUtils.showLong(wrapper.msg);
                    } else {
                        ToastUtils.showLong(R.string.clone_delete_plane_failed);
                    }
                }
                getPlanList();
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(TAG, "requestDeletePlan error: " + e.getMessage());
                // Unlike list, create or rename errors, a failed delete request is reported to the
                // user.
                ToastUtils.showLong(R.string.clone_delete_plane_failed);
            }
        });
    }

    @Override
    public void cancelClone(long planId) {
        cloneModel.requestCancelPlan(planId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    // Same fallback rule as delete, using the cancel failure text.
                    if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                        ToastUtils.showLong(wrapper.msg);
                    } else {
                        ToastUtils.showLong(R.string.clone_cancel_plane_failed);
                    }
                }
                getPlanList();
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(TAG, "requestCancelPlan error: " + e.getMessage());
                ToastUtils.showLong(R.string.clone_cancel_plane_failed);
            }
        });
    }

    @Override
    public void cloneRestore(long planId, List<Long> orderIds) {
        cloneModel.requestRestorePlan(planId, orderIds, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<SafeVerifyResponse> wrapper = (BaseResultWrapper<SafeVerifyResponse>) o;
                // Nothing is reloaded here; on success the view takes over.
                if (wrapper != null && wrapper.code == 1) {
                    // 提交成功后打开还原任务列表
                    iView.cloneRestoreResult();
                } else if (!goVerify(wrapper)) {
                    // Reached for a null wrapper or a failure code when no verification opened; a
                    // null wrapper shows nothing.
                    showServerMsg(wrapper);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(TAG, "requestRestorePlan error: " + e.getMessage());
            }
        });
    }

    /**
     * 返回码 25-27 时弹出风险验证，弹出时返回 true
     */
    private boolean goVerify(BaseResultWrapper<SafeVerifyResponse> wrapper) {
        // Without data there is no verification URL, so verification is never attempted.
        if (wrapper == null || wrapper.data == null) {
            return false;
        }
        // Whether a code opens verification is decided by OrderManager, which needs the view's
        // Context to open the page.
        return OrderManager.getInstance().isGoVerify(iView.getContext(), wrapper.code, wrapper.data.VerifyAgainUrl);
    }

    private void showServerMsg(BaseResultWrapper wrapper) {
        // Does nothing for a null wrapper or a blank message, so those failures show no toast.
        if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
            ToastUtils.showLong(wrapper.msg);
        }
    }
}
