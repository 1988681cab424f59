/*
 * Renders one photo post as a card: author header with follow button, a square main image with an
 * optional thumbnail strip, caption and recent comments with clickable @ and # spans, a like
 * control and label, place and merchant shortcuts, distance, and a recommended-by line. Callers
 * pass a PhotoInfo to setPhotoInfo, which either binds it at once through bindPhotoInfo or, when
 * it has no member, fetches the full record with loadPhotoInfo, whose success callback binds it;
 * bindPhotoInfo ends with bindForwardInfo. Listeners built in initViews, the gesture handler, the
 * broadcast receiver and onClick read the photoInfo field when their event fires, while several
 * listeners built in bindPhotoInfo capture the record passed to that call. Liking and following
 * change the views and counts locally first, and both the like button and the comment-success
 * broadcast then refresh by fetching the record again.
 */
package com.zallarel.tiantian.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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

import com.zallarel.tiantian.http.beans.homepage.ForwardInfoUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.task.UnLikeTask;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.beans.Comment;
import unnamed.DistanceFormatter;
import com.zallarel.tiantian.http.task.SetAttention;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.UserInfo;
import unnamed.PhotoShareDialog;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.ScreenUtils;
import unnamed.BitmapUtil;
import unnamed.ShareDetailRequest;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.beans.BaseInfor;
import unnamed.StringUtils;
import unnamed.TextViewSpanHelper;
import com.zallarel.tiantian.utils.time.TimeUtils;
import unnamed.ToastUtils;
import unnamed.UrlItem;
import unnamed.UrlSpan;

public class AttentionPhotoDetailView extends LinearLayout implements View.OnClickListener {

	private static final String LOG_TAG = "PhotoDetailView";

	/**
	 * Title handed to the merchant web pages opened from onClick; when null or empty those pages
	 * get an empty title.
	 */
	private String tagStr;
	public String getTagStr() {
		return tagStr;
	}

	public void setTagStr(String tagStr) {
		this.tagStr = tagStr;
	}

	private TextView seeCommentText;
	private LinearLayout commentContainer;
	private TextView photoCountText;
	private TextView fansCountText;
	private TextView attentionText;
	private LinearLayout photosLayout;
	private RelativeLayout cityLayout;

	private LinearLayout goLayout;
	private LinearLayout quanLayout;
	private LinearLayout huiLayout;
	private ImageView goImage;
	private ImageView quanImage;
	private ImageView huiImage;

	/**
	 * Non-null while registered with LocalBroadcastManager: set in registerShareReceiver and
	 * cleared in onDetachedFromWindow, which is what onAttachedToWindow checks to avoid
	 * registering twice.
	 */
	private BroadcastReceiver shareReceiver;

	private RelativeLayout recommendLayout;
	private TextView recommendText;
	private TextView recommendTimeText;

	private ImageView avatarImage;
	private TextView userNameText;
	private TextView timeText;
	private TextView distanceText;

	private EmojiconTextView infoText;
	private TextView zanText;

	private TextView cityText;

	private LinearLayout commentLayout;

	private ImageView doubleTapHeart;
	private ImageView optionsButton;
	private EmojiconTextView commentsText;

	private ImageView commentIcon;

	private TextView activityText;

	private ImageView likeToggleImage;

	private LinearLayout likeLayout;
	private ViewGroup mediaGroup;
	private ImageView photoImage;

	/**
	 * The record most recently bound or fetched, null before that; listeners from initViews, the
	 * gesture handler, the receiver and onClick read it at event time, so they follow later
	 * rebinds.
	 */
	private PhotoInfo photoInfo;
	/**
	 * Chooses which screen the place name opens; read at click time and updated only on
	 * setPhotoInfo's direct-bind path.
	 */
	private boolean toMyZone = false;
	public AttentionPhotoDetailView(Context context) {
		super(context);

		initViews();
	}

	public AttentionPhotoDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	/**
	 * Milliseconds of the last accepted options click; it starts at 0, so the first click passes
	 * the 1500 ms gate.
	 */
	private long lastClickTime;

	/**
	 * Inflates the layout into this view, looks up the child views, attaches the listeners that do
	 * not depend on a bound record and registers the comment receiver; both constructors call it,
	 * so each instance registers once at creation.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_attention_photo_detail, this);

		cityLayout = (RelativeLayout) findViewById(R.id.tv_citylayout);

		goImage = (ImageView) findViewById(R.id.location_go);
		quanImage = (ImageView) findViewById(R.id.location_quan);
		huiImage = (ImageView) findViewById(R.id.location_hui);
		goLayout = (LinearLayout)findViewById(R.id.location_golayout);
		goLayout.setOnClickListener(this);
		quanLayout = (LinearLayout)findViewById(R.id.location_quanlayout);
		quanLayout.setOnClickListener(this);
		huiLayout = (LinearLayout)findViewById(R.id.location_huilayout);
		huiLayout.setOnClickListener(this);

		recommendTimeText = (TextView) findViewById(R.id.tv_recommend_time);
		recommendLayout = (RelativeLayout) findViewById(R.id.recommendlayout);
		recommendText = (TextView) findViewById(R.id.tv_recommend);

		doubleTapHeart = (ImageView) findViewById(R.id.doubletap_heart);

		avatarImage = (ImageView) findViewById(R.id.iv_user_header);
		userNameText = (TextView) findViewById(R.id.tv_user_name);
		timeText = (TextView) findViewById(R.id.tv_time);
		distanceText = (TextView) findViewById(R.id.tv_distance);

		photoCountText = (TextView)findViewById(R.id.tv_photp_count);
		fansCountText = (TextView)findViewById(R.id.tv_fans_count);
		attentionText = (TextView)findViewById(R.id.tv_attention);

		photoImage = (ImageView) findViewById(R.id.row_feed_photo_imageview);
		// The main photo is a square of screen width, e.g. a 1080-pixel-wide screen gives
		// 1080×1080, and FIT_XY stretches the loaded bitmap to fill it. The cast requires an
		// Activity context; any other context throws ClassCastException.
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) getContext()), ScreenUtils.getScreenWidth((Activity) getContext()));
		photoImage.setLayoutParams(layoutParams1);
		photoImage.setScaleType(ImageView.ScaleType.FIT_XY);
		infoText = (EmojiconTextView) findViewById(R.id.tv_info);
		zanText = (TextView) findViewById(R.id.tv_zan);
		cityText = (TextView) findViewById(R.id.tv_city);
		activityText = (TextView) findViewById(R.id.tv_activity);
		seeCommentText = (TextView) findViewById(R.id.tv_see_comment);
		commentContainer = (LinearLayout) findViewById(R.id.ll_comment);
		commentIcon = (ImageView) findViewById(R.id.iv_comment);
		commentsText = (EmojiconTextView) findViewById(R.id.tv_comments);
		likeLayout = (LinearLayout) findViewById(R.id.row_feed_like);
		likeToggleImage = (ImageView) findViewById(R.id.row_feed_photo_toggle_button_like);

		commentLayout = (LinearLayout) findViewById(R.id.row_feed_comment);
		optionsButton = (ImageView) findViewById(R.id.row_feed_photo_button_options);
		mediaGroup = (ViewGroup) findViewById(R.id.media_group);
		// Taps on the media area go through TouchGestureListener: a double tap likes and a
		// confirmed single tap plays the video.
		mediaGroup.setOnTouchListener(new TouchGestureListener(mediaGroup));

		// The media group gets the same screen-width square, here with LinearLayout params.
		LayoutParams layoutParams = new LayoutParams(ScreenUtils.getScreenWidth((Activity) getContext()), ScreenUtils.getScreenWidth((Activity) getContext()));
		mediaGroup.setLayoutParams(layoutParams);

		optionsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 // ignore repeated clicks within 1.5 seconds
				 if((System.currentTimeMillis()-lastClickTime)> 1500){
			         lastClickTime=System.currentTimeMillis();
			         try {
			 			// The dialog is built from the current record plus the image BitmapUtil
			 			// takes from photoImage, so whichever thumbnail is shown in the main image
			 			// at that moment is the one used; any exception is only printed.
			 			if(photoInfo!=null){
			 				Bitmap bitmap = BitmapUtil.getViewImage(photoImage);
			 				PhotoShareDialog dialog = new PhotoShareDialog(photoInfo,getContext(), photoInfo.getId()+"", photoInfo.getMember_id()+"", TTApplication.getInstance().getUserInfo().getId(), photoInfo.getContent()+"", photoInfo.getImage_url()+"", "http://www.photoshare.example/shareredirect.html?", bitmap, 1, bitmap, true);
			 				dialog.show();
			 			}
					} catch (Exception e) {
						e.printStackTrace();
					}
		         }
			}
		});

		// One listener shared by the avatar, name, photo count and fan count, opening the author's
		// profile with the member id read from photoInfo at click time.
		OnClickListener toUserInfoClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), UserInfoActivity.class);
				intent.putExtra("member_id", photoInfo.getMember().getId());
				LoggerUtil.i(LOG_TAG, "toUserInfoClickListener mPhotoInfo.getMember().getId(): "+photoInfo.getMember().getId());
				getContext().startActivity(intent);
			}
		};

		avatarImage.setOnClickListener(toUserInfoClickListener);
		userNameText.setOnClickListener(toUserInfoClickListener);
		photoCountText.setOnClickListener(toUserInfoClickListener);
		fansCountText.setOnClickListener(toUserInfoClickListener);

		photosLayout = (LinearLayout) findViewById(R.id.ll_photos);

		// Optimistic toggle: the icon, animation and like_count change before the request,
		// is_liked flips after the branch, and the like label is redrawn from the updated count;
		// when the request finishes, success or error, onFinish fetches the record again so server
		// values replace the local ones.
		likeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The branch uses the state from before the flip at the end of this handler, so a
				// liked photo posts UnLikeTask with false to remove the like and an unliked one
				// with true.
				if (photoInfo.isIs_liked()) {
					likeToggleImage.setImageResource(R.drawable.like_blue);
					playLikeAnimation(likeToggleImage);
					photoInfo.setLike_count(photoInfo.getLike_count() -1);

					UnLikeTask task = new UnLikeTask(photoInfo.getId(), false);
					task.doPost(getContext());
					task.setCallBack(new IHttpResponseHandler<BaseInfor>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(int statusCode, BaseInfor data) {
						}

						@Override
						public void onError(int statusCode, String error) {
						}

						@Override
						public void onFinish() {
							// An empty id skips the refetch and the locally changed state stays on
							// screen.
							if (!TextUtils.isEmpty(photoInfo.getId())) {
								loadPhotoInfo(photoInfo.getId());
							}
						}
					});

				} else {
					likeToggleImage.setImageResource(R.drawable.like_red);
					playLikeAnimation(likeToggleImage);
					photoInfo.setLike_count(photoInfo.getLike_count() + 1);

					UnLikeTask task = new UnLikeTask(photoInfo.getId(), true);
					task.doPost(getContext());
					task.setCallBack(new IHttpResponseHandler<BaseInfor>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(int statusCode, BaseInfor data) {
						}

						@Override
						public void onError(int statusCode, String error) {

						}

						@Override
						public void onFinish() {
							if (!TextUtils.isEmpty(photoInfo.getId())) {
								loadPhotoInfo(photoInfo.getId());
							}
						}
					});
				}
				// Flipped only after the request is posted, so both branches above saw the old
				// value.
				photoInfo.setIs_liked(!photoInfo.isIs_liked());

				// Liker names are listed only when the viewer owns the photo; other viewers, and a
				// missing author id or user info, get the plain count. bindPhotoInfo repeats this
				// same decision tree.
				if (!TextUtils.isEmpty(photoInfo.getMember_id())&&TTApplication.getInstance().getUserInfo()!=null) {
					if (photoInfo.getMember_id().equals(TTApplication.getInstance().getUserInfo().getId()+"")) {

						if (photoInfo.getNearest_like_members()!=null) {
							if (photoInfo.getNearest_like_members().size()>0) {
								zanText.setVisibility(View.VISIBLE);

								// Names are listed only for 1 to 3 likes: like_count 2 with likers
								// a and b builds " <a ...>a </a> <a ...>b </a>", and the leading
								// space is stripped below. A count of 0 hides the label and any
								// other count shows the number with its suffix.
								if (photoInfo.getLike_count() > 0
										&& photoInfo.getLike_count() <= 3) {
									StringBuilder sBuilder = new StringBuilder();
									// 遍历
									for ( UserInfo item : photoInfo.getNearest_like_members()) {
										if (item!=null) {
											String name = item.getLogin_name();
											if (!TextUtils.isEmpty(name)) {
												String urlStr = " <a style=\"text-decoration:none;\" href='"+name+"'>" + (name) + " </a>";
													sBuilder.append(urlStr);
											}
										}
									}
									String resultName="";
									resultName = resultName+sBuilder.toString();;
									// Removes only the first space, the one in front of the first
									// anchor; spaces between and inside anchors stay.
									if (!TextUtils.isEmpty(resultName)&&resultName.startsWith(" ")) {
										resultName = ""+resultName.replaceFirst(" ", "");
									}

									// If no liker had a non-empty name the string is empty and the
									// label hides even though likes exist.
									if (!TextUtils.isEmpty(resultName)) {
										zanText.setVisibility(View.VISIBLE);
									}else{
										zanText.setVisibility(View.GONE);
									}
									TextViewSpanHelper.setTextViewStyle(resultName, zanText, getContext(),
											new UrlSpan.SpanClickListener() {
										@Override
										public void onSpanClick(String clickString) {
											// Anchor text ends with a space, so the clicked string
											// is trimmed before comparing with login names; the
											// first match opens that profile and stops, and a
											// matching liker without an id opens nothing.
											for (UserInfo item : photoInfo
													.getNearest_like_members()) {
												if (clickString.trim().equals(item.getLogin_name())) {
													if (!TextUtils.isEmpty(item.getId())) {
														Intent intent = new Intent(getContext(), UserInfoActivity.class);
														intent.putExtra("member_id", item.getId());
														getContext().startActivity(intent);
													}
													break;
												}
											}
										}
									});
								} else if(photoInfo.getLike_count()==0){
									zanText.setVisibility(View.GONE);
								}else{
									zanText.setVisibility(View.VISIBLE);
									// The count label opens the full liker list for this share,
									// keyed by share_id.
									zanText.setText(photoInfo.getLike_count()+ "个赞");
									zanText.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// 点击跳转到点赞列表页面
											Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
											intent.putExtra("share_id", photoInfo.getId());
											getContext().startActivity(intent);
										}
									});
								}
							}else{
								// Owner with an empty liker list: only the count or nothing.
								if(photoInfo.getLike_count()==0){
									zanText.setVisibility(View.GONE);
								}else{
									zanText.setVisibility(View.VISIBLE);
									zanText.setText(photoInfo.getLike_count()+ "个赞");
									zanText.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// 点击跳转到点赞列表页面
											Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
											intent.putExtra("share_id", photoInfo.getId());
											getContext().startActivity(intent);
										}
									});
								}

							}
						} else{

							// Owner but no liker list at all: same count-or-hidden rule.
							if(photoInfo.getLike_count()==0){
								zanText.setVisibility(View.GONE);
							}else{
								zanText.setVisibility(View.VISIBLE);
								zanText.setText(photoInfo.getLike_count()+ "个赞");
								zanText.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// 点击跳转到点赞列表页面
										Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
										intent.putExtra("share_id", photoInfo.getId());
										getContext().startActivity(intent);
									}
								});
							}

						}
					}else{

						// Viewer is not the owner: count-or-hidden.
						if(photoInfo.getLike_count()==0){
							zanText.setVisibility(View.GONE);
						}else{
							zanText.setVisibility(View.VISIBLE);
							zanText.setText(photoInfo.getLike_count()+ "个赞");
							zanText.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 点击跳转到点赞列表页面
									Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
									intent.putExtra("share_id", photoInfo.getId());
									getContext().startActivity(intent);
								}
							});
						}
					}
				}else{
					// No author id or no user info: count-or-hidden.
					if(photoInfo.getLike_count()==0){
						zanText.setVisibility(View.GONE);
					}else{
						zanText.setVisibility(View.VISIBLE);
						zanText.setText(photoInfo.getLike_count()+ "个赞");
						zanText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 点击跳转到点赞列表页面
								Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
								intent.putExtra("share_id", photoInfo.getId());
								getContext().startActivity(intent);
							}
						});
					}
				}

			}
		});

		// The comment button and the see-all text both open the comment screen for this share.
		commentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), CommentActivity.class);
				intent.putExtra("share_id", photoInfo.getId());
				getContext().startActivity(intent);
			}
		});

		seeCommentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// performClick runs commentLayout's listener, so both entries behave the same.
				AttentionPhotoDetailView.this.commentLayout.performClick();
			}
		});

		registerShareReceiver();
	}

	// reloads the photo info when a comment on it succeeded
	private void registerShareReceiver(){
		shareReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				String shareId = intent.getStringExtra("share_id");
				if (photoInfo == null) {
					return;
				}
				LoggerUtil.i(LOG_TAG, "onReceive ACTION_COMMNET_SUCCESS  shareId:"+shareId+"mPhotoInfo.getId()"+photoInfo.getId());
				// A broadcast that arrives before photoInfo is bound is ignored. Only a broadcast
				// for this share triggers a reload.
				if(photoInfo.getId().equals(shareId)){
					loadPhotoInfo(shareId);
				}
			}
		};
		// Listens for the app-local action comment_success; the sender must put the commented
		// share's id in share_id for a reload to happen.
		IntentFilter intent = new IntentFilter("comment_success");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(shareReceiver, intent);

	}
	/**
	 * A record without member details is replaced by a fetch that binds asynchronously; until it
	 * returns nothing from the passed record is shown, and isToMap is not stored, so toMyZone
	 * keeps its earlier value. A record with a member binds immediately.
	 */
	public void setPhotoInfo(final PhotoInfo info, boolean isToMap) {
		LoggerUtil.i(LOG_TAG, "setPhotoInfo  info:"+info);
		if (info.getMember() == null) {
			loadPhotoInfo(info.getId());
		} else {
			toMyZone = isToMap;
			bindPhotoInfo(info);
		}
	}

	/**
	 * Fills the card from info in a fixed order: header and follow state, thumbnail strip, main
	 * image and time, like label, place and merchant slots, comments, activity, caption, distance,
	 * then forward info. It is also loadPhotoInfo's success path, and it clears the thumbnail
	 * children and merchant slots each run so a rebind does not stack old content.
	 */
	private void bindPhotoInfo(final PhotoInfo info) {
		this.photoInfo = info;

		// A fixed suffix is appended to the avatar URL before loading it with the circular display
		// options.
		ImageLoader.getInstance().displayImage(info.getMember().getAvatar() + "!150x150", avatarImage, TTApplication.circleImageOptions);
		userNameText.setText(info.getMember().getLogin_name());
		photoCountText.setText(""+info.getMember().getShares_count());
		fansCountText.setText(""+info.getMember().getFans_count());
		// The follow label text is reset on each bind because a click on it rewrites it.
		attentionText.setText("+ 关注");

		// The follow button shows only when relationship is 0 and the author is not the logged-in
		// user; any non-zero relationship hides it.
		if(info.getMember().getRelationship()!=0){ //查看关系是否已关注
			attentionText.setVisibility(View.GONE);
		}else{
			if((TTApplication.getInstance().getUserInfo().getId()+"").equals(info.getMember_id())){
				attentionText.setVisibility(View.GONE);
			}else{
				if(info.getMember().getRelationship()==0){
					attentionText.setVisibility(View.VISIBLE);
				}
			}

		}  

		// The strip appears only for two or more URLs; a single image shows no strip.
		// removeAllViews leaves only SmallPhotoView children, which the click handler's casts rely
		// on.
		if (info.getImage_urls() != null && info.getImage_urls().size() >= 2) {
			photosLayout.setVisibility(View.VISIBLE);
			photosLayout.removeAllViews();
			for (int i=0; i < info.getImage_urls().size(); i++) {
				String url = info.getImage_urls().get(i);
				SmallPhotoView imagePhoto = new SmallPhotoView(getContext());
				// Each thumbnail is a square of newUiScreenWidth / 6.75 truncated to int, e.g.
				// 1080 / 6.75 = 160 pixels, with 2-pixel side margins.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						(int) (TTApplication.newUiScreenWidth/6.75),
						(int) (TTApplication.newUiScreenWidth/6.75)
						);
				layoutParams.setMargins(2, 0, 2, 0);
				imagePhoto.setLayoutParams(layoutParams);
				imagePhoto.setData(url);
				photosLayout.addView(imagePhoto);
				// The URL is stored as the view's tag so the click code reads the image to show
				// from the clicked view.
				imagePhoto.setTag(url);

				imagePhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = (String) v.getTag();
						// Picking a thumbnail swaps the main image and moves the highlight: every
						// sibling's filter is cleared, then the clicked one is set.
						ImageLoader.getInstance().displayImage(url, photoImage, TTApplication.notShowImageOptions);

						LinearLayout llParent = (LinearLayout) v.getParent();
						for (int i = 0; i < llParent.getChildCount(); i++) {
							((SmallPhotoView)llParent.getChildAt(i)).showFilter(false);
						}
						((SmallPhotoView)v).showFilter(true);
					}
				});

				// At bind time only the first thumbnail carries the highlight.
				if (i == 0) {
					imagePhoto.showFilter(true);
				} else {
					imagePhoto.showFilter(false);
				}
			}
		} else {
			photosLayout.setVisibility(View.GONE);
		}

		// Follow is posted without a callback; the label switches to its followed text and stops
		// taking clicks at once, whatever the server answers.
		attentionText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SetAttention setAttentiontask = new SetAttention(photoInfo.getMember_id()+"");
				setAttentiontask.doPost(getContext());
				attentionText.setText("已关注");
				attentionText.setClickable(false);
				attentionText.setFocusable(false);
			}
		});

		// The main image comes from getImage_url, separate from the thumbnail list.
		ImageLoader.getInstance().displayImage(info.getImage_url(), photoImage, TTApplication.notShowImageOptions);
		timeText.setText(TimeUtils.friendlyTime(info.getCreated_at()));

		// Same liker-label decision tree as the like click handler, run on each bind so the label
		// matches the record just loaded.
		if (!TextUtils.isEmpty(photoInfo.getMember_id())&&TTApplication.getInstance().getUserInfo()!=null) {
			if (photoInfo.getMember_id().equals(TTApplication.getInstance().getUserInfo().getId()+"")) {

				if (photoInfo.getNearest_like_members()!=null) {
					if (photoInfo.getNearest_like_members().size()>0) {
						zanText.setVisibility(View.VISIBLE);

						if (photoInfo.getLike_count() > 0
								&& photoInfo.getLike_count() <= 3) {
							StringBuilder sBuilder = new StringBuilder();
							// 遍历
							for ( UserInfo item : photoInfo.getNearest_like_members()) {
								if (item!=null) {
									String name = item.getLogin_name();
									if (!TextUtils.isEmpty(name)) {
										String urlStr = " <a style=\"text-decoration:none;\" href='"+name+"'>" + (name) + " </a>";
										sBuilder.append(urlStr);
									}
								}
							}
							String resultName="";
							resultName = resultName+sBuilder.toString();
							if (!TextUtils.isEmpty(resultName)&&resultName.startsWith(" ")) {
								resultName = ""+resultName.replaceFirst(" ", "");
							}

							if (!TextUtils.isEmpty(resultName)) {
								zanText.setVisibility(View.VISIBLE);
							}else{
								zanText.setVisibility(View.GONE);
							}
							TextViewSpanHelper.setTextViewStyle(resultName, zanText, getContext(),
									new UrlSpan.SpanClickListener() {
								@Override
								public void onSpanClick(String clickString) {
									for (UserInfo item : photoInfo
											.getNearest_like_members()) {
										if (clickString.trim().equals(item.getLogin_name())) {
											if (!TextUtils.isEmpty(item.getId())) {
												Intent intent = new Intent(getContext(),
														UserInfoActivity.class);
												intent.putExtra("member_id", item.getId());
												getContext().startActivity(intent);
											}
											break;
										}
									}
								}
							});
						} else if(photoInfo.getLike_count()==0){
							zanText.setVisibility(View.GONE);
						}else{
							zanText.setVisibility(View.VISIBLE);
							zanText.setText(photoInfo.getLike_count()+ "个赞");
							zanText.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 点击跳转到点赞列表页面
									Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
									intent.putExtra("share_id", photoInfo.getId());
									getContext().startActivity(intent);
								}
							});
						}
					}else{
						if(photoInfo.getLike_count()==0){
							zanText.setVisibility(View.GONE);
						}else{
							zanText.setVisibility(View.VISIBLE);
							zanText.setText(photoInfo.getLike_count()+ "个赞");
							zanText.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 点击跳转到点赞列表页面
									Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
									intent.putExtra("share_id", photoInfo.getId());
									getContext().startActivity(intent);
								}
							});
						}

					}
				} else{

					if(photoInfo.getLike_count()==0){
						zanText.setVisibility(View.GONE);
					}else{
						zanText.setVisibility(View.VISIBLE);
						zanText.setText(photoInfo.getLike_count()+ "个赞");
						zanText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 点击跳转到点赞列表页面
								Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
								intent.putExtra("share_id", photoInfo.getId());
								getContext().startActivity(intent);
							}
						});
					}

				}
			}else{

				if(photoInfo.getLike_count()==0){
					zanText.setVisibility(View.GONE);
				}else{
					zanText.setVisibility(View.VISIBLE);
					zanText.setText(photoInfo.getLike_count()+ "个赞");
					zanText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 点击跳转到点赞列表页面
							Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
							intent.putExtra("share_id", photoInfo.getId());
							getContext().startActivity(intent);
						}
					});
				}
			}
		}else{
			if(photoInfo.getLike_count()==0){
				zanText.setVisibility(View.GONE);
			}else{
				zanText.setVisibility(View.VISIBLE);
				zanText.setText(photoInfo.getLike_count()+ "个赞");
				zanText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击跳转到点赞列表页面
						Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
						intent.putExtra("share_id", photoInfo.getId());
						getContext().startActivity(intent);
					}
				});
			}
		}

		// The place row, with the merchant slots inside it, shows only when the record has a mark
		// place.
		if (info.getMark_place() != null) {
			cityLayout.setVisibility(VISIBLE);
			cityText.setVisibility(View.VISIBLE);
			cityText.setText((info.getMark_place().getName()+""));
			if (info.getMark_place().getMerchant_infos() != null && info.getMark_place().getMerchant_infos().size() >0) {
				// Merchant slots map by position: index 0 to go, 1 to quan and 2 to hui, each
				// shown only when its entry's isShow() is true. The size checks below run in
				// order, and a later block overrides what an earlier one set for go. Quan and hui are
				// hidden first, so a reused row keeps none of an earlier photo's slots.
				quanLayout.setVisibility(View.GONE);
				huiLayout.setVisibility(View.GONE);
				// Example: three entries whose isShow is true, false, true. This block hides go
				// because the size is not 1, the size-2 block is skipped, and the last block shows
				// go and hui and hides quan.
				if (info.getMark_place().getMerchant_infos().size()==1&&info.getMark_place().getMerchant_infos().get(0).isShow()) { 
					goLayout.setVisibility(VISIBLE);
					goImage.setVisibility(VISIBLE);
					
					ImageLoader.getInstance().displayImage(info.getMark_place().getMerchant_infos().get(0).getMerchant_image_url(), goImage);
				}else{
					goLayout.setVisibility(View.GONE);
					goImage.setVisibility(View.GONE);
				}

				if (info.getMark_place().getMerchant_infos().size()==2) { 
					if (info.getMark_place().getMerchant_infos().get(0).isShow()) {
						goLayout.setVisibility(VISIBLE);
						goImage.setVisibility(VISIBLE);
						
						ImageLoader.getInstance().displayImage(info.getMark_place().getMerchant_infos().get(0).getMerchant_image_url(), goImage);
					}else{
						goLayout.setVisibility(View.GONE);
						goImage.setVisibility(View.GONE);
					}
					if (info.getMark_place().getMerchant_infos().get(1).isShow()) {
						quanLayout.setVisibility(VISIBLE);
						quanImage.setVisibility(VISIBLE);												
						
						ImageLoader.getInstance().displayImage(info.getMark_place().getMerchant_infos().get(1).getMerchant_image_url(), quanImage);
					}else{
						quanLayout.setVisibility(View.GONE);
						quanImage.setVisibility(View.GONE);
					}

				}
				// Entries past index 2 are never shown.
				if(info.getMark_place().getMerchant_infos().size()>=3){
					if (info.getMark_place().getMerchant_infos().get(0).isShow()) {
						goLayout.setVisibility(VISIBLE);
						goImage.setVisibility(VISIBLE);
						ImageLoader.getInstance().displayImage(info.getMark_place().getMerchant_infos().get(0).getMerchant_image_url(), goImage);
					}else{
						goLayout.setVisibility(View.GONE);
						goImage.setVisibility(View.GONE);
					}
					if (info.getMark_place().getMerchant_infos().get(1).isShow()) {
						quanLayout.setVisibility(VISIBLE);
						quanImage.setVisibility(VISIBLE);
						
						ImageLoader.getInstance().displayImage(info.getMark_place().getMerchant_infos().get(1).getMerchant_image_url(), quanImage);
					}else{
						quanLayout.setVisibility(View.GONE);
						quanImage.setVisibility(View.GONE);
					}
					if (info.getMark_place().getMerchant_infos().get(2).isShow()) {
						huiLayout.setVisibility(VISIBLE);
						huiImage.setVisibility(VISIBLE);
						ImageLoader.getInstance().displayImage(info.getMark_place().getMerchant_infos().get(2).getMerchant_image_url(), huiImage);
					}else{
						huiLayout.setVisibility(View.GONE);
						huiImage.setVisibility(View.GONE);
					}
				}
			}else{
				// An empty or missing merchant list hides all three slots and their images.
				quanLayout.setVisibility(View.GONE);
				quanImage.setVisibility(View.GONE);
				goLayout.setVisibility(View.GONE);
				goImage.setVisibility(View.GONE);
				huiLayout.setVisibility(View.GONE);
				huiImage.setVisibility(View.GONE);
			}
			
			// The click reads toMyZone at click time and sets the photo's coordinate on the mark
			// place from getMark_place before passing it on; with no photo coordinate the click
			// does nothing.
			cityText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (info!=null&&info.getCoordinate()!=null) {
						if (toMyZone) {
							MarkPlace resultMarkPlace = info.getMark_place();
							resultMarkPlace.setCoordinate(info.getCoordinate());
							Intent intent = new Intent(getContext(),MyZoneDetailActivity.class);
							intent.putExtra("markPlace", resultMarkPlace);
							getContext().startActivity(intent);
						}else{
							MarkPlace mMarkPlace = info.getMark_place();
							mMarkPlace.setCoordinate(info.getCoordinate());
							Intent intent = new Intent(getContext(),MarkPlacePhotoListActivity.class);
							intent.putExtra("place", mMarkPlace);
							getContext().startActivity(intent);
						}
					}
				}
			});
		}  else {
			cityLayout.setVisibility(GONE);
			cityText.setVisibility(View.GONE);
		}

		// Up to three comments: no see-all text, and the container hides only at zero. Four or
		// more: the comment icon turns INVISIBLE but keeps its space, and the see-all text shows
		// the total, e.g. 7 comments puts 7 in the text.
		if (info.getComment_count() < 4) {
			seeCommentText.setVisibility(View.GONE);
			if (info.getComment_count() == 0) {
				commentContainer.setVisibility(View.GONE);
			} else {
				commentContainer.setVisibility(View.VISIBLE);
			}

			commentIcon.setVisibility(View.VISIBLE);
		} else {

			commentIcon.setVisibility(View.INVISIBLE);
			seeCommentText.setVisibility(View.VISIBLE);
			seeCommentText.setText("查看全部"+info.getComment_count() + "条评论");
			commentContainer.setVisibility(View.VISIBLE);
		}

		if (info.getActivity() != null && !TextUtils.isEmpty(info.getActivity().getActivity_title())) {
			activityText.setVisibility(View.VISIBLE);
			activityText.setText(info.getActivity().getActivity_title());
		} else {
			activityText.setVisibility(View.GONE);
		}
		// Attached even when the activity row is hidden; a GONE view receives no clicks.
		activityText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ActivityDetailActivity.class);
				intent.putExtra("acitivity_id", info.getActivity().getId());
				intent.putExtra("acitivity_titile", info.getActivity().getActivity_title()+"");
				getContext().startActivity(intent);
			}
		});

		// The icon follows is_liked from the record, so a refetch after a like click replaces the
		// locally set icon.
		if (info.isIs_liked()) {
			likeToggleImage.setImageResource(R.drawable.like_red);
		} else {
			likeToggleImage.setImageResource(R.drawable.like_blue);
		}

		// Builds one markup string: each recent comment becomes author link, a colon, then its
		// content, joined with <br> and with none after the last, e.g. comments x by A and y by B
		// give A-link:x<br>B-link:y.
		if (info.getNearest_comments() != null) {
			String resultName="";
			int count = info.getNearest_comments().size();
			for (int i=0; i<count; i++) {
				String authorName = info.getNearest_comments().get(i).getMember().getLogin_name();
				authorName = TextViewSpanHelper.setTextHref(authorName, authorName);
				String resultStr = info.getNearest_comments().get(i).getContent();
				// Content goes through the span helper twice, first with the mention pattern (@
				// then non-space characters), then with the hashtag pattern (# then word
				// characters or hyphens); the listener below routes clicks on @ and # text.
				resultStr = TextViewSpanHelper.replaceAllStr(resultStr, "[@]\\S+");
				resultStr = TextViewSpanHelper.replaceAllStr(resultStr,"#[\\w-]+");
				if (i==(count-1)) {
					resultName = resultName  +authorName+":"+ resultStr;
				}else{
					resultName = resultName  +authorName+":"+ resultStr+"<br>";
				}
			}
			commentsText.setText(StringUtils.replaceBlank(resultName));

			// Routes a clicked span by its first character: @ searches each recent comment's
			// ats_pair for a matching login name and opens the first hit, # opens the tag page
			// with the untrimmed text, and anything else is matched against comment authors'
			// names.
			UrlSpan.SpanClickListener spanClickListener = new UrlSpan.SpanClickListener() {

				@Override
				public void onSpanClick(String clickString) {
					LoggerUtil.i("View", "onSpanClick clickString:"+clickString);
					if (!TextUtils.isEmpty(clickString)&&clickString.trim().startsWith("@")) {
						boolean hasIt = false;
						for (Comment comment : info.getNearest_comments()) {
							for (UserInfo userInfo : comment.getAts_pair()) {
								if (clickString.trim().equals("@"+userInfo.getLogin_name())) {
									Intent intent = new Intent(getContext(), UserInfoActivity.class);
									intent.putExtra("member_id", userInfo.getId());
									getContext().startActivity(intent);
									return;
								}
							}
						}
						// A match returns from onSpanClick, so reaching this point means no
						// comment listed that name, and the toast is shown.
						if (!hasIt) {
							ToastUtils.showMessage(TTApplication.getInstance().getApplicationContext(), "暂无该用户信息");
						}
					} else if(clickString.trim().startsWith("#")) {
						Intent intent = new Intent(getContext(), PlaceTagPhotoActivity.class);
						intent.putExtra("tag_name", clickString);
						getContext().startActivity(intent);
					} else{
						for (Comment comment : info.getNearest_comments()) {
							if (clickString.trim().equals(comment.getMember().getLogin_name())) {
								Intent intent = new Intent(getContext(), UserInfoActivity.class);
								intent.putExtra("member_id", comment.getMember().getId());
								getContext().startActivity(intent);
								break;
							}
						}
					}
				}
			};
			TextViewSpanHelper.setTextViewStyle(resultName, commentsText, getContext(), spanClickListener);
		}  


		// Caption visibility follows the raw content; the @ and # passes and the span styling
		// below run only on non-empty text.
		String contentInfo = info.getContent();
		if (!TextUtils.isEmpty(contentInfo)) {
			infoText.setVisibility(View.VISIBLE);
		}else{
			infoText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(contentInfo)) {
			contentInfo = TextViewSpanHelper.replaceAllStr(contentInfo, "[@]\\S+");
			contentInfo = TextViewSpanHelper.replaceAllStr(contentInfo, "#[\\w-]+");
		}
		infoText.setText(contentInfo);
		// Caption clicks check link tags first: a span exactly equal to "#" plus a tag name,
		// untrimmed, is handled by link_type and returns; only unmatched spans fall through to the
		// tag page or the mention lookup.
		UrlSpan.SpanClickListener spanClickListener = new UrlSpan.SpanClickListener() {
			@Override
			public void onSpanClick(String clickString) {
				if (photoInfo.getLink_tags() != null) {
					for (int i = 0; i<photoInfo.getLink_tags().size();i++) {
						String str = "#"+photoInfo.getLink_tags().get(i).getName();
						LoggerUtil.i("View", "onSpanClick1 clickString:"+clickString+"    "+photoInfo.getLink_tags().get(i).getName());
						if (clickString.equals(str)) {
							switch (photoInfo.getLink_tags().get(i).getLink_type()) {
							case 7:// web
								try {
									String Url = photoInfo.getLink_tags().get(i).getLink_value();
									if (!Url.startsWith("http")) {
										Url = "http://"+Url;
									}
									Intent intent = new Intent();   
							        intent.setAction("android.intent.action.VIEW");    
							        Uri content_url = Uri.parse(Url);   
							        intent.setData(content_url);  
							        getContext().startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return;
							// Type 8 opens the in-app web activity with the value as URL and a
							// fixed left title.
							case 8:
								UrlItem urlItem = new UrlItem();
								String Url = photoInfo.getLink_tags().get(i).getLink_value()+"";
								urlItem.setUrl(Url);
								urlItem.setLetfTitle("照片");
								Intent h5Intent = new Intent(getContext(), X5WebViewActivity.class);
								h5Intent.putExtra("UrlItem", urlItem);
								getContext().startActivity(h5Intent);

								return;
							// Every other type is treated as a video, and its value is passed as
							// the player URL.
							default: //video
								Intent intent = new Intent(getContext(), PlayVideoActivity.class);
								intent.putExtra("url", photoInfo.getLink_tags().get(i).getLink_value());
								intent.putExtra("name", photoInfo.getLink_tags().get(i).getName());
								getContext().startActivity(intent);
								return;
							}
						}
					}
				}

				// A # span with no matching link tag opens the tag page.
				if (clickString.toString().startsWith("#")) {
					Intent intent = new Intent(getContext(), PlaceTagPhotoActivity.class);
					intent.putExtra("tag_name", clickString);
					getContext().startActivity(intent);
				}
				// Mentions other than exactly @All are looked up in the caption's ats_pair, first
				// match wins; an unmatched mention does nothing, unlike the comment listener's
				// toast.
				if (clickString.trim().startsWith("@")&&!("@All".equals(clickString.toString().trim()))&& info.getAts_pair()!=null) {
					for (UserInfo userInfo : info.getAts_pair()) {
						if (clickString.trim().equals("@"+userInfo.getLogin_name())) {
							Intent intent = new Intent(getContext(), UserInfoActivity.class);
							intent.putExtra("member_id", userInfo.getId());
							getContext().startActivity(intent);
							break;
						}
					}
				}
			}
		};
		if (!TextUtils.isEmpty(contentInfo)) {
			TextViewSpanHelper.setTextViewStyle(contentInfo, infoText, getContext(), spanClickListener);
		}
		if (photoInfo.getCoordinate() != null) {
			// A stored -1 for device latitude or longitude becomes 0 before computing; coordinate
			// element 1 goes in the argument slot after the device latitude and element 0 in the
			// slot after the device longitude.
			String dis = DistanceFormatter.getDistance(TTApplication.getInstance().getLat()==-1?0:TTApplication.getInstance().getLat(), TTApplication.getInstance().getLont()==-1?0:TTApplication.getInstance().getLont(), photoInfo.getCoordinate().get(1), photoInfo.getCoordinate().get(0));
			LoggerUtil.i("View", "TTApplication.getInstance().getLat() :"+TTApplication.getInstance().getLat()+"  mPhotoInfo.getCoordinate():"+photoInfo.getCoordinate()+"   dis:"+dis);
			if (!TextUtils.isEmpty(dis)) {
				// A result starting with ".00" is shown as 0m.
				if (dis.startsWith(".00")) {
					distanceText.setText("0m");
				}else{
					distanceText.setText(dis);
				}
			}else{
				distanceText.setText("");
			}

			// These overrides clear the text for a photo at 0,0 or for a device with both latitude
			// and longitude at -1, so the 0 substitution above affects the shown distance only
			// when just one of the two is -1.
			if (photoInfo.getCoordinate().size()>=2&&photoInfo.getCoordinate().get(0) == 0&&photoInfo.getCoordinate().get(1) == 0) {
				distanceText.setText("");
			}
			if (TTApplication.getInstance().getLat()==-1&&TTApplication.getInstance().getLont()==-1) {
				distanceText.setText("");
			}
		} else {
			// No photo coordinate means no distance text.
			distanceText.setText("");
		}
		bindForwardInfo(info);
	}

	/**
	 * Builds the recommended-by line from forward_info users with the same anchor building and
	 * first-space strip as the liker label; a missing forward_info or user list hides the row.
	 */
	private void bindForwardInfo(final PhotoInfo usedInfo) {
		if (usedInfo.getForward_info()==null) {
			recommendLayout.setVisibility(View.GONE);
		}else{
			if (usedInfo.getForward_info().getUsers()==null) {
				recommendLayout.setVisibility(View.GONE);
			}else{
				StringBuilder sBuilder = new StringBuilder();
				// 遍历
				for (ForwardInfoUser item : usedInfo.getForward_info().getUsers()) {
					if (item!=null) {
						String name = item.getName();
						if (!TextUtils.isEmpty(name)) {
							String urlStr = " <a style=\"text-decoration:none;\" href='"+name+"'>" + (name) + " </a>";
							sBuilder.append(urlStr);
						}
					}
				}
				String resultName="";
				resultName = resultName+sBuilder.toString();
				if (!TextUtils.isEmpty(resultName)&&resultName.startsWith(" ")) {
					// total_user_count of 3 or more selects the longer suffix, fewer users the
					// shorter one; both use the same prefix.
					if (usedInfo.getForward_info().getTotal_user_count()>=3) {
						resultName = "由"+resultName.replaceFirst(" ", "")+"等推荐";
					}else{
						resultName = "由"+resultName.replaceFirst(" ", "")+"推荐";
					}
				}
				// With no named users the string is empty and the row hides; the span styling and
				// the time text still run.
				if (!TextUtils.isEmpty(resultName)) {
					recommendLayout.setVisibility(View.VISIBLE);
				}else{
					recommendLayout.setVisibility(View.GONE);
				}
				TextViewSpanHelper.setTextViewStyle(resultName, recommendText, getContext(),
						new UrlSpan.SpanClickListener() {
					@Override
					public void onSpanClick(String clickString) {
						// Clicks match the trimmed span against user names; a matching user
						// without member_id opens nothing.
						for (ForwardInfoUser userInfo : usedInfo.getForward_info().getUsers()) {
							if (clickString.trim().equals(userInfo.getName())) {
								if (!TextUtils.isEmpty(userInfo.getMember_id())) {
									Intent intent = new Intent(getContext(), UserInfoActivity.class);
									intent.putExtra("member_id", userInfo.getMember_id());
									getContext().startActivity(intent);
								}
								break;
							}
						}
					}
				});
				recommendTimeText.setText(TimeUtils.friendlyTime(usedInfo.getForward_info().getForward_at()));
			}
		}
	}

	/**
	 * Fetches the full record for id; on success it stores and binds it, and on error shows the
	 * returned message as a toast.
	 */
	private void loadPhotoInfo(String id) {
		ShareDetailRequest task = new ShareDetailRequest(id);
		task.setCallBack(new IHttpResponseHandler<PhotoInfo>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, PhotoInfo data) {
				photoInfo = data;
				bindPhotoInfo(data);
			}

			@Override
			public void onError(int statusCode, String error) {
				ToastUtils.showMessage(getContext(), error);
			}

			@Override
			public void onFinish() {
			}
		});

		task.doPost(getContext());
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Only logs the change; the default handling is kept.
		LoggerUtil.i(LOG_TAG, "onVisibilityChanged visibility:"+visibility);
		super.onVisibilityChanged(changedView, visibility);
	}

	private void unregisterShareReceiver(){
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(shareReceiver);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Right after construction the receiver is already set, so only an attach that follows a
		// detach registers again.
		if (shareReceiver == null) {
			registerShareReceiver();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering and nulling stops broadcasts reaching a detached view and lets the next
		// attach register again.
		unregisterShareReceiver();
		shareReceiver = null;
		super.onDetachedFromWindow();
	}

	/**
	 * Fades the icon from 20% to full opacity over 1000 ms; the like button and the double tap
	 * both use it.
	 */
	private void playLikeAnimation(ImageView image) {
		AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setDuration(1000);
		image.startAnimation(animation);
	}

	/**
	 * Feeds touches on the media group to a GestureDetector with long press turned off, so double
	 * taps and confirmed single taps are reported separately.
	 */
	class TouchGestureListener implements View.OnTouchListener {

		private View touchView;

		public TouchGestureListener(View view) {
			// The detector field is initialized before this constructor body runs, so it can be
			// configured here.
			this.gestureDetector.setIsLongpressEnabled(false);
			this.touchView = view;
		}

		/**
		 * Loaded from resources on the first double tap and reset on later ones.
		 */
		private Animation heartAnimation;
		private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDoubleTap(final MotionEvent e) {
				// The heart is looked up inside the touched view on each double tap, shown, and
				// hidden again when its animation ends.
				final View heartView = TouchGestureListener.this.touchView.findViewById(R.id.doubletap_heart);
				heartView.setVisibility(View.VISIBLE);

				if (TouchGestureListener.this.heartAnimation != null) {
					TouchGestureListener.this.heartAnimation.reset();
				} else {
					TouchGestureListener.this.heartAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.doubletap_heart);
				}
				TouchGestureListener.this.heartAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						heartView.setVisibility(View.GONE);
					}
				});

				// a double tap only likes, it never un-likes
				if (!photoInfo.isIs_liked()) {
					likeToggleImage.setImageResource(R.drawable.like_red);
					playLikeAnimation(likeToggleImage);
					photoInfo.setLike_count(photoInfo.getLike_count() + 1);
					// No callback is set, so no refetch follows as it does for the like button;
					// the label is set straight to the incremented count, never to the owner's
					// liker names.
					UnLikeTask task = new UnLikeTask(photoInfo.getId(), true);
					task.doPost(getContext());
					photoInfo.setIs_liked(!photoInfo.isIs_liked());
					zanText.setVisibility(View.VISIBLE);
					zanText.setText(photoInfo.getLike_count()+ "个赞");
				}

				heartView.startAnimation(heartAnimation);
				return super.onDoubleTap(e);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A single tap opens the player only when the record has a non-empty video URL;
				// posts without one ignore it.
				if (photoInfo!=null&&!TextUtils.isEmpty(photoInfo.getVideo_url())) {
					Intent intent = new Intent(getContext(), PlayVideoActivity.class);
					intent.putExtra("url", photoInfo.getVideo_url());
					intent.putExtra("name", "视频");
					getContext().startActivity(intent);
				}
				return super.onSingleTapConfirmed(e);
			}
		});;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The detector's result decides whether this listener consumes the touch.
			return gestureDetector.onTouchEvent(event);
		}
	}


	/**
	 * Handles the three merchant slots registered in initViews. Each builds a UrlItem for the web
	 * activity from merchant entry 0, 1 or 2 (empty URL when the list is shorter), the tagStr
	 * title or an empty one, the mark place's merchant id and id, and a coordinate string.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_golayout:
			if (photoInfo!=null&&photoInfo.getMark_place() != null) {
				UrlItem urlItem = new UrlItem();
				if (photoInfo.getMark_place().getMerchant_infos()!= null && photoInfo.getMark_place().getMerchant_infos().size()>0) {
					urlItem.setUrl(""+photoInfo.getMark_place().getMerchant_infos().get(0).getMerchant_url());
				}else{
					urlItem.setUrl("");
				}
				if (TextUtils.isEmpty(getTagStr())) {
					urlItem.setLetfTitle("");
				}else{
					urlItem.setLetfTitle(getTagStr());
				}
				urlItem.setId(""+photoInfo.getMark_place().getMerchant_id());
				urlItem.setMp_id(photoInfo.getMark_place().getId()+"");
				String coordinate = "";
				// The coordinate is passed as "first,second" only for exactly two values, e.g.
				// [120.1, 30.2] gives "120.1,30.2"; otherwise it is empty.
				if (photoInfo.getMark_place().getCoordinate()!= null && photoInfo.getMark_place().getCoordinate().size() == 2) {
					coordinate = photoInfo.getMark_place().getCoordinate().get(0)+","+photoInfo.getMark_place().getCoordinate().get(1);
				}
				urlItem.setCoordinate(coordinate);
				Intent h5Intent = new Intent(getContext(), X5WebViewActivity.class);
				h5Intent.putExtra("UrlItem", urlItem);
				getContext().startActivity(h5Intent);
			}
			break;
		case R.id.location_quanlayout:
			if (photoInfo!=null&&photoInfo.getMark_place() != null) {
				UrlItem urlItem = new UrlItem();
				// The quan slot reads entry 1, so it needs at least two entries.
				if (photoInfo.getMark_place().getMerchant_infos()!= null && photoInfo.getMark_place().getMerchant_infos().size()>1) {
					urlItem.setUrl(""+photoInfo.getMark_place().getMerchant_infos().get(1).getMerchant_url());
				}else{
					urlItem.setUrl("");
				}
				if (TextUtils.isEmpty(getTagStr())) {
					urlItem.setLetfTitle("");
				}else{
					urlItem.setLetfTitle(getTagStr());
				}
				urlItem.setId(""+photoInfo.getMark_place().getMerchant_id());
				urlItem.setMp_id(photoInfo.getMark_place().getId()+"");
				String coordinate = "";
				if (photoInfo.getMark_place().getCoordinate()!= null && photoInfo.getMark_place().getCoordinate().size() == 2) {
					coordinate = photoInfo.getMark_place().getCoordinate().get(0)+","+photoInfo.getMark_place().getCoordinate().get(1);
				}
				urlItem.setCoordinate(coordinate);
				Intent h5Intent = new Intent(getContext(), X5WebViewActivity.class);
				h5Intent.putExtra("UrlItem", urlItem);
				getContext().startActivity(h5Intent);
			}
			break;
		case R.id.location_huilayout:
			if (photoInfo!=null&&photoInfo.getMark_place() != null) {
				UrlItem urlItem = new UrlItem();
				// The hui slot reads entry 2, so it needs at least three entries.
				if (photoInfo.getMark_place().getMerchant_infos()!= null && photoInfo.getMark_place().getMerchant_infos().size()>2) {
					urlItem.setUrl(""+photoInfo.getMark_place().getMerchant_infos().get(2).getMerchant_url());
				}else{
					urlItem.setUrl("");
				}
				if (TextUtils.isEmpty(getTagStr())) {
					urlItem.setLetfTitle("");
				}else{
					urlItem.setLetfTitle(getTagStr());
				}
				urlItem.setId(""+photoInfo.getMark_place().getMerchant_id());
				urlItem.setMp_id(photoInfo.getMark_place().getId()+"");
				String coordinate = "";
				if (photoInfo.getMark_place().getCoordinate()!= null && photoInfo.getMark_place().getCoordinate().size() == 2) {
					coordinate = photoInfo.getMark_place().getCoordinate().get(0)+","+photoInfo.getMark_place().getCoordinate().get(1);
				}
				urlItem.setCoordinate(coordinate);
				Intent h5Intent = new Intent(getContext(), X5WebViewActivity.class);
				h5Intent.putExtra("UrlItem", urlItem);
				getContext().startActivity(h5Intent);
			}
			break;
		}
	}

}
