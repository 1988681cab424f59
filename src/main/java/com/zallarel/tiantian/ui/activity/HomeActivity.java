/*
 * Runs the home screen: a three-page ViewPager under a title bar of tab buttons and a NavBar,
 * where vertical drags slide the title bar up out of view and page scrolling brings it back.
 * onCreate wires the pager, buttons, initial tab, a fixed-duration page scroller and a fade
 * transformer, then registers a logout receiver and, on first launch, fetches a push setting.
 * dispatchTouchEvent sorts each gesture into horizontal or vertical and keeps the bar's top margin
 * in mCurrentMargin, which showTitleBar resets. onResume and onPause register and unregister a
 * receiver that turns JSON message counts into the application's bubble, and onActivityResult
 * handles cropping photos and Sina sign-in and sharing.
 */
package com.zallarel.tiantian.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.google.inject.Inject;
import com.zallarel.tiantian.AppContext;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.service.GlobalDataService;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.fragment.ActiveFragment;
import com.zallarel.tiantian.ui.fragment.AttentionFragment;
import com.zallarel.tiantian.ui.fragment.HeadlinesFragment;
import com.zallarel.tiantian.ui.sina.SinaApiService;
import com.zallarel.tiantian.ui.sina.SinaAuth;
import com.zallarel.tiantian.ui.utils.CameraUtil;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.views.NavBar;
import com.zallarel.tiantian.update.AppUpdateService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.BroadcastUtils;

public class HomeActivity extends AbsBaseFragmentActivity {
    private static final String UMENG_EVENT_ID = "lunch_home_activity";

    private ViewPager mPager;
    private Button mBtnHome;
    private Button mBtnFeed;
    private Button mBtnNews;

    /**
     * Title bar height in pixels (48dp), and also how far the bar can slide up: mCurrentMargin
     * never goes below its negative.
     */
    public int mTitleHeight;
    /**
     * Upward drag distance in pixels (90dp), measured from the touch-down point, that must pass
     * before the title bar starts to slide.
     */
    private int mResistance;
    private LinearLayout mTitleBar;
    private float mStartX;
    private float mDownX;
    private float mStartY;
    private float mDownY;
    /**
     * Vertical direction of the current gesture: 0 until the first classified move, -1 for
     * downward, 1 for upward; reset to 0 on ACTION_UP.
     */
    private int mSwipeDirection;
    /**
     * Top margin of the title bar in pixels, kept in the range -mTitleHeight..0; 0 shows the bar
     * fully and -mTitleHeight hides it.
     */
    private int mCurrentMargin;
    /**
     * Gesture axis: 0 while undecided, 1 when horizontal motion dominated, -1 when vertical
     * dominated; decided once per gesture after TRACKING_MOVE_COUNT moves.
     */
    private int mSwipeType;
    private int mCurrentMoveCount;

    private NavBar mNavBar;
    /**
     * With a value of 1, the first ACTION_MOVE of a gesture is passed through untouched and the
     * axis is decided on the second, when some distance has built up.
     */
    private static final int TRACKING_MOVE_COUNT = 1;

    @Inject MembersService mMembersService;
    @Inject GlobalDataService mGlobalDataService;
    @Inject SinaApiService mSinaApiService;
    
    
    /**
     * Scroller whose startScroll overloads both ignore any requested duration and always animate
     * over mDuration (300 ms), so every page change takes the same time whatever distance or
     * velocity the pager asks for.
     */
    public class FixedSpeedScroller extends Scroller
    {

        private int mDuration = 300;
        
        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @SuppressLint("NewApi")
        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration)
        {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
        
        @Override
        public void startScroll(int startX, int startY, int dx, int dy)
        {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Marks the feed button in the shared bottom button bar as the current one.
        TTUtils.updateButtonBar(this, R.id.tab_bar_button_feed);

        mTitleHeight = TTUtils.dip2px(this, 48);
        mResistance = TTUtils.dip2px(this, 90);

        mTitleBar = (LinearLayout) findViewById(R.id.home_titlebar);
        
        mPager = (ViewPager)findViewById(R.id.pager);
        mNavBar = (NavBar)findViewById(R.id.nav_bar);
        mPager.setAdapter(new HomeTabAdapter(getSupportFragmentManager()));
        // With three pages, a limit of 2 keeps the pages on both sides of any selected page alive,
        // so all three fragments stay created.
        mPager.setOffscreenPageLimit(2);

        mBtnHome = (Button)findViewById(R.id.btn_home);
        mBtnFeed = (Button)findViewById(R.id.btn_feed);
        mBtnNews = (Button)findViewById(R.id.btn_news);
        
        mBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(0);
            }
        });

        // Unlike the other two buttons, the feed button does not move the pager; it opens
        // HomePageActivity.
        mBtnFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, HomePageActivity.class);
                startActivity(intent);
            }
        });

        mBtnNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(2);
            }
        });

        // Reads the starting tab from the launch extras; only tabId 1 selects page 1, and every
        // other value, including 2, lands on page 0.
        int tabId = 0;
        final Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("tabId")) {
            tabId = bundle.getInt("tabId");
        }
        switch (tabId) {
            case 1:
                mPager.setCurrentItem(1);
                break;
            case 0:
            default:
                mPager.setCurrentItem(0);
                break;
        }
        // The page change listener is attached only after setCurrentItem, so it does not report
        // this first selection; the title bar colors and NavBar position are set here by hand.
        updateTitleBar(tabId);
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitleBar(position);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mNavBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Any horizontal page movement forces the title bar fully back into view, even one
                // the user collapsed by dragging.
                showTitleBar();
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Replace the pager's private scroller so page switches use a fixed duration
        Interpolator sInterpolator = new DecelerateInterpolator();    
        try {    
            Field mScroller;    
            // ViewPager keeps its scroller in the private field mScroller; reflection swaps in the
            // fixed-speed scroller. If the field is missing or inaccessible the exceptions are
            // swallowed and the pager keeps its stock scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");    
            mScroller.setAccessible(true);    
            FixedSpeedScroller scroller = new FixedSpeedScroller(mPager.getContext(), sInterpolator);  
            
            mScroller.set(mPager, scroller);    
        } catch (NoSuchFieldException e) {    
        } catch (IllegalArgumentException e) {    
        } catch (IllegalAccessException e) {    
        }

        
        mPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages to the left (negative position) and pages one full width or more away stay
                // opaque; only the page entering from the right fades, e.g. position 0.25 gives
                // alpha 0.75.
                if (position < 0 || position >= 1f) {
                    page.setAlpha(1f);
                } else {
                    page.setAlpha(Math.max(0f, 1 - position));
                }
            }
        });

        // A broadcast with this action finishes the activity through mReceiver; the receiver stays
        // registered until onDestroy.
        final IntentFilter filter = new IntentFilter("com.zallarel.tiantian.LOGOUT");
        BroadcastUtils.registerOwnReceiver(this, mReceiver, filter);

        final Preferences pref = Preferences.getInstance(this);
        if (pref != null && pref.isFirstLaunch(this)) {
            processFirstLaunch();
        }

        // Posts one message to the main thread with a one-second delay; the analytics event for
        // opening this screen is sent when it arrives.
        final Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                MobclickAgent.onEvent(HomeActivity.this, UMENG_EVENT_ID);
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Sends the installed versionName with type "android" to the version service; a dialog is
     * shown only when the reply has no error, a non-empty "data" map and a non-blank "url". Any
     * "update_info" text becomes the dialog message.
     */
    private void checkUpdate() {
        final HashMap<String, String> params = new HashMap<String, String>();
        
        try {
            params.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            params.put("type", "android");
            mGlobalDataService.updateVersion(params, new CompletionBlock<Map<String, Object>>() {
                
                @Override
                public void onCompleted(Map<String, Object> result, Exception e) {
                    Log.d("update", "data:"+result);
                    if (e == null) {
                        @SuppressWarnings("unchecked")
                        final Map<String, String> newVersionData = (Map<String, String>)result.get("data");
                        if (newVersionData != null && !newVersionData.isEmpty()) {
                            final String updateUrl = newVersionData.get("url");
                            final String hint = newVersionData.get("update_info");
                            if (StringUtils.isNotBlank(updateUrl)) {
                                showNewVersionDialog(hint, updateUrl);
                            }
                        }
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Positive button is labeled "ignore" and just dismisses; the negative "update" button starts
     * AppUpdateService with the URL, but only when external storage is mounted, otherwise it shows
     * a no-SD-card notice.
     */
    private void showNewVersionDialog(String hint, final String updateUrl) {
        new IgDialogBuilder(this)
                .setTitle(R.string.latest_version_title)
                .setMessage(hint)
                .setPositiveButton(R.string.ignore, null)
                .setNegativeButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            final Intent updateIntent = new Intent(HomeActivity.this, AppUpdateService.class);
                            updateIntent.putExtra("app_update_url", updateUrl);
                            startService(updateIntent);
                        } else {
                            new IgDialogBuilder(HomeActivity.this)
                                    .setTitle(R.string.no_sdcard)
                                    .setNeutralButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Highlights the button for tabId and resets the other two, then moves the NavBar indicator; a
     * tabId other than 0, 1 or 2 leaves the colors as they were but still passes the value to
     * NavBar.
     */
    private void updateTitleBar(final int tabId) {
        //update home titlebar
        switch (tabId) {
            case 0:
                mBtnHome.setTextColor(getResources().getColor(R.color.btn_nav_selected));
                mBtnFeed.setTextColor(getResources().getColor(R.color.btn_nav));
                mBtnNews.setTextColor(getResources().getColor(R.color.btn_nav));
                break;
            case 1:
                mBtnHome.setTextColor(getResources().getColor(R.color.btn_nav));
                mBtnFeed.setTextColor(getResources().getColor(R.color.btn_nav_selected));
                mBtnNews.setTextColor(getResources().getColor(R.color.btn_nav));
                break;
            case 2:
                mBtnHome.setTextColor(getResources().getColor(R.color.btn_nav));
                mBtnFeed.setTextColor(getResources().getColor(R.color.btn_nav));
                mBtnNews.setTextColor(getResources().getColor(R.color.btn_nav_selected));
                break;
        }
        mNavBar.setPosition(tabId);
    }
    
    /**
     * Asks the server for the member's push period and stores a disturb setting from "push_type":
     * 0 stays 0, 1 becomes 3, 2 becomes 1, 3 becomes 2, any other value is ignored.
     */
    private void processFirstLaunch() {
        mMembersService.get_push_period(new CompletionBlock<Map<String, Object>>() {
            @Override
            public void onCompleted(final Map<String, Object> result, final Exception e) {
                if (e == null && result != null) {
                    Log.d("tiantian", result.toString());
                    try {
                        final Map<String, Object> data = (Map<String, Object>)result.get("data");
                        // If "data" or "push_type" is absent, the null map or the unboxing of a
                        // null Integer in the switch throws NullPointerException, which the catch
                        // below logs.
                        final Integer type = (Integer)data.get("push_type");
                        switch (type) {
                            case 0:
                                Preferences.getInstance(HomeActivity.this).setDisturbSetting(0);
                                break;
                            case 1:
                                Preferences.getInstance(HomeActivity.this).setDisturbSetting(3);
                                break;
                            case 2:
                                Preferences.getInstance(HomeActivity.this).setDisturbSetting(1);
                                break;
                            case 3:
                                Preferences.getInstance(HomeActivity.this).setDisturbSetting(2);
                                break;
                            default:
                                break;
                        }
                    
                    } catch (final NullPointerException error) {
                        error.printStackTrace();
                    }
                }
            }
        });
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            finish();
        }
   };
   
   @Override
   protected void onDestroy() {
       super.onDestroy();
       // Pairs with the registration of mReceiver in onCreate.
       unregisterReceiver(mReceiver);
   }
    
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent); 

        // With "pop_all" set, pops the back stack up to and including its first entry, which
        // empties it; with no entries nothing is popped.
        if (intent.getBooleanExtra("pop_all", false) == true) {
            final FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }    
        }
        
    }
    /**
     * Holds a photo id for this activity.
     */
    private String mPhotoId;
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are dropped before any request code is looked at.
        if (resultCode != RESULT_OK ) {
            return;
        }
        
        File file = null; 
        Intent intent;
        switch (requestCode) { 
            // Request 0 takes the camera's temp file and request 1 copies the gallery pick into a
            // temp file; both then launch the crop screen with startActivity, so no crop result
            // comes back here.
            case 0: { 
                file = CameraUtil.getTempFile();        
                intent = CameraUtil.prepareCropIntent(HomeActivity.this, file, true);
                startActivity(intent);
            } 
            break;
            case 1: { 
                file = CameraUtil.gallaryToTempFile(getContentResolver(), data);
                intent = CameraUtil.prepareCropIntent(HomeActivity.this, file, true);
                startActivity(intent);
            } 
            break;

            //sina weibo 
            case 10:

                // Request 10 stores the Sina authorization from the result extras; the share
                // details below come from the intent that launched this activity, not from the
                // result data.
                if (data != null) {
                    SinaAuth.getInstance().saveAuthorize(this, data.getExtras());

                    boolean need_sina_share = getIntent().getBooleanExtra("need_sina_share", false);
                    if (need_sina_share) {

                        String share_member_id = getIntent().getStringExtra("share_member_id");
                        String share_photo_id = getIntent().getStringExtra("share_photo_id");
                        final String share_photo_url = getIntent().getStringExtra("share_photo_url");
                        final String share_photo_subtext = getIntent().getStringExtra("share_photo_subtext");
                        final String share_photo_shareUrl = getIntent().getStringExtra("share_photo_shareUrl");

                        final ViewGroup view = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.share_to_sina, null);
                        final IgImageView iv = (IgImageView)view.findViewById(R.id.sina_image);
                        iv.setUrl(share_photo_url);
                        final EditText et = (EditText)view.findViewById(R.id.sina_text);

                        new IgDialogBuilder(this)
                        .setTitle(R.string.share_to_weibo)
                        .setView(view)
                        .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The posted text is the user's edit text, then " >> ", then the
                                // photo's subtext, sent with the stored Sina access token and the
                                // photo and share URLs.
                                mSinaApiService.upload2(Preferences.getInstance(HomeActivity.this).getSinaAccessToken(), 
                                        et.getText() + " >> " + share_photo_subtext, 
                                        null, null, share_photo_url, share_photo_shareUrl);
                            }
                        })
                        .setNegativeButton(R.string.disagree_share_sina, null)
                        .create()
                        .show();
                    } 
                }

                break;
        } 


    } 
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        AppContext.setContext(this);

        final IntentFilter filter = new IntentFilter("com.zallarel.tiantian.bubble");
        // Registered on every resume and unregistered in onPause, so the two calls must stay
        // paired.
        BroadcastUtils.registerOwnReceiver(this, mBubblePopupReceiver, filter);
        
        final TTApplication application = (TTApplication)getApplication();
        application.revealBubble();
        
        final Preferences prefs = Preferences.getInstance(this);
        // Shows at most one guide bubble per resume, checked in order photo, nearby, event; once
        // all three have been shown none appears.
        if (!prefs.isPhotoGuideBubbleShowed(this)) {
            TTUtils.showGuideBubble(this, TTUtils.BubbleType.PhotoBubble);
        } else if (!prefs.isNearbyGuideBubbleShowed(this)){
            TTUtils.showGuideBubble(this, TTUtils.BubbleType.NearbyBubble);
        } else if (!prefs.isEventGuideBubbleShowed(this)) {
            TTUtils.showGuideBubble(this, TTUtils.BubbleType.EventBubble);
        }
        
        // A title bar left collapsed when the activity was paused is shown again on return.
        if (mCurrentMargin != 0) {
            showTitleBar();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pairs with the registration in onResume; the bubble is hidden and any guide bubble
        // dismissed while the screen is not visible.
        unregisterReceiver(mBubblePopupReceiver);
        
        final TTApplication application = (TTApplication)getApplication();
        application.hideBubble();
        
        TTUtils.dismissBubble();
    }

    

    /**
     * Watches every touch before the child views get it, to slide the title bar; the event is
     * always passed on to super, so the pager and lists still see it.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        switch (ev.getAction()) {  
        case MotionEvent.ACTION_DOWN: {  
            // The start point is kept for the whole gesture (used for the resistance check), while
            // mDownX and mDownY move with each event to give per-move deltas.
            mStartX =  mDownX = ev.getX();
            mStartY =  mDownY = ev.getY();
        } break;  
        case MotionEvent.ACTION_MOVE: {  
            final float distenceX = ev.getX() - mDownX;
            final float distenceY = ev.getY() - mDownY;

            if (mSwipeType == 0) {
                if (mCurrentMoveCount < TRACKING_MOVE_COUNT) {
                    mCurrentMoveCount++;
                    return super.dispatchTouchEvent(ev);
                }
                
                // Axis is fixed once per gesture by comparing the deltas of the deciding move: a
                // larger horizontal change marks it horizontal, otherwise vertical, ties included.
                if (Math.abs(distenceX) > Math.abs(distenceY)) {
                    mSwipeType = 1; // x轴优先
                } else {
                    mSwipeType = -1;// y轴优先
                }
            }
            
            // In a horizontal gesture a downward component reopens the bar and applies the layout;
            // an upward component returns at once, without updating the previous point or the
            // layout.
            if (mSwipeType == 1) {
                if (distenceY > 0) {
                    mCurrentMargin = 0;
                    break;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            }
            

            // Direction is taken from the first vertical move and kept until ACTION_UP, so
            // reversing mid-gesture does not change which branch below applies.
            if (mSwipeDirection == 0) {
                if (distenceY > 0) {
                    mSwipeDirection = -1; // 下滑
                } else {
                    mSwipeDirection = 1; //上滑
                }
            }
            
            // A downward gesture reopens the bar on any downward move. An upward gesture does
            // nothing until the total drag from mStartY passes -mResistance; after that each
            // move's distance is added to the margin.
            if (mSwipeDirection == -1 && distenceY > 0) {
                mCurrentMargin = 0;
            } else if (mSwipeDirection == 1 && (ev.getY() - mStartY) > (-mResistance)) {
            } else if (mSwipeDirection == 1) {
                // Compound assignment truncates the float delta into the int margin. With density
                // 2 (mTitleHeight 96, mResistance 180), a drag 200px up from the start with a 10px
                // move gives margin -10, clamped below at -96.
                mCurrentMargin += distenceY;
            }
            if (mCurrentMargin < (-mTitleHeight)) {
                mCurrentMargin = -mTitleHeight;
            }
            if (mCurrentMargin > 0) {
                mCurrentMargin = 0;
            }
            mDownX = ev.getX();
            mDownY = ev.getY();
        } break;  
        case MotionEvent.ACTION_UP: {  
            mSwipeDirection = 0;
            mSwipeType = 0;
            mCurrentMoveCount = 0;

            // On release the bar snaps to whichever end is nearer: it hides if more than half is
            // above the top, e.g. margin -60 with height 96 gives -60 + 48 = -12 < 0, so -96;
            // margin -40 gives 8, so 0.
            if (mCurrentMargin + mTitleHeight/2 < 0 ) {
                mCurrentMargin = (-mTitleHeight);
            } else {
                mCurrentMargin = 0;
            }
        } break;  
        } 

        // The margin is applied on every path that reaches here, including down and up events and
        // horizontal moves that did not return early.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mTitleBar.getLayoutParams();
        params.setMargins(0, mCurrentMargin, 0, 0);
        mTitleBar.requestLayout();

        return super.dispatchTouchEvent(ev);
    }


    private BroadcastReceiver mBubblePopupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The "bubble" extra is expected as a JSON string; optString yields an empty string
            // for a missing key, and a non-String extra throws ClassCastException, which is
            // ignored.
            final String bubble = (String)intent.getExtras().get("bubble");
            Log.d("tiantian", "bubble onReceive(): " + bubble);
            if (bubble != null) {
                try {
                    final JSONObject customJson = new JSONObject(bubble);
                    final String commentsCountStr = customJson.optString("new_comments_count");
                    final String likesCountStr = customJson.optString("new_likes_count");
                    final String followCountStr = customJson.optString("new_fans_count");
                    
                    final TTApplication application = (TTApplication)getApplication();
                    // Counts are passed as fans, comments, likes, in that order, and the result is
                    // shown through the application's bubble.
                    application.showBubble(TTUtils.messageCount(followCountStr, commentsCountStr, likesCountStr));

                } catch (final JSONException e) {
                    e.printStackTrace();
                } catch (final ClassCastException e) {
                    //ignore
                }
            }
        }
    };
    

    /**
     * Resets both the stored margin and the layout, so the next drag starts from a fully shown
     * bar.
     */
    public void showTitleBar() {
        mCurrentMargin = 0;
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mTitleBar.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        mTitleBar.requestLayout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved
    }
    
    /**
     * Supplies the three pages, creating each fragment once and reusing the cached instance; any
     * position other than 1 and 2 returns the home page.
     */
    static class HomeTabAdapter extends FragmentPagerAdapter {
        private static final int FRAGMENT_COUNT = 3;
        
        private static final int ID_HOME = 0;
        private static final int ID_FEED = 1;
        private static final int ID_NEWS = 2;
        private Fragment mHomeFragment;
        private Fragment mFeedFragment;
        private Fragment mNewsFragment;
        
        
        public HomeTabAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager has no fragment for the
         * position, so the cached fields mostly matter within one adapter instance.
         */
        @Override
        public Fragment getItem(final int position) {
            
            switch (position) {
            case ID_FEED:
                if (mFeedFragment == null) {
                    mFeedFragment = new AttentionFragment();
                }
                return mFeedFragment;
            case ID_NEWS:
                if (mNewsFragment == null) {
                    mNewsFragment = new ActiveFragment();
                }
                return mNewsFragment;
            case ID_HOME:
            default:
                if (mHomeFragment == null) {
                    mHomeFragment = new HeadlinesFragment();
                }
                return mHomeFragment;
            }
        }

        @Override
        public int getCount() {
            // Must match the number of cases handled in getItem and the three buttons in
            // updateTitleBar.
            return FRAGMENT_COUNT;
        }
    }  
    
}
