/*
 * Shows an order's hook log timeline in a CloudHomeStateView, together with the order number and
 * its creation time. The logs and the order are captured by the constructor and rendered only in
 * initData, so the content is fixed once the dialog is built. One instance per context is kept in
 * the public static orederLogDialog, and dismiss clears it.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.respone.HookLogInfo;
import com.gallelia.ddy.ui.ysj.view.CloudHomeStateView;

import java.util.List;

public class OrederLogDialog extends CommonDialog {

    private Context mContext;
    /**
     * showDialog compares the held instance by context, so opening from another context replaces
     * it without dismissing the old one.
     */
    public static OrederLogDialog orederLogDialog;
    private ImageView mClose;
    private TextView OrederID;
    private TextView CreateTime;
    private CloudHomeStateView satateView;
    private List<HookLogInfo> mHookLogs;
    private OrderInfoRespone orderinfo;

    /**
     * An existing instance of the same context is shown as is, and the new logs and order are
     * ignored.
     */
    public static OrederLogDialog showDialog(Context context, List<HookLogInfo> mHookLogs, OrderInfoRespone orderInfo) {
        if (orederLogDialog == null || orederLogDialog.mContext != context) {
            orederLogDialog = new OrederLogDialog(context, mHookLogs,orderInfo);
        }
        orederLogDialog.show();
        return orederLogDialog;
    }

    public OrederLogDialog(Context mContext, List<HookLogInfo> mHookLogs,OrderInfoRespone orderInfo) {
        super(mContext, R.style.NoTitleDialog);
        this.mContext = mContext;
        this.mHookLogs = mHookLogs;
        this.orderinfo= orderInfo;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_orderlog);
        OrederID= (TextView) findViewById(R.id.order_log_id);
        CreateTime = (TextView) findViewById(R.id.order_log_create_time);
        satateView = (CloudHomeStateView) findViewById(R.id.order_log_stata_view);
        mClose = (ImageView) findViewById(R.id.pop_close_icon);
    }

    @Override
    public void initData() {
        // Not cancelable, so back does not close the dialog; only the close icon does, through
        // dissmissDialog.
        setCancelable(false);
        satateView.setHookLogs(mHookLogs);
        // With a null order both text views keep whatever the layout gives them, while the logs
        // are still passed to the state view.
        if(orderinfo!=null)
        {
            String empty ="";
            // A null prefix falls back to a fixed S- prefix, an empty but non-null prefix adds
            // nothing, and a null or empty suffix is dropped. Example: prefix null, OrderId 123
            // and suffix A give the label followed by S- 123A.
            if(orderinfo.OrderIdPrefix==null)
            {
                OrederID.setText(new StringBuilder().append("设备编号 ：").append("S- ").append(orderinfo.OrderId).append(TextUtils.isEmpty(orderinfo.OrderIdSuffix)?empty:orderinfo.OrderIdSuffix).toString());
            }
            else
            {
                OrederID.setText(new StringBuilder().append("设备编号 ：").append(orderinfo.OrderIdPrefix).append(orderinfo.OrderId).append(TextUtils.isEmpty(orderinfo.OrderIdSuffix)?empty:orderinfo.OrderIdSuffix).toString());
            }

            CreateTime.setText(new StringBuilder().append("创建于 ：  ").append(orderinfo.OrderCreateTime).toString());
        }
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissDialog();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        orederLogDialog = null;
    }

    public static void dissmissDialog() {
        if (orederLogDialog != null) {
            orederLogDialog.dismiss();
        }
    }
}
