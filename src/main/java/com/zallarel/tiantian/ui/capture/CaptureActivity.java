package com.zallarel.tiantian.ui.capture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;

/**
 * Hosts the capture steps (camera, gallery, crop, filter, place, caption), handing over the
 * launching intent's extras as arguments. With "crop_image_path" it starts at the crop step.
 */
public class CaptureActivity extends AbsBaseFragmentActivity {
	@Inject
	SharingPhotosStore mSharingPhotosStore;
	@Inject
	Me mMe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		if (savedInstanceState != null) {
			return;
		}

		Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		Fragment fragment;
		if (args.containsKey("crop_image_path")) {
			if (!args.getBoolean("avatar_album", false)) {
				// A photo to share is registered here as CameraFragment does for its own photos.
				SharingPhoto sharingPhoto = new SharingPhoto();
				String photoId = String.valueOf(System.currentTimeMillis());
				mSharingPhotosStore.addSharingPhoto(photoId, sharingPhoto);
				sharingPhoto.mData.put("member_id", mMe.getStatus().getCurrentLoginMemberId());
				args.putString("photo_id", photoId);
			}
			fragment = new CropFragment();
		} else {
			fragment = new CameraFragment();
		}
		fragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.tabcontent, fragment);
		transaction.commit();
	}
}
