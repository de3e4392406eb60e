package com.prisalin.library;

import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;

public class MemoryCache {

    // one cache for the whole app, shared with widgets.ImageLoader
    private static final LruCache cache = new LruCache(4 * 1024 * 1024);

    public Cache getCache() {
        return cache;
    }

    public void clear() {
        cache.clear();
    }
}
