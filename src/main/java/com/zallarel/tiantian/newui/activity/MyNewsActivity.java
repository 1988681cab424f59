/*
 * Shows a member's messages as three swipeable pages (comments, system messages and likes) under a
 * three-tab switch bar that stays in sync with the pager. onCreate sets the layout, reads the
 * member id from the launching intent and only then builds the views, because each page starts its
 * first request with that id. Tab taps move the pager, and page swipes check the matching tab, so
 * both controls drive the same selection.
 */
package com.zallarel.tiantian.newui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.views.MyNewsView;
import com.zallarel.tiantian.widget.ViewPagerSwitchBar;
import com.zallarel.tiantian.widget.adapter.CommonPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息列表页
 */
public class MyNewsActivity extends BaseActivity {
    /**
     * Key under which callers pass the member id in the launching intent; getIntentExtras reads
     * it.
     */
    public static final String EXTRA_MEMBER_ID = "member_id";

    private ViewPagerSwitchBar mViewPagerSwitchBar;
    private ViewPager mViewPager;

    private String mMemberId; // 记录从 intent 中获取的 member_id
    private CommonPagerAdapter mCommonPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_news);
        getIntentExtras();
        initViews();

    }

    /**
     * 获取从 intent 中传递过来的参数
     */
    private void getIntentExtras(){
        // Null if the extra is absent; the value goes unchanged into every page's request.
        mMemberId = getIntent().getStringExtra(EXTRA_MEMBER_ID);
        LoggerUtil.i(TAG, "getIntentExtras mMemberId:" + mMemberId);
    }

    private void initViews(){
        mViewPagerSwitchBar = (ViewPagerSwitchBar)findViewById(R.id.view_pager_switch_bar);
        mViewPagerSwitchBar.setTabLeftTitle("评论");
        mViewPagerSwitchBar.setTabMidTitle("消息");
        mViewPagerSwitchBar.setTabRightTitle("赞");

        // This listener reads mViewPager, which is only assigned further down, so it relies on no
        // tab change being reported before initViews finishes.
        mViewPagerSwitchBar.setOnSwitchBarTabChanged(new ViewPagerSwitchBar.TabChangedListener() {
            @Override
            public void onTabChanged(int selectTab) {
                // Maps the left, middle and right tabs to pages 0, 1 and 2, which matches the
                // order the views are added to viewList below; any other value is ignored.
                switch (selectTab){
                    case ViewPagerSwitchBar.TAB_LEFT:
                        mViewPager.setCurrentItem(0);
                        break;

                    case ViewPagerSwitchBar.TAB_MID:
                        mViewPager.setCurrentItem(1);
                        break;

                    case ViewPagerSwitchBar.TAB_RIGHT:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });


        mViewPager = (ViewPager)findViewById(R.id.my_wallet_task_viewpager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position is passed straight through as the tab index, so the switch
                // bar's tab indexes must follow page order.
                if(mViewPagerSwitchBar != null){
                    mViewPagerSwitchBar.setTabChecked(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // 第1页为 我的消息中的评论
        List<View> viewList = new ArrayList<View>();
        // Each page is a MyNewsView built with its own type number, and its first fetch (argument
        // 0) starts before the adapter is attached.
        MyNewsView myNewsCommentView = new MyNewsView(mContext, 13);
        myNewsCommentView.httpRequestMyNewsData(0, mMemberId);
        viewList.add(myNewsCommentView);

        // 第2页为 我的消息中的系统消息
        MyNewsView myNewsMsgView = new MyNewsView(mContext, 7);
        myNewsMsgView.httpRequestMyNewsData(0, mMemberId);
        viewList.add(myNewsMsgView);

        // 第3页为 我的消息中的点赞
        MyNewsView myNewsLikeView = new MyNewsView(mContext, 11);
        myNewsLikeView.httpRequestMyNewsData(0, mMemberId);
        viewList.add(myNewsLikeView);

        // The adapter shows the views in list order, so this order has to stay in step with the
        // tab-to-page mapping above.
        mCommonPagerAdapter = new CommonPagerAdapter();
        mCommonPagerAdapter.setViewList(viewList);
        mViewPager.setAdapter(mCommonPagerAdapter);
    }
}
