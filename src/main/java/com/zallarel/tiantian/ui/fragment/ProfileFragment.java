/*
 * Shows a member's profile: a header with the avatar, counts, reputation and follow state above a
 * pull-to-refresh list of that member's photos. onContentRefresh and onContentLoadMore post work
 * to the activity's helper handler. There doInfoRefresh, doPhotoRefresh and doPhotoLoadMore ask
 * DataCacheService for a category and pass it closures that call the member and share services.
 * Their completions write the results into the cache and post mRefreshUserInfoRunnable or
 * mRefreshRunnable to the main thread, which read the cache back and redraw the header or the
 * adapter. Avatar changes arrive as an image path in the activity intent; changeAvatar previews
 * and uploads it, and the "avatar_changed" broadcast closes the waiting dialog. mMemberId, the
 * mLastTime paging cursor and avatarPath are shared by all these steps, and the receiver must stay
 * registered from onAttach to onDetach.
 */
package com.zallarel.tiantian.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import com.zallarel.tiantian.ui.activity.PhotoShowActivity;
import com.zallarel.tiantian.ui.adapter.ImageBoardAdapter;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.base.PullListFragment;
import com.zallarel.tiantian.ui.profile.EditProfileFragment;
import com.zallarel.tiantian.ui.profile.ProfileTempActivity;
import com.zallarel.tiantian.ui.share.SharePhotoService;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.DefaultNullTextView;
import com.zallarel.tiantian.ui.widget.FollowButton;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.views.NavBar;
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
 * Serves as the click listener for every header and title bar button, telling them apart by view
 * id in onClick. It also watches preferences so the news-notification dot follows the
 * "has_my_news_notification" flag while the screen is open.
 */
public class ProfileFragment extends PullListFragment implements
        View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "ProfileFragment";

    /**
     * Holds the same value as the requestCode tested in onViewCreated and the "command" extra sent
     * in changeAvatar, though both of those places write the literal 3.
     */
    private final static int GET_AVATAR = 3;

    /**
     * Handles the two actions that onAttach registers: an avatar upload finishing, and a photo
     * being deleted elsewhere. It runs on the main thread, so it can touch mHolder and mAdapter
     * directly.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The "avatar" extra, when present, is the avatar's new location after the upload. An
            // empty or missing extra leaves avatarPath at the path that changeAvatar stored.
            if (action.equals("avatar_changed")) {
                Log.d("profile", "get avatar changed 1");
                String avatar = intent.getStringExtra("avatar");
                if (!TextUtils.isEmpty(avatar)) {
                    avatarPath = avatar;
                }

                // mWaitingDialog is non-null only after changeAvatar has run in this fragment, so
                // a broadcast that arrives before any upload from here changes nothing. The field
                // is not cleared after dismiss, so later broadcasts also reach this block.
                if (mWaitingDialog != null) {
                    mHolder.imageView.setUrl(avatarPath);
                    // The local file is deleted only when avatarPath still equals the path being
                    // uploaded. That happens when the broadcast carried no new avatar. If a new
                    // avatar was broadcast, avatarPath no longer matches and the picked file is
                    // kept.
                    if (mUploadingAvatarPath != null
                            && mUploadingAvatarPath.equals(avatarPath)) {
                        File old_avatar_file = new File(avatarPath);
                        if (old_avatar_file.exists()) {
                            old_avatar_file.delete();
                        }
                    }
                    // Cleared so that a later broadcast cannot match the old upload path and
                    // delete a file again.
                    mUploadingAvatarPath = null;
                    mWaitingDialog.dismiss();
                }
            } else if (action.equals("INTENT_PHOTO_DELETED")) {
                // The "id" extra names the deleted share. It is compared against each photo map in
                // mData, the list that mRefreshRunnable last handed to the adapter.
                String id = intent.getStringExtra("id");
                Log.d("user", "get photodeleted" + id);
                List newData = mData;
                if (newData != null) {
                    for (int i = 0; i < newData.size(); i++) {
                        Map item = (Map) newData.get(i);
                        // The id is turned into a string before comparing, so a numeric 17 in the
                        // map matches the extra "17".
                        String tid = "" + item.get("id");
                        if (id.equals(tid)) {
                            Log.d("user", "gotted");
                            // Removes the photo from the shared list and redraws at once, so the
                            // grid updates without waiting for a network refresh.
                            newData.remove(i);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

    };

    /**
     * Supplies and stores the per-category cached lists. The doInfoRefresh and doPhotoRefresh
     * families read from it and write to it.
     */
    @Inject
    DataCacheService mDataCacheService;

    /**
     * Gives the login member's id and name, and answers isMe and isMyName. Those checks choose the
     * UI type and which reputation row is shown.
     */
    @Inject
    Me mMe;

    @Inject
    FriendsService mFriendsService;

    @Inject
    MembersService mMembersService;

    @Inject
    SharesService mSharesService;

    private NavBar mNavBar;

    private ViewPager mViewPager;

    private View view;

    /**
     * The member whose profile is shown. It starts as the login member id and is replaced by the
     * server's id in refreshUserInfo. Because the cache category names are built from it, changing
     * it switches which cached lists are read.
     */
    private String mMemberId;

    private String mMemberName;

    /**
     * Kept as a string from "fans_count" and passed on as the "followers_count" extra by several
     * buttons in onClick.
     */
    private String mFollowersCount;

    /**
     * Read from "follows_count" as an Integer. The following button sends it as a string under the
     * "followers_count" key.
     */
    private int mFollowingCount;

    /**
     * The paging cursor: the "time" value of the last share received. doPhotoRefresh resets it and
     * doPhotoLoadMore sends it to fetch the next page.
     */
    private String mLastTime;

    /**
     * This field and the money and coin fields below are filled by refreshUserInfo. They are only
     * forwarded as intent extras when their header rows are clicked.
     */
    private String mReputationValue;

    private String mReputationDescription;

    private String mMoney;

    private String mCoinValue;

    private String mCoinDescription;

    /**
     * Set to false in onCreate and read only there, where it chooses between FromMeOutside and
     * FromMe.
     */
    private boolean mIsOutter;

    private ImageBoardAdapter mAdapter;

    Context mContext;

    private TextView mTitle;
    private ImageView mGenderIcon;
    private View mAddFriend;

    /**
     * The moment the fragment was created. onPause measures the viewing time from it.
     */
    Date mStartTime;

    /**
     * Created by changeAvatar and dismissed by the "avatar_changed" broadcast.
     */
    WaitingDialog mWaitingDialog;

    /**
     * FromOthers means another member's profile. The two FromMe values are the login member's own
     * profile. The type chooses the title bar layout, whether extras and preference changes are
     * handled, and how the header buttons behave.
     */
    enum UIType {
        FromOthers, FromMeOutside, FromMe
    }

    private UIType mUiType;

    /**
     * Either a local file path or a remote URL. refreshUserInfo tests whether the file exists and
     * picks a bitmap or a URL load.
     */
    private String avatarPath = null;

    /**
     * The local path currently uploading. The receiver deletes that file only when the finished
     * upload still matches this value.
     */
    private String mUploadingAvatarPath = null;

    /**
     * The photo list last shown, kept so the delete broadcast can remove entries from it.
     */
    List mData;

    /**
     * Works out the UI type before onCreateTitlebarView runs, because that method switches on
     * mUiType. It also starts fetching the invite text that Preferences stores for later screens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LoggerUtil.i(TAG, "onCreate ");
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // The profile always starts from the login member. refreshUserInfo later replaces the id
        // and name with what the server returns.
        mMemberId = mMe.getStatus().getCurrentLoginMemberId();
        mMemberName = mMe.getStatus().getCurrentLoginMemberName();

        mIsOutter = false;
        mStartTime = new Date();

        // The profile counts as someone else's only when neither the id nor the name matches the
        // login member. With mIsOutter set to false just above, a match yields FromMe.
        if (!mMe.isMe(mMemberId) && !mMe.isMyName(mMemberName)) {
            mUiType = UIType.FromOthers;
        } else {
            mUiType = mIsOutter ? UIType.FromMeOutside : UIType.FromMe;
        }

        // The reply's "title" and "tweet" are saved as the invite title and description. The
        // fragment itself shows neither.
        mMembersService.inviteToJoin(0, "", "",
                new CompletionBlock<Map<String, Object>>() {

                    @Override
                    public void onCompleted(Map<String, Object> result,
                            Exception exception) {
                        // Any failure is caught and printed, including a null result when the call
                        // failed and getActivity() being null after detach. The saved invite text
                        // is then left unchanged.
                        try {
                            String des = "" + result.get("tweet");
                            String title = "" + result.get("title");
                            Preferences preferences = Preferences
                                    .getInstance(getActivity());
                            preferences.setInviteTitle(title);
                            preferences.setInviteDes(des);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * Inflates one of three title bar layouts according to mUiType. Another member's bar gets back
     * and more buttons. The outside self view gets back only. The own profile gets follow and
     * settings buttons.
     */
    @Override
    public View onCreateTitlebarView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        ViewGroup titleBar = null;
        switch (mUiType) {
            case FromOthers:
                // Inflating with a non-null root attaches the layout to container and returns
                // container. So titleBar is the container itself, and findViewById searches it.
                titleBar = (ViewGroup) inflater.inflate(
                        R.layout.title_bar_for_user_details_type_c, container);
                mTitle = (TextView) titleBar.findViewById(R.id.tv_title);
                mGenderIcon = ((ImageView) titleBar
                        .findViewById(R.id.gender_icon));
                mTitle.setText(mMemberName);

                titleBar.findViewById(R.id.iv_button_more).setVisibility(
                        View.VISIBLE);
                titleBar.findViewById(R.id.iv_button_more).setOnClickListener(
                        this);
                titleBar.findViewById(R.id.iv_button_back).setOnClickListener(
                        this);
                break;
            case FromMeOutside:
                titleBar = (ViewGroup) inflater.inflate(
                        R.layout.title_bar_for_user_details_type_b, container);
                mTitle = (TextView) titleBar.findViewById(R.id.tv_title);
                mGenderIcon = ((ImageView) titleBar
                        .findViewById(R.id.gender_icon));
                mMemberName = mMe.getStatus().getCurrentLoginMemberName();
                mTitle.setText(mMemberName);

                titleBar.findViewById(R.id.iv_button_back).setOnClickListener(
                        this);
                break;
            case FromMe:
                titleBar = (ViewGroup) inflater.inflate(
                        R.layout.title_bar_for_user_details_type_a, container);

                mTitle = (TextView) titleBar.findViewById(R.id.tv_title);
                mMemberName = mMe.getStatus().getCurrentLoginMemberName();
                mTitle.setText(mMemberName);
                mGenderIcon = ((ImageView) titleBar
                        .findViewById(R.id.gender_icon));

                // mAddFriend is assigned only in this FromMe branch. onViewCreated clicks it when
                // a pending invite flag is found in Preferences.
                mAddFriend = titleBar.findViewById(R.id.iv_button_follow);
                mAddFriend.setOnClickListener(this);
                titleBar.findViewById(R.id.iv_button_setting)
                        .setOnClickListener(this);
                break;
        }

        return titleBar;
    }

    /**
     * Logs how long the profile was viewed and stops preference callbacks while the fragment is
     * paused. onViewCreated and refreshUserInfo register them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        Date now = new Date();
        // The cast applies to the millisecond difference before dividing. For example, 45,250 ms
        // becomes 45 seconds, and the check below caps that at 30.
        int seconds = (int) (now.getTime() - mStartTime.getTime()) / 1000;
        if (seconds > 30) {
            seconds = 30;
        }
        // Records the viewed member, the viewer, the start and end times in milliseconds, and the
        // capped number of seconds.
        Statistics.record_member_view(getActivity(), mMemberId, mMe
                .getStatus().getCurrentLoginMemberId(), mStartTime.getTime(),
                now.getTime(), seconds);
        Preferences.getInstance(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a local image file in the header avatar. A missing file leaves the current image as it
     * is. BitmapFactory decodes the file at full size and returns null if it cannot read it.
     */
    private void setAvatarFile(String path) {
        File imgFile = new File(path);

        if (imgFile.exists()) {

            // The file is decoded on the calling thread. Both callers, changeAvatar and
            // refreshUserInfo, run on the main thread.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
                    .getAbsolutePath());

            mHolder.imageView.setImageBitmap(myBitmap);
        }
    }

    /**
     * Starts an avatar change from a local image path. It previews the file, starts
     * SharePhotoService to upload it, and blocks the screen with a waiting dialog until the
     * "avatar_changed" broadcast dismisses it.
     */
    private void changeAvatar(String path) {
        Log.d("profile", "changeAvatar");
        // get avatar uri and change it
        if (mHolder != null) {
            // mHolder exists only after onViewCreated has inflated the header. When this runs
            // before that, the upload still starts but no preview is shown.
            Log.d("profile", "mHolder not null:" + path);
            setAvatarFile(path);
        }

        // The service receives the path under "avatar_path" and an integer "command" of 3.
        Intent avatarIntent = new Intent(getActivity(), SharePhotoService.class);
        avatarIntent.putExtra("avatar_path", path);

        // avatarPath is what the header and the edit screens show. mUploadingAvatarPath lets the
        // receiver recognise this upload's file when it finishes.
        avatarPath = path;
        mUploadingAvatarPath = path;

        Log.d("profile", "set avatar path:" + avatarPath);

        avatarIntent.putExtra("command", 3);
        getActivity().startService(avatarIntent);
        // The extra is removed so that the next onResume, which tests for it, does not upload the
        // same image again.
        getActivity().getIntent().removeExtra("avatar_path");

        // Touching outside does not close the dialog. It stays up until the broadcast dismisses
        // it.
        mWaitingDialog = new WaitingDialog(getActivity(),
                R.string.uploading_avatar);
        mWaitingDialog.setCanceledOnTouchOutside(false);
        mWaitingDialog.show();
    }

    /**
     * Reloads the member info and photos every time the screen returns. On first display
     * onViewCreated has already posted one refresh, so two are queued.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 处理图片返回
        onContentRefresh();

        // A picked image can arrive in the activity intent under "avatar_path". changeAvatar
        // removes the extra once it has been used.
        if (getActivity().getIntent().hasExtra("avatar_path")) {
            String avatarExtra = getActivity().getIntent().getStringExtra(
                    "avatar_path");

            Log.d("profile", "got avatar:" + avatarExtra);
            changeAvatar(avatarExtra);
        }
    }

    /**
     * Tells whether a string is made only of ASCII digits. The pattern uses *, so an empty string
     * also matches: "" and "123" give true, "12a" gives false.
     */
    public boolean isNum(String msg) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(msg);
        return matcher.matches();
    }

    /**
     * Caches the header's child views, looked up once in initUserInfoHolder. refreshUserInfo and
     * the listeners can then reach them without repeated findViewById calls.
     */
    private class UserInfoHolder {

        IgImageView imageView;

        FollowButton followButton;

        View followingContainer;

        View followersContainer;

        View photosCountContainer;

        TextView photosCount;

        TextView followersCount;

        TextView editProfileButton;

        TextView followingCount;

        View my_news;

        TextView my_news_text;

        View newNotification;

        View my_reputation;

        ImageView my_reputation_arrow;

        TextView my_reputation_text;

        public View my_coin;

        public TextView my_coin_text;

        View my_pocket;

        TextView my_pocket_text;

        TextView biography;

        TextView fullname;

        TextView website;

        TextView whoseEffect;

        View verifiedView;

        ViewGroup gridSwitchButtonGroup;

        View bioLineSeperator;

        View view;

        View gridSwitchButton;

        View listSwitchButton;

        View favorSwitchButton;

        View taggedSwitchButton;

        View likeSwitchButton;

        View my_coupon;

    }

    /**
     * Null until the first onViewCreated. The receiver, changeAvatar and onSharedPreferenceChanged
     * check for it or rely on it.
     */
    private UserInfoHolder mHolder;

    /**
     * Looks up the header views inside the inflated row_profile_header layout and stores them in a
     * new holder. onViewCreated calls it only when it first inflates the layout.
     */
    private void initUserInfoHolder(ViewGroup viewGroup) {
        Log.d("profile", "initUserInfoHolder");
        UserInfoHolder holder = new UserInfoHolder();
        holder.imageView = (IgImageView) viewGroup
                .findViewById(R.id.row_profile_header_imageview);
        holder.photosCountContainer = viewGroup
                .findViewById(R.id.row_profile_header_container_photos);
        holder.photosCount = (TextView) viewGroup
                .findViewById(R.id.row_profile_header_textview_photos_count);
        holder.followersContainer = viewGroup
                .findViewById(R.id.row_profile_header_container_followers);
        holder.followersCount = (TextView) viewGroup
                .findViewById(R.id.row_profile_header_textview_followers_count);
        holder.followingContainer = viewGroup
                .findViewById(R.id.row_profile_header_container_following);
        holder.followingCount = (TextView) viewGroup
                .findViewById(R.id.row_profile_header_textview_following_count);
        holder.followButton = (FollowButton) viewGroup
                .findViewById(R.id.row_profile_header_button_follow);
        holder.editProfileButton = (TextView) viewGroup
                .findViewById(R.id.row_profile_header_edit_profile);
        holder.my_news = viewGroup
                .findViewById(R.id.row_profile_header_layout_my_news);
        holder.my_news_text = (TextView) viewGroup
                .findViewById(R.id.row_profile_header_layout_my_news_text);
        holder.my_reputation = viewGroup
                .findViewById(R.id.row_profile_header_textview_reputation_group);
        holder.my_reputation_text = (TextView) viewGroup
                .findViewById(R.id.row_profile_header_textview_reputation);
        holder.my_reputation_arrow = (ImageView) viewGroup
                .findViewById(R.id.row_profile_header_imageview_reputation_arrow);
        holder.my_coin = viewGroup
                .findViewById(R.id.row_profile_header_textview_coin);
        holder.my_coin_text = (TextView) viewGroup
                .findViewById(R.id.row_profile_header_textview_coin_text);
        holder.my_pocket = viewGroup
                .findViewById(R.id.row_profile_header_layout_pocket);
        holder.my_pocket_text = (TextView) viewGroup
                .findViewById(R.id.row_profile_header_layout_pocket_text);
        holder.newNotification = viewGroup
                .findViewById(R.id.has_new_notification);

        holder.biography = (TextView) viewGroup
                .findViewById(R.id.row_profile_header_textview_biography);
        holder.fullname = (TextView) viewGroup
                .findViewById(R.id.row_profile_header_textview_fullname);
        holder.gridSwitchButtonGroup = (ViewGroup) viewGroup
                .findViewById(R.id.layout_button_group_view_switcher_buttons);
        holder.gridSwitchButton = viewGroup
                .findViewById(R.id.layout_button_group_view_switcher_button_grid);
        holder.favorSwitchButton = viewGroup
                .findViewById(R.id.layout_button_group_view_switcher_button_favorte);
        holder.taggedSwitchButton = viewGroup
                .findViewById(R.id.layout_button_group_view_switcher_button_tagged);
        holder.likeSwitchButton = viewGroup
                .findViewById(R.id.layout_button_group_view_switcher_button_tagged);
        holder.bioLineSeperator = viewGroup
                .findViewById(R.id.row_profile_header_textview_biography_group);
        holder.verifiedView = viewGroup
                .findViewById(R.id.row_profile_header_textview_verified);
        // Published only after every lookup is done, so a null check on mHolder elsewhere means
        // the whole holder is filled.
        mHolder = holder;
    }

    /**
     * Scrolls the list by the header's current height over 500 ms, so the header moves out of view
     * and the photo rows come up to the top.
     */
    public void slipToPhotos() {
        int y = mUserInfoLayout.getHeight();
        ListView listview = getListView();
        Log.d("user", "slip:" + y);
        listview.smoothScrollBy(y, 500);
    }

    /**
     * Dispatches on the clicked view's id. Most cases open ProfileTempActivity with "inId" set to
     * that id, so the activity knows which page to build. "member_id" is always added, and each
     * page gets the extra values it needs.
     */
    @Override
    public void onClick(View clickedView) {
        Log.d(TAG, "" + clickedView);
        switch (clickedView.getId()) {
            // The own-profile avatar leads here. For another member, refreshUserInfo gives the
            // avatar its own listener, which opens the photo viewer instead.
            case R.id.row_profile_header_imageview:
                // get avatar and change it
                TTUtils.startChangeAvatar(this);
                break;
            // Opens the favourites page for this member. The favourites button gets this fragment
            // as its listener in refreshUserInfo.
            case R.id.layout_button_group_view_switcher_button_favorte:
                Intent favorIntent = new Intent();
                favorIntent.setClass(getActivity(), ProfileTempActivity.class);
                favorIntent.putExtra(
                        "inId",
                        R.id.layout_button_group_view_switcher_button_favorte);
                favorIntent.putExtra("member_id", mMemberId);
                getActivity().startActivity(favorIntent);
                break;
            case R.id.layout_button_group_view_switcher_button_tagged:
                Intent taggedIntent = new Intent();
                taggedIntent.setClass(getActivity(), ProfileTempActivity.class);
                taggedIntent.putExtra(
                        "inId",
                        R.id.layout_button_group_view_switcher_button_tagged);
                taggedIntent.putExtra("member_id", mMemberId);
                getActivity().startActivity(taggedIntent);
                break;
            // The photo count does not open a page. It scrolls the list down to the photos.
            case R.id.row_profile_header_container_photos:
                slipToPhotos();
                break;
            case R.id.row_profile_header_container_followers:
                Intent followersIntent = new Intent();
                followersIntent
                        .setClass(getActivity(), ProfileTempActivity.class);
                followersIntent.putExtra("inId",
                        R.id.row_profile_header_container_followers);
                followersIntent.putExtra("member_id", mMemberId);
                followersIntent.putExtra("member_name", mMemberName);
                followersIntent.putExtra("followers_count", mFollowersCount);
                getActivity().startActivity(followersIntent);
                break;
            case R.id.row_profile_header_container_following:

                // Opens the following list, passing the count of followed members.
                Intent followingIntent = new Intent();
                followingIntent
                        .setClass(getActivity(), ProfileTempActivity.class);
                followingIntent.putExtra("inId",
                        R.id.row_profile_header_container_following);
                followingIntent.putExtra("member_id", mMemberId);
                followingIntent.putExtra("member_name", mMemberName);
                // The int count is sent as a string, under the same "followers_count" key the
                // followers page uses. For example, 12 is sent as "12".
                followingIntent.putExtra("followers_count", mFollowingCount + "");
                getActivity().startActivity(followingIntent);
                break;
            case R.id.row_profile_header_edit_profile:

                // The edit page also receives avatarPath, so it can show the current avatar,
                // whether that is a local file or a URL.
                Intent editProfileIntent = new Intent();
                editProfileIntent
                        .setClass(getActivity(), ProfileTempActivity.class);
                editProfileIntent.putExtra("inId",
                        R.id.row_profile_header_edit_profile);
                editProfileIntent.putExtra("member_id", mMemberId);
                editProfileIntent.putExtra("member_name", mMemberName);
                editProfileIntent.putExtra("followers_count", mFollowersCount);
                editProfileIntent.putExtra("avatar", avatarPath);
                getActivity().startActivity(editProfileIntent);
                break;
            case R.id.row_profile_header_textview_follow:

                Intent textFollowIntent = new Intent();
                textFollowIntent
                        .setClass(getActivity(), ProfileTempActivity.class);
                textFollowIntent.putExtra("inId",
                        R.id.row_profile_header_textview_follow);
                textFollowIntent.putExtra("member_id", mMemberId);
                getActivity().startActivity(textFollowIntent);
                break;
            // My news opens MyNewsActivity rather than ProfileTempActivity, with an empty
            // "news_type".
            case R.id.row_profile_header_layout_my_news:
                Intent newsIntent = new Intent();
                newsIntent.setClass(getActivity(), MyNewsActivity.class);
                newsIntent
                        .putExtra("inId", R.id.row_profile_header_layout_my_news);
                newsIntent.putExtra("member_id", mMemberId);
                newsIntent.putExtra("news_type", "");
                getActivity().startActivity(newsIntent);
                break;
            // The title bar follow button from the FromMe layout. onViewCreated also clicks it in
            // code when an invite is pending.
            case R.id.iv_button_follow:
                Intent followIntent = new Intent();
                followIntent.setClass(getActivity(), ProfileTempActivity.class);
                followIntent.putExtra("inId", R.id.iv_button_follow);
                followIntent.putExtra("member_id", mMemberId);
                followIntent.putExtra("member_name", mMemberName);
                followIntent.putExtra("followers_count", mFollowersCount);
                getActivity().startActivity(followIntent);
                break;
            case R.id.iv_button_setting:
                Intent settingIntent = new Intent();
                settingIntent.setClass(getActivity(), ProfileTempActivity.class);
                settingIntent.putExtra("inId", R.id.iv_button_setting);
                settingIntent.putExtra("member_id", mMemberId);
                settingIntent.putExtra("member_name", mMemberName);
                settingIntent.putExtra("followers_count", mFollowersCount);
                getActivity().startActivity(settingIntent);
                break;
            // Only the FromOthers title bar has this button.
            case R.id.iv_button_more:
                showMore();
                break;
            case R.id.row_profile_header_textview_reputation_group:
                // Sends the reputation value and description set by refreshUserInfo. These are
                // null if the info has not loaded yet.
                Intent reputationIntent = new Intent();
                reputationIntent.setClass(getActivity(),
                        ProfileTempActivity.class);
                reputationIntent.putExtra("inId",
                        R.id.row_profile_header_textview_reputation_group);
                reputationIntent.putExtra("member_id", mMemberId);
                reputationIntent.putExtra("reputation", mReputationValue);
                reputationIntent.putExtra("reputation_description",
                        mReputationDescription);
                getActivity().startActivity(reputationIntent);
                break;
            case R.id.row_profile_header_textview_coin:
                // Sends the coin value and description set by refreshUserInfo.
                Intent coinIntent = new Intent();
                coinIntent.setClass(getActivity(), ProfileTempActivity.class);
                coinIntent.putExtra("inId",
                        R.id.row_profile_header_textview_coin);
                coinIntent.putExtra("member_id", mMemberId);
                coinIntent.putExtra("coin", mCoinValue);
                coinIntent.putExtra("coin_description", mCoinDescription);
                getActivity().startActivity(coinIntent);
                break;
            case R.id.row_profile_header_layout_pocket:
                // Sends the money string, which refreshUserInfo sets to "0.00" when none is given.
                Intent pocketIntent = new Intent();
                pocketIntent.setClass(getActivity(), ProfileTempActivity.class);
                pocketIntent.putExtra("inId",
                        R.id.row_profile_header_layout_pocket);
                pocketIntent.putExtra("member_id", mMemberId);
                pocketIntent.putExtra("money", mMoney);
                getActivity().startActivity(pocketIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the edit profile page inside the activity, passing the member id and the current
     * avatar as arguments.
     */
    private void showMore() {
        final EditProfileFragment editProfileFragment = new EditProfileFragment();
        Bundle target = new Bundle();
        target.putString("member_id", mMemberId);
        target.putString("avatar", avatarPath);
        editProfileFragment.setArguments(target);
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        // Replaces whatever the tab content container holds, so the activity's layout must have a
        // view with android.R.id.tabcontent.
        transaction.replace(android.R.id.tabcontent, editProfileFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding the transaction to the back stack lets Back return to this profile instead of
        // leaving the activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Guards against overlapping load-more requests. onContentLoadMore sets it, and the
     * main-thread runnable posted after the page arrives clears it.
     */
    private boolean isLoading = false;

    /**
     * Fetches the next page of shares, older than mLastTime. The first closure is given a
     * CacheRefresher and makes the request. The second maps each share to its cache key. The page
     * is inserted into the photo category, and the list is redrawn from the cache on the main
     * thread.
     */
    private List<Map<String, Object>> doPhotoLoadMore() {
        List<Map<String, Object>> itemCollection = mDataCacheService
                .getAndRefreshCachedData(getMemberPhotoCategoryName(),
                        new Closure<CacheRefresher, Void>() {

                            @Override
                            public Void doBusiness(
                                    final CacheRefresher cacheRefresher) {
                                // mLastTime is the cursor from the previous page. A null cursor is
                                // sent as the same null that doPhotoRefresh sends.
                                mSharesService.member(mMemberId, null,
                                        mLastTime,
                                        new CompletionBlock<Map<String, Object>>() {

                                            @Override
                                            public void onCompleted(
                                                    Map<String, Object> result,
                                                    Exception exception) {
                                                Log.d("user", "data:" + result);
                                                if (exception == null) {
                                                    List shares = (List) result
                                                            .get("shares");

                                                    // insertToCache is used here, while doPhotoRefresh
                                                    // uses addToCache with true. The two are the append
                                                    // and replace paths of the same photo category.
                                                    cacheRefresher
                                                            .insertToCache(shares);
                                                    // An empty page keeps the old cursor. For a page
                                                    // whose last share has time "t3", mLastTime becomes
                                                    // "t3", and the next load-more asks for shares after
                                                    // that point.
                                                    if (shares.size() > 0) {
                                                        Map lastShare = (Map) shares
                                                                .get(shares
                                                                        .size() - 1);
                                                        mLastTime = lastShare
                                                                .get("time")
                                                                + "";
                                                    }
                                                }

                                                // The response may arrive after the fragment is
                                                // detached. In that case getActivity() is null and
                                                // nothing is posted.
                                                AbsBaseFragmentActivity parentActivity = (AbsBaseFragmentActivity) getActivity();

                                                if (parentActivity != null) {
                                                    // Ends the list's loading footer and clears
                                                    // isLoading on the main thread. The flag is
                                                    // therefore reset before mRefreshRunnable, posted
                                                    // next, redraws the list.
                                                    parentActivity
                                                            .postToMainThreadHandler(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    CompleteContentLoadMore();
                                                                    isLoading = false;
                                                                }
                                                            });
                                                }

                                                if (parentActivity != null) {
                                                    parentActivity
                                                            .postToMainThreadHandler(mRefreshRunnable);
                                                }

                                            }
                                        });
                                return null;
                            }
                        }, new Closure<Map<String, Object>, String>() {

                            // The key is "profile_photo_" plus the share id, for example
                            // "profile_photo_17". Refresh and load-more use the same key, so they
                            // address the same entries.
                            @Override
                            public String doBusiness(Map<String, Object> info) {
                                return "profile_photo_" + info.get("id");
                            }
                        }, 0);

        return itemCollection;
    }

    /**
     * Reloads the first page of this member's shares, passing a null cursor, and stores it in the
     * photo category. It then finishes the pull-to-refresh and redraws from the cache on the main
     * thread.
     */
    private List<Map<String, Object>> doPhotoRefresh() {
        List<Map<String, Object>> itemCollection = mDataCacheService
                .getAndRefreshCachedData(getMemberPhotoCategoryName(),
                        new Closure<CacheRefresher, Void>() {

                            @Override
                            public Void doBusiness(
                                    final CacheRefresher cacheRefresher) {
                                mSharesService.member(mMemberId, null, null,
                                        new CompletionBlock<Map<String, Object>>() {

                                            @Override
                                            public void onCompleted(
                                                    Map<String, Object> result,
                                                    Exception exception) {
                                                Log.d("user", "data:" + result);
                                                if (exception == null) {
                                                    List shares = (List) result
                                                            .get("shares");

                                                    // The page goes through addToCache with true, while
                                                    // load-more uses insertToCache. The refresh pass
                                                    // must stay in this order, first page then later
                                                    // pages, for mLastTime to track the right end of the
                                                    // list.
                                                    cacheRefresher
                                                            .addToCache(
                                                                    shares,
                                                                    true);
                                                    if (shares.size() > 0) {
                                                        Map lastShare = (Map) shares
                                                                .get(shares
                                                                        .size() - 1);
                                                        // Resets the cursor to the last share of the new
                                                        // first page, so load-more continues from there
                                                        // instead of from an older position.
                                                        mLastTime = lastShare
                                                                .get("time")
                                                                + "";
                                                    }
                                                }

                                                AbsBaseFragmentActivity parentActivity = (AbsBaseFragmentActivity) getActivity();

                                                if (parentActivity != null) {
                                                    parentActivity
                                                            .postToMainThreadHandler(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    // Only ends the pull-to-refresh indicator. isLoading
                                                                    // is not touched here.
                                                                    CompleteContentRefresh();
                                                                }
                                                            });
                                                }

                                                if (parentActivity != null) {
                                                    parentActivity
                                                            .postToMainThreadHandler(mRefreshRunnable);
                                                }

                                            }
                                        });
                                return null;
                            }
                        }, new Closure<Map<String, Object>, String>() {

                            @Override
                            public String doBusiness(Map<String, Object> info) {
                                return "profile_photo_" + info.get("id");
                            }
                        }, 0);

        return itemCollection;
    }

    /**
     * Fetches the member's profile by id and name and stores it as a one-item list in the member
     * info category. The header is redrawn only when the call succeeded.
     */
    private List<Map<String, Object>> doInfoRefresh() {
        List<Map<String, Object>> itemCollection = mDataCacheService
                .getAndRefreshCachedData(getMemberInfoCategoryName(),
                        new Closure<CacheRefresher, Void>() {

                            @Override
                            public Void doBusiness(
                                    final CacheRefresher cacheRefresher) {
                                mMembersService.show(mMemberId, mMemberName,
                                        new CompletionBlock<Map<String, Object>>() {

                                            @Override
                                            public void onCompleted(
                                                    Map<String, Object> result,
                                                    Exception exception) {
                                                Log.d("user", "data:" + result);
                                                if (exception == null) {
                                                    // The server's "member" map is wrapped in a list of
                                                    // one, because the cache stores lists.
                                                    // refreshUserInfo reads element 0.
                                                    ArrayList<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>(
                                                            1);
                                                    memberList
                                                            .add((Map) result
                                                                    .get("member"));
                                                    cacheRefresher
                                                            .addToCache(
                                                                    memberList,
                                                                    true);

                                                    AbsBaseFragmentActivity parentActivity = (AbsBaseFragmentActivity) getActivity();

                                                    // On failure nothing is posted, so the header keeps
                                                    // whatever it showed before.
                                                    if (parentActivity != null) {
                                                        parentActivity
                                                                .postToMainThreadHandler(mRefreshUserInfoRunnable);
                                                    }
                                                }

                                            }
                                        });
                                return null;
                            }
                        }, new Closure<Map<String, Object>, String>() {

                            @Override
                            public String doBusiness(Map<String, Object> info) {
                                // Gives "profile_" plus the member id as the key. A null map has
                                // no key.
                                if (info != null) {
                                    return "profile_" + info.get("id");
                                } else {
                                    return null;
                                }
                            }
                        }, 0);

        return itemCollection;
    }

    /**
     * The info and photo caches are kept per member, for example "member_info_42" and
     * "member_page_42". These categories follow mMemberId at the time of each call.
     */
    private String getMemberInfoCategoryName() {
        return "member_info_" + mMemberId;
    }

    private String getMemberPhotoCategoryName() {
        return "member_page_" + mMemberId;
    }

    /**
     * Redraws the photo list from the photo cache. The photo fetches post it after each response.
     */
    private Runnable mRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            // The runnable can run after the fragment has been removed. Stopping here avoids
            // getListView and getActivity calls with no view attached.
            if (!ProfileFragment.this.isAdded()) {
                return;
            }

            final List<Map<String, Object>> photos = mDataCacheService
                    .getCachedData(getMemberPhotoCategoryName());

            mAdapter.setData(photos);

            // With no cached photos, a header telling the member they have no photos and
            // suggesting they take one is added.
            if (photos == null) {
                // The profile header is already one header view. Checking the count keeps repeated
                // refreshes from stacking more placeholders.
                if (getListView().getHeaderViewsCount() < 2) {
                    final DefaultNullTextView tv = new DefaultNullTextView(
                            getActivity());
                    tv.setText("你现在没有照片", "马上去拍一张吧");
                    getListView().addHeaderView(tv.getView());
                }
            }

            // The delete broadcast later edits this same list.
            mData = photos;
            mAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Reads the member info category and hands it to refreshUserInfo. doInfoRefresh posts it only
     * after a successful fetch.
     */
    private Runnable mRefreshUserInfoRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }

            final List<Map<String, Object>> memberInfo = mDataCacheService
                    .getCachedData(getMemberInfoCategoryName());

            refreshUserInfo(memberInfo);
        }

    };

    /**
     * Inflated once and kept across view re-creation, so the holder's lookups stay valid. It is
     * added as a list header every time onViewCreated runs.
     */
    private ViewGroup mUserInfoLayout = null;

    /**
     * Builds the list. It adds the profile header, handles a returned avatar image, creates the
     * adapter and starts the first refresh. It also hooks the scroll listener that drives
     * load-more and follows a pending invite flag.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("profile", "initUserInfoHolder");
        super.onViewCreated(view, savedInstanceState);

        ListView listView = getListView();

        // The holder is built only together with the first inflation, because both describe the
        // same views.
        if (mUserInfoLayout == null) {
            Log.d("profile", "mUserInfoLayout is null");
            mUserInfoLayout = (ViewGroup) getLayoutInflater(savedInstanceState)
                    .inflate(R.layout.row_profile_header, null);

            initUserInfoHolder(mUserInfoLayout);
        }

        // The header must be added before setListAdapter below, since ListView on older platform
        // versions refuses headers added after an adapter is set.
        listView.addHeaderView(mUserInfoLayout);

        // Another member's profile, or an intent with no extras, skips the returned-image
        // handling.
        if (mUiType == UIType.FromOthers || getActivity().getIntent() == null
                || getActivity().getIntent().getExtras() == null) {

        } else {
            Bundle extras = getActivity().getIntent().getExtras();
            Log.d("profile", "extras:" + extras);

            int requestCode = 0;

            // A missing "requestCode" counts as 0, which does not match 3, so "image-path" is then
            // ignored.
            if (getActivity().getIntent().getExtras()
                    .containsKey("requestCode")) {
                requestCode = getActivity().getIntent().getExtras()
                        .getInt("requestCode");
            }

            Log.d("profile", "code is :" + requestCode);

            // Only an "image-path" returned together with requestCode 3 starts an avatar change.
            if (getActivity().getIntent().getExtras()
                    .containsKey("image-path")
                    && requestCode == 3) {
                String imagePath = getActivity().getIntent().getStringExtra(
                        "image-path");

                Log.d("profile", "got avatar:" + imagePath);
                // The extra is removed before the upload starts, so the same path is not handled
                // again when the view is created once more.
                getActivity().getIntent().removeExtra("image-path");
                changeAvatar(imagePath);
            }
        }

        // Only the login member's own profile reacts to the notification preference here.
        // refreshUserInfo registers again for every UI type.
        if (mUiType != UIType.FromOthers) {
            Preferences.getInstance(getActivity())
                    .registerOnSharedPreferenceChangeListener(this);
        }

        mAdapter = new ImageBoardAdapter(getActivity());
        setListAdapter(mAdapter);

        // set pull up load is able
        ((XListView) getListView()).setPullLoadEnable(true);
        ((XListView) getListView()).startRefresh();

        // Posts the info and photo refresh at once. startRefresh above only changes the indicator.
        onContentRefresh();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Triggers load-more when the last visible row is exactly two rows short of the
                // end. For example, with 20 rows, 10 first and 8 visible gives 18, which equals 20
                // - 2. The isLoading guard stops the repeated calls while scrolling.
                if (firstVisibleItem + visibleItemCount == totalItemCount - 2) {
                    onContentLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
            }

        });

        // A non-empty invite flag clicks the title bar follow button once. The flag is then
        // cleared so later visits do not repeat the click.
        String showInvite = Preferences.getInstance(AppContext.getContext())
                .getShowInvite();
        if (!TextUtils.isEmpty(showInvite)) {
            mAddFriend.performClick();
            Preferences.getInstance(AppContext.getContext()).setShowInvite("");
        }
    }

    /**
     * Fills the header from the cached member info list, using element 0. A null list leaves the
     * header as it is. Along the way it stores the counts and values that onClick forwards, picks
     * the avatar source, sets mMemberId and mMemberName from the server, and sets the follow
     * state.
     */
    private void refreshUserInfo(List<Map<String, Object>> memberInfo) {
        if (memberInfo != null) {
            // lay out the holder again because we now have data for our user
            // and can show buttons.
            final UserInfoHolder holder = mHolder;

            // The grid view is marked as the selected tab, and the favourite and tagged tabs as
            // not selected.
            holder.gridSwitchButton.setSelected(true);
            holder.favorSwitchButton.setSelected(false);
            holder.taggedSwitchButton.setSelected(false);
            holder.favorSwitchButton.setOnClickListener(this);
            holder.likeSwitchButton.setOnClickListener(this);

            holder.photosCountContainer.setOnClickListener(this);

            // The info map comes from the server's "member" object. The casts below assume
            // "follows_count", "gender" and "relationship" are Integer values.
            final Map info = memberInfo.get(0);

            // Display how much pictures the user has shared
            holder.photosCount
                    .setText(String.valueOf(info.get("shares_count")));

            // Display the number of followers of this user
            if (info.get("fans_count").toString() != null) {
                // The count is kept as a string. Concatenation turns a number such as 120 into
                // "120".
                mFollowersCount = "" + info.get("fans_count");
            }
            holder.followersCount.setText(mFollowersCount);

            mFollowingCount = (Integer) info.get("follows_count");
            // Display the number of users the user follows
            holder.followingCount.setText(mFollowingCount + "");

            // Each value defaults first and is replaced only when the map gives a non-blank
            // string. Reputation defaults to "0", money to "0.00" and coin to "0".
            mReputationValue = "0";
            if (!StringUtils.isBlank("" + info.get("charm"))) {
                mReputationValue = "" + info.get("charm");
            }
            boolean charm_open = false;
            if (!StringUtils.isBlank("" + info.get("charm_open"))) {
                // A flag counts as open only when its string form is exactly "1". For example "1"
                // gives true, and "0" or "true" give false.
                charm_open = ("" + info.get("charm_open")).equals("1");
            }
            // The own member sees a clickable reputation row with its arrow.
            if (charm_open && mMe.isMe(mMemberId)) {
                String reputation = String
                        .format(getActivity().getResources().getString(
                                R.string.reputation), mReputationValue);
                holder.my_reputation_text.setText(reputation);
                holder.my_reputation.setVisibility(View.VISIBLE);
            } else if (charm_open && !mMe.isMe(mMemberId)) {
                // Another member's reputation is shown but the row is disabled and its arrow
                // hidden, so it cannot open the details page.
                String reputation = String
                        .format(getActivity().getResources().getString(
                                R.string.reputation), mReputationValue);
                holder.my_reputation_text.setText(reputation);
                holder.my_reputation.setVisibility(View.VISIBLE);
                holder.my_reputation.setEnabled(false);
                holder.my_reputation_arrow.setVisibility(View.GONE);
            } else {
                // With reputation closed, the row is hidden for everyone.
                holder.my_reputation.setVisibility(View.GONE);
            }

            mReputationDescription = "";
            if (!StringUtils.isBlank("" + info.get("charm_description"))) {
                mReputationDescription = "" + info.get("charm_description");
            }

            mMoney = "0.00";
            if (!StringUtils.isBlank("" + info.get("money"))) {
                mMoney = "" + info.get("money");
            }
            boolean money_open = false;
            if (!StringUtils.isBlank("" + info.get("money_open"))) {
                money_open = ("" + info.get("money_open")).equals("1");
            }
            if (money_open && mMe.isMe(mMemberId)) {
                // The pocket text is formatted from R.string.pocket with the money string.
                String money = String.format(getActivity().getResources()
                        .getString(R.string.pocket), mMoney);

                holder.my_pocket_text.setText(money);
                holder.my_pocket.setVisibility(View.GONE);
            } else {
                holder.my_pocket.setVisibility(View.GONE);
            }

            mCoinValue = "0";
            if (!StringUtils.isBlank("" + info.get("gold"))) {
                mCoinValue = "" + info.get("gold");
            }
            boolean gold_open = false;
            if (!StringUtils.isBlank("" + info.get("gold_open"))) {
                gold_open = ("" + info.get("gold_open")).equals("1");
            }

            if (gold_open && mMe.isMe(mMemberId)) {
                // The coin text is formatted from R.string.coin with the coin value.
                String coin = String
                        .format(
                                getActivity().getResources().getString(
                                        R.string.coin), mCoinValue);

                holder.my_coin_text.setText(coin);
                holder.my_coin.setVisibility(View.GONE);
            } else {
                holder.my_coin.setVisibility(View.GONE);
            }

            mCoinDescription = "";
            if (!StringUtils.isBlank("" + info.get("gold_description"))) {
                mCoinDescription = "" + info.get("gold_description");
            }

            // mGenderIcon comes from the title bar, so onCreateTitlebarView must have run before
            // this.
            mGenderIcon.setVisibility(View.VISIBLE);
            int gender = (Integer) info.get("gender");
            // A gender of -1 shows the female icon and 0 shows the secret icon. Any other value,
            // for example 1, shows the male icon.
            if (gender == -1) {
                mGenderIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.female));
            } else if (gender == 0) {
                mGenderIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.secret));
            } else {
                mGenderIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.male));
            }

            // An empty introduction leaves the biography view unchanged instead of clearing it.
            String biographyStr = info.get("introduction") == null ? "" : "" + info.get("introduction");
            if (!TextUtils.isEmpty(biographyStr)) {
                holder.biography.setText(biographyStr);
            }

            // With no avatar known yet, the server's avatar URL is shown and remembered. Otherwise
            // the stored value is kept, so a freshly picked local image still shows while it
            // uploads.
            if (TextUtils.isEmpty(avatarPath)) {
                holder.imageView.setUrl("" + info.get("avatar"));
                avatarPath = "" + info.get("avatar");

                Log.d("profile", "set avatar path 1 :" + avatarPath);

            } else {
                Log.d("profile", "set avatar path 2:" + avatarPath);

                // avatarPath may be a local file or a URL. An existing file is decoded directly,
                // and anything else is loaded as a URL.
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

            // On a profile opened without a member id, the photo refresh could not name the right
            // category. Once the id is known, the photos are fetched again for it.
            if (mMemberId == null) {
                mMemberId = "" + info.get("id");
                doPhotoRefresh();
            }

            // The server's id always wins from here on, so later cache categories and the follow
            // button use it.
            mMemberId = "" + info.get("id");

            Log.e("1", mUiType + "");

            // Another member's profile hides the edit button, shows the follow button, uses the
            // "other news" label and never shows the news dot. Its avatar opens the full-size
            // viewer.
            if (mUiType == UIType.FromOthers) {
                holder.editProfileButton.setVisibility(View.INVISIBLE);
                holder.followButton.setVisibility(View.VISIBLE);
                holder.my_news_text.setText(getActivity().getResources()
                        .getString(R.string.other_news));
                holder.newNotification.setVisibility(View.GONE);

                // The viewer gets avatarPath as it stands now, whether that is a URL or a local
                // path.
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
                // On the own profile, an avatar tap goes to onClick, which starts choosing a new
                // avatar.
                holder.imageView.setOnClickListener(this);
            }

            // The title is updated from "login_name" for the login member's own profile only. The
            // FromOthers title keeps the name set in onCreateTitlebarView.
            mMemberName = "" + info.get("login_name");
            if (mMemberName != null && mUiType != UIType.FromOthers) {
                mTitle.setText(mMemberName);
            }

            // A relationship of 0 or 3 shows Follow, 1 shows mutual follow and 2 shows Following.
            // Any other value leaves the button's previous state.
            int relationship = (Integer) info.get("relationship");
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

            // The button is bound to the server's id set just above, so a follow action targets
            // the member actually shown.
            holder.followButton.bindMemberId(mMemberId);
            // Shows the news dot from the stored flag. onSharedPreferenceChanged keeps it current
            // afterwards.
            if (!Preferences.getInstance(getActivity()).hasMyNewsNotification()) {
                holder.newNotification.setVisibility(View.GONE);
            } else {
                holder.newNotification.setVisibility(View.VISIBLE);
            }

            // onPause unregisters the listener, and this registers it again each time the info
            // redraws.
            Preferences.getInstance(getActivity())
                    .registerOnSharedPreferenceChangeListener(this);

            holder.followersContainer.setOnClickListener(this);
            holder.followingContainer.setOnClickListener(this);
        }
    }

    /**
     * Inflates the list layout into container. Passing a root attaches it, so the call returns
     * container itself, which is used as the content view.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(
                R.layout.layout_listview_with_bottom_space, container);

        return content;
    }

    /**
     * Posts the info and photo refresh to the activity's helper handler rather than running them
     * on the calling thread. The info is asked for first.
     */
    @Override
    protected void onContentRefresh() {
        ((AbsBaseFragmentActivity) getActivity()).getHelpHandler().post(
                new Runnable() {

                    @Override
                    public void run() {
                        doInfoRefresh();
                        doPhotoRefresh();
                    }

                });
    }

    /**
     * Does nothing while a load-more is already pending. Otherwise it marks one as pending and
     * posts it to the helper handler.
     */
    @Override
    protected void onContentLoadMore() {
        if (!isLoading) {
            isLoading = true;
            ((AbsBaseFragmentActivity) getActivity()).getHelpHandler().post(
                    new Runnable() {

                        @Override
                        public void run() {
                            doPhotoLoadMore();
                        }

                    });
        }
    }

    /**
     * Toggles the news dot when "has_my_news_notification" changes. Changes before the header
     * exists, and changes to other keys, are ignored.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        if (mHolder != null) {
            if (key.equals("has_my_news_notification")) {
                if (sharedPreferences.getBoolean(key, false)) {
                    mHolder.newNotification.setVisibility(View.VISIBLE);
                } else {
                    mHolder.newNotification.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        Log.d("tiantian", "user details fragment onDetach");
        // Pairs with the registration in onAttach. Every detach must follow an attach that
        // registered, or unregisterReceiver throws IllegalArgumentException.
        getActivity().unregisterReceiver(broadcastReceiver);

        super.onDetach();
    }

    /**
     * Registers the receiver for "avatar_changed" and "INTENT_PHOTO_DELETED" through
     * BroadcastUtils.registerOwnReceiver, before calling super.onAttach. onDetach removes it.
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

}
