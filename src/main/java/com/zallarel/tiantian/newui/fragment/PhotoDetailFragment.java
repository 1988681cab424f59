/*
 * Shows one photo's details with a fade-in, and closes the host activity when the
 * "com.zallarel.tiantian.deleteclose" broadcast arrives. The receiver is registered in onCreate
 * through BroadcastUtils and unregistered in onDestroy through the activity. setData must be
 * called before onViewCreated runs, because that is the only place mInfo is handed to the detail
 * view.
 */
package com.zallarel.tiantian.newui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseFragMent;
import com.zallarel.tiantian.views.PhotoDetailViewForPhotosList;

import com.zallarel.tiantian.http.beans.PhotoInfo;
import unnamed.BroadcastUtils;

/** 图片发现详情 */
public class PhotoDetailFragment extends BaseFragMent {

	private PhotoDetailViewForPhotosList mDetailView;
	private PhotoInfo mInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registBroadCastReciver();
	}

	private void registBroadCastReciver() {
		IntentFilter showFilter = new IntentFilter("com.zallarel.tiantian.deleteclose");
		BroadcastUtils.registerOwnReceiver(getActivity(), deleteCloseReceiver, showFilter);
	}

	private BroadcastReceiver deleteCloseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 关闭窗口
			if (!getActivity().isFinishing()) {
				getActivity().finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(deleteCloseReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_info, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// If setData was never called, mInfo is still null at this point.
		mDetailView.setPhotoInfo(mInfo, false);
	}

	private void initView(View view) {
		mDetailView = (PhotoDetailViewForPhotosList) view.findViewById(R.id.view_photo);
		setAlphaAnimation(mDetailView);
	}

	/**
	 * 透明动画
	 */
	private void setAlphaAnimation(LinearLayout layout) {
		// The layout fades from fully transparent to opaque over 1500 ms. It starts from initView,
		// so it plays as the view first appears.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(1500);
		layout.startAnimation(alphaAnimation);
	}

	/**
	 * This only stores the info; calling it after the view exists does not refresh what is shown.
	 */
	public void setData(PhotoInfo info) {
		mInfo = info;
	}
}
