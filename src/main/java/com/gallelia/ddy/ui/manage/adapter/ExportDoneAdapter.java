/*
 * Lists finished transfers in two row layouts chosen by item type: type 1 is an app row with an
 * icon and an open/install button, and type 2 is a file row. Both rows show the name, the
 * formatted size and an optional source line. Both register their open and delete buttons as child
 * clicks, so the hosting screen handles those taps through the adapter's child-click listener.
 */
package com.gallelia.ddy.ui.manage.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.manage.bean.ExportPullInfo;
import com.gallelia.ddy.ui.manage.pull.PullUtils;

import java.util.List;

public class ExportDoneAdapter extends BaseMultiItemQuickAdapter<ExportPullInfo, BaseViewHolder> {

    public ExportDoneAdapter(List<ExportPullInfo> datas) {

        super(datas);

        // item type 1: app, 2: file
        addItemType(1, R.layout.item_export_done_app);
        addItemType(2, R.layout.item_export_done_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExportPullInfo item) {

        // The view type comes from the item's own type, and a type other than 1 or 2 falls through
        // the switch with nothing bound.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.manage_done_app_name, item.getName())
                        .setText(R.id.manege_done_app_size, PullUtils.getSize(item.getSize()))
                        .addOnClickListener(R.id.manage_done_app_open)
                        .addOnClickListener(R.id.manage_done_app_del)
                        .setImageDrawable(R.id.manage_done_app_iv, item.getIconDrawable());

                // The source line is shown with the prefix 来源: (Source:) only when getCome is
                // non-empty. Otherwise it is hidden, so a recycled row does not keep an earlier
                // source.
                if (!StringUtils.isEmpty(item.getCome())) {
                    helper.setGone(R.id.manege_done_app_come, true);
                    helper.setText(R.id.manege_done_app_come, "来源:" + item.getCome());
                } else {
                    helper.setGone(R.id.manege_done_app_come, false);
                }

                // The button reads 打开 (Open) for an installed app and 安装 (Install) otherwise, and
                // is set on every bind.
                if (item.isInstall()) {
                    helper.setText(R.id.manage_done_app_open, "打开");
                } else {
                    helper.setText(R.id.manage_done_app_open, "安装");
                }

                break;
            case 2:
                helper.setText(R.id.manage_done_file_name, item.getName())
                        .setText(R.id.manege_done_file_size, PullUtils.getSize(item.getSize()))
                        .addOnClickListener(R.id.manage_done_file_open)
                        .addOnClickListener(R.id.manage_done_file_del);

                if (!StringUtils.isEmpty(item.getCome())) {
                    helper.setGone(R.id.manege_done_file_come, true);
                    helper.setText(R.id.manege_done_file_come, "来源:" + item.getCome());
                } else {
                    helper.setGone(R.id.manege_done_file_come, false);
                }

                break;
        }
    }
}
