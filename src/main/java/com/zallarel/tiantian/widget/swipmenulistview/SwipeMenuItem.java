/*
 * Stores how one swipe-menu button looks; SwipeMenuLayout reads it only when it builds the button,
 * so later changes show on the next bind.
 */
package com.zallarel.tiantian.widget.swipmenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, width, title text, size (sp) and colour.
 */
public class SwipeMenuItem {

	private Context mContext;
	private String title;
	private Drawable background;
	/**
	 * Applied as sp when the button's text size is set; zero until set.
	 */
	private int titleSize;
	/**
	 * Colour value passed to setTextColor; zero until set, which is transparent.
	 */
	private int titleColor;
	/**
	 * Button width in pixels, also added to the menu's total width; zero until set, which gives a
	 * button with no width.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(int resId) {
		// The drawable is loaded from resources right away, using the context given to the
		// constructor.
		this.background = mContext.getResources().getDrawable(resId);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setTitle(int resId) {
		this.title = mContext.getString(resId);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
