/*
 * Shows three radio tabs above a thin scroller image and reports selection changes and repeat taps
 * to two optional listeners. A checked change greys every label, notifies TabChangedListener,
 * highlights the chosen label and slides the scroller under it. The slide uses moveScroller and
 * the stored currentTabIndex. onClick reads ignoreTabChange, which each checked change clears, so
 * that only taps on the already checked tab reach TabOnclickListener. The flag starts false and
 * setTabChecked does not set it. As a result, the first tap after construction or after a
 * switching setTabChecked call is consumed without a report.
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
 * ViewPager切换区域
 */
@SuppressLint("ViewConstructor")
public class ViewPagerSwitchBarThreeItem extends LinearLayout implements
		View.OnClickListener
{
	public static final int TAB_LEFT = 0;
	public static final int TAB_MID = 1;
	public static final int TAB_RIGHT = 2;

	private static final int ANIMATION_DURATION = 100;
	// 三个子tab的容器
	private RadioGroup tabGroup;
	// 左边的tab
	private RadioButton leftTab;
	private RadioButton midTab;
	// 右边的tab
	private RadioButton rightTab;
	/**
	 * Slot index the scroller was last moved to; it is the starting point of the next slide, and 0
	 * means no offset.
	 */
	private int currentTabIndex = 0;
	// 滚动的细线
	private ImageView scroller;
	/**
	 * Screen width minus 96 dp when the context is an Activity, otherwise 0; a value of 0 gives
	 * the scroller zero width and no visible slide.
	 */
	private int tabAreaWidth;
	private TabChangedListener tabChangedListener;
	private TabOnclickListener tabOnclickListener;
	/**
	 * Cleared by every checked change and set true by a consumed tap. Its false start means the
	 * very first tap is swallowed even if it lands on the tab that is already checked.
	 */
	private boolean ignoreTabChange = false;

	public ViewPagerSwitchBarThreeItem(Context context)
	{
		super(context);
		initView(context);
	}

	public ViewPagerSwitchBarThreeItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public ViewPagerSwitchBarThreeItem(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View bar = inflater.inflate(
				R.layout.component_view_pager_switch_bar_with_three_item, this);
		this.tabGroup = (RadioGroup) bar.findViewById(R.id.rg_tab);
		if (context instanceof Activity)
		{
			tabAreaWidth = ScreenUtils.getScreenWidth((Activity) context)
					- ScreenUtils.dip2px(context, 96);
		}
		this.tabGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId)
					{
						// Greying all three labels first leaves only the tab handled below in the
						// highlight color.
						leftTab.setTextColor(getResources().getColor(
								R.color.switch_bar_text_color_gray));
						midTab.setTextColor(getResources().getColor(
								R.color.switch_bar_text_color_gray));
						rightTab.setTextColor(getResources().getColor(
								R.color.switch_bar_text_color_gray));

						switch (checkedId)
						{
						case R.id.rb_tab_left:
							if (null != tabChangedListener)
							{
								tabChangedListener.onTabChanged(TAB_LEFT);
							}
							leftTab.setTextColor(0xff226092);
							moveScroller(TAB_LEFT);
							break;
						case R.id.rb_tab_mid:
							if (null != tabChangedListener)
							{
								tabChangedListener.onTabChanged(TAB_MID);
							}
							midTab.setTextColor(0xff226092);
							moveScroller(TAB_MID);
							break;
						case R.id.rb_tab_right:
							if (null != tabChangedListener)
							{
								tabChangedListener.onTabChanged(TAB_RIGHT);
							}
							rightTab.setTextColor(0xff226092);
							moveScroller(TAB_RIGHT);
							break;
						default:
							break;
						}

						// CompoundButton updates its checked state before its click listener runs,
						// so a tap that switches tabs reaches onClick with this flag false.
						ignoreTabChange = false;
					}
				});

		leftTab = (RadioButton) bar.findViewById(R.id.rb_tab_left);
		rightTab = (RadioButton) bar.findViewById(R.id.rb_tab_right);
		midTab = (RadioButton) bar.findViewById(R.id.rb_tab_mid);

		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		midTab.setOnClickListener(this);

		scroller = (ImageView) bar.findViewById(R.id.iv_scroller);

		// One slot wide and 2 dp high. For example, a 1080 px screen where 96 dp is 288 px gives
		// 792 / 3 = 264 px.
		LinearLayout.LayoutParams tabScorllerImageViewParams = new LinearLayout.LayoutParams(
				tabAreaWidth / 3, ScreenUtils.dip2px(context, 2));
		scroller.setLayoutParams(tabScorllerImageViewParams);
	}

	public void setMeessageHint()
	{

	}

	public void clearMeessageHint(int tag)
	{

	}

	public void setOnSwitchBarTabChanged(TabChangedListener tabChanged)
	{
		this.tabChangedListener = tabChanged;
	}

	public void setOnSwitchBarOnclick(TabOnclickListener onclickListener)
	{
		this.tabOnclickListener = onclickListener;
	}

	/**
	 * The x offset is index * tabAreaWidth / 3. With width 792, going from TAB_MID to TAB_LEFT
	 * animates from 264 to 0 px over 100 ms. fillAfter holds the end offset, so currentTabIndex
	 * must record it for the next slide's start.
	 */
	private void moveScroller(int position)
	{
		LoggerUtil.i("View", "startLineAnimation position:" + position);

		TranslateAnimation animation = new TranslateAnimation(currentTabIndex
				* tabAreaWidth / 3, tabAreaWidth * position / 3, 0, 0);

		animation.setDuration(ANIMATION_DURATION);
		animation.setFillAfter(true);
		scroller.startAnimation(animation);

		currentTabIndex = position;
	}

	/**
	 * Sets which option is selected.
	 * 
	 * @param which
	 *            the tab index: TAB_LEFT, TAB_MID or TAB_RIGHT
	 */
	public void setTabChecked(int which)
	{
		switch (which)
		{
		case TAB_LEFT:
			leftTab.setChecked(true);
			break;
		case TAB_MID:
			midTab.setChecked(true);
			break;
		case TAB_RIGHT:
			rightTab.setChecked(true);
			break;
		default:
			break;
		}
	}

	public void setTabLeftTitle(int id)
	{
		leftTab.setText(id);
	}

	public void setTabLeftTitle(String title)
	{
		leftTab.setText(title);
	}

	public void setTabRightTitle(int id)
	{
		rightTab.setText(id);
	}

	public void setTabRightTitle(String title)
	{
		rightTab.setText(title);
	}

	public void setTabMidTitle(String title)
	{
		midTab.setText(title);
	}

	/**
	 * Only the left and right tabs change; the middle tab keeps its enabled state.
	 */
	public void setSwitchEnable(boolean enable)
	{
		leftTab.setEnabled(enable);
		rightTab.setEnabled(enable);
	}

	public interface TabChangedListener
	{
		void onTabChanged(int which);
	}

	public interface TabOnclickListener
	{
		void onTabOnclick(int which);
	}

	/**
	 * Worked case: with left checked, a tap on right first fires onCheckedChanged, which clears
	 * the flag. Here the flag is set to true and nothing is reported. Tapping right again causes
	 * no checked change, finds the flag true and reports TAB_RIGHT.
	 */
	@Override
	public void onClick(View view)
	{
		// A click that just changed the checked tab is consumed; only a
		// repeated click on the current tab is reported.
		if (!ignoreTabChange)
		{
			ignoreTabChange = true;
		}
		else
		{
			switch (view.getId())
			{
			case R.id.rb_tab_left:
				if (null != tabOnclickListener)
				{
					tabOnclickListener.onTabOnclick(TAB_LEFT);
				}
				break;
			case R.id.rb_tab_mid:
				if (null != tabOnclickListener)
				{
					tabOnclickListener.onTabOnclick(TAB_MID);
				}
				break;
			case R.id.rb_tab_right:
				if (null != tabOnclickListener)
				{
					tabOnclickListener.onTabOnclick(TAB_RIGHT);
				}
				break;
			default:
				break;
			}
		}
	}
}
