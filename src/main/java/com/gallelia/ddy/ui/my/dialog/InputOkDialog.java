/*
 * Base for single-input dialogs. The subclass passes the layout and view ids, initView looks them
 * up, and Cancel closes the dialog while OK sends the raw input text to onOk. Subclasses create
 * mPresenter in initData, and dismiss destroys it.
 */
package com.gallelia.ddy.ui.my.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;

/**
 * 一个输入框加确定、取消的弹窗（修改昵称、卡码兑换共用）：取消即关闭，确定交给 onOk，关闭时释放presenter
 */
abstract class InputOkDialog<P extends IBasePresenter> extends CommonDialog implements View.OnClickListener {

    private final int layoutId;
    private final int editId;
    private final int okId;
    private final int cancelId;

    //输入框
    EditText etInput;
    //确定
    private TextView tvOk;
    //取消
    private TextView tvCancel;

    P mPresenter;

    InputOkDialog(Context context, int layoutId, int editId, int okId, int cancelId) {
        super(context, R.style.NoTitleDialog);
        this.layoutId = layoutId;
        this.editId = editId;
        this.okId = okId;
        this.cancelId = cancelId;
        // Touching outside does not close it; closing happens through Cancel or the subclass's own
        // dismiss calls.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 点了确定
     * @param text 输入框的内容
     */
    abstract void onOk(String text);

    @Override
    public void initView() {
        setContentView(layoutId);
        etInput = findViewById(editId);
        tvOk = findViewById(okId);
        tvCancel = findViewById(cancelId);
    }

    @Override
    public void initListener() {
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvCancel.getId()) {
            dismiss();
        } else if (v.getId() == tvOk.getId()) {
            // The text is passed untrimmed; each subclass decides whether to trim or validate it.
            onOk(etInput.getText().toString());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers a dismiss that comes before initData has created the presenter.
        if (mPresenter != null) {
            mPresenter.destory();
        }
    }
}
