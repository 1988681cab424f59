/*
 * Shows the photos shared near an event in a scrolling list, with a fixed title and description
 * above it. Each onResume reads a cached copy keyed by the event id. If that copy exists it is
 * parsed and bound right away; if not, ActivitiesService.eventNearby is called and its "data" map
 * is parsed into mEvent before loadEventDetailData binds it. Pulling up at the bottom of the
 * scroll view calls loadMore, which appends a further page to both mEvent.nearbyList and the
 * adapter. Tapping a photo opens it in a single feed view, and a camera or gallery result is
 * forwarded to a crop screen along with this event's settings.
 */
package com.zallarel.tiantian.ui.event;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.cache.CachedData;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.model.location.EventPlace;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.activity.SingleFeedFragment;
import com.zallarel.tiantian.ui.adapter.EventDetailAdapter;
import com.zallarel.tiantian.ui.adapter.EventNearbyAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.utils.CameraUtil;
import com.zallarel.tiantian.ui.widget.ExpandableTextView;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.ui.widget.NoScrollListView;
import com.zallarel.tiantian.widget.XListView;
import com.zallarel.tiantian.utils.time.TimeUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import unnamed.BroadcastUtils;

public class EventNearbyFragment extends RoboFragment implements
		XListView.IXListViewListener, View.OnClickListener, LoadMoreButton.LoadMoreInterface,
		EventDetailAdapter.OnExpandInterface {
	private final static String TAG = "EventDetailFragment";

	/**
	 * Returned by isFailed when the network is Wi-Fi; no shown code sets it.
	 */
	private boolean mFailed = false;
	private Handler mHandler = new Handler();

	private EventNearbyAdapter mAdapter;
	private boolean mHasMoreItems = false;
	private boolean mIsLoading = false;

	@Inject
	ActivitiesService mActivitiesService;

	/**
	 * Pixel edge of each photo cell, worked out in onCreateView from the screen width.
	 */
	private int mImageSize = 0;
	private OnImageClickListener mImageClickListener = new OnImageClickListener();

	// event's detail
	private NoScrollListView mListView;
	private TextView mTvEventTitle;
	private TextView mTvEventStatus;
	private TextView mTvEventJoinStatus;
	private TextView mTvEventLocation;
	private ExpandableTextView mTvEventRules;
	private View mLayoutMain;
	private View mProgressbar;
	private View mLayoutActivePhoto;
	private PullToRefreshScrollView mPullRefreshScrollView;

	private ActivitiesService.TimeStatus mTimeStatus;
	private String mEventId;
	/**
	 * Parsed model behind every bound view; it stays null until cached or fetched data has been
	 * parsed.
	 */
	private Event mEvent;
	private long mLastPhotoTime;
	private boolean mEventDetailInfoExpanded;
	private View mEventDetailExpandedView;
	@Inject
	DataCacheService mDataCacheService;
	@Inject
	SharesService mSharesService;
	private TextView mTvEventTime;
	private TextView mTvEventLikeNum;
	private boolean mRefreshing = false;

	public static final String INTENT_GOT_PHOTO_EVENT = "INTENT_GOT_PHOTO_EVENT";

	/**
	 * Registered in onCreate and unregistered in onDestroy; it only logs and reads the two result
	 * codes when the action matches INTENT_GOT_PHOTO_EVENT.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("event", "d got broadcast");
			if (intent.getAction().equals(INTENT_GOT_PHOTO_EVENT)) {
				Log.d("event", "d good");
				int requestCode = intent.getIntExtra("requestCode", 0);
				int resultCode = intent.getIntExtra("resultCode", 0);
			}
		}
	};

	/**
	 * Fills the expanded detail row from mEvent and mTimeStatus, so mEvent must already be loaded.
	 * Each group layout is shown only when at least one of its two sub-views reports that it
	 * produced content.
	 */
	private void bindDetailView() {
		View row_event_detail = mEventDetailExpandedView.findViewById(R.id.row_event_detail);
		EventDetailAdapter.EventDetailHolder holder = new EventDetailAdapter.EventDetailHolder();
		holder.title = (TextView) row_event_detail
				.findViewById(R.id.row_event_detail_title);
		holder.status = (TextView) row_event_detail
				.findViewById(R.id.row_event_detail_status);
		holder.time = (TextView) row_event_detail
				.findViewById(R.id.row_event_detail_time);
		holder.joined = row_event_detail.findViewById(R.id.event_joined);
		holder.curiosityAndWinnerLayout = row_event_detail
				.findViewById(R.id.event_curiousity_and_winner_layout);
		holder.curiosityLayout = row_event_detail
				.findViewById(R.id.event_curiosity_layout);
		holder.winnerLayout = row_event_detail.findViewById(R.id.winner_layout);
		// Five fixed slots; the winner builder receives the whole holder to fill them.
		holder.winners = new IgImageView[5];
		holder.winners[0] = (IgImageView) row_event_detail
				.findViewById(R.id.winner_1);
		holder.winners[1] = (IgImageView) row_event_detail
				.findViewById(R.id.winner_2);
		holder.winners[2] = (IgImageView) row_event_detail
				.findViewById(R.id.winner_3);
		holder.winners[3] = (IgImageView) row_event_detail
				.findViewById(R.id.winner_4);
		holder.winners[4] = (IgImageView) row_event_detail
				.findViewById(R.id.winner_5);
		holder.expand = row_event_detail.findViewById(R.id.expand);
		holder.prizeLayout = row_event_detail.findViewById(R.id.prize_layout);
		holder.rulesLayout = row_event_detail.findViewById(R.id.event_rules_layout);
		holder.welfareLayout = row_event_detail.findViewById(R.id.welfare_layout);
		holder.joinAndRulesLayout = row_event_detail.findViewById(R.id.event_join_and_rules_layout);
		holder.joinLayout = row_event_detail.findViewById(R.id.event_join_layout);
		holder.prizeAndWelfareLayout = row_event_detail.findViewById(R.id.event_prize_and_welfare_layout);

		
		holder.title.setText(mEvent.title);
		if (mEvent.joinTime > 0)
			holder.joined.setVisibility(View.VISIBLE);
		else {
			holder.joined.setVisibility(View.GONE);
		}
		
		// The welfare builder is passed true as an extra flag that the prize builder does not
		// take.
		boolean prizeOk = EventViewBuilder.genPrizeView(getActivity(), holder.prizeLayout, mEvent, mTimeStatus);
		boolean welfareOk = EventViewBuilder.genWelfareView(getActivity(), holder.welfareLayout, mEvent, mTimeStatus, true);
		if(prizeOk || welfareOk)
			holder.prizeAndWelfareLayout.setVisibility(View.VISIBLE);
		else
			holder.prizeAndWelfareLayout.setVisibility(View.GONE);
		
		boolean joinOk = EventViewBuilder.genJoinView(getActivity(), holder.joinLayout, mEvent);
		boolean rulesOk = EventViewBuilder.genRulesView(getActivity(), holder.rulesLayout, mEvent);
		if(joinOk || rulesOk)
			holder.joinAndRulesLayout.setVisibility(View.VISIBLE);
		else
			holder.joinAndRulesLayout.setVisibility(View.GONE);
		
		boolean winnerOk = EventViewBuilder.genCuriosityView(getActivity(), holder.curiosityLayout, mEvent);
		boolean curiosityOk = EventViewBuilder.genWinnerView(getActivity(), holder, mEvent, mTimeStatus);
		// The combined layout is shown if either the curiosity view or the winner view was
		// produced.
		if(winnerOk || curiosityOk)
			holder.curiosityAndWinnerLayout.setVisibility(View.VISIBLE);
		else
			holder.curiosityAndWinnerLayout.setVisibility(View.GONE);
		
		holder.time.setText(TimeUtils.getHumanReadableTimeRange(
				mEvent.beginTime, mEvent.endTime));

		// The status text and colour follow mTimeStatus; any value other than Expect, AboutToBegin
		// or OnGoing is shown as over in grey.
		holder.expand.setVisibility(View.GONE);
		if (mTimeStatus == ActivitiesService.TimeStatus.Expect) {
			holder.status.setText(R.string.event_expect);
			holder.status.setTextColor(0xff137B21);
		} else if (mTimeStatus == ActivitiesService.TimeStatus.AboutToBegin) {
			holder.status.setText(R.string.event_to_go);
			holder.status.setTextColor(0xff137B21);
		} else if (mTimeStatus == ActivitiesService.TimeStatus.OnGoing) {
			holder.status.setText(R.string.event_going_on);
			holder.status.setTextColor(0xff00A2FF);
		} else {
			holder.status.setText(R.string.event_over);
			holder.status.setTextColor(0xffBDBDBD);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("event", "on result event detail");
		if (resultCode == Activity.RESULT_OK) {
			File file = null;
			switch (requestCode) {
			case 0:
				file = CameraUtil.getTempFile();
				break;
			case 1:
				file = CameraUtil.gallaryToTempFile(getActivity()
						.getContentResolver(), data);
				break;
			}
			Intent intent = CameraUtil
					.prepareCropIntent(getActivity(), file, true);
			intent.putExtra("event_id", mEventId);
			// The offline flag is the inverse of isOnline, and the place extra is added only for
			// offline events.
			intent.putExtra("is_offline", !mEvent.isOnline);
			intent.putExtra("is_camera_must", mEvent.isCameraMust);
			if (!mEvent.isOnline) {
				intent.putExtra("event_place", mEvent.place);
			}

			if (mEvent.isUseLandmarkPlace) {
				intent.putExtra("markplace_id", mEvent.landmarkId);
			}

			intent.putExtra("event_title", mEvent.title);

			startActivity(intent);
		}
	}

	/**
	 * Opens a single feed fragment for the tapped photo. The clicked view's tag must hold the
	 * share id as a String.
	 */
	class OnImageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String shareId = (String) v.getTag();
			SingleFeedFragment singleFeedFragment = new SingleFeedFragment();
			Bundle args = new Bundle();
			args.putString("share_id", shareId);
			args.putInt("feed_type", 1);
			singleFeedFragment.setArguments(args);
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			// Replaces the tab content and adds the transaction to the back stack, so pressing
			// back returns to this fragment.
			ft.replace(android.R.id.tabcontent, singleFeedFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * Fetches the nearby data from the service. The callback reveals the main layout and hides the
	 * spinner even on error; only a successful result is parsed and bound.
	 */
	private void doRefreshEvent() {
		mRefreshing = true;
		mActivitiesService.eventNearby(new CompletionBlock<Map<String, Object>>() {
			@Override
			public void onCompleted(Map<String, Object> result, Exception error) {
				mLayoutMain.setVisibility(View.VISIBLE);
				mProgressbar.setVisibility(View.GONE);
				if (error == null) {
					Map<String, Object> map = (Map<String, Object>) result.get("data");
					mEvent = Event.parseNearby(map);
					loadEventDetailData();
				}
			}
		});
	}

	/**
	 * Builds a key from the event id, for example id "42" gives "event_photos_42".
	 */
	private String getCategoryName() {
		return "event_photos_" + mEventId;
	}

	/**
	 * Binds mEvent to the views. It returns early when no event has been parsed yet or the
	 * fragment has no activity, because getString and getResources need an attached fragment.
	 */
	private void loadEventDetailData() {
		if (mEvent == null || getActivity() == null)
			return;

		mAdapter.setEvent(mEvent);
		
		mTvEventTitle.setText("\u64e6\u80a9");

		String status = null;
		// isGoing 0 reads as about to go, 1 as going on, and any other value as over.
		if (mEvent.isGoing == 0) {
			status = getString(R.string.event_to_go);
		} else if (mEvent.isGoing == 1) {
			status = getString(R.string.event_going_on);
		} else {
			status = getString(R.string.event_over);
		}

		mTvEventStatus.setText(status);
		mTvEventRules.setDesc("\u62cd\u5f20\u7167\u7247\uff0c\u5206\u4eab\u751f\u6d3b\u4e2d\u7684\u79cd\u79cd\u7f8e\u597d\uff0c\u540c\u65f6\u4e5f\u80fd\u53d1\u73b0\u6b64\u65f6\u6b64\u523bTA\u5728\u8fd9\u4e2a\u5730\u70b9\u5206\u4eab\u7684\u751f\u6d3b\u573a\u666f\uff0c\u4f60\u548cTA\u539f\u672c\u5e73\u884c\u7684\u751f\u6d3b\u7ebf\u6761\u6b64\u523b\u5728\u5929\u5929\u4e0a\u4ea4\u7ec7\uff0c\u4f60\u548cTA\u8ddd\u79bb\u4ece\u672a\u5982\u6b64\u63a5\u8fd1\uff0c\u4f55\u4e0d\u8fdb\u4e00\u6b65\u6c9f\u901a\uff0c\u4ece\u964c\u751f\u8d70\u5411\u719f\u6089", null);
		mTvEventJoinStatus.setText(mEvent.isJoined ? getResources().getString(
				R.string.joined) : "");

		if (mEvent.eventPlaces != null && mEvent.eventPlaces.size() > 0) {
			for (EventPlace place : mEvent.eventPlaces) {
			}
		}

		// The adapter's data is replaced here, not appended; loadMore is the path that appends.
		mLayoutMain.setVisibility(View.VISIBLE);
		mProgressbar.setVisibility(View.GONE);
		mAdapter.setData(mEvent.nearbyList);
		mListView.notifyDataSetChanged();
	}

	/**
	 * Stores the "time" of the last map in the list, which must hold a Long; a null or empty list
	 * leaves mLastPhotoTime unchanged.
	 */
	private void updateLastPhotoTime(List<Map<String, Object>> photoList) {
		if (photoList != null && photoList.size() > 0) {
			Map<String, Object> lastPhoto = photoList.get(photoList.size() - 1);
			if (lastPhoto != null) {
				mLastPhotoTime = (Long) lastPhoto.get("time");
			}
		}
	}

	@Override
	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	/**
	 * Any network type other than Wi-Fi counts as failed, whatever mFailed holds.
	 */
	@Override
	public boolean isFailed() {
		if (NetworkTypeService.getNetworkType() != ConnectivityManager.TYPE_WIFI) {
			return true;
		}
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

	/**
	 * Requests another page only when at least 15 items are already loaded. With 10 items, for
	 * example, it just ends the pull-to-refresh animation so the spinner does not stay.
	 */
	@Override
	public void loadMore() {
		if (mEvent == null || mEvent.nearbyList == null || mEvent.nearbyList.size() < 15) {
			mPullRefreshScrollView.onRefreshComplete();
			return;
		}

		long endTime = 0;
		if (mEvent.nearbyList.size() != 0
				&& mEvent.nearbyList.get(mEvent.nearbyList.size() - 1) != null
				&& mEvent.nearbyList.get(0) != null) {
			endTime = mEvent.nearbyList.get(mEvent.nearbyList.size() - 1).time;
		}

		mActivitiesService.eventNearby(new CompletionBlock<Map<String, Object>>() {
			@Override
			public void onCompleted(Map<String, Object> result, Exception error) {
				// A null result only stops the refresh animation, and nothing is appended.
				if (result == null) {
					mPullRefreshScrollView.onRefreshComplete();
					return;
				}

				Map<String, Object> map = (Map<String, Object>) result.get("data");
				Event nearbyEvent = Event.parseNearby(map);
				mPullRefreshScrollView.onRefreshComplete();

				// The new items go into both mEvent.nearbyList and the adapter, so the model and
				// the list keep the same rows.
				if (nearbyEvent.nearbyList != null) {
					if (mEvent.nearbyList != null)
						mEvent.nearbyList.addAll(nearbyEvent.nearbyList);
					else
						mEvent.nearbyList = nearbyEvent.nearbyList;

					mAdapter.appendData(nearbyEvent.nearbyList);
					mListView.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		// The ranking list opens only once an event has been loaded, and it receives the same
		// event id.
		case R.id.action_bar_button_rankinglist:
			if (mEvent != null) {
				RankingListFragment rankingListFragment = new RankingListFragment();
				Bundle args = new Bundle();
				args.putString("event_id", mEventId);
				rankingListFragment.setArguments(args);
				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
				ft.replace(android.R.id.tabcontent, rankingListFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.addToBackStack(null);
				ft.commit();
			}

		default:
			break;
		}
	}

	/**
	 * The fragment must be created with arguments holding "event_id", because getArguments is used
	 * without a null check. The photo receiver is registered here against the host activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		mEventId = args.getString("event_id");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(INTENT_GOT_PHOTO_EVENT);
		BroadcastUtils.registerOwnReceiver(this.getActivity(), broadcastReceiver, intentFilter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * The inflated layout starts with the main content hidden and the progress bar shown until a
	 * bind or the fetch callback swaps them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_nearby_detail, container, false);

		// event 信息部分
		mTvEventJoinStatus = (TextView) view
				.findViewById(R.id.tv_event_join_status);
		mTvEventLocation = (TextView) view.findViewById(R.id.tv_event_location);
		mTvEventRules = (ExpandableTextView) view
				.findViewById(R.id.tv_event_rules);
		mTvEventStatus = (TextView) view.findViewById(R.id.tv_event_status);
		mTvEventTitle = (TextView) view.findViewById(R.id.tv_event_title);
		mProgressbar = view.findViewById(R.id.listview_progressbar);
		mLayoutMain = view.findViewById(R.id.layout_main);
		mLayoutActivePhoto = view.findViewById(R.id.layout_active_photo);
		mEventDetailExpandedView = view.findViewById(R.id.row_event_detail);

		// event 照片墙部分
		mListView = (NoScrollListView) view.findViewById(R.id.listview);
		mLayoutMain.setVisibility(View.GONE);
		mProgressbar.setVisibility(View.VISIBLE);

		TextView title = (TextView) view
				.findViewById(R.id.action_bar_textview_title);
		title.setText(R.string.event_details);

		View arrow = view
				.findViewById(R.id.action_bar_dropdown_image);
		arrow.setVisibility(View.GONE);

		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		view.findViewById(R.id.action_bar_button_rankinglist).setOnClickListener(this);

		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();

		// Three cells share the width after 60 pixels are taken off; for example a width of 1080
		// gives (1080 - 60) * 0.33 = 336.6, truncated to 336.
		mImageSize = (int) ((width - 60) * 0.33);

		mAdapter = new EventNearbyAdapter(this, mImageSize);
		mListView.setAdapter(mAdapter);

		mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
		// PULL_FROM_END means only pulling up at the bottom triggers a refresh, and that refresh
		// is routed to loadMore rather than to a full reload.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadMore();
			}
		});
		
		return view;
	}

	/**
	 * Called by the adapter's expand hook; it shows the detail row and then binds it from the
	 * current event.
	 */
	@Override
	public void onExpand() {
		mEventDetailInfoExpanded = true;
		mEventDetailExpandedView.setVisibility(View.VISIBLE);

		bindDetailView();
	}

	@Override
	public void onLoadMore() {
		this.loadMore();
	}

	@Override
	public void onRefresh() {
		doRefreshEvent();
	}

	/**
	 * Unregisters the receiver from the host activity, pairing with the registration in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("event", "call on destroy");
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * On a cache hit it parses and binds without any network call, and a miss falls back to
	 * doRefreshEvent. The key has no separator, so id "42" gives "event_detail42".
	 */
	private void initData() {
		String key = "event_detail" + mEventId;
		CachedData cachedData = mDataCacheService.getCachedDataOfEntityId(key);
		Log.d("event", "got cache data:" + cachedData);
		if (cachedData != null) {
			mEvent = Event.parseNearby(cachedData.getData());
			Log.d("event", "got event:" + mEvent);
			loadEventDetailData();
			long refreshTime = cachedData.getRefreshTime();
		} else {
			doRefreshEvent();
		}

	}

	/**
	 * initData runs on every resume, so the cache is read again each time the fragment returns to
	 * the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initData();

	}

}
