/*
 * Browses the cloud device's file tree, starting at /sdcard, and lets the user pick files from any
 * folder for export. toFile lists one folder asynchronously and sortFile puts directories before
 * files. sortFile also re-ticks rows whose paths are already selected. The selection lives in
 * mPullFileList, keyed by filePath, so it survives moving between folders, and each toggle posts a
 * FILE-type ExportEvent with its size and total. doUp hands the selection to PullFileManager and
 * clears it.
 */
package com.gallelia.ddy.ui.manage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.bean.FileProps;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.manage.adapter.ExportFileAdapter;
import com.gallelia.ddy.ui.manage.bean.ExportFileInfo;
import com.gallelia.ddy.ui.manage.bean.ExportPullInfo;
import com.gallelia.ddy.ui.manage.pull.PullFileManager;
import com.gallelia.ddy.ui.my.event.MyEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ExportFileFragment extends BasicFragment {

    private static final String TAG = "export_file";
    /**
     * This is the root folder. It gets no back row, and backing out trims the last path segment
     * from the text shown in mFileTv.
     */
    private static final String PATH = "/sdcard";
    private RecyclerView mRecyclerView;
    private TextView mFileTv;
    private ExportFileAdapter mAdapter;
    /**
     * mList backs the adapter. mDirList and mFileList are scratch lists for sortFile.
     * mPullFileList is the selection across all folders.
     */
    private ArrayList<ExportFileInfo> mList = new ArrayList<>();
    private ArrayList<ExportFileInfo> mDirList = new ArrayList<>();
    private ArrayList<ExportFileInfo> mFileList = new ArrayList<>();
    private ArrayList<ExportFileInfo> mPullFileList = new ArrayList<>();
    /**
     * Sum of the sizes of the files in mPullFileList.
     */
    private long mTotal = 0;
    /**
     * Counts listings; only the latest one may fill the list.
     */
    private int mListRequest = 0;

    @Override
    protected int getLayout() {
        return R.layout.fragment_export;
    }

    @Override
    protected void initData() {
        toFile(PATH);
    }

    public void refresh(){
        // Drops the whole selection before going back to the root listing.
        mPullFileList.clear();
        mTotal = 0;
        toFile(PATH);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a click on a position that no longer exists, because toFile clears mList
                // before the new listing arrives.
                if (mList.size() > position) {
                    if (mList.get(position).isBack) {
                        // The parent path is taken from the label, which toFile set to the current
                        // folder. For example, "/sdcard/Download" becomes "/sdcard".
                        String path = mFileTv.getText().toString();
                        toFile(path.substring(0, path.lastIndexOf("/")));
                    } else if (mList.get(position).isDirectory) {
                        toFile(mList.get(position).filePath);
                    } else {
                        boolean wasChecked = mList.get(position).isCheck;
                        mList.get(position).isCheck = !wasChecked;
                        if (wasChecked) {
                            // Removes every selection entry whose path matches the clicked file.
                            for (int i = 0; i < mPullFileList.size(); i++) {
                                if (mPullFileList.get(i).filePath.equals(mList.get(position).filePath)) {
                                    mPullFileList.remove(i);
                                }
                            }
                            mTotal -= mList.get(position).size;
                        } else {
                            // Adds the file only if its path is not already in the selection, so
                            // one path is never listed twice.
                            boolean isadd = false;
                            for (int i = 0; i < mPullFileList.size(); i++) {
                                if (mPullFileList.get(i).filePath.equals(mList.get(position).filePath)) {
                                    isadd = true;
                                }
                            }
                            if (!isadd)
                                mPullFileList.add(mList.get(position));
                            mTotal += mList.get(position).size;
                        }
                        // The count comes from mPullFileList, not from visible check marks.
                        EventBus.getDefault().post(new MyEvent.ExportEvent(mPullFileList.size(), mTotal, MyEvent.ExportEvent.FILE));
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Splits mList into directories and files, keeping the listing order within each group, and
     * rebuilds it with directories first. The back row is built as a directory and is added first,
     * so it stays at the top.
     */
    private void sortFile() {
        mDirList.clear();
        mFileList.clear();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isDirectory) {
                mDirList.add(mList.get(i));
            } else {
                mFileList.add(mList.get(i));
            }
        }

        // Each listing creates new row objects, so ticks are restored by matching paths against
        // the selection. This keeps a file picked earlier ticked when its folder is opened again.
        for (int i = 0; i < mPullFileList.size(); i++) {
            for (int j = 0; j < mFileList.size(); j++) {
                if (mPullFileList.get(i).filePath.equals(mFileList.get(j).filePath)) {
                    mFileList.get(j).isCheck = true;
                }
            }
        }
        mList.clear();
        mList.addAll(mDirList);
        mList.addAll(mFileList);
        mAdapter.notifyDataSetChanged();
    }

    private void toFile(String path) {
        // The list is cleared and the path shown before the asynchronous listing returns. On
        // failure, only the "return" row (or nothing, at the root) remains and is shown.
        final int request = ++mListRequest;
        this.mList.clear();
        mFileTv.setText(path);
        if (!PATH.equals(path)) {
            // The back row uses a resource label, size 0, the directory flag and an empty path.
            ExportFileInfo back = new ExportFileInfo(getString(R.string.manage_file_return_prev), 0, true,"");
            back.isBack = true;
            mList.add(back);
        }
        DdyDeviceCommandHelper.getInstance().listFiles(OrderManager.getInstance().orderInfos, path, false, new DdyDeviceCommandContract.Callback<FileProps>() {
            @Override
            public void success(FileProps data) {
                // If the user opens folder A and then folder B, the requests are numbered 1 and 2.
                // When A's reply arrives late, 1 differs from 2, so it returns here without
                // touching B's rows.
                if (request != mListRequest) {
                    return;
                }
                for (int i = 0; i < data.childList.size(); i++) {
                    ExportFileInfo info = new ExportFileInfo(data.childList.get(i).name, data.childList.get(i).size, data.childList.get(i).isDirectory, data.childList.get(i).filePath);
                    // Only files are given the FILE type; directories keep the default type.
                    if (!info.isDirectory) {
                        info.type = ExportFileInfo.FILE;
                    }
                    mList.add(info);
                }
                sortFile();
            }

            @Override
            public void failuer(DdyDeviceErrorConstants errorConstants, String errorMessage) {
                LogUtils.iTag(TAG, errorMessage);
                // A failure on an outdated request leaves the view alone; on the current one it
                // shows the already-cleared list.
                if (request == mListRequest) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.export_file_rv);
        mFileTv = view.findViewById(R.id.export_file_tv);
        mAdapter = new ExportFileAdapter(mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }


    public void doUp(boolean isObs) {
        LogUtils.iTag(TAG, "up");
        // Does nothing, not even a toast, when no file is selected.
        if (mPullFileList.size() != 0) {
            ToastUtils.showLong("开始导出");
            ArrayList<ExportPullInfo> list = new ArrayList<>();
            // The entries are built from the selection before it is cleared, so the list given to
            // pull keeps the data.
            for (int i = 0; i < mPullFileList.size(); i++) {
                ExportPullInfo info = new ExportPullInfo();
                info.setSize(mPullFileList.get(i).size);
                info.setPath(mPullFileList.get(i).filePath);
                info.setObs(isObs);
                list.add(info);
            }
            mPullFileList.clear();
            // Only the rows on screen need their ticks cleared. Rows in other folders are rebuilt
            // on their next listing and re-ticked from the now-empty selection.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).isCheck = false;
            }
            mTotal = 0;
            mAdapter.notifyDataSetChanged();
            PullFileManager.getInstance();
            PullFileManager.pull(list);
        }
    }
}
