package com.zallarel.tiantian.ui.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.gpuimage.GPUImageView;
import com.gpuimage.OnImageDrawSuccess;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.views.FilterPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import roboguice.fragment.RoboFragment;
import unnamed.FilterFactory;
import unnamed.FilterItem;

/**
 * Filter step of a photo to share: the photo comes as "pic_bmp" (from CropFragment) or as the
 * camera's "picture_data" with "offset", "orientation" and "facing_front" (from CameraFragment).
 * Accept writes the filtered photo to a file, stores its path in the sharing photo's "path" and
 * "icon_uri", and opens the place step.
 */
public class FilterFragment extends RoboFragment implements View.OnClickListener,
		FilterPicker.OnFilterChangedListener {
	private static final int PHOTO_SIZE = 640;

	@Inject
	SharingPhotosStore mSharingPhotosStore;

	private SharingPhoto mSharingPhoto;
	private GPUImageView mGpuImageView;
	private File mSourceFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharingPhoto = mSharingPhotosStore.getSharingPhoto(getArguments().getString("photo_id"));
		mSourceFile = new File(getActivity().getCacheDir(), getArguments().getString("photo_id") + "_source.jpg");
		// Rebuilt from saved state, the photo is already in mSourceFile and no longer in the arguments.
		if (getArguments().containsKey("pic_bmp") || getArguments().containsKey("picture_data")) {
			try {
				writeJpeg(readPhoto(getArguments()), mSourceFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Left in the arguments (the sender's own too), the photo would go into the saved state,
			// beyond what the system carries, when the app goes to the background.
			getArguments().remove("pic_bmp");
			getArguments().remove("picture_data");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_filter, container, false);
		FilterPicker filterPicker = (FilterPicker) root.findViewById(R.id.fragment_filter_filter_picker);
		filterPicker.setEffectFilterPicker(false);
		filterPicker.setFilters(FilterFactory.getFilters());
		filterPicker.setOnFilterChangedListener(this);

		mGpuImageView = (GPUImageView) root.findViewById(R.id.iv_gpu_imgage);
		mGpuImageView.setImage(mSourceFile);

		root.findViewById(R.id.button_back).setOnClickListener(this);
		root.findViewById(R.id.button_accept).setOnClickListener(this);
		return root;
	}

	@Override
	public void onFilterChanged(FilterItem filterItem, int index, FilterPicker filterPicker) {
		mGpuImageView.setFilter(filterItem.getFilter());
		mGpuImageView.setIgFilter(filterItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			getActivity().onBackPressed();
			break;
		case R.id.button_accept:
			v.setOnClickListener(null);
			mGpuImageView.getImage(new OnImageDrawSuccess() {
				@Override
				public void onDrawSuccess(final Bitmap bitmap) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onFiltered(bitmap);
						}
					});
				}
			});
			break;
		}
	}

	private void onFiltered(Bitmap bitmap) {
		File file = new File(getActivity().getCacheDir(), getArguments().getString("photo_id") + ".jpg");
		try {
			writeJpeg(bitmap, file);
		} catch (IOException e) {
			e.printStackTrace();
			getView().findViewById(R.id.button_accept).setOnClickListener(this);
			return;
		}
		// SharePhotoService uploads the file named by "path".
		mSharingPhoto.mData.put("path", file.getAbsolutePath());

		Bundle args = getArguments();
		args.remove("pic_bmp");
		args.remove("picture_data");
		args.putString("icon_uri", file.getAbsolutePath());
		NewLandMarkListFragment fragment = new NewLandMarkListFragment();
		fragment.setArguments(args);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(android.R.id.tabcontent, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * The camera's photo is cut square from "offset" of its long side, turned upright and mirrored
	 * for the front camera, and scaled to PHOTO_SIZE.
	 */
	private static Bitmap readPhoto(Bundle args) {
		Bitmap bitmap = args.getParcelable("pic_bmp");
		if (bitmap != null) {
			return bitmap;
		}
		byte[] data = args.getByteArray("picture_data");
		Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
		int side = Math.min(photo.getWidth(), photo.getHeight());
		int x = Math.max(0, Math.min(photo.getWidth() - side, (int) (photo.getWidth() * args.getFloat("offset"))));
		Matrix matrix = new Matrix();
		matrix.postRotate(args.getInt("orientation"));
		if (args.getBoolean("facing_front")) {
			matrix.postScale(-1f, 1f);
		}
		matrix.postScale((float) PHOTO_SIZE / side, (float) PHOTO_SIZE / side);
		Bitmap square = Bitmap.createBitmap(photo, x, 0, side, side, matrix, true);
		if (square != photo) {
			photo.recycle();
		}
		return square;
	}

	private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
