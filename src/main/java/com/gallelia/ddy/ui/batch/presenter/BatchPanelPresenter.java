/*
 * Presenter for the batch panel that loads two lists for its view: uploaded APK files from OBS
 * storage, and the merged non-system apps reported for the selected orders. Each load starts its
 * own 60-second timer from getTimeoutObservable and cancels it when the data reaches the view.
 * Async work is held in compositeDisposable, which the timer disposes and replaces when it
 * expires, and which destory disposes at teardown. batchInstall does no work itself and only posts
 * an event.
 */
package com.gallelia.ddy.ui.batch.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.ddyobs.ObsContract;
import com.zalrezo.ddysdk.ddyobs.UploadHelper;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileListResponse;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.batch.contract.BatchPanelContract;
import com.gallelia.ddy.ui.batch.event.BatchInstallEvent;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 批量面板 Presenter
 */

public class BatchPanelPresenter implements BatchPanelContract.IPresenter{

    private final BatchPanelContract.IView view;

    /**
     * Not final because the timeout handler swaps in a fresh instance after disposing this one.
     */
    private CompositeDisposable compositeDisposable;

    public BatchPanelPresenter(BatchPanelContract.IView view){
        this.view = view;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void start() {

    }

    @Override
    public void getObsData() {
        // Started before the request, so a request that never answers still dismisses the loading
        // dialog after 60 seconds.
        final Disposable timeoutDispose = getTimeoutObservable();
        UploadHelper.getInstance().requestFileList(LoginManager.getInstance().getUCID(), new ObsContract.Callback<List<FileListResponse>>() {
            @Override
            public void onSuccess(final List<FileListResponse> data) {
                // Conversion runs on an io thread and the result is delivered on the main thread,
                // where the view is updated.
                compositeDisposable.add(Observable.create(new ObservableOnSubscribe<List<UploadApkInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<UploadApkInfo>> observableEmitter) throws Exception {
                        List<UploadApkInfo> apkInfos = new ArrayList<UploadApkInfo>();
                        for (int i = 0; i < data.size(); i++) {
                            // Each FileListResponse is converted one to one, so apkInfos starts
                            // with the same size and order as data.
                            apkInfos.add(UploadHelper.getInstance().toApkInfo(data.get(i)));
                        }

                        if(!CollectionUtils.isEmpty(apkInfos)){
                            // The predicate tests getType() == 1. The filter is skipped for an
                            // empty list, which then reaches the view empty.
                            CollectionUtils.filter(apkInfos, new CollectionUtils.Predicate<UploadApkInfo>() {
                                @Override
                                public boolean evaluate(UploadApkInfo uploadApkInfo) {
                                    return uploadApkInfo.getType() == 1;
                                }
                            });
                        }
                        observableEmitter.onNext(apkInfos);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<UploadApkInfo>>() {
                            @Override
                            public void accept(List<UploadApkInfo> apkInfos) throws Exception {
                                // Cancelling the timer here stops it from disposing
                                // compositeDisposable after the data has already arrived.
                                timeoutDispose.dispose();
                                CommSmallLoadingDialog.dismissDialog();
                                view.loadObsData(apkInfos);
                            }
                        }));
            }

            @Override
            public void onFail(int e, String errorMessage) {
                // On failure the dialog closes and the timer is cancelled, but the view receives
                // no list.
                timeoutDispose.dispose();
                CommSmallLoadingDialog.dismissDialog();
            }
        });

    }

    /**
     * Returns a 60-second timer that, unless the caller disposes it first, dismisses the loading
     * dialog and disposes every pending subscription. The timer itself is not added to
     * compositeDisposable, so destory does not cancel it.
     */
    private Disposable getTimeoutObservable() {
        Log.i("BatchPanelPresenter", "timeout start");
        return Observable.timer(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.i("BatchPanelPresenter", "timeout");
                        CommSmallLoadingDialog.dismissDialog();
                        compositeDisposable.dispose();
                        // A disposed CompositeDisposable disposes anything added to it later, so a
                        // new one is needed for later loads to run.
                        compositeDisposable = new CompositeDisposable();
                    }
                });
    }

    @Override
    public void batchInstall(UploadApkInfo uploadApkInfo) {
        // Installation is not started here; the chosen APK is posted as a BatchInstallEvent for
        // EventBus subscribers to act on.
        EventBus.getDefault().post(new BatchInstallEvent(uploadApkInfo));
    }

    @Override
    public void getApplicationData(final List<OrderInfoRespone> selectedList) {
        final Disposable timeoutDispose = getTimeoutObservable();
        // appMap is only touched inside the subscriber's accept, which RxJava calls one item at a
        // time. count is incremented in accept after each list is merged, and read from the device
        // callbacks for logging, so it is atomic.
        final Map<String, AppInfo> appMap = new HashMap<>();
        final AtomicInteger count = new AtomicInteger(0);
        // Package names in this list are left out of the merged result.
        final List<String> unShowApps = PresetManger.getInstance().getUnShowApps();
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<List<AppInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<AppInfo>> observableEmitter) throws Exception {
                // One getAppsInfo request is issued per selected order, and each device's list is
                // emitted in whatever order the callbacks arrive.
                for (final OrderInfoRespone orderInfoRespone: selectedList){
                    Log.i("BatchPanelPresenter", orderInfoRespone.OrderId + "getAppsInfo");
                    DdyDeviceCommandHelper.getInstance().getAppsInfo(orderInfoRespone, false, new DdyDeviceCommandContract.Callback<List<AppInfo>>() {
                        @Override
                        public void success(List<AppInfo> list) {
                            Log.i("BatchPanelPresenter", orderInfoRespone.OrderId + "getAppsInfo success" + count.get());
                            observableEmitter.onNext(list);
                        }

                        @Override
                        public void failuer(DdyDeviceErrorConstants errorCode, String errorMsg) {
                            Log.e("BatchPanelPresenter", orderInfoRespone.OrderId + "getAppsInfo failed" + count.get());
                            // Emitting an empty list on failure still lets the failing device
                            // count toward selectedList.size(), so the load can finish without
                            // that device.
                            observableEmitter.onNext(new ArrayList<AppInfo>());
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<List<AppInfo>>() {
                    @Override
                    public void accept(List<AppInfo> list) throws Exception {
                        if(!CollectionUtils.isEmpty(list)){
                            for (AppInfo appInfo : list){
                                // System apps and excluded packages are dropped, and the remaining
                                // apps are merged by packageName across devices.
                                if (!appInfo.isSystem && !unShowApps.contains(appInfo.packageName)) {
                                    // Example: device A reports com.a without an icon and device B
                                    // reports com.a with one, so the map ends with B's entry. An
                                    // entry that already has an icon is kept.
                                    AppInfo exsitAppInfo = appMap.get(appInfo.packageName);
                                    if(exsitAppInfo == null){
                                        appMap.put(appInfo.packageName, appInfo);
                                    }else {
                                        // 已有的应用没有图标时用新的替换
                                        if(TextUtils.isEmpty(exsitAppInfo.icon)){
                                            appMap.put(appInfo.packageName, appInfo);
                                        }
                                    }
                                }
                            }
                        }

                        // 所有设备都返回后再加载
                        if(count.incrementAndGet() == selectedList.size()){
                            // Reached on the last expected list. With three selected orders, the
                            // third list processed, whether a real one or the empty one from a
                            // failure, triggers the load. An empty selection never gets here.
                            Log.i("BatchPanelPresenter", "loadApplicationData");
                            timeoutDispose.dispose();
                            // This runs on an io thread, because the subscriber observes on
                            // Schedulers.io() rather than the main thread.
                            view.loadApplicationData(new ArrayList<AppInfo>(appMap.values()));
                        }
                    }
                }));
    }

    @Override
    public void destory() {
        // Disposes pending OBS conversion and app-info subscriptions; timers already started by
        // getTimeoutObservable keep running.
        compositeDisposable.dispose();
    }
}
