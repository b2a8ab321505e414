/*
 * A recommended-game row that shows a game's cover, name, summary, size and optional tag, and
 * drives a download button for its APK. loadData fills the views and builds an ApkDownloadInfo
 * from the GameItem. It shares that one object with the display helper, which draws the button,
 * and with the click helper, which acts on taps. While attached, the view listens on EventBus for
 * app changes and the display helper listens for download updates, and either can rebuild or
 * redraw the button.
 */
package com.gallelia.ddy.ui.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.download.BaseDownloadStateFactory;
import com.base.download.intf.IDownloadView;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.game.GameUtils;
import com.gallelia.ddy.ui.game.activity.GameDetailActivity;
import com.gallelia.ddy.ui.game.bean.GameItem;
import com.gallelia.ddy.ui.game.event.GameDispatchEvent;
import com.gallelia.ddy.ui.game.model.GameDownloadModel;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;
import com.lihang.ShadowLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 热门游戏
 */
public class GameRecommendItemView extends RelativeLayout implements View.OnClickListener, IDownloadView<ApkDownloadInfo> {

    private GameItem gameItem;
    private TextView tvTag;
    private ImageView ivGame;
    private TextView tvTitle;
    private TextView tvInfo;
    private TextView tvSize;

    private Context context;

    private ProgressButton progressbutton;
    private ApkDownloadInfo apkDownloadInfo;
    /**
     * Built lazily in loadData, not in the constructor, so methods that use them need loadData to
     * have run first.
     */
    private GameItemDisplaceHelper gameItemDisplaceHelper;
    private GameDownloadClickHelper gameDownloadClickHelper;
    private GameDownloadCallbackImpl gameItemDownloadCallback;
    private ShadowLayout slTag;

    public GameRecommendItemView(Context context) {
        this(context, null);
    }

    public GameRecommendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    private void initHelper() {
        gameItemDisplaceHelper = new GameItemDisplaceHelper(this);
        gameDownloadClickHelper = new GameDownloadClickHelper(this);
        gameItemDownloadCallback = new GameDownloadCallbackImpl();
    }

    /**
     * Inflates a merge layout into this view. Taps on the whole row and taps on the button both go
     * to onClick, which tells them apart by the view passed in.
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.merge_game_recommend, this);
        slTag = findViewById(R.id.sl_tag);
        tvTag = findViewById(R.id.tv_tag);
        ivGame = findViewById(R.id.iv_game);
        tvTitle = findViewById(R.id.tv_title);
        tvInfo = findViewById(R.id.tv_info);
        tvSize = findViewById(R.id.tv_size);
        progressbutton = findViewById(R.id.progressbutton);
        setOnClickListener(this);
        progressbutton.setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Order matters. The helpers must exist before the download info is bound to them, and the
     * button is drawn from that info last. The helpers are built on the first call and kept, so
     * the one registered while attached stays the one in use.
     */
    public void loadData(GameItem gameItem) {
        this.gameItem = gameItem;
        loadView(gameItem);
        if (gameItemDisplaceHelper == null) {
            initHelper();
        }
        initDownloadInfo();
        updateButton();
    }

    /**
     * Builds a fresh download info from the game item on each call, with the shared callback. The
     * same object goes to both helpers, so drawing and clicking see the same state.
     */
    private void initDownloadInfo() {
        apkDownloadInfo = GameDownloadModel.createGameApkDownloadInfo(gameItem.getDownloadUrl(), gameItem.getGameName(),
                gameItem.getPackageName(), gameItem.getCoverImgUrl(), gameItem.getID(), gameItem.getGameVersion(),
                gameItemDownloadCallback);
        gameItemDisplaceHelper.setDownloadInfo(apkDownloadInfo);
        gameDownloadClickHelper.setDownloadInfo(apkDownloadInfo);
    }


    private void loadView(GameItem gameItem) {
        this.gameItem = gameItem;
        Context context = getContext();
        tvTitle.setText(gameItem.getGameName());
        tvInfo.setText(gameItem.getGameSummary());
        tvSize.setText(GameUtils.formatPackageSize(gameItem.getGamePackageSize()));
        // An empty or null tag hides the whole shadow container, not just the text.
        if (TextUtils.isEmpty(gameItem.getGameTag())) {
            slTag.setVisibility(GONE);
        } else {
            tvTag.setText(gameItem.getGameTag());
            slTag.setVisibility(VISIBLE);
        }
        GlideManager.glide(context, ivGame, gameItem.getCoverImgUrl(), R.drawable.bg_message_default_img);
    }

    /**
     * Asks the download info to draw itself through the display helper, which sets the button's
     * style, label and progress.
     */
    private void updateButton() {
        apkDownloadInfo.display(gameItemDisplaceHelper);
    }

    /**
     * A tap on the row opens the game's detail screen by ID, and a tap on the button passes the
     * click helper to the download info.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            GameDetailActivity.start(v.getContext(), gameItem.getID());
            return;
        }
        switch (v.getId()) {
            case R.id.progressbutton:
                apkDownloadInfo.onClick(gameDownloadClickHelper);
                break;

        }
    }

    /**
     * The display helper only exists after loadData, so the row must be bound before it is
     * attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        gameItemDisplaceHelper.registerDownloadReceiver();
    }

    /**
     * Both registrations from onAttachedToWindow are undone here, before super.
     */
    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        gameItemDisplaceHelper.unregisterDownloadReceiver();
        super.onDetachedFromWindow();
    }


    /**
     * Reacts only to changes for this row's package. It rebuilds the download info and redraws the
     * button, so the installed-version checks in the display helper run again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameDispatchEvent.AppChangedEvent event) {
        if (TextUtils.equals(apkDownloadInfo.packageName, event.getPackageName())) {
            initDownloadInfo();
            updateButton();
        }
    }


    @Override
    public ApkDownloadInfo getDownloadInfo() {
        return this.apkDownloadInfo;
    }

    /**
     * Clears the callback on the old info before replacing it, then sets the shared callback on
     * the new one, rebinds both helpers and redraws. An info must already be held when this is
     * called.
     */
    @Override
    public void setDownloadInfo(ApkDownloadInfo downloadInfo) {
        this.apkDownloadInfo.setCallBack(null);
        this.apkDownloadInfo = downloadInfo;
        this.apkDownloadInfo.setCallBack(gameItemDownloadCallback);
        gameItemDisplaceHelper.setDownloadInfo(downloadInfo);
        gameDownloadClickHelper.setDownloadInfo(downloadInfo);
        updateButton();
    }

    /**
     * Two infos match when both are non-null and their identifications are equal. Any exception
     * during the check is printed and counts as no match.
     */
    @Override
    public boolean checkDownloadState(ApkDownloadInfo downloadInfo) {
        boolean isSame = false;
        try {
            isSame = this.apkDownloadInfo != null && downloadInfo != null && TextUtils.equals(this.apkDownloadInfo.getIdentification(), downloadInfo.getIdentification());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSame;
    }

    @Override
    public BaseDownloadStateFactory.State getState() {
        return apkDownloadInfo.getState().getState();
    }

    @Override
    public void cancel() {
    }

    @Override
    public void pause() {
    }
}
