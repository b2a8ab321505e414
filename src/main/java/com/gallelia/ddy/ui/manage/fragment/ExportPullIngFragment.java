/*
 * Shows the pulls still in progress as a list and keeps it in step with PullFileManager. refresh
 * copies the manager's entries into mList. An entry whose path has no slash is marked as an app
 * and takes its name, icon and package name from the first PullAppManager entry with that package
 * name; any other entry is named after its last path segment. The progress callback set in
 * initListener updates or removes the matching entry and posts adapter refreshes. A row's
 * manage_btn pauses that pull, lowers today's total in TodaySizeManager and deletes the partial
 * file three seconds later.
 */
package com.gallelia.ddy.ui.manage.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.DownloadUtil;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.manage.adapter.ExportIngAdapter;
import com.gallelia.ddy.ui.manage.bean.ExportPullInfo;
import com.gallelia.ddy.ui.manage.pull.PullAppManager;
import com.gallelia.ddy.ui.manage.pull.PullFileManager;
import com.gallelia.ddy.ui.manage.pull.TodaySizeManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ExportPullIngFragment extends BasicFragment {

    private RecyclerView mRecyclerView;
    /**
     * Also the adapter's backing list, so a change here shows on screen only after
     * notifyDataSetChanged.
     */
    private ArrayList<ExportPullInfo> mList = new ArrayList<>();
    private ExportIngAdapter mAdapter;
    /**
     * Index of the entry the last progress callback matched, kept so repeated callbacks for the
     * same path skip the search.
     */
    private int mPosition = 0;
    private static final String TAG = "export_ing";
    /**
     * Download directory; the manage button appends a package name plus ".apk", or the entry's
     * name, to build the file to delete.
     */
    private static final String PATH = DownloadUtil.getDefaultSaveDir();

    @Override
    protected void initData() {
        refresh();
    }

    /**
     * Needs mRecyclerView and mAdapter, which initView sets.
     */
    public void refresh() {
        mList.clear();
        mList.addAll(PullFileManager.getInstance().getList());
        for (int i = 0; i < mList.size(); i++) {
            // A path without a slash is treated as a package name; the app list is searched for
            // the matching app.
            if (!mList.get(i).getPath().contains("/")) {
                mList.get(i).setApp(true);
                // If no app matches, the entry's name, icon and package name stay as they were.
                for (int j = 0; j < PullAppManager.getInstance().getList().size(); j++) {
                    if (PullAppManager.getInstance().getList().get(j).packageName
                            .equals(mList.get(i).getPath())) {
                        mList.get(i).setName(PullAppManager.getInstance().getList().get(j).name);
                        mList.get(i).setIcon(PullAppManager.getInstance().getList().get(j).icon);
                        mList.get(i).setPackageName(PullAppManager.getInstance().getList().get(j).packageName);
                        break;
                    }
                }
            } else {
                mList.get(i).setApp(false);
                String path = mList.get(i).getPath();
                // For example, "/a/b/c.zip" gives "c.zip"; a slash is present on this branch, so
                // lastIndexOf never returns -1 here.
                mList.get(i).setName(path.substring(path.lastIndexOf("/") + 1));
            }
        }
        // An empty list hides the RecyclerView instead of showing empty rows.
        if (mList.size() != 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {
        PullFileManager.getInstance().setCallBack(new PullFileManager.PullCallBack() {
            @Override
            public void callBack(String path, int progress, long speed) {
                // Callbacks are dropped while the list is empty.
                if (mList.size() > 0) {
                    // The list may have shrunk since the last callback
                    if (mPosition >= mList.size()) {
                        mPosition = 0;
                    }
                    // Searches only when the cached index no longer points at this path; the first
                    // matching entry wins.
                    if (!mList.get(mPosition).getPath().equals(path)) {
                        for (int j = 0; j < mList.size(); j++) {
                            if (mList.get(j).getPath().equals(path)) {
                                mPosition = j;
                                break;
                            }
                        }
                    }
                    // Progress 100 means finished, so the entry is removed instead of updated.
                    if (progress != 100) {
                        mList.get(mPosition).setProgress(progress);
                        // Speed is stored only when it is above 0 and below 10,485,760 (10 × 1024
                        // × 1024); otherwise the last stored speed stays.
                        if (speed > 0 && speed < 1024 * 1024 * 10) {
                            mList.get(mPosition).setSpeed(speed);
                        }
                    } else {
                        mList.remove(mPosition);
                        if (mList.size() == 0) {
                            // UI changes are posted through mRecyclerView so they run on its UI
                            // thread, whatever thread delivers the callback.
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.manage_btn) {
                    String filePath;
                    String path;
                    if (mList.get(position).isApp()) {
                        path = mList.get(position).getPackageName();
                        // Apps are saved as "<package>.apk" under PATH; files are saved under
                        // their last path segment.
                        filePath = PATH + path + ".apk";
                    } else {
                        path = mList.get(position).getPath();
                        filePath = PATH + mList.get(position).getName();
                    }
                    // Files are paused by path and apps by package name; the flag tells the
                    // manager which kind it is.
                    PullFileManager.getInstance().pause(path, mList.get(position).isApp());
                    // Today's total drops by the entry's size and is clamped at zero. For example,
                    // a total of 500 and a size of 800 give 0.
                    long toadySize = TodaySizeManager.getToday() - mList.get(position).getSize();
                    TodaySizeManager.setToday(toadySize <= 0 ? 0 : toadySize);
                    final Timer timer = new Timer();
                    // The delete runs 3000 ms later on the Timer's own thread, and the Timer
                    // cancels itself after that single run.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            FileUtils.delete(filePath);
                            LogUtils.iTag(TAG, "delete|" + filePath);
                            timer.cancel();
                        }
                    }, 3000);
                    // The row is removed at once, before the delayed delete runs.
                    mList.remove(position);
                    if (mList.size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.export_ing_rv);
        mAdapter = new ExportIngAdapter(mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_export_pull_ing;
    }

}
