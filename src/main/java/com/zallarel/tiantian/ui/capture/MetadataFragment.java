/*
 * Shows the last step of sharing a captured photo: a caption box with a length counter and
 * @-mention suggestions, four mutually exclusive share targets, and the attached location and
 * event. The photo's shared data map comes from SharingPhotosStore by the "photo_id" argument; the
 * caption and flags are written into that map when the user taps upload. Upload then starts
 * SharePhotoService with the photo id and a share target code, and opens the next screen. Sina
 * Weibo can only be picked once a valid stored access token exists, so picking it may first start
 * the Weibo web login.
 */
package com.zallarel.tiantian.ui.capture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.member.Friend;
import com.zallarel.tiantian.service.CommentsService;
import com.zallarel.tiantian.service.LocationService;
import com.zallarel.tiantian.ui.activity.EventDetailActivity;
import com.zallarel.tiantian.ui.activity.HomeActivity;
import com.zallarel.tiantian.ui.adapter.AtAdapter;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.local.LocalActivity;
import com.zallarel.tiantian.ui.share.SharePhotoService;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.sina.SinaAuth;
import com.zallarel.tiantian.ui.utils.BitmapHelper;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.utils.ViewUtil;
import com.zallarel.tiantian.ui.widget.ConstrainedImageView;
import com.zallarel.tiantian.ui.widget.TTInputFilter;
import com.zallarel.tiantian.weiboutlis.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.fragment.RoboFragment;

/**
 * Fragment that edits the caption and share targets for one photo; it handles its own buttons
 * through onClick, so the ids of every view it registers must have a case there.
 */
public class MetadataFragment extends RoboFragment implements View.OnClickListener {

    /**
     * Word limit for the caption; TTInputFilter is given it and the counter in afterTextChanged
     * subtracts TTUtils.getWordCount from it.
     */
    private static final int MAX_CHAR = 240;
    
    private View mSinaWeiboView;
    private View mSinaIcon;

    private View mLocationLayout;
    private TextView mLocationText;

    /**
     * Mutable entry from SharingPhotosStore; publishPhoto writes into its mData, which
     * SharePhotoService is then pointed at through the photo and member ids.
     */
    private SharingPhoto mSharingPhoto;

    private String mPath;
    
    private EditText mCaptionEditText;
    
    /**
     * Decoded once per fragment instance in onCreateView and reused when the view is rebuilt, so
     * the file at "icon_uri" is not decoded again.
     */
    private Bitmap mMediaThumbnail;
    private View mQQZoneView;
    private View mQQZoneIcon;
    private View mWXFriendsView;
    private View mWXFriendsIcon;
    private View mWXFriendsZoneView;
    private View mWXFriendsZoneIcon;
    private Preferences mPreferences;
    
    @Inject
    CommentsService mCommentsService;
    
    @Inject
    Me mMe;
    
    @Inject
    LocationService mLocationService;
    
    private ListView mAtListView;
    
    private AtAdapter mAtAdapter;
    
    /**
     * Shows the remaining-word count; assigned in onCreateView after the caption's text watcher is
     * attached.
     */
    private TextView mTextHint;
    
    /**
     * Key into SharingPhotosStore and the "photo_id" extra passed to the service and to the next
     * activity.
     */
    private String mPhotoId;
    
    @Inject
    SharingPhotosStore mSharingPhotosStore;
    
    /**
     * Selecting QQ Zone clears the other three targets, so at most one share icon is selected; the
     * false calls it makes do not recurse further because the unchecked branch only clears its own
     * icon.
     */
    private void updateQQZoneButton(boolean checked) {
        if (checked) {
            mQQZoneIcon.setSelected(true);
            updateSinaButton(false);
            updateWXFriendsButton(false);
            updateWXFriendsZoneButton(false);
        } else {
            mQQZoneIcon.setSelected(false);
        }
    }
    
    /**
     * The Sina icon becomes selected only when checked is true and AccessTokenKeeper holds a token
     * whose session is valid; otherwise it is cleared. For example, with no stored token a call
     * with true leaves the icon unselected.
     */
    private void updateSinaButton(boolean checked) {
        boolean mHasToken = false;
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getActivity());
        if (accessToken != null && accessToken.isSessionValid()){
            mHasToken = true;
        }
        if (accessToken == null || !accessToken.isSessionValid()) {
            mHasToken = false;
        }
        if (mHasToken && checked) {
            mSinaIcon.setSelected(true);
            updateWXFriendsButton(false);
            updateWXFriendsZoneButton(false);
            updateQQZoneButton(false);
        } else {
            mSinaIcon.setSelected(false);
        }
    }
    
    /**
     * Same exclusive-select rule as the QQ Zone button, for WeChat friends.
     */
    private void updateWXFriendsButton(boolean checked) {
        if (checked) {
            mWXFriendsIcon.setSelected(true);
            updateSinaButton(false);
            updateWXFriendsZoneButton(false);
            updateQQZoneButton(false);
        } else {
            mWXFriendsIcon.setSelected(false);
        }
    }
    
    /**
     * Same exclusive-select rule, for the WeChat friends zone target.
     */
    private void updateWXFriendsZoneButton(boolean checked) {
        if (checked) {
            mWXFriendsZoneIcon.setSelected(true);
            updateSinaButton(false);
            updateWXFriendsButton(false);
            updateQQZoneButton(false);
        } else {
            mWXFriendsZoneIcon.setSelected(false);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            // Only a successful result for SinaAuth.REQUEST_CODE is handled; the authorization is
            // saved before updateSinaButton(true) so that the token check inside it can pass.
            if (resultCode == Activity.RESULT_OK && requestCode == SinaAuth.REQUEST_CODE) {
                SinaAuth sinaAuth = SinaAuth.getInstance();
                sinaAuth.saveAuthorize(getActivity() ,(data!=null?data.getExtras():null));
                
                updateSinaButton(true);
            }
    }
    
    /**
     * Copies the caption and flags into the shared data map, starts the upload service, then
     * leaves this screen for the event page, the landmark page or the home tab, in that order of
     * preference.
     */
    private void publishPhoto() {
        // An event id passed in the arguments is stored as "activity_id", which also makes the
        // event branch below win.
        if (this.getArguments().containsKey("event_id")) {
            this.mSharingPhoto.mData.put("activity_id", this.getArguments().getString("event_id"));
        }
        this.mSharingPhoto.mData.put("content", mCaptionEditText.getText().toString());
        // Marks the entry as ready for SharePhotoService and stamps the current time in
        // milliseconds.
        this.mSharingPhoto.mData.put("ready_to_go", true);
        this.mSharingPhoto.mData.put("last_time", System.currentTimeMillis());
        
        Intent intent = new Intent(getActivity(), SharePhotoService.class);
        intent.putExtra("photo_id", mPhotoId);
        intent.putExtra("member_id", (String)mSharingPhoto.mData.get("member_id"));
        
        // Share target code: 0 none, 1 Sina, 2 QQ Zone, 3 WeChat friends, 4 WeChat friends zone.
        // The update methods keep at most one icon selected, so only one of these tests succeeds;
        // with none selected the code stays 0.
        int share_command = 0;
        if (mSinaIcon.isSelected()) {
            share_command = 1;
        }
        if (mQQZoneIcon.isSelected()) {
            share_command = 2;
        }
        if (mWXFriendsIcon.isSelected()) {
            share_command = 3;
        }
        if (mWXFriendsZoneIcon.isSelected()) {
            share_command = 4;
        }
        intent.putExtra("share_command", share_command);
        
        // The upload runs in the service, so this activity can be finished right after without
        // stopping it.
        getActivity().startService(intent);
        
        // Each branch clears the back stack above the target with FLAG_ACTIVITY_CLEAR_TOP and
        // finishes the current activity.
        Intent nextScreenIntent = new Intent();
        if (this.mSharingPhoto.mData.containsKey("activity_id")) {
            nextScreenIntent.setClass(getActivity(), EventDetailActivity.class);
            nextScreenIntent.putExtra("photo_id", mPhotoId);
            nextScreenIntent.putExtra("event_id", (String)mSharingPhoto.mData.get("activity_id"));
            nextScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            getActivity().startActivity(nextScreenIntent);
            getActivity().finish();
        } else if (mSharingPhoto.mData.containsKey("mark_place_id") && mMe.getCheckInLandMark() != null) {
            nextScreenIntent.setClass(getActivity(), LocalActivity.class);
            nextScreenIntent.putExtra("photo_id", mPhotoId);
            nextScreenIntent.putExtra("share_landmark_photo", true);
            nextScreenIntent.putExtra("mark_place_id", (String)mSharingPhoto.mData.get("mark_place_id"));
            nextScreenIntent.putExtra("mark_place_name", (String)mSharingPhoto.mData.get("mark_place_name"));
            nextScreenIntent.putExtra("area_id", (String)mSharingPhoto.mData.get("area_id"));
            nextScreenIntent.putExtra("area_name", (String)mSharingPhoto.mData.get("area_name"));
            nextScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(nextScreenIntent);
            getActivity().finish();
        } else {
            nextScreenIntent.setClass(getActivity(), HomeActivity.class);
            nextScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Opens the home screen on the tab with id 1.
            nextScreenIntent.putExtra("tabId", 1);
            getActivity().startActivity(nextScreenIntent);
            getActivity().finish();
        }
    }
    

    
    @Override
    public void onClick(View v) {
        Map<String, Object> _data = mSharingPhoto.mData;
        
        // View ids here must match the ones given this listener in onCreateView.
        switch (v.getId()) {
            case R.id.action_bar_button_back:
                getActivity().onBackPressed();
                break;
            case R.id.action_bar_button_next:
                publishPhoto();
                break;
            case R.id.sina_weibo:
                // Tapping a selected Sina target just clears it.
                if (mSinaIcon.isSelected()) {
                    updateSinaButton(false);
                } else {
                    // With a valid stored token the target is selected directly; otherwise the
                    // Weibo web login starts, and AuthListener stores the token without selecting
                    // the icon, so the user taps again afterwards.
                    boolean hasToken = false;
                    Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getActivity());
                    if (accessToken != null && accessToken.isSessionValid()){
                        hasToken = true;
                    }
                    if (accessToken == null || !accessToken.isSessionValid()) {
                        hasToken = false;
                    }
                    if (hasToken) {
                        updateSinaButton(true);
                    } else {
                        SsoHandler ssoHandler = new SsoHandler(getActivity(),
                                new AuthInfo(getActivity(), "YOUR_SINA_APP_KEY", "http://www.app.example",
                                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
                        ssoHandler.authorizeWeb(new AuthListener());
                    }
                }
                break;
            case R.id.qq_zone:
                // The other targets toggle by passing the opposite of their current state;
                // selecting one clears the rest.
                updateQQZoneButton(!mQQZoneIcon.isSelected());
                break;
            case R.id.wx_friends:
                updateWXFriendsButton(!mWXFriendsIcon.isSelected());
                break;
            case R.id.wx_friends_zone:
                updateWXFriendsZoneButton(!mWXFriendsZoneIcon.isSelected());
                break;
        }
    }

    /**
     * Receives the result of the Weibo web login started from onClick; it uses the application
     * context, so it does not depend on this fragment still being attached.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is saved through AccessTokenKeeper, which is what updateSinaButton
            // reads later.
            if (accessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(TTApplication.getInstance().getApplicationContext(), accessToken);
                TTUtils.showToast(TTApplication.getInstance().getApplicationContext(), "微博授权成功");
            } else {
                // Without a valid token, a non-empty "code" value still shows the success toast,
                // but nothing is saved.
                String code = values.getString("code");
                if (!TextUtils.isEmpty(code)) {
                    TTUtils.showToast(TTApplication.getInstance().getApplicationContext(), "微博授权成功");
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
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        getArguments();
        // Arguments are required here; "photo_id" selects the SharingPhoto this screen edits.
        mPhotoId = this.getArguments().getString("photo_id");
        mSharingPhoto = mSharingPhotosStore.getSharingPhoto(mPhotoId);
        
        // initialize the adapters
        mAtAdapter = new AtAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metadata, container, false);
            
        Button backButton = (Button) view.findViewById(R.id.action_bar_button_back);
        backButton.setOnClickListener(this);
        
        Button doneButton = (Button) view.findViewById(R.id.action_bar_button_next);
        doneButton.setText(R.string.upload);
        doneButton.setOnClickListener(this);

        TextView textView = (TextView) view.findViewById(R.id.action_bar_textview_title);
        textView.setText(R.string.share);
        
        mAtListView = (ListView) view.findViewById(R.id.at_member_list);
        mAtListView.setAdapter(mAtAdapter);
        
        // Picking a suggestion replaces the trailing "@partial" token with the chosen nickname
        // plus a space.
        mAtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                String _str = ((Friend)mAtAdapter.getItem(position)).getNickName();
                String _text = mCaptionEditText.getText().toString();
                Log.d("publish", "onItemClick:" + position + "," + _str + "," + _text);
                // Matches an @ followed by one or more non-space characters at the very end of the
                // text.
                Pattern p = Pattern.compile("@[^\\s]+$"); 
                Matcher m = p.matcher(_text);
                if (m.find() || _text.length() == 0) {
                    Log.d("publish", "find");
                    StringBuilder builder = new StringBuilder();
                    // Example: text "hi @ab" matches at index 3, so the builder keeps "hi " and
                    // appends "@Nick ", giving "hi @Nick ". The trailing space means the pattern
                    // no longer matches, so the next text change keeps the list hidden.
                    builder.append(_text.substring(0, m.start()));
                    builder.append("@").append(_str).append(" ");
                    mAtListView.setVisibility(View.GONE);
                    mCaptionEditText.setText(builder.toString());
                    // Moves the cursor to the end so typing continues after the inserted name.
                    mCaptionEditText.setSelection(mCaptionEditText.length());
                }
            }
        });
        
        mPreferences = Preferences.getInstance(getActivity());
        
        mSinaWeiboView = view.findViewById(R.id.sina_weibo);
        mSinaWeiboView.setOnClickListener(this);
        mSinaIcon = view.findViewById(R.id.sina_icon);
        // Every target starts unselected when the view is built; the four update calls only clear
        // icons here.
        updateSinaButton(false);
        
        mQQZoneView = view.findViewById(R.id.qq_zone);
        mQQZoneView.setOnClickListener(this);
        mQQZoneIcon = view.findViewById(R.id.qq_zone_icon);
        updateQQZoneButton(false);
        
        mWXFriendsView = view.findViewById(R.id.wx_friends);
        mWXFriendsView.setOnClickListener(this);
        mWXFriendsIcon = view.findViewById(R.id.wx_friends_icon);
        updateWXFriendsButton(false);
        
        mWXFriendsZoneView = view.findViewById(R.id.wx_friends_zone);
        mWXFriendsZoneView.setOnClickListener(this);
        mWXFriendsZoneIcon = view.findViewById(R.id.wx_friends_zone_icon);
        updateWXFriendsZoneButton(false);
        
        mCaptionEditText = (EditText) view.findViewById(R.id.caption_text_view);
        
        // The filter caps input at MAX_CHAR as text is entered; afterTextChanged enforces the
        // limit again using the word count.
        InputFilter[] filters = {new TTInputFilter(MAX_CHAR, false)};
        mCaptionEditText.setFilters(filters);
        
        mCaptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("publish", "text changed:" + s);
                //获取剩余字数
                int _left_size = MAX_CHAR - TTUtils.getWordCount(s.toString());
                if (_left_size < 0) {
                    // When over the limit the last two characters are dropped and the text is set
                    // again, which fires this watcher again until the count fits.
                    mCaptionEditText.setText(s.toString().subSequence(0, s.length() - 2));
                    mCaptionEditText.setSelection(mCaptionEditText.length());
                    
                } else {
                    String _left_size_s = String.valueOf(_left_size);
                    // The remaining count is put into the text_num_hint string and colored,
                    // starting at a fixed offset of 6 in the formatted hint and spanning the
                    // count's digits.
                    String _hint = getResources().getString(R.string.text_num_hint, _left_size_s);
                    Spannable word = new SpannableString(_hint);
                    word.setSpan(new ForegroundColorSpan(0xffff0000), 6, 6 + _left_size_s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                    
                    mTextHint.setText(word);
                    // When the caption ends in "@partial", the text after the @ is sent as the
                    // query; any other ending hides the list.
                    Pattern p = Pattern.compile("@[^\\s]+$"); 
                    Matcher m = p.matcher(s);
                    if (s != null && s.toString().length() > 0) {
                        if (m.find()) {
                            Log.d("publish", "find match");
                            // Example: "hello @li" starts its match at 6, so "li" is queried.
                            mCommentsService.query_at_members(s.toString().substring(m.start() + 1), new CompletionBlock<Map<String,Object>>(){

                                @Override
                                public void onCompleted(Map<String, Object> result, Exception e) {
                                    // Errors are ignored here and leave the list as it was.
                                    if (e == null) {
                                        // Each result map gives a Friend with "id" as member id
                                        // and "login_name" as nickname.
                                        List<Map> _list = (List<Map>)result.get("data");
                                        if (_list != null && _list.size() > 0) {
                                            List<Friend> friendList = new ArrayList<Friend>();
                                            for (Map map : _list) {
                                                Friend friend = new Friend();
                                                friend.setMemberId((String) map.get("id"));
                                                friend.setNickName((String) map.get("login_name"));
                                                friendList.add(friend);
                                            }
                                            // The caption is checked again because it may have
                                            // changed while the request was running; suggestions
                                            // show only if it still ends in an @ token.
                                            Pattern p = Pattern.compile("@[^\\s]+$"); 
                                            Matcher m = p.matcher(mCaptionEditText.getText().toString());
                                            if (m.find()) {
                                                mAtListView.setVisibility(View.VISIBLE);
                                                mAtAdapter.setData(friendList);
                                            } else {
                                                mAtListView.setVisibility(View.GONE);
                                            }
                                        } else {
                                            mAtListView.setVisibility(View.GONE);
                                        }
                                        
                                    }
                                    
                                }
                                
                            });
                        } else {
                            mAtListView.setVisibility(View.GONE);
                        }
                    } else {
                        mAtListView.setVisibility(View.GONE);
                    }
                    
                }
                
            }
        });

        mLocationLayout = view.findViewById(R.id.location);
        mLocationText = (TextView) view.findViewById(R.id.city);
        mTextHint = (TextView) view.findViewById(R.id.text_hint);
        
        // A current check-in landmark takes priority; otherwise the area name from the shared data
        // is shown, and with neither the row stays invisible but keeps its space.
        if (mMe.getCheckInLandMark() != null) {
            mLocationLayout.setVisibility(View.VISIBLE);
            mLocationText.setText(mMe.getCheckInLandMark().getName());
        } else if (mSharingPhoto.mData.containsKey("area_id")){
            mLocationLayout.setVisibility(View.VISIBLE);
            mLocationText.setText((String)mSharingPhoto.mData.get("area_name"));
        } else {
            mLocationLayout.setVisibility(View.INVISIBLE);
        }
        
        View eventView = view.findViewById(R.id.event);
        // An event in the arguments is shown as its title, prefixed by "place - " when
        // "is_offline" is true; otherwise an "activity_id" already in the shared data shows its
        // stored title.
        if (getArguments().containsKey("event_id")) {
            eventView.setVisibility(View.VISIBLE);
            TextView eventInfo = (TextView) view.findViewById(R.id.event_info);
            StringBuilder _builder = new StringBuilder();
            if (getArguments().getBoolean("is_offline")) {
                _builder.append(getArguments().getString("event_place"));
                _builder.append(" - ");
            }
            _builder.append(getArguments().getString("event_title"));
            eventInfo.setText(_builder.toString());
        } else {
            eventView.setVisibility(View.GONE);
            if (mSharingPhoto.mData.containsKey("activity_id")) {
                eventView.setVisibility(View.VISIBLE);
                TextView eventInfo = (TextView) view.findViewById(R.id.event_info);
                eventInfo.setText((String)mSharingPhoto.mData.get("activity_title"));
            }
        }
        
        // Decodes the "icon_uri" file to a square of metadata_imageview_size pixels, only on the
        // first view creation.
        if (mMediaThumbnail == null) {
            int desiredWidth = getResources().getDimensionPixelSize(R.dimen.metadata_imageview_size);
            int desiredHeight = getResources().getDimensionPixelSize(R.dimen.metadata_imageview_size);
            mPath = getArguments().getString("icon_uri");
            mMediaThumbnail = BitmapHelper.decodeBitmap(mPath, desiredWidth, desiredHeight);            
        }
        
        ConstrainedImageView imageView = (ConstrainedImageView) view.findViewById(R.id.metadata_imageview);
        imageView.setImageBitmapAsLoaded(mMediaThumbnail);
        
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        View view = getView();
        // Only runs while the view exists: hides the keyboard for the caption and resets the
        // window's soft input mode.
        if (view != null) {
            ViewUtil.hideKeyboard(getActivity(), mCaptionEditText);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops any SinaAuth authorization when the screen returns, then sets the window to resize
        // for the keyboard while this view exists.
        SinaAuth.getInstance().stopAuthorize(getActivity());
        View view = getView();
        if (view!= null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        
    }
}
