/*
 * Decodes the image file named by the first execute argument on a background thread. It is
 * downsampled so that its longer side ends up near 640 px, and the bitmap is then passed to the
 * listener on the UI thread.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

public class LoadImageTask extends AsyncTask<String, Void, Void> {

    private final static String TAG = LoadImageTask.class.getSimpleName();


    public static interface LoadImageListener {
        void onLoadImageFinished(Bitmap bitmap);
    }

    private Context mContext;
    private Bitmap mBitmap;
    private LoadImageListener mLoadImageListener;

    public LoadImageTask(Context context, LoadImageListener listener) {
        mContext = context;
        mLoadImageListener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // In bounds-only mode this call only fills outWidth and outHeight; normally no bitmap
        // comes back.
        Bitmap out = BitmapFactory.decodeFile(params[0], options);
        if (out != null) {
            out.recycle();
        }
        int inSampleSize = 1;
        if(options.outWidth > 640 || options.outHeight > 640) {
            // Ceiling division of the longer side by 640, so 2000x1500 gives (2000 + 639) / 640 =
            // 4. BitmapFactory may round this down to a power of two.
            inSampleSize = (Math.max(options.outWidth, options.outHeight) + 640 - 1) / 640;
        }
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // The result is null if the file cannot be decoded, and onPostExecute then hands null to
        // the listener.
        mBitmap =  BitmapFactory.decodeFile(params[0], options);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(mLoadImageListener != null) {
            mLoadImageListener.onLoadImageFinished(mBitmap);
        }
    }

}
