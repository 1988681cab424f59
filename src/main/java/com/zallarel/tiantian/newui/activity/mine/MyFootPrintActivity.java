/*
 * Shows a member's footprint: four animated counters over a cycling banner, and a container that
 * flips in 3D between a list fragment and a map fragment. On create the list is added, the toggle
 * is disabled and MemberSharesRequest is sent; its result fills the counters, the list and the
 * map's arguments, and the toggle is re-enabled once the request ends. A flip has two halves:
 * applyRotation turns the container edge-on, then RotateListener posts RotateRunnable, which swaps
 * the fragments and turns it back. Sharing saves a screenshot, fetches an upload policy, uploads
 * off the UI thread and opens a share dialog.
 */
package com.zallarel.tiantian.newui.activity.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseFragmentActivity;
import com.zallarel.tiantian.newui.fragment.MyFootPrintListFragment;
import com.zallarel.tiantian.newui.fragment.MyFootPrintMapFragment;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.DataLoadingLayout;
import com.zallarel.tiantian.widget.textview.CountView;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BitmapUtil;
import unnamed.FileUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.MemberSharesRequest;
import com.zallarel.tiantian.http.beans.MyFootPrint;
import unnamed.PhotoShareDialog;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.Rotate3dAnimation;
import unnamed.UploadPolicy;
import unnamed.UploadPolicyRequest;

/**
 * 我的足迹
 *
 */
public class MyFootPrintActivity extends BaseFragmentActivity {

    /**
     * The view that is rendered to a bitmap when sharing.
     */
    LinearLayout screenshotLayout;
    /**
     * Last successful footprint result; the map fragment receives it as its "result" argument.
     */
    MyFootPrint usedResult = null;
    public static final String EXTRA_MEMBER_ID = "member_id";
    private static final String IMAGE_SCREENSHOT_NAME = "zonescreenshot.png";
    /**
     * Directory given to FileUtil.createSDFile; each share writes a new file whose name is the
     * current milliseconds followed by IMAGE_SCREENSHOT_NAME.
     */
    private String IMAGE_SCREENSHOT_PATH = "/screenshot/images";
    private RelativeLayout mRLHeaderRoot;
    private MyFootPrintListFragment mListFragment;
    private MyFootPrintMapFragment mMapFragment;
    private CommonActionBar mActionBar;
    private FrameLayout mFramelayout;
    private LinearLayout mImgShare;// 分享

    private CountView mTxtPhotoCount;// 数量
    private CountView mTxtCityCount;// 数量
    private CountView mTxtFootPrintCount;// 数量
    private CountView mTxtOwnerCount;// 数量

    /**
     * Drives the banner rotation; it is cancelled in onDestroy.
     */
    Timer timer = new Timer();
    private DataLoadingLayout mDataLoadingLayout;
    private ImageView bannerImageView = null;
    /**
     * Banner backgrounds shown in turn, indexed by position.
     */
    private int[] drawables = new int[]{
            R.drawable.trace_timeline_banner_bg_1,
            R.drawable.trace_timeline_banner_bg_2,
            R.drawable.trace_timeline_banner_bg_3,
            R.drawable.trace_timeline_banner_bg_4

    };

    /**
     * Created on the main thread, so runnables posted from the timer thread touch views on the UI
     * thread.
     */
    Handler handler = new Handler();
    /**
     * Next index into drawables; it wraps back to 0 once it reaches the array length.
     */
    private int position = 0;
    /**
     * True while the map fragment is the one on screen; it decides which way the next flip goes.
     */
    private boolean isShowMap;

    /**
     * Kept so a dialog that is still showing is reused, and so onDestroy can dismiss it.
     */
    PhotoShareDialog dialog = null;
    /**
     * Chooses the toggle icon; after each click it holds the opposite of isShowMap.
     */
    private boolean isToMap = true;

    private String mMemberId;

    /**
     * Time of the last accepted share tap; starting at 0 lets the first tap through.
     */
    private long nextTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_foot_print);
        getIntentExtras();

        initViews();
        initData();
        // Keeps the list/map toggle off until the footprint request has finished, when onFinish
        // turns it back on.
        mActionBar.setRigthBtnIsClickable(false);
        httpRequestMyFootPrintData();
    }

    private void initData() {
        mListFragment = new MyFootPrintListFragment();
        // mMemberId must be non-null here; the list fragment is told whether the viewer is looking
        // at their own footprint.
        if (mMemberId.equals(TTApplication.getInstance().getUserInfo().getId())) {
            mListFragment.setIsSelf(true);
        } else {
            mListFragment.setIsSelf(false);
        }

        // Only created here; it is added to the container on the first flip to the map.
        mMapFragment = new MyFootPrintMapFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_content, mListFragment, mListFragment.getClass().getSimpleName());
        transaction.commit();
    }

    private void httpRequestMyFootPrintData() {

        MemberSharesRequest task = new MemberSharesRequest(mMemberId);
        task.setBeanClass(MyFootPrint.class);
        task.setCallBack(new IHttpResponseHandler<MyFootPrint>() {

            @Override
            public void onSuccess(int statusCode, final MyFootPrint result) {

                mDataLoadingLayout.showDataLoadSuccess();
                LoggerUtil.i(TAG, "httpRequestMyFootPrintData result:" + result);
                mListFragment.setData(result.getShares());
                usedResult = result;
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", usedResult);
                // Arguments are set only while the map fragment is not yet added, so a reload
                // after the map has been shown leaves them unchanged.
                if (!mMapFragment.isAdded()) {
                    mMapFragment.setArguments(bundle);
                }
                setData(result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

                // Re-enables the toggle after either success or error, unless the activity is
                // already closing.
                if (!MyFootPrintActivity.this.isFinishing()) {
                    mActionBar.setRigthBtnIsClickable(true);
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                // The loading layout's reload button sends this same request again.
                mDataLoadingLayout.showDataEmptyView();
            }

        });
        task.doGet(mContext);
    }

    private void initViews() {

        mDataLoadingLayout = (DataLoadingLayout) findViewById(R.id.ll_loading);
        mDataLoadingLayout.showDataLoading();
        mDataLoadingLayout.setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRequestMyFootPrintData();
            }
        });
        screenshotLayout = (LinearLayout) findViewById(R.id.screenshotlayout);
        mActionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
        // Uses the same own-or-other check as initData, here to choose the title.
        if (mMemberId.equals(TTApplication.getInstance().getUserInfo().getId())) {
            mActionBar.setTitle("我的足迹");
        } else {
            mActionBar.setTitle("TA的足迹");
        }
        mActionBar.setCommonActionBarTextSizeM();
        mActionBar.setRigthBtn(R.drawable.icon_to_map, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting state: isToMap true and isShowMap false. A click sets isToMap false,
                // runs the list-to-map flip, shows the other icon, then sets isShowMap true.
                isToMap = !isToMap;
                if (isShowMap) {
                    // Map to list turns the container to -90 degrees and list to map turns it to
                    // 90 before the second half turns it back to 0.
                    applyRotation(false, mMapFragment, mListFragment, 0, -90);
                } else {
                    applyRotation(false, mListFragment, mMapFragment, 0, 90);
                }
                if (isToMap) {
                    mActionBar.setRigthBtnRotating();
                    mActionBar.setRigthBtn(R.drawable.icon_to_map);
                } else {
                    mActionBar.setRigthBtnRotating();
                    mActionBar.setRigthBtn(R.drawable.icon_to_map_other);
                }
                // Flipped as soon as the first half starts; the fragment swap itself waits until
                // that half ends.
                isShowMap = isShowMap ? false : true;
            }
        });
        if (isToMap) {
            mActionBar.setRigthBtn(R.drawable.icon_to_map);
        } else {
            mActionBar.setRigthBtn(R.drawable.icon_to_map_other);
        }
        mFramelayout = (FrameLayout) findViewById(R.id.fragment_content);
        mRLHeaderRoot = (RelativeLayout) findViewById(R.id.rl_head_root);
        // 分享
        mImgShare = (LinearLayout) findViewById(R.id.iv_share);
        mTxtPhotoCount = (CountView) findViewById(R.id.tv_photo_count);
        mTxtCityCount = (CountView) findViewById(R.id.tv_city_count);
        mTxtFootPrintCount = (CountView) findViewById(R.id.tv_foot_print_count);
        mTxtOwnerCount = (CountView) findViewById(R.id.tv_owner_count);

        // 头部背景
        bannerImageView = (ImageView) findViewById(R.id.iv_header);
        // Fires at once and then every 9000 ms on the timer's own thread, so the view work is
        // posted to handler.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        // With four drawables the ticks show banners 1, 2, 3 and 4; then position
                        // reaches 4, is reset to 0, and the cycle repeats.
                        if (position >= drawables.length) {
                            position = 0;
                        }
                        bannerImageView.setBackgroundDrawable(getResources().getDrawable(drawables[position]));
                        // Each banner fades from 0.35 to full opacity over 4500 ms, then plays
                        // twice more, reversing direction each time.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.35f, 1.0f);
                        alphaAnimation.setRepeatMode(Animation.REVERSE);
                        alphaAnimation.setRepeatCount(2);
                        alphaAnimation.setDuration(4500);
                        bannerImageView.setAnimation(alphaAnimation);
                        position++;

                    }
                });
            }
        }, 00, 9 * 1000);

        mImgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps within 1000 ms of the last accepted one, so a quick double tap does
                // not take two screenshots or start two uploads.
                if (System.currentTimeMillis() - nextTime > 1000) {
                    nextTime = System.currentTimeMillis();
                    // If external storage is not mounted, no screenshot is taken and the tap does
                    // nothing.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            File screenshotFile = FileUtil.createSDFile(IMAGE_SCREENSHOT_PATH, System.currentTimeMillis() + IMAGE_SCREENSHOT_NAME);
                            LoggerUtil.i("screenshotFile", screenshotFile.toString());
                            Bitmap resultBitmap = BitmapUtil.getViewImage(screenshotLayout);
                            BitmapUtil.saveBitmap(screenshotFile.toString(), resultBitmap);
                            startPublish(screenshotFile.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MyFootPrintActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    /**
     * Runs in two network steps. First the HTTP task requests a png upload policy. Then the upload
     * runs on a new plain thread, and its result returns to the UI thread through runOnUiThread.
     */
    private void startPublish(final String path) {
        UploadPolicyRequest task = new UploadPolicyRequest("png");
        task.setCallBack(new IHttpResponseHandler<UploadPolicy>() {

            @Override
            public void onSuccess(int statusCode, final UploadPolicy result) {
                LoggerUtil.i(TAG, "onSuccess result:" + result);
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            final String str = Uploader.upload(result.getPolicy(), result.getSignature(), "YOUR_UPYUN_BUCKET", path);
                            LoggerUtil.i(TAG, "onSuccess result:" + result + "  str:" + str);
                            runOnUiThread(new Runnable() {


                                @Override
                                public void run() {
                                    // An empty upload result shows nothing.
                                    if (!TextUtils.isEmpty(str)) {
                                        // Every slash becomes "url=", e.g. a returned "/a/b.png"
                                        // gives "url=aurl=b.png", which becomes the link's query
                                        // string.
                                        String picNetworkName = str.replace("/", "url=");
                                        Bitmap bmpmap = BitmapFactory.decodeResource(
                                                getResources(), R.drawable.share_foot_list);
                                        final String targetUrl = "http://www.share-site.example/chief.html?" + picNetworkName;
                                        // The upload may finish after the user has left; no dialog
                                        // is shown on a finishing activity.
                                        if (mContext == null || mContext.isFinishing()) return;
                                        // A new dialog is built with this upload's link unless
                                        // one is still showing.
                                        if (dialog == null || !dialog.isShowing()) {
                                            dialog = new PhotoShareDialog(null, mContext, "", mMemberId, mMemberId, "走出个一日千里,走出一个恍如隔世", "", targetUrl, bmpmap, 2, null, true);
                                        }
                                        if (!dialog.isShowing()) {
                                            dialog.show();
                                        }
                                    }
                                }
                            });
                        } catch (UpYunException e) {
                            e.printStackTrace();
                            // The upload thread has no looper of its own, so the failure toast is
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyFootPrintActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }.start();

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            // A failed policy request ends the share silently, with no toast and no upload.
            @Override
            public void onError(int statusCode, String error) {
            }
        });

        task.doPost(mContext);
    }

    /**
     * Fills the four header counters from the result's share_rank.
     */
    private void setData(final MyFootPrint result) {

        mTxtPhotoCount.showNumberWithAnimation(result.getShare_rank().getShare_count());
        mTxtCityCount.showNumberWithAnimation(result.getShare_rank().getCity_count());
        mTxtFootPrintCount.showNumberWithAnimation(result.getShare_rank().getSign_times());
        mTxtOwnerCount.showNumberWithAnimation(result.getShare_rank().getMaster_times());

    }

    private void getIntentExtras() {

        mMemberId = getIntent().getStringExtra(EXTRA_MEMBER_ID);
    }

    /**
     * Second half of the flip, run after the first half ends: it swaps the fragments while the
     * container is edge-on, then turns the container back to face the viewer.
     */
    final class RotateRunnable implements Runnable {
        private final boolean forward;
        private final Fragment fromFragment;
        private final Fragment toFragment;

        public RotateRunnable(boolean forward, Fragment mFragment, Fragment mMapFragment) {
            this.forward = forward;
            this.fromFragment = mFragment;
            this.toFragment = mMapFragment;
        }

        @Override
        public void run() {
            final float centerX = mFramelayout.getWidth() / 2.0f;
            final float centerY = mFramelayout.getHeight() / 2.0f;
            Rotate3dAnimation rotation;

            // mListFragment is hidden in its own transaction first, whatever fromFragment is,
            // before the from/to swap.
            FragmentManager mFragmentManager = MyFootPrintActivity.this.getSupportFragmentManager();
            FragmentTransaction hideListTransaction = mFragmentManager.beginTransaction();
            hideListTransaction.hide(mListFragment);
            hideListTransaction.commit();
            FragmentManager mFragmentManager2 = MyFootPrintActivity.this.getSupportFragmentManager();
            FragmentTransaction transaction1 = mFragmentManager2.beginTransaction();
            // toFragment is added under its class's simple name as its tag the first time and only
            // shown afterwards, so each fragment is attached once.
            if (!toFragment.isAdded()) {
                transaction1.hide(fromFragment)
                        .add(R.id.fragment_content,
                                toFragment,
                                toFragment.getClass().getSimpleName()).commit();
            } else {
                transaction1.hide(fromFragment)
                        .show(toFragment).commit();
            }

            // applyRotation passes false on both calls, so this half always turns from 90 degrees
            // to 0.
            if (forward) {
                rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f,
                        false);
            } else {
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
                        false);
            }

            // It takes the same 200 ms as the first half but decelerates where the first half
            // accelerates, so a whole flip takes about 400 ms.
            rotation.setDuration(200);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mFramelayout.startAnimation(rotation);
        }
    }

    /**
     * Links the two halves: when the first rotation ends, it posts RotateRunnable to the container
     * with the same fragments.
     */
    final class RotateListener implements Animation.AnimationListener {
        private final boolean forward;
        private final Fragment fromFragment;
        private final Fragment toFragment;

        private RotateListener(boolean forward, Fragment mFragment, Fragment mMapFragment) {
            this.forward = forward;
            this.fromFragment = mFragment;
            this.toFragment = mMapFragment;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting defers the fragment swap until this animation callback has returned.
            MyFootPrintActivity.this.mFramelayout.post(new RotateRunnable(forward, fromFragment, toFragment));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * 应用旋转显示动画
     *
     * @param forward         是否正面朝上
     * @param mMapFragment  离开的fragment
     * @param mFragment     将要显示的fragment
     * @param startDegree   开始度数
     * @param degreeToZoom  结束度数
     */

    public void applyRotation(boolean forward, Fragment mMapFragment, Fragment mFragment, float startDegree, float degreeToZoom) {
        // 计算中心点
        float centerX = mFramelayout.getWidth() / 2.0f;
        // The pivot is the container's centre; e.g. a 720 by 1000 container turns about (360,
        // 500).
        float centerY = mFramelayout.getHeight() / 2.0f;

        // 构建3D旋转动画对象
        Rotate3dAnimation rotation = new Rotate3dAnimation(startDegree,
                degreeToZoom, centerX, centerY, 310.0f, true);
        rotation.setDuration(200);
        // With fillAfter the container stays edge-on after this half until RotateRunnable starts
        // its own animation.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // Fragments go to the listener in leaving-then-showing order, and RotateRunnable hides the
        // first and shows the second.
        rotation.setAnimationListener(new RotateListener(forward, mMapFragment,
                mFragment));

        mFramelayout.startAnimation(rotation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further banner ticks, which would otherwise keep posting work to this activity
        // after it is destroyed.
        timer.cancel();
        // Dismissing the share dialog here keeps it from outliving the activity's window.
        if (dialog != null)
            dialog.dismiss();
    }
}
