/*
 * Shows one activity's details (title, prize, rules, a top-three ranking and a grid of shared
 * photos), loaded from the server by the id passed in the intent. onCreate reads the extras, wires
 * the views and calls loadActivity(false), which fills every view; loadActivity(true), called from
 * pull-up refresh, only appends the next page of shares. lastShareTime is the shared paging
 * cursor: each successful load sets it to the time of the last share received, and the next
 * request sends it. The share button lazily builds one PhotoShareDialog and reuses it, and
 * onDestroy dismisses it.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.newui.activity.photos.SelectPhotoActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.views.nearby.TitleGridViewItem;
import com.zallarel.tiantian.widget.DataLoadingLayout;
import com.zallarel.tiantian.widget.MyGridView;

import java.io.Serializable;
import java.util.Random;

import com.zallarel.tiantian.http.task.GetActivityDetailTask;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import unnamed.BitmapUtil;
import unnamed.GridPhotoAdapter2;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.PhotoShareDialog;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.SharedPrefsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ActivityDetailActivity extends BaseActivity {
	/**
	 * Intent extra keys read in readIntentExtras; callers must pass the id and title under these
	 * exact key strings.
	 */
	public static final String EXTRA_ACTIVITY_ID = "acitivity_id";
	public static final String EXTRA_ACTIVITY_TITLE = "acitivity_titile";

	private CommonActionBar actionBar;
	private ImageView headerImage;
	private ImageView takePhotoButton;
	private TextView activityNameView;
	private TextView isLongView;
	private TextView statusView;
	private LinearLayout prizeLayout;
	private TextView prizeView;
	private LinearLayout rulesLayout;
	private TextView joinMethodView;
	private TextView rulesView;
	/**
	 * Whether the rules and join-method texts are expanded; toggled by the more-info arrow.
	 */
	private boolean expanded;
	private TitleGridViewItem topView;
	private MyGridView photosGrid;
	private GridPhotoAdapter2 photoAdapter;
	private PullToRefreshScrollView scrollView;
	private String activityId;
	private String activityTitle;
	/**
	 * Paging cursor sent with each detail request; a pull-down refresh resets it to 0 before
	 * reloading.
	 */
	private long lastShareTime;
	private ActivityInfo activityInfo;
	private DataLoadingLayout loadingLayout;
	/**
	 * Time of the last accepted share tap, used to drop taps that come within 1000 ms of it.
	 */
	private long lastClickTime;
	/**
	 * Local banners used when the activity level is 0; one is picked at random on each full load.
	 */
	private int[] bannerImages = { R.drawable.banner1, R.drawable.banner2,
			R.drawable.banner3, R.drawable.banner4, R.drawable.banner5,
			R.drawable.banner6 };

	private String shareContent = "";
	PhotoShareDialog shareDialog = null;
	LinearLayout screenshotLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail);
		readIntentExtras();
		initViews();
		loadActivity(false);
	}

	/**
	 * With isAdd true, the returned shares are appended to the grid and nothing else changes. With
	 * false, the bean is stored as activityInfo and all views are rebuilt, replacing the grid's
	 * list.
	 */
	private void loadActivity(final boolean isAdd) {
		GetActivityDetailTask task = new GetActivityDetailTask(activityId,
				lastShareTime);
		task.setBeanClass(ActivityInfo.class);
		task.setCallBack(new IHttpResponseHandler<ActivityInfo>() {

			@Override
			public void onSuccess(int statusCode, ActivityInfo bean) {
				// The cursor advances on every success, before the branch, so the next request
				// starts after the last share of this page; an empty or null page leaves it
				// unchanged.
				if (bean.getShares() != null && bean.getShares().size() > 0) {
					lastShareTime = bean.getShares()
							.get(bean.getShares().size() - 1).getTime();
				}
				if (isAdd) {
					photoAdapter.addList(bean.getShares());
				} else {
					activityInfo = bean;
					actionBar.setTitle(bean.getActivity_title());
					activityNameView.setText(bean.getActivity_title());
					shareContent = bean.getActivity_title()
							+ "火爆进行中,小伙伴速来围观!";
					// Only is_long 1 sets these labels; any other value keeps whatever the layout
					// shows.
					if (bean.getIs_long() == 1) {
						isLongView.setText("长期活动");
						statusView.setText("进行中");
					}
					// The prize row is hidden only when the prize info is null, while the rules
					// row below is also hidden for an empty string.
					if (bean.getPrize_info() == null) {
						prizeLayout.setVisibility(View.GONE);
					}
					prizeView.setText(bean.getPrize_info());
					joinMethodView.setText(bean.getParticipate_by());
					rulesView.setText(bean.getRules());
					if (bean.getRules() == null
							|| bean.getRules().length() == 0) {
						rulesLayout.setVisibility(View.GONE);
					}
					topView.setHotData(bean.getTop3(), "赞排行");
					topView.setType(2);
					topView.setActivityId(activityId);
					topView.hideHeadView();
					photoAdapter.setList(bean.getShares());
					// Level 0 picks a local banner; any other level loads the banner URL and, once
					// the image arrives, sizes it by the same width-and-aspect rule.
					if (bean.getActivity_level() == 0) {
						int num = new Random().nextInt(bannerImages.length);
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), bannerImages[num]);
						int width = TTApplication.newUiScreenWidth;
						// The header is TTApplication.newUiScreenWidth pixels wide, and its height
						// keeps the bitmap's aspect ratio. For example, a 600x200 bitmap with
						// newUiScreenWidth 1080 gives 1080x360.
						int height = bmp.getHeight() * TTApplication.newUiScreenWidth / bmp.getWidth();
						bmp = BitmapUtil.resetImage(bmp, width, height);
						RelativeLayout.LayoutParams sLayoutParams = new RelativeLayout.LayoutParams(width, height);
						headerImage.setLayoutParams(sLayoutParams);
						headerImage.setImageBitmap(bmp);
					} else {
						ImageLoader.getInstance().loadImage(bean.getBanner_url(),
					    				  new ImageLoadingListener() {
						    				
											@Override
											public void onLoadingStarted(String imageUri, View view) {
											}
											
											@Override
											public void onLoadingFailed(String imageUri, View view,
													FailReason failReason) {
											}
											
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												int width = TTApplication.newUiScreenWidth;
												int height = loadedImage.getHeight() * TTApplication.newUiScreenWidth / loadedImage.getWidth();
												Bitmap mIcon = BitmapUtil.resetImage(loadedImage, width, height);
												RelativeLayout.LayoutParams sLayoutParams = new RelativeLayout.LayoutParams(width, height);
												headerImage.setLayoutParams(sLayoutParams);
												headerImage.setImageBitmap(mIcon);
											}
											
											@Override
											public void onLoadingCancelled(String imageUri, View view) {
											}
										});
					}

					// Focus on the grid is turned off in initViews and turned on only after a full
					// load.
					photosGrid.setFocusable(true);
					loadingLayout.showDataLoadSuccess();
				}
			}

			@Override
			public void onStart() {
			}

			// Runs after both success and error, so the pull-to-refresh indicator ends in either
			// case.
			@Override
			public void onFinish() {
				scrollView.onRefreshComplete();
			}

			@Override
			public void onError(int errorNo, String msg) {
				loadingLayout.showDataLoadFailed(msg);
			}
		});
		task.doGet(mContext);
	}

	private void initViews() {
		screenshotLayout = (LinearLayout) findViewById(R.id.screenshotlayout);
		loadingLayout = (DataLoadingLayout) findViewById(R.id.view_loading);
		loadingLayout.showDataLoading();
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setRigthBtn(R.drawable.m_share1, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Ignore repeated taps within one second
				if (System.currentTimeMillis() - lastClickTime <= 1000) {
					return;
				} else {
					lastClickTime = System.currentTimeMillis();
				}

				if (activityInfo == null
						|| TextUtils.isEmpty(activityId)) {
					return;
				}
				// The dialog is built on the first accepted tap and reused afterwards, so later
				// changes to activityInfo do not change its content.
				if (shareDialog == null) {
					String content;
					Bitmap bmpmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.share_activity);
					// The share link carries the current member id and the activity id as query
					// parameters.
					String targetUrl = "http://www.app-share.example/activitysharing.html?"
							+ "&member_id="
							+ TTApplication.getInstance().getUserInfo().getId()
							+ "&share_id=" + activityId;
					LoggerUtil.d("ActivityDetailActivity", "targetUrl:"
							+ targetUrl);
					if (mContext != null && !mContext.isFinishing()) {
						// The share text uses the title from the intent extra, not the loaded
						// bean; without that title only the suffix text is used.
						if (TextUtils.isEmpty(activityTitle)) {
							content = "活动火爆进行中,小伙伴速来围观!";
						} else {
							content = activityTitle + "活动火爆进行中,小伙伴速来围观!";
						}
						shareDialog = new PhotoShareDialog(null, mContext,
								activityId, ""
										+ TTApplication.getInstance()
												.getUserInfo().getId(), ""
										+ TTApplication.getInstance()
												.getUserInfo().getId(),
								content, "", targetUrl, bmpmap,
								2, null, true);
					}
				}
				if (!shareDialog.isShowing()) {
					shareDialog.show();
				}

			}
		});
		headerImage = (ImageView) findViewById(R.id.iv_header);
		takePhotoButton = (ImageView) findViewById(R.id.iv_take_photo);
		takePhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the loaded title under "selectactivty" in shared preferences and passes
				// the whole ActivityInfo to the photo picker; before the first load that value is
				// null.
				if (activityInfo != null
						&& activityInfo.getActivity_title() != null) {
					SharedPrefsHelper.getInstance().putString(
							"selectactivty",
							activityInfo.getActivity_title());
				}

				Intent intent = new Intent(mContext,
						SelectPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("dialog_title", "选择照片");
				bundle.putSerializable("activity_info", activityInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		activityNameView = (TextView) findViewById(R.id.tv_activity_name);
		isLongView = (TextView) findViewById(R.id.tv_is_long);
		statusView = (TextView) findViewById(R.id.tv_is_using);

		prizeLayout = (LinearLayout) findViewById(R.id.ll_dajiang);
		prizeView = (TextView) findViewById(R.id.tv_dajiang);
		joinMethodView = (TextView) findViewById(R.id.tv_join_method);
		rulesView = (TextView) findViewById(R.id.tv_rules);

		topView = (TitleGridViewItem) findViewById(R.id.tv_top_view);
		topView.setType(2);
		photosGrid = (MyGridView) findViewById(R.id.gv_photos);
		photoAdapter = new GridPhotoAdapter2(mContext);

		photosGrid.setAdapter(photoAdapter);
		photosGrid.setFocusable(false);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.view_scroll);
		// Only pulling from the end is enabled, and that pull loads more shares.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		scrollView.getRefreshableView().smoothScrollTo(0, 0);
		rulesLayout = (LinearLayout) findViewById(R.id.ll_rules);

		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			// Resets the cursor to 0 and does a full reload that replaces the shares list.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				lastShareTime = 0;
				loadActivity(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				LoggerUtil.i(TAG, "onPullUpToRefresh");
				loadActivity(true);
			}
		});

		findViewById(R.id.iv_more_info).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expanding raises both texts to 100 lines and collapsing returns them to 3, with
				// the arrow icon flipped to match.
				if (!expanded) {
					rulesView.setMaxLines(100);
					joinMethodView.setMaxLines(100);
					((ImageView) v).setImageResource(R.drawable.icon_arrow_up);
				} else {
					rulesView.setMaxLines(3);
					joinMethodView.setMaxLines(3);
					((ImageView) v).setImageResource(R.drawable.icon_arrow_down);
				}
				expanded = !expanded;
			}
		});
		
		// Opens the pager with the adapter's whole list, using the tapped position as the start
		// index.
		photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(mContext, NewPhotoPagerActivity.class);
				intent.putExtra("photo_list", (Serializable) photoAdapter.getList());
				intent.putExtra("start_position", position);
				startActivity(intent);
			}
		});
	}

	private void readIntentExtras() {
		activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
		activityTitle = getIntent().getStringExtra(EXTRA_ACTIVITY_TITLE);
	}

	/**
	 * Dismisses the share dialog only if it was ever created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

}
