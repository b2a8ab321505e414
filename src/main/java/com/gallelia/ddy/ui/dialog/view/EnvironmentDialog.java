/*
 * Shows a two-button notice dialog whose OK and close buttons both dismiss it and then report onOK
 * or onCancel to an optional callback.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

/**
 * 运行环境提示弹窗
 */
public class EnvironmentDialog extends CommonDialog implements View.OnClickListener {
    private ImageView mClose;
    private TextView mOk;
    private EnvironmentDialog dialog;
    private ICommonTipCallBack mCallBack;

    /**
     * Instance method that builds and shows a separate new dialog; the callback is stored on that
     * new instance, whose own onClick reads it, while the receiver itself is not shown.
     */
    public EnvironmentDialog showDialog(Context context, ICommonTipCallBack callBack) {
        this.dialog = new EnvironmentDialog(context);
        this.dialog.mCallBack = callBack;
        this.dialog.show();
        return this.dialog;
    }

    public EnvironmentDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_environment);

        mClose = (ImageView) findViewById(R.id.close);
        mOk = (TextView) findViewById(R.id.ok);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // In both branches dismiss comes before the callback, so the callback runs with the dialog
        // already closing; with a null callback the click only closes it.
        if (v.getId() == R.id.ok) {
            dismiss();
            if (this.mCallBack != null) {
                this.mCallBack.onOK();
            }
        } else if (v.getId() == R.id.close) {
            dismiss();
            if (this.mCallBack != null) {
                this.mCallBack.onCancel();
            }
        }
    }
}
