/*
 * Presenter for a group management screen that loads the user's groups and deletes a single group
 * on request. Group data reaches the view only through EventBus. load and the
 * RefreshGroupDataEvent handler ask the model to fetch, and the GetGroupDataSuccessEvent handler
 * passes the list to setData. start must therefore run before any results can arrive, and destory
 * must follow to unregister.
 */
package com.gallelia.ddy.ui.ysj.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.contract.GroupManagerActivityConstract;
import com.gallelia.ddy.ui.ysj.model.CreateMobilePacketDialogModel;
import com.gallelia.ddy.ui.ysj.model.GroupManageActivityModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupManagerPresenter implements GroupManagerActivityConstract.IPresenter {
    private final GroupManagerActivityConstract.IView iView;
    /**
     * This model is used here only to delete a group; fetching the group list goes through
     * groupManageActivityModel.
     */
    private CreateMobilePacketDialogModel model;

    private GroupManageActivityModel groupManageActivityModel;

    public GroupManagerPresenter(GroupManagerActivityConstract.IView view) {
        iView = view;
        model = new CreateMobilePacketDialogModel();
        groupManageActivityModel = new GroupManageActivityModel();
    }


    @Override
    public void start() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void destory() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void load() {
         // Nothing is returned here; the only route by which the list reaches the view is the
         // GetGroupDataSuccessEvent handler below.
         groupManageActivityModel.requestGroupsDataToSer();
    }

    @Override
    public void refreshLoad() {

    }

    /**
     * MAIN thread mode lets setData touch views even when the event is posted from a background
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetGroupDataSuccessEvent event) {
        iView.setData(event.mGroupInfos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.RefreshGroupDataEvent event) {
        groupManageActivityModel.requestGroupsDataToSer();
    }

    public void deleteGroup(final GroupInfo groupInfo){
        // groupInfo is final so that the callback can hand this same instance to updateData once
        // the server confirms the delete.
        model.deleteGroup(groupInfo.GroupName, groupInfo, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                // A null result or any code other than 1 leaves the view unchanged with no
                // message, and transport errors are only printed.
                if (result == null) {
                    return;
                }
                if (result.code == 1) {
                    if(!TextUtils.isEmpty(result.msg))
                        ToastUtils.showLong(result.msg);
                    iView.updateData(groupInfo);
                }
            }

            @Override
            public void uiDataError(Exception err) {
                err.printStackTrace();
            }
        });
    }
}
