/*
 * Shows three radio tabs above a thin scroller image and a back image. It reports both tab
 * selection and repeat taps on the selected tab. A checked change, from a tap or from
 * setTabChecked, does the following: it greys all labels, notifies TabChangedListener, stores
 * false under that tab's preference key, animates away that tab's side drawable, highlights the
 * chosen label and slides the scroller under it. onClick then reads ignoreTabChange, which every
 * checked change clears, to tell a switching tap from a repeat tap; only the repeat reaches
 * TabOnclickListener. The back image finishes the hosting Activity.
 */
package com.zallarel.tiantian.widget;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zallarel.tiantian.R;

import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.ScreenUtils;
import unnamed.SharedPrefsHelper;

/**
 * ViewPager切换区域
 */
@SuppressLint("ViewConstructor")
public class ViewPagerSwitchBar extends LinearLayout implements View.OnClickListener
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
	 * Index of the slot the scroller was last moved to; moveScroller starts the next slide from
	 * this slot, and 0 means no offset.
	 */
	private int currentTabIndex = 0;
	// 滚动的细线
	private ImageView scroller;
	/**
	 * Screen width minus 96 dp, split into three equal slots. It stays 0 when the context is not
	 * an Activity, which gives the scroller zero width and every slide zero distance.
	 */
	private int tabAreaWidth;
	private TabChangedListener tabChangedListener;
	private TabOnclickListener tabOnclickListener;

	/**
	 * True when the next tap on the already-checked tab is a repeat to report; see onClick.
	 */
	private boolean ignoreTabChange = true;

	private ImageView backButton;

	public ViewPagerSwitchBar(Context context)
	{
		super(context);
		initView(context);
	}

	public ViewPagerSwitchBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public ViewPagerSwitchBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View bar = inflater.inflate(R.layout.component_view_pager_switch_bar,
				this);
		this.tabGroup = (RadioGroup) bar.findViewById(R.id.rg_tab);
		if (context instanceof Activity)
		{
			tabAreaWidth = ScreenUtils.getScreenWidth((Activity) context)
					- ScreenUtils.dip2px(context, 96);
		}
		// The listener uses leftTab, midTab and rightTab, which are assigned below; it only runs
		// on later checked changes, by which time those fields are set.
		this.tabGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId)
					{
						// All three labels go grey first, so only the tab handled in the matching
						// case keeps the fixed highlight color.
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
							// Writes false under this tab's key, then passes null to the drawable
							// setter, which starts the animation that removes the tab's side
							// drawable.
							SharedPrefsHelper.getInstance().putBoolean("m0",
									false);
							setTabLeftDrawable(null);
							leftTab.setTextColor(0xff226092);
							moveScroller(TAB_LEFT);
							break;
						case R.id.rb_tab_mid:
							if (null != tabChangedListener)
							{
								tabChangedListener.onTabChanged(TAB_MID);
							}
							SharedPrefsHelper.getInstance().putBoolean("m1",
									false);
							setTabMidDrawable(null);
							midTab.setTextColor(0xff226092);
							moveScroller(TAB_MID);
							break;
						case R.id.rb_tab_right:
							if (null != tabChangedListener)
							{
								tabChangedListener.onTabChanged(TAB_RIGHT);
							}
							SharedPrefsHelper.getInstance().putBoolean("m2",
									false);
							setTabRightDrawable(null);
							rightTab.setTextColor(0xff226092);
							moveScroller(TAB_RIGHT);
							break;
						default:
							break;
						}

						// CompoundButton changes its checked state before calling the click
						// listener, so a tap that switches tabs reaches onClick with this flag
						// false and is consumed there.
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
		backButton = (ImageView) bar.findViewById(R.id.button_back);

		// The scroller is one slot wide and 2 dp high. For example, on a 1080 px screen where 96
		// dp is 288 px, tabAreaWidth is 792 and the scroller is 264 px wide.
		LinearLayout.LayoutParams tabScorllerImageViewParams = new LinearLayout.LayoutParams(
				tabAreaWidth / 3, ScreenUtils.dip2px(context, 2));
		scroller.setLayoutParams(tabScorllerImageViewParams);

		// The cast requires the context to be an Activity; the back image closes it.
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((Activity) getContext()).finish();
			}
		});
	}

	/**
	 * Sets the drawable shown to the right of the left tab's text; null
	 * animates the tab and then removes its drawable.
	 * 
	 * @param drawable
	 *            The Drawable to show, or null to remove it.
	 */
	public void setTabLeftDrawable(Drawable drawable)
	{
		if (leftTab != null)
		{
			if (drawable != null)
			{
				// setCompoundDrawables uses the bounds already on the drawable, so they are set
				// first; the minimum size keeps the drawable's natural dimensions.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				leftTab.setCompoundDrawables(null, null, drawable, null);
			}
			else
			{
				fadeOutDrawable(leftTab);
			}
		}
	}

	/**
	 * Animates the whole tab's alpha from 0.1 to 1.0 over 1500 ms. Only when the animation ends
	 * are all compound drawables removed, so the drawable stays visible during the animation. The
	 * removal is skipped if the hosting Activity is already finishing by then.
	 */
	private void fadeOutDrawable(final RadioButton tab)
	{
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(1500);
		tab.startAnimation(animation);
		// Attaching the listener after startAnimation still catches the end event, because the
		// animation only begins when the view is next drawn.
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (!((Activity) getContext()).isFinishing())
				{
					tab.setCompoundDrawables(null, null, null, null);
				}
			}
		});
	}

	/**
	 * Sets the drawable shown to the right of the middle tab's text; null
	 * animates the tab and then removes its drawable.
	 * 
	 * @param drawable
	 *            The Drawable to show, or null to remove it.
	 */
	public void setTabMidDrawable(Drawable drawable)
	{
		if (midTab != null)
		{
			if (drawable != null)
			{
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				midTab.setCompoundDrawables(null, null, drawable, null);
			}
			else
			{
				fadeOutDrawable(midTab);
			}
		}
	}

	/**
	 * Sets the drawable shown to the right of the right tab's text; null
	 * animates the tab and then removes its drawable.
	 * 
	 * @param drawable
	 *            The Drawable to show, or null to remove it.
	 */
	public void setTabRightDrawable(Drawable drawable)
	{
		if (rightTab != null)
		{
			if (drawable != null)
			{
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				rightTab.setCompoundDrawables(null, null, drawable, null);
			}
			else
			{
				fadeOutDrawable(rightTab);
			}
		}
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
	 * Slides the scroller by an x offset of index * tabAreaWidth / 3, taking 100 ms. With
	 * tabAreaWidth 792, moving from TAB_LEFT to TAB_RIGHT animates from 0 to 528 px. fillAfter
	 * keeps the scroller at the end offset while its layout position never moves. That is why the
	 * next slide must start from the previous index, and why currentTabIndex is updated only after
	 * the animation starts.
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
		ignoreTabChange = true;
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
	 * Only the left and right tabs change; the middle tab keeps its current enabled state.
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
	 * Worked case: with left checked, a tap on mid fires onCheckedChanged first, which clears the
	 * flag. Here the flag is set back to true and nothing is reported. A second tap on mid causes
	 * no checked change, finds the flag true and reports TAB_MID.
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
