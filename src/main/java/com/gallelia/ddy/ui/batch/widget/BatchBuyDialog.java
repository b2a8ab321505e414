/*
 * Bottom sheet asking to confirm a batch purchase, kept as one shared dialog; getInstance builds
 * it on the first call only, so later context and listener arguments are ignored until clear drops
 * the reference.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;

import com.zalrezo.ddyun.R;

public class BatchBuyDialog extends CommonBottomDialog {
    public static BatchBuyDialog instance = null;
    public static BatchBuyDialog getInstance(Context context,CommonBottomDialog.OnClickListener onClickListener){
        if(null==instance){
            synchronized (BatchBuyDialog.class){
                if(null==instance){
                    instance = new BatchBuyDialog(context,onClickListener);
                }
            }
        }
        return instance;
    }
    public BatchBuyDialog(Context context,CommonBottomDialog.OnClickListener onClickListener) {
        super(context, onClickListener);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        Context context = getContext();
        setTitle(context.getString(R.string.pop_title_notice));
        setMessage(context.getString(R.string.tip_purchase_batch));
    }

    public void checkAndShow(){
        if (!isShowing()) {
            show();
        }
    }


    /**
     * Only forgets the shared reference; the dialog is not dismissed, and a caller holding it
     * keeps a working dialog.
     */
    public void clear(){
        instance = null;
    }

}
