/*
 * Shows paged search results of activities for a keyword carried in the launching intent, and
 * opens an activity's detail screen when a row is tapped. initView sets up the search box, the
 * pull-to-refresh list and the row click, then starts the first load. Every load goes through
 * loadResults, which posts a SearchRequest and fills the adapter from the parsed reply. The
 * keyword and pageIndex fields are shared by the listeners and callbacks. A new search or a
 * refresh resets the page to 1 and replaces the list, while a load-more raises the page first and
 * then appends.
 */
package com.zallarel.tiantian.newui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.widget.ClearEditText;
import com.zallarel.tiantian.widget.SearchViewInputLayoutNotFocus;
import com.zallarel.tiantian.widget.XListView;

import unnamed.ActivitiesAdapter;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.alibaba.fastjson.JSON;
import unnamed.MarkPlaceListResponse;
import com.zallarel.tiantian.http.beans.search.SearchResultItem;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.SearchRequest;

public class SearchResultActivitiesDetailsActivity extends BaseActivity {
	private ClearEditText searchEditText;
	private SearchViewInputLayoutNotFocus searchInputLayout;

	/**
	 * Extra key under which the launching intent must carry the search keyword; initView reads it
	 * through getExtras(), so the intent needs extras.
	 */
	public static String inputResultKey = "INPUT_RESULT";
	public static String clickTagKey = "CLICK_TAG";

	private ActivitiesAdapter adapter;
	private XListView listView;
	private String keyword = "";
	/**
	 * One-based page used by the next request. A failed load-more steps it back so the same page
	 * is asked for again: a load-more from page 2 raises it to 3, and an error returns it to 2.
	 */
	private int pageIndex = 1;
	/**
	 * Fixed type value sent with every request from this screen.
	 */
	private String searchType = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_tag_details);

		initView();
	}

	private void initView() {
		if (getIntent() != null) {
			keyword = "" + getIntent().getExtras().getString(inputResultKey);

		}

		searchEditText = (ClearEditText) findViewById(R.id.clearedittext);
		searchEditText.setText(keyword);
		if (!TextUtils.isEmpty(keyword)) {
			searchEditText.setSelection(keyword.length());
		}
		searchEditText.setFocusableInTouchMode(true);

		searchInputLayout = (SearchViewInputLayoutNotFocus) findViewById(R.id.searchviewinputlayout);
		searchInputLayout
				.setOnClickResultNotFocusListener(new SearchViewInputLayoutNotFocus.SearchClickListener() {
					@Override
					public void onSearchClick(String result) {
						pageIndex = 1;
						keyword = result;
						hideSoftInput(searchEditText);
						loadResults(0, keyword);
					}
				});

		listView = (XListView) findViewById(R.id.lv_list);
		// Load-more stays off until a reply brings a non-empty page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setAutoRefreshEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadResults(0, keyword);
			}

			@Override
			public void onLoadMore() {
				pageIndex += 1;
				loadResults(1, keyword);
			}
		});

		adapter = new ActivitiesAdapter(getBaseContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				ActivityInfo activityInfo = (ActivityInfo) parent
						.getItemAtPosition(position);

				String activityid = activityInfo.getId();
				if (!TextUtils.isEmpty(activityid)) {
					Intent intent = new Intent(mContext, ActivityDetailActivity.class);
					intent.putExtra("acitivity_id", activityid);
					intent.putExtra("acitivity_titile", "" + activityInfo.getActivity_title());
					startActivity(intent);
				}

			}
		});

		// The keyboard is closed before the first load; loadResults sends nothing when the keyword
		// is empty.
		this.hideSoftInput(searchEditText);
		loadResults(0, keyword);
	}

	/**
	 * Closes the soft keyboard for the given field. A null field or an inactive input method does
	 * nothing, and any exception is swallowed.
	 */
	protected void hideSoftInput(ClearEditText editText) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			if (imm.isActive() && editText != null) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * typeRefresh 0 replaces the adapter list and any other value appends to it. The request uses
	 * the current pageIndex, so callers set it first. An empty keyword posts nothing, so none of
	 * the callbacks below run.
	 */
	protected void loadResults(final int typeRefresh, String inputKeyword) {
		// 关键字
		if (!TextUtils.isEmpty(inputKeyword)) {

			SearchRequest task = new SearchRequest(inputKeyword, searchType,
					pageIndex);
			task.setBeanClass(String.class, BaseHttpTask.TYPE_BACK_ALL);
			task.setCallBack(new IHttpResponseHandler<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int statusCode, String responseString) {
					if (!TextUtils.isEmpty(responseString)) {
						try {

							final MarkPlaceListResponse searchResult = JSON
									.parseObject(responseString,
											MarkPlaceListResponse.class);
							// Each data item that carries an activities list is applied in turn,
							// and the last such item sets the load-more switch. For example, a
							// page of ten activities turns it on and an empty page turns it off.
							if (searchResult.getData() != null) {
								for (final SearchResultItem item : searchResult
										.getData()) {

									if (item.getActivities() != null) {
										if (typeRefresh == 0) {

											adapter.setList(item
													.getActivities());
										} else {
											adapter.addList(item
													.getActivities());
										}

										if (item.getActivities() != null
												&& item.getActivities().size() != 0) {
											listView.setPullLoadEnable(true);
										} else {
											listView.setPullLoadEnable(false);
										}
									}

								}

							}

						} catch (Exception ex) {
							// Parse errors are printed, a load-more steps the page back, and the list
							// keeps what it had.
							System.err.println(ex.toString());
							if (typeRefresh != 0) {
								pageIndex -= 1;
							}
						}

					}
				}

				@Override
				public void onFinish() {
					// Both completion calls run, ending whichever pull gesture started the load.
					listView.onLoadMoreComplete();
					listView.onRefreshComplete();
				}

				@Override
				public void onError(int statusCode, String error) {
					if (typeRefresh != 0) {
						pageIndex -= 1;
					}
				}
			});
			task.doPost(getBaseContext());
		}
	}
}
