package com.gallelia.ddy.ui.clone.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.clone.activity.CloneLogListActivity;
import com.gallelia.ddy.ui.clone.adapter.CloneRestoreIngAdapter;
import com.gallelia.ddy.ui.clone.bean.response.CloneRestoreLogResponse;
import com.gallelia.ddy.ui.clone.contract.CloneLogListContract;
import com.gallelia.ddy.ui.clone.event.CloneEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 进行中的云还原任务
 */
public class CloneRestoreDoingFragment extends BasicFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView rvRestore;
    private View viewEmpty;
    private CloneRestoreIngAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_clone_restore;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rvRestore = view.findViewById(R.id.recycle_clone_restore);
        viewEmpty = view.findViewById(R.id.view_clone_restore_empty);
        adapter = new CloneRestoreIngAdapter();
        rvRestore.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRestore.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * 列表由 CloneLogListPresenter 每 10 秒刷新一次
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloneEvent.SetDoingCloneEvent event) {
        if (adapter == null) {
            return;
        }
        List<CloneRestoreLogResponse> list = event.getList();
        adapter.setNewData(list);
        boolean empty = CollectionUtils.isEmpty(list);
        viewEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        rvRestore.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * 宿主页面的 presenter，页面未初始化时为 null
     */
    private CloneLogListContract.IPresenter getPresenter() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CloneLogListActivity) {
            return ((CloneLogListActivity) activity).getiPresenter();
        }
        return null;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CloneRestoreLogResponse item = (CloneRestoreLogResponse) adapter.getData().get(position);
        if (view.getId() == R.id.text_clone_ing_more) {//展开详情
            this.adapter.extendDetail(item.TaskId, position, true);
        } else if (view.getId() == R.id.text_clone_ing_less) {//收起详情
            this.adapter.extendDetail(item.TaskId, position, false);
        } else if (view.getId() == R.id.text_clone_ing_cancel) {//撤销还原
            CloneLogListContract.IPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.cancelCloneRestore(item.TaskId);
            }
        }
    }
}
