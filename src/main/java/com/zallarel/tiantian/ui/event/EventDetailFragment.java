/*
 * Shows one event, chosen by the "event_id" argument, with its header details, its top three liked
 * photos and a paged list of its shares. Event data comes from DataCacheService when the entry is
 * under an hour old, and otherwise from ActivitiesService.details; each network result is written
 * back to that cache. The parsed Event in mEvent is bound to the views by loadEventDetailData, or
 * by processComeAcross for events whose title holds the marker string. Pulling down reloads the
 * whole event, and pulling up appends older shares keyed on the last share's time. Image and
 * ranking taps push new fragments into the tab content container, with back-stack entries.
 */
package com.zallarel.tiantian.ui.event;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.LikeInfo;
import com.zallarel.tiantian.model.ShareInfo;
import com.zallarel.tiantian.model.cache.CachedData;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.activity.SingleFeedFragment2;
import com.zallarel.tiantian.ui.adapter.EventDetailAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.utils.CameraUtil;
import com.zallarel.tiantian.ui.widget.ExpandableTextView;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.ui.widget.NoScrollListView;
import com.zallarel.tiantian.widget.XListView;
import com.zallarel.tiantian.utils.time.TimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import unnamed.BroadcastUtils;

/**
 * Besides the fragment lifecycle, this class serves as the list listener, click listener,
 * load-more source and expand callback for its own adapter and widgets, so the same loadMore and
 * doRefreshEvent paths run from several entry points.
 */
public class EventDetailFragment extends RoboFragment implements
		XListView.IXListViewListener, View.OnClickListener,
		LoadMoreButton.LoadMoreInterface, EventDetailAdapter.OnExpandInterface {
	private static final String TAG = "EventDetailFragment";
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Injected by RoboGuice before onCreate; supplies event details pages and the time-status
	 * check used for the expanded view.
	 */
	@Inject
	ActivitiesService mActivitiesService;
	@Inject
	SharesService mSharesService;
	/**
	 * Holds event detail maps under the key "event_detail" plus the event id, with their refresh
	 * time, which initData compares against one hour.
	 */
	@Inject
	DataCacheService mDataCacheService;
	private View mProgressbar;
	private View mLayoutMain;
	private View mLayoutLocation;
	private View mLayoutPrize;
	private View mLayoutWelfare;
	private View mLayoutLike;
	private EventDetailAdapter mAdapter;
	private NoScrollListView mListView;
	private ExpandableTextView mTvEventJoinSelect;
	private TextView mTvEventJoinStatus;
	private TextView mTvEventLocation;
	private TextView mTvEventPrize;
	private View mRulesContainer;
	private ExpandableTextView mTvEventRules;
	private TextView mTvEventStatus;
	private TextView mTvEventTitle;
	private TextView mTvEventTime;
	private TextView mTvEventWelfare;
	private TextView mTvLikeNum1;
	private TextView mTvLikeNum2;
	private TextView mTvLikeNum3;

	private boolean mFailed = false;
	private boolean mEventDetailInfoExpanded;
	/**
	 * Parsed event shared by every binding method; it stays null until a cache read or network
	 * reply parses successfully, and the methods that read it check for null first.
	 */
	private Event mEvent;
	private EventIOS mEventIOS;
	private String mEventId;
	/**
	 * Computed in loadEventDetailData from the begin and end times; bindDetailView reads it, so
	 * the expanded view shows a real status only after at least one load.
	 */
	private ActivitiesService.TimeStatus mTimeStatus;
	/**
	 * Second, fuller detail block that stays hidden until onExpand makes it visible and binds it.
	 */
	private View mEventDetailExpandedView;

	private Handler mHandler = new Handler();
	private boolean mHasMoreItems = false;
	private boolean mIsLoading = false;

	private IgImageView mIvLike1;
	private IgImageView mIvLike2;
	private IgImageView mIvLike3;

	private FrameLayout fl_like1;
	private FrameLayout fl_like2;
	private FrameLayout fl_like3;
	private View mLayoutActivePhoto;
	private TextView mActivePhotoLable;
	/**
	 * Side length in pixels of each square like image and of the adapter's images, set in
	 * onCreateView to a third of the screen width.
	 */
	private int mImageSize = 0;
	/**
	 * One listener shared by the three like images of a normal event; the share id it opens is
	 * read from the clicked view's tag.
	 */
	private OnImageClickListener mImageClickListener = new OnImageClickListener();
	private long mLastPhotoTime;
	private TextView mRankingListTitle;
	private boolean mRefreshing = false;
	/**
	 * Broadcast action registered in onCreate for this fragment's receiver.
	 */
	public static final String INTENT_GOT_PHOTO_EVENT = "INTENT_GOT_PHOTO_EVENT";
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("event", "d got broadcast");
			// Only the registered action is acted on; extras that are absent read as 0.
			if (intent.getAction().equals(INTENT_GOT_PHOTO_EVENT)) {
				Log.d("event", "d good");
				int requestCode = intent.getIntExtra("requestCode", 0);
				int resultCode = intent.getIntExtra("resultCode", 0);
			}
		}
	};

	/**
	 * Opens the tapped share in SingleFeedFragment2 in place of the tab content and adds a
	 * back-stack entry, so Back returns to this event. It expects the view tag to hold the share
	 * id as a String, as set when the like images are bound.
	 */
	class OnImageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SingleFeedFragment2 fragment = new SingleFeedFragment2();
			Bundle args = new Bundle();
			args.putString("share_id", (String) v.getTag());
			args.putInt("feed_type", 1);
			fragment.setArguments(args);

			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, fragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
		}

	}

	/**
	 * Builds an EventDetailHolder by hand from the expanded view, so the same EventViewBuilder
	 * helpers can fill it. Each pair of sections (prize and welfare, join and rules, curiosity and
	 * winners) shares a parent layout, which is hidden only when both helpers report nothing to
	 * show.
	 */
	private void bindDetailView() {
		View view = mEventDetailExpandedView.findViewById(R.id.row_event_detail);
		EventDetailAdapter.EventDetailHolder holder = new EventDetailAdapter.EventDetailHolder();
		holder.title = (TextView) view.findViewById(R.id.row_event_detail_title);
		holder.status = (TextView) view
				.findViewById(R.id.row_event_detail_status);
		holder.time = (TextView) view.findViewById(R.id.row_event_detail_time);
		holder.joined = view.findViewById(R.id.event_joined);
		holder.curiosityAndWinnerLayout = view
				.findViewById(R.id.event_curiousity_and_winner_layout);
		holder.curiosityLayout = view.findViewById(R.id.event_curiosity_layout);
		holder.winnerLayout = view.findViewById(R.id.winner_layout);
		// Five winner slots; genWinnerView receives the whole holder so it can fill them.
		holder.winners = new IgImageView[5];
		holder.winners[0] = (IgImageView) view.findViewById(R.id.winner_1);
		holder.winners[1] = (IgImageView) view.findViewById(R.id.winner_2);
		holder.winners[2] = (IgImageView) view.findViewById(R.id.winner_3);
		holder.winners[3] = (IgImageView) view.findViewById(R.id.winner_4);
		holder.winners[4] = (IgImageView) view.findViewById(R.id.winner_5);
		holder.expand = view.findViewById(R.id.expand);
		holder.prizeLayout = view.findViewById(R.id.prize_layout);
		holder.rulesLayout = view.findViewById(R.id.event_rules_layout);
		holder.welfareLayout = view.findViewById(R.id.welfare_layout);
		holder.joinAndRulesLayout = view
				.findViewById(R.id.event_join_and_rules_layout);
		holder.joinLayout = view.findViewById(R.id.event_join_layout);
		holder.prizeAndWelfareLayout = view
				.findViewById(R.id.event_prize_and_welfare_layout);

		holder.title.setText(mEvent.title);

		// A positive join time marks the user as already joined.
		if (mEvent.joinTime > 0) {
			holder.joined.setVisibility(View.VISIBLE);
		} else {
			holder.joined.setVisibility(View.GONE);
		}
		boolean showPrize = EventViewBuilder.genPrizeView(getActivity(),
				holder.prizeLayout, mEvent, mTimeStatus);
		boolean showWelfare = EventViewBuilder.genWelfareView(getActivity(),
				holder.welfareLayout, mEvent, mTimeStatus, true);
		if (!showPrize && !showWelfare) {
			holder.prizeAndWelfareLayout.setVisibility(View.GONE);
		} else {
			holder.prizeAndWelfareLayout.setVisibility(View.VISIBLE);
		}

		boolean showJoin = EventViewBuilder.genJoinView(getActivity(),
				holder.joinLayout, mEvent);
		boolean showRules = EventViewBuilder.genRulesView(getActivity(),
				holder.rulesLayout, mEvent);
		if (!showJoin && !showRules) {
			holder.joinAndRulesLayout.setVisibility(View.GONE);
		} else {
			holder.joinAndRulesLayout.setVisibility(View.VISIBLE);
		}

		boolean showCuriosity = EventViewBuilder.genCuriosityView(getActivity(),
				holder.curiosityLayout, mEvent);
		boolean showWinner = EventViewBuilder.genWinnerView(getActivity(),
				holder, mEvent, mTimeStatus);
		if (!showCuriosity && !showWinner) {
			holder.curiosityAndWinnerLayout.setVisibility(View.GONE);
		} else {
			holder.curiosityAndWinnerLayout.setVisibility(View.VISIBLE);
		}
		holder.time.setText(TimeUtils.getHumanReadableTimeRange(
				mEvent.beginTime, mEvent.endTime));
		// The expand control is hidden because this block is already the expanded form.
		holder.expand.setVisibility(View.GONE);

		Log.e("", "" + mTimeStatus);
		// Expect and AboutToBegin share the green colour, OnGoing uses blue, and any other value,
		// a null mTimeStatus included, falls through to the grey "over" text.
		if (mTimeStatus == ActivitiesService.TimeStatus.Expect) {
			holder.status.setText(R.string.event_expect);
			holder.status.setTextColor(0xff137b21);
		} else if (mTimeStatus == ActivitiesService.TimeStatus.AboutToBegin) {
			holder.status.setText(R.string.event_to_go);
			holder.status.setTextColor(0xff137b21);
		} else if (mTimeStatus == ActivitiesService.TimeStatus.OnGoing) {
			holder.status.setText(R.string.event_going_on);
			holder.status.setTextColor(Color.argb(255, 0, 162, 255));
		} else {
			holder.status.setText(R.string.event_over);
			holder.status.setTextColor(0xffbdbdbd);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("event", "on result event detail");
		// Cancelled or failed results are ignored; only RESULT_OK goes on to cropping.
		if (resultCode == android.app.Activity.RESULT_OK) {

			File tempFile = null;
			switch (requestCode) {
			// Request code 0 reads the camera's temporary file, and code 1 copies the chosen
			// gallery item into a temporary file.
			case 0:
				tempFile = CameraUtil.getTempFile();
				break;
			case 1:
				tempFile = CameraUtil.gallaryToTempFile(getActivity()
						.getContentResolver(), data);
				break;
			}

			// The crop screen receives the event's context: the place only for offline events, and
			// the landmark id only when the event uses a landmark place.
			Intent intent = CameraUtil.prepareCropIntent(getActivity(),
					tempFile, true);
			intent.putExtra("event_id", mEventId);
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
	 * Fetches the event with a before-time of 0, the same call that loadMore makes with a share
	 * time. On success the "activity_detail" map is cached, parsed and bound. The main layout is
	 * shown and the pull-to-refresh indicator is stopped whether or not the call failed.
	 */
	private void doRefreshEvent() {
		mRefreshing = true;
		mActivitiesService.details(mEventId, 0, new CompletionBlock<Map<String, Object>>() {

			@Override
			public void onCompleted(Map<String, Object> result, Exception e) {
				mLayoutMain.setVisibility(View.VISIBLE);
				if (e == null) {
					Map<String, Object> quote = (Map<String, Object>) result
							.get("activity_detail");
					// The map is cached before parsing, so initData can rebuild mEvent from it
					// later with the same parse and branch.
					mDataCacheService.addSingleDataToCache("event_detail",
							"event_detail" + mEventId, quote, false);
					mEvent = Event.parseEvent(quote);
					Log.d("event", "got event 2:" + mEvent);
					if (mEvent != null)
						mAdapter.setCameraMust(mEvent.isCameraMust);
					// Titles holding this marker are bound by processComeAcross, and the adapter
					// is switched into its matching mode. All other events go through
					// loadEventDetailData.
					if (mEvent != null
							&& mEvent.mActivityTitle.contains("寻缘#擦肩#")) {
						processComeAcross(quote);
						mAdapter.setComeAcross(true);
					} else {
						mAdapter.setComeAcross(false);
						loadEventDetailData();
					}
				}

				mPullRefreshScrollView.onRefreshComplete();

			}
		});
	}

	/**
	 * Parses the same detail map a second time with EventIOS, then replaces the share list, marks
	 * the event online and runs the normal binding. It then relabels the ranking title and album
	 * label and rebuilds the like row from top3List. If the parse returns false or throws
	 * NullPointerException, it returns before any of this, and no views are bound.
	 */
	private void processComeAcross(Map<String, Object> quote) {
		View.OnClickListener imageClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SingleFeedFragment2 fragment = new SingleFeedFragment2();
				Bundle args = new Bundle();
				args.putString("share_id", (String) v.getTag());
				args.putInt("feed_type", 1);
				// Extra flag that sets these taps apart from those made through
				// mImageClickListener.
				args.putInt("show_come_across", 1);
				fragment.setArguments(args);

				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction.replace(android.R.id.tabcontent, fragment);
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		};
		mEventIOS = new EventIOS();
		try {
			if (!mEventIOS.parseEvent(quote)) {
				return;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		}

		mEvent.shareInfoList = mEventIOS.shareInfoList;
		mEvent.isOnline = true;
		loadEventDetailData();
		mRankingListTitle.setText(R.string.ranking_come_across);
		mActivePhotoLable.setText(mEventIOS.album_name);
		if (mEventIOS.top3List != null) {
			mLayoutLike.setVisibility(View.VISIBLE);
			// All three frames are hidden first, so a list of two entries leaves only the third
			// slot hidden. Entries past index 2 match no case and are skipped.
			fl_like1.setVisibility(View.INVISIBLE);
			fl_like2.setVisibility(View.INVISIBLE);
			fl_like3.setVisibility(View.INVISIBLE);
			for (int i = 0; i < mEventIOS.top3List.size(); i++) {
				switch (i) {
				case 0:
					fl_like1.setVisibility(View.VISIBLE);
					mIvLike1.setUrl(mEventIOS.top3List.get(i).image_url);
					mTvLikeNum1.setText(" " + mEventIOS.top3List.get(i).count
							+ " " + getString(R.string.come_across_count));
					mIvLike1.setTag(mEventIOS.top3List.get(i).id);
					mIvLike1.setOnClickListener(imageClickListener);
					break;
				case 1:
					fl_like2.setVisibility(View.VISIBLE);
					mIvLike2.setUrl(mEventIOS.top3List.get(i).image_url);
					mTvLikeNum2.setText(" " + mEventIOS.top3List.get(i).count
							+ " " + getString(R.string.come_across_count));
					mIvLike2.setTag(mEventIOS.top3List.get(i).id);
					mIvLike2.setOnClickListener(imageClickListener);
					break;
				case 2:
					fl_like3.setVisibility(View.VISIBLE);
					mIvLike3.setUrl(mEventIOS.top3List.get(i).image_url);
					mTvLikeNum3.setText(" " + mEventIOS.top3List.get(i).count
							+ " " + getString(R.string.come_across_count));
					mIvLike3.setTag(mEventIOS.top3List.get(i).id);
					mIvLike3.setOnClickListener(imageClickListener);
					break;
				}
			}

		}
	}

	/**
	 * Returns "event_photos_" followed by the event id, for example "event_photos_42" for event id
	 * "42".
	 */
	private String getCategoryName() {
		return "event_photos_" + mEventId;
	}

	/**
	 * Binds mEvent to the header views and the share list, then swaps the progress bar for the
	 * main layout. It does nothing while mEvent is null or the fragment has no activity, since a
	 * network reply can arrive after detach and getString needs one.
	 */
	private void loadEventDetailData() {
		if (mEvent != null && getActivity() != null) {
			mAdapter.setEvent(mEvent);
			mTimeStatus = mActivitiesService.checkTimeStatusOfTimeRange(mEvent.beginTime, mEvent.endTime);
			mTvEventTitle.setText(mEvent.title);
			// Both bounds must be non-zero. Each is shown as year-month-day in the device locale,
			// joined by the R.string.to text, for example "2020-01-05 to 2020-01-12".
			if (mEvent.beginTime != 0 && mEvent.endTime != 0) {
				mTvEventTime.setVisibility(View.VISIBLE);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
						Locale.getDefault());
				String beginTime = format.format(new Date(mEvent.beginTime));
				String endTime = format.format(new Date(mEvent.endTime));
				mTvEventTime.setText(beginTime + " "
						+ getResources().getString(R.string.to) + " "
						+ endTime);
			} else {
				mTvEventTime.setVisibility(View.INVISIBLE);
			}
			String status;
			// isGoing 0 reads as about to go, 1 as ongoing, and any other value as over.
			if (mEvent.isGoing == 0) {
				status = getString(R.string.event_to_go);
			} else if (mEvent.isGoing == 1) {
				status = getString(R.string.event_going_on);
			} else {
				status = getString(R.string.event_over);
			}
			mTvEventStatus.setText(status);
			mTvEventJoinSelect.setDesc(mEvent.join, null);
			if (mEvent.rules != null && !TextUtils.isEmpty(mEvent.rules)) {
				mRulesContainer.setVisibility(View.VISIBLE);
				mTvEventRules.setDesc(mEvent.rules, null);
			} else {
				mRulesContainer.setVisibility(View.GONE);
			}
			mTvEventPrize.setText(mEvent.prize);
			mTvEventWelfare.setText(mEvent.welfare);
			mTvEventJoinStatus.setText(mEvent.isJoined ? getResources()
					.getString(R.string.joined) : "");
			mLayoutWelfare.setVisibility(mEvent.isWelfare ? View.VISIBLE
					: View.GONE);
			mLayoutPrize.setVisibility(mEvent.isPrize ? View.VISIBLE
					: View.GONE);
			if (mEvent.place != null) {
				mTvEventLocation.setText(mEvent.place);
				mLayoutLocation.setVisibility(View.VISIBLE);
			} else {
				mLayoutLocation.setVisibility(View.GONE);
			}

			mLayoutLike
					.setVisibility(mEvent.likeInfoList != null
							&& mEvent.likeInfoList.size() > 0 ? View.VISIBLE
							: View.GONE);

			// Each of the three slots is filled only when the list is long enough and that entry
			// is non-null. This method only turns frames visible, so a slot left visible by an
			// earlier bind stays visible.
			if (mEvent.likeInfoList != null && mEvent.likeInfoList.size() > 0) {
				if (mEvent.likeInfoList.size() >= 1
						&& mEvent.likeInfoList.get(0) != null) {
					fl_like1.setVisibility(View.VISIBLE);
					LikeInfo info = mEvent.likeInfoList.get(0);
					mIvLike1.setUrl(info.getImageUrl());
					mTvLikeNum1.setText(getResources().getString(
							R.string.event_like_num, info.getLikeCount()));
					mIvLike1.setOnClickListener(mImageClickListener);
					mIvLike1.setTag(info.getId());
				}
				if (mEvent.likeInfoList.size() >= 2
						&& mEvent.likeInfoList.get(1) != null) {
					fl_like2.setVisibility(View.VISIBLE);
					LikeInfo info = mEvent.likeInfoList.get(1);
					mIvLike2.setUrl(info.getImageUrl());
					mTvLikeNum2.setText(getResources().getString(
							R.string.event_like_num, info.getLikeCount()));
					mIvLike2.setOnClickListener(mImageClickListener);
					mIvLike2.setTag(info.getId());
				}
				if (mEvent.likeInfoList.size() >= 3
						&& mEvent.likeInfoList.get(2) != null) {
					fl_like3.setVisibility(View.VISIBLE);
					LikeInfo info = mEvent.likeInfoList.get(2);
					mIvLike3.setUrl(info.getImageUrl());
					mTvLikeNum3.setText(getResources().getString(
							R.string.event_like_num, info.getLikeCount()));
					mIvLike3.setOnClickListener(mImageClickListener);
					mIvLike3.setTag(info.getId());
				}
			}

			mLayoutMain.setVisibility(View.VISIBLE);
			mProgressbar.setVisibility(View.GONE);
			mAdapter.setData(mEvent.shareInfoList);
			mListView.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the "time" of the last map in the list; the value there must be a Long, and an empty
	 * or null list leaves mLastPhotoTime unchanged.
	 */
	private void updateLastPhotoTime(List<Map<String, Object>> list) {
		if (list != null && list.size() > 0) {
			Map<String, Object> map = list.get(list.size() - 1);
			if (map != null) {
				long time = (Long) map.get("time");
				mLastPhotoTime = time;
			}
		}
	}

	@Override
	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	@Override
	public boolean isFailed() {
		// Network type 1 reports the stored mFailed flag; any other network type always reports
		// failure.
		return NetworkTypeService.getNetworkType() == 1 ? mFailed : true;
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
	 * Pages in more shares keyed on the time of the last share held. An empty list, a null first
	 * or last entry, or a missing event gives no request, and the pull indicator is stopped right
	 * away. With 20 shares whose last has time T, details(mEventId, T) is called and its parsed
	 * shares are added to both mEvent and the adapter.
	 */
	@Override
	public void loadMore() {
		if (mEvent != null && mEvent.shareInfoList != null) {
			long beforeTime = mEvent.shareInfoList.size() == 0 ? 0
					: (mEvent.shareInfoList.get(mEvent.shareInfoList.size() - 1) != null&&mEvent.shareInfoList.get(0) != null ? mEvent.shareInfoList
							.get(mEvent.shareInfoList.size() - 1).getTime() : 0);
			if (beforeTime != 0) {
				mActivitiesService.details(mEventId, beforeTime,
						new CompletionBlock<Map<String, Object>>() {

							@Override
							public void onCompleted(
									Map<String, Object> result, Exception e) {
								// The indicator is stopped before the result is checked, so a
								// failed page still ends the pull-up animation.
								mPullRefreshScrollView.onRefreshComplete();
								if (result != null) {
									Map<String, Object> event = (Map<String, Object>) result
											.get("activity_detail");
									List<ShareInfo> moreShareInfos = Event
											.parseShareInfos(event);

									if (moreShareInfos != null) {
										if (mEvent.shareInfoList != null)
											mEvent.shareInfoList
													.addAll(moreShareInfos);
										else
											mEvent.shareInfoList = moreShareInfos;
										mAdapter.appendData(moreShareInfos);
										mListView.notifyDataSetChanged();
									}
								}
							}
						});
			} else {
				mPullRefreshScrollView.onRefreshComplete();
			}
		} else {
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().finish();
			break;
		case R.id.action_bar_button_rankinglist:
			// Ignored until an event has loaded; the ranking fragment receives only the event id.
			if (mEvent != null) {
				RankingListFragment fragment = new RankingListFragment();
				Bundle args = new Bundle();
				args.putString("event_id", mEventId);
				fragment.setArguments(args);

				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction.replace(android.R.id.tabcontent, fragment);
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.addToBackStack(null);
				transaction.commit();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "event_id" argument is required; every cache key and request is built from it.
		mEventId = getArguments().getString("event_id");
		IntentFilter filter = new IntentFilter();
		filter.addAction(INTENT_GOT_PHOTO_EVENT);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment.
		BroadcastUtils.registerOwnReceiver(getActivity(), broadcastReceiver, filter);
	}

	@Override
	public void onAttach(Activity activity) {
		Log.d("tiantian", "event detail fragment onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		Log.d("tiantian", "event detail fragment onDetach");
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		Log.d("tiantian", "event detail fragment onDestory");
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starts loading once the views exist, since every binding path writes into the views
		// found in onCreateView.
		initData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_event_detail, container,
				false);

		mTvEventJoinSelect = (ExpandableTextView) view
				.findViewById(R.id.tv_event_join_select);
		mTvEventJoinStatus = (TextView) view
				.findViewById(R.id.tv_event_join_status);
		mTvEventLocation = (TextView) view.findViewById(R.id.tv_event_location);
		mTvEventPrize = (TextView) view.findViewById(R.id.tv_event_prizes);
		mRulesContainer = view.findViewById(R.id.event_rules_container);
		mTvEventRules = (ExpandableTextView) view
				.findViewById(R.id.tv_event_rules);
		mTvEventStatus = (TextView) view.findViewById(R.id.tv_event_status);
		mTvEventTime = (TextView) view.findViewById(R.id.tv_event_time);
		mTvEventTitle = (TextView) view.findViewById(R.id.tv_event_title);
		mTvEventWelfare = (TextView) view.findViewById(R.id.tv_event_welfare);
		mTvLikeNum1 = (TextView) view.findViewById(R.id.tv_event_like_num1);
		mTvLikeNum2 = (TextView) view.findViewById(R.id.tv_event_like_num2);
		mTvLikeNum3 = (TextView) view.findViewById(R.id.tv_event_like_num3);
		mRankingListTitle = (TextView) view.findViewById(R.id.rankinglist_title);

		mActivePhotoLable = (TextView) view
				.findViewById(R.id.tv_active_photo_label);
		fl_like1 = (FrameLayout) view.findViewById(R.id.layout_like1);
		fl_like2 = (FrameLayout) view.findViewById(R.id.layout_like2);
		fl_like3 = (FrameLayout) view.findViewById(R.id.layout_like3);

		mIvLike1 = (IgImageView) view.findViewById(R.id.iv_like1);
		mIvLike2 = (IgImageView) view.findViewById(R.id.iv_like2);
		mIvLike3 = (IgImageView) view.findViewById(R.id.iv_like3);

		mProgressbar = view.findViewById(R.id.listview_progressbar);
		mLayoutMain = view.findViewById(R.id.layout_main);
		mLayoutLocation = view.findViewById(R.id.layout_location);
		mLayoutPrize = view.findViewById(R.id.layout_prize);
		mLayoutWelfare = view.findViewById(R.id.layout_welfare);
		mLayoutLike = view.findViewById(R.id.layout_like);
		mLayoutActivePhoto = view.findViewById(R.id.layout_active_photo);
		mEventDetailExpandedView = view.findViewById(R.id.row_event_detail);
		mListView = (NoScrollListView) view.findViewById(R.id.listview);

		// The main layout stays hidden behind the progress bar until loadEventDetailData has run,
		// or until a network reply arrives.
		mLayoutMain.setVisibility(View.GONE);
		mProgressbar.setVisibility(View.VISIBLE);

		((TextView) view.findViewById(R.id.action_bar_textview_title))
				.setText(R.string.event_details);
		view.findViewById(R.id.action_bar_dropdown_image).setVisibility(
				View.GONE);
		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		view.findViewById(R.id.action_bar_button_rankinglist)
				.setOnClickListener(this);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		// For example, a screen 1080 pixels wide gives 360-pixel images; the float division is
		// truncated to an int.
		mImageSize = (int) (screenWidth / 3f);
		// each like image is a square of a third of the screen width
		ViewGroup.LayoutParams params = mIvLike1.getLayoutParams();
		params.width = mImageSize;
		params.height = mImageSize;
		mIvLike1.setLayoutParams(params);

		params = mIvLike2.getLayoutParams();
		params.width = mImageSize;
		params.height = mImageSize;
		mIvLike2.setLayoutParams(params);

		params = mIvLike3.getLayoutParams();
		params.width = mImageSize;
		params.height = mImageSize;
		mIvLike3.setLayoutParams(params);

		// The adapter receives this fragment for its expand callback and uses the same image size.
		mAdapter = new EventDetailAdapter(this, mImageSize);
		mListView.setAdapter(mAdapter);

		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);

		// BOTH enables pulling at each end: down reloads the event through doRefreshEvent, and up
		// appends through loadMore.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.setScrollingWhileRefreshingEnabled(true);

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						doRefreshEvent();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadMore();
					}
				});
		return view;
	}

	/**
	 * Public hook that reloads the whole event from the network, bypassing the cache age check.
	 */
	public void onPhotoUploaded() {
		Log.d("tiantian", "event detail fragment onPhotoUploaded()");
		doRefreshEvent();
	}
 

	@Override
	public void onExpand() {
		mEventDetailInfoExpanded = true;
		mEventDetailExpandedView.setVisibility(View.VISIBLE);
		bindDetailView();

	}

	/**
	 * The list widget's load-more and refresh callbacks share the pull-to-refresh paths.
	 */
	@Override
	public void onLoadMore() {
		loadMore();
	}

	@Override
	public void onRefresh() {
		doRefreshEvent();
	}

	/**
	 * Cache entries no more than one hour old are parsed and bound directly, using the same title
	 * branch as doRefreshEvent. Older or missing entries trigger a network refresh, which also
	 * rewrites the cache.
	 */
	private void initData() {
		CachedData cache = mDataCacheService
				.getCachedDataOfEntityId("event_detail" + mEventId);
		Log.d("event", "got cache data:" + cache);
		if (cache != null) {
			// For example, an entry refreshed 30 minutes ago gives a gap of 1,800,000 ms, under
			// the 3,600,000 ms limit, so the cache is used.
			long timeGap = System.currentTimeMillis() - cache.getRefreshTime();
			Log.d("event", "got cache data, time gap: " + timeGap);
			// cached details older than an hour are reloaded
			if (timeGap > 1000 * 60 * 60L) {
				doRefreshEvent();
			} else {
				Log.d("event", "cache time gap: ");
				mEvent = Event.parseEvent(cache.getData());
				Log.d("event", "got event:" + mEvent);
				if (mEvent != null)
					mAdapter.setCameraMust(mEvent.isCameraMust);
				if (mEvent != null && mEvent.mActivityTitle.contains("寻缘#擦肩#")) {
					processComeAcross(cache.getData());
					mAdapter.setComeAcross(true);
				} else {
					mAdapter.setComeAcross(false);
					loadEventDetailData();
				}
				cache.getRefreshTime();
			}
		} else {
			doRefreshEvent();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
