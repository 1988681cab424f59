package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the picture at a URL, loaded through IgBitmapCache, or a local file path.
 */
public class IgImageView extends ImageView implements IgBitmapCache.BitmapCallback {
  private String mUrl;
  private OnLoadListener mOnLoadListener;
  private boolean mNeedToScale;
  private int mHorizontalMargin;

  public interface OnLoadListener {
    void onLoad(Bitmap bitmap);
  }

  public IgImageView(Context context) {
    super(context);
  }

  public IgImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnLoadListener(OnLoadListener listener) {
    mOnLoadListener = listener;
  }

  /**
   * With needToScale the view takes the screen width less both margins and the height of the
   * picture's aspect ratio.
   */
  public void setNeedToScale(boolean needToScale, int marginLeft, int marginRight) {
    mNeedToScale = needToScale;
    mHorizontalMargin = marginLeft + marginRight;
  }

  public void setUrl(String url) {
    mUrl = url;
    setImageDrawable(null);
    if (url == null || url.length() == 0) {
      return;
    }
    if (!url.startsWith("http")) {
      setBitmap(url, BitmapFactory.decodeFile(url));
      return;
    }
    new IgBitmapCache.LoadBitmapBuilder(getContext()).setUrl(url).setCallback(this).queue();
  }

  public String getUrl() {
    return mUrl;
  }

  @Override
  public void setBitmap(String url, Bitmap loadBitmap) {
    // A row may be rebound to another URL before the first picture arrives.
    if (!url.equals(mUrl)) {
      return;
    }
    if (loadBitmap != null) {
      setImageBitmap(loadBitmap);
    }
    if (mOnLoadListener != null) {
      mOnLoadListener.onLoad(loadBitmap);
    }
  }

  @Override
  public void reportProgress(String url, int value) {
  }

  @Override
  public void reportError(String url) {
    if (mOnLoadListener != null) {
      mOnLoadListener.onLoad(null);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Drawable d = getDrawable();
    if (mNeedToScale && d != null && d.getIntrinsicWidth() > 0) {
      int width = getResources().getDisplayMetrics().widthPixels - mHorizontalMargin;
      setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
