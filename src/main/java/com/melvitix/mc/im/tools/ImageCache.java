/*
 * Keeps decoded Bitmaps in one process-wide LRU map keyed by string, whose budget is one eighth of
 * the VM's maximum heap; getInstance creates it lazily under a class lock.
 */
package com.melvitix.mc.im.tools;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * @类型名称 :ImageCache
 * @功能描述: 图片内存缓存
 */
public class ImageCache {

	private static ImageCache imageCache = null;
	private LruCache<String, Bitmap> cache = null;

	private ImageCache() {
		// 缓存大小为应用程序最大可用内存的八分之一
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each entry costs its pixel bytes. For example, a 100x50 ARGB_8888 bitmap has 400
				// row bytes, so it takes 20000 of the budget.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public synchronized static ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public Bitmap put(String key, Bitmap value) {
		return cache.put(key, value);
	}
}
