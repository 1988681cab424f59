/*
 * Shows one photo share as a scrollable detail block: author, square main image, optional
 * thumbnail row, like summary, recent comments, caption, mark place with up to three merchant
 * icons, and distance, and turns taps into launches of other screens or follow and like requests.
 * Data enters through setPhotoInfo, which either binds the given share at once or fetches it by id
 * first; bindPhotoInfo then fills every view and stores the share in photoInfo, which all click
 * handlers, the gesture listener and the comment receiver read later. Like, double-tap and follow
 * actions update the local share before any server reply. A local broadcast carrying the same
 * share id triggers a fresh fetch and rebind. The receiver is registered while the view is
 * attached and released on detach.
 */
package com.zallarel.tiantian.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.CommentActivity;
import com.zallarel.tiantian.newui.activity.LikePhotoListActivity;
import com.zallarel.tiantian.newui.activity.MarkPlacePhotoListActivity;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.newui.activity.PlayVideoActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.activity.mine.MyZoneDetailActivity;
import com.zallarel.tiantian.newui.webviewactivity.X5WebViewActivity;
import com.rockerhieu.emojicon.EmojiconTextView;

import unnamed.PhotoShareDialog;
import com.zallarel.tiantian.utils.time.TimeUtils;
import unnamed.ScreenUtils;
import unnamed.BitmapUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.DistanceFormatter;
import unnamed.ToastUtils;
import unnamed.StringUtils;
import unnamed.TextViewSpanHelper;
import unnamed.UrlSpan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.BaseInfor;
import com.zallarel.tiantian.http.beans.Comment;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.beans.UserInfo;
import unnamed.UrlItem;
import com.zallarel.tiantian.http.task.CancleSetAttention;
import unnamed.ShareDetailRequest;
import com.zallarel.tiantian.http.task.SetAttention;
import com.zallarel.tiantian.http.task.UnLikeTask;

/**
 * Inflates its layout into itself, so it can be placed directly in a list or a scroll container;
 * it also acts as the click listener for the three merchant icon rows.
 */
public class PhotoDetailView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "PhotoDetailView";
	private ImageView avatarView;
	private TextView userNameView;
	private TextView timeView;
	private TextView cityView;
	private RelativeLayout cityLayout;
	private TextView seeCommentView;
	private TextView attentionView;
	private TextView photoCountView;
	private TextView fansCountView;
	private TextView distanceView;
	private ImageView photoImage;
	private EmojiconTextView infoView;
	private TextView zanView;
	private ViewGroup mediaGroup;
	private EmojiconTextView commentsView;
	private LinearLayout photosLayout;

	private ImageView likeToggleButton;
	/**
	 * Share currently bound, null until the first bind. Every handler reads this field at tap time
	 * rather than capturing it, so a rebind changes what later taps act on.
	 */
	private PhotoInfo photoInfo;
	/**
	 * Time of the last accepted tap on the options button; it starts at 0, so the first tap always
	 * passes the 1500 ms check.
	 */
	private long lastClickTime;

	/**
	 * Replaced with a new instance on every registerCommentReceiver call; unregister always acts
	 * on whichever instance the field holds at that moment.
	 */
	private BroadcastReceiver commentReceiver;
	private TextView activityView;

	private LinearLayout likeLayout;
	private LinearLayout commentLayout;
	private LinearLayout attentionLayout;
	private LinearLayout commentContainer;
	private ImageView optionsButton;
	private ImageView commentIcon;
	// 图标显示部分
	private LinearLayout locationGoLayout;
	private LinearLayout locationQuanLayout;
	private LinearLayout locationHuiLayout;

	private ImageView locationGoImage;
	private ImageView locationQuanImage;
	private ImageView locationHuiImage;
	private ImageView doubleTapHeart;
	/**
	 * Chooses which screen the place name opens; it is only updated when setPhotoInfo binds
	 * directly, so a share fetched by id keeps the earlier value.
	 */
	private boolean toMap = false;
	/**
	 * Used as the left title of the web page opened from a merchant icon; when unset or empty,
	 * onClick passes an empty title instead.
	 */
	private String tagStr;

	/**
	 * Both constructors run the same setup, and initView casts the context to Activity, so the
	 * view must be created with an Activity context.
	 */
	public PhotoDetailView(Context context) {
		super(context);
		initView();
	}

	public PhotoDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public String getTagStr() {
		return tagStr;
	}

	public void setTagStr(String tagStr) {
		this.tagStr = tagStr;
	}

	/**
	 * One-time wiring: finds every child view, sizes the media area, and installs the listeners
	 * that do not depend on the bound share. It ends by registering the comment receiver.
	 */
	private void initView() {

		// Passing this as the root attaches the inflated children directly under this
		// LinearLayout.
		LayoutInflater.from(getContext()).inflate(R.layout.view_photo_detail,
				this);

		cityLayout = (RelativeLayout) findViewById(R.id.tv_citylayout);

		locationGoImage = (ImageView) findViewById(R.id.location_go);
		locationGoLayout = (LinearLayout) findViewById(R.id.location_golayout);
		// The three merchant rows share one listener, this.onClick, which tells them apart by view
		// id.
		locationGoLayout.setOnClickListener(this);

		locationQuanImage = (ImageView) findViewById(R.id.location_quan);
		locationQuanLayout = (LinearLayout) findViewById(R.id.location_quanlayout);
		locationQuanLayout.setOnClickListener(this);

		locationHuiImage = (ImageView) findViewById(R.id.location_hui);
		locationHuiLayout = (LinearLayout) findViewById(R.id.location_huilayout);
		locationHuiLayout.setOnClickListener(this);

		doubleTapHeart = (ImageView) findViewById(R.id.doubletap_heart);

		avatarView = (ImageView) findViewById(R.id.iv_user_header);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		timeView = (TextView) findViewById(R.id.tv_time);
		distanceView = (TextView) findViewById(R.id.tv_distance);

		photoCountView = (TextView) findViewById(R.id.tv_photp_count);
		fansCountView = (TextView) findViewById(R.id.tv_fans_count);

		attentionView = (TextView) findViewById(R.id.tv_attention);
		attentionLayout = (LinearLayout) findViewById(R.id.tv_attentionlayout);

		photoImage = (ImageView) findViewById(R.id.row_feed_photo_imageview);
		// Width and height are both the screen width, so the photo is always a square as wide as
		// the screen; FIT_XY then stretches an image of any aspect ratio to fill that square.
		photoImage
				.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils
						.getScreenWidth((Activity) getContext()), ScreenUtils
						.getScreenWidth((Activity) getContext())));

		photoImage.setScaleType(ImageView.ScaleType.FIT_XY);

		infoView = (EmojiconTextView) findViewById(R.id.tv_info);
		zanView = (TextView) findViewById(R.id.tv_zan);
		cityView = (TextView) findViewById(R.id.tv_city);
		activityView = (TextView) findViewById(R.id.tv_activity);
		seeCommentView = (TextView) findViewById(R.id.tv_see_comment);
		commentContainer = (LinearLayout) findViewById(R.id.ll_comment);
		commentIcon = (ImageView) findViewById(R.id.iv_comment);
		commentsView = (EmojiconTextView) findViewById(R.id.tv_comments);
		likeLayout = (LinearLayout) findViewById(R.id.row_feed_like);
		likeToggleButton = (ImageView) findViewById(R.id.row_feed_photo_toggle_button_like);

		commentLayout = (LinearLayout) findViewById(R.id.row_feed_comment);
		optionsButton = (ImageView) findViewById(R.id.row_feed_photo_button_options);

		mediaGroup = (ViewGroup) findViewById(R.id.media_group);
		// All taps on the media area go through the gesture listener: a double tap likes the share
		// and a confirmed single tap plays its video.
		mediaGroup.setOnTouchListener(new GestureTouchListener(mediaGroup));

		// The media container gets the same square size, here as LinearLayout params, so the image
		// and its container line up.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils
				.getScreenWidth((Activity) getContext()), ScreenUtils
				.getScreenWidth((Activity) getContext()));
		mediaGroup.setLayoutParams(params);

		optionsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Debounce of 1500 ms: taps at 1000, 2000 and 2600 ms give gaps of 1000 and 1600
				// from the last accepted one, so the first and third open the dialog and the
				// second is ignored.
				if (System.currentTimeMillis() - lastClickTime > 1500) {
					lastClickTime = System.currentTimeMillis();

					try {
						if (photoInfo != null) {
							// The bitmap is taken from what photoImage is drawing now, so if a
							// thumbnail was selected, that image is the one shared.
							Bitmap saveBitmap = BitmapUtil
									.getViewImage(photoImage);
							new PhotoShareDialog(photoInfo, getContext(), photoInfo.getId()
									+ "", "" + photoInfo.getMember_id(),
									TTApplication.getInstance().getUserInfo()
											.getId(), "" + photoInfo.getContent(),
									"" + photoInfo.getImage_url(),
									"http://www.share-redirect.example/shareredirect.html?",
									saveBitmap, 1,
									saveBitmap, true).show();
						}
					} catch (Exception e) {
						// Any exception while capturing the bitmap or building the dialog is
						// printed and swallowed, so the tap simply shows nothing.
						e.printStackTrace();
					}
				}
			}
		});

		// One listener for avatar, name, photo count and fans count; it opens the profile only
		// when the bound share has a member with a non-empty id.
		OnClickListener toUserInfoClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (photoInfo != null && photoInfo.getMember() != null
						&& !TextUtils.isEmpty(photoInfo.getMember().getId())) {
					Intent intent = new Intent(getContext(),
							UserInfoActivity.class);
					intent.putExtra("member_id", photoInfo.getMember().getId());
					LoggerUtil.i(TAG,
							"toUserInfoClickListener mPhotoInfo.getMember().getId(): "
									+ photoInfo.getMember().getId());
					getContext().startActivity(intent);
				}
			}
		};

		avatarView.setOnClickListener(toUserInfoClickListener);
		userNameView.setOnClickListener(toUserInfoClickListener);
		photoCountView.setOnClickListener(toUserInfoClickListener);
		fansCountView.setOnClickListener(toUserInfoClickListener);

		photosLayout = (LinearLayout) findViewById(R.id.ll_photos);

		// Like toggle. The icon, the count and the flag change before the request completes, and
		// each request's onFinish then reloads the share so the server's values replace the local
		// guess.
		likeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoInfo != null) {
					// Currently liked: show the unliked icon, lower the count by one and post an
					// UnLikeTask with false; the other branch does the reverse with true.
					if (photoInfo.isIs_liked()) {

						likeToggleButton.setImageResource(R.drawable.like_blue);
						playLikeAnimation(likeToggleButton);
						photoInfo.setLike_count(photoInfo.getLike_count() - 1);

						UnLikeTask task = new UnLikeTask(photoInfo.getId(), false);
						task.doPost(getContext());
						task.setCallBack(new IHttpResponseHandler<BaseInfor>() {

							@Override
							public void onSuccess(int statusCode,
									BaseInfor data) {

							}

							@Override
							public void onStart() {

							}

							// onFinish runs whether the request succeeded or failed, so the reload
							// also restores the server state after an error.
							@Override
							public void onFinish() {
								if (!TextUtils.isEmpty(photoInfo.getId())) {
									loadPhotoInfo(photoInfo.getId());
								}
							}

							@Override
							public void onError(int statusCode, String errorMsg) {

							}
						});
					} else {
						likeToggleButton.setImageResource(R.drawable.like_red);
						playLikeAnimation(likeToggleButton);
						photoInfo.setLike_count(photoInfo.getLike_count() + 1);

						UnLikeTask task = new UnLikeTask(photoInfo.getId(), true);
						task.doPost(getContext());
						task.setCallBack(new IHttpResponseHandler<BaseInfor>() {

							@Override
							public void onSuccess(int statusCode,
									BaseInfor data) {

							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
								if (!TextUtils.isEmpty(photoInfo.getId())) {
									loadPhotoInfo(photoInfo.getId());
								}
							}

							@Override
							public void onError(int statusCode, String errorMsg) {
							}
						});
					}
					// The flag flips only after the request is posted; the count was already
					// adjusted in the branch above.
					photoInfo.setIs_liked(photoInfo.isIs_liked() ? false : true);
					// Recomputes the like label with the same rules as bindPhotoInfo. If the
					// viewer owns the share, has recent likers and the count is 1 to 3, the liker
					// names are shown as links. A count of 0 hides the label. Any other case shows
					// the count text, which opens the liker list.
					if (!TextUtils.isEmpty(photoInfo.getMember_id())
							&& TTApplication.getInstance().getUserInfo() != null) {
						if (photoInfo.getMember_id().equals(
								"" + TTApplication.getInstance().getUserInfo().getId())) {
							if (photoInfo.getNearest_like_members() != null) {
								if (photoInfo.getNearest_like_members().size() > 0) {
									zanView.setVisibility(View.VISIBLE);
									if (photoInfo.getLike_count() > 0
											&& photoInfo.getLike_count() <= 3) {
										StringBuilder builder = new StringBuilder();

										for (UserInfo item : photoInfo
												.getNearest_like_members()) {
											if (item != null) {
												String name = item
														.getLogin_name();
												if (!TextUtils.isEmpty(name)) {
													// Each liker becomes an anchor whose href and text
													// are both the login name, with a space before the
													// tag and one before the closing tag; two likers A
													// and B give " <a ...href='A'>A </a> <a
													// ...href='B'>B </a>".
													String url = " <a style=\"text-decoration:none;\" href='"
															+ name
															+ "'>"
															+ name + " </a>";
													builder.append(url);
												}
											}
										}

										String value = "" + builder.toString();

										// Only the first leading space is removed, so later
										// anchors keep their separating spaces.
										if (!TextUtils.isEmpty(value)
												&& value.startsWith(" ")) {
											value = "" + value.replaceFirst(" ", "");
										}

										// If every liker was null or had an empty name, value is
										// empty and the label is hidden, even though the count is
										// between 1 and 3.
										if (!TextUtils.isEmpty(value)) {
											zanView.setVisibility(View.VISIBLE);
										} else {
											zanView.setVisibility(View.GONE);
										}
										TextViewSpanHelper
												.setTextViewStyle(
														value,
														zanView,
														getContext(),
														new UrlSpan.SpanClickListener() {
															@Override
															public void onSpanClick(
																	String clickSpannableText) {
																// The clicked anchor text carries a trailing space,
																// so it is trimmed before comparing with login
																// names; the first match opens that profile only if
																// its id is non-empty, and the loop stops on the
																// first match either way.
																for (UserInfo item : photoInfo
																		.getNearest_like_members()) {
																	if (clickSpannableText
																			.trim()
																			.equals(item
																					.getLogin_name())) {
																		if (!TextUtils
																				.isEmpty(item
																						.getId())) {
																			Intent intent = new Intent(
																					getContext(),
																					UserInfoActivity.class);
																			intent.putExtra(
																					"member_id",
																					item.getId());
																			getContext()
																					.startActivity(
																							intent);
																		}
																		break;
																	}
																}
															}
														});
									} else if (photoInfo.getLike_count() == 0) {
										zanView.setVisibility(View.GONE);
									} else {
										zanView.setVisibility(View.VISIBLE);
										zanView.setText(photoInfo
												.getLike_count()
												+ "个赞");
										// A fresh listener is attached on each rebind, replacing
										// the earlier one; it opens the liker list keyed by share
										// id.
										zanView.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getContext(),
														LikePhotoListActivity.class);
												intent.putExtra("share_id",
														photoInfo.getId());
												getContext().startActivity(
														intent);
											}
										});
									}
								} else if (photoInfo.getLike_count() == 0) {
									zanView.setVisibility(View.GONE);
								} else {
									zanView.setVisibility(View.VISIBLE);
									zanView.setText(photoInfo.getLike_count()
											+ "个赞");
									zanView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getContext(),
													LikePhotoListActivity.class);
											intent.putExtra("share_id",
													photoInfo.getId());
											getContext().startActivity(intent);
										}
									});
								}
							} else if (photoInfo.getLike_count() == 0) {
								zanView.setVisibility(View.GONE);
							} else {
								zanView.setVisibility(View.VISIBLE);
								zanView.setText(photoInfo.getLike_count()
										+ "个赞");
								zanView.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getContext(),
												LikePhotoListActivity.class);
										intent.putExtra("share_id",
												photoInfo.getId());
										getContext().startActivity(intent);
									}
								});
							}
						} else {
							// Viewer is not the owner: liker names are never listed, only the
							// count label or nothing.
							if (photoInfo.getLike_count() == 0) {
								zanView.setVisibility(View.GONE);
							} else {
								zanView.setVisibility(View.VISIBLE);
								zanView.setText(photoInfo.getLike_count()
										+ "个赞");

								zanView.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getContext(),
												LikePhotoListActivity.class);
										intent.putExtra("share_id",
												photoInfo.getId());
										getContext().startActivity(intent);
									}
								});
							}
						}

					} else {
						// No current user or no member id on the share: the same count-only rule
						// applies.
						if (photoInfo.getLike_count() == 0) {
							zanView.setVisibility(View.GONE);
						} else {
							zanView.setVisibility(View.VISIBLE);
							zanView.setText(photoInfo.getLike_count() + "个赞");
							zanView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getContext(),
											LikePhotoListActivity.class);
									intent.putExtra("share_id",
											photoInfo.getId());
									getContext().startActivity(intent);
								}
							});
						}
					}
				}
			}
		});
		// Opens the comment screen for the bound share id, read when the tap happens.
		commentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CommentActivity.class);
				intent.putExtra("share_id", photoInfo.getId());
				getContext().startActivity(intent);
			}
		});
		// The "see all" link reuses the comment row's handler through performClick, so both open
		// the same screen.
		seeCommentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentLayout != null) {
					commentLayout.performClick();
				}

			}
		});
		// Registered here and again in onAttachedToWindow, which first removes this instance, so
		// only one receiver is active while the view is attached.
		registerCommentReceiver();
	}

	/**
	 * A null share is ignored. A share without member details is fetched again by id and bound in
	 * the request callback; otherwise it is bound at once and toMap is stored.
	 */
	public void setPhotoInfo(PhotoInfo info, boolean toMap) {
		LoggerUtil.i(TAG, "setPhotoInfo  info:" + info);
		if (info != null) {
			if (info.getMember() == null) {
				loadPhotoInfo(info.getId());
			} else {
				this.toMap = toMap;
				bindPhotoInfo(info);
			}
		}
	}

	/**
	 * Refills every view from the share and reinstalls the share-dependent listeners. It is safe
	 * to call again with the same object: the thumbnail row is cleared before it is rebuilt.
	 */
	private void bindPhotoInfo(final PhotoInfo info) {
		photoInfo = info;

		// Appends the suffix as given to the avatar URL and loads it with the round-image options.
		ImageLoader.getInstance().displayImage(
				info.getMember().getAvatar() + "!150x150", avatarView,
				TTApplication.circleImageOptions);

		userNameView.setText(info.getMember().getLogin_name());
		photoCountView.setText("" + info.getMember().getShares_count());
		fansCountView.setText("" + info.getMember().getFans_count());

		// The label text doubles as follow state: the attention click handler checks for the
		// follow and followed wording, so any change here must match those checks.
		attentionView.setText("        + 关注 ");

		int relationship = info.getMember().getRelationship();

		// The follow button is hidden for the viewer's own share and for relationship values 1 and
		// 2, and shown for any other value.
		if (("" + TTApplication.getInstance().getUserInfo().getId()).equals(info.getMember_id())) {
			attentionLayout.setVisibility(GONE);
			attentionView.setVisibility(GONE);
		} else {
			if (relationship == 1 || relationship == 2) {
				attentionLayout.setVisibility(GONE);
				attentionView.setVisibility(GONE);
			} else {
				attentionView.setVisibility(VISIBLE);
				attentionLayout.setVisibility(VISIBLE);
			}
		}

		// The thumbnail row appears only for two or more image URLs; a null list or a single image
		// hides it.
		if (info.getImage_urls() == null || info.getImage_urls().size() < 2) {
			photosLayout.setVisibility(GONE);
		} else {
			photosLayout.setVisibility(VISIBLE);
			// Clearing first keeps a rebind from appending a second set of thumbnails.
			photosLayout.removeAllViews();
			for (int i = 0; i < info.getImage_urls().size(); i++) {
				String url = info.getImage_urls().get(i);
				SmallPhotoView imagePhoto = new SmallPhotoView(getContext());
				// Each thumbnail is square with side newUiScreenWidth / 6.75 truncated to an int;
				// for 1080 that is exactly 160, plus 2 on each side as margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (TTApplication.newUiScreenWidth / 6.75),
						(int) (TTApplication.newUiScreenWidth / 6.75));
				params.setMargins(2, 0, 2, 0);
				imagePhoto.setLayoutParams(params);
				imagePhoto.setData(url);
				photosLayout.addView(imagePhoto);
				// The URL is kept on the view so the shared click handler can tell which thumbnail
				// was tapped.
				imagePhoto.setTag(url);
				imagePhoto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Loads the tapped URL into the main photo, clears the selection filter on
						// every sibling, then sets it on the tapped one; the cast holds because
						// this row only ever contains SmallPhotoView children.
						String url = (String) v.getTag();
						ImageLoader.getInstance().displayImage(url,
								photoImage,
								TTApplication.notShowImageOptions);
						LinearLayout llParent = (LinearLayout) v.getParent();
						for (int i = 0; i < llParent.getChildCount(); i++) {
							((SmallPhotoView) llParent.getChildAt(i)).showFilter(false);
						}
						((SmallPhotoView) v).showFilter(true);
					}
				});
				// On every bind the first thumbnail starts selected and the others do not.
				if (i == 0) {
					imagePhoto.showFilter(true);
				} else {
					imagePhoto.showFilter(false);
				}
			}

		}

		attentionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(attentionView.getText().toString())
						&& attentionView.getText().toString()
								.contains("+ 关注")) {
					// Follow posts a SetAttention and unfollow posts a CancleSetAttention, both for the
					// share's member id. The label flips at once without waiting for either
					// result.
					photoInfo.getMember().setRelationship(2);
					// Relationship becomes 2 here and 0 on unfollow, so a later rebind of this
					// same object hides or shows the button to match.
					SetAttention setAttentiontask = new SetAttention(photoInfo
							.getMember_id()
							+ "");
					setAttentiontask.doPost(getContext());
					attentionView.setText("        已关注 ");
				} else if (!TextUtils
						.isEmpty(attentionView.getText().toString())
						&& attentionView.getText().toString().contains("已关注")) {
					photoInfo.getMember().setRelationship(0);
					CancleSetAttention task = new CancleSetAttention(photoInfo
							.getMember_id()
							+ "");
					task.doPost(getContext());
					attentionView.setText("        + 关注 ");
				}
			}
		});

		// The main photo always starts from the share's primary image URL, whichever thumbnail was
		// selected before.
		ImageLoader.getInstance().displayImage(info.getImage_url(),
				photoImage, TTApplication.notShowImageOptions);
		timeView.setText(TimeUtils.friendlyTime(info.getCreated_at()));

		// Same like-label rules as in the like handler, now applied to freshly bound data.
		if (!TextUtils.isEmpty(photoInfo.getMember_id())
				&& TTApplication.getInstance().getUserInfo() != null) {
			if (photoInfo.getMember_id().equals("" + TTApplication.getInstance().getUserInfo().getId())) {
				if (photoInfo.getNearest_like_members() != null) {
					if (photoInfo.getNearest_like_members().size() > 0) {
						zanView.setVisibility(View.VISIBLE);
						if (photoInfo.getLike_count() > 0 && photoInfo.getLike_count() <= 3) {
							StringBuilder builder = new StringBuilder();

							for (UserInfo item : photoInfo
									.getNearest_like_members()) {
								if (item != null) {
									String name = item.getLogin_name();
									if (!TextUtils.isEmpty(name)) {
										String url = " <a style=\"text-decoration:none;\" href='"
												+ name
												+ "'>" + name + " </a>";
										builder.append(url);
									}
								}
							}

							String value = "" + builder.toString();

							if (!TextUtils.isEmpty(value)
									&& value.startsWith(" ")) {
								value = "" + value.replaceFirst(" ", "");
							}

							if (!TextUtils.isEmpty(value)) {
								zanView.setVisibility(View.VISIBLE);
							} else {
								zanView.setVisibility(View.GONE);
							}
							TextViewSpanHelper.setTextViewStyle(value, zanView,
									getContext(),
									new UrlSpan.SpanClickListener() {
										@Override
										public void onSpanClick(
												String clickSpannableText) {
											for (UserInfo item : photoInfo
													.getNearest_like_members()) {
												if (clickSpannableText
														.trim()
														.equals(item.getLogin_name())) {
													if (!TextUtils
															.isEmpty(item
																	.getId())) {
														Intent intent = new Intent(
																getContext(),
																UserInfoActivity.class);
														intent.putExtra(
																"member_id",
																item.getId());
														getContext()
																.startActivity(
																		intent);
													}
													break;
												}
											}
										}
									});
						} else if (photoInfo.getLike_count() == 0) {
							zanView.setVisibility(View.GONE);
						} else {
							zanView.setVisibility(View.VISIBLE);
							zanView.setText(photoInfo.getLike_count()
											+ "个赞");
							zanView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getContext(),
											LikePhotoListActivity.class);
									intent.putExtra("share_id",
											photoInfo.getId());
									getContext().startActivity(intent);
								}
							});
						}
					} else if (photoInfo.getLike_count() == 0) {
						zanView.setVisibility(View.GONE);
					} else {
						zanView.setVisibility(View.VISIBLE);
						zanView.setText(photoInfo.getLike_count()
								+ "个赞");
						zanView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getContext(),
										LikePhotoListActivity.class);
								intent.putExtra("share_id", photoInfo.getId());
								getContext().startActivity(intent);
							}
						});
					}
				} else if (photoInfo.getLike_count() == 0) {
					zanView.setVisibility(View.GONE);
				} else {
					zanView.setVisibility(View.VISIBLE);
					zanView.setText(photoInfo.getLike_count()
							+ "个赞");
					zanView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getContext(),
									LikePhotoListActivity.class);
							intent.putExtra("share_id", photoInfo.getId());
							getContext().startActivity(intent);
						}
					});
				}
			} else {
				if (photoInfo.getLike_count() == 0) {
					zanView.setVisibility(View.GONE);
				} else {
					zanView.setVisibility(View.VISIBLE);
					zanView.setText(photoInfo.getLike_count()
							+ "个赞");
					zanView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getContext(),
									LikePhotoListActivity.class);
							intent.putExtra("share_id", photoInfo.getId());
							getContext().startActivity(intent);
						}
					});
				}
			}
		} else {
			if (photoInfo.getLike_count() == 0) {
				zanView.setVisibility(View.GONE);
			} else {
				zanView.setVisibility(View.VISIBLE);
				zanView.setText(photoInfo.getLike_count() + "个赞");
				zanView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),
								LikePhotoListActivity.class);
						intent.putExtra("share_id", photoInfo.getId());
						getContext().startActivity(intent);
					}
				});
			}
		}

		// Place section: the name, a colour icon, and merchant slots. Without a mark place, both
		// the name and its row are hidden.
		if (info.getMark_place() != null) {
			cityLayout.setVisibility(View.VISIBLE);
			cityView.setVisibility(View.VISIBLE);
			// The icon is chosen by display colour; values outside 0 to 3 leave the current icon
			// on the view.
			setMarkPlaceIcon(cityView, info.getMark_place().getDisplay_color());
			// Merchant slots map by index: 0 goes to the Go icon, 1 to Quan and 2 to Hui, and
			// entries past the third are ignored. A slot is shown only when its entry exists and
			// isShow() is true. The second and third slots are hidden first, then shown as needed.
			if (info.getMark_place().getMerchant_infos() == null
					|| info.getMark_place().getMerchant_infos().size() <= 0) {
				locationQuanLayout.setVisibility(View.GONE);
				locationQuanImage.setVisibility(View.GONE);

				locationGoLayout.setVisibility(View.GONE);
				locationGoImage.setVisibility(View.GONE);
				locationHuiLayout.setVisibility(View.GONE);
				locationHuiImage.setVisibility(View.GONE);
			} else {
				// Quan and Hui rows are hidden up front, and Go is hidden for any size other than
				// 1, so the size-specific blocks below only need to turn slots back on.
				locationQuanLayout.setVisibility(View.GONE);
				locationHuiLayout.setVisibility(View.GONE);
				if (info.getMark_place().getMerchant_infos().size() == 1) {
					if (info.getMark_place().getMerchant_infos().get(0)
							.isShow()) {
						locationGoLayout.setVisibility(View.VISIBLE);
						locationGoImage.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(info
										.getMark_place()
										.getMerchant_infos().get(0)
										.getMerchant_image_url(),
								locationGoImage);
					} else {
						locationGoLayout.setVisibility(View.GONE);
						locationGoImage.setVisibility(View.GONE);
					}
				} else {
					locationGoLayout.setVisibility(View.GONE);
					locationGoImage.setVisibility(View.GONE);
				}
				// For two entries such as [shown, hidden], Go becomes visible with entry 0's image
				// while Quan stays gone; Hui stays hidden from the reset above.
				if (info.getMark_place().getMerchant_infos().size() == 2) {

					if (info.getMark_place().getMerchant_infos().get(0)
							.isShow()) {
						locationGoLayout.setVisibility(View.VISIBLE);
						locationGoImage.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(info
										.getMark_place()
										.getMerchant_infos().get(0)
										.getMerchant_image_url(),
								locationGoImage);
					} else {
						locationGoLayout.setVisibility(View.GONE);
						locationGoImage.setVisibility(View.GONE);
					}
					if (info.getMark_place().getMerchant_infos().get(1)
							.isShow()) {
						locationQuanLayout.setVisibility(View.VISIBLE);
						locationQuanImage.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								info.getMark_place().getMerchant_infos()
										.get(1).getMerchant_image_url(),
								locationQuanImage);
					} else {
						locationQuanLayout.setVisibility(View.GONE);
						locationQuanImage.setVisibility(View.GONE);
					}
				}
				if (info.getMark_place().getMerchant_infos().size() >= 3) {

					if (info.getMark_place().getMerchant_infos().get(0)
							.isShow()) {
						locationGoLayout.setVisibility(View.VISIBLE);
						locationGoImage.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(info
										.getMark_place()
										.getMerchant_infos().get(0)
										.getMerchant_image_url(),
								locationGoImage);
					} else {
						locationGoLayout.setVisibility(View.GONE);
						locationGoImage.setVisibility(View.GONE);
					}
					if (info.getMark_place().getMerchant_infos().get(1)
							.isShow()) {
						locationQuanLayout.setVisibility(View.VISIBLE);
						locationQuanImage.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								info.getMark_place().getMerchant_infos()
										.get(1).getMerchant_image_url(),
								locationQuanImage);
					} else {
						locationQuanLayout.setVisibility(View.GONE);
						locationQuanImage.setVisibility(View.GONE);
					}
					if (info.getMark_place().getMerchant_infos().get(2)
							.isShow()) {
						locationHuiLayout.setVisibility(View.VISIBLE);
						locationHuiImage.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								info.getMark_place().getMerchant_infos()
										.get(2).getMerchant_image_url(),
								locationHuiImage);
					} else {
						locationHuiLayout.setVisibility(View.GONE);
						locationHuiImage.setVisibility(View.GONE);
					}
				}
			}

			cityView.setText(info.getMark_place().getName() + "");
			// Tapping the place name does nothing unless the share has a coordinate. Otherwise the
			// share's coordinate is written onto its mark place, and that object is passed to one
			// of two screens chosen by toMap.
			cityView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (info != null && info.getCoordinate() != null) {
						if (toMap) {

							MarkPlace resultMarkPlace = info.getMark_place();
							resultMarkPlace.setCoordinate(info.getCoordinate());

							Intent intent = new Intent(getContext(),
									MyZoneDetailActivity.class);
							intent.putExtra("markPlace", resultMarkPlace);
							getContext().startActivity(intent);

						} else {
							MarkPlace mMarkPlace = info.getMark_place();
							mMarkPlace.setCoordinate(info.getCoordinate());
							Intent intent = new Intent(getContext(),
									MarkPlacePhotoListActivity.class);
							intent.putExtra("place", mMarkPlace);
							getContext().startActivity(intent);
						}
					}
				}
			});
		} else {
			cityView.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
		}

		// Fewer than 4 comments: the "see all" link is hidden, the container shows only when there
		// is at least one, and the icon stays visible. With 4 or more, the icon turns invisible,
		// which keeps its space, and the link shows the total, e.g. 7 gives "查看全部7条评论".
		if (info.getComment_count() < 4) {
			seeCommentView.setVisibility(View.GONE);
			if (info.getComment_count() == 0) {
				commentContainer.setVisibility(View.GONE);
			} else {
				commentContainer.setVisibility(View.VISIBLE);
			}
			commentIcon.setVisibility(View.VISIBLE);
		} else {
			commentIcon.setVisibility(View.INVISIBLE);
			seeCommentView.setVisibility(View.VISIBLE);
			seeCommentView.setText("查看全部" + info.getComment_count() + "条评论");
			commentContainer.setVisibility(View.VISIBLE);
		}

		// The activity label shows only when the share has an activity with a non-empty title.
		if (info.getActivity() != null
				&& !TextUtils.isEmpty(info.getActivity().getActivity_title())) {
			activityView.setVisibility(View.VISIBLE);
			activityView.setText(info.getActivity().getActivity_title());
		} else {
			activityView.setVisibility(View.GONE);
		}

		// The listener is attached even when the label is hidden; it reads the activity's id and
		// title when the tap happens, under the extra keys spelled as written.
		activityView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						ActivityDetailActivity.class);
				intent.putExtra("acitivity_id", info.getActivity().getId());
				intent.putExtra("acitivity_titile", ""
						+ info.getActivity().getActivity_title());
				getContext().startActivity(intent);
			}
		});

		if (info.isIs_liked()) {
			likeToggleButton.setImageResource(R.drawable.like_red);
		} else {
			likeToggleButton.setImageResource(R.drawable.like_blue);
		}
		// Builds one HTML string from the recent comments: each commenter name becomes a link
		// through setTextHref, each body gets @mentions and #tags marked by replaceAllStr, and
		// entries are joined by "<br>" with none after the last. Two comments give "A:x<br>B:y",
		// with the names in link form.
		if (info.getNearest_comments() != null) {
			String content = "";
			int size = info.getNearest_comments().size();

			for (int i = 0; i < size; i++) {
				String name = info.getNearest_comments().get(i).getMember()
						.getLogin_name();
				name = TextViewSpanHelper.setTextHref(name, name);

				String commentContent = TextViewSpanHelper.replaceAllStr(
						TextViewSpanHelper
								.replaceAllStr(info.getNearest_comments()
										.get(i).getContent(), "[@]\\S+"),
						"#[\\w-]+");

				if (i == size - 1) {
					content += name + ":"
							+ commentContent;
				} else {
					content += name + ":"
							+ commentContent + "<br>";
				}
			}
			// Sets a plain version first; the styled rendering from setTextViewStyle below then
			// replaces it.
			commentsView.setText(StringUtils.replaceBlank(content));

			// Routes taps in the comment text. An @mention is looked up in each comment's mention
			// pairs, and the first match opens that profile and returns; a toast shows when
			// nothing matches. A #tag opens the tag photo screen with the raw text. Anything else
			// is compared against commenter names.
			UrlSpan.SpanClickListener Lcomment = new UrlSpan.SpanClickListener() {
				@Override
				public void onSpanClick(String clickSpannableText) {

					LoggerUtil.i("View", "onSpanClick clickString:"
							+ clickSpannableText);

					if (!TextUtils.isEmpty(clickSpannableText)
							&& clickSpannableText.trim().startsWith("@")) {

						boolean hasIt = false;

						for (Comment comment : info.getNearest_comments()) {
							for (UserInfo userInfo : comment.getAts_pair()) {
								if (clickSpannableText.trim().equals(
										"@" + userInfo.getLogin_name())) {
									hasIt = true;
									Intent intent = new Intent(getContext(),
											UserInfoActivity.class);
									intent.putExtra("member_id",
											userInfo.getId());
									getContext().startActivity(intent);
									return;
								}
							}
						}

						if (!hasIt) {
							ToastUtils.showMessage(TTApplication.getInstance()
											.getApplicationContext(),
									"暂无该用户信息");
						}

					} else if (clickSpannableText.trim().startsWith("#")) {
						Intent intent = new Intent(getContext(),
								PlaceTagPhotoActivity.class);
						intent.putExtra("tag_name", clickSpannableText);
						getContext().startActivity(intent);
					} else {
						for (Comment comment : info.getNearest_comments()) {
							if (clickSpannableText.trim().equals(
									comment.getMember().getLogin_name())) {
								Intent intent = new Intent(getContext(),
										UserInfoActivity.class);
								intent.putExtra("member_id", comment
										.getMember().getId());
								getContext().startActivity(intent);
								break;
							}
						}
					}
				}
			};
			TextViewSpanHelper.setTextViewStyle(content, commentsView, getContext(),
					Lcomment);
		}

		String contentInfo = info.getContent();
		// An empty caption hides the caption view; setText below still runs and clears any earlier
		// text.
		if (TextUtils.isEmpty(contentInfo)) {
			infoView.setVisibility(View.GONE);
		} else {
			infoView.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(contentInfo)) {
			// Marks @mentions and #tags in the caption so setTextViewStyle can turn them into
			// clickable spans.
			contentInfo = TextViewSpanHelper.replaceAllStr(contentInfo, "[@]\\S+");
			contentInfo = TextViewSpanHelper.replaceAllStr(contentInfo, "#[\\w-]+");
		}
		infoView.setText(contentInfo);

		// Caption tap routing. A "#name" matching one of the share's link tags is handled by its
		// link type and returns. Type 7 opens the value in an external browser, type 8 opens it in
		// the in-app web page, and any other type plays it as a video. Only when no tag matches
		// does the generic # or @ handling below run.
		UrlSpan.SpanClickListener l = new UrlSpan.SpanClickListener() {
			@Override
			public void onSpanClick(String clickSpannableText) {

				if (photoInfo.getLink_tags() != null) {
					for (int i = 0; i < photoInfo.getLink_tags().size(); i++) {
						String str = "#"
								+ photoInfo.getLink_tags().get(i).getName();

						LoggerUtil.i(
								"View",
								"onSpanClick1 clickString:"
										+ clickSpannableText
										+ "    "
										+ photoInfo.getLink_tags().get(i)
												.getName());

						if (clickSpannableText.equals(str)) {
							switch (photoInfo.getLink_tags().get(i)
									.getLink_type()) {
							case 7:

								try {
									String webUrl = photoInfo.getLink_tags()
											.get(i).getLink_value();
									if (!webUrl.startsWith("http")) {
										webUrl = "http://" + webUrl;
									}

									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(webUrl);
									intent.setData(content_url);
									getContext().startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}

								return;
							case 8:

								UrlItem urlItem = new UrlItem();
								String url = ""
										+ photoInfo.getLink_tags().get(i)
												.getLink_value();
								urlItem.setUrl(url);
								urlItem.setLetfTitle("照片");
								Intent h5Intent = new Intent(getContext(),
										X5WebViewActivity.class);
								h5Intent.putExtra("UrlItem", urlItem);
								getContext().startActivity(h5Intent);
								return;
							default:
								Intent intent = new Intent(getContext(),
										PlayVideoActivity.class);
								intent.putExtra("url",
										photoInfo.getLink_tags().get(i)
												.getLink_value());
								intent.putExtra("name",
										photoInfo.getLink_tags().get(i)
												.getName());
								getContext().startActivity(intent);
								return;
							}
						}
					}
				}

				// Any #tag that matched no link tag opens the tag photo screen.
				if (clickSpannableText.toString().startsWith("#")) {
					Intent intent = new Intent(getContext(),
							PlaceTagPhotoActivity.class);
					intent.putExtra("tag_name", clickSpannableText);
					getContext().startActivity(intent);
				}
				// An @mention other than "@All" opens the first profile in the share's mention
				// pairs whose "@"+login name equals the trimmed text; with no match nothing
				// happens.
				if (clickSpannableText.trim().startsWith("@")
						&& !"@All".equals(clickSpannableText.toString().trim())
						&& info.getAts_pair() != null) {
					for (UserInfo userInfo : info.getAts_pair()) {
						if (clickSpannableText.trim().equals(
								"@" + userInfo.getLogin_name())) {
							Intent intent = new Intent(getContext(),
									UserInfoActivity.class);
							intent.putExtra("member_id", userInfo.getId());
							getContext().startActivity(intent);
							break;
						}
					}
				}
			}
		};
		if (!TextUtils.isEmpty(contentInfo)) {
			TextViewSpanHelper
					.setTextViewStyle(contentInfo, infoView, getContext(), l);
		}

		if (photoInfo.getCoordinate() != null) {
			// A stored location of -1 is treated as 0 before computing. The share's coordinate
			// list is read as index 1 for latitude and index 0 for longitude, so the list holds
			// longitude first.
			String dis = DistanceFormatter.getDistance(TTApplication
					.getInstance().getLat() == -1 ? 0
					: TTApplication.getInstance().getLat(), TTApplication
					.getInstance().getLont() == -1 ? 0 : TTApplication
					.getInstance().getLont(), photoInfo.getCoordinate().get(1),
					photoInfo.getCoordinate().get(0));
			LoggerUtil.i(
					"View",
					"TTApplication.getInstance().getLat() :"
							+ TTApplication.getInstance().getLat()
							+ "  mPhotoInfo.getCoordinate():"
							+ photoInfo.getCoordinate() + "   dis:" + dis);
			distanceView.setText(dis);
			// A share at exactly (0, 0) shows no distance, even though one was computed above.
			if (photoInfo.getCoordinate().size() >= 2
					&& photoInfo.getCoordinate().get(0) == 0
					&& photoInfo.getCoordinate().get(1) == 0) {
				distanceView.setText("");
			}

			// When both device values are -1, the text computed from 0,0 is blanked.
			if(TTApplication.getInstance().getLat() == -1 && TTApplication.getInstance().getLont() == -1) {
				distanceView.setText("");
			}
		} else {
			distanceView.setText("");
		}
	}

	/**
	 * Display colours 0 to 3 map to the normal, red, green and orange place icons, drawn to the
	 * left of the text. Bounds are set to the drawable's minimum size because setCompoundDrawables
	 * uses the bounds already on the drawable.
	 */
	private void setMarkPlaceIcon(TextView markPlaceTextView, int display_color) {
		if (markPlaceTextView != null) {
			Drawable imgDrawable = null;
			switch (display_color) {
			case 0:
				imgDrawable = getContext().getResources().getDrawable(
						R.drawable.headlocation_normal);
				if (imgDrawable != null) {
					imgDrawable.setBounds(0, 0,
							imgDrawable.getMinimumWidth(),
							imgDrawable.getMinimumHeight());
				}
				markPlaceTextView.setCompoundDrawables(imgDrawable, null, null,
						null);
				break;
			case 1:
				imgDrawable = getContext().getResources().getDrawable(
						R.drawable.headlocation_red);
				if (imgDrawable != null) {
					imgDrawable.setBounds(0, 0,
							imgDrawable.getMinimumWidth(),
							imgDrawable.getMinimumHeight());
				}
				markPlaceTextView.setCompoundDrawables(imgDrawable, null, null,
						null);
				break;
			case 2:
				imgDrawable = getContext().getResources().getDrawable(
						R.drawable.headlocation_green);
				if (imgDrawable != null) {
					imgDrawable.setBounds(0, 0,
							imgDrawable.getMinimumWidth(),
							imgDrawable.getMinimumHeight());
				}
				markPlaceTextView.setCompoundDrawables(imgDrawable, null, null,
						null);
				break;
			case 3:
				imgDrawable = getContext().getResources().getDrawable(
						R.drawable.headlocation_orange);
				if (imgDrawable != null) {
					imgDrawable.setBounds(0, 0,
							imgDrawable.getMinimumWidth(),
							imgDrawable.getMinimumHeight());
				}
				markPlaceTextView.setCompoundDrawables(imgDrawable, null, null,
						null);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Fetches one share by id. Success stores and rebinds it, an error shows the server message as
	 * a toast, and start and finish do nothing.
	 */
	private void loadPhotoInfo(String id) {
		ShareDetailRequest task = new ShareDetailRequest(id);
		task.setCallBack(new IHttpResponseHandler<PhotoInfo>() {

			@Override
			public void onSuccess(int statusCode, PhotoInfo data) {
				// bindPhotoInfo assigns photoInfo as well, so the share is stored even if binding
				// throws partway.
				photoInfo = data;
				bindPhotoInfo(data);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(int statusCode, String errorMsg) {
				ToastUtils.showMessage(getContext(), errorMsg);
			}
		});
		task.doPost(getContext());
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		LoggerUtil.i(TAG, "onVisibilityChanged visibility:" + visibility);

		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	protected void onAttachedToWindow() {
		// Unregistering first removes the receiver created in initView, or from an earlier attach,
		// before a new one is registered, so repeated attaches never leave two receivers.
		super.onAttachedToWindow();
		unregisterCommentReceiver();
		registerCommentReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Released on detach, so comment broadcasts stop reloading a view that is no longer shown.
		unregisterCommentReceiver();
		super.onDetachedFromWindow();
	}

	private void unregisterCommentReceiver() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
				commentReceiver);
	}

	/**
	 * Listens for the local "comment_success" action. It does nothing before the first bind, and
	 * reloads only when the broadcast's share_id equals the bound share's id.
	 */
	private void registerCommentReceiver() {
		commentReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent intent) {
				String shareId = intent.getStringExtra("share_id");
				if (photoInfo == null) {
					return;
				}
				LoggerUtil.i(TAG, "onReceive ACTION_COMMNET_SUCCESS  shareId:"
						+ shareId + "mPhotoInfo.getId()" + photoInfo.getId());
				// equals is called on the bound id, so a broadcast without a share_id extra simply
				// does not match.
				if (photoInfo.getId().equals(shareId)) {
					loadPhotoInfo(shareId);
				}
			}
		};
		IntentFilter intent = new IntentFilter("comment_success");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(
				commentReceiver, intent);
	}

	/**
	 * Passes every touch on the media area to one GestureDetector and returns its verdict. The
	 * double-tap and single-tap-confirmed callbacks are kept apart: a single tap fires only once
	 * the detector knows no second tap is coming.
	 */
	class GestureTouchListener implements OnTouchListener {
		private GestureDetector gestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					public boolean onDoubleTap(MotionEvent e) {

						// The heart is looked up inside the touched media view on each double tap,
						// then made visible for the animation.
						final View heartView = touchedView
								.findViewById(R.id.doubletap_heart);
						heartView.setVisibility(View.VISIBLE);

						// One Animation object is reused across double taps and reset each time.
						// The listener is replaced on every tap so that onAnimationEnd hides the
						// heart from the latest tap.
						if (animation != null) {
							animation.reset();
						} else {
							animation = AnimationUtils
									.loadAnimation(getContext(),
											R.anim.doubletap_heart);
						}

						animation
								.setAnimationListener(new Animation.AnimationListener() {
									public void onAnimationEnd(
											Animation animation) {
										heartView.setVisibility(View.GONE);
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									public void onAnimationStart(
											Animation animation) {
									}
								});

						// A double tap only ever likes and never unlikes. It skips the server
						// reload and rebinds the view from the locally updated share.
						if (photoInfo != null && !photoInfo.isIs_liked()) {
							// Same local update as the like toggle: red icon, fade-in, count plus
							// one, then a like request with true.
							likeToggleButton.setImageResource(R.drawable.like_red);
							playLikeAnimation(likeToggleButton);
							photoInfo.setLike_count(photoInfo.getLike_count() + 1);

							UnLikeTask task = new UnLikeTask(photoInfo.getId() + "", true);
							task.doPost(getContext());
							photoInfo.setIs_liked(photoInfo.isIs_liked() ? false : true);
							// The rebind uses the local share with the incremented count, so a
							// count of 5 shows "6个赞" at once; no reload follows this path.
							bindPhotoInfo(photoInfo);
						}

						// The heart animation plays on every double tap, including when the share
						// is already liked.
						heartView.startAnimation(animation);
						return super.onDoubleTap(e);
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if(photoInfo != null && !TextUtils.isEmpty(photoInfo.getVideo_url())) {
							Intent intent = new Intent(getContext(),
									PlayVideoActivity.class);
							intent.putExtra("url",
									photoInfo.getVideo_url());
							intent.putExtra("name", "视频");
							getContext().startActivity(intent);
						}
						return super.onSingleTapConfirmed(e);
					}
				});

		/**
		 * Created on the first double tap and reused after that.
		 */
		private Animation animation;
		private View touchedView;

		public GestureTouchListener(View view) {
			// Long press detection is switched off, so a held finger produces no long-press
			// callback.
			this.gestureDetector.setIsLongpressEnabled(false);
			this.touchedView = view;
		}

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			// Returning the detector's result marks the event as consumed whenever the detector
			// handles it.
			return this.gestureDetector.onTouchEvent(event);
		}
	}

	/**
	 * Fades the icon from 20% to full opacity over one second; used by both the like toggle and
	 * the double tap.
	 */
	private void playLikeAnimation(ImageView image) {
		AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setDuration(1000);
		image.startAnimation(animation);
	}

	/**
	 * Handles the three merchant rows. Each tap builds a UrlItem from merchant entry 0, 1 or 2:
	 * its URL, the tagStr title, the mark place's merchant id and own id, and a "first,second"
	 * coordinate string. That item then opens the in-app web page.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.location_golayout:
			if (photoInfo != null && photoInfo.getMark_place() != null) {
				{
					UrlItem urlItem = new UrlItem();

					// The Go row needs at least one merchant entry for a URL; otherwise the URL is
					// empty and the page still opens.
					if (photoInfo.getMark_place().getMerchant_infos() == null
							|| photoInfo.getMark_place().getMerchant_infos()
									.size() <= 0) {
						urlItem.setUrl("");
					} else {
						urlItem.setUrl(""
								+ photoInfo.getMark_place()
										.getMerchant_infos().get(0)
										.getMerchant_url());
					}
					if (TextUtils.isEmpty(getTagStr())) {
						urlItem.setLetfTitle("");
					} else {
						urlItem.setLetfTitle(getTagStr());
					}

					// The id comes from the mark place, not from the tapped merchant entry, so all
					// three rows send the same id.
					urlItem.setId(photoInfo.getMark_place()
							.getMerchant_id()
							+ "");
					urlItem.setMp_id(photoInfo.getMark_place().getId()
							+ "");

					// The coordinate string is filled only when the place has exactly two values,
					// e.g. [a, b] gives "a,b"; any other size leaves it empty.
					String coordinate = "";
					if (photoInfo.getMark_place().getCoordinate() != null
							&& photoInfo.getMark_place().getCoordinate()
									.size() == 2) {
						coordinate = ""
								+ photoInfo.getMark_place().getCoordinate()
										.get(0)
								+ ","
								+ photoInfo.getMark_place().getCoordinate()
										.get(1);
					}

					urlItem.setCoordinate(coordinate);
					Intent h5Intent = new Intent(getContext(),
							X5WebViewActivity.class);
					h5Intent.putExtra("UrlItem", urlItem);
					getContext().startActivity(h5Intent);
				}
			}
			break;
		case R.id.location_quanlayout:

			if (photoInfo != null && photoInfo.getMark_place() != null) {
				{
					UrlItem urlItem = new UrlItem();

					// The Quan row reads entry 1, so the list needs more than one entry before a
					// URL is set.
					if (photoInfo.getMark_place().getMerchant_infos() == null
							|| photoInfo.getMark_place().getMerchant_infos()
									.size() <= 1) {
						urlItem.setUrl("");
					} else {
						urlItem.setUrl(""
								+ photoInfo.getMark_place()
										.getMerchant_infos().get(1)
										.getMerchant_url());
					}
					if (TextUtils.isEmpty(getTagStr())) {
						urlItem.setLetfTitle("");
					} else {
						urlItem.setLetfTitle(getTagStr());
					}

					urlItem.setId(photoInfo.getMark_place()
							.getMerchant_id()
							+ "");
					urlItem.setMp_id(photoInfo.getMark_place().getId()
							+ "");

					String coordinate = "";
					if (photoInfo.getMark_place().getCoordinate() != null
							&& photoInfo.getMark_place().getCoordinate()
									.size() == 2) {
						coordinate = ""
								+ photoInfo.getMark_place().getCoordinate()
										.get(0)
								+ ","
								+ photoInfo.getMark_place().getCoordinate()
										.get(1);
					}

					urlItem.setCoordinate(coordinate);
					Intent h5Intent = new Intent(getContext(),
							X5WebViewActivity.class);
					h5Intent.putExtra("UrlItem", urlItem);
					getContext().startActivity(h5Intent);
				}

			}
			break;
		case R.id.location_huilayout:

			if (photoInfo != null && photoInfo.getMark_place() != null) {
				{
					UrlItem urlItem = new UrlItem();

					// The Hui row reads entry 2 and needs at least three entries; shorter lists
					// give an empty URL.
					if (photoInfo.getMark_place().getMerchant_infos() == null
							|| photoInfo.getMark_place().getMerchant_infos()
									.size() <= 2) {
						urlItem.setUrl("");
					} else {
						urlItem.setUrl(""
								+ photoInfo.getMark_place()
										.getMerchant_infos().get(2)
										.getMerchant_url());
					}
					if (TextUtils.isEmpty(getTagStr())) {
						urlItem.setLetfTitle("");
					} else {
						urlItem.setLetfTitle(getTagStr());
					}

					urlItem.setId(photoInfo.getMark_place()
							.getMerchant_id()
							+ "");
					urlItem.setMp_id(photoInfo.getMark_place().getId()
							+ "");

					String coordinate = "";
					if (photoInfo.getMark_place().getCoordinate() != null
							&& photoInfo.getMark_place().getCoordinate()
									.size() == 2) {
						coordinate = ""
								+ photoInfo.getMark_place().getCoordinate()
										.get(0)
								+ ","
								+ photoInfo.getMark_place().getCoordinate()
										.get(1);
					}

					urlItem.setCoordinate(coordinate);
					Intent h5Intent = new Intent(getContext(),
							X5WebViewActivity.class);
					h5Intent.putExtra("UrlItem", urlItem);
					getContext().startActivity(h5Intent);
				}

			}

			break;

		default:
			break;
		}
	}
}
