package com.melvitix.mc.im.avatar;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {
	private LruCache<String, Bitmap> mCache;

	/**
	 * Bitmap cache sized to an eighth of the maximum heap.
	 */
	public BitmapCache() {
		// Capacity is in bytes because sizeOf returns getByteCount. A 268435456-byte heap gives
		// 268435456 / 8 = 33554432 bytes.
		long maxMemory = Runtime.getRuntime().maxMemory();
		int cacheSize = (int) (maxMemory / 8);
		// cache
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			// Bitmap.getByteCount needs API 12, hence the NewApi suppression.
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * Get a bitmap from the cache by key.
	 * @param key
	 * @return Bitmap
	 */
	public Bitmap getBitmap(String key) {
		return mCache.get(key);
	}

	/**
	 * Put a bitmap into the cache.
	 * @param key
	 * @param bitmap
	 */
	public void putBitmap(String key, Bitmap bitmap) {
		mCache.put(key, bitmap);
	}
}
