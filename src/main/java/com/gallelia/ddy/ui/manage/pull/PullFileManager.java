/*
 * Runs a queue of file pulls from the device one at a time and reports their progress. pull() adds
 * entries whose path is not already queued and saves the queue to shared preferences. It then
 * starts the head item when no transfer is running. getList() does the same restart and also
 * restores the saved queue when the in-memory one is empty. toPull starts the device transfer, and
 * its progress callback writes the shared fields mPath, mProgress and mEnd; a one-second timer
 * created by callBack() reads them and posts them to the registered PullCallBack. On success or
 * pause the head is removed, the queue is saved, and next() starts the following item. All state
 * is static, and isInPull prevents a second transfer from starting.
 */
package com.gallelia.ddy.ui.manage.pull;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.ThreadUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.bean.TransferInfo;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.manage.bean.ExportPullInfo;
import com.gallelia.ddy.ui.manage.bean.SavePullInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PullFileManager {

    private static PullFileManager manager;
    /**
     * The queue. Index 0 is the item being transferred, and every removal takes index 0.
     */
    private static List<ExportPullInfo> mPullList = new ArrayList<>();
    private static PullCallBack mCallBack;
    /**
     * Set by toPull. Cleared when the queue empties or when the head item fails. getList and pull
     * start a transfer only while it is false.
     */
    private static boolean isInPull;
    private static final String TAG = "export_pull";
    private static String mPath;
    /**
     * Progress snapshot: onProgress writes mProgress and mEnd, and each timer tick reads them,
     * then moves mStart up to mEnd.
     */
    private static int mProgress=0;
    private static long mStart=0;
    private static long mEnd=0;

    public interface PullCallBack {
        //传输进度回调：文件路径、进度、每秒传输量
        void callBack(String path, int process, long speed);
    }

    public static void setCallBack(PullCallBack callBack) {
        PullFileManager.mCallBack = callBack;
    }

    public static PullFileManager getInstance() {
        if (manager == null) {
            manager = new PullFileManager();
        }
        return manager;
    }

    /**
     * Storage is read only while the in-memory list is empty, so a saved queue is loaded once
     * unless the queue drains. With items queued and nothing running, this getter also starts the
     * head transfer and a new timer.
     */
    public static List<ExportPullInfo> getList() {
        if (mPullList.size()==0) {
            SavePullInfo info = (SavePullInfo) SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "transfer_list");
            if (info!=null&&info.list.size()>0) {
                mPullList.addAll(info.list);
            }
        }
        if (mPullList.size() > 0) {
            if (!isInPull) {
                toPull(mPullList.get(0));
                callBack();
            }
        }
        return mPullList;
    }

    private static void setList() {
        SavePullInfo info = new SavePullInfo(mPullList);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "transfer_list", info);
    }

    /**
     * Paths are compared with TextUtils.equals against the queue as it grows, so a path repeated
     * inside bean is also skipped. The queue is saved even when nothing was added.
     */
    public static void pull(List<ExportPullInfo> bean) {
        for (int i = 0; i < bean.size(); i++) {
            boolean isIn = false;
            for (int a = 0; a < mPullList.size(); a++) {
                if (TextUtils.equals(mPullList.get(a).getPath(), bean.get(i).getPath())) {
                    isIn = true;
                }
            }
            if (!isIn) {
                mPullList.add(bean.get(i));
            }
        }
        setList();
        LogUtils.iTag(TAG, "start pull size=" + mPullList.size());
        if (mPullList.size() != 0) {
            if (!isInPull) {
                toPull(mPullList.get(0));
                callBack();
            }
        }
    }

    /**
     * Ticks every second while a pull runs and reports mEnd - mStart as bytes since the last tick.
     * For example endIndex 5,000,000 then 6,048,576 reports 1,048,576. Each report is posted to
     * the main thread. The timer cancels itself once isInPull is false.
     */
    private static void callBack() {
        Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isInPull) {
                    if (mCallBack != null&&!StringUtils.isEmpty(mPath)) {
                        // The callback changes the export list, so it runs on the main thread.
                        final String path = mPath;
                        final int progress = mProgress;
                        final long speed = mEnd - mStart;
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mCallBack.callBack(path, progress, speed);
                            }
                        });
                    }
                    // mStart advances even when no callback is registered, so the next report
                    // covers only the last second.
                    mStart=mEnd;
                }else{
                    timer.cancel();
                }
            }
        },0,1000);
    }

    /**
     * isName decides whether path is sent as the file name or as the target path; the other
     * argument is "". The head entry is then dropped, the queue is saved, and next() starts the
     * following item or clears isInPull.
     */
    public static void pause(String path, boolean isName) {
        LogUtils.iTag(TAG, "pause|" + path);
        String pathName = "";
        String targetPath = "";
        if (isName) {
            pathName = path;
        } else {
            targetPath = path;
        }
        DdyDeviceCommandHelper.getInstance().pauseDownloadFile(OrderManager.getInstance().orderInfos, targetPath, pathName);
        if (mPullList.size() > 0) {
            mPullList.remove(0);
        }
        setList();
        next();
    }

    /**
     * The snapshot is reset so the timer does not report the previous file's values. A path
     * containing "/" is sent as the local path, otherwise as the file name. The optional push in
     * upToObs is started before the pull and runs on its own.
     */
    private static void toPull(ExportPullInfo item) {
        isInPull = true;
        mStart=0;
        mEnd=0;
        mProgress=0;
        mPath="";
        String localPath = "";
        String fileName = "";
        if (item.getPath().contains("/")) {
            localPath = item.getPath();
        } else {
            fileName = item.getPath();
        }
        upToObs(item);
        DdyDeviceCommandHelper.getInstance().pullFile(OrderManager.getInstance().orderInfos, localPath, fileName, new DdyDeviceCommandContract.ProgressCallback<TransferInfo>() {
            @Override
            public void onProgress(TransferInfo transferInfo) {
                LogUtils.iTag(TAG, "transferFile onProgress: " + transferInfo);
                int progress = 0;
                // Progress is 100 when endIndex equals totalSize, otherwise endIndex * 100 /
                // totalSize truncated. A totalSize of 0 leaves it at 0. For example, endIndex 250
                // of 1000 gives 25.
                if (transferInfo.endIndex == transferInfo.totalSize) {
                    progress = 100;
                } else if (transferInfo.totalSize != 0) {
                    progress = (int) ((float) (transferInfo.endIndex * 100L) / transferInfo.totalSize);
                }
                // At 100 the callback is called directly from the progress callback with speed 0,
                // and the snapshot is not updated.
                if (progress == 100) {
                    if (mCallBack != null) {
                        mCallBack.callBack(transferInfo.filePath, progress, 0);
                    }
                } else {
                    PullFileManager.mPath=transferInfo.filePath;
                    PullFileManager.mProgress=progress;
                    mEnd=transferInfo.endIndex;
                }
            }

            @Override
            public void success(TransferInfo transferInfo) {
                LogUtils.iTag(TAG, "transferFile success: " + transferInfo);
                // The local path is recorded against the current order before the head is dropped,
                // so FileComeManager can label the file later.
                FileComeManager.setCome(transferInfo.localPath,OrderManager.getInstance().orderInfos.OrderId);
                mPullList.remove(0);
                setList();
                next();
            }

            @Override
            public void failuer(DdyDeviceErrorConstants constants, String message) {
                LogUtils.iTag(TAG, "transferFile failuer: " + message);
                // A failed head item stays queued and is started again by the next getList() or pull().
                if (mPullList.isEmpty() || mPullList.get(0) != item) {
                    return;
                }
                isInPull = false;
            }
        });
    }

    /**
     * isInPull is cleared here only when the queue is empty, which stops the timer on its next tick.
     */
    private static void next() {
        if (mPullList.size() != 0) {
            toPull(mPullList.get(0));
        } else {
            isInPull = false;
        }
    }

    /**
     * Only items flagged isObs push to OBS. The result is only logged, with a toast on failure,
     * and does not change the queue.
     */
    private static void upToObs(ExportPullInfo item) {
        if (item.isObs()) {
            DdyDeviceCommandHelper.getInstance().toPushObs(OrderManager.getInstance().orderInfos, item.getPath(), new DdyDeviceCommandContract.Callback<String>() {
                @Override
                public void success(String s) {
                    LogUtils.iTag(TAG, "toPushObs success" + s + item.getPath());
                }

                @Override
                public void failuer(DdyDeviceErrorConstants constants, String s) {
                    LogUtils.iTag(TAG, "toPushObs failuer" + constants + s);
                    ToastUtils.showLong(R.string.obs_up_fail);
                }
            });
        }
    }
}
