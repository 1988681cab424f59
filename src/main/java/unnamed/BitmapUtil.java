package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.view.View;

import com.zallarel.tiantian.TTApplication;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling, rotation, snapshots of views and saving to files.
 */
public class BitmapUtil {

	/** Scales the bitmap to width x height. */
	public static Bitmap resetImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Rotates the bitmap by degree degrees. */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Draws the view, as laid out, into a new bitmap. */
	public static Bitmap getViewImage(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap getImage(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Writes the bitmap as JPEG to path. */
	public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** Writes the bitmap to path and makes it known to the gallery (name: the file name in path). */
	public static void saveBitmapAndAddToMediaStore(String path, String name, Bitmap bitmap) throws IOException {
		saveBitmap(path, bitmap);
		// The media scanner adds the file to the gallery (a MediaStore insert may not name a file path).
		MediaScannerConnection.scanFile(TTApplication.getInstance(), new String[] { path }, new String[] { "image/jpeg" }, null);
	}
}
