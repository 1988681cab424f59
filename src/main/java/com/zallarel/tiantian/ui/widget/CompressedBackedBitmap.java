/*
 * Pairs a decoded Bitmap with a caller-supplied size number, which CompressedBackedLruCache uses
 * as the entry's weight instead of the bitmap's memory footprint.
 */
package com.zallarel.tiantian.ui.widget;

import android.graphics.Bitmap;

public class CompressedBackedBitmap {
    private Bitmap mBitmap;
    private int compressedImageSize;

    public CompressedBackedBitmap(Bitmap bitmap, int imageSize) {
        mBitmap = bitmap;
        this.compressedImageSize = imageSize;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getCompressedImageSize() {
        return compressedImageSize;
    }
}
