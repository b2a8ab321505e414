/*
 * Lists the release notes of an `UpdateInfo`, hands a download description to the update button,
 * and changes the progress bar, hint and buttons as download-status broadcasts arrive. `initView`
 * finds the views and applies the force-update rules. `initData` fills the list and sets the
 * button's download info. `initListener` registers the receiver, which `dismiss` unregisters. A
 * forced update hides the cancel button and divider and makes the dialog non-cancelable.
 */
package com.gallelia.ddy.ui.update.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.UpdateInfo;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.update.BroadcastReceiver;
import com.gallelia.ddy.ui.update.UpdateVersionDownloadCallBackImpl;
import com.gallelia.ddy.ui.update.adapter.VersionUpdateContentAdapter;
import com.gallelia.ddy.ui.update.model.DownloadModel;

import java.util.Arrays;

public class VersionUpdateDialog extends CommonDialog implements
		View.OnClickListener {

	/**
	 * Only one instance at a time. While it is set, showDialog reuses it for the same context and
	 * ignores the UpdateInfo passed in.
	 */
	public static VersionUpdateDialog mDialog = null;

	/**
	 * Only `TYPE_FORCE` changes behaviour. Any other `UpdateType`, including `TYPE_OPTIONAL`, is
	 * treated as optional.
	 */
	public static final int TYPE_OPTIONAL = 1; // 可选更新
	public static final int TYPE_FORCE = 2; // 强制更新

	/**
	 * Status codes read from the broadcast; a missing status extra reads as 0, which is
	 * `STATUS_PREPARE_DOWNLOAD`.
	 */
	public static final int STATUS_DOWNLOADING = 1; // 下载中
	public static final int STATUS_FAILED_DOWNLOAD = 2;//下载失败
	public static final int STATUS_INSTALL_APP = 3;//安装
	public static final int STATUS_PREPARE_DOWNLOAD = 0;//准备下载

	private final UpdateInfo updateInfo;//版本更新实体

	private Context mContext;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;// 进度条
	private VersionUpdateButton versionUpdateButton;//下载进度显示
	private View dividerView;
	private TextView cancelBtn;
	private TextView updateHint;
	private VersionUpdateContentAdapter adapter;

	/**
	 * Cleared by the first failed-download status. Only that first failure sets the button text,
	 * and later failures show the failure hint instead.
	 */
	private boolean showFirst = true;

	public static VersionUpdateDialog showDialog(Context context, UpdateInfo info) {
		if (mDialog == null || mDialog.mContext != context) {
			mDialog = new VersionUpdateDialog(context, info);
		}
		mDialog.show();
		return mDialog;
	}

	public VersionUpdateDialog(Context context, UpdateInfo updateInfo) {
		super(context, R.style.NoTitleDialog);
		mContext = context;
		this.updateInfo = updateInfo;
	}

	@Override
	public void initView() {
		setContentView(R.layout.dialog_version_update);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		dividerView = findViewById(R.id.dividerView);
		updateHint = (TextView) findViewById(R.id.updateVersionHint);
		progressBar = (ProgressBar) findViewById(R.id.updateProgress);
		versionUpdateButton = (VersionUpdateButton) findViewById(R.id.okBtn);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		initDialogView();
	}

	private void initDialogView() {
		// A null `updateInfo` counts as an optional update.
		boolean isforce = (updateInfo != null && updateInfo.UpdateType == TYPE_FORCE);

		cancelBtnShow(isforce);
		setCancelable(!isforce);
		setCanceledOnTouchOutside(!isforce);

	}

	/**
	 * Hides the cancel button when either the argument or the update's own type is force, so
	 * passing false never reveals it for a forced update. Example: during a download true is
	 * passed and cancel hides even for an optional update; after a failure false is passed and it
	 * shows again.
	 */
	private void cancelBtnShow(boolean isforce) {
		boolean isforce2 = (updateInfo != null && updateInfo.UpdateType == TYPE_FORCE);

		this.cancelBtn.setVisibility((!isforce && !isforce2) ? View.VISIBLE : View.GONE);
		this.dividerView.setVisibility((isforce || isforce2) ? View.GONE : View.VISIBLE);

	}

	@Override
	public void initData() {
		initDialogContent();
	}

	private void initDialogContent() {
		// With no `UpdateInfo`, the list stays empty and the button gets no download info.
		if (updateInfo == null) return;
		String updateContent = updateInfo.UpdateContent;
		if (TextUtils.isEmpty(updateContent)) {
			updateContent = "";
		}
		// Each CRLF-separated line becomes one row. Empty or null notes give a single empty row,
		// because "".split returns one empty string. Lines joined only by "\n" stay in one row.
		adapter = new VersionUpdateContentAdapter(getContext(), Arrays.asList(updateContent.split("\r\n")));
		recyclerView.setAdapter(adapter);
		versionUpdateButton.setDownloadInfo(DownloadModel.createApkDownloadInfo(
				updateInfo.Url,
				BaseApplication.getInstance().getString(com.lihang.R.string.app_name),
				BaseApplication.getInstance().getPackageName(), "",
				updateInfo.Url, new UpdateVersionDownloadCallBackImpl()));
	}

	@Override
	public void initListener() {
		cancelBtn.setOnClickListener(this);
		// Paired with the unregister in `dismiss`. Both catch exceptions, so a failed register or
		// a repeated unregister is only printed.
		registerBroadcast();
		versionUpdateButton.setOnClickListener(null);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the static field lets `showDialog` build a new dialog next time.
		mDialog = null;
		unRegisterBroadcast();
	}

	public static void dissmissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == cancelBtn.getId()) {
			dissmissDialog();
		} else if (viewId == versionUpdateButton.getId()) {
			versionUpdate();
		}


	}

	private void versionUpdate() {

	}

	/****************************** 进度条广播 ************************************/
	private void registerBroadcast() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			// The sender must use this action and the two extra keys read in `onReceive`.
			intentFilter.addAction("updateVersionBroadcastFilter");
			getContext().registerReceiver(updateStatusReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unRegisterBroadcast() {
		try {
			getContext().unregisterReceiver(updateStatusReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver updateStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to 0, which means prepare status and progress 0.
			int status = intent.getIntExtra(
					"updateVersionBroadcastFilterStatusFlag", 0);
			int progressNum = intent.getIntExtra(
					"updateVersionBroadcastFilterProgressNum", 0);
			changeDownloadStatus(status, progressNum);
		}
	};

	/**
	 * Status values outside the four constants match no case and leave the views unchanged.
	 */
	private void changeDownloadStatus(int status, int progressNum) {
		switch (status) {
			case STATUS_PREPARE_DOWNLOAD://准备下载
				progressBar.setVisibility(View.GONE);
				updateHint.setVisibility(View.GONE);
				versionUpdateButton.setVisibility(View.VISIBLE);
				cancelBtnShow(true);
				break;
			case STATUS_DOWNLOADING://下载中
				progressBar.setVisibility(View.VISIBLE);
				updateHint.setVisibility(View.VISIBLE);
				// `INVISIBLE` keeps the button's space, so the layout does not shift while the bar
				// is shown.
				versionUpdateButton.setVisibility(View.INVISIBLE);
				// `progressNum` goes straight to the bar and into the hint format; for example, 42
				// sets the bar to 42 and formats the hint with 42.
				progressBar.setProgress(progressNum);
				updateHint.setText(String.format(getContext()
								.getString(R.string.update_version_progress_title),
						progressNum));
				cancelBtnShow(true);
				break;
			case STATUS_FAILED_DOWNLOAD://下载失败
				progressBar.setVisibility(View.GONE);
				versionUpdateButton.setVisibility(View.VISIBLE);
				if (showFirst) {
					showFirst = false;
					updateHint.setVisibility(View.GONE);
					versionUpdateButton.setText(getContext().getText(R.string.pop_update));
				} else {
					updateHint.setVisibility(View.VISIBLE);
					updateHint.setText(getContext().getString(
							R.string.update_version_failed));
				}
				// False lets cancel show again after a failure unless the update is forced.
				cancelBtnShow(false);
				break;
			case STATUS_INSTALL_APP:
				progressBar.setVisibility(View.GONE);
				updateHint.setVisibility(View.GONE);
				versionUpdateButton.setVisibility(View.VISIBLE);
				cancelBtnShow(false);
				break;
		}

	}
}
