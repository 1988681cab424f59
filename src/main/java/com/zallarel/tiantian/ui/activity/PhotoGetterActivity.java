/*
 * Asks the user whether to take a new photo with the camera or pick one from the gallery, then
 * hands the outcome back to whoever started this activity and closes. onCreate restores any
 * pending camera output Uri and shows the chooser dialog, whose two buttons call back into
 * getPhotoByCamera or getPhotoByGallery. onActivityResult turns the child's result into RESULT_OK
 * with a Uri, RESULT_CANCELED or RESULT_CODE_FAIL, then finishes. Analytics sessions are reported
 * to MobclickAgent in onResume and onPause.
 */
package com.zallarel.tiantian.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.zallarel.tiantian.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用于显示选择照片来源的Dialog的Activity
 */
public class PhotoGetterActivity extends FragmentActivity {
	/**
	 * Value 2, which differs from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can tell a
	 * failure apart from a user cancel.
	 */
	public static final int RESULT_CODE_FAIL = 0x02;
	
	private static final int REQUEST_CODE_CAMERA = 200;
	private static final int REQUEST_CODE_SELECT_PICTURE = 300;
    private static final int MEDIA_TYPE_IMAGE = 1;
    
    /**
     * The file the camera app is told to write into. It is saved under "file_uri" so the path is
     * still known if this activity is recreated while the camera is in front.
     */
    private Uri mFileUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mFileUri = savedInstanceState.getParcelable("file_uri");
		}

		getPhoto();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("file_uri", mFileUri);
	}

	private void getPhoto() {
		DialogFragment newFragment = ChooserDialogFragment.newInstance(R.string.select_photo_source);
		newFragment.show(getSupportFragmentManager(), "chooser");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The camera result's data is ignored: on OK the caller receives the Uri chosen before
		// launch. Any code other than OK or CANCELED becomes RESULT_CODE_FAIL.
		if (requestCode == REQUEST_CODE_CAMERA) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.setData(mFileUri);
				setResult(RESULT_OK, intent);
			} else if (resultCode == RESULT_CANCELED) {
				setResult(RESULT_CANCELED);
			} else {
				setResult(RESULT_CODE_FAIL);
			}
		}
		
		// For a gallery pick, the selected content Uri travels in data, which is forwarded
		// unchanged. An OK result without data is treated as a failure.
		if (requestCode == REQUEST_CODE_SELECT_PICTURE) {
			if(resultCode == RESULT_OK){
				if(data != null){
					setResult(RESULT_OK, data);
				}
				else{
					setResult(RESULT_CODE_FAIL);
				}
			}
			else if (resultCode == RESULT_CANCELED) {
				setResult(RESULT_CANCELED);
			} else {
				setResult(RESULT_CODE_FAIL);
			}	
		}
		
		// Runs for every request code, so this activity closes as soon as any child activity
		// returns.
		finish();
	}

	/**
	 * Static so the fragment manager can recreate it; the title resource id travels in the
	 * arguments bundle. The positive button starts the camera and the negative button opens the
	 * gallery.
	 */
	public static class ChooserDialogFragment extends DialogFragment {
		public static ChooserDialogFragment newInstance(int title) {
			ChooserDialogFragment frag = new ChooserDialogFragment();
			Bundle args = new Bundle();
			args.putInt("title", title);
			frag.setArguments(args);
			return frag;
		}

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int title = getArguments().getInt("title");

			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setPositiveButton(getString(R.string.take_photo),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The cast means this dialog only works while hosted by
									// PhotoGetterActivity.
									PhotoGetterActivity activity = (PhotoGetterActivity) getActivity();
									activity.getPhotoByCamera();
								}
							})
					.setNegativeButton(getString(R.string.gallery),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									PhotoGetterActivity activity = (PhotoGetterActivity) getActivity();
									activity.getPhotoByGallery();
								}
							}).create();
			return dialog;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			
			// No result is set here, so a cancelled chooser reaches the caller as the default
			// RESULT_CANCELED.
			this.getActivity().finish();
		}
	}

	/**
	 * CATEGORY_OPENABLE limits the choices to content that can be opened as a stream, and the
	 * system chooser lets the user pick the app.
	 */
	final void getPhotoByGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo_source)), REQUEST_CODE_SELECT_PICTURE);
	}
	
	final void getPhotoByCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		// The output file is decided before launch. If the directory cannot be made, the activity
		// fails at once without starting the camera.
		mFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		if (mFileUri == null) {
			setResult(RESULT_CODE_FAIL);
			finish();
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri); 		
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
	
    private static Uri getOutputMediaFileUri(int type){
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }
    
    /**
     * Builds Pictures/camera/IMG_<yyyyMMdd_HHmmss>.jpg and creates the directory if it is missing.
     * Returns null if mkdirs fails or the type is not MEDIA_TYPE_IMAGE. The file itself is not
     * created here; the camera app writes it. Locale.ENGLISH keeps the digits ASCII on every
     * device locale.
     */
    private static File getOutputMediaFile(int type){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "camera");

        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE){
        	mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");            
        }
        
        return mediaFile;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
    	// Paired with the onResume call so the analytics session is closed while the activity is
    	// not visible.
    	MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
    	MobclickAgent.onResume(this);
    }
}
