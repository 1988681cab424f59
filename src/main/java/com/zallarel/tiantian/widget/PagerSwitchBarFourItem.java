/*
 * Four-tab switch bar made of the RadioGroup in its inflated layout plus a thin ImageView
 * underline. A button can be checked by touch or through setTabChecked, and either way the one
 * check-change listener runs. It greys all four labels, reports the tab index to the
 * OnTabChangedListener, colors the checked label and slides the underline. The underline width and
 * every slide distance come from tabWidth, which is computed once in init. currentPosition
 * remembers where the last slide ended, so the next slide starts from there.
 */
package com.zallarel.tiantian.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zallarel.tiantian.R;

import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.ScreenUtils;

/**
 * 四个Tab的按钮标签，根据RadioGroup四个选项加载
 *
 */
@SuppressLint("ViewConstructor")
public class PagerSwitchBarFourItem extends LinearLayout {
	/**
	 * Tab indices passed to setTabChecked and reported to OnTabChangedListener; each is also the
	 * slot number the underline slides to, from slot 0 up to slot 3.
	 */
	public static final int TAB_LEFT = 0;
	public static final int TAB_MID = 1;
	public static final int TAB_RIGHT = 2;
	public static final int TAB_END = 3;

	private static final int TAB_OFFSET_DIP = 100;

	/**
	 * Slot the underline last slid to, and so the start point of the next slide; 0 matches a
	 * scroller that has no translation yet.
	 */
	private int currentPosition = 0;
	/**
	 * Stays 0 when the context is not an Activity, which leaves the underline zero wide and every
	 * slide distance 0.
	 */
	private int tabWidth;

	private RadioGroup radioGroup;
	private RadioButton leftTab;
	private RadioButton midTab;
	private RadioButton endTab;
	private RadioButton rightTab;
	private ImageView scroller;

	private OnTabChangedListener listener;

	public PagerSwitchBarFourItem(Context context) {
		super(context);
		init(context);
	}

	public PagerSwitchBarFourItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PagerSwitchBarFourItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.component_view_pager_switch_bar_with_four_item, this);

		radioGroup = (RadioGroup) root.findViewById(R.id.rg_tab);

		// 设置游标宽度，游标宽度为屏幕宽度减去 上下两边的比例
		if (context instanceof Activity) {
			// Example: if the screen width minus ScreenUtils.dip2px(context, 100) comes to 780 px,
			// each tab slot and the underline are 195 px wide.
			tabWidth = ScreenUtils.getScreenWidth((Activity) context) - ScreenUtils.dip2px(context, TAB_OFFSET_DIP);
		}

		// The callback reads the four tab fields, which are looked up just below; it runs only
		// when a check changes, and init changes none.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 清除所有字体的颜色
				leftTab.setTextColor(getResources().getColor(R.color.switch_bar_text_color_gray));
				rightTab.setTextColor(getResources().getColor(R.color.switch_bar_text_color_gray));
				midTab.setTextColor(getResources().getColor(R.color.switch_bar_text_color_gray));
				endTab.setTextColor(getResources().getColor(R.color.switch_bar_text_color_gray));

				// The listener hears the index before the label takes the selected color and the
				// underline moves; an id outside the four leaves all labels grey and the underline
				// where it was.
				switch (checkedId) {
				case R.id.rb_tab_left:// 左边的tab
					if (listener != null) {
						listener.onTabChanged(TAB_LEFT);
					}
					leftTab.setTextColor(0xff226092);
					moveScroller(TAB_LEFT);
					break;
				case R.id.rb_tab_mid:
					if (listener != null) {
						listener.onTabChanged(TAB_MID);
					}
					midTab.setTextColor(0xff226092);
					moveScroller(TAB_MID);
					break;
				case R.id.rb_tab_right:// 右边的tab
					if (listener != null) {
						listener.onTabChanged(TAB_RIGHT);
					}
					rightTab.setTextColor(0xff226092);
					moveScroller(TAB_RIGHT);
					break;
				case R.id.rb_tab_end:
					if (listener != null) {
						listener.onTabChanged(TAB_END);
					}
					endTab.setTextColor(0xff226092);
					moveScroller(TAB_END);
					break;
				}
			}
		});

		leftTab = (RadioButton) root.findViewById(R.id.rb_tab_left);
		midTab = (RadioButton) root.findViewById(R.id.rb_tab_mid);
		endTab = (RadioButton) root.findViewById(R.id.rb_tab_end);
		rightTab = (RadioButton) root.findViewById(R.id.rb_tab_right);

		scroller = (ImageView) root.findViewById(R.id.iv_scroller);

		// Width is a quarter of tabWidth, rounded down by integer division; height is what
		// ScreenUtils.dip2px returns for 2.
		LayoutParams p = new LayoutParams(tabWidth / 4, ScreenUtils.dip2px(context, 2));

		scroller.setLayoutParams(p);
	}

	/**
	 * 设置选项卡切换的事件监听
	 * 
	 * @param onSwitchBarTabChanged
	 */
	public void setOnSwitchBarTabChanged(OnTabChangedListener onSwitchBarTabChanged) {
		this.listener = onSwitchBarTabChanged;
	}

	/**
	 * 移动滚轴到指定的位置
	 * 
	 * @param position
	 */
	private void moveScroller(int position) {
		LoggerUtil.i("View", "startLineAnimation position:" + position);

		// The offsets are measured from the scroller's layout position, so the start must be
		// recomputed from currentPosition. With tabWidth 780, going from slot 1 to slot 3 animates
		// from 195 to 585 px.
		TranslateAnimation animation = new TranslateAnimation(currentPosition * tabWidth/4 , position * tabWidth/4 , 0, 0);
		animation.setDuration(100);
		// Keeps the underline at the end offset once the 100 ms animation ends; without it the
		// view would snap back to slot 0.
		animation.setFillAfter(true);
		scroller.startAnimation(animation);

		currentPosition = position;
	}

	/**
	 * 根据索引切换选中的tab,
	 * 
	 * @param position
	 */
	public void setTabChecked(int position) {
		// setChecked goes through the RadioGroup listener, so this also notifies the listener and
		// moves the underline when the button was not already checked; any other value does
		// nothing.
		switch (position) {
		case TAB_LEFT:
			leftTab.setChecked(true);
			break;
		case TAB_MID:
			midTab.setChecked(true);
			break;
		case TAB_RIGHT:
			rightTab.setChecked(true);
			break;
		case TAB_END:
			endTab.setChecked(true);
			break;
		}
	}

	/**
	 * 设置左侧按钮的显示文字
	 * 
	 * @param resid
	 */
	public void setTabLeftTitle(int resid) {
		leftTab.setText(resid);
	}

	/**
	 * 设置左侧按钮的显示文字
	 * 
	 * @param title
	 */
	public void setTabLeftTitle(String title) {
		leftTab.setText(title);
	}

	/**
	 * 设置右侧按钮的显示文字
	 * 
	 * @param resid
	 */
	public void setTabRightTitle(int resid) {
		rightTab.setText(resid);
	}

	public void setTabMidTitle(String str) {
		midTab.setText(str);
	}
	public void setTabEndTitle(String str){
		endTab.setText(str);
	}

	/**
	 * 设置右侧按钮的显示文字
	 * 
	 * @param title
	 */
	public void setTabRightTitle(String title) {
		rightTab.setText(title);
	}

	/**
	 * 禁用或者启用左右两个Tab
	 * 
	 * @param enable
	 */
	public void setSwitchEnable(boolean enable) {
		// Only the left and right buttons change; the mid and end buttons keep their state.
		leftTab.setEnabled(enable);
		rightTab.setEnabled(enable);
	}

	/**
	 * Tab切换事件监听接口
	 *
	 */
	public interface OnTabChangedListener {
		/**
		 * 每次点击tab后调用此回调
		 * 
		 * @param position
		 *            刚刚切换到的tab索引
		 */
		public void onTabChanged(int position);
	}

}
