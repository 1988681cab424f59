/*
 * Lets the user choose a sign location, either from a nearby list filtered by a row of tags or
 * from a keyword search pad, and lets the user add a new mark place. initView builds one TextView
 * per LocationTag and preselects the tag at index 1. It then wires two XListViews, each with its
 * own SignLocationAdapter and page counter: listView pages with pageIndex through
 * loadNearbyMarkPlaces, and searchListView pages with searchPageIndex through searchMarkPlace. In
 * both loaders, pullType 0 replaces the list, 1 appends, and a failed append steps the page back.
 * getSelectedData prefers the search adapter's selection over the nearby one.
 */
package com.zallarel.tiantian.views.publishphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.photos.AddMarkPlaceActivity;
import com.zallarel.tiantian.widget.ClearEditText;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;

import com.zallarel.tiantian.http.beans.MarkPlaceCountWapper;
import com.zallarel.tiantian.http.beans.SignLocation;
import unnamed.MarkPlacesRequest;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.ScreenUtils;
import com.zallarel.tiantian.http.task.SearchLocationTask;
import unnamed.SignLocationAdapter;
import com.zallarel.tiantian.http.beans.LocationTag;
import com.zallarel.tiantian.http.base.BaseHttpTask;

/**
 * 打卡定位
 * 
 * 
 */
public class SignLocationView extends LinearLayout {

	private XListView listView;

	private SignLocationAdapter adapter;

	// 分页索引
	private int pageIndex = 1;

	/**
	 * Kept apart from pageIndex so paging the search results does not disturb the nearby list's
	 * position.
	 */
	private int searchPageIndex = 1;

	// 搜索区域
	private LinearLayout searchPad;
	private Button searchButton;
	private ClearEditText searchEditText;
	private RelativeLayout markPlaceLayout;
	private LinearLayout noMarkLayout;
	private TextView searchHintText;
	private XListView searchListView;
	private SignLocationAdapter searchAdapter;
	private TextView addMarkText;

	/**
	 * Its id is sent with every nearby request, so the tag list must have at least two entries;
	 * the initial selection is set only at index 1.
	 */
	private LocationTag selectedTag;
	private TextView selectedTagView;
	/**
	 * Sends the current search text as the "new_name" extra and starts the activity for a result
	 * with request code 100; the view's context must be an Activity for the cast to work.
	 */
	private OnClickListener addMarkClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String key = searchEditText.getText().toString();
			Intent oncreateIntent = new Intent(getContext(),
					AddMarkPlaceActivity.class);
			oncreateIntent.putExtra("new_name", key);
			((Activity) getContext()).startActivityForResult(oncreateIntent,
					100);
		}
	};

	public SignLocationView(Context context) {
		super(context);
		initView();
	}

	public SignLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_sign_location,
				this);
		LinearLayout mTagParent = (LinearLayout) findViewById(R.id.ll_tah_parent);
		// Each tag view stores its LocationTag as its view tag, and the click handler reads it
		// back from there.
		List<LocationTag> tagList = LocationTag.getAllListTags();
		for (int i = 0; i < tagList.size(); i++) {
			LocationTag tag = tagList.get(i);
			TextView textView = new TextView(getContext());
			textView.setText(tag.getName());
			textView.setTag(tag);
			textView.setTextSize(11.333f);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(0xffA6A6A6);
			LayoutParams params = new LayoutParams(ScreenUtils.dip2px(
					getContext(), 60.0f), LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(params);
			// Preselects the second tag, so the initial nearby load is filtered by it.
			if (i == 1) {
				selectedTagView = textView;
				selectedTagView.setTextColor(0xff226092);
				selectedTag = tag;
			}
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Restores the unselected color on the old tag before highlighting the tapped
					// one, so only one tag is highlighted.
					selectedTagView.setTextColor(0xffA6A6A6);
					selectedTagView = (TextView) v;
					LocationTag tag = (LocationTag) selectedTagView.getTag();
					selectedTag = tag;
					selectedTagView.setTextColor(0xff226092);
					// LocationTag id 99 opens the search pad instead of reloading. Any other tag shows the
					// nearby list, clears its selection and refreshes from page 1.
					if (selectedTag.getId() == 99) {
						showSearchPad();
					} else {
						searchPad.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						pageIndex = 1;
						adapter.setLastSelectionItem(null);
						listView.onRefresh();
					}
				}

				private void showSearchPad() {
					searchPad.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			});
			mTagParent.addView(textView);
		}
		listView = (XListView) findViewById(R.id.lv_list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadMoreEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadNearbyMarkPlaces(0);
			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				loadNearbyMarkPlaces(1);
			}
		});
		adapter = new SignLocationAdapter(getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Unchecks the previous row before checking the tapped one, so only one nearby row
				// shows a check mark.
				SignLocationItemView lastClickView = adapter
						.getLastSelectionItem();
				if (lastClickView != null) {
					lastClickView.setChecked(false);
				}

				if (view instanceof SignLocationItemView) {
					SignLocationItemView signView = (SignLocationItemView) view;
					signView.setChecked(true);
					// Clicking the checked row again unchecks it and clears the last selection.
					if (lastClickView == view) {
						signView.setChecked(false);
						adapter.setLastSelectionItem(null);
						adapter.setLastClickData(null);
						return;
					}
					// A new row becomes the nearby selection, storing both the view and its bean
					// for getSelectedData.
					adapter.setLastSelectionItem(signView);
					adapter.setLastClickData(signView.getData());
				}
			}
		});

		// 搜索界面
		searchPad = (LinearLayout) findViewById(R.id.ll_search_pad);
		searchButton = (Button) findViewById(R.id.bt_search);
		searchEditText = (ClearEditText) findViewById(R.id.clearedittext);
		markPlaceLayout = (RelativeLayout) findViewById(R.id.rl_show_mark);
		noMarkLayout = (LinearLayout) findViewById(R.id.ll_no_mark);
		searchHintText = (TextView) findViewById(R.id.tv_search_hint);

		// Unlike the nearby list, auto load-more is not enabled here.
		searchListView = (XListView) findViewById(R.id.lv_search_list);
		searchListView.setPullLoadEnable(true);
		searchListView.setPullRefreshEnable(true);
		searchListView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				searchPageIndex = 1;
				searchMarkPlace(0);
			}

			@Override
			public void onLoadMore() {
				searchPageIndex++;
				searchMarkPlace(1);
			}
		});
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Uses the same toggle logic as the nearby list but on searchAdapter; the two
				// selections are tracked independently, so one may exist in each.
				SignLocationItemView lastClickView = searchAdapter
						.getLastSelectionItem();
				if (lastClickView != null) {
					lastClickView.setChecked(false);
				}

				if (view instanceof SignLocationItemView) {
					SignLocationItemView signView = (SignLocationItemView) view;
					signView.setChecked(true);
					if (lastClickView == view) {
						signView.setChecked(false);
						searchAdapter.setLastSelectionItem(null);
						searchAdapter.setLastClickData(null);
						return;
					}
					searchAdapter.setLastSelectionItem(signView);
					searchAdapter.setLastClickData(signView.getData());
				}
			}
		});
		// Created after the click listener is registered; this works because the listener reads
		// the field only when a row is tapped.
		searchAdapter = new SignLocationAdapter(
				getContext());
		searchListView.setAdapter(searchAdapter);
		// 搜索
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the hint once the user searches. The request starts from the first
				// page.
				searchHintText.setVisibility(View.GONE);
				searchPageIndex = 1;
				searchMarkPlace(0);
			}
		});
		// 添加标记
		addMarkText = (TextView) findViewById(R.id.tv_add_mark);
		addMarkText.setOnClickListener(addMarkClickListener);
		TextView mTxtAddMark2 = (TextView) findViewById(R.id.tv_add_mark2);
		mTxtAddMark2.setOnClickListener(addMarkClickListener);

		// Puts the view in the same state as tapping a non-search tag: nearby list visible, search
		// pad hidden, no selection.
		searchPad.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		pageIndex = 1;
		adapter.setLastSelectionItem(null);
		listView.onRefresh();

		// The first nearby load uses the preselected tag and replaces the list.
		loadNearbyMarkPlaces(0);
	}

	/**
	 * Reads the search text on each call, so a load-more uses whatever is in the box at that
	 * moment.
	 */
	private void searchMarkPlace(final int pullType) {
		String key = searchEditText.getText().toString();
		SearchLocationTask task = new SearchLocationTask(key, searchPageIndex);
		task.setBeanClass(MarkPlaceCountWapper.class);
		task.setCallBack(new IHttpResponseHandler<MarkPlaceCountWapper>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				searchListView.onLoadMoreComplete();
				searchListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, MarkPlaceCountWapper result) {
				// A positive count shows the results; otherwise the no-mark layout is shown and
				// the adapter's previous rows are left in place.
				if (result.getCount() > 0) {
					markPlaceLayout.setVisibility(View.VISIBLE);
					noMarkLayout.setVisibility(View.GONE);
					if (pullType == 0) {
						searchAdapter.setList(result.getMark_place());

					} else {
						searchAdapter.addList(result.getMark_place());
					}
					// Load-more stays on only while the reported count is at least 100; a count of
					// 42 turns it off after this page.
					if (result.getCount() < 100) {
						searchListView.setPullLoadEnable(false);
					} else {
						searchListView.setPullLoadEnable(true);
					}

				} else {
					noMarkLayout.setVisibility(View.VISIBLE);
					markPlaceLayout.setVisibility(View.GONE);

				}

			}

			@Override
			public void onError(int statusCode, String error) {
				// A failed append steps the page back, but never below 1.
				if (pullType == 1 && searchPageIndex > 1) {
					searchPageIndex--;
				}
			}

		});
		task.doGet(getContext());
	}

	/**
	 * Posts pageIndex and the selected tag's id; the response is parsed as an array of
	 * SignLocation.
	 */
	private void loadNearbyMarkPlaces(final int pullType) {
		MarkPlacesRequest task = new MarkPlacesRequest(pageIndex,
				selectedTag.getId());
		task.setBeanClass(SignLocation.class, BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<List<SignLocation>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				if (pullType == 1 && pageIndex > 1) {
					pageIndex--;
				}
			}

			@Override
			public void onSuccess(int statusCode, List<SignLocation> result) {
				if (pullType == 0) {
					adapter.setList(result);
				} else {
					adapter.addList(result);
				}

				// An empty or missing page turns load-more off until a refresh turns it back on.
				if (result != null && result.size() != 0) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			}

		});
		task.doPost(getContext());

	}

	/**
	 * A search selection wins even while the search pad is hidden; the nearby selection is
	 * returned only when the search adapter has none.
	 */
	public SignLocation getSelectedData() {
		if (searchAdapter.getLastSelectionItem() != null) {
			return searchAdapter.getLastClickData();
		}

		else if (adapter.getLastSelectionItem() != null) {
			return adapter.getLastClickData();

		} else {
			return null;
		}
	}

	/**
	 * 创建标记成功
	 * 
	 * @param markName
	 */
	public void oncreateMarkSuccess(String markName) {
		// Shows the created name in the search box and reruns the search from the first page,
		// replacing the search list.
		searchEditText.setText(markName);
		// Neither shows the search pad nor changes the selected tag; it only refreshes the search
		// list.
		searchPageIndex = 1;
		searchMarkPlace(0);

	}
}
