/*
 * Shows a two-page swipeable intro with a row of indicator bars, one per page, and highlights the
 * bar of the page on screen. initView builds the page list, creates the bars through positionNum,
 * and attaches a page listener and an adapter that both index by page position. The adapter reuses
 * the same two inflated views. On the last page, three controls lead either to the main screen or
 * to the new-user video guide, and each of them closes this screen. The back key is swallowed, so
 * the guide can only be left through those controls.
 */
package com.gallelia.ddy.ui.welcome.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class FirstGuideActivity extends LocalActivity {
    private ViewPager viewPager;
    private View view1;
    private View view2;
    private View view3;

    private List<View> viewList;
    private LinearLayout mNumLayout;
    private List<ImageView> dotViewsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the pager (frist_gui_activity) and the indicator row (dotLayout)
        // that initView looks up.
        setContentView(R.layout.first_guid_view);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.frist_gui_activity);
        LayoutInflater layoutInflater = getLayoutInflater();
        // The pages are inflated without a parent because the adapter adds them to the pager
        // itself in instantiateItem.
        view1 = layoutInflater.inflate(R.layout.gui_layout_one, null);
        view2 = layoutInflater.inflate(R.layout.gui_layout_two, null);
        viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
        mNumLayout = (LinearLayout) findViewById(R.id.dotLayout);
        // This must run after viewList is filled, because positionNum creates one bar per page and
        // highlights index 0.
        positionNum();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every bar is reset to gray before the selected one turns orange. dotViewsList
                // has the same size as viewList, so any page position is a valid index.
                for (ImageView imageView : dotViewsList) {
                    imageView.setImageResource(R.drawable.btn_guide_num_gray);
                }
                dotViewsList.get(position).setImageResource(R.drawable.btn_guide_num_orange);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page View itself as the key, so an identity check is
                // enough to match a key to its view.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The same View objects are reused across instantiations, so a page must be
                // detached here before it can be added to the pager again later.
                container.removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int position) {
                viewGroup.addView(viewList.get(position));
                // Only the last page (index 1 with two pages) carries the buttons. They are looked
                // up through the pager after the page is added, and their listeners are set again
                // each time the page is instantiated.
                if (position == (viewList.size() - 1)) {
                    final LinearLayout proficient = (LinearLayout) viewGroup.findViewById(R.id.proficient);
                    proficient.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This leaves the guide for the main screen and closes it, so the
                            // guide is not kept on the back stack.
                            IntentUtils.toMainActivity(view.getContext(), 0);
                            finish();
                        }
                    });
                    final ImageView newUsers = (ImageView) viewGroup.findViewById(R.id.new_users);
                    // The container and the image inside it both open the video guide, so a tap on
                    // either one behaves the same.
                    final LinearLayout newUserContainer = (LinearLayout) viewGroup.findViewById(R.id.gui_layout_two_lla_watch_video);
                    newUserContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentUtils.toNewUserGuide(view.getContext());
                            finish();
                        }
                    });
                    newUsers.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentUtils.toNewUserGuide(view.getContext());
                            finish();
                        }
                    });
                }
                return viewList.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    public void initListener() {
    }

    public void initData() {

    }

    /**
     * Rebuilds the indicator row from scratch, with one bar per entry in viewList. Clearing the
     * list and the layout first keeps repeated calls from duplicating bars.
     */
    public void positionNum() {
        dotViewsList.clear();
        mNumLayout.removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            ImageView imageView = new ImageView(this);
            // 设置宽高
            int widthPx = ConvertUtils.dp2px(12f);
            // Each bar is 12dp wide and 4dp high, converted to pixels for the current screen
            // density.
            int heightPx = ConvertUtils.dp2px(4f);
            int rightMargin = ConvertUtils.dp2px(12f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPx, heightPx);
            // The 12dp gap is applied as the left margin, so every bar, the first one included,
            // has 12dp of space before it.
            layoutParams.leftMargin = rightMargin;
            mNumLayout.addView(imageView, layoutParams);
            dotViewsList.add(imageView);
        }
        for (ImageView imageView : dotViewsList) {
            imageView.setImageResource(R.drawable.btn_guide_num_gray);
        }
        // Page 0 is the one shown first, so its bar starts highlighted. This needs at least one
        // page, or get(0) throws.
        dotViewsList.get(0).setImageResource(R.drawable.btn_guide_num_orange);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so pressing back
        // does not dismiss the guide.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
