/*
 * Account switcher that lists saved login accounts and lets the user switch to one, add one or
 * delete one. initData builds the list from AccountTokenUtils' stored accounts. It puts the
 * signed-in account first when it is not stored and appends a placeholder entry at the end.
 * Tapping an entry either opens login or asks the presenter to change account. The result comes
 * back as EventBus login or user-info events, which changeSuccess applies to both the persistent
 * store and the local list. The local list is shared with the adapter, so every change is followed
 * by notifyDataSetChanged.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.AccountTokenUtils;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.CommonConfirmDialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.adapter.ChangeAccountAdapter;
import com.gallelia.ddy.ui.my.bean.AccountTokenInfo;
import com.gallelia.ddy.ui.my.contract.AccountChangeContract;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.presenter.AccountChangePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountChangeActivity extends BaseActivity implements AccountChangeContract.IView, View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private TextView tvManager;
    private TextView tvTitle;
    private RecyclerView rcAccount;
    private ImageView backBtn;
    private ChangeAccountAdapter accountAdapter;
    /**
     * Management mode: when true the header reads "退出管理" and the adapter is told to show delete
     * controls.
     */
    private boolean isManager;
    /**
     * Backing list of the adapter. Stored accounts come first, then possibly the unsaved current
     * one, and finally the placeholder that putAccount keeps last.
     */
    private List<AccountTokenInfo> accountTokenInfos;
    /**
     * The account this screen treats as signed in. It is replaced in changeSuccess after each
     * successful switch.
     */
    private AccountTokenInfo currentToken;
    private AccountChangeContract.IPresenter iPresenter;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, AccountChangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account);
        // Registration here is paired with unregister in onDestroy, so the two @Subscribe handlers
        // only fire while the screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        backBtn = findViewById(R.id.backBtn);
        tvManager = findViewById(R.id.text_account_manager);
        tvTitle = findViewById(R.id.text_account_title);
        rcAccount = findViewById(R.id.recycler_account_list);
        accountAdapter = new ChangeAccountAdapter();
        rcAccount.setLayoutManager(new LinearLayoutManager(this));
        rcAccount.setAdapter(accountAdapter);
    }

    @Override
    public void initData() {
        // Uses accountAdapter, which initView creates, so initView must run before this.
        iPresenter = new AccountChangePresenter(this);
        accountTokenInfos = new ArrayList<>();
        accountTokenInfos.addAll(AccountTokenUtils.getInstance().getAllAccount());
        currentToken = new AccountTokenInfo(LoginManager.getInstance().getInfo());
        // The signed-in account is shown even if it was never saved. It is put at index 0 so it
        // appears first.
        if (!AccountTokenUtils.getInstance().hasAccount(currentToken.RealUCID)) {
            accountTokenInfos.add(0, currentToken);
        }
        // Placeholder built with the no-arg constructor. It is the add-account entry handled in
        // onItemClick.
        accountTokenInfos.add(new AccountTokenInfo());
        accountAdapter.setNewData(accountTokenInfos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
        tvManager.setOnClickListener(this);
        accountAdapter.setOnItemClickListener(this);
        accountAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.text_account_manager:
                // Toggles between normal and management mode and updates both labels and the
                // adapter to match.
                isManager = !isManager;
                tvManager.setText(isManager ? "退出管理" : "管理");
                tvTitle.setText(isManager ? "清除账号记录" : "点击切换账号");
                accountAdapter.setManager(isManager);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        if (view.getId() == R.id.image_delete) {
            CommonConfirmDialog.showDialog(this, "是否确认删除账号信息？", new ICommonTipCallBack() {
                @Override
                public void onOK() {
                    // Deletes the entry from the persistent store, then from the local list
                    // through the static helper, and redraws the list.
                    AccountTokenUtils.getInstance().removeAccount(accountTokenInfos.get(position));
                    AccountTokenUtils.removeAccount(accountTokenInfos, accountTokenInfos.get(position));
                    accountAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AccountTokenInfo tokenInfo = accountTokenInfos.get(position);
        // An entry with RealUCID 0 opens login; the true flag is passed through to LoginActivity.
        if (tokenInfo.RealUCID == 0) {
            LoginActivity.toLoginActivity(this, true);
        } else if (LoginManager.getInstance().getRealUcid() != tokenInfo.RealUCID) {
            CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
            iPresenter.changeAccount(tokenInfo);
        }
    }

    /**
     * Both events run on the main thread, so changeSuccess can touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LoginSuccessEvent event) {
        changeSuccess(event.userInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetUserInfoSuccessEvent event) {
        changeSuccess(event.userInfo);
    }

    @Override
    public void changeAccountFailed() {
        // When the switch fails, the user is sent to log in again.
        LoginActivity.toLoginActivity(this, true);
    }

    /**
     * Example: the list is [A, B, placeholder], A is current and unsaved, and the switch goes to
     * B. A is dropped, leaving [B, placeholder], then B's entry is refreshed in place and becomes
     * current.
     */
    private void changeSuccess(UserInfo userInfo) {
        if (currentToken.RealUCID != userInfo.RealUCID) {
            if (!AccountTokenUtils.getInstance().hasAccount(currentToken.RealUCID)) {
                // An unsaved current account exists only in this list, so it is removed once the
                // user moves away from it.
                AccountTokenUtils.removeAccount(accountTokenInfos, currentToken);
            }
        }
        AccountTokenInfo tokenInfo = new AccountTokenInfo(userInfo);
        AccountTokenUtils.getInstance().putAccount(tokenInfo);
        putAccount(tokenInfo);
        currentToken = tokenInfo;
        accountAdapter.notifyDataSetChanged();
        ToastUtils.showLong("切换成功");
    }

    /**
     * Updates an entry with the same RealUCID in place, keeping its position. Otherwise it inserts
     * the new entry just before the last element, the placeholder. This needs the list to hold at
     * least that placeholder, because size() - 1 on an empty list would be -1.
     */
    private void putAccount(AccountTokenInfo info) {
        boolean hasRealUCID = false;
        for (AccountTokenInfo tokenInfo : accountTokenInfos) {
            if (tokenInfo.RealUCID == info.RealUCID) {
                tokenInfo.copy(info);
                hasRealUCID = true;
                break;
            }
        }
        if (!hasRealUCID) {
            accountTokenInfos.add(accountTokenInfos.size() - 1, info);
        }
    }

    /**
     * Gives the presenter the activity as its Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
