/*
 * Shows a game's detail page for the gameId passed by start. initData builds the download helpers
 * and the presenter, then HttpHelper triggers presenter.start. Retry clicks from LocalLoadHelper
 * also call start. The presenter drives the onLoad* callbacks and loadData, which fills the views
 * and then builds one ApkDownloadInfo that the display helper and the click helper share. The
 * progress button draws through apkDownloadInfo.display and reacts through
 * apkDownloadInfo.onClick. An AppChangedEvent for the same package rebuilds the info. onDestroy
 * unregisters from EventBus and the download receiver and destroys the presenter.
 */
package com.gallelia.ddy.ui.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.download.BaseDownloadStateFactory;
import com.base.download.intf.IDownloadView;
import com.base.widget.help.HttpHelper;
import com.base.widget.inf.ILoadData;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.local.LocalLoadHelper;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.game.GameUtils;
import com.gallelia.ddy.ui.game.adapter.GameDetailAdapter;
import com.gallelia.ddy.ui.game.bean.GameDetailResponse;
import com.gallelia.ddy.ui.game.contract.GameDetailContract;
import com.gallelia.ddy.ui.game.decoration.HorizontalItemDecoration;
import com.gallelia.ddy.ui.game.event.GameDispatchEvent;
import com.gallelia.ddy.ui.game.model.GameDownloadModel;
import com.gallelia.ddy.ui.game.presenter.GameDetailPresenter;
import com.gallelia.ddy.ui.game.view.GameDetailDisplaceHelper;
import com.gallelia.ddy.ui.game.view.GameDownloadCallbackImpl;
import com.gallelia.ddy.ui.game.view.GameDownloadClickHelper;
import com.gallelia.ddy.ui.game.view.ProgressButton;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;
import com.lihang.ShadowLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏详情
 */
public class GameDetailActivity extends LocalActivity implements GameDetailContract.IView,
        View.OnClickListener, IDownloadView<ApkDownloadInfo> {

    /**
     * Set through setPresenter in initData; GameDetailPresenter is given this activity as its
     * view.
     */
    private GameDetailContract.IPresenter iPresenter;

    //返回
    private ImageView ivBack;
    //内容布局
    private LinearLayout layoutContent;
    //游戏icon
    private ImageView ivGame;
    //游戏名称
    private TextView tvTitle;
    //游戏名称
    private TextView tvName;
    //简单介绍
    private TextView tvSummary;
    //截图
    private RecyclerView recyclerPicture;
    //游戏详细介绍
    private TextView tvExtraIntro;
    //版本号
    private TextView tvVersionName;
    //游戏大小
    private TextView tvGameSize;
    //游戏更新时间
    private TextView tvUpdateDate;
    //下载进度按钮
    private ProgressButton progressbutton;
    //游戏标签背景
    private ShadowLayout slTag;
    //游戏标签
    private TextView tvTag;
    //页面加载class
    private HttpHelper httpHelper;
    //游戏介绍阴影布局
    private ShadowLayout ShadowLayoutShape;

    //自定义adapter
    private GameDetailAdapter gameDetailAdapter;
    //游戏实体类
    private GameDetailResponse.GameDetailBean gameDetailBean;
    //游戏介绍是否展开
    private boolean isSpread;
    //点击显示隐藏游戏介绍
    private TextView tvMore;
    /*当前游戏按钮状态进行辅助操作*/
    private GameDetailDisplaceHelper gameDetailDisplaceHelper;

    /**
     * Callback attached to whichever ApkDownloadInfo is current; setDownloadInfo moves it from the
     * old info to the new one.
     */
    private GameDownloadCallbackImpl gameItemDownloadCallback;

    /**
     * Null until loadData runs; it is then replaced by initDownloadInfo and setDownloadInfo.
     */
    private ApkDownloadInfo apkDownloadInfo;

    private GameDownloadClickHelper gameDownloadClickHelper;

    /**
     * 跳转本页面的入口
     */
    public static void start(Context context, String gameId) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        // The "gameId" key must match the one read in initData.
        intent.putExtra("gameId",gameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        // initView must come first because initListener and initData use the views, including
        // layoutContent for LocalLoadHelper.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        progressbutton.setOnClickListener(this);
        tvMore.setOnClickListener(this);
    }

    private void initData() {
        // 下载相关初始化
        gameDetailDisplaceHelper = new GameDetailDisplaceHelper(this);
        gameDownloadClickHelper = new GameDownloadClickHelper(this);
        gameItemDownloadCallback = new GameDownloadCallbackImpl();

        setPresenter(new GameDetailPresenter(this));
        iPresenter.setGameId(getIntent().getStringExtra("gameId"));
        // Both the initial load and the retry click in getLocalLoadHelper call iPresenter.start.
        httpHelper = new HttpHelper(getLocalLoadHelper(), new ILoadData() {
            @Override
            public void loadData(int loadType) {
                iPresenter.start();
            }
        });
        httpHelper.loadData(1);
    }

    public LocalLoadHelper getLocalLoadHelper() {
        // Builds a new helper on each call; its click listener reruns iPresenter.start as a retry.
        return new LocalLoadHelper(this, layoutContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iPresenter.start();
            }
        });
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        ivGame = (ImageView) findViewById(R.id.iv_game);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        recyclerPicture = (RecyclerView) findViewById(R.id.recycler_picture);
        tvExtraIntro = (TextView) findViewById(R.id.tv_extra_intro);
        tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        tvGameSize = (TextView) findViewById(R.id.tv_game_size);
        tvUpdateDate = (TextView) findViewById(R.id.tv_update_date);
        ShadowLayoutShape = (ShadowLayout) findViewById(R.id.ShadowLayout_shape);
        progressbutton = (ProgressButton) findViewById(R.id.progressbutton);
        slTag = (ShadowLayout) findViewById(R.id.sl_tag);
        tvTag = (TextView) findViewById(R.id.tv_tag);
        tvMore = (TextView) findViewById(R.id.tv_more);

        recyclerPicture.setLayoutManager(new LinearLayoutManager(GameDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerPicture.addItemDecoration(new HorizontalItemDecoration(18));
    }

    @Override
    public void loadData(GameDetailResponse gameDetailResponse) {
        //游戏名
        gameDetailBean = gameDetailResponse.getGameDetail();
        tvTitle.setText(gameDetailBean.getGameName());
        //游戏名
        tvName.setText(gameDetailBean.getGameName());
        //游戏简介
        tvSummary.setText(gameDetailBean.getGameSummary());
        //游戏介绍
        tvExtraIntro.setText(gameDetailBean.getGameIntroduction());
        //显示更多按钮
        tvExtraIntro.post(new Runnable() {
            @Override
            public void run() {
                // The check is posted because the TextView has a Layout and line count only after
                // layout. An ellipsis on the last shown line means the text is cut, so the "more"
                // toggle appears.
                Layout layout = tvExtraIntro.getLayout();
                int lineCount = tvExtraIntro.getLineCount();
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0){
                    tvMore.setVisibility(View.VISIBLE);
                }
            }
        });
        //版本号
        tvVersionName.setText(gameDetailBean.getGameVersion());
        //游戏大小
        tvGameSize.setText(GameUtils.formatPackageSize(gameDetailBean.getGamePackageSize()));
        //更新时间
        String updateTime = gameDetailBean.getGameLatestUpdateTime();
        // Only the first ten characters are shown. A string of ten characters or fewer leaves the
        // date view unset, because the test is strictly greater than 10.
        if (!TextUtils.isEmpty(updateTime) && updateTime.length() > 10){
            tvUpdateDate.setText(updateTime.substring(0, 10));
        }
        //标签
        if (!TextUtils.isEmpty(gameDetailBean.getGameTag())){
            tvTag.setText(gameDetailBean.getGameTag());
            slTag.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the tag's space in the layout, unlike GONE.
            slTag.setVisibility(View.INVISIBLE);
        }
        //游戏截图
        gameDetailAdapter = new GameDetailAdapter(gameDetailBean.getDisplayMode());
        recyclerPicture.setAdapter(gameDetailAdapter);
        gameDetailAdapter.setNewData(gameDetailResponse.getGameIntroImg());
        //游戏icon
        GlideManager.glide(this,ivGame,gameDetailBean.getCoverImgUrl(),R.drawable.bg_message_default_img);

        // Download setup waits until here because it needs the download URL, package name and
        // version from gameDetailBean.
        loadApkInfo();
    }

    /**
     * 显示更多
     */
    @Override
    public void showTvMore() {
        // Toggles the state: expanded removes the line limit, and collapsed goes back to 4 lines.
        isSpread = !isSpread;
        if (isSpread){
            tvMore.setText(R.string.collapse);
            tvExtraIntro.setMaxLines(Integer.MAX_VALUE);
        }else {
            tvMore.setText(R.string.spread);
            tvExtraIntro.setMaxLines(4);
        }
    }

    /**
     * 获取下载所需的信息
     */
    private void loadApkInfo() {
        // 创建下载实体类，并设置辅助操作内容，注册广播
        initDownloadInfo();
        gameDetailDisplaceHelper.setApkPackageSizeStr(GameUtils.formatPackageSize(gameDetailBean.getGamePackageSize()));
        updateButton();

        // EventBus is registered only after apkDownloadInfo exists, because onEventMainThread
        // dereferences it.
        EventBus.getDefault().register(GameDetailActivity.this);
        gameDetailDisplaceHelper.registerDownloadReceiver();
    }

    /**
     * 创建下载实体类
     */
    private void initDownloadInfo() {
        // The info is rebuilt from gameDetailBean, and both helpers are pointed at the new
        // instance, so display and click handling stay in sync.
        apkDownloadInfo = GameDownloadModel.createGameApkDownloadInfo(gameDetailBean.getDownloadUrl(),
                gameDetailBean.getGameName(), gameDetailBean.getPackageName(), gameDetailBean.getCoverImgUrl(),
                gameDetailBean.getID(), gameDetailBean.getGameVersion(), gameItemDownloadCallback);
        gameDetailDisplaceHelper.setDownloadInfo(apkDownloadInfo);
        gameDownloadClickHelper.setDownloadInfo(apkDownloadInfo);
    }

    /**
     * 更新下载按钮的状态
     */
    private void updateButton() {
        // The info renders itself through the display helper, which sets the button for the
        // current state.
        apkDownloadInfo.display(gameDetailDisplaceHelper);
    }


    @Override
    public void onLoadStart() {
        // The shadowed intro block stays hidden until a load succeeds.
        ShadowLayoutShape.setVisibility(View.GONE);
        CommSmallLoadingDialog.showDialog(GameDetailActivity.this,getString(R.string.request_ing));
    }

    @Override
    public void onLoadFailed() {
        ShadowLayoutShape.setVisibility(View.GONE);
        CommSmallLoadingDialog.dismissDialog();
        httpHelper.onLoadFailed();
    }

    @Override
    public void onLoadEmpty() {
        ShadowLayoutShape.setVisibility(View.GONE);
        CommSmallLoadingDialog.dismissDialog();
        httpHelper.onLoadEmpty();
    }

    @Override
    public void onLoadSuccess() {
        ShadowLayoutShape.setVisibility(View.VISIBLE);
        CommSmallLoadingDialog.dismissDialog();
        httpHelper.onLoadSuccess();
    }

    @Override
    public void setPresenter(GameDetailContract.IPresenter iPresenter) {
        this.iPresenter = iPresenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                //展开
                showTvMore();
                break;
            case R.id.progressbutton:
                // The click is handled by the info's current state through the click helper.
                apkDownloadInfo.onClick(gameDownloadClickHelper);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are released before super.onDestroy, and the presenter is destroyed after it.
        EventBus.getDefault().unregister(GameDetailActivity.this);
        gameDetailDisplaceHelper.unregisterDownloadReceiver();
        super.onDestroy();
        iPresenter.destory();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ApkDownloadInfo getDownloadInfo() {
        return apkDownloadInfo;
    }

    @Override
    public void setDownloadInfo(ApkDownloadInfo ApkDownloadInfo) {
        // Detaches the callback from the old info before attaching it to the new one. This
        // requires an existing info, so it can only follow loadData.
        apkDownloadInfo.setCallBack(null);
        apkDownloadInfo = ApkDownloadInfo;
        apkDownloadInfo.setCallBack(gameItemDownloadCallback);
        gameDetailDisplaceHelper.setDownloadInfo(ApkDownloadInfo);
        gameDownloadClickHelper.setDownloadInfo(ApkDownloadInfo);
        updateButton();
    }

    @Override
    public boolean checkDownloadState(ApkDownloadInfo apkDownloadInfo) {
        try {
            // Two infos match by identification; if either side is null the result is false.
            if (this.apkDownloadInfo != null && apkDownloadInfo != null) {
                return TextUtils.equals(this.apkDownloadInfo.getIdentification(), apkDownloadInfo.getIdentification());
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing in this view.
     */
    @Override
    public void pause() {

    }

    /**
     * Does nothing in this view.
     */
    @Override
    public void cancel() {

    }

    @Override
    public BaseDownloadStateFactory.State getState() {
        // Unwraps the state object held by the current info into its State value.
        return apkDownloadInfo.getState().getState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameDispatchEvent.AppChangedEvent event) {
        // Only events for this page's package rebuild the info and redraw the button.
        // checkTempFileExist posts such an event after it deletes a record.
        if (TextUtils.equals(apkDownloadInfo.packageName, event.getPackageName())) {
            initDownloadInfo();
            updateButton();
        }
    }
}
