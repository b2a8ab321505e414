/*
 * Base for batch operations that must finish within 60 seconds. The timer starts when the object
 * is constructed, because its field initializer subscribes at once. If it fires, isTimeOut is set,
 * the onTimeout hook runs, a toast and a dialog dismissal follow, and every subscription
 * registered through addDisposable is disposed. executeSuccess and executeFailed cancel the timer,
 * and executeSuccess also announces completion after a one-second delay.
 */
package com.gallelia.ddy.ui.batch.model;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.batch.event.BatchExecutedSuccessEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * 批量的超时操作类
 */
public abstract class BatchTimeoutOperator extends BatchOperator{

    /**
     * 超时的时候去dispose
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set only by the timer; subclasses poll it from their worker threads to stop early, so it is
     * atomic.
     */
    protected final AtomicBoolean isTimeOut = new AtomicBoolean(false);
    /**
     * 创建时开始计时，60秒后视为超时
     */
    protected final Disposable timeoutDisposable = Observable.timer(60, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    isTimeOut.set(true);
                    // Runs before the shared disposables are cleared, so a subclass override still
                    // sees its subscriptions live.
                    onTimeout();
                    ToastUtils.showShort(R.string.batch_operator_time_out);
                    dismissDialog();
                    compositeDisposable.dispose();
                }
            });

    public BatchTimeoutOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList);
    }

    protected void onTimeout() {

    }

    @Override
    protected void executeSuccess() {
        if(timeoutDisposable != null && !timeoutDisposable.isDisposed()){
            // Cancelling first keeps a late timeout from showing the time-out toast after success.
            timeoutDisposable.dispose();
        }

        // The one-second delay runs on its own subscription outside compositeDisposable. It then
        // shows the success toast, dismisses the dialog and posts BatchExecutedSuccessEvent on the
        // main thread.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        toastSuccess();
                        dismissDialog();
                        EventBus.getDefault().post(new BatchExecutedSuccessEvent());
                    }
                });
    }


    /**
     * Subscriptions added here are disposed when the timeout fires.
     */
    protected void addDisposable(Disposable disposable){
        compositeDisposable.add(disposable);
    }

    protected void executeFailed() {
        if(timeoutDisposable != null && !timeoutDisposable.isDisposed()){
            timeoutDisposable.dispose();
        }
    }
}
