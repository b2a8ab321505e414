/*
 * Lets the user paste many redeem codes into one text box and redeem them for new devices in one
 * batch. Tapping the redeem button parses the text into items, capped at 100, logs the count, and
 * hands the items to the presenter. The presenter reports back through the view callbacks: the
 * loading dialog, toasts, a final result dialog, and validation dialogs when some or all codes are
 * invalid. In the partial case the user can retry with only the valid codes, and the validation
 * result is passed along when there is one. The presenter is created in initData and released in
 * onDestroy.
 */
package com.gallelia.ddy.ui.redeem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.redeem.bean.BatchRedeemResult;
import com.gallelia.ddy.ui.redeem.bean.RedeemCodeItem;
import com.gallelia.ddy.ui.redeem.bean.RedeemResult;
import com.gallelia.ddy.ui.redeem.contract.BatchRedeemContract;
import com.gallelia.ddy.ui.redeem.dialog.BatchRedeemResultDialog;
import com.gallelia.ddy.ui.redeem.dialog.ValidateRedeemDialog;
import com.gallelia.ddy.ui.redeem.engine.RedeemCodeParser;
import com.gallelia.ddy.ui.redeem.presenter.BatchRedeemPresenter;

import java.util.List;

public class BatchRedeemNewActivity extends BaseActivity implements BatchRedeemContract.IView, View.OnClickListener {

    /** 输入激活码的编辑框 */
    private EditText edtRedeemCodes;
    /** 批量激活按钮 */
    private TextView btnRedeem;
    /** 业务层 */
    private BatchRedeemContract.IPresenter presenter;

    /**
     * Opens the screen with no extras; all input comes from the text box.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BatchRedeemNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView depends on this layout, because findViewById returns null for views that have
        // not been set as content yet.
        setContentView(R.layout.activity_batch_redeem_new);
    }

    @Override
    public void initView() {
        edtRedeemCodes = findViewById(R.id.edt_redeem_codes);
        btnRedeem = findViewById(R.id.btn_redeem);
    }

    @Override
    public void initData() {
        // The presenter gets this activity as its view; setPresenter can replace it later.
        presenter = new BatchRedeemPresenter(this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnRedeem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_redeem) {
            String codesText = edtRedeemCodes.getText().toString();
            // The trimmed check rejects input that is only whitespace, but the untrimmed text is
            // what gets parsed.
            if (TextUtils.isEmpty(codesText.trim())) {
                ToastUtils.showLong("请输入激活码");
            } else {
                // 解析激活码，限制最多100个
                RedeemCodeParser.ParseResult parseResult = RedeemCodeParser.parseWithLimit(codesText, 100);
                
                // 检查是否超过限制
                if (parseResult.isExceededLimit()) {
                    // The toast is only a notice: the code goes on to log and redeem whatever
                    // items the parser returned.
                    ToastUtils.showLong("最多支持100个激活码");
                }
                
                UmengStatisticalManager.onEvent(this, "batch_new_redeem");
                // The count reported is the size of the parsed item list, not the number of lines
                // typed.
                StatisticsManager.getInstance().BuriedPoint("batch_new_redeem", StatisticsManager.params("count", parseResult.getItems().size()));
                
                // 调用presenter执行批量激活
                presenter.batchRedeemNewDevice(parseResult.getItems());
            }
        }
    }

    @Override
    public void showLoading() {
        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
    }

    @Override
    public void hideLoading() {
        CommSmallLoadingDialog.dismissDialog();
    }

    @Override
    public void showToast(String message) {
        // Null or empty messages are dropped without a toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showLong(message);
        }
    }

    @Override
    public void onRedeemResult(BatchRedeemResult result) {
        BatchRedeemResultDialog.show(this, result, true);
    }

    @Override
    public void onValidateAllFail(List<RedeemResult> invalidResults, boolean isNewRedeem) {
        // All three actions are empty, so closing this dialog starts no further request.
        ValidateRedeemDialog.showAllInvalid(this, invalidResults, new ValidateRedeemDialog.OnValidateActionListener() {
            @Override
            public void onRemoveInvalidAndRedeem(List<RedeemCodeItem> validCodes, List<OrderInfoRespone> orders) {
            }

            @Override
            public void onRemoveInvalidAndRedeem(List<RedeemCodeItem> validCodes) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onValidatePartialFail(List<RedeemResult> invalidResults, List<RedeemCodeItem> validCodes, List<OrderInfoRespone> orders, boolean isNewRedeem) {
        // totalRequestCount设为validCodes的大小
        onValidatePartialFail(invalidResults, validCodes, orders, isNewRedeem, validCodes == null ? 0 : validCodes.size(), null);
    }

    @Override
    public void onValidatePartialFail(List<RedeemResult> invalidResults, List<RedeemCodeItem> validCodes, List<OrderInfoRespone> orders, boolean isNewRedeem, int totalRequestCount, BatchRedeemResult validateResult) {
        // The orders argument is not passed to the dialog. Only the one-argument remove-and-redeem
        // action does anything, and it redeems the list the dialog hands back.
        ValidateRedeemDialog.showPartialInvalid(this, invalidResults, validCodes, new ValidateRedeemDialog.OnValidateActionListener() {
            @Override
            public void onRemoveInvalidAndRedeem(List<RedeemCodeItem> validCodes, List<OrderInfoRespone> orders) {
            }

            @Override
            public void onRemoveInvalidAndRedeem(List<RedeemCodeItem> validCodes) {
                // 有校验结果时一并传入
                if (validateResult != null) {
                    presenter.batchRedeemNewDevice(validCodes, validateResult);
                } else {
                    presenter.batchRedeemNewDevice(validCodes);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void setPresenter(BatchRedeemContract.IPresenter presenter) {
        // Replaces the presenter created in initData.
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where no presenter was ever assigned.
        if (presenter != null) {
            presenter.destory();
        }
    }

    @Override
    public void onSingleRedeemFail(String redeemCode, String errorMsg) {
    }

    @Override
    public void onOrderGroupList(List<OrderGroupRespone> orderGroupList) {
    }

    @Override
    public void onRenewOrderList(List<OrderInfoRespone> renewOrders) {
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context required by the view contract.
        return this;
    }
}
