/*
 * Caches bitmaps by string key in an LruCache that counts size in bytes, dropping the least
 * recently used entries once maxSize is passed.
 */
package app.transfer;

import android.graphics.Bitmap;
import android.util.LruCache;


/**
 * Bitmap的缓存
 */
public final class BitmapLruCache extends LruCache<String, Bitmap>
{
	/**
	 * 构造函数
	 * @param maxSize 缓存的最大字节数
	 */
	public BitmapLruCache(int maxSize)
	{
		super(maxSize);
	}
	
	public final void store(String key, Bitmap bitmap)
	{
		put(key, bitmap);
	}

	public final Bitmap load(String key)
	{
		return get(key);
	}
	
	/**
	 * Example: a 100-pixel-wide ARGB_8888 bitmap has 400 row bytes, so at 50 rows it counts as
	 * 20,000 toward maxSize.
	 */
	@Override
	protected final int sizeOf(String key, Bitmap bitmap)
	{
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
