/*
 * Shows a file browser list in which ExportFileInfo.FILE rows show a name and a checkbox
 * reflecting isCheck, and ExportFileInfo.DIR rows show only a name with nothing to select.
 */
package com.gallelia.ddy.ui.manage.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.manage.bean.ExportFileInfo;

import java.util.List;

public class ExportFileAdapter extends BaseMultiItemQuickAdapter<ExportFileInfo, BaseViewHolder> {

    /**
     * The list is raw-typed, but each element is used as an ExportFileInfo, and only the FILE and
     * DIR types have a layout registered.
     */
    public ExportFileAdapter(List data) {

        super(data);

        addItemType(ExportFileInfo.FILE, R.layout.item_export_file);
        addItemType(ExportFileInfo.DIR, R.layout.item_export_dir);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExportFileInfo item) {

        switch (helper.getItemViewType()) {
            case ExportFileInfo.FILE:
                helper.setText(R.id.manage_file_name, item.name)
                        .setChecked(R.id.manage_check, item.isCheck);

                break;
            case ExportFileInfo.DIR:
                helper.setText(R.id.manage_dir_name, item.name);

                break;
        }
    }
}
