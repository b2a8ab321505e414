/*
 * Offers a save or no-save choice and reports it through an ICommonTipCallBack: onCancel for the
 * no-save button and onOK for the save button. showDialog stores the order and the callback on one
 * static instance per host context before showing it. initView uses the order's device type,
 * status and month card type to decide whether the tip and the save button are visible. dismiss
 * clears the static instance, so later calls build a new dialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

public class ChangeDeviceDialog extends CommonDialog implements View.OnClickListener
{
    private static ChangeDeviceDialog dialog;

    private TextView tvNoSave;
    private TextView tvSave;
    private TextView tvChangeTip;

    private ICommonTipCallBack mCallBack;
    private OrderInfoRespone orderInfoRespone;
    private Context hostContext;

    public static ChangeDeviceDialog showDialog(Context context, OrderInfoRespone orderInfoResponeObj, ICommonTipCallBack callBack)
    {
        if (dialog == null || dialog.hostContext != context)
        {
            dialog = new ChangeDeviceDialog(context);
        }
        // initView reads orderInfoRespone, so it has to be assigned before the view is built.
        dialog.orderInfoRespone = orderInfoResponeObj;
        dialog.mCallBack = callBack;
        dialog.show();
        return dialog;
    }

    public ChangeDeviceDialog(Context context)
    {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
        setCancelable(true);
        // The back key and an outside touch both close the dialog without calling the callback.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.dialog_change_device);
        tvNoSave = (TextView) findViewById(R.id.btn_cancel);
        tvSave = (TextView) findViewById(R.id.btn_ok);
        tvChangeTip = (TextView) findViewById(R.id.text_change_tip);
        // With no order, the tip and the save button keep their layout visibility.
        if(orderInfoRespone != null){

            if(orderInfoRespone.YunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU){
                // For this device type, save is hidden for every status other than -7.
                if(orderInfoRespone.OrderStatus != -7)tvSave.setVisibility(View.GONE);
            }

            if(orderInfoRespone.YunDeviceType == OrderDataConstants.DEVICE_TYPE_TENGXUN){
                tvChangeTip.setVisibility(View.GONE);
                tvSave.setVisibility(View.GONE);
            }

            // When the month card type maps to a DeviceTypeInfo, IsDataSave alone decides both
            // views and overrides the two device-type checks above. For example, a
            // DEVICE_TYPE_TENGXUN order whose type info has IsDataSave true shows the tip and save
            // again.
            DeviceTypeInfo typeInfo  = PresetManger.getInstance().getDeviceTypeInfo(orderInfoRespone.MonthCardType);
            if(typeInfo != null){
                tvChangeTip.setVisibility(typeInfo.IsDataSave?View.VISIBLE:View.GONE);
                tvSave.setVisibility(typeInfo.IsDataSave?View.VISIBLE:View.GONE);

            }
        }
    }

    @Override
    public void initData()
    {
    }

    @Override
    public void initListener()
    {
        tvNoSave.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        dialog = null;
    }

    public static void dissmissDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == tvNoSave.getId())
        {
            // Dismiss runs first, so the callback fires with the dialog already closed. mCallBack
            // is still read from this instance afterwards.
            dissmissDialog();
            if (mCallBack != null)
            {
                mCallBack.onCancel();
            }
        }
        else if (v.getId() == tvSave.getId())
        {
            dissmissDialog();
            if (mCallBack != null)
            {
                mCallBack.onOK();
            }
        }
    }
}
