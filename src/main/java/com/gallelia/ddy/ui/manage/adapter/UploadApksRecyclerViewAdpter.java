/*
 * Lists finished uploads. Failed uploads from UploadPresenter come first, then the list passed to
 * setData, and addItem puts new entries at the top. Each row shows an icon and a name; its
 * refresh, delete, cancel and install buttons pass the row's UploadApkInfo to the Callback given
 * at construction. The upload state chooses which buttons appear: a failed row offers refresh and
 * delete, and a successful row offers delete and, unless its type is 2, install. Entries are
 * matched by MD5 when removed.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.ImageUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.manage.presenter.UploadPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传结果列表
 */
public class UploadApksRecyclerViewAdpter extends RecyclerView.Adapter<UploadApksRecyclerViewAdpter.ViewHolder> {

    private Context context;
    private UploadApksRecyclerViewAdpter.Callback callback;

    public UploadApksRecyclerViewAdpter(Context context, UploadApksRecyclerViewAdpter.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Display order is the list order; setData and addItem both rely on it to put entries first.
     */
    private List<UploadApkInfo> mInfos = new ArrayList<>();

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.update(mInfos.get(position));
    }

    @Override
    public UploadApksRecyclerViewAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_upload_apk_obs_item, null));
    }

    @Override
    public int getItemCount() {
        return mInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView fileExtension;
        TextView name;
        TextView state_ing, state_faile, delete, refresh, cancle, install;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.manage_item_iv);
            fileExtension = itemView.findViewById(R.id.fileExtension);
            name = itemView.findViewById(R.id.manage_item_name);
            state_ing = itemView.findViewById(R.id.manage_item_state_ing);
            state_faile = itemView.findViewById(R.id.manage_item_state_faile);
            delete = itemView.findViewById(R.id.manage_item_delete);
            refresh = itemView.findViewById(R.id.manage_item_refresh);
            cancle = itemView.findViewById(R.id.manage_item_cancle);
            install = itemView.findViewById(R.id.manage_item_install);
        }

        public void update(final UploadApkInfo info) {
            // With an icon URL, type 2 shows a generic file icon and the file name's extension
            // upper-cased; other types load the URL. Without a URL, the bytes of the stored
            // drawable are loaded instead.
            if (info.getIconUrl() != null) {
                if (info.getType() == 2) {
                    GlideManager.glide(context, icon, R.drawable.icon_file);
                    fileExtension.setText(FileUtils.getFileExtension(info.getFileName()).toUpperCase());
                } else {
                    GlideManager.glideWithError(context, icon, info.getIconUrl(), R.drawable.ic_default_img);
                    fileExtension.setText("");
                }
            } else if (info.getIcon() != null) {
                GlideManager.glide(context, icon, ImageUtils.drawable2Bytes(info.getIcon()));
                fileExtension.setText("");
            }
            name.setText(info.getName());
            // All button handlers are reattached on each bind so a recycled row calls back with
            // its current info.
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.refresh(info);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A statistics event is logged before the delete callback runs; install does
                    // the same with its own event.
                    UmengStatisticalManager.onEvent(v.getContext(), "10052");
                    callback.delete(info);
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.cancle(info);
                }
            });
            install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击安装
                    UmengStatisticalManager.onEvent(v.getContext(), "10051");
                    callback.install(info);
                }
            });
            // Failed state: shows the failure label, delete and refresh; hides install and cancel.
            if (info.getState() == UploadApkInfo.EState.UploadFaile) {
                //上传失败状态
                state_faile.setText(R.string.upload_state_fail);
                state_ing.setVisibility(View.GONE);
                state_faile.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                install.setVisibility(View.GONE);
                refresh.setVisibility(View.VISIBLE);
                cancle.setVisibility(View.GONE);
            } else if (info.getState() == UploadApkInfo.EState.UploadSuccess) {
                //上传成功状态
                state_ing.setText(R.string.upload_state_success);
                state_ing.setVisibility(View.VISIBLE);
                state_faile.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
                // Type 2 entries never get an install button, even after a successful upload.
                if (info.getType() == 2) {
                    install.setVisibility(View.GONE);
                } else {
                    //安装按钮
                    install.setVisibility(View.VISIBLE);
                }
                refresh.setVisibility(View.GONE);
                cancle.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 删除条目
     *
     * @param info 上传进度信息
     */
    public void removeItem(UploadApkInfo info) {
        // Removes every entry with the same MD5, stepping i back after each removal so that the
        // element shifted into slot i is checked. For example, removing b from [a, b, b] deletes
        // at i = 1 twice. info's MD5 must be non-null.
        for (int i = 0; i < mInfos.size(); i++) {
            if (info.getMd5().equals(mInfos.get(i).getMd5())) {
                mInfos.remove(i);
                i--;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the contents with the presenter's fail list first, then the given list.
     */
    public void setData(List<UploadApkInfo> UploadApkInfos) {
        mInfos.clear();
        List<UploadApkInfo> failList = UploadPresenter.getInstance(null, context).getFailList();
        mInfos.addAll(failList);
        mInfos.addAll(UploadApkInfos);
        notifyDataSetChanged();
    }

    public void addItem(UploadApkInfo info) {
        // Inserted at index 0 so the newest result is listed first.
        mInfos.add(0, info);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mInfos.isEmpty();
    }

    /**
     * Invoked from the row buttons with the UploadApkInfo bound to that row.
     */
    public interface Callback {

        void refresh(UploadApkInfo info);

        void delete(UploadApkInfo info);

        void install(UploadApkInfo info);

        void cancle(UploadApkInfo info);
    }

}
