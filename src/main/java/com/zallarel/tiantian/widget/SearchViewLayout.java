/*
 * Inflates a search bar whose tap opens SearchResultSortActivity, and lets callers replace its
 * centered label through setContent. Taps within one second of the last accepted tap are ignored
 * through lastClickTime.
 */
package com.zallarel.tiantian.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.search.SearchResultSortActivity;

public class SearchViewLayout extends LinearLayout
{
	private DrawableCenterTextView contentText;
	private LinearLayout searchLayout = null;

	public SearchViewLayout(Context context)
	{
		super(context);
		initView(context);
	}

	public SearchViewLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public SearchViewLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated into this view and then searched for its inner layout, so clicks
		// are handled by that child rather than by this view itself.
		searchLayout = (LinearLayout) inflater.inflate(
				R.layout.component_view_search_view, this).findViewById(
				R.id.searchviewlayout);

		searchLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// lastClickTime starts at 0, so the first tap always opens the activity; later
				// taps need more than 1000 ms since the last accepted one.
				if (System.currentTimeMillis() - lastClickTime > 1000)
				{
					lastClickTime = System.currentTimeMillis();
					Intent intent = new Intent();
					intent.setClass(getContext(),
							SearchResultSortActivity.class);
					getContext().startActivity(intent);
				}
			}
		});

		contentText = (DrawableCenterTextView) findViewById(R.id.textvalue);
	}

	private long lastClickTime;

	public void setContent(String text)
	{
		// String concatenation turns a null argument into the text null instead of throwing.
		contentText.setText("" + text);
	}
}
