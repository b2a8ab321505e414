/*
 * Two-button prompt kept as a per-context singleton in a static field. showDialog reuses the
 * tracked instance while its context is the same object and otherwise builds a new one. Confirm
 * runs the IMonthCardExpireCallback and then closes; cancel only closes. Every dismiss clears the
 * static field, so the next showDialog after closing creates a new instance with that caller's
 * callback.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IMonthCardExpireCallback;

public class MonthCardExpireDialog extends CommonDialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTxtCancel;
    private TextView mTxtConfirm;
    private IMonthCardExpireCallback mIMonthCardExpireCallback;

    public static MonthCardExpireDialog sMonthCardExpireDialog;
    /**
     * If a tracked instance of the same context exists it is shown again. The callback of a later
     * call is ignored until that instance is dismissed.
     */
    public static MonthCardExpireDialog showDialog(Context context,
                                                   IMonthCardExpireCallback callback) {
        // Contexts are compared by reference, not with equals.
        if (sMonthCardExpireDialog == null || sMonthCardExpireDialog.mContext != context) {
            sMonthCardExpireDialog = new MonthCardExpireDialog(context,callback);
        }
        sMonthCardExpireDialog.show();
        return sMonthCardExpireDialog;
    }

    public MonthCardExpireDialog(Context context,IMonthCardExpireCallback mIMonthCardExpireCallback) {
        // Uses the default CommonDialog constructor, so no theme is passed here.
        super(context);
        this.mContext = context;
        this.mIMonthCardExpireCallback = mIMonthCardExpireCallback;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_month_card_expire);
        mTxtCancel = findViewById(R.id.dialog_month_card_expire_txt_cancel);
        mTxtConfirm = findViewById(R.id.dialog_month_card_expire_txt_confirm);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mTxtCancel.setOnClickListener(this);
        mTxtConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mTxtCancel.getId()) {
            dissmissDialog();
        }

        if (v.getId() == mTxtConfirm.getId()) {
            mIMonthCardExpireCallback.callback();
            dissmissDialog();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the field in dismiss, and not only in dissmissDialog, means every dismissal
        // path resets the singleton.
        sMonthCardExpireDialog = null;
    }


    public static void dissmissDialog(){
        if(sMonthCardExpireDialog != null){
            sMonthCardExpireDialog.dismiss();
        }
    }
}
