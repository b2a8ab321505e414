/*
 * Browses folders under external storage and lets the user tick image or video files (png, jpg,
 * gif, mp4, avi), returning their paths to the caller. Entry goes through
 * toChoseFileActivityForResult, which asks for storage write permission and then starts this
 * screen for a result, passing the single-choice flag and a size limit as extras. initFileListData
 * refills fileDataList for one folder, and onItemClick either navigates or toggles a path in
 * selectedFileList. The upload label returns the selection as a string list under EXTRA_FILELIST
 * with RESULT_OK.
 */
package com.gallelia.ddy.ui.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.PermissionTool;
import com.gallelia.ddy.ui.live.listview.FileListAdapter;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 选择上传文件
 */
public class ChoseFileActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private ImageView ivBack;
    private TextView pathView, uploadFile;
    private RecyclerView fileRecyclerView;
    private FileListAdapter mFileAdapter;
    /**
     * Set at construction and again in initData; it is the starting folder.
     */
    private String mRootDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * Folder currently listed; a click on the parent entry resolves its parent from this path.
     */
    private String mTempCurrentPath;
    //选中文件总大小上限，不大于0时不限制
    private long limitSize;
    /**
     * When true, ticking a file clears earlier picks so that at most one path stays selected.
     */
    private boolean isSingle;
    public static final String EXTRA_FILELIST = "selectedFileList";//选择的文件路径列表
    /**
     * Paths of ticked files in tick order; passed to the adapter and returned as the result.
     */
    private ArrayList<String> selectedFileList = new ArrayList<>();
    /**
     * Entries of the current folder as paths, plus the parent-entry string at index 0 when below
     * the storage root.
     */
    private ArrayList<String> fileDataList = new ArrayList<>();

    public static void toChoseFileActivityForResult(Activity activity, final int requestCode, final boolean isSingle, final long limitSize) {
        // If permission is refused, onNo does nothing and the screen never opens, so the caller
        // gets no result.
        PermissionTool.requestSDWritePermission(activity, new PermissionTool.PermissionResult() {
            @Override
            public void onOk() {
                activity.startActivityForResult(getStartIntent(activity, isSingle, limitSize), requestCode);

            }

            @Override
            public void onNo() {
            }
        });
    }

    private static Intent getStartIntent(Context context, boolean isSingle, long limitSize) {
        Intent intent = new Intent(context, ChoseFileActivity.class);
        intent.putExtra("isSingle", isSingle);
        intent.putExtra("limitSize", limitSize);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_file);
    }

    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.activity_manager_upload_apk_back);
        pathView = (TextView) findViewById(R.id.pathView);
        fileRecyclerView = (RecyclerView) findViewById(R.id.fileRecyclerView);
        uploadFile = (TextView) findViewById(R.id.uploadFile);
    }

    @Override
    public void initData() {
        // Missing extras default to multi-select and no size limit.
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        limitSize = getIntent().getLongExtra("limitSize", 0);
        mFileAdapter = new FileListAdapter(fileDataList, selectedFileList);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFileAdapter.bindToRecyclerView(fileRecyclerView);
        mRootDir = Environment.getExternalStorageDirectory().getPath();
        initFileListData(mRootDir);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        uploadFile.setOnClickListener(this);
        mFileAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (ivBack.getId() == view.getId()) {
            this.finish();
        } else if (uploadFile.getId() == view.getId()) {
            if (selectedFileList.isEmpty()) {
                ToastUtils.showLong("请先选择上传的文件");
                return;
            }
            // Sums FileUtils.getFileLength values, the same unit the label divides by 1024 twice
            // for MB; with a limit of 10,485,760 and files of 6,000,000 and 5,000,000 the total is
            // 11,000,000, so the upload is refused.
            if (limitSize > 0) {
                long filesSize = 0;
                for (String s : selectedFileList) {
                    filesSize+= FileUtils.getFileLength(s);
                }
                if (filesSize>limitSize){
                    ToastUtils.showLong(R.string.report_error_file_big);
                    return;
                }
            }
            Bundle mBundle = new Bundle();
            mBundle.putStringArrayList(EXTRA_FILELIST, selectedFileList);
            Intent mIntent = new Intent();
            mIntent.putExtras(mBundle);
            // The paths travel in a Bundle added as extras, so the caller reads them by
            // EXTRA_FILELIST.
            this.setResult(Activity.RESULT_OK, mIntent);
            this.finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String fileName = (String) adapter.getItem(position);
        // The parent entry is recognised by its text, which no real file path matches.
        if (TextUtils.equals(fileName, "返回上一级目录")) {
            initFileListData(FileUtils.getFileByPath(mTempCurrentPath).getParent());
        } else if (FileUtils.isDir(fileName)) {
            initFileListData(fileName);
        } else {
            // The row's checkbox is toggled here by hand; if the row has none, the selection stays
            // unchanged but the list still refreshes.
            CheckBox itemCheck = view.findViewById(R.id.itemCheck);
            if (itemCheck != null) {
                itemCheck.toggle();
                if (itemCheck.isChecked()) {
                    if (isSingle) {
                        selectedFileList.clear();
                    }
                    // Keeps the list free of duplicate paths.
                    if (!selectedFileList.contains(fileName)) {
                        selectedFileList.add(fileName);
                    }
                } else {
                    selectedFileList.remove(fileName);
                }
                if (!selectedFileList.isEmpty()) {
                    long size = 0;
                    for (String s : selectedFileList) {
                        size += FileUtils.getFileLength(s);
                    }
                    // For two files totalling 1,572,864 the label shows a count of 2 and 1.50MB;
                    // the pattern adds grouping commas from 1,000 MB up.
                    DecimalFormat df = new DecimalFormat("###,###,##0.00");
                    uploadFile.setText(String.format("上传(%s)(%sMB)", selectedFileList.size(), df.format(size / 1024f / 1024f)));
                } else {
                    uploadFile.setText("上传");
                }
            }
            // Redraws the rows so the checkboxes match the selection, including a pick cleared in
            // single mode.
            adapter.notifyDataSetChanged();
        }
    }

    private void initFileListData(final String path) {
        // The path is recorded first so a later parent-entry click knows where the listing is.
        mTempCurrentPath = path;
        pathView.setText(path);
        File[] files = getFilesFromDir(path, new FileFilter() {
            @Override
            public boolean accept(File file) {

                String tmpName = file.getName().toLowerCase();
                // Names starting with a dot are dropped, and folders always pass so navigation
                // stays possible; extension checks ignore case, so "Clip.MP4" is kept.
                return !tmpName.startsWith(".") && (file.isDirectory() || tmpName.endsWith(".png") || tmpName.endsWith(".jpg")
                        || tmpName.endsWith(".gif") || tmpName.endsWith(".mp4") || tmpName.endsWith(".avi"));
            }
        });
        fileDataList.clear();
        // files is null when the path is not a directory or listing fails, leaving the list empty.
        if (files != null) {
            for (File file : files) {
                fileDataList.add(file.getPath());
            }
        }
        // Folders sort before files; Collections.sort is stable, so within each group the order
        // from listFiles is kept.
        Collections.sort(fileDataList, new Comparator<String>() {
            @Override
            public int compare(String fileName1, String fileName2) {
                int diffNum1 = FileUtils.isDir(fileName1) ? 2 : 1;
                int diffNum2 = FileUtils.isDir(fileName2) ? 2 : 1;
                if (diffNum1 > diffNum2) return -1;
                else if (diffNum1 < diffNum2) return 1;
                return 0;
            }
        });
        // The parent entry is inserted after sorting so it stays on top, and it is left out at the
        // storage root.
        if (!TextUtils.equals(path, Environment.getExternalStorageDirectory().getPath()))
            fileDataList.add(0, "返回上一级目录");
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null when dir is not a directory; otherwise it returns listFiles, applying the
     * filter when one is given.
     */
    public static File[] getFilesFromDir(String dir, FileFilter filter) {
        File directory = new File(dir);
        if (directory.isDirectory()) {
            if (filter != null) {
                return directory.listFiles(filter);
            } else {
                return directory.listFiles();
            }
        }

        return null;
    }


}
