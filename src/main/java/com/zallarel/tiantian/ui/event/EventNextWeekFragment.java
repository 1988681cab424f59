/*
 * Shows next week's events as a paged list. onCreate starts doRefresh, which fetches page 1 from
 * ActivitiesService.nextWeek, replaces the adapter data and then posts mRefreshRunnable. That
 * runnable scrolls to the top and calls loadMore to fetch the following page. doLoadMore appends
 * each later page and moves mCurrentPage forward, stepping it back when the server returns nothing
 * or an error. mIsLoading, mFailed and mHasMoreItems are shared state that the load-more footer
 * reads through the LoadMoreInterface getters, and mListView can still be null while the first
 * refresh runs, which is why it is null-checked.
 */
package com.zallarel.tiantian.ui.event;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.ui.adapter.EventListAdapter;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

public class EventNextWeekFragment extends RoboListFragment implements
		XListView.IXListViewListener, View.OnClickListener,
		LoadMoreButton.LoadMoreInterface {

	@Inject
	ActivitiesService mActivitiesService;

	private EventListAdapter mAdapter;

	/**
	 * Last page requested; it is 0 until doRefresh sets it to 1.
	 */
	private int mCurrentPage;

	private boolean mFailed = false;

	private XListView mListView;

	/**
	 * Built with the fragment, so mRefreshRunnable runs on the looper of the thread that created
	 * it.
	 */
	private Handler mHandler = new Handler();

	private boolean mHasMoreItems = false;

	private boolean mIsLoading = false;

	/**
	 * True from doRefresh until mRefreshRunnable runs; onCreateView uses it to show the indicator
	 * for a refresh that began in onCreate, before the view existed.
	 */
	private boolean mRefreshing = false;

	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			mRefreshing = false;

			if (mListView != null) {
				mListView.stopRefresh();

				// The jump to the top is tried at once, and the delayed check repeats it after 100
				// ms if the list is still not at position 0.
				if (mListView.getCount() != 0) {
					mListView.setSelection(0);
					mListView.smoothScrollToPosition(0);

					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mListView.getCount() > 0
									&& mListView.getFirstVisiblePosition() != 0) {
								mListView.setSelection(0);
								mListView.smoothScrollToPosition(0);
							}
						}
					}, 100);
				}

				// Every finished refresh, whether it succeeded or not, goes on to request the next
				// page; the mIsLoading guard in loadMore blocks a second request while one is
				// running.
				loadMore();
			}
		}
	};

	private void doLoadMore() {
		if (mListView != null) {
			mListView.startLoadMore();
		}

		mIsLoading = true;
		// The page advances before the request, and both the empty-page and error branches undo
		// it, so the next attempt asks for the same page.
		mCurrentPage = mCurrentPage + 1;

		mActivitiesService.nextWeek(mCurrentPage, new CompletionBlock() {
			public void onCompleted(Map<String, Object> data, Exception exception) {
				if (exception == null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> nextWeek = (Map<String, Object>) data
							.get("next_week");

					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) nextWeek
							.get("list");

					// An empty page ends paging and returns the counter to the last page that had
					// data.
					if (list.size() == 0) {
						mHasMoreItems = false;
						mCurrentPage = mCurrentPage - 1;
					} else {
						List<Event> events = Event.parseEvent(list);
						List<Event> newEvents = mAdapter.getData();
						newEvents.addAll(events);
						mAdapter.setData(newEvents);

						// Paging stops once the combined total reaches the server count; with
						// count 25 and pages of 10, 10 and 5, the third append makes 25 and clears
						// mHasMoreItems.
						if (newEvents.size() >= (Integer) nextWeek
								.get("count")) {
							mHasMoreItems = false;
						}
					}

					mFailed = false;
				} else {
					mFailed = true;
					mCurrentPage = mCurrentPage - 1;
				}

				if (mListView != null) {
					mListView.stopLoadMore();
				}

				mIsLoading = false;
			}

			// Forwards the untyped callback to the map handler above
			@SuppressWarnings("unchecked")
			@Override
			public void onCompleted(Object result, Exception exception) {
				onCompleted((Map<String, Object>) result, exception);
			}
		});
	}

	private void doRefresh() {
		mRefreshing = true;

		if (mListView != null) {
			mListView.startRefresh();
		}

		mCurrentPage = 1;

		mActivitiesService.nextWeek(mCurrentPage, new CompletionBlock() {
			public void onCompleted(Map<String, Object> data, Exception exception) {
				if (exception == null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> nextWeek = (Map<String, Object>) data
							.get("next_week");

					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) nextWeek
							.get("list");

					List<Event> events = Event.parseEvent(list);
					mAdapter.setData(events);

					if (list != null) {
						// Refresh only turns paging on when page 1 holds fewer items than count;
						// with count 8 and 8 items returned, mHasMoreItems keeps its previous
						// value.
						if (list.size() < (Integer) nextWeek.get("count")) {
							mHasMoreItems = true;
							mAdapter.notifyDataSetChanged();
						}
					}
				}

				// Posted whether or not the request failed, so the refresh indicator always stops.
				mHandler.post(mRefreshRunnable);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onCompleted(Object result, Exception exception) {
				onCompleted((Map<String, Object>) result, exception);
			}
		});
	}

	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	@Override
	public boolean isFailed() {
		return mFailed;
	}

	@Override
	public boolean isLoadMoreVisible() {
		return true;
	}

	@Override
	public boolean isLoading() {
		return mIsLoading;
	}

	@Override
	public boolean isPrivate() {
		return false;
	}

	@Override
	public void loadMore() {
		// Stops page requests from overlapping when both the footer and the list's pull-up
		// callback fire.
		if (!mIsLoading) {
			mIsLoading = true;
			mFailed = false;
			doLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		mAdapter = new EventListAdapter(getActivity(), this, true);
		setListAdapter(mAdapter);

		doRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_list_next_week,
				container, false);

		mListView = (XListView) view.findViewById(android.R.id.list);
		mListView.setOnScrollListener(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);

		if (mRefreshing) {
			mListView.startRefresh();
		}

		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		view.findViewById(R.id.action_bar_button_refresh).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.action_bar_textview_title))
				.setText(R.string.event_next_week_title);

		return view;
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	@Override
	public void onRefresh() {
		doRefresh();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView.setOnItemClickListener(mAdapter);
	}
}
