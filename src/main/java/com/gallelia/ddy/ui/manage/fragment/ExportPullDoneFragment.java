/*
 * Shows what has been downloaded to the local save directory, newest first. APKs that can be
 * parsed become app rows with a label, an icon and an installed flag, and all other files become
 * plain file rows. initView binds the adapter to mList, initData calls refresh to rebuild it from
 * disk, and the child-click listener acts on a row's buttons: delete, launch or install, or open.
 */
package com.gallelia.ddy.ui.manage.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.DownloadUtil;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.manage.adapter.ExportDoneAdapter;
import com.gallelia.ddy.ui.manage.bean.ExportPullInfo;
import com.gallelia.ddy.ui.manage.pull.PullUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ExportPullDoneFragment extends BasicFragment {

    private static final String TAG = "export_done";
    /**
     * The directory is resolved once, when the class loads, and the same path is used on every
     * refresh.
     */
    private static final String PATH = DownloadUtil.getDefaultSaveDir();
    private RecyclerView mRecyclerView;
    private ExportDoneAdapter mAdapter;
    private ArrayList<ExportPullInfo> mList = new ArrayList<>();
    private List<File> mFileList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_export_pull_done;
    }

    @Override
    protected void initData() {
        refresh();
    }

    public void refresh() {
        mList.clear();
        // Orders by last-modified time, newest first. For times 200 and 100 the difference is 100,
        // which is positive, so -1 puts the 200 file first. Only the sign of the long difference
        // is used, so it is never narrowed to an int.
        mFileList = FileUtils.listFilesInDir(new File(PATH), new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0)
                    return -1;
                else if (diff == 0)
                    return 0;
                else
                    return 1;
            }
        });
        LogUtils.iTag(TAG, "listSize" + mFileList.size());
        for (int i = 0; i < mFileList.size(); i++) {
            // Files ending in ".apk" that PullUtils cannot parse (null info) are left out
            // entirely, not shown as files. The suffix check is case-sensitive, so ".APK" files
            // become file rows.
            if (mFileList.get(i).getName().endsWith(".apk")) {
                ApplicationInfo info = PullUtils.getAPKPackageInfo(mActivity, mFileList.get(i).getPath());
                if (info != null) {
                    ExportPullInfo pullInfo = new ExportPullInfo();
                    pullInfo.setApp(true);
                    // The label and icon are read through the PackageManager from the parsed
                    // ApplicationInfo.
                    PackageManager pm = getActivity().getPackageManager();
                    pullInfo.setName(pm.getApplicationLabel(info).toString());
                    pullInfo.setIconDrawable(pm.getApplicationIcon(info));
                    pullInfo.setPath(mFileList.get(i).getPath());
                    // The installed flag is taken at refresh time; an install made later shows
                    // only after the next refresh.
                    pullInfo.setInstall(PullUtils.isAppInstalled(mActivity, info.packageName));
                    pullInfo.setPackageName(info.packageName);
                    pullInfo.setSize(FileUtils.getFileLength(mFileList.get(i).getPath()));
                    mList.add(pullInfo);
                }
            } else {
                ExportPullInfo pullInfo = new ExportPullInfo();
                pullInfo.setApp(false);
                pullInfo.setName(mFileList.get(i).getName());
                pullInfo.setPath(mFileList.get(i).getPath());
                pullInfo.setSize(FileUtils.getFileLength(mFileList.get(i).getPath()));
                mList.add(pullInfo);
            }
        }
        // When there are no rows, the list view is hidden instead of being redrawn empty.
        if (mList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The delete buttons on app rows and file rows share one branch.
                switch (view.getId()) {
                    case R.id.manage_done_app_del:
                    case R.id.manage_done_file_del:
                        // Deletes the file from disk, then drops only that row instead of listing
                        // the directory again.
                        FileUtils.delete(mList.get(position).getPath());
                        mList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.manage_done_app_open:
                        // Launches the app if it was recorded as installed; otherwise installs it
                        // from the downloaded APK path.
                        if (mList.get(position).isInstall()) {
                            AppUtils.launchApp(mList.get(position).getPackageName());
                        } else {
                            AppUtils.installApp(mList.get(position).getPath());
                        }
                        break;
                    case R.id.manage_done_file_open:
                        PullUtils.openFile(getContext(), mList.get(position).getPath());
                        break;
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.export_done_rv);
        mAdapter = new ExportDoneAdapter(mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }


}
