package com.gallelia.ddy.ui.manage.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.manage.bean.ExportFileInfo;

import java.util.List;

/**
 * File picker for export. Type 1 is a file row with a check box and type 2 is a directory row with
 * no check state.
 */
public class ExportFileAdapter extends BaseMultiItemQuickAdapter<ExportFileInfo, BaseViewHolder> {

    public ExportFileAdapter(List data) {

        super(data);

        // item type 1: file, 2: directory
        addItemType(1, R.layout.item_export_file);
        addItemType(2, R.layout.item_export_dir);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExportFileInfo item) {

        // Only the file case binds the checked flag, so directories can never appear selected.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.manage_file_name, item.name)
                        .setChecked(R.id.manage_check, item.isCheck);

                break;
            case 2:
                helper.setText(R.id.manage_dir_name, item.name);

                break;
        }
    }
}
