/*
 * Shows the search sort screen and gives keyboard focus to its search field as soon as the layout
 * is set; it runs no search itself.
 */
package com.zallarel.tiantian.newui.activity.search;

import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.widget.ClearEditText;

public class SearchResultSortActivity extends BaseActivity{
	private ClearEditText searchEditText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_sort);
		searchEditText = (ClearEditText) findViewById(R.id.clearedittext);
		// The field is made focusable before requestFocus so the request can take effect.
		searchEditText.setFocusable(true);
		searchEditText.requestFocus();
	}

}
