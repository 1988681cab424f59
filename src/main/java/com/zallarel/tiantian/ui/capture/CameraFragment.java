/*
 * A camera capture screen that opens a hardware camera, shows its preview on a SurfaceView, and
 * sends each captured JPEG one of two ways: back to the calling activity as a square avatar file,
 * or on to FilterFragment for editing. The camera's life follows the preview surface. CameraLoader
 * opens the chosen camera id from onViewCreated or surfaceCreated, picks picture and preview sizes
 * that match the screen, applies the flash setting, and releases the camera in surfaceDestroyed.
 * mCameraInstance is shared state, and the touch-focus, flash and shutter handlers each check it
 * for null first. onCreate registers a SharingPhoto in the injected store under a time-based id,
 * and that id is passed in the arguments to the gallery or filter fragment.
 */
package com.zallarel.tiantian.ui.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.camera.CameraHelper;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.Me.StatusChangeListener;
import com.zallarel.tiantian.model.MyStatus;
import com.zallarel.tiantian.service.LocationService;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.utils.BitmapHelper;
import com.zallarel.tiantian.ui.widget.ActionBarCameraFlashButton;
import com.zallarel.tiantian.ui.widget.GridLinesView;
import com.zallarel.tiantian.ui.widget.RotateLayout;
import com.zallarel.tiantian.ui.widget.ShutterButton;
import com.zallarel.tiantian.ui.widget.SquarePreviewFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.fragment.RoboFragment;

public class CameraFragment extends RoboFragment implements View.OnClickListener, ShutterButton.OnShutterButtonListener,
        SurfaceHolder.Callback, StatusChangeListener {
    @Inject
    SharingPhotosStore mSharingPhotosStore;
    @Inject
    LocationService mLocationService;
    @Inject
    Me mMe;
    /**
     * Camera index passed to CameraHelper. It stays 0 unless avatar mode finds a front camera, and
     * switchCamera cycles it.
     */
    private int mCurrentCameraId = 0;
    private CameraLoader mCameraLoader;
    private SharingPhoto mSharingPhoto;
    private SquarePreviewFrameLayout mPreviewFrameLayout;
    private ActionBarCameraFlashButton mCameraFlashButton;
    private GridLinesView mGridLinesView;
    private RotateLayout mTapToFocusPrompt;
    /**
     * Holds one of the ActionBarCameraFlashButton mode constants. It is loaded from Preferences
     * and saved again on every flash button click.
     */
    private int mFlashMode;
    private Preferences mPreferences;
    private boolean mIsEventCapture;
    private boolean mIsOfflineEvent;
    private boolean mIsAvatarCapture;
    /**
     * Key under which mSharingPhoto is stored in mSharingPhotosStore. The gallery and filter
     * screens receive it as "photo_id" so they work on the same entry.
     */
    private String mPhotoId;
    /**
     * Device rotation snapped to 0, 90, 180 or 270 by MyOrientationEventListener and read by
     * takePicture.
     */
    private int mOrientation = 0;
    private MyOrientationEventListener mOrientationListener;
    // 拍照按钮
    private View mShutterButton;
    private SurfaceView mSurfaceView;
    private CameraHelper mCameraHelper;
    /**
     * Null whenever no camera is open, either because opening failed or because releaseCamera ran.
     */
    private Camera mCameraInstance;
    private Size mPicResolution;
    private Size mPreviewResolution;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * A single callback instance, reused for every tap-to-focus request.
     */
    private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraHelper = new CameraHelper(getActivity());
        mCameraLoader = new CameraLoader();
        mOrientationListener = new MyOrientationEventListener(getActivity());
        mPreferences = Preferences.getInstance(getActivity());
        mFlashMode = mPreferences.getFlashMode();
        // Event capture is decided by whether the "event_id" key is present, not by its value.
        mIsEventCapture = getArguments().containsKey("event_id");
        mIsOfflineEvent = getArguments().getBoolean("is_offline");
        mIsAvatarCapture = getArguments().getBoolean("avatar_camera", false);
        mSharingPhoto = new SharingPhoto();
        mPhotoId = String.valueOf(System.currentTimeMillis());
        mSharingPhotosStore.addSharingPhoto(mPhotoId, mSharingPhoto);
        // The member id is written before any location fix arrives, so every captured photo
        // carries it.
        mSharingPhoto.mData.put("member_id", mMe.getStatus().getCurrentLoginMemberId());
        // Location fixes while the camera is open give the photo its "coordinate"; onDestroy
        // removes the listener.
        mMe.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_camera, container, false);
        mSurfaceView = (SurfaceView) root.findViewById(R.id.camera_preview);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mCameraFlashButton = (ActionBarCameraFlashButton) root.findViewById(R.id.action_bar_camera_controls_flash_button);
        mCameraFlashButton.showMode(mFlashMode);
        mPreviewFrameLayout = (SquarePreviewFrameLayout) root.findViewById(R.id.frame);
        root.findViewById(R.id.action_bar_camera_controls_cancel_button).setOnClickListener(this);
        root.findViewById(R.id.action_bar_camera_controls_switch_camera_button).setOnClickListener(this);
        mGridLinesView = (GridLinesView) root.findViewById(R.id.grid_lines_view);
        mGridLinesView = (GridLinesView) root.findViewById(R.id.grid_lines_view);
        mTapToFocusPrompt = (RotateLayout) root.findViewById(R.id.tap_to_focus_prompt);
        mShutterButton = root.findViewById(R.id.fragment_camera_shutter_button);
        mShutterButton.setOnClickListener(this);
        root.findViewById(R.id.grid_button).setOnClickListener(this);
        View gallery_button = root.findViewById(R.id.fragment_camera_gallery_button);
        if (mIsEventCapture) {
            // 活动要求只能用相机拍照或线下活动时隐藏图库
            if (getArguments().getBoolean("is_camera_must")) {
                gallery_button.setVisibility(View.GONE);
            }
            if (mIsOfflineEvent) {
                gallery_button.setVisibility(View.GONE);
            }
        }
        // numOfCams stays 0 outside avatar mode or when there is no front camera, so the search
        // loop below does not run and camera 0 is used.
        int numOfCams = 0;
        if (mIsAvatarCapture) {
            // 自拍作为头像时隐藏图库
            gallery_button.setVisibility(View.GONE);
            // 自动打开前置相机
            if (mCameraHelper.hasFrontCamera()) {
                numOfCams = mCameraHelper.getNumberOfCameras();
            }
        }
        // Picks the lowest-numbered front-facing camera, e.g. ids 0 back and 1 front give
        // mCurrentCameraId 1.
        for (int cameraId = 0; cameraId < numOfCams; cameraId++) {
            CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(cameraId, cameraInfo);
            // facing 1: front camera
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCurrentCameraId = cameraId;
                break;
            }
        }
        gallery_button.setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the loader made in onCreate and opens the camera right away. surfaceCreated
        // opens it only if mCameraInstance is still null, which keeps the camera from being opened
        // twice.
        mCameraLoader = new CameraLoader();
        mCameraLoader.onCreate();
        mSurfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts autofocus. The first tap also hides the tap-to-focus
                // prompt. Returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mTapToFocusPrompt.getVisibility() == View.VISIBLE) {
                        mTapToFocusPrompt.setVisibility(View.GONE);
                    }
                    if (mCameraInstance != null) {
                        mCameraInstance.autoFocus(mAutoFocusCallback);
                    }
                }
                return false;
            }
        });
        mCameraFlashButton.setOnClickListener(new ActionBarCameraFlashButton.FlashButtonOnClickListener() {
            @Override
            public void onClick(View flashButton, int flashMode) {
                mPreferences.setFlashMode(flashMode);
                mFlashMode = flashMode;
                CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
                mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
                // Flash is applied live only on an open camera that is not front-facing. For a
                // front camera the choice is only saved, and setUpCamera applies it once a back
                // camera is opened.
                if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT && mCameraInstance != null) {
                    Camera camera = mCameraInstance;
                    Parameters params = camera.getParameters();
                    doSetTorch(params);
                    camera.setParameters(params);
                }
            }
        });
    }

    /*
     * CameraHelper succeed to open camera, initialize the objects related to
     * the camera.
     */
    void initFromCameraParameters(Camera camera) {
        // The picture size is chosen and written to the camera first. The preview size is then
        // chosen to match the picture's aspect ratio, e.g. a 4000x3000 picture gives a target of
        // 1.333. setUpCamera needs mPreviewResolution to be set before it calls setPreviewSize.
        Camera.Parameters parameters = camera.getParameters();
        mPicResolution = initialCameraPictureSize(parameters.getSupportedPictureSizes(), parameters.getPictureSize());
        parameters.setPictureSize(mPicResolution.width, mPicResolution.height);
        mCameraInstance.setParameters(parameters);
        mPreviewResolution = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize(),
                (double) mPicResolution.width / mPicResolution.height);
        Log.i("CameraDev", "Camera mCameraResolution: " + mPreviewResolution);
        Log.i("CameraDev", "Camera mPicResolution: w " + mPicResolution.width + " h " + mPicResolution.height);
    }

    /**
     * Opens, configures and releases the camera held in mCameraInstance. Every open goes through
     * setUpCamera.
     */
    private class CameraLoader {
        /**
         * Returns null when opening fails, after logging the exception. Callers must check for
         * null.
         */
        private Camera getCameraInstance(int cameraId) {
            Camera camera = null;
            try {
                camera = mCameraHelper.openCamera(cameraId);
            } catch (final Exception e) {
                Log.e("CameraDev", "Failed to open camera " + cameraId, e);
            }
            return camera;
        }

        /**
         * Clears the preview callback before release and nulls the field, so later null checks
         * skip the released camera.
         */
        private void releaseCamera() {
            // release camera
            if (mCameraInstance != null) {
                mCameraInstance.setPreviewCallback(null);
                mCameraInstance.release();
                mCameraInstance = null;
            }
        }

        /**
         * initFromCameraParameters applies the picture size and fills mPreviewResolution.
         * Parameters are read again afterwards so they include the new picture size before the
         * preview size and flash are set. A front camera hides the flash button and skips
         * doSetTorch.
         */
        private void setUpCamera(int cameraId) {
            mCameraInstance = getCameraInstance(cameraId);
            if (mCameraInstance != null) {
                initFromCameraParameters(mCameraInstance);
                Camera.Parameters parameters = mCameraInstance.getParameters();
                parameters.setPreviewSize(mPreviewResolution.width, mPreviewResolution.height);
                CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
                mCameraHelper.getCameraInfo(cameraId, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCameraFlashButton.setVisibility(View.GONE);
                } else {
                    mCameraFlashButton.setVisibility(View.VISIBLE);
                    doSetTorch(parameters);
                }
                mCameraInstance.setParameters(parameters);
                // Uses height over width because the preview is shown rotated 90 degrees, e.g. a
                // 1920x1080 preview gives the frame a ratio of 0.5625.
                mPreviewFrameLayout.setAspectRatio((double) mPreviewResolution.height / mPreviewResolution.width);
                try {
                    // The preview rotation is fixed at 90 degrees for portrait. The captured JPEG
                    // is rotated separately, using the orientation computed in takePicture.
                    mCameraInstance.setDisplayOrientation(90); // 设置显示方向,是预览,非拍照
                    mCameraInstance.startPreview();
                    mCameraInstance.setPreviewDisplay(mSurfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public void onDestroy() {
            releaseCamera();
        }

        public void onCreate() {
            setUpCamera(mCurrentCameraId);
        }

        /**
         * The current camera is released first so only one is open at a time. The id then wraps
         * around, e.g. with two cameras 0 goes to 1 and 1 goes back to 0. With zero cameras the id
         * is unchanged and setUpCamera gets a null camera.
         */
        public void switchCamera() {
            releaseCamera();
            int cameraCount = mCameraHelper.getNumberOfCameras();
            if (cameraCount != 0) {
                mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            }
            setUpCamera(mCurrentCameraId);
        }
    }

    /**
     * Maps the button constants to camera flash modes, and any value other than ON or OFF becomes
     * auto. It only edits params, so the caller must still call setParameters.
     */
    private void doSetTorch(Camera.Parameters params) {
        List<String> supportedFlashModes = params.getSupportedFlashModes();
        String flashMode;
        switch (mFlashMode) {
            case ActionBarCameraFlashButton.FLASH_MODE_ON:
                flashMode = Parameters.FLASH_MODE_ON;
                break;
            case ActionBarCameraFlashButton.FLASH_MODE_OFF:
                flashMode = Parameters.FLASH_MODE_OFF;
                break;
            default:
                flashMode = Parameters.FLASH_MODE_AUTO;
                break;
        }
        // Set flash mode.
        if (supportedFlashModes != null && supportedFlashModes.contains(flashMode)) {
            params.setFlashMode(flashMode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_camera_controls_cancel_button:
                // Cancel closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.action_bar_camera_controls_switch_camera_button:
                mCameraLoader.switchCamera();
                break;
            case R.id.fragment_camera_shutter_button:
                // Shutter taps are ignored while no camera is open.
                if (mCameraInstance == null) {
                    break;
                }
                // Removing the listener stops a second tap from starting another capture while one
                // is pending. Nothing in this class sets it back.
                mShutterButton.setOnClickListener(null);
                takePicture();
                break;
            case R.id.fragment_camera_gallery_button:
                // The fragment's own arguments bundle is changed and handed to the gallery, so the
                // gallery sees the same event flags and photo id.
                Bundle bundle = getArguments();
                bundle.putString("photo_id", mPhotoId);
                GalleryFragment fragment = new GalleryFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces the tab content and adds the change to the back stack, so Back returns
                // to the camera.
                transaction.replace(android.R.id.tabcontent, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.grid_button:
                // Toggles the grid overlay between VISIBLE and GONE. Any state other than GONE
                // counts as shown.
                if (mGridLinesView.getVisibility() == View.GONE) {
                    mGridLinesView.setVisibility(View.VISIBLE);
                } else {
                    mGridLinesView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void takePicture() {
        // Rotation is computed at the moment the shutter is pressed, from the last snapped device
        // orientation, not when the data arrives.
        final int orientation = mCameraHelper.getCameraDisplayOrientation(mOrientation, mCurrentCameraId);
        // Only the JPEG callback is passed, so data is the compressed image.
        mCameraInstance.takePicture(null, null, new PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // offset is the top of the square frame as a fraction of the surface height, e.g.
                // y 240 on a 1920 surface gives 0.125.
                float y = mPreviewFrameLayout.getY();
                int surfaceHeight = mSurfaceView.getHeight();
                final float offset = y / surfaceHeight;
                boolean isFacingFront = false;
                CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
                mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    isFacingFront = true;
                } else {
                    isFacingFront = false;
                }
                // Avatar path: decode the image, rotate it 270 degrees for a front camera or 90
                // for a back camera, and crop a square whose side is the picture height, starting
                // offset times the width along the long side. For example, a 4000x3000 picture
                // with offset 0.125 gives a 3000x3000 crop starting at x 500.
                if (mIsAvatarCapture) {
                    Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Matrix matrix = new Matrix();
                    if (isFacingFront) {
                        matrix.preRotate(270.0F);
                    } else {
                        matrix.preRotate(90.0F);
                    }
                    int position = Float.valueOf(picture.getWidth() * offset).intValue();
                    Bitmap avatar = Bitmap.createBitmap(picture, position, 0, picture.getHeight(),
                            picture.getHeight(), matrix, true);
                    // The full-size bitmap is freed once the cropped avatar exists.
                    picture.recycle();
                    String avatarPath = BitmapHelper.generateAvatarPhoto(getActivity(), avatar);
                    Intent intent = new Intent();
                    intent.putExtra("avatar_path", avatarPath);
                    // The caller receives only the saved file path under "avatar_path".
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    // 相机进入编辑界面
                    mSharingPhoto.mData.put("source", 1);
                    // This is the same bundle as this fragment's arguments, so the JPEG bytes stay
                    // in it until the filter screen has read them.
                    Bundle args = getArguments();
                    args.putByteArray("picture_data", data);
                    // The filter screen gets the raw JPEG together with the offset, rotation and
                    // facing, so it can do its own crop and rotation.
                    args.putFloat("offset", offset);
                    args.putInt("orientation", orientation);
                    args.putBoolean("facing_front", isFacingFront);
                    args.putString("photo_id", mPhotoId);
                    startFilter(args);
                }
            }
        });
    }

    /**
     * Uses the same replace-and-back-stack transaction as the gallery button.
     */
    private void startFilter(Bundle args) {
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.tabcontent, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only if onViewCreated has not already opened it, or after
        // surfaceDestroyed released it.
        if (mCameraInstance == null) {
            mCameraLoader.onCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Orientation tracking runs only while the fragment is resumed. mOrientation keeps its
        // last value while paused.
        mOrientationListener.enable();
    }

    @Override
    public void onPause() {
        mOrientationListener.disable();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mMe.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Keeps the latest holder so a later setUpCamera attaches the preview to the current
        // surface.
        if (holder.getSurface() != null) {
            mSurfaceHolder = holder;
            try {
                if (mCameraInstance != null) {
                    mCameraInstance.setPreviewDisplay(holder);
                }
            } catch (final IOException e) {
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here frees the camera whenever the preview surface goes away. It is reopened
        // by onViewCreated, surfaceCreated or switchCamera.
        mCameraLoader.onDestroy();
    }

    @Override
    public void onShutterButtonFocus(boolean pressed) {
    }

    @Override
    public void onShutterButtonClick() {
    }

    class MyOrientationEventListener extends OrientationEventListener {

        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Rounds to the nearest multiple of 90, e.g. 44 gives 0, 45 gives 90, and 316 gives
            // 360, which the modulo turns into 0. The unknown-orientation value -1 also gives 0.
            int newOrientation = ((orientation + 45) / 90 * 90) % 360;
            if (mOrientation != newOrientation) {
                mOrientation = newOrientation;
            }
        }
    }

    /**
     * Sorts a copy by short side in ascending order. The loop overwrites bestSize on each match,
     * so the result is the last size whose short side exceeds maxDimension, which is the largest
     * one. Sizes with equal short sides stay in their listed order. defaultPreviewSize must be
     * non-null whenever nothing qualifies.
     */
    private Point findBestPreviewSizeValue(List<Size> supportedPreviewSizes, int maxDimension, Size defaultPreviewSize) {
        Point bestSize = null;
        if (supportedPreviewSizes != null) {
            List<Size> sortedSizes = new ArrayList<Size>(supportedPreviewSizes);
            Collections.sort(sortedSizes, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    int lhsShortSide = Math.min(lhs.width, lhs.height);
                    int rhsShortSide = Math.min(rhs.width, rhs.height);
                    return rhsShortSide < lhsShortSide ? 1 : (rhsShortSide > lhsShortSide ? -1 : 0);
                }
            });
            for (Size s : sortedSizes) {
                int realWidth = s.width;
                int realHeight = s.height;
                Log.i("CameraDev", "supportedPreviewSize: realWidth " + realWidth + " realHeight " + realHeight);
                if (Math.min(realWidth, realHeight) > maxDimension) {
                    bestSize = new Point(realWidth, realHeight);
                }
            }
            if (bestSize == null) {
                bestSize = new Point(defaultPreviewSize.width, defaultPreviewSize.height);
                Log.i("CameraDev", "No suitable preview sizes, using default: " + bestSize);
            }
            Log.i("CameraDev", "Found best approximate preview size: " + bestSize);
        } else {
            bestSize = new Point(defaultPreviewSize.width, defaultPreviewSize.height);
        }
        return bestSize;
    }

    /**
     * Keeps only sizes whose width-to-height ratio is within 0.01 of targetRatio. Among those it
     * picks the one whose height is nearest the display's short side. For example, with a
     * 1080-pixel short side and ratio 1.333, 1440x1080 (difference 0) beats 960x720 (difference
     * 360).
     */
    private Size getOptimalPreviewSize(List<Size> sizes, Size defaultSize, double targetRatio) {
        final double ASPECT_TOLERANCE = 0.01f;
        Size optimalSize = null;
        Size resolution = defaultSize;
        if (sizes != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int targetHeight = Math.min(display.getHeight(), display.getWidth());
            // Starting at targetHeight means a size whose height differs by that much or more is
            // never chosen.
            double minDiff = targetHeight;
            // Try to find an size match aspect ratio and size
            for (Size size : sizes) {
                Log.i("CameraDev", "getSupportedPreviewSizes: realWidth " + size.width + " realHeight " + size.height);
                double ratio = (double) size.width / size.height;
                Log.i("CameraDev", "getSupportedPreviewSizes: abs " + (ratio - targetRatio));
                if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                    continue;
                }
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    minDiff = Math.abs(size.height - targetHeight);
                    optimalSize = size;
                }
            }
            // Returns defaultSize when no size matches the ratio or the list is null.
            if (optimalSize != null) {
                resolution = optimalSize;
                Log.i("CameraDev", "Found best approximate preview size: w " + resolution.width + " h "
                        + resolution.height);
            } else {
                Log.i("CameraDev", "No suitable preview sizes, using default: w " + resolution.width + " h "
                        + resolution.height);
            }
        }
        return resolution;
    }

    /**
     * Accepts a size if its aspect ratio is within 5 percent of the real screen's, including
     * system bars, and its height is below 1.5 times the screen's short side. It keeps the tallest
     * accepted size, and the first one wins a tie. For example, on a 1080x1920 screen (tr 0.5625),
     * 1920x1080 passes while 4000x2250 fails because 2250 is not below 1620.
     */
    public Size initialCameraPictureSize(List<Size> sizes, Size defaultSize) {
        Size optimalSize = null;
        if (sizes == null) {
            return defaultSize;
        } else {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            int targetHeight = Math.min(dm.widthPixels, dm.heightPixels);
            int targetWidth = Math.max(dm.widthPixels, dm.heightPixels);
            // tr is the short side divided by the long side, so a portrait screen and a landscape
            // sensor size are compared in the same orientation.
            float tr = (float) targetHeight / targetWidth;
            for (Size size : sizes) {
                Log.e("Camera", size.width + " :::::" + size.height);
                Log.e("Camera", Math.abs(size.width * tr - size.height) + " >>><<<" + 0.05f * size.height);
                if (Math.abs(size.width * tr - size.height) < 0.05f * size.height) {
                    if (size.height < targetHeight * 1.5) {
                        if (optimalSize == null) {
                            optimalSize = size;
                        } else {
                            if (size.height > optimalSize.height) {
                                optimalSize = size;
                            }
                        }
                    }
                }
            }
            if (optimalSize != null) {
                Log.i("CameraDev", "Found best approximate picture size: w " + optimalSize.width + " h "
                        + optimalSize.height);
                defaultSize = optimalSize;
            } else {
                Log.i("CameraDev", "No suitable picture sizes, using default: w " + defaultSize.width + " h "
                        + defaultSize.height);
            }
            return defaultSize;
        }
    }

    /**
     * Only logs a successful focus. A failed focus is not retried.
     */
    final class AutoFocusCallback implements android.hardware.Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            if (focused) {
                Log.d("camera", "rr:" + focused);
            }
        }
    }

    @Override
    public void onChange(MyStatus status) {
        // Each successful fix that has a point overwrites "coordinate", so the photo keeps the
        // last fix received while the listener was registered.
        if (status != null) {
            if (status.isLastLocSuccess()) {
                com.zallarel.tiantian.model.location.Point location = status.getCurrentLocPoint();
                if (location != null) {
                    mSharingPhoto.mData.put("coordinate", status.getCurrentLocPoint().toShareString());
                }
            } else {
                isHidden();
            }
        }
    }
}
