/*
 * Screen where the user picks devices, shown as expandable groups, to receive a batch install of
 * the APK passed in through the launch intent. initData reads that APK and asks the presenter for
 * all devices, which reach the list through setDevicesData. Tapping next collects the checked
 * devices from DevicesEListViewAdapter, shows a loading dialog and hands them with the APK to the
 * presenter. The result callbacks close that dialog; success also posts
 * ManageEvent.BatchInstallCommitSuccess on the default EventBus before finishing.
 */
package com.gallelia.ddy.ui.manage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.manage.adapter.DevicesEListViewAdapter;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.manage.contract.BatchInstallApkContract;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.manage.presenter.SelectDevicesPresenter;
import com.gallelia.ddy.ui.my.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择批量安装的设备
 */
public class SelectDevicesActivity extends BaseActivity implements BatchInstallApkContract.SelectDevices.IView, View.OnClickListener
{
    /**
     * Intent key under which toSelectDevicesActivity stores the UploadApkInfo and initData reads
     * it back; both sides must use this same key.
     */
    private static final String       INTENT_EXTRA_APK_INFO = "apkinfo";

    private BatchInstallApkContract.SelectDevices.IPresenter presenter;

    private ImageView                                        ivBack;
    private TextView                                         tvNext;

    private ExpandableListView                               elvDevices;

    private DevicesEListViewAdapter                          eListViewAdpter;

    private UploadApkInfo                                    uploadApkInfo;

    /**
     * Static entry point; the APK info travels as a Parcelable extra, which is what
     * getParcelableExtra in initData expects.
     */
    public static void toSelectDevicesActivity(Context context, UploadApkInfo apkInfo)
    {
        Intent intent = new Intent(context, SelectDevicesActivity.class);
        intent.putExtra(INTENT_EXTRA_APK_INFO, apkInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_install_select_devices);
    }

    @Override
    public void initView()
    {
        ivBack = findViewById(R.id.activity_select_devices_back);
        tvNext = findViewById(R.id.activity_select_devices_next);
        
        elvDevices = findViewById(R.id.activity_select_devices_expand);
        // The adapter starts with an empty group list, so the list shows nothing until
        // setDevicesData supplies groups.
        eListViewAdpter = new DevicesEListViewAdapter(SelectDevicesActivity.this);
        elvDevices.setAdapter(eListViewAdpter);
        elvDevices.setGroupIndicator(null);
    }

    @Override
    public void initData()
    {
        uploadApkInfo = getIntent().getParcelableExtra(INTENT_EXTRA_APK_INFO);

        // initData needs initView to have run first, because the presenter's results are written
        // into eListViewAdpter.
        presenter = new SelectDevicesPresenter(this);

        presenter.getAllDevices();
    }

    @Override
    public void initListener()
    {
        ivBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == ivBack.getId())
        {
            finish();
        }
        else if (view.getId() == tvNext.getId())
        {
            ArrayList<OrderInfoRespone> selectedDevices = eListViewAdpter.getChooseDevices();

            // An empty selection stops here with a toast, so the presenter never receives an empty
            // device list.
            if (selectedDevices.isEmpty())
            {
                ToastUtils.showLong(getString(R.string.error_no_select_devices));
            }
            else
            {
                // The dialog stays up until showError or installCommandSuccess dismisses it.
                CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));

                presenter.commitBatchInstall(selectedDevices, uploadApkInfo);
            }
        }
    }

    @Override
    public void showError(int msgId, boolean bGoBack)
    {
        // Posted to the UI thread so the presenter may report from a worker thread; when bGoBack
        // is true the screen also closes after the toast.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CommSmallLoadingDialog.dismissDialog();

                ToastUtils.showLong(getString(msgId));

                if (bGoBack)
                {
                    finish();
                }
            }
        });
    }

    @Override
    public void setDevicesData(List<OrderGroupRespone> listGroup)
    {
        // The adapter turns a null list into an empty one, and the null check below then skips
        // expanding.
        eListViewAdpter.setNewData(listGroup);

        // 设置组分类默认展开
        if (listGroup != null)
        {
            // Expands groups by index, so group i here is the adapter's group i.
            for (int i = 0; i < listGroup.size(); i++)
            {
                elvDevices.expandGroup(i);
            }
        }
    }

    @Override
    public void installCommandSuccess()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CommSmallLoadingDialog.dismissDialog();

                ToastUtils.showLong(getString(R.string.success_batch_install));

                // Subscribers on the default EventBus learn that the batch install was committed
                // before this screen closes.
                EventBus.getDefault().post(new ManageEvent.BatchInstallCommitSuccess());

                finish();
            }
        });
    }
}
