/*
 * Searches users by keyword and lists the matches in pages. The starting keyword comes from the
 * launching intent, and the search view replaces it whenever it reports a click. Search and
 * refresh set page to 1 and replace the list, while load-more raises page and appends.
 * loadSearchResult sends nothing for an empty keyword. Its callback turns pull-to-load on or off
 * by the size of the returned page and moves page back when an append fails. Tapping a row that
 * has both a login name and an id opens that user's profile screen.
 */
package com.zallarel.tiantian.newui.activity.addfriends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.widget.ClearEditText;
import com.zallarel.tiantian.widget.SearchViewInputLayoutNotFocus;
import com.zallarel.tiantian.widget.XListView;

import unnamed.MembersAdapter;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.UserInfo;
import unnamed.MembersResponse;
import com.zallarel.tiantian.http.task.addfriends.GetSearchFollowFriendsTask;

/**
 * UserInfo search screen; the starting keyword comes from EXTRA_INPUT_RESULT and the first page
 * loads as soon as the views are built.
 */
public class AddFriendsListActivity extends BaseActivity {
	/**
	 * Key of the intent extra that holds the starting search keyword.
	 */
	public static String EXTRA_INPUT_RESULT = "INPUT_RESULT";
	public static String EXTRA_CLICK_TAG = "CLICK_TAG";
	private ClearEditText searchEditText;
	private SearchViewInputLayoutNotFocus searchView;

	private MembersAdapter adapter;
	private XListView listView;
	/**
	 * Current search term, shared by the search click handler, refresh and load-more so that every
	 * page queries the same text. While it is empty, no request is sent.
	 */
	private String keyword = "";
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_tag_details);
		initViews();
	}

	private void initViews() {
		if (getIntent() != null) {
			// Prefixing with "" keeps keyword a non-null String, so the later isEmpty checks and
			// setText always receive a value.
			keyword = "" + getIntent().getExtras().getString(EXTRA_INPUT_RESULT);
		}
		searchEditText = (ClearEditText) findViewById(R.id.clearedittext);
		searchEditText.setText(keyword);
		if (!TextUtils.isEmpty(keyword)){
			// Puts the cursor after the prefilled text.
			searchEditText.setSelection(keyword.length());
		}
		searchEditText.setFocusableInTouchMode(true);
		
		
		searchView = (SearchViewInputLayoutNotFocus) findViewById(R.id.searchviewinputlayout);
		searchView.setOnClickResultNotFocusListener(new SearchViewInputLayoutNotFocus.SearchClickListener() {
			
			@Override
			public void onSearchClick(String result) {
				page = 1;
				keyword = result;
				hideKeyboard(searchEditText);
				loadSearchResult(0, keyword);
			}
		});
		
		listView = (XListView) findViewById(R.id.lv_list);
		// Pull-to-load stays off until a search returns a non-empty page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		// Auto refresh is switched on only when a starting keyword exists; otherwise the list
		// waits for the user to search.
		if(!TextUtils.isEmpty(keyword)){
			listView.setAutoRefreshEnable(true);
		}
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				// With no keyword, loadSearchResult would send no request and onFinish would never
				// run. So refresh stops its own indicator and returns.
				if (TextUtils.isEmpty(keyword)) {
					listView.onRefreshComplete();
					return;
				}
				loadSearchResult(0, keyword);
			}

			@Override
			public void onLoadMore() {
				++page;
				loadSearchResult(1, keyword);
			}
		});
		adapter = new MembersAdapter(getBaseContext(),true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				UserInfo userInfo = (UserInfo) parent.getItemAtPosition(position);
				String loginname = userInfo.getLogin_name();
				String loginId = userInfo.getId();
				// Rows missing a login name or an id are ignored, so the profile screen is never
				// opened with an empty member_id.
				if (!TextUtils.isEmpty(loginname) && !TextUtils.isEmpty(loginId)) {
					Intent intent = new Intent(AddFriendsListActivity.this, UserInfoActivity.class);
					intent.putExtra("member_id", loginId);
					startActivity(intent);
				}
			}
		});
		// First load of page 1. With an empty keyword, loadSearchResult returns without sending a
		// request.
		loadSearchResult(0, keyword);
	}

	protected void hideKeyboard(ClearEditText editText) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			// Hides the keyboard only when the input method is active and a field was given. Any
			// exception is swallowed so that hiding the keyboard never stops the search that
			// follows.
			if (imm.isActive() && editText != null) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		} catch (Exception e) {

		}

	}

	// typeRefresh 0 replaces the list, any other value appends the loaded page
	protected void loadSearchResult(final int typeRefresh, final String result) {
		if (!TextUtils.isEmpty(result)) {
			// The keyword is trimmed only for the request. For example, " tom " queries "tom",
			// while the keyword field keeps the spaces.
			GetSearchFollowFriendsTask task = new GetSearchFollowFriendsTask(result.trim(), page);
			task.setBeanClass(MembersResponse.class);
			task.setCallBack(new IHttpResponseHandler<MembersResponse>() {
				@Override
				public void onSuccess(int statusCode, MembersResponse result) {
					// A null response or null member list leaves both the adapter and pull-to-load
					// unchanged.
					if (result != null && result.getMembers() != null) {
						if (typeRefresh == 0) {
							adapter.setList(result.getMembers());
						} else {
							adapter.addList(result.getMembers());
						}
						if (result.getMembers() == null
								|| result.getMembers().size() == 0) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}

					}
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
					listView.onLoadMoreComplete();
					listView.onRefreshComplete();
				}

				@Override
				public void onError(int statusCode, String error) {
					// Rolls back only appended pages, and never below 1. For example, a failed
					// load-more for page 2 sets page back to 1, so the next load-more asks for
					// page 2 again.
					if (typeRefresh != 0 && page > 1) {
						--page;
					}
					Toast.makeText(AddFriendsListActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			});
			task.doPost(getBaseContext());
		}
	}

	
}
