/*
 * Shows games filtered by a group tag and an optional search text, as a horizontal strip of group
 * tags above a vertical game list with letter headers and a letter side bar. onCreate binds the
 * views first, then the listeners, then creates the presenter, gives it the groupId from the
 * intent and starts the first request through HttpHelper. The presenter answers through loadData
 * and the onLoad callbacks. loadData rebuilds the tag strip, fills the list, and records in
 * firstCharMapPosition where each initial letter first appears. The side bar and the list scroll
 * listener both read that map or the items' letters, so the list and the bar stay in step.
 */
package com.gallelia.ddy.ui.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.widget.help.HttpHelper;
import com.base.widget.inf.ILoadData;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.local.LoadstatueViewFactory;
import com.gallelia.ddy.local.LocalLoadHelper;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.game.adapter.GameGroupAdapter;
import com.gallelia.ddy.ui.game.adapter.GameListAdapter;
import com.gallelia.ddy.ui.game.bean.GameItem;
import com.gallelia.ddy.ui.game.bean.GameSearchResponse;
import com.gallelia.ddy.ui.game.contract.GameListContract;
import com.gallelia.ddy.ui.game.decoration.HorizontalItemDecoration;
import com.gallelia.ddy.ui.game.presenter.GameListPresenter;
import com.gallelia.ddy.ui.manage.view.SlideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameListActivity extends LocalActivity implements
        GameListContract.IView,
        TextView.OnEditorActionListener,
        View.OnClickListener,
        SlideBar.OnTouchLetterChangeListener,
        TextWatcher {

    private ImageView ivBack;
    private ViewGroup layoutContent;
    private EditText etSearch;
    private ImageView ivClearInput;
    private RecyclerView recyclerGameGroup;
    private RecyclerView recyclerItem;
    private SlideBar slideBar;

    /**
     * Switches the content area between the failed, empty and success states. It is only set in
     * initData, so the onLoad callbacks rely on initData having run first.
     */
    private HttpHelper httpHelper;

    private GameGroupAdapter gameGroupAdapter;
    private GameListAdapter gameListAdapter;
    /**
     * Holds the current groupId and search text between requests; every refresh goes through it.
     */
    private GameListContract.IPresenter iPresenter;

    //首字母位置集合
    private Map<String, Integer> firstCharMapPosition = new HashMap<>();

    /**
     * The groupId goes under the "groupId" extra, which is read twice: by initData for the
     * presenter and by initView for the tag strip's initial selection.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GameListActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        // initView has to run before initData, because getLocalLoadHelper wraps layoutContent and
        // the adapters must exist before any results arrive.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        setPresenter(new GameListPresenter(this));
        iPresenter.setGroupId(getIntent().getStringExtra("groupId"));
        // The callback ignores its int argument and always restarts the presenter; loadData(1)
        // below fires the first request.
        httpHelper = new HttpHelper(getLocalLoadHelper(), new ILoadData() {
            @Override
            public void loadData(int intToAdd) {
                iPresenter.start();
            }
        });
        httpHelper.loadData(1);
    }

    public LocalLoadHelper getLocalLoadHelper() {
        // A retry click on the load state view restarts the presenter with the groupId and search
        // text it already holds.
        LocalLoadHelper localLoadHelper = new LocalLoadHelper(this, layoutContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iPresenter.start();
            }
        });
        localLoadHelper.setLoadEmptyView(LoadstatueViewFactory.getGameSearchLoadEmptyView(this, layoutContent));
        return localLoadHelper;
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        layoutContent = (ViewGroup) findViewById(R.id.layout_content);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClearInput = (ImageView) findViewById(R.id.iv_clear_input);
        recyclerGameGroup = (RecyclerView) findViewById(R.id.recycler_game_group);
        recyclerItem = (RecyclerView) findViewById(R.id.recycler_item);
        slideBar = (SlideBar) findViewById(R.id.slide_bar);

        recyclerGameGroup.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerGameGroup.addItemDecoration(new HorizontalItemDecoration(10));

        // A tag click stores the new id both in the adapter, so later data sets keep the same tag
        // checked, and in the presenter, then re-requests. The adapter has already moved the check
        // mark before this runs.
        gameGroupAdapter = new GameGroupAdapter(getIntent().getStringExtra("groupId"), new GameGroupAdapter.ItemClickExtension() {
            @Override
            public void onClick(GameSearchResponse.SearchGroupInfosBean data) {
                gameGroupAdapter.setGroupId(data.getID());
                iPresenter.setGroupId(data.getID());
                iPresenter.getData();
            }
        }, new GameGroupAdapter.OnInitCheckedListener() {
            @Override
            public void onInitChecked(int position) {
                recyclerGameGroup.scrollToPosition(position);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerGameGroup.getLayoutManager();
                if (position > mLayoutManager.findLastVisibleItemPosition()) {
                    mLayoutManager.scrollToPositionWithOffset(position - 1, 0);
                } else {
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        recyclerGameGroup.setAdapter(gameGroupAdapter);

        recyclerItem.setLayoutManager(new LinearLayoutManager(this));
        gameListAdapter = new GameListAdapter();
        recyclerItem.setAdapter(gameListAdapter);
        recyclerItem.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    GameItem item = gameListAdapter.getItem(firstVisiblePosition);
                    if (item != null) {
                        slideBar.selectLetter(item.getGameFirstChar());
                    }
                }
            }
        });
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        ivClearInput.setOnClickListener(this);
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);
        slideBar.setOnTouchLetterChangeListener(this);
    }

    @Override
    public void onLoadStart() {
        // Shows a modal loading dialog; the failed, empty and success callbacks each dismiss it.
        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
    }

    @Override
    public void onLoadFailed() {
        CommSmallLoadingDialog.dismissDialog();
        httpHelper.onLoadFailed();
    }

    @Override
    public void onLoadEmpty() {
        CommSmallLoadingDialog.dismissDialog();
        httpHelper.onLoadEmpty();
    }

    @Override
    public void onLoadSuccess() {
        CommSmallLoadingDialog.dismissDialog();
        httpHelper.onLoadSuccess();
        // Jumps back to the top of the list only when the adapter holds at least one game.
        if (gameListAdapter != null && gameListAdapter.getItem(0) != null) {
            recyclerItem.scrollToPosition(0);
        }
    }

    @Override
    public void setPresenter(GameListContract.IPresenter presenter) {
        this.iPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_input:
                resetInput();
                break;
        }
    }

    private void resetInput() {
        // Clearing the text also hides the clear button through onTextChanged. The empty search
        // text is then sent, so the list shows the group without a filter.
        etSearch.setText("");
        iPresenter.setSearchContent("");
        iPresenter.getData();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter searches on the press only, not again on the release. Returning true
        // consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && event.getAction() == KeyEvent.ACTION_DOWN)) {
            search();
            return true;
        }
        return false;
    }

    private void search() {
        String searchContent = etSearch.getText().toString();
        // Empty text shows a toast and sends no request; text made only of spaces is not empty
        // here and is sent.
        if (TextUtils.isEmpty(searchContent)) {
            ToastUtils.showLong(R.string.search_content_empty);
            return;
        }
        iPresenter.setSearchContent(searchContent);
        iPresenter.getData();
    }

    @Override
    public void onTouchLetterChange(boolean pressed, String letter) {
        // Only a press jumps the list; the release is ignored.
        if (pressed) {
            showContentByLetter(letter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE, so the clear button keeps its space and the field does not
        // shift while typing.
        ivClearInput.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void loadData(GameSearchResponse data) {

        // The tag strip is always rebuilt with the "all games" entry first, even when the response
        // has no groups.
        List<GameSearchResponse.SearchGroupInfosBean> dataGameGroups = createSearchGroupInfos();
        if (!CollectionUtils.isEmpty(data.getSearchGroupInfos())) {
            dataGameGroups.addAll(data.getSearchGroupInfos());
        }
        gameGroupAdapter.setNewData(dataGameGroups);

        List<GameItem> dataGames = data.getSearchGamesInfos();
        // With games, the list, the letter map and the side bar are refreshed together. With none,
        // the empty view is shown and the letter map is cleared, so side bar touches then find no
        // position.
        if (!CollectionUtils.isEmpty(dataGames)) {
            onLoadSuccess();
            gameListAdapter.setNewData(dataGames);
            accessFirstItemMap(dataGames);
            loadSideBar();
        } else {
            onLoadEmpty();
            clearFirstItemMap();
        }
    }

    /**
     * Builds the "all games" tag with ID "0". GameGroupAdapter checks it whenever no tag's ID
     * matches its groupId, because it falls back to index 0.
     */
    private List<GameSearchResponse.SearchGroupInfosBean> createSearchGroupInfos() {
        List<GameSearchResponse.SearchGroupInfosBean> dataGameGroups = new ArrayList<>();
        GameSearchResponse.SearchGroupInfosBean searchGroupInfosBean = new GameSearchResponse.SearchGroupInfosBean();
        searchGroupInfosBean.setID("0");
        searchGroupInfosBean.setGroupName(getString(R.string.group_info_all_game));
        dataGameGroups.add(searchGroupInfosBean);
        return dataGameGroups;
    }

    private void loadSideBar() {
        List<String> sideBarLetters = new ArrayList<>();
        // The letters come from the map's keys and are sorted by natural String order, for example
        // {"C","A","B"} becomes ["A","B","C"].
        for (String firstChar : firstCharMapPosition.keySet()) {
            sideBarLetters.add(firstChar);
        }
        Collections.sort(sideBarLetters);
        slideBar.setLetters(sideBarLetters);
    }

    private void clearFirstItemMap() {
        firstCharMapPosition.clear();
    }

    // 遍历游戏集合，记录每个首字母第一次出现的位置
    private void accessFirstItemMap(List<GameItem> games) {
        clearFirstItemMap();
        // Each letter is compared only with the previous non-empty letter, so the list is expected
        // to be grouped by letter. Blank letters are skipped and do not reset that comparison.
        // With A, A, B, A, the items at 0, 2 and 3 get headers and the map ends as A→3, B→2.
        String preGameItemFirstChar = null;
        int length = games.size();
        for (int index = 0; index < length; index++) {
            GameItem gameItem = games.get(index);
            String gameItemFirstChar = gameItem.getGameFirstChar();
            if (TextUtils.isEmpty(gameItemFirstChar)) {
                continue;
            }
            if (TextUtils.equals(preGameItemFirstChar, gameItemFirstChar)) {
                continue;
            }
            gameItem.setFirstItem(true);
            firstCharMapPosition.put(gameItemFirstChar, index);
            preGameItemFirstChar = gameItemFirstChar;
        }
    }

    /**
     * 根据首字母展示相应的游戏
     */
    @Override
    public void showContentByLetter(String letter) {
        // Letters with no game in the map are ignored.
        Integer firstCharPosition = firstCharMapPosition.get(letter);
        if (firstCharPosition != null) {
            recyclerItem.scrollToPosition(firstCharPosition);
            ((LinearLayoutManager) recyclerItem.getLayoutManager()).scrollToPositionWithOffset(firstCharPosition, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release whatever it holds once the screen is gone.
        iPresenter.destory();
    }
}
