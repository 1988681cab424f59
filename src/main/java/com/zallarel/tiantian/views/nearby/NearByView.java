/*
 * Shows nearby photos in a pull-to-refresh grid that pages by time, and opens a photo pager when a
 * photo is tapped. Pull-down and the reload button run a fresh load (freshType 0): it resets the
 * lastTime cursor and replaces the grid. Pull-up runs a load-more (1): it sends the current cursor
 * and appends the result. Every successful response is saved under a fixed cache key, and it moves
 * the cursor to the last photo's time. An empty page switches pull-up off, and a fresh load that
 * errors falls back to the cached page. Fresh loads also report the wallet flag and extra data to
 * the registered RefreshResultListener.
 */
package com.zallarel.tiantian.views.nearby;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.NewPhotoPagerActivity;
import com.zallarel.tiantian.widget.DataLoadingLayout;

import java.io.Serializable;
import java.util.List;

import com.zallarel.tiantian.http.beans.nearby.NearbyExtra;
import unnamed.FileUtil;
import unnamed.GridPhotoAdapter;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.NearbyRequest;
import com.zallarel.tiantian.http.beans.nearby.Nearby;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class NearByView extends LinearLayout {

	private static final String TAG = "NearByView";

	/**
	 * NearByViewNew uses the same cache key with the same FileUtil calls, so whichever view saves
	 * last sets what the other's fallback reads.
	 */
	private static final String CACHE_KEY_NEAR_PHOTO = "near_photo";
	private PullToRefreshGridView photoGrid;
	private GridPhotoAdapter photoAdapter;
	private List<PhotoInfo> shareList;
	private DataLoadingLayout loadingLayout;
	private NearbyExtra nearbyExtra;

	/**
	 * Paging cursor: 0 asks for the first page, otherwise it holds the time of the last photo
	 * received.
	 */
	private long lastTime = 0;
	/**
	 * Optional; a null listener simply skips the wallet report.
	 */
	private RefreshResultListener onRefreshResult;

	public NearByView(Context context) {
		super(context);
		initView();
	}

	public NearByView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	// statusFlag 是否显示钱包
	public interface RefreshResultListener {
		public void refreshResult(boolean statusFlag, NearbyExtra info);
	}

	public RefreshResultListener getOnRefreshResult() {
		return onRefreshResult;
	}

	public void setOnRefreshResult(RefreshResultListener onRefreshResult) {
		this.onRefreshResult = onRefreshResult;
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_near_by, this);

		loadingLayout = (DataLoadingLayout) findViewById(R.id.ll_loading);
		// The loading state stays until a response arrives. Success hides it, and a failed fresh
		// load with no cache shows the empty view.
		loadingLayout.showDataLoading();
		loadingLayout.setOnReloadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				httpGetNearByData(0); // 刷新数据
			}
		});

		photoGrid = (PullToRefreshGridView) findViewById(R.id.gv_photos);
		photoAdapter = new GridPhotoAdapter(getContext());
		photoGrid.setAdapter(photoAdapter);
		// BOTH allows pull-down and pull-up. onSuccess drops to pull-down only after an empty page
		// and restores BOTH on the next non-empty one.
		photoGrid.setMode(PullToRefreshBase.Mode.BOTH);
		photoGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				lastTime = 0;
				httpGetNearByData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				httpGetNearByData(1);
			}
		});

		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// With nothing loaded there is no list to hand to the pager.
				if (photoAdapter == null || photoAdapter.getList() == null
						|| photoAdapter.getList().size() <= 0)
					return;
				Intent intent = new Intent(getContext(), NewPhotoPagerActivity.class);
				// Passes the whole loaded list along with the tapped index; the cast requires the
				// adapter's list to be Serializable.
				intent.putExtra("photo_list", (Serializable) photoAdapter.getList());
				intent.putExtra("start_position", position);
				getContext().startActivity(intent);
			}

		});

		// first Request With type = 0
		httpGetNearByData(0);
	}

	/**
	 * freshType 0 clears the cursor and replaces the grid. Any other value keeps the cursor and
	 * appends.
	 */
	public void httpGetNearByData(final int freshType) {
		if (freshType == 0) {
			lastTime = 0;
		}
		// The cursor is captured here, when the request is built. After a page whose last photo
		// has time 1700, the next load-more sends 1700.
		NearbyRequest task = new NearbyRequest(lastTime);
		task.setBeanClass(PhotoInfo.class, BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<Nearby>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Nearby result) {
				if (result != null) {

					// Only this page is cached. After a failed load-more, onError leaves the grid
					// as it is.
					FileUtil.saveFile(getContext(), CACHE_KEY_NEAR_PHOTO, result.getShares());
					loadingLayout.showDataLoadSuccess();
					shareList = result.getShares();

					LoggerUtil.d(TAG, "httpGetNearByData onSuccess:" + result);

					// Wallet state is reported only on fresh loads, which also refresh
					// nearbyExtra.
					if (freshType == 0) {
						photoAdapter.setList(result.getShares());
						if (result.getExtra() != null && result.getExtra().isIs_show_wallet()) {
							nearbyExtra = result.getExtra();
							if (onRefreshResult != null)
								onRefreshResult.refreshResult(true, nearbyExtra);
						} else {
							// nearbyExtra is stored even when the wallet is hidden. getNearbyExtra
							// therefore still returns it, while the listener receives null.
							nearbyExtra = result.getExtra();
							if (onRefreshResult != null)
								onRefreshResult.refreshResult(false, null);
						}
					} else {
						photoAdapter.addList(result.getShares());
					}

					// An empty or missing page means no more data, so pull-up is turned off until
					// a later non-empty page restores BOTH.
					if (result == null || result.getShares() == null
							|| result.getShares().size() == 0) {
						photoGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						photoGrid.setMode(PullToRefreshBase.Mode.BOTH);
						LoggerUtil.i(TAG, "httpGetNearByData  mLastTime:" + lastTime);
					}

					if (result != null && result.getShares() != null
							&& result.getShares().size() > 0) {
						// Moves the cursor to the last photo's time. An empty page leaves it
						// unchanged, so a retry sends the same value.
						lastTime = result.getShares().get(result.getShares().size() - 1).getTime();
					}
				}
			}

			@Override
			public void onFinish() {
				// Ends the indicator for whichever direction was pulled.
				photoGrid.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				if (freshType != 0) {
					return;
				}
				try {
					// Fresh-load fallback to the last cached page. Null means nothing is cached
					// yet, so the empty view is shown. An exception during the read or cast is
					// swallowed and leaves the current display as it is.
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
	
	/**
	 * Extra data from the latest successful fresh load. It is null before one arrives or when the
	 * response carries none.
	 */
	public NearbyExtra getNearbyExtra(){
		return nearbyExtra;
	}
}
