/*
 * A square ImageView that fits a photo whole with FIT_CENTER and turns the view by
 * setRotateDegrees. generateCropedPhoto renders the same framing into a new bitmap: the photo,
 * turned by mRotateDegrees and scaled to fit inside a size by size square filled with
 * mCanvasColor. Both the view and the render read mRotateDegrees, so set the rotation before
 * generating.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Shows a photo whole inside a square frame of the canvas colour, turned by quarter turns; the
 * crop is that square.
 */
public class PhotoFrameView extends ImageView {
  public static final int CANVAS_COLOR = Color.BLACK;

  private int mCanvasColor = CANVAS_COLOR;
  private int mRotateDegrees;

  public PhotoFrameView(Context context) {
    super(context);
    setScaleType(ScaleType.FIT_CENTER);
  }

  public PhotoFrameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.FIT_CENTER);
  }

  public void setCanvasColor(int color) {
    mCanvasColor = color;
  }

  public void setRotateDegrees(int degrees, boolean animate) {
    mRotateDegrees = degrees;
    if (animate) {
      animate().rotation(degrees);
    } else {
      setRotation(degrees);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }

  /** The framed photo as a size x size bitmap. */
  public Bitmap generateCropedPhoto(int size) throws IOException {
    Bitmap source = getBitmap();
    if (source == null) {
      // Only a BitmapDrawable yields a source bitmap; any other drawable, or none, ends here.
      throw new IOException("no photo");
    }
    Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    canvas.drawColor(mCanvasColor);
    Matrix matrix = new Matrix();
    matrix.postRotate(mRotateDegrees);
    RectF bounds = new RectF(0, 0, source.getWidth(), source.getHeight());
    matrix.mapRect(bounds);
    // Mapping the photo's rectangle through the rotation gives its turned bounds. Translating by
    // their negative top-left moves the photo back to the origin. For example, a 400x300 photo
    // turned 90 degrees has bounds from -300 to 0 across, so it ends up 300 wide and 400 high.
    matrix.postTranslate(-bounds.left, -bounds.top);
    // The longer turned side is scaled to size: with size 600 and bounds of 300x400 the scale is
    // 1.5, which gives 450x600.
    float scale = size / Math.max(bounds.width(), bounds.height());
    matrix.postScale(scale, scale);
    // This centres the scaled photo; in the example the offsets are (600-450)/2 = 75 and 0.
    matrix.postTranslate((size - bounds.width() * scale) / 2, (size - bounds.height() * scale) / 2);
    canvas.drawBitmap(source, matrix, null);
    return result;
  }

  public void recyleAllBitmap() {
    Bitmap bitmap = getBitmap();
    // The drawable is cleared before recycling, so the view never draws the recycled bitmap.
    setImageDrawable(null);
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }

  private Bitmap getBitmap() {
    Drawable d = getDrawable();
    return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
  }
}
