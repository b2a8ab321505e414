/*
 * A dropdown list of device groups that reports the chosen group's name and ID through a callback
 * and then closes. One instance is kept in a static field: showPopupWindow reuses it for the same
 * context, and dismiss clears it. The popup starts empty. bingData clears and refills the list
 * that was handed to the adapter, then notifies the adapter.
 */
package com.gallelia.ddy.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.adapter.ChooseGroupsPopAdapter;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.inf.ChoseDeviceGroupCallBack;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
* FileName: ChooseGroupsPop
*
* @describe: 选择分组弹出框
*/

public class ChooseGroupsPop extends PopupWindow {

    private RecyclerView mRcy;
    private ChooseGroupsPopAdapter mAdapter;
    private List<GroupInfo> mGroupInfos;
    private ChoseDeviceGroupCallBack mChoseDeviceGroupCallBack;


    private Context mContext;

    public static ChooseGroupsPop sGroupsPop;

    public static ChooseGroupsPop showPopupWindow(Context context, TextView view, ChoseDeviceGroupCallBack choseDeviceGroupCallBack) {
        // The callback is fixed at creation. A later call for the same context while this instance
        // still exists keeps the first callback and ignores the new one.
        if (sGroupsPop == null || sGroupsPop.mContext != context)
            sGroupsPop = new ChooseGroupsPop(context, choseDeviceGroupCallBack);

        // Drops down under the anchor text view, 2 dp lower.
        sGroupsPop.showAsDropDown(view, 0, ConvertUtils.dp2px(2));

        return sGroupsPop;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sGroupsPop = null;
    }

    public static void dissmissDialog() {
        if (sGroupsPop != null) {
            sGroupsPop.dismiss();
        }
    }

    /**
     * Replaces the contents rather than appending: the list is cleared first, so passing an empty
     * list empties the popup. A null argument makes addAll throw.
     */
    public void bingData(List<GroupInfo> groupInfos) {

        mGroupInfos.clear();
        mGroupInfos.addAll(groupInfos);

        mAdapter.notifyDataSetChanged();
    }


    public ChooseGroupsPop(Context context, ChoseDeviceGroupCallBack choseDeviceGroupCallBack) {
        mContext = context;
        this.mChoseDeviceGroupCallBack = choseDeviceGroupCallBack;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        View contentview = LayoutInflater.from(mContext).inflate(R.layout.pop_choose_groups, null);
        mRcy = contentview.findViewById(R.id.pop_choose_groups_rcy);
        setContentView(contentview);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失
        setBackgroundDrawable(new BitmapDrawable());

    }

    private void initData() {

        // This list object is given to the adapter and is also read by the click handler to find
        // each GroupID by position. bingData refills it in place so the two stay in step.
        mGroupInfos = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRcy.setLayoutManager(manager);

        mAdapter = new ChooseGroupsPopAdapter(mContext, mGroupInfos);
        mRcy.setAdapter(mAdapter);
    }

    private void initListener() {

        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, String data) {
            }

            @Override
            public void onItemClick(View view, String data, int position) {
                CLog.d(ChooseGroupsPop.class.getSimpleName(), "第" + position + "个" + "---内容：" + data + "----分组ID:" + mGroupInfos.get(position).GroupID);

                // The position indexes mGroupInfos to find the GroupID, so the adapter's rows must
                // match this list. The callback is called without a null check, so it must be
                // non-null.
                mChoseDeviceGroupCallBack.callBack(data, mGroupInfos.get(position).GroupID);
                // Closing through the static helper clears sGroupsPop, so the next show builds a
                // fresh popup with the callback passed at that time.
                dissmissDialog();
            }
        });
    }
}
