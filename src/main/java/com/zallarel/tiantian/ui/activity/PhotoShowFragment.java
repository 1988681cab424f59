/*
 * Builds its whole view in code as a single image view. The picture is scaled to fit inside the
 * screen, and any tap closes the hosting activity.
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallarel.tiantian.ui.widget.IgImageView;

/**
 * Shows the picture at "key_image_url" on the whole screen; a tap closes it.
 */
public class PhotoShowFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		IgImageView imageView = new IgImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Arguments with this key must be set before the fragment is shown.
		imageView.setUrl(getArguments().getString("key_image_url"));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return imageView;
	}
}
