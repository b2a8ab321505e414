/*
 * Scans /sdcard/ on a background thread for folders that hold images, and videos too unless system
 * mode is on. It lists one row per folder with a preview file, and returns the chosen folder path
 * to the caller. The caller starts it through startActivityForResult, which passes the isSys flag
 * and uses RESULT_CODE as the request code. initView reads that flag and creates the adapter
 * before the scan thread starts. Scan results are collected in a local list and only added to
 * mList on the UI thread, so the adapter's data changes only on the main thread.
 */
package com.gallelia.ddy.ui.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.camera.adapter.CameraFileAdapter;
import com.gallelia.ddy.ui.camera.bean.CameraFileBean;
import com.gallelia.ddy.ui.camera.util.CameraUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraFileSelectionActivity extends LocalActivity implements View.OnClickListener {

    public static final String RESULT_PATH = "path";
    /**
     * Used as the request code for startActivityForResult; CameraImageSelectionActivity checks for
     * it in onActivityResult.
     */
    public static final int RESULT_CODE = 101;
    private static final String IS_SYS_FILE = "is_sys_file";
    private ImageView mClose;
    private RecyclerView mRecyclerView;

    private List<CameraFileBean> mList = new ArrayList<>();
    private CameraFileAdapter mAdapter;
    private boolean isSys = false;

    /**
     * Passing true limits the scan to images.
     */
    public static void startActivityForResult(Activity activity, boolean isSys) {
        Intent intent = new Intent(activity, CameraFileSelectionActivity.class);
        intent.putExtra(IS_SYS_FILE, isSys);
        activity.startActivityForResult(intent, RESULT_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_file_selection);
        // Must run before the scan starts, because it sets isSys, which the scan reads, and
        // mAdapter, which the UI callback notifies.
        initView();
        initListener();

        //扫描文件，在子线程中进行，完成后回到主线程放入列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CameraFileBean> found = new ArrayList<>();
                // The scan starts from a fixed root path and walks every subfolder below it.
                getImgdir("/sdcard/", found);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results are appended, not replacing existing rows, and the whole list is
                        // refreshed at once.
                        mList.addAll(found);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void initListener() {
        mClose.setOnClickListener(this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The name field holds the folder path (it is set from filePath in getImgdir), so
                // the caller receives a directory rather than a single file.
                intent.putExtra(RESULT_PATH, mList.get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Recursive depth-first scan that adds at least one entry per folder to found. The first
     * qualifying file becomes the folder's preview (src). Subfolders are scanned even after their
     * parent has matched. Any exception ends the scan of that folder and is logged.
     */
    private void getImgdir(String filePath, List<CameraFileBean> found) {
        // Adds at most one entry per folder, because isFinsd stops further matches once a preview
        // has been recorded. Subfolders are still visited after that.
        try {
            // Skips any directory named "Android" at any depth, together with everything beneath
            // it.
            if (new File(filePath).getName().equals("Android")) {
                return;
            }
            List<File> listFile = FileUtils.listFilesInDir(filePath);
            boolean isFinsd = false;
            for (int i = 0; i < listFile.size(); ++i) {
                if (FileUtils.isDir(listFile.get(i))) {
                    // Recursion runs in listing order, so entries for a subfolder can come before
                    // the entry for its parent folder.
                    getImgdir(listFile.get(i).getPath(), found);
                } else {
                    if (!isFinsd) {
                        // Image files are always accepted. Video files are skipped in system mode
                        // and accepted otherwise. Any other file type is ignored.
                        if (CameraUtil.isImg(listFile.get(i)) || CameraUtil.isVideo(listFile.get(i))) {
                            if (!CameraUtil.isImg(listFile.get(i))) {
                                if (isSys || !CameraUtil.isVideo(listFile.get(i))){
                                    continue;
                                }
                            }

                            CameraFileBean cameraFileBean = new CameraFileBean();
                            cameraFileBean.setName(filePath);
                            cameraFileBean.setSrc(listFile.get(i).getPath());
                            found.add(cameraFileBean);
                            isFinsd = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Entries already added to found are kept. Any files or subfolders of this folder not
            // yet reached are left out.
            LogUtils.iTag("imgdir", e.toString());
        }
    }

    private void initView() {
        isSys = getIntent().getBooleanExtra(IS_SYS_FILE, false);
        mClose = (ImageView) findViewById(R.id.scan_file_close);
        mRecyclerView = (RecyclerView) findViewById(R.id.scan_file_rv);
        mAdapter = new CameraFileAdapter(mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan_file_close) {
            finish();
        }
    }
}
