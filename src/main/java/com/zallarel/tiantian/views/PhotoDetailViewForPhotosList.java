/*
 * Renders one photo post as a self-contained row: the author header, a square main image with
 * optional thumbnails, a caption with tappable mentions and tags, the like state and summary,
 * comments, the place with up to three merchant entries, and the distance. setPhotoInfo is the
 * entry point. A photo that arrives without its member is completed by fetchPhotoInfo first, and
 * every rendering path ends in bindPhotoInfo, which stores the photo in the photoInfo field. All
 * click, touch and broadcast handlers read that field when the event fires. Like toggles, comment
 * broadcasts and the detail fetch all lead back to fetchPhotoInfo, so the row is redrawn from the
 * server copy after each change.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.LikePhotoListActivity;
import com.zallarel.tiantian.newui.activity.MarkPlacePhotoListActivity;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.newui.activity.PlayVideoActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.activity.mine.MyZoneDetailActivity;
import com.zallarel.tiantian.newui.webviewactivity.X5WebViewActivity;
import com.zallarel.tiantian.widget.PhotoCommentView;
import com.rockerhieu.emojicon.EmojiconTextView;

import unnamed.PhotoShareDialog;
import com.zallarel.tiantian.utils.time.TimeUtils;
import unnamed.ScreenUtils;
import unnamed.BitmapUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.DistanceFormatter;
import unnamed.ToastUtils;
import unnamed.TextViewSpanHelper;
import unnamed.UrlSpan;
import unnamed.CommentListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.BaseInfor;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.beans.UserInfo;
import unnamed.UrlItem;
import unnamed.ShareDetailRequest;
import com.zallarel.tiantian.http.task.SetAttention;
import com.zallarel.tiantian.http.task.UnLikeTask;

/**
 * Implements View.OnClickListener only for the three merchant layouts that initViews registers
 * with this view; every other click goes to an anonymous listener.
 */
public class PhotoDetailViewForPhotosList extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "PhotoDetailView";
    /**
     * Chooses where a city tap leads: true opens MyZoneDetailActivity, false opens
     * MarkPlacePhotoListActivity. setPhotoInfo updates it only when the photo already carries its
     * member, so a photo that must be fetched first keeps the previous value.
     */
    private boolean toMapMode = false;
    /**
     * Last non-null photo handed to setPhotoInfo, stored before any fetch starts.
     */
    private PhotoInfo pendingPhotoInfo;
    /**
     * Photo currently rendered, null until the first bind. Handlers read this field when they fire
     * rather than capturing it, so a refetch retargets every existing listener without
     * reinstalling it.
     */
    private PhotoInfo photoInfo;
    private ImageView heartView;
    private RelativeLayout cityLayout;
    private ImageView goIcon;
    private ImageView quanIcon;
    private ImageView huiIcon;
    private LinearLayout goLayout;
    private LinearLayout quanLayout;
    private LinearLayout huiLayout;
    private ImageView userHeaderView;
    private TextView userNameView;
    private TextView timeView;
    private TextView distanceView;
    private TextView photoCountView;
    private TextView fansCountView;
    private TextView attentionView;
    private ImageView photoImageView;
    private EmojiconTextView contentView;
    private TextView cityView;
    private TextView activityView;
    private ImageView likeIcon;
    private LinearLayout footerLayout;
    private LinearLayout photosLayout;
    private LinearLayout likeLayout;
    private LinearLayout commentLayout;
    private TextView likeCountView;
    private PhotoCommentView commentView;
    private boolean isPending;
    /**
     * Time in milliseconds of the last accepted tap on the options button, used to drop repeated
     * taps. It starts at 0, so the first tap always passes.
     */
    private long lastClickTime;
    /**
     * Non-null exactly while a receiver is registered with LocalBroadcastManager.
     * onDetachedFromWindow clears it, and onAttachedToWindow takes null as the cue to register
     * again.
     */
    private BroadcastReceiver commentReceiver;
    private Button optionsButton;
    private ViewGroup mediaGroup;
    private ImageView placeholderIcon;
    private CommentListAdapter detailHelper;
    private TextView locationTextView;

    /**
     * Both constructors run the same initViews, so a row inflated from XML and a row created in
     * code are built identically.
     */
    public PhotoDetailViewForPhotosList(Context context) {
        super(context);
        initViews();
    }

    public PhotoDetailViewForPhotosList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the row layout into this view, finds each child and installs the listeners that do
     * not depend on a particular photo. The context must be an Activity because the screen width
     * is read through a cast; any other context throws ClassCastException here.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_photo_detail_for_list, this);
        cityLayout = (RelativeLayout) findViewById(R.id.tv_citylayout);
        goIcon = (ImageView) findViewById(R.id.location_go);
        quanIcon = (ImageView) findViewById(R.id.location_quan);
        huiIcon = (ImageView) findViewById(R.id.location_hui);
        // The three merchant layouts share this view's onClick, which tells them apart by view id.
        goLayout = (LinearLayout) findViewById(R.id.location_golayout);
        goLayout.setOnClickListener(this);
        quanLayout = (LinearLayout) findViewById(R.id.location_quanlayout);
        quanLayout.setOnClickListener(this);
        huiLayout = (LinearLayout) findViewById(R.id.location_huilayout);
        huiLayout.setOnClickListener(this);
        heartView = (ImageView) findViewById(R.id.doubletap_heart);

        userHeaderView = (ImageView) findViewById(R.id.iv_user_header);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        photoCountView = (TextView) findViewById(R.id.tv_photp_count);
        fansCountView = (TextView) findViewById(R.id.tv_fans_count);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        photoImageView = (ImageView) findViewById(R.id.row_feed_photo_imageview);
        // The main image is a square whose side is the screen width, and FIT_XY stretches any
        // bitmap to fill it; on a 1080-pixel-wide screen that gives 1080 by 1080.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) getContext()), ScreenUtils.getScreenWidth((Activity) getContext()));
        photoImageView.setLayoutParams(layoutParams);
        photoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        contentView = (EmojiconTextView) findViewById(R.id.tv_info);
        likeCountView = (TextView) findViewById(R.id.tv_zan);
        cityView = (TextView) findViewById(R.id.tv_city);
        activityView = (TextView) findViewById(R.id.tv_activity);
        commentView = (PhotoCommentView) findViewById(R.id.photoComment);
        likeLayout = (LinearLayout) findViewById(R.id.row_feed_like);
        likeIcon = (ImageView) findViewById(R.id.row_feed_photo_toggle_button_like);
        commentLayout = (LinearLayout) findViewById(R.id.row_feed_comment);
        optionsButton = (Button) findViewById(R.id.row_feed_photo_button_options);
        mediaGroup = (ViewGroup) findViewById(R.id.media_group);
        // The touch handler sits on the media group rather than on the image, so taps anywhere in
        // the square frame are recognised.
        PhotoTouchHandler photoTouchHandler = new PhotoTouchHandler(mediaGroup);
        mediaGroup.setOnTouchListener(photoTouchHandler);
        // The media group gets the same screen-width square as the image inside it, which fixes
        // the row height before any image has loaded.
        ViewGroup.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) getContext()), (ScreenUtils
                .getScreenWidth((Activity) getContext())));
        mediaGroup.setLayoutParams(layoutParams1);
        // Share action: builds a PhotoShareDialog from the bound photo plus a bitmap snapshot of
        // the image view as it is currently drawn.
        optionsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap within 1500 ms of the last accepted one is dropped without updating
                // lastClickTime. For example, taps at 0, 1000 and 1600 ms open the dialog at 0 and
                // 1600 only.
                if (System.currentTimeMillis() - lastClickTime > 1500L) {
                    lastClickTime = System.currentTimeMillis();
                } else {
                    return;
                }
                // With no bound photo the tap does nothing. Any exception raised while
                // snapshotting or building the dialog is printed and the tap ends there.
                try {
                    if (photoInfo != null) {
                        Bitmap mBitmap = BitmapUtil.getViewImage(photoImageView);
                        // The dialog receives the photo id, author id, caption and image URL as
                        // strings, the current user id, and the snapshot bitmap twice.
                        // getUserInfo() is dereferenced directly, so a missing user throws, and
                        // the catch below absorbs it.
                        PhotoShareDialog photoShareDialog = new PhotoShareDialog(photoInfo, getContext(), "" + photoInfo.getId(),
                                "" + photoInfo.getMember_id(), TTApplication.getInstance().getUserInfo().getId(), ""
                                + photoInfo.getContent(), "" + photoInfo.getImage_url(), "http://www.share-site.example/shareredirect.html?",
                                mBitmap, 1, mBitmap, true);
                        photoShareDialog.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // One listener opens the author's profile from the avatar, name, photo count and fan
        // count. It reads photoInfo.getMember() at click time, so it follows whichever photo is
        // bound when tapped.
        View.OnClickListener toUserInfoClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserInfoActivity.class);
                intent.putExtra("member_id", photoInfo.getMember().getId());
                LoggerUtil.i(TAG, "toUserInfoClickListener mPhotoInfo.getMember().getId(): " + photoInfo.getMember().getId());
                getContext().startActivity(intent);
            }
        };
        userHeaderView.setOnClickListener(toUserInfoClickListener);
        userNameView.setOnClickListener(toUserInfoClickListener);
        photoCountView.setOnClickListener(toUserInfoClickListener);
        fansCountView.setOnClickListener(toUserInfoClickListener);
        photosLayout = (LinearLayout) findViewById(R.id.ll_photos);
        // Like toggle: updates the icon, count and flag locally at once, posts the change, and on
        // finish refetches the photo so the server's counts and liker list replace the local
        // values.
        likeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (photoInfo != null) {
                    // UnLikeTask is sent with false when the photo is already liked and with true
                    // when it is not. The icon switches to like_blue or like_red to match the new
                    // state before any reply arrives.
                    if (photoInfo.isIs_liked()) {
                        likeIcon.setImageResource(R.drawable.like_blue);
                        playLikeAnimation(likeIcon);
                        // The local count drops by one here; the liked flag itself flips only in
                        // the shared step after both branches.
                        photoInfo.setLike_count(photoInfo.getLike_count() - 1);
                        // Each toggle creates its own task and nothing cancels earlier ones, so
                        // rapid taps post in sequence and each one ends in a refetch.
                        UnLikeTask likeTask = new UnLikeTask(photoInfo.getId(), false);
                        likeTask.doPost(getContext());
                        likeTask.setCallBack(new IHttpResponseHandler<BaseInfor>() {

                            @Override
                            public void onSuccess(int statusCode, BaseInfor likeResult) {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {
                                // onFinish runs whether the post succeeded or failed, so a toggle
                                // with a non-empty id is always followed by a refetch; onSuccess
                                // and onError do nothing.
                                if (!TextUtils.isEmpty(photoInfo.getId())) {
                                    fetchPhotoInfo(photoInfo.getId());
                                }
                            }

                            @Override
                            public void onError(int statusCode, String error) {

                            }
                        });
                    } else {
                        likeIcon.setImageResource(R.drawable.like_red);
                        playLikeAnimation(likeIcon);
                        photoInfo.setLike_count(photoInfo.getLike_count() + 1);
                        UnLikeTask likeTask = new UnLikeTask(photoInfo.getId(), true);
                        likeTask.doPost(getContext());
                        likeTask.setCallBack(new IHttpResponseHandler<BaseInfor>() {

                            @Override
                            public void onSuccess(int statusCode, BaseInfor likeResult) {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {
                                if (!TextUtils.isEmpty(photoInfo.getId())) {
                                    fetchPhotoInfo(photoInfo.getId());
                                }
                            }

                            @Override
                            public void onError(int statusCode, String error) {

                            }
                        });
                    }
                    // The flip comes after both branches so that each branch can test the old
                    // value. Example: a liked photo with count 5 becomes unliked with count 4.
                    photoInfo.setIs_liked(!photoInfo.isIs_liked());
                    // The summary below repeats bindPhotoInfo's rules using the updated count. The
                    // nearest liker list is not changed here, so shown names come from the last
                    // fetched copy until the refetch rebinds.
                    if (!TextUtils.isEmpty(photoInfo.getMember_id()) && TTApplication.getInstance().getUserInfo() != null) {
                        // Only the photo's owner can see liker names. Ownership is tested by
                        // comparing the member id with the string form of the signed-in user id;
                        // everyone else sees only a count.
                        if (photoInfo.getMember_id().equals("" + TTApplication.getInstance().getUserInfo().getId())) {
                            if (photoInfo.getNearest_like_members() != null) {
                                if (photoInfo.getNearest_like_members().size() > 0) {
                                    likeCountView.setVisibility(View.VISIBLE);

                                    // Names appear only for counts 1 to 3 with a non-empty liker
                                    // list. Example: when the owner likes a photo at count 3, the
                                    // count becomes 4 and the row switches to the plain count text
                                    // linking to the liker list.
                                    if (photoInfo.getLike_count() > 0 && photoInfo.getLike_count() <= 3) {
                                        StringBuilder stringBuilder = new StringBuilder();
                                        for (UserInfo userItem : photoInfo.getNearest_like_members()) {
                                            if (userItem == null) {
                                                continue;
                                            }
                                            String name = userItem.getLogin_name();
                                            if (!TextUtils.isEmpty(name)) {
                                                // Each non-empty login name becomes an anchor
                                                // element whose href and text are both the name,
                                                // preceded by a space and followed by a space inside
                                                // the link text. Null entries and empty names are
                                                // skipped.
                                                String nameLink = " <a style=\"text-decoration:none;\" href='" + name + "'" + ">" + name + " "
                                                        + "</a>";
                                                stringBuilder.append(nameLink);
                                            }
                                        }
                                        String names = "" + stringBuilder.toString();
                                        // replaceFirst removes only the first leading space, so
                                        // the text starts with the first anchor while the spaces
                                        // separating later names remain.
                                        if (!TextUtils.isEmpty(names) && names.startsWith(" ")) {
                                            names = "" + names.replaceFirst(" ", "");
                                        }
                                        // If every liker has an empty name, names is empty and the
                                        // view is hidden even though the count is positive.
                                        if (!TextUtils.isEmpty(names)) {
                                            likeCountView.setVisibility(View.VISIBLE);
                                        } else {
                                            likeCountView.setVisibility(View.GONE);
                                        }
                                        TextViewSpanHelper.setTextViewStyle(names, likeCountView, getContext(), new UrlSpan.SpanClickListener() {

                                            @Override
                                            public void onSpanClick(String clickString) {
                                                // The tapped string is trimmed and compared with
                                                // each liker's login name in list order. The first
                                                // match opens that user's profile if its id is
                                                // non-empty, and the loop stops there either way.
                                                for (UserInfo userItem : photoInfo.getNearest_like_members()) {
                                                    if (!clickString.trim().equals(userItem.getLogin_name())) {
                                                        continue;
                                                    } else {
                                                        if (!TextUtils.isEmpty(userItem.getId())) {
                                                            Intent intent = new Intent(getContext(), UserInfoActivity.class);
                                                            intent.putExtra("member_id", userItem.getId());
                                                            getContext().startActivity(intent);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        });
                                    } else if (photoInfo.getLike_count() == 0) {
                                        likeCountView.setVisibility(View.GONE);
                                    } else {
                                        likeCountView.setVisibility(View.VISIBLE);
                                        // For counts above 3 the view shows the number followed by
                                        // the fixed like-count suffix, and a tap opens
                                        // LikePhotoListActivity for this share id.
                                        likeCountView.setText(photoInfo.getLike_count() + "个赞");
                                        likeCountView.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
                                                intent.putExtra("share_id", photoInfo.getId());
                                                getContext().startActivity(intent);
                                            }
                                        });
                                    }
                                } else if (photoInfo.getLike_count() == 0) {
                                    likeCountView.setVisibility(View.GONE);
                                } else {
                                    likeCountView.setVisibility(View.VISIBLE);
                                    likeCountView.setText(photoInfo.getLike_count() + "个赞");
                                    likeCountView.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
                                            intent.putExtra("share_id", photoInfo.getId());
                                            getContext().startActivity(intent);
                                        }
                                    });
                                }
                            } else if (photoInfo.getLike_count() == 0) {
                                likeCountView.setVisibility(View.GONE);
                            } else {
                                likeCountView.setVisibility(View.VISIBLE);
                                likeCountView.setText(photoInfo.getLike_count() + "个赞");
                                likeCountView.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
                                        intent.putExtra("share_id", photoInfo.getId());
                                        getContext().startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            // Non-owners never see names: they get the count text, or nothing when
                            // the count is zero.
                            if (photoInfo.getLike_count() == 0) {
                                likeCountView.setVisibility(View.GONE);
                            } else {
                                likeCountView.setVisibility(View.VISIBLE);
                                likeCountView.setText(photoInfo.getLike_count() + "个赞");
                                likeCountView.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
                                        intent.putExtra("share_id", photoInfo.getId());
                                        getContext().startActivity(intent);
                                    }
                                });
                            }
                        }
                    } else {
                        // Reached when the photo has no member id or no user is signed in, and
                        // falls back to the count-only display.
                        if (photoInfo.getLike_count() == 0) {
                            likeCountView.setVisibility(View.GONE);
                        } else {
                            likeCountView.setVisibility(View.VISIBLE);
                            likeCountView.setText(photoInfo.getLike_count() + "个赞");
                            likeCountView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
                                    intent.putExtra("share_id", photoInfo.getId());
                                    getContext().startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }
        });
        // Tapping the comment area only opens the comment editor. Any later refresh of the row
        // comes through the comment_success receiver.
        commentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                commentView.showCommentEdit();
            }
        });
        // The receiver is registered at construction on the local broadcast bus, released on
        // detach and registered again on reattach.
        registerCommentReceiver();
    }

    /**
     * Entry point for callers. A null photo is ignored and the row keeps its current content. The
     * comment view gets the share id first, so it is ready even while a fetch is pending. A photo
     * without a member is completed by fetchPhotoInfo and bound when that succeeds; any other
     * photo is bound immediately.
     */
    public void setPhotoInfo(final PhotoInfo photoInfo, boolean toMapMode) {
        if (photoInfo != null) {
            this.pendingPhotoInfo = photoInfo;
            commentView.setShareId(photoInfo.getId());
            LoggerUtil.i(TAG, "setPhotoInfo  info:" + photoInfo);
            if (photoInfo.getMember() == null) {
                fetchPhotoInfo(photoInfo.getId());
            } else {
                this.toMapMode = toMapMode;
                bindPhotoInfo(photoInfo);
            }
        }
    }

    /**
     * Draws every part of the row from one PhotoInfo, storing it as the current photo first so
     * that all listeners read this instance. It requires a non-null member and a non-null current
     * user from TTApplication, since both are dereferenced directly.
     */
    private void bindPhotoInfo(final PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
        // The avatar URL gets the fixed !150x150 suffix and is loaded with the circular image
        // options.
        ImageLoader.getInstance().displayImage(photoInfo.getMember().getAvatar() + "!150x150", userHeaderView, TTApplication.circleImageOptions);
        userNameView.setText(photoInfo.getMember().getLogin_name());
        photoCountView.setText("" + photoInfo.getMember().getShares_count());
        fansCountView.setText("" + photoInfo.getMember().getFans_count());
        attentionView.setText("+ 关注");
        // Follow button: hidden when any nonzero relationship exists or the photo is the user's
        // own, and shown only for relationship 0 on another user's photo. The label is reset first
        // because an earlier tap may have changed it.
        if (photoInfo.getMember().getRelationship() != 0) {
            attentionView.setVisibility(View.GONE);
        } else if (("" + TTApplication.getInstance().getUserInfo().getId()).equals(photoInfo.getMember_id())) {
            attentionView.setVisibility(View.GONE);
        } else if (photoInfo.getMember().getRelationship() == 0) {
            attentionView.setVisibility(View.VISIBLE);
        }
        // The thumbnail strip appears only for two or more image URLs. It is rebuilt from scratch
        // on every bind, and the first thumbnail starts highlighted.
        if (photoInfo.getImage_urls() != null && photoInfo.getImage_urls().size() >= 2) {
            photosLayout.setVisibility(View.VISIBLE);
            photosLayout.removeAllViews();
            for (int i = 0; i < photoInfo.getImage_urls().size(); i++) {
                String url = photoInfo.getImage_urls().get(i);
                SmallPhotoView imagePhoto = new SmallPhotoView(getContext());
                // Thumbnails are square, TTApplication.newUiScreenWidth / 6.75 pixels a side truncated to int,
                // with 2 px left and right margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (TTApplication.newUiScreenWidth / 6.75), (int) (TTApplication.newUiScreenWidth / 6.75));
                // Example: with a screen width of 1080, 1080 / 6.75 = 160, so each thumbnail is
                // 160 px square plus 4 px of horizontal margin, and six fit in 984 px.
                layoutParams.setMargins(2, 0, 2, 0);
                imagePhoto.setLayoutParams(layoutParams);
                imagePhoto.setData(url);
                photosLayout.addView(imagePhoto);
                // The URL is stored as the view tag so the click listener can read it back from
                // whichever thumbnail was tapped.
                imagePhoto.setTag(url);
                imagePhoto.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A thumbnail tap loads its URL into the main image and moves the
                        // highlight: every child of the strip is cleared, then the tapped one is
                        // set. Each child is cast to SmallPhotoView, so the strip must hold
                        // nothing else.
                        String url = (String) v.getTag();
                        ImageLoader.getInstance().displayImage(url, photoImageView, TTApplication.notShowImageOptions);
                        LinearLayout llParent = (LinearLayout) v.getParent();
                        for (int i = 0; i < llParent.getChildCount(); i++) {
                            ((SmallPhotoView) llParent.getChildAt(i)).showFilter(false);
                        }
                        ((SmallPhotoView) v).showFilter(true);
                    }
                });
                if (i == 0) {
                    imagePhoto.showFilter(true);
                } else {
                    imagePhoto.showFilter(false);
                }
            }
        } else {
            photosLayout.setVisibility(View.GONE);
        }
        // A follow tap posts SetAttention for the author, then switches the label to the followed
        // text and disables the button at once, without waiting for the response.
        attentionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SetAttention setAttentiontask = new SetAttention("" + PhotoDetailViewForPhotosList.this.photoInfo.getMember_id());
                setAttentiontask.doPost(getContext());
                attentionView.setText("已关注");
                attentionView.setClickable(false);
                attentionView.setFocusable(false);
            }
        });
        // The main image loads image_url. Later thumbnail taps replace it directly without a
        // rebind.
        ImageLoader.getInstance().displayImage(photoInfo.getImage_url(), photoImageView, TTApplication.notShowImageOptions);
        timeView.setText(TimeUtils.friendlyTime(photoInfo.getCreated_at()));
        // Same like-summary rules as the like toggle: the owner, with a liker list and a count of
        // 1 to 3, sees names; others see the count text, hidden at zero.
        if (!TextUtils.isEmpty(photoInfo.getMember_id()) && TTApplication.getInstance().getUserInfo() != null) {
            if (photoInfo.getMember_id().equals("" + TTApplication.getInstance().getUserInfo().getId())) {
                if (photoInfo.getNearest_like_members() != null) {
                    if (photoInfo.getNearest_like_members().size() > 0) {
                        likeCountView.setVisibility(View.VISIBLE);

                        if (photoInfo.getLike_count() > 0 && photoInfo.getLike_count() <= 3) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (UserInfo userItem : photoInfo.getNearest_like_members()) {
                                if (userItem == null) {
                                    continue;
                                }
                                String name = userItem.getLogin_name();
                                if (!TextUtils.isEmpty(name)) {
                                    String nameLink = " <a style=\"text-decoration:none;\" href='" + name + "'" + ">" + name + " " + "</a>";
                                    stringBuilder.append(nameLink);
                                }
                            }
                            String names = "" + stringBuilder.toString();
                            if (!TextUtils.isEmpty(names) && names.startsWith(" ")) {
                                names = "" + names.replaceFirst(" ", "");
                            }
                            if (!TextUtils.isEmpty(names)) {
                                likeCountView.setVisibility(View.VISIBLE);
                            } else {
                                likeCountView.setVisibility(View.GONE);
                            }
                            TextViewSpanHelper.setTextViewStyle(names, likeCountView, getContext(), new UrlSpan.SpanClickListener() {

                                @Override
                                public void onSpanClick(String clickString) {
                                    for (UserInfo userItem : PhotoDetailViewForPhotosList.this.photoInfo.getNearest_like_members()) {
                                        if (!clickString.trim().equals(userItem.getLogin_name())) {
                                            continue;
                                        } else {
                                            if (!TextUtils.isEmpty(userItem.getId())) {
                                                Intent intent = new Intent(getContext(), UserInfoActivity.class);
                                                intent.putExtra("member_id", userItem.getId());
                                                getContext().startActivity(intent);
                                            }
                                            break;
                                        }
                                    }
                                }
                            });
                        } else if (photoInfo.getLike_count() == 0) {
                            likeCountView.setVisibility(View.GONE);
                        } else {
                            likeCountView.setVisibility(View.VISIBLE);
                            likeCountView.setText(photoInfo.getLike_count() + "个赞");
                            likeCountView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
                                    intent.putExtra("share_id", PhotoDetailViewForPhotosList.this.photoInfo.getId());
                                    getContext().startActivity(intent);
                                }
                            });
                        }
                    } else if (photoInfo.getLike_count() == 0) {
                        likeCountView.setVisibility(View.GONE);
                    } else {
                        likeCountView.setVisibility(View.VISIBLE);
                        likeCountView.setText(photoInfo.getLike_count() + "个赞");
                        likeCountView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
                                intent.putExtra("share_id", PhotoDetailViewForPhotosList.this.photoInfo.getId());
                                getContext().startActivity(intent);
                            }
                        });
                    }
                } else if (photoInfo.getLike_count() == 0) {
                    likeCountView.setVisibility(View.GONE);
                } else {
                    likeCountView.setVisibility(View.VISIBLE);
                    likeCountView.setText(photoInfo.getLike_count() + "个赞");
                    likeCountView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
                            intent.putExtra("share_id", PhotoDetailViewForPhotosList.this.photoInfo.getId());
                            getContext().startActivity(intent);
                        }
                    });
                }
            } else {
                if (photoInfo.getLike_count() == 0) {
                    likeCountView.setVisibility(View.GONE);
                } else {
                    likeCountView.setVisibility(View.VISIBLE);
                    likeCountView.setText(photoInfo.getLike_count() + "个赞");
                    likeCountView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
                            intent.putExtra("share_id", PhotoDetailViewForPhotosList.this.photoInfo.getId());
                            getContext().startActivity(intent);
                        }
                    });
                }
            }
        } else {
            if (photoInfo.getLike_count() == 0) {
                likeCountView.setVisibility(View.GONE);
            } else {
                likeCountView.setVisibility(View.VISIBLE);
                likeCountView.setText(photoInfo.getLike_count() + "个赞");
                likeCountView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), LikePhotoListActivity.class);
                        intent.putExtra("share_id", PhotoDetailViewForPhotosList.this.photoInfo.getId());
                        getContext().startActivity(intent);
                    }
                });
            }
        }
        // With a mark place, the city row shows its name and up to three merchant entries; without
        // one, the whole city row is hidden.
        if (photoInfo.getMark_place() != null) {
            cityLayout.setVisibility(View.VISIBLE);
            cityView.setVisibility(View.VISIBLE);
            cityView.setText("" + photoInfo.getMark_place().getName());
            // Merchant entries map by index, 0 to go, 1 to quan and 2 to hui. Each is shown only
            // when its isShow is true, and then its merchant image is loaded into the icon.
            if (photoInfo.getMark_place().getMerchant_infos() != null && photoInfo.getMark_place().getMerchant_infos().size() > 0) {
                // These blocks run in sequence on the list size. One entry sets only go; two set
                // go and quan; three or more set all three. A size other than 1 first hides go,
                // and the later block shows it again if allowed. With a single entry, quan and hui
                // keep their prior visibility.
                if (photoInfo.getMark_place().getMerchant_infos().size() == 1) {
                    if (photoInfo.getMark_place().getMerchant_infos().get(0).isShow()) {
                        goLayout.setVisibility(View.VISIBLE);
                        goIcon.setVisibility(View.VISIBLE);
                        // Merchant icons load with ImageLoader's default options, unlike the
                        // avatar and the main image.
                        ImageLoader.getInstance().displayImage(photoInfo.getMark_place().getMerchant_infos().get(0).getMerchant_image_url(), goIcon);
                    } else {
                        goLayout.setVisibility(View.GONE);
                        goIcon.setVisibility(View.GONE);
                    }
                } else {
                    goLayout.setVisibility(View.GONE);
                    goIcon.setVisibility(View.GONE);
                }
                if (photoInfo.getMark_place().getMerchant_infos().size() == 2) {
                    if (photoInfo.getMark_place().getMerchant_infos().get(0).isShow()) {
                        goLayout.setVisibility(View.VISIBLE);
                        goIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(photoInfo.getMark_place().getMerchant_infos().get(0).getMerchant_image_url(), goIcon);
                    } else {
                        goLayout.setVisibility(View.GONE);
                        goIcon.setVisibility(View.GONE);
                    }
                    if (photoInfo.getMark_place().getMerchant_infos().get(1).isShow()) {
                        quanLayout.setVisibility(View.VISIBLE);
                        quanIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(photoInfo.getMark_place().getMerchant_infos().get(1).getMerchant_image_url(), quanIcon);
                    } else {
                        quanLayout.setVisibility(View.GONE);
                        quanIcon.setVisibility(View.GONE);
                    }

                }
                if (photoInfo.getMark_place().getMerchant_infos().size() >= 3) {
                    if (photoInfo.getMark_place().getMerchant_infos().get(0).isShow()) {
                        goLayout.setVisibility(View.VISIBLE);
                        goIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(photoInfo.getMark_place().getMerchant_infos().get(0).getMerchant_image_url(), goIcon);
                    } else {
                        goLayout.setVisibility(View.GONE);
                        goIcon.setVisibility(View.GONE);
                    }
                    if (photoInfo.getMark_place().getMerchant_infos().get(1).isShow()) {
                        quanLayout.setVisibility(View.VISIBLE);
                        quanIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(photoInfo.getMark_place().getMerchant_infos().get(1).getMerchant_image_url(), quanIcon);
                    } else {
                        quanLayout.setVisibility(View.GONE);
                        quanIcon.setVisibility(View.GONE);
                    }
                    if (photoInfo.getMark_place().getMerchant_infos().get(2).isShow()) {
                        huiLayout.setVisibility(View.VISIBLE);
                        huiIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(photoInfo.getMark_place().getMerchant_infos().get(2).getMerchant_image_url(), huiIcon);
                    } else {
                        huiLayout.setVisibility(View.GONE);
                        huiIcon.setVisibility(View.GONE);
                    }
                }

            } else {
                // A null or empty merchant list hides all three entries together with their icons.
                quanLayout.setVisibility(View.GONE);
                quanIcon.setVisibility(View.GONE);
                goLayout.setVisibility(View.GONE);
                goIcon.setVisibility(View.GONE);
                huiLayout.setVisibility(View.GONE);
                huiIcon.setVisibility(View.GONE);
            }
            // A city tap requires a coordinate on the photo. The mark place is the same object
            // held by photoInfo, so copying the photo coordinate onto it changes the bound photo's
            // place as well.
            cityView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (photoInfo != null && photoInfo.getCoordinate() != null) {
                        // In map mode the place is sent under the markPlace extra; otherwise it is
                        // sent under the place extra.
                        if (toMapMode) {
                            MarkPlace mMarkPlace = photoInfo.getMark_place();
                            mMarkPlace.setCoordinate(photoInfo.getCoordinate());
                            Intent intent = new Intent(getContext(), MyZoneDetailActivity.class);
                            intent.putExtra("markPlace", mMarkPlace);
                            getContext().startActivity(intent);
                        } else {
                            MarkPlace mMarkPlace = photoInfo.getMark_place();
                            mMarkPlace.setCoordinate(photoInfo.getCoordinate());
                            Intent intent = new Intent(getContext(), MarkPlacePhotoListActivity.class);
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
        // The comment count and the nearest comments are handed to the comment view, which decides
        // how to show them.
        commentView.setCommentListShow(photoInfo.getComment_count());
        commentView.setCommentList(photoInfo.getNearest_comments());
        // The activity label is shown only when the title is non-empty. Its listener is installed
        // regardless, but it can only be tapped while visible.
        if (photoInfo.getActivity() != null && !TextUtils.isEmpty(photoInfo.getActivity().getActivity_title())) {
            activityView.setVisibility(View.VISIBLE);
            activityView.setText(photoInfo.getActivity().getActivity_title());
        } else {
            activityView.setVisibility(View.GONE);
        }
        activityView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActivityDetailActivity.class);
                // These extra keys must match exactly what ActivityDetailActivity reads.
                intent.putExtra("acitivity_id", photoInfo.getActivity().getId());
                intent.putExtra("acitivity_titile", "" + photoInfo.getActivity().getActivity_title());
                getContext().startActivity(intent);
            }
        });
        if (photoInfo.isIs_liked()) {
            likeIcon.setImageResource(R.drawable.like_red);
        } else {
            likeIcon.setImageResource(R.drawable.like_blue);
        }
        // Caption visibility follows whether the raw content is empty. Non-empty text then passes
        // through replaceAllStr, first with the mention pattern and then with the tag pattern,
        // before it is displayed.
        String contentInfo = photoInfo.getContent();
        if (!TextUtils.isEmpty(contentInfo)) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contentInfo)) {
            // The mention pattern is an at sign followed by non-whitespace; the tag pattern is a
            // hash followed by word characters or hyphens.
            contentInfo = TextViewSpanHelper.replaceAllStr(contentInfo, "[@]\\S+");
            contentInfo = TextViewSpanHelper.replaceAllStr(contentInfo, "#[\\w-]+");
        }
        contentView.setText(contentInfo);
        // Handles taps on caption spans in priority order: a matching link tag first, then a
        // generic tag page, then a mention looked up in ats_pair.
        UrlSpan.SpanClickListener l = new UrlSpan.SpanClickListener() {

            @Override
            public void onSpanClick(String clickString) {
                if (PhotoDetailViewForPhotosList.this.photoInfo.getLink_tags() != null) {
                    for (int i = 0; i < PhotoDetailViewForPhotosList.this.photoInfo.getLink_tags().size(); i++) {
                        // A link tag matches when the tapped text equals the hash plus its name
                        // exactly, with no trimming.
                        String str = "#" + PhotoDetailViewForPhotosList.this.photoInfo.getLink_tags().get(i).getName();
                        LoggerUtil.i("View", "onSpanClick1 clickString:" + clickString + "    "
                                + PhotoDetailViewForPhotosList.this.photoInfo.getLink_tags().get(i).getName());
                        if (clickString.equals(str)) {
                            switch (PhotoDetailViewForPhotosList.this.photoInfo.getLink_tags().get(i).getLink_type()) {

                                // Type 8 opens the in-app web view with the tag's link value as
                                // its URL.
                                case 8:// h5
                                    UrlItem urlItem = new UrlItem();
                                    String url = "" + PhotoDetailViewForPhotosList.this.photoInfo.getLink_tags().get(i).getLink_value();
                                    urlItem.setUrl(url);
                                    urlItem.setLetfTitle("照片");
                                    Intent intentH5 = new Intent(getContext(), X5WebViewActivity.class);
                                    intentH5.putExtra("UrlItem", urlItem);
                                    getContext().startActivity(intentH5);
                                    return;
                                case 7:// 网页
                                    try {
                                        String webUrl = PhotoDetailViewForPhotosList.this.photoInfo.getLink_tags().get(i).getLink_value();
                                        if (!webUrl.startsWith("http")) {
                                            webUrl = "http://" + webUrl;
                                        }
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(webUrl);
                                        intent.setData(content_url);
                                        getContext().startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return;
                                // Any other link type is treated as a video and played by
                                // PlayVideoActivity, with the tag name as the title.
                                default:// 视频
                                    Intent intent = new Intent(getContext(), PlayVideoActivity.class);
                                    intent.putExtra("url", PhotoDetailViewForPhotosList.this.photoInfo.getLink_tags().get(i).getLink_value());
                                    intent.putExtra("name", PhotoDetailViewForPhotosList.this.photoInfo.getLink_tags().get(i).getName());
                                    getContext().startActivity(intent);
                                    return;
                            }
                        }
                    }
                }
                // Hash text without a matching link tag opens the tag photo page, passing the text
                // with its leading hash.
                if (clickString.toString().startsWith("#")) {
                    Intent intent = new Intent(getContext(), PlaceTagPhotoActivity.class);
                    intent.putExtra("tag_name", clickString);
                    getContext().startActivity(intent);
                }
                // Mentions other than @All resolve only through ats_pair. The first user whose at
                // sign plus login name equals the trimmed text is opened; no match does nothing.
                if (clickString.trim().startsWith("@") && !"@All".equals(clickString.toString().trim())
                        && photoInfo.getAts_pair() != null) {
                    for (UserInfo userInfo3 : photoInfo.getAts_pair()) {
                        if (clickString.trim().equals("@" + userInfo3.getLogin_name())) {// 艾特成员
                            Intent intent = new Intent(getContext(), UserInfoActivity.class);
                            intent.putExtra("member_id", userInfo3.getId());
                            getContext().startActivity(intent);
                            return;
                        }
                    }
                }

            }
        };
        // Spans are applied only to non-empty text; empty content was already set and hidden
        // above.
        if (!TextUtils.isEmpty(contentInfo)) {
            TextViewSpanHelper.setTextViewStyle(contentInfo, contentView, getContext(), l);
        }
        // A device latitude or longitude of -1 is passed as 0. The photo coordinate follows the
        // device values as element 1, then element 0.
        if (photoInfo.getCoordinate() != null) {
            String dis = DistanceFormatter.getDistance(TTApplication.getInstance().getLat() == -1 ? 0 : TTApplication.getInstance().getLat(),
                    TTApplication.getInstance().getLont() == -1 ? 0 : TTApplication.getInstance().getLont(), photoInfo.getCoordinate().get(1),
                    photoInfo.getCoordinate().get(0));
            LoggerUtil.i("View", "TTApplication.getInstance().getLat() :" + TTApplication.getInstance().getLat() + "  mPhotoInfo.getCoordinate():"
                    + photoInfo.getCoordinate() + "   dis:" + dis);
            distanceView.setText(dis);
            // The computed text is blanked when the photo coordinate is 0,0 or both device values
            // are -1, so missing location on either side shows no distance.
            if (photoInfo.getCoordinate().size() >= 2 && photoInfo.getCoordinate().get(0) == 0 && photoInfo.getCoordinate().get(1) == 0) {
                distanceView.setText("");
            }
            if (TTApplication.getInstance().getLat() == -1 && TTApplication.getInstance().getLont() == -1) {
                distanceView.setText("");
            }
        } else {
            distanceView.setText("");
        }
    }

    /**
     * Loads the full photo for a share id and rebinds the whole row on success. It serves
     * setPhotoInfo, both like callbacks and the comment receiver.
     */
    private void fetchPhotoInfo(final String shareId) {
        ShareDetailRequest task = new ShareDetailRequest(shareId);
        task.setCallBack(new IHttpResponseHandler<PhotoInfo>() {

            @Override
            public void onSuccess(int statusCode, PhotoInfo result) {
                // The result must be non-null and carry a member, since bindPhotoInfo dereferences
                // both.
                photoInfo = result;
                bindPhotoInfo(result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int statusCode, String error) {
                // The toast shows the handler's error text as is, and the row keeps its previous
                // content.
                ToastUtils.showMessage(getContext(), error);
            }
        });
        task.doPost(getContext());
    }

    /**
     * Only logs the new visibility and delegates to the superclass; no state depends on it.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        LoggerUtil.i(TAG, "onVisibilityChanged visibility:" + visibility);
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Unregisters the current receiver; both callers make sure it is non-null first.
     */
    private void unregisterCommentReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(commentReceiver);
    }

    /**
     * The constructor has already registered a receiver, so the first attach finds it non-null and
     * does nothing. Only after a detach has cleared it does an attach register a fresh one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (commentReceiver == null) {
            registerCommentReceiver();
        }
    }

    /**
     * Nulling the field after unregistering is what tells the next attach to register again, so
     * the two steps must stay together.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (commentReceiver != null) {
            unregisterCommentReceiver();
            commentReceiver = null;
        }
    }

    /**
     * Creates a new receiver on each call and registers it with LocalBroadcastManager for the
     * comment_success action only, so only in-process local broadcasts reach it.
     */
    private void registerCommentReceiver() {
        commentReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent intent) {
                // A "comment_success" broadcast triggers a refetch only when its share_id equals
                // the bound photo's id. A broadcast that arrives before a photo is bound is ignored.
                String shareId = intent.getStringExtra("share_id");
                if (photoInfo == null) {
                    return;
                }
                LoggerUtil.i(TAG, "onReceive ACTION_COMMNET_SUCCESS  shareId:" + shareId + "mPhotoInfo.getId()" + photoInfo.getId());
                // A missing share_id extra yields null, which never equals the bound id, so no
                // refetch happens.
                if (photoInfo.getId().equals(shareId)) {
                    fetchPhotoInfo(shareId);
                }
            }
        };

        IntentFilter intent = new IntentFilter("comment_success");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(commentReceiver, intent);
    }

    /**
     * Fades the given icon from 20% to full opacity over one second. No fill-after is set, so the
     * view returns to normal drawing when the animation ends.
     */
    private void playLikeAnimation(final ImageView likeIcon2) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(1000);
        likeIcon2.startAnimation(alphaAnimation);
    }

    /**
     * Opens the in-app web view for the tapped merchant entry: go uses entry 0, quan entry 1 and
     * hui entry 2. Each case builds a UrlItem from that entry's merchant_url, or an empty URL when
     * the list is too short, plus the place's merchant id, place id and coordinate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_golayout:
                // Each case does nothing unless a photo with a mark place is bound, which also
                // covers taps before the first bind.
                if (photoInfo != null && photoInfo.getMark_place() != null) {
                    UrlItem urlItem = new UrlItem();
                    if (photoInfo.getMark_place().getMerchant_infos() != null && photoInfo.getMark_place().getMerchant_infos().size() > 0) {
                        urlItem.setUrl("" + photoInfo.getMark_place().getMerchant_infos().get(0).getMerchant_url());
                    } else {
                        urlItem.setUrl("");
                    }
                    urlItem.setLetfTitle("照片");
                    urlItem.setId("" + photoInfo.getMark_place().getMerchant_id());
                    urlItem.setMp_id("" + photoInfo.getMark_place().getId());
                    String coordinate = "";
                    // The coordinate text is the first and second elements joined by a comma, only
                    // when the place coordinate has exactly two elements. Example: 1.5 and 2.5
                    // give 1.5,2.5; any other size leaves it empty.
                    if (photoInfo.getMark_place().getCoordinate() != null && photoInfo.getMark_place().getCoordinate().size() == 2) {
                        coordinate = String.valueOf(photoInfo.getMark_place().getCoordinate().get(0)) + ","
                                + String.valueOf(photoInfo.getMark_place().getCoordinate().get(1));
                    }
                    urlItem.setCoordinate(coordinate);
                    Intent intentH5 = new Intent(getContext(), X5WebViewActivity.class);
                    intentH5.putExtra("UrlItem", urlItem);
                    getContext().startActivity(intentH5);
                }
                break;
            case R.id.location_quanlayout:
                if (photoInfo != null && photoInfo.getMark_place() != null) {
                    UrlItem urlItem = new UrlItem();
                    if (photoInfo.getMark_place().getMerchant_infos() != null && photoInfo.getMark_place().getMerchant_infos().size() > 1) {
                        urlItem.setUrl("" + photoInfo.getMark_place().getMerchant_infos().get(1).getMerchant_url());
                    } else {
                        urlItem.setUrl("");
                    }
                    urlItem.setId("" + photoInfo.getMark_place().getMerchant_id());
                    urlItem.setMp_id("" + photoInfo.getMark_place().getId());
                    String coordinate = "";
                    if (photoInfo.getMark_place().getCoordinate() != null && photoInfo.getMark_place().getCoordinate().size() == 2) {
                        coordinate = String.valueOf(photoInfo.getMark_place().getCoordinate().get(0)) + ","
                                + String.valueOf(photoInfo.getMark_place().getCoordinate().get(1));
                    }
                    urlItem.setCoordinate(coordinate);
                    urlItem.setLetfTitle("照片");
                    Intent intentH5 = new Intent(getContext(), X5WebViewActivity.class);
                    intentH5.putExtra("UrlItem", urlItem);
                    getContext().startActivity(intentH5);
                }
                break;
            case R.id.location_huilayout:
                if (photoInfo != null && photoInfo.getMark_place() != null) {
                    UrlItem urlItem = new UrlItem();
                    if (photoInfo.getMark_place().getMerchant_infos() != null && photoInfo.getMark_place().getMerchant_infos().size() > 2) {
                        urlItem.setUrl("" + photoInfo.getMark_place().getMerchant_infos().get(2).getMerchant_url());
                    } else {
                        urlItem.setUrl("");
                    }
                    urlItem.setLetfTitle("照片");
                    urlItem.setId("" + photoInfo.getMark_place().getMerchant_id());
                    urlItem.setMp_id("" + photoInfo.getMark_place().getId());
                    String coordinate = "";
                    if (photoInfo.getMark_place().getCoordinate() != null && photoInfo.getMark_place().getCoordinate().size() == 2) {
                        coordinate = String.valueOf(photoInfo.getMark_place().getCoordinate().get(0)) + ","
                                + String.valueOf(photoInfo.getMark_place().getCoordinate().get(1));
                    }
                    urlItem.setCoordinate(coordinate);
                    Intent intentH5 = new Intent(getContext(), X5WebViewActivity.class);
                    intentH5.putExtra("UrlItem", urlItem);
                    getContext().startActivity(intentH5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns raw touches on the media group into double and single taps through a GestureDetector;
     * its callbacks read the enclosing view's fields.
     */
    class PhotoTouchHandler implements OnTouchListener {
        private GestureDetector gestureDetector;
        private View targetView;
        /**
         * Loaded on the first double tap, then reused and reset before each new run.
         */
        private Animation doubleTapAnimation;

        public PhotoTouchHandler(View photoView2) {
            gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

                // A double tap shows the heart overlay found inside the target view and animates
                // it, hiding it again when the animation ends. A new listener is attached on each
                // double tap and replaces the previous one.
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    final View heartView = targetView.findViewById(R.id.doubletap_heart);
                    heartView.setVisibility(View.VISIBLE);
                    if (doubleTapAnimation != null) {
                        doubleTapAnimation.reset();
                    } else {
                        doubleTapAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.doubletap_heart);
                    }
                    doubleTapAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            heartView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                    });
                    // A double tap only ever likes; an already liked photo keeps its state. Unlike
                    // the like button, it sets the count text directly and no refetch follows, so
                    // owner name links are not shown. Example: count 2 becomes 3 and shows 3 with
                    // the suffix.
                    if (photoInfo != null && !photoInfo.isIs_liked()) {
                        likeIcon.setImageResource(R.drawable.like_red);
                        playLikeAnimation(likeIcon);
                        photoInfo.setLike_count(photoInfo.getLike_count() + 1);
                        UnLikeTask likeTask = new UnLikeTask(photoInfo.getId(), true);
                        likeTask.doPost(getContext());
                        photoInfo.setIs_liked(!photoInfo.isIs_liked());
                        likeCountView.setVisibility(View.VISIBLE);
                        likeCountView.setText(photoInfo.getLike_count() + "个赞");
                    }
                    // The heart animation plays on every double tap, whether or not a like was
                    // sent.
                    heartView.startAnimation(doubleTapAnimation);
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // A single tap confirmed as not part of a double tap opens the video player
                    // when the photo has a non-empty video URL; otherwise it does nothing.
                    if (photoInfo != null) {
                        if (!TextUtils.isEmpty(photoInfo.getVideo_url())) {
                            Intent intent = new Intent(getContext(), PlayVideoActivity.class);
                            intent.putExtra("url", photoInfo.getVideo_url());
                            intent.putExtra("name", "视频");
                            getContext().startActivity(intent);
                        }
                    }
                    return super.onSingleTapConfirmed(e);
                }
            });
            // Long-press detection is disabled, leaving only the tap gestures handled above.
            gestureDetector.setIsLongpressEnabled(false);
            this.targetView = photoView2;
        }

        /**
         * Every touch on the media group goes to the detector, and its result is returned as
         * whether the event was consumed.
         */
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

    }

}
