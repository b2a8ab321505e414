/*
 * Runs a batch operation one device at a time. On an IO thread it walks the selected list and
 * emits each order whose OrderStatus is 2. On the main thread, the subclass's executeSingle
 * handles each emitted order. The inherited isTimeOut flag is checked both while emitting and
 * before each handling, so a timeout stops further devices. Completion calls executeSuccess, and
 * the subscription is passed to addDisposable from the base class.
 */
package com.gallelia.ddy.ui.batch.model;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 逐台设备执行的批量操作：对每个 OrderStatus 为 2 的设备调用 executeSingle，全部发出后视为完成
 */
public abstract class BatchAndroidOperator extends BatchTimeoutOperator {

    public BatchAndroidOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList);
    }

    @Override
    public void execute() {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<OrderInfoRespone>() {
            @Override
            public void subscribe(ObservableEmitter<OrderInfoRespone> emitter) throws Exception {
                // The list is read on the IO thread, so it must not change while the loop runs.
                for (OrderInfoRespone orderInfoRespone : selectedList) {
                    if (isTimeOut.get()) {//如果超时，则直接退出循环
                        break;
                    }
                    // 只操作运行中的设备
                    if (orderInfoRespone.OrderStatus != 2) {
                        continue;
                    }
                    // Each order is handed to the main thread in list order.
                    emitter.onNext(orderInfoRespone);
                }
                // Completion is also signalled after a timeout break, so executeSuccess runs in
                // that case too.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on the main thread, after every queued executeSingle call, because
                        // observeOn keeps events in order.
                        executeSuccess();
                    }
                })
                .subscribe(new Consumer<OrderInfoRespone>() {
                    @Override
                    public void accept(OrderInfoRespone orderInfoRespone) throws Exception {
                        if (isTimeOut.get()) {//如果超时，则直接退出
                            return;
                        }
                        // Called on the main thread, once for each emitted order that arrives
                        // before a timeout.
                        executeSingle(orderInfoRespone);
                    }
                });
        // Hands the subscription to the base class through addDisposable.
        addDisposable(disposable);
    }

    /**
     * 对单台设备执行操作
     * @param orderInfoRespone
     */
    public abstract void executeSingle(OrderInfoRespone orderInfoRespone);
}
