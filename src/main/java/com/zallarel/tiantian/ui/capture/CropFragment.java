/*
 * Loads the image at the crop_image_path argument on a background task and shows a progress dialog
 * until the bitmap reaches the frame view. The user can then rotate it in 90 degree steps and pick
 * a white, gray or black canvas. Next either returns a 150 px avatar crop to the calling activity,
 * or hands a 640 px crop to FilterFragment. In both cases the image load, the dialog and the view
 * are kept in step through mBitmap, mProgressDialog and the task status. Creating the fragment
 * also writes the current location, when known, into the shared SharingPhoto data.
 */
package com.zallarel.tiantian.ui.capture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.utils.BitmapHelper;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;
import com.zallarel.tiantian.ui.widget.LoadImageTask;
import com.zallarel.tiantian.ui.widget.PhotoFrameView;

import java.io.IOException;

import roboguice.fragment.RoboFragment;

public class CropFragment extends RoboFragment implements View.OnClickListener {

	private static final String TAG = "CropFragment";

	private Button mSaveButton;
	private IgProgressDialog mProgressDialog;

	/**
	 * Set by the load callback and read by onImageLoaded; it stays null until the background load
	 * completes.
	 */
	private Bitmap mBitmap;

	@Inject
	Me mMe;

	@Inject
	SharingPhotosStore mSharingPhotosStore;

	private String mPhotoId;
	private SharingPhoto mSharingPhoto;

	private PhotoFrameView mImageView;
	private Button rotateLeftButton;
	private Button rotateRightButton;
	/**
	 * Running rotation total passed to the frame view; it is never wrapped, so three left taps
	 * leave -270 rather than 90.
	 */
	private int degrees;
	private ImageView changeToWhite;
	private ImageView changeToGray;
	private ImageView changeToBlack;
	
	private LoadImageTask mLoadImageTask;

	private boolean mIsAvatar;
	
	/**
	 * Called from both the load callback and onViewCreated, so it works in either order. The
	 * dialog exists only if the view appeared before loading ended. If loading ended first, the
	 * image view is null and onViewCreated calls this again once the task reports FINISHED.
	 */
	private void onImageLoaded(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if(mImageView != null){
			mImageView.setImageBitmap(mBitmap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		case R.id.action_bar_button_next:
			try {
				// Detaching the listener stops a second tap from making another crop or
				// transaction; it is reattached only in the IOException branch.
				mSaveButton.setOnClickListener(null);
				if (mIsAvatar) {
					// Avatar mode crops at 150, writes the photo through BitmapHelper and returns
					// its path under avatar_path to the calling activity instead of continuing the
					// flow.
					Bitmap bitmap = mImageView.generateCropedPhoto(150);
					String avatarPath = BitmapHelper.generateAvatarPhoto(
							getActivity(), bitmap);
					Intent data = new Intent();
					data.putExtra("avatar_path", avatarPath);
					getActivity().setResult(Activity.RESULT_OK, data);
					getActivity().finish();
				} else {
					mSharingPhoto.mData.put("source", 2);

					Bitmap bitmap = mImageView.generateCropedPhoto(640);
					
					FilterFragment fragment = new FilterFragment();

					// The same arguments Bundle is passed on, so FilterFragment gets photo_id and
					// the other keys plus the crop under pic_bmp, and this fragment's own
					// arguments gain pic_bmp too.
					Bundle data = getArguments();
					data.putParcelable("pic_bmp", bitmap);
					fragment.setArguments(data);

					FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					transaction.replace(android.R.id.tabcontent, fragment);
					transaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			} catch (IOException e) {
				e.printStackTrace();
				mSaveButton.setOnClickListener(this);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String path = getArguments().getString("crop_image_path");
		
		mPhotoId = getArguments().getString("photo_id");
		// The store may return null for this id; the coordinate step below checks for that.
		mSharingPhoto = mSharingPhotosStore.getSharingPhoto(mPhotoId);

		mIsAvatar = getArguments().getBoolean("avatar_album", false);
		
		mLoadImageTask = new LoadImageTask(getActivity(), new LoadImageTask.LoadImageListener(){
			@Override
			public void onLoadImageFinished(Bitmap bitmap) {
				mBitmap = bitmap;
				onImageLoaded();
			}});
		// Loading starts before any view exists; onViewCreated and the callback coordinate through
		// the task status and mProgressDialog.
		mLoadImageTask.execute(path);
		
		// The coordinate key is written only when both the photo and a current location point
		// exist; otherwise it is left unset.
		if (mSharingPhoto != null
				&& mMe.getStatus().getCurrentLocPoint() != null) {
			mSharingPhoto.mData.put("coordinate", mMe.getStatus()
					.getCurrentLocPoint().toShareString());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_crop, container, false);

		mImageView = (PhotoFrameView) v.findViewById(R.id.image);
		mImageView
				.setBackgroundColor(PhotoFrameView.CANVAS_COLOR);

		Button leftButton = (Button) v.findViewById(R.id.action_bar_button_back);
		leftButton.setOnClickListener(this);

		mSaveButton = (Button) v.findViewById(R.id.action_bar_button_next);
		mSaveButton.setText(R.string.crop_photo);
		mSaveButton.setOnClickListener(this);

		TextView titleTextview = (TextView) v
				.findViewById(R.id.action_bar_textview_title);
		titleTextview.setText(R.string.crop_photo);

		rotateLeftButton = (Button) v.findViewById(R.id.rotate_left);
		rotateLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImageView.setRotateDegrees(degrees -= 90, true);
			}
		});

		rotateRightButton = (Button) v.findViewById(R.id.rotate_right);
		rotateRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImageView.setRotateDegrees(degrees += 90, true);
			}
		});

		changeToWhite = (ImageView) v.findViewById(R.id.change_to_white);
		changeToWhite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImageView.setBackgroundColor(Color.WHITE);
				mImageView.setCanvasColor(Color.WHITE);

				// Resetting all three swatches first leaves only the tapped one showing its
				// pressed drawable.
				resetBtnBg();
				changeToWhite.setImageResource(R.drawable.white_pressed);
			}
		});

		changeToGray = (ImageView) v.findViewById(R.id.change_to_gray);
		changeToGray.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImageView.setBackgroundColor(Color.rgb(100, 100, 100));
				mImageView.setCanvasColor(Color.rgb(100, 100, 100));

				resetBtnBg();
				changeToGray.setImageResource(R.drawable.gray_pressed);
			}
		});

		changeToBlack = (ImageView) v.findViewById(R.id.change_to_black);
		changeToBlack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImageView.setBackgroundColor(Color.BLACK);
				mImageView.setCanvasColor(Color.BLACK);

				resetBtnBg();
				changeToBlack.setImageResource(R.drawable.black_pressed);
			}
		});

		return v;
	}

	private void resetBtnBg() {
		changeToBlack.setImageResource(R.drawable.black_back);
		changeToGray.setImageResource(R.drawable.gray_back);
		changeToWhite.setImageResource(R.drawable.white_back);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Cancelling with interrupt keeps a still-running load from calling back into a destroyed
		// fragment.
		mLoadImageTask.cancel(true);
		// The frame view's bitmaps are recycled here in onDestroy, not in onDestroyView. Rebuilt
		// from saved state under a later step, this fragment may end without ever having a view.
		if (mImageView != null) {
			mImageView.recyleAllBitmap();
		}
		mImageView = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A load that already finished needs no dialog, so its bitmap goes to the new view at
		// once; otherwise the dialog shown here is dismissed by onImageLoaded when the callback
		// fires.
		if(mLoadImageTask.getStatus() == AsyncTask.Status.FINISHED){
			onImageLoaded();
		}else{
			mProgressDialog = new IgProgressDialog(getActivity());
			mProgressDialog.setMessage(getString(R.string.loading));
			mProgressDialog.show();
		}
	}
}
