/*
 * Polls the restore log every 10 seconds while active and splits each result into running and
 * finished tasks, posted as two EventBus events. start clears the destroyed flag and starts the
 * timer; destory sets the flag and cancels the timer, after which timerGetLogList creates no new
 * one. After cancelling or deleting a task, any reply with a result restarts the timer, so the
 * list is fetched at once instead of at the next tick. The fetch itself runs from the Timer's own
 * thread.
 */
package com.gallelia.ddy.ui.clone.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.clone.bean.response.CloneRestoreLogResponse;
import com.gallelia.ddy.ui.clone.contract.CloneLogListContract;
import com.gallelia.ddy.ui.clone.event.CloneEvent;
import com.gallelia.ddy.ui.clone.model.CloneModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class CloneLogListPresenter implements CloneLogListContract.IPresenter {


    private CloneLogListContract.IView iView;
    private CloneModel cloneModel;
    /**
     * timerGetLogList cancels the previous timer before replacing it, so a restart does not leave
     * an earlier timer still polling.
     */
    private Timer planTimer;
    /**
     * Written by start and destory. It is volatile so the write in destory is seen by any thread
     * that later calls timerGetLogList.
     */
    private volatile boolean destroyed;

    public CloneLogListPresenter(CloneLogListContract.IView iView) {
        this.iView = iView;
        cloneModel = new CloneModel();
    }

    @Override
    public void cancelCloneRestore(String taskId) {
        cloneModel.requestCancelRestore(taskId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                        ToastUtils.showLong(wrapper.msg);
                    } else {
                        ToastUtils.showLong(R.string.clone_cancel_plane_failed);
                    }
                }
                // The poll restarts whether the reply reported success or failure. On uiDataError
                // it is not restarted, and the existing timer keeps its own schedule.
                timerGetLogList();
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(CloneLogListPresenter.class.getSimpleName(), "requestCancelRestore error: " + e.getMessage());
                ToastUtils.showLong(R.string.clone_cancel_plane_failed);
            }
        });

    }

    @Override
    public void deleteCloneRestore(String taskId) {
        cloneModel.requestDeleteRestoreLog(taskId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                        ToastUtils.showLong(wrapper.msg);
                    } else {
                        ToastUtils.showLong(R.string.clone_delete_plane_failed);
                    }
                }
                timerGetLogList();
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(CloneLogListPresenter.class.getSimpleName(), "requestDeleteRestoreLog error: " + e.getMessage());
                ToastUtils.showLong(R.string.clone_delete_plane_failed);
            }
        });
    }

    @Override
    public void start() {
        destroyed = false;
        timerGetLogList();
    }

    @Override
    public void destory() {
        destroyed = true;
        if (planTimer != null) {
            planTimer.cancel();
        }
    }

    private void timerGetLogList() {
        // Checked first so a reply that arrives after destory cannot start a new timer.
        if (destroyed) {
            return;
        }
        if (planTimer != null) {
            planTimer.cancel();
        }
        // A cancelled Timer cannot schedule again, so a fresh one is created on each restart.
        planTimer = new Timer();
        planTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                GetCloneLogList();
            }
        }, 0, 10000);
    }

    private void GetCloneLogList() {
        cloneModel.requestRestoreLog(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<List<CloneRestoreLogResponse>> baseResultWrapper = (BaseResultWrapper<List<CloneRestoreLogResponse>>) o;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    // Both lists are posted even when empty, so subscribers still receive an
                    // update when there are no tasks.
                    List<CloneRestoreLogResponse> doingList = new ArrayList<>();
                    List<CloneRestoreLogResponse> doneList = new ArrayList<>();
                    if (!CollectionUtils.isEmpty((Collection) baseResultWrapper.data)) {
                        for (CloneRestoreLogResponse logResponse : baseResultWrapper.data) {
                            // IsHistoryTask decides the split. For example, three logs of which
                            // two are history tasks give a done list of two and a doing list of
                            // one.
                            if (logResponse.IsHistoryTask) {
                                doneList.add(logResponse);
                            } else {
                                doingList.add(logResponse);
                            }
                        }
                    }
                    EventBus.getDefault().post(new CloneEvent.SetDoingCloneEvent(doingList));
                    EventBus.getDefault().post(new CloneEvent.SetDoneCloneEvent(doneList));
                } else {
                    // Because this runs on every poll, a failing reply that carries a message can
                    // show the same toast every 10 seconds until a reply succeeds.
                    if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(CloneLogListPresenter.class.getSimpleName(), "requestRestoreLog error: " + e.getMessage());
            }
        });
    }

}
