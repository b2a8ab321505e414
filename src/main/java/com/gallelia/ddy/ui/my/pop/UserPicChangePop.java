/*
 * Shows a full-screen popup with a three-column grid of the picture paths returned by
 * Utils.getSDcardPics, so the user can pick one as the new avatar. The constructor runs the
 * IInitView steps in a fixed order: build the grid and window, load the paths and bind the
 * adapter, then attach listeners that read mPics. When a picture is tapped, its file length is
 * checked. Files under 2 MiB go to IUpdateUserCallBack.updateUSer and the popup closes. Larger
 * files show an error toast and leave the popup open.
 */
package com.gallelia.ddy.ui.my.pop;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.IInitView;
import com.gallelia.ddy.ui.my.adapter.UserPicChangeItemAdapter;
import com.gallelia.ddy.ui.my.inf.IUpdateUserCallBack;

import java.util.List;

/**
 * 用户头像替换
 */
public class UserPicChangePop extends PopupWindow implements IInitView {

    private IUpdateUserCallBack mCallBack;
    private Context mContext;
    private GridView mView;
    private UserPicChangeItemAdapter mAdapter;
    public static String mPath;
    public static final int CAPTURE_RESULT_CODE = 1;
    public static final int CAPTURE_CUT_PIC_RESULT_CODE = 2;
    private List<String> mPics;

    public UserPicChangePop(Context context, IUpdateUserCallBack iUpdateUserCallBack) {
        mContext = context;
        mCallBack = iUpdateUserCallBack;
        // The order matters: initView must create mView before initData calls setAdapter on it and
        // initListener registers listeners on it, or both would hit a null grid.
        initDataBeforView();
        initView();
        initData();
        initListener();
    }

    @Override
    public void initDataBeforView() {

    }

    @Override
    public void initView() {
        mView = new GridView(mContext);

        mView.setHorizontalSpacing(ConvertUtils.dp2px(2));
        mView.setVerticalSpacing(ConvertUtils.dp2px(2));
        mView.setNumColumns(3);

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup's content receive key events such as back; the non-null
        // background drawable together with outside-touchable lets a touch outside the window
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new PaintDrawable());
    }

    @Override
    public void initData() {
        mPics = Utils.getSDcardPics(mContext);
        mAdapter = new UserPicChangeItemAdapter(mContext, mPics);
        mView.setAdapter(mAdapter);

    }

    @Override
    public void initListener() {
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so it goes no further once the popup is
                // dismissed; other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 2097152 is 2 × 1024 × 1024 bytes; because of >=, a file of exactly 2097152 bytes
                // is already rejected, while 2097151 bytes is accepted.
                if (FileUtils.getFileLength(mPics.get(position)) >= 2097152) {
                    ToastUtils.showLong(R.string.error_lenth);
                } else {
                    // The popup is dismissed only after a successful pick, so after the size toast
                    // the user can choose another picture.
                    mCallBack.updateUSer(mPics.get(position));
                    dismiss();
                }

            }
        });
    }
}
