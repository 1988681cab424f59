/*
 * Loads one shared photo from the server by its ID and shows it, with a loading layout that
 * reports progress. setData takes the ID from a PlaceTagPhoto and sends a ShareDetailRequest
 * straight away. On success the detail view is filled and the loading layout shows success; on
 * error it shows the failure message. Because the callbacks use mLoadingView and mDetailView,
 * initView must have run before setData is called.
 */
package com.zallarel.tiantian.newui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseFragMent;
import com.zallarel.tiantian.views.SinglePhotoDetailViewForPhotosList;
import com.zallarel.tiantian.widget.DataLoadingLayout;

import com.zallarel.tiantian.http.beans.PlaceTagPhoto;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.ShareDetailRequest;

/** 单个图片详情 */
public class SinglePhotoDetailFragment extends BaseFragMent {
	// 加载等待刷新布局
	private DataLoadingLayout mLoadingView;
	private SinglePhotoDetailViewForPhotosList mDetailView;
	// 分享ID
	private String mShareId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_info_single, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	/**
	 * This holds the last photo that loaded successfully.
	 */
	private PhotoInfo usedResult ;
	private void httpRequestShareInfo() {
		// The request uses mShareId as it stands now, so setData must set the ID first.
		ShareDetailRequest task = new ShareDetailRequest(mShareId);
		task.setCallBack(new IHttpResponseHandler<PhotoInfo>() {
			@Override
			public void onSuccess(int statusCode, PhotoInfo result) {
				usedResult = result;
				mDetailView.setPhotoInfo(usedResult, false);
				// Switching the loading layout to success only happens after the detail view has
				// its data.
				mLoadingView.showDataLoadSuccess();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(int statusCode, String error) {
				// The server's error text is passed to the loading layout to show.
				mLoadingView.showDataLoadFailed(error);
			}
		});
		task.doPost(mContext);
	}

	private void initView(View view) {
		mLoadingView = (DataLoadingLayout) view.findViewById(R.id.view_loading);
		// The page stays in the loading state until the request's success or error callback
		// changes it.
		mLoadingView.showDataLoading();
		mDetailView = (SinglePhotoDetailViewForPhotosList) view.findViewById(R.id.view_photo);
		 // The fade-in starts here, before the data has arrived.
		 setAlphaAnimation(mDetailView);
	}

	/**
	 * 透明动画
	 */
	private void setAlphaAnimation(LinearLayout layout) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(1500);
		layout.startAnimation(alphaAnimation);
	}

	public void setData(PlaceTagPhoto info) {
		// Each call sends a new request, and whichever response arrives last decides what is
		// shown.
		mShareId = info.getId();
		httpRequestShareInfo();
	}
}
