/*
 * A full-width dropdown that lists the saved accounts, lets the user pick one or delete one, and
 * reports both actions through a callback. One instance is kept in a static field: showPopupWindow
 * reuses it for the same context, dismiss clears it, and dissmissDialog closes whichever instance
 * is held. The list is loaded from AccountUtils when the popup is built. A delete goes back to
 * AccountUtils, after which the adapter is told its data changed.
 */
package com.gallelia.ddy.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.AccountUtils;
import com.gallelia.ddy.ui.login.adapter.AccountListViewAdapter;
import com.gallelia.ddy.ui.login.bean.AccountInfo;

public class AccountListPop extends PopupWindow implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private Context mContext;
    private RecyclerView rcyAccounts;
    private AccountListViewAdapter adapter;
    /**
     * Shared instance, set by showPopupWindow and cleared in dismiss, so at most one popup is
     * tracked at a time.
     */
    private static AccountListPop pop;
    private AccountListCallBack callBack;

    public static AccountListPop showPopupWindow(Context context, View v, AccountListCallBack callBack) {
        // Returns null and shows nothing when there are no saved accounts, so callers have to
        // handle a null result.
        if (Utils.isCollectionEmpty(AccountUtils.getInstance().getAllAccount())) return null;
        // An existing instance of the same context is reused with its account list. Only the
        // callback is replaced.
        if(pop==null || pop.mContext!=context){
            pop = new AccountListPop(context);
        }
        pop.callBack=callBack;
        // Drops down under the anchor view, 7 dp lower.
        pop.showAsDropDown(v, 0, ConvertUtils.dp2px(7));
        return pop;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the field after the window closes makes the next showPopupWindow build a new
        // instance, which reloads the account list.
        pop=null;
    }


    public static void dissmissDialog(){
        if(pop!=null){
            pop.dismiss();
        }
    }

    public AccountListPop(Context context) {
        this.mContext = context;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        View contentview = LayoutInflater.from(mContext).inflate(R.layout.pop_accout_list, null);
        rcyAccounts = contentview.findViewById(R.id.pop_choose_groups_rcy);
        setContentView(contentview);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initData() {
        adapter = new AccountListViewAdapter();
        rcyAccounts.setAdapter(adapter);
        rcyAccounts.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setNewData(AccountUtils.getInstance().getAllAccount());
    }

    private void initListener() {
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(callBack!=null){
            // The tapped row is read by position from the adapter's data and cast to AccountInfo.
            // The callback is optional, and the popup closes either way.
            callBack.onItemChoose((AccountInfo) adapter.getData().get(position));
        }
        dissmissDialog();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.activity_login_img_item_delete) {
            // The account is read before it is removed, so the delete callback receives the
            // removed account.
            AccountInfo info= (AccountInfo) adapter.getData().get(position);
            AccountUtils.getInstance().removeAccount(info);
            adapter.notifyDataSetChanged();
            if(callBack!=null){
                callBack.onItemDelete(info);
            }
            // When the last account is deleted the popup closes itself, because there is nothing
            // left to list.
            if(Utils.isCollectionEmpty(AccountUtils.getInstance().getAllAccount())){
                dissmissDialog();
            }
        }
    }

    public interface AccountListCallBack {
       void onItemDelete(AccountInfo info);
       void onItemChoose(AccountInfo info);
    }
}
