/*
 * Lists uploads that are running or waiting, and pushes live progress into visible rows without
 * rebinding the list. mViewHolders maps an upload's MD5 to the holder currently bound to it and is
 * kept current by onBindViewHolder. updateProgress(md5, ...) looks up that holder and draws the
 * percent, speed and bar. mMd5 records the upload that last reported progress: on bind, rows for
 * every other upload are reset to a waiting state, while that row keeps what it has drawn. mMd5 is
 * cleared when the row reaches 99% or the upload is cancelled.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.ImageUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.DownloadUtil;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.ddyobs.utils.ObsUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传列表
 */
public class UploadingApksRecyclerViewAdpter extends RecyclerView.Adapter<UploadingApksRecyclerViewAdpter.ViewHolder> {

    private Context context;
    private UploadingApksRecyclerViewAdpter.Callback callback;

    public UploadingApksRecyclerViewAdpter(Context context, UploadingApksRecyclerViewAdpter.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    private List<UploadApkInfo> mInfos = new ArrayList<>();
    /**
     * Holds only rows that have been bound; progress for an MD5 with no holder is dropped.
     */
    private Map<String, ViewHolder> mViewHolders = new HashMap<>();
    /**
     * The empty string means no upload is currently reporting.
     */
    private String mMd5 = "";

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UploadApkInfo info = mInfos.get(position);
        // Registers the holder under this upload's MD5 before drawing, so later progress updates
        // find this row.
        updateHoldersMap(holder, info);
        holder.update(info);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_uploading_apk_obs_item, null));
    }

    @Override
    public int getItemCount() {
        return mInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView fileExtension;
        TextView name;
        TextView speed;
        TextView percent;
        ProgressBar progress;
        TextView cancle;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.manage_item_iv);
            fileExtension = itemView.findViewById(R.id.fileExtension);
            name = itemView.findViewById(R.id.manage_item_name);
            speed = itemView.findViewById(R.id.manage_item_speed);
            percent = itemView.findViewById(R.id.manage_item_percent);
            progress = itemView.findViewById(R.id.manage_item_progress);
            cancle = itemView.findViewById(R.id.manage_item_cancle);
        }

        public void update(final UploadApkInfo info) {
            // Cleared on every bind so a recycled row does not keep an old extension.
            fileExtension.setText("");
            if (info.getIconUrl() != null) {
                // Non-APK paths get a generic file icon and the path's extension upper-cased.
                if (!ObsUtils.isApkType(info.getPath())) {
                    GlideManager.glide(context, icon, R.drawable.icon_file);
                    fileExtension.setText(FileUtils.getFileExtension(info.getPath()).toUpperCase());
                } else {
                    GlideManager.glideWithError(context, icon, info.getIconUrl(), R.drawable.ic_default_img);
                }
            } else if (info.getIcon() != null) {
                GlideManager.glide(context, icon, ImageUtils.drawable2Bytes(info.getIcon()));
            }
            name.setText(info.getName());
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the active upload clears mMd5, so the next bind treats no row as
                    // active.
                    if (info.getMd5().equals(mMd5)) {
                        mMd5 = "";
                    }
                    callback.cancle(info);
                }
            });
            // Only rows other than the active one are reset. For example, if mMd5 is "abc" at 40%,
            // rebinding row "abc" leaves its bar at 40.
            if (!info.getMd5().equals(mMd5)) {
                progress.setProgress(0);
                speed.setText("等待上传");
                percent.setText("0%");
                cancle.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The MD5 this holder is currently mapped under; updateHoldersMap reads it to drop the old
         * mapping when the holder is reused.
         */
        private String md5;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void updateProgress(int percenVariable, long speedVariable) {
            // Values of 99 or more are capped at 99 with cancel hidden and mMd5 cleared; for
            // example, 100 shows "99%". Below that, speed text changes only for a positive speed,
            // so 0 keeps the previous text.
            if (percenVariable >= 99) {
                speed.setText("");
                progress.setProgress(99);
                cancle.setVisibility(View.GONE);
                mMd5 = "";
                percent.setText("99%");
            } else {
                cancle.setVisibility(View.VISIBLE);
                if (speedVariable > 0) {
                    speed.setText(DownloadUtil.convertSpeedSize(speedVariable));
                }
                percent.setText(String.valueOf(percenVariable) + "%");
                progress.setProgress(percenVariable);
            }

        }
    }

    /**
     * 删除条目
     */
    public void removeItem(UploadApkInfo info) {
        // Same MD5-based removal as in the results adapter, stepping back after each removal.
        for (int i = 0; i < mInfos.size(); i++) {
            if (info.getMd5().equals(mInfos.get(i).getMd5())) {
                mInfos.remove(i);
                i--;
                notifyDataSetChanged();
            }
        }
    }

    public void addItem(UploadApkInfo info) {
        // Appended at the end, so uploads are listed in the order they were added.
        mInfos.add(info);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mInfos.isEmpty();
    }

    private void updateHoldersMap(ViewHolder holder, UploadApkInfo info) {
        String md5 = holder.getMd5();
        // drop the recycled holder's old mapping, unless another holder already took that key
        if (!StringUtils.isEmpty(md5) && mViewHolders.get(md5) == holder) {
            mViewHolders.remove(md5);
        }
        // The put replaces any older holder for the same MD5, so the latest bind wins.
        holder.setMd5(info.getMd5());
        mViewHolders.put(info.getMd5(), holder);
    }

    public void updateProgress(String md5, int percenVariable, long speedVariable) {
        ViewHolder holder = mViewHolders.get(md5);
        // Set even when no holder is found, so a later bind of that row will not reset its
        // progress.
        this.mMd5 = md5;
        if (holder != null) {
            holder.updateProgress(percenVariable, speedVariable);
        }
    }

    public interface Callback {

        void cancle(UploadApkInfo info);

    }

}
