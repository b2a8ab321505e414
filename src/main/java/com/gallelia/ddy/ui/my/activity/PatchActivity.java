/*
 * Patch code query screen: the user enters one code per line, and the button is enabled while the
 * text is non-empty. On click, text equal to the last fully valid query (SPUtils "patch_code")
 * goes straight to PatchDeviceActivity. Otherwise, a stored comma-separated order list
 * ("patch_order") is first checked through the presenter's patchOrder. setOrder then either warns
 * that a patch is still running, or clears that list and continues to check(). check() sends the
 * lines to patchCode. setPatch then marks invalid codes red or saves the text and opens the device
 * screen.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.CommonTipDialog;
import com.gallelia.ddy.ui.my.bean.response.PatchResponse;
import com.gallelia.ddy.ui.my.contract.PatchContract;
import com.gallelia.ddy.ui.my.presenter.PatchPresenter;
import com.gallelia.ddy.ui.update.model.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 补丁状态查看
 */

public class PatchActivity extends BaseActivity implements View.OnClickListener, PatchContract.IView {

    private List<String> mList = new ArrayList<>();

    private ImageView mBackBtn;
    private EditText mEditText;
    private TextView mBtn;

    private PatchPresenter iPresenter;

    /**
     * The launch is skipped when OrderManager's isOrderVerify returns true for this context.
     */
    public static void toPatchActivity(Context context) {
        if (OrderManager.getInstance().isOrderVerify(context)) {
            return;
        }
        Intent intent = new Intent(context, PatchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patch);
    }

    @Override
    public void initView() {
        mBackBtn = (ImageView) findViewById(R.id.patch_back_iv);
        mBtn = (TextView) findViewById(R.id.patch_bt);
        mEditText = (EditText) findViewById(R.id.patch_et);
    }

    @Override
    public void initData() {
        iPresenter = new PatchPresenter(this);
    }

    @Override
    public void initListener() {
        mBackBtn.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 查询按钮的状态
                mBtn.setEnabled(!StringUtils.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.patch_back_iv:
                finish();
                break;
            case R.id.patch_bt:
                String code = mEditText.getText().toString();
                if (!StringUtils.isEmpty(code)) {
                    // 上一次查询的code和本次输入相同，直接查询
                    if (SPUtils.getInstance().getString("patch_code").equals(code)) {
                        PatchDeviceActivity.toPatchDeviceActivity(this, code);
                        return;
                    }
                    // 查询是否有补丁正在打
                    String order = SPUtils.getInstance().getString("patch_order");
                    if (!StringUtils.isEmpty(order)) {
                        List<Long> list = new ArrayList<>();
                        // Example: "12,34" gives [12, 34]. A value of "," splits to zero pieces,
                        // so no request is sent and the click ends with nothing shown.
                        String[] temp = order.split(",");
                        if (temp.length > 0) {
                            for (int i = 0; i < temp.length; i++) {
                                list.add(Long.parseLong(temp[i]));
                            }
                            CommSmallLoadingDialog.showDialog(PatchActivity.this, getString(R.string.request_ing));
                            iPresenter.patchOrder(list);
                        }
                        // With stored orders, check() is deferred until setOrder reports that none
                        // are running.
                        return;
                    }
                    check();
                }
                break;
        }
    }

    private void check() {
        // 校验输入的补丁码
        mList.clear();
        // One code per line. mList is cleared first because it is reused across clicks.
        String[] temp = mEditText.getText().toString().split("\n");
        for (int i = 0; i < temp.length; i++) {
            mList.add(temp[i]);
        }
        CommSmallLoadingDialog.showDialog(PatchActivity.this, getString(R.string.request_ing));
        iPresenter.patchCode(mList);
    }


    @Override
    public void setPatch(List<PatchResponse> list) {
        CommSmallLoadingDialog.dismissDialog();
        String code = mEditText.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(code);
        // start tracks each code's offset in the text, assuming responses come in input-line
        // order; the +1 skips the newline. Example: "AB\nCDE" with statuses [1, 0] skips AB, moves
        // start to 3, and colours 3 to 6 red.
        int start = 0;
        boolean isExit = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStatus() == 0) {
                isExit = true;
                style.setSpan(new ForegroundColorSpan(Color.RED), start, start + list.get(i).getPatchCode().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            start += list.get(i).getPatchCode().length() + 1;
        }
        if (isExit) {
            mEditText.setText(style);
            ToastUtil.showToast(this, getString(R.string.patch_error_code));
        } else {
            // Saved only when no code was rejected, which enables the shortcut on the next
            // identical query.
            SPUtils.getInstance().put("patch_code", code);
            PatchDeviceActivity.toPatchDeviceActivity(this, code);
        }
    }

    @Override
    public void setOrder(List<PatchResponse> list) {
        CommSmallLoadingDialog.dismissDialog();
        boolean isExit = false;
        for (int i = 0; i < list.size(); i++) {
            // Any status of 1 means a patch on a stored order is still running.
            if (list.get(i).getStatus() == 1) {
                isExit = true;
            }
        }
        if (isExit) {
            final CommonTipDialog dialog = new CommonTipDialog(this);
            // The tip names the last saved code set, followed by a fixed "still running" message.
            dialog.setTipText(SPUtils.getInstance().getString("patch_code") + "\n补丁文件正在执行中，请稍候");
            dialog.setConfirmCallback(new ICommonTipCallBack() {

                @Override
                public void onOK() {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // No patch is running, so the stored orders are cleared and later clicks skip this
            // check; the input is then validated.
            SPUtils.getInstance().put("patch_order", "");
            check();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the activity is destroyed.
        iPresenter.destory();
    }
}
