package app.transfer;

import android.graphics.Bitmap;
import android.util.LruCache;

import app.cache.Cache.BitmapCache;

/**
 * Bitmap的缓存
 */
public final class BitmapLruCache extends LruCache<String, Bitmap> implements BitmapCache
{
	/**
	 * 构造函数
	 * @param maxSize 缓存的最大字节数
	 */
	public BitmapLruCache(int maxSize)
	{
		super(maxSize);
	}
	
	@Override
	public final void store(String key, Bitmap bitmap)
	{
		put(key, bitmap);
	}

	@Override
	public final Bitmap load(String key)
	{
		return get(key);
	}
	
	@Override
	protected final int sizeOf(String key, Bitmap bitmap)
	{
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
