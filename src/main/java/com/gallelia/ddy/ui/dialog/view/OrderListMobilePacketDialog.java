/*
 * Shows a bottom sheet of groups from which the caller picks a group for the orders in
 * mStr_selectedAllOrderIds, or creates a new group. The constructor registers with EventBus and
 * asks GroupManageActivityModel for the groups. The list fills only when a
 * GetGroupDataSuccessEvent arrives, and then always has a create-group row at position 0 ahead of
 * the fetched groups. A tap on that row opens CreateMobilePacketDialog, a tap on any other row
 * hands its GroupID to the caller's callback, and both paths end in the static dissmissDialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICreateMobilePacketCallBack;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.adapter.OrderListMobilePacketDialogAdapter;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.inf.IOrderListMobilePacketCallBak;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;
import com.gallelia.ddy.ui.ysj.model.GroupManageActivityModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListMobilePacketDialog extends CommonDialog {

    private Context                                 mContext;
    /**
     * While this is set, showDialog reuses it and ignores the context, ids and callback passed in,
     * so no new group request is made.
     */
    private static OrderListMobilePacketDialog      sMobilePacketDialog;
    private TextView                                mTxtCancle;
    private RelativeLayout                          mRlaMaxLayout;
    private RecyclerView                            mRcyGroup;
    /**
     * Handed to the adapter in initView and afterwards only cleared and refilled in place, never
     * replaced, with the adapter told to refresh after each refill.
     */
    private List<GroupInfo>                         mGroupInfos;
    private OrderListMobilePacketDialogAdapter      mAdapter;
    private String                                  mStr_selectedAllOrderIds;
    private IOrderListMobilePacketCallBak           mCallBak;

    public static OrderListMobilePacketDialog showDialog(Context context, String mStr_selectedAllOrderIds, IOrderListMobilePacketCallBak iOrderListMobilePacketCallBak) {
        if (sMobilePacketDialog == null) {
            sMobilePacketDialog = new OrderListMobilePacketDialog(context, mStr_selectedAllOrderIds, iOrderListMobilePacketCallBak);
        }
        sMobilePacketDialog.show();
        return sMobilePacketDialog;
    }

    public OrderListMobilePacketDialog(Context mContext, String mStr_selectedAllOrderIds, IOrderListMobilePacketCallBak iOrderListMobilePacketCallBak) {
        super(mContext, R.style.NoTitleDialog);
        this.mContext = mContext;
        this.mStr_selectedAllOrderIds = mStr_selectedAllOrderIds;
        this.mCallBak = iOrderListMobilePacketCallBak;
        // Registration comes before the request so that a GetGroupDataSuccessEvent posted in
        // response can reach onEventMainThread; unregistering happens in dismiss or
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
        GroupManageActivityModel groupManageActivityModel = new GroupManageActivityModel();
        groupManageActivityModel.requestGroupsDataToSer();
    }


    @Override
    public void initView() {
        setContentView(R.layout.dialog_order_list_mobile_packet);
        mRlaMaxLayout = (RelativeLayout) findViewById(R.id.dialog_order_list_mobile_packet_rla_max_layout);
        mRcyGroup = (RecyclerView) findViewById(R.id.dialog_order_list_mobile_packet_rcy);
        mTxtCancle = (TextView) findViewById(R.id.dialog_order_list_mobile_packet_txt_cancle);
        mGroupInfos = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRcyGroup.setLayoutManager(layoutManager);
        // initListener attaches the item listener to this adapter, so initView has to run before
        // it.
        mAdapter = new OrderListMobilePacketDialogAdapter(mContext, mGroupInfos);
        mRcyGroup.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lays = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // With bottom gravity, no decor padding and MATCH_PARENT width, the sheet spans the full
        // screen width; the attributes take effect only once written back with setAttributes.
        lays.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lays);

    }

    @Override
    public void initListener() {
        mTxtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissDialog();
            }
        });


        // The two-argument overload is left empty; selection is handled only by the overload that
        // receives the position.
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View v, String data) {
            }

            @Override
            public void onItemClick(View v, String data, int position) {
                CLog.d(OrderListMobilePacketDialog.class.getSimpleName(), "第" + position + "个---内容：" + data +
                        "----分组ID:" + mGroupInfos.get(position).GroupID);
                // Row 0 is always the synthetic create-group entry, so the choice is made by
                // position, not by its GroupID.
                if (position == 0) {
                    /**
                     * 新建分组
                     */
                    CreateMobilePacketDialog.showDialog(mContext, mStr_selectedAllOrderIds, new ICreateMobilePacketCallBack() {
                        @Override
                        public void createMobilePacketSuccessCallback() {
                            // This sheet stays open behind the create dialog and closes only after
                            // creation succeeds; the caller is told through a separate method that
                            // carries no group ID.
                            mCallBak.orderListCreateMobilePacketCallBack();
                            dissmissDialog();
                        }
                    });
                } else {
                    // Fetched groups start at position 1, so for example a tap on position 2
                    // passes the GroupID of the second fetched group.
                    mCallBak.orderListMobilePacketCallBack(mGroupInfos.get(position).GroupID);
                    dissmissDialog();
                }
            }
        });

        // The root layout acts as a backdrop: a click that reaches it closes the sheet.
        mRlaMaxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissDialog();
            }
        });
    }


    /**
     * Static so that the listeners and the nested create callback can close whichever instance is
     * current; does nothing when none is stored.
     */
    public static void dissmissDialog() {
        if (sMobilePacketDialog != null) {
            sMobilePacketDialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        // Clearing the field lets the next showDialog build a new instance, which registers again
        // and requests fresh groups.
        sMobilePacketDialog = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The window can also be removed together with its activity without dismiss(), so the
        // listener and the static reference are released here as well.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the field only while it still points to this dialog, so a newer instance stored
        // in the meantime is kept.
        if (sMobilePacketDialog == this) {
            sMobilePacketDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetGroupDataSuccessEvent getGroudDataSuccessEvent) {
        // Clearing first keeps repeated events from stacking rows; the -2 ID on the synthetic row
        // is never passed to the callback, since row 0 takes the create path.
        mGroupInfos.clear();
        GroupInfo CreateNewGroupinfo = new GroupInfo();
        CreateNewGroupinfo.GroupName = "创建新分组";
        CreateNewGroupinfo.GroupID = -2L;
        mGroupInfos.add(CreateNewGroupinfo);
        mGroupInfos.addAll(getGroudDataSuccessEvent.mGroupInfos);
        mAdapter.notifyDataSetChanged();
    }

}
