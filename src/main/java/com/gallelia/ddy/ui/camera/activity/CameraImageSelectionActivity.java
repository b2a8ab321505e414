/*
 * Shows a four-column grid of local photos, plus videos unless system mode is on, and lets the
 * user select one item. On confirm in system mode, it tries to read a QR code from the chosen
 * image and sends the text to the presenter, pushing the file instead if no code is found. Outside
 * system mode it pushes the file directly. In both cases it then returns the order through
 * OrderManager and finishes. Tapping the folder name opens CameraFileSelectionActivity, and the
 * returned folder replaces the grid with that folder's files. The close button and the back key
 * both send a camera-cancel command, return the order and finish.
 */
package com.gallelia.ddy.ui.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.camera.adapter.CameraImageAdapter;
import com.gallelia.ddy.ui.camera.bean.CameraImageBean;
import com.gallelia.ddy.ui.camera.presenter.CameraImageSelectionPresenter;
import com.gallelia.ddy.ui.camera.util.CameraUtil;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraImageSelectionActivity extends LocalActivity implements View.OnClickListener {

    private static final String TAG = "pushPhoto";
    private ImageView mClose;
    private TextView mFileName, mConfirm;
    private RecyclerView mRecyclerView;

    private CameraImageAdapter mAdapter;
    private List<CameraImageBean> mList = new ArrayList<>();
    private String mSelectionFile;
    private MWYSdkBean mwySdkBean;
    private CameraImageSelectionPresenter presenter;
    private static final String SDKBEAN = "sdkbean";
    private static final String IS_SYS = "is_sys";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private boolean isSys;
    /**
     * Read from the intent only when isSys is true; otherwise these stay at 720×1280.
     */
    private int mWidth = 720, mHeight = 1280;
    private static final String PATH = File.separator + "sdcard" + File.separator;

    private String mPath = PATH;

    /**
     * Started without a request code; the outcome goes to the presenter and OrderManager rather
     * than back to the caller.
     */
    public static void startActivity(Context context, MWYSdkBean mwySdkBean, int w, int h, boolean isSys) {
        Intent intent = new Intent(context, CameraImageSelectionActivity.class);
        intent.putExtra(SDKBEAN, mwySdkBean);
        intent.putExtra(WIDTH, w);
        intent.putExtra(HEIGHT, h);
        intent.putExtra(IS_SYS, isSys);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_image_selection);
        initView();
        initListener();

        //扫描文件
        mList.addAll(CameraUtil.getAllLocalPhotos(this));
        if (!isSys) {
            mList.addAll(CameraUtil.getAllLocalVideos(this));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the grid with the direct files of one folder, without recursion. Images are marked
     * type 1 and videos type 2, and videos are left out in system mode.
     */
    private void getImg(String file) {
        mList.clear();
        mFileName.setText(file);
        List<File> files = FileUtils.listFilesInDir(file);
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                if (CameraUtil.isImg(files.get(i))) {
                    CameraImageBean bean = new CameraImageBean();
                    bean.setName(files.get(i).getPath());
                    bean.setType(1);
                    mList.add(bean);
                } else {
                    if (!isSys) {
                        if (CameraUtil.isVideo(files.get(i))) {
                            CameraImageBean bean = new CameraImageBean();
                            bean.setName(files.get(i).getPath());
                            bean.setType(2);
                            mList.add(bean);
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        mClose = (ImageView) findViewById(R.id.scan_img_close);
        mFileName = (TextView) findViewById(R.id.scan_img_file_name);
        mConfirm = (TextView) findViewById(R.id.scan_img_confirm);
        mRecyclerView = (RecyclerView) findViewById(R.id.scan_img_rv);
        mAdapter = new CameraImageAdapter(mList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.setAdapter(mAdapter);
        presenter = new CameraImageSelectionPresenter();
        Intent intent = getIntent();
        mwySdkBean = intent.getParcelableExtra(SDKBEAN);
        isSys = intent.getBooleanExtra(IS_SYS, false);
        if (isSys) {
            mWidth = intent.getIntExtra(WIDTH, 720);
            mHeight = intent.getIntExtra(HEIGHT, 1280);
        }
    }

    private void initListener() {
        mClose.setOnClickListener(this);
        mFileName.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every flag is cleared, then only the tapped item is marked and
                // its path is kept in mSelectionFile.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelected(false);
                }
                mList.get(position).setSelected(true);
                mSelectionFile = mList.get(position).getName();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan_img_close) {
            UmengStatisticalManager.onEvent(this, "K50014");
            back();
        } else if (id == R.id.scan_img_confirm) {
            UmengStatisticalManager.onEvent(this, "K50013");
            // Confirming with nothing selected only shows a toast and keeps the screen open.
            if (StringUtils.isEmpty(mSelectionFile)) {
                ToastUtils.showLong("请选择文件");
                return;
            }
            if (isSys) {
                // The selected path is decoded as a bitmap. A decoded QR text goes to
                // presenter.qrcode, and a failure falls back to the same pushFile call used
                // outside system mode.
                CodeUtils.analyzeBitmap(mSelectionFile, new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        LogUtils.iTag(TAG, "get" + result);
                        presenter.qrcode(result);
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        LogUtils.iTag(TAG, "getCodefail");
                        presenter.pushFile(LoginManager.getInstance().getUCID(), mSelectionFile, mwySdkBean.OrderId);
                    }
                });
            } else {
                presenter.pushFile(LoginManager.getInstance().getUCID(), mSelectionFile, mwySdkBean.OrderId);
            }
            // The order is returned before the screen closes; this step is skipped when no
            // MWYSdkBean was passed.
            if (mwySdkBean != null) {
                OrderManager.getInstance().backOrder(getBaseContext(), mwySdkBean);
            }
            finish();

        } else if (id == R.id.scan_img_file_name) {
            CameraFileSelectionActivity.startActivityForResult(this, isSys);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful folder pick is handled. A cancelled picker leaves the grid as it was.
        if (requestCode == CameraFileSelectionActivity.RESULT_CODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            getImg(bundle.getString(CameraFileSelectionActivity.RESULT_PATH));
        }
    }

    /**
     * Sends the cancel command for the current orders. Its result only logs or shows a toast, and
     * the order return and finish run immediately without waiting for it.
     */
    private void back() {
        LogUtils.iTag(TAG + "back");
        DdyDeviceCommandHelper.getInstance().cameraCancel(OrderManager.getInstance().orderInfos, new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String s) {
                LogUtils.iTag(TAG, "broadcastSuccess");
            }

            @Override
            public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {
                ToastUtils.showLong("发送图片失败" + s);
            }
        });
        if (mwySdkBean != null) {
            OrderManager.getInstance().backOrder(getBaseContext(), mwySdkBean);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the back key through back() so it also cancels the camera command. Returning true
        // consumes the key, so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
