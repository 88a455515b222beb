package com.nornezo.ad.vast.db;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Ad images in memory by URL, bounded by their total size in bytes; the least recently used go
 * first. A null image is not stored.
 */
public class AdLruMemoryCache {
    private final LruCache<String, Bitmap> cache;

    public AdLruMemoryCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
