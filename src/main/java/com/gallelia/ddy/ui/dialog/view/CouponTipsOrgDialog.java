package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.my.adapter.NoReadCouponOrgAdapter;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

public class CouponTipsOrgDialog extends CommonDialog implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {


    private ImageView ivClose;
    private ImageView ivTop;
    private RecyclerView rcvList;


    private NoReadCouponResponeInfo noReadCouponResponeInfo;

    private NoReadCouponOrgAdapter noReadCouponAdapter;
    private Context hostContext;


    private static CouponTipsOrgDialog dialog;

    private CouponTipsOrgDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public static CouponTipsOrgDialog showDialog(Context context, NoReadCouponResponeInfo noReadCouponResponeInfo) {
        if (dialog == null || dialog.hostContext != context) {
            dialog = new CouponTipsOrgDialog(context);
        }
        dialog.noReadCouponResponeInfo = noReadCouponResponeInfo;
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivClose.getId()) {
            dissmissDialog();
        }

    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_coupon_tips_org);
        ivClose = (ImageView) findViewById(R.id.pop_close_icon);
        ivTop = (ImageView) findViewById(R.id.pop_coupon_img);
        rcvList = ((RecyclerView) findViewById(R.id.pop_coupon_list));
        if (null != noReadCouponResponeInfo.RedeemCodeImg) {
            GlideManager.glide(ivTop.getContext(), ivTop, noReadCouponResponeInfo.RedeemCodeImg);
        }
    }

    @Override
    public void initData() {
        noReadCouponAdapter = new NoReadCouponOrgAdapter();
        noReadCouponAdapter.setNewData(noReadCouponResponeInfo.Datas);
        noReadCouponAdapter.setOnItemChildClickListener(this);
        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(noReadCouponAdapter);
    }

    @Override
    public void initListener() {
        ivClose.setOnClickListener(this);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.pop_coupon_use_btn) {
            String pageTarget = PresetManger.getInstance().getPayPage(noReadCouponResponeInfo.Datas.get(position).ApplyProductType);
            if (!TextUtils.isEmpty(pageTarget)) {
                WXPayEntryActivity.toWXPayEntryActivity(getContext(), pageTarget,"",0);
                dissmissDialog();
            }
        }
    }
}
