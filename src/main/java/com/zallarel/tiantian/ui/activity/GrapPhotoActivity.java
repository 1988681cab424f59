/*
 * Without setting a layout, asks the user to take a photo or pick an image, sends it through the
 * crop screen and returns the crop result to the caller. onCreate chooses a temp file location and
 * shows the chooser dialog, and the chosen branch starts an activity for a result.
 * onActivityResult sends PICK_FROM_CAMERA and PICK_FROM_FILE results into doCrop. The crop
 * screen's CROP_FROM_CAMERA result is copied into this activity's result before it finishes. A
 * cancelled or failed step finishes the activity instead.
 */
package com.zallarel.tiantian.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.crop.CropImage;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.utils.IOUtils;
import com.zallarel.tiantian.ui.widget.AlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GrapPhotoActivity extends Activity {

    /**
     * File name for the copy made from a gallery pick; only that branch writes it.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    public static final String SELECT_TYPE = "select_type";
    public static final String DO_PUBLISH = "do_publish";
    /**
     * 0 for camera and 1 for gallery, -1 until a choice is made; passed to the crop screen as
     * SELECT_TYPE.
     */
    private int mSeletionType = -1;
    /**
     * Read from the DO_PUBLISH extra and forwarded to the crop screen as "gopublish".
     */
    private boolean doPublish = false;
    
    private static final String TAG = "GrapPhotoActivity";

    /**
     * Request codes that onActivityResult uses to tell which step returned.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;

    private Context mContext;
    private File mTempImageFile;
    /**
     * Source image for cropping: a file URI for camera shots, or a URI parsed from
     * mTempImageFile's path for gallery picks.
     */
    private Uri mImageCaptureUri;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "call onCreate");
        mContext = this;

        // Without extras, publishing stays off.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            doPublish = extras.getBoolean(GrapPhotoActivity.DO_PUBLISH, false);
        } else {
            doPublish = false;
        }

        String state = Environment.getExternalStorageState();
        IntentFilter intentfilter = new IntentFilter();
        // The temp copy goes to external storage only when it is mounted; otherwise the app's
        // private files directory is used.
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            mTempImageFile = new File(Environment.getExternalStorageDirectory(),
                    GrapPhotoActivity.TEMP_PHOTO_FILE_NAME);
        } else {
            mTempImageFile = new File(getFilesDir(), GrapPhotoActivity.TEMP_PHOTO_FILE_NAME);
        }
        // The chooser dialog opens at once, so the whole flow starts when the activity is created.
        startUpload();
    }

    /**
     * Finishes the activity on any broadcast delivered to it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "call 1");
            finish();
        }
    };

    
    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "call onStart");
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "call onResume");
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver was never registered
        }
        Log.d(TAG, "call onDestroy");
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back finishes without setting a result of its own.
        Log.d(TAG, "call 2");
        finish();
    }

    /**
     * Asks a camera app to write the shot to a new timestamped file on external storage and keeps
     * its URI for onActivityResult to crop; without a camera app the activity finishes.
     */
    private void doCamera() {

        mSeletionType = 0;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        Log.d(TAG, "path >>>> :" + mImageCaptureUri.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Opens a system chooser for apps that return image content; the picked item's URI comes back
     * in the result intent's data.
     */
    private void doGallary() {

        mSeletionType = 1;

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Complete action using"),
                PICK_FROM_FILE);
    }

    /**
     * Select the pictures
     */
    public void startUpload() {
        final String[] items = new String[] {
                getString(R.string.from_camera), getString(R.string.from_gallary)
        };

        AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Item 0 is the camera entry, in the order of items; any other index opens the
                // gallery.
                if (item == 0) {
                    doCamera();
                } else {
                    doGallary();
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog without a choice finishes the activity, so it never stays
                // open with nothing to show.
                Log.d(TAG, "on Cancel");
                finish();
            }
        }).create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "got code:" + resultCode);
        Log.d(TAG, "request code:" + requestCode);

        // Any cancelled or failed step ends the flow at once, whichever request it answers.
        if (resultCode != RESULT_OK) {
            Log.d(TAG, "not ok");
            finish();
            return;
        }
        switch (requestCode) {
            case PICK_FROM_CAMERA:

                // With a null capture URI no crop is started and the activity stays open.
                if (mImageCaptureUri == null) {
                    Log.d(TAG, "null oh!");
                    break;
                }
                Log.d(TAG, "before croped path:" + mImageCaptureUri.getPath());
                doCrop();

                break;
            case CROP_FROM_CAMERA:
                Log.d(TAG, "CROP_FROM_CAMERA");
                Bundle extras = data.getExtras();
                Intent intent = new Intent();
                // The crop screen's result extras are forwarded unchanged to this activity's
                // caller.
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case PICK_FROM_FILE:
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // The picked content is copied to a plain file because CropImage is given a
                    // file path. mImageCaptureUri is parsed from that path, so getPath returns it.
                    // The activity finishes if the copy throws.
                    inputStream = getContentResolver().openInputStream(data.getData());
                    fileOutputStream = new FileOutputStream(mTempImageFile);

                    TTUtils.copyStream(inputStream, fileOutputStream);

                    // Closed here on success; the finally block closes them again quietly, so the
                    // streams are released even when the copy throws.
                    fileOutputStream.close();
                    inputStream.close();
                    Log.d(TAG, "path:" + mTempImageFile.getPath());
                    mImageCaptureUri = Uri.parse(mTempImageFile.getPath());
                } catch (Exception e) {
                    Log.e(TAG, "Error while creating temp file", e);
                    finish();
                    return;
                } finally {
                    IOUtils.closeQuietly(fileOutputStream);
                    IOUtils.closeQuietly(inputStream);
                }
                // Cropping starts only after a successful copy, because the catch returns before
                // this point.
                doCrop();
                break;
        }
    }

    /**
     * Starts the crop screen on the file at mImageCaptureUri's path, asking for scaling at a 2:2
     * (square) aspect and passing through the publish flag and selection type. Both sources come
     * back through the CROP_FROM_CAMERA request code.
     */
    public void doCrop() {
        Log.d(TAG, "before croped path:" + mImageCaptureUri);
        Intent intent = new Intent(GrapPhotoActivity.this, CropImage.class);
        Log.d(TAG, mImageCaptureUri.getPath());
        intent.putExtra("image-path", mImageCaptureUri.getPath());
        intent.putExtra("gopublish", doPublish);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra(SELECT_TYPE, mSeletionType);
        startActivityForResult(intent, CROP_FROM_CAMERA);
    }

}
