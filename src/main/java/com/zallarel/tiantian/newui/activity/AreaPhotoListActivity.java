/*
 * Shows a pull-to-refresh grid of photos shared at one scenic area, with an action bar button that
 * opens that area's ranking list. onCreate resolves the area id from the place name in the intent
 * and the current city, builds the action bar and the grid, then loads the first batch with
 * pullType 0. The pull-down handler reloads with pullType 0 so the adapter's list is replaced, and
 * the pull-up handler sends pullType 1 so results are appended. Tapping a photo opens
 * NewPhotoPagerActivity with the adapter's whole list and the tapped position.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.DataLoadingLayout;

import java.io.Serializable;
import java.util.List;

import unnamed.AreaSharesRequest;
import unnamed.CityDataHelper;
import unnamed.GridPhotoAdapter;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.base.BaseHttpTask;

// 民景区活动相册
public class AreaPhotoListActivity extends BaseActivity {
	/**
	 * Key for the place name, which serves both as the action bar title and as the name looked up
	 * to find the area id.
	 */
	public static final String EXTRA_AREA_NAME = "area_name";

	private PullToRefreshGridView photoGridView;
	// 图片adapter
	private GridPhotoAdapter photoAdapter;
	private DataLoadingLayout loadingLayout;
	// areaId is looked up from the city id and the place name.
	// placeName is the name of the place
	// photoList is the last loaded list of photos
	private String areaId;
	private String placeName;
	/**
	 * Set back to 1 on pull-down and incremented on pull-up.
	 */
	private int pageIndex = 1;

	private CommonActionBar mActionBar;

	private List<PhotoInfo> photoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_tag);

		readIntentExtras();
		initActionBar();
		initGridView();
		// The first load replaces the adapter contents, the same way a pull-down does.
		loadPhotos(0);
	}

	private void initActionBar() {
		mActionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		mActionBar.setTitle(placeName);

		mActionBar.setRightText("榜单", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AreaRankingListActivity.class);
				// Passes the resolved id under the key AreaRankingListActivity reads, so both
				// screens query the same area.
				intent.putExtra(AreaRankingListActivity.EXTRA_AREA_ID, areaId);
				startActivity(intent);
			}
		});
		mActionBar.setCommonActionBarTextSizeMR();
	}

	//获取民景区活动分享拍处的图片
	// pullType 0 replaces the list, otherwise results are appended
	private void loadPhotos(final int pullType) {
		AreaSharesRequest areaShareTask = new AreaSharesRequest(areaId);
		areaShareTask.setBeanClass(PhotoInfo.class, BaseHttpTask.TYPE_ARRAY);
		areaShareTask.setCallBack(new IHttpResponseHandler<List<PhotoInfo>>() {

			@Override
			public void onSuccess(int code, List<PhotoInfo> result) {
				// Holds only the latest batch, not the total shown: after one pull-up it contains
				// just the appended results, while the adapter holds both batches.
				photoList = result;
				if (pullType == 0)
					photoAdapter.setList(result);
				else
					photoAdapter.addList(result);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// Ends the grid's refresh animation once the request finishes, for either
				// direction of pull.
				photoGridView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String message) {

			}
		});
		areaShareTask.doPost(mContext);
	}

	private void initGridView() {
		loadingLayout = (DataLoadingLayout) findViewById(R.id.ll_loading);
		// The loading layout is hidden from the start and is not shown again anywhere in this
		// screen.
		loadingLayout.setVisibility(View.GONE);

		photoGridView = (PullToRefreshGridView) findViewById(R.id.gv_photos);
		photoAdapter = new GridPhotoAdapter(mContext);
		photoGridView.setAdapter(photoAdapter);
		// Only the pull-from-start gesture is enabled on the grid.
		photoGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		photoGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				LoggerUtil.i(TAG, "onPullDownToRefresh");
				pageIndex = 1;
				loadPhotos(0);
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				LoggerUtil.i(TAG, "onPullUpToRefresh");
				pageIndex++;
				loadPhotos(1);
			}
		});
		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				Intent intent = new Intent(mContext, NewPhotoPagerActivity.class);
				// The adapter's list is sent rather than photoList because after appends it holds
				// every photo on screen, so position indexes correctly into it; the cast needs
				// that list to be Serializable at runtime.
				intent.putExtra("photo_list", (Serializable) photoAdapter.getList());
				intent.putExtra("start_position", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * load the intent
	 */
	private void readIntentExtras() {
		placeName = getIntent().getStringExtra(EXTRA_AREA_NAME);
		String cityId = null;
		// A city chosen on the nearby screen takes priority; the application's stored city id is
		// used only when none is selected.
		if (NewNearByFragmentNew.mSelectedCity != null)
			cityId = NewNearByFragmentNew.mSelectedCity.getId();
		else
			cityId = TTApplication.getInstance().getmCityId();

		// The area id comes from the pair of city id and place name, so the same place name in two
		// cities can map to different areas.
		areaId = CityDataHelper.getInstance().getAreaIdByCityIdAndname(cityId, placeName);
		LoggerUtil.i(TAG, "getIntentExtras mPlace:" + placeName + "  mAreaId:" + areaId);
	}

}
