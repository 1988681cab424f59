/*
 * Runs the same nearby-photo paging as NearByView, but the grid sits inside a pull-to-refresh
 * scroll view. The scroll view handles the pull gestures and the grid handles only taps. Fresh
 * loads (freshType 0) reset the time cursor and replace the list, while load-more (1) appends
 * using the cursor. Every successful page is cached under the same key as NearByView, and a failed
 * fresh load falls back to it. There is no wallet listener here. The scroll view is disabled while
 * a load-more runs and is re-enabled in onFinish.
 */
package com.zallarel.tiantian.views.nearby;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.NewPhotoPagerActivity;
import com.zallarel.tiantian.widget.DataLoadingLayout;
import com.zallarel.tiantian.widget.MyGridView;

import java.io.Serializable;
import java.util.List;

import unnamed.FileUtil;
import unnamed.GridPhotoAdapter;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.NearbyRequest;
import com.zallarel.tiantian.http.beans.nearby.Nearby;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class NearByViewNew extends LinearLayout {

	private static final String TAG = "NearByView";

	private static final String CACHE_KEY_NEAR_PHOTO = "near_photo";
	private MyGridView photoGrid;
	private GridPhotoAdapter photoAdapter;
	private List<PhotoInfo> shareList;
	private DataLoadingLayout loadingLayout;
	/**
	 * Owns both pull directions; the inner grid only displays photos and takes taps.
	 */
	private PullToRefreshScrollView scrollView;

	private long lastTime = 0;

	public NearByViewNew(Context context) {
		super(context);
		initView();
	}

	public NearByViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_near_by_new, this);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.view_scroll);
		loadingLayout = (DataLoadingLayout) findViewById(R.id.ll_loading);
		loadingLayout.showDataLoading();
		loadingLayout.setOnReloadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				httpGetNearByData(0); // 刷新数据
			}
		});

		photoGrid = (MyGridView) findViewById(R.id.gv_photos);
		photoAdapter = new GridPhotoAdapter(getContext());
		photoGrid.setAdapter(photoAdapter);
		// Starts with pull-down only. Pull-up becomes possible only after onSuccess receives a
		// non-empty page and switches to BOTH.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				lastTime = 0;
				httpGetNearByData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The scroll view stays disabled until onFinish re-enables it.
				scrollView.setEnabled(false);
				httpGetNearByData(1);
			}
		});

		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				if (photoAdapter == null || photoAdapter.getList() == null
						|| photoAdapter.getList().size() <= 0)
					return;
				Intent intent = new Intent(getContext(), NewPhotoPagerActivity.class);
				intent.putExtra("photo_list", (Serializable) photoAdapter.getList());
				intent.putExtra("start_position", position);
				getContext().startActivity(intent);
			}

		});

		// first Request With type = 0
		httpGetNearByData(0);
	}

	/**
	 * freshType 0 clears the cursor and replaces the list. Any other value sends the current
	 * cursor and appends.
	 */
	public void httpGetNearByData(final int freshType) {
		if (freshType == 0) {
			lastTime = 0;
		}
		// The cursor is read when the request is built. After a page whose last item has time
		// 1700, pull-up sends 1700.
		NearbyRequest task = new NearbyRequest(lastTime);
		task.setBeanClass(PhotoInfo.class, BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<Nearby>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Nearby result) {
				if (result != null) {

					// Caches only this page, so falling back after a failed fresh load shows that
					// page alone.
					FileUtil.saveFile(getContext(), CACHE_KEY_NEAR_PHOTO, result.getShares());
					loadingLayout.showDataLoadSuccess();
					shareList = result.getShares();

					LoggerUtil.d(TAG, "httpGetNearByData onSuccess:" + result);

					if (freshType == 0) {
						photoAdapter.setList(result.getShares());
					} else {
						photoAdapter.addList(result.getShares());
					}

					// An empty page turns pull-up off; the next non-empty page turns it back on.
					if (result == null || result.getShares() == null
							|| result.getShares().size() == 0) {
						scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						scrollView.setMode(PullToRefreshBase.Mode.BOTH);
						LoggerUtil.i(TAG, "httpGetNearByData  mLastTime:" + lastTime);
					}

					if (result != null && result.getShares() != null
							&& result.getShares().size() > 0) {
						// Advances the cursor only when the page has items, so an empty page
						// leaves the next request unchanged.
						lastTime = result.getShares().get(result.getShares().size() - 1).getTime();
					}
				}
			}

			@Override
			public void onFinish() {
				// Undoes the disable from onPullUpToRefresh; this also runs after fresh loads.
				scrollView.setEnabled(true);
				scrollView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				// A failed load-more keeps the list and the cursor as they are. Only fresh loads
				// fall back to the cache.
				if (freshType != 0) {
					return;
				}
				try {
					// Null means nothing has been cached yet, so the empty view is shown. Read or
					// cast exceptions are swallowed.
					shareList = (List<PhotoInfo>) FileUtil.readFile(getContext(),
							CACHE_KEY_NEAR_PHOTO);
					if (shareList != null) {
						loadingLayout.showDataLoadSuccess();
						photoAdapter.setList(shareList);
					} else {
						loadingLayout.showDataEmptyView();
					}
				} catch (Exception e) {
				}
			}
		});
		task.doPost(getContext());
	}
}
