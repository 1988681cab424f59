/*
 * Shows a pull-to-refresh list of notices for the member named by the "member_id" argument, with a
 * title that depends on whether that member is the logged-in one. onViewCreated attaches the
 * adapter and starts a refresh. Refresh and load-more each post a get_notices call through the
 * host activity's help handler, and each has its own completion block. Each block hands the result
 * to the main thread as a runnable, but only while the fragment still has an activity. The refresh
 * runnable replaces the adapter contents and the load-more runnable appends to them. Both record
 * the created_at of the last item in mLastTime, which the next load-more sends as its starting
 * point.
 */
package com.zallarel.tiantian.ui.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.FeedsService;
import com.zallarel.tiantian.ui.adapter.MyNewsAdapter;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.base.PullListFragment;
import com.zallarel.tiantian.ui.widget.DefaultNullTextView;
import com.zallarel.tiantian.ui.widget.RefreshButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;
import java.util.Map;

public class MyNewsFragment extends PullListFragment implements View.OnClickListener {

	private RefreshButton mRefreshButton;
	@Inject
	DataCacheService mDataCacheService;
	@Inject
	FeedsService mFeedsService;
	@Inject
	Me mMe;

	private MyNewsAdapter mAdapter;

	private boolean mFirstTimeIn = false;
	/**
	 * Replaced in onCreate from the "member_id" argument; onCreateTitlebarView calls equals on it,
	 * so the argument is expected to be present.
	 */
	private String mMemberId = "";
	private int mNewsType = 7;
	/**
	 * The created_at of the last item in the most recent non-empty page; load-more sends it, while
	 * refresh always sends 0 instead.
	 */
	private long mLastTime;
	
	public void setNewsType(int type) {
		mNewsType = type;
	}
	
	
	
	/**
	 * The host must be an AbsBaseFragmentActivity. Because the call is posted rather than made
	 * here, the result arrives later through completionBlock, which appends to the list.
	 */
	private void doLoadMore() {
		Log.d("news","do Load More");
		((AbsBaseFragmentActivity) getActivity()).getHelpHandler().post(
				new Runnable() {

					@Override
					public void run() {
						mFeedsService.get_notices(mMemberId, mLastTime,0,
								completionBlock);
					}
				});
	}

	/**
	 * Public so the host can trigger a reload. It sends time 0 and uses refreshCompletionBlock,
	 * which replaces the adapter data rather than appending to it.
	 */
	public void doRefresh() {
		Log.d("news","do Refresh");
		((AbsBaseFragmentActivity) getActivity()).getHelpHandler().post(
				new Runnable() {

					@Override
					public void run() {
						mFeedsService.get_notices(mMemberId,0l, 0,
								refreshCompletionBlock);
					}
				});
	}

	/**
	 * A null or empty page leaves the cursor unchanged. For a page of three items, the third
	 * item's created_at becomes mLastTime. The value must be a Long present in the map, because it
	 * is unboxed into the primitive field.
	 */
	private void updateLastPhotoTime(List<Map<String, Object>> list) {
		if (list != null && list.size() > 0) {
			Map<String, Object> map = list.get(list.size() - 1);
			if (map != null) {
				mLastTime = (Long) map.get("created_at");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks on the refresh button, which also uses this
		// listener, match no case.
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().finish();
			break;

		}
	}

	@Override
	protected void onContentLoadMore() {
		doLoadMore();

	}

	@Override
	protected void onContentRefresh() {
		doRefresh();
	}

	@Override
	public void	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("news","onCreate");
		// This inflated item is kept in the field view and is later added as a list footer after a
		// successful load-more.
		view = getActivity().getLayoutInflater().inflate(
				R.layout.default_null_item, null);
		mFirstTimeIn = true;
		mMemberId = getArguments().getString("member_id");
		// The adapter receives both the viewed member and the logged-in member, so it can tell the
		// two apart.
		mAdapter = new MyNewsAdapter(getActivity(),mMemberId,mMe.getStatus().getCurrentLoginMemberId());

	}
	
	@Override
	public View onCreateTitlebarView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.action_bar, container);
		TextView textTitle = (TextView) view
				.findViewById(R.id.action_bar_textview_title);
		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		// Compares the viewed member with the logged-in member to choose between the "my" title
		// and the "other" title.
		if (mMemberId.equals(mMe.getStatus().getCurrentLoginMemberId())) {
			textTitle.setText(R.string.my_news);

		}else {
			textTitle.setText(R.string.other_news);

		}
		mRefreshButton = (RefreshButton) view
				.findViewById(R.id.action_bar_button_refresh);
		// The refresh button is hidden and reset to its first child, but it still gets this
		// fragment as its click listener.
		mRefreshButton.setVisibility(View.GONE);
		mRefreshButton.setOnClickListener(this);
		mRefreshButton.setDisplayedChild(0);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("news","onDestory frag");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("news","onPause frag");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("news","onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// Runs after super so that the list view exists. startRefresh shows the pull state, and
		// onContentRefresh then issues the real request.
		setListAdapter(mAdapter);
		((XListView) getListView()).setPullLoadEnable(true);
		((XListView) getListView()).startRefresh();
		onContentRefresh();
	}

	View view ;

	/**
	 * Placeholder header shown when a refresh returns no items, and removed by a later refresh
	 * that does return items.
	 */
	private View mNullHeaderView;


	private CompletionBlock completionBlock = new CompletionBlock() {
		public void onCompleted(Map<String, Object> data, Exception e) {
			// A null activity means the fragment has been detached, so the result is dropped
			// instead of being posted.
			AbsBaseFragmentActivity activity = (AbsBaseFragmentActivity) getActivity();
			if (activity != null) {
				activity.postToMainThreadHandler(new LoadMoreCompletionRunnable(
						data, e));
			}
		}

		@Override
		public void onCompleted(Object result, Exception e) {
			// Entry point used by the service; it casts the untyped result and forwards it to the
			// Map overload above.
			onCompleted((Map<String, Object>) result, e);
		}
	};

	private CompletionBlock refreshCompletionBlock = new CompletionBlock() {
		public void onCompleted(Map<String, Object> data, Exception e) {
			AbsBaseFragmentActivity activity = (AbsBaseFragmentActivity) getActivity();
			if (activity != null) {
				activity.postToMainThreadHandler(new RefreshCompletionRunnable(
						data, e));
			}
		}

		@Override
		public void onCompleted(Object result, Exception e) {
			onCompleted((Map<String, Object>) result, e);
		}
	};

	private class LoadMoreCompletionRunnable implements Runnable {
		Map<String, Object> data;
		Exception error;

		public LoadMoreCompletionRunnable(Map<String, Object> data,
				Exception error) {
			this.data = data;
			this.error = error;
		}

		@Override
		public void run() {

			List<Map<String, Object>> list;
			List<Map<String, Object>> data_list;
			if (error == null) {
				// Adds the footer only while fewer than two footers exist, so repeated load-mores
				// do not add it again.
				if(getListView().getFooterViewsCount()<2){
					getListView().addFooterView(view);
				}
				list = (List<Map<String, Object>>) data.get("data");
				data_list = mAdapter.getData();
				// When the adapter has no list yet, the page becomes the list. Otherwise the page
				// is appended and set again: 10 held items plus a page of 5 leaves 15.
				if (data_list == null) {
					mAdapter.setData(list);
				} else {
					data_list.addAll(list);
					mAdapter.setData(data_list);
				}
				updateLastPhotoTime(list);

				if (list != null && list.size() > 0) {
					CompleteContentLoadMore();
				} else {
					CompleteContentLoadMore();
				}

			} else {
				// On error the load-more state is ended and the existing data is redrawn
				// unchanged.
				CompleteContentLoadMore();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private class RefreshCompletionRunnable implements Runnable {
		Map<String, Object> data;
		Exception error;

		public RefreshCompletionRunnable(Map<String, Object> data,
				Exception error) {
			this.data = data;
			this.error = error;
		}

		@Override
		public void run() {
			List<Map<String, Object>> prize_list;
			// Ends the refresh state and clears the news notification flag before checking for an
			// error, so both happen on failure as well.
			CompleteContentRefresh();
			Preferences.getInstance(getActivity()).setMyNewsNotification(false);


			if (error == null) {
				prize_list = (List<Map<String, Object>>) data.get("winnings");
				mAdapter.setPrizeData(prize_list);
				List<Map<String, Object>> list = (List<Map<String, Object>>) data
						.get("data");
				updateLastPhotoTime(list);
				mAdapter.setMemberInfo((Map<String, Object>) data
						.get("memberinfo"));
				mAdapter.setData(list);
				
				// An empty result adds the placeholder only while fewer than two headers exist. A
				// non-empty result removes the placeholder if one is showing.
				if ((list == null || list.size() == 0) && getListView().getHeaderViewsCount() < 2) {
					DefaultNullTextView defaultNullTextView = new DefaultNullTextView(getActivity());
					defaultNullTextView.setText("没有相关的最新动态哦", null);
					mNullHeaderView = defaultNullTextView.getView();
					getListView().addHeaderView(mNullHeaderView);
				} else if (list != null && list.size() > 0 && mNullHeaderView != null) {
					getListView().removeHeaderView(mNullHeaderView);
					mNullHeaderView = null;
				}
				

			} 

		}
	}

}
