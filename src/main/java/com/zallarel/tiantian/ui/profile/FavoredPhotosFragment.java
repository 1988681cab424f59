/*
 * Shows the shares a member has favored as a pull-to-refresh list that fetches 15 favors per page.
 * Refresh and load-more are both posted to the activity's helper handler. Each fetches through
 * FavorsService inside DataCacheService.getAndRefreshCachedData under the "favored_photos" key,
 * then posts back to the main thread before touching the list. Refresh always asks for page 1,
 * replaces mLocalDataList and resets page_index; load-more asks for the next page and appends. The
 * isLoading flag, page_index and mLocalDataList are the state the two paths share.
 */
package com.zallarel.tiantian.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.CacheRefresher;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.FavorsService;
import com.zallarel.tiantian.ui.adapter.ImageBoardAdapter;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.PullListFragment;
import com.zallarel.tiantian.ui.widget.DefaultNullTextView;
import com.zallarel.tiantian.ui.widget.RefreshButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoredPhotosFragment extends PullListFragment implements View.OnClickListener {

	/**
	 * Set to displayed child 0 when the title bar is built and again after each successful refresh
	 * or load-more.
	 */
	private RefreshButton mRefreshButton;
	private boolean mFirstTimeIn = false;

	/**
	 * Last page shown. A successful refresh sets it to 1, load-more raises it before sending, and
	 * a failed load-more lowers it again.
	 */
	private int page_index = 0;
	/**
	 * Filled from the "member_id" argument in onCreate, which must run before onCreateTitlebarView
	 * reads it for the title choice.
	 */
	private String mMenberId = "";
	/**
	 * created_at of the last favor entry in the most recent page that had one; a page without it
	 * leaves the old value.
	 */
	private long mLastPhotoTime;

	@Inject
	FavorsService mFavorsService;

	@Inject
	DataCacheService mDataCacheService;

	@Inject
	Me mMe;

	/**
	 * Created in onCreate over mLocalDataList; each successful refresh hands it the new list
	 * through setData.
	 */
	private ImageBoardAdapter mAdapter;

	@Override
	public View onCreateTitlebarView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.action_bar, container);

		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		// A missing "member_id" argument makes mMenberId null, and equalsIgnoreCase(null) is
		// false, so the title falls back to the other-member text.
		if (mMe.getStatus().getCurrentLoginMemberId()
				.equalsIgnoreCase(mMenberId)) {
			((TextView) view.findViewById(R.id.action_bar_textview_title))
					.setText(R.string.my_favorted);
		} else {
			((TextView) view.findViewById(R.id.action_bar_textview_title))
					.setText(R.string.other_favorted);
		}

		mRefreshButton = (RefreshButton) view
				.findViewById(R.id.action_bar_button_refresh);
		mRefreshButton.setOnClickListener(this);
		mRefreshButton.setDisplayedChild(0);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFirstTimeIn = true;
		mAdapter = new ImageBoardAdapter(getActivity());
		mAdapter.setData(mLocalDataList);
		mMenberId = getArguments().getString("member_id");
	}

	/**
	 * isLoading is set before posting, so further scroll callbacks while a page is pending do not
	 * queue a second load.
	 */
	@Override
	protected void onContentLoadMore() {
		if (!isLoading) {
			isLoading = true;
			((AbsBaseFragmentActivity) getActivity()).getHelpHandler()
					.post(new Runnable() {
						@Override
						public void run() {
							doLoadMore();
						}
					});
		}
	}

	/**
	 * Guards only load-more; refresh does not check or set it.
	 */
	private boolean isLoading = false;

	private void doLoadMore() {
		// Raised before the request, so after a refresh (page_index 1) the first load-more asks
		// for page 2.
		page_index++;
		mDataCacheService.getAndRefreshCachedData("favored_photos",
				new Closure<CacheRefresher, Void>() {
					@Override
					public Void doBusiness(final CacheRefresher cacheRefresher) {
						mFavorsService.favored_shares_of_user_pages(
								mMenberId, page_index, 15, 0,
								new CompletionBlock<Map<String, Object>>() {
									@Override
									public void onCompleted(
											final Map<String, Object> result,
											final Exception exception) {
										if (exception != null) {
											// Undoes the increment so the next attempt asks for
											// the same page again.
											page_index--;
											CompleteContentLoadMore();
											isLoading = false;
										} else {
											AbsBaseFragmentActivity parentActivity = (AbsBaseFragmentActivity) getActivity();
											// If the fragment has been detached, the page is
											// dropped without touching the list.
											if (parentActivity == null) {
												return;
											}
											parentActivity
													.postToMainThreadHandler(new Runnable() {
														@Override
														public void run() {
															List<Map<String, Object>> favorsList = (List<Map<String, Object>>) result
																	.get("favors");

															List<Map<String, Object>> shareList = new ArrayList<Map<String, Object>>();

															if (favorsList != null) {
																// Favor entries without a "share" key are skipped;
																// each share map goes both to the cache list and to
																// the displayed list.
																for (Map<String, Object> favorMap : favorsList) {
																	if (favorMap
																			.containsKey("share")) {
																		shareList
																				.add((Map<String, Object>) favorMap
																						.get("share"));
																		mLocalDataList
																				.add((Map<String, Object>) favorMap
																						.get("share"));
																	}
																}
															}

															cacheRefresher
																	.insertToCache(shareList);
															updateLastPhotoTime(favorsList);
															CompleteContentLoadMore();
															// Rows were appended in place to mLocalDataList, the
															// list last given to the adapter, so only a change
															// notification is needed.
															mAdapter.notifyDataSetChanged();
															mRefreshButton
																	.setDisplayedChild(0);
															isLoading = false;
														}
													});
										}
									}
								});
						return null;
					}
				}, new Closure<Map<String, Object>, String>() {

					@Override
					public String doBusiness(Map<String, Object> item) {
						// Cache key for an item, e.g. id "42" gives "local_42"; a non-String id
						// makes the cast throw ClassCastException.
						return "local_" + (String) item.get("id");
					}
				}, 0);
	}

	@Override
	protected void onContentRefresh() {
		((AbsBaseFragmentActivity) getActivity()).getHelpHandler().post(
				new Runnable() {
					@Override
					public void run() {
						doRefresh(0);
					}
				});
	}

	/**
	 * Share maps shown by the adapter: replaced by a fresh list on each successful refresh,
	 * appended to by load-more.
	 */
	private ArrayList mLocalDataList = new ArrayList();
	/**
	 * Empty-state header added when a refresh returns no favors; removed by a later refresh that
	 * returns some.
	 */
	private View mEmptyHeader;

	/**
	 * Always requests page 1 and returns whatever getAndRefreshCachedData returns;
	 * onContentRefresh ignores that value.
	 */
	private List<Map<String, Object>> doRefresh(final int cacheMode) {
		return mDataCacheService.getAndRefreshCachedData("favored_photos",
				new Closure<CacheRefresher, Void>() {
					@Override
					public Void doBusiness(final CacheRefresher cacheRefresher) {
						mFavorsService.favored_shares_of_user_pages(
								mMenberId, 1, 15, 0,
								new CompletionBlock<Map<String, Object>>() {
									@Override
									public void onCompleted(
											final Map<String, Object> result,
											final Exception exception) {
										if (exception != null) {
											// On failure only the refresh state is ended;
											// page_index and the shown list stay as they were.
											CompleteContentRefresh();
										} else {
											AbsBaseFragmentActivity parentActivity = (AbsBaseFragmentActivity) getActivity();
											if (parentActivity == null) {
												return;
											}
											parentActivity
													.postToMainThreadHandler(new Runnable() {
														@Override
														public void run() {
															CompleteContentRefresh();
															mRefreshButton
																	.setDisplayedChild(0);
															if (exception == null) {
																List<Map<String, Object>> favorsList = (List<Map<String, Object>>) result
																		.get("favors");

																List<Map<String, Object>> shareList = new ArrayList<Map<String, Object>>();
																mLocalDataList = new ArrayList();
																// Resets paging so the next load-more requests page
																// 2.
																page_index = 1;

																if (mEmptyHeader != null
																		&& favorsList != null
																		&& favorsList.size() > 0) {
																	getListView().removeHeaderView(mEmptyHeader);
																	mEmptyHeader = null;
																}
																// Adds the header only while the list has fewer than
																// two headers, so repeated empty refreshes do not
																// stack another one.
																if (favorsList != null
																		&& favorsList
																				.size() == 0
																		&& getListView()
																				.getHeaderViewsCount() < 2) {
																	DefaultNullTextView tv = new DefaultNullTextView(
																			getActivity());
																	tv.setText(
																			"现在没有收藏哦",
																			null);
																	mEmptyHeader = tv.getView();
																	getListView()
																			.addHeaderView(
																					mEmptyHeader);
																}
																if (favorsList != null) {
																	for (Map<String, Object> favorMap : favorsList) {
																		if (favorMap
																				.containsKey("share")) {
																			shareList
																					.add((Map<String, Object>) favorMap
																							.get("share"));
																			mLocalDataList
																					.add((Map<String, Object>) favorMap
																							.get("share"));
																		}
																	}
																	cacheRefresher
																			.addToCache(
																					shareList,
																					false);
																	// Hands the adapter the new list, so rows from
																	// earlier pages are dropped.
																	mAdapter.setData(mLocalDataList);
																	updateLastPhotoTime(favorsList);
																}
															}
														}
													});
										}
									}
								});
						return null;
					}
				}, new Closure<Map<String, Object>, String>() {

					@Override
					public String doBusiness(Map<String, Object> item) {
						return "local_" + (String) item.get("id");
					}
				}, cacheMode);
	}

	/**
	 * Takes the created_at of the last entry, e.g. three favors give the third one's value; an
	 * empty or null list keeps the previous value, and a non-Long value makes the cast throw.
	 */
	private void updateLastPhotoTime(List<Map<String, Object>> photos) {
		if (photos != null && photos.size() > 0) {
			Map<String, Object> lastPhoto = photos.get(photos.size() - 1);
			if (lastPhoto != null && lastPhoto.containsKey("created_at")) {
				mLastPhotoTime = (Long) lastPhoto.get("created_at");
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(mAdapter);
		getListView().setPadding(0, 6, 0, 0);
		((XListView) getListView()).startRefresh();
		((XListView) getListView()).setPullLoadEnable(true);

		// Loads page 1 each time the view is created, not only on first creation.
		onContentRefresh();
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires only when the count matches exactly. With 20 items in total, scrolling to
				// first 10 with 8 visible gives 18 == 18, so load-more runs; isLoading stops
				// repeats while that page is pending.
				if (firstVisibleItem + visibleItemCount == totalItemCount - 2) {
					onContentLoadMore();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the back button has a case here; it finishes the hosting activity.
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().finish();
			break;
		}
	}

}
