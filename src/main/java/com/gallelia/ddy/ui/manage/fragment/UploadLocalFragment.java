/*
 * A fragment with two tabs for choosing what to upload: an apps tab showing installed and
 * not-installed package entries in an expandable list that the host activity fills, and a files
 * tab that browses external storage and lets the user check individual files. Both upload buttons
 * turn the current selection into a list of UploadApkInfo and hand it to the host activity's
 * uploadFile. The file tab's path list and checked-path list are shared by reference with
 * FileListAdapter, so every change here is what the adapter draws. initListener relies on adapters
 * built in initView, and initData picks the starting tab from the activity intent.
 */
package com.gallelia.ddy.ui.manage.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.EncryptUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddyun.R;
import com.google.android.material.tabs.TabLayout;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.live.listview.FileListAdapter;
import com.gallelia.ddy.ui.manage.activity.UploadApkActivity;
import com.gallelia.ddy.ui.manage.adapter.ApksEListViewAdpter;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class UploadLocalFragment extends BasicFragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

    private ExpandableListView elvApks;
    private TextView tvCheckFilesSize;
    private TextView uploadFile;
    private TextView tvSearchNoData;
    private EditText etSearch;
    private ImageView ivSearchClear;
    private ApksEListViewAdpter apksEListViewAdpter;
    private TabLayout tabLayout;
    private TextView pathView;
    private RelativeLayout tabMenuApkLayout, tabMenuFileLayout;
    private RecyclerView fileRecyclerView;
    private FileListAdapter mFileAdapter;

    /**
     * Same instance the file adapter renders; it is only cleared and refilled, never reassigned,
     * and may hold the back-navigation sentinel at index 0.
     */
    private List<String> fileDataList = new ArrayList<>();
    /**
     * Directory currently listed; the back entry resolves its parent from this.
     */
    private String mTempCurrentPath;
    private String mRootDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * Checked file paths, shared with the adapter; it is not cleared when the user changes
     * directory, so selections from several folders accumulate.
     */
    private List<String> selectedFileList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.view_upload_local;
    }

    @Override
    protected void initView(View mRootView, Bundle savedInstanceState) {
        elvApks = (ExpandableListView) mRootView.findViewById(R.id.activity_manager_upload_apk_ex_list_view_apk_s);
        // Removes the default expand arrow; the groups are kept expanded anyway.
        elvApks.setGroupIndicator(null);
        tvCheckFilesSize = (TextView) mRootView.findViewById(R.id.activity_manager_upload_apk_btn_upload);
        uploadFile = mRootView.findViewById(R.id.uploadFile);
        tvSearchNoData = (TextView) mRootView.findViewById(R.id.no_data_manage_list);
        etSearch = (EditText) mRootView.findViewById(R.id.manage_list_search_text);
        ivSearchClear = (ImageView) mRootView.findViewById(R.id.icon_manage_list_search_clear);
        // Must run after elvApks and tvCheckFilesSize are assigned, because it attaches the
        // adapter to the list and its callback writes to the label.
        InitViewApkInfos();

        tabLayout = mRootView.findViewById(R.id.tabLayout);
        pathView = mRootView.findViewById(R.id.pathView);
        tabMenuApkLayout = mRootView.findViewById(R.id.tabMenuApkLayout);
        tabMenuFileLayout = mRootView.findViewById(R.id.tabMenuFileLayout);
        fileRecyclerView = mRootView.findViewById(R.id.fileRecyclerView);



        initTabLayout();
        // Passing both lists lets the adapter show check state for paths chosen earlier in other
        // directories.
        mFileAdapter = new FileListAdapter(fileDataList, selectedFileList);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFileAdapter.bindToRecyclerView(fileRecyclerView);
    }

    @Override
    protected void initListener() {
        uploadFile.setOnClickListener(this);
        tvCheckFilesSize.setOnClickListener(this);
        elvApks.setOnGroupClickListener(this);
        ivSearchClear.setOnClickListener(this);
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UmengStatisticalManager.onEvent(v.getContext(), "10042");
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s; both hold the same text here.
                String searchText = etSearch.getText().toString();
                if (TextUtils.isEmpty(searchText)) {
                    ivSearchClear.setVisibility(View.GONE);
                } else {
                    ivSearchClear.setVisibility(View.VISIBLE);
                }
                // searchItem returns whether anything matched, which decides between showing the
                // list and the empty-result view.
                if (apksEListViewAdpter.searchItem(searchText)) {
                    tvSearchNoData.setVisibility(View.GONE);
                    elvApks.setVisibility(View.VISIBLE);
                } else {
                    tvSearchNoData.setVisibility(View.VISIBLE);
                    elvApks.setVisibility(View.GONE);
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int selectedTabPosition = tab.getPosition();
                // Qualified call reaches the fragment's private onTabSelected, not this listener's
                // own method of the same name.
                UploadLocalFragment.this.onTabSelected(selectedTabPosition);
                if (selectedTabPosition == 0) {
                    UmengStatisticalManager.onEvent(getContext(), "10043");
                } else if (selectedTabPosition == 1) {
                    UmengStatisticalManager.onEvent(getContext(), "10044");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are plain path strings, plus the literal sentinel string that means go up
                // one level.
                String path = (String) adapter.getItem(position);
                if (TextUtils.equals(path, "返回上一级目录")) {
                    String parentPath = FileUtils.getFileByPath(mTempCurrentPath).getParent();
                    initFileListData(parentPath);
                    return;
                }
                // Directories navigate in place; only non-directory entries take part in
                // selection.
                if (FileUtils.isDir(path)) {
                    initFileListData(path);
                } else {
                    // 操作选择本地上传文件
                    CheckBox itemCheck = view.findViewById(R.id.itemCheck);
                    if (itemCheck != null) {
                        itemCheck.toggle();
                    } else {
                        return;
                    }
                    if (itemCheck.isChecked()) {
                        // The contains check keeps a path from being counted twice if the click
                        // and check state get out of step.
                        if (!selectedFileList.contains(path)) {
                            selectedFileList.add(path);
                        }
                    } else {
                        selectedFileList.remove(path);
                    }
                    if (!selectedFileList.isEmpty()) {
                        // The total is recomputed from disk over the whole selection on every
                        // click, so it also reflects files checked in other folders.
                        long len = 0;
                        for (String tmpPath : selectedFileList) {
                            if (!StringUtils.isEmpty(tmpPath)) {
                                len += FileUtils.getFileLength(tmpPath);
                            }
                        }
                        // Example: files of 1,572,864 and 524,288 bytes sum to 2,097,152, divided
                        // by 1024f twice gives 2.0, shown as "上传(2)(2.00MB)"; larger totals get
                        // thousands grouping such as 1,234.50.
                        DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");
                        uploadFile.setText(String.format("上传(%s)(%sMB)", selectedFileList.size(), decimalFormat.format((len / 1024f / 1024f))));
                    } else {
                        uploadFile.setText("上传");
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        initTabPosition();
    }

    @Override
    public void onClick(View v) {
        // Both upload buttons log the same analytics event id before checking connectivity, so an
        // offline click with nothing chosen shows the no-network toast, not the empty-selection
        // one.
        switch (v.getId()) {
            case R.id.uploadFile:
                UmengStatisticalManager.onEvent(getContext(), "10045");
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getResources().getString(R.string.no_net));
                    return;
                }
                if (selectedFileList.isEmpty()) {
                    ToastUtils.showShort("请先选择上传的文件");
                    return;
                }
                // Builds one entry per checked path, hashing each file's full contents for its MD5
                // before the list is handed over.
                List<UploadApkInfo> fileInfos = new ArrayList<>();
                for (String tmpPath : selectedFileList) {
                    UploadApkInfo uploadApkInfo = new UploadApkInfo();
                    uploadApkInfo.setName(FileUtils.getFileName(tmpPath));
                    uploadApkInfo.setFileName(uploadApkInfo.getName());
                    uploadApkInfo.setPath(tmpPath);
                    uploadApkInfo.setSize(FileUtils.getFileLength(tmpPath));
                    uploadApkInfo.setSsize(FileUtils.getSize(tmpPath));
                    uploadApkInfo.setMd5(EncryptUtils.encryptMD5File2String(tmpPath));
                    uploadApkInfo.setIconUrl("");
                    uploadApkInfo.setIcon(null);
                    // Every entry is marked checked, with the same fixed package name and type 2,
                    // since these paths carry no package data of their own.
                    uploadApkInfo.setCheck(true);
                    uploadApkInfo.setPackageName("com.zalrezo.file");
                    uploadApkInfo.setType(2);
                    fileInfos.add(uploadApkInfo);
                }
                getUploadActivity().uploadFile(fileInfos);
                break;
            case R.id.activity_manager_upload_apk_btn_upload:
                UmengStatisticalManager.onEvent(getContext(), "10045");
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getResources().getString(R.string.no_net));
                    return;
                }
                // The apps tab's selection lives in the adapter, not in selectedFileList.
                List<UploadApkInfo> apkInfos = apksEListViewAdpter.getChooseApkInfos();
                if (apkInfos.isEmpty()) {
                    ToastUtils.showShort("请先选择上传的应用");
                    return;
                }
                getUploadActivity().uploadFile(apkInfos);
                break;
            case R.id.icon_manage_list_search_clear:
                // Clearing the text fires afterTextChanged, which hides this icon and reruns the
                // search with an empty query.
                etSearch.setText("");
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so groups can't be collapsed and stay expanded as set
        // in InitViewApkInfos.
        return true;
    }

    /**
     * @Description: 初始化ExpandableListView的数据
     */
    private void InitViewApkInfos() {
        // 分组信息
        List<String> listDataHeader = new ArrayList<>();
        // Group index 0 is installed and 1 is not installed; addInstalledApkInfos and
        // addUnInstalledApkInfos rely on this order, and these strings must match the map keys
        // below.
        listDataHeader.add("已安装");
        listDataHeader.add("未安装");
        // 加载数据到ExpandableListView中
        LinkedHashMap<String, List<UploadApkInfo>> listDataChild = new LinkedHashMap<>();
        // 准备已安装的apk集合
        List<UploadApkInfo> installedApkInfoList = new ArrayList<>();
        // 准备未安装的apk集合
        List<UploadApkInfo> unInstalledApkInfoList = new ArrayList<>();
        listDataChild.put("已安装", installedApkInfoList);
        listDataChild.put("未安装", unInstalledApkInfoList);
        apksEListViewAdpter = new ApksEListViewAdpter(listDataHeader, listDataChild, getContext(),
                new ApksEListViewAdpter.Callback() {
                    @Override
                    public void upCheckFilesSize(String sSize) {
                        // The adapter reports a formatted size, or null, which resets the label to
                        // plain text.
                        if (sSize != null) {
                            tvCheckFilesSize.setText("上传" + sSize);
                        } else {
                            tvCheckFilesSize.setText("上传");
                        }
                    }

                    @Override
                    public boolean bCheckable(int state) {
                        // Whether an item may be checked is delegated to the host activity's
                        // permission check for that state.
                        return getUploadActivity().isCheckableUserPermission(state);
                    }
                });
        elvApks.setAdapter(apksEListViewAdpter);
        elvApks.expandGroup(0);
        elvApks.expandGroup(1);
    }

    /**
     * Public hook for the host to redraw both lists after their data changes.
     */
    public void refreshView() {
        apksEListViewAdpter.notifyDataSetChanged();
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * 切换到指定Tab
     */
    private void setHeaderTab(int position) {
        // getTabAt returns null for an out-of-range position, so a bad tabLocation extra selects
        // nothing.
        TabLayout.Tab itemTab = tabLayout.getTabAt(position);
        if (itemTab != null) {
            itemTab.select();
        }
    }

    /**
     * 初始化分页
     */
    private void initTabPosition() {
        // Defaults to 0, the apps tab. The explicit onTabSelected call sets the layouts even when
        // select() fires no listener, as when the tab is already selected.
        int tabLocation = getUploadActivity().getIntent().getIntExtra("tabLocation", 0);
        setHeaderTab(tabLocation);
        onTabSelected(tabLocation);
    }

    private void onTabSelected(int tabPosition) {
        // Positions other than 0 and 1 leave both layouts as they are but still refresh.
        if (tabPosition == 0) { // 选择应用Tab
            tabMenuApkLayout.setVisibility(View.VISIBLE);
            tabMenuFileLayout.setVisibility(View.GONE);
        } else if (tabPosition == 1) { // 选择文件Tab
            tabMenuApkLayout.setVisibility(View.GONE);
            tabMenuFileLayout.setVisibility(View.VISIBLE);
        }
        onRefresh();
    }

    private void onRefresh() {
        // Reads the tab from TabLayout rather than the argument; INVALID_POSITION is treated like
        // the apps tab, which needs no reload.
        int selectedTabPosition = tabLayout.getSelectedTabPosition();
        boolean isUserRoot = (selectedTabPosition == 0 || selectedTabPosition == TabLayout.Tab.INVALID_POSITION);
        // Each switch to the files tab lists the storage root again, dropping the folder the user
        // had reached but keeping selectedFileList.
        if (!isUserRoot) {
            mRootDir = Environment.getExternalStorageDirectory().getPath();
            initFileListData(mRootDir);
        }

    }

    /**
     * Returns null when the path is not a directory; File.listFiles can also return null on an I/O
     * error, so callers must check.
     */
    public static File[] getFilesFromDir(String dirPath, FileFilter filter) {
        File file = new File(dirPath);
        if (file.isDirectory()) {
            if (filter != null) {
                return file.listFiles(filter);
            } else {
                return file.listFiles();
            }
        }
        return null;
    }

    private void initFileListData(String path) {
        // Stored before listing so a back click from this directory finds the right parent.
        mTempCurrentPath = path;
        pathView.setText(path);
        File[] files = getFilesFromDir(path, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Lower-casing first means names like "Game.XAPK" are also excluded; hidden
                // dot-files and .apk/.xapk files are dropped, everything else is kept.
                String fileName = pathname.getName().toLowerCase();
                if (!fileName.endsWith(".apk") && !fileName.startsWith(".") && !fileName.endsWith(".xapk")) {
                    // 忽略.apk、.xapk后缀和.开头的文件
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Cleared in place because the adapter holds this exact list.
        fileDataList.clear();
        if (files != null) {
            for (File child : files) {
                fileDataList.add(child.getPath());
            }
        }
        // Ranks directories (2) before files (1); Collections.sort is stable, so entries of the
        // same kind keep their listFiles order. Each comparison checks the file system through
        // isDir.
        Collections.sort(fileDataList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                boolean dir1 = FileUtils.isDir(o1);
                boolean dir2 = FileUtils.isDir(o2);
                int dir1Sort = dir1 ? 2 : 1;
                int dir2Sort = dir2 ? 2 : 1;
                if (dir1Sort > dir2Sort) {
                    return -1;
                } else if (dir1Sort < dir2Sort) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Added after sorting so the back entry stays on top; it is left out only when the path
        // string equals the external storage root exactly.
        if (!TextUtils.equals(path, Environment.getExternalStorageDirectory().getPath())) {
            fileDataList.add(0, "返回上一级目录");
        }
        mFileAdapter.notifyDataSetChanged();
    }

    private void initTabLayout() {
    }

    /**
     * Adds to group 0, the installed group.
     */
    public void addInstalledApkInfos(UploadApkInfo uploadApkInfo) {
        apksEListViewAdpter.addItem(0, uploadApkInfo);
    }

    /**
     * Adds to group 1, the not-installed group.
     */
    public void addUnInstalledApkInfos(UploadApkInfo uploadApkInfo) {
        apksEListViewAdpter.addItem(1, uploadApkInfo);
    }

    /**
     * Assumes the host is an UploadApkActivity; any other host makes this cast throw
     * ClassCastException.
     */
    private UploadApkActivity getUploadActivity() {
        return (UploadApkActivity) mActivity;
    }
}
