/*
 * Binds installed apps (AppInfo) into rows for a batch operation, where one operator code shared
 * by the whole list chooses every row's button label and left icon. The three known codes give
 * delete, start or stop; any other code leaves the label and icon as they already are. Taps on the
 * operator area reach the adapter's child-click listener. App icons arrive as base64 text and are
 * decoded and loaded with Glide; recycling cancels the load and restores the default icon.
 */
package com.gallelia.ddy.ui.batch.adapter;

import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.EncodeUtils;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddyun.R;
import com.xuhao.didi.socket.common.interfaces.utils.TextUtils;
import com.gallelia.ddy.ui.batch.bean.BatchOperatorBean;

public class BatchApplicationAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {
    /**
     * The setter only stores the value, so rows already bound keep their old label until they are
     * bound again.
     */
    private int batchOperatorCode;

    public BatchApplicationAdapter() {
        super(R.layout.item_batch_application, null);
    }

    public void setBatchOperatorCode(int code) {
        batchOperatorCode = code;
    }

    public int getBatchOperatorCode() {
        return batchOperatorCode;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo item) {
        // Only the operator area gets a child click, not the whole row.
        helper.setText(R.id.tv_app_name, item.name)
                .addOnClickListener(R.id.layout_app_operator);
        TextView tvOperator = helper.getView(R.id.tv_operator);
        switch (batchOperatorCode) {
            case BatchOperatorBean.BATCH_CODE_UNINSTALL:
                helper.setText(R.id.tv_operator, R.string.batch_manage_extend_btn_delete);
                Drawable drawableDelete = ContextCompat.getDrawable(mContext, R.drawable.ic_batch_manage_extend_btn_delete);
                // setCompoundDrawables draws a drawable at its own bounds, so without this call
                // the icon would have zero size and not appear.
                drawableDelete.setBounds(0, 0, drawableDelete.getIntrinsicWidth(), drawableDelete.getIntrinsicHeight());
                tvOperator.setCompoundDrawables(drawableDelete, null, null, null);
                break;
            case BatchOperatorBean.BATCH_CODE_RUN_APP:
                helper.setText(R.id.tv_operator, R.string.batch_manage_extend_btn_start);
                Drawable drawableStart = ContextCompat.getDrawable(mContext, R.drawable.ic_batch_manage_extend_btn_start);
                drawableStart.setBounds(0, 0, drawableStart.getIntrinsicWidth(), drawableStart.getIntrinsicHeight());
                tvOperator.setCompoundDrawables(drawableStart, null, null, null);
                break;
            case BatchOperatorBean.BATCH_CODE_STOP_APP:
                helper.setText(R.id.tv_operator, R.string.batch_manage_extend_btn_stop);
                Drawable drawableStop = ContextCompat.getDrawable(mContext, R.drawable.ic_batch_manage_extend_btn_stop);
                drawableStop.setBounds(0, 0, drawableStop.getIntrinsicWidth(), drawableStop.getIntrinsicHeight());
                tvOperator.setCompoundDrawables(drawableStop, null, null, null);
                break;
            // Unknown codes change neither the text nor the drawable, so a reused view keeps
            // whatever it showed before.
            default:
                break;
        }

        // A null or empty icon skips loading and leaves the image set at recycle time or in the
        // layout.
        if (!TextUtils.isEmpty(item.icon)) {
            Glide.with(mContext).load(EncodeUtils.base64Decode(item.icon)).placeholder(R.mipmap.ic_default_app).into((ImageView) helper.getView(R.id.iv_app_icon));
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // Clearing cancels any pending load so an earlier row's icon cannot land on the reused
        // view; the default image is then set directly.
        Glide.with(mContext).clear((View) holder.getView(R.id.iv_app_icon));
        holder.setImageResource(R.id.iv_app_icon, R.mipmap.ic_default_app);
        super.onViewRecycled(holder);
    }
}
