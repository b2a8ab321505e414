package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.my.adapter.NoReadCouponAdapter;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

public class CouponTipsDialog extends CommonDialog implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {


    private ImageView ivClose;
    private ImageView ivTop;
    private RecyclerView rcvList;
    private TextView tvUse;

    private NoReadCouponResponeInfo noReadCouponResponeInfo;

    private NoReadCouponAdapter noReadCouponAdapter;

    private CouponTipsDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public static CouponTipsDialog showDialog(Context context, NoReadCouponResponeInfo noReadCouponResponeInfo) {
        CouponTipsDialog couponTipsDialog = new CouponTipsDialog(context);
        couponTipsDialog.noReadCouponResponeInfo = noReadCouponResponeInfo;
        couponTipsDialog.show();
        return couponTipsDialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivClose.getId()) {
            dismiss();
        } else if (v.getId() == tvUse.getId()) {
            String pageTarget = PresetManger.getInstance().getPayPage();
            if (!TextUtils.isEmpty(pageTarget)) {
                WXPayEntryActivity.toWXPayEntryActivity(getContext(), pageTarget,"",0);
                dismiss();
            }
        }

    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_coupon_tips);
        ivClose = (ImageView) findViewById(R.id.pop_close_icon);
        ivTop = (ImageView) findViewById(R.id.pop_coupon_img);
        rcvList = ((RecyclerView) findViewById(R.id.pop_coupon_list));
        tvUse = ((TextView) findViewById(R.id.pop_coupon_use_btn));
        if (null != noReadCouponResponeInfo.RedeemCodeImg) {
            GlideManager.glide(ivTop.getContext(), ivTop, noReadCouponResponeInfo.RedeemCodeImg);
        }
    }

    @Override
    public void initData() {
        noReadCouponAdapter = new NoReadCouponAdapter();
        noReadCouponAdapter.setNewData(noReadCouponResponeInfo.Datas);
        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(noReadCouponAdapter);
    }

    @Override
    public void initListener() {
        ivClose.setOnClickListener(this);
        tvUse.setOnClickListener(this);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void dissmissDialog() {
        dismiss();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
