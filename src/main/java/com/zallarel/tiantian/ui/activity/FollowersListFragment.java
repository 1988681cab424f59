/*
 * Shows a member's followers as a paged pull-to-refresh list, with a header giving the follower
 * count. Refresh resets to page 1 and clears the rows, load-more advances one page up to mMaxPage,
 * and both post fetchPage to the activity's help handler. fetchPage asks FriendsService for 15
 * members per page and posts the reply to the main thread handler. There the rows are appended,
 * the pull indicators are closed and the busy flags are cleared. The flags isDoRefreshing and
 * isLoadingMore keep the two operations from overlapping, and scrolling near the end also starts a
 * load-more.
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.ui.adapter.FollowAdapter;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.PullListFragment;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowersListFragment extends PullListFragment implements
		View.OnClickListener, XListView.OnXScrollListener {

	private static final String TAG = "FollowersListFragment";
	
	@Inject
	FriendsService mFriendService;

	@Inject
	Me mMe;

	private String mMemberId;

	private String mMemberName;

	private String mFollowersCount;

	private List<Map<String, Object>> mData;

	private FollowAdapter mAdapter;
	
	/**
	 * This stays null when mMe.isMe matches the listed member. Otherwise it holds the current
	 * login member id for the fans request.
	 */
	private String mFriendId = null;
	
	/**
	 * This is the 1-based page last requested, and mMaxPage caps how far load-more may go.
	 */
	private int mCurrentPage;
	
	private int mMaxPage;
	
	/**
	 * These are busy flags. Each is set when its fetch is posted, and both are cleared when any
	 * reply is handled.
	 */
	private boolean isDoRefreshing = false;
	
	private boolean isLoadingMore = false;
	
	private void doRefresh(){
		// A refresh is ignored while another is pending. During a load-more it only closes the
		// refresh indicator.
		if (!isDoRefreshing){
			if (!isLoadingMore){
				mCurrentPage = 1;
				// Rows are cleared before the request, so the list stays empty until the reply
				// arrives.
				mData.clear();
				Log.d(TAG, "do refresh");
				((AbsBaseFragmentActivity) getActivity()).getHelpHandler().post(new Runnable(){
					@Override
					public void run() {
						fetchPage(mCurrentPage);
					}
				});
				
				isDoRefreshing = true;
			}else{
				CompleteContentRefresh();
			}
		}
	}
	
	private void doLoadMore(){
		if (!isDoRefreshing){
			if (!isLoadingMore){
				// The page is advanced before the cap check. With mMaxPage 7 at page 7 it becomes
				// 8 and nothing is fetched, and it stays past the cap until a refresh resets it to
				// 1.
				mCurrentPage ++;
				
				if (mCurrentPage > mMaxPage){
					CompleteContentLoadMore();
				}else{
					((AbsBaseFragmentActivity) getActivity()).getHelpHandler().post(new Runnable(){
						@Override
						public void run() {
							fetchPage(mCurrentPage);
						}
					});
					isLoadingMore = true;
				}
			}
		}else{
			// While a refresh is pending, load-more only closes its indicator.
			CompleteContentLoadMore();
		}
	}
	
	private void fetchPage(final int page){
		// The request asks for 15 members per page, and mFriendId is null for one's own list.
		mFriendService.fansList(mFriendId, mMemberId, page, 15, new CompletionBlock<Map<String, Object>>() {
			
			@Override
			public void onCompleted(final Map<String, Object> result, final Exception exception) {
				Log.d( "fans", "got fans ok:" + result);
				
				AbsBaseFragmentActivity activity = (AbsBaseFragmentActivity)FollowersListFragment.this.getActivity();
				// If the fragment is detached by the time the reply arrives, the reply is dropped
				// and neither the rows nor the flags change.
				if (activity != null) {
					activity.postToMainThreadHandler(new Runnable(){
						@Override
						public void run() {
							if (exception == null) {
								List<Map<String, Object>> data = (List<Map<String, Object>>)result.get("members");
								// Rows are appended, so pages accumulate in request order after a
								// refresh has cleared them.
								mData.addAll(data);
								mAdapter.setData(FollowAdapter.DataType.FOLLOWER, mData);
								mAdapter.notifyDataSetChanged();
								boolean havePage = (Boolean) result.get("have_next_page");
							} else {
								Log.w(TAG, "fetch followers page " + page + " failed", exception);
								// A failed load-more steps the page back, so the next attempt asks
								// for the same page again. A failed refresh leaves the page at 1.
								if (isLoadingMore) {
									mCurrentPage--;
								}
							}
							// Both indicators are closed, whichever operation this reply belongs
							// to.
							CompleteContentLoadMore();
				    		CompleteContentRefresh();
				    		if (isDoRefreshing){
				    			isDoRefreshing = false;
				    		}
				    		if (isLoadingMore){
				    			isLoadingMore = false;
				    		}
						}
					});
				}
			}
		});
	}
	
	/**************************************************/
    // pull params override
	/**************************************************/
	
    protected void onContentRefresh() {
    	doRefresh();
    }
    
    @Override
	protected void onContentLoadMore() {
    	doLoadMore();
	}
	
	/**************************************************/
    // life cycle
	/**************************************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMemberId = getArguments().getString("member_id");

		mMemberName = getArguments().getString(
				"member_name");

		mFollowersCount = getArguments().getString(
				"followers_count");

		mData = new ArrayList<Map<String, Object>>();

		// The page cap depends on whose list it is. At 15 per page, 34 pages allow up to 510 rows
		// for one's own followers, and 7 pages allow up to 105 rows for another member.
		if (mMe.isMe(mMemberId)) {
			mMaxPage = 34;
			
		} else {
			mFriendId = mMe.getStatus().getCurrentLoginMemberId();
			mMaxPage = 7;
			
		}
		mCurrentPage = 1;
	}

	@Override
	public View onCreateTitlebarView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.title_bar_with_back, container);

		TextView textViewTitle = (TextView) view.findViewById(R.id.tv_title);
		textViewTitle.setText(R.string.followers);
		view.findViewById(R.id.iv_button_back).setOnClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView lv = this.getListView();
        ViewGroup followersFollowHeader = (ViewGroup)getLayoutInflater(savedInstanceState).inflate(R.layout.row_follower_header, null);
        lv.addHeaderView(followersFollowHeader);

        TextView tv_head_follower = (TextView)followersFollowHeader.findViewById(R.id.tv_followers_list_header);
        String header = getActivity().getResources().getString(R.string.followers_list_head);
        // The follower count string from the arguments is formatted into the header text.
        tv_head_follower.setText(String.format(header, mFollowersCount));
        tv_head_follower.setTextColor(getActivity().getResources().getColor(R.color.timestamp_color));

		mAdapter = new FollowAdapter(getActivity());
		// The header and footer are added before setListAdapter, which older Android versions
		// require. The placeholder footer is added only while fewer than two footers exist.
		if (getListView().getFooterViewsCount() < 2) {
			View nullFooter = getActivity().getLayoutInflater().inflate(
					R.layout.default_null_item, null);
			getListView().addFooterView(nullFooter);
		}
		setListAdapter(mAdapter);
		((XListView) getListView()).setPullLoadEnable(true);
		((XListView) getListView()).startRefresh();
		((XListView) this.getListView()).setOnScrollListener(this);
		
		// This starts the first page, and any further refresh request while it is pending is
		// ignored by the isDoRefreshing guard.
		doRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_button_back:
			// Back closes the whole hosting activity.
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This fires only when the first visible position plus the visible count equals the total
		// minus 7, with header and footers counted. For example, 40 rows with first 20 and 13
		// visible gives 33, which equals 40 minus 7. A scroll that jumps past that exact sum does
		// not fire it.
		if (firstVisibleItem + visibleItemCount == totalItemCount - 7){
    		doLoadMore();
    	}
	}

	@Override
	public void onXScrolling(View view) {
		
	}

}
