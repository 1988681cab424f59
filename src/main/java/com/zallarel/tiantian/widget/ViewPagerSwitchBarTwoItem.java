/*
 * Two-tab switch bar: a RadioGroup of two RadioButtons with an ImageView underline that slides
 * under the checked tab. Checking a tab, by touch or through setTabChecked, fires the group's
 * listener, which resets both text colors, highlights the checked tab, notifies the registered
 * OnTabChangedListener and animates the underline from currentPosition to the new position.
 * tabWidth is measured once in initView and sets both the underline's width and the animation
 * offsets.
 */
package com.zallarel.tiantian.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zallarel.tiantian.R;

import unnamed.ScreenUtils;
import com.zallarel.tiantian.utils.LoggerUtil;

@SuppressLint("ViewConstructor")
public class ViewPagerSwitchBarTwoItem extends LinearLayout {
	public static final int TAB_LEFT = 0;
	public static final int TAB_RIGHT = 1;
	private static final int ANIMATION_DURATION = 100;

	private OnTabChangedListener tabChangedListener;

	private RadioGroup tabGroup;
	private RadioButton leftTab;
	private RadioButton rightTab;

	private ImageView scroller;

	/**
	 * Screen width minus 120dp; stays 0 when the context is not an Activity, which leaves the
	 * underline zero-wide and its animation with no movement.
	 */
	private int tabWidth;

	/**
	 * Tab index the underline currently sits under, used as the start point of the next animation.
	 */
	private int currentPosition = TAB_LEFT;

	private ImageView separator;

	public ViewPagerSwitchBarTwoItem(Context context) {
		super(context);
		initView(context);
	}

	public ViewPagerSwitchBarTwoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ViewPagerSwitchBarTwoItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.component_view_pager_switch_bar_with_two_item, this);

		tabGroup = (RadioGroup) layout.findViewById(R.id.rg_tab);
		if (context instanceof Activity) {
			tabWidth = ScreenUtils.getScreenWidth((Activity) context)
					- ScreenUtils.dip2px(context, 120);
		}
		// The callback dereferences leftTab and rightTab, which are assigned below, so it must not
		// fire before initView returns.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				leftTab.setTextColor(Color.BLACK);
				rightTab.setTextColor(Color.BLACK);
				// The listener is told before the underline moves; an ID other than the two tab
				// buttons leaves both tabs black and nothing else happens.
				switch (checkedId) {
				case R.id.rb_tab_left:
					if (tabChangedListener != null) {
						tabChangedListener.onTabChanged(TAB_LEFT);
					}
					leftTab.setTextColor(0xff226092);
					startLineAnimation(TAB_LEFT);
					break;
				case R.id.rb_tab_right:
					if (tabChangedListener != null) {
						tabChangedListener.onTabChanged(TAB_RIGHT);
					}
					rightTab.setTextColor(0xff226092);
					startLineAnimation(TAB_RIGHT);
					break;
				}
			}
		});
		leftTab = (RadioButton) layout.findViewById(R.id.rb_tab_left);
		rightTab = (RadioButton) layout.findViewById(R.id.rb_tab_right);
		scroller = (ImageView) layout.findViewById(R.id.iv_scroller);
		// Underline is half of tabWidth wide and 2dp tall, e.g. tabWidth 720 gives a 360px line,
		// one tab's width.
		LayoutParams params = new LayoutParams(tabWidth / 2,
				ScreenUtils.dip2px(context, 2));
		scroller.setLayoutParams(params);
	}

	public void setOnSwitchBarTabChanged(OnTabChangedListener listener) {
		this.tabChangedListener = listener;
	}

	/**
	 * 开启移动动画
	 * 
	 * @param position
	 */
	private void startLineAnimation(int position) {
		LoggerUtil.i("View", "startLineAnimation position:" + position);
		// Offsets are position times half of tabWidth, multiplied before the integer division:
		// with tabWidth 720, moving from left to right animates x from 0 to 360.
		Animation animation = new TranslateAnimation(currentPosition * tabWidth
				/ 2, tabWidth * position / 2, 0, 0);
		animation.setDuration(ANIMATION_DURATION);
		// Keeps the underline at its end offset after the animation, since its layout position
		// itself never changes.
		animation.setFillAfter(true);
		scroller.startAnimation(animation);
		// Updated after starting so the next animation begins where this one ended.
		currentPosition = position;
	}

	/**
	 * 设置某个选项卡选中
	 * 
	 * @param position
	 */
	public void setTabChecked(int position) {
		// Checking a button fires the group listener, so this also notifies the listener and moves
		// the underline; values other than the two tab constants are ignored.
		switch (position) {
		case TAB_LEFT:
			leftTab.setChecked(true);
			break;
		case TAB_RIGHT:
			rightTab.setChecked(true);
			break;
		}
	}

	public void setTabLeftTitle(int titleId){
		leftTab.setText(titleId);
	}
	public void setTabLeftTitle(String title){
		leftTab.setText(title);
	}
	public void setTabRightTitle(int titleId){
		rightTab.setText(titleId);
	}
	public void setTabRightTitle(String title){
		rightTab.setText(title);
	}
	
	/**
	 * Disabling both buttons blocks selection by touch; setTabChecked still checks them.
	 */
	public void setSwitchEnable(boolean flag){
		leftTab.setEnabled(flag);
		rightTab.setEnabled(flag);
	}

	/**
	 * 选项卡改变监听器
	 */
	public interface OnTabChangedListener {
		public void onTabChanged(int position);
	}

}
