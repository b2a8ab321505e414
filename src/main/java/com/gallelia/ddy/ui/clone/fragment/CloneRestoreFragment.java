/*
 * Shared base for the two restore task tabs. It stays registered with the event bus from onCreate
 * to onDestroy and builds the list with the adapter a subclass supplies. Whenever showList gets
 * new data it shows either the list or an empty view. Item button taps are routed here: the more
 * and less buttons expand or collapse details, and every other button goes to the subclass's
 * onItemAction.
 */
package com.gallelia.ddy.ui.clone.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.clone.activity.CloneLogListActivity;
import com.gallelia.ddy.ui.clone.bean.response.CloneRestoreLogResponse;
import com.gallelia.ddy.ui.clone.contract.CloneLogListContract;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 云还原任务列表（进行中 / 已结束）的公共部分
 */
public abstract class CloneRestoreFragment extends BasicFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView rvRestore;
    private View viewEmpty;
    protected BaseQuickAdapter<CloneRestoreLogResponse, BaseViewHolder> adapter;

    protected abstract BaseQuickAdapter<CloneRestoreLogResponse, BaseViewHolder> createAdapter();

    /** 展开 / 收起某条任务的详情 */
    protected abstract void extendDetail(String taskId, int position, boolean expand);

    /** 本列表自己的条目按钮 */
    protected abstract void onItemAction(View view, CloneRestoreLogResponse item);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than with the view means a list event can arrive before
        // initView; showList guards against that case.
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
        // initListener dereferences adapter, so it relies on this assignment having happened
        // first.
        adapter = createAdapter();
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
    protected void showList(List<CloneRestoreLogResponse> list) {
        // A list that arrives before initView has created the adapter is dropped, not kept for
        // later.
        if (adapter == null) {
            return;
        }
        adapter.setNewData(list);
        // When CollectionUtils reports the list empty, the empty view replaces the list; otherwise
        // the list replaces the empty view.
        boolean empty = CollectionUtils.isEmpty(list);
        viewEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        rvRestore.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * 宿主页面的 presenter，页面未初始化时为 null
     */
    protected CloneLogListContract.IPresenter getPresenter() {
        // Only a CloneLogListActivity host yields a presenter; any other host, or a detached
        // fragment with no activity, gives null.
        FragmentActivity activity = getActivity();
        if (activity instanceof CloneLogListActivity) {
            return ((CloneLogListActivity) activity).getiPresenter();
        }
        return null;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CloneRestoreLogResponse item = (CloneRestoreLogResponse) adapter.getData().get(position);
        // The more and less buttons map to expand true and false; every other child id is handled
        // by the subclass.
        if (view.getId() == R.id.text_clone_ing_more) {//展开详情
            extendDetail(item.TaskId, position, true);
        } else if (view.getId() == R.id.text_clone_ing_less) {//收起详情
            extendDetail(item.TaskId, position, false);
        } else {
            onItemAction(view, item);
        }
    }
}
