package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.RegexUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICreateMobilePacketCallBack;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.widget.AppLoadingImageView;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.contract.CreateMobilePacketDialogConstract;
import com.gallelia.ddy.ui.ysj.presenter.CreateMobilePacketDialogPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建分组or重命名分组
 */
public class CreateAndModifyGroupDialog extends CommonDialog implements CreateMobilePacketDialogConstract.IView
{
    private Context mContext;

    private EditText mEdtGroupName;
    private TextView mTxtSave;
    private TextView mTxtCancle;


    private android.widget.TextView mTitle;
    private AppLoadingImageView mImgLoading;
    private CreateMobilePacketDialogPresenter mPresenter;
    private ICreateMobilePacketCallBack mICreateMobilePacketCallBack;
    private GroupInfo groupInfo;

    public static final int TYPE_CREATE = 1;
    public static final int TYPE_MODIFY = 2;


    /**
     * type 1 创建 2 修改
     */
    private int type;


    public static CreateAndModifyGroupDialog sCreateMobilePacketDialog;

    public static CreateAndModifyGroupDialog showDialog(Context pContext, GroupInfo groupInfo,
            ICreateMobilePacketCallBack pICreateMobilePacketCallBack, int type)
    {
        if (sCreateMobilePacketDialog == null)
        {
            sCreateMobilePacketDialog = new CreateAndModifyGroupDialog(pContext, groupInfo, pICreateMobilePacketCallBack,
                    type);
        }

        sCreateMobilePacketDialog.show();
        return sCreateMobilePacketDialog;
    }

    /**
     * type 1 创建 2 修改
     *
     * @param mContext
     * @param mICreateMobilePacketCallBack
     */
    public CreateAndModifyGroupDialog(Context mContext, GroupInfo groupInfo,
            ICreateMobilePacketCallBack mICreateMobilePacketCallBack,
            int type)
    {
        super(mContext, R.style.NoTitleDialog);
        this.mContext = mContext;
        this.type = type;
        this.groupInfo = groupInfo;
        this.mICreateMobilePacketCallBack = mICreateMobilePacketCallBack;
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.dialog_create_and_modify_group);
        mEdtGroupName = (EditText) findViewById(R.id.edtGroupName);
        InputFilter filters[] = {new InputFilter.LengthFilter(20)};
        mEdtGroupName.setFilters(filters);


        mTitle = (android.widget.TextView) findViewById(com.lihang.R.id.title);
        mTxtCancle = (TextView) findViewById(R.id.btnCancel);
        mTxtSave = (TextView) findViewById(R.id.btnSave);
        mImgLoading = (AppLoadingImageView) findViewById(R.id.imgViewLoading);
        mImgLoading.setVisibility(View.GONE);


        if (type == TYPE_MODIFY
                && null != groupInfo && !TextUtils.isEmpty(groupInfo.GroupName)) {
            String groupName = groupInfo.GroupName;
            mEdtGroupName.setText(groupName);
            try {
                Selection.setSelection(mEdtGroupName.getText(), groupName.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mTitle.setText(type == TYPE_MODIFY ?
                R.string.pop_title_edit_groups_name :
                R.string.index_apply_create_new_group);
    }

    @Override
    public void initData()
    {
        mPresenter = new CreateMobilePacketDialogPresenter(this);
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

                //创建或重命名分组
                if (type == TYPE_CREATE) {
                    mPresenter.createGroup(strGroupName, "");
                } else if (type == TYPE_MODIFY) {
                    mPresenter.renameGroup(strGroupName, groupInfo);
                }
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
        ToastUtils.showLong(pMsg);
        mTxtSave.setEnabled(true);
        mTxtCancle.setEnabled(true);

        mImgLoading.setVisibility(View.GONE);
        //重命名分组
        if (null != groupInfo) {
            EventBus.getDefault().post(new MyEvent.EditGroupName(groupInfo.GroupID, mEdtGroupName.getText().toString()));
        }
        dissmissDialog();
    }

    @Override
    public void failed(String pMsg)
    {
        ToastUtils.showLong(pMsg);
        mTxtSave.setEnabled(true);
        mTxtCancle.setEnabled(true);
        mImgLoading.setVisibility(View.GONE);

    }



}
