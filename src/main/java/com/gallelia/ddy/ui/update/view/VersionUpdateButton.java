/*
 * A text button that binds to one ApkDownloadInfo and reflects its download state. DisplayHelper
 * rewrites the label for each state and reads progress from the bound info. ClickHelper reacts to
 * clicks per state by starting, resuming or installing. The download receiver is registered only
 * while the view is attached to a window, so updates arrive only in that window.
 * checkDownloadState ensures that only updates for the bound identification apply.
 */
package com.gallelia.ddy.ui.update.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.base.download.BaseDownloadClickHelper;
import com.base.download.BaseDownloadOperate;
import com.base.download.BaseDownloadStateFactory;
import com.base.download.abst.ADownloadDisplayHelper;
import com.base.download.intf.IDownloadView;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;
import com.gallelia.ddy.ui.update.model.DownloadModel;
import com.zalrezo.ddyun.R;

import java.io.File;
import java.util.Locale;

/**
 * 版本更新弹窗中的下载按钮：按下载状态显示文字，点击时自行处理下载、继续与安装，
 * 所以弹窗不需要给它设置点击监听。
 */
public class VersionUpdateButton extends AppCompatTextView implements IDownloadView<ApkDownloadInfo> {

    /**
     * Null until setDownloadInfo is called. Clicks, pause and percent all check for null and do
     * nothing in that case.
     */
    private ApkDownloadInfo downloadInfo;
    private final DisplayHelper displayHelper = new DisplayHelper(this);
    private final ClickHelper clickHelper = new ClickHelper(this);

    public VersionUpdateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // The normal click handling, such as listeners and accessibility events, runs first. The
        // download action is added after it and does not change the returned value.
        boolean handled = super.performClick();
        if (downloadInfo != null) {
            // The info receives ClickHelper, whose per-state methods decide what the click does.
            downloadInfo.onClick(clickHelper);
        }
        return handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep each receiver registration paired
        // with exactly one attached period.
        displayHelper.registerDownloadReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        displayHelper.unregisterDownloadReceiver();
        super.onDetachedFromWindow();
    }

    @Override
    public ApkDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    public void setDownloadInfo(ApkDownloadInfo downloadInfo) {
        // Setting a new info redraws the label at once from that info's state. The DisplayHelper
        // and ClickHelper setters route back here, so the field stays the single source.
        this.downloadInfo = downloadInfo;
        if (downloadInfo != null) {
            downloadInfo.display(displayHelper);
        }
    }

    @Override
    public boolean checkDownloadState(ApkDownloadInfo info) {
        // Matching is by identification, not by object identity, so a fresh info for the same
        // download is treated as the same task.
        return downloadInfo != null && info != null
                && TextUtils.equals(downloadInfo.getIdentification(), info.getIdentification());
    }

    @Override
    public void pause() {
        if (downloadInfo != null) {
            BaseDownloadOperate.pauseDownloadTask(getContext(), downloadInfo);
        }
    }

    /**
     * Cancel does nothing for this button. Only pause reaches the download library.
     */
    @Override
    public void cancel() {
    }

    @Override
    public BaseDownloadStateFactory.State getState() {
        // An unbound button reports the new state, which DisplayHelper shows as the update prompt.
        return downloadInfo == null ? BaseDownloadStateFactory.State.DOWNLOAD_NEW : downloadInfo.getState().getState();
    }

    /**
     * 下载百分比
     */
    private int getPercent() {
        if (downloadInfo == null || downloadInfo.getfSize() <= 0) {
            return 0;
        }
        // The download size is multiplied by 100 before dividing, so small fractions are not lost.
        // For example, 512 of 2048 bytes gives 51200 / 2048 = 25. A total size of zero or below
        // returns 0 instead of dividing by zero.
        return (int) (downloadInfo.getdSize() * 100 / downloadInfo.getfSize());
    }

    /**
     * 从头下载
     */
    private void startDownload() {
        // The state is reset to new before queueing, so a failed, paused or downloaded info
        // restarts from scratch.
        downloadInfo.setState(BaseDownloadStateFactory.getDownloadNewState());
        DownloadModel.addNewDownloadTask(getContext(), downloadInfo);
    }

    /**
     * Maps each download state to the button label. It reads and writes the info only through the
     * button.
     */
    private static class DisplayHelper extends ADownloadDisplayHelper<ApkDownloadInfo> {
        private final VersionUpdateButton button;

        DisplayHelper(VersionUpdateButton button) {
            super(button);
            this.button = button;
        }

        @Override
        public void setDownloadInfo(ApkDownloadInfo downloadInfo) {
            button.setDownloadInfo(downloadInfo);
        }

        @Override
        public ApkDownloadInfo getDownloadInfo() {
            return button.getDownloadInfo();
        }

        @Override
        public void onDownloadNewDisplay() {
            button.setText("立即更新");
        }

        @Override
        public void onDownloadWaitDisplay() {
            button.setText("等待下载");
        }

        @Override
        public void onDownloadConnectDisplay() {
            button.setText("连接中");
        }

        @Override
        public void onDownloadingDisplay() {
            // This is redrawn on each downloading update with the current percent, for example
            // "下载中 25%".
            button.setText(String.format(Locale.getDefault(), "下载中 %d%%", button.getPercent()));
        }

        @Override
        public void onDownloadPausingDisplay() {
            button.setText("暂停中");
        }

        @Override
        public void onDownloadPausedDisplay() {
            button.setText("继续下载");
        }

        @Override
        public void onDownloadedDisplay() {
            button.setText("立即安装");
        }

        @Override
        public void onDownloadFailedDisplay() {
            // Unlike the other labels, the failure label comes from a string resource.
            button.setText(R.string.pop_update);
        }

        @Override
        public void onDownloadCancelingDisplay() {
            button.setText("立即更新");
        }

        @Override
        public void onDownloadNoneDisplay() {
            button.setText("立即更新");
        }
    }

    /**
     * Per-state click handling. The in-progress states (wait, connecting, downloading, pausing,
     * canceling) ignore clicks, so repeated taps cannot queue duplicate tasks.
     */
    private static class ClickHelper extends BaseDownloadClickHelper<ApkDownloadInfo> {
        private final VersionUpdateButton button;

        ClickHelper(VersionUpdateButton button) {
            super(button);
            this.button = button;
        }

        @Override
        public void setDownloadInfo(ApkDownloadInfo downloadInfo) {
            button.setDownloadInfo(downloadInfo);
        }

        @Override
        public ApkDownloadInfo getDownloadInfo() {
            return button.getDownloadInfo();
        }

        @Override
        public void onDownloadNewClick() {
            button.startDownload();
        }

        @Override
        public void onDownloadWaitClick() {
        }

        @Override
        public void onDownloadConnectingClick() {
        }

        @Override
        public void onDownloadingClick() {
        }

        @Override
        public void onDownloadPausingClick() {
        }

        @Override
        public void onDownloadPausedClick() {
            ApkDownloadInfo info = getDownloadInfo();
            // 临时文件还在时续传，否则从头下载
            if (new File(info.getSaveDir(), info.getSaveName() + ".temp").exists()) {
                BaseDownloadOperate.continueDownload(button.getContext(), info);
            } else {
                button.startDownload();
            }
        }

        @Override
        public void onDownloadedClick() {
            ApkDownloadInfo info = getDownloadInfo();
            // 安装包被删除时重新下载
            if (new File(info.getSaveDir(), info.getSaveName()).exists()) {
                DownloadModel.downloadCompleteApk(info);
            } else {
                button.startDownload();
            }
        }

        @Override
        public void onDownloadFailedClick() {
            button.startDownload();
        }

        @Override
        public void onDownloadCancelingClick() {
        }

        @Override
        public void onDownloadNoneClick() {
            button.startDownload();
        }
    }
}
