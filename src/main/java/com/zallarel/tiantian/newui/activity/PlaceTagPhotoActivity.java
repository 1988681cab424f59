/*
 * Shows a paged grid of photos for the tag passed in the launching intent, and lets the user share
 * a screenshot of the screen. onCreate reads the tag, binds the views, then calls loadPhotos(0)
 * for the first page. Pull-down resets pageIndex to 1 and replaces the list, and pull-up
 * increments pageIndex and appends to it. Each response also sets the grid's pull mode, so pull-up
 * is turned off once a page comes back empty. The share button saves a bitmap of screenshotLayout
 * and opens a PhotoShareDialog built from the tag and the current user's id, and onDestroy
 * dismisses that dialog.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.DataLoadingLayout;

import java.io.File;
import java.util.List;

import unnamed.FileUtil;
import unnamed.BitmapUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.ToastUtils;
import unnamed.NetworkImageAdapter;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.PlaceTagPhoto;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.TagSearchRequest;
import unnamed.PhotoShareDialog;

/**
 * Shows the photos of a tag, with a share button.
 */
public class PlaceTagPhotoActivity extends BaseActivity {

	/**
	 * Intent extra key read by initData; its value becomes both the action bar title and the
	 * search term.
	 */
	public static final String EXTRA_TAG_NAME = "tag_name"; // 标签名

	// title & share button
	private CommonActionBar actionBar;

	/**
	 * Must not be null, because loadPhotos calls replace on it; the share handler also strips a
	 * leading '#' from this field in place.
	 */
	private String tagName; // tag name
	/**
	 * 1-based page number sent with each request; refresh and the reload button reset it to 1, and
	 * pull-up increments it before loading.
	 */
	private int pageIndex = 1;

	private PullToRefreshGridView gridView;
	private NetworkImageAdapter adapter;

	// 加载提示
	private DataLoadingLayout loadingLayout;

	/**
	 * Time in ms of the last accepted share tap, used to ignore taps that come less than 1000 ms
	 * later.
	 */
	private long lastShareTime;

	/**
	 * View whose rendered bitmap is saved and passed to the share dialog.
	 */
	LinearLayout screenshotLayout;

	/**
	 * Kept between taps so a dialog that is still showing is reused rather than stacked; dismissed
	 * in onDestroy.
	 */
	PhotoShareDialog shareDialog = null;

	private static final String SCREENSHOT_FILE_NAME = "tagscreenshot.png";
	/**
	 * Directory given to FileUtil.createSDFile; each file name is the current time in ms followed
	 * by SCREENSHOT_FILE_NAME, e.g. 123456tagscreenshot.png, so successive shares don't overwrite
	 * each other.
	 */
	private String screenshotDir = "/screenshot/tagimages";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_tag);
		// Order matters: tagName from initData feeds the title and the request, and loadPhotos'
		// callbacks use loadingLayout, adapter and gridView created in initViews.
		initData();
		initViews();
		initActionBar();
		loadPhotos(0);

	}

	private void initActionBar() {
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle(tagName);
		actionBar.setCommonActionBarTextSizeM();
		actionBar.setRigthBtn(R.drawable.m_share1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap resultBitmap = null;
				// Debounce: with an accepted tap at t=5000 ms, a tap at t=5600 does nothing and
				// one at t=6100 goes through.
				if (System.currentTimeMillis() - lastShareTime > 1000) {
					lastShareTime = System.currentTimeMillis();
					// Sharing only goes ahead once at least one photo has loaded and the first one
					// has a non-empty image URL.
					if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {

						PlaceTagPhoto item = adapter.getList().get(0);
						if (item != null && !TextUtils.isEmpty(item.getImage_url())) {
							// The screenshot is taken only when external storage is mounted;
							// otherwise, or if saving throws, the dialog still opens with whatever
							// resultBitmap holds, null if the capture never ran.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								try {
									File screenshotFile = FileUtil.createSDFile(screenshotDir,
											System.currentTimeMillis() + SCREENSHOT_FILE_NAME);
									LoggerUtil.i("screenshotFile", screenshotFile.toString());
									resultBitmap = BitmapUtil.getViewImage(screenshotLayout);
									BitmapUtil.saveBitmap(screenshotFile.toString(), resultBitmap);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (!TextUtils.isEmpty(tagName)) {
								// A new dialog is built only when there is none yet or the
								// previous one is hidden.
								if (shareDialog == null || !shareDialog.isShowing()) {
									// Removes only the first '#' and writes the result back to the
									// field, so the title keeps the original text while later
									// shares use the stripped name.
									if (null != tagName && tagName.startsWith("#")) {
										tagName = tagName.replaceFirst("#", "");
									}
									// Uri.encode percent-encodes the tag so spaces and non-ASCII
									// characters survive in the query string.
									String url = "http://www.photoapp.example/tagsharing.html?&tag=" + Uri.encode(tagName);
									shareDialog = new PhotoShareDialog(null, mContext, null, ""
											+ TTApplication.getInstance().getUserInfo().getId(),
											"" + TTApplication.getInstance().getUserInfo().getId(), tagName,
											"", url, resultBitmap, 2, null, true);
								}
								if (!shareDialog.isShowing()) {
									shareDialog.show();
								}
							}
						}
					}
				}
			}

		});
	}

	/**
	 * 根据标签名拉取图片
	 * 
	 * @param pullType 0 为刷新，1 为加载更多
	 */
	private void loadPhotos(final int pullType) {

		// Every '#' is removed for the query, and each request asks for 20 items of page
		// pageIndex.
		TagSearchRequest task = new TagSearchRequest(tagName.replace("#", "").toString(), pageIndex, 20);
		// The response is parsed as an array of PlaceTagPhoto, matching the List type of the
		// callback below.
		task.setBeanClass(PlaceTagPhoto.class, BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<List<PlaceTagPhoto>>() {

			@Override
			public void onSuccess(int statusCode, List<PlaceTagPhoto> result) {
				loadingLayout.showDataLoadSuccess();
				// pullType 0 replaces the adapter's data, and any other value appends to it; an
				// empty refresh also shows a "loading finished" toast.
				if (pullType == 0) { // 下拉即刷新时
					// 数据加载完成提示
					if (result == null || result.size() == 0) {
						ToastUtils.showMessage(mContext, "数据加载完成......");
					}
					adapter.setList(result);
				} else { // 上拉加载更多
					adapter.addList(result);
				}

				// A null or empty page leaves only pull-down, so no further pages are requested,
				// while any items re-enable both directions; e.g. 20 items on page 3 keep BOTH,
				// and 0 items on page 4 switch to PULL_FROM_START.
				if (result == null || result.size() == 0) {
					// 没数据时判断条件
					gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					// 假如还有数据
					gridView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// Ends the pull indicator once the request has completed.
				gridView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				// On failure the empty view is shown, and its reload button restarts from page 1.
				loadingLayout.showDataEmptyView(); // 加载失败
			}
		});

		task.doPost(mContext);
	}

	private void initViews() {
		loadingLayout = (DataLoadingLayout) findViewById(R.id.ll_loading);
		// The loading state stays visible until the first response switches it.
		loadingLayout.showDataLoading();
		loadingLayout.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reload always starts over from the first page in replace mode.
				pageIndex = 1;
				loadPhotos(0);
			}
		});
		screenshotLayout = (LinearLayout) findViewById(R.id.screenshotlayout);
		gridView = (PullToRefreshGridView) findViewById(R.id.gv_photos);
		adapter = new NetworkImageAdapter(mContext);
		gridView.setAdapter(adapter);

		// Both directions start enabled; loadPhotos narrows this to pull-down only after an empty
		// page.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				LoggerUtil.i(TAG, "onPullDownToRefresh");
				pageIndex = 1; // 刷新时将页码重置为1
				loadPhotos(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				LoggerUtil.i(TAG, "onPullUpToRefresh");
				// Incremented before the request, so the first pull-up after page 1 asks for page
				// 2.
				pageIndex++;
				loadPhotos(1);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PlaceTagPhoto photos = (PlaceTagPhoto) parent.getAdapter().getItem(position);
				// Opens the detail screen for the tapped photo, passing its id as share_id.
				Intent intent = new Intent(mContext, OnePhotoDetailActivity.class);
				intent.putExtra("share_id", photos.getId());
				startActivity(intent);
			}
		});

	}

	private void initData() {
		tagName = getIntent().getStringExtra(EXTRA_TAG_NAME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so it is not left attached to a window that is being destroyed.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}
}
