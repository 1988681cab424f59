/*
 * Renders one photo post as a feed card. initViews inflates the layout once and wires the
 * listeners. setPhotoInfo then either binds a PhotoInfo directly through bindPhotoInfo, or first
 * fetches the full record through loadPhotoInfo when the author is missing. The photoInfo field is
 * the state every listener reads, and like and follow actions change it locally while their
 * requests run. A like toggle posts an UnLikeTask and then refetches the post; a local
 * comment_success broadcast also triggers a refetch, but only while the view is attached. Double
 * taps on the media like the post, and confirmed single taps play its video.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

import java.util.List;

import unnamed.PhotoShareDialog;
import com.zallarel.tiantian.utils.time.TimeUtils;
import unnamed.ScreenUtils;
import unnamed.BitmapUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.DistanceFormatter;
import unnamed.ToastUtils;
import unnamed.StringUtils;
import unnamed.TextViewSpanHelper;
import unnamed.UrlSpan.SpanClickListener;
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
 * Implements OnClickListener only for the three merchant badge layouts; every other view gets its
 * own anonymous listener inside initViews or bindPhotoInfo.
 */
public class SinglePhotoDetailViewForPhotosList extends LinearLayout
		implements OnClickListener {
	private static final String TAG = "PhotoDetailView";
	// 用户头象、昵称、照片获赞数、粉丝数、关注；照片、照片和点赞数，按钮：转到、权、汇；照片简介，#话题#；
	// 这条照片关联的活动名称；
	// 评论，查看全部93条评论
	// 时间、地域，
	// 分享
	private ImageView avatarView;
	private TextView userNameView;
	private TextView photoCountView;
	private TextView fansCountView;
	private TextView attentionView;
	private ImageView photoView;
	private EmojiconTextView infoView;
	private TextView zanView;
	private TextView cityView;
	private TextView activityView;
	private TextView seeCommentView;
	private EmojiconTextView commentsView;
	private TextView timeView;
	private TextView distanceView;
	private ImageView likeToggleView;
	private ImageView optionsButton;
	/**
	 * The post currently shown; null until the first bind or fetch. Most listeners read this field
	 * when they fire, so a later rebind changes what they act on, while several listeners created
	 * in bindPhotoInfo use the captured info argument instead.
	 */
	private PhotoInfo photoInfo;
	private LinearLayout attentionLayout;
	private ViewGroup mediaGroup;

	private RelativeLayout cityLayout;
	private LinearLayout goLayout;
	private LinearLayout quanLayout;
	private LinearLayout huiLayout;
	private ImageView goIcon;
	private ImageView quanIcon;
	private ImageView huiIcon;

	private LinearLayout photosLayout;

	private LinearLayout commentContainer;
	private ImageView commentIcon;
	private LinearLayout likeLayout;
	private LinearLayout commentLayout;

	/**
	 * A new receiver is built on each attach and unregistered on detach, so it only exists while
	 * the card is in a window.
	 */
	private BroadcastReceiver commentReceiver;
	private ImageView doubleTapHeart;
	/**
	 * Set by setPhotoInfo; decides whether tapping the place name opens the zone detail screen or
	 * the place photo list.
	 */
	private boolean toMap = false;

	/**
	 * Both constructors run the same initViews. The context must be an Activity, because initViews
	 * casts it to read the screen width, and any other context type throws ClassCastException.
	 */
	public SinglePhotoDetailViewForPhotosList(Context context) {
		super(context);

		initViews();
	}

	public SinglePhotoDetailViewForPhotosList(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	/**
	 * Inflates view_photo_detail into this LinearLayout and caches its children. It sizes the
	 * photo and media area as screen-wide squares and attaches listeners that read photoInfo only
	 * when they fire, so it must run before any bind.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_photo_detail,
				this);

		// 用户头象、昵称、照片获赞数、粉丝数、关注
		cityLayout = (RelativeLayout) findViewById(R.id.tv_citylayout);
		goIcon = (ImageView) findViewById(R.id.location_go);
		quanIcon = (ImageView) findViewById(R.id.location_quan);
		huiIcon = (ImageView) findViewById(R.id.location_hui);
		goLayout = (LinearLayout) findViewById(R.id.location_golayout);
		// The go, quan and hui layouts all route to this class's onClick, which switches on the
		// view id.
		goLayout.setOnClickListener(this);
		quanLayout = (LinearLayout) findViewById(R.id.location_quanlayout);
		quanLayout.setOnClickListener(this);
		huiLayout = (LinearLayout) findViewById(R.id.location_huilayout);
		huiLayout.setOnClickListener(this);

		doubleTapHeart = (ImageView) findViewById(R.id.doubletap_heart);

		avatarView = (ImageView) findViewById(R.id.iv_user_header);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		timeView = (TextView) findViewById(R.id.tv_time);
		distanceView = (TextView) findViewById(R.id.tv_distance);
		photoCountView = (TextView) findViewById(R.id.tv_photp_count);
		fansCountView = (TextView) findViewById(R.id.tv_fans_count);
		attentionView = (TextView) findViewById(R.id.tv_attention);
		attentionLayout = (LinearLayout) findViewById(R.id.tv_attentionlayout);

		// 照片、照片和点赞数，按钮：转到、权、汇
		photoView = (ImageView) findViewById(R.id.row_feed_photo_imageview);
		// Forces the photo into a square as wide as the screen, and FIT_XY stretches any aspect
		// ratio into it. Example: a 1080 px wide screen gives a 1080 by 1080 image whatever the
		// source size.
		photoView.setLayoutParams(new FrameLayout.LayoutParams(
				ScreenUtils.getScreenWidth((Activity) getContext()),
				ScreenUtils.getScreenWidth((Activity) getContext())));
		photoView.setScaleType(ScaleType.FIT_XY);

		// 照片简介，#话题#；这条照片关联的活动名称；
		infoView = (EmojiconTextView) findViewById(R.id.tv_info);
		zanView = (TextView) findViewById(R.id.tv_zan);
		cityView = (TextView) findViewById(R.id.tv_city);
		activityView = (TextView) findViewById(R.id.tv_activity);
		seeCommentView = (TextView) findViewById(R.id.tv_see_comment);

		// 评论，查看全部93条评论
		commentContainer = (LinearLayout) findViewById(R.id.ll_comment);
		commentIcon = (ImageView) findViewById(R.id.iv_comment);
		commentsView = (EmojiconTextView) findViewById(R.id.tv_comments);

		// 点赞，评论，分享
		likeLayout = (LinearLayout) findViewById(R.id.row_feed_like);
		likeToggleView = (ImageView) findViewById(R.id.row_feed_photo_toggle_button_like);
		commentLayout = (LinearLayout) findViewById(R.id.row_feed_comment);
		optionsButton = (ImageView) findViewById(R.id.row_feed_photo_button_options);

		mediaGroup = (ViewGroup) findViewById(R.id.media_group);
		// Touches on the media area go through MediaTouchListener: a double tap likes the post,
		// and a confirmed single tap plays its video.
		mediaGroup.setOnTouchListener(new MediaTouchListener(mediaGroup));
		// The media container gets the same square size as the photo, so the heart overlay and
		// photo share one area.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				ScreenUtils.getScreenWidth((Activity) getContext()),
				ScreenUtils.getScreenWidth((Activity) getContext()));
		mediaGroup.setLayoutParams(params);
		// Opens the share dialog for the bound post, debounced by lastClickTime.
		optionsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click counts only if more than 1500 ms passed since the last accepted one.
				// Example: after an accepted click at time t, a click at t+1000 is dropped and one
				// at t+1600 is accepted.
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastClickTime > 1500L) {
					lastClickTime = System.currentTimeMillis();
					try {

						if (photoInfo != null) {
							// Snapshots what photoView is drawing now, so if a thumbnail was
							// selected, that image is the one passed to the dialog.
							Bitmap saveBitmap = BitmapUtil.getViewImage(photoView);
							PhotoShareDialog dialog = new PhotoShareDialog(
									photoInfo,
									getContext(),
									photoInfo.getId() + "",
									photoInfo.getMember_id() + "",
									TTApplication.getInstance().getUserInfo()
											.getId(),photoInfo.getContent()+"",
									photoInfo.getImage_url() + "",
									"http://www.share.example/shareredirect.html?",  saveBitmap, 1, saveBitmap,true);
							dialog.show();
						}
					} catch (Exception e) {
						// Any failure while building or showing the dialog is only printed, and
						// the click then has no visible effect.
						e.printStackTrace();
					}
				}
			}
		});
		
		

		// Shared by the avatar, name, photo count and fans count. It does nothing until a bound
		// post has an author with a non-empty id.
		OnClickListener toUserInfoClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (photoInfo != null) {
					if (photoInfo.getMember() != null
							&& !TextUtils.isEmpty(photoInfo.getMember().getId())) {
						Intent intent = new Intent(getContext(),
								UserInfoActivity.class);
						intent.putExtra("member_id", photoInfo.getMember()
								.getId());
						LoggerUtil.i(TAG, "toUserInfoClickListener mPhotoInfo.getMember().getId(): "+ photoInfo.getMember()
								.getId());
						getContext().startActivity(intent);
					}
				}
			}
		};
		avatarView.setOnClickListener(toUserInfoClickListener);
		userNameView.setOnClickListener(toUserInfoClickListener);
		photoCountView.setOnClickListener(toUserInfoClickListener);
		fansCountView.setOnClickListener(toUserInfoClickListener);

		photosLayout = (LinearLayout) findViewById(R.id.ll_photos);

		// Like toggle: updates the icon, count and flag locally at once, posts the request, and
		// then redraws the like label.
		likeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (photoInfo != null) {

					// Unlike path: blue icon, count minus one, and UnLikeTask posted with false.
					// When the request finishes, loadPhotoInfo refetches the post and, on success,
					// rebinds it, so server values replace the local guess.
					if (photoInfo.isIs_liked()) {// 取消喜欢
						likeToggleView.setImageResource(R.drawable.like_blue);
						playLikeAnimation(likeToggleView);
						photoInfo.setLike_count(photoInfo.getLike_count() - 1);
						UnLikeTask task = new UnLikeTask(photoInfo.getId(), false);
						task.doPost(getContext());
						task.setCallBack(new IHttpResponseHandler<BaseInfor>() {

							@Override
							public void onStart() {

							}

							@Override
							public void onSuccess(int statusCode,
									BaseInfor result) {
							}

							@Override
							public void onFinish() {
								if (!TextUtils.isEmpty(photoInfo.getId())) {
									loadPhotoInfo(photoInfo.getId());
								}
							}

							@Override
							public void onError(int statusCode, String error) {

							}
						});
					} else {
						// Like path mirrors the unlike path: red icon, count plus one, and
						// UnLikeTask posted with true.
						likeToggleView.setImageResource(R.drawable.like_red);
						playLikeAnimation(likeToggleView);
						photoInfo.setLike_count(photoInfo.getLike_count() + 1);
						UnLikeTask task = new UnLikeTask(photoInfo.getId(), true);
						task.doPost(getContext());
						task.setCallBack(new IHttpResponseHandler<BaseInfor>() {

							@Override
							public void onStart() {

							}

							@Override
							public void onSuccess(int statusCode,
									BaseInfor result) {
							}

							@Override
							public void onFinish() {
								if (!TextUtils.isEmpty(photoInfo.getId())) {
									loadPhotoInfo(photoInfo.getId());
								}
							}

							@Override
							public void onError(int statusCode, String error) {

							}
						});

					}
					// The flag flips only after both branches above have read the old value, so
					// this line must stay after them.
					photoInfo.setIs_liked(!photoInfo.isIs_liked());

					// Redraws the like label with the same rules bindPhotoInfo uses. Liker names
					// appear only when the viewer is the author, the nearest-liker list is
					// non-empty and the count is 1 to 3. Otherwise a count of 0 hides the label
					// and any other count shows the count text.
					if (!TextUtils.isEmpty(photoInfo.getMember_id())
							&& TTApplication.getInstance().getUserInfo() != null) {
						if (photoInfo.getMember_id().equals(
								TTApplication.getInstance().getUserInfo()
										.getId()
										+ "")) {
							if (photoInfo.getNearest_like_members() != null) {
								if (photoInfo.getNearest_like_members().size() > 0) {
									zanView.setVisibility(View.VISIBLE);

									if (photoInfo.getLike_count() > 0
											&& photoInfo.getLike_count() <= 3) {
										// Each liker becomes an anchor whose href and text are the
										// login name, with a space before the tag and one after
										// the name. Example: likers a and b give ' <a ...>a </a>
										// <a ...>b </a>' before the first leading space is
										// dropped.
										StringBuilder builder = new StringBuilder();
										for (UserInfo item : photoInfo
												.getNearest_like_members()) {
											if (item != null) {
												String likerName = item
														.getLogin_name();
												if (!TextUtils
														.isEmpty(likerName)) {
													String href = " <a style=\"text-decoration:none;\" href='"
														+ likerName
															+ "'>"
															+ likerName
															+ " </a>";
											
													builder.append(href);
												}
											}
										}
										String content = builder.toString();
										// replaceFirst takes a regex, but a single space matches
										// only itself, so this strips just the first space.
										if (!TextUtils.isEmpty(content)
												&& content.startsWith(" ")) {
											content = content.replaceFirst(
													" ", "");
										}
										// If every liker entry is null or has no name, the text is
										// empty and the label hides, even though the count is in
										// range.
										if (!TextUtils.isEmpty(content)) {
											zanView.setVisibility(View.VISIBLE);
										} else {
											zanView.setVisibility(View.GONE);
										}

										TextViewSpanHelper.setTextViewStyle(
												content, zanView, getContext(),
												new SpanClickListener() {

													@Override
													public void onSpanClick(
															String clickString) {
														// The anchor text ends with a space, so the clicked
														// string is trimmed before matching. The first liker
														// with that name wins, and a match without an id
														// ends the search without opening anything.
														List<UserInfo> list = photoInfo
																.getNearest_like_members();
														for (UserInfo item : list) {
															if (clickString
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
										// Zero likes hide the label.
										zanView.setVisibility(View.GONE);
									} else {
										// Counts above 3 show the count text, and the whole label
										// opens the liker list for this share id.
										zanView.setVisibility(View.VISIBLE);
										zanView.setText(photoInfo
												.getLike_count() + "个赞");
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
									// The author's nearest-liker list is empty, so the count rules
									// apply.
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
								// The author has no nearest-liker list, so the count rules apply.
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
							// The viewer is not the author, so no names are shown and only the
							// count rules apply.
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
					} else if (photoInfo.getLike_count() == 0) {
						// With no author id or no signed-in user, only the count rules apply.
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

		});

		// Opens the comment screen for the bound share id; it is reached directly or through the
		// see-all text below.
		commentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CommentActivity.class);
				intent.putExtra("share_id", photoInfo.getId());
				getContext().startActivity(intent);
			}
		});

		// Delegates to commentLayout so both entry points start the same activity.
		seeCommentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentLayout != null) {
					commentLayout.performClick();
				}
			}
		});

	}

	/**
	 * Null input is ignored. A post without its author is treated as partial: only its id is used
	 * to fetch the full record, which is bound on success. On that path toMap keeps its previous
	 * value.
	 */
	public void setPhotoInfo(PhotoInfo info,boolean isToMap) {
		LoggerUtil.i(TAG, "setPhotoInfo  info:" + info);
		if (info != null) {
			if (info.getMember() == null) {
				loadPhotoInfo(info.getId());
			} else {
				this.toMap = isToMap;
				bindPhotoInfo(info);
			}
		}
	}

	/**
	 * Fills every part of the card from info and rewires the listeners that depend on it. Expects
	 * info.getMember() non-null and a signed-in user in TTApplication. It runs on each
	 * setPhotoInfo and after each successful fetch, so it must work when rerun on the same view.
	 */
	private void bindPhotoInfo(final PhotoInfo info) {

		// Stored first, so the like-label checks below and the listeners, which read photoInfo,
		// all see this post.
		this.photoInfo = info;
		ImageLoader.getInstance().displayImage(
				info.getMember().getAvatar() + "!150x150", avatarView,
				TTApplication.circleImageOptions);

		userNameView.setText(info.getMember().getLogin_name());
		photoCountView.setText(info.getMember().getShares_count() + "");
		fansCountView.setText(info.getMember().getFans_count() + "");
		// The leading spaces only pad the label. The follow handler tests the label with contains,
		// so any new wording must keep the substrings it checks.
		attentionView.setText("        + 关注 ");
		// Any non-zero relationship hides the follow control. With zero, it still hides when the
		// viewer is the author, which is found by comparing the user id as text against member_id.
		if (info.getMember().getRelationship() != 0) {
			attentionLayout.setVisibility(View.GONE);
			attentionView.setVisibility(View.GONE);
		} else {
			if ((TTApplication.getInstance().getUserInfo().getId() + "")
					.equals(info.getMember_id())) {
				attentionView.setVisibility(View.GONE);
				attentionLayout.setVisibility(View.GONE);
			} else {
				if (info.getMember().getRelationship() == 0) {
					attentionView.setVisibility(View.VISIBLE);
					attentionLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// Thumbnails appear only for two or more image URLs. Each square side is newUiScreenWidth /
		// 6.75, truncated to int, so a value of 1080 gives 160 px squares.
		if (info.getImage_urls() != null && info.getImage_urls().size() >= 2) {
			photosLayout.setVisibility(View.VISIBLE);
			// Clearing first keeps photosLayout holding only SmallPhotoView children, which the
			// click handler casts every child to, and stops a rebind from adding duplicates.
			photosLayout.removeAllViews();
			for (int i = 0; i < info.getImage_urls().size(); i++) {
				String url = info.getImage_urls().get(i);
				SmallPhotoView imagePhoto = new SmallPhotoView(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (TTApplication.newUiScreenWidth / 6.75),
						(int) (TTApplication.newUiScreenWidth / 6.75));
				params.setMargins(2, 0, 2, 0);
				imagePhoto.setLayoutParams(params);
				imagePhoto.setData(url);
				photosLayout.addView(imagePhoto);
				// The url is stored on the tag, so the one click listener can tell which thumbnail
				// was tapped.
				imagePhoto.setTag(url);
				imagePhoto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Shows the tapped url in the main photo, clears the selection filter on
						// every sibling, then sets it on the tapped one, so exactly one thumbnail
						// stays marked.
						String url = (String) v.getTag();
						ImageLoader.getInstance().displayImage(url, photoView,TTApplication.notShowImageOptions);
						LinearLayout llParent = (LinearLayout) v.getParent();
						for (int i = 0; i < llParent.getChildCount(); i++) {
							SmallPhotoView thumbnail = (SmallPhotoView) llParent
									.getChildAt(i);
							thumbnail.showFilter(false);
						}
						((SmallPhotoView) v).showFilter(true);
					}
				});
				// The first thumbnail starts marked.
				if (i == 0) {
					imagePhoto.showFilter(true);
				} else {
					imagePhoto.showFilter(false);
				}
			}

		} else {
			photosLayout.setVisibility(View.GONE);
		}

		// Follow state is read back from the label text. The follow label posts SetAttention and
		// sets relationship 2 locally; the followed label posts CancleSetAttention and sets 0. The
		// label flips at once without waiting for a reply.
		attentionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(attentionView.getText().toString())
						&& attentionView.getText().toString()
								.contains("+ 关注")) {
					photoInfo.getMember().setRelationship(2);
					SetAttention setAttentiontask = new SetAttention(
							photoInfo.getMember_id() + "");
					setAttentiontask.doPost(getContext());
					attentionView.setText("        已关注 ");
				} else if (!TextUtils
						.isEmpty(attentionView.getText().toString())
						&& attentionView.getText().toString().contains("已关注")) {
					photoInfo.getMember().setRelationship(0);
					CancleSetAttention task = new CancleSetAttention(
							photoInfo.getMember_id() + "");
					task.doPost(getContext());
					attentionView.setText("        + 关注 ");
				}
			}
		});

		// The main photo shows image_url, whatever thumbnail was selected before this bind.
		ImageLoader.getInstance().displayImage(info.getImage_url(), photoView,TTApplication.notShowImageOptions);

		timeView.setText(TimeUtils.friendlyTime(info.getCreated_at()));
		// Applies the like-label rules on each bind; the like toggle handler repeats the same
		// rules after a tap.
		if (!TextUtils.isEmpty(photoInfo.getMember_id())
				&& TTApplication.getInstance().getUserInfo() != null) {
			if (photoInfo.getMember_id().equals(
					TTApplication.getInstance().getUserInfo().getId() + "")) {
				if (photoInfo.getNearest_like_members() != null) {
					if (photoInfo.getNearest_like_members().size() > 0) {
						zanView.setVisibility(View.VISIBLE);

						if (photoInfo.getLike_count() > 0
								&& photoInfo.getLike_count() <= 3) {
							StringBuilder builder = new StringBuilder();
							for (UserInfo item : photoInfo
									.getNearest_like_members()) {
								if (item != null) {
									String likerName = item
											.getLogin_name();
									if (!TextUtils.isEmpty(likerName)) {
										String href = " <a style=\"text-decoration:none;\" href='"
											+ likerName
												+ "'>"
												+ likerName
												+ " </a>";
										builder.append(href);
									}
								}
							}
							String content = builder.toString();
							if (!TextUtils.isEmpty(content)
									&& content.startsWith(" ")) {
								content = content.replaceFirst(" ", "");
							}
							if (!TextUtils.isEmpty(content)) {
								zanView.setVisibility(View.VISIBLE);
							} else {
								zanView.setVisibility(View.GONE);
							}

							TextViewSpanHelper.setTextViewStyle(content, zanView,
									getContext(), new SpanClickListener() {

										@Override
										public void onSpanClick(
												String clickString) {
											List<UserInfo> list = photoInfo
													.getNearest_like_members();
											for (UserInfo item : list) {
												if (clickString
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
					} else if (photoInfo.getLike_count() == 0) {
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
				} else if (photoInfo.getLike_count() == 0) {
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
			} else if (photoInfo.getLike_count() == 0) {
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
		} else if (photoInfo.getLike_count() == 0) {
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

		// With a mark place, the place row shows its name with a colored pin and up to three
		// merchant badges; without one, the whole row hides.
		if (info.getMark_place() != null) {
			cityLayout.setVisibility(View.VISIBLE);

			cityView.setVisibility(View.VISIBLE);
			applyMarkPlaceIcon(cityView, info.getMark_place().getDisplay_color());
			
			// Badges go, quan and hui map to merchant_infos indices 0, 1 and 2, and each is
			// visible only when that entry's isShow is true. Quan and hui start hidden and only
			// the size checks below reveal them. Entries past the third are ignored.
			if(info.getMark_place().getMerchant_infos()!=null && info.getMark_place().getMerchant_infos().size()>0){
				quanLayout.setVisibility(View.GONE);
				quanIcon.setVisibility(View.GONE);
				huiLayout.setVisibility(View.GONE);
				huiIcon.setVisibility(View.GONE);
				// This check settles a one-entry list and hides go for longer lists, which the
				// checks below decide again. Example: entries [shown, hidden] end with go visible,
				// quan hidden and hui hidden.
				if(info.getMark_place().getMerchant_infos().size()==1 && 
						info.getMark_place().getMerchant_infos().get(0).isShow()){
					goLayout.setVisibility(View.VISIBLE);
					goIcon.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							info.getMark_place().getMerchant_infos().get(0).getMerchant_image_url(), goIcon);

				}else{
					goLayout.setVisibility(View.GONE);
					goIcon.setVisibility(View.GONE);
				}
				
				if(info.getMark_place().getMerchant_infos().size()==2){
					if(info.getMark_place().getMerchant_infos().get(0).isShow()){
						goLayout.setVisibility(View.VISIBLE);
						goIcon.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								info.getMark_place().getMerchant_infos().get(0).getMerchant_image_url(), goIcon);
						
					}else{
						goLayout.setVisibility(View.GONE);
						goIcon.setVisibility(View.GONE);
					}
					if(info.getMark_place().getMerchant_infos().get(1).isShow()){
						quanLayout.setVisibility(View.VISIBLE);
						quanIcon.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								info.getMark_place().getMerchant_infos().get(1).getMerchant_image_url(), quanIcon);
	
					}else{
						quanLayout.setVisibility(View.GONE);
						quanIcon.setVisibility(View.GONE);
					}
				}
				
				if(info.getMark_place().getMerchant_infos().size()>=3){
					if(info.getMark_place().getMerchant_infos().get(0).isShow()){
						goLayout.setVisibility(View.VISIBLE);
						goIcon.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								info.getMark_place().getMerchant_infos().get(0).getMerchant_image_url(), goIcon);
						
					}else{
						goLayout.setVisibility(View.GONE);
						goIcon.setVisibility(View.GONE);
					}
					if(info.getMark_place().getMerchant_infos().get(1).isShow()){
						quanLayout.setVisibility(View.VISIBLE);
						quanIcon.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								info.getMark_place().getMerchant_infos().get(1).getMerchant_image_url(), quanIcon);
	
					}else{
						quanLayout.setVisibility(View.GONE);
						quanIcon.setVisibility(View.GONE);
					}
					if(info.getMark_place().getMerchant_infos().get(2).isShow()){
						huiLayout.setVisibility(View.VISIBLE);
						huiIcon.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								info.getMark_place().getMerchant_infos().get(2).getMerchant_image_url(), huiIcon);
	
					}else{
						huiLayout.setVisibility(View.GONE);
						huiIcon.setVisibility(View.GONE);
					}
				}
			}else{
				quanLayout.setVisibility(View.GONE);
				quanIcon.setVisibility(View.GONE);
				goLayout.setVisibility(View.GONE);
				goIcon.setVisibility(View.GONE);
				huiLayout.setVisibility(View.GONE);
				huiIcon.setVisibility(View.GONE);
			}
			cityView.setText(info.getMark_place().getName() + "");
			cityView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// toMap picks the destination: the zone detail screen when true, the place
					// photo list otherwise. Both copy the post's coordinate onto the mark place
					// object before passing it, which changes that object inside info. Nothing
					// happens when the post has no coordinate.
					if (info != null && info.getCoordinate() != null) {
						if(toMap){
							MarkPlace resultMarkPlace = info.getMark_place();
							resultMarkPlace.setCoordinate(info.getCoordinate());
							Intent intent = new Intent(getContext(), MyZoneDetailActivity.class);
							intent.putExtra("markPlace", resultMarkPlace);
							getContext().startActivity(intent);
						}else{
							MarkPlace mMarkPlace = info.getMark_place();
							mMarkPlace.setCoordinate(info.getCoordinate());
							Intent placeIntent = new Intent(getContext(),MarkPlacePhotoListActivity.class);
							placeIntent.putExtra("place", mMarkPlace);
							getContext().startActivity(placeIntent);
						}
					}

				}
			});
		} else {
			cityView.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
		}

		// Fewer than 4 comments means no see-all line, and the container also hides at 0. Four or
		// more show the count in the see-all text, e.g. 5 gives 查看全部5条评论, and the comment icon
		// turns INVISIBLE so it still keeps its space.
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

		if (info.getActivity() != null
				&& !TextUtils.isEmpty(info.getActivity().getActivity_title())) {
			activityView.setVisibility(View.VISIBLE);
			activityView.setText(info.getActivity().getActivity_title());
		} else {
			activityView.setVisibility(View.GONE);
		}

		activityView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						ActivityDetailActivity.class);
				intent.putExtra("acitivity_id", info.getActivity().getId());
				intent.putExtra("acitivity_titile", info.getActivity()
						.getActivity_title() + "");
				getContext().startActivity(intent);
			}
		});

		// The icon follows the stored flag, with the same red and blue images the like toggle
		// uses.
		if (info.isIs_liked()) {
			likeToggleView.setImageResource(R.drawable.like_red);
		} else {
			likeToggleView.setImageResource(R.drawable.like_blue);
		}

		// Builds one text block from the nearest comments. Each line is the commenter's name as a
		// link, a colon, then the content with @mentions and #tags wrapped by replaceAllStr. Lines
		// are joined by <br>, with none after the last, e.g. two comments give 'A:x<br>B:y' in
		// linked form.
		if (info.getNearest_comments() != null) {
			String text = "";
			int count = info.getNearest_comments().size();
			for (int i = 0; i < count; i++) {
				String login_name = info.getNearest_comments().get(i)
						.getMember().getLogin_name();
				login_name = TextViewSpanHelper.setTextHref(login_name, login_name);

				String content = TextViewSpanHelper.replaceAllStr(info
						.getNearest_comments().get(i).getContent(), "[@]\\S+");
				content = TextViewSpanHelper
						.replaceAllStr(content, "#[\\w-]+");

				if (i == count - 1) {
					text = text + login_name + ":" + content;
				} else {
					text = text + login_name + ":" + content + "<br>";
				}
			}
			commentsView.setText(StringUtils.replaceBlank(text));

			SpanClickListener commentClickListener = new SpanClickListener() {

				@Override
				public void onSpanClick(String clickString) {
					LoggerUtil.i("View", "onSpanClick clickString:" + clickString);

					// @ spans search every comment's ats_pair for the exact @name and open that
					// user. The toast is reached only when no match returned earlier.
					if (!TextUtils.isEmpty(clickString)
							&& clickString.trim().startsWith("@")) {
						boolean hasIt = false;
						for (Comment comment : info.getNearest_comments()) {
							for (UserInfo userInfo : comment.getAts_pair()) {
								if (clickString.trim().equals(
										"@" + userInfo.getLogin_name())) {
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
									.getApplicationContext(), "暂无该用户信息");
						}
					} else if (clickString.trim().startsWith("#")) {
						// # spans open the tag photo list, passing the clicked text with its #
						// included.
						Intent intent = new Intent(getContext(),
								PlaceTagPhotoActivity.class);
						intent.putExtra("tag_name", clickString);
						getContext().startActivity(intent);
					} else {
						// Any other span is taken as a commenter name and matched against the
						// comment authors in order; the first match opens that user.
						for (Comment comment : info.getNearest_comments()) {
							if (clickString.trim().equals(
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
			TextViewSpanHelper.setTextViewStyle(text, commentsView, this.getContext(),
					commentClickListener);
		}

		// The post's own caption; an empty one hides infoView.
		String content = info.getContent();

		if (!TextUtils.isEmpty(content)) {
			infoView.setVisibility(View.VISIBLE);
		} else {
			infoView.setVisibility(View.GONE);
		}

		// Marks @mentions as @ followed by non-space characters, and #tags as # followed by word
		// characters or hyphens, so each can become a clickable span.
		if (!TextUtils.isEmpty(content)) {
			content = TextViewSpanHelper.replaceAllStr(content, "[@]\\S+");
			content = TextViewSpanHelper.replaceAllStr(content, "#[\\w-]+");
		}
		infoView.setText(content);
		// Resolves a clicked caption span in this order: a matching link tag first, then a generic
		// #tag, then an @mention.
		SpanClickListener linkClickListener = new SpanClickListener() {

			@Override
			public void onSpanClick(String clickString) {

				// A clicked span equal to '#' plus a link tag's name acts on that tag's link_type
				// and returns, so the generic handling below is skipped.
				if (photoInfo.getLink_tags() != null) {
					for (int i = 0; i < photoInfo.getLink_tags().size(); i++) {
						String name = "#" + photoInfo.getLink_tags().get(i).getName();
						LoggerUtil.i("View", "onSpanClick1 clickString:" + clickString
								+ "    "
								+ photoInfo.getLink_tags().get(i).getName());
						if (clickString.equals(name)) {
							switch (photoInfo.getLink_tags().get(i)
									.getLink_type()) {
							// Type 8 opens the link value inside X5WebViewActivity, titled 照片.
							case 8:
								UrlItem urlItem = new UrlItem();
								String url = "" + photoInfo.getLink_tags().get(i).getLink_value();
								urlItem.setUrl(url);
								urlItem.setLetfTitle("照片");
								Intent h5Intent = new Intent(getContext(),
										X5WebViewActivity.class);
								h5Intent.putExtra("UrlItem", urlItem);
								getContext().startActivity(h5Intent);
								return;
							case 7:
								try {
									String skipUrl = photoInfo.getLink_tags()
											.get(i).getLink_value();
									if (!skipUrl.startsWith("http")) {
										skipUrl = "http://" + skipUrl;
									}
									
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(skipUrl);
									intent.setData(content_url);
									getContext().startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return;
							// Any other link type is treated as a playable url and named after the
							// tag.
							default:
								Intent intent = new Intent(getContext(),
										PlayVideoActivity.class);
								intent.putExtra("url", photoInfo.getLink_tags()
										.get(i).getLink_value());
								intent.putExtra("name", photoInfo
										.getLink_tags().get(i).getName());
								getContext().startActivity(intent);
								return;
							}
						}
					}
				}
				// With no matching link tag, a # span opens the tag photo list.
				if (clickString.toString().startsWith("#")) {
					Intent intent = new Intent(getContext(),
							PlaceTagPhotoActivity.class);
					intent.putExtra("tag_name", clickString);
					getContext().startActivity(intent);
				}
				// @ spans other than @All open the mentioned user found in the post's ats_pair; a
				// name with no match does nothing.
				if (clickString.trim().startsWith("@")
						&& !"@All".equals(clickString.toString().trim())) {
					if (info.getAts_pair() != null) {
						for (UserInfo userInfo : info.getAts_pair()) {
							if (clickString.trim().equals(
									"@" + userInfo.getLogin_name())) {
								Intent intent = new Intent(getContext(),
										UserInfoActivity.class);
								intent.putExtra("member_id",
										userInfo.getId());
								getContext().startActivity(intent);
								return;
							}
						}
					}
				}
			}
		};
		// Styling runs only for non-empty text, matching the visibility set above.
		if (!TextUtils.isEmpty(content)) {
			TextViewSpanHelper.setTextViewStyle(content, infoView,
					this.getContext(), linkClickListener);
		}
		// The post coordinate is read as [longitude, latitude]: index 1 is passed beside the app
		// latitude and index 0 beside the longitude. An unknown app position is stored as -1.0 and
		// replaced by 0 for the calculation.
		if (photoInfo.getCoordinate() != null) {
			String dis = DistanceFormatter
					.getDistance(
							TTApplication.getInstance().getLat() == -1.0 ? 0
									: TTApplication.getInstance().getLat(),
							TTApplication.getInstance().getLont() == -1.0 ? 0
									: TTApplication.getInstance().getLont(),
							photoInfo.getCoordinate().get(1),
							photoInfo.getCoordinate().get(0));
			LoggerUtil.i("View", "TTApplication.getInstance().getLat() :"
					+ TTApplication.getInstance().getLat()
					+ "  mPhotoInfo.getCoordinate():"
					+ photoInfo.getCoordinate() + "   dis:" + dis);
			distanceView.setText(dis);

			// A post at exactly 0.0, 0.0 blanks the distance, and so does an unknown app position,
			// checked next. The computed text therefore stays only when both positions are real.
			if (photoInfo.getCoordinate().size() >= 2
					&& photoInfo.getCoordinate().get(0) == 0.0
					&& photoInfo.getCoordinate().get(1) == 0.0) {
				distanceView.setText("");
			}

			if (TTApplication.getInstance().getLat() == -1
					&& TTApplication.getInstance().getLont() == -1) {
				distanceView.setText("");
			}

		} else {
			distanceView.setText("");
		}

	}
	
	/**
	 * Puts a pin on the left of the place name, colored by display_color 0 to 3. Any other value
	 * leaves the view's current compound drawables in place.
	 */
	private void applyMarkPlaceIcon(TextView profileNameView, int display_color){
		if (profileNameView != null) {
			switch (display_color) {
			case 0:
				// setCompoundDrawables draws each drawable within its own bounds, so the bounds
				// are set to its minimum size first; without them the pin would not show.
				Drawable imgDrawable = getContext().getResources().getDrawable(R.drawable.headlocation_normal );
			     if(imgDrawable!=null){
			       //对图片位置左上右下大小进行设置
			    	imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(), imgDrawable.getMinimumHeight());
			    	}
			     //画在左边
			     profileNameView.setCompoundDrawables(imgDrawable, null, null, null);
			    
				break;
			case 1:
				imgDrawable = getContext().getResources().getDrawable(R.drawable.headlocation_red );
			     if(imgDrawable!=null){
			       //对图片位置左上右下大小进行设置
			       imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(), imgDrawable.getMinimumHeight());
			    	}
			     //画在左边
			     profileNameView.setCompoundDrawables(imgDrawable, null, null, null);
			    
			   
				break;
			case 2:
				imgDrawable = getContext().getResources().getDrawable(R.drawable.headlocation_green );
			     if(imgDrawable!=null){
			       //对图片位置左上右下大小进行设置
			       imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(), imgDrawable.getMinimumHeight());
			    	}
			     //画在左边
			     profileNameView.setCompoundDrawables(imgDrawable, null, null, null);
			 
				break;
			case 3:
				imgDrawable = getContext().getResources().getDrawable(R.drawable.headlocation_orange );
			     if(imgDrawable!=null){
			       //对图片位置左上右下大小进行设置
			       imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(), imgDrawable.getMinimumHeight());
			    	}
			     //画在左边
			     profileNameView.setCompoundDrawables(imgDrawable, null, null, null);
			 
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fetches the full post by id and, on success, rebinds the card, replacing photoInfo. On error
	 * the server message is shown as a toast. It is called for partial posts, after like toggles
	 * and on comment broadcasts.
	 */
	private void loadPhotoInfo(String id) {
		ShareDetailRequest task = new ShareDetailRequest(id);
		task.setCallBack(new IHttpResponseHandler<PhotoInfo>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, PhotoInfo result) {
				photoInfo = result;

				bindPhotoInfo(result);
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(int statusCode, String error) {
				ToastUtils.showMessage(getContext(), error);
			}
		});
		task.doPost(getContext());
	}

	/**
	 * Time in ms of the last accepted options click. It starts at 0, so the first click always
	 * passes the 1500 ms check.
	 */
	private long lastClickTime;

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Only logs the change before passing it to the superclass.
		LoggerUtil.i(TAG, "onVisibilityChanged visibility:" + visibility);
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * Pairs with onDetachedFromWindow, so comment refreshes reach the card only while it is
	 * attached, and a reattached card registers a fresh receiver.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerCommentReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		unregisterCommentReceiver();
		super.onDetachedFromWindow();
	}

	private void unregisterCommentReceiver() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
				commentReceiver);
	}

	private void registerCommentReceiver() {
		commentReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Ignores broadcasts until a post is bound, and reloads only when share_id equals
				// this card's post id; a missing share_id never matches.
				String shareId = intent.getStringExtra("share_id");
				if (photoInfo == null) {
					return;
				}
				LoggerUtil.i(TAG, "onReceive ACTION_COMMNET_SUCCESS  shareId:"
						+ shareId + "mPhotoInfo.getId()" + photoInfo.getId());
				if (photoInfo.getId().equals(shareId)) {
					loadPhotoInfo(shareId);
				}
			}

		};
		// Registered through LocalBroadcastManager, so only in-app broadcasts with the action
		// comment_success arrive.
		IntentFilter intent = new IntentFilter("comment_success");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(
				commentReceiver, intent);
	}

	/**
	 * Turns raw touches on the media area into double-tap likes and confirmed single-tap video
	 * playback.
	 */
	class MediaTouchListener implements OnTouchListener {
		private View mediaView;

		public MediaTouchListener(View view) {
			// Field initializers run before the constructor body, so gestureDetector already
			// exists here.
			gestureDetector.setIsLongpressEnabled(false);
			mediaView = view;
		}

		private GestureDetector gestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent motionEvent) {
						// Looks up the heart inside the media view. One Animation is loaded on the
						// first double tap and reset on later ones instead of being reloaded.
						final View heartView = mediaView
								.findViewById(R.id.doubletap_heart);
						heartView.setVisibility(View.VISIBLE);
						if (animation != null) {
							animation.reset();
						} else {
							animation = AnimationUtils.loadAnimation(
									getContext(), R.anim.doubletap_heart);
						}

						// Each double tap replaces the previous listener; the new one hides the
						// heart when the animation ends.
						animation
								.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {

									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										heartView.setVisibility(View.GONE);
									}
								});

						// A double tap only ever likes: an already liked post just plays the
						// heart. The label is set straight to the count text, skipping the
						// like-label rules, and no refetch follows.
						if (photoInfo != null && !photoInfo.isIs_liked()) {
							likeToggleView.setImageResource(R.drawable.like_red);
							playLikeAnimation(likeToggleView);
							photoInfo.setLike_count(photoInfo.getLike_count() + 1);
							UnLikeTask task = new UnLikeTask(photoInfo.getId()
									+ "", true);
							task.doPost(getContext());

							photoInfo.setIs_liked(!photoInfo.isIs_liked());
							zanView.setVisibility(View.VISIBLE);
							zanView.setText(photoInfo.getLike_count() + "个赞");
						}

						heartView.startAnimation(animation);
						return super.onDoubleTap(motionEvent);

					}

					// Fires only after the double-tap window passes with no second tap, so a
					// double tap never also starts the video. Posts without a video url ignore it.
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (photoInfo != null
								&& !TextUtils.isEmpty(photoInfo.getVideo_url())) {
							Intent intent = new Intent(getContext(),
									PlayVideoActivity.class);
							intent.putExtra("url", photoInfo.getVideo_url());
							intent.putExtra("name", "视频");
							getContext().startActivity(intent);
						}

						return super.onSingleTapConfirmed(e);
					}

				});
		private Animation animation;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			// Returns whatever the detector reports as handled for this event.
			return gestureDetector.onTouchEvent(motionEvent);
		}

	}

	/**
	 * Fades the icon in from 20% to full opacity over one second.
	 */
	private void playLikeAnimation(ImageView image) {
		AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setDuration(1000);
		image.startAnimation(animation);
	}

	/**
	 * Each badge opens the web view with the merchant url at its own index (go 0, quan 1, hui 2)
	 * when the list is long enough, and an empty url otherwise. It also passes the mark place's
	 * merchant id and its own id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_golayout:
			if (photoInfo != null) {
				if (photoInfo.getMark_place() != null) {
					UrlItem urlItem = new UrlItem();
					
					if(photoInfo.getMark_place().getMerchant_infos()!=null && photoInfo.getMark_place().getMerchant_infos().size()>0){
						urlItem.setUrl("" + photoInfo.getMark_place().getMerchant_infos().get(0).getMerchant_url());
					}else{
						urlItem.setUrl("");
					}
					urlItem.setLetfTitle("照片");
					urlItem.setId(photoInfo.getMark_place().getMerchant_id()+"");
					urlItem.setMp_id(photoInfo.getMark_place().getId() + "");
					
					// The coordinate is sent as 'first,second' only when exactly two values exist,
					// e.g. [121.5, 31.2] gives '121.5,31.2'; otherwise it is empty.
					String coordinate = "";
					if (photoInfo.getMark_place().getCoordinate() != null &&photoInfo.getMark_place().getCoordinate().size() == 2) {
						coordinate = photoInfo.getMark_place()
								.getCoordinate().get(0)
								+ ","
								+ photoInfo.getMark_place()
										.getCoordinate().get(1);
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
			if (photoInfo != null) {
				if (photoInfo.getMark_place() != null) {
					UrlItem urlItem = new UrlItem();
					
					if(photoInfo.getMark_place().getMerchant_infos()!=null && photoInfo.getMark_place().getMerchant_infos().size()>1){
						urlItem.setUrl("" + photoInfo.getMark_place().getMerchant_infos().get(1).getMerchant_url());
					}else{
						urlItem.setUrl("");
					}
					urlItem.setLetfTitle("照片");
					urlItem.setId(photoInfo.getMark_place().getMerchant_id()+"");
					urlItem.setMp_id(photoInfo.getMark_place().getId() + "");
					
					String coordinate = "";
					if (photoInfo.getMark_place().getCoordinate() != null &&photoInfo.getMark_place().getCoordinate().size() == 2) {
						coordinate = photoInfo.getMark_place()
								.getCoordinate().get(0)
								+ ","
								+ photoInfo.getMark_place()
										.getCoordinate().get(1);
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
			if (photoInfo != null) {
				if (photoInfo.getMark_place() != null) {
					UrlItem urlItem = new UrlItem();
					if(photoInfo.getMark_place().getMerchant_infos()!=null && photoInfo.getMark_place().getMerchant_infos().size()>2){
						urlItem.setUrl("" +photoInfo.getMark_place().getMerchant_infos().get(2).getMerchant_url());
					}else{
						urlItem.setUrl("");
					}
					
					urlItem.setLetfTitle("照片");
					urlItem.setId(photoInfo.getMark_place().getMerchant_id()+"");
					urlItem.setMp_id(photoInfo.getMark_place().getId() + "");
					
					String coordinate = "";
					if (photoInfo.getMark_place().getCoordinate() != null &&photoInfo.getMark_place().getCoordinate().size() == 2) {
						coordinate = photoInfo.getMark_place()
								.getCoordinate().get(0)
								+ ","
								+ photoInfo.getMark_place()
										.getCoordinate().get(1);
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
