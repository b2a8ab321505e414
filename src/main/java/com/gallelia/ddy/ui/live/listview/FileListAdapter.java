/*
 * Binds each path string to a file-list row, drawing directories and one fixed back-navigation
 * label as folders and other paths as files with an upper-cased extension. A checkbox is ticked
 * when the path is in the shared selection list.
 */
package com.gallelia.ddy.ui.live.listview;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddyun.R;

import java.util.List;

public class FileListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Held by reference, not copied, and checked with contains() on every bind, so the adapter
     * must be notified after the caller edits this list for the ticks to change.
     */
    private final List<String> selectedFileList;

    public FileListAdapter(List<String> data, List<String> selectedFileList) {
        super(R.layout.item_recycler_file, data);
        this.selectedFileList = selectedFileList;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // "返回上一级目录" entry is shown like a directory
        boolean isAll = TextUtils.equals(item, "\u8fd4\u56de\u4e0a\u4e00\u7ea7\u76ee\u5f55");
        // isImg is true for directories and for the back entry. The back entry is not a real path,
        // so this is how it gets the folder icon, no extension text and the same checkbox handling
        // as a directory.
        boolean isImg = FileUtils.isDir(item) || isAll;
        helper.setImageResource(R.id.itemIcon, isImg
                ? R.drawable.ic_file_img : R.drawable.icon_file)
                .setGone(R.id.itemCheck, !isImg)
                .setChecked(R.id.itemCheck, selectedFileList.contains(item))
                .setText(R.id.fileExtension, isImg
                        ? "" : FileUtils.getFileExtension(item).toUpperCase())
                .setText(R.id.self_checked_tv, FileUtils.getFileName(item));
    }
}
