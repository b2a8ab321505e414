/*
 * Shows a single order notice with its time and content, or a no-message panel when the notice has
 * neither. The notice is captured at construction and rendered in initData. One instance per
 * context lives in this class's static orederLogDialog field, and dismiss clears it so the next
 * showDialog builds a fresh one.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.OrderNoticeInfo;

public class OrederNoticeDialog extends CommonDialog {

    private Context mContext;
    public static OrederNoticeDialog orederLogDialog;
    private ImageView mImgClose;
    private TextView mTime;
    private TextView mContent;
    private LinearLayout mLlaNotMsg;
    private OrderNoticeInfo info;


    /**
     * An instance already open for the same context is shown again, and the new notice is
     * ignored.
     */
    public static OrederNoticeDialog showDialog(Context context, OrderNoticeInfo orderNoticeInfo) {
        if (orederLogDialog == null || orederLogDialog.mContext != context) {
            orederLogDialog = new OrederNoticeDialog(context, orderNoticeInfo);
        }
        orederLogDialog.show();
        return orederLogDialog;
    }

    public OrederNoticeDialog(Context mContext, OrderNoticeInfo orderNoticeInfo) {
        super(mContext, R.style.NoTitleDialog);
        this.mContext = mContext;
        this.info = orderNoticeInfo;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_ordernotice);
        mTime = (TextView) findViewById(R.id.dialog_ordernotice_time);
        mContent = (TextView) findViewById(R.id.dialog_ordernotice_content);
        mImgClose = (ImageView) findViewById(R.id.pop_close_icon);
        mLlaNotMsg = (LinearLayout) findViewById(R.id.dialog_order_notice_lla_no_msg);
    }

    @Override
    public void initData() {
        // Both back and a touch outside close this dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // A notice counts as present when its time is non-zero or its content is non-empty;
        // otherwise both fields are hidden and the placeholder is shown.
        if (info != null && (info.getTime() != 0 || !TextUtils.isEmpty(info.getContent()))) {
            if (info.getTime() != 0) {
                // The time is treated as seconds and scaled to milliseconds for formatting, so 60
                // becomes 60000. With time 0 and content present, mTime keeps the text the layout
                // set.
                String time = TimeUtils.millis2String(info.getTime() * 1000L);
                mTime.setText(time);
            }
            mContent.setText(info.getContent());
            mLlaNotMsg.setVisibility(View.GONE);
        } else {
            mTime.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
            mLlaNotMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mImgClose.setOnClickListener(new View.OnClickListener() {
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
