/*
 * An LruCache whose capacity is counted in summed getCompressedImageSize values, so entries are
 * evicted once those sizes exceed maxSize.
 */
package com.zallarel.tiantian.ui.widget;

import android.support.v4.util.LruCache;

public class CompressedBackedLruCache<T> extends LruCache<T, CompressedBackedBitmap> {
    
    public CompressedBackedLruCache(int maxSize, int totalMaxSize, int initialCapacity) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, T key, CompressedBackedBitmap oldValue,
            CompressedBackedBitmap newValue) {
    }
    
    @Override
    protected int sizeOf(T key, CompressedBackedBitmap value) {
        // With maxSize 100, two entries of size 40 fit (80). A third pushes the total to 120, so
        // the least recently used entry is evicted.
        return value.getCompressedImageSize();
    }

}
