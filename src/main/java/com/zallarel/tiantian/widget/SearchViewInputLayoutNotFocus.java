/*
 * Inflates a search bar from its own layout, with a text field, a search button and a cancel
 * image. It turns a non-empty search text into one call on its own nested SearchClickListener,
 * which is registered through setOnClickResultNotFocusListener. The keyboard's search action and
 * the button both read the field and show a toast on empty text. The button also ignores taps that
 * come within one second of its last accepted tap. The cancel image finishes the hosting Activity.
 */
package com.zallarel.tiantian.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;

import unnamed.ToastUtils;

/**
 * 允许占空间但是不允许编辑的搜索框
 */
public class SearchViewInputLayoutNotFocus extends LinearLayout
{
	private ClearEditText editText;
	private Button searchButton;
	private ImageView cancelButton;
	private SearchClickListener searchClickListener;

	public SearchViewInputLayoutNotFocus(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public SearchViewInputLayoutNotFocus(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public SearchViewInputLayoutNotFocus(Context context)
	{
		super(context);
		initView(context);
	}

	private void initView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				R.layout.component_view_search_input_view_not_focus, this);
		this.editText = (ClearEditText) view.findViewById(R.id.clearedittext);
		// The editor listener is attached before the cancel and search buttons are looked up. Each
		// lookup is independent, so this order has no effect on behavior.
		this.editText
				.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{

					@Override
					public boolean onEditorAction(TextView arg0, int actionId,
							KeyEvent event)
					{
						if (actionId == EditorInfo.IME_ACTION_SEARCH)
						{
							String result = editText.getText().toString();
							if (TextUtils.isEmpty(result))
							{
								ToastUtils
										.showMessage(
												TTApplication.getInstance()
														.getApplicationContext(),
												"请输入内容");
							}

							// This path has no one-second guard; an empty string only shows the
							// toast and is not passed to the listener.
							else if (searchClickListener != null)
							{
								searchClickListener.onSearchClick(result);
							}
						}

						// Returning false reports the action as unhandled, so the field's own
						// processing of the search action continues after the callback.
						return false;
					}
				});
		this.cancelButton = (ImageView) view.findViewById(R.id.button_cancel);
		// The cast requires the view's context to be an Activity; tapping cancel closes that
		// Activity.
		this.cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				((Activity) getContext()).finish();
			}
		});

		this.searchButton = (Button) view.findViewById(R.id.button_search);
		this.searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// lastSearchClickTime begins at 0, so the first tap always passes. An accepted tap
				// at t blocks further taps until after t + 1000 ms.
				if (null != editText
						&& System.currentTimeMillis() - lastSearchClickTime > 1000)
				{
					// The timestamp is taken before the text is checked, so an empty-field tap
					// also blocks the button for the next second.
					lastSearchClickTime = System.currentTimeMillis();
					String result = editText.getText().toString();
					if (TextUtils.isEmpty(result))
					{
						ToastUtils
								.showMessage(TTApplication.getInstance()
										.getApplicationContext(), "请输入内容");
					}
					else
					{
						if (searchClickListener != null)
						{
							searchClickListener.onSearchClick(result);
						}
					}
				}
			}
		});
	}

	private long lastSearchClickTime;

	public void setOnClickResultNotFocusListener(
			SearchClickListener searchListener)
	{
		this.searchClickListener = searchListener;
	}

	public static interface SearchClickListener
	{
		public void onSearchClick(String searchLabel);
	}

	/**
	 * The button's clickable, enabled and focusable states are set together, and nothing happens
	 * if the layout had no such button.
	 */
	public void setSearchButtonStatus(boolean status)
	{
		if (searchButton != null)
		{
			this.searchButton.setClickable(status);
			this.searchButton.setEnabled(status);
			this.searchButton.setFocusable(status);
		}
	}
}
