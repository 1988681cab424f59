/*
 * Shows a member's liked photos in a pull-to-refresh list, loaded 15 per page through LikesService
 * and mirrored into the "liked_photos" cache by DataCacheService. Refresh and load-more are both
 * posted to the activity's help handler and run inside a cache-refresh closure; their successful
 * service callbacks post back to the main thread handler before touching views. mLocalDataList is
 * the shared data: a refresh replaces it and hands it to the adapter, while load-more appends to
 * it and calls notifyDataSetChanged. isLoading allows one load-more at a time, and an empty first
 * page adds a placeholder header that a later non-empty refresh removes.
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
import com.zallarel.tiantian.model.cache.CacheRefresher;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.LikesService;
import com.zallarel.tiantian.ui.adapter.ImageBoardAdapter;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.PullListFragment;
import com.zallarel.tiantian.ui.widget.DefaultNullTextView;
import com.zallarel.tiantian.ui.widget.RefreshButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LikedPhotosFragment extends PullListFragment implements
		View.OnClickListener {
	@Inject
	DataCacheService mDataCacheService;
	@Inject
	LikesService mLikesService;
	private RefreshButton mRefreshButton;

	private ImageBoardAdapter mAdapter;
	private boolean mFirstTimeIn = false;

	/**
	 * Last page shown. A successful refresh sets it to 1, load-more raises it before asking, and a
	 * failed load-more lowers it back so the same page is asked for again.
	 */
	private int mPageIndex = 0;
	/**
	 * created_at of the last like entry in the most recent page, as set by updateLastPhotoTime.
	 */
	private long mLastPhotoTime;
	// 判断是否处于加载状态
	private boolean isLoading = false;

	/**
	 * Member whose likes are listed, taken from the "member_id" argument; every request sends it.
	 */
	private String mMenberId;
	/**
	 * Share maps shown by the adapter. Load-more appends to this same list, so it must stay the
	 * list the adapter was given.
	 */
	private List mLocalDataList;
	/**
	 * Placeholder header for an empty result; it is non-null only while attached to the list.
	 */
	private View mEmptyHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFirstTimeIn = true;
		mAdapter = new ImageBoardAdapter(getActivity());
		// The fragment must be created with arguments, or getArguments() returns null and this
		// line throws.
		mMenberId = getArguments().getString("member_id");
	}

	@Override
	public View onCreateTitlebarView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// With a non-null container the layout is attached to it and the container itself is
		// returned, so the lookups below search the container.
		View titlebar = inflater.inflate(R.layout.action_bar, container);

		titlebar.findViewById(R.id.action_bar_button_back).setOnClickListener(
				this);
		TextView textview = (TextView) titlebar
				.findViewById(R.id.action_bar_textview_title);
		textview.setText(R.string.liked_photos);

		mRefreshButton = (RefreshButton) titlebar
				.findViewById(R.id.action_bar_button_refresh);
		mRefreshButton.setOnClickListener(this);
		// The button stays hidden, but doRefresh still flips it to child 1 during a request and
		// back to child 0 afterwards.
		mRefreshButton.setVisibility(View.GONE);

		mRefreshButton.setDisplayedChild(0);

		return titlebar;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 设置Adapter
		setListAdapter(mAdapter);
		getListView().setPadding(0, 6, 0, 0);
		((XListView) getListView()).startRefresh();
		((XListView) getListView()).setPullLoadEnable(true);
		// Starts the first load at once instead of waiting for a pull.
		onContentRefresh();
		// 滚动到接近底部时加载更多
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires only when the sum equals totalItemCount - 2 exactly: with 20 items, first
				// 10 plus 8 visible triggers, 9 visible does not. Repeated calls at that position
				// are dropped by the isLoading check.
				if (firstVisibleItem + visibleItemCount == totalItemCount - 2) {
					onContentLoadMore();
				}
			}
		});
	}

	/**
	 * Always asks for page 1; the caller ignores the returned cached list, and the view is filled
	 * from the callback instead.
	 */
	private List<Map<String, Object>> doRefresh(int cachePolicy) {
		return mDataCacheService.getAndRefreshCachedData("liked_photos",
				new Closure<CacheRefresher, Void>() {
					@Override
					public Void doBusiness(final CacheRefresher cacheRefresher) {
						mRefreshButton.setDisplayedChild(1);
						mLikesService.liked_shares_of_user_pages(mMenberId,
								1, 15, 0, new CompletionBlock<Map<String, Object>>() {
									@Override
									public void onCompleted(
											final Map<String, Object> result,
											final Exception exception) {
										// If the activity is gone when the response arrives, the
										// result is dropped and no refresh completion is
										// signalled.
										AbsBaseFragmentActivity activity = (AbsBaseFragmentActivity) LikedPhotosFragment.this
												.getActivity();
										if (activity != null) {
											activity.postToMainThreadHandler(new Runnable() {
												@Override
												public void run() {
													// 完成刷新
													CompleteContentRefresh();

													mRefreshButton
															.setDisplayedChild(0);

													// The refresh indicator is finished even on error,
													// but on error the list, page index and adapter keep
													// their old state.
													if (exception == null) {

														List shares = (List) result
																.get("likes");
														mLocalDataList = new ArrayList<Map<String, Object>>();
														mPageIndex = 1;
														// The placeholder is removed only when the new page
														// has content.
														if (mEmptyHeader != null && shares.size() > 0) {
															getListView().removeHeaderView(mEmptyHeader);
															mEmptyHeader = null;
														}
														// 插入新内容
														// 如果请求数据大小为0，并且header的数量少于2，则表示没有数据需要插入
														if (shares.size() == 0
																&& getListView()
																		.getHeaderViewsCount() < 2) {
															// 没有数据
															DefaultNullTextView bg = new DefaultNullTextView(
																	getActivity());
															// Zero likes with two or more headers skips this
															// branch; the else branch then loops over an empty
															// list and gives the adapter an empty list.
															bg.setText(
																	"现在没有赞过其他图片哦",
																	null);
															mEmptyHeader = bg.getView();
															getListView()
																	.addHeaderView(
																			mEmptyHeader);
														} else {
															// 有更新了
															Iterator iter = shares
																	.iterator();
															while (iter
																	.hasNext()) {
																Map map = (Map) iter
																		.next();
																// Like entries without a "share" key are skipped and
																// never reach the adapter or the cache.
																if (map.containsKey("share")) {
																	Map share = (Map) map
																			.get("share");
																	mLocalDataList
																			.add(share);
																}
															}
															// 向数据库中插入数据
															cacheRefresher
																	.addToCache(
																			mLocalDataList,
																			false);

															// The adapter now holds mLocalDataList itself, which
															// doLoadMore appends to.
															mAdapter.setData(mLocalDataList);

															// 更新最后一张照片的时间
															updateLastPhotoTime(shares);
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
					public String doBusiness(Map<String, Object> input) {
						// Cache key per share, e.g. id 42 gives "local_42"; doLoadMore uses the
						// same form.
						return "local_" + input.get("id");
					}
				}, cachePolicy);
	}

	private void doLoadMore() {
		// Runs on the help handler thread, before the request is sent.
		mPageIndex++;
		String cacheName = "liked_photos";

		Closure<CacheRefresher, Void> closure = new Closure<CacheRefresher, Void>() {
			@Override
			public Void doBusiness(final CacheRefresher cacheRefresher) {
				mLikesService.liked_shares_of_user_pages(mMenberId,
						mPageIndex, 15, 0, new CompletionBlock<Map<String, Object>>() {
							@Override
							public void onCompleted(
									final Map<String, Object> result,
									final Exception exception) {
								if (exception != null) {
									mPageIndex--;
									CompleteContentLoadMore();
									isLoading = false;
								} else {
									AbsBaseFragmentActivity activity = (AbsBaseFragmentActivity) LikedPhotosFragment.this
											.getActivity();
									if (activity != null) {
										activity.postToMainThreadHandler(new Runnable() {
											@Override
											public void run() {
												List shares = (List) result
														.get("likes");
												ArrayList<Map<String, Object>> likedShares = new ArrayList<Map<String, Object>>();
												// Covers a load-more that finishes before any
												// refresh succeeded: the adapter gets the new list
												// first, so the appends below show up.
												if (mLocalDataList == null) {
													mLocalDataList = new ArrayList<Map<String, Object>>();
													mAdapter.setData(mLocalDataList);
												}
												if (shares != null) {
													Iterator iter = shares
															.iterator();
													while (iter.hasNext()) {
														Map map = (Map) iter
																.next();
														if (map.containsKey("share")) {
															// Each share goes into likedShares, so only this
															// page is inserted into the cache, and into
															// mLocalDataList for display.
															likedShares.add((Map) map
																	.get("share"));
															mLocalDataList
																	.add((Map) map
																			.get("share"));
														}

													}
												}
												// 向数据库中插入数据
												cacheRefresher
														.insertToCache(likedShares);

												// 完成加载更多
												CompleteContentLoadMore();
												// Passed the raw like entries, not the share maps,
												// so created_at is read from the like entry.
												updateLastPhotoTime(shares);

												// 更新数据
												mAdapter.notifyDataSetChanged();

												mRefreshButton
														.setDisplayedChild(0);
												isLoading = false;
											}
										});
									}
								}
							}
						});
				return null;
			}
		};

		Closure<Map<String, Object>, String> cacheKeyClosure = new Closure<Map<String, Object>, String>() {
			@Override
			public String doBusiness(Map<String, Object> t) {
				return "local_" + t.get("id");
			}
		};
		// Cache policy is fixed at 0, the same value onContentRefresh passes.
		mDataCacheService.getAndRefreshCachedData(cacheName, closure, cacheKeyClosure,
				0);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads only the last entry; a null or empty list, or a last entry without "created_at",
	 * leaves the time unchanged. The value must be a Long or the cast throws.
	 */
	private void updateLastPhotoTime(List<Map<String, Object>> photos) {
		if (photos != null && photos.size() > 0) {
			Map<String, Object> last_photo = photos.get(photos.size() - 1);
			if (last_photo != null && last_photo.containsKey("created_at")) {
				mLastPhotoTime = (Long) last_photo.get("created_at");
			}
		}
	}

	@Override
	protected void onContentLoadMore() {
		// 如果处于加载状态直接跳过
		if (isLoading)
			return;

		// Set before posting, so scroll events that arrive while the post is queued are already
		// dropped.
		isLoading = true;
		((AbsBaseFragmentActivity) getActivity()).getHelpHandler().post(
				new Runnable() {
					@Override
					public void run() {
						doLoadMore();
					}
				});
	}

	@Override
	protected void onContentRefresh() {
		// 新请求数据
		((AbsBaseFragmentActivity) getActivity()).getHelpHandler().post(
				new Runnable() {
					@Override
					public void run() {
						doRefresh(0);
					}
				});
	}

}
