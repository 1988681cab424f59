/*
 * Shows a ranking list for one area and, when the stored friends list is more than a week old,
 * refreshes that list in the background. onCreate reads the area id, attaches a RankAdapter and
 * may start the paged friend fetch. onViewCreated sets up the action bar and registers a receiver
 * for photo upload and sharing broadcasts. Each onResume and each PHOTO_SHARED broadcast reloads
 * the ranking through TopGrossingService and drives the list's refresh indicator. initData uses
 * mListView, which is set in onViewCreated, and the fragment lifecycle runs that before onResume.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.model.member.Friend;
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.service.TopGrossingService;
import com.zallarel.tiantian.ui.adapter.FeedAdapter;
import com.zallarel.tiantian.ui.adapter.RankAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;
import unnamed.BroadcastUtils;

public class ZoneRankingFragment extends RoboListFragment implements View.OnClickListener {

	@Inject
	FriendsService mFriendsService;
	@Inject
	SharesService mSharesService;
	@Inject
	SharingPhotosStore mSharingPhotosStore;
	@Inject
	Me mMe;
	@Inject
	DataCacheService mDataCacheService;
	@Inject
	TopGrossingService mTopGrossingService;

	private XListView mListView;
	private RankAdapter mAdapter;

	private String mAreaId;

	private long mLastPhotoTime;
	/**
	 * Set to true when a ranking request comes back with an exception; read through isFailed.
	 */
	private boolean mFailed = false;
	private Handler mHandler = new Handler();

	private boolean mHasMoreItems = false;
	private boolean mIsLoading = false;

	public boolean hasMoreItems() {

		return mHasMoreItems;
	}

	public boolean isFailed() {

		// Reports failure whenever the network type is anything other than 1; otherwise reports
		// whether a ranking request has failed.
		return (NetworkTypeService.getNetworkType() == 1) ? mFailed : true;
	}

	public boolean isPrivate() {

		return false;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The fragment must be created with arguments that carry "area_id"; the value is passed
		// unchanged to every ranking request.
		mAreaId = getArguments().getString("area_id");
		mAdapter = new RankAdapter(getActivity(), FeedAdapter.ViewMode.RANKINGLIST, this,
				null);
		setListAdapter(mAdapter);

		// 上次更新的时间大于一周
		if (System.currentTimeMillis()
				- Preferences.getInstance(getActivity()).getAtLibUpdateTime() > 7 * 24 * 60 * 60 * 1000) {
			// A week is 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int. The
			// friend fetch starts on a worker thread, and the update time is stored once the last
			// page has been fetched without an error.
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<Friend> list = new ArrayList<Friend>();
					// Paging starts at page 1 with an empty list, which getFriendsOfAPage fills
					// across its recursive calls.
					getFriendsOfAPage(list, 1);
				}
			}).start();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle bundle) {

		View view = inflater.inflate(R.layout.fragment_rankinglist, viewGroup,
				false);
		return view;
	}

	@Override
	public void onResume() {

		super.onResume();

		// Sharing photos and then the ranking are reloaded every time the fragment returns to the
		// foreground, so coming back from another screen shows fresh data.
		mAdapter.loadSharingPhotos();

		initData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		mListView = (XListView) getListView();
		// Pull-to-refresh and pull-to-load are both off, so only initData starts and stops the
		// refresh indicator.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

		// custom actionbar
		((TextView) view.findViewById(R.id.action_bar_textview_title))
				.setText(R.string.rankinglist);
		view.findViewById(R.id.action_bar_dropdown_image).setVisibility(
				View.GONE);
		view.findViewById(R.id.action_bar_button_rankinglist).setVisibility(
				View.GONE);
		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_START");
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_FAILED");
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_START");
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_FALED");
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARED");
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_CANCELED");

		// The receiver is registered each time the view is created and unregistered in
		// onDestroyView.
		BroadcastUtils.registerOwnReceiver(getActivity(), receiver, intentFilter);
	}

	@Override
	public void onDestroyView() {

		getActivity().unregisterReceiver(receiver);

		super.onDestroyView();
	}

	/**
	 * Every subscribed upload or sharing action reloads the adapter's sharing photos, but only
	 * PHOTO_SHARED also reloads the ranking.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			mAdapter.loadSharingPhotos();

			if (intent.getAction().equals(
					"com.zallarel.tiantian.action.PHOTO_SHARED")) {
				initData();
			}
		}
	};

	/**
	 * 初始化排行榜数据
	 */
	private void initData() {

		// The refresh indicator is stopped when the request completes. When an exception comes
		// back the fragment is marked as failed.
		mListView.startRefresh();

		// Only the area id varies between calls; the other filter arguments are fixed empty
		// strings and zeros.
		mTopGrossingService.list(mAreaId, "", "", 0L, 0L,
				new CompletionBlock<Map<String, Object>>() {

					@Override
					public void onCompleted(Map<String, Object> json,
							Exception exception) {
						if (null == exception) {
							List<Map<String, Object>> rankinglists = (List<Map<String, Object>>) json
									.get("rankinglist");
							// A response without a "rankinglist" entry leaves the adapter's
							// current rows in place.
							if (rankinglists != null) {
								mAdapter.setData("rank", rankinglists);
							}
							mListView.stopRefresh();
						} else {
							mFailed = true;
							mListView.stopRefresh();
						}
					}
				});
	}

	/**
	 * 获取关注的好友列表
	 */
	private void getFriendsOfAPage(final List<Friend> list, final int page) {

		// Requests one page of 30 followed members for the logged-in member. Each callback appends
		// to the shared list, then either asks for the next page or saves.
		mFriendsService.followsList(null, mMe.getStatus()
				.getCurrentLoginMemberId(), page, 30,
				new CompletionBlock<Map<String, Object>>() {

					@Override
					public void onCompleted(Map<String, Object> result,
							Exception exception) {

						if (exception == null) {
							List<Map<String, Object>> members = (List<Map<String, Object>>) result
									.get("members");

							for (Map<String, Object> map : members) {
								Friend friend = new Friend();
								friend.setMemberId((String) map.get("id"));
								friend.setNickName((String) map
										.get("login_name"));
								list.add(friend);
							}

							// 判断是否有下一页，是否超过最大150个好友
							if ((Boolean) result.get("have_next_page")
									&& list.size() < 150) {
								getFriendsOfAPage(list, page + 1);
							} else {
								// The list is saved before the time is stored, so the update time
								// is only refreshed after a full save.
								Friend.saveAll(list);

								// 设置更新时间
								if (getActivity() != null) {
									Preferences.getInstance(getActivity())
											.setAtLibUpdateTime(System.currentTimeMillis());
								}
							}
						} else {
							// On an error the friends from earlier pages are still saved, but the
							// update time is left unchanged, so the week check starts a new fetch
							// next time.
							Friend.saveAll(list);
						}
					}
				});
	}

	/**
	 * Takes the "time" of the last share in the list. A null or empty list, or a null last entry,
	 * keeps the previous value.
	 */
	private void updateLastPhotoTime(List<Map<String, Object>> friendShares) {

		if (friendShares != null && friendShares.size() > 0) {

			Map<String, Object> share = friendShares.get(friendShares.size() - 1);

			if (share != null) {
				mLastPhotoTime = (Long) share.get("time");
			}
		}
	}

}
