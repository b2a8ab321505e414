package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.RegexUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICreateMobilePacketCallBack;
import com.gallelia.ddy.ui.widget.AppLoadingImageView;
import com.gallelia.ddy.ui.ysj.contract.CreateMobilePacketDialogConstract;
import com.gallelia.ddy.ui.ysj.presenter.CreateMobilePacketDialogPresenter;

public class CreateMobilePacketDialog extends CommonDialog implements CreateMobilePacketDialogConstract.IView
{
    private Context mContext;

    private EditText mEdtGroupName;
    private TextView mTxtSave;
    private TextView mTxtCancle;

    private AppLoadingImageView mImgLoading;
    private CreateMobilePacketDialogPresenter mPresenter;
    private ICreateMobilePacketCallBack mICreateMobilePacketCallBack;
    private String mStr_selectedAllOrderIds;

    public static CreateMobilePacketDialog sCreateMobilePacketDialog;

    public static CreateMobilePacketDialog showDialog(Context pContext,
            String pStr_selectedAllOrderIds, ICreateMobilePacketCallBack pICreateMobilePacketCallBack)
    {
        if (sCreateMobilePacketDialog == null)
        {
            sCreateMobilePacketDialog = new CreateMobilePacketDialog(pContext, pStr_selectedAllOrderIds,
                    pICreateMobilePacketCallBack);
        }

        sCreateMobilePacketDialog.show();
        return sCreateMobilePacketDialog;
    }

    public CreateMobilePacketDialog(Context mContext, String pStr_selectedAllOrderIds,
            ICreateMobilePacketCallBack pICreateMobilePacketCallBack)
    {
        super(mContext, R.style.NoTitleDialog);
        this.mContext = mContext;
        this.mStr_selectedAllOrderIds = pStr_selectedAllOrderIds;
        this.mICreateMobilePacketCallBack = pICreateMobilePacketCallBack;
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.dialog_create_mobile_packet);
        mEdtGroupName = (EditText) findViewById(R.id.dilaog_create_mobile_packet_edt_group_name);
        InputFilter filters[] = {new InputFilter.LengthFilter(20)};
        mEdtGroupName.setFilters(filters);
        mTxtCancle = (TextView) findViewById(R.id.dilaog_create_mobile_packet_txt_cancel);
        mTxtSave = (TextView) findViewById(R.id.dilaog_create_mobile_packet_txt_confirm);
        mImgLoading = (AppLoadingImageView) findViewById(R.id.dilaog_create_mobile_packet_limg_loading);
        mImgLoading.setVisibility(View.GONE);
    }

    @Override
    public void initData()
    {
        mPresenter = new CreateMobilePacketDialogPresenter(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        mPresenter.destory();
        sCreateMobilePacketDialog = null;
    }

    /**
     * 关闭当前显示的单例弹窗
     */
    public static void dissmissDialog()
    {
        if (null != sCreateMobilePacketDialog)
        {
            sCreateMobilePacketDialog.dismiss();
        }
    }

    @Override
    public void initListener()
    {
        mTxtSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String strGroupName = mEdtGroupName.getText().toString();

                if (TextUtils.isEmpty(strGroupName))
                {
                    ToastUtils.showLong(mContext.getString(R.string.group_name_empty));
                    return;
                }

                if (!RegexUtils
                        .isMatch("^[a-zA-Z0-9\\u4e00-\\u9fa5\\!\\@\\#\\￥\\%\\^\\&\\*\\(\\)\\_\\=\\+\\-\\?\\~\\.\\-\\，\\。]+$",
                                strGroupName))
                {
                    ToastUtils.showLong(mContext.getString(R.string.zmgssryw));
                    return;
                }
                if (!NetworkUtils.isConnected())
                {
                    ToastUtils.showLong(mContext.getString(R.string.no_net));
                    return;
                }

                mImgLoading.setVisibility(View.VISIBLE);
                mTxtSave.setEnabled(false);
                mTxtCancle.setEnabled(false);

                mPresenter.load(strGroupName, mStr_selectedAllOrderIds);
            }
        });

        mTxtCancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mImgLoading.setVisibility(View.GONE);
                dissmissDialog();
            }
        });
    }

    @Override
    public Context getMyContext()
    {
        return mContext;
    }

    @Override
    public void success(String pMsg)
    {
        mICreateMobilePacketCallBack.createMobilePacketSuccessCallback();
        if (!TextUtils.isEmpty(pMsg))
        {
            ToastUtils.showLong(pMsg);
        }
        mTxtSave.setEnabled(true);
        mTxtCancle.setEnabled(true);

        mImgLoading.setVisibility(View.GONE);
        dissmissDialog();
    }

    @Override
    public void failed(String pMsg)
    {
        if (!TextUtils.isEmpty(pMsg))
        {
            ToastUtils.showLong(pMsg);
        }
        mTxtSave.setEnabled(true);
        mTxtCancle.setEnabled(true);
        mImgLoading.setVisibility(View.GONE);

    }
}
