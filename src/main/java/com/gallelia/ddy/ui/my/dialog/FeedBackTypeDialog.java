/*
 * Lists feedback problem types in a dialog and hands the chosen one to a callback. The dialog and
 * its adapter share one list object, so bindData refills that list and only needs to notify the
 * adapter. Tapping an item reports it through the three-argument item click and closes the dialog,
 * and Cancel just closes it. A static field holds the open instance, and dismiss clears it.
 */
package com.gallelia.ddy.ui.my.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.my.inf.IFeedBackDialogCallBack;
import com.gallelia.ddy.ui.my.view.ItemFeedBackDialogRcyView;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈-问题类型选择弹框
 */
public class FeedBackTypeDialog extends CommonDialog implements View.OnClickListener {

    private static FeedBackTypeDialog dialog;

    private Context mContext;

    private RecyclerView mRcy;

    //取消
    private TextView mTxtCancel;

    private FeedBackTypeAdapter mAdapter;

    private List<String> mTypes = new ArrayList<>();

    private IFeedBackDialogCallBack mCallBack;

    /**
     * Reuses the open instance for the same context; otherwise, or after a dismiss, a new one is
     * created, and bindData must be called again on it.
     */
    public static FeedBackTypeDialog showDialog(Context context) {
        if (dialog == null || dialog.mContext != context) {
            dialog = new FeedBackTypeDialog(context);
        }
        dialog.show();
        return dialog;
    }

    public FeedBackTypeDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
    }

    /**
     * 绑定问题类型列表和选中回调
     * @param types 问题类型
     * @param callBack 选中回调
     */
    public void bindData(List<String> types, IFeedBackDialogCallBack callBack) {
        // The callback is replaced on every bind, so only the most recent caller is notified.
        mCallBack = callBack;
        // Clears and refills the existing list instead of assigning a new one, because the adapter
        // holds a reference to this same list object. A null types argument leaves the list empty.
        mTypes.clear();
        if (types != null) {
            mTypes.addAll(types);
        }
        // 宿主页面已结束时弹窗未创建，列表不存在
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_feed_back_type);
        mRcy = findViewById(R.id.dialog_feed_back_type_rcy);
        mTxtCancel = findViewById(R.id.dialog_feed_back_type_txt_cancel);
        // 列表和适配器先建好，initListener在initData之前执行，需要用到适配器
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRcy.setLayoutManager(manager);
        // The adapter gets the dialog's own list, which bindData later changes in place.
        mAdapter = new FeedBackTypeAdapter(mContext, mTypes);
        mRcy.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        mTxtCancel.setOnClickListener(this);
        // Depends on initView having created mAdapter before this runs.
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
            }

            // The only overload that acts: it forwards the tapped text to the current callback, if
            // any, and then closes the dialog.
            @Override
            public void onItemClick(View view, String data, int position) {
                if (mCallBack != null) {
                    mCallBack.callBack(data);
                }
                dismissDialog();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog without calling the callback.
        if (v.getId() == mTxtCancel.getId()) {
            dismissDialog();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    /**
     * Closes whichever instance is currently stored in the static, which is the one on screen
     * after showDialog.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 问题类型列表适配器
     */
    private static class FeedBackTypeAdapter extends RecyclerView.Adapter {

        private Context mContext;
        private List<String> mTypes;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        FeedBackTypeAdapter(Context context, List<String> types) {
            this.mContext = context;
            this.mTypes = types;
        }

        void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each row is an ItemFeedBackDialogRcyView built from the host context's inflater.
            return new ItemFeedBackDialogRcyView(LayoutInflater.from(mContext), viewGroup);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((ItemFeedBackDialogRcyView) viewHolder).swapData(mContext, mTypes.get(i), mOnRecyclerViewItemClickListener, i);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's current size, so after bindData and notifyDataSetChanged the
            // row count matches the new types.
            return mTypes.size();
        }
    }
}
