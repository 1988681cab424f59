package com.zallarel.tiantian.newui.activity.mine.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;

import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.ScreenUtils;
import unnamed.SharedPrefsHelper;

@SuppressLint("ViewConstructor")
public class ViewPagerSwitchBarMessage extends LinearLayout implements View.OnClickListener {

    public static final int TAB_LEFT = 0;
    public static final int TAB_MID = 1;
    public static final int TAB_RIGHT = 2;

    private static final int LINE_ANIMATION_DURATION = 100;

    private NewsButton leftTab;
    private NewsButton midTab;
    private NewsButton rightTab;

    private ImageView scroller;
    private ImageView backButton;

    private int tabWidth;

    private OnSwitchBarTabOnclickListener onclickListener;

    private OnSwitchBarTabChangedListener tabChangedListener;

    private int currentPosition = 0;

    public ViewPagerSwitchBarMessage(Context context) {
        super(context);
        initView(context);
    }

    public ViewPagerSwitchBarMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewPagerSwitchBarMessage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View rootLayout = LayoutInflater.from(context)
                .inflate(R.layout.component_view_pager_switch_bar_message, this);

        if (context instanceof Activity) {
            tabWidth = ScreenUtils.getScreenWidth((Activity) context) - ScreenUtils.dip2px(context, 96);
        }

        leftTab = (NewsButton) rootLayout.findViewById(R.id.rb_tab_left);
        rightTab = (NewsButton) rootLayout.findViewById(R.id.rb_tab_right);
        midTab = (NewsButton) rootLayout.findViewById(R.id.rb_tab_mid);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        midTab.setOnClickListener(this);

        scroller = (ImageView) rootLayout.findViewById(R.id.iv_scroller);
        backButton = (ImageView) rootLayout.findViewById(R.id.button_back);

        LayoutParams params = new LayoutParams(tabWidth/3, ScreenUtils.dip2px(context, 2));
        scroller.setLayoutParams(params);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
    }

    public void setTabLeftDrawable(Drawable leftDrawable) {
        if (leftTab != null) {
            if (leftDrawable != null) {
                leftTab.setShowRed(true);
            } else {
                leftTab.setShowRed(false);
            }
        }
    }

    private void fadeOutRedDot(final  NewsButton tab) {
        AlphaAnimation animation = new AlphaAnimation(0.1f,1.0f);
        animation.setDuration(1000);
        tab.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!((Activity)getContext()).isFinishing()) {
                    tab.setShowRed(false);
                }
            }
        });
    }

    public void setTabMidDrawable(Drawable midDrawable) {
        if (midTab != null) {
            if (midDrawable != null) {
                midTab.setShowRed(true);
            } else {
                midTab.setShowRed(false);
            }
        }
    }

    public void setTabRightDrawable(Drawable rightDrawable) {
        if (rightTab != null) {
            if (rightDrawable != null) {
                rightTab.setShowRed(true);
            } else {
                rightTab.setShowRed(false);
            }
        }
    }

    public void setOnSwitchBarTabChanged(OnSwitchBarTabChangedListener onSwitchBarTabChanged) {
        this.tabChangedListener = onSwitchBarTabChanged;
    }

    public void setOnSwitchBarOnclick(OnSwitchBarTabOnclickListener onSwitchBarTabOnclick) {
        this.onclickListener = onSwitchBarTabOnclick;
    }

    private void moveScroller(int position) {
        LoggerUtil.i("View","startLineAnimation position:" + position);
        if (position == currentPosition && scroller.getAnimation() != null) return;

        TranslateAnimation animation = new TranslateAnimation(currentPosition * tabWidth/3, tabWidth * position/3, 0.0F,0.0F);
        animation.setDuration(LINE_ANIMATION_DURATION);
        animation.setFillAfter(true);
        scroller.startAnimation(animation);

        currentPosition = position;
    }

    public void setTabChecked(int position) {
        switch (position) {
            case TAB_LEFT:
                SharedPrefsHelper.getInstance().putBoolean("m0", false);
                setTabLeftDrawable(null);
                leftTab.setChecked(true);
                midTab.setChecked(false);
                rightTab.setChecked(false);
                moveScroller(TAB_LEFT);
                break;
            case TAB_MID:
                SharedPrefsHelper.getInstance().putBoolean("m1", false);
                setTabMidDrawable(null);
                midTab.setChecked(true);
                leftTab.setChecked(false);
                rightTab.setChecked(false);
                moveScroller(TAB_MID);
                break;
            case TAB_RIGHT:
                SharedPrefsHelper.getInstance().putBoolean("m2", false);
                setTabRightDrawable(null);
                rightTab.setChecked(true);
                midTab.setChecked(false);
                leftTab.setChecked(false);
                moveScroller(TAB_RIGHT);
                break;
        }
    }

    public void setSwitchEnable(boolean enable) {
        leftTab.setEnabled(enable);
        rightTab.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_tab_left:

                setTabLeftDrawable(null);

                if (tabChangedListener != null)
                    tabChangedListener.onTabChanged(TAB_LEFT);
                SharedPrefsHelper.getInstance().putBoolean("m0", false);
                setTabLeftDrawable(null);
                setTabChecked(TAB_LEFT);
                moveScroller(TAB_LEFT);
                break;
            case R.id.rb_tab_mid:

                setTabMidDrawable(null);

                if (tabChangedListener != null)
                    tabChangedListener.onTabChanged(TAB_MID);
                SharedPrefsHelper.getInstance().putBoolean("m1", false);
                setTabMidDrawable(null);
                setTabChecked(TAB_MID);
                moveScroller(TAB_MID);
                break;
            case R.id.rb_tab_right:

                setTabRightDrawable(null);

                if (tabChangedListener != null)
                    tabChangedListener.onTabChanged(TAB_RIGHT);
                SharedPrefsHelper.getInstance().putBoolean("m2", false);
                setTabRightDrawable(null);
                setTabChecked(TAB_RIGHT);
                moveScroller(TAB_RIGHT);
                break;
        }
    }

    public void setLeftBtnName(String name) {
        if (leftTab != null) {
            leftTab.setButtonName(name);
        }
    }

    public void setMidBtnName(String name) {
        if (midTab != null) {
            midTab.setButtonName(name);
        }
    }

    public void setRightBtnName(String name) {
        if (rightTab != null) {
            rightTab.setButtonName(name);
        }
    }

    public interface OnSwitchBarTabOnclickListener {
        void onTabOnclick(int tabId);
    }

    public interface OnSwitchBarTabChangedListener {
        void onTabChanged(int tabId);
    }
}
