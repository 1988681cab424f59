/*
 * Shows one member's profile page: a header with avatar, counts, gender, reputation and follow
 * state, above a pull-to-refresh, load-more list of that member's shared photos. onCreate reads
 * the arguments and picks a UIType, which decides the title bar and which header controls are
 * active. onViewCreated installs the header and adapter and calls onContentRefresh, which runs
 * doInfoRefresh and doPhotoRefresh on the activity's help handler. Their service callbacks write
 * into DataCacheService and post runnables to the main thread, which read the cache back into
 * refreshUserInfo or the adapter. mMemberId, the mLastTime paging cursor, avatarPath, mData and
 * the isLoading flag are shared between these callbacks, the click handler and the broadcast
 * receiver.
 */
package com.zallarel.tiantian.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.AppContext;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.CacheRefresher;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.newui.activity.MyNewsActivity;
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.adapter.ImageBoardAdapter;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.base.PullListFragment;
import com.zallarel.tiantian.ui.profile.EditProfileFragment;
import com.zallarel.tiantian.ui.profile.FavoredPhotosFragment;
import com.zallarel.tiantian.ui.profile.LikedPhotosFragment;
import com.zallarel.tiantian.ui.profile.MyCoinFragment;
import com.zallarel.tiantian.ui.profile.MyEffectFragment;
import com.zallarel.tiantian.ui.profile.MyPocketFragment;
import com.zallarel.tiantian.ui.profile.MyReputationFragment;
import com.zallarel.tiantian.ui.profile.SettingsFragment;
import com.zallarel.tiantian.ui.share.SharePhotoService;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.DefaultNullTextView;
import com.zallarel.tiantian.ui.widget.FollowButton;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.WaitingDialog;
import com.zallarel.tiantian.widget.XListView;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.utils.Statistics;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import unnamed.BroadcastUtils;

/**
 * One onClick serves the title bar and the header, switching on view id; the preference listener
 * keeps the news badge in step with the stored flag.
 */
public class UserDetailsFragment extends PullListFragment implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = "UserDetailsFragment";

	/**
	 * FromOthers is chosen when the profile is not the logged-in member's; for one's own profile
	 * the "profile_outter" argument picks FromMeOutside (true) or FromMe (false). Each value has
	 * its own title bar layout in onCreateTitlebarView.
	 */
	enum UIType {
		FromOthers, FromMeOutside, FromMe
	}

	/**
	 * onCreate calls mMe directly, so these injected fields need to be filled before onCreate
	 * runs.
	 */
	@Inject
	Me mMe;

	@Inject
	FriendsService mFriendsService;

	@Inject
	MembersService mMembersService;

	@Inject
	SharesService mSharesService;

	@Inject
	DataCacheService mDataCacheService;

	/**
	 * Filled by refreshUserInfo from the member map and handed to the money, reputation and coin
	 * fragments in onClick; defaults are "0.00", "0" and "0" when the server value is blank.
	 */
	private String mMoney;
	private String mReputationValue;
	private String mReputationDescription;

	private String mCoinValue;
	private String mCoinDescription;

	/**
	 * The follower count stays the String from "fans_count", while the following count is unboxed
	 * from "follows_count"; both go to the list fragments as arguments.
	 */
	private String mFollowersCount;
	private int mFollowingCount;

	/**
	 * Taken from the arguments, but refreshUserInfo replaces it with the server's "id"; if it
	 * starts as null, that is also where the first photo refresh is started.
	 */
	private String mMemberId;
	private String mMemberName;
	/**
	 * Defaults to true when the argument is absent, which gives FromMeOutside for one's own
	 * profile.
	 */
	private boolean mIsOutter;

	private ImageBoardAdapter mAdapter;

	private UIType mUiType;
	private TextView mTitle;
	private ImageView mGenderIcon;
	private View mAddFriend;
	private UserInfoHolder mHolder;

	/**
	 * Holds either the avatar URL from the server or a local image path set by changeAvatar or the
	 * avatar_changed broadcast; while empty, refreshUserInfo takes the server avatar.
	 */
	private String avatarPath = null;

	/**
	 * Set by onContentLoadMore and cleared on the main thread once doPhotoLoadMore's callback has
	 * run, so scroll events during a fetch do not start a second load-more.
	 */
	private boolean isLoading = false;

	/**
	 * "time" of the last share in the most recent page, as text; doPhotoLoadMore sends it as the
	 * cursor for the next page.
	 */
	private String mLastTime;

	/**
	 * The receiver stays registered from attach to detach, so avatar and deletion broadcasts reach
	 * the fragment even while paused.
	 */
	@Override
	public void onAttach(Activity activity) {
		Log.d("tiantian", "user details fragment onAttach");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("avatar_changed");
		intentFilter.addAction("INTENT_PHOTO_DELETED");
		BroadcastUtils.registerOwnReceiver(getActivity(), broadcastReceiver, intentFilter);
		super.onAttach(activity);
	}

	/**
	 * Undoes the registration made in onAttach through the same activity.
	 */
	@Override
	public void onDetach() {
		Log.d("tiantian", "user details fragment onDetach");
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDetach();
	}

	/**
	 * Set in onCreate; onPause measures the view duration from it.
	 */
	Date mStartTime;

	Context mContext;

	/**
	 * The list last handed to the adapter, kept so the photo-deletion broadcast can remove entries
	 * by id.
	 */
	List mData;

	/**
	 * Runs before any view exists, so it only decides state: who is shown, which UIType applies,
	 * whether to jump to news, and it fetches invite text in the background.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();

		mMemberId = this.getArguments().getString("member_id");
		mMemberName = this.getArguments().getString("member_name");
		mIsOutter = this.getArguments().getBoolean("profile_outter", true);

		mStartTime = new Date();

		// Matching by id or by name lets a profile opened with only a name still count as one's
		// own.
		if (mMe.isMe(mMemberId) || mMe.isMyName(mMemberName)) {
			mUiType = mIsOutter ? UIType.FromMeOutside : UIType.FromMe;
		} else {
			mUiType = UIType.FromOthers;
		}

		// When opened from a news entry, the news screen for this member is started right away
		// with the given news type.
		if (getArguments().getBoolean("entry_news", false) == true) {
			String news_type = getArguments().getString("news_type");
			TTUtils.startMyNewsFragment(getActivity(), mMemberId, news_type);
		}

		// Invite title and text come from the server's "title" and "tweet" keys and are stored in
		// Preferences; a failed call or null result throws inside the try and is only printed.
		mMembersService.inviteToJoin(0, "", "",
				new CompletionBlock<Map<String, Object>>() {
					@Override
					public void onCompleted(Map<String, Object> result,
							Exception exception) {
						try {
							String des = (String) result.get("tweet");
							String title = (String) result.get("title");
							Preferences preferences = Preferences
									.getInstance((Activity) getActivity());
							preferences.setInviteTitle(title);
							preferences.setInviteDes(des);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Posted to the main thread after each photo fetch; the isAdded check drops runs that arrive
	 * after the fragment has left its activity. It rereads the photo cache rather than using the
	 * callback's list, so the adapter shows whatever the cache now holds.
	 */
	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}

			List<Map<String, Object>> temp = mDataCacheService
					.getCachedData(getMemberPhotoCategoryName());

			mAdapter.setData(temp);

			// With only the profile header present the count is 1; adding the placeholder raises
			// it, so later empty reads do not add a second one.
			if (temp == null
					&& getListView().getHeaderViewsCount() < 2) {
				DefaultNullTextView nullView = new DefaultNullTextView(
						getActivity());
				nullView.setText("你现在没有照片", "马上去拍一张吧");

				getListView().addHeaderView(nullView.getView());
			}

			mData = temp;

			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * The three branches inflate different layouts; all of them set mTitle and mGenderIcon, which
	 * refreshUserInfo relies on, but mAddFriend is set only for FromMe. For one's own profile the
	 * title uses the current login name instead of the argument.
	 */
	@Override
	public View onCreateTitlebarView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		ViewGroup titlebar = null;

		switch (mUiType) {
		case FromOthers:
			titlebar = (ViewGroup) inflater.inflate(
					R.layout.title_bar_for_user_details_type_c, container);

			mTitle = (TextView) titlebar.findViewById(R.id.tv_title);
			mGenderIcon = (ImageView) titlebar
					.findViewById(R.id.gender_icon);

			mTitle.setText(mMemberName);

			titlebar.findViewById(R.id.iv_button_more).setVisibility(
					View.VISIBLE);
			titlebar.findViewById(R.id.iv_button_more).setOnClickListener(this);
			titlebar.findViewById(R.id.iv_button_back).setOnClickListener(this);
			break;
		case FromMeOutside:
			titlebar = (ViewGroup) inflater.inflate(
					R.layout.title_bar_for_user_details_type_b, container);

			mTitle = (TextView) titlebar.findViewById(R.id.tv_title);
			mGenderIcon = (ImageView) titlebar
					.findViewById(R.id.gender_icon);

			mMemberName = mMe.getStatus().getCurrentLoginMemberName();
			mTitle.setText(mMemberName);

			titlebar.findViewById(R.id.iv_button_back).setOnClickListener(this);
			break;
		case FromMe:
			titlebar = (ViewGroup) inflater.inflate(
					R.layout.title_bar_for_user_details_type_a, container);

			mTitle = (TextView) titlebar.findViewById(R.id.tv_title);

			mMemberName = mMe.getStatus().getCurrentLoginMemberName();
			mTitle.setText(mMemberName);
			mGenderIcon = (ImageView) titlebar
					.findViewById(R.id.gender_icon);
			mAddFriend = titlebar.findViewById(R.id.iv_button_follow);
			mAddFriend.setOnClickListener(this);
			titlebar.findViewById(R.id.iv_button_setting).setOnClickListener(
					this);
			break;
		}
		return titlebar;
	}

	/**
	 * Records how long this profile was viewed, then stops listening to preferences until
	 * onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// Statistics
		Date now = new Date();
		// Whole seconds, capped at 30: a 95,000 ms visit gives 95, stored as 30, while 12,400 ms
		// gives 12.
		int duration = (int) (now.getTime() - mStartTime.getTime()) / 1000;
		if (duration > 30)
			duration = 30;

		Statistics.record_member_view(getActivity(), mMemberId, mMe.getStatus()
				.getCurrentLoginMemberId(), mStartTime.getTime(),
				now.getTime(), duration);

		// onResume registers the listener again for own profiles.
		Preferences.getInstance(getActivity())
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Main-thread step of the info refresh: reads the member-info cache and applies it to the
	 * header.
	 */
	private Runnable mRefreshRunnable2 = new Runnable() {
		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}

			List<Map<String, Object>> data = mDataCacheService
					.getCachedData(getMemberInfoCategoryName());

			refreshUserInfo(data);
		}
	};

	/**
	 * Per-member cache keys, for example "member_info_42" and "member_page_42" for id "42".
	 */
	private String getMemberInfoCategoryName() {
		return "member_info_" + mMemberId;
	}

	private String getMemberPhotoCategoryName() {
		return "member_page_" + mMemberId;
	}

	/**
	 * Runs on the help handler thread. The first closure fetches the member with show(id, name)
	 * and, on success, stores the "member" map as a one-item list and posts mRefreshRunnable2; on
	 * failure nothing is posted. The second closure gives each cached item the key "profile_<id>",
	 * or null for a null item. onContentRefresh ignores the returned list.
	 */
	private List<Map<String, Object>> doInfoRefresh() {
		List<Map<String, Object>> data = mDataCacheService
				.getAndRefreshCachedData(getMemberInfoCategoryName(),
						new Closure<CacheRefresher, Void>() {
							@Override
							public Void doBusiness(
									final CacheRefresher cacheRefresher) {
								mMembersService.show(mMemberId, mMemberName,
										new CompletionBlock<Map<String, Object>>() {
											@Override
											public void onCompleted(
													Map<String, Object> data,
													Exception exception) {
												Log.d("user", "data:" + data);
												if (exception == null) {
													// The cache stores lists of maps, and
													// refreshUserInfo reads the member from index 0.
													List<Map<String, Object>> xdata = new ArrayList<Map<String, Object>>(
															1);
													xdata.add((Map<String, Object>) data
															.get("member"));

													// A failed cache write is swallowed; the refresh
													// runnable is still posted and shows whatever the
													// cache holds.
													try {
														cacheRefresher
																.addToCache(
																		xdata,
																		true);
													} catch (Exception e) {
													}

													// getActivity is null once detached, in which case
													// the header update is skipped.
													AbsBaseFragmentActivity activity = (AbsBaseFragmentActivity) getActivity();
													if (activity != null) {
														activity.postToMainThreadHandler(mRefreshRunnable2);
													}
												}
											}
										});

								return null;
							}
						}, new Closure<Map<String, Object>, String>() {
							@Override
							public String doBusiness(
									Map<String, Object> itemData) {
								return itemData != null ? "profile_"
										+ (String) itemData.get("id") : null;
							}
						}, 0);
		return data;
	}

	/**
	 * Fetches the first page (null cursor) and replaces the cached photo list with it. Both
	 * runnables are posted even when the call fails, so the pull-to-refresh indicator is closed
	 * before the list is reread from the cache.
	 */
	private List<Map<String, Object>> doPhotoRefresh() {
		List<Map<String, Object>> data = mDataCacheService
				.getAndRefreshCachedData(getMemberPhotoCategoryName(),
						new Closure<CacheRefresher, Void>() {
							@Override
							public Void doBusiness(
									final CacheRefresher cacheRefresher) {
								mSharesService.member(mMemberId, null, null,
										new CompletionBlock<Map<String, Object>>() {
											@Override
											public void onCompleted(
													Map<String, Object> data,
													Exception exception) {
												Log.d("user", "data:" + data);
												if (exception == null) {
													List<Map<String, Object>> xdata = (List<Map<String, Object>>) data
															.get("shares");
													cacheRefresher.addToCache(
															xdata, true);
													// An empty page leaves the previous cursor in place.
													if (xdata.size() > 0) {
														Map<String, Object> info = xdata
																.get(xdata
																		.size() - 1);
														mLastTime = String
																.valueOf(info
																		.get("time"));
													}

												}
												// The refresh indicator is finished first, then
												// mRefreshRunnable redraws the list; both run on the
												// main thread in posting order.
												AbsBaseFragmentActivity activity = (AbsBaseFragmentActivity) getActivity();
												if (activity != null) {
													activity.postToMainThreadHandler(new Runnable() {
														@Override
														public void run() {
															CompleteContentRefresh();
														}
													});
												}
												if (activity != null) {
													activity.postToMainThreadHandler(mRefreshRunnable);
												}
											}
										});

								return null;
							}
						}, new Closure<Map<String, Object>, String>() {
							@Override
							public String doBusiness(
									Map<String, Object> itemData) {
								return "profile_photo_"
										+ (String) itemData.get("id");
							}
						}, 0);
		return data;
	}

	/**
	 * Like doPhotoRefresh, but it sends mLastTime as the cursor and uses insertToCache, so the new
	 * page is merged into the cached list rather than replacing it.
	 */
	private List<Map<String, Object>> doPhotoLoadMore() {
		List<Map<String, Object>> data = mDataCacheService
				.getAndRefreshCachedData(getMemberPhotoCategoryName(),
						new Closure<CacheRefresher, Void>() {
							@Override
							public Void doBusiness(
									final CacheRefresher cacheRefresher) {
								// mLastTime here is the value left by the previous page's
								// callback, so pages must be fetched one after another; isLoading
								// enforces that.
								mSharesService.member(mMemberId, null,
										mLastTime, new CompletionBlock<Map<String, Object>>() {
											@Override
											public void onCompleted(
													Map<String, Object> data,
													Exception exception) {
												Log.d("user", "data:" + data);
												if (exception == null) {
													List<Map<String, Object>> xdata = (List<Map<String, Object>>) data
															.get("shares");
													// The cursor is moved to this page's last item just
													// after, so the next load-more continues from here.
													cacheRefresher
															.insertToCache(xdata);

													if (xdata.size() > 0) {
														Map<String, Object> info = xdata
																.get(xdata
																		.size() - 1);
														mLastTime = String
																.valueOf(info
																		.get("time"));
													}
												}
												// isLoading is reset only inside this posted
												// runnable, which is posted only while an activity
												// is attached.
												AbsBaseFragmentActivity activity = (AbsBaseFragmentActivity) getActivity();
												if (activity != null) {
													activity.postToMainThreadHandler(new Runnable() {
														@Override
														public void run() {
															CompleteContentLoadMore();
															isLoading = false;
														}
													});
												}
												if (activity != null) {
													activity.postToMainThreadHandler(mRefreshRunnable);
												}
											}
										});
								return null;
							}
						}, new Closure<Map<String, Object>, String>() {
							@Override
							public String doBusiness(
									Map<String, Object> itemData) {
								return "profile_photo_"
										+ (String) itemData.get("id");
							}
						}, 0);
		return data;
	}

	/**
	 * Inflated once per fragment instance and reused across view recreation; slipToPhotos also
	 * uses its height as the scroll distance.
	 */
	private ViewGroup mUserInfoLayout = null;

	/**
	 * Looks up every header view once into a UserInfoHolder; it has to run before refreshUserInfo,
	 * which reads mHolder without a null check.
	 */
	private void initUserInfoHolder(ViewGroup userInfoLayout) {
		Log.d("profile", "initUserInfoHolder");
		UserInfoHolder holder = new UserInfoHolder();
		holder.imageView = ((IgImageView) userInfoLayout
				.findViewById(R.id.row_profile_header_imageview));
		holder.photosCountContainer = userInfoLayout
				.findViewById(R.id.row_profile_header_container_photos);
		holder.photosCount = ((TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_textview_photos_count));
		holder.followersContainer = userInfoLayout
				.findViewById(R.id.row_profile_header_container_followers);
		holder.followersCount = ((TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_textview_followers_count));
		holder.followingContainer = userInfoLayout
				.findViewById(R.id.row_profile_header_container_following);
		holder.followingCount = ((TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_textview_following_count));

		holder.followButton = ((FollowButton) userInfoLayout
				.findViewById(R.id.row_profile_header_button_follow));
		holder.editProfileButton = ((TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_edit_profile));

		holder.my_news = userInfoLayout
				.findViewById(R.id.row_profile_header_layout_my_news);
		holder.my_news_text = (TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_layout_my_news_text);
		holder.my_reputation = userInfoLayout
				.findViewById(R.id.row_profile_header_textview_reputation_group);
		holder.my_reputation_text = ((TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_textview_reputation));
		holder.my_reputation_arrow = ((ImageView) userInfoLayout
				.findViewById(R.id.row_profile_header_imageview_reputation_arrow));
		holder.my_coin = userInfoLayout
				.findViewById(R.id.row_profile_header_textview_coin);
		holder.my_coin_text = ((TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_textview_coin_text));
		holder.my_pocket = userInfoLayout
				.findViewById(R.id.row_profile_header_layout_pocket);
		holder.my_pocket_text = ((TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_layout_pocket_text));

		holder.newNotification = userInfoLayout
				.findViewById(R.id.has_new_notification);
		holder.biography = ((TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_textview_biography));

		holder.fullname = ((TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_textview_fullname));
		holder.gridSwitchButtonGroup = ((ViewGroup) userInfoLayout
				.findViewById(R.id.layout_button_group_view_switcher_buttons));
		holder.gridSwitchButton = userInfoLayout
				.findViewById(R.id.layout_button_group_view_switcher_button_grid);
		holder.favorSwitchButton = userInfoLayout
				.findViewById(R.id.layout_button_group_view_switcher_button_favorte);
		holder.taggedSwitchButton = userInfoLayout
				.findViewById(R.id.layout_button_group_view_switcher_button_tagged);
		holder.likeSwitchButton = userInfoLayout
				.findViewById(R.id.layout_button_group_view_switcher_button_tagged);
		holder.bioLineSeperator = userInfoLayout
				.findViewById(R.id.row_profile_header_textview_biography_group);

		holder.verifiedView = userInfoLayout
				.findViewById(R.id.row_profile_header_textview_verified);

		holder.charmLinearLayout = (LinearLayout) userInfoLayout
				.findViewById(R.id.row_profile_header_layout_my_charm);
		holder.charmTextView = (TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_layout_my_charm_text);

		holder.charmTextViewNum = (TextView) userInfoLayout
				.findViewById(R.id.row_profile_header_layout_my_charm_text_num);

		this.mHolder = holder;
	}

	/**
	 * Applies the member map at index 0 to the header and the title bar; null data is ignored. The
	 * map is expected to hold "follows_count", "gender" and "relationship" as Integers and most
	 * other fields as Strings, since they are cast directly.
	 */
	private void refreshUserInfo(List<Map<String, Object>> data) {
		if (data == null)
			return;

		final UserInfoHolder holder = this.mHolder;
		holder.gridSwitchButton.setSelected(true);
		holder.favorSwitchButton.setSelected(false);
		holder.taggedSwitchButton.setSelected(false);
		holder.favorSwitchButton.setOnClickListener(this);
		holder.likeSwitchButton.setOnClickListener(this);
		holder.photosCountContainer.setOnClickListener(this);

		Map<String, Object> x = data.get(0);

		holder.photosCount.setText(String.valueOf(x.get("shares_count")));

		if (x.get("fans_count").toString() != null) {
			mFollowersCount = (String) x.get("fans_count");
		}

		holder.followersCount.setText(mFollowersCount);

		// A non-Integer value here throws ClassCastException.
		mFollowingCount = (Integer) x.get("follows_count");

		holder.followingCount.setText(String.valueOf(mFollowingCount));

		mReputationValue = "0";
		// The null check keeps the text from becoming "null"; a numeric charm of 120 turns into
		// "120".
		if (x.get("charm") != null && !TextUtils.isEmpty("" + x.get("charm"))) {
			mReputationValue = "" + x.get("charm");
		}

		boolean outterReputationOpened = false;
		// A non-String "charm_open" throws inside the try and leaves the flag false; "1" opens it,
		// any other text such as "0" keeps it closed.
		try {
			if (!StringUtils.isBlank((String) x.get("charm_open"))) {
				outterReputationOpened = String
						.valueOf(x.get("charm_open")).equals("1");
			}
		} catch (Exception e) {
		}

		// Own profile: the reputation row is shown and stays clickable; another member's open
		// reputation is shown disabled and without the arrow; closed reputation is hidden.
		if (outterReputationOpened && mMe.isMe(mMemberId)) {
			// 自己见自己
			String my_reputation_text = String.format(getActivity()
					.getResources().getString(R.string.reputation),
					mReputationValue);
			holder.my_reputation_text.setText(my_reputation_text);
			holder.my_reputation.setVisibility(View.VISIBLE);
		} else if (outterReputationOpened && !mMe.isMe(mMemberId)) {
			// 别人见当前用户
			String my_reputation_text = String.format(getActivity()
					.getResources().getString(R.string.reputation),
					mReputationValue);
			holder.my_reputation_text.setText(my_reputation_text);
			holder.my_reputation.setVisibility(View.VISIBLE);
			holder.my_reputation.setEnabled(false);
			holder.my_reputation_arrow.setVisibility(View.GONE);
		} else {
			// 隐藏状态
			holder.my_reputation.setVisibility(View.GONE);
		}

		mReputationDescription = "";
		if (!StringUtils.isBlank((String) x.get("charm_description"))) {
			mReputationDescription = (String) x.get("charm_description");
		}

		// Money, coin and their descriptions are kept for the detail fragments even though their
		// rows are hidden here.
		mMoney = "0.00";
		if (!StringUtils.isBlank((String) x.get("money"))) {
			mMoney = (String) x.get("money");
		}

		boolean outterMoneyOpened = false;
		if (!StringUtils.isBlank((String) x.get("money_open"))) {
			outterMoneyOpened = ((String) x.get("money_open")).equals("1");
		}

		LoggerUtil.i("UserDetailsFragment",
				"localUserInfoHolder.my_pocket.setVisibility(View.GONE);");

		// The pocket row is hidden whatever the member data says.
		holder.my_pocket.setVisibility(View.GONE);

		mCoinValue = "0";
		if (!StringUtils.isBlank((String) x.get("gold"))) {
			mCoinValue = (String) x.get("gold");
		}

		boolean outterCoinOpened = false;
		if (!StringUtils.isBlank((String) x.get("gold_open"))) {
			outterCoinOpened = ((String) x.get("gold_open")).equals("1");
		}

		// Both branches end with the coin row gone; the own-profile branch only fills its text
		// first.
		if (outterCoinOpened && mMe.isMe(mMemberId)) {
			String my_coin_text = String.format(getActivity().getResources()
					.getString(R.string.coin), mCoinValue);
			holder.my_coin_text.setText(my_coin_text);
			holder.my_coin.setVisibility(View.GONE); // TODO 隐藏代金券提示
		} else {
			holder.my_coin.setVisibility(View.GONE);
		}

		mCoinDescription = "";
		if (!StringUtils.isBlank((String) x.get("gold_description"))) {
			mCoinDescription = (String) x.get("gold_description");
		}

		// Gender codes: -1 shows the female icon, 0 the secret icon, and any other number the male
		// icon.
		mGenderIcon.setVisibility(View.VISIBLE);
		int gender = (Integer) x.get("gender");
		if (gender == -1) {
			mGenderIcon.setImageDrawable(getResources().getDrawable(R.drawable.female));
		} else if (gender == 0) {
			mGenderIcon.setImageDrawable(getResources().getDrawable(R.drawable.secret));
		} else {
			mGenderIcon.setImageDrawable(getResources().getDrawable(R.drawable.male));
		}

		String biographyStr = (String) x.get("introduction");
		if (biographyStr != null && biographyStr != "") {
			holder.biography.setText(biographyStr);
		}

		// With no local avatar yet the server URL is used and remembered; afterwards a path that
		// exists as a file is decoded locally, and anything else is treated as a URL.
		if (TextUtils.isEmpty(avatarPath)) {
			holder.imageView.setUrl((String) x.get("avatar"));
			avatarPath = (String) x.get("avatar");
			Log.d("profile", "set avatar path 1 :" + avatarPath);
		} else {
			Log.d("profile", "set avatar path 2:" + avatarPath);

			File imgFile = new File(avatarPath);

			if (imgFile.exists()) {
				setAvatarFile(avatarPath);
			} else {
				holder.imageView.setUrl(avatarPath);
			}

		}

		holder.editProfileButton.setOnClickListener(this);
		holder.my_news.setOnClickListener(this);
		holder.my_pocket.setOnClickListener(this);
		holder.my_reputation.setOnClickListener(this);
		holder.my_coin.setOnClickListener(this);

		// When the fragment was opened by name only, this is the first point where the id is
		// known, so the photo list is fetched now.
		if (mMemberId == null) {
			mMemberId = (String) x.get("id");

			doPhotoRefresh();
		}
		mMemberId = (String) x.get("id");
		Log.e("1", "" + mUiType);
		// Other members' profiles hide editing, show the follow button and use the "other" labels,
		// and a tap on the avatar opens it full size; one's own avatar routes to onClick, which
		// starts the avatar change.
		if (mUiType == UIType.FromOthers) {
			holder.editProfileButton.setVisibility(View.INVISIBLE);
			holder.followButton.setVisibility(View.VISIBLE);
			holder.my_news_text.setText(getActivity().getResources().getString(
					R.string.other_news));
			holder.charmTextView.setText(getActivity().getResources()
					.getString(R.string.other_charm));
			holder.newNotification.setVisibility(View.GONE);
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							PhotoShowActivity.class);
					intent.putExtra("key_url", avatarPath);
					startActivity(intent);
				}
			});
		} else {
			holder.imageView.setOnClickListener(this);
		}

		// The title follows the server's login name only for one's own profile; others keep the
		// name passed in the arguments.
		mMemberName = (String) x.get("login_name");
		if (mMemberName != null && mUiType != UIType.FromOthers)
			mTitle.setText(mMemberName);

		// Relationship codes: 0 and 3 show FOLLOW, 1 BOTH_FOLLOW, 2 FOLLOWING; any other value
		// leaves the button's state as it was.
		int relationship = (Integer) x.get("relationship");
		switch (relationship) {
		case 0:
			holder.followButton.setState(FollowButton.FollowState.FOLLOW);
			break;
		case 1:
			holder.followButton.setState(FollowButton.FollowState.BOTH_FOLLOW);
			break;
		case 2:
			holder.followButton.setState(FollowButton.FollowState.FOLLOWING);
			break;
		case 3:
			holder.followButton.setState(FollowButton.FollowState.FOLLOW);
			break;
		}

		holder.followButton.bindMemberId(mMemberId);

		// The badge reflects the stored news flag; onSharedPreferenceChanged keeps it updated
		// afterwards.
		if (!Preferences.getInstance(getActivity()).hasMyNewsNotification()) {
			holder.newNotification.setVisibility(View.GONE);
		} else {
			holder.newNotification.setVisibility(View.VISIBLE);
		}

		// Registered on every info refresh whatever the UIType; onPause removes it.
		Preferences.getInstance(getActivity())
				.registerOnSharedPreferenceChangeListener(this);

		// 粉丝/关注列表Fragment
		holder.followersContainer.setOnClickListener(this);
		holder.followingContainer.setOnClickListener(this);
	}

	/**
	 * matches() needs the whole string to be digits: "123" gives true, "12a" false, and "" true
	 * because the pattern allows zero digits.
	 */
	public boolean isNum(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * Scrolls the list by the header's height over 500 ms, moving past the profile header toward
	 * the photos.
	 */
	public void slipToPhotos() {
		int slip_distance = mUserInfoLayout.getHeight();
		ListView listView = getListView();

		Log.d("user", "slip:" + slip_distance);

		listView.smoothScrollBy(slip_distance, 500);
	}

	/**
	 * Most cases replace the tab content with a detail fragment and add the transaction to the
	 * back stack, so Back returns to this profile; the arguments carry values saved by
	 * refreshUserInfo, so they reflect the last info refresh.
	 */
	@Override
	public void onClick(View v) {
		Log.d(TAG, "" + v);

		switch (v.getId()) {
		case R.id.row_profile_header_textview_follow: { // 关注/粉丝
			Fragment newFragment = new MyEffectFragment();
			Bundle args = new Bundle();
			args.putString("member_id", mMemberId);
			newFragment.setArguments(args);

			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, newFragment);
			transaction.addToBackStack(null);

			transaction.commit();
			break;
		}
		// News opens a separate activity instead of a fragment; the empty news type is passed
		// through as is.
		case R.id.row_profile_header_layout_my_news: { // 动态
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyNewsActivity.class);
			intent.putExtra("inId", R.id.row_profile_header_layout_my_news);
			intent.putExtra("member_id", mMemberId);
			intent.putExtra("news_type", "");
			getActivity().startActivity(intent);
			break;
		}
		// Reputation value and description are the ones last read by refreshUserInfo.
		case R.id.row_profile_header_textview_reputation_group: { // 声望
			Fragment newFragment = new MyReputationFragment();
			Bundle args = new Bundle();
			args.putString("member_id", mMemberId);
			args.putString("reputation", mReputationValue);
			args.putString("reputation_description", mReputationDescription);
			newFragment.setArguments(args);

			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, newFragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		case R.id.row_profile_header_textview_coin: { // 天币
			Fragment newFragment = new MyCoinFragment();

			Bundle args = new Bundle();
			args.putString("member_id", mMemberId);
			args.putString("coin", mCoinValue);
			args.putString("coin_description", mCoinDescription);
			newFragment.setArguments(args);

			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, newFragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		case R.id.row_profile_header_layout_pocket: { // 钱包
			Fragment newFragment = new MyPocketFragment();
			Bundle args = new Bundle();
			args.putString("member_id", mMemberId);
			args.putString("money", mMoney);
			newFragment.setArguments(args);

			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, newFragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		case R.id.iv_button_back: { // 返回
			getActivity().onBackPressed();
			break;
		}
		// Also triggered from onViewCreated through performClick when an invite is pending.
		case R.id.iv_button_follow: {
			AddFriendsFragment addFriends = new AddFriendsFragment();
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, addFriends);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		case R.id.iv_button_setting: {
			SettingsFragment settings = new SettingsFragment();
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, settings);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		case R.id.iv_button_more: {
			showMore();
			break;
		}
		case R.id.row_profile_header_edit_profile: { // 编辑个人资料
			Fragment newFragment = new EditProfileFragment();
			Bundle args = new Bundle();
			args.putString("member_id", mMemberId);
			args.putString("avatar", avatarPath);
			newFragment.setArguments(args);

			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, newFragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		// Starts the avatar picker; the chosen path arrives later through the activity intent and
		// is handled in onResume or onViewCreated.
		case R.id.row_profile_header_imageview: { // 更换头像
			TTUtils.startChangeAvatar(this);

			break;
		}
		case R.id.row_profile_header_container_photos: {
			slipToPhotos();
			break;
		}
		// Follower and following lists go through getFragmentManager() without a transition
		// animation, unlike the other cases.
		case R.id.row_profile_header_container_followers: { // 点击粉丝
			Fragment followersFragment = new FollowersListFragment();

			Bundle args = new Bundle();
			args.putString("member_id", mMemberId);
			args.putString("member_name", mMemberName);
			args.putString("followers_count", mFollowersCount);
			followersFragment.setArguments(args);

			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();

			transaction.replace(android.R.id.tabcontent, followersFragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.addToBackStack(null);

			transaction.commit();

			break;
		}
		// The following count is passed as an int, while the follower count above is a String.
		case R.id.row_profile_header_container_following: { // 点击关注
			Fragment followingFragment = new FollowingListFragment();

			Bundle args = new Bundle();
			args.putString("member_id", mMemberId);
			args.putString("member_name", mMemberName);
			args.putInt("followings_count", mFollowingCount);
			followingFragment.setArguments(args);

			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();

			transaction.replace(android.R.id.tabcontent, followingFragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.addToBackStack(null);

			transaction.commit();
			break;
		}
		// Favored and liked photos both get only the member id.
		case R.id.layout_button_group_view_switcher_button_favorte: {
			FavoredPhotosFragment favoredPhotosFragment = new FavoredPhotosFragment();
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			Bundle args = new Bundle();
			args.putString("member_id", mMemberId);
			favoredPhotosFragment.setArguments(args);
			transaction.replace(android.R.id.tabcontent, favoredPhotosFragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();

			break;
		}
		case R.id.layout_button_group_view_switcher_button_tagged: {
			LikedPhotosFragment likedFriendsFragment = new LikedPhotosFragment();

			Bundle args = new Bundle();
			args.putString("member_id", mMemberId);
			likedFriendsFragment.setArguments(args);

			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, likedFriendsFragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();

			break;
		}
		default:
			break;

		}
	}

	/**
	 * Opens the same edit-profile screen as the header's edit button, with this member's id and
	 * current avatar path.
	 */
	private void showMore() {
		Fragment newFragment = new EditProfileFragment();
		Bundle args = new Bundle();
		args.putString("member_id", mMemberId);
		args.putString("avatar", avatarPath);
		newFragment.setArguments(args);

		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(android.R.id.tabcontent, newFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * The flag is set before posting, so scroll events arriving while the fetch runs on the help
	 * handler fall through.
	 */
	@Override
	protected void onContentLoadMore() {
		if (isLoading == false) {
			isLoading = true;
			AbsBaseFragmentActivity activity = (AbsBaseFragmentActivity) getActivity();
			// Runs the fetch on the activity's help handler instead of the main thread; its
			// callback posts back to the main thread.
			activity.getHelpHandler().post(new Runnable() {
				@Override
				public void run() {
					doPhotoLoadMore();
				}
			});

		}
	}

	/**
	 * The bottom padding view is shown only when the "show_bottom_padding" argument is true.
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listview_with_bottom_space,
				container);
		if (getArguments().getBoolean("show_bottom_padding", false)) {
			view.findViewById(R.id.bottom_padding).setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Posts both fetches onto the help handler in order, info then photos; each posts its own
	 * main-thread update when its callback fires.
	 */
	@Override
	protected void onContentRefresh() {
		AbsBaseFragmentActivity activity = (AbsBaseFragmentActivity) getActivity();
		activity.getHelpHandler().post(new Runnable() {
			@Override
			public void run() {
				doInfoRefresh();
				doPhotoRefresh();
			}
		});
	}

	/**
	 * Reacts to the two actions registered in onAttach.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("avatar_changed")) { // 用户更换了头像
				Log.d("profile", "get avatar changed 1");
				// The previous path is kept so its local file can be removed once the new avatar
				// is in place.
				String oldAvatarPath = avatarPath;
				String newAvatar = intent.getStringExtra("avatar");
				if (!TextUtils.isEmpty(newAvatar)) {
					avatarPath = newAvatar;
				}

				// The view is updated only while an upload dialog exists, that is after
				// changeAvatar has been called in this fragment.
				if (mWaitingDialog != null) {
					mHolder.imageView.setUrl(avatarPath);

					// Only a local file is deleted: if the old value was a URL, exists() is false
					// and nothing happens.
					if (oldAvatarPath != null
							&& !TextUtils.equals(oldAvatarPath, avatarPath)) {
						File old_avatar_file = new File(oldAvatarPath);
						if (old_avatar_file.exists()) {
							old_avatar_file.delete();
						}
					}

					mWaitingDialog.dismiss();
				}
			} else if (action.equals("INTENT_PHOTO_DELETED")) { // 用户删除了某张照片
				String my_id = intent.getStringExtra("id");
				Log.d("user", "get photodeleted" + my_id);

				// Entries are matched on their "id" string against the broadcast's "id" extra, and
				// each removal is followed by an adapter refresh.
				List temps = mData;
				if (temps != null) {
					for (int i = 0; i < temps.size(); i++) {
						Map<String, Object> temp = (Map<String, Object>) temps
								.get(i);
						String tid = (String) temp.get("id");

						if (my_id.equals(tid)) {
							Log.d("user", "gotted");
							temps.remove(i);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};

	/**
	 * Plain holder for the header's views, filled by initUserInfoHolder and read by
	 * refreshUserInfo and the listeners.
	 */
	private class UserInfoHolder {
		View my_coupon;
		public View my_coin;
		TextView biography;
		View bioLineSeperator;
		TextView charmTextView;
		View gridSwitchButton;
		View followersContainer;
		View followingContainer;
		TextView fullname;
		ViewGroup gridSwitchButtonGroup;

		View listSwitchButton;
		View likeSwitchButton;
		TextView editProfileButton;
		View photosCountContainer;
		TextView photosCount;
		TextView followersCount;
		TextView followingCount;
		TextView website;
		View favorSwitchButton;
		View taggedSwitchButton;
		IgImageView imageView;
		public TextView my_coin_text;

		TextView my_news_text;
		TextView my_pocket_text;
		FollowButton followButton;

		TextView charmTextViewNum;

		TextView whoseEffect;

		View view;
		View my_reputation;
		View my_news;
		View my_pocket;

		View newNotification;

		View verifiedView;

		LinearLayout charmLinearLayout;

		ImageView my_reputation_arrow;

		TextView my_reputation_text;
	}

	/**
	 * Decodes the local image at full size and puts it in the header avatar; nothing happens if
	 * the file does not exist.
	 */
	@SuppressWarnings("resource")
	private void setAvatarFile(final String avatarFilePath) {
		File imgFile = new File(avatarFilePath);
		if (imgFile.exists()) {
			Bitmap tempBitmap = BitmapFactory.decodeFile(imgFile
					.getAbsolutePath());

			mHolder.imageView.setImageBitmap(tempBitmap);
		}
	}

	WaitingDialog mWaitingDialog;

	/**
	 * Sent as the "command" to SharePhotoService and compared with the intent's "requestCode" in
	 * onViewCreated.
	 */
	private static final int GET_AVATAR = 3;

	/**
	 * Shows the new image at once, remembers its path and starts the upload service. Removing
	 * "avatar_path" from the activity intent keeps onResume from starting the upload again on the
	 * next resume. The waiting dialog stays until the avatar_changed broadcast dismisses it.
	 */
	private void changeAvatar(String newAvatar) {
		Log.d("profile", "changeAvatar");
		if (mHolder != null) {
			Log.d("profile", "mHolder not null:" + newAvatar);
			setAvatarFile(newAvatar);
		}

		Intent intent = new Intent(getActivity(), SharePhotoService.class);
		intent.putExtra("avatar_path", newAvatar);
		avatarPath = newAvatar;
		Log.d("profile", "set avatar path:" + avatarPath);
		intent.putExtra("command", GET_AVATAR);
		getActivity().startService(intent);

		((Activity) getActivity()).getIntent().removeExtra("avatar_path");

		mWaitingDialog = new WaitingDialog(getActivity(),
				R.string.uploading_avatar);
		mWaitingDialog.setCanceledOnTouchOutside(false);
		mWaitingDialog.show();
	}

	/**
	 * Counterpart of onPause: restores the preference listener for own profiles and takes a
	 * pending "avatar_path" left in the activity intent.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mUiType != UIType.FromOthers) {
			Preferences.getInstance(getActivity())
					.registerOnSharedPreferenceChangeListener(this);
		}
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null && extras.containsKey("avatar_path")) {
			String newAvatar = getActivity().getIntent().getStringExtra(
					"avatar_path");

			Log.d("profile", "got avatar:" + newAvatar);

			changeAvatar(newAvatar);
		}
	}

	/**
	 * The header is added before setListAdapter because ListView on older Android versions rejects
	 * addHeaderView once an adapter is set. After that, a picked avatar is taken from the intent,
	 * the adapter is installed, the first refresh starts, and a pending invite opens the
	 * add-friend screen.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("profile", "initUserInfoHolder");
		super.onViewCreated(view, savedInstanceState);

		ListView listView = getListView();

		// The null check makes inflation and the holder lookup happen once, even when the view is
		// created again.
		if (mUserInfoLayout == null) {
			Log.d("profile", "mUserInfoLayout is null");
			mUserInfoLayout = (ViewGroup) getLayoutInflater(savedInstanceState)
					.inflate(R.layout.row_profile_header, null);
			initUserInfoHolder(mUserInfoLayout);
		}

		listView.addHeaderView(mUserInfoLayout);

		if (mUiType != UIType.FromOthers
				&& getActivity().getIntent() != null
				&& getActivity().getIntent().getExtras() != null) {
			Bundle bundle = getActivity().getIntent().getExtras();

			Log.d("profile", "extras:" + bundle);

			int code = 0;
			if (getActivity().getIntent().getExtras()
					.containsKey("requestCode")) {
				code = getActivity().getIntent().getExtras()
						.getInt("requestCode");
			}

			Log.d("profile", "code is :" + code);

			// Only a result tagged with requestCode GET_AVATAR counts as a new avatar; without
			// "requestCode" the code stays 0.
			if (getActivity().getIntent().getExtras()
					.containsKey("image-path") && code == GET_AVATAR) {
				String newAvatar = getActivity().getIntent().getStringExtra(
						"image-path");

				Log.d("profile", "got avatar:" + newAvatar);

				changeAvatar(newAvatar);
			}
		}

        if (mUiType != UIType.FromOthers) {
            Preferences.getInstance(getActivity())
                    .registerOnSharedPreferenceChangeListener(this);
        }

		// The adapter has no data yet; mRefreshRunnable fills it once the first photo fetch
		// returns.
		mAdapter = new ImageBoardAdapter(getActivity());

		setListAdapter(mAdapter);
		((XListView) getListView()).setPullLoadEnable(true);
		((XListView) getListView()).startRefresh();

		onContentRefresh();
		// Triggers load-more when the last visible position reaches two before the end: first 10
		// plus 8 visible with 20 total gives 18 == 18.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount - 2) {
					onContentLoadMore();
				}
			}
		});
		// The invite flag is cleared right after the click, so the add-friend screen opens
		// automatically once.
		String showInvite = Preferences.getInstance(AppContext.getContext())
				.getShowInvite();
		// the add-friend button only exists in the own-profile title bar
		if (!TextUtils.isEmpty(showInvite) && mAddFriend != null) {
			mAddFriend.performClick();
			Preferences.getInstance(AppContext.getContext()).setShowInvite("");

		}

	}

	/**
	 * Only "has_my_news_notification" matters here; before the header exists mHolder is null and
	 * changes are ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences p, String key) {
		if (mHolder != null && key.equals("has_my_news_notification")) {
			if (p.getBoolean(key, false)) {
				mHolder.newNotification.setVisibility(View.VISIBLE);
			} else {
				mHolder.newNotification.setVisibility(View.GONE);
			}
		}
	}

}
