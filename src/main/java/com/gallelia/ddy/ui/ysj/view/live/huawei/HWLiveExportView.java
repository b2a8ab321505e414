/*
 * Lets the user pick apps or files to export and sends the selection, subject to a daily byte cap.
 * Two tabs drive a pager of ExportAppFragment and ExportFileFragment. The fragments report their
 * selection through an EventBus ExportEvent, which sets the upload button's label and mSize, the
 * selected byte count. On upload, today's usage plus mSize is checked against the cap; the current
 * tab's fragment is asked to upload, mSize is added to stored daily usage, and the export list
 * opens. Switching tabs parks the other tab's label and size, so each tab's selection is restored
 * when it is shown again.
 */
package com.gallelia.ddy.ui.ysj.view.live.huawei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.google.android.material.tabs.TabLayout;
import com.gallelia.ddy.ui.manage.fragment.ExportAppFragment;
import com.gallelia.ddy.ui.manage.fragment.ExportFileFragment;
import com.gallelia.ddy.ui.manage.pull.PullUtils;
import com.gallelia.ddy.ui.manage.pull.TodaySizeManager;
import com.gallelia.ddy.ui.manage.view.NoScrollViewPager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveUIHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description:附加功能导出界面
 */
public class HWLiveExportView extends FrameLayout {
    /**
     * Must be a FragmentActivity, because both the cast in the constructor and
     * getSupportFragmentManager depend on it.
     */
    private FragmentActivity mContext;

    //导出控件
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPage;
    private CheckBox mUpObs;
    private TextView mUpload;
    private TextView mListView;
    private RelativeLayout mEmpty;
    private TextView mTopTv;
    private ImageView mBack;
    private LinearLayout mLayout;

    //Fragment
    private ArrayList<Fragment> mFragmentList;
    private ExportAppFragment mExportAppFragment;
    private ExportFileFragment mExportFileFragment;


    //当前Fragment
    private int mPosition = 0;
    /**
     * Used as a one-slot stash: it holds at most the label of the tab that is not on screen, so
     * the button can show that label again when the tab returns.
     */
    private List<String> mText = new ArrayList<>();
    /**
     * Bytes selected on the visible tab. It is set from ExportEvent and is zero when nothing is
     * selected, and upload is refused while it is zero.
     */
    private long mSize = 0;
    /**
     * Byte count matching the label stashed in mText; it is read only while mText holds a label.
     */
    private long mParkedSize = 0;

    public HWLiveExportView(Context context) {
        super(context);
        this.mContext = (FragmentActivity) context;
        initView();
        initData();
        initListener();
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        mExportAppFragment.refresh();
        mExportFileFragment.refresh();
        // The fragments are reloaded, so the byte count, the stashed label and the button label
        // are all reset to match an empty selection.
        mSize = 0;
        mText.clear();
        mUpload.setText(mContext.getString(R.string.export_go_to_true_phone));
        setMax();
    }

    /**
     * 设置容量上限
     */

    private void setMax() {
        // The cap goes to getSizeFromM in megabytes and today's usage goes to getSize in bytes.
        // The cap appears twice: once as the limit and once as the denominator of today's usage.
        mTopTv.setText(String.format("每日导出容量上限为%s，今日使用容量%s/%s",
                PullUtils.getSizeFromM(PresetManger.getInstance().DayOutFileMaxCap()),
                PullUtils.getSize(TodaySizeManager.getToday()),
                PullUtils.getSizeFromM(PresetManger.getInstance().DayOutFileMaxCap())));
    }


    /**
     * 初始化监听器
     */
    private void initListener() {

        //上传真机按钮
        mUpload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(getContext(), "50044");
                // Zero means no ExportEvent has reported a non-empty selection for the visible
                // tab.
                if (mSize == 0) {
                    ToastUtils.showLong("请选择！");
                } else {
                    // 每日上限以 MB 配置，换算成字节比较
                    if (TodaySizeManager.getToday() + mSize > PresetManger.getInstance().DayOutFileMaxCap() * 1048576L) {
                        // Reached when usage plus selection exceeds the cap. Example: with a 500
                        // MB cap (524,288,000 bytes), 400 MB already used and 200 MB selected, the
                        // sum is 629,145,600, so nothing is uploaded and usage is unchanged.
                        ToastUtils.showLong("超过每日导出容量上限！");
                    } else {

                        // The checkbox choice is passed to the fragment's doUp, and it is also
                        // logged when checked.
                        boolean isSelect = mUpObs.isChecked();
                        if (isSelect) {
                            UmengStatisticalManager.onEvent(getContext(), "50043");
                        }
                        // The tab listener keeps mPosition current, so only the visible tab's
                        // fragment uploads. Any selection parked for the other tab is not sent,
                        // and its stashed label is dropped just below.
                        if (mPosition == 0) {
                            mExportAppFragment.doUp(isSelect);
                        } else {

                            mExportFileFragment.doUp(isSelect);
                        }

                        mText.clear();
                        mUpload.setText(mContext.getString(R.string.export_go_to_true_phone));
                        // Usage grows by mSize right after doUp returns, so the next cap check and
                        // setMax count these bytes.
                        TodaySizeManager.setToday(TodaySizeManager.getToday() + mSize);
                        HWLiveUIHelper.addExportListView(getContext(), (RelativeLayout) getParent());
                    }
                }
            }
        });

        //导出列表按钮
        mListView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(getContext(), "50037");

                HWLiveUIHelper.addExportListView(getContext(), (RelativeLayout) getParent());
            }
        });

        //空布局
        mEmpty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty area and the back icon make the same addExportView call, with null as
                // the third argument; only the back icon logs an event.
                HWLiveUIHelper.addExportView(getContext(), (RelativeLayout) getParent(), null);
            }
        });

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(getContext(), "50036");

                HWLiveUIHelper.addExportView(getContext(), (RelativeLayout) getParent(), null);
            }
        });

        // An empty listener still makes the layout clickable, so taps on it are consumed instead
        // of falling through to views behind it.
        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //listener
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Updated first because the upload button reads mPosition to choose the fragment.
                mPosition = tab.getPosition();
                // The leaving tab's label and size are captured before anything changes, so they
                // can be parked after the new tab's values are restored.
                String currentText = mUpload.getText().toString();
                long currentSize = mSize;
                if (mText.size() == 0) {
                    UmengStatisticalManager.onEvent(getContext(), "50040");
                    mUpload.setText(mContext.getString(R.string.export_go_to_true_phone));
                    mSize = 0;
                } else {

                    UmengStatisticalManager.onEvent(getContext(), "50041");

                    // Restores the other tab's stashed label and size. mSize is taken from
                    // mParkedSize before the lines below overwrite it.
                    mUpload.setText(mText.get(0));
                    mText.remove(0);
                    mSize = mParkedSize;
                }
                // Only a non-default label is parked. Example: tab 0 shows 3 items and 1 MB, so
                // mSize is 1 MB. Switching to tab 1 finds no stash, resets the button and sets
                // mSize to 0, then parks the tab-0 label with 1 MB. Switching back restores that
                // label and 1 MB, and parks nothing because tab 1's label was the default.
                if (!mContext.getString(R.string.export_go_to_true_phone).equals(currentText)) {
                    mText.add(currentText);
                    mParkedSize = currentSize;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void initData() {
        setMax();

    }

    /**
     * 初始化布局
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_export, this, true);


        // Registered at construction, before attach. onAttachedToWindow checks isRegistered
        // because EventBus throws when the same subscriber is registered twice; that check also
        // lets it re-register after a detach.
        EventBus.getDefault().register(this);
        //导出选择
        mTabLayout = (TabLayout) findViewById(R.id.tab_export);
        mViewPage = (NoScrollViewPager) findViewById(R.id.export_container);
        mViewPage.setNoScroll(true);
        mUpObs = (CheckBox) findViewById(R.id.up_obs);

        mUpload = (TextView) findViewById(R.id.manage_btn_upload);
        mListView = (TextView) findViewById(R.id.manage_list);
        mEmpty = (RelativeLayout) findViewById(R.id.export_empty);
        mLayout = (LinearLayout) findViewById(R.id.export_layout);
        mTopTv = (TextView) findViewById(R.id.export_top_tv);
        mBack = (ImageView) findViewById(R.id.manage_back);


        mFragmentList = new ArrayList<>();
        mExportAppFragment = new ExportAppFragment();
        mExportFileFragment = new ExportFileFragment();
        mFragmentList.add(mExportAppFragment);
        mFragmentList.add(mExportFileFragment);

        mViewPage.setAdapter(new PagerAdapter(mContext.getSupportFragmentManager()));
        mViewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPage));
    }

    /**
     * 接收eventBus传递的值
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ExportEvent exportEvent) {
        // A zero count resets the button to its default label and mSize to 0. Otherwise the
        // default label is followed by the count and by the size formatted by PullUtils.getSize,
        // each in parentheses, and mSize takes the event's byte size.
        if (exportEvent.num != 0) {
            mUpload.setText(String.format(mContext.getString(R.string.export_go_to_true_phone) + "(%s)(%s)", exportEvent.num, PullUtils.getSize(exportEvent.size)));
            mSize = exportEvent.size;
        } else {
            mUpload.setText(mContext.getString(R.string.export_go_to_true_phone));
            mSize = 0;
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops events from reaching a view that is off screen;
        // reattaching registers it again.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * 元素选择适配器
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the layout's tabs. It must not exceed the two fragments in
            // mFragmentList, or getItem reads past the end of the list.
            return mTabLayout.getTabCount();
        }


    }
}
