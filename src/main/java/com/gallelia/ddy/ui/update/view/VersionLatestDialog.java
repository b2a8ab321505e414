/*
 * Shows a cancelable dialog with the app's version name and code, plus an OK button that closes
 * it. `showDialog` keeps one static instance and shows it again on later calls. `dismiss` clears
 * that field, so the next `showDialog` builds a fresh dialog.
 */
package com.gallelia.ddy.ui.update.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;

public class VersionLatestDialog extends CommonDialog implements
		View.OnClickListener {

	public static VersionLatestDialog mDialog = null;
	private Context mContext;
	private TextView okBtn;
	private TextView tvVersion;

	/**
	 * The context is used only when no instance exists; a later call with another context shows
	 * the existing dialog.
	 */
	public static VersionLatestDialog showDialog(Context context) {
		if (mDialog == null) {
			mDialog = new VersionLatestDialog(context);
		}
		mDialog.show();
		return mDialog;
	}

	public VersionLatestDialog(Context context) {
		super(context, R.style.NoTitleDialog);
		mContext = context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void initView() {
		setContentView(R.layout.dialog_version_latest);
		okBtn = (TextView) findViewById(R.id.okBtn);

		tvVersion = (TextView) findViewById(R.id.text_version);
		// Example: version name "1.2" and code 7 give "版本号：1.2.7".
		tvVersion.setText(String.format("版本号：%s.%d",
				AppUtils.getAppVersionName(), AppUtils.getAppVersionCode()));
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		// `okBtn` is assigned in `initView`, so `initView` must run before this.
		okBtn.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mDialog = null;
	}

	public static void dissmissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == okBtn.getId()) {
			dissmissDialog();
		}

	}
}
