/*
 * Shows stored clipboard entries full screen in a two-page ViewPager, with two check-style page
 * markers that follow the selected page and a label giving the count of non-empty entries. Rows
 * reach the dialog only through EventBus: a SendClipboardEvent is forwarded to the presenter to
 * copy the text onto the device, and a ClipboardChangedEvent refreshes the count. The dialog is
 * registered on the bus only between show and dismiss, so events posted while it is not showing
 * are not handled. Clearing asks for confirmation, then wipes the DAO and reloads both pages.
 */
package com.gallelia.ddy.ui.clipboard.widght;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.db.ClipboardDao;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.clipboard.adapter.ClipboardPagerAdapter;
import com.gallelia.ddy.ui.clipboard.contract.ClipboardContract;
import com.gallelia.ddy.ui.clipboard.event.ClipboardChangedEvent;
import com.gallelia.ddy.ui.clipboard.event.SendClipboardEvent;
import com.gallelia.ddy.ui.clipboard.presenter.ClipboardPresenter;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.dialog.view.CommonTipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClipboardDialog extends CommonDialog implements ClipboardContract.IView, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private ClipboardContract.IPresenter presenter;
    private ViewPager vpClipboard;
    private ClipboardPagerAdapter clipboardPagerAdapter;
    private CheckedTextView page1;
    private CheckedTextView page2;
    private TextView tvPagerIndex;
    private TextView tvClear;
    /**
     * Format pattern filled with the non-empty entry count each time the count label is refreshed.
     */
    private String formatClipboardSelected;

    public ClipboardDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_clipboard);
        formatClipboardSelected = getContext().getString(R.string.format_clipboard_selected);
        vpClipboard = (ViewPager) findViewById(R.id.vp_clipboard);
        page1 = (CheckedTextView) findViewById(R.id.page1);
        page2 = findViewById(R.id.page2);
        tvPagerIndex = findViewById(R.id.tv_pager_index);
        tvClear = findViewById(R.id.tv_clear);
        tvPagerIndex.setText("10/20");
        clipboardPagerAdapter = new ClipboardPagerAdapter(getContext());
        vpClipboard.setAdapter(clipboardPagerAdapter);
        vpClipboard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one marker is checked, matching page index 0 or 1.
                page1.setChecked(position == 0);
                page2.setChecked(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The count is read once here; later changes reach the label through the clear callback
        // and ClipboardChangedEvent.
        tvPagerIndex.setText(String.format(formatClipboardSelected, ClipboardDao.getInstance().getNotEmptyContentSize()));
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(getContext(), "50052");
                showClearDialog();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

    }

    private void showClearDialog() {
        CommonTipDialog dialog = new CommonTipDialog(getContext());
        dialog.setTipTitle("请注意");
        dialog.setTipText("清空剪切板将删除所有剪切板信息，确认清空？");
        dialog.setConfirmCallback(new ICommonTipCallBack() {
            @Override
            public void onOK() {
                UmengStatisticalManager.onEvent(getContext(), "50053");
                // Data is wiped before notifyDataSetChanged so the rebuilt pages read an empty
                // store, and the count label is refreshed to match.
                ClipboardDao.getInstance().clearData();
                clipboardPagerAdapter.notifyDataSetChanged();
                tvPagerIndex.setText(String.format(formatClipboardSelected, ClipboardDao.getInstance().getNotEmptyContentSize()));
            }

            @Override
            public void onCancel() {
                UmengStatisticalManager.onEvent(getContext(), "50054");
            }
        });

        dialog.show();

    }

    @Override
    public void initData() {
        // The dialog fills the window in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // onEventMainThread(SendClipboardEvent) calls this presenter, so it must be set before the
        // dialog starts receiving events in onShow.
        setPresenter(new ClipboardPresenter());
        presenter.start();
    }

    @Override
    public void initListener() {
        setOnShowListener(this);
        setOnDismissListener(this);
    }


    @Override
    public void setPresenter(ClipboardContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendClipboardEvent event) {
        // Sends the entry's current text to the device of the order held by OrderManager; the
        // presenter's toasts report the result.
        presenter.setToClipboard(OrderManager.getInstance().orderInfos, event.clipboardBean.content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClipboardChangedEvent event) {
        // Posted by a row after an edited entry is saved, so the count follows entries that became
        // empty or were filled.
        tvPagerIndex.setText(String.format(formatClipboardSelected, ClipboardDao.getInstance().getNotEmptyContentSize()));
    }

    @Override
    public void onShow(DialogInterface dialog) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resets the width shared by all rows so the next dialog measures it again from its own
        // layout instead of reusing this one.
        ClipboardEditText.exactlyWidth = 0;
        // Pairs with the register call in onShow, so a dismissed dialog stops receiving events.
        EventBus.getDefault().unregister(this);
    }


}
