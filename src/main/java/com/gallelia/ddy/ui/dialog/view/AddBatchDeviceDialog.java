/*
 * A dialog for choosing a device count (1 to 999) and a device group, then passing both to the
 * caller's callback. showDialog keeps one static instance per context, and each call also opens
 * the shared small loading dialog, which nothing in this class closes. initData asks the server
 * for the groups, and the list arrives later through an EventBus event on the main thread that
 * fills the list the group popup uses. The constructor registers with EventBus; dismiss and detach
 * unregister it and clear the static reference, so the next showDialog builds a new dialog with
 * the new callback.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IAddBatchDeviceCallBack;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.pop.ChooseGroupsPop;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.inf.ChoseDeviceGroupCallBack;
import com.gallelia.ddy.ui.ysj.model.GroupManageActivityModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddBatchDeviceDialog extends CommonDialog implements View.OnClickListener {
    public static AddBatchDeviceDialog sAddBatchDeviceDialog;
    private Context mContext;
    private IAddBatchDeviceCallBack IAddBatchDeviceCallBack;
    private ImageButton mImgSubtract;
    private EditText mEdtNum;
    private ImageButton mImgAdd;
    private TextView mTxtCancel;
    private TextView mTxtConfirm;
    private TextView mTxtDeviceGroup;
    /**
     * Stays 0 until a group is picked from the popup, so confirming without picking sends group id
     * 0.
     */
    private long mSelectGroupId = 0;
    private List<GroupInfo> mDeviceGroupInfos;

    public AddBatchDeviceDialog(Context context, com.gallelia.ddy.ui.dialog.inf.IAddBatchDeviceCallBack IAddBatchDeviceCallBack) {
        super(context);
        mContext = context;
        this.IAddBatchDeviceCallBack = IAddBatchDeviceCallBack;
        this.setCanceledOnTouchOutside(false);        //点击外部不可取消
        EventBus.getDefault().register(this);
    }

    public static AddBatchDeviceDialog showDialog(Context context,
                                                  com.gallelia.ddy.ui.dialog.inf.IAddBatchDeviceCallBack IAddBatchDeviceCallBack) {
        // An existing instance of the same context is reused, so the callback passed here is
        // ignored until it is dismissed.
        if (sAddBatchDeviceDialog == null || sAddBatchDeviceDialog.mContext != context) {
            sAddBatchDeviceDialog = new AddBatchDeviceDialog(context, IAddBatchDeviceCallBack);
        }
        sAddBatchDeviceDialog.show();
        /*设置创建设备出现的加载dialog*/
        CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
        return sAddBatchDeviceDialog;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_add_batch_device);
        mImgSubtract = (ImageButton) findViewById(R.id.dialog_add_batch_device_img_subtract);
        mEdtNum = (EditText) findViewById(R.id.dialog_add_batch_device_edt_num);
        mImgAdd = (ImageButton) findViewById(R.id.dialog_add_batch_device_img_add);
        mTxtCancel = (TextView) findViewById(R.id.dialog_add_batch_device_txt_cancel);
        mTxtConfirm = (TextView) findViewById(R.id.dialog_add_batch_device_txt_confirm);
        mTxtDeviceGroup = (TextView) findViewById(R.id.dialog_add_batch_device_txt_device_group);
    }

    @Override
    public void initData() {
        mDeviceGroupInfos = new ArrayList<>();
        // Puts the cursor after any preset text in the count field.
        mEdtNum.setSelection(mEdtNum.length());
        /********初始化获取群组列表********/
        GroupManageActivityModel groupManageActivityModel = new GroupManageActivityModel();
        // The reply is not returned here; it comes back as GetGroupDataSuccessEvent to
        // onEventMainThread.
        groupManageActivityModel.requestGroupsDataToSer();
    }

    @Override
    public void initListener() {
        mImgSubtract.setOnClickListener(this);
        mImgAdd.setOnClickListener(this);
        mTxtCancel.setOnClickListener(this);
        mTxtConfirm.setOnClickListener(this);
        mTxtDeviceGroup.setOnClickListener(this);

        mEdtNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replaces a zero entry such as 0 or 00 with 1; the setText triggers this watcher
                // again, but 1 is not zero, so it stops.
                if (!TextUtils.isEmpty(mEdtNum.getText().toString()) && Integer.parseInt(mEdtNum.getText().toString()) == 0) {
                    mEdtNum.setText("1");
                    mEdtNum.setSelection(mEdtNum.length());
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // dismiss unregisters without a check, which is why the detach path checks isRegistered
        // first.
        EventBus.getDefault().unregister(this);
        sAddBatchDeviceDialog = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the static only if it still points at this dialog, so a newer dialog for another
        // context is not dropped.
        if (sAddBatchDeviceDialog == this) {
            sAddBatchDeviceDialog = null;
        }
    }

    public static void dissmissDialog() {
        if (sAddBatchDeviceDialog != null) {
            sAddBatchDeviceDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // An empty or zero field counts as 1. Example: empty text and Add gives 2; 5 and Subtract
        // gives 4; 1 and Subtract stays 1.
        int currentNum = 1;
        int clickId = v.getId();
        if(!TextUtils.isEmpty(mEdtNum.getText().toString()) && Integer.parseInt(mEdtNum.getText().toString()) != 0) {
            currentNum = Integer.parseInt(mEdtNum.getText().toString());
        }

        if (clickId == mImgSubtract.getId()) {
            if (currentNum > 1) {
                mEdtNum.setText((--currentNum) + "");
                mEdtNum.setSelection(mEdtNum.length());
            }
        }
        if (clickId == mImgAdd.getId()) {
            // At 999 or above, Add writes 999, capping the value.
            if(currentNum < 999) {
                mEdtNum.setText((++currentNum) + "");
            }else{
                currentNum = 999;
                mEdtNum.setText(999 + "");
            }
            mEdtNum.setSelection(mEdtNum.length());
        }

        if (clickId == mTxtConfirm.getId()) {
            // Confirm sends the parsed count and the group id but does not close the dialog.
            IAddBatchDeviceCallBack.addBatchDevice(currentNum, mSelectGroupId);
        }

        if (clickId == mTxtCancel.getId()) {
            dissmissDialog();
        }

        if (clickId == mTxtDeviceGroup.getId()) {
            // The popup gets the current group list; before the group event arrives that list is
            // empty.
            ChooseGroupsPop.showPopupWindow(mContext, mTxtDeviceGroup, new ChoseDeviceGroupCallBack() {
                @Override
                public void callBack(String groupName, long groupId) {
                    mSelectGroupId = groupId;
                    mTxtDeviceGroup.setText(groupName);
                }
            }).bingData(mDeviceGroupInfos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetGroupDataSuccessEvent event) {
        // Refills the existing list in place rather than assigning a new one.
        mDeviceGroupInfos.clear();
        mDeviceGroupInfos.addAll(event.mGroupInfos);
    }

}
