/*
 * Turns a list of share records, each a Map of server fields, into ListView rows whose layout
 * depends on the ViewMode: full photo rows, three-thumbnail grid rows, ranking rows, a refresh row
 * or a landmark opening-hours row. getCount and getItemViewType map list positions to data indexes
 * and row types. createView inflates a layout and stores a holder in the view tag, and bindView
 * reads the maps to fill that holder. Like and favorite actions first change the row map and the
 * data cache, then call a service and write the old values back if its callback reports an
 * exception. Delete removes the row at once and clears the cache only when the service returns a
 * result.
 */
package com.zallarel.tiantian.ui.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.CachedData;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.model.location.Point;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.service.FavorsService;
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.service.InformantService;
import com.zallarel.tiantian.service.LikesService;
import com.zallarel.tiantian.service.LocationService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.activity.HomeTempActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.event.EventActivity;
import com.zallarel.tiantian.ui.gallery.FeedGalleryHostActivity;
import com.zallarel.tiantian.ui.local.LandmarkFragment;
import com.zallarel.tiantian.ui.qq.QQApiService;
import com.zallarel.tiantian.ui.sina.SinaApiService;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.ClickableNameSpan;
import com.zallarel.tiantian.ui.widget.ConstrainedProgressImageView;
import com.zallarel.tiantian.ui.widget.FollowButton;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageButton;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.ui.widget.RefreshButton;
import com.zallarel.tiantian.ui.wx.WXApiService;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.utils.Range;
import com.zallarel.tiantian.utils.textspan.TextViewSpanHelper;
import com.zallarel.tiantian.utils.textspan.TextViewURLSpan;
import com.zallarel.tiantian.utils.time.DistanceOfTimeFormatter;
import com.zallarel.tiantian.weiboutlis.AccessTokenKeeper;
import com.zallarel.tiantian.weiboutlis.StatusesAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import roboguice.RoboGuice;

/**
 * Besides supplying rows, the adapter is the scroll listener that drives load-more, the shared
 * click listener for option buttons, grid cells, check-in and refresh views, and the listener for
 * every FollowButton it creates.
 */
public class FeedAdapter extends BaseAdapter implements AbsListView.OnScrollListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, FollowButton.StateChangedLinstener {

	/**
	 * Host fragment. Its activity starts intents and owns dialogs. Load-more rows cast it to
	 * LoadMoreButton.LoadMoreInterface, and refresh rows use it only when it implements
	 * RadomRefreshInterface.
	 */
	protected Fragment mFragment;
	@Inject
	SinaApiService mSinaApiService;

	public Preferences mPreferences;

	/**
	 * Chosen once in the constructor or changed through setViewMode. It decides row count, row
	 * type, the position-to-data offset and read-ahead distance; modes with no branch of their own
	 * in getItemViewType get feed rows.
	 */
	public enum ViewMode {
		FEED, GRID, SINGLE_NORMAL, SINGLE_LIST, SINGLE_COMMENT, NEARBY_FEED, ZONE_GRID, RANKINGLIST_GRID, SHARE, LANDMARK_GRID, LANDMARK_FEED, FEED_HOME, ZONE_RANK, GALLERY, RANKINGLIST
	}

	private static final String TAG = "FeedAdapter";

	/**
	 * Row-type codes returned by getItemViewType. They must stay below getViewTypeCount, because
	 * ListView uses them as indexes into its recycling pools.
	 */
	private static final int ITEM_TYPE_FEED_ROW = 0;
	private static final int ITEM_TYPE_GRID_ROW = 1;
	private static final int ITEM_TYPE_LOAD_MORE_ROW = 2;
	private static final int ITEM_TYPE_RADOM_REFRESH_ROW = 3;

	private static final int ITEM_TYPE_RANKINGLIST_ROW = 4;
	private static final int ITEM_TYPE_SHARING_PHOTO_ROW = 5;
	private static final int ITEM_TYPE_LANDMARK_CLOSE_ROW = 6;

	private static final int ITEM_TYPE_ZONE_RANKINGLIST = 7;
	private static final int ITEM_TYPE_RANKINGLIST = 8;

	/**
	 * How many rows before the end of the list a load-more request starts; getReadAheadCount picks
	 * among these per mode, and ranking lists use 5.
	 */
	public static final int READ_AHEAD_COUNT = 3;
	public static final int READ_AHEAD_COUNT_FEED = 1;

	public static final int READ_AHEAD_COUNT_GRID = 3;

	@Inject
	DataCacheService mDataCacheService;

	@Inject
	Me mMe;

	@Inject
	LikesService mLikesService;

	@Inject
	FavorsService mFavorsService;

	@Inject
	InformantService mInformantService;
	@Inject
	FriendsService mFriendsService;

	@Inject
	SharesService mSharesService;

	public static enum ScrollDirection {
		UP, DOWN
	}

	private ViewMode mViewMode = ViewMode.FEED;

	private boolean mStickyScrollingEnabled;

	/**
	 * Formats kilometre distances with at most one decimal, e.g. 2.0 becomes "2" and 12.34 becomes
	 * "12.3".
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("###.#");

	/**
	 * First visible position seen by the previous onScroll call, compared with the current one in
	 * recordScrollDirection.
	 */
	private int mPreviousPosition = 0;

	private ScrollDirection mScrollDirection = ScrollDirection.DOWN;

	private Context mContext;

	private DistanceOfTimeFormatter mDistanceOfTimeFormatter;

	/**
	 * The caller's list, stored by reference in setData, so removeRow, doDeletePhoto and
	 * onStateChanged change the caller's data directly.
	 */
	private List<Map<String, Object>> mData;

	/**
	 * URIs whose image has already faded in once. The synchronized wrapper makes each contains and
	 * add call atomic; entries are never removed, so each URI fades in only the first time during
	 * this adapter's life.
	 */
	private final List<String> displayedImages;

	private String mCateName;

	@SuppressWarnings("unused")
	private int mCurrentItemPositionOfStickyHeader;

	@SuppressWarnings("unused")
	private int mCurrentMediaOfStickyHeader;

	/**
	 * Landmark shown by the landmark close row and compared in the check-in click handler;
	 * setLandmark must be called before a LANDMARK_GRID list binds its first row.
	 */
	private LandMark mLandMark;

	private String mMyMemberId;

	private String mMyMemberName;

	/**
	 * Set by the owner. When false, the "come across" block of a feed row is never filled or
	 * shown.
	 */
	public boolean mIsShowComeAcross;

	/**
	 * Viewer position used for the distance prefix of the time line; null when tryGetLocation
	 * failed, and then no distance is shown.
	 */
	Point mMyLocation;

	/**
	 * A single Point reused by every feed row: its fields are overwritten right before each
	 * distance calculation, so its value is meaningful only during that bind.
	 */
	Point mShareLocation = new Point();

	public FeedAdapter(Context ctx, ViewMode viewMode, Fragment fragment) {
		super();

		// Reads the hidepraise flag from the host activity's intent; when true,
		// showOthersPhotoDialog hides the favorite button.
		if (fragment != null && fragment.getActivity() != null && fragment.getActivity().getIntent() != null)
			this.hidepraise = fragment.getActivity().getIntent().getBooleanExtra("hidepraise", false);

		RoboGuice.getInjector(ctx).injectMembers(this);
		displayedImages = Collections.synchronizedList(new LinkedList<String>());

		mContext = ctx;
		mFragment = fragment;
		mViewMode = viewMode;
		mDistanceOfTimeFormatter = new DistanceOfTimeFormatter();
		// Registers the relative-time rules from under a minute up to a hundred years, in
		// ascending unit order; each rule pairs a range in its unit with the suffix text shown.
		mDistanceOfTimeFormatter.addRule(new Range(0, 1), DistanceOfTimeFormatter.Unit.MINUTE, "", "刚刚", false);
		mDistanceOfTimeFormatter.addRule(new Range(1, 60), DistanceOfTimeFormatter.Unit.MINUTE, "", "分钟前", true);
		mDistanceOfTimeFormatter.addRule(new Range(1, 24), DistanceOfTimeFormatter.Unit.HOUR, "", "小时前", true);
		mDistanceOfTimeFormatter.addRule(new Range(1, 7), DistanceOfTimeFormatter.Unit.DAY, "", "天前", true);
		mDistanceOfTimeFormatter.addRule(new Range(1, 4), DistanceOfTimeFormatter.Unit.WEEK, "", "周前", true);
		mDistanceOfTimeFormatter.addRule(new Range(28, 30), DistanceOfTimeFormatter.Unit.DAY, "", "4周前", false);
		mDistanceOfTimeFormatter.addRule(new Range(1, 12), DistanceOfTimeFormatter.Unit.MONTH, "", "月前", true);
		mDistanceOfTimeFormatter.addRule(new Range(360, 365), DistanceOfTimeFormatter.Unit.DAY, "", "12月前", false);
		mDistanceOfTimeFormatter.addRule(new Range(1, 100), DistanceOfTimeFormatter.Unit.YEAR, "", "年前", true);

		// The logged-in member id and name are captured once; doLike and doUnLike use them to add
		// or remove the viewer in the liker list.
		mMyMemberId = mMe.getStatus().getCurrentLoginMemberId();
		mMyMemberName = mMe.getStatus().getCurrentLoginMemberName();

		// fragment must be non-null here, although the check above allows null for reading the
		// intent.
		mPreferences = Preferences.getInstance(fragment.getActivity());

		tryGetLocation();
	}
	
	/**
	 * A NullPointerException while reading the status is logged and ignored. mMyLocation then
	 * stays null and the distance part of the time line is left out.
	 */
	private void tryGetLocation() {
		try {
			mMyLocation = mMe.getStatus().getCurrentLocPoint();
		} catch (NullPointerException ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Fills a view made by createView for the same position; the view tag must hold the holder
	 * type that matches getItemViewType(position), or the cast fails.
	 */
	protected void bindView(Context context, View view, int position) {
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case ITEM_TYPE_FEED_ROW: {
			final FeedHolder holder = (FeedHolder) view.getTag();
			// Subtracting getChildCount skips the refresh row that ZONE_GRID puts at position 0;
			// every other mode subtracts 0.
			final Map<String, Object> map = mData.get(position - getChildCount());
			final Map<String, Object> likes_share = (Map<String, Object>) map.get("likes_share");
			Map<String, Object> member = (Map<String, Object>) map.get("member");
			
			// A row can wrap its share in likes_share; then the member, id, image, time and counts
			// are read from that inner map whenever the outer map lacks them.
			if( likes_share != null && member == null && likes_share.containsKey("member")) {
				member = (Map<String, Object>) likes_share.get("member");
			}

			if (member != null) {
				// When the outer map has no id, likes_share must be present, otherwise reading its
				// id throws NullPointerException.
				String id = null;
				if (map.get("id") != null)
					id = (String) map.get("id");
				else
					id = (String) likes_share.get("id");
				final String photo_id = id;
				final String member_id = (String) member.get("id");
				final String login_name = (String) member.get("login_name");

				holder.profileName.setText(login_name);
				holder.profileName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext, HomeTempActivity.class);
						intent.putExtra("inId", R.id.row_feed_photo_profile_name);
						intent.putExtra("member_id", member_id);
						intent.putExtra("member_name", login_name);

						mContext.startActivity(intent);
					}
				});

				// Missing counts default to 0; a value of another type than Integer makes the cast
				// throw.
				int sharescount = 0;
				if (member.get("shares_count") != null) {
					sharescount = (Integer) member.get("shares_count");
				}
				int fanscount = 0;
				if (member.get("fans_count") != null) {
					fanscount = (Integer) member.get("fans_count");
				}
				// Both branches give the same decimal text, e.g. 0 becomes "0" and 12 becomes
				// "12".
				String scount = (sharescount == 0) ? "0" : sharescount + "";
				String fcount = (fanscount == 0) ? "0" : fanscount + "";
				holder.photoCount.setText(scount + " ");
				holder.fansCount.setText(fcount);
				// The avatar and the name both open the member's page in HomeTempActivity, with
				// the profile-name view id passed as inId.
				holder.profileImageView.setUrl((String) member.get("avatar"));
				holder.profileImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext, HomeTempActivity.class);
						intent.putExtra("inId", R.id.row_feed_photo_profile_name);
						intent.putExtra("member_id", member_id);
						intent.putExtra("member_name", login_name);

						mContext.startActivity(intent);
					}
				});
				// The image URL is taken from the row, falling back to likes_share; an empty URL
				// skips loading and leaves whatever the recycled view showed.
				String au = (String) map.get("image_url");
				if (au == null)
					au = (String) likes_share.get("image_url");
				final String image_url = au;
				if (!TextUtils.isEmpty(image_url)) {
					ImageLoader.getInstance().displayImage(image_url, holder.imageView, TTApplication.options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Fades a bitmap in only on its first display, so scrolling back to a
							// row shows the image without animation again.
							boolean firstDisplay = !displayedImages.contains(imageUri);
							if (firstDisplay) {
								FadeInBitmapDisplayer.animate(((ImageView) view), 500);
								displayedImages.add(imageUri);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}

				// The coordinate list holds longitude at index 0 and latitude at index 1, as the
				// assignments below show.
				ArrayList coordinate = (ArrayList) map.get("coordinate");

				//// location, time
				StringBuilder timeLine = new StringBuilder();
				// The distance prefix needs both coordinates and the viewer location; otherwise
				// the time line holds only the relative time.
				if (coordinate != null && coordinate.get(0) != null && coordinate.get(1) != null && mMyLocation != null && mShareLocation != null) {
					double distance;

					
					// Coordinates may arrive as Double or, for whole numbers, as Integer; the
					// ClassCastException from the Double cast selects the Integer path, and any
					// other numeric type throws out of bindView.
					try {
					mShareLocation.latitude = (Double) coordinate.get(1);
					mShareLocation.longitude = (Double) coordinate.get(0);
					} catch (ClassCastException e) {
					mShareLocation.latitude = (Integer) coordinate.get(1);
					mShareLocation.longitude = (Integer) coordinate.get(0);
					}

					// Example: 850.7 metres prints "850" followed by the meter string; 2345 metres
					// goes to the else branch and prints "2.3" followed by the kilometer string.
					distance = LocationService.distanceBetween(mMyLocation, mShareLocation);

					if (distance < 1000) {
						timeLine.append(((int) distance)).append(mContext.getResources().getString(R.string.meter));
					} else {
						timeLine.append(mDecimalFormat.format(distance / 1000.0)).append(mContext.getResources().getString(R.string.kilometer));
					}

					// The separator is appended only when a distance was written, so the time line
					// reads "distance, time" or just "time".
					timeLine.append(", ");

				}

				// The time is read from the row or from likes_share and must be a Long; when both
				// lack it, the cast passes null on to the formatter.
				if (map.get("time") != null) {
					String timeAgo = mDistanceOfTimeFormatter.distanceOfTimeInWords((Long) map.get("time"));
					timeLine.append(timeAgo);

				} else {
					String timeAgo = mDistanceOfTimeFormatter.distanceOfTimeInWords((Long) likes_share.get("time"));
					timeLine.append(timeAgo);
				}

				holder.timeAgo.setText(timeLine.toString());

				// The options button carries the row position; onClick's default branch reads it
				// back to find the share and choose which dialog to show.
				holder.buttonOptions.setOnClickListener(this);
				holder.buttonOptions.setTag(position);
				String ct = (String) map.get("content");
				if (likes_share != null && ct == null)
					ct = (String) likes_share.get("content");

				final String content = ct;
				// The text view is shown only when the content contains '#', after the tag spans
				// have been applied. A null content hides the text view.
				try {
					
					if (content != null && content.contains("#")) {
						String c = TextViewSpanHelper.replaceAllStr(content,"#[\\w-]+");
						TextViewSpanHelper.setTextViewStyle(c, holder.content, mFragment.getActivity(), new TextViewURLSpan.OnSpanClickListener() {
							@Override
							public void onSpanClick(String clickString) {
							
								Intent intent = new Intent();
								intent.setClass(mFragment.getActivity(), PlaceTagPhotoActivity.class);
								intent.putExtra("tag_name", clickString);
								mFragment.getActivity().startActivity(intent);
							}
						});
						 holder.content.setVisibility(View.VISIBLE);
					}else{
						holder.content.setVisibility(View.GONE);
					}

				} catch (Exception e) {
				}

				// The content color is set after the try block, so it applies even when span setup
				// failed.
				holder.content.setTextColor(Color.parseColor("#444444"));
				int count = 0;

				// The like count comes from the row first, then from likes_share, and stays 0 when
				// neither has it.
				if (map.get("like_count") != null) {
					count = (Integer) map.get("like_count");
				} else if (likes_share != null && likes_share.get("like_count") != null) {
					count = (Integer) likes_share.get("like_count");
				}

				// With no likes the whole likes group is hidden; otherwise the text is either the
				// liker names or a count link.
				if (count != 0) {
					holder.likesGroup.setVisibility(View.VISIBLE);

					// Liker names are listed only for the viewer's own share with at most three
					// likes; e.g. 2 likes on another member's share shows the count link instead.
					if (count <= 3 && mMe.isMe(member_id)) {
						List<Map<String, Object>> likes = (List<Map<String, Object>>) map.get("nearest_like_members");
						if (likes != null) {
							holder.likeText.setText(generateLikeGroupText(likes));
							// The shared LinkMovementMethod lets the ClickableNameSpans in the
							// liker list receive taps; the view's own click listener is cleared so
							// it does not handle the tap as well.
							holder.likeText.setMovementMethod(mLinkMovementMethod);
							holder.likeText.setOnClickListener(null);
							holder.likeText.setTextColor(mContext.getResources().getColor(R.color.homepage_black_text_color));
						}
					} else {
						// The count link uses the number_of_people_who_like_this_photo string with
						// the count and opens the likers screen for this share.
						holder.likeText.setTextColor(mContext.getResources().getColor(R.color.link_color));
						holder.likeText.setText(mContext.getResources().getString(R.string.number_of_people_who_like_this_photo, String.valueOf(count)));
						holder.likeText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								Intent intent = new Intent(mContext, HomeTempActivity.class);
								intent.putExtra("share_id", photo_id);
								intent.putExtra("inId", R.id.row_feed_photo_textview_likes);
								mContext.startActivity(intent);
							}
						});
					}
				} else {
					holder.likesGroup.setVisibility(View.GONE);
				}

				// The button's selected state, set from is_liked at the end of binding, decides
				// between unlike and like. The map changed is likes_share when present, because
				// is_liked and like_count are read back from there on the next bind.
				holder.likeButtonLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("dolike", "like clicked");
						if (holder.likeButton.isSelected()) {

							if (likes_share == null) {
								Log.d("dolike", "like s clicked 1");
								doUnLike(map, holder.likeButton);
							} else {
								Log.d("dolike", "like s clicked 2");
								doUnLike(likes_share, holder.likeButton);
							}
							
							// The label changes at once; notifyDataSetChanged then rebinds the row
							// from the updated map.
							holder.likeButtonTxt.setText(R.string.likes);
						} else {
							if (likes_share == null) {
								Log.d("dolike", "like clicked 1");
								doLike(map, holder.likeButton);
							} else {
								Log.d("dolike", "like clicked 2");
								doLike(likes_share, holder.likeButton);
							}
							holder.likeButtonTxt.setText(R.string.has_likes);
						}
						FeedAdapter.this.notifyDataSetChanged();
					}
				});

				// The comment count falls back to likes_share, and neither map may lack it, since
				// unboxing a null Integer throws NullPointerException.
				int commentcount = 0;
				if (map.get("comment_count") != null)
					commentcount = (Integer) map.get("comment_count");
				else
					commentcount = (Integer) likes_share.get("comment_count");
				if (commentcount != 0) {
					if (commentcount > 3) {
						if (map.get("first_comment") != null) {
							List<Map<String, Object>> firstComment = ((List<List<Map<String, Object>>>) map.get("first_comment")).get(0);
						} else {
							if (likes_share != null) {
								List<List<Map<String, Object>>> firstComments = (List<List<Map<String, Object>>>) likes_share.get("first_comment");
								if (firstComments != null && firstComments.size() > 0) {
									List<Map<String, Object>> firstComment = ((List<List<Map<String, Object>>>) likes_share.get("first_comment")).get(0);
								}
							}
						}
					}
					
					// The group is visible whenever there is at least one comment; the "view all"
					// line appears only above three.
					holder.commentsGroup.setVisibility(View.VISIBLE);
					List<Map<String, Object>> nercom = null;
					if (map.get("nearest_comments") != null)
						nercom = (List<Map<String, Object>>) map.get("nearest_comments");
					else
						nercom = (List<Map<String, Object>>) likes_share.get("nearest_comments");
					// Above three comments a tappable "view all N comments" line is shown, e.g. 5
					// comments shows that line plus the first three nearest comments.
					if (commentcount > 3) {
						holder.textViewComments.setVisibility(View.VISIBLE);
						holder.textViewComments.setText(generateMoreComment(commentcount, member_id, photo_id));
						holder.textViewComments.setMovementMethod(new LinkMovementMethod());
					} else {
						holder.textViewComments.setVisibility(View.GONE);
					}

					// nearest_comments must be present in the row or in likes_share when the
					// comment count is non-zero, or size() throws outside the try block.
					final int nearest_comments_count = nercom.size();

					try {
						// Fills the three fixed comment views in order; slots beyond the number of
						// nearest comments are hidden so recycled rows do not show stale comments.
						for (int i = 0; i < 3; i++) {
							
							if( i < nearest_comments_count){

								final Map<String, Object> comment = nercom.get(i); 

								holder.comments[i].setVisibility(View.VISIBLE);
								// Each comment needs a member map with login_name and id; ats_pair
								// lists the mentioned members and may be null.
								Map<String, Object> member_info = (Map<String, Object>) comment.get("member");
								final List<Map<String, Object>> atslist = (List<Map<String, Object>>) comment.get("ats_pair");
								final String contenLogin_name = (String) member_info.get("login_name");
								// The author name becomes a link-marked string, then hashtags and
								// @mentions in the body are marked by replaceAllStr, and a
								// full-width colon joins name and body.
								String usename = TextViewSpanHelper.setTextHref(contenLogin_name.trim(), contenLogin_name.trim());
								String commentText = (String) comment.get("content");
								final String contentId = (String) member_info.get("id");
								
								String c = TextViewSpanHelper.replaceAllStr(commentText, "#[\\w-]+");
								
								String c1 =  TextViewSpanHelper.replaceAllStr(c, "[@]\\S+");
								
								commentText = usename+'\uff1a'+c1; 

		
								// The click listener receives the tapped text: a leading @ looks
								// up the mentioned member, a leading # opens the tag screen, and
								// anything else is taken as the author name.
								TextViewSpanHelper.setTextViewStyle(commentText, holder.comments[i], mFragment.getActivity().getBaseContext(), new TextViewURLSpan.OnSpanClickListener() {
									@Override
									public void onSpanClick(String clickString) {
									
										LoggerUtil.i("onSpanClick", ("onSpanClick clickString:" + clickString + "contentId" + contentId + "contenLogin_name" + contenLogin_name));
									
										if (clickString.trim().startsWith("@")) {
									
											// A mention is resolved by matching "@" plus a
											// login_name in ats_pair; with no match, or a null
											// ats_pair, the tap does nothing.
											if (atslist != null && atslist.size() > 0) {
												for (int j = 0; j < atslist.size(); j++) {
													Map<String, Object> map = atslist.get(j);
													String logn = map.get("login_name") + "";
													String mid = map.get("id") + "";
													if (!TextUtils.isEmpty(logn) && !TextUtils.isEmpty(mid)) {
														if (clickString.trim().equals("@" + (map.get("login_name")))) {
															TTUtils.startUserDetailFragment(mFragment.getActivity(),(String) map.get("id"),(String) map.get("login_name"));
														}
													}
												}
									
											}
									
										} else if (clickString.trim().startsWith("#")) {
											Intent intent = new Intent(mFragment.getActivity().getBaseContext(), PlaceTagPhotoActivity.class);
											intent.putExtra("tag_name", clickString);
											mFragment.getActivity().startActivity(intent);
										} else {
											TTUtils.startUserDetailFragment(mFragment.getActivity(), (String) member_info.get("id"), (String) member_info.get("login_name"));
										}
									}
								});
								holder.comments[i].setTextColor(Color.parseColor("#444444"));
								
							} else {
								holder.comments[i].setVisibility(View.GONE);
								
							}
						}
					} catch (Exception e) {
					}
				} else {
					holder.commentsGroup.setVisibility(View.GONE);
				}

				// is_liked is read from the row, then from likes_share, and is treated as false
				// when both lack it.
				boolean likedbool = false;

				if (map.get("is_liked") != null) {
					likedbool = (Boolean) map.get("is_liked");
				} else if (likes_share != null && likes_share.get("is_liked") != null) {
					likedbool = (Boolean) likes_share.get("is_liked");
				}

				 if (likedbool) {
				 holder.likeButton.setSelected(true);
				 holder.likeButtonTxt.setText(R.string.has_likes);
				 } else {
				 holder.likeButton.setSelected(false);
				 holder.likeButtonTxt.setText(R.string.likes);
				 }

				// Opens the comment screen with the keyboard hidden, passing member, share and the
				// category name given to setData.
				holder.buttonComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("----");
						Intent intent = new Intent(mContext, HomeTempActivity.class);
						intent.putExtra("show_keyboard", false);
						intent.putExtra("member_id", member_id);
						intent.putExtra("share_id", photo_id);
						intent.putExtra("cate_name", mCateName);
						intent.putExtra("inId", R.id.row_feed_comment);
						mContext.startActivity(intent);

					}
				});
				// A new DoubleTapGestureListener is attached on every bind; it finds the row
				// through the position stored in the media group tag.
				holder.mediaGroup.setOnTouchListener(new DoubleTapGestureListener(holder.mediaGroup));
				holder.mediaGroup.setTag(position);

				// The heart view carries the holder so the double-tap handler can reach this row's
				// like button.
				holder.doubletapHeart.setTag(holder);
				holder.doubletapHeart.setVisibility(View.INVISIBLE);

				// The place in likes_share wins over the one in the row, because it is checked
				// second.
				Map<String, Object> mark_place = null;

				if (map.containsKey("mark_place") && map.get("mark_place") != null) {
					mark_place = (Map<String, Object>) map.get("mark_place");
				}

				if (likes_share != null && likes_share.get("mark_place") != null) {
					mark_place = (Map<String, Object>) likes_share.get("mark_place");
				}
				if (mark_place != null) {
					holder.checkinLayout.setVisibility(View.VISIBLE);
					holder.location.setText((String) mark_place.get("name"));
					// The check-in view carries the place map as its tag; onClick's check-in
					// branch reads id, name, area_id and area_name from it.
					holder.checkinLayout.setOnClickListener(this);
					holder.checkinLayout.setTag(mark_place);
				} else {
					holder.checkinLayout.setVisibility(View.GONE);
				}

				// The event line starts hidden and is shown only by the branches below, so
				// recycled rows do not keep an old event.
				holder.activeLayout.setVisibility(View.GONE);

				if (map.containsKey("activity")) {

					StringBuilder mb = new StringBuilder();
					Map<String, Object> activityInfo = (Map<String, Object>) map.get("activity");
					// is_long and activity_type must be Integer; for type 2 the mark place and
					// activity place are put before the title, e.g. place "Park" and title "Run"
					// give "ParkRun".
					if ((Integer) activityInfo.get("is_long") == 0) {
						holder.activeLayout.setVisibility(View.VISIBLE);
						if ((Integer) activityInfo.get("activity_type") == 2) {
							String mp = (String) activityInfo.get("mark_place");
							String ap = (String) activityInfo.get("activity_place");
							if (mp != null && mp.length() > 0)
								mb.append(mp);
							if (ap != null && ap.length() > 0)
								mb.append(ap);
						}

						mb.append((String) activityInfo.get("activity_title"));
						Log.i(TAG, "localMap6:" + activityInfo);
						holder.activeInfo.setText(mb.toString());
						holder.activeInfo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TTUtils.startEventDetailFragment(mContext, (String) map.get("activity_id"));
							}
						});
					} else {
						// In this branch the layout is shown only after every step succeeds, so a
						// failure leaves the event line hidden.
						try {
						if ((Integer) activityInfo.get("activity_type") == 2) {
							String mp = (String) activityInfo.get("mark_place");
							String ap = (String) activityInfo.get("activity_place");
							if (mp != null && mp.length() > 0)
								mb.append(mp);
							if (ap != null && ap.length() > 0)
								mb.append(ap);
						}
						mb.append((String) activityInfo.get("activity_title"));
						Log.i(TAG, "localMap6:" + activityInfo);
						holder.activeInfo.setText(mb.toString());
						holder.activeInfo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TTUtils.startEventDetailFragment(mContext, (String) map.get("activity_id"));
							}
						});
						holder.activeLayout.setVisibility(View.VISIBLE);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}

				}

				// An event inside likes_share is shown only when is_long is 0; its click uses
				// likes_share's activity_id, captured before the listener is made.
				if (likes_share != null && likes_share.containsKey("activity")) {

					StringBuilder mb = new StringBuilder();
					Map<String, Object> activityInfo = (Map<String, Object>) likes_share.get("activity");
					if ((Integer) activityInfo.get("is_long") == 0) {
						holder.activeLayout.setVisibility(View.VISIBLE);
						if ((Integer) activityInfo.get("activity_type") == 2) {
							String mp = (String) activityInfo.get("mark_place");
							String ap = (String) activityInfo.get("activity_place");
							if (mp != null && mp.length() > 0)
								mb.append(mp);
							if (ap != null && ap.length() > 0)
								mb.append(ap);
						}

						mb.append((String) activityInfo.get("activity_title"));
						Log.i(TAG, "localMap6:" + activityInfo);
						holder.activeInfo.setText(mb.toString());
						final String aId = (String) likes_share.get("activity_id");
						holder.activeInfo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TTUtils.startEventDetailFragment(mContext, aId);
							}
						});
					}
					
				}
				// The "come across" block needs a non-empty nearby_shares list and the
				// mIsShowComeAcross flag.
				boolean isComeAcross = false;
				boolean nearbyShareListIsEmpty = map.get("nearby_shares") == null;
				if (!nearbyShareListIsEmpty) {
					try {
						isComeAcross = ((List) map.get("nearby_shares")).size() > 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (mIsShowComeAcross && isComeAcross && !nearbyShareListIsEmpty) {
					holder.comeAcrossContainer.setVisibility(View.VISIBLE);
					SpannableStringBuilder sb = new SpannableStringBuilder();
					try {
						List<Map<String, Object>> nearbyShares = (List<Map<String, Object>>) map.get("nearby_shares");
						for (Map<String, Object> nearbyShare : nearbyShares) {
							// Each entry's msg must already contain "@" plus member_name, the
							// landmark marker and the url text, because spans are placed by
							// searching the built text.
							String msg = (String) nearbyShare.get("msg");
							String memberName = '@' + (String) nearbyShare.get("member_name");
							final String nearbyMemberId = (String) nearbyShare.get("member_id");
							sb.append(msg);
							// indexOf searches the whole builder from the start, so the name span
							// lands on the first matching name; a missing name gives -1 and
							// setSpan throws, which the catch turns into an unset text.
							int nameTextStart = sb.toString().indexOf(memberName);
							int nameTextEnd = nameTextStart + memberName.length();
							sb.setSpan(new ClickableNameSpan() {
								@Override
								public void onClick(View v) {
									Log.d("xiang", "on span click");
									Intent intent = new Intent(mContext, EventActivity.class);
									intent.putExtra("member_id", nearbyMemberId);
									intent.putExtra("member_name", (String) nearbyShare.get("member_name"));
									intent.putExtra("tag", "headLin");
									mContext.startActivity(intent);
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(mContext.getResources().getColor(R.color.link_color));
									ds.setFakeBoldText(false);
								}
							}, nameTextStart, nameTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							String landMarkText = "#这里#";
							// lastIndexOf finds the marker in the entry just appended, since later
							// entries have not been added yet.
							int landMarkTextStart = sb.toString().lastIndexOf(landMarkText);
							int landMarkTextEnd = landMarkTextStart + landMarkText.length();
							sb.setSpan(new ClickableNameSpan() {
								@Override
								public void onClick(View v) {
									Log.d("xiang", "on span click");
									// mContainer is the view most recently inflated by createView,
									// so the click goes to the check-in view of that inflated row.
									if (mContainer != null) {
										mContainer.findViewById(R.id.row_feed_checkin_landmark).performClick();
									}
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(mContext.getResources().getColor(R.color.link_color));
									ds.setFakeBoldText(false);
								}
							}, landMarkTextStart, landMarkTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							String clickableStrinUrn = (String) nearbyShare.get("url");
							// A null url makes length() throw, which ends the whole block through
							// the catch below.
							int clickableStrinUrnStart = sb.toString().lastIndexOf(clickableStrinUrn);
							int clickableStrinUrnEnd = clickableStrinUrnStart + clickableStrinUrn.length();
							sb.setSpan(new ClickableNameSpan() {
								@Override
								public void onClick(View v) {
									Log.d("xiang", "on span click");
									Toast.makeText(mContext, "99999999", Toast.LENGTH_LONG).show();
									System.out.println("这TM又是什么鬼?");
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(mContext.getResources().getColor(R.color.link_color));
									ds.setFakeBoldText(false);
								}
							}, clickableStrinUrnStart, clickableStrinUrnEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							// Entries are separated by newlines; setText runs only after every
							// entry has been processed.
							sb.append("\n");
						}
						holder.comeAcrossText.setText(sb);
						holder.comeAcrossText.setMovementMethod(LinkMovementMethod.getInstance());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The reason line is made visible in SINGLE_LIST mode; nothing here hides it in
				// other modes.
				if (mViewMode == ViewMode.SINGLE_LIST) {
					holder.listReason.setVisibility(View.VISIBLE);
				}

			}
			break;
		}

		// Ranking rows share most of the feed binding but open EventActivity for the member and
		// add a follow button.
		case ITEM_TYPE_RANKINGLIST: {
			final FeedHolder holder = (FeedHolder) view.getTag();

			final Map<String, Object> map = mData.get(position - getChildCount());
			final Map<String, Object> likes_share = (Map<String, Object>) map.get("likes_share");
			Map<String, Object> member = (Map<String, Object>) map.get("member");

			if (likes_share != null && member == null && likes_share.containsKey("member")) {
				member = (Map<String, Object>) likes_share.get("member");
			}

			if (member != null) {
				String id = null;
				if (map.get("id") != null)
					id = (String) map.get("id");
				else
					id = (String) likes_share.get("id");
				final String photo_id = id;
				final String member_id = (String) member.get("id");
				final String login_name = (String) member.get("login_name");

				holder.profileName.setText(login_name);
				holder.profileName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext, EventActivity.class);
						intent.putExtra("member_id", member_id);
						intent.putExtra("member_name", login_name);
						intent.putExtra("tag", "headLin");
						mContext.startActivity(intent);
					}
				});

				int sharescount = 0;
				if (member.get("shares_count") != null) {
					sharescount = (Integer) member.get("shares_count");
				}
				int fanscount = 0;
				if (member.get("fans_count") != null) {
					fanscount = (Integer) member.get("fans_count");
				}
				String scount = (sharescount == 0) ? "0" : sharescount + "";
				String fcount = (fanscount == 0) ? "0" : fanscount + "";
				holder.photoCount.setText(scount + " ");
				holder.fansCount.setText(fcount);
				holder.profileImageView.setUrl((String) member.get("avatar"));
				holder.profileImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext, EventActivity.class);
						intent.putExtra("member_id", member_id);
						intent.putExtra("member_name", login_name);
						intent.putExtra("tag", "headLin");
						mContext.startActivity(intent);
					}
				});
				String au = (String) map.get("image_url");
				if (au == null)
					au = (String) likes_share.get("image_url");
				final String image_url = au;
				if (!TextUtils.isEmpty(image_url)) {
					ImageLoader.getInstance().displayImage(image_url, holder.imageView, TTApplication.options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Only a non-null bitmap starts the fade-in.
							if (loadedImage != null) {
								ImageView imageView = (ImageView) view;
								boolean firstDisplay = !displayedImages.contains(imageUri);
								if (firstDisplay) {
									FadeInBitmapDisplayer.animate(imageView, 500);
									displayedImages.add(imageUri);
								}
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
					// Tapping the image opens the gallery with a one-item list holding just this
					// share.
					holder.imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, FeedGalleryHostActivity.class);
							intent.putExtra("EXTRA_FEED", photo_id);
							intent.putExtra("EXTRA_FEED_LIST", new String[] { photo_id });
							mContext.startActivity(intent);
						}
					});

				}

				int count = 0;

				if (map.get("like_count") != null) {
					count = (Integer) map.get("like_count");
				} else if (likes_share != null && likes_share.get("like_count") != null) {
					count = (Integer) likes_share.get("like_count");
				}

				if (count != 0) {
					holder.likesGroup.setVisibility(View.VISIBLE);

					if (count <= 3 && mMe.isMe(member_id)) {
						List<Map<String, Object>> likes = (List<Map<String, Object>>) map.get("nearest_like_members");
						if (likes != null) {
							holder.likeText.setText(generateLikeGroupText(likes));
							holder.likeText.setMovementMethod(mLinkMovementMethod);
							holder.likeText.setOnClickListener(null);
							holder.likeText.setTextColor(mContext.getResources().getColor(R.color.homepage_black_text_color));
						}
					} else {
						// Here the count link shows the bare number, unlike the feed row's
						// formatted string.
						holder.likeText.setText(String.valueOf(count));
						holder.likeText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								Intent intent = new Intent(mContext, HomeTempActivity.class);
								intent.putExtra("share_id", photo_id);
								intent.putExtra("inId", R.id.row_feed_photo_textview_likes);
								mContext.startActivity(intent);
							}
						});
					}
				} else {
					holder.likesGroup.setVisibility(View.GONE);
				}

				holder.mediaGroup.setOnTouchListener(new DoubleTapGestureListener(holder.mediaGroup));
				holder.mediaGroup.setTag(position);
				holder.doubletapHeart.setTag(holder);

				// relationship must be present, since unboxing null throws. Values 0 and 3 show
				// FOLLOW, 2 shows FOLLOWING, 1 shows BOTH_FOLLOW, and any other value leaves the
				// state of the recycled button.
				int relationship = (Integer) member.get("relationship");
				holder.followButton.bindMemberId(member_id);
				switch (relationship) {
				case 0:
					holder.followButton.setState(FollowButton.FollowState.FOLLOW);
					break;
				case 3:
					holder.followButton.setState(FollowButton.FollowState.FOLLOW);
					break;
				case 2:
					holder.followButton.setState(FollowButton.FollowState.FOLLOWING);
					break;
				case 1:
					holder.followButton.setState(FollowButton.FollowState.BOTH_FOLLOW);
				}
			}
			break;
		}

		// Each grid row shows up to three shares; slot j of the row at this position maps to data
		// index i.
		case ITEM_TYPE_GRID_ROW: {
			GridHolder h = (GridHolder) view.getTag();

			for (int j = 0; j < 3; j++) {
				int i;
				// LANDMARK_GRID skips the close row at position 0, so position 1 shows items 0 to
				// 2.
				if (mViewMode == ViewMode.LANDMARK_GRID) {
					i = j + 3 * (position - 1 - getChildCount());
				} else {
					if (mViewMode == ViewMode.RANKINGLIST_GRID) {
						// Java evaluates 3 * position / 2 left to right before adding j, so
						// position 3 gives 4 and the row shows items 4 to 6.
						i = j + 3 * (position) / 2;
					} else {

						// Other grids take three items per row after the header rows, e.g. GRID
						// position 2 shows items 6, 7 and 8, and ZONE_GRID position 1 shows items
						// 0 to 2.
						i = j + 3 * (position - getChildCount());
					}
				}
				int size = mData.size();
				// Slots past the end of the data are hidden, which happens only on the last row
				// when the item count is not a multiple of three.
				if (i < size) {
					final Map<String, Object> map = mData.get(i);

					String image_url = (String) map.get("image_url");
					if (!TextUtils.isEmpty(image_url)) {
						// The size suffix is appended to the URL before loading; an empty URL
						// leaves the cell's previous image.
						image_url += "!150x150";
						h.imageViews[j].setUrl(image_url);
					}

					// The cell carries the share id; onClick's grid_item_view branch reads it as
					// the gallery start.
					h.imageBorderViews[j].setOnClickListener(this);

					String share_id = (String) map.get("id");
					h.imageBorderViews[j].setTag(share_id);
					h.imageViews[j].setVisibility(View.VISIBLE);
					h.imageBorderViews[j].setVisibility(View.VISIBLE);

				} else {
					h.imageViews[j].setVisibility(View.GONE);
					h.imageBorderViews[j].setVisibility(View.INVISIBLE);
				}
			}
			break;
		}

		case ITEM_TYPE_LOAD_MORE_ROW:
			final LoadMoreButton button = (LoadMoreButton) view.findViewById(R.id.row_load_more_button);
			// The host fragment must implement LoadMoreButton.LoadMoreInterface, or this cast
			// throws.
			button.bind((LoadMoreButton.LoadMoreInterface) mFragment);
			break;

		case ITEM_TYPE_RADOM_REFRESH_ROW:
			final View radomRefreshView = view.findViewById(R.id.zone_refresh);
			// Shows child 0 of the refresh button; onClick on zone_refresh switches to child 1
			// before asking the fragment to refresh.
			radomRefreshView.setOnClickListener(this);
			ImageView imageView = (ImageView) view.findViewById(R.id.action_bar_button_real_refresh);
			imageView.setImageResource(R.drawable.refresh);
			final RefreshButton refrushButton = (RefreshButton) view.findViewById(R.id.action_bar_button_refresh);
			refrushButton.setDisplayedChild(0);
			break;

		case ITEM_TYPE_LANDMARK_CLOSE_ROW: {
			StringBuilder builder = new StringBuilder();
			// The title is the landmark name followed by the open_time string, and the second line
			// shows the landmark's readable open-time range.
			builder.append(mLandMark.getName());
			builder.append(context.getResources().getString(R.string.open_time));
			((TextView) view.findViewById(R.id.row_landmark_time_title)).setText(builder.toString());
			((TextView) view.findViewById(R.id.row_landmark_time)).setText(mLandMark.getHumanReadableOpenTimeRange());
		}
		}
	}

	/**
	 * Called by a FollowButton after its state changes; it updates every row whose member id
	 * matches, so one member appearing in several rows stays consistent.
	 */
	@Override
	public void onStateChanged(String memberid, FollowButton.FollowState state) {
		Log.d("follow", "state changed:" + memberid + ":" + state);
		for (int i = 0; i < mData.size(); i++) {
			Map<String, Object> map = mData.get(i);
			Log.d("follow", "got map:" + map);
			Map<String, Object> member = (Map<String, Object>) map.get("member");
			// A row without a member must have likes_share holding one, otherwise this throws
			// NullPointerException.
			if (member == null) {
				member = (Map<String, Object>) ((Map<String, Object>) map.get("likes_share")).get("member");
			}
			Log.d("follow", "got member:" + member);
			Log.d("follow", "got id:" + member.get("id"));
			if (member.get("id").equals(memberid)) {
				Log.d("follow", "got member:" + member);
				int relationship;
				// The reverse of the mapping in bindView: FOLLOW maps to 0, BOTH_FOLLOW to 1,
				// FOLLOWING to 2, and any other state to 0.
				if (state == FollowButton.FollowState.FOLLOW) {
					relationship = 0;
				} else if (state == FollowButton.FollowState.BOTH_FOLLOW) {
					relationship = 1;
				} else if (state == FollowButton.FollowState.FOLLOWING) {
					relationship = 2;
				} else {
					relationship = 0;
				}
				// Rows without a relationship field are never updated, and an unchanged value
				// avoids a needless rebind.
				if (member.get("relationship") != null) {
					int last_relation = (Integer) member.get("relationship");
					if (last_relation != relationship) {
						Log.d("follow", "ok set relation");
						member.put("relationship", relationship);
						map.put("member", member);
						mData.set(i, map);
						notifyDataSetChanged();
					}
				}
			}
		}
	}

	public String getCateName() {
		return mCateName;
	}

	/**
	 * Number of header rows before the data: one refresh row in ZONE_GRID, none in other modes.
	 */
	public int getChildCount() {
		return mViewMode == ViewMode.ZONE_GRID ? 1 : 0;
	}

	/**
	 * Feed-like modes show one row per item; grids round up to whole rows of three, e.g. 7 items
	 * give (7 + 2) / 3 = 3 rows, plus any header rows.
	 */
	@Override
	public int getCount() {

		int data = 0;
		if (mViewMode == ViewMode.FEED || mViewMode == ViewMode.FEED_HOME || mViewMode == ViewMode.NEARBY_FEED || mViewMode == ViewMode.LANDMARK_FEED
				|| mViewMode == ViewMode.RANKINGLIST) {
			data = mData == null ? getChildCount() : mData.size() + getChildCount();
		} else if (mViewMode == ViewMode.GRID) {
			data = mData == null ? getChildCount() : (mData.size() + 2) / 3 + getChildCount();
		} else if (mViewMode == ViewMode.ZONE_GRID) {
			data = mData == null ? getChildCount() : getChildCount() + (mData.size() + 2) / 3;
		} else if (mViewMode == ViewMode.LANDMARK_GRID) {
			// LANDMARK_GRID always adds the close row, so an empty or null list still shows one
			// row.
			data = mData == null ? (getChildCount() + 1) : (getChildCount() + 1 + (mData.size() + 2) / 3);
		} else if (mViewMode == ViewMode.RANKINGLIST_GRID && mData != null) {
			// RANKINGLIST_GRID gives two rows per three items, e.g. 9 items give 6 rows; with null
			// data it falls to the last branch and shows none.
			data = mData.size() * 2 / 3;
		} else {
			data = mData == null ? 0 : mData.size();
		}
		return data;
	}

	public List<Map<String, Object>> getData() {
		return mData;
	}

	/**
	 * The position itself is the item; callers read data through getData.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The checks run in order, so a mode matched by an earlier branch never reaches a later one.
	 */
	@Override
	public int getItemViewType(int index) {
		int type = ITEM_TYPE_GRID_ROW;
		if (mViewMode == ViewMode.SINGLE_NORMAL || mViewMode == ViewMode.SINGLE_LIST || mViewMode == ViewMode.SINGLE_COMMENT) {
			type = ITEM_TYPE_FEED_ROW;
		} else if (mViewMode == ViewMode.ZONE_GRID) {
			if (index == 0) {
				type = ITEM_TYPE_RADOM_REFRESH_ROW;
			}
		} else if (mViewMode == ViewMode.LANDMARK_GRID) {
			// getChildCount is 0 in LANDMARK_GRID, so the close row is at position 0 and every
			// later position is a grid row.
			if (index == getChildCount()) {
				type = ITEM_TYPE_LANDMARK_CLOSE_ROW;
			}
		} else if (mViewMode == ViewMode.GRID) {
			type = ITEM_TYPE_GRID_ROW;
		} else if (mViewMode == ViewMode.RANKINGLIST_GRID) {
			// RANKINGLIST_GRID alternates a ranking-time header at even positions with a grid row
			// at odd positions.
			if (index % 2 == 0) {
				type = ITEM_TYPE_RANKINGLIST_ROW;
			} else {
				type = ITEM_TYPE_GRID_ROW;
			}
		} else if (mViewMode == ViewMode.ZONE_RANK) {
			type = ITEM_TYPE_ZONE_RANKINGLIST;
		} else if (mViewMode == ViewMode.FEED || mViewMode == ViewMode.FEED_HOME || mViewMode == ViewMode.NEARBY_FEED || mViewMode == ViewMode.LANDMARK_FEED) {
			type = ITEM_TYPE_FEED_ROW;
		} else if (mViewMode == ViewMode.LANDMARK_GRID) {
			if (index == 0) {
				type = ITEM_TYPE_LANDMARK_CLOSE_ROW;
			}
		} else if (mViewMode == ViewMode.RANKINGLIST) {
			return ITEM_TYPE_RANKINGLIST;
		} else {
			type = ITEM_TYPE_FEED_ROW;
		}
		return type;
	}

	/**
	 * Feed modes read ahead by one row, the ranking list by five, and every other mode by three.
	 */
	public int getReadAheadCount() {
		return (mViewMode == ViewMode.FEED || mViewMode == ViewMode.FEED_HOME || mViewMode == ViewMode.NEARBY_FEED || mViewMode == ViewMode.LANDMARK_FEED) ? READ_AHEAD_COUNT_FEED
				: mViewMode == ViewMode.RANKINGLIST ? 5 : READ_AHEAD_COUNT;
	}

	/**
	 * A null convertView gets a fresh layout; a recycled view keeps its tag, and bindView reads
	 * the holder from that tag itself.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		FeedHolder holder = null;
		if (convertView == null) {
			holder = new FeedHolder();
			convertView = createView(mContext, position, parent, holder);
		} else {
			if (convertView.getTag() instanceof FeedHolder) {
				holder = (FeedHolder) convertView.getTag();
			}
		}

		bindView(mContext, convertView, position);

		return convertView;
	}

	/**
	 * Nine codes are in use (0 to 8), so nine pools are enough; ZONE_GRID reports one more.
	 */
	@Override
	public int getViewTypeCount() {
		return getChildCount() > 0 ? 10 : 9;
	}

	/**
	 * Inflates the layout for the row type and stores the matching holder in the view tag;
	 * bindView depends on that tag type.
	 */
	protected View createView(Context context, int position, ViewGroup parent, FeedHolder holder) {
		View view = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		final int type = getItemViewType(position);
		switch (type) {
		case ITEM_TYPE_FEED_ROW: { // 创建row_feed_photo.xml中的组件
			view = inflater.inflate(R.layout.row_feed_photo, null);
			// Remembers the last inflated feed row; the landmark marker span in the come-across
			// text clicks through this view.
			mContainer = view;
			holder.comeAcrossContainer = view.findViewById(R.id.come_across_container);
			holder.comeAcrossText = (TextView) view.findViewById(R.id.come_across_text);

			holder.profileImageView = (IgImageView) view.findViewById(R.id.row_feed_photo_profile_imageview);
			holder.profileName = (TextView) view.findViewById(R.id.row_feed_photo_profile_name);
			holder.photoCount = (TextView) view.findViewById(R.id.row_feed_photo_filter);
			holder.fansCount = (TextView) view.findViewById(R.id.row_feed_photo_filter2);
			holder.timeAgo = (TextView) view.findViewById(R.id.row_feed_photo_profile_timeago);
			holder.followButton = (FollowButton) view.findViewById(R.id.row_feed_photo_profile_follow_button);
			holder.location = (TextView) view.findViewById(R.id.row_feed_photo_location);
			holder.locationGlyph = (ImageView) view.findViewById(R.id.row_feed_photo_location_glyph);
			holder.listReason = (TextView) view.findViewById(R.id.list_reason);
			holder.checkinLayout = view.findViewById(R.id.row_feed_checkin_landmark);

			holder.activeLayout = view.findViewById(R.id.row_feed_event);
			holder.activeInfo = (TextView) view.findViewById(R.id.row_feed_photo_event_info);

			holder.content = (TextView) view.findViewById(R.id.row_feed_photo_text);

			holder.textViewComments = (TextView) view.findViewById(R.id.row_feed_photo_textview_comments);

			// Exactly three comment views, matching the three-iteration loop in bindView.
			holder.comments = new TextView[3];
			holder.comments[0] = (TextView) view.findViewById(R.id.row_feed_comment_1);
			holder.comments[1] = (TextView) view.findViewById(R.id.row_feed_comment_2);
			holder.comments[2] = (TextView) view.findViewById(R.id.row_feed_comment_3);
			
			holder.firstComment = (TextView) view.findViewById(R.id.row_feed_comment_0);
			holder.commentsGroup = (ViewGroup) view.findViewById(R.id.row_feed_photo_comments_group);
			holder.likesGroup = (ViewGroup) view.findViewById(R.id.row_feed_photo_likes_group);
			holder.likeText = (TextView) view.findViewById(R.id.row_feed_photo_textview_likes);

			holder.buttonComment = view.findViewById(R.id.row_feed_comment);
			holder.buttonOptions = (Button) view.findViewById(R.id.row_feed_photo_button_options);
			holder.likeButtonLayout = view.findViewById(R.id.row_feed_like);
			holder.likeButton = view.findViewById(R.id.row_feed_photo_toggle_button_like);
			holder.likeButtonTxt = (TextView) view.findViewById(R.id.row_feed_photo_toggle_button_like_txt);
			holder.mediaGroup = (ViewGroup) view.findViewById(R.id.media_group);
			holder.imageView = (ImageView) view.findViewById(R.id.row_feed_photo_imageview);
			holder.tagIndicator = (Button) view.findViewById(R.id.row_feed_photo_tags_indicator);
			holder.doubletapHeart = view.findViewById(R.id.doubletap_heart);
			// Follow changes on this row come back to onStateChanged, which updates the data and
			// rebinds.
			holder.followButton.setStateChangeLinstener(this);
			// Gives the photo a square size of screen width by screen width.
			holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(TTApplication.screenWidth, TTApplication.screenWidth));
			view.setTag(holder);
			break;
		}

		case ITEM_TYPE_RANKINGLIST: {
			view = inflater.inflate(R.layout.row_feed_photo_ranklist_item, null);
			mContainer = view;
			holder.profileImageView = (IgImageView) view.findViewById(R.id.row_feed_photo_profile_imageview);
			holder.profileName = (TextView) view.findViewById(R.id.row_feed_photo_profile_name);
			holder.photoCount = (TextView) view.findViewById(R.id.row_feed_photo_filter);
			holder.fansCount = (TextView) view.findViewById(R.id.row_feed_photo_filter2);
			holder.followButton = (FollowButton) view.findViewById(R.id.row_feed_photo_profile_follow_button);
			holder.followButton.setStateChangeLinstener(this);

			holder.likesGroup = (ViewGroup) view.findViewById(R.id.row_feed_photo_likes_group);
			holder.likeText = (TextView) view.findViewById(R.id.row_feed_photo_textview_likes);

			holder.mediaGroup = (ViewGroup) view.findViewById(R.id.media_group);
			holder.constrainedProgressImageView = (ConstrainedProgressImageView) view.findViewById(R.id.row_feed_photo_imageview);
			// In the ranking layout holder.imageView is looked up by the doubletap_heart id, so
			// bindView's image load and click listener target that view.
			holder.imageView = (ImageView) view.findViewById(R.id.doubletap_heart);

			holder.tagIndicator = (Button) view.findViewById(R.id.row_feed_photo_tags_indicator);
			holder.doubletapHeart = view.findViewById(R.id.doubletap_heart);
			holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(TTApplication.screenWidth, TTApplication.screenWidth));

			view.setTag(holder);
			break;
		}

		case ITEM_TYPE_RANKINGLIST_ROW: {
			View rankingListView = inflater.inflate(R.layout.row_rankinglist_time, null);
			rankingListView.setTag(holder);
			view = rankingListView;
			break;
		}

		case ITEM_TYPE_GRID_ROW: {
			view = inflater.inflate(R.layout.row_gridview_container, null);
			GridHolder gridH = new GridHolder(3);

			for (int j = 0; j < 3; j++) {
				// Each pass attaches one framed cell to the container, so child j is the cell just
				// inflated.
				inflater.inflate(R.layout.grid_item_with_frame, (ViewGroup) view, true);

				gridH.imageBorderViews[j] = (IgImageButton) ((ViewGroup) view).getChildAt(j);
				gridH.imageViews[j] = gridH.imageBorderViews[j].getImageView();
			}
			view.setTag(gridH);
			break;
		}

		case ITEM_TYPE_LOAD_MORE_ROW: {
			View loadMoreView = inflater.inflate(R.layout.row_load_more, null);
			loadMoreView.setTag(holder);
			view = loadMoreView;
			break;
		}

		case ITEM_TYPE_RADOM_REFRESH_ROW: {
			View loadMoreView = inflater.inflate(R.layout.row_radom_refresh, null);
			// The fragment receives the refresh button so it can switch it back after a refresh.
			if (mFragment instanceof RadomRefreshInterface) {
				((RadomRefreshInterface) mFragment).setRefreshButton((RefreshButton) loadMoreView.findViewById(R.id.action_bar_button_refresh));
				loadMoreView.setTag(holder);
				view = loadMoreView;
			} else {
				// without a refresh host the ranking time row is used instead
				View rankingListView = inflater.inflate(R.layout.row_rankinglist_time, null);
				rankingListView.setTag(holder);
				view = rankingListView;
			}
			break;
		}

		case ITEM_TYPE_LANDMARK_CLOSE_ROW: {
			view = inflater.inflate(R.layout.row_landmark_close, null);
			view.setTag(holder);
			break;
		}
		}
		return view;
	}

	/**
	 * Implemented by fragments that host a refresh row: onRefresh starts the reload and
	 * setRefreshButton hands over the button shown in the row.
	 */
	public static interface RadomRefreshInterface {
		void onRefresh();

		void setRefreshButton(RefreshButton button);
	}

	/**
	 * Checks the row type at getCount() + position, not at position itself.
	 */
	protected boolean isValidItemTypeForStickyHeader(int position) {
		return getItemViewType(getCount() + position) != ITEM_TYPE_FEED_ROW;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.setChecked(isChecked);
	}

	/**
	 * Dispatches on view id. Any view without one of the listed ids is taken to be an options
	 * button whose tag is an Integer row position.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.row_feed_checkin_landmark: {
			final Map<String, Object> markPlace = (Map<String, Object>) view.getTag();
			// A tap on the landmark already shown refreshes a LandmarkFragment in place; any other
			// place opens the landmark screen with a bundle built from the place map.
			if (mLandMark != null && ((String) markPlace.get("id")).equals(mLandMark.getEntityId())) {
				if (mFragment instanceof LandmarkFragment) {
					((LandmarkFragment) mFragment).onRefresh();
				}
			} else {
				Intent intent = new Intent(mContext, HomeTempActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("landmark_id", (String) markPlace.get("id"));
				bundle.putString("landmark_name", (String) markPlace.get("name"));
				bundle.putString("area_id", (String) markPlace.get("area_id"));
				bundle.putString("area_name", (String) markPlace.get("area_name"));
				bundle.putBoolean("landmark_outter", true);
				intent.putExtra("locationBundle", bundle);
				intent.putExtra("inId", R.id.row_feed_checkin_landmark);
				mContext.startActivity(intent);
			}
			break;
		}
		case R.id.zone_refresh: {
			final RefreshButton rb = ((RefreshButton) view.findViewById(R.id.action_bar_button_refresh));
			rb.setDisplayedChild(1);
			if (mFragment instanceof RadomRefreshInterface) {
				((RadomRefreshInterface) mFragment).onRefresh();
			}
			break;
		}
		// Opens the gallery at the tapped share, passing the ids of every loaded item in data
		// order so the user can page through them.
		case R.id.grid_item_view: {
			String share_id = (String) view.getTag();
			String[] feedlist = new String[mData.size()];
			for (int i = 0; i < mData.size(); i++) {
				String id = (String) mData.get(i).get("id");
				feedlist[i] = id;
			}
			Intent intent = new Intent(mContext, FeedGalleryHostActivity.class);
			intent.putExtra("EXTRA_FEED", share_id);
			intent.putExtra("EXTRA_FEED_LIST", feedlist);
			mContext.startActivity(intent);
			break;
		}

		default: {
			int position = (Integer) view.getTag();
			Map<String, Object> mm = mData.get(position - getChildCount());
			// A wrapped share is unwrapped so the dialog works on the inner map that holds id,
			// member_id and is_favored.
			if (mm.containsKey("likes_share")) {
				mm = (Map<String, Object>) mm.get("likes_share");
			}
			final String id = (String) mm.get("id");
			final String memberId = (String) mm.get("member_id");
			boolean isfavorite = false;
			if (mm.containsKey("is_favored")) {
				isfavorite = (Boolean) mm.get("is_favored");
			}
			// The owner check picks the dialog: others' shares get favorite and report, the
			// viewer's own get delete.
			if (!mMe.isMe((String) mm.get("member_id"))) {
				showOthersPhotoDialog(mm);
			} else {
				showMyPhotoDialog(mm);
			}

		}
		}
	}

	/**
	 * Records direction and checks load-more on every scroll event.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		recordScrollDirection(firstVisibleItem);
		performLoadMoreCheck(firstVisibleItem, visibleItemCount, totalItemCount);
		if (mViewMode == ViewMode.FEED && mViewMode == ViewMode.FEED_HOME && mViewMode == ViewMode.RANKINGLIST) {
			if (mStickyScrollingEnabled) {
				performStickyHeader(view, firstVisibleItem);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Example: first visible 10, 5 visible, read-ahead 1 and 16 total give 10 + 5 + 1 >= 16, so
	 * loadMore runs unless the last load failed or no items remain.
	 */
	private void performLoadMoreCheck(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mFragment instanceof LoadMoreButton.LoadMoreInterface && totalItemCount > 0 && visibleItemCount > 0 && mScrollDirection == ScrollDirection.DOWN) {
			boolean shouldLoad = firstVisibleItem + visibleItemCount + getReadAheadCount() >= totalItemCount;
			if (shouldLoad && !((LoadMoreButton.LoadMoreInterface) mFragment).isFailed() && ((LoadMoreButton.LoadMoreInterface) mFragment).hasMoreItems()) {
				((LoadMoreButton.LoadMoreInterface) mFragment).loadMore();
			}
		}
	}

	/**
	 * Pins a copy of the profile header at the top of the list and pushes it up as the first row's
	 * bottom edge passes under it.
	 */
	@TargetApi(11)
	private void performStickyHeader(AbsListView view, int firstVisibleItem) {
		View stickyHeader = getStickyHeader();
		if (stickyHeader != null) {
			mCurrentItemPositionOfStickyHeader = firstVisibleItem;
			int lastPosition = firstVisibleItem + getCount();
			if (!isValidItemTypeForStickyHeader(firstVisibleItem) && view.getChildCount() > 0 && getItem(lastPosition) != null) {
				return;
			}

			final View child = view.getChildAt(0);
			if (child.findViewById(R.id.row_feed_profile_header) != null) {
				stickyHeader.setVisibility(View.VISIBLE);
				// Distance from the list top to the first child's bottom edge, e.g. top -60 and
				// height 120 give 60.
				int visible = child.getTop() + child.getHeight();
				if (visible >= stickyHeader.getHeight()) {
					stickyHeader.clearAnimation();
					stickyHeader.setY(0);
				} else {
					stickyHeader.clearAnimation();
					// With a 100-pixel header and 60 visible, f is -40, so the header is drawn 40
					// pixels higher.
					float f = 0 - stickyHeader.getHeight() + visible;
					TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
							TranslateAnimation.ABSOLUTE, f, TranslateAnimation.ABSOLUTE, f);
					// A zero-length animation with fill before and after holds the offset until
					// the next scroll replaces it.
					translate.setDuration(0);

					stickyHeader.clearAnimation();
					translate.setFillAfter(true);
					translate.setFillBefore(true);
					translate.setFillEnabled(true);
					stickyHeader.startAnimation(translate);
				}

				// The header is rebound only when the first visible position changes.
				if (mCurrentMediaOfStickyHeader != firstVisibleItem) {
					bindStickyHeader(stickyHeader, firstVisibleItem);
					mCurrentMediaOfStickyHeader = firstVisibleItem;
				}
			}
		}
	}

	/**
	 * Fills the sticky header with a fixed avatar URL and the name "user" plus the position, e.g.
	 * "user4".
	 */
	private void bindStickyHeader(View view, int position) {
		IgImageView profileImageView = (IgImageView) view.findViewById(R.id.row_feed_photo_profile_imageview);
		TextView profileName = (TextView) view.findViewById(R.id.row_feed_photo_profile_name);
		TextView timeAgo = (TextView) view.findViewById(R.id.row_feed_photo_profile_timeago);
		TextView location = (TextView) view.findViewById(R.id.row_feed_photo_location);
		ImageView glyph = (ImageView) view.findViewById(R.id.row_feed_photo_location_glyph);

		profileImageView.setUrl("http://ww2.sinaimg.cn/square/8cac27b0jw1e9eme2t1zuj20hs0og412.jpg");
		profileName.setText("user" + position);
	}

	private ScrollDirection recordScrollDirection(int firstVisibleItem) {

		if (mPreviousPosition > firstVisibleItem) {
			// scroll up
		} else {
			// scroll down
		}
		mScrollDirection = ScrollDirection.UP;
		mPreviousPosition = firstVisibleItem;
		return this.mScrollDirection;
	}

	private View getStickyHeader() {
		return findView(R.id.row_feed_photo_sticky_header_group);
	}

	/**
	 * Returns null when there is no fragment or the fragment has no view yet.
	 */
	private View findView(int id) {
		View view = null;
		if (mFragment != null) {
			if (mFragment.getView() != null) {
				view = mFragment.getView().findViewById(id);
			}
		}
		return view;
	}

	@SuppressWarnings("unused")
	private void setVisibilityOfProfileHeaderAtIndex(int index, AbsListView view, int visibility) {
		if (view.getChildCount() > index) {
			View profileHeader = view.getChildAt(index).findViewById(R.id.row_feed_profile_header);
			if (profileHeader != null)
				profileHeader.setVisibility(visibility);
		}
	}

	/**
	 * Replaces the data and the category name passed to the comment screens, then rebinds every
	 * row.
	 */
	public void setData(String cateName, List<Map<String, Object>> data) {
		mCateName = cateName;
		mData = data;
		notifyDataSetChanged();
	}

	public void setLandmark(LandMark landmark) {
		mLandMark = landmark;
	}

	/**
	 * Stores the flag and shows or hides the header at once, rebinding it when there are rows.
	 */
	public void setStickyScrollingEnabled(boolean isEnabled) {
		View stickyHeader = getStickyHeader();
		mStickyScrollingEnabled = isEnabled;
		if (stickyHeader != null) {
			if (isEnabled) {
				stickyHeader.setVisibility(View.VISIBLE);
			} else {
				stickyHeader.setVisibility(View.GONE);
			}
			if (getCount() > 0) {
				bindStickyHeader(stickyHeader, mCurrentItemPositionOfStickyHeader);
			}
		}
	}

	/**
	 * Rebinds only when the mode actually changes.
	 */
	public void setViewMode(ViewMode mode) {
		if (mode != mViewMode) {
			mViewMode = mode;
			notifyDataSetChanged();
		}
	}

	private View mContainer;

	/**
	 * Joins liker names with ", ", each name its own link, e.g. three likers give "a, b, c".
	 */
	private CharSequence generateLikeGroupText(List<Map<String, Object>> likeMembers) {
		final SpannableStringBuilder string = new SpannableStringBuilder();
		for (int i = 0; i < likeMembers.size(); i++) {
			drawLikeText(string, likeMembers.get(i));
			if (i < likeMembers.size() - 1) {
				string.append(", ");
			}
		}
		return string;
	}

	/**
	 * One movement method shared by all liker texts so their spans react to taps.
	 */
	private MovementMethod mLinkMovementMethod = new LinkMovementMethod();

	Object[] mArrayOfObject = new Object[1];

	/**
	 * The span runs from the length before appending to the length after, so it covers only this
	 * liker's name.
	 */
	private void drawLikeText(SpannableStringBuilder string, final Map<String, Object> likeMember) {
		final String loginName = (String) likeMember.get("login_name");
		int likeNameTextStart = string.length();
		string.append(loginName);
		int likeNameTextEnd = string.length();
		string.setSpan(new ClickableNameSpan() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EventActivity.class);
				intent.putExtra("member_id", (String) likeMember.get("id"));
				intent.putExtra("member_name", loginName);
				intent.putExtra("tag", "headLin");
				mContext.startActivity(intent);

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(mContext.getResources().getColor(R.color.link_color));
				ds.setFakeBoldText(false);
			}
		}, likeNameTextStart, likeNameTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * The name link covers characters 0 to name.length(); " : " and the at-content text from
	 * TTUtils follow it.
	 */
	private CharSequence generateCommentText(final String content, final String name, final String memberid) {
		SpannableStringBuilder userSpan = new SpannableStringBuilder();
		userSpan.append(name);
		int userNameStart = 0;
		int userNamEnd = userNameStart + name.length();
		userSpan.setSpan(new ClickableNameSpan() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HomeTempActivity.class);
				intent.putExtra("inId", R.id.row_feed_photo_profile_name);
				intent.putExtra("member_id", memberid);
				intent.putExtra("member_name", name);
				mContext.startActivity(intent);

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(mContext.getResources().getColor(R.color.link_color));
				ds.setFakeBoldText(false);
			}
		}, userNameStart, userNamEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		userSpan.append(" : ");
		CharSequence contentSpan = TTUtils.generateAtContentText(mContext, content);
		userSpan.append(contentSpan);
		return userSpan;
	}

	/**
	 * The whole formatted "view all" text is a single link to the comment screen, drawn in light
	 * gray.
	 */
	private CharSequence generateMoreComment(int commentCount, final String memberId, final String shareId) {
		SpannableStringBuilder moreSpan = new SpannableStringBuilder();
		moreSpan.append(mContext.getString(R.string.view_all_x_comments, commentCount));
		moreSpan.setSpan(new ClickableNameSpan() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HomeTempActivity.class);
				intent.putExtra("show_keyboard", false);
				intent.putExtra("member_id", memberId);
				intent.putExtra("share_id", shareId);
				intent.putExtra("cate_name", mCateName);
				intent.putExtra("inId", R.id.row_feed_comment);
				mContext.startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(mContext.getResources().getColor(R.color.light_gray));
				ds.setFakeBoldText(false);
			}
		}, 0, moreSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return moreSpan;
	}

	boolean hidepraise = false;

	/**
	 * Optimistic like: the map, the cache and the view change first, and the service callback
	 * restores them only if it reports an exception.
	 */
	private void doLike(final Map<String, Object> map, final View view) {
		final String id = (String) map.get("id");
		// like_count must be present, since unboxing null throws NullPointerException.
		final int likeCount = (Integer) map.get("like_count");
		List<Map<String, Object>> likeMembers = (List<Map<String, Object>>) map.get("nearest_like_members");
		// A list created here is not put into the map, so the viewer entry stays in the map only
		// when the map already had a nearest_like_members list.
		if (likeMembers == null) {
			likeMembers = new ArrayList<Map<String, Object>>();
		}
		final Map<String, Object> newMemberMap = new HashMap<String, Object>();
		newMemberMap.put("id", mMyMemberId);
		newMemberMap.put("login_name", mMyMemberName);
		likeMembers.add(newMemberMap);

		map.put("is_liked", true);
		// Example: 4 likes become 5 here, and a failed request puts back 4.
		map.put("like_count", likeCount + 1);
		// The cache update keeps other screens that read this share in step with the row.
		mDataCacheService.updateCachedData(id, map, true);
		if (view != null) {
			view.setSelected(true);
		}
		this.notifyDataSetChanged();

		mLikesService.like_share(id, new CompletionBlock() {
			public void onCompleted(Map<String, Object> result, Exception exception) {
				try {
					if (exception != null) {
						// The rollback applies to this row's map.
						map.put("is_liked", false);
						map.put("like_count", likeCount);
						List<Map<String, Object>> members = (List<Map<String, Object>>) map.get("nearest_like_members");
						if (members != null) {
							// The exact entry added above is removed, so other likers are kept.
							members.remove(newMemberMap);
						}
						mDataCacheService.updateCachedData(id, map, true);
						if (view != null) {
							view.setSelected(false);
						}
						FeedAdapter.this.notifyDataSetChanged();
						return;
					}
				} catch (Exception ex) {

				}

			}

			// Bridges the untyped callback to the typed overload above; result must be a Map or
			// null.
			@Override
			public void onCompleted(Object result, Exception exception) {
				onCompleted((Map<String, Object>) result, exception);
			}
		});
	}

	/**
	 * Optimistic unlike: removes the viewer from the liker list, lowers the count and clears the
	 * selection before the request.
	 */
	private void doUnLike(final Map<String, Object> map, final View view) {
		final String id = (String) map.get("id");
		final int likeCount = (Integer) map.get("like_count");
		List<Map<String, Object>> members = (List<Map<String, Object>>) map.get("nearest_like_members");
		// nearest_like_members must be present, or size() throws NullPointerException.
		for (int i = 0; i < members.size(); i++) {
			Map<String, Object> memberMap = members.get(i);
			if (((String) memberMap.get("id")).equals(mMyMemberId)) {
				members.remove(memberMap);
			}
		}
		map.put("is_liked", false);
		map.put("like_count", likeCount - 1);
		mDataCacheService.updateCachedData(id, map, true);
		view.setSelected(false);
		this.notifyDataSetChanged();

		mLikesService.unlike_share(id, new CompletionBlock() {
			public void onCompleted(Map<String, Object> result, Exception exception) {
				// On failure the restored is_liked and like_count are written into result, a new
				// map when it is null, and that map is cached under the share id; the row map
				// keeps its lowered count.
				if (exception != null) {
					if (result == null) {
						result = new HashMap<String, Object>();
					}

					result.put("is_liked", true);
					result.put("like_count", likeCount);
					List<Object> members = (List<Object>) result.get("nearest_like_members");

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", mMyMemberId);
					map.put("login_name", mMyMemberName);

					if (members != null) {
						members.add(map);
					}
					mDataCacheService.updateCachedData(id, result, true);

					view.setSelected(true);
					FeedAdapter.this.notifyDataSetChanged();

				}
			}

			@Override
			public void onCompleted(Object result, Exception exception) {
				onCompleted((Map<String, Object>) result, exception);
			}
		});
	}

	/**
	 * The dialog puts cancel on the positive button and confirmation on the negative one;
	 * confirming calls FriendsService.black with the member id and 2 and ignores the outcome.
	 */
	private void showHidePersionDialog(final String uid) {
		new IgDialogBuilder(mContext).setMessage(R.string.are_you_sure).setPositiveButton(R.string.cancel, null)
				.setNegativeButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						mFriendsService.black(uid, 2, new CompletionBlock() {
							public void onCompleted(Map<String, Object> result, Exception exception) {
							}

							@Override
							public void onCompleted(Object result, Exception exception) {
								onCompleted((Map<String, Object>) result, exception);
							}
						});
					}
				}).create().show();
	}

	/**
	 * Share sheet for another member's share: Weibo, QQ zone, two WeChat targets, favorite toggle,
	 * report and cancel; the delete row is hidden.
	 */
	private void showOthersPhotoDialog(final Map<String, Object> map) {
		boolean isfavorite = false;
		if (map.containsKey("is_favored")) {
			isfavorite = (Boolean) map.get("is_favored");
		}
		final String id = (String) map.get("id");

		final Dialog dialog = new IgDialogBuilder(mContext, R.layout.share_dialog, R.style.ListDialog)
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.create();

		dialog.findViewById(R.id.delete).setVisibility(View.GONE);
		final ImageView shareToSinaButton = (ImageView) dialog.findViewById(R.id.share_to_sina);
		final ImageView shareToQzoneButton = (ImageView) dialog.findViewById(R.id.share_to_qzone);
		final ImageView shareToWXZoneButton = (ImageView) dialog.findViewById(R.id.share_to_wxzone);
		final ImageView shareToWXFriendsButton = (ImageView) dialog.findViewById(R.id.share_to_wx_friends);
		final Button keepButton = (Button) dialog.findViewById(R.id.keep_button);
		if (hidepraise) {
			keepButton.setVisibility(View.GONE);
		}
		// The favorite label follows is_favored when the dialog opens; the click handler reads it
		// again.
		if (isfavorite) {
			keepButton.setText(R.string.photo_unfavorite);
		} else {
			keepButton.setText(R.string.photo_favorite);
		}
		final Button reportButton = (Button) dialog.findViewById(R.id.report_button);
		final Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);

		shareToSinaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String share_id = (String) map.get("id");
				String share_member_id = (String) map.get("member_id");

				String share_title = mContext.getResources().getString(R.string.from_tiantian);

				// Title choice: default string, replaced by a non-blank share_title, then replaced
				// by original_content when the title is not that custom title. E.g. blank custom
				// and content "abc" give "abc"; custom "T" and content "abc" give "T".
				String custom_share_title = (String) map.get("share_title");
				if (!StringUtils.isBlank(custom_share_title)) {
					share_title = custom_share_title;
				}
				String original_content = (String) map.get("original_content");
				if (!StringUtils.isBlank(original_content)) {
					if (!share_title.equals(custom_share_title)) {
						share_title = original_content;
					}
				}

				// The redirect link carries member_id and share_id as query parameters.
				String url = "http://www.share-site.example/shareredirect.html?page_type=0&entrance=3&member_id=" + share_member_id + "&share_id=" + share_id;
				shareToSina(share_id, share_member_id, (String) map.get("image_url"), share_title, url);

				dialog.dismiss();
			}

		});

		shareToQzoneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String share_title = mContext.getResources().getString(R.string.from_tiantian);
				String share_id = (String) map.get("id");

				String custom_share_title = (String) map.get("share_title");
				if (!StringUtils.isBlank(custom_share_title)) {
					share_title = custom_share_title;
				}
				String original_content = (String) map.get("original_content");
				if (!StringUtils.isBlank(original_content)) {
					if (!share_title.equals(custom_share_title)) {
						share_title = original_content;
					}
				}
				shareToQZone((String) map.get("image_url"), share_title, share_id);
				dialog.dismiss();

			}
		});
		shareToWXZoneButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String share_title = mContext.getResources().getString(R.string.from_tiantian);
				String custom_share_title = (String) map.get("share_title");
				if (!StringUtils.isBlank(custom_share_title)) {
					share_title = custom_share_title;
				}

				// The sharer's own id is read again at tap time and passed along with the share's
				// owner id.
				String mmid = mMe.getStatus().getCurrentLoginMemberId();
				String original_content = (String) map.get("original_content");
				if (!StringUtils.isBlank(original_content)) {
					if (!share_title.equals(custom_share_title)) {
						share_title = original_content;
						shareToWXZone((String) map.get("id"), (String) map.get("member_id"), (String) map.get("image_url"), share_title, mmid);

					} else {
						shareToWXZone((String) map.get("id"), (String) map.get("member_id"), (String) map.get("image_url"), share_title, mmid);
					}
				} else {
					shareToWXZone((String) map.get("id"), (String) map.get("member_id"), (String) map.get("image_url"), share_title, mmid);
				}

				dialog.dismiss();
			}
		});
		shareToWXFriendsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String share_title = mContext.getResources().getString(R.string.from_tiantian);
				String custom_share_title = (String) map.get("share_title");
				if (!StringUtils.isBlank(custom_share_title)) {
					share_title = custom_share_title;
				}

				String mmid = mMe.getStatus().getCurrentLoginMemberId();
				String original_content = (String) map.get("original_content");
				if (!StringUtils.isBlank(original_content)) {
					if (!share_title.equals(custom_share_title)) {
						share_title = original_content;

						shareToWXFriends(
								(String) map.get("id"),
								(String) map.get("member_id"),
								(String) map.get("image_url"), share_title, mmid);
					} else {
						shareToWXFriends(
								(String) map.get("id"),
								(String) map.get("member_id"),
								(String) map.get("image_url"), share_title, mmid);
					}
				} else {
					shareToWXFriends(
							(String) map.get("id"),
							(String) map.get("member_id"),
							(String) map.get("image_url"), share_title, mmid);

				}

				dialog.dismiss();
			}
		});

		// Re-reads is_favored when tapped and toggles the favorite through the cache-backed
		// doFavor or doUnFavor.
		keepButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isfavorite = false;
				if (map.containsKey("is_favored")) {
					isfavorite = (Boolean) map.get("is_favored");
				}
				System.out.println("id:" + id);
				System.out.println("id:" + id);
				if (isfavorite) {
					doUnFavor(id);
				} else {
					doFavor(id);
				}
				dialog.dismiss();

			}
		});

		reportButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showReportPhotoDialog(mContext, id);
				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

	/**
	 * Lists three report reasons; choosing one sends it to InformantService and shows a
	 * confirmation without waiting for the reply.
	 */
	public void showReportPhotoDialog(final Context context, final String shareId) {

		final IgDialogBuilder builder = new IgDialogBuilder(context, R.layout.list_dialog, R.style.ListDialog)
				.setMessage(R.string.flag_photo_second_step_title);

		final CharSequence[] items = {
				context.getResources().getString(R.string.flag_photo_option_sexy),
				context.getResources().getString(R.string.flag_photooption_tort),
				context.getResources().getString(R.string.flag_photo_option_messy)
		};

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// The list position becomes the reason code, e.g. the first reason, which 0, sends
				// 1.
				if (which <= 2) {
					mInformantService.inform_share(shareId, which + 1, new CompletionBlock() {
						public void onCompleted(Map<String, Object> result, Exception exception) {

						}

						@Override
						public void onCompleted(Object result, Exception exception) {
							onCompleted((Map<String, Object>) result, exception);
						}
					});
					Dialog alert = new IgDialogBuilder(context)

					.setMessage(R.string.we_will_review_this_comment_asap)
							.setNeutralButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).create();
					alert.show();
				}
			}

		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setCancelable(true).setCanceledOnTouchOutside(true).create().show();

	}

	/**
	 * Share sheet for the viewer's own share: the same share targets plus delete, with the process
	 * section hidden.
	 */
	private void showMyPhotoDialog(final Map<String, Object> map) {
		final String id = (String) map.get("id");

		final Dialog dialog = new IgDialogBuilder(mContext, R.layout.share_dialog, R.style.ListDialog).setCancelable(true)
				.setCanceledOnTouchOutside(true).create();

		dialog.findViewById(R.id.process).setVisibility(View.GONE);

		final ImageView shareToSinaButton = (ImageView) dialog.findViewById(R.id.share_to_sina);
		final ImageView shareToQzoneButton = (ImageView) dialog.findViewById(R.id.share_to_qzone);
		final ImageView shareToWXZoneButton = (ImageView) dialog.findViewById(R.id.share_to_wxzone);
		final ImageView shareToWXFriendsButton = (ImageView) dialog.findViewById(R.id.share_to_wx_friends);
		final Button deleteButton = (Button) dialog.findViewById(R.id.delete_button);
		final Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
		final String photo_id = id;

		shareToSinaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String share_id = (String) map.get("id");
				String share_member_id = (String) map.get("member_id");

				String share_title = mContext.getResources().getString(R.string.from_tiantian);

				String custom_share_title = (String) map.get("share_title");
				if (!StringUtils.isBlank(custom_share_title)) {
					share_title = custom_share_title;
				}
				String original_content = (String) map.get("original_content");
				if (!StringUtils.isBlank(original_content)) {
					if (!share_title.equals(custom_share_title)) {
						share_title = original_content;
					}
				}

				String url = "http://www.share-site.example/shareredirect.html?page_type=0&entrance=3&member_id=" + share_member_id + "&share_id=" + share_id;
				shareToSina(share_id, share_member_id, (String) map.get("image_url"), share_title, url);

				dialog.dismiss();
			}

		});

		shareToQzoneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String share_title = mContext.getResources().getString(R.string.from_tiantian);
				String share_id = (String) map.get("id");

				String custom_share_title = (String) map.get("share_title");
				if (!StringUtils.isBlank(custom_share_title)) {
					share_title = custom_share_title;
				}
				String original_content = (String) map.get("original_content");
				if (!StringUtils.isBlank(original_content)) {
					if (!share_title.equals(custom_share_title)) {
						share_title = original_content;
						shareToQZone((String) map.get("image_url"), share_title, share_id);
					} else {
						shareToQZone((String) map.get("image_url"), share_title, share_id);
					}
				} else {
					shareToQZone((String) map.get("image_url"), share_title, share_id);

				}

				dialog.dismiss();

			}
		});
		shareToWXZoneButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String share_title = mContext.getResources().getString(R.string.from_tiantian);
				String custom_share_title = (String) map.get("share_title");
				if (!StringUtils.isBlank(custom_share_title)) {
					share_title = custom_share_title;
				}

				String mmid = mMe.getStatus().getCurrentLoginMemberId();
				String original_content = (String) map.get("original_content");
				if (!StringUtils.isBlank(original_content)) {
					if (!share_title.equals(custom_share_title)) {
						share_title = original_content;

						// This path passes original_content directly, which is the value
						// share_title was just set to.
						shareToWXZone(

						(String) map.get("id"), (String) map.get("member_id"),
								(String) map.get("image_url"), (String) map.get("original_content"), mmid);
					} else {

						shareToWXZone(

						(String) map.get("id"), (String) map.get("member_id"),
								(String) map.get("image_url"), share_title, mmid);

					}
				} else {
					shareToWXZone(

					(String) map.get("id"), (String) map.get("member_id"),
							(String) map.get("image_url"), share_title, mmid);

				}
				dialog.dismiss();
			}
		});
		shareToWXFriendsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String share_title = mContext.getResources().getString(R.string.from_tiantian);
				String custom_share_title = (String) map.get("share_title");
				if (!StringUtils.isBlank(custom_share_title)) {
					share_title = custom_share_title;
				}

				String mmid = mMe.getStatus().getCurrentLoginMemberId();
				String original_content = (String) map.get("original_content");
				if (!StringUtils.isBlank(original_content)) {
					if (!share_title.equals(custom_share_title)) {
						share_title = original_content;
						shareToWXFriends(

						(String) map.get("id"), (String) map.get("member_id"),
								(String) map.get("image_url"), (String) map.get("original_content"), mmid);
					} else {

						shareToWXFriends(

						(String) map.get("id"), (String) map.get("member_id"),
								(String) map.get("image_url"), share_title, mmid);

					}
				} else {
					shareToWXFriends(

					(String) map.get("id"), (String) map.get("member_id"),
							(String) map.get("image_url"), share_title, mmid);

				}
				dialog.dismiss();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Asks again before deleting; the positive button keeps the photo and the negative
				// one deletes.
				new IgDialogBuilder(mContext)

				.setMessage(R.string.delete_this_photo_question)

				.setPositiveButton(R.string.dont_delete, null)

				.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {

						// The row is removed at once, before the server replies; doDeletePhoto
						// only cleans up the cache and notifies other screens.
						doDeletePhoto(photo_id, map);
						removeRow(map);
						FeedAdapter.this.notifyDataSetChanged();

					}
				}).create().show();
				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Compares by identity and removes the first row that is the share or wraps it in likes_share.
	 */
	private void removeRow(Map<String, Object> share) {
		for (int i = 0; i < mData.size(); i++) {
			Map<String, Object> row = mData.get(i);
			if (row == share || row.get("likes_share") == share) {
				mData.remove(i);
				return;
			}
		}
	}

	/**
	 * On a non-null result, drops the map from the data, deletes the share from every cached
	 * category, leaves a single-photo screen and broadcasts INTENT_PHOTO_DELETED with the returned
	 * id.
	 */
	private void doDeletePhoto(final String id, final Map<String, Object> map) {
		mSharesService.delete(id, new CompletionBlock() {
			public void onCompleted(Map<String, Object> result, Exception exception) {
				Log.d("feed", "delete:" + result);
				if (result != null) {
					try {
						// remove compares with equals and does nothing when removeRow already took
						// the row out.
						mData.remove(map);
						mDataCacheService.deleteCachedDataInAllCategory(id, true);
						if (mViewMode == ViewMode.SINGLE_NORMAL) {
							mFragment.getActivity().onBackPressed();
						}
						// 广播通知照片已删除
						Intent intent = new Intent("INTENT_PHOTO_DELETED");
						intent.putExtra("id", (String) result.get("id"));
						mFragment.getActivity().sendBroadcast(intent);
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onCompleted(Object result, Exception exception) {
				onCompleted((Map<String, Object>) result, exception);
			}
		});
	}

	/**
	 * Works on the cached copy of the share, not the row map; with no cache entry or no data
	 * nothing changes and no request is sent.
	 */
	private void doFavor(final String id) {

		CachedData cachedData = mDataCacheService.getCachedDataOfEntityId(id);

		if (cachedData != null) {
			final Map<String, Object> map = cachedData.getData();
			if (map != null) {
				map.put("is_favored", true);
				mDataCacheService.updateCachedData(id, map, true);

				mFavorsService.favor_share(id, new CompletionBlock() {
					public void onCompleted(Map<String, Object> result, Exception exception) {
						// Success shows a toast; failure writes is_favored back to false in the
						// cache.
						if (exception == null) {
							TTUtils.showToast(mContext, R.string.favorite_sucess);
						} else {
							map.put("is_favored", false);
							mDataCacheService.updateCachedData(id, map, true);
						}
					}

					@Override
					public void onCompleted(Object result, Exception exception) {
						onCompleted((Map<String, Object>) result, exception);
					}
				});
			}
		}
	}

	/**
	 * Mirror of doFavor: clears is_favored in the cache, sends the request, and sets it back to
	 * true if the request fails.
	 */
	private void doUnFavor(final String id) {
		if (mDataCacheService.getCachedDataOfEntityId(id) != null) {
			final Map<String, Object> map = mDataCacheService.getCachedDataOfEntityId(id).getData();
			if (map != null) {
				map.put("is_favored", false);
				mDataCacheService.updateCachedData(id, map, true);
				mFavorsService.unfavor_share(id, new CompletionBlock() {
					public void onCompleted(Map<String, Object> result, Exception exception) {
						if (exception == null) {
							TTUtils.showToast(mContext, R.string.unfavorite_sucess);
						} else {
							map.put("is_favored", true);
							mDataCacheService.updateCachedData(id, map, true);
						}
					}

					@Override
					public void onCompleted(Object result, Exception exception) {
						onCompleted((Map<String, Object>) result, exception);
					}
				});
			}
		}
	}

	/**
	 * Holds the three framed cells of one grid row and their inner image views, filled by
	 * createView.
	 */
	private class GridHolder {
		IgImageButton[] imageBorderViews;
		IgImageView[] imageViews;

		GridHolder(int count) {
			imageBorderViews = new IgImageButton[count];
			imageViews = new IgImageView[count];
		}
	}

	/**
	 * View references for feed and ranking rows; createView fills only the fields its layout has,
	 * so the ranking layout leaves the comment and content fields null.
	 */
	public class FeedHolder {
		TextView profileName;
		TextView photoCount;
		TextView fansCount;
		IgImageView profileImageView;
		TextView timeAgo;
		FollowButton followButton;
		TextView location;
		TextView listReason;
		ImageView locationGlyph;

		View checkinLayout;

		View activeLayout;
		TextView activeInfo;

		TextView content;
		TextView[] comments;
		TextView firstComment;
		TextView textViewComments;
		ViewGroup commentsGroup;
		ViewGroup likesGroup;
		TextView likeText;
		View buttonComment;
		Button buttonOptions;
		View likeButtonLayout;// row_feed_like
		ViewGroup mediaGroup;
		View likeButton;
		TextView likeButtonTxt;
		ImageView imageView;
		ConstrainedProgressImageView constrainedProgressImageView;
		Button tagIndicator;

		View doubletapHeart;

		View comeAcrossContainer;
		TextView comeAcrossText;

	}

	/**
	 * Detects double taps on a row's photo area, plays the heart animation and likes the share
	 * when it is not liked yet; it never unlikes.
	 */
	class DoubleTapGestureListener implements View.OnTouchListener {

		/**
		 * The detector is built in the field initializer but reads mView only during a tap, after
		 * the constructor has set it.
		 */
		private GestureDetector mGestureDetector = new GestureDetector(

		new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {

				final View heart = mView.findViewById(R.id.doubletap_heart);
				heart.setVisibility(View.VISIBLE);

				// The animation is loaded once per listener and reset on later taps; the end
				// callback hides the heart again.
				if (mDoubleTapAnimation != null) {
					mDoubleTapAnimation.reset();
				} else {
					mDoubleTapAnimation = AnimationUtils.loadAnimation(mContext, R.anim.doubletap_heart);
				}

				mDoubleTapAnimation.setAnimationListener(
				new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						heart.setVisibility(View.INVISIBLE);
					}
				});
				heart.startAnimation(mDoubleTapAnimation);

				// The media group's tag holds the row position set by bindView, so a recycled row
				// always uses its current item.
				int position = (Integer) mView.getTag();
				Map<String, Object> map = mData.get(position - getChildCount());

				// The outer is_liked wins; without it the share must be in likes_share, whose
				// is_liked must be present or unboxing throws.
				if (map.get("is_liked") != null) {
					if (!(Boolean) map.get("is_liked")) {
						doLike(map, ((FeedHolder) heart.getTag()).likeButton);
					}
				} else {
					boolean isliked = (Boolean) ((Map<String, Object>) map.get("likes_share")).get("is_liked");

					if (!isliked) {
						doLike((Map<String, Object>) map.get("likes_share"), ((FeedHolder) heart.getTag()).likeButton);
					}
				}

				return super.onDoubleTap(e);
			}
		});
		private View mView;
		private Animation mDoubleTapAnimation;

		public DoubleTapGestureListener(View view) {
			// Disabling long press keeps a held press from being taken as a long press instead of
			// part of a double tap.
			mGestureDetector.setIsLongpressEnabled(false);
			mView = view;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch goes to the detector, and its result tells the view whether the event
			// was consumed.
			return mGestureDetector.onTouchEvent(event);
		}
	}

	private void startToShareWeiBo(String id) {

	}
	/** 分享到微博 */
	public void shareToSina(final String id,String member_id,final String shareUrl, final String subText, final String share_url) {
		// A saved, valid Weibo token opens the compose dialog at once; otherwise web authorization
		// runs and the user has to tap share again after it succeeds.
		final Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(mFragment.getActivity());
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
			
				ViewGroup dialogLayout = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.share_to_sina, null);
				IgImageView thumbImageView = (IgImageView)dialogLayout.findViewById(R.id.sina_image);
				// shareUrl here is the image URL the dialogs pass in, shown as a thumbnail and
				// uploaded with the post.
				thumbImageView.setUrl(shareUrl);
				final EditText infoTxt = (EditText)dialogLayout.findViewById(R.id.sina_text);
				  
				new IgDialogBuilder(mContext).setTitle(R.string.share_to_weibo)
											 .setView(dialogLayout)
											 .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
														// The token is read again when confirming, so the
														// post uses whatever token is stored at that moment.
														Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(TTApplication.getInstance().getApplicationContext());
														StatusesAPI   mStatusesAPI = new StatusesAPI(TTApplication.getInstance().getApplicationContext(), "YOUR_WEIBO_APP_KEY", mAccessToken);
														// The post text is the user's text, " >> ", the
														// chosen title and a fixed attribution suffix.
														String text = infoTxt.getText().toString()+" >> "+subText+"来自@示例账号";
														mStatusesAPI.uploadUrlText(text, shareUrl, null, null, null, mListener);
													
												}
											}).setNegativeButton(R.string.disagree_share_sina, null)
											  .create()
											  .show();
			  
		   }
		} else {
			// Authorization uses the Weibo SDK's web flow with the listed scopes; AuthListener
			// stores the resulting token.
			SsoHandler mSsoHandler = new SsoHandler(mFragment.getActivity(),new AuthInfo(
							mFragment.getActivity(), "YOUR_WEIBO_APP_KEY", "http://www.app-site.example",
							"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
			mSsoHandler.authorizeWeb(new AuthListener());
		}
	}

	/**
	 * 微博认证授权回调类。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			final Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid token is saved for later shares; an invalid one shows a failure toast only
			// when the bundle carries a non-empty code.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				
					AccessTokenKeeper.writeAccessToken(TTApplication.getInstance().getApplicationContext(), mAccessToken);
					TTUtils.showToast(TTApplication.getInstance().getApplicationContext(), "微博授权成功");
				
			} else {
				String code = values.getString("code");
				if (!TextUtils.isEmpty(code)) {
					TTUtils.showToast(TTApplication.getInstance().getApplicationContext(), "微博授权失败");
				}
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}
	/** 微博 OpenAPI 回调接口。 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// An empty response body shows no toast; an exception always shows the failure toast.
			if (!TextUtils.isEmpty(response)) {
				TTUtils.showToast(TTApplication.getInstance().getApplicationContext(), "发送微博成功");
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			TTUtils.showToast(TTApplication.getInstance().getApplicationContext(), "发送微博失败");
		}
	};
	/**
	 * mContext must be an Activity; any exception from the cast or the service is swallowed, so a
	 * failed WeChat share is silent.
	 */
	private void shareToWXZone( String photoId  ,String shareMemberId, String photoUrl, String shareTitle, String memberId) {
		try {
			WXApiService wxService = new WXApiService();
			wxService.doShareToWXZone((Activity)mContext, " ", shareTitle, photoUrl ,photoId, shareMemberId, memberId);
		} catch (Exception ex) {
		
		}
	}

	private void shareToWXFriends(String photoId  ,String shareMemberId, String photoUrl, String shareTitle, String memberId){
		try {
			WXApiService wxService = new WXApiService();
			wxService.doShareToWXFriends((Activity)mContext, " ", shareTitle, photoUrl ,photoId, shareMemberId, memberId);
		} catch (Exception ex) {
		
		}
	}
	//QQ空间分享
	private void shareToQZone(final String imgurl, final String title, final String shareId) {
		// getTencent is called with the activity before doShareToQzone, which also receives the
		// logged-in member id; unlike the WeChat helpers, exceptions here propagate.
		QQApiService mQQApiService = new QQApiService();
		mQQApiService.getTencent((Activity) mContext);
		mQQApiService.doShareToQzone((Activity) mContext, " ", title, imgurl, shareId, mMyMemberId);
	}
}
