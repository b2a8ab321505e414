/*
 * Shows the user's device-change records in a RecyclerView with cursor paging: the first request
 * sends 0, and each later one sends the RecordID of the last loaded item. initData creates the
 * presenter and requests the first page. The presenter answers through requestSuccess,
 * requestListFail and deleteSuccess, which edit dataList, the same list the adapter was built on,
 * and then refresh the adapter. isLoading and hasMore control the scroll listener, so one page
 * request is pending at a time and loading stops after an empty page. initView must run before
 * initListener, which uses backBtn and adapter.
 */
package com.gallelia.ddy.ui.change.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.change.adapter.ChangeHistoryActivityAdapter;
import com.gallelia.ddy.ui.change.bean.ChangeDeviceRecordInfo;
import com.gallelia.ddy.ui.change.bean.response.ChangeDeviceRecordResponse;
import com.gallelia.ddy.ui.change.contract.ChangeHistoryActivityContract;
import com.gallelia.ddy.ui.change.presenter.ChangeHistoryActivityPresenter;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.ChangeTipDialog;
import com.gallelia.ddy.ui.my.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 换机记录：按页加载（以上一页最后一条记录的id翻页），可查看详情或删除单条记录
 */
public class ChangeHistoryActivity extends BaseActivity implements ChangeHistoryActivityContract.IView, View.OnClickListener {

    private View backBtn;
    private RecyclerView recyclerView;
    private ChangeHistoryActivityAdapter adapter;
    /**
     * The adapter holds this same list, so an edit here followed by a notify call is what the
     * screen shows.
     */
    private final List<ChangeDeviceRecordInfo> dataList = new ArrayList<>();

    private ChangeHistoryActivityContract.IPresenter iPresenter;

    /**
     * 当前请求的翻页id，0 为第一页
     */
    private long requestRecordId = 0;
    /**
     * True from a page request until its success or failure callback; it stops the scroll listener
     * from sending a second request.
     */
    private boolean isLoading = false;
    /**
     * Set to false when a page returns no records, which stops scroll loading; set back to true
     * whenever a page has records.
     */
    private boolean hasMore = true;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangeHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter(ChangeHistoryActivityContract.IPresenter presenter) {
        this.iPresenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_history);
    }

    @Override
    public void initView() {
        backBtn = findViewById(R.id.backBtn);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChangeHistoryActivityAdapter(dataList);
        recyclerView.setAdapter(adapter);
        // The adapter shows this view whenever dataList is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_message_empty_data, null);
        TextView msg = emptyView.findViewById(R.id.view_message_empty_view_txt);
        msg.setText("暂无换机记录");
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void initData() {
        // The presenter must exist before loadPage, which calls it directly.
        setPresenter(new ChangeHistoryActivityPresenter(this));
        loadPage(0);
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Guards against a click position that no longer matches dataList.
                if (position < 0 || position >= dataList.size()) {
                    return;
                }
                ChangeDeviceRecordInfo item = dataList.get(position);
                if (view.getId() == R.id.lookUpBtn) {
                    ChangeHistoryDetailActivity.startActivity(ChangeHistoryActivity.this, item);
                } else if (view.getId() == R.id.deleteBtn) {
                    askDelete(item, position);
                }
            }
        });
        // 滑到最后一条时加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Paging runs only on downward scrolls (dy > 0), and never while a request is
                // pending, after the last page, or with an empty list, because the cursor is taken
                // from the last item.
                if (dy <= 0 || isLoading || !hasMore || dataList.isEmpty()) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                // With 20 items, once visible position 19 is reached, this requests the page after
                // dataList.get(19).RecordID.
                if (manager != null && manager.findLastVisibleItemPosition() >= dataList.size() - 1) {
                    loadPage(dataList.get(dataList.size() - 1).RecordID);
                }
            }
        });
    }

    private void loadPage(long lastRecordId) {
        // isLoading is set before the presenter call, so a callback that runs synchronously still
        // leaves it false.
        isLoading = true;
        // Saved so requestSuccess can tell the first page from later pages.
        requestRecordId = lastRecordId;
        iPresenter.mindChangeDeviceRecord(lastRecordId);
    }

    private void askDelete(final ChangeDeviceRecordInfo item, final int position) {
        ChangeTipDialog.showDialog(this, "", 0, "确定删除这条换机记录吗？", "取消", "删除", new ICommonTipCallBack() {
            @Override
            public void onOK() {
                // The position is passed along so deleteSuccess can check it first before scanning
                // by id.
                iPresenter.deleteMindChangeDeviceRecord(true, item.RecordID, position);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void requestSuccess(ChangeDeviceRecordResponse response) {
        isLoading = false;
        // A null response or a null RecordList is treated as an empty page.
        List<ChangeDeviceRecordInfo> records = response != null ? response.RecordList : null;
        // 第一页替换列表，之后的页追加
        if (requestRecordId == 0) {
            dataList.clear();
        }
        // An empty page ends paging; on the first page it also leaves the list empty, so the empty
        // view shows.
        if (records == null || records.isEmpty()) {
            hasMore = false;
        } else {
            hasMore = true;
            dataList.addAll(records);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestListFail() {
        // A failure leaves hasMore and the data unchanged, so the next scroll to the end sends the
        // same cursor again. The listener ignores an empty list, so a failed first page is not
        // requested again by scrolling.
        isLoading = false;
    }

    @Override
    public void deleteSuccess(long recordId, int dataPosition) {
        // 位置可能因翻页或其他删除变化，按记录id确认
        int index = dataPosition;
        // If the passed position still holds the same RecordID it is used directly; otherwise the
        // list is scanned by id.
        if (index < 0 || index >= dataList.size() || dataList.get(index).RecordID != recordId) {
            index = -1;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).RecordID == recordId) {
                    index = i;
                    break;
                }
            }
        }
        // A record that is no longer in the list (index -1) is ignored.
        if (index >= 0) {
            dataList.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backBtn.getId()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // iPresenter is set only in initData, so it may still be null here.
        if (iPresenter != null) {
            iPresenter.destory();
        }
    }
}
