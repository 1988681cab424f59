/*
 * Shows a single shared photo. The share id and optional title arrive as Intent extras. The views
 * start in a loading state while a ShareDetailRequest is posted, and its result fills the
 * PhotoDetailView. readIntentExtras must run before initViews, which reads the title, and
 * initViews before loadPhotoInfo, whose callbacks use the loading layout and detail view. The
 * fetched PhotoInfo is kept in a field so the action bar's map button can build a MarkPlace from
 * it and open MyZoneDetailActivity.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.newui.activity.mine.MyZoneDetailActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.views.PhotoDetailView;
import com.zallarel.tiantian.widget.DataLoadingLayout;

import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.ShareDetailRequest;

public class OnePhotoDetailActivity extends BaseActivity {

	/**
	 * 分享Id
	 */
	public static final String EXTRA_SHARE_ID = "share_id";
	public static final String EXTRA_TITLE = "title";

	private CommonActionBar actionBar;
	private DataLoadingLayout loadingLayout;

	private PhotoDetailView photoDetailView;

	/**
	 * Null until the request succeeds; the map button's click handler checks for null and does
	 * nothing before then.
	 */
	PhotoInfo photoInfo;

	private String shareId;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_photh_detail);

		readIntentExtras();
		initViews();
		loadPhotoInfo();
	}

	private void loadPhotoInfo() {
		ShareDetailRequest task = new ShareDetailRequest(shareId);
		task.setCallBack(new IHttpResponseHandler<PhotoInfo>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, PhotoInfo result) {
				// Stored before rendering so later map-button clicks use the same result that was
				// shown.
				photoInfo = result;
				photoDetailView.setPhotoInfo(result, false);

				loadingLayout.showDataLoadSuccess();
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(int statusCode, String error) {
				// On failure the loading layout shows the error text and photoInfo stays null, so
				// the map button stays inert.
				loadingLayout.showDataLoadFailed(error);
			}
		});
		task.doPost(mContext);
	}

	private void readIntentExtras() {
		shareId = getIntent().getStringExtra(EXTRA_SHARE_ID);
		// Either extra may be absent and leave null; initViews treats a null title the same as an
		// empty one.
		title = getIntent().getStringExtra(EXTRA_TITLE);
	};

	private void initViews() {
		loadingLayout = (DataLoadingLayout) findViewById(R.id.view_loading);
		loadingLayout.showDataLoading();

		photoDetailView = (PhotoDetailView) findViewById(R.id.view_photo_detail);
		photoDetailView.setTagStr("照片");
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		// Falls back to the fixed label when the title extra is null or "".
		if (!TextUtils.isEmpty(title)) {
			actionBar.setTitle(title);
		} else {
			actionBar.setTitle("照片");
		}
		actionBar.setCommonActionBarTextSizeM();
		actionBar.setRigthBtnIsClickable(true);
		actionBar.setRigthBtn(R.drawable.icon_to_map, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation needs a non-empty mark place id and exactly two coordinate values;
				// otherwise the click is ignored.
				if (photoInfo != null && photoInfo.getMark_place_id() != null
						&& !TextUtils.isEmpty(photoInfo.getMark_place_id())
						&& photoInfo.getCoordinate() != null
						&& photoInfo.getCoordinate().size() == 2) {
					MarkPlace markPlace = new MarkPlace();
					markPlace.setId(photoInfo.getMark_place_id());
					markPlace
							.setCoordinate(photoInfo.getCoordinate());
					// Concatenating with "" turns a null image URL or name into the text "null"
					// rather than null.
					markPlace
							.setImage_url(""
									+ photoInfo.getMark_place()
											.getImage_url());
					if (TextUtils.isEmpty(""
							+ photoInfo.getMark_place().getAddress())) {
						markPlace.setAddress("");
					} else {
						markPlace.setAddress(photoInfo.getMark_place()
								.getAddress());
					}
					markPlace
							.setName(""
									+ photoInfo.getMark_place()
											.getName());
					Intent intent = new Intent(mContext,
							MyZoneDetailActivity.class);
					intent.putExtra("markPlace", markPlace);
					startActivity(intent);
				}
			}
		});
		// The button is hidden right after being wired, so the map listener only fires once the
		// button is made visible.
		actionBar.setRigthBtnIsVisible(false);

	}
}
