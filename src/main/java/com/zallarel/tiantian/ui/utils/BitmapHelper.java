/*
 * Decodes image files and camera bytes into bitmaps downsampled toward a target size, and saves
 * bitmaps as full-quality JPEGs in the app cache directory under a timestamp name. Both decode
 * paths read only the bounds first, then choose an integer sample size for the real decode. The
 * byte-array path also rotates, optionally mirrors and crops to a square before saving.
 */
package com.zallarel.tiantian.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

	public static Bitmap decodeBitmap(String file, int dstWidth, int dstHeight) {
		Rect bounds = getBitmapBounds(file);
		// The sample size is the smaller of the ratios for the two orientations, so a rotated
		// target also fits. For example, 4000x3000 into 1000x750 gives min(max(4,4), max(5,3)) =
		// 4. Both target sides must be non-zero because they are integer divisors.
		int maxRatio = Math.min(Math.max((bounds.width() / dstWidth),(bounds.height() /dstHeight)), 
							Math.max((bounds.width() / dstHeight),(bounds.height() /dstWidth)));
		BitmapFactory.Options options = new  BitmapFactory.Options();
		options.inSampleSize = Math.max(maxRatio, 1);
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeFile(file, options);
		if(bitmap != null) {
			// percent is below 1 only when the decoded image exceeds the target on some side in
			// both orientations. It is then stretched to exactly dstWidth x dstHeight, and the
			// source is recycled unless createScaledBitmap handed it back unchanged.
			int percent = Math.max(Math.min(dstWidth/bitmap.getWidth(), dstHeight/bitmap.getHeight()),
							Math.min(dstHeight/bitmap.getWidth(), dstWidth/bitmap.getHeight()));
			if(percent < 1) {
				Bitmap result = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
				if(result != bitmap) {
					bitmap.recycle();
				}
				return result;
			}
		}
		return bitmap;
	}
	
	public static String generateAvatarPhoto(Context context, Bitmap bitmap) {
		String path = context.getCacheDir().getAbsolutePath() + "/";
		path += System.currentTimeMillis();
		path += ".jpg";
		
		try {
			FileOutputStream output = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			} finally {
				output.close();
			}
			// The bitmap is recycled only after a successful write. On IOException it stays alive,
			// and the path is still returned even though the file may be missing.
			bitmap.recycle();
		} catch (IOException e) {
		}
		
		return path;
	}
	
	public static String generateAvatarPhoto(Context context, byte[] data, int orientation, boolean mirror) {
		// get the bitmap bounds
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (photo != null) {
			photo.recycle();
		}
		
		// decode the bitmap
		int ratio = 1;
		if (options.outWidth > TTConstants.AVATAR_PICTURE_WIDTH 
				|| options.outHeight > TTConstants.AVATAR_PICTURE_WIDTH) {
			// This is the ceiling of the shorter side over the avatar width. A 1920x1080 frame
			// gives (1080+149)/150 = 8 and decodes to 240x135.
			ratio = (Math.min(options.outWidth, options.outHeight) 
					+ TTConstants.AVATAR_PICTURE_WIDTH - 1) / TTConstants.AVATAR_PICTURE_WIDTH;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = ratio;
		photo = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		
		// rotate and flip if needed
		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);
		if (mirror) {
			matrix.postScale(-1f, 1f);
		}

		// crop the bitmap
		int width = photo.getWidth();
		int side = Math.min(width, photo.getHeight());
		Bitmap bitmap;
		if (mirror) {
			// Mirrored frames keep the right-most square and the others keep the top-left square.
			// The crop is taken before the matrix is applied, and the source is recycled only when
			// a separate bitmap came back.
			bitmap = Bitmap.createBitmap(photo, width-side, 0, side, side, matrix, true);
		} else {
			bitmap = Bitmap.createBitmap(photo, 0, 0, side, side, matrix, true);
		}
		if (!photo.equals(bitmap)) {
			photo.recycle();
		}
		
		// generate the path
		String path = context.getCacheDir().getAbsolutePath();
		path += "/";
		path += System.currentTimeMillis();
		path += ".jpg";
		
		try {
			FileOutputStream output = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			} finally {
				output.close();
			}
			bitmap.recycle();
		} catch (IOException e) {
		}
		
		return path;
		
	}
	
	/**
	 * The Rect spans (0,0) to the image size, so width() and height() return the image dimensions.
	 */
	private static Rect getBitmapBounds(String file) {
		Rect r = new Rect();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		r.right = opts.outWidth;
		r.bottom = opts.outHeight;
		return r;
	}

}
