/*
 * Shows a full-screen tip for one order, whose text and top image depend on tipType 1 or 2, with a
 * checkbox to stop the tip. The close and confirm buttons report onCancel and the upgrade button
 * reports onOK through the optional callback, then each dismisses the dialog. The dismiss listener
 * set in initListener then stores the current date under a key built from the type and the order
 * when the box is ticked. Each showDialog call builds a new instance, and no static field holds
 * it.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PerformanceDialog extends CommonDialog implements View.OnClickListener,DialogInterface.OnDismissListener{

    private ImageView ivClose;
    private TextView tvContent;
    private TextView tvUpdate;
    private TextView tvOk;
    private CheckBox cbNo;
    private ImageView ivTop;

    /**
     * 1 and 2 are the only values handled; any other value leaves the layout's text and image in
     * place and stores nothing on dismiss.
     */
    private int tipType;
    private long orderID;
    private ICommonTipCallBack callBack;

    public static PerformanceDialog showDialog(Context context, int type, long orderID, ICommonTipCallBack callBack) {
        final PerformanceDialog dialog = new PerformanceDialog(context, type, orderID, callBack);
        dialog.show();
        return dialog;
    }


    public PerformanceDialog(Context context,int type, long orderID, ICommonTipCallBack callBack) {
        super(context, R.style.Dialog_Fullscreen);
        setCanceledOnTouchOutside(false);
        this.tipType = type;
        this.orderID = orderID;
        this.callBack = callBack;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initDataBeforView() {
        if(getWindow() !=null){
            // FLAG_FULLSCREEN hides the status bar while this dialog shows; the step is skipped
            // when there is no window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_performance);
        ivClose = (ImageView) findViewById(R.id.pop_network_close);
        tvContent = (TextView) findViewById(R.id.pop_update_cloud_content);
        tvUpdate = (TextView) findViewById(R.id.pop_upgrade_btn);
        tvOk = (TextView) findViewById(R.id.pop_upgrade_confirm);
        cbNo = (CheckBox) findViewById(R.id.pop_update_notice_check);
        ivTop = (ImageView) findViewById(R.id.pop_update_cloud_big_top);
        switch (tipType){
            case 1:
                tvContent.setText(R.string.pop_update_cloud_content);
                ivTop.setImageResource(R.drawable.ic_pop_space_top_notice);
                break;
            case 2:
                tvContent.setText(R.string.pop_update_cloud_content_del);
                ivTop.setImageResource(R.drawable.ic_pop_space_top_root);
                break;
        }

    }

    @Override
    public void initListener() {
        ivClose.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        // The callback may be null and runs before dismiss, so it is called while the dialog is
        // still showing.
        if (v.getId() == ivClose.getId() ||v.getId() == tvOk.getId()) {
            if(callBack !=null)
                callBack.onCancel();
            this.dismiss();
        } else if (v.getId() == tvUpdate.getId()) {
            if(callBack !=null)
                callBack.onOK();
            this.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The box is read on every dismissal, so the choice is stored whichever way the dialog
        // closes. Example: type 2, order 42 and a ticked box give the key tip_storage_42 with the
        // current date as yyyy-MM-dd in the device time zone.
        if(cbNo.isChecked()){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String format = sdf.format(new Date(System.currentTimeMillis()));
            switch (tipType){
                case 1:
                    SPUtils.getInstance().put("tip_cpu_"+orderID,format);
                    break;
                case 2:
                    SPUtils.getInstance().put("tip_storage_"+orderID,format);
                    break;
            }

        }

    }
}
