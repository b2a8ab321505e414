/*
 * Shows a full-height panel on the left of the screen listing order groups. When a group is
 * tapped, it passes the group's name and ID to an IChooseCallBack and closes. The list starts
 * empty: initData asks GroupManageActivityModel for groups when the network is up, and the reply
 * arrives as a GetGroupDataSuccessEvent on the EventBus. The dialog subscribes to that event from
 * construction until dismissal or detachment. With showType 1, an extra first row for all devices
 * totals every group's order count.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IChooseCallBack;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.adapter.ChooseOrderListDialogAdapter;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;
import com.gallelia.ddy.ui.ysj.model.GroupManageActivityModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseOrderListDialog extends CommonDialog
{

    /**
     * The same list object is given to the adapter; the event handler clears and refills it in
     * place.
     */
    private List<GroupInfo> mGroupInfos;
    private RecyclerView mRcyGroup;
    private ChooseOrderListDialogAdapter mAdapter;

    public static ChooseOrderListDialog sChooseOrderlistDialog;
    private Context mContext;
    private IChooseCallBack mCallback;
    private long groupId;
    public int mShowType;

    /**
     * The arguments are used only when a new instance is built. While one exists for the same
     * context, later showType, groupId and callBack values are ignored.
     */
    public static ChooseOrderListDialog showDialog(Context context, int showType, long groupId, IChooseCallBack callBack)
    {
        if (sChooseOrderlistDialog == null || sChooseOrderlistDialog.mContext != context)
        {
            sChooseOrderlistDialog = new ChooseOrderListDialog(context,showType, groupId, callBack);
        }
        sChooseOrderlistDialog.show();
        return sChooseOrderlistDialog;
    }

    public ChooseOrderListDialog(Context context , int  showType, long groupId, IChooseCallBack callBack)
    {
        super(context, R.style.dialog);
        this.mContext = context;
        this.mShowType = showType;
        this.groupId = groupId;
        this.mCallback = callBack;
        // Unregistered again in dismiss or onDetachedFromWindow, so a dismissed dialog stops
        // receiving group events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView()
    {
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.pop_choose_orderlist, null));

        mRcyGroup = (RecyclerView) findViewById(R.id.pop_choose_orderlist_rcy_group);

        mGroupInfos = new ArrayList<GroupInfo>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRcyGroup.setLayoutManager(linearLayoutManager);
        // The adapter gets groupId with the still-empty list; rows appear after the group event
        // triggers notifyDataSetChanged.
        mAdapter = new ChooseOrderListDialogAdapter(mContext, mGroupInfos, groupId);
        mRcyGroup.setAdapter(mAdapter);
    }

    @Override
    public void initData()
    {
        // Without a network no request is sent, and the list stays empty.
        if (!NetworkUtils.isConnected())
        {
            ToastUtils.showLong(mContext.getString(R.string.no_net));
            return;
        }
        new GroupManageActivityModel().requestGroupsDataToSer();
    }

    @Override
    public void initListener()
    {
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener()
        {
            @Override
            public void onItemClick(View view, String data)
            {

            }

            @Override
            public void onItemClick(View view, String content, int position)
            {
                CLog.d(ChooseOrderListDialog.class.getSimpleName(), "第" + position + "个---内容：" + content + "----分组ID:" + mGroupInfos.get(position).GroupID);
                // The list position maps straight into mGroupInfos, so with showType 1, position 0
                // is the aggregate row and the callback gets GroupID -1.
                if (!NetworkUtils.isConnected())
                {
                    ToastUtils.showLong(mContext.getString(R.string.no_net));
                    return;
                }
                ToastUtils.showLong(R.string.group_selected);
                mCallback.callback(mGroupInfos.get(position).GroupName, mGroupInfos.get(position).GroupID);
                ChooseOrderListDialog.dissmissDialog();

            }
        });


    }
    @Override
    public void dismiss()
    {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        sChooseOrderlistDialog = null;
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Guarded because dismiss may already have unregistered this dialog.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        // Clears the static reference only if it still points here, so detaching an older dialog
        // does not drop a newer one.
        if (sChooseOrderlistDialog == this)
        {
            sChooseOrderlistDialog = null;
        }
    }

    public static void dissmissDialog(){
        if(sChooseOrderlistDialog != null)
        sChooseOrderlistDialog.dismiss();
    }

    @Override
    public void initDataBeforView()
    {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Wrap width, match-parent height and no decor padding, aligned left, make the dialog a
        // side panel along the left edge.
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetGroupDataSuccessEvent event)
    {
        mGroupInfos.clear();
        // Aggregate row for showType 1. For groups with OrderCount 3 and 5, it gets GroupID -1 and
        // OrderCount 8, and the list becomes that row followed by the two groups.
        if(mShowType == 1){
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.GroupName = "全部设备";
            groupInfo.GroupID = -1;
            if(event.mGroupInfos != null){
                for(int i =0 ; i< event.mGroupInfos.size(); i++){
                    groupInfo.OrderCount += event.mGroupInfos.get(i).OrderCount;
                }

            }
            mGroupInfos.add(groupInfo);
        }

        // A null group list leaves just the aggregate row, or nothing when showType is not 1.
        if(event.mGroupInfos != null){
            mGroupInfos.addAll(event.mGroupInfos);
        }
        mAdapter.notifyDataSetChanged();
    }
}
