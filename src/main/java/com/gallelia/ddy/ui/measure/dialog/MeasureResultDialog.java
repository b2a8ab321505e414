/*
 * Shows the outcome of one network check and reports it to the server. showDialog stores the
 * values MeasureDialog collected, shows the dialog and calls showMenu. showMenu fills the views
 * from those values plus the current IP, address and network type, then builds a
 * NetworkCheckRequestInfo and sends it through the presenter. From this dialog the user can close
 * it, call MqLoginHelper.toMq, or start a new MeasureDialog on the same order.
 */
package com.gallelia.ddy.ui.measure.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddy.base.utils.IPUtil;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.AddressUtils;
import com.gallelia.ddy.tools.utils.MqLoginHelper;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.measure.bean.NetworkCheckRequestInfo;
import com.gallelia.ddy.ui.measure.contract.MeasureContract;
import com.gallelia.ddy.ui.measure.presenter.MeasurePresenter;

public class MeasureResultDialog extends CommonDialog implements MeasureContract.IView, View.OnClickListener {

    private MeasurePresenter iPresenter;
    private ImageView mClose;
    private TextView mId;
    private TextView mIpTv;
    private TextView mAddressTv;
    private TextView mTime;
    private TextView mOnce;
    private TextView mResult;
    private TextView mContact;

    private String mIp = "";
    private String mAddress = "";
    private int mPing = 0;
    private Context mContext;
    private long mOrderId;
    private int mType;
    private String mMsg;
    private int mDeviceType;
    private String mVideoUrl;
    private String mDeviceTcpHost;

    public MeasureResultDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * type is an ErrorType code, and ping is the larger measured ping in milliseconds, where 0
     * means none was measured.
     */
    public void showDialog(long orderId, int deviceType, int type, int ping, String msg, String videoUrl, String deviceTcpHost) {
        LogUtils.iTag(MeasureDialog.TAG, orderId + "|" + deviceType + "|" + type + "|" + ping + "|" + msg);
        mOrderId = orderId;
        mType = type;
        mMsg = msg;
        mPing = ping;
        mDeviceType = deviceType;
        mVideoUrl = videoUrl;
        mDeviceTcpHost = deviceTcpHost;
        show();
        showMenu();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.measure_result_close) {
            dismiss();
        } else if (id == R.id.measure_contact) {
            MqLoginHelper.getInstance().toMq(mContext);
        } else if (id == R.id.measure_once) {
            // Reopens the check with the same targets, so it passes through MeasureDialog's rate
            // limit again.
            new MeasureDialog(mContext).showDialog(mOrderId, mDeviceType, mVideoUrl, mDeviceTcpHost);
            dismiss();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_measure_result);
        mClose = findViewById(R.id.measure_result_close);
        mId = findViewById(R.id.measure_id);
        mIpTv = findViewById(R.id.measure_ip);
        mAddressTv = findViewById(R.id.measure_address);
        mResult = findViewById(R.id.measure_result);
        mTime = findViewById(R.id.measure_time);
        mContact = findViewById(R.id.measure_contact);
        mOnce = findViewById(R.id.measure_once);

    }

    /**
     * Runs only after show() has succeeded. It relies on initView having bound the views and
     * initData having created iPresenter.
     */
    private void showMenu() {
        if (!isShowing()) {
            return;
        }
        mIp = IPUtil.getIp();
        mIpTv.setText(mIp);
        mAddress = AddressUtils.getAddress();
        String networkType = "";
        // Wi-Fi is tested first, then 5G, then 4G; any other connection leaves the suffix empty.
        if (NetworkUtils.isWifiConnected()) {
            networkType = "wifi";
        } else if (NetworkUtils.is5G()) {
            networkType = "5G";
        } else if (NetworkUtils.is4G()) {
            networkType = "4G";
        }
        // When no address is known, the address label keeps its layout text.
        if (!StringUtils.isEmpty(mAddress)) {
            mAddressTv.setText(mAddress + networkType);
        }
        // Latency above 200 ms takes priority over the error code: ping 250 with type 0 shows the
        // orange delay text. Otherwise type 0 shows green and any other code shows red. A ping of
        // 0 is left out of the text, so type 1 with ping 0 shows only the failure text.
        if (mPing > 200) {//卡顿
            mResult.setText("网络延迟(" + mPing + "ms)");
            mResult.setTextColor(mContact.getResources().getColor(R.color.color_ffa52e));
        } else if (mType == NetworkCheckRequestInfo.NORMAL) {
            if (mPing != 0) {
                mResult.setText("网络正常(" + mPing + "ms)");
            } else {
                mResult.setText("网络正常");
            }
            mResult.setTextColor(mContact.getResources().getColor(R.color.color_2ad431));
        } else {
            if (mPing != 0) {
                mResult.setText("网络异常(" + mPing + "ms)");
            } else {
                mResult.setText("网络异常");
            }
            mResult.setTextColor(mContact.getResources().getColor(R.color.color_ff2e3d));
        }
        mId.setText(mOrderId + "");
        String nowString = TimeUtils.getNowString();
        mTime.setText(nowString);
        // The report is sent each time showMenu runs, after the views are filled, and carries the
        // same time string the dialog displays.
        NetworkCheckRequestInfo info = new NetworkCheckRequestInfo();
        info.CheckTime = nowString;
        info.DeviceOrderId = mOrderId + "";
        info.DeviceType = mDeviceType;
        info.ErrorType = mType;
        info.IPAddress = mIp;
        info.Remark = mMsg;
        // NetworkOperator stays unset when no address is known.
        if (!StringUtils.isEmpty(mAddress)) {
            info.NetworkOperator = mAddress + networkType;
        }
        info.PINGValue = mPing + "";
        iPresenter.postNetworkCheck(info);
    }

    @Override
    public void initData() {
        iPresenter = new MeasurePresenter(this);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mOnce.setOnClickListener(this);
    }


}
